/*
 * Reports user actions on the news screens as named custom analytics events through the inherited
 * doCustom call. Each method except closed puts its string arguments into an OrderedHashMap under
 * fixed lowercase keys, in parameter order, and sends that map with the event; closed sends the
 * bare event name.
 */
package com.melnofen.android.news.util;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class NewsAnalytics extends AbstractAnalyticsManager {

    public static void closed(AnalyticsEventHandler eventHandler) {
        doCustom(eventHandler, "CoreNews Closed");
    }

    public static void didSearch(AnalyticsEventHandler eventHandler, String query) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("query", query);
        doCustom(eventHandler, "CoreNews Did Search", ohm);
    }

    /**
     * Sends both the category name and its id, while the recents variant below sends only the
     * name.
     */
    public static void didSelectCategory(AnalyticsEventHandler eventHandler, String name, String id) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("name", name);
        ohm.put("id", id);
        doCustom(eventHandler, "CoreNews Did Select Category", ohm);
    }

    public static void didSelectCategoryFromRecents(AnalyticsEventHandler eventHandler, String name) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("name", name);
        doCustom(eventHandler, "CoreNews Did Select Category From Recents", ohm);
    }

    /**
     * Only the article id is recorded, not its title or category.
     */
    public static void didSelectNews(AnalyticsEventHandler eventHandler, String id) {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("id", id);
        doCustom(eventHandler, "CoreNews Did Select News", ohm);
    }
}
