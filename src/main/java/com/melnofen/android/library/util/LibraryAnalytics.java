/*
 * Static helpers that report library screen events through the shared analytics manager, each
 * sending a fixed event name and, for book details and searches, one named property.
 */
package com.melnofen.android.library.util;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class LibraryAnalytics extends AbstractAnalyticsManager {

    /**
     * Sends only the event name, with no properties.
     */
    public static void viewedContactInformation(AnalyticsEventHandler eventHandler){
        doCustom(eventHandler, "Library Viewed Contact Information");
    }

    public static void clickedViewAvailability(AnalyticsEventHandler eventHandler){
        doCustom(eventHandler, "Library Clicked View Availability");
    }

    public static void clickedonBookDetail(AnalyticsEventHandler eventHandler, String book){
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Book",book);
        doCustom(eventHandler, "Library Clicked on Book Detail", ohm);
    }

    /**
     * The query is sent exactly as given, with no trimming or length limit.
     */
    public static void searched(AnalyticsEventHandler eventHandler, String query) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("query",query);
        doCustom(eventHandler,"Library Searched",ohm);
    }

    public static void openedAdvancedSearched(AnalyticsEventHandler eventHandler){
        doCustom(eventHandler,"Library Open Advanced Search");
    }

    /**
     * Records only that an advanced search happened, not which options or values were used.
     */
    public static void madeAdvancedSearch(AnalyticsEventHandler eventHandler){
        doCustom(eventHandler,"Library Made Advanced Search");
    }

}
