/*
 * Robolectric tests for the contact section and the mail helper. The first logs in, opens drawer
 * section 6 with DevicesTest's helpers and checks the branch rows. It then clicks each row and
 * each social icon and reads the intent Robolectric recorded for that click from the activity's
 * shadow. The recorded intents are consumed in order, so each click must be followed by exactly
 * one getNextStartedActivity read. The second test builds mailto intents with EmailIntentBuilder
 * directly against the application context.
 */
package de.evneza.mymoeckel;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import de.evneza.mymoeckel.util.EmailIntentBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest extends BackendTestBase {
    /**
     * Clicks the view and checks the intent it started. If the click starts nothing,
     * getNextStartedActivity gives null and the assertion line fails with a NullPointerException
     * rather than an assertion message.
     */
    private static void assertOpens(MainActivity activity, View view, String action, String uri) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void contactShowsTheBranchRowsAndLinksWithTheirActions() throws Exception {
        AppTestHelper.login("100123", null, "anna1234");
        MainActivity activity = DevicesTest.openSection(6);
        View content = activity.findViewById(R.id.fragment_container);
        // The address row joins name, street and city with the app's line separator. The string is
        // built the same way so it matches the row's text, both in the list and when clickRow
        // searches for it.
        String address = "Hörakustik am Markt" + Constants.lineSeparator + "Markt 3" + Constants.lineSeparator + "04109 Leipzig";
        // The follow-us label is the last text of the section. awaitText pumps until it appears,
        // so the full list is compared only once everything has loaded.
        assertEquals(Arrays.asList(activity.getString(R.string.branch), address, "0341 9988770", "0341 9988771",
                "markt@example.org", activity.getString(R.string.follow_us)),
                DevicesTest.awaitText(content, activity.getString(R.string.follow_us)));

        DevicesTest.clickRow(content, address);
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The map query joins the address lines with ", " and percent-encodes the result as UTF-8.
        // For example, ö becomes %C3%B6, each comma %2C and each space %20.
        assertEquals("geo:0,0?q=H%C3%B6rakustik%20am%20Markt%2C%20Markt%203%2C%2004109%20Leipzig", map.getData().toString());
        DevicesTest.clickRow(content, "0341 9988770");
        // The phone number goes into the tel: URI as shown, with its space not encoded.
        assertEquals("tel:0341 9988770", shadowOf(activity).getNextStartedActivity().getData().toString());
        DevicesTest.clickRow(content, "markt@example.org");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:markt@example.org", mail.getDataString());

        assertOpens(activity, content.findViewById(R.id.ic_contact_web), Intent.ACTION_VIEW, "https://www.hearing-store.example/");
        assertOpens(activity, content.findViewById(R.id.ic_contact_facebook), Intent.ACTION_VIEW, "https://www.facebook.com/hearingstore");
        assertOpens(activity, content.findViewById(R.id.ic_contact_twitter), Intent.ACTION_VIEW, "https://twitter.com/hearingstore");
        assertOpens(activity, content.findViewById(R.id.ic_contact_instagram), Intent.ACTION_VIEW, "https://www.instagram.com/hearingstore_official");
    }

    @Test
    public void emailIntentBuilderMakesTheMailtoUri() {
        Application app = RuntimeEnvironment.getApplication();
        // The third addRecipient repeats the first, and the expected URI below lists that address
        // once, so repeated recipients are dropped.
        Intent intent = EmailIntentBuilder.create(app).addRecipient("anna+info@example.org")
                .addRecipient("b@example.org").addRecipient("anna+info@example.org")
                .setBody("one\rtwo\nthree\r\nvier ä").buildIntent();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // In the recipients, + becomes %2B and the addresses are joined by a comma. In the body,
        // each of \r, \n and \r\n becomes one %0D%0A, so the three breaks give three CRLFs, and ä
        // is UTF-8 %C3%A4.
        assertEquals("mailto:anna%2Binfo@example.org,b@example.org?body=one%0D%0Atwo%0D%0Athree%0D%0Avier%20%C3%A4",
                intent.getDataString());
        // With no recipient the address part of the URI is empty and the body still follows the ?.
        assertEquals("mailto:?body=x", EmailIntentBuilder.create(app).setBody("x").buildIntent().getDataString());
        // A string that is no mail address must already throw IllegalArgumentException in
        // addRecipient. Reaching fail means it was accepted.
        try {
            EmailIntentBuilder.create(app).addRecipient("no address");
            fail("invalid address accepted");
        } catch (IllegalArgumentException expected) {
        }
        // from a context that is no activity, the mail app starts in a new task
        assertTrue(EmailIntentBuilder.create(app).addRecipient("b@example.org").send());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto:b@example.org", sent.getDataString());
        // send() returned true and the intent recorded on the application carries
        // FLAG_ACTIVITY_NEW_TASK. Android requires this flag when an activity is started from a
        // context that is not an activity.
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
