/*
 * Opens NewsActivity as a notification tap would, with a news id and the flag for starting
 * MainActivity on back. It checks what the screen shows, the link it opens and where back leads.
 * It reuses MainActivityTest's view-tree helpers texts and click.
 */
package de.evneza.mymoeckel;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static de.evneza.mymoeckel.MainActivityTest.click;
import static de.evneza.mymoeckel.MainActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest extends BackendTestBase {
    @Test
    public void newsFromNotificationShowsItsPartsOpensTheLinkAndGoesBackToMain() throws Exception {
        AppTestHelper.login("", MainActivityTest.ANNA, "anna1234");
        // news_id is a long extra here, unlike the string news_uid carried in push data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("news_id", 2L).putExtra("start_main_activity", true);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        View layout = news.findViewById(R.id.layout);
        // Mehr erfahren is the last text expected; once it shows, the whole list is compared.
        AppTestHelper.pumpUntil(() -> texts(layout).contains("Mehr erfahren"));
        List<String> shown = texts(layout);
        // The first text is a formatted date, checked only for its year so that its format does
        // not matter.
        assertTrue(shown.get(0), shown.get(0).contains("2024"));
        assertEquals(Arrays.asList("Batterien richtig lagern", "Hörgerätebatterien halten am längsten bei "
                + "Zimmertemperatur und in der Originalverpackung.", "Mehr erfahren"), shown.subList(1, 4));
        // The image sits directly in the layout, not in a nested container.
        assertEquals(layout, news.findViewById(R.id.tv_news_detail_image).getParent());

        click(layout, "Mehr erfahren");
        // Mehr erfahren sends an ACTION_VIEW intent with the news URL.
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.org/batterien", link.getDataString());

        // Because start_main_activity was set, back starts MainActivity and finishes the news
        // screen.
        news.onBackPressed();
        assertEquals(MainActivity.class.getName(), MainActivityTest.startedActivity(news));
        assertTrue(news.isFinishing());
    }
}
