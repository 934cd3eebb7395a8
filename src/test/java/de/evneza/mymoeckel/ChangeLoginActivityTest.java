/*
 * Drives the change-login screen in both its forms, password and email, against the backend. Each
 * test logs in, submits invalid input and checks the error each field shows. It then submits valid
 * input and checks the activity's result, the stored credentials and that the backend accepts only
 * the new login. confirm and assertErrors match errors by position, so the field ids, values and
 * expected messages must be given in the same order.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.rest.RetrofitException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeLoginActivityTest extends BackendTestBase {
    /** Fills the fields in order, confirms and returns each field's error (null: none). */
    private static String[] confirm(Activity activity, int[] fields, String... values) {
        // values needs at least as many entries as fields, or the indexing throws.
        for (int i = 0; i < fields.length; i++)
            ((TextView) activity.findViewById(fields[i])).setText(values[i]);
        activity.findViewById(R.id.btn_confirm).performClick();
        String[] errors = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            CharSequence error = ((TextView) activity.findViewById(fields[i])).getError();
            errors[i] = error == null ? null : error.toString();
        }
        return errors;
    }

    private static void assertErrors(Activity activity, String[] errors, int... ids) {
        for (int i = 0; i < ids.length; i++)
            assertEquals("field " + i, ids[i] == 0 ? null : activity.getString(ids[i]), errors[i]);
    }

    @Test
    public void passwordFormChangesThePasswordAtTheBackend() throws Exception {
        // Without the view-type extra the screen opens on the password form, whose three field ids
        // are used below.
        AppTestHelper.login(null, "anna.becker@example.org", "anna1234");
        Activity activity = Robolectric.buildActivity(ChangeLoginActivity.class).setup().get();
        int[] fields = {R.id.tv_current_password, R.id.tv_new_password, R.id.tv_confirm_new_password};
        int required = R.string.error_field_required;
        assertErrors(activity, confirm(activity, fields, "", "", ""), required, required, required);
        // A wrong current password gets its own error, and "abc" is rejected as a new password;
        // the confirmation equals "abc", so it shows no error.
        assertErrors(activity, confirm(activity, fields, "anna12345", "abc", "abc"),
                R.string.error_incorrect_current_password, R.string.error_incorrect_password, 0);
        // The current and new passwords pass, but the confirmation differs in its last digit, so
        // only the third field shows an error.
        assertErrors(activity, confirm(activity, fields, "anna1234", "geheim99", "geheim98"),
                0, 0, R.string.error_incorrect_password_confirm);
        assertFalse(activity.isFinishing());

        confirm(activity, fields, "anna1234", "geheim99", "geheim99");
        // The change runs asynchronously, and the activity finishes only after the backend
        // answers.
        AppTestHelper.pumpUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Result extra 1 marks a password change; the email test expects 0 for the same extra.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("change_login_activity_result", -1));
        User stored = new CredentialsManager().getCurrentCredential();
        assertEquals("geheim99", stored.getPassword());
        assertEquals("anna.becker@example.org", stored.getMail());

        // The old password is now refused with HTTP 401, read from the response held by the
        // RetrofitException.
        Object old = AppTestHelper.login(null, "anna.becker@example.org", "anna1234");
        assertEquals(401, ((RetrofitException) old).getResponse().code());
        assertTrue(AppTestHelper.login("100123", null, "geheim99") instanceof Acoustician);
    }

    @Test
    public void emailFormChangesTheEmailAtTheBackend() throws Exception {
        AppTestHelper.login("100123", null, "anna1234");
        // View type 0 selects the email form, and the mail extra pre-fills the new-email field, as
        // the assertion below checks.
        Intent intent = new Intent().putExtra("change_login_activity_view_type", 0)
                .putExtra("change_login_activity_user_mail", "anna.becker@example.org");
        Activity activity = Robolectric.buildActivity(ChangeLoginActivity.class, intent).setup().get();
        int[] fields = {R.id.tv_new_email, R.id.tv_password};
        assertEquals("anna.becker@example.org",
                ((TextView) activity.findViewById(R.id.tv_new_email)).getText().toString());
        assertErrors(activity, confirm(activity, fields, "", ""),
                R.string.error_field_required, R.string.error_field_required);
        assertErrors(activity, confirm(activity, fields, "anna@becker", "anna"),
                R.string.error_incorrect_email, R.string.error_incorrect_current_password);
        // Two addresses in one field are rejected as an email, while the correct password shows no
        // error.
        assertErrors(activity, confirm(activity, fields, "anna@example.org, bernd", "anna1234"),
                R.string.error_incorrect_email, 0);

        confirm(activity, fields, "anna.b@example.org", "anna1234");
        AppTestHelper.pumpUntil(activity::isFinishing);
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("change_login_activity_result", -1));
        User stored = new CredentialsManager().getCurrentCredential();
        assertEquals("anna.b@example.org", stored.getMail());
        assertEquals("anna1234", stored.getPassword());

        assertTrue(AppTestHelper.login(null, "anna.b@example.org", "anna1234") instanceof Acoustician);
    }
}
