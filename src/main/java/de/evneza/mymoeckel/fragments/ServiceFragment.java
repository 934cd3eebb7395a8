/*
 * Shows the customer's service data as a column of cards. onCreateView sets up the status views
 * and starts loadContent, which shows progress and requests the service-data endpoint. On success
 * the result is stored in serviceData, and onContentLoaded clears the container and adds one card
 * for each part of it that is present. Each card is a header followed by rows built through
 * HtmlUtils; a row is skipped when the helper returns null, and phone, e-mail, address and package
 * rows can carry listeners for calling, mailing, the map or the browser.
 */
package de.evneza.mymoeckel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.Constants;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Address;
import de.evneza.mymoeckel.model.Appointment;
import de.evneza.mymoeckel.model.ContactPerson;
import de.evneza.mymoeckel.model.CustomerNumber;
import de.evneza.mymoeckel.model.PatientFile;
import de.evneza.mymoeckel.model.Person;
import de.evneza.mymoeckel.model.ServicePackage;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.DetailItem;
import de.evneza.mymoeckel.menu.HeaderItem;
import de.evneza.mymoeckel.menu.IconMenuItem;
import de.evneza.mymoeckel.menu.MenuItem;
import de.evneza.mymoeckel.menu.TextItem;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ServiceFragment extends StatusFragment {

    /**
     * Assigned only in the success callback and read in onContentLoaded; it stays null until the
     * first successful load.
     */
    private PatientFile serviceData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linear_layout, container, false);
        // Must come before loadContent, which adds the progress view to the container stored here.
        setupViews(inflater, view.findViewById(R.id.layout));

        loadContent();
        return view;
    }

    @Override
    public void loadContent() {
        super.loadContent();

        ApiRequest[] requests = new ApiRequest[] {new ApiRequest(ApiEndpoint.GET_SERVICE_DATA)};

        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>> () {
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> result) {
                serviceData = (PatientFile) result.get(ApiEndpoint.GET_SERVICE_DATA);
                // Called after the field is set, because every section builder reads serviceData.
                onContentLoaded();
            }

            @Override
            public void onError(Throwable error) {
                showError((RetrofitException) error);
            }
        });
    }

    @Override
    public void onContentLoaded() {
        // Removes the progress view so only the sections remain, added in the order of the checks
        // below.
        super.onContentLoaded();

        /*
            Customer data
         */

        if (serviceData.getCustomer() != null)
            addCustomerSection(serviceData.getCustomer());

        /*
            Acoustician
         */

        if (serviceData.getAcoustician() != null)
            addContactSection(serviceData.getAcoustician());

        /*
            Doctor
         */

        if (serviceData.getDoctor() != null)
            addDoctorSection(serviceData.getDoctor());

        /*
            Last visit
         */

        if (serviceData.getLastAppointment() != null)
            addLastVisitSection(serviceData.getLastAppointment());

        /*
            Subscription packages
         */

        if (serviceData.getPackages() != null)
            addSubscriptionSection(serviceData.getPackages());
    }

    /**
     * Header followed by customer number and start date, each row left out when createTextItem
     * returns null.
     */
    private void addCustomerSection(CustomerNumber customer) {
        // Get data
        Context context = getContext();
        // A missing start date yields a null string instead of a formatDateTime call; otherwise
        // the date is shown with weekday, day and year.
        Date date = customer.getSince();
        String dateString = date != null ? DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR) : null;

        // Create section
        List<MenuItem> customerSection = new ArrayList<>(3);
        customerSection.add(new HeaderItem(getString(R.string.customer_info)));

        DetailItem customerIdItem = HtmlUtils.createTextItem(getString(R.string.customer_id), customer.getNumber(), null);
        if (customerIdItem != null)
            customerSection.add(customerIdItem);

        DetailItem customerSinceItem = HtmlUtils.createTextItem(getString(R.string.customer_since), dateString, null);
        if (customerSinceItem != null)
            customerSection.add(customerSinceItem);

        // Add section
        HtmlUtils.addCardList(container, customerSection);
    }

    /**
     * Builds the counterpart card from name, phone and e-mail rows, each dropped when
     * createIconItem returns null; capacity 4 is the header plus three rows.
     */
    private void addContactSection(Person contact) {
        // Create section
        List<MenuItem> contactSection = new ArrayList<>(4);
        contactSection.add(new HeaderItem(getString(R.string.counterpart)));

        IconMenuItem contactNameItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_user, contact.formatName(false, false, false), null);
        if (contactNameItem != null)
            contactSection.add(contactNameItem);

        IconMenuItem contactPhoneItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_phone, contact.getPhone(), null);
        // If createIconItem returned a row for an empty number, that row is added without a
        // listener; only a non-empty number gets the call listener.
        if (contactPhoneItem != null) {
            String phone = contact.getPhone();
            contactSection.add(TextUtils.isEmpty(phone) ? contactPhoneItem : contactPhoneItem.setClickListener(HtmlUtils.phoneCallListener(container, phone)));
        }

        IconMenuItem contactEmailItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_envelope, contact.getEmail(), null);
        if (contactEmailItem != null) {
            // Same rule as the phone row: the mail listener is attached only for a non-empty
            // address.
            String email = contact.getEmail();
            contactSection.add(TextUtils.isEmpty(email) ? contactEmailItem : contactEmailItem.setClickListener(HtmlUtils.emailListener(container, email)));
        }

        // Add section
        HtmlUtils.addCardList(container, contactSection);
    }

    /**
     * Builds the doctor card with up to four rows after the header: name, address, phone and
     * e-mail, each left out when createIconItem returns null.
     */
    private void addDoctorSection(ContactPerson doctor) {
        // Create section
        List<MenuItem> doctorSection = new ArrayList<>(5);
        doctorSection.add(new HeaderItem(getString(R.string.ent_doctor)));

        IconMenuItem doctorNameItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_user, doctor.formatName(false, true, true), null);
        if (doctorNameItem != null)
            doctorSection.add(doctorNameItem);

        Address address = doctor.getAddress();
        // The address is shown one part per line using Constants.lineSeparator; a null address
        // passes null as the row text.
        IconMenuItem doctorAddressItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_map_marker, address != null ? address.format(Constants.lineSeparator) : null, null);
        if (doctorAddressItem != null) {
            // The map link uses the same address joined with ", " instead of line breaks, so the
            // lookup receives a single-line string.
            String formatted = address != null ? address.format(", ") : null;
            doctorSection.add(TextUtils.isEmpty(formatted) ? doctorAddressItem : doctorAddressItem.setClickListener(HtmlUtils.mapLinkListener(container, formatted)));
        }

        IconMenuItem doctorPhoneItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_phone, doctor.getPhone(), null);
        if (doctorPhoneItem != null) {
            String phone = doctor.getPhone();
            // Tapping starts a call only for a non-empty number; otherwise the row is added
            // without a listener.
            doctorSection.add(TextUtils.isEmpty(phone) ? doctorPhoneItem : doctorPhoneItem.setClickListener(HtmlUtils.phoneCallListener(container, phone)));
        }

        IconMenuItem doctorEmailItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_envelope, doctor.getEmail(), null);
        if (doctorEmailItem != null) {
            String email = doctor.getEmail();
            doctorSection.add(TextUtils.isEmpty(email) ? doctorEmailItem : doctorEmailItem.setClickListener(HtmlUtils.emailListener(container, email)));
        }

        // Add section
        HtmlUtils.addCardList(container, doctorSection);
    }

    /**
     * Builds the last-visit card from the appointment reason and its start date, formatted with
     * weekday and year; either row is dropped when createIconItem returns null.
     */
    private void addLastVisitSection(Appointment appointment) {
        // Get date
        Context context = getContext();
        Date date = appointment.getBegin();
        String dateString = date != null ? DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR) : null;

        // Create section
        List<MenuItem> visitSection = new ArrayList<>(4);
        visitSection.add(new HeaderItem(getString(R.string.last_visit)));

        IconMenuItem appointmentReasonItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_file_text_o, appointment.getReason(), null);
        if (appointmentReasonItem != null)
            visitSection.add(appointmentReasonItem);

        IconMenuItem appointmentDateItem = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_clock_o, dateString, null);
        if (appointmentDateItem != null)
            visitSection.add(appointmentDateItem);

        // Add section
        HtmlUtils.addCardList(container, visitSection);
    }

    private void addSubscriptionSection(List<ServicePackage> packages) {
        // Create section
        List<MenuItem> subscriptionSection = new ArrayList<>(4);
        subscriptionSection.add(new HeaderItem(getString(R.string.subscription_package)));

        // Go to website item
        String url = "https://www.shop.example/service/protection-plan/";
        // The info row comes right after the header and opens the same page as every package row
        // below it.
        subscriptionSection.add(new TextItem(getString(R.string.subscription_info))
                .setClickListener(HtmlUtils.browserListener(container, url)));

        // Package items
        for (ServicePackage servicePackage : packages) {
            // Each package is passed true, so it is drawn as available; capacity 4 is only the
            // starting size, and the list grows when there are more packages.
            subscriptionSection.add(createStatusItem(servicePackage.getDisplayValue(), url, true));
        }

        // Add section
        HtmlUtils.addCardList(container, subscriptionSection);
    }

    /**
     * available picks the icon and colour: true gives a check circle in colorGreen, false a times
     * circle in colorRed. In both cases tapping the row opens url in the browser.
     */
    private IconMenuItem createStatusItem(String value, String url, boolean available) {
        FontAwesome.Icon icon = available ? FontAwesome.Icon.faw_check_circle : FontAwesome.Icon.faw_times_circle;
        int iconColor = available ? ContextCompat.getColor(getContext(), R.color.colorGreen)
                : ContextCompat.getColor(getContext(), R.color.colorRed);
        return new IconMenuItem(icon, iconColor, value).setClickListener(HtmlUtils.browserListener(container, url));
    }

    @Override
    public String getTitle() {
        return getString(R.string.drawer_item_service);
    }

    @Override
    public boolean showsTitle() {
        return true;
    }
}
