package de.evneza.mymoeckel.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for every row holder in this package; each subclass casts the untyped data and helper
 * arguments to its own model, so a wrong type fails with a ClassCastException.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    //Constructor

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Binds the viewholder with the model.
     * @param data contains the model
     * @param helper may contains a helper
     */
    public abstract void bind(Object data, Object helper);

    /**
     * Creates BaseViewHolders
     */
    public interface Factory {
        /**
         * viewType is the key the caller used to pick this factory.
         */
        BaseViewHolder create(ViewGroup parent, int viewType);
    }
}
