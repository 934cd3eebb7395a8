package de.evneza.mymoeckel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.util.EmailValidator;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.RetrofitException;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends ToolbarActivity {

    // UI references.
    private EditText emailField;
    private EditText passwordField;
    private View progressView;
    private View formView;

	@SuppressLint("SetTextI18n")
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
	    super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_login );

        // Set up the login form.
        emailField = findViewById( R.id.email );
		passwordField = findViewById( R.id.password );
        passwordField.setOnEditorActionListener( ( textView, id, keyEvent ) -> {
            // Logs in on the IME action configured as R.integer.loginId, or on IME_NULL, which a
            // hardware Enter key sends. Returning true consumes the event.
            if( id == getResources().getInteger( R.integer.loginId ) || id == EditorInfo.IME_NULL ) {
                attemptLogin();
				return true;
            }
	        return false;
        } );

	    // Listener on login button
        Button loginButton = findViewById( R.id.email_sign_in_button );
	    loginButton.setOnClickListener( view -> attemptLogin() );

        formView = findViewById( R.id.login_form );
        progressView = findViewById( R.id.login_progress );

	    // Privacy info
	    final String accentColorHex = HtmlUtils.formatColorHex( ContextCompat.getColor( this, R.color.colorAccent ), false );
	    // The policy name is bold and in the accent color so it stands out. The whole text view,
	    // not just this span, opens the legal notice.
	    final String htmlPrivacyPolicyText = "<b>" +
			    "<font color=\"" + accentColorHex + "\">" + getString( R.string.privacy_policy ) +
		    "</font></b>";
	    // The privacy_info string needs a format placeholder to receive this HTML fragment.
	    final String htmlPrivacyInfoText = getString( R.string.privacy_info, htmlPrivacyPolicyText );
	    final TextView tvPrivacyInfo = findViewById( R.id.privacy_info );
	    tvPrivacyInfo.setText( HtmlUtils.fromHtml( htmlPrivacyInfoText ) );
	    tvPrivacyInfo.setOnClickListener( view -> {
		    // Show legal notice activity
		    Intent privacyPolicyActivityIntent = new Intent( LoginActivity.this, LegalNoticeActivity.class );
		    startActivity( privacyPolicyActivityIntent );
	    } );

        // Create account url
	    final Button btnNoAccount = findViewById( R.id.btn_no_account );
	    btnNoAccount.setOnClickListener( view -> HtmlUtils.openUrl( this, "https://www.company.example" ) );

	    // Forgot password
	    final Button btnForgotPassword = findViewById( R.id.btn_forgot_password );
	    btnForgotPassword.setOnClickListener( view -> {
		    final Intent forgotPasswordIntent = new Intent( this, ForgotPasswordActivity.class );
		    // Request code 0 is the value onActivityResult checks.
		    startActivityForResult( forgotPasswordIntent, 0 );
	    } );

	    // Load credentials
        loadSavedText( "login_activity_mail", emailField );
        loadSavedText( "login_activity_password", passwordField );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same call as in onDestroy, made here too so it already runs when the screen leaves the
        // foreground.
        AppController.getInstance().getRestClient().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

		// Cancel possible tasks
	    AppController.getInstance().getRestClient().clear();
    }

    @Override
    public void onBackPressed() {
        // Remove email and password
        clearSavedCredentials();
        super.onBackPressed();
    }

	@Override
    protected void onSaveInstanceState( Bundle outState ) {
    	// Save user input
		saveCredentials();

	    super.onSaveInstanceState( outState );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
    	// Compare request code
	    if( requestCode == 0 ) {
    		// Compare result code
		    if( resultCode == RESULT_OK ) {
				// Get result
			    final int result = intent.getIntExtra( "forgot_password_activity_result", -1 );
			    switch( result ) {
				    case 0:
				    	Snackbar.make( formView, getString( R.string.forgot_password_sent ), Snackbar.LENGTH_LONG ).show();
					    break;
			    }
		    }
	    }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
    	// Reset errors.
        emailField.setError( null );
        passwordField.setError( null );

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString().toLowerCase();
        String password = passwordField.getText().toString();

        boolean abortLogin = false;
        View focusView = null;

        // Password
        if( TextUtils.isEmpty( password ) ) {
            passwordField.setError( getString( R.string.error_field_required ) );
            focusView = passwordField;
            abortLogin = true;
        } else if( !EmailValidator.isValidPassword( password ) ) {
            passwordField.setError( getString( R.string.error_incorrect_password ) );
            focusView = passwordField;
            abortLogin = true;
        }

	    // Email
	    String mail = "";
	    if( TextUtils.isEmpty( email ) ) {
		    emailField.setError( getString( R.string.error_field_required ) );
		    email = "";
		    focusView = emailField;
		    abortLogin = true;
	    } else if( email.contains( "@" ) ) {
            if( EmailValidator.isValidEmail( email ) ) {
				// Send the input as email address
	            mail = email;
	            email = "";
            } else {
                emailField.setError( getString( R.string.error_incorrect_email ) );
                email = "";
                focusView = emailField;
                abortLogin = true;
            }
        }

        // Every branch that sets abortLogin also sets focusView, so focusView is non-null here.
        if( abortLogin ) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // No errors: Show a progress spinner, and kick off a background task to login
            showProgress( true );

			// Send request
            AppController.getInstance().getRestClient().login( email, mail, password, new ApiCallback<Acoustician>() {
                @Override
                public void onSuccess( Acoustician result ) {
                    // Login credentials are correct
	                // Don't save them
	                clearSavedCredentials();

                	// Success: Replace with main activity
                    final Intent mainActivityIntent = new Intent( LoginActivity.this, MainActivity.class );
                    // CLEAR_TASK removes this screen from the back stack, so back from the main
                    // activity does not return to login.
                    mainActivityIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity( mainActivityIntent );
                    finish();
                }

                @Override
                public void onError( Throwable error ) {
                    // Login credentials are not correct or there was an other error
                    showProgress( false );
                    // Show error message
	                HtmlUtils.showError( formView, (RetrofitException)error, "Login failed." );
	            }
            } );
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    private void showProgress( final boolean show ) {
        // Hide keyboard
        if( show ) {
            // The keyboard is hidden only when the spinner appears, so it does not cover the
            // spinner.
            View focusedView = getCurrentFocus();
            if( focusedView != null ) {
                InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
                // getSystemService may return null, hence the check.
                if( imm != null ) imm.hideSoftInputFromWindow( focusedView.getWindowToken(), 0 );
            }
        }

        // Fade between the login form and the progress spinner
        final int animDuration = getResources().getInteger( android.R.integer.config_shortAnimTime );

        // Each call replaces the animator's listener, so after quick toggles only the latest show
        // value sets the final visibility when the fade ends.
        formView.setVisibility( show ? View.GONE : View.VISIBLE );
        formView.animate().setDuration( animDuration ).alpha( show ? 0F : 1F ).setListener(
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd( Animator animation ) {
                    formView.setVisibility( show ? View.GONE : View.VISIBLE );
                }
            }
        );

        progressView.setVisibility( show ? View.VISIBLE : View.GONE );
        progressView.animate().setDuration( animDuration ).alpha( show ? 1F : 0F ).setListener(
            new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd( Animator animation ) {
                    progressView.setVisibility( show ? View.VISIBLE : View.GONE );
                }
            }
        );
    }

    /**
     * Loads a string from the app state and sets the view to that value.
     *
     * @param key  Key in the app state
     * @param view View that shows the value
     *
     * @return *True*, if the stored value was not empty
     */
    private boolean loadSavedText( String key, TextView view ) {
        Bundle appState = AppController.getInstance().getAppState();
        // The "" default covers a missing key. The method returns true only for a non-empty stored
        // value.
        String value = appState.getString( key, "" );
        view.setText( value != null ? value : "" );
	    return !TextUtils.isEmpty( value );
    }

	/**
	 * Removes the user credentials from the app state.
	 */
	private void clearSavedCredentials() {
		// Get app state
		Bundle appState = AppController.getInstance().getAppState();
		// Cleared by writing empty strings instead of removing the keys. loadSavedText treats both
		// cases the same: empty field, false returned.
		appState.putString( "login_activity_mail", "" );
		appState.putString( "login_activity_password", "" );
	}

	/**
	 * Saves the user credentials to the app state.
	 */
	private void saveCredentials() {
		// Both fields are written even when empty, which overwrites any earlier values.
		Bundle appState = AppController.getInstance().getAppState();
		appState.putString( "login_activity_mail", emailField.getText().toString() );
		appState.putString( "login_activity_password", passwordField.getText().toString() );
	}
}
