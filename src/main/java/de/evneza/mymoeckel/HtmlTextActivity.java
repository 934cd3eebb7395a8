/*
 * Shows one of two fixed HTML texts, chosen by an integer id, under a toolbar title that matches
 * it. The id comes from the launching intent on first creation and from the saved state after
 * recreation. onSaveInstanceState writes the id back, so a rotated screen keeps the same text.
 */
package de.evneza.mymoeckel;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import de.evneza.mymoeckel.util.HtmlUtils;

public class HtmlTextActivity extends ToolbarActivity {

	// Keys
	private static final String KEY_HTML_TEXT_ID = "html_text_id";

	// Constants
	private static final int HTML_TEXT_PRIVACY_POLICY = 0;
	private static final int HTML_TEXT_DISCLAIMER = 1;

	private int id;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_html_text );

		// Read html text according to id
		id = ( savedInstanceState == null ) ? getIntent().getIntExtra( KEY_HTML_TEXT_ID, 0 ) : savedInstanceState.getInt( KEY_HTML_TEXT_ID, 0 );
		final String title, htmlText;
		// An id with neither an extra nor a saved key is 0, so the privacy policy is the default.
		switch( id ) {
		case HTML_TEXT_PRIVACY_POLICY:
			title = getString( R.string.privacy_policy );
			htmlText = getString( R.string.privacy_policy_text );
			break;
		case HTML_TEXT_DISCLAIMER:
			title = getString( R.string.disclaimer );
			htmlText = getString( R.string.disclaimer_text );
			break;
		// Any other id shows the app name as both title and body instead of failing.
		default:
			title = getString( R.string.app_name );
			htmlText = getString( R.string.app_name );
			break;
		}

		// Set up toolbar
		setupToolbar( title, true );

		// Get text view
		TextView textView = findViewById( R.id.tv_html_text );

		// Set text
		textView.setText( HtmlUtils.fromHtml( htmlText ) );
		// Lets taps on links inside the rendered HTML open them.
		textView.setMovementMethod( LinkMovementMethod.getInstance() );
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putInt( KEY_HTML_TEXT_ID, id );
	}

	@Override
	public boolean onNavigationClick() {
		onBackPressed();
		return false;
	}

}
