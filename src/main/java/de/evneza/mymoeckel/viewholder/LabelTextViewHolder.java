package de.evneza.mymoeckel.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.menu.DetailItem;

/**
 * Row pairing a label with its text, optionally clickable.
 */
public class LabelTextViewHolder extends BaseViewHolder {
    //Views

    private TextView textView, labelView;
    private ViewGroup container;
    private ImageView linkView;

    //Constructor

    private LabelTextViewHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.layout);

        labelView = itemView.findViewById(R.id.tv_label);
        textView = itemView.findViewById(R.id.tv_text);

        linkView = itemView.findViewById(R.id.link);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data   contains as model a DetailItem
     * @param helper may contains a helper object
     */
    @Override
    public void bind(Object data, Object helper) {
        DetailItem model = (DetailItem) data;
        textView.setText(model.getText());
        labelView.setText(model.getLabel());

        View.OnClickListener clickListener = model.getClickListener();
        // Without a listener, a reused row drops the marker and listener of an earlier item.
        if (clickListener != null) {
            linkView.setVisibility(View.VISIBLE);
            container.setOnClickListener(clickListener);
        } else {
            linkView.setVisibility(View.GONE);
            container.setOnClickListener(null);
        }
    }

    //ViewHolder factory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.template_label_with_text, parent, false);
            return new LabelTextViewHolder(v);
        }
    }
}
