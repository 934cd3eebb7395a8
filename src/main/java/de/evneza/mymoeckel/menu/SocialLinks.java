/*
 * Menu entry of type 6 that holds no state: every getter returns a fixed constant, so all
 * instances give the same website address, page names and ids.
 */
package de.evneza.mymoeckel.menu;

/**
 * Links to the website and social media pages.
 */

public class SocialLinks implements MenuItem {

    public String getWebsiteUrl() {
        return "https://www.hearing-store.example/";
    }

    public String getFacebookPageName() {
        return "hearingstore";
    }

    public String getFacebookPageId() {
        return "FACEBOOK_PAGE_ID";
    }

    public String getInstagramName() {
        return "hearingstore_official";
    }

    public String getTwitterName() {
        return "hearingstore";
    }

    public String getTwitterId() {
        return "TWITTER_USER_ID";
    }

    public String getYoutubeName() {
        return "hearingstore";
    }

    @Override
    public int getType() {
        return 6;
    }

}
