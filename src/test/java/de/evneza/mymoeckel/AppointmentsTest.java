/*
 * Checks the appointments list on the main screen after login. Upcoming appointments must appear
 * earliest first and past ones newest first. With no appointments, each heading must be followed
 * by its none text. The empty case is produced by clearing the list that performRequests delivers
 * and then refreshing the fragment.
 */
package de.evneza.mymoeckel;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import de.evneza.mymoeckel.fragments.AppointmentsFragment;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;

import static de.evneza.mymoeckel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends BackendTestBase {
    @Test
    public void upcomingEarliestFirstThenPastNewestFirstOrTheirNoneTexts() throws Exception {
        AppTestHelper.login("", MainActivityTest.ANNA, "anna1234");
        // Set before the activity is built, so the screen opens on the appointments fragment that
        // the cast further down expects.
        AppController.getInstance().getAppState().putLong("main_activity", 1L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = main.findViewById(R.id.fragment_container);
        AppTestHelper.pumpUntil(() -> texts(content).contains("Vergangene Termine"));
        List<String> shown = texts(content);
        List<String> expected = Arrays.asList("Anstehende Termine", "Nachkontrolle", "Reinigung und Wartung",
                "Vergangene Termine", "Anpassung der Hörgeräte", "Hörtest");
        // retainAll drops every text outside the expected six but keeps the shown order, so the
        // assertion compares the order of those six alone.
        shown.retainAll(expected);
        assertEquals(expected, shown);

        // The same list again with no appointments (the loaded list, emptied in the app's cache).
        AtomicReference<Map<ApiEndpoint, Object>> loaded = new AtomicReference<>();
        // Loads the appointments through the repository so the test can empty the delivered list;
        // the test then relies on refresh showing that emptied list.
        AppController.getInstance().getRestClient().performRequests(
                new ApiRequest[] {new ApiRequest(ApiEndpoint.GET_APPOINTMENTS)},
                new ApiCallback<Map<ApiEndpoint, Object>>() {
                    @Override
                    public void onSuccess(Map<ApiEndpoint, Object> data) {
                        loaded.set(data);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error fails the test from inside the callback, which runs while the
                        // looper is pumped.
                        throw new AssertionError(error);
                    }
                });
        AppTestHelper.pumpUntil(() -> loaded.get() != null);
        ((List<?>) loaded.get().get(ApiEndpoint.GET_APPOINTMENTS)).clear();
        ((AppointmentsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).refresh();
        AppTestHelper.pumpUntil(() -> texts(content).contains("Vergangene Termine"));
        assertEquals(Arrays.asList("Anstehende Termine", "Keine anstehenden Termine.", "Vergangene Termine",
                "Keine vergangenen Termine."), texts(content));
    }
}
