package de.evneza.mymoeckel.fragments;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import de.evneza.mymoeckel.R;

/**
 * A base class for fragments which contain a title which should be shown in the
 * activity's toolbar/collapsing toolbar.
 */
public abstract class ToolbarFragment extends Fragment {
  public ToolbarFragment() {
  }

  /**
   * The title is refreshed on every resume, so returning to a fragment restores its own title in
   * the shared toolbar.
   */
  @Override
  public void onResume() {
    super.onResume();
    updateTitle();
  }

  /**
   * Updates the activity's (collapsing) toolbar to show this fragment's title
   * depending on whether or not the title should be shown.
   */
  protected void updateTitle() {
    // A collapsing toolbar is used when the activity has one. Otherwise it falls back to the plain
    // toolbar, which must then exist.
    CollapsingToolbarLayout toolbarLayout = getActivity().findViewById(R.id.collapsing_toolbar);
    if (toolbarLayout != null) {
      // An empty string clears the title rather than leaving the previous fragment's title in
      // place.
      toolbarLayout.setTitle(showsTitle() ? getTitle() : "");
    } else {
      Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
      toolbar.setTitle(showsTitle() ? getTitle() : "");
    }
  }

  /**
   * Causes the fragment to be populated with its content.
   */
  public abstract void refresh();

  /**
   * If set to true the title is shown whenever the fragment is visible.
   * @return True if title is shown, false if not
   */
  public abstract boolean showsTitle();
  /**
   * Retrieves the fragment's title.
   * @return The title
   */
  public abstract String getTitle();
}
