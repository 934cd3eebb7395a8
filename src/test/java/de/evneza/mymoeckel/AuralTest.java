/*
 * Checks the audiogram chart in the hearing section for two logins. The first must produce a left
 * and a right line with set labels, colours, point counts and axis range. The second has more
 * points on the right ear, and these set the axis length and its last label. openChart logs in by
 * customer number, opens section 3 through DevicesTest and waits for the aural heading before
 * returning the chart.
 */
package de.evneza.mymoeckel;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuralTest extends BackendTestBase {
    private static LineChart openChart(String customerNumber, String password) throws Exception {
        // The email is null, so the customer number and password alone make up the login.
        AppTestHelper.login(customerNumber, null, password);
        MainActivity activity = DevicesTest.openSection(3);
        View content = activity.findViewById(R.id.fragment_container);
        List<String> texts = DevicesTest.awaitText(content, activity.getString(R.string.aural_characteristics));
        assertFalse(texts.contains(activity.getString(R.string.no_aural_characteristics)));
        return activity.findViewById(R.id.line_chart);
    }

    @Test
    public void hearingShowsTheAudiogramWithALeftAndARightLine() throws Exception {
        LineChart chart = openChart("100123", "anna1234");
        Activity activity = (Activity) chart.getContext();
        Field field = LineChart.class.getDeclaredField("data");
        field.setAccessible(true);
        List<ILineDataSet> lines = ((LineData) field.get(chart)).getDataSets();
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).getLabel().startsWith(activity.getString(R.string.left_ear) + " ("));
        assertTrue(lines.get(1).getLabel().startsWith(activity.getString(R.string.right_ear) + " ("));
        assertEquals(Color.BLUE, lines.get(0).getColor());
        assertEquals(Color.RED, lines.get(1).getColor());
        // six levels on the left; the right ear has no level at 8 kHz
        assertEquals(6, lines.get(0).getEntries().size());
        assertEquals(5, lines.get(1).getEntries().size());
        assertEquals(45f, lines.get(0).getEntries().get(3).getY(), 0f);
        assertEquals(40f, lines.get(1).getEntries().get(3).getY(), 0f);
        // X index 2 is labelled "1.0", and a maximum of 5 spans indices 0 to 5, which is six
        // positions for the left line's six points.
        assertEquals("1.0", chart.getXAxis().getFormattedLabel(2));
        assertEquals(5f, chart.getXAxis().getAxisMaximum(), 0f);
    }

    @Test
    public void aRightEarWithMorePointsLengthensTheAxisAndGivesItsLabels() throws Exception {
        LineChart chart = openChart("200456", "bernd5678");
        // Here the maximum is 4, which is five positions from 0 to 4, and index 4 is labelled
        // "8.0".
        assertEquals(4f, chart.getXAxis().getAxisMaximum(), 0f);
        assertEquals("8.0", chart.getXAxis().getFormattedLabel(4));
    }
}
