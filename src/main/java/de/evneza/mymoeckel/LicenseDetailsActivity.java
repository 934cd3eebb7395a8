/*
 * Displays the license text for one library, with its year, owner, website and name filled into a
 * license template. The five values arrive as intent extras on first creation and are read back
 * from the saved state afterwards. onSaveInstanceState stores only the non-null values. The
 * toolbar shows the library name, and its navigation button closes the screen.
 */
package de.evneza.mymoeckel;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import de.evneza.mymoeckel.model.License;
import de.evneza.mymoeckel.util.HtmlUtils;

/**
 * The EXTRA_ keys serve both as intent extra names and as saved-state keys, so a launcher must use
 * these same strings.
 */
public class LicenseDetailsActivity extends ToolbarActivity {

	// Keys
	public static String EXTRA_LIBRARY_NAME = "library_name";
	public static String EXTRA_OWNER = "owner";
	public static String EXTRA_YEAR = "year";
	public static String EXTRA_URL = "url";
	public static String EXTRA_LICENSE_TYPE = "license_type";

	// Library data
	private String libraryName;
	private String owner;
	private String year;
	private String url;
	private License licenseType;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_license_details );

		if( savedInstanceState == null ) {
			libraryName = getIntent().getStringExtra( EXTRA_LIBRARY_NAME );
			owner = getIntent().getStringExtra( EXTRA_OWNER );
			year = getIntent().getStringExtra( EXTRA_YEAR );
			url = getIntent().getStringExtra( EXTRA_URL );
			licenseType = (License)getIntent().getSerializableExtra( EXTRA_LICENSE_TYPE );
		} else {
			libraryName = savedInstanceState.getString( EXTRA_LIBRARY_NAME );
			owner = savedInstanceState.getString( EXTRA_OWNER );
			year = savedInstanceState.getString( EXTRA_YEAR );
			url = savedInstanceState.getString( EXTRA_URL );
			licenseType = (License)savedInstanceState.get( EXTRA_LICENSE_TYPE );
		}

		// Set up toolbar
		setupToolbar( libraryName, true );

		// Pick license text
		String resString = null;
		// resString stays null for any license type without a case here, and the text view then
		// keeps its layout default.
		switch( licenseType ) {
			case APACHE_2_0:
				resString = getString( R.string.license_apache_2_0 );
				break;
			case MIT:
				resString = getString( R.string.license_mit );
				break;
			case SIL_OFL_1_1:
				resString = getString( R.string.license_sil_ofl_1_1 );
				break;
			case GLIDE:
				resString = getString( R.string.license_glide );
				break;
		}
		if( !TextUtils.isEmpty( resString ) ) {
			// Customize license text
			final String htmlText = resString.replace( "<<<YEAR>>>", year )
					.replace( "<<<OWNER>>>", owner )
					.replace( "<<<WEBSITE>>>", url )
					.replace( "<<<NAME>>>", libraryName );

			// Get text view & set text
			TextView textView = findViewById( R.id.tv_license_details );
			textView.setText( HtmlUtils.fromHtml( htmlText ) );
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onNavigationClick() {
		finish();
		return false;
	}

	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		// Only non-null values are stored below, so a value missing from the intent also reads
		// back as null after recreation.
		super.onSaveInstanceState( outState );

		// Save data
		if( libraryName != null ) outState.putString( EXTRA_LIBRARY_NAME, libraryName );
		if( owner != null ) outState.putString( EXTRA_OWNER, owner );
		if( year != null ) outState.putString( EXTRA_YEAR, year );
		if( url != null ) outState.putString( EXTRA_URL, url );
		if( licenseType != null ) outState.putSerializable( EXTRA_LICENSE_TYPE, licenseType );
	}

}
