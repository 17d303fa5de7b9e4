/*
 * Background task that waits for a map's data, then collects points for a place category and,
 * recursively, for every descendant category. Each point id is kept once. On the UI thread it
 * records Localytics and analytics events naming the chosen category and hands the points to the
 * activity if that activity implements MapsMapActivityInterface. It runs only when the loaded data
 * is reported; otherwise an empty list is still delivered and the events are still sent.
 */
package com.melnofen.android.maps.task;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

public class LoadMapByPlaceCategoryTask extends AsyncTask<Void, Void, Void> {

	private PlaceCategory _category;
	/**
	 * Static, so a newer task's constructor redirects this task's callbacks to the newer activity.
	 */
	private static WeakReference<StandardFragmentActivity> _wrActivity = null;
	private Vector<MapPoint> _points = new Vector<MapPoint>();
	private String _mapId;

	public LoadMapByPlaceCategoryTask(MapsMainActivity activity, PlaceCategory category, String mapId) {
		_category = category;
		_mapId = mapId;
		_wrActivity = new WeakReference<StandardFragmentActivity>(activity);
	}
	
	@Override
	protected Void doInBackground(Void... nothing) {
		// Outside any try, unlike the query code, so errors from the wait are not logged here.
		boolean dataLoaded = BuildingListProvider.waitForDataToLoad(_mapId);
		if(dataLoaded){
			addPointsByCategory(_category);
		}
		return null;
	}	
	
	/**
	 * Depth-first walk: each call queries its own category and closes the cursor before
	 * descending. An exception is caught at the level where it occurs, so a failing child stops
	 * only its own branch and later siblings still run. For A with child B, a building in both is
	 * kept from A's query, because A runs first.
	 */
	private void addPointsByCategory(PlaceCategory category){
		try{
			// Re-checked at every level, so a finishing activity stops the rest of the walk.
			if(_wrActivity.get() == null || _wrActivity.get().isFinishing()){
				return;
			}
			StandardFragmentActivity activity = _wrActivity.get();
			Uri uri = BuildingListProvider.uriForPlaceCategory(category.getCategoryId(), _mapId);
			Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
			try{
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
					// Linear scan per row, so total work grows with the square of the point count.
					if(!pointsContainId(mp.getID()))
						_points.add(mp);
				} while (cursor.moveToNext());
			}
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			for(PlaceCategory subCategory : category.getChildren()) {
				addPointsByCategory(subCategory);
			}
		}catch(Exception ex){
			Logr.error("Exception thrown in LoadMapByPlaceCategoryTask: "+ex);
		}
	}
	
	private boolean pointsContainId(String id){
		for(MapPoint mp : _points){
			if(mp.getID().compareTo(id)==0){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Void nothing) {
		if(_wrActivity.get() == null || _wrActivity.get().isFinishing()){
			return;
		}
		StandardFragmentActivity activity = _wrActivity.get();
		// Events fire only when the activity is still alive, before the points are drawn.
		HashMap<String, String> sessionValues = new HashMap<String, String>();
	    sessionValues.put("Category", _category.getName());
		MosaicLocalyticsUtil.tagEvent(activity, "Places chose subcategory", sessionValues);
		//Analytics event for chose subCategory
	    MapsAnalytics.choseSubcategory(MosaicAnalyticsUtil.get(activity), _category.getName());
		if(activity instanceof MapsMapActivityInterface){
			((MapsMapActivityInterface)activity).drawMapPoints(_points);
		}
	}
}
