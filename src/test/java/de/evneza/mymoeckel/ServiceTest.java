/*
 * Opens the service section for customer 100123 and compares every shown text of the patient file
 * with the backend's data: customer info, contact person, ENT doctor, last visit and subscription.
 */
package de.evneza.mymoeckel;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends BackendTestBase {
    @Test
    public void serviceShowsTheSectionsOfThePatientFile() throws Exception {
        AppTestHelper.login("100123", null, "anna1234");
        // Drawer position 4 is Service, after Übersicht, Termine, Hörgeräte and Hörtest.
        MainActivity activity = DevicesTest.openSection(4);
        View content = activity.findViewById(R.id.fragment_container);
        // Batterie-Abo is the last expected text, so the whole file has loaded once it shows.
        List<String> texts = DevicesTest.awaitText(content, "Batterie-Abo");
        // the last visit is the latest appointment that has begun, 14 days ago
        String visitDate = texts.remove(texts.indexOf("Anpassung der Hörgeräte") + 1);
        // The date depends on today, so it is removed from the list and checked only for an
        // English long-date shape such as Tuesday, March 1, 2016.
        assertTrue(visitDate, visitDate.matches("\\w+day, .+ \\d+, \\d{4}"));
        // Labels come from string resources; the address joins street and city with
        // Constants.lineSeparator.
        assertEquals(Arrays.asList(activity.getString(R.string.customer_info),
                activity.getString(R.string.customer_id), "100123",
                activity.getString(R.string.customer_since), "Tuesday, March 1, 2016",
                activity.getString(R.string.counterpart), "Clara Wendt", "0341 9988772", "c.wendt@example.org",
                activity.getString(R.string.ent_doctor), "Dr. med. Jonas Hartmann",
                "Petersstraße 20" + Constants.lineSeparator + "04109 Leipzig", "0341 5566778",
                "praxis.hartmann@example.org",
                activity.getString(R.string.last_visit), "Anpassung der Hörgeräte",
                activity.getString(R.string.subscription_package), activity.getString(R.string.subscription_info),
                "Servicepaket Komfort", "Batterie-Abo"), texts);
    }
}
