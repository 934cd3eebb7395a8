/*
 * Shared view helpers and a Robolectric test for the devices section. openSection writes the
 * drawer item into the app state before building MainActivity, so the activity comes up on that
 * section. texts and find walk the view tree depth-first, and awaitText and clickRow build on them
 * here and in other tests. The test checks the left and right tabs for two logged-in customers. It
 * reads each tab page's view through the pager's adapter.
 */
package de.evneza.mymoeckel;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.evneza.mymoeckel.adapter.TabPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends BackendTestBase {
    /** Opens MainActivity on a drawer section, the way it restores the section from the app state. */
    static MainActivity openSection(long item) {
        // The key must be written before the activity is built, because setup() runs the
        // activity's creation that restores the section.
        AppController.getInstance().getAppState().putLong("main_activity", item);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of the shown text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false if this view or any ancestor is not visible. Texts in hidden parts of
        // the layout are therefore left out.
        if (view instanceof TextView && view.isShown())
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Pumps until the view shows the text, then returns all the texts it shows. */
    static List<String> awaitText(View view, String text) throws Exception {
        // contains compares whole view texts, so the text must equal one view's full text, not
        // just a part of it.
        AppTestHelper.pumpUntil(() -> texts(view).contains(text));
        return texts(view);
    }

    /** Clicks the clickable row that holds the text. */
    static void clickRow(View root, String text) {
        View view = find(root, text);
        // Walks up from the matching text view to the first ancestor that has a click listener. If
        // the text is not found, find returns null and this line throws a NullPointerException.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // The search is depth-first and returns the first match in layout order. If the same text
        // appears twice, only the earlier row is found and clicked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The test relies on getItem returning the pager's own fragment for that position. Its
        // view stays null until the pager has created that page.
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void leftAndRightTabsShowTheirDeviceOrNoDevice() throws Exception {
        AppTestHelper.login("200456", null, "bernd5678");
        MainActivity activity = openSection(2);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tabs exist only after the devices have loaded, so the test waits for both before
        // reading them.
        AppTestHelper.pumpUntil(() -> tabs.getTabCount() == 2);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(activity.getString(R.string.left), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.right), tabs.getTabAt(1).getText());

        // This customer has no left device, so the left page shows only the no-device text.
        assertEquals(Arrays.asList(activity.getString(R.string.no_device)),
                awaitText(page(activity, 0), activity.getString(R.string.no_device)));
        // The right page lists label and value pairs in layout order. The warranty header has no
        // value of its own.
        assertEquals(Arrays.asList(activity.getString(R.string.device),
                activity.getString(R.string.device_label), "Audio Mini 10 R",
                activity.getString(R.string.device_serial_number), "SN-7730-R",
                activity.getString(R.string.device_battery_type), "10",
                activity.getString(R.string.device_warranty),
                activity.getString(R.string.device_purchasing_date), "October 1, 2021",
                activity.getString(R.string.device_warranty_to), "October 1, 2025"),
                awaitText(page(activity, 1), "Audio Mini 10 R"));

        // the customer with both devices: the left one has a service section too
        AppTestHelper.login("100123", null, "anna1234");
        MainActivity second = openSection(2);
        // awaitText evaluates page(second, 0) only once. If that view were null, texts would stay
        // empty and the wait would never end, so the test first waits for the view to exist.
        AppTestHelper.pumpUntil(() -> page(second, 0) != null);
        List<String> left = awaitText(page(second, 0), "Audio Pro 312 L");
        // containsAll ignores order and extra rows. The shown list is the failure message, so a
        // mismatch prints what was actually displayed.
        assertTrue(left.toString(), left.containsAll(Arrays.asList(activity.getString(R.string.device_service),
                activity.getString(R.string.device_last_service), "January 20, 2024",
                activity.getString(R.string.device_last_repair), "June 2, 2023")));
    }
}
