/*
 * Shows the left and right hearing devices as two swipeable tabs. loadContent issues a GET_DEVICES
 * request only to learn whether it succeeds. The result is not read here, and each DevicesFragment
 * tab fetches the devices again on its own. On success, onContentLoaded builds the pager.
 */
package de.evneza.mymoeckel.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.adapter.TabPagerAdapter;
import de.evneza.mymoeckel.rest.ApiCallback;
import de.evneza.mymoeckel.rest.ApiEndpoint;
import de.evneza.mymoeckel.rest.ApiRequest;
import de.evneza.mymoeckel.rest.RetrofitException;

import java.util.Map;

/**
 * A fragment which lists details of both left and right hearing device.
 */
public class DevicePagerFragment extends StatusFragment {
  private ViewPager viewPager;

  public DevicePagerFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_view_pager, container, false);
    // The pager is kept in a field because onContentLoaded, called later from the callback or from
    // refresh, sets its adapter.
    viewPager = rootView.findViewById(R.id.viewpager);
    setupViews(inflater, rootView.findViewById(R.id.layout));
    loadContent();
    return rootView;
  }

  @Override
  public void loadContent() {
    super.loadContent();
    ApiRequest[] requests = new ApiRequest[] {
        new ApiRequest(ApiEndpoint.GET_DEVICES)};
    AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
      @Override
      public void onSuccess(Map<ApiEndpoint, Object> result) {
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
    // The child fragment manager holds the tab fragments, so they live inside this fragment rather
    // than in the activity.
    TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
    adapter.addTab(DevicesFragment.newInstance(true), getString(R.string.left));
    adapter.addTab(DevicesFragment.newInstance(false), getString(R.string.right));
    viewPager.setAdapter(adapter);
    // The tab strip belongs to the activity's layout, not to this fragment's view, so the activity
    // must contain a view with the tabs id.
    TabLayout tabLayout = getActivity().findViewById(R.id.tabs);
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override
  public void refresh() {
    // Refresh rebuilds the tabs without a new request here, and each new DevicesFragment then
    // loads its own data.
    onContentLoaded();
  }

  @Override
  public boolean showsTitle() {
    return true;
  }

  @Override
  public String getTitle() {
    return getString(R.string.drawer_item_devices);
  }
}
