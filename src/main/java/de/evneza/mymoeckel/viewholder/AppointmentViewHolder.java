/*
 * Shows one appointment as a list row. The factory inflates the appointment layout and the
 * constructor looks up the four text views once. bind then fills them from an Appointment passed
 * as data and a Branch passed as helper, whose address supplies the location line. Tapping the row
 * opens the appointment detail screen with the appointment's id as an extra.
 */
package de.evneza.mymoeckel.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.evneza.mymoeckel.AppointmentActivity;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Appointment;
import de.evneza.mymoeckel.model.Branch;

import java.util.Date;

class AppointmentViewHolder extends BaseViewHolder {
    //Views

    private TextView dateView, timeView, titleView, locationView;

    //Constructor

    private AppointmentViewHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.tv_appointment_date);
        timeView = itemView.findViewById(R.id.tv_appointment_time);
        titleView = itemView.findViewById(R.id.tv_appointment_title);
        locationView = itemView.findViewById(R.id.tv_branch_location);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data   contains the appointment model
     * @param helper contains a brach model to get the location
     */
    @Override
    public void bind(Object data, Object helper) {
        // The caller must pass an Appointment as data and a Branch as helper, or the casts fail.
        Appointment appointment = (Appointment) data;

        String appointmentId = appointment.getUid();
        Date begin = appointment.getBegin();
        // Both strings stay null when begin is null, so setText below clears any date and time
        // left from an earlier item on a reused row.
        String date = null, time = null;
        if (begin != null) {
            Context c = itemView.getContext();
            long millis = begin.getTime();

                // The date shows an abbreviated month and the year. The time comes from the same
                // millis in a separate call, so each goes into its own view.
                date = DateUtils.formatDateTime(c, millis, DateUtils.FORMAT_ABBREV_MONTH |
                        DateUtils.FORMAT_SHOW_YEAR);
                time = DateUtils.formatDateTime(c, millis, DateUtils.FORMAT_SHOW_TIME);
        }

        Branch branch = (Branch) helper;

        String location = branch.getAddress().formatLines();
        String title = appointment.getReason();

        dateView.setText(date);
        timeView.setText(time);
        titleView.setText(title);
        locationView.setText(location);

        // appointmentId was read into a local before the lambda, so the listener opens the
        // appointment this row was last bound to. The row's context must be an Activity for the
        // cast and startActivity to work.
        itemView.setOnClickListener(v -> {
            Activity activity = (Activity) itemView.getContext();
            Intent intent = new Intent(activity, AppointmentActivity.class);
            intent.putExtra("appointment_id", appointmentId);
            activity.startActivity(intent);
        });
    }

    //View factory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.layout_appointment, parent, false);
            return new AppointmentViewHolder(v);
        }
    }
}
