/*
 * Robolectric test that news images load through the app's HTTP client. It first fills the app's
 * cache with the home data while online. It then takes the network away, so the home screen
 * renders from the cache but the news image stays empty. Finally it restores the network, opens a
 * news detail and waits until its image holds a bitmap. Glide is torn down before the test so it
 * is built again for the current application.
 */
package de.evneza.mymoeckel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;

import static de.evneza.mymoeckel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends BackendTestBase {

    @Before
    public void setUp() {
        // Glide outlives the test's application: set it up anew with this AppController's client.
        Glide.tearDown();
    }

    @Test
    public void newsImageLoadsThroughTheAppsHttpClient() throws Exception {
        AppTestHelper.login("", MainActivityTest.ANNA, "anna1234");
        // Home's data comes from the app's cache; offline, the app's client refuses the image URLs.
        AtomicBoolean loaded = new AtomicBoolean();
        // These three requests supply the home screen. Loading them while online lets the offline
        // activity below show its news from the cache. onError rethrows any failure as an
        // AssertionError.
        AppController.getInstance().getRestClient().performRequests(new ApiRequest[] {
                new ApiRequest(ApiEndpoint.GET_APPOINTMENTS), new ApiRequest(ApiEndpoint.GET_ALL_NEWS),
                new ApiRequest(ApiEndpoint.GET_BRANCH)}, new ApiCallback<Map<ApiEndpoint, Object>>() {
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> data) {
                loaded.set(true);
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }
        });
        AppTestHelper.pumpUntil(loaded::get);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later. Setting null makes the app see
        // no connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestHelper.pumpUntil(() -> texts(offline.findViewById(R.id.fragment_container)).contains("Neuigkeiten"));
        // After the news shows, the test pumps another 1500 ms so that a late image load would
        // land before the null check.
        AppTestHelper.pump(1500);
        // Without a connection the image request is refused, so the view has no drawable.
        assertEquals(null, ((ImageView) offline.findViewById(R.id.iv_news)).getDrawable());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The detail screen is opened for news id 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("news_id", 1L);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // the image view joins the screen once the item has loaded
        AppTestHelper.pumpUntil(() -> {
            // findViewById returns null until the item has loaded, so the check tests for null
            // before reading the drawable.
            ImageView image = news.findViewById(R.id.tv_news_detail_image);
            return image != null && image.getDrawable() != null;
        });
        // A BitmapDrawable shows that the downloaded image was decoded into a bitmap.
        assertTrue(((ImageView) news.findViewById(R.id.tv_news_detail_image)).getDrawable() instanceof BitmapDrawable);
    }
}
