/*
 * Holds a vector of PlaceOverview results given at construction; the getter returns that same
 * reference, null included.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.PlaceOverview;

import java.util.Vector;

public class PlaceOverviewListResponse {
	private Vector<PlaceOverview> response = null;
	
	public PlaceOverviewListResponse(final Vector<PlaceOverview> sd_response){
		response=sd_response; 	
	}
	
	public Vector<PlaceOverview> getResponse() {
		return response;
	}
	
}
