/*
 * Sends the events module's analytics through the inherited doCustom helper. Each method reports
 * one fixed event name, and those with a parameter put it under a single key in an OrderedHashMap
 * before sending. The payload keys differ by event: "query", "Event", "Category" and "EventTitle".
 */
package com.melnofen.android.events.util;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class EventsAnalytics extends AbstractAnalyticsManager {
    /**
     * The name begins with "CoreEvents" rather than "Events", so reports must search under that
     * prefix.
     */
    public static void coreDidSearch(final AnalyticsEventHandler eventHandler, final String query) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("query", query);
        doCustom(eventHandler, "CoreEvents Did Search", ohm);
    }

    /**
     * Uses the doCustom overload without a parameter map; todayPressed does the same.
     */
    public static void allSelected(final AnalyticsEventHandler eventHandler) {
        doCustom(eventHandler, "Events All Selected");
    }

    /**
     * Added and removed bookmarks both use the key "Event", so the two reports line up by the same
     * field.
     */
    public static void bookmarkAdded(final AnalyticsEventHandler eventHandler, final String event) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Event", event);
        doCustom(eventHandler, "Events Bookmark Added", ohm);
    }

    public static void bookmarkRemoved(final AnalyticsEventHandler eventHandler, final String event) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Event", event);
        doCustom(eventHandler, "Events Bookmark Removed", ohm);
    }

    public static void categorySelected(final AnalyticsEventHandler eventHandler, final String category) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("Category", category);
        doCustom(eventHandler, "Events Category Selected", ohm);
    }

    /**
     * The three detail methods differ only in the event name, which records whether the day, list
     * or month view opened the detail.
     */
    public static void detailFromDayView(final AnalyticsEventHandler eventHandler, final String eventTitle) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("EventTitle", eventTitle);
        doCustom(eventHandler, "Events Detail From DayView", ohm);
    }

    public static void detailFromListView(final AnalyticsEventHandler eventHandler, final String eventTitle) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("EventTitle", eventTitle);
        doCustom(eventHandler, "Events Detail From ListView", ohm);
    }

    public static void detailFromMonthView(final AnalyticsEventHandler eventHandler, final String eventTitle) {
        final OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("EventTitle", eventTitle);
        doCustom(eventHandler, "Events Detail From MonthView", ohm);
    }

    public static void todayPressed(final AnalyticsEventHandler eventHandler) {
        doCustom(eventHandler, "Events Today Pressed");
    }
}
