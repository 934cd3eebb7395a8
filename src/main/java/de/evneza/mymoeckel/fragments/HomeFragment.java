/*
 * Builds the home screen. On creation it may first forward to a stored appointment or news item.
 * It then shows a progress view while one batched request fetches appointments, all news and the
 * branch. The success callback stores the next appointment, the news list and the branch in fields
 * and calls onContentLoaded, which clears the container and adds an appointment card and a news
 * card. A failure goes to StatusFragment's error display, whose retry button reloads everything,
 * and refresh recomputes the greeting title before reloading.
 */
package de.evneza.mymoeckel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.AppointmentActivity;
import de.evneza.mymoeckel.NewsActivity;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Appointment;
import de.evneza.mymoeckel.model.AppointmentUtils;
import de.evneza.mymoeckel.model.Branch;
import de.evneza.mymoeckel.model.NewsItem;
import de.evneza.mymoeckel.model.User;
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

public class HomeFragment extends StatusFragment {

    /**
     * Next upcoming appointment picked from the loaded list; null makes the appointment card show
     * the no-upcoming text instead.
     */
    private Appointment appointment;
    private List<NewsItem> news;
    private Branch branch;

    /**
     * The empty Bundle gives the fragment non-null arguments from the start.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Open a stored appointment or news item, if any
        String appointmentId = AppController.getInstance().getAppState().getString("appointment_id", "");
        long newsId = AppController.getInstance().getAppState().getLong("news_id", -1L);

        // The appointment id takes priority: a stored news id is only used when no appointment id
        // is stored, and -1 marks that no news id is stored.
        if (!TextUtils.isEmpty(appointmentId)) {
            Intent intent = new Intent(getActivity(), AppointmentActivity.class);
            intent.putExtra("appointment_id", appointmentId);
            getActivity().startActivity(intent);
        } else if (newsId != -1) {
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            intent.putExtra("news_id", newsId);
            getActivity().startActivity(intent);
        }

        // setupViews has to run before loadContent, because showing progress and adding cards both
        // use the container it stores.
        View view = inflater.inflate(R.layout.fragment_linear_layout, container, false);
        setupViews(inflater, view.findViewById(R.id.layout));

        loadContent();
        return view;
    }

    @Override
    public void loadContent() {
        // Shows the progress view before the batch starts, and it stays until onSuccess or onError
        // replaces the container's content.
        super.loadContent();

        // All three endpoints go into a single batch, so onSuccess sees every result together and
        // onError covers the whole batch.
        ApiRequest[] requests = new ApiRequest[] {
                new ApiRequest(ApiEndpoint.GET_APPOINTMENTS),
                new ApiRequest(ApiEndpoint.GET_ALL_NEWS),
                new ApiRequest(ApiEndpoint.GET_BRANCH)};

        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> result) {
                // Get appointments
                List<Appointment> appointments = (List<Appointment>) result.get(ApiEndpoint.GET_APPOINTMENTS);
                appointment = AppointmentUtils.getNextAppointment(appointments);

                // Get news
                news = (List<NewsItem>) result.get(ApiEndpoint.GET_ALL_NEWS);

                // Get branch
                branch = (Branch) result.get(ApiEndpoint.GET_BRANCH);

                // Called only after all three fields are assigned, since the card builders read
                // them.
                onContentLoaded();
            }

            @Override
            public void onError(Throwable t) {
                showError((RetrofitException) t);
            }
        });
    }

    @Override
    public void onContentLoaded() {
        // Empties the container first so the progress view is gone and the cards are its only
        // content.
        super.onContentLoaded();

        /*
            Appointment
         */

        // Create section
        List<MenuItem> appointmentSection = new ArrayList<>(2);
        appointmentSection.add(new HeaderItem(getString(R.string.next_appointment)));

        if (appointment == null) {
            appointmentSection.add(new TextItem(getString(R.string.no_upcoming_appointments)));
        } else {
            appointmentSection.add(appointment);
        }

        // Add section
        HtmlUtils.addCardListWithExtra(container, appointmentSection, branch);

        /*
            News
         */

        // Create section
        List<MenuItem> newsSection = new ArrayList<>(news == null ? 2 : news.size() + 1);
        // Capacity is the header plus either the news items or the fallback text.
        newsSection.add(new HeaderItem(getString(R.string.news)));

        // When HtmlUtils.isEmpty reports no news, a single fallback text follows the header;
        // otherwise the items are added in list order, so three news items give four rows.
        if (HtmlUtils.isEmpty(news)) {
            newsSection.add(new TextItem(getString(R.string.no_news)));
        } else {
            newsSection.addAll(news);
        }

        // Add section
        HtmlUtils.addCardListWithExtra(container, newsSection, this);
    }

    @Override
    public void refresh() {
        // The title is recomputed before the reload, so a changed login shows the new name even if
        // the request then fails.
        updateTitle();
        super.refresh();
    }

    @Override
    public String getTitle() {
        // Greeting, followed by the user's name if one is logged in
        String helloStr = getString(R.string.hello);
        User user = AppController.getInstance().getLoginManager().getCurrentCredential();
        // With no logged-in user the title is the greeting alone; otherwise a space and the user's
        // name follow the greeting.
        return helloStr + (user != null ? " " + user.getName() : "");
    }

    @Override
    public boolean showsTitle() {
        return true;
    }
}
