/*
 * Shows the branch's contact details and a social media card. After setupViews, loadContent
 * fetches the branch alone, and its callback stores it and calls onContentLoaded. That method
 * builds a card of address, phone, fax and email rows, each tappable where its value allows,
 * followed by a fixed follow-us card.
 */
package de.evneza.mymoeckel.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.Constants;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Branch;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.HeaderItem;
import de.evneza.mymoeckel.menu.IconMenuItem;
import de.evneza.mymoeckel.menu.MenuItem;
import de.evneza.mymoeckel.menu.SocialLinks;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment which allows to contact the store and lists social media URLs.
 */
public class ContactFragment extends StatusFragment {
  private Branch branch;

  public ContactFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_linear_layout, container, false);
    ViewGroup layout = rootView.findViewById(R.id.layout);
    setupViews(inflater, layout);
    loadContent();
    return rootView;
  }

  @Override
  public void loadContent() {
    super.loadContent();
    ApiRequest[] requests = new ApiRequest[] {
        new ApiRequest(ApiEndpoint.GET_BRANCH)};
    AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
      @Override
      public void onSuccess(Map<ApiEndpoint, Object> result) {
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
    List<MenuItem> items = new ArrayList<>(4);
    items.add(new HeaderItem(getString(R.string.branch)));
    // A null from createIconItem drops the row, so only rows that HtmlUtils returns are listed.
    // The displayed address puts name and address on separate lines.
    IconMenuItem item = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_map_marker,
        branch.formatNameAndAddress(Constants.lineSeparator), null);
    if (item != null) {
      // The map link uses the same fields joined with commas, a one-line form passed to
      // mapLinkListener. It is attached only when that text is not empty.
      String address = branch.formatNameAndAddress(", ");
      items.add(!TextUtils.isEmpty(address) ? item.setClickListener(HtmlUtils.mapLinkListener(container, address)) : item);
    }
    item = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_phone, branch.getPhone(), null);
    if (item != null) {
      String phone = branch.getPhone();
      // A non-empty number makes the row start a call through phoneCallListener; otherwise the row
      // is still listed, but without a click action.
      items.add(!TextUtils.isEmpty(phone) ? item.setClickListener(HtmlUtils.phoneCallListener(container, phone)) : item);
    }
    item = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_fax, branch.getFax(), null);
    if (item != null) {
      // The fax row is shown for information only and never gets a click listener.
      items.add(item);
    }
    item = HtmlUtils.createIconItem(getContext(), FontAwesome.Icon.faw_envelope, branch.getEmail(), null);
    if (item != null) {
      String email = branch.getEmail();
      items.add(!TextUtils.isEmpty(email) ? item.setClickListener(HtmlUtils.emailListener(container, email)) : item);
    }
    // The contact card is added before the follow-us card, so the contact details appear above the
    // social links.
    HtmlUtils.addCardList(container, items);

    items = new ArrayList<>(2);
    items.add(new HeaderItem(getString(R.string.follow_us)));
    // SocialLinks takes no branch data, so this card appears even when every contact row was
    // dropped.
    items.add(new SocialLinks());
    HtmlUtils.addCardList(container, items);
  }

  @Override
  public boolean showsTitle() {
    return true;
  }

  @Override
  public String getTitle() {
    return getString(R.string.drawer_item_contact);
  }
}
