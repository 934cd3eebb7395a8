/*
 * Shows the customer's appointments as two cards, upcoming first and then past, and each card
 * carries the branch as extra data. Creating the view inflates a linear layout, hands it to
 * setupViews and then calls loadContent, which fetches the appointments and the branch in one
 * batch. The success callback stores both in fields and calls onContentLoaded, which builds the
 * cards from them. If the app state holds a pending appointment id, the detail screen is opened
 * first, and the list is still built behind it.
 */
package de.evneza.mymoeckel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.AppointmentActivity;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Appointment;
import de.evneza.mymoeckel.model.AppointmentUtils;
import de.evneza.mymoeckel.model.Branch;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.HeaderItem;
import de.evneza.mymoeckel.menu.MenuItem;
import de.evneza.mymoeckel.menu.TextItem;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppointmentsFragment extends StatusFragment {
  private List<Appointment> appointments;
  private Branch branch;

  public AppointmentsFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The empty default means that a missing key and an empty value both skip the detail launch.
    final String appointmentId = AppController.getInstance().getAppState().getString("appointment_id", "");
    if (!TextUtils.isEmpty(appointmentId)) {
      FragmentActivity activity = getActivity();
      // The activity check guards against a detached fragment: without an activity the launch is
      // dropped, but the view is still built.
      if (activity != null) {
        Intent intent = new Intent(activity, AppointmentActivity.class);
        intent.putExtra("appointment_id", appointmentId);
        activity.startActivity(intent);
      }
    }

    View rootView = inflater.inflate(R.layout.fragment_linear_layout, container, false);
    ViewGroup layout = rootView.findViewById(R.id.layout);
    setupViews(inflater, layout);
    loadContent();
    return rootView;
  }

  @Override
  public void loadContent() {
    super.loadContent();

    // Both requests go to a single performRequests call, so onSuccess gets one map holding both
    // results keyed by endpoint.
    ApiRequest[] requests = new ApiRequest[] {
        new ApiRequest(ApiEndpoint.GET_APPOINTMENTS),
        new ApiRequest(ApiEndpoint.GET_BRANCH)};
    AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
      @Override
      public void onSuccess(Map<ApiEndpoint, Object> result) {
        // The map values are untyped, so each is cast to the type its endpoint returns.
        // onContentLoaded reads these two fields, so they must be set before it runs.
        appointments = (List<Appointment>) result.get(ApiEndpoint.GET_APPOINTMENTS);
        branch = (Branch) result.get(ApiEndpoint.GET_BRANCH);
        onContentLoaded();
      }

      @Override
      public void onError(Throwable throwable) {
        showError((RetrofitException) throwable);
      }
    });
  }

  @Override
  public void onContentLoaded() {
    super.onContentLoaded();
    // Both lists come from the same fetched list. For example, with no appointments at all, each
    // section gets its header plus the matching placeholder text.
    List<Appointment> upcoming = AppointmentUtils.getUpcoming(appointments);
    List<Appointment> past = AppointmentUtils.getPast(appointments);

    List<MenuItem> items = new ArrayList<>();
    items.add(new HeaderItem(getString(R.string.upcoming_appointments)));
    if (HtmlUtils.isEmpty(upcoming)) {
      items.add(new TextItem(getString(R.string.no_upcoming_appointments)));
    } else {
      // Appointments are added directly as menu items, after the header.
      items.addAll(upcoming);
    }
    HtmlUtils.addCardListWithExtra(container, items, branch);

    items = new ArrayList<>();
    items.add(new HeaderItem(getString(R.string.past_appointments)));
    if (HtmlUtils.isEmpty(past)) {
      items.add(new TextItem(getString(R.string.no_past_appointments)));
    } else {
      items.addAll(past);
    }
    HtmlUtils.addCardListWithExtra(container, items, branch);
  }

  @Override
  public boolean showsTitle() {
    return true;
  }

  @Override
  public String getTitle() {
    return getString(R.string.drawer_item_appointments);
  }
}
