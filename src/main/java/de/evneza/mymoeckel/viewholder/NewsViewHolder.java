/*
 * Shows one news entry in a list row. bind sets the title, a relative update time and the body
 * text, and trims the body to as many lines as its laid-out height holds. It also loads an
 * optional image with Glide. Tapping the row opens the news detail screen with the item's id. The
 * helper must be the Fragment hosting the list, and it is cast only when the item has an image
 * URL.
 */
package de.evneza.mymoeckel.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.evneza.mymoeckel.NewsActivity;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.NewsItem;

import java.util.Date;

public class NewsViewHolder extends BaseViewHolder {
    //Views

    private ImageView imageView;
    private TextView titleView, detailView, timeView;

    //Constructor

    private NewsViewHolder(View v) {
        super(v);
        imageView = v.findViewById(R.id.iv_news);
        titleView = v.findViewById(R.id.tv_news_title);
        detailView = v.findViewById(R.id.tv_news_detail);
        timeView = v.findViewById(R.id.tv_when);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data    contains news as NewsItem
     * @param context Fragment object for the image load
     */
    @Override
    public void bind(final Object data, Object context) {
        final NewsItem model = (NewsItem) data;

        titleView.setText(model.getTitle());

        Date date = model.getUpdatedAt();
        if (date != null) {
            // The time is relative to the current time at minute resolution. It is computed once
            // per bind, so it does not change while the row stays on screen.
            timeView.setText(DateUtils.getRelativeTimeSpanString(
                    date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            // An empty string clears a time left by an earlier item on a reused row.
            timeView.setText("");
        }

        // limit the detail text to the lines that fit into its laid out height
        detailView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Integer division drops partial lines. Example: a view 100 px tall with
                        // 24 px lines gets 4 lines, and a view shorter than one line gets 0.
                        int maxLines = detailView.getHeight() / detailView.getLineHeight();
                        detailView.setMaxLines(maxLines);

                        // The listener removes itself after its first call, so each bind adds one
                        // listener that runs once. Below API level 16 the older removal method is
                        // used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            detailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            detailView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });

        titleView.setText(model.getTitle());
        // The body text is set after the listener is registered, and the line limit is applied
        // only once the next layout pass has run.
        detailView.setText(model.getText());

        // The final model is captured by the lambda, so the row opens the item it was last bound
        // to. The row's context must be an Activity for the cast and startActivity to work.
        itemView.setOnClickListener(v -> {
            Activity activity = (Activity) itemView.getContext();
            Intent intent = new Intent(activity, NewsActivity.class);
            intent.putExtra("news_id", model.getUid());
            activity.startActivity(intent);
        });

        if (model.getImageUrl() != null) {
            // Glide.with(fragment) ties the load to the fragment's lifecycle. centerCrop scales
            // the image to fill the view and cuts off the overflow.
            Fragment fragment = (Fragment) context;
            // The view is made visible again because a reused row may have hidden it for an item
            // without an image.
            imageView.setVisibility(View.VISIBLE);
            Glide.with(fragment)
                    .load(model.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(imageView);
        } else {
            // The image is hidden; a reused row shows it again for an item with an image.
            imageView.setVisibility(View.GONE);
        }
    }

    //View factory

    public static class Factory implements BaseViewHolder.Factory {
        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.layout_news, parent, false);
            return new NewsViewHolder(v);
        }
    }
}
