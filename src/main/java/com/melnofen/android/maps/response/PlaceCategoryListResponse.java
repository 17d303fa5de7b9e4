/*
 * Holds a vector of PlaceCategory results given at construction; the getter returns that same
 * reference, null included.
 */
package com.melnofen.android.maps.response;

import com.melnofen.android.maps.data.PlaceCategory;

import java.util.Vector;

public class PlaceCategoryListResponse {
	private Vector<PlaceCategory> response = null;
	
	public PlaceCategoryListResponse(final Vector<PlaceCategory> sd_response){
		response=sd_response; 	
	}
	
	public Vector<PlaceCategory> getResponse() {
		return response;
	}
}
