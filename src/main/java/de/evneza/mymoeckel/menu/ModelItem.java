/*
 * Menu entry wrapping one Audiogram, fixed at construction, and reported as type 5 so the list can
 * pick the matching view.
 */
package de.evneza.mymoeckel.menu;

import android.view.View;

import de.evneza.mymoeckel.model.Audiogram;

public class ModelItem implements MenuItem {

    private final Audiogram item;
    private View.OnClickListener clickListener;

    public ModelItem(Audiogram item) {
        this.item = item;
    }

    public Audiogram getItem() {
        return item;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int getType() {
        return 5;
    }

}
