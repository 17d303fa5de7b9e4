/*
 * Static helpers that report directory actions to an analytics handler. Each method names a fixed
 * event. All but clearRecents put their one argument into an OrderedHashMap under a fixed key and
 * pass the handler, event name and map to the inherited doCustom. clearRecents calls the doCustom
 * overload that takes no map. No state is kept between calls.
 */
package com.melnofen.android.directory.util;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

/**
 * Extends AbstractAnalyticsManager so the static methods can call its doCustom helpers without
 * qualification; no instance is ever needed.
 */
public class DirectoryAnalytics extends AbstractAnalyticsManager {

    /**
     * Directory Simple Search
     * query
     */
    public static void simpleSearch(AnalyticsEventHandler analytics, String query) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Query", query);
        doCustom(analytics, "Directory Simple Search", ohm);
    }

    /**
     * Directory Clear Recents
     * none
     */
    public static void clearRecents(AnalyticsEventHandler analytics) {
        // Uses the doCustom overload without an attribute map, because this event carries no
        // attributes.
        doCustom(analytics, "Directory Clear Recents");
    }

    /**
     * Directory Person Detail
     * person
     */
    public static void personDetail(AnalyticsEventHandler analytics, String person) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Person", person);
        doCustom(analytics, "Directory Person Detail", ohm);
    }

    /**
     * Directory Add Favorite
     * person
     */
    public static void addFavorite(AnalyticsEventHandler analytics, String person) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Person", person);
        doCustom(analytics, "Directory Add Favorite", ohm);
    }

    /**
     * Directory Remove Favorite
     * person
     */
    public static void removeFavorite(AnalyticsEventHandler analytics, String person) {
        OrderedHashMap ohm = new OrderedHashMap();
        // The key here is lowercase "person", while personDetail, addFavorite and
        // addToExistingContact use "Person". Reports must look this event's value up under the
        // lowercase key.
        ohm.put("person", person);
        doCustom(analytics, "Directory Remove Favorite", ohm);
    }

    /**
     * Directory Make New Contact
     * person
     */
    public static void makeNewContact(AnalyticsEventHandler analytics, String person) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("person", person);
        doCustom(analytics, "Directory Make New Contact", ohm);
    }

    /**
     * Directory Add To Existing Contact
     * person
     */
    public static void addToExistingContact(AnalyticsEventHandler analytics, String person) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Person", person);
        doCustom(analytics, "Directory Add To Existing Contact", ohm);
    }

    /**
     * Opened URL mail
     *
     * @param url
     */
    public static void openURLmail(AnalyticsEventHandler analytics, String url) {
        OrderedHashMap ohm = new OrderedHashMap();
        // The url is stored as passed, under the lowercase key "url".
        ohm.put("url", url);
        doCustom(analytics, "Directory Open URL mail", ohm);
    }

    /**
     * Opened URL tcphone
     *
     * @param phonenumber
     */
    public static void openedURLtcphone(AnalyticsEventHandler analytics, String phonenumber) {
        OrderedHashMap ohm = new OrderedHashMap();
        // The key contains a space, and the number is sent exactly as given, with no formatting.
        ohm.put("phone number", phonenumber);
        doCustom(analytics, "Directory Opened URL tcphone", ohm);
    }
}
