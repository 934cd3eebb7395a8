/*
 * Shows the details of one hearing device, left or right, as up to three cards: identity, warranty
 * and service. A boolean argument read in onCreate chooses the side. onCreateView prepares the
 * layout, and loadContent fetches the device pair, keeps the device of that side and calls
 * onContentLoaded. There, absent values become null rows, and each card appears only if it has at
 * least one row. A placeholder card stands in when the device or all of its data is missing.
 */
package de.evneza.mymoeckel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.evneza.mymoeckel.AppController;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.HearingDevice;
import de.evneza.mymoeckel.model.HearingDevicePair;
import de.evneza.mymoeckel.model.Side;
import de.evneza.mymoeckel.util.HtmlUtils;
import de.evneza.mymoeckel.menu.DetailItem;
import de.evneza.mymoeckel.menu.HeaderItem;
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

/**
 * A fragment which lists all details of a hearing device.
 */
public class DevicesFragment extends StatusFragment {
  /**
   * True selects the left device, false the right one.
   */
  private boolean showLeft;
  private HearingDevice device;

  /**
   * Creates the fragment for one side. The side flag is stored under the "deviceId" argument key.
   */
  public static DevicesFragment newInstance(boolean showLeft) {
    DevicesFragment fragment = new DevicesFragment();
    Bundle args = new Bundle();
    // onCreate must read this same key to recover the side.
    args.putBoolean("deviceId", showLeft);
    fragment.setArguments(args);
    return fragment;
  }

  public DevicesFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With an argument bundle but no stored flag, the default true selects the left side. With no
    // bundle at all, the field keeps its default false and the right side is shown.
    if (getArguments() != null) {
      showLeft = getArguments().getBoolean("deviceId", true);
    }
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
        new ApiRequest(ApiEndpoint.GET_DEVICES)};
    AppController.getInstance().getRestClient().performRequests(requests, new ApiCallback<Map<ApiEndpoint, Object>>() {
      @Override
      public void onSuccess(Map<ApiEndpoint, Object> result) {
        HearingDevicePair devices = (HearingDevicePair) result.get(ApiEndpoint.GET_DEVICES);
        // Only one side of the pair is kept. A pair without that side leaves device null, which
        // onContentLoaded turns into the no-device card.
        device = devices.getDevice(showLeft ? Side.LEFT : Side.RIGHT);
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

    // This card holds only the placeholder text and has no header.
    if (device == null) {
      List<MenuItem> items = new ArrayList<>();
      items.add(new TextItem(getString(R.string.no_device)));
      HtmlUtils.addCardList(container, items);
    } else {
      Context context = getContext();
      String purchasingDate = null;
      String lastService = null;
      String lastRepair = null;
      String warrantyTo = null;

      // Each date stays null when absent. createTextItem then returns null, and that row is
      // skipped.
      Date date = device.getPurchasingDate();
      // Each date is rendered as a localized date that includes the year, without the time of day.
      if (date != null) {
        purchasingDate = DateUtils.formatDateTime(context, date.getTime(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
      }
      date = device.getLastMaintenance();
      if (date != null) {
        lastService = DateUtils.formatDateTime(context, date.getTime(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
      }
      date = device.getLastRepair();
      if (date != null) {
        lastRepair = DateUtils.formatDateTime(context, date.getTime(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
      }
      date = device.getWarranty();
      if (date != null) {
        warrantyTo = DateUtils.formatDateTime(context, date.getTime(),
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
      }

      // All rows are created first so that each card can test whether any of its rows exists
      // before adding its header.
      DetailItem deviceLabel = HtmlUtils.createTextItem(
          getString(R.string.device_label), device.getLabel(), null);
      DetailItem serialNumber = HtmlUtils.createTextItem(
          getString(R.string.device_serial_number), device.getSerialNumber(), null);
      DetailItem batteryType = HtmlUtils.createTextItem(
          getString(R.string.device_battery_type), device.getBatteryType(), null);
      DetailItem purchasingDateView = HtmlUtils.createTextItem(
          getString(R.string.device_purchasing_date), purchasingDate, null);
      DetailItem warrantyToView = HtmlUtils.createTextItem(
          getString(R.string.device_warranty_to), warrantyTo, null);
      DetailItem lastServiceView = HtmlUtils.createTextItem(
          getString(R.string.device_last_service), lastService, null);
      DetailItem lastRepairView = HtmlUtils.createTextItem(
          getString(R.string.device_last_repair), lastRepair, null);

      // addedAny records whether any card was added, so the no-data card appears only when all
      // seven rows came back null.
      boolean addedAny = false;
      // Example: a device with only a serial number yields one card, the device header plus the
      // serial row, and the warranty and service cards are skipped.
      if (deviceLabel != null || serialNumber != null || batteryType != null) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new HeaderItem(getString(R.string.device)));
        if (deviceLabel != null) {
          items.add(deviceLabel);
        }
        if (serialNumber != null) {
          items.add(serialNumber);
        }
        if (batteryType != null) {
          items.add(batteryType);
        }
        HtmlUtils.addCardList(container, items);
        addedAny = true;
      }
      // The warranty card lists the purchasing date before the warranty end date.
      if (purchasingDateView != null || warrantyToView != null) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new HeaderItem(getString(R.string.device_warranty)));
        if (purchasingDateView != null) {
          items.add(purchasingDateView);
        }
        if (warrantyToView != null) {
          items.add(warrantyToView);
        }
        HtmlUtils.addCardList(container, items);
        addedAny = true;
      }
      // The service card lists the last service before the last repair.
      if (lastServiceView != null || lastRepairView != null) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new HeaderItem(getString(R.string.device_service)));
        if (lastServiceView != null) {
          items.add(lastServiceView);
        }
        if (lastRepairView != null) {
          items.add(lastRepairView);
        }
        HtmlUtils.addCardList(container, items);
        addedAny = true;
      }
      // This case is reached when the device exists but every detail is missing, so the screen
      // never stays blank.
      if (!addedAny) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new TextItem(getString(R.string.device_no_data)));
        HtmlUtils.addCardList(container, items);
      }
    }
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
