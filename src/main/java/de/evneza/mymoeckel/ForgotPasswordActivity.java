/*
 * Form that asks for a password reset for one email address. The entered address is kept in the
 * shared app-state Bundle across recreation and reset on back or success. On submit the address is
 * validated locally, the form is swapped for a progress view, and the repository's reset call is
 * made. On success the activity finishes with RESULT_OK; on error the form comes back with the
 * error shown.
 */
package de.evneza.mymoeckel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import de.evneza.mymoeckel.util.EmailValidator;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.RetrofitException;

public class ForgotPasswordActivity extends ToolbarActivity {

    private View formView;
    private View progressView;
    private TextView emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // initialize views
        formView = findViewById(R.id.form_forgot_password);
        progressView = findViewById(R.id.progress);

        emailField = findViewById(R.id.tv_email);
        setupToolbar(getString(R.string.forgot_password_title), true);

        // Shows the email saved before recreation, or an empty field if none was saved.
        restoreField("forgot_password_activity_mail", emailField);

        Button executeButton = findViewById(R.id.btn_send);
        executeButton.setOnClickListener(view -> attemptReset());
    }

    @Override
    public void onBackPressed() {
        clearSavedEmail();

        // set result
        Intent resultIntent = new Intent();
        // The extra is 0 on both paths, so the caller tells them apart only by the result code.
        resultIntent.putExtra("forgot_password_activity_result", 0);
        setResult(RESULT_CANCELED, resultIntent);

        super.onBackPressed();
    }

    @Override
    public boolean onNavigationClick() {
        onBackPressed();
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The address is written into the shared app state, not outState, which is where onCreate
        // reads it back.
        saveEmail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calls clear() on the shared repository once this screen is destroyed.
        AppController.getInstance().getRestClient().clear();
    }

    public void sendResetRequest(String email) {
        // Progress stays visible on success, because the activity finishes straight away.
        showProgress(true);
        AppController.getInstance().getRestClient().requestPasswordReset(email, new ApiCallback<Void>() {

            @Override
            public void onSuccess(Void response) {
                // set result
                Intent resultIntent = new Intent();
                resultIntent.putExtra("forgot_password_activity_result", 0);
                setResult(RESULT_OK, resultIntent);

                // clear state
                clearSavedEmail();

                // finish activity
                finish();
            }

            @Override
            public void onError(Throwable error) {
                // On failure the form returns so the user can edit the address and retry.
                showProgress(false);
                HtmlUtils.showError(formView, (RetrofitException)error, "Forgot password failed.");
            }
        });
    }

    private void attemptReset() {
        // reset errors
        emailField.setError(null);

        // store values
        String email = emailField.getText().toString().toLowerCase();

        boolean cancel = false;
        View focusView = null;

        // validate inputs
        // - check if email field has value and a valid email
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!EmailValidator.isValidEmail(emailField.getText().toString())) {
            emailField.setError(getString(R.string.error_incorrect_email));
            focusView = emailField;
            cancel = true;
        }

        // focusView is set whenever cancel is true, so requestFocus is never called on null.
        if (cancel)
            focusView.requestFocus();
        else
            sendResetRequest(email);
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    private void showProgress(final boolean show) {
        // When showing progress, the soft keyboard is hidden from whichever view has focus.
        if (show) {
            // hide virtual keyboard
            View focusView = getCurrentFocus();
            if (focusView != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }

        // Visibility is set before the fade and again in onAnimationEnd, so the final state holds
        // however the animation ends.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private boolean restoreField(String key, TextView field) {
        Bundle state = AppController.getInstance().getAppState();
        // A missing key gives ""; the null check covers a key stored as null.
        String value = state.getString(key, "");
        field.setText((value != null) ? value : "");

        return !TextUtils.isEmpty(value);
    }

    private void clearSavedEmail() {
        Bundle state = AppController.getInstance().getAppState();
        // The key is set to "" rather than removed, which restoreField treats as nothing saved.
        state.putString("forgot_password_activity_mail", "");
    }

    private void saveEmail() {
        Bundle state = AppController.getInstance().getAppState();
        state.putString("forgot_password_activity_mail", emailField.getText().toString());
    }
}
