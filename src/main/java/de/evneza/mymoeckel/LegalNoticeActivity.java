/*
 * Hosts a LegalNoticeFragment under a toolbar titled with the app name, and its navigation button
 * acts like the back button.
 */
package de.evneza.mymoeckel;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import de.evneza.mymoeckel.fragments.LegalNoticeFragment;

public class LegalNoticeActivity extends ToolbarActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_legal_notice );
		setupToolbar( getString( R.string.app_name ), true );

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container, including one restored after
		// recreation, so only this new instance remains.
		transaction.replace( R.id.fragment_container, LegalNoticeFragment.newInstance() );
		transaction.commit();
	}

	@Override
	public boolean onNavigationClick() {
		onBackPressed();
		return false;
	}

}
