/*
 * Runs the full search row opened from the widget: the user picks a module, types a query and is
 * sent to that module's search. The module id stored in prefs is the shared state. initUI styles
 * the row for that id, saves it and broadcasts. doSearch reads it to check the minimum query
 * length and to pick the search target. Choosing a module goes through a popup started for result,
 * whose result code is fed back into initUI as the new module id. populateView must call initUI
 * before wiring the listeners, since initUI assigns the icon and search button fields.
 */
package com.melnofen.android.central.widgets;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnofen.android.central.R;
import com.melnofen.android.central.util.WidgetUtil;
import com.melnofen.android.central.widgets.ModulesSearchWidgetBuilder.CurrentModule;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.KeyboardUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.util.TCR;

public class RowSearchWidgetActivity extends MosaicFragmentActivity {
	
	/**
	 * Request code that ties the popup's result back to safeOnActivityResult.
	 */
	protected static final int REQ_CHOOSE_MODULE = 1;
	
	/**
	 * Result codes mirror the CurrentModule values (maps 0 through news 4, none -1), so a result
	 * code can be used directly as a module id in initUI.
	 */
	protected static final int RESULT_MAPS_SELECTED = 0;
	protected static final int RESULT_LIBRARY_SELECTED = 1;
	protected static final int RESULT_DIRECTORY_SELECTED = 2;
	protected static final int RESULT_COURSES_SELECTED = 3;
	protected static final int RESULT_NEWS_SELECTED = 4;
	protected static final int RESULT_NOTHING_SELECTED = -1;

	private MosaicAndroidPrefs _prefs;
	/**
	 * Set from the widget's popup extra and cleared once the popup has been opened, so the popup
	 * opens only on the first focus gain.
	 */
	private boolean _shouldOpenPopup;
	private Button _moduleIcon;
	private ImageButton _searchButton;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		_prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
		
		// A failure reading the extras is only logged; _shouldOpenPopup then stays false and the
		// row opens without the popup.
		try {
			Intent i = getIntent();
			Bundle extras = i.getExtras();
			if (extras != null) {
				_shouldOpenPopup = extras.getBoolean(ModulesSearchWidgetBuilder.EXTRA_OPEN_POPUP_ACTIVITY, false);
			}
		} catch (Exception ex) {
			Logr.debug("Error in getting extras", ex);
		}
		
		populateView();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The popup is opened here once the window has focus, not from safeOnCreate.
		if (_shouldOpenPopup && hasFocus) {
			openPopupActivity();
			_shouldOpenPopup = false;
		}
	}
	
	@Override
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_CHOOSE_MODULE) {
			// The result code is passed on as the module id. A code that matches no module, such
			// as RESULT_NOTHING_SELECTED, leaves the stored module unchanged but still triggers
			// the widget broadcast.
			initUI(resultCode);
		} 
	}
	
	protected void populateView() {
		
		setContentView(R.layout.widget_search_row_activity);
		_prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
		int currentModuleId = _prefs.getCurrentModuleInSearchWidget();
		
		LinearLayout rowActivityBackground = (LinearLayout) findViewById(R.id.widget_row_activity_background);
		int backgroundId = TCR.getDrawable("widget_row_activity_background", R.drawable.widget_row_activity_background);
		rowActivityBackground.setBackgroundResource(backgroundId);
		
		
		// Must come before the listeners below, because initUI is what assigns _moduleIcon and
		// _searchButton.
		initUI(currentModuleId);
		
		_moduleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupActivity();
			}
		});
		
		final EditText inputEditText = (EditText) findViewById(R.id.widget_search_edittext);

	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
	    
		_searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(inputEditText);
			}
		});
		
		inputEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter or Search runs the search and consumes the event; all
				// other keys return false, so the EditText handles them normally.
				if (   		  (keyCode == KeyEvent.KEYCODE_ENTER     ||
                                      keyCode == KeyEvent.KEYCODE_SEARCH    
                              )
                              && event.getAction() == KeyEvent.ACTION_UP) {
					doSearch(inputEditText);
					return true;
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Returns a toast message when the query is shorter than the current module's minimum length,
	 * or null when the search may proceed. resId holds that minimum, not a resource id. Maps uses
	 * 0; directory, library, courses and news use their module configuration value or 3; any other
	 * stored module leaves -1.
	 */
	private String notEnoughText(String queryString) {
		String toastText = null;
		Resources resources = getResources();
		int resId = -1;
		switch (_prefs.getCurrentModuleInSearchWidget()) {
			case RESULT_MAPS_SELECTED:
				resId = 0;
				break;
			case RESULT_DIRECTORY_SELECTED:
				Module directoryModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID());
				if(directoryModule.containsConfiguration("directoryMinSearchLength"))
					resId = ((Integer)directoryModule.getModuleConfiguration("directoryMinSearchLength"));
				else
					resId = 3;
				break;
			case RESULT_LIBRARY_SELECTED:
				Module libraryModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.LIBRARY.getModuleID());
				if(libraryModule.containsConfiguration("libraryMinSearchLength"))
					resId = ((Integer)libraryModule.getModuleConfiguration("libraryMinSearchLength"));
				else
					resId = 3;
				break;
			case RESULT_COURSES_SELECTED:
				Module courseModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.COURSES.getModuleID());
				if(courseModule.containsConfiguration("coursesMinSearchLength"))
					resId = ((Integer)courseModule.getModuleConfiguration("coursesMinSearchLength"));
				else
					resId = 3;
				break;
			case RESULT_NEWS_SELECTED:
				Module newsModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
				if(newsModule.containsConfiguration("newsMinSearchLength"))
					resId = ((Integer)newsModule.getModuleConfiguration("newsMinSearchLength"));
				else
					resId = 3;
				break;
		}
		// Values of zero or below become 1. Example: a configured minimum of 5 and the query "ab"
		// give 2 < 5, so the message is formatted with 5. Maps with the query "a" uses a minimum
		// of 1 and passes.
		int minSearchLength = resId <= 0 ? 1 : resId;
		// If reading or formatting the message throws, the warning is logged and null is returned,
		// so the search goes ahead.
		try {
			Logr.debug("Got min search length <" + minSearchLength + "> and searched <" + queryString + ">");
			// True when the query is null or shorter than the minimum.
			boolean enoughText = queryString == null || queryString.length() < minSearchLength ? true : false;
			if (enoughText) {
				String format = resources.getString(TCR.getString("widget_search_too_short", R.string.widget_search_too_short));
				toastText = String.format(format, minSearchLength);
			}
		} catch (Exception ex) {
			Logr.warn("Unable to get minSearchLen for resId <"+resId+">", ex);
		}
		return toastText;
	}
	
	/**
	 * Validates the query first. A short query shows the toast and keeps the activity open;
	 * otherwise the keyboard is hidden, the stored module's search is launched and the activity
	 * finishes.
	 */
	private void doSearch(EditText inputEditText) {
		String queryString = inputEditText.getEditableText().toString();
		String messageIfNotEnoughText = notEnoughText(queryString);
		if (messageIfNotEnoughText != null)	{
	    	Toast.makeText(this, messageIfNotEnoughText, Toast.LENGTH_LONG).show();
		} else {
	        KeyboardUtil.hideKeyboard(RowSearchWidgetActivity.this, inputEditText);
	        // The stored module is written back after each launch. If it matches no case, no
	        // search starts but the activity still finishes.
	        switch (_prefs.getCurrentModuleInSearchWidget())
			{
				case RESULT_MAPS_SELECTED:
					InterModuleConstants.kickToMapsSearch(this, queryString);
					_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_MAPS);
					break;
				case RESULT_LIBRARY_SELECTED:
					InterModuleConstants.kickToLibrarySearch(this, queryString);
					_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_LIBRARY);
					break;
				case RESULT_DIRECTORY_SELECTED:
					InterModuleConstants.kickToDirectorySearch(this, queryString, "action_launched_from_widget");
					_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_DIRECTORY);
					break;
				case RESULT_COURSES_SELECTED:
					InterModuleConstants.kickToCoursesSearch(this, queryString);
					_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_COURSES);
					break;
				case RESULT_NEWS_SELECTED:
					InterModuleConstants.kickToNewsSearch(this, queryString);
					_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_NEWS);
					break;
	        }
	        	        
	        finish();
		}
	}
	
	/**
	 * Finds the row's views, styles the icon and hint for the given module id, and saves that id
	 * to prefs. The hint is the search_modulename format filled with the module's name, looked up
	 * per campus when one is chosen and with an empty campus ID otherwise.
	 */
	private void initUI(int currentModuleId)
	{
		_moduleIcon = (Button) findViewById(R.id.widget_row_icon_imageview);
		EditText inputEditText = (EditText) findViewById(R.id.widget_search_edittext);
		_searchButton = (ImageButton) findViewById(R.id.widget_search_button);
		
		String campusID = "";
		Campus currentCampus = AppDescriptor.getAppDescriptor(this).getCurrentCampus();
		if(currentCampus != null){
			campusID = currentCampus.getCampusID();
		}
		
		switch (currentModuleId)
		{
			case ModulesSearchWidgetBuilder.CurrentModule.MODULE_MAPS:
				// The second argument differs per module case and picks the selector drawable used
				// as the icon background.
				Drawable mapsSelector = WidgetUtil.getWidgetRowSelector(this, 2);
				_moduleIcon.setBackgroundDrawable(mapsSelector);
				inputEditText.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename),
												getString(TCR.getString("maps_app_name", campusID, InterModuleConstants.MAPS.getModuleID(), R.string.maps_app_name))));
				_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_MAPS);
				break;
			case ModulesSearchWidgetBuilder.CurrentModule.MODULE_LIBRARY:
				Drawable librarySelector = WidgetUtil.getWidgetRowSelector(this, 4);
				_moduleIcon.setBackgroundDrawable(librarySelector);
				inputEditText.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename),
												getString(TCR.getString("library_app_name", campusID, InterModuleConstants.LIBRARY.getModuleID(), R.string.library_app_name))));
				_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_LIBRARY);
				break;
			case ModulesSearchWidgetBuilder.CurrentModule.MODULE_DIRECTORY:
				Drawable directorySelector = WidgetUtil.getWidgetRowSelector(this, 1);
				_moduleIcon.setBackgroundDrawable(directorySelector);
				inputEditText.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename),
												getString(TCR.getString("directory_app_name", campusID, InterModuleConstants.DIRECTORY.getModuleID(), R.string.directory_app_name))));
				_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_DIRECTORY);
				break;
			case ModulesSearchWidgetBuilder.CurrentModule.MODULE_COURSES:
				Drawable courseSelector = WidgetUtil.getWidgetRowSelector(this, 0);
				_moduleIcon.setBackgroundDrawable(courseSelector);
				inputEditText.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename),
												getString(TCR.getString("courses_app_name", campusID, InterModuleConstants.COURSES.getModuleID(), R.string.courses_app_name))));
				_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_COURSES);
				break;
			case ModulesSearchWidgetBuilder.CurrentModule.MODULE_NEWS:
				Drawable newsSelector = WidgetUtil.getWidgetRowSelector(this, 3);
				_moduleIcon.setBackgroundDrawable(newsSelector);
				inputEditText.setHint(getString(TCR.getString("search_modulename", R.string.search_modulename),
												getString(TCR.getString("news_app_name", campusID, InterModuleConstants.NEWS.getModuleID(), R.string.news_app_name))));
				_prefs.setCurrentModuleInSearchWidget(CurrentModule.MODULE_NEWS);
				break;
		}
		// Sent after every call, whether or not a case matched, to refresh the home-screen widget.
		MosaicBroadcaster.sendUpdateSearchWidgetBroadcast(this);
	}
	
	/**
	 * Starts the module chooser for result under REQ_CHOOSE_MODULE; its choice comes back through
	 * safeOnActivityResult.
	 */
	private void openPopupActivity() {
		Intent i = new Intent();
        i.setClass(RowSearchWidgetActivity.this, RowSearchWidgetPopupActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(i, REQ_CHOOSE_MODULE);
	}
}
