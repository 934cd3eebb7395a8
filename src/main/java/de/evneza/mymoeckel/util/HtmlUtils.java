package de.evneza.mymoeckel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.adapter.ItemAdapter;
import de.evneza.mymoeckel.menu.DetailItem;
import de.evneza.mymoeckel.menu.IconMenuItem;
import de.evneza.mymoeckel.menu.MenuItem;
import de.evneza.mymoeckel.menu.TextItem;
import de.evneza.mymoeckel.rest.ErrorResponse;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import retrofit2.Response;
import timber.log.Timber;

/**
 * Contains various UI utility methods
 */
public class HtmlUtils {

	/**
	 * Obtain a theme color from the current Android activity context.
	 *
	 * @param context The Android context
	 * @param value   The theme color resource
	 * @return The int-representation of the color
	 */
	public static int getThemeColor(Context context, int value) {
		// Used only if reading the color throws. An undefined attribute instead yields getColor's
		// default of 0, which is transparent.
		int color = Color.WHITE;
		TypedValue typedValue = new TypedValue();
		// A fresh TypedValue has data 0, so no extra style is applied and the attribute resolves
		// from the context's theme.
		TypedArray typedArray = context.obtainStyledAttributes(typedValue.data, new int[]{value});
		try {
			color = typedArray.getColor(0, 0);
		} catch (UnsupportedOperationException ex) {
			Timber.e("Failed to obtain styled color: %s", ex.getMessage());
		}
		// TypedArray instances are pooled and must be recycled after use. This also runs after a
		// failed read.
		typedArray.recycle();
		return color;
	}

	/**
	 * Converts an int color representation to a hex representation.
	 *
	 * @param color The color to convert
	 * @param alpha <code>true</code> if the hex string shall include an alpha part.
	 * @return Hexadecimal color string like '#FFFFFF'
	 */
	public static String formatColorHex(int color, boolean alpha) {
		// Without alpha, the top byte is masked off so that colors with alpha 0x80 or more, which
		// are negative as int, still give six digits. Example: 0x80FF0000 gives "#80FF0000" with
		// alpha and "#FF0000" without.
		return alpha ? String.format("#%08X", color) : String.format("#%06X", 0xFFFFFF & color);
	}

	/**
	 * Method to safely convert a HTML source string to a {@link Spanned} text
	 * depending on the current API version.
	 *
	 * @param html String containing HTML tags
	 * @return Spanned The stylized CharSequence
	 */
	public static Spanned fromHtml(String html) {
		// The one-argument fromHtml is deprecated from API 24. FROM_HTML_MODE_LEGACY keeps the
		// older rendering, so both branches look alike.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
				: Html.fromHtml(html);
	}

	/**
	 * OnClickListener for opening the current device's map provider
	 *
	 * @param parent  The parent view to use the context from.
	 * @param address The details of the map address to be opened.
	 * @return A listener which starts the actual action to open a suitable map activity.
	 */
	public static View.OnClickListener mapLinkListener(View parent, final String address) {
		// The context is read from the parent at click time. A missing maps app shows a snackbar
		// instead of crashing.
		return v -> {
			try {
				HtmlUtils.openMap(parent.getContext(), address);
			} catch (ActivityNotFoundException e) {
				Snackbar.make(parent, R.string.error_no_maps_app, Snackbar.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * OnClickListener for starting a new phone call if the current device supports it.
	 *
	 * @param parent   The parent view to use the context from.
	 * @param phoneNum The number to be called
	 * @return A listener which starts the actual action to dial the phone number. If the current device
	 * has no ready SIM card <code>null</code> is returned to signal that no listener has been set up.
	 */
	public static View.OnClickListener phoneCallListener(View parent, final String phoneNum) {
		// The SIM state is checked once, when the listener is built, not on each click. Callers
		// must accept a null listener.
		if (HtmlUtils.isSimCardPresent(parent.getContext())) {
			return v -> {
				try {
					HtmlUtils.dialNumber(parent.getContext(), phoneNum);
				} catch (ActivityNotFoundException e) {
					Snackbar.make(parent, R.string.error_no_phone_app, Snackbar.LENGTH_LONG).show();
				}
			};
		} else {
			return null;
		}
	}

	/**
	 * OnClickListener for opening the current device's email provider
	 *
	 * @param parent       The parent view to use the context from.
	 * @param emailAddress The email address of the recipient
	 * @return A listener which starts the actual action to create a new email.
	 */
	public static View.OnClickListener emailListener(View parent, String emailAddress) {
		return emailWithBodyListener(parent, emailAddress, null);
	}

	/**
	 * OnClickListener for opening the current device's email provider using a predefined text.
	 *
	 * @param parent       The parent view to use the context from.
	 * @param emailAddress The email address of the recipient
	 * @param emailText    The predefined text to set in the email draft
	 * @return A listener which starts the actual action to create a new email.
	 */
	public static View.OnClickListener emailWithBodyListener(View parent, String emailAddress,
																String emailText) {
		return v -> {
			EmailIntentBuilder builder = EmailIntentBuilder.create(parent.getContext());
			// The address is validated only on click, so one rejected by EMAIL_ADDRESS throws
			// IllegalArgumentException from the click handler. emailText becomes the body.
			if (emailAddress != null)
				builder.addRecipient(emailAddress);
			if (emailText != null)
				builder.setBody(emailText);

			// send() returns false when no app handles the mailto: intent.
			if (!builder.send()) {
				Snackbar.make(parent, R.string.error_no_email_app, Snackbar.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * OnClickListener for opening the current device's browser provider
	 *
	 * @param parent The parent view to use the context from.
	 * @param url    The url to be opened.
	 * @return A listener which starts the actual action to open the connected web browser
	 * with the selected URL
	 */
	public static View.OnClickListener browserListener(View parent, String url) {
		return v -> {
			try {
				HtmlUtils.openUrl(parent.getContext(), url);
			} catch (ActivityNotFoundException e) {
				Snackbar.make(parent, R.string.error_no_browser_app, Snackbar.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * OnClickListener for opening a page of a social network provider.
	 * <p>
	 * Since some social network providers also offer a free app to be opened with their
	 * links instead of a generic web link this method opens different web links (sometimes
	 * with a different naming).
	 *
	 * @param parent    View that references the current Android context (e.g. for button).
	 * @param pageName  The name of the profile page.
	 * @param pageId    The numeric ID of the profile page
	 * @return A listener which starts the actual action to open the profile page
	 */
	public static View.OnClickListener facebookListener(View parent, String pageName, String pageId) {
		return v -> {
			try {
				HtmlUtils.openFacebook(parent.getContext(), pageName, pageId);
			} catch (ActivityNotFoundException e) {
				Snackbar.make(parent, R.string.error_no_suitable_app, Snackbar.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * OnClickListener for opening a page of a social network provider.
	 * <p>
	 * Since some social network providers also offer a free app to be opened with their
	 * links instead of a generic web link this method opens different web links (sometimes
	 * with a different naming).
	 *
	 * @param parent     View that references the current Android context (e.g. for button).
	 * @param screenName The name of the profile page as it is displayed at the profile URL.
	 * @param userId     The numeric identifier of the profile page
	 * @return A listener which starts the actual action to open the profile page
	 */
	public static View.OnClickListener twitterListener(View parent, String screenName, String userId) {
		return v -> {
			try {
				HtmlUtils.openTwitter(parent.getContext(), screenName, userId);
			} catch (ActivityNotFoundException e) {
				Snackbar.make(parent, R.string.error_no_suitable_app, Snackbar.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * OnClickListener for opening a page of a social network provider.
	 * <p>
	 * Since some social network providers also offer a free app to be opened with their
	 * links instead of a generic web link this method opens different web links (sometimes
	 * with a different naming).
	 *
	 * @param parent   View that references the current Android context (e.g. for dialog handling).
	 * @param username The name of the user whose profile page shall be opened.
	 * @return A listener which starts the actual action to open the profile page
	 */
	public static View.OnClickListener instagramListener(View parent, String username) {
		return v -> {
			try {
				HtmlUtils.openInstagram(parent.getContext(), username);
			} catch (ActivityNotFoundException e) {
				Snackbar.make(parent, R.string.error_no_suitable_app, Snackbar.LENGTH_LONG).show();
			}
		};
	}

	/**
	 * Checks if the current device has a network SIM card available.
	 * <p>
	 * {@code TelephonyManager.getSimState()} is used to check the hardware card slot for an installed SIM.
	 *
	 * @param context Application context to check the manager.
	 * @return <code>true</code> if the device has a ready telephone SIM in it.
	 */
	public static boolean isSimCardPresent(Context context) {
		// Only SIM_STATE_READY counts. Absent, locked or PIN-blocked cards return false, as do
		// devices without a telephony service.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager != null && telManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Start a dial intent to call a phone number
	 *
	 * @param context     Application context to execute the activity
	 * @param phoneNumber Telephone number (without authority specification)
	 * @throws ActivityNotFoundException
	 */
	public static void dialNumber(Context context, String phoneNumber) throws ActivityNotFoundException {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed. The number is not encoded before parsing.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * Opens a maps provider with a generic geolocation search
	 *
	 * @param context Application context to execute the activity
	 * @param query   Potentially abbreviated text query to be found on the devices maps provider
	 * @throws ActivityNotFoundException
	 */
	public static void openMap(Context context, String query) throws ActivityNotFoundException {
		// Coordinates 0,0 together with q= ask the maps app to search for the text instead of
		// showing a fixed point. The query is encoded, so characters such as # and & stay in it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query)));
		context.startActivity(intent);
	}

	/**
	 * Opens any given URL using an Android intent.
	 *
	 * @param context Application context to execute the activity
	 * @param url     (Full) URL to be opened including a prefixing authority scheme
	 * @throws ActivityNotFoundException
	 */
	public static void openUrl(Context context, String url) throws ActivityNotFoundException {
		// The url must carry its scheme, since Uri.parse adds none.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * Display the given Facebook profile page in any suitable external way.
	 *
	 * @param context Application context to check for installed apps.
	 * @param name    The name of the user profile (facebook.com/[display name])
	 * @param id      The numeric identifier of the user profile used by the app link
	 */
	public static void openFacebook(Context context, String name, String id) {
		Intent facebookIntent;
		// getPackageInfo throws NameNotFoundException when the app is absent, and any exception
		// falls back to the web page. The app link uses the numeric id, the web link uses the
		// name.
		try {
			// check if the app is installed
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

			// it is installed
			facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
			facebookIntent.setPackage("com.facebook.katana");
		} catch (Exception e) {

			facebookIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/" + name));
		}
		// If even the web fallback finds no handler, ActivityNotFoundException reaches the caller,
		// where facebookListener shows a snackbar.
		context.startActivity(facebookIntent);
	}

	/**
	 * Display the given Twitter profile page in any suitable external way.
	 *
	 * @param context Application context to check for installed apps.
	 * @param screenName   The name of the user profile (twitter.com/[display name])
	 * @param userId       The numeric identifier of the user profile
	 */
	public static void openTwitter(Context context, String screenName, String userId) {
		Intent twitterIntent;
		// Same pattern as openFacebook: the app gets the numeric user id, and the web fallback
		// uses the screen name.
		try {
			// check if the app is installed
			context.getPackageManager().getPackageInfo("com.twitter.android", 0);

			// it is installed
			twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + userId));
			twitterIntent.setPackage("com.twitter.android");
		} catch (Exception e) {

			twitterIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/" + screenName));
		}
		context.startActivity(twitterIntent);
	}

	/**
	 * Display the given Instagram profile page in any suitable external way.
	 *
	 * @param context Application context to check for installed apps.
	 * @param username     The name of the user profile.
	 */
	public static void openInstagram(Context context, String username) {
		Intent appIntent;
		// Both branches use an https URL. The _u path together with setPackage routes the link
		// into the app, while the fallback opens the plain profile page in any handler.
		try {
			// check if the app is installed
			context.getPackageManager().getPackageInfo("com.instagram.android", 0);

			// it is installed
			appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/_u/" + username));
			appIntent.setPackage("com.instagram.android");
		} catch (Exception e) {

			appIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.instagram.com/" + username));
		}
		context.startActivity(appIntent);
	}

	/**
	 * Check if a given collection is {@code null} or empty
	 *
	 * @param collection Potentially null or empty collection
	 * @return <code>true</code> if the collection is {@code null} or empty
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Creates a card-like collection of items, ready to be added to a layout element.
	 *
	 * @param parentView The parent view which shall take in the card collection.
	 * @param items      The items to be displayed.
	 * @return RecyclerView The created card list
	 */
	public static RecyclerView addCardList(ViewGroup parentView, List<MenuItem> items) {
		return addCardListWithExtra(parentView, items, null);
	}

	/**
	 * Creates a card-like collection of items, ready to be added to a layout element.
	 *
	 * @param parentView The parent view which shall take in the card collection.
	 * @param items      The items to be displayed.
	 * @param extra      Additional object handed to the list adapter.
	 * @return RecyclerView The created card list
	 */
	public static RecyclerView addCardListWithExtra(ViewGroup parentView, List<MenuItem> items, Object extra) {
		Context context = parentView.getContext();

		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setHasFixedSize(true);
		// Nested scrolling is off, so the list moves with the enclosing scrolling container
		// instead of scrolling on its own.
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));


		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(new ItemAdapter(items, extra));

		float elevation = context.getResources().getDimension(R.dimen.card_elevation);
		CardView cardView = new CardView(context);
		cardView.setMaxCardElevation(elevation);
		cardView.setCardElevation(elevation);
		// Radius 0 gives the card square corners.
		cardView.setRadius(0);
		cardView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		cardView.addView(recyclerView);

		// The card wrapping the list is what joins the parent. The returned RecyclerView is its
		// child, so removing the list means removing that card.
		parentView.addView(cardView);

		return recyclerView;
	}

	/**
	 * Creates a menu item with a custom icon if at least one of the given data sets has a value.
	 *
	 * @param context  Application context for the resource system.
	 * @param icon     The icon to be displayed.
	 * @param value    Specific detail value.
	 * @param fallback Generic fallback detail value.
	 * @return A menu item or <code>null</code> if no value has been set
	 */
	public static IconMenuItem createIconItem(Context context, com.mikepenz.iconics.typeface.IIcon icon, String value, String fallback) {
		// TextUtils.isEmpty treats null and "" alike. The value wins over the fallback, and null
		// comes back when both are empty, so callers must skip null items.
		if (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(fallback)) {
			return new IconMenuItem(context, icon, !TextUtils.isEmpty(value) ? value : fallback);
		} else {
			return null;
		}
	}

	/**
	 * Helper method to create a simple detail item with a name and a value.
	 *
	 * @param name     The name of the value column.
	 * @param value    Specific detail value.
	 * @param fallback Generic fallback detail value.
	 * @return A detail item or <code>null</code> if no value has been set
	 */
	public static DetailItem createTextItem(String name, String value, String fallback) {
		// Same value-over-fallback rule and null result as createIconItem.
		if (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(fallback)) {
			return new DetailItem(name, !TextUtils.isEmpty(value) ? value : fallback);
		} else {
			return null;
		}
	}

	/**
	 * Helper method to create a simple text item.
	 *
	 * @param value    Specific detail value.
	 * @param fallback Generic fallback detail value.
	 * @return A text item or <code>null</code> if no value has been set
	 */
	public static TextItem createLinkItem(String value, String fallback) {
		if (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(fallback)) {
			return new TextItem(!TextUtils.isEmpty(value) ? value : fallback);
		} else {
			return null;
		}
	}

	/**
	 * Sets a transparent status bar on API 21 and above.
	 *
	 * @param activity Currently running activity with a status bar
	 */
	public static void setTransparentStatusBar(Activity activity) {
		// Below API 21 the window is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();

			// remove translucent status bar
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// let the window draw the system bar backgrounds
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// FLAG_TRANSLUCENT_STATUS cleared, hence the two flag changes first.
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Shows an error message using a Snackbar based on a request exception.
	 *
	 * @param parent Parent view used for the snackbar action.
	 * @param ex The exception that caused the error.
	 * @param logPrefix Prefix string for debug logging output.
	 */
	public static void showError(View parent, RetrofitException ex, String logPrefix) {
		String message = ex.getMessage();
		// With a null message, only the prefix is passed on.
		if(message == null)
			Timber.e(logPrefix);
		else
			Timber.e("%s: %s", logPrefix, message);

		Context context = parent.getContext();
		switch (ex.getKind()) {
			case NO_NETWORK: // No network connection available
				Snackbar.make(parent, context.getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
				break;
			case NETWORK: // A networking problem happened
				Snackbar.make(parent, context.getString(R.string.network_error), Snackbar.LENGTH_LONG).show();
				break;
			case HTTP: // An HTTP response happened, but was unexpected.
				Response response = ex.getResponse();
				// Without a response object, the server's JSON error body is tried. If it cannot
				// be read, the generic HTTP message is shown instead.
				if (response == null) {
					// Try to get some JSON error answer from the server
					try {
						ErrorResponse errorResponse = ex.getErrorBodyAs(ErrorResponse.class);
						if(errorResponse != null)
							Snackbar.make(parent, errorResponse.getMessage(), Snackbar.LENGTH_LONG).show();
					} catch(IllegalArgumentException | IOException ex2) {
						Timber.e(ex2, "Failed to get error body.");
						// Fall back to general HTTP error handling
						Snackbar.make(parent, context.getString(R.string.http_error), Snackbar.LENGTH_LONG).show();
					}
					// Leaving here keeps response.code() below from being called on null.
					break;
				}
				// 401 means rejected credentials and 500 a server fault. Any other status gets the
				// generic HTTP message.
				switch(response.code()) {
					case 401:
						Snackbar.make(parent, context.getString(R.string.error_wrong_credentials), Snackbar.LENGTH_LONG).show();
						break;
					case 500:
						Snackbar.make(parent, context.getString(R.string.server_error), Snackbar.LENGTH_LONG).show();
						break;
					default:
						Snackbar.make(parent, context.getString(R.string.http_error), Snackbar.LENGTH_LONG).show();
						break;
				}
				break;
			default: // An internal error happened while attempting to execute a request
				Snackbar.make(parent, context.getString(R.string.internal_error), Snackbar.LENGTH_LONG).show();
				break;
		}
	}
}
