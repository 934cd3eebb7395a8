/*
 * Menu entry pairing a title with an Iconics icon, a color, a size and an optional click listener.
 * Only the listener can change after construction, through a setter that returns the item for
 * chaining; there is no setter for color or size.
 */
package de.evneza.mymoeckel.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import de.evneza.mymoeckel.R;

public class IconMenuItem implements MenuItem {

    private final String title;
    private final com.mikepenz.iconics.typeface.IIcon icon;
    private int color; //default: ContextCompat.getColor(context, R.color.colorPrimary)
    private int iconSize; //default: icon_size: 20
    private View.OnClickListener clickListener;

    /**
     * Resolves the primary color through the given context and delegates to the three-argument
     * constructor, so the context itself is not stored.
     */
    public IconMenuItem(Context context, com.mikepenz.iconics.typeface.IIcon icon, String title) {
        this(icon, ContextCompat.getColor(context, R.color.colorPrimary), title);
    }

    public IconMenuItem(com.mikepenz.iconics.typeface.IIcon icon, int color, String title) {
        this.icon = icon;
        this.title = title;
        this.color = color;
        this.iconSize = 20;
    }

    public String getTitle() {
        return title;
    }

    public com.mikepenz.iconics.typeface.IIcon getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public int getIconSize() {
        return iconSize;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Returns this, so a listener can be attached in the same expression that creates the item;
     * passing null clears it.
     */
    public IconMenuItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public int getType() {
        return 4;
    }

}
