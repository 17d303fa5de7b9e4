/*
 * Sends implicit broadcasts that tell home-screen widgets to refresh. Each method builds an Intent
 * whose action is one of the BC_ constants and hands it to Context.sendBroadcast; the search
 * widget call also logs the action it sent.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.content.Intent;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.mosaic_shared.widgets.MosaicWidgetUpdateService;

public class MosaicBroadcaster {

    /**
     * Each broadcast action below is this prefix plus a suffix, e.g.
     * "com.melnofen.android.util.UPDATE_SEARCH_WIDGET"; receivers must filter on the full string.
     */
    public static final String ACTION_PACKAGE = "com.melnofen.android.util";
    public static final String BC_UPDATE_SEARCH_WIDGET = ACTION_PACKAGE + ".UPDATE_SEARCH_WIDGET";
    public static final String BC_UPDATE_RSS_WIDGET = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET";
    public static final String BC_UPDATE_RSS_WIDGET_ERROR = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET_ERROR";
    public static final String BC_UPDATE_RSS_WIDGET_REFRESHING = ACTION_PACKAGE + ".UPDATE_RSS_WIDGET_REFRESHING";
    public static final String NEWS_WIDGET_UPDATE_SERVICE = "com.melnofen.android.news.widgets.NewsWidgetMediumProvider$NewsWidgetUpdateService";

    public static String EXTRA_WIDGET_NEWS_DIRECTION = "news_widget_direction";

	public static void sendUpdateSearchWidgetBroadcast(Context context) {
		Intent aIntent = new Intent(BC_UPDATE_SEARCH_WIDGET);
		context.sendBroadcast(aIntent);
        
        Logr.debug("MosaicBroadcaster: send Broadcast = " + aIntent.getAction());
    }

	/**
	 * hasNews takes priority: when true, BC_UPDATE_RSS_WIDGET is sent whatever widgetState is, and
	 * widgetState is checked against MosaicWidgetUpdateService's states only when it is false.
	 */
	public static void sendUpdateRSSWidgetBroadcast(Context context, boolean hasNews, int widgetState) {
		Intent aIntent = null;
        
        // Without news, only the error and refreshing states have an action
        if (hasNews) {
            aIntent = new Intent(BC_UPDATE_RSS_WIDGET);
        }else if (widgetState == MosaicWidgetUpdateService.WIDGET_STATE_ERROR) {
            aIntent = new Intent(BC_UPDATE_RSS_WIDGET_ERROR);
        }else if (widgetState == MosaicWidgetUpdateService.WIDGET_STATE_REFRESHING) {
            aIntent = new Intent(BC_UPDATE_RSS_WIDGET_REFRESHING);
        }
        
        // With no news and any other widget state, nothing is sent.
        if (aIntent != null)
            context.sendBroadcast(aIntent);
    }
}
