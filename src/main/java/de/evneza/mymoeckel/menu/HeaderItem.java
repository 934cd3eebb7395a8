/*
 * Menu entry carrying only a title, reported as type 0 so the list can pick its header view.
 */
package de.evneza.mymoeckel.menu;

/**
 * Header item.
 */
public class HeaderItem implements MenuItem {

    private final String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return 0;
    }

}
