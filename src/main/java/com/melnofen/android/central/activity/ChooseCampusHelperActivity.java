package com.melnofen.android.central.activity;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.central.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists the campuses and lets the user switch the current one.
 *
 */
public class ChooseCampusHelperActivity extends ListActivity {
	public static final String CAMPUS_IDS = "campus.ids";

	private CopyOnWriteArrayList<Campus> _campusIds;	//This list contains the campuses

	private boolean first = true;

	/**
	 * Items are campus names added in _campusIds order, so a list position indexes both this
	 * adapter and _campusIds.
	 */
	private class CampusesAdapter extends ArrayAdapter<String> {
		private String _currentCampus;

		public CampusesAdapter(Context context, int resource, int textViewResourceId, String currentCampus) {
			super(context, resource, textViewResourceId);
			_currentCampus = currentCampus;

			for (Campus campus : _campusIds) {
				add(campus.getCampusName());
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Recycled rows are reused. Every visible field is set again below so no old values
			// remain.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.campus_picker_list_item, null);
			}
			String label = _campusIds.get(position).getCampusName();
			boolean campusHasIcon = _campusIds.get(position).getCampusHasIcon();
			String campusId = _campusIds.get(position).getCampusID();
			if (StringUtil.isNotEmpty(label)) {
				TextView textView = (TextView) row.findViewById(R.id.campus_name_text_view);
				// The current campus is matched by name. _currentCampus must not be null here.
				if (_currentCampus.equals(label)) { //Active
					textView.setBackgroundColor(Color.GRAY);
				} else {
					textView.setBackgroundColor(Color.WHITE);
				}

				ImageView image = (ImageView) row.findViewById(R.id.campus_icon);
				if (textView != null) {
					textView.setText(label);
				}
				if (campusHasIcon && image != null) {
					// The drawable name is built from the campus id, e.g. id "main" gives
					// "main_campusIcon". widget_edittext is the fallback.
					image.setImageResource(TCR.getDrawable(campusId+"_campusIcon", R.drawable.widget_edittext));
					image.setVisibility(View.VISIBLE);
				}
				else {
					image.setVisibility(View.GONE);
				}
			}
			return row;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_campus_view);
		AppDescriptor ad = AppDescriptor.getAppDescriptor(this);
		// A separate copy, so adapter positions stay tied to this list even if the descriptor's
		// list changes.
		_campusIds = new CopyOnWriteArrayList<Campus>();
		_campusIds.addAll(ad.getCampusList());

		MosaicAndroidPrefs mosaicAndroidPrefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();


		// The current campus is read once. The gray highlight does not follow later changes until
		// the activity is recreated.
		CampusesAdapter campusAdapter = new CampusesAdapter(this, R.layout.campus_picker_list_item, R.id.campus_name_text_view, mosaicAndroidPrefs.getCurrentCampus());
		this.setListAdapter(campusAdapter);
	}

	@Override
	public void onListItemClick (ListView l, View v, int position, long id) { //Called when an item in the list is clicked

		MosaicAndroidPrefs mosaicAndroidPrefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
		// Campuses are compared by name. Choosing the current one returns RESULT_CANCELED without
		// clearing anything.
		if (!mosaicAndroidPrefs.getCurrentCampus().equals(( _campusIds.get(position)).getCampusName())) { //We need to check if a different campus was selected, and if not set the result to no change.
			//Lets clear the request and cache to prevent pollution
			MosaicDataRequestor.getInstance().clearRequests();
			// Cleared before the campus name changes, so data cached for the old campus is not
			// shown for the new one.
			MosaicDataRequestor.getInstance().clearCache();

			ImageUtil.getImageLoaderInstance(this).stop();
			ImageUtil.getImageLoaderInstance(this).clearMemoryCache();

			AppDescriptor ad = AppDescriptor.getAppDescriptor(this);
			// From here the preferences report the new campus.
			AppDescriptor.setCurrentCampusName(_campusIds.get(position).getCampusName());
			this.setResult(RESULT_OK);
			//Update the rss and Campus widget if multiple campus.
			synchronized (this) {
				if (first) {
					// first is an instance field, so a recreated activity may broadcast again.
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

		finish();    //Hit finish either way to return to the previous activity.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the campus list to the next instance across a configuration change.
		return _campusIds;
	}

}
