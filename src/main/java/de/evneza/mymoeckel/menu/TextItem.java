/*
 * Menu entry of type 1 with fixed text; unlike the text, its listener can be replaced later.
 */
package de.evneza.mymoeckel.menu;

import android.view.View;

/**
 * Simple text-only item with an optional click listener.
 */
public class TextItem implements MenuItem {

    private final String text;
    private View.OnClickListener clickListener;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns this for chaining, and null removes the listener so getClickListener returns null
     * again.
     */
    public TextItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getType() {
        return 1;
    }

}
