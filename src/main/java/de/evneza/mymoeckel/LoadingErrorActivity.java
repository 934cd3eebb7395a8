/*
 * Base activity that fills one container with a progress spinner, with an error page that has a
 * retry button, or with nothing while loaded content takes over. setupViews must run first,
 * because it stores the container and inflates both views that every show method uses. Each show
 * method empties the container before adding its view, so only one of these views is present at a
 * time. showError turns a failed request into a message for the user, and destroying the activity
 * clears the shared REST client.
 */
package de.evneza.mymoeckel;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import timber.log.Timber;

import de.evneza.mymoeckel.rest.RetrofitException;

import retrofit2.Response;

@SuppressLint("Registered")
public class LoadingErrorActivity extends ToolbarActivity
{
    protected       ViewGroup   container;
    private         View        progressView;
    private         View        errorView;
    private         TextView    errorText;

    protected void setupViews(ViewGroup container)
    {
        this.container = container;

        //
        // Create progress bar
        //
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching, so the view is added only when progress is shown and can be
        // added again after each clear.
        progressView = inflater.inflate(R.layout.template_progress_bar, this.container, false);

        //
        // Set up the error "page".
        //
        errorView = inflater.inflate(R.layout.template_error, this.container, false);
        errorText = errorView.findViewById(R.id.tv_error);
        Button retry = errorView.findViewById(R.id.btn_retry);
        // Tapping retry calls onRetry, whose default only shows the progress view.
        retry.setOnClickListener(v -> onRetry());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        AppController.getInstance().getRestClient().clear();
    }

    public void onContentLoaded()
    {
        clearContainer();
    }

    public void onRetry()
    {
        showProgress();
    }

    public void showProgress()
    {
        setProgressVisible(true);
    }

    public void showError(RetrofitException error)
    {
        Response<?> response = error.getResponse();
        String errMsg = error.getMessage();
        if (errMsg == null)
            Timber.e("Request failed.");
        else
            Timber.e("Request failed: %s", errMsg);

        // Picks the message by failure kind: NO_NETWORK, NETWORK and HTTP each get their own text,
        // and any other kind gets the internal error text. For example, HTTP 404 shows http_error,
        // HTTP 500 shows server_error, and an HTTP failure without a response also shows
        // http_error.
        switch (error.getKind())
        {
            case NO_NETWORK:
                showErrorMessage(getString(R.string.no_network_connection));
                break;

            case HTTP:
                if (response != null)
                    switch (response.code())
                    {
                        case 500:
                            showErrorMessage(getString(R.string.server_error));
                            break;

                        default:
                            showErrorMessage(getString(R.string.http_error));
                            break;
                    }
                else
                    showErrorMessage(getString(R.string.http_error));
                break;

            case NETWORK:
                showErrorMessage(getString(R.string.network_error));
                break;

            default:
                showErrorMessage(getString(R.string.internal_error));
                break;
        }
    }

    private void setProgressVisible(boolean state)
    {
        // The container is emptied first, so with state false the view is already gone and the
        // container stays empty.
        clearContainer();
        if (state)
            container.addView(progressView);
        else
            container.removeView(progressView);
    }

    public void showErrorMessage(String text)
    {
        clearContainer();
        errorText.setText(text);
        container.addView(errorView);
    }

    private void clearContainer()
    {
        container.removeAllViews();
    }
}
