package com.melnofen.android.central.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.melnofen.android.central.R;
import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Provides a search row widget that relates to our Mobile modules
 */
public class ModulesSearchWidgetBuilder {
	
	/**
	 * Action that can be used to cause the search widget to open the popup thingie
	 */
	public static final String ACTION_OPEN_POPUP_ACTIVITY = "ModulesSearchWidgetBuilder.action_open_popup";
	
	/**
	 * Extra that can be used to tell the search widget to show the module chooser popup
	 */
	public static final String EXTRA_OPEN_POPUP_ACTIVITY = "widget_module_selector";
	
	/**
	 * "Enum" of all the current modules that could possibly be selected
	 */
	public static class CurrentModule {
		/**
		 * These values are stored in preferences and compared against RowSearchWidgetActivity's
		 * RESULT_* constants, which use the same numbers, so both sets must stay in step.
		 * MODULE_NONE (-1) means no module has been stored yet.
		 */
		public static final int MODULE_MAPS = 0;
		public static final int MODULE_LIBRARY = 1;
		public static final int MODULE_DIRECTORY = 2;
		public static final int MODULE_COURSES = 3;
		public static final int MODULE_NEWS = 4;
		public static final int MODULE_NONE = -1;
	};
	
	/**
	 * Reassigned on every getRemoteViewsForRowSearchWidget call. setBestDefaultModule reads it, so
	 * it only works after that call.
	 */
	private MosaicAndroidPrefs _prefs;
	
	/**
	 * Constructor
	 */
	public ModulesSearchWidgetBuilder() {
		
	}
	
	/**
	 * Get the remote views for a widget that looks like a magnifying glass with some modules attached
	 * 
	 * @param context
	 *         the current context
	 * @param setLastSelectedModule
	 *        whether the best default module should be picked instead of the stored one
	 * @return
	 *         the remote views that can be used in the widget
	 */
	public RemoteViews getRemoteViewsForRowSearchWidget(final Context context, AppWidgetManager appWidgetManager, int[] widgetIds, boolean setLastSelectedModule) {
		
		// See which module to display in this widget
		_prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
		
		// One RemoteViews is built here and the provider applies it to every widget id.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_search_row);
		
		// Load the background for the widget
		int backgroundId = TCR.getDrawable("widget_row_background", R.drawable.widget_row_background);
		views.setInt(R.id.widget_row_background, "setBackgroundResource", backgroundId);
		
		AppDescriptor appDesc = AppDescriptor.getAppDescriptor(context);
		// Applies only when the app has several campuses and none is chosen yet. Every tap then
		// goes to the springboard instead of search.
		if (appDesc != null && appDesc.hasMultipleCampuses() && StringUtil.isEmpty(AppDescriptor.getCurrentCampusName())) {
			
			// Open up the main launching activity right away - user has not chosen a campus yet
			views.setViewVisibility(R.id.widget_row_icon_imageview, View.GONE);
			// Visibility is set in both branches, so the row switches correctly once a campus is
			// chosen.
			views.setViewVisibility(R.id.widget_row_arrow_imageview, View.GONE);
			views.setViewVisibility(R.id.widget_search_button, View.GONE);
			views.setTextViewText(R.id.widget_search_module_text, context.getString(TCR.getString("launch_app_click", R.string.launch_app_click)));
			
			Intent campusChooseIntent = new Intent(context, SpringboardActivity.class);
			// The springboard intent is only attached to the row centre. The icon and search
			// button are hidden in this state.
			PendingIntent campusChoosePendingIntent = PendingIntent.getActivity(context, 0, campusChooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.widget_row_center, campusChoosePendingIntent);
		} else {
			// Setup pending intents for launching the widget
			Intent searchActivityIntent = new Intent();
			searchActivityIntent.setClass(context, RowSearchWidgetActivity.class);
			searchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, searchActivityIntent, PendingIntent.FLAG_IMMUTABLE);
			
			// The action is what keeps this PendingIntent apart from the one above. Both use
			// request code 0 and the same class, and extras are ignored when matching. Without the
			// action, the icon tap would resolve to the plain search intent.
			Intent searchPopupIntent = new Intent(ACTION_OPEN_POPUP_ACTIVITY);
			searchPopupIntent.putExtra(EXTRA_OPEN_POPUP_ACTIVITY, true);
			searchPopupIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// addFlags keeps FLAG_ACTIVITY_SINGLE_TOP in effect alongside
			// FLAG_ACTIVITY_FORWARD_RESULT.
			searchPopupIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			searchPopupIntent.setClass(context, RowSearchWidgetActivity.class);
			PendingIntent popupPendingIntent = PendingIntent.getActivity(context, 0, searchPopupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
			
			// The icon opens the activity with the module chooser popup. The centre and the search
			// button open plain search.
			views.setOnClickPendingIntent(R.id.widget_row_icon_imageview, popupPendingIntent);
			views.setOnClickPendingIntent(R.id.widget_row_center, pendingIntent);
			views.setOnClickPendingIntent(R.id.widget_search_button, pendingIntent);

			views.setViewVisibility(R.id.widget_row_icon_imageview, View.VISIBLE);
			views.setViewVisibility(R.id.widget_row_arrow_imageview, View.VISIBLE);
			views.setViewVisibility(R.id.widget_search_button, View.VISIBLE);
			
			// When false, the stored module is shown. When true, a module is picked from the
			// current campus and stored, replacing the previous choice. MODULE_NONE or an unknown
			// value leaves the layout's default icon and text.
			if (!setLastSelectedModule) {
				switch (_prefs.getCurrentModuleInSearchWidget()) {
					case CurrentModule.MODULE_MAPS: {
						int mapsId = TCR.getDrawable("widget_maps_row_icon", R.drawable.widget_maps_row_icon);
						setupTypes(context, views, mapsId, TCR.getString("maps_app_label", R.string.maps_app_label));
						break;
					} case CurrentModule.MODULE_LIBRARY: {
						int libId = TCR.getDrawable("widget_library_row_icon", R.drawable.widget_library_row_icon);
						setupTypes(context, views, libId, TCR.getString("library_app_label", R.string.library_app_label));
						break;
					} case CurrentModule.MODULE_DIRECTORY: {
						int dirId = TCR.getDrawable("widget_directory_row_icon", R.drawable.widget_directory_row_icon);
						setupTypes(context, views, dirId, TCR.getString("directory_app_label", R.string.directory_app_label));
						break;
					} case CurrentModule.MODULE_COURSES: {
						int corsId = TCR.getDrawable("widget_courses_row_icon", R.drawable.widget_courses_row_icon);
						setupTypes(context, views, corsId, TCR.getString("courses_app_label", R.string.courses_app_label));
						break;
					} case CurrentModule.MODULE_NEWS: {
						int newsId = TCR.getDrawable("widget_news_row_icon", R.drawable.widget_news_row_icon);
						setupTypes(context, views, newsId, TCR.getString("news_app_label", R.string.news_app_label));
						break;
					}
					default:
						break;
				}
			} else {
				setBestDefaultModule(context, views);
			}
		}
		return views;
	}
	
	/**
	 * Both branches compute the same module. Only when nothing was stored yet is an update
	 * broadcast sent. The provider answers it with setLastSelectedModule false, so the rebuild
	 * shows the stored value without recomputing it, and the broadcast does not loop.
	 */
	private void setBestDefaultModule(Context context, RemoteViews views) {
		AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(context);
		if (_prefs.getCurrentModuleInSearchWidget() == CurrentModule.MODULE_NONE) {
			// Find the best default module
			setBestModuleIfNoMaps(context, views, appDescriptor);
			// Make sure everything re-renders (might need to be sure all the widgets do it)
			MosaicBroadcaster.sendUpdateSearchWidgetBroadcast(context);
		} else {
			// Figure out which module to use.
			setBestModuleIfNoMaps(context, views, appDescriptor);
		}
	}
	
	/**
	 * Priority is maps, directory, library, courses, news. The first module present in the current
	 * campus is shown and persisted. If none is present, the views and the stored value stay
	 * unchanged. With no current campus the label lookup gets an empty campus id.
	 */
	private void setBestModuleIfNoMaps(Context context, RemoteViews views, AppDescriptor appDescriptor) {
		if (appDescriptor == null) {
			return;
		}
		String campusID = "";
		Campus currentCampus = AppDescriptor.getAppDescriptor(context).getCurrentCampus();
		if(currentCampus != null){
			campusID = currentCampus.getCampusID();
		}
		
		if (appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.MAPS.getModuleID())) {
			int mapsId = TCR.getDrawable("widget_maps_row_icon", R.drawable.widget_maps_row_icon);
			// This path looks the name up by campus and module id. The stored-module path uses the
			// plain *_app_label strings, so the two paths can show different text.
			setupTypes(context, views, mapsId, TCR.getString("maps_app_name", campusID, InterModuleConstants.MAPS.getModuleID(), R.string.maps_app_name));
			_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_MAPS);
		} else if (appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID())) {
			int dirId = TCR.getDrawable("widget_directory_row_icon", R.drawable.widget_directory_row_icon);
			setupTypes(context, views, dirId, TCR.getString("directory_app_name", campusID, InterModuleConstants.DIRECTORY.getModuleID(), R.string.directory_app_name));
			_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_DIRECTORY);
		} else if (appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.LIBRARY.getModuleID())) {
			int libId = TCR.getDrawable("widget_library_row_icon", R.drawable.widget_library_row_icon);
			setupTypes(context, views, libId, TCR.getString("library_app_name", campusID, InterModuleConstants.LIBRARY.getModuleID(), R.string.library_app_name));
			_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_LIBRARY);
		} else if (appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.COURSES.getModuleID())) {
			int corsId = TCR.getDrawable("widget_courses_row_icon", R.drawable.widget_courses_row_icon);
			setupTypes(context, views, corsId, TCR.getString("courses_app_name", campusID, InterModuleConstants.COURSES.getModuleID(), R.string.courses_app_name));
			_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_COURSES);
		} else if (appDescriptor.containsModuleInCurrentCampus(InterModuleConstants.NEWS.getModuleID())) {
			int newsId = TCR.getDrawable("widget_news_row_icon", R.drawable.widget_news_row_icon);
			setupTypes(context, views, newsId, TCR.getString("news_app_name", campusID, InterModuleConstants.NEWS.getModuleID(), R.string.news_app_name));
			_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_NEWS);
		}
	}
	
	/**
	 * Sets the module icon and the search label of the widget
	 * @param views - view to modify
	 * @param imageViewId - resourceId for image drawable
	 * @param moduleAppLabelResId - resourceId for string name of module
	 */
	private void setupTypes(Context context, RemoteViews views, int imageViewId, int moduleAppLabelResId) {
		views.setImageViewResource(R.id.widget_row_icon_imageview, imageViewId);
		// search_modulename is a format string that takes the module label as its single argument.
		views.setTextViewText(R.id.widget_search_module_text, context.getString(TCR.getString("search_modulename", R.string.search_modulename), context.getString(moduleAppLabelResId)));
	}
}
