package de.evneza.mymoeckel.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.menu.HeaderItem;

/**
 * Section header row showing only a title.
 */
public class TitleViewHolder extends BaseViewHolder {
    private TextView titleView;
    //Constructor

    private TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data   contains the model as HeaderItem
     * @param helper may contains a helper object.
     */
    @Override
    public void bind(Object data, Object helper) {
        HeaderItem model = (HeaderItem) data;
        // The title is the only state, so rebinding fully replaces it.
        titleView.setText(model.getTitle());
    }

    //View Factory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.template_title, parent, false);
            return new TitleViewHolder(v);
        }
    }
}
