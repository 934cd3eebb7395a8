package de.evneza.mymoeckel.fragments;

/**
 * Holds a fragment class and the resource id of its backdrop drawable.
 */
public class TabItem {
  /**
   * The raw Class type is stored as given. Nothing here checks that it is a fragment class.
   */
  private Class fragmentClass;
  private int backdropResId;

  public TabItem(Class fragmentClass, int backdropResId) {
    this.fragmentClass = fragmentClass;
    this.backdropResId = backdropResId;
  }

  public Class getFragmentClass() {
    return fragmentClass;
  }

  public int getBackdropResId() {
    return backdropResId;
  }
}
