/*
 * Drives the section of MainActivity opened at index 5 under Robolectric, with the fixture of
 * BackendTestBase and AppTestHelper.login run first. It checks the texts of the listed rows in
 * order and checks which view type each change entry passes to ChangeLoginActivity. It then enters
 * a new email and the password in that screen, hands the screen's result back to MainActivity, and
 * waits for the new address to appear in the list.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android framework on the JVM, so activities can be built, clicked and
 * inspected here.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest extends BackendTestBase {
    @Test
    public void myDataShowsTheUserAndFollowsALoginChange() throws Exception {
        AppTestHelper.login("200456", null, "bernd5678");
        MainActivity activity = DevicesTest.openSection(5);
        View content = activity.findViewById(R.id.fragment_container);
        String notSpecified = activity.getString(R.string.not_specified);
        String changeEmail = activity.getString(R.string.change_email);
        // Rows must match in order: title, address joined by Constants.lineSeparator, phone, two
        // rows shown as not specified, the login heading and the two change entries; awaitText is
        // given change_email as the text to wait for before the texts are compared.
        assertEquals(Arrays.asList(activity.getString(R.string.my_data),
                "Hauptstraße 5" + Constants.lineSeparator + "01067 Dresden", "0351 4455667", notSpecified, notSpecified,
                activity.getString(R.string.login), changeEmail, activity.getString(R.string.change_password)),
                DevicesTest.awaitText(content, changeEmail));

        DevicesTest.clickRow(content, activity.getString(R.string.change_password));
        // Robolectric records an activity started for a result instead of launching it, so the
        // test reads the intent back from the shadow.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChangeLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // View type 1 belongs to the password entry and 0 to the email entry below; the default of
        // -1 makes a missing extra fail both checks.
        assertEquals(1, started.intent.getIntExtra("change_login_activity_view_type", -1));

        // change the email in the screen that the entry opens
        DevicesTest.clickRow(content, changeEmail);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.intent.getIntExtra("change_login_activity_view_type", -1));
        // The recorded intent is not followed on its own, so the change screen is built from that
        // same intent and taken through its lifecycle with setup().
        ChangeLoginActivity changeActivity =
                Robolectric.buildActivity(ChangeLoginActivity.class, started.intent).setup().get();
        ((TextView) changeActivity.findViewById(R.id.tv_new_email)).setText("bernd.krause@example.org");
        ((TextView) changeActivity.findViewById(R.id.tv_password)).setText("bernd5678");
        changeActivity.findViewById(R.id.btn_confirm).performClick();
        // The activity does not finish at once after the click, so AppTestHelper.pumpUntil runs
        // until isFinishing turns true.
        AppTestHelper.pumpUntil(changeActivity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(changeActivity).getResultCode());
        // Results are not passed between activities by themselves here, so the change screen's
        // result intent is handed to MainActivity by hand, matched by the original intent.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(changeActivity).getResultIntent());

        // The confirmation text is searched in the whole window, not only in the fragment
        // container.
        DevicesTest.awaitText(activity.getWindow().getDecorView(), activity.getString(R.string.email_changed));
        // The new address must show up while the phone row is still listed, so the other rows
        // survive the change.
        assertTrue(DevicesTest.awaitText(content, "bernd.krause@example.org").contains("0351 4455667"));
    }
}
