/*
 * Robolectric test of the appointment detail screen, run against the backend that BackendTestBase
 * starts. It logs in and opens appointments by the id passed as an intent extra. It then checks
 * the rows shown, the intents that tapping rows starts, the calendar button, the toolbar's up
 * button and the screen after recreation. Each open pumps the main looper until an expected text
 * appears, because the data arrives asynchronously.
 */
package de.evneza.mymoeckel;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;

import static de.evneza.mymoeckel.MainActivityTest.click;
import static de.evneza.mymoeckel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest extends BackendTestBase {
    /**
     * Returns only once shownText is among the layout's texts, and fails after AppTestHelper's
     * ten-second limit.
     */
    private static AppointmentActivity open(String id, String shownText) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class)
                .putExtra("appointment_id", id);
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
        AppTestHelper.pumpUntil(() -> texts(activity.findViewById(R.id.layout)).contains(shownText));
        return activity;
    }

    private static Intent tap(AppointmentActivity activity, String text) throws Exception {
        click(activity.findViewById(R.id.layout), text);
        // Takes the next started intent off Robolectric's queue, so the intent from each tap is
        // checked before the next tap.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailShowsAppointmentAndBranchRowsWithTheirActions() throws Exception {
        AppTestHelper.login("", MainActivityTest.ANNA, "anna1234");
        AppointmentActivity activity = open("A-3", "Nachkontrolle");
        // Ten o'clock UTC on the date seven days after today's UTC date, in epoch milliseconds;
        // both the shown date text and the calendar extra are compared with it.
        long begin = LocalDate.now(ZoneOffset.UTC).plusDays(7).atTime(LocalTime.of(10, 0))
                .toInstant(ZoneOffset.UTC).toEpochMilli();
        // Formatted with the activity's locale: the date with weekday and year, then the time on a
        // separate line.
        String when = DateUtils.formatDateTime(activity, begin,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR)
                + Constants.lineSeparator + DateUtils.formatDateTime(activity, begin, DateUtils.FORMAT_SHOW_TIME);
        String address = "Hörakustik am Markt\nMarkt 3\n04109 Leipzig";
        assertEquals(Arrays.asList("Termin", "Nachkontrolle", when, "Filiale", address, "0341 9988770",
                "markt@example.org"), texts(activity.findViewById(R.id.layout)));

        // Branch rows: the address opens a geo URI with the encoded address as its query, the
        // phone row a tel URI and the email row a mailto URI.
        assertEquals("geo:0,0?q=H%C3%B6rakustik%20am%20Markt%2C%20Markt%203%2C%2004109%20Leipzig", tap(activity, address).getDataString());
        assertEquals("tel:0341 9988770", tap(activity, "0341 9988770").getDataString());
        assertEquals("mailto:markt@example.org", tap(activity, "markt@example.org").getData().toString());

        View fab = activity.findViewById(R.id.floating_action_button);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(begin, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Nachkontrolle", event.getStringExtra(CalendarContract.Events.DESCRIPTION));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child, and clicking it must finish the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());

        // Appointment A-1 must show no calendar button, and A-9 must show the internal error text.
        assertEquals(View.GONE, open("A-1", "Hörtest").findViewById(R.id.floating_action_button).getVisibility());
        open("A-9", "Ein interner Fehler ist aufgetreten.");

        // a rotation recreates the screen on the same appointment
        AppointmentActivity rotated = Robolectric.buildActivity(AppointmentActivity.class, open("A-3", "Nachkontrolle")
                .getIntent()).setup().recreate().get();
        AppTestHelper.pumpUntil(() -> texts(rotated.findViewById(R.id.layout)).contains("Nachkontrolle"));
    }
}
