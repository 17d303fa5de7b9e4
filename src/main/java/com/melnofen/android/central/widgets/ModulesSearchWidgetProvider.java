/*
 * Receives broadcasts for the home-screen module search widget and redraws every placed instance
 * of it. onReceive stores the intent's action in the action field before calling
 * updateAppWidgetViews, which reads that field to choose how to build the views. The custom
 * UPDATE_SEARCH_WIDGET action rebuilds with the module already stored in prefs, while enable and
 * update actions let the builder pick a best default module. A deletion is handed to onDeleted
 * with the single id taken from the extras, and any other action goes to the superclass.
 */
package com.melnofen.android.central.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.widgets.AbsWidgetProvider;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

public class ModulesSearchWidgetProvider extends AbsWidgetProvider {

	/**
	 * Last action seen by onReceive; updateAppWidgetViews depends on it being set before it runs.
	 */
	String action;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logr.debug("ModulesSearchWidgetProvider: onReceive " + getClass().getSimpleName());
		
		int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Every placed instance of this widget, so an update redraws all of them, not only the one
		// named in the extras.
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, ModulesSearchWidgetProvider.class));
		action = intent.getAction();
		
		Logr.debug("ModulesSearchWidgetProvider: Action = " + action);
		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equalsIgnoreCase(action) ||
				AppWidgetManager.ACTION_APPWIDGET_UPDATE.equalsIgnoreCase(action) ||
				"com.melnofen.android.util.UPDATE_SEARCH_WIDGET".equalsIgnoreCase(action))	{
			updateAppWidgetViews(context, appWidgetManager, ids);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equalsIgnoreCase(action)) {
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
				prefs.setCurrentModuleInSearchWidget(prefs.getCurrentModuleInSearchWidget());
				onDeleted(context, new int[] { appWidgetId });
			}
		}
		else {
			super.onReceive(context, intent);
		}
	}
	
	/**
	 * Update app widget views
	 * 
	 * @param context			context
	 * @param appWidgetManager	app widget manager
	 * @param appWidgetIds		ids
	 */
	@Override
	public void updateAppWidgetViews(final Context context, AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		ModulesSearchWidgetBuilder searchWidget = new ModulesSearchWidgetBuilder();
		RemoteViews rviews;
		// One RemoteViews is built once and pushed to every id; passing false keeps the module
		// already stored in prefs, while true asks the builder for a default.
		if("com.melnofen.android.util.UPDATE_SEARCH_WIDGET".equalsIgnoreCase(action))
			rviews = searchWidget.getRemoteViewsForRowSearchWidget(context, appWidgetManager, appWidgetIds, false);
		else
			rviews = searchWidget.getRemoteViewsForRowSearchWidget(context, appWidgetManager, appWidgetIds, true);
		for(int widgetId : appWidgetIds)
			appWidgetManager.updateAppWidget(widgetId, rviews);
	}
}
