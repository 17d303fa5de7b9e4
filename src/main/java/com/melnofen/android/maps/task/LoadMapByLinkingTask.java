/*
 * Fetches the buildings linked to one building on a named map through a GET request built by
 * MapsCallBuilderUtil, and converts each returned MPB into a MapPoint. On the UI thread it passes
 * those points to the activity if that activity implements MapsMapActivityInterface. _context
 * holds the activity directly for building and sending the request, while the static weak
 * reference is what onPostExecute checks.
 */
package com.melnofen.android.maps.task;

import android.content.Context;
import android.os.AsyncTask;

import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.data.MPB;
import com.melnofen.android.maps.response.BuildingLinkingResponse;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class LoadMapByLinkingTask extends AsyncTask<Void, Void, Void> {
	
	private Context _context;
	/**
	 * Static, so a newer task's constructor redirects this task's delivery to the newer activity.
	 */
	private static WeakReference<StandardFragmentActivity> _wrActivity = null;
	private Vector<MapPoint> _buildingsFound;
	private String _buildingId;
	private String _mapName;

	
	public LoadMapByLinkingTask(StandardFragmentActivity activity, String buildingId, String mapName) {
		_context = activity;
		_wrActivity = new WeakReference<StandardFragmentActivity>(activity);
		_mapName = mapName;
		_buildingId = buildingId;
		_buildingsFound = new Vector<MapPoint>();
	}
	
	@Override
	protected Void doInBackground(Void... nothing) {
		try{
			//send out the linking request
			Vector<MPB> buildingsFound = null;
			
			// The call spec bundles handler, URI, host and version, which are passed separately to
			// the sender.
			RequestCallSpec apiCall = MapsCallBuilderUtil.getBuildingLinkingCall(_context, _mapName, _buildingId);			
			IResponseHandler handler = apiCall.getHandler();
			String targetUri = apiCall.getTargetUri();
			int targetHost = apiCall.getTargetHost();
			Integer version = apiCall.getVersion();
			
			// The cast assumes the handler yields a BuildingLinkingResponse; a different type
			// throws, is caught below and leaves the list empty.
			BuildingLinkingResponse response = (BuildingLinkingResponse) MosaicDataCallUtil.sendDataGETRequest(_context, handler, targetUri, targetHost, version);
	
			Logr.debug("Made call to linking controller");
						
			// A null response or null data leaves the list empty, and onPostExecute still draws
			// that empty list.
			if (response != null) {
				buildingsFound = response.getData();
			}			
						
			if (buildingsFound != null) {
				for(MPB building : buildingsFound){
					// Null entries are skipped, and only id, coordinates and name are copied; type
					// and open state stay unset.
					if(building!=null){
						MapPoint point = new MapPoint();
						point.setID(building.getId());
						point.setLat(building.getLat());
						point.setLon(building.getLng());
						point.setName(building.getName());
						_buildingsFound.add(point);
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
			((MapsMapActivityInterface)activity).drawMapPoints(_buildingsFound);
		}
	}
}
