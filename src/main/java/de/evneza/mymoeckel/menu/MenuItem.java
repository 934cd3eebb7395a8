package de.evneza.mymoeckel.menu;

/**
 * Common interface of all menu items.
 * getType() tells which kind of view shows the item.
 */
public interface MenuItem {

    /**
     * Each implementation returns a fixed number; the values in use are 0 to 8, and no two kinds
     * share one.
     */
    int getType();

}
