/*
 * Base for fragments that load data into one container and show a progress view, an error message
 * with a retry button, or their own content there. Subclasses call setupViews and then
 * loadContent. Their override calls super.loadContent to show progress and starts requests; on
 * success they call onContentLoaded, which empties the container before they add cards, and on
 * failure they call showError. Retry runs refresh, which reloads through the subclass's
 * loadContent.
 */
package de.evneza.mymoeckel.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.rest.RetrofitException;

import retrofit2.Response;
import timber.log.Timber;

public abstract class StatusFragment extends ToolbarFragment {

    /**
     * Shared with subclasses, which add their cards to it; each status change empties it first.
     */
    protected ViewGroup container;
    private View progressView, errorView;
    private TextView errorText;

    protected void setupViews(LayoutInflater inflater, ViewGroup container) {
        this.container = container;

        // Progress view
        progressView = inflater.inflate(R.layout.template_progress_bar, this.container, false);

        // Error view
        errorView = inflater.inflate(R.layout.template_error, this.container, false);
        errorText = errorView.findViewById(R.id.tv_error);
        Button retryButton = errorView.findViewById(R.id.btn_retry);
        // Retry goes through refresh, so a subclass that overrides refresh, such as to update the
        // title, gets that step too.
        retryButton.setOnClickListener(view -> refresh());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared REST client once the view is gone, after the base teardown.
        AppController.getInstance().getRestClient().clear();
    }

    public void onContentLoaded() {
        clearContainer();
    }

    @Override
    public void refresh() {
        loadContent();
    }

    public void loadContent() {
        showProgress(true);
    }

    public void showError(RetrofitException error) {
        Response<?> response = error.getResponse();
        String message = error.getMessage();

        if (message == null)
            Timber.e("Request failed.");
        else
            Timber.e("Request failed: %s", message);

        // For example, an HTTP error with code 500 shows the server-error text, while code 404 or
        // a missing response shows the generic HTTP text. Any kind other than NO_NETWORK, HTTP and
        // NETWORK shows the internal-error text.
        switch (error.getKind()) {
            case NO_NETWORK: {
                showMessage(getString(R.string.no_network_connection));
                break;
            }
            case HTTP: {
                if (response != null) {
                    switch (response.code()) {
                        case 500: {
                            showMessage(getString(R.string.server_error));
                            break;
                        }
                        default: {
                            showMessage(getString(R.string.http_error));
                            break;
                        }
                    }
                } else {
                    showMessage(getString(R.string.http_error));
                }
                break;
            }
            case NETWORK: {
                showMessage(getString(R.string.network_error));
                break;
            }
            default: {
                showMessage(getString(R.string.internal_error));
                break;
            }
        }
    }

    private void showProgress(boolean enabled) {
        // The container is emptied in both branches, so enabling leaves the progress view as its
        // only child.
        clearContainer();
        if (enabled) {
            this.container.addView(progressView);
        } else {
            this.container.removeView(progressView);
        }
    }

    private void showMessage(String message) {
        // Emptying first detaches an error view added by an earlier call; Android refuses to add a
        // view that still has a parent.
        clearContainer();
        errorText.setText(message);
        this.container.addView(errorView);
    }

    private void clearContainer() {
        container.removeAllViews();
    }
}
