/*
 * Shows one news item fetched by its id. onCreate reads the id and a flag from the intent, or from
 * the saved bundle after recreation. It then calls showProgress, which sends a GET_NEWS request.
 * On success, onContentLoaded fills the views and adds back only the ones that have data; on
 * failure, an error is shown. Back and the toolbar arrow reset the copies of these values kept in
 * the app-state bundle. When the flag is set, they also start MainActivity on a fresh task before
 * this activity finishes.
 */
package de.evneza.mymoeckel;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.evneza.mymoeckel.model.NewsItem;
import de.evneza.mymoeckel.util.AppInfo;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.Date;
import java.util.Map;

/**
 * Detailed view on news items
 */
public class NewsActivity extends LoadingErrorActivity {

    /**
     * This is -1 when no id was passed in.
     */
    private long newsId;
    /**
     * When true, back starts MainActivity on a new task before this activity finishes.
     */
    private boolean startMainActivity;
    private NewsItem news;
    private ImageView detailImage;
    private TextView titleView;
    private TextView bodyView;
    private TextView dateView;
    private Button moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setupToolbar(getString(R.string.app_name), true);
        setupViews(findViewById(R.id.layout));
        detailImage = findViewById(R.id.tv_news_detail_image);
        titleView = findViewById(R.id.tv_news_detail_title);
        bodyView = findViewById(R.id.tv_news_detail_text);
        dateView = findViewById(R.id.tv_when);
        moreButton = findViewById(R.id.btn_more);

        if (savedInstanceState == null) {
            newsId = getIntent().getLongExtra("news_id", -1);
            startMainActivity = getIntent().getBooleanExtra("start_main_activity", false);
        } else {
            newsId = savedInstanceState.getLong("news_id", -1);
            startMainActivity = savedInstanceState.getBoolean("start_main_activity", false);
        }

        // showProgress also sends the request, so the item is fetched again on every creation,
        // including after rotation.
        showProgress();
    }

    @Override
    public void onBackPressed() {
        // Resets the app-state copies that onSaveInstanceState wrote.
        clearPendingState();

        if (startMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            // These flags clear the task, so the new MainActivity becomes its only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    public boolean onNavigationClick() {
        onBackPressed();
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("start_main_activity", startMainActivity);
        outState.putLong("news_id", newsId);
        // The values are also copied into the app state. The news id is written there, as the
        // item's uid, only once an item has loaded.
        Bundle activeState = AppController.getInstance().getAppState();
        activeState.putBoolean("start_main_activity", startMainActivity);

        if (news != null) {
            activeState.putLong("news_id", news.getUid());
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();

        ApiRequest[] requests = {
                new ApiRequest(ApiEndpoint.GET_NEWS, newsId)};

        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> value) {
                // The result is keyed by endpoint. A missing entry leaves news null, and
                // onContentLoaded then only logs the failure.
                news = (NewsItem) value.get(ApiEndpoint.GET_NEWS);
                onContentLoaded();
            }

            @Override
            public void onError(Throwable error) {
                showError((RetrofitException) error);
            }
        });
    }

    @Override
    public void onContentLoaded() {
        if (news == null) {
            timber.log.Timber.e("Failed to fill views: news == null");
        } else {
            // super.onContentLoaded empties the container before the loaded views are re-added.
            // Each field is shown only if the item has it.
            super.onContentLoaded();
            Date date = news.getUpdatedAt();
            String title = news.getTitle();
            String body = news.getText();
            String imgLink = news.getImageUrl();
            String moreLink = news.getLink();

            // Views are added in the order date, title, image, body, more button, and that is
            // their order on screen.
            if (date != null) {
                // Relative time with minute resolution. An item updated 90 minutes ago reads as 1
                // hour ago.
                dateView.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS));
                container.addView(dateView);
            }

            if (title != null) {
                titleView.setText(title);
                container.addView(titleView);
            }

            if (imgLink != null) {
                container.addView(detailImage);

                // below API 21 the screen width is passed to the request options as well
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Glide.with(this)
                            .load(imgLink)
                            .apply(new RequestOptions()
                                    .centerInside())
                            .into(detailImage);
                } else {
                    // override with one argument limits both the width and the height of the
                    // decoded image to the screen width.
                    Point dimens = AppInfo.getScreenSize(this);
                    Glide.with(this)
                            .load(imgLink)
                            .apply(new RequestOptions()
                                    .centerInside()
                                    .override(dimens.x))
                            .into(detailImage);
                }
            }

            if (body != null) {
                bodyView.setText(body);
                container.addView(bodyView);
            }

            if (moreLink != null) {
                // The lambda captures the link, which opens only when the button is tapped.
                moreButton.setOnClickListener(v -> HtmlUtils.openUrl(v.getContext(), moreLink));
                container.addView(moreButton);
            }
        }
    }

    /**
     * Both keys are reset to the defaults their readers use here, false and -1.
     */
    private void clearPendingState() {
        Bundle activeState = AppController.getInstance().getAppState();
        activeState.putBoolean("start_main_activity", false);
        activeState.putLong("news_id", -1);
    }
}
