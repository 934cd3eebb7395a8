/*
 * One screen that holds two forms, chosen by an int extra: 0 shows the email-change form and any
 * other value shows the password-change form. Field contents are restored from the shared
 * app-state Bundle on create and written back in onSaveInstanceState. Those keys are reset on back
 * or after a successful change. The confirm button runs local validation, including a check of the
 * entered current password against the stored credential. submitCredentials then sends one
 * PUT_CREDENTIALS request. On success the stored credential is updated and saved, pending requests
 * are cancelled, listeners are notified, and the screen finishes with RESULT_OK.
 */
package de.evneza.mymoeckel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.util.EmailValidator;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.Map;

public class ChangeLoginActivity extends ToolbarActivity {

    private View formView;
    private View progressView;

    private TextView emailField;
    private TextView passwordField;

    private TextView currentPasswordField;
    private TextView newPasswordField;
    private TextView confirmPasswordField;

    /**
     * 0 selects the email form; a missing extra gives -1, which selects the password form like any
     * other non-zero value.
     */
    private int viewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login);

        viewType = getIntent().getIntExtra("change_login_activity_view_type", -1);

        progressView = findViewById(R.id.login_progress);
        ViewGroup layout = findViewById(R.id.layout);
        LayoutInflater inflater = LayoutInflater.from(this);

        // initialize views
        setupToolbar((viewType == 0) ? getString(R.string.change_email) : getString(R.string.change_password), true);

        if (viewType == 0) {
            formView = inflater.inflate(R.layout.template_change_email, layout, false);
            emailField = formView.findViewById(R.id.tv_new_email);
            passwordField = formView.findViewById(R.id.tv_password);

            // initialize members
            String mail = getIntent().getStringExtra("change_login_activity_user_mail");

            if (!restoreField("change_login_activity_mail", emailField) && !TextUtils.isEmpty(mail))
                emailField.setText(mail);

            // restoreField always sets the text, so the field is blanked when nothing was saved.
            restoreField("change_login_activity_password", passwordField);
        } else {
            formView = inflater.inflate(R.layout.template_change_password, layout, false);
            currentPasswordField = formView.findViewById(R.id.tv_current_password);
            newPasswordField = formView.findViewById(R.id.tv_new_password);
            confirmPasswordField = formView.findViewById(R.id.tv_confirm_new_password);

            // initialize members
            restoreField("change_login_activity_current_password", currentPasswordField);
            restoreField("change_login_activity_new_password", newPasswordField);
            restoreField("change_login_activity_new_password_confirm", confirmPasswordField);
        }

        // The form is inflated with attachToRoot false and then added explicitly.
        layout.addView(formView);

        Button executeButton = findViewById(R.id.btn_confirm);
        executeButton.setOnClickListener(view -> {
            if (viewType == 0)
                attemptEmailChange();
            else
                attemptPasswordChange();
        });
    }

    @Override
    public void onBackPressed() {
        // set result
        clearSavedState();

        Intent resultIntent = new Intent();
        // The extra tells the caller which form was closed: 0 for email, 1 for password, returned
        // with RESULT_CANCELED.
        if (viewType == 0)
            resultIntent.putExtra("change_login_activity_result", 0);
        else
            resultIntent.putExtra("change_login_activity_result", 1);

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

        // Field values go into the shared app state rather than outState, which is where onCreate
        // looks for them.
        saveState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Calls clear() on the shared repository once this screen is destroyed.
        AppController.getInstance().getRestClient().clear();
    }

    public void submitCredentials(String mail, String password) {
        CredentialsManager loginManager = AppController.getInstance().getLoginManager();
        User user = loginManager.getCurrentCredential();
        // Without a stored credential no request is sent and a snackbar shows the internal error
        // text.
        if (user == null) {
            Snackbar.make(formView, getString(R.string.internal_error), Snackbar.LENGTH_LONG).show();
            return;
        }

        showProgress(true);
        // Arguments are user id, mail and password in that order, with a null mail sent as "". The
        // email form passes the new address and the entered current password; the password form
        // passes the stored mail and the new password.
        ApiRequest[] requests = new ApiRequest[] {
                new ApiRequest(ApiEndpoint.PUT_CREDENTIALS, new Object[] {
                        user.getId(),
                        mail == null ? "" : mail,
                        password
                })
        };

        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {

            @Override
            public void onSuccess(Map<ApiEndpoint, Object> response) {
                // update and save credentials
                user.setMail(mail);
                user.setPassword(password);
                loginManager.addCredential(user);
                loginManager.saveCredentials();

                // clear all ongoing requests
                AppController.getInstance().getRestClient().cancelAll();

                // notify listeners
                AppController.getInstance().notifyListeners(user);

                // set result
                Intent resultIntent = new Intent();
                if (viewType == 0)
                    resultIntent.putExtra("change_login_activity_result", 0);
                else
                    resultIntent.putExtra("change_login_activity_result", 1);

                // The result carries the same 0/1 extra as the back path, but with RESULT_OK.
                setResult(RESULT_OK, resultIntent);

                // clear state
                clearSavedState();

                // finish activity
                finish();
            }

            @Override
            public void onError(Throwable error) {
                // The form is brought back so the user can correct the input and retry.
                showProgress(false);
                HtmlUtils.showError(formView, (RetrofitException)error, "Change login data failed.");
            }
        });
    }

    private void attemptEmailChange() {
        // reset errors
        emailField.setError(null);
        passwordField.setError(null);

        // store values
        String email = emailField.getText().toString().toLowerCase();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // validate inputs
        // - check if password field has value
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else {
            // A wrong current password is rejected locally by comparing it with the stored
            // credential, so no request is sent.
            if (!isCurrentPassword(password)) {
                passwordField.setError(getString(R.string.error_incorrect_current_password));
                focusView = passwordField;
                cancel = true;
            }
        }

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

        // focusView is non-null here, because every branch that sets cancel also sets focusView.
        if (cancel)
            focusView.requestFocus();
        else
            submitCredentials(email, password);
    }

    private void attemptPasswordChange() {
        // reset errors
        currentPasswordField.setError(null);
        newPasswordField.setError(null);
        confirmPasswordField.setError(null);

        // store values
        String currentPassword = currentPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // validate inputs
        // - check if password field has value
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordField.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(newPassword)) {
            newPasswordField.setError(getString(R.string.error_field_required));
            focusView = newPasswordField;
            cancel = true;
        } else {
            if (!EmailValidator.isValidPassword(newPassword)) {
                newPasswordField.setError(getString(R.string.error_incorrect_password));
                focusView = newPasswordField;
                cancel = true;
            } else if (!newPassword.equals(confirmPassword)) {
                confirmPasswordField.setError(getString(R.string.error_incorrect_password_confirm));
                focusView = confirmPasswordField;
                cancel = true;
            }
        }

        if (TextUtils.isEmpty(currentPassword)) {
            currentPasswordField.setError(getString(R.string.error_field_required));
            focusView = currentPasswordField;
            cancel = true;
        } else {
            if (!isCurrentPassword(currentPassword)) {
                currentPasswordField.setError(getString(R.string.error_incorrect_current_password));
                focusView = currentPasswordField;
                cancel = true;
            }
        }

        if (cancel)
            focusView.requestFocus();
        else {
            CredentialsManager loginManager = AppController.getInstance().getLoginManager();
            User user = loginManager.getCurrentCredential();
            // The stored mail is resent unchanged; if there is no credential, submitCredentials
            // shows the internal error.
            String mail = (user != null) ? user.getMail() : null;

            submitCredentials(mail, newPassword);
        }
    }

    private boolean isCurrentPassword(String password) {
        CredentialsManager loginManager = AppController.getInstance().getLoginManager();
        User user = loginManager.getCurrentCredential();

        // Returns false when no credential is stored; otherwise the comparison is exact and
        // case-sensitive.
        return (user != null) && password.equals(user.getPassword());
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

        // Visibility is set before the fade and set again in onAnimationEnd, so the final state
        // holds however the animation ends.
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
        // A missing key yields "", and the null check covers a key that was stored as null; only a
        // non-empty value counts as restored.
        String value = state.getString(key, "");
        field.setText((value != null) ? value : "");

        return !TextUtils.isEmpty(value);
    }

    private void clearSavedState() {
        Bundle state = AppController.getInstance().getAppState();
        // Keys are overwritten with "" and -1 rather than removed; restoreField treats "" as
        // nothing saved.
        state.putInt("change_login_activity_view_type", -1);
        state.putString("change_login_activity_mail", "");
        state.putString("change_login_activity_password", "");
        state.putString("change_login_activity_current_password", "");
        state.putString("change_login_activity_new_password", "");
        state.putString("change_login_activity_new_password_confirm", "");
    }

    private void saveState() {
        Bundle state = AppController.getInstance().getAppState();
        state.putInt("change_login_activity_view_type", viewType);
        // The other form's keys are blanked, so reopening with a different form does not restore
        // stale values.
        if (viewType == 0) {
            state.putString("change_login_activity_mail", emailField.getText().toString());
            state.putString("change_login_activity_password", passwordField.getText().toString());
            state.putString("change_login_activity_current_password", "");
            state.putString("change_login_activity_new_password", "");
            state.putString("change_login_activity_new_password_confirm", "");
        } else {
            state.putString("change_login_activity_mail", "");
            state.putString("change_login_activity_password", "");
            state.putString("change_login_activity_current_password", currentPasswordField.getText().toString());
            state.putString("change_login_activity_new_password", newPasswordField.getText().toString());
            state.putString("change_login_activity_new_password_confirm", confirmPasswordField.getText().toString());
        }
    }
}
