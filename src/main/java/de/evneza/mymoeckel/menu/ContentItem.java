/*
 * Menu entry for one content record: title, description, year, owner, a link and its License, all
 * held in final fields set by the constructor and read through getters.
 */
package de.evneza.mymoeckel.menu;

import de.evneza.mymoeckel.model.License;

public class ContentItem implements MenuItem {

    private final String title;
    private final String description;
    private final String year;
    private final String owner;
    private final String link;
    private final License license;

    public ContentItem(String title, String description, String year, String owner, String link, License license) {
        this.title = title;
        this.description = description;
        this.year = year;
        this.owner = owner;
        this.link = link;
        this.license = license;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getYear() {
        return year;
    }

    public String getOwner() {
        return owner;
    }

    public String getLink() {
        return link;
    }

    public License getLicense() {
        return license;
    }

    @Override
    public int getType() {
        // Type 2 tells the list which view shows this item and must stay distinct from the numbers
        // other MenuItem kinds return.
        return 2;
    }

}
