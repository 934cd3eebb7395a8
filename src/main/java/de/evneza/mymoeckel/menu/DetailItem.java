package de.evneza.mymoeckel.menu;

import android.view.View;

/**
 * A label with its text; there is no setter for the listener, so getClickListener always returns
 * null.
 */
public class DetailItem implements MenuItem {

    /**
     * The label and the text are stored as passed, so either may be null.
     */
    private final String label;
    private final String text;
    private View.OnClickListener clickListener;

    public DetailItem(String label, String text) {
        this.label = label;
        this.text = text;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Type 3 is the label and text view.
     */
    @Override
    public int getType() {
        // Callers pick the view for an item by this number, so it must stay distinct per item
        // kind.
        return 3;
    }

}
