/*
 * Shows the legal notice as formatted text, with three buttons that lead to further screens. It
 * extends ToolbarFragment directly and makes no requests. All content comes from resources and is
 * set up once in onCreateView.
 */
package de.evneza.mymoeckel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.evneza.mymoeckel.HtmlTextActivity;
import de.evneza.mymoeckel.LicensesActivity;
import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.util.HtmlUtils;

/**
 * A fragment which shows the legal notice and links to the privacy policy,
 * the disclaimer and the open source licenses.
 */
public class LegalNoticeFragment extends ToolbarFragment {
  public LegalNoticeFragment() {
  }

  public static LegalNoticeFragment newInstance() {
    LegalNoticeFragment fragment = new LegalNoticeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_legal_notice, container, false);
    TextView legalNotice = rootView.findViewById(R.id.tv_legal_notice);
    // HtmlUtils.fromHtml parses the resource text as HTML before it is shown, so its markup is
    // rendered as styling rather than printed.
    legalNotice.setText(HtmlUtils.fromHtml(getString(R.string.legal_notice_text)));
    Button privacyPolicy = rootView.findViewById(R.id.btn_privacy_policy);
    privacyPolicy.setOnClickListener(view -> {
      Intent intent = new Intent(getContext(), HtmlTextActivity.class);
      // The integer extra picks the text that HtmlTextActivity shows: this button sends 0 and the
      // disclaimer button sends 1, so the two values must match what that activity expects.
      intent.putExtra("html_text_id", 0);
      startActivity(intent);
    });
    Button disclaimer = rootView.findViewById(R.id.btn_disclaimer);
    disclaimer.setOnClickListener(view -> {
      Intent intent = new Intent(getContext(), HtmlTextActivity.class);
      intent.putExtra("html_text_id", 1);
      startActivity(intent);
    });
    Button openSource = rootView.findViewById(R.id.btn_open_source);
    openSource.setOnClickListener(view -> startActivity(new Intent(getContext(), LicensesActivity.class)));
    return rootView;
  }

  @Override
  public void refresh() {
  }

  @Override
  public boolean showsTitle() {
    return true;
  }

  @Override
  public String getTitle() {
    return getString(R.string.drawer_item_legal_notice);
  }
}
