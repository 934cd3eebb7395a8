/*
 * Shows the logged-in user's contact data and links for changing e-mail or password. It registers
 * as an app listener while its view exists, so a login change reloads the content. Loading fetches
 * the user endpoint, and onContentLoaded builds a data card and a login card. The change links,
 * and a view type stored in the app state, start ChangeLoginActivity with request code 0.
 * onActivityResult then shows a snackbar when that activity reports a changed e-mail or password.
 */
package de.evneza.mymoeckel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.ChangeLoginActivity;
import de.evneza.mymoeckel.Constants;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.User;
import de.evneza.mymoeckel.util.AppListener;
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

public class UserDataFragment extends StatusFragment implements AppListener {

    /**
     * Set by the success callback and read by onContentLoaded and the change-email click, so the
     * click uses whichever user was loaded last.
     */
    private Acoustician user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with removeListener in onDestroyView; between the two calls, onLoginChanged
        // reloads the data.
        AppController.getInstance().addListener(this);

        // Check if change login activity should be displayed
        int viewType = AppController.getInstance().getAppState().getInt("change_login_activity_view_type", -1);

        // -1 means no pending view type; any other stored value is passed on unchanged, and the
        // activity's result arrives in onActivityResult under request code 0.
        if (viewType != -1) {
            Intent intent = new Intent(getActivity(), ChangeLoginActivity.class);
            intent.putExtra("change_login_activity_view_type", viewType);
            startActivityForResult(intent, 0);
        }

        // Create view
        View view = inflater.inflate(R.layout.fragment_linear_layout, container, false);
        setupViews(inflater, view.findViewById(R.id.layout));

        loadContent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the base teardown clears the REST client.
        AppController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void loadContent() {
        super.loadContent();

        ApiRequest[] requests = new ApiRequest[] {new ApiRequest(ApiEndpoint.GET_USER)};

        AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
            @Override
            public void onSuccess(Map<ApiEndpoint, Object> result) {
                user = (Acoustician) result.get(ApiEndpoint.GET_USER);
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
        // Empties the container so the cards replace the progress view.
        super.onContentLoaded();

        /*
            User data
         */

        // Create section
        List<MenuItem> dataSection = new ArrayList<>(5);
        dataSection.add(new HeaderItem(getString(R.string.my_data)));

        // These rows are added without a null check, with the not-specified text passed as the
        // fallback; capacity 5 is the header plus four rows. getAddress() must not return null, or
        // this line throws.
        dataSection.add(HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_map_marker,
                user.getAddress().format(Constants.lineSeparator), getString(R.string.not_specified)));

        dataSection.add(HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_phone,
                user.getPhone(), getString(R.string.not_specified)));

        dataSection.add(HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_mobile,
                user.getMobilePhone(), getString(R.string.not_specified)));

        dataSection.add(HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_envelope,
                user.getEmail(), getString(R.string.not_specified)));

        // Add section
        HtmlUtils.addCardList(container, dataSection);

        /*
            Login
         */

        // Create section
        List<MenuItem> loginSection = new ArrayList<>(3);
        loginSection.add(new HeaderItem(getString(R.string.login)));

        // View type 0 opens the e-mail form with the current address attached; view type 1 below
        // opens the password form with no extra data.
        TextItem changeEmailItem = HtmlUtils.createLinkItem(getString(R.string.change_email), null);
        if (changeEmailItem != null) {
            loginSection.add(changeEmailItem.setClickListener(view -> {
                Intent intent = new Intent(getActivity(), ChangeLoginActivity.class);
                intent.putExtra("change_login_activity_view_type", 0);
                intent.putExtra("change_login_activity_user_mail", user.getEmail());
                startActivityForResult(intent, 0);
            }));
        }

        TextItem changePasswordItem = HtmlUtils.createLinkItem(getString(R.string.change_password), null);
        if (changePasswordItem != null) {
            loginSection.add(changePasswordItem.setClickListener(view -> {
                Intent intent = new Intent(getActivity(), ChangeLoginActivity.class);
                intent.putExtra("change_login_activity_view_type", 1);
                startActivityForResult(intent, 0);
            }));
        }
        // Add section
        HtmlUtils.addCardList(container, loginSection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is handled. Result 0 shows the e-mail-changed
        // snackbar and 1 the password-changed one; any other value, including the -1 default for a
        // missing extra, shows nothing.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                switch (data.getIntExtra("change_login_activity_result", -1)) {
                    case 0: {
                        Snackbar.make(container, getString(R.string.email_changed), Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    case 1: {
                        Snackbar.make(container, getString(R.string.password_changed), Snackbar.LENGTH_LONG).show();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.drawer_item_data);
    }

    @Override
    public boolean showsTitle() {
        return true;
    }

    @Override
    public void onLoginChanged(User user) {
        // Reloads from scratch and shows progress again, so the cards reflect the newly logged-in
        // user.
        loadContent();
    }
}
