/*
 * Tests the app's session handling through its REST client without any screen. It covers login by
 * e-mail, refreshing an expired token, logging in again when a token is unusable, the errors for a
 * wrong password, no user and no network, and how answers are cached. request turns
 * performRequests' callback into a blocking call by pumping until a callback has filled the
 * result; answer takes one endpoint's value from the success map.
 */
package de.evneza.mymoeckel;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.AuthToken;
import de.evneza.mymoeckel.model.Branch;
import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.NewsItem;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.NotLoggedInException;
import de.evneza.mymoeckel.rest.RetrofitException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends BackendTestBase {
    /** Sends the requests through the app's ApiRepository; returns the answer map or the error. */
    private static Object request(ApiRequest... requests) throws Exception {
        // Holds the success map or the Throwable and stays null until a callback runs.
        AtomicReference<Object> result = new AtomicReference<>();
        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> data) {
                result.set(data);
            }

            @Override
            public void onError(Throwable error) {
                result.set(error);
            }
        });
        AppTestHelper.pumpUntil(() -> result.get() != null);
        return result.get();
    }

    private static Object answer(ApiEndpoint endpoint, Object... args) throws Exception {
        Object result = request(new ApiRequest(endpoint, args));
        // An error instead of a map fails here, with the error as the message.
        assertTrue(String.valueOf(result), result instanceof Map);
        return ((Map<?, ?>) result).get(endpoint);
    }

    private static String currentToken() {
        return AppController.getInstance().getLoginManager().getCurrentCredential().getToken().getAuthorizationHeader();
    }

    @Test
    public void loginByEmailStoresTheUser() throws Exception {
        Object result = AppTestHelper.login(null, "anna.becker@example.org", "anna1234");
        assertTrue(String.valueOf(result), result instanceof Acoustician);
        assertNotEquals((long) User.NO_ID, (long) AppController.getInstance().getLoginManager().getCurrentId());
    }

    @Test
    public void expiredTokenIsRefreshedAndAnswersAreCached() throws Exception {
        // Tokens issued during this login live 1.5 s and later ones an hour, so the refreshed
        // token stays valid.
        backend.setTokenLifetime(1500);
        AppTestHelper.login("100123", null, "anna1234");
        backend.setTokenLifetime(3600000);
        String expired = currentToken();
        // Sleeps past the 1500 ms lifetime so the stored token has expired.
        Thread.sleep(2000);

        // The request must refresh the token first and then succeed.
        Object appointments = answer(ApiEndpoint.GET_APPOINTMENTS);
        assertEquals(4, ((List<?>) appointments).size());
        assertNotEquals(expired, currentToken());
        assertTrue(AppController.getInstance().getLoginManager().getCurrentCredential().getExpiresAt() > System.currentTimeMillis());

        // With the backend stopped, getting the same list object back shows the answer came from
        // the cache.
        backend.stop();
        assertSame(appointments, answer(ApiEndpoint.GET_APPOINTMENTS));
    }

    @Test
    public void unusableTokenLogsTheUserInAgain() throws Exception {
        CredentialsManager credentials = AppController.getInstance().getLoginManager();
        // Two tokens the backend rejects: one has a refresh token it does not know, the other has
        // none; each time the stored password must get a new token. Gson accepts the single quotes
        // in this JSON.
        for (String token : new String[] {"{'token':'stale','refresh_token':'unknown'}", "{'token':'stale'}"}) {
            credentials.addCredential(new User.Builder().setId(1002).setName("Bernd").setCustomerNumber("200456")
                    .setPassword("bernd5678").setToken(new Gson().fromJson(token, AuthToken.class)).setEnabled(true).build());
            assertEquals("Hörakustik Neustadt", ((Branch) answer(ApiEndpoint.GET_BRANCH)).getName());
            // After logging in again the token carries the JWT prefix and can be refreshed.
            assertTrue(currentToken().startsWith("JWT ") && credentials.getCurrentCredential().isTokenRefreshable());
        }
    }

    @Test
    public void wrongPasswordOfflineAndNobodyLoggedInAreErrors() throws Exception {
        // One extra character in the password yields an HTTP 401 error, which login returns rather
        // than throws.
        RetrofitException wrong = (RetrofitException) AppTestHelper.login("100123", null, "anna12345");
        assertEquals(RetrofitException.Kind.HTTP, wrong.getKind());
        assertEquals(401, wrong.getResponse().code());

        // After the failed login nobody is logged in, so the request fails with
        // NotLoggedInException as the cause.
        Object nobody = request(new ApiRequest(ApiEndpoint.GET_USER));
        assertTrue(((RetrofitException) nobody).getCause() instanceof NotLoggedInException);

        ConnectivityManager connectivity = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network even the correct login fails, as NO_NETWORK.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Object offline = AppTestHelper.login("100123", null, "anna1234");
        assertEquals(RetrofitException.Kind.NO_NETWORK, ((RetrofitException) offline).getKind());
    }

    @Test
    public void loadedNewsItemJoinsTheCachedList() throws Exception {
        AppTestHelper.login("100123", null, "anna1234");
        // The list is cached by reference, so removing its second item changes the cached list
        // too.
        List<NewsItem> news = (List<NewsItem>) answer(ApiEndpoint.GET_ALL_NEWS);
        assertEquals(2L, (long) news.get(0).getUid());
        news.remove(1);

        // Loading item 1 puts it back behind item 2, and loading item 2 replaces the entry at its
        // place with the new object, as the assertions below show.
        Object first = answer(ApiEndpoint.GET_NEWS, 1L);
        Object second = answer(ApiEndpoint.GET_NEWS, 2L);
        List<?> cached = (List<?>) answer(ApiEndpoint.GET_ALL_NEWS);
        assertSame(news, cached);
        assertEquals(2, cached.size());
        assertSame(second, cached.get(0));
        assertSame(first, cached.get(1));
    }
}
