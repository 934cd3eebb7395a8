/*
 * Robolectric test that walks the legal notice screen and the screens it opens. Each button starts
 * an activity; open reads that intent and builds the target screen from it, and close taps the
 * toolbar's image button and requires the screen to finish. The test covers the privacy and
 * disclaimer HTML pages, a recreate of the disclaimer, and the licence list with its site link and
 * licence details. No login or backend is involved, as the class does not extend BackendTestBase.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import de.evneza.mymoeckel.util.HtmlUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LegalPagesTest {

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Reads the next started intent from the given screen and checks it targets the expected
        // class. It then builds that class with the same intent, so its extras reach the new
        // screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String title(Activity activity) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's close button; the screen must finish. */
    private static void close(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar. The assertion message names the screen's class,
        // so a failure shows which screen did not finish.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(activity.getClass().getSimpleName(), activity.isFinishing());
    }

    @Test
    public void legalNoticeOpensItsPagesAndTheLicences() throws Exception {
        LegalNoticeActivity legal = Robolectric.buildActivity(LegalNoticeActivity.class).setup().get();
        // The notice is shown converted from HTML, so the expected text goes through the same
        // HtmlUtils conversion.
        assertEquals(HtmlUtils.fromHtml(legal.getString(R.string.legal_notice_text)).toString(),
                text(legal, R.id.tv_legal_notice));

        legal.findViewById(R.id.btn_privacy_policy).performClick();
        HtmlTextActivity privacy = open(legal, HtmlTextActivity.class);
        assertEquals(legal.getString(R.string.privacy_policy), title(privacy));
        assertEquals(legal.getString(R.string.privacy_policy_text), text(privacy, R.id.tv_html_text));
        close(privacy);
        legal.findViewById(R.id.btn_disclaimer).performClick();
        HtmlTextActivity disclaimer = open(legal, HtmlTextActivity.class);
        assertEquals(legal.getString(R.string.disclaimer), title(disclaimer));
        assertEquals(legal.getString(R.string.disclaimer_text), text(disclaimer, R.id.tv_html_text));
        // Builds the disclaimer again from its own intent and recreates it, as happens on a
        // configuration change. The title must survive the recreate.
        HtmlTextActivity rotated = Robolectric.buildActivity(HtmlTextActivity.class, disclaimer.getIntent())
                .setup().recreate().get();
        assertEquals(legal.getString(R.string.disclaimer), title(rotated));
        close(disclaimer);

        legal.findViewById(R.id.btn_open_source).performClick();
        LicensesActivity licenses = open(legal, LicensesActivity.class);
        assertEquals(legal.getString(R.string.open_source_licenses), title(licenses));
        RecyclerView list = licenses.findViewById(R.id.recycler_view);
        // Rows only exist after the list has been laid out, so the test waits for the first child
        // before reading row 0.
        AppTestHelper.pumpUntil(() -> list.getChildCount() > 0);
        assertEquals(14, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // text() searches the whole activity by id and takes the first match, which is the first
        // row.
        assertEquals(Arrays.asList("Android Open Source Project", "AOSP", legal.getString(R.string.license_apache_2_0_name)),
                Arrays.asList(text(licenses, R.id.tv_library_name), text(licenses, R.id.tv_library_owner),
                        text(licenses, R.id.tv_library_license)));
        // Clicking the row opens the library's site, while the licence text below opens the
        // licence details instead.
        row.findViewById(R.id.layout_library).performClick();
        Intent site = shadowOf(licenses).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://source.android.com/", site.getDataString());

        row.findViewById(R.id.tv_library_license).performClick();
        LicenseDetailsActivity details = open(licenses, LicenseDetailsActivity.class);
        assertEquals("Android Open Source Project", title(details));
        String licence = text(details, R.id.tv_license_details);
        assertTrue(licence, licence.startsWith("Android Open Source Project (https://source.android.com/)\nCopyright 2015 AOSP\n"));
        assertFalse(licence, licence.contains("<<<"));
        // The screens are closed from the innermost outwards, each one checked for finishing.
        close(details);
        close(licenses);
        close(legal);
    }
}
