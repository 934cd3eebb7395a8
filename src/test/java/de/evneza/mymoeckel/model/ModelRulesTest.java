/*
 * Checks the model classes' parsing and formatting rules by feeding them JSON through a Gson with
 * a fixed date format and InitializingTypeAdapterFactory. Test JSON is written with single quotes
 * and turned into double quotes before parsing. It covers the ordering and lookup of appointments,
 * address, branch and name formatting, a stored user without an expiry, and the splitting of
 * acoustician phone numbers.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * storedUserWithoutExpiryReadsZero uses a plain Gson instead, without this date format or
     * factory.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT)
            .registerTypeAdapterFactory(new InitializingTypeAdapterFactory()).create();

    private static <T> T parse(String json, Class<T> type) {
        // Every single quote becomes a double quote, so test values cannot contain an apostrophe.
        return GSON.fromJson(json.replace('\'', '"'), type);
    }

    private static String uids(List<Appointment> appointments) {
        List<String> uids = new ArrayList<>();
        for (Appointment appointment : appointments)
            uids.add(appointment.getUid());
        // Joining the uids into one string lets each test compare order and content in a single
        // assertion.
        return String.join(",", uids);
    }

    @Test
    public void upcomingEarliestFirstPastNewestFirstAndTheNextAppointment() {
        StringBuilder json = new StringBuilder("[");
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // Each uid is its own day offset from now, so the expected orders can be read off the
        // uids: -10 and -1 lie in the past, 1 and 5 ahead.
        for (int days : new int[] {-10, 5, -1, 1})
            json.append("{'uid': '").append(days).append("', 'begin': '")
                    .append(format.format(new Date(System.currentTimeMillis() + days * 86400000L))).append("'},");
        // Overwrites the comma after the last object with the closing bracket.
        json.setCharAt(json.length() - 1, ']');
        List<Appointment> appointments = GSON.fromJson(json.toString().replace('\'', '"'),
                new TypeToken<List<Appointment>>() { }.getType());

        // Upcoming appointments come earliest first, 1 before 5; past ones newest first, -1 before
        // -10.
        assertEquals("1,5", uids(AppointmentUtils.getUpcoming(appointments)));
        assertEquals("-1,-10", uids(AppointmentUtils.getPast(appointments)));
        // The next appointment is the earliest upcoming one, day 1; a list of past appointments
        // only gives null.
        assertEquals("1", AppointmentUtils.getNextAppointment(appointments).getUid());
        assertNull(AppointmentUtils.getNextAppointment(AppointmentUtils.getPast(appointments)));
        assertEquals("5", AppointmentUtils.findByUid(appointments, "5").getUid());
        // An empty uid matches no appointment, so findByUid gives null.
        assertNull(AppointmentUtils.findByUid(appointments, ""));
    }

    @Test
    public void addressBranchAndNameFormatting() {
        Address address = parse("{'street': 'Markt 3', 'postcode': '04109', 'city': 'Leipzig'}", Address.class);
        // format puts the street, then the separator, then postcode and city; formatLines puts the
        // city first.
        assertEquals("Markt 3\n04109 Leipzig", address.format("\n"));
        assertEquals("Leipzig\nMarkt 3", address.formatLines());
        // Missing parts leave no empty separator: without a postcode the city follows the street
        // directly, without a street only "postcode city" remains, and without a city only the
        // street is left, dropping the postcode too.
        assertEquals("Markt 3, Leipzig", parse("{'street': 'Markt 3', 'city': 'Leipzig'}", Address.class).format(", "));
        assertEquals("04109 Leipzig", parse("{'postcode': '04109', 'city': 'Leipzig'}", Address.class).format(", "));
        assertEquals("Markt 3", parse("{'street': 'Markt 3', 'postcode': '04109'}", Address.class).format(", "));

        assertEquals("Am Markt, Markt 3, 04109 Leipzig", parse("{'name': 'Am Markt', 'address': {'street': 'Markt 3', "
                + "'postcode': '04109', 'city': 'Leipzig'}}", Branch.class).formatNameAndAddress(", "));
        // A branch without an address still ends with the separator after its name.
        assertEquals("Am Markt, ", parse("{'name': 'Am Markt'}", Branch.class).formatNameAndAddress(", "));

        String name = "{'salutation': 'Herr', 'academic_title': 'Dr.', 'name': 'Jonas', 'name_affix': 'von', "
                + "'surname': 'Hartmann'}";
        // The flags switch salutation, academic title and name affix, in that order: false, true,
        // false keeps only the title.
        assertEquals("Herr Dr. Jonas von Hartmann", parse(name, Person.class).formatName(true, true, true));
        assertEquals("Dr. Jonas Hartmann", parse(name, Person.class).formatName(false, true, false));
        // An empty academic title is skipped without leaving a double space.
        assertEquals("Jonas Hartmann", parse("{'name': 'Jonas', 'academic_title': '', 'surname': 'Hartmann'}",
                Person.class).formatName(true, true, true));
        assertEquals("Herr Jonas von Hartmann", parse(name, ContactPerson.class).formatName(true, false, true));
        // With only a first name there is no leftover space from the missing parts.
        assertEquals("Jonas", parse("{'name': 'Jonas'}", ContactPerson.class).formatName(true, true, true));
    }

    @Test
    public void storedUserWithoutExpiryReadsZero() {
        // A user parsed from JSON without any expiry field must read 0 from getExpiresAt().
        assertEquals(0L, new Gson().fromJson("{'id': 1001, 'name': 'Anna'}".replace('\'', '"'), User.class).getExpiresAt());
    }

    @Test
    public void acousticianPhoneNumbersGoOnSeparateLines() {
        // The number is split at commas, each part is trimmed whatever spaces surround the comma,
        // and the parts are joined with newlines.
        assertEquals("0341 1\n0341 2\n0341 3",
                parse("{'phone': '0341 1, 0341 2 ,0341 3'}", Acoustician.class).getPhone());
        // A single number is trimmed too; a missing phone stays null rather than becoming empty.
        assertEquals("0341 1", parse("{'phone': ' 0341 1 '}", Acoustician.class).getPhone());
        assertNull(parse("{'name': 'Anna'}", Acoustician.class).getPhone());
    }
}
