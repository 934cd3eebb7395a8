/*
 * Lists the open-source libraries the app uses in a vertical RecyclerView with dividers between
 * rows. The entries live in one static list. That list is filled once when the class is loaded and
 * is handed to each instance's ItemAdapter, with the activity as the second argument. The toolbar
 * shows the open source licenses title, and its navigation button closes the screen.
 */
package de.evneza.mymoeckel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.evneza.mymoeckel.adapter.ItemAdapter;
import de.evneza.mymoeckel.model.License;
import de.evneza.mymoeckel.menu.ContentItem;
import de.evneza.mymoeckel.menu.MenuItem;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LicensesActivity extends ToolbarActivity {

	// Items
	private static final List<MenuItem> licenses = new ArrayList<MenuItem>( 15 );

	static {
		// The list is shared by every instance of this activity and holds 14 entries, within its
		// initial capacity of 15. Each entry passes name, description, year, owner, website and
		// license type in that order, as the values themselves show. The entries are kept in
		// alphabetical order of name.
		licenses.add(
			new ContentItem( "Android Open Source Project", "Android is an open source software stack for a wide range of mobile devices and a corresponding open source project led by Google.",
				"2015", "AOSP", "https://source.android.com/", License.APACHE_2_0
			)
		);
		licenses.add(
			new ContentItem( "Android-Iconics", "Android-Iconics allows you to include vector icons everywhere in your project.",
					"2016", "Mike Penz", "https://github.com/mikepenz/Android-Iconics/", License.APACHE_2_0 )
		);
		licenses.add(
			new ContentItem( "Font Awesome", "Font Awesome gives you scalable vector icons that can instantly be customized.",
				"2012", "Dave Gandy", "http://fontawesome.io/", License.SIL_OFL_1_1 )
		);
		licenses.add(
			new ContentItem( "Font Lato", "Lato is a sanserif typeface family designed in the Summer 2010 by Warsaw-based designer Łukasz Dziedzic.",
				"2010", "Łukasz Dziedzic", "http://latofonts.com/", License.SIL_OFL_1_1 )
		);
		// Glide has its own license type, and so its own template in LicenseDetailsActivity,
		// rather than one of the shared Apache, MIT or SIL texts.
		licenses.add(
			new ContentItem( "Glide",
				"Glide is a fast and efficient open source media management and image loading framework for Android that wraps media decoding, memory and disk caching, and resource pooling into a simple and easy to use interface.",
				"2013", "Bump Technologies", "https://github.com/bumptech/glide/", License.GLIDE )
		);
		licenses.add(
			new ContentItem( "Gson", "Gson is a Java library that can be used to convert Java Objects into their JSON representation.",
				"2008", "Google Inc.", "https://github.com/google/gson/", License.APACHE_2_0 )
		);
		licenses.add(
			new ContentItem( "MaterialDrawer", "MaterialDrawer provides you with the easiest possible implementation of a navigation drawer for your application.",
					"2016", "Mike Penz", "https://github.com/mikepenz/MaterialDrawer/", License.APACHE_2_0 )
		);
		licenses.add(
			new ContentItem( "MPAndroidChart", "MPAndroidChart is a powerful & easy to use chart library for Android.",
				"2016", "Philipp Jahoda", "https://github.com/PhilJay/MPAndroidChart/", License.APACHE_2_0 )
		);
		licenses.add(
			new ContentItem( "OkHttp", "An HTTP & HTTP/2 client for Android and Java applications.",
				"2014", "Square, Inc.", "http://square.github.io/okhttp/", License.APACHE_2_0 )
		);
		licenses.add(
			new ContentItem( "Retrofit", "Retrofit turns your HTTP API into a Java interface.",
				"2013", "Square, Inc.", "http://square.github.io/retrofit/", License.APACHE_2_0 )
		);
		licenses.add(
			new ContentItem( "RxAndroid", "Android specific bindings for RxJava.",
				"2015", "The RxAndroid authors", "https://github.com/ReactiveX/RxAndroid/", License.APACHE_2_0 )
		);
		// The year is plain text, so a range such as "2016-present" is stored exactly as written.
		licenses.add(
			new ContentItem( "RxJava", "RxJava is a Java VM implementation of Reactive Extensions: a library for composing asynchronous and event-based programs by using observable sequences.",
				"2016-present", "RxJava Contributors", "http://reactivex.io/", License.APACHE_2_0 )
		);
		// TextDrawable is the only entry under the MIT license.
		licenses.add(
			new ContentItem( "TextDrawable", "This light-weight library provides images with letter/text like the Gmail app.",
				"2014", "Amulya Khare", "https://github.com/amulyakhare/TextDrawable/", License.MIT )
		);
		licenses.add(
			new ContentItem( "Timber", "This is a logger with a small, extensible API which provides utility on top of Android's normal Log class.",
				"2013", "Jake Wharton", "https://github.com/JakeWharton/timber/", License.APACHE_2_0 )
		);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_licenses );

		// Set up toolbar
		setupToolbar( getString( R.string.open_source_licenses ), true );

		// Get recycler view
		RecyclerView recyclerView = findViewById( R.id.recycler_view );
		// Declares that changes to the items do not resize the RecyclerView itself, so it can skip
		// a full layout pass. This holds because the list is fixed when the class loads.
		recyclerView.setHasFixedSize( true );

		// Dividers in between list entries
		recyclerView.addItemDecoration( new DividerItemDecoration( this, DividerItemDecoration.VERTICAL ) );

		// Use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, false );
		recyclerView.setLayoutManager( layoutManager );

		// Set adapter
		ItemAdapter itemAdapter = new ItemAdapter( licenses, this );
		recyclerView.setAdapter( itemAdapter );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onNavigationClick() {
		// Finishes directly instead of going through onBackPressed as the HTML text screen does.
		finish();
		return false;
	}

}
