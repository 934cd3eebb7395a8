/*
 * Static helpers over a list of appointments: lookup by uid, and a split at the current time into
 * past and upcoming. An appointment that begins exactly now counts as upcoming, and every
 * appointment needs a begin time because the comparisons use it. Past appointments come newest
 * first, upcoming ones come soonest first, and the next appointment is the first upcoming one.
 */
package de.evneza.mymoeckel.model;

import android.text.TextUtils;

import de.evneza.mymoeckel.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppointmentUtils
{
    public static Appointment findByUid(List<Appointment> appointments, String uid)
    {
        // A null or empty uid returns null without scanning the list.
        if (!TextUtils.isEmpty(uid))
            for (Appointment appointment: appointments)
            if (uid.equals(appointment.getUid()))
                return appointment;

        return null;
    }

    public static Appointment getNextAppointment(List<Appointment> appointments)
    {
        List<Appointment> appointmentsList = getUpcoming(appointments);
        // Example: appointments beginning yesterday, tomorrow and next week give the one for
        // tomorrow; with no upcoming appointments the result is null.
        return HtmlUtils.isEmpty(appointmentsList) ? null : appointmentsList.get(0);
    }

    public static List<Appointment> getPast(List<Appointment> appointments)
    {
        Date  now    = Calendar.getInstance().getTime();
        List<Appointment> appointmentsList = new ArrayList<>();
        for (Appointment appointment: appointments)
            if (now.compareTo(appointment.getBegin()) > 0)
                appointmentsList.add(appointment);
        Collections.sort(appointmentsList, (lhs, rhs) -> rhs.getBegin().compareTo(lhs.getBegin()));
        return appointmentsList;
    }

    public static List<Appointment> getUpcoming(List<Appointment> appointments)
    {
        Date  now    = Calendar.getInstance().getTime();
        List<Appointment> appointmentsList = new ArrayList<>();
        for (Appointment appointment: appointments)
            if (now.compareTo(appointment.getBegin()) <= 0)
                appointmentsList.add(appointment);
        Collections.sort(appointmentsList, (lhs, rhs) -> lhs.getBegin().compareTo(rhs.getBegin()));
        return appointmentsList;
    }
}
