/*
 * Base for home-screen widget providers: subclasses supply updateAppWidgetViews, and the helpers
 * here read widget ids from intents and react to broadcast actions. On enable or update actions
 * they either redraw the given widgets or start a service carrying the widget id. On delete they
 * stop that service, forward the id to onDeleted and set the service class's first-run flag back
 * to true in the app's AndroidPrefs.
 */
package com.melnofen.android.core.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.AndroidPrefs;

public abstract class AbsWidgetProvider extends AppWidgetProvider
{

	public abstract void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds);

	public AppWidgetManager getAppWidgetManager(Context context)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		return appWidgetManager;
	}

	public int getAppWidgetId(Intent intent)
	{
		// Without extras the result is 0; with extras but no id entry it is INVALID_APPWIDGET_ID.
		int appWidgetId = 0;
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		return appWidgetId;
	}

	public int[] getAllAppWidgetIds(Context context, Class<?> cls, AppWidgetManager mgr)
	{
		int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(context, cls));
		return appWidgetIds;
	}

	public void onWidgetCreated(String intentAction, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Action names are compared ignoring case; any other action does nothing.
		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equalsIgnoreCase(intentAction) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equalsIgnoreCase(intentAction))
		{
			updateAppWidgetViews(context, appWidgetManager, appWidgetIds);
		}
	}
	
	/**
	 * Starts the given service for the widget on an enable or update action.
	 */
	public void onWidgetCreated(String intentAction, Context context, int appWidgetId, Class<?> cls)
	{
		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equalsIgnoreCase(intentAction) || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equalsIgnoreCase(intentAction))
		{
			Intent loadIntent = new Intent(context, cls);

			// The started service receives the widget id under EXTRA_APPWIDGET_ID.
			loadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startService(loadIntent);
		}
	}

	public void onWidgetDeleted(String intentAction, Context context, int appWidgetId)
	{
		// An invalid id is ignored; a valid one is forwarded to onDeleted as a one-element array.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equalsIgnoreCase(intentAction) && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			onDeleted(context, new int[] {appWidgetId});
		}
	}
	
	public void onWidgetDeleted(String intentAction, Context context, int appWidgetId, Class<?> cls)
	{
		// respond when we get the delete action
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equalsIgnoreCase(intentAction) && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			AndroidPrefs prefs = BbApplication.getInstance().getAndroidPrefs();
			
			Intent loadIntent = new Intent(context, cls);

			// stop the widget
			context.stopService(loadIntent);
			
			Logr.debug("Service stopped: " + cls);
			
			// After the service is stopped and onDeleted runs, the first-run flag keyed by the
			// service class is reset to true.
			onDeleted(context,new int[]{appWidgetId});
			
			// reset the service to first run
			prefs.setFirstRun(cls, true);
		}
	}

}
