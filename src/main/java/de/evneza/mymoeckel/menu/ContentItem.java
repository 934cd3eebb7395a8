package de.evneza.mymoeckel.menu;

import de.evneza.mymoeckel.model.License;

/**
 * Immutable entry for a piece of content; every field is set once in the constructor and may be
 * null if the caller passes null.
 */
public class ContentItem implements MenuItem {

    private final String title;
    private final String subtitle;
    private final String summary;
    private final String imageUrl;
    private final String link;
    private final License category;

    /**
     * Arguments are stored in the given order, so swapping two String arguments at a call site
     * compiles but shows the wrong text.
     */
    public ContentItem(String title, String subtitle, String summary, String imageUrl, String link, License category) {
        this.title = title;
        this.subtitle = subtitle;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.link = link;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public License getCategory() {
        return category;
    }

    /**
     * Type 2 tells the list which content view to use.
     */
    @Override
    public int getType() {
        return 2;
    }

}
