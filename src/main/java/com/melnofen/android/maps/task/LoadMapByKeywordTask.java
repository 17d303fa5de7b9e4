/*
 * Background task that waits for a map's building data to load and then queries
 * BuildingListProvider for rows matching a keyword. It turns each row into a MapPoint. On the UI
 * thread it hands the list to the activity if that activity implements MapsMapActivityInterface.
 * Exceptions are logged, and whatever points were gathered are still delivered.
 */
package com.melnofen.android.maps.task;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class LoadMapByKeywordTask extends AsyncTask<Void, Void, Void> {

	private String _query;
	/**
	 * Static, so constructing a second task replaces the activity both tasks report to.
	 */
	private static WeakReference<StandardFragmentActivity> _wrActivity = null;
	private Vector<MapPoint> _points = new Vector<MapPoint>();
	private String _mapId;

	
	public LoadMapByKeywordTask(StandardFragmentActivity activity, String query, String mapId) {
		_query = query;
		_mapId = mapId;
		_wrActivity = new WeakReference<StandardFragmentActivity>(activity);
	}
	
	@Override
	protected Void doInBackground(Void... nothing) {
		try{
			boolean dataLoaded = BuildingListProvider.waitForDataToLoad(_mapId);
			// Checked after the wait, since the wait can outlast the activity.
			if(_wrActivity.get() == null || _wrActivity.get().isFinishing()){
				return null;
			}
			StandardFragmentActivity activity = _wrActivity.get();
			if(dataLoaded){
				Uri uri = BuildingListProvider.uriForKeyword(_query,_mapId);
				Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
				try {
				// An empty or null cursor leaves the list empty, and an empty list is still
				// delivered.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						MapPoint mp = new MapPoint();
						mp.setID(cursor.getString(cursor.getColumnIndex("COLUMN_API_ID")));
						mp.setName(cursor.getString(cursor.getColumnIndex( SearchManager.SUGGEST_COLUMN_TEXT_1)));
						mp.setType(cursor.getString(cursor.getColumnIndex("COLUMN_TYPE")));
						mp.setLat(cursor.getString(cursor.getColumnIndex("COLUMN_LAT")));
						mp.setLon(cursor.getString(cursor.getColumnIndex("COLUMN_LNG")));
						String open = cursor.getString(cursor.getColumnIndex("COLUMN_OPEN"));
						// An empty value leaves the open state unset; "1" means open and any other
						// value means closed.
						if(open.compareTo("")!=0){
							mp.setOpen(open.compareTo("1")==0);
						}
						_points.add(mp);
					} while (cursor.moveToNext());
				}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}catch(Exception ex){
			Logr.error("Exception thrown in LoadMapByKeywordTask: "+ex);
		}
		return null;
	}	
	
	@Override
	protected void onPostExecute(Void nothing) {
		// Skips delivery if the activity was collected or is finishing.
		if(_wrActivity.get() == null || _wrActivity.get().isFinishing()){
			return;
		}
		StandardFragmentActivity activity = _wrActivity.get();
		if(activity instanceof MapsMapActivityInterface){
			((MapsMapActivityInterface)activity).drawMapPoints(_points);
		}
	}
}
