/*
 * Drives MainActivity under Robolectric on a fixed 360×800 dp screen with native graphics. Users
 * are logged in through AppTestHelper, and after that the tests act only through the visible view
 * tree. The static helpers texts, find and click walk that tree by shown text, so tests tap rows
 * the way a user would; NewsActivityTest reuses them. assertSection waits until the expected
 * fragment sits in fragment_container and the backdrop's centre pixel matches the section's
 * drawable, then checks the toolbar title and tab visibility. The two tests cover section
 * switching with back navigation, then switching, adding and logging out accounts, with token
 * checks made against the backend.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.evneza.mymoeckel.fragments.AppointmentsFragment;
import de.evneza.mymoeckel.fragments.DevicePagerFragment;
import de.evneza.mymoeckel.fragments.HomeFragment;
import de.evneza.mymoeckel.model.CredentialsManager;
import de.evneza.mymoeckel.model.User;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends BackendTestBase {
    /**
     * Anna's e-mail, used both as login name and as the text of her row in the account list;
     * NewsActivityTest reuses it.
     */
    static final String ANNA = "anna.becker@example.org";
    /** Texts of the shown text views under root, in layout order. */
    static List<String> texts(View root) {
        // A view that is not VISIBLE yields an empty list, so a hidden parent hides its whole
        // subtree; children are visited depth-first in child index order.
        List<String> result = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE)
            return result;
        if (root instanceof TextView)
            result.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                result.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return result;
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, returning null if
     * there is none; unlike texts it does not skip hidden views.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows the text, as a user would. */
    static void click(View root, String text) throws Exception {
        View view = find(root, text);
        // The failure message lists the shown texts, so a missing entry is easy to diagnose.
        assertTrue(text + " not shown in " + texts(root), view != null);
        // Climbs from the text view to its first clickable ancestor; the row must have one, or the
        // climb runs out of the view hierarchy and fails.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        // Pumps for 300 after the tap so callers can check its effect directly.
        AppTestHelper.pump(300);
    }

    static String startedActivity(Activity activity) {
        // Robolectric's shadow hands out each recorded start once, so a second call sees the next
        // one; with no start recorded this fails on null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Center colour of the backdrop image that Glide put (or is cross-fading) into the view. */
    private static int backdropColor(MainActivity main) throws Exception {
        ImageView backdrop = main.findViewById(R.id.backdrop);
        // First waits until Glide has set any drawable at all.
        AppTestHelper.pumpUntil(() -> backdrop.getDrawable() != null);
        Drawable drawable = backdrop.getDrawable();
        // During a cross-fade layer 1 is the incoming image, so the check sees the target rather
        // than the previous backdrop.
        if (drawable instanceof TransitionDrawable)
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only one pixel is compared, the centre one, e.g. (50, 30) for a 100×60 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int color(int drawableId) {
        // Decodes the drawable resource itself to get the reference colour that backdropColor must
        // reach.
        Bitmap bitmap = BitmapFactory.decodeResource(AppController.getInstance().getResources(), drawableId);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertSection(MainActivity main, Class<?> fragment, String title, int backdrop, int tabs)
            throws Exception {
        // Both the fragment and the backdrop change some time after a drawer tap, so each is
        // polled rather than asserted once.
        AppTestHelper.pumpUntil(() -> fragment.isInstance(
                main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        AppTestHelper.pumpUntil(() -> backdropColor(main) == color(backdrop));
        assertEquals(title, ((CollapsingToolbarLayout) main.findViewById(R.id.collapsing_toolbar)).getTitle());
        // tabs is a visibility constant such as View.GONE or View.VISIBLE, not a count.
        assertEquals(tabs, main.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void drawerSwapsSectionsAndBackGoesHome() throws Exception {
        AppTestHelper.login("", ANNA, "anna1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View drawer = main.findViewById(R.id.material_drawer_slider_layout);
        // German drawer labels; containsAll ignores their order and any further entries.
        assertTrue(texts(drawer).containsAll(Arrays.asList("Übersicht", "Termine", "Hörgeräte", "Hörtest",
                "Service", "Meine Daten", "Kontakt", "Impressum")));
        // Home greets the user by first name and shows no tabs.
        assertSection(main, HomeFragment.class, "Hallo Anna", R.drawable.drawer_overview, View.GONE);

        click(drawer, "Termine");
        assertSection(main, AppointmentsFragment.class, "Termine", R.drawable.drawer_appointments, View.GONE);
        click(drawer, "Hörgeräte");
        // The devices section is the one that shows the tab bar.
        assertSection(main, DevicePagerFragment.class, "Hörgeräte", R.drawable.drawer_devices, View.VISIBLE);

        // The section is kept in the app state and comes back on the next start.
        controller.saveInstanceState(new Bundle());
        // A fresh activity built without that bundle, so the restored section has to come from the
        // app state rather than from savedInstanceState.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSection(main, DevicePagerFragment.class, "Hörgeräte", R.drawable.drawer_devices, View.VISIBLE);

        // Back from another section returns to home instead of closing.
        main.onBackPressed();
        assertSection(main, HomeFragment.class, "Hallo Anna", R.drawable.drawer_overview, View.GONE);
        assertFalse(main.isFinishing());
        // Back on home finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Finishing resets the section stored under main_activity to -1.
        assertEquals(-1L, AppController.getInstance().getAppState().getLong("main_activity"));
    }

    /** The letters on the avatar of the account row that shows the name. */
    private static String initials(View row) throws Exception {
        // Climbs from the name's text view to the row that holds the profile icon.
        while (row.findViewById(R.id.material_drawer_profileIcon) == null)
            row = (View) row.getParent();
        // TextDrawable keeps its letters in a private field named text, read here by reflection;
        // the cast assumes the icon is a TextDrawable.
        Field text = TextDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(((ImageView) row.findViewById(R.id.material_drawer_profileIcon)).getDrawable());
    }

    private int status(String authorization) throws Exception {
        // Calls the backend's user endpoint through the app's HTTP client with the given
        // Authorization header, so the status code shows whether that token is still accepted.
        Request request = new Request.Builder().url(backend.baseUrl() + "user")
                .header("Authorization", authorization).build();
        return AppController.getInstance().getHttpClient().newCall(request).execute().code();
    }

    private static void openAccounts(MainActivity main) throws Exception {
        // The header name is itself a TextView, so clicking its own text opens the account list.
        View header = main.findViewById(R.id.material_drawer_account_header_name);
        click(header, ((TextView) header).getText().toString());
    }

    /** Opens the header's account list (unless it is open) and taps the entry. */
    private static void chooseAccountEntry(MainActivity main, String entry) throws Exception {
        View list = main.findViewById(R.id.material_drawer_recycler_view);
        // Abmelden is the probe for an open list; if it is found, the header is not tapped again.
        if (find(list, "Abmelden") == null)
            openAccounts(main);
        click(list, entry);
    }

    @Test
    public void accountsSwitchAddAndLogOut() throws Exception {
        // Two users: Anna by e-mail, then Bernd by customer number.
        AppTestHelper.login("", ANNA, "anna1234");
        AppTestHelper.login("200456", "", "bernd5678");
        CredentialsManager credentials = AppController.getInstance().getLoginManager();
        // This token is kept so that later checks can show that logout voids it on the backend.
        String annaToken = credentials.listCredentials(true).get(0).getToken().getAuthorizationHeader();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Adding an account starts LoginActivity and finishes MainActivity.
        chooseAccountEntry(main, "Konto hinzufügen");
        assertEquals(LoginActivity.class.getName(), startedActivity(main));
        assertTrue(main.isFinishing());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = next.findViewById(R.id.material_drawer_recycler_view);
        openAccounts(next);
        // The first pair is Bernd, the current account, then each stored account shows its name
        // with e-mail or customer number, then the two actions; subList(0, 8) ignores anything
        // after them.
        assertEquals(Arrays.asList("Bernd Krause", "200456", "Anna Becker", ANNA, "Bernd Krause", "200456",
                "Konto hinzufügen", "Abmelden"), texts(list).subList(0, 8));
        // Initials take the first letters of first and last name, e.g. Anna Becker gives AB.
        assertEquals("AB", initials(find(list, ANNA)));
        assertEquals("BK", initials(((ViewGroup) list).getChildAt(2)));

        // Switching the user reloads home with the other user's data.
        chooseAccountEntry(next, "Anna Becker");
        CollapsingToolbarLayout toolbar = next.findViewById(R.id.collapsing_toolbar);
        AppTestHelper.pumpUntil(() -> "Hallo Anna".equals(toolbar.getTitle())
                && texts(next.findViewById(R.id.fragment_container)).contains("Nachkontrolle"));
        // 1001 is Anna's id, as Bernd's is 1002.
        assertEquals(1001L, credentials.getCurrentId());

        // Logging out tells the backend (the token is void), drops the user and selects the next one.
        assertEquals(200, status(annaToken));
        chooseAccountEntry(next, "Abmelden");
        // Logout is asynchronous; this waits until Bernd (1002) is current.
        AppTestHelper.pumpUntil(() -> credentials.getCurrentId() == 1002L);
        assertEquals(401, status(annaToken));
        // Only Bernd's credential is left.
        assertEquals(1, credentials.listCredentials(true).size());
        assertEquals("Bernd Krause", ((TextView) next.findViewById(R.id.material_drawer_account_header_name)).getText());

        // The last logout opens the login screen, and so does a restart.
        chooseAccountEntry(next, "Abmelden");
        AppTestHelper.pumpUntil(next::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedActivity(next));
        // A fresh StartupActivity also routes to login, so no stored user is left.
        Activity restart = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedActivity(restart));
        // A new CredentialsManager instance, not the app's, also reports no current user.
        assertEquals((long) User.NO_ID, new CredentialsManager().getCurrentId());
    }
}
