/*
 * Shows one appointment and the branch it belongs to. The appointment id and a flag that decides
 * whether back navigation restarts MainActivity come from the intent on first launch and from the
 * saved Bundle after recreation. showProgress sends one batched request for the appointment list
 * and the branch; on success the matching appointment is picked by uid, and onContentLoaded builds
 * two card lists. For appointments that start in the future it also shows a button that opens the
 * calendar's new-event screen. Leaving the screen resets the keys it wrote into the shared app
 * state.
 */
package de.evneza.mymoeckel;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import de.evneza.mymoeckel.model.Appointment;
import de.evneza.mymoeckel.model.AppointmentUtils;
import de.evneza.mymoeckel.model.Branch;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.HeaderItem;
import de.evneza.mymoeckel.menu.IconMenuItem;
import de.evneza.mymoeckel.menu.MenuItem;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;
import de.evneza.mymoeckel.views.ScrollAwareFABBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppointmentActivity extends LoadingErrorActivity {

    /**
     * Matched against each appointment's uid in the fetched list; it can be null if the intent
     * lacks the extra.
     */
    private String appointmentId;
    private Appointment appointment;
    private Branch branch;

    /**
     * When true, back navigation launches MainActivity as a fresh task before this activity
     * finishes.
     */
    private boolean startMainActivity;
    private ImageView backdropView;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        HtmlUtils.setTransparentStatusBar(this);

        setupToolbar(getString(R.string.my_appointment), true);

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null)
            collapsingToolbar.setTitle(getString(R.string.my_appointment));

        LinearLayout layout = findViewById(R.id.layout);
        setupViews(layout);

        backdropView = findViewById(R.id.backdrop);

        fab = findViewById(R.id.floating_action_button);
        // Hidden until onContentLoaded finds an appointment that has not started yet.
        fab.setVisibility(View.GONE);

        // restore state
        if (savedInstanceState == null) {
            // First launch reads the intent; after recreation the values come from what
            // onSaveInstanceState wrote.
            appointmentId = getIntent().getStringExtra("appointment_id");
            startMainActivity = getIntent().getBooleanExtra("start_main_activity", false);
        } else {
            appointmentId = savedInstanceState.getString("appointment_id", null);
            startMainActivity = savedInstanceState.getBoolean("start_main_activity", false);
        }

        // loadBackdrop sets the backdrop image, and showProgress starts the network load.
        loadBackdrop();
        // The override below calls super and then issues the network requests, so the load starts
        // here.
        showProgress();
    }

    @Override
    public void onBackPressed() {
        // Resets the shared app-state keys before leaving, so a later screen does not pick up this
        // appointment.
        clearPendingState();

        if (startMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity becomes
            // its root; super.onBackPressed then finishes this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        super.onBackPressed();
    }

    @Override
    public boolean onNavigationClick() {
        // Routes the toolbar's up button through the same path as back, including the MainActivity
        // restart.
        onBackPressed();
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Values go both into the per-instance Bundle and into the shared app state.
        outState.putBoolean("start_main_activity", startMainActivity);
        outState.putString("appointment_id", appointmentId);

        // update members with latest information
        Bundle state = AppController.getInstance().getAppState();
        state.putBoolean("start_main_activity", startMainActivity);
        // The uid of the loaded appointment is stored; while loading, appointment is null and the
        // shared key keeps its earlier value.
        if (appointment != null)
            state.putString("appointment_id", appointment.getUid());
    }

    @Override
    public void showProgress() {
        super.showProgress();

        // Both endpoints are sent in one call, and the callback receives a map keyed by endpoint.
        ApiRequest[] requests = new ApiRequest[] {
                new ApiRequest(ApiEndpoint.GET_APPOINTMENTS),
                new ApiRequest(ApiEndpoint.GET_BRANCH),
        };

        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> response) {
                // The unchecked casts rely on the repository returning a List of Appointment for
                // GET_APPOINTMENTS and a Branch for GET_BRANCH.
                List<Appointment> appointments = (List<Appointment>)response.get(ApiEndpoint.GET_APPOINTMENTS);
                // findByUid may return null; onContentLoaded() handles that case by showing the
                // internal error message.
                appointment = AppointmentUtils.findByUid(appointments, appointmentId);
                branch = (Branch)response.get(ApiEndpoint.GET_BRANCH);

                onContentLoaded();
            }

            @Override
            public void onError(Throwable error) {
                showError((RetrofitException)error);
            }
        });
    }

    @Override
    public void onContentLoaded() {
        // With no matching appointment only the error message is shown; super.onContentLoaded is
        // not called and no cards are added.
        if (appointment == null) {
            showErrorMessage(getString(R.string.internal_error));
            return;
        } else
            super.onContentLoaded();

        String newLine = Constants.lineSeparator;
        // One timestamp gives two strings: the date with weekday and year, and the time on its
        // own. They are joined with the line separator inside one menu item.
        long timestamp = appointment.getBegin().getTime();
        String date = DateUtils.formatDateTime(this, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR);
        String time = DateUtils.formatDateTime(this, timestamp, DateUtils.FORMAT_SHOW_TIME);

        // Appointment section
        List<MenuItem> items = new ArrayList<>(3);
        items.add(new HeaderItem(getString(R.string.appointment)));
        items.add(new IconMenuItem(this, FontAwesome.Icon.faw_file_text_o, appointment.getReason()));
        items.add(new IconMenuItem(this, FontAwesome.Icon.faw_clock_o, date + newLine + time));
        HtmlUtils.addCardList(container, items);

        // Branch section
        items = new ArrayList<>(3);
        items.add(new HeaderItem(getString(R.string.branch)));
        // The card shows the address on several lines, while the map link gets the same text
        // joined with ", " as a single line.
        items.add(new IconMenuItem(this, FontAwesome.Icon.faw_map_marker, branch.formatNameAndAddress(newLine))
                .setClickListener(HtmlUtils.mapLinkListener(container, branch.formatNameAndAddress(", "))));
        items.add(new IconMenuItem(this, FontAwesome.Icon.faw_phone, branch.getPhone())
                .setClickListener(HtmlUtils.phoneCallListener(container, branch.getPhone())));
        items.add(new IconMenuItem(this, FontAwesome.Icon.faw_envelope, branch.getEmail())
                .setClickListener(HtmlUtils.emailListener(container, branch.getEmail())));
        HtmlUtils.addCardList(container, items);

        // Calendar event
        if (appointment.getBegin().getTime() > System.currentTimeMillis()) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)fab.getLayoutParams();
            // The button gets ScrollAwareFABBehavior here, once it is about to be shown.
            params.setBehavior(new ScrollAwareFABBehavior());

            // The icon is tinted with the theme's inverse primary text color, sized at 16dp.
            int color = HtmlUtils.getThemeColor(this, android.R.attr.textColorPrimaryInverse);
            IconicsDrawable icon = new IconicsDrawable(this).icon(FontAwesome.Icon.faw_calendar_plus_o).color(color).sizeDp(16);
            fab.setImageDrawable(icon);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(view -> {
                // ACTION_INSERT on the Events content URI opens the calendar app's new-event
                // editor prefilled with times, branch name, reason and location, marked busy. The
                // values are read when the button is tapped.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, appointment.getBegin().getTime())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, appointment.getEnd().getTime())
                        .putExtra(CalendarContract.Events.TITLE, branch.getName())
                        .putExtra(CalendarContract.Events.DESCRIPTION, appointment.getReason())
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, branch.formatNameAndAddress(", "))
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

                startActivity(intent);
            });
        }
    }

    private void loadBackdrop() {
        // The null check lets a layout without a backdrop view skip image loading.
        if (backdropView != null)
            Glide.with(this).load(R.drawable.drawer_appointment).apply(new RequestOptions().centerCrop()).into(backdropView);
    }

    private void clearPendingState() {
        Bundle state = AppController.getInstance().getAppState();
        state.putBoolean("start_main_activity", false);
        // The id is reset to an empty string, not removed.
        state.putString("appointment_id", "");
    }
}
