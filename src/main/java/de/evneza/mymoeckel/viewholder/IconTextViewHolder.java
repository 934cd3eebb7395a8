/*
 * Binds a menu row with a tinted icon, a title and an optional link marker. bind draws the
 * IconMenuItem's icon as an IconicsDrawable and sets the title. It shows the marker only when the
 * item carries a click listener, which is then attached to the whole row container.
 */
package de.evneza.mymoeckel.viewholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.menu.IconMenuItem;

public class IconTextViewHolder extends BaseViewHolder {
    //Views

    private TextView textView;
    private ImageView iconView;
    private ViewGroup container;
    private ImageView linkView;

    //Constructor

    private IconTextViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.layout);
        textView = itemView.findViewById(R.id.tv_text);
        iconView = itemView.findViewById(R.id.icon);
        linkView = itemView.findViewById(R.id.link);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data   contains the IconMenuItem as model
     * @param helper may contains a helper object
     */
    @Override
    public void bind(Object data, Object helper) {
        IconMenuItem model = (IconMenuItem) data;

        // The drawable is rebuilt on every bind from the item's icon, color and size in dp. It is
        // created with the icon view's context, which is used to turn the dp size into pixels for
        // that display.
        Drawable icon = new IconicsDrawable(iconView.getContext(),
                model.getIcon())
                .color(model.getColor())
                .sizeDp(model.getIconSize());

        iconView.setImageDrawable(icon);

        textView.setText(model.getTitle());
        View.OnClickListener clickListener = model.getClickListener();
        // Without a listener, a reused row drops the marker and listener of an earlier item.
        if (clickListener != null) {
            linkView.setVisibility(View.VISIBLE);
            // The listener goes on the container rather than on the text or icon, so a tap
            // anywhere in the row triggers it.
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
            View v = inflater.inflate(R.layout.template_icon_with_text, parent, false);
            return new IconTextViewHolder(v);
        }
    }
}
