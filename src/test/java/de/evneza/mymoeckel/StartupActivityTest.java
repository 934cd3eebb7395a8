/*
 * Checks where StartupActivity sends the user: to login when no user is stored, to the main screen
 * otherwise, and for notification extras to the news screen or to the reminded user's appointment,
 * after making that user current. start builds the intent from key/value pairs, runs the activity,
 * requires it to finish and returns the intent it started.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import de.evneza.mymoeckel.model.CredentialsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest extends BackendTestBase {
    private static Intent start(String... extras) {
        Intent intent = new Intent();
        // Extras alternate key and value, e.g. notification_type, NEWS, news_uid, 2; an odd count
        // would index past the end.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        Activity startup = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        // StartupActivity must finish after routing in every case here.
        assertTrue(startup.isFinishing());
        return shadowOf(startup).getNextStartedActivity();
    }

    @Test
    public void routesToLoginMainOrTheNotificationsScreen() throws Exception {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());

        AppTestHelper.login("200456", null, "bernd5678");
        // Anna logs in last and is current before the reminder.
        AppTestHelper.login(null, "anna.becker@example.org", "anna1234");
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());

        // news_uid arrives as a string and is passed on as the long extra news_id, with
        // start_main_activity set.
        Intent news = start("notification_type", "NEWS", "news_uid", "2");
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2L, news.getLongExtra("news_id", -1));
        assertTrue(news.getBooleanExtra("start_main_activity", false));

        // Anna's answers are cached when the reminder for Bernd comes: his appointment and branch show.
        Activity annas = Robolectric.buildActivity(AppointmentActivity.class, new Intent().putExtra("appointment_id", "A-3")).setup().get();
        AppTestHelper.pumpUntil(() -> MainActivityTest.texts(annas.findViewById(R.id.layout)).contains("Nachkontrolle"));
        // user_uid 1002 is Bernd, so routing must make him current.
        Intent reminder = start("notification_type", "APPOINTMENT_REMINDER", "user_uid", "1002", "appointment_uid", "B-2");
        assertEquals(AppointmentActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("B-2", reminder.getStringExtra("appointment_id"));
        CredentialsManager credentials = AppController.getInstance().getLoginManager();
        assertEquals(1002L, credentials.getCurrentId());
        Activity bernds = Robolectric.buildActivity(AppointmentActivity.class, reminder).setup().get();
        // Bernd's appointment B-2 must show, with Hörtest and his branch's address, even though
        // Anna's answers were cached.
        AppTestHelper.pumpUntil(() -> MainActivityTest.texts(bernds.findViewById(R.id.layout))
                .containsAll(Arrays.asList("Hörtest", "Hörakustik Neustadt\nAlbertplatz 1\n01097 Dresden")));

        // a reminder for a user not logged in on this device opens the main screen
        Intent unknown = start("notification_type", "APPOINTMENT_REMINDER", "user_uid", "4711", "appointment_uid", "X");
        // For user 4711 the main screen opens, and Bernd stays current.
        assertEquals(MainActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals(1002L, credentials.getCurrentId());
    }
}
