/*
 * Robolectric test of the home screen and of the detail screens it opens. It logs in and writes a
 * pending appointment id into the app state, then checks that the new MainActivity starts that
 * appointment at once. Next it checks the greeting, next appointment and news, and that tapping
 * entries opens their details. Finally it writes a news id instead and rebuilds the activity. The
 * texts and click helpers come from MainActivityTest.
 */
package de.evneza.mymoeckel;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static de.evneza.mymoeckel.MainActivityTest.click;
import static de.evneza.mymoeckel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends BackendTestBase {
    @Test
    public void homeShowsGreetingNextAppointmentAndNewsAndOpensDetails() throws Exception {
        AppTestHelper.login("", MainActivityTest.ANNA, "anna1234");
        Bundle state = AppController.getInstance().getAppState();
        state.putString("appointment_id", "A-4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first recorded intent is the forward caused by appointment_id. It must be read
        // before the clicks below, whose intents queue after it.
        Intent pending = shadowOf(main).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), pending.getComponent().getClassName());
        assertEquals("A-4", pending.getStringExtra("appointment_id"));

        View content = main.findViewById(R.id.fragment_container);
        AppTestHelper.pumpUntil(() -> texts(content).contains("Neuigkeiten"));
        assertEquals("Hallo Anna", ((CollapsingToolbarLayout) main.findViewById(R.id.collapsing_toolbar)).getTitle());
        List<String> shown = texts(content);
        assertEquals("Nächster Termin", shown.get(0));
        // Entries 1 and 2 are not checked. Entries 3 to 5 are the appointment's title, its place
        // with an embedded newline, and the news header.
        assertEquals(Arrays.asList("Nachkontrolle", "Leipzig\nMarkt 3", "Neuigkeiten"), shown.subList(3, 6));
        // The news list must show "Batterien richtig lagern" above "Neue Öffnungszeiten".
        assertTrue(shown.indexOf("Batterien richtig lagern") < shown.indexOf("Neue Öffnungszeiten"));

        click(content, "Nachkontrolle");
        // The appointment shown on home is A-3, which differs from the A-4 that was seeded as
        // pending.
        assertEquals("A-3", shadowOf(main).getNextStartedActivity().getStringExtra("appointment_id"));
        click(content, "Neue Öffnungszeiten");
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1L, news.getLongExtra("news_id", -1));

        // appointment_id is set to an empty string, and with that value the rebuilt activity
        // forwards by news_id instead.
        state.putString("appointment_id", "");
        state.putLong("news_id", 2L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2L, shadowOf(main).getNextStartedActivity().getLongExtra("news_id", -1));
    }
}
