package de.evneza.mymoeckel.fragments;

/**
 * Holds a fragment class and the resource id of its title.
 */
public class TabItem {
  /**
   * The raw Class type is stored as given. Nothing here checks that it is a fragment class.
   */
  private Class fragmentClass;
  private int titleResId;

  public TabItem(Class fragmentClass, int titleResId) {
    this.fragmentClass = fragmentClass;
    this.titleResId = titleResId;
  }

  public Class getFragmentClass() {
    return fragmentClass;
  }

  public int getTitleResId() {
    return titleResId;
  }
}
