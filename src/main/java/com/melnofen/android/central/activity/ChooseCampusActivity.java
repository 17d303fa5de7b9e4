package com.melnofen.android.central.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnofen.android.central.R;
import com.melnofen.android.central.task.AppStartupTask;
import com.melnofen.android.central.util.BackgroundUtil;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicListFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wrapper for SpringboardActivity and ChooseCampusHelperActivity that retrieves
 * the AppDescriptor ( loading icon ) first.
 *
 * @see             ChooseCampusHelperActivity
 */
public class ChooseCampusActivity extends MosaicListFragmentActivity {
	/**
	 * Intent extra key. When true, the campus picker is always shown and the loading layout is not
	 * set.
	 */
	public static String IS_MENU_PRESSED = "IS_MENU_PRESSED";
	private boolean _isMenuPressed = false;

	private CopyOnWriteArrayList<Campus> _campusIds;	//This list contains the campuses

	private boolean first = true;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		TCR.initializeTCR(this); //This must be called BEFORE any children of MosaicListFragmentActivity make call to TCR.getString

		if(null != getIntent() && null != getIntent().getExtras()){
			_isMenuPressed = getIntent().getExtras().getBoolean(IS_MENU_PRESSED);
		}

		//If we are coming in from a menu press, then we don't want to squash the current activity.
		if (!_isMenuPressed){
			// The loading layout is set only on a normal start, so a menu press leaves the
			// previous screen in view until the switch.
			setContentView(R.layout.loading_springboard);
			BackgroundUtil.setupSpringboardLoadingBackground(this, (LinearLayout)findViewById(R.id.loading_springboard));
		}

		// Load the app descriptor first if it hasn't been loaded yet.
		if (!AppDescriptor.isAppDescriptorLoaded()) {
			// Runs asynchronously. Routing waits for its callback to onAppStartupTaskComplete.
			AppStartupTask appStartupTask = new AppStartupTask(this);
			appStartupTask.execute();	//This will call onAppStartupTaskComplete() when the task is done.
		} else {
			onAppStartupTaskComplete();
		}
	}

	/**
	 * Opens the picker when launched from the menu, or when there are several campuses and none
	 * has been chosen yet. Otherwise it opens the springboard, or returns RESULT_OK to the one that
	 * started it for a result. In both cases this activity finishes, and the fade is set after
	 * finish.
	 */
	public void onAppStartupTaskComplete(){
		final AppDescriptor ad = AppDescriptor.getAppDescriptor(this);

		boolean hasMultipleCampuses = ad.hasMultipleCampuses();

		if (_isMenuPressed || (hasMultipleCampuses && StringUtil.isEmpty(AppDescriptor.getCurrentCampusName()))) {
			Intent i = new Intent(this, ChooseCampusHelperActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			// A springboard that asked for the descriptor builds itself on RESULT_OK.
			if (null != getCallingActivity()) {
				setResult(RESULT_OK);
			} else {
				Intent intent = new Intent(this, SpringboardActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}


	/**
	 * Builds the dialog that ErrorUtil.showDialog asks for by its error code, since this is no
	 * FragmentActivity: ErrorDialog's title and message, and an OK that closes this screen.
	 * onCreateDialog(int, Bundle) hands on to this form.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setTitle(ErrorCode.getTitle(id))
				.setMessage(ErrorCode.getMessage(id))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
	}

	/**
	 * Same flow as ChooseCampusHelperActivity.onListItemClick. Position indexes _campusIds.
	 */
	@Override
	public void safeOnListItemClick (ListView l, View v, int position, long id) { //Called when an item in the list is clicked

		MosaicAndroidPrefs mosaicAndroidPrefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
		// Campuses are compared by name. Choosing the current one changes nothing and returns
		// RESULT_CANCELED.
		if (!mosaicAndroidPrefs.getCurrentCampus().equals(( _campusIds.get(position)).getCampusName())) { //We need to check if a different campus was selected, and if not set the result to no change.
			//Lets clear the request and cache to prevent pollution
			MosaicDataRequestor.getInstance().clearRequests();
			// Requests and caches are dropped before the campus name changes, so nothing loaded
			// for the old campus is served for the new one.
			MosaicDataRequestor.getInstance().clearCache();

			ImageUtil.getImageLoaderInstance(this).stop();
			ImageUtil.getImageLoaderInstance(this).clearMemoryCache();

			AppDescriptor ad = AppDescriptor.getAppDescriptor(this);
			AppDescriptor.setCurrentCampusName(_campusIds.get(position).getCampusName());
			this.setResult(RESULT_OK);
			//Update the rss and Campus widget if multiple campus.
			synchronized (this) {
				// first is per instance, so each activity instance sends the widget broadcasts at
				// most once.
				if (first) {
					if (ad.hasMultipleCampuses()) //Only update the widgets once, and only if there are multiple campuses.
					{
						first = false;
						Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.sendBroadcast(intent);
						Intent i = new Intent("com.melnofen.android.util.UPDATE_RSS_WIDGET");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.sendBroadcast(i);
					}
				}
			}

			Intent campusChosenSpringboardIntent = new Intent(this, SpringboardActivity.class);
			startActivity(campusChosenSpringboardIntent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else { //They selected the same campus, so set result to no change.
			this.setResult(RESULT_CANCELED);
		}

		// Runs in both branches, after any springboard launch has been started.
		finish();    //Hit finish either way to return to the previous activity.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
