/*
 * Shows the customer's hearing data as one card. onCreateView inflates the layout, prepares it
 * with setupViews and calls loadContent. Its single GET_AUDIOGRAMS request stores the audiogram
 * and triggers onContentLoaded to build the card.
 */
package de.evneza.mymoeckel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.Audiogram;
import de.evneza.mymoeckel.model.Side;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.HeaderItem;
import de.evneza.mymoeckel.menu.MenuItem;
import de.evneza.mymoeckel.menu.ModelItem;
import de.evneza.mymoeckel.menu.TextItem;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A fragment which shows aural characteristics.
 */
public class AuralFragment extends StatusFragment {
  private Audiogram audiogram;

  public AuralFragment() {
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
        new ApiRequest(ApiEndpoint.GET_AUDIOGRAMS)};
    AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
      @Override
      public void onSuccess(Map<ApiEndpoint, Object> result) {
        // The batch result map is keyed by endpoint, so the value is cast to Audiogram and kept
        // for onContentLoaded.
        audiogram = (Audiogram) result.get(ApiEndpoint.GET_AUDIOGRAMS);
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
    // A capacity of two fits the card exactly: one header and one body item.
    List<MenuItem> items = new ArrayList<>(2);
    items.add(new HeaderItem(getString(R.string.aural_characteristics)));
    // The placeholder is shown only when both sides are missing. If either the left or the right
    // side exists, the whole audiogram is wrapped in one ModelItem, so a one-sided audiogram still
    // appears.
    if (audiogram.getSide(Side.LEFT) == null && audiogram.getSide(Side.RIGHT) == null) {
      items.add(new TextItem(getString(R.string.no_aural_characteristics)));
    } else {
      items.add(new ModelItem(audiogram));
    }
    // This card is added without the branch or any other extra data.
    HtmlUtils.addCardList(container, items);
  }

  @Override
  public boolean showsTitle() {
    return true;
  }

  @Override
  public String getTitle() {
    return getString(R.string.drawer_item_hearing);
  }
}
