package de.evneza.mymoeckel.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.menu.TextItem;

/**
 * Plain text row, optionally clickable with a link marker.
 */
public class TextLinkViewHolder extends BaseViewHolder {
    //Views

    private TextView textView;
    private ViewGroup container;
    private ImageView linkView;

    //Constructor

    private TextLinkViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.layout);
        textView = itemView.findViewById(R.id.tv_text);
        linkView = itemView.findViewById(R.id.link);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data   contains as model a TextItem
     * @param helper may contains a helper object
     */
    @Override
    public void bind(Object data, Object helper) {
        TextItem textItem = (TextItem) data;
        textView.setText(textItem.getText());
        View.OnClickListener clickListener = textItem.getClickListener();
        // Without a listener, a reused row drops the marker and listener of an earlier item.
        if (clickListener != null) {
            linkView.setVisibility(View.VISIBLE);
            container.setOnClickListener(clickListener);
        } else {
            linkView.setVisibility(View.GONE);
            container.setOnClickListener(null);
        }
    }

    //View factory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.template_text_default, parent, false);
            return new TextLinkViewHolder(v);
        }
    }
}
