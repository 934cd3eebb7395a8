/*
 * Robolectric tests of login and password reset. submit fills both fields, taps sign-in, pumps 300
 * ms and returns the activity started by then; null means the login did not go on. snackbarText
 * waits for a design-library snackbar below a root and is also used by LoadingErrorTest. The tests
 * cover field validation, a wrong password, login by e-mail or customer number, and the links on
 * the login screen. They also cover the forgot-password flow, whose result is handed to a new
 * login screen.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {
    /** Waits for a snackbar below root and returns its text. */
    static String snackbarText(View root) throws Exception {
        // The snackbar's text view has its id from the support design library, not from the app's
        // resources.
        int id = android.support.design.R.id.snackbar_text;
        AppTestHelper.pumpUntil(() -> root.findViewById(id) != null);
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent submit(LoginActivity activity, String login, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.email)).setText(login);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // The 300 ms pump gives a backend call time to answer. A success that arrives later is
        // handled by the callers.
        AppTestHelper.pump(300);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // Returns null when the field shows no error, so callers can assert null.
        return error == null ? null : error.toString();
    }

    @Test
    public void fieldErrorsWrongPasswordThenLoginByEmail() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are rejected before any request, so no activity starts.
        assertNull(submit(activity, "", ""));
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.email));
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.password));
        // An address without a domain ending and a three-character password both fail the local
        // checks.
        assertNull(submit(activity, "anna.becker@example", "abc"));
        assertEquals(activity.getString(R.string.error_incorrect_email), error(activity, R.id.email));
        assertEquals(activity.getString(R.string.error_incorrect_password), error(activity, R.id.password));

        // Here the format is valid but the password is wrong, so the backend refuses and the
        // snackbar shows wrong credentials.
        assertNull(submit(activity, "Anna.Becker@example.org", "anna12345"));
        assertEquals(activity.getString(R.string.error_wrong_credentials), snackbarText(activity.getWindow().getDecorView()));

        Intent main = submit(activity, "Anna.Becker@example.org", "anna1234");
        AppTestHelper.pumpUntil(activity::isFinishing);
        // The main activity may start after submit's 300 ms. In that case it is read again once
        // the login screen is finishing.
        if (main == null)
            main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A new CredentialsManager reads the saved credential.
        User user = new CredentialsManager().getCurrentCredential();
        assertEquals(1001L, user.getId());
        assertEquals("anna.becker@example.org", user.getMail());
        assertEquals("anna1234", user.getPassword());
    }

    @Test
    public void loginByCustomerNumber() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A digits-only login goes through as a customer number.
        submit(activity, "200456", "bernd5678");
        AppTestHelper.pumpUntil(activity::isFinishing);
        User user = AppController.getInstance().getLoginManager().getCurrentCredential();
        assertEquals(1002L, user.getId());
        assertEquals("200456", user.getCustomerNumber());
    }

    @Test
    public void privacyNoAccountAndForgotPasswordLinks() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.privacy_info).performClick();
        assertEquals(LegalNoticeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_no_account).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://"));
        activity.findViewById(R.id.btn_forgot_password).performClick();
        // Forgot password is started for a result, so its intent is read with
        // getNextStartedActivityForResult.
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordReachesTheBackendAndLoginShowsSent() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextView email = forgot.findViewById(R.id.tv_email);
        forgot.findViewById(R.id.btn_send).performClick();
        // An empty field gives the required error, and an incomplete address gives the
        // incorrect-email error.
        assertEquals(forgot.getString(R.string.error_field_required), email.getError().toString());
        email.setText("anna.becker@");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(forgot.getString(R.string.error_incorrect_email), email.getError().toString());

        // an address the backend does not know: its 404 shows, the screen stays
        email.setText("nobody@example.org");
        forgot.findViewById(R.id.btn_send).performClick();
        // The backend's 404 for the unknown address shows as a snackbar, and the screen stays
        // open.
        assertEquals(forgot.getString(R.string.http_error), snackbarText(forgot.getWindow().getDecorView()));
        assertTrue(!forgot.isFinishing());

        email.setText("anna.becker@example.org");
        forgot.findViewById(R.id.btn_send).performClick();
        AppTestHelper.pumpUntil(forgot::isFinishing);
        // Once the backend accepts a known address, the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The result code and intent of the forgot-password screen are passed to a new login
        // screen by hand, with request code 0.
        login.onActivityResult(0, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
        assertEquals(login.getString(R.string.forgot_password_sent), snackbarText(login.getWindow().getDecorView()));
    }
}
