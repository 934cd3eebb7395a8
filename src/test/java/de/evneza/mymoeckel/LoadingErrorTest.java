/*
 * Robolectric tests of how loading errors are shown and retried. setUp keeps the active network
 * and logs in, and setOnline swaps that network in or out. errorText waits for the error view.
 * retry taps the retry button and checks that a progress bar took the layout's first slot. The
 * first three tests drive the news, home and devices screens through offline, server and backend
 * failures. The last maps each kind of RetrofitException to its screen message and its snackbar
 * message.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import de.evneza.mymoeckel.fragments.StatusFragment;
import de.evneza.mymoeckel.rest.AuthInterceptor;
import de.evneza.mymoeckel.rest.RetrofitException;
import de.evneza.mymoeckel.util.HtmlUtils;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingErrorTest extends BackendTestBase {
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        connectivity = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved before any test goes offline, so setOnline(true) can put the same
        // object back.
        network = connectivity.getActiveNetworkInfo();
        AppTestHelper.login("100123", null, "anna1234");
    }

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /** Waits for the error view below root and returns its text. */
    private static String errorText(View root) throws Exception {
        AppTestHelper.pumpUntil(() -> root.findViewById(R.id.tv_error) != null && root.findViewById(R.id.tv_error).isAttachedToWindow());
        return ((TextView) root.findViewById(R.id.tv_error)).getText().toString();
    }

    private static void retry(View root) {
        root.findViewById(R.id.btn_retry).performClick();
        // The check runs right after the click without pumping, so the progress bar must replace
        // the error synchronously.
        assertTrue(((ViewGroup) root.findViewById(R.id.layout)).getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void newsScreenShowsEachErrorAndRetryReloads() throws Exception {
        setOnline(false);
        Activity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("news_id", 1L)).setup().get();
        View root = news.getWindow().getDecorView();
        // Offline, the news screen shows the no-connection message.
        assertEquals(news.getString(R.string.no_network_connection), errorText(root));
        setOnline(true);
        // Back online, the backend fails only the next request, so this retry shows the server
        // error and the following retry loads the item.
        backend.failNextRequest();
        retry(root);
        assertEquals(news.getString(R.string.server_error), errorText(root));
        retry(root);
        AppTestHelper.pumpUntil(() -> news.findViewById(R.id.tv_news_detail_title) != null);
        assertEquals("Neue Öffnungszeiten", ((TextView) news.findViewById(R.id.tv_news_detail_title)).getText().toString());

        // Id 99 is unknown to the backend, and the backend's answer is shown as the HTTP error.
        Activity unknown = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("news_id", 99L)).setup().get();
        View unknownRoot = unknown.getWindow().getDecorView();
        assertEquals(news.getString(R.string.http_error), errorText(unknownRoot));
        // With the backend stopped the request cannot connect, which shows as a network error.
        backend.stop();
        retry(unknownRoot);
        assertEquals(news.getString(R.string.network_error), errorText(unknownRoot));
        // With the login cleared the retry fails and shows the internal error. The button is
        // clicked directly here, without retry's progress-bar check.
        AppController.getInstance().getLoginManager().clear();
        unknownRoot.findViewById(R.id.btn_retry).performClick();
        assertEquals(news.getString(R.string.internal_error), errorText(unknownRoot));
    }

    @Test
    public void homeFragmentShowsErrorAndRetryReloads() throws Exception {
        setOnline(false);
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(main.getString(R.string.no_network_connection), errorText(root));
        setOnline(true);
        retry(root);
        // Reloading has finished once the error view is gone and the layout's first child is no
        // longer the progress bar.
        AppTestHelper.pumpUntil(() -> root.findViewById(R.id.tv_error) == null
                && !(((ViewGroup) root.findViewById(R.id.layout)).getChildAt(0) instanceof ProgressBar));
    }

    @Test
    public void devicesSectionShowsErrorAndRetryBuildsTheTabs() throws Exception {
        setOnline(false);
        MainActivity main = DevicesTest.openSection(2);
        View root = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(main.getString(R.string.no_network_connection), errorText(root));
        View error = root.findViewById(R.id.tv_error);
        // Waits until the error view has been laid out with a non-zero size before retrying.
        AppTestHelper.pumpUntil(() -> error.getWidth() > 0 && error.getHeight() > 0);
        setOnline(true);
        root.findViewById(R.id.btn_retry).performClick();
        TabLayout tabs = main.findViewById(R.id.tabs);
        AppTestHelper.pumpUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Links", tabs.getTabAt(0).getText());
        assertEquals("Rechts", tabs.getTabAt(1).getText());
        assertNull(root.findViewById(R.id.tv_error));
    }

    private static RetrofitException http(int code) {
        // Wraps an HTTP error response with the given code and an "{}" body in the app's exception
        // type.
        return RetrofitException.wrap(new HttpException(Response.error(code, ResponseBody.create(null, "{}"))));
    }

    @Test
    public void eachErrorKindHasItsMessage() throws Exception {
        RetrofitException noNetwork = null;
        try {
            // A null chain is passed in. The test relies on the interceptor throwing IOException
            // when the network check returns false, and wrapping that exception gives the
            // no-network kind.
            new AuthInterceptor(() -> false).intercept(null);
        } catch (IOException e) {
            noNetwork = RetrofitException.wrap(e);
        }
        RetrofitException[] errors = {noNetwork, http(500), http(404), http(401),
                RetrofitException.wrap(new IOException("refused")), RetrofitException.wrap(new IllegalStateException())};
        // The two arrays give the expected message for each error by index. Both 404 and 401 show
        // http_error on a screen.
        int[] screenTexts = {R.string.no_network_connection, R.string.server_error, R.string.http_error,
                R.string.http_error, R.string.network_error, R.string.internal_error};
        int[] snackbarTexts = screenTexts.clone();
        // Index 3 is the 401 error, which a snackbar shows as wrong credentials instead.
        snackbarTexts[3] = R.string.error_wrong_credentials;

        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatusFragment fragment = (StatusFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        LoadingErrorActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        for (int i = 0; i < errors.length; i++) {
            fragment.showError(errors[i]);
            assertEquals(main.getString(screenTexts[i]), errorText(fragment.getView()));
            screen.showError(errors[i]);
            assertEquals(main.getString(screenTexts[i]), errorText(screen.getWindow().getDecorView()));
            // A fresh parent is used on each pass, so snackbarText finds only this pass's
            // snackbar.
            FrameLayout parent = new FrameLayout(main);
            HtmlUtils.showError(parent, errors[i], "test");
            assertEquals(main.getString(snackbarTexts[i]), LoginActivityTest.snackbarText(parent));
        }
    }
}
