/*
 * Builds RequestCallSpec objects for the maps and places endpoints by handing an endpoint path,
 * query parameters, a response class and a handler to MosaicCallBuilderUtil.getRequestCallSpec.
 * The tile and list calls use the overload that names the PORTAL host, GET and false explicitly,
 * while the building detail, building linking and place detail calls use the shorter form. Every
 * call passes the same trailing 3. The two detail calls parse into TCAttributeResponse, the type
 * DetailsTCAttributeActivity renders.
 */
package com.melnofen.android.maps.util;

import android.content.Context;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.maps.data.BuildingLinkingHandler;
import com.melnofen.android.maps.data.BuildingListHandler;
import com.melnofen.android.maps.data.PlaceCategoryListHandler;
import com.melnofen.android.maps.data.PlaceOverviewListHandler;
import com.melnofen.android.maps.response.BuildingLinkingResponse;
import com.melnofen.android.maps.response.BuildingListResponse;
import com.melnofen.android.maps.response.PlaceCategoryListResponse;
import com.melnofen.android.maps.response.PlaceOverviewListResponse;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

/**
 * Helper class for building out RequestCallSpecs for Maps
 */
@SuppressWarnings("unchecked")
public class MapsCallBuilderUtil {
		
	/**
	 * Returns a request for the map tile from API
	 */
	public static RequestCallSpec getMapTileCall(Context context, String map, String scale, String number){
		String endPoint = "maps/tile";
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList(CollectionUtil.pair("map", map), CollectionUtil.pair("scale", scale), CollectionUtil.pair("number", number));
		
		// Passes null for both the response class and the handler, unlike every other method here,
		// so no response type or handler is attached to this spec.
		return MosaicCallBuilderUtil.getRequestCallSpec(null, 
				null, 
				endPoint, 
				queryParams, 
				context, 
				MosaicTargetHost.PORTAL,
				"GET", 
				3, 
				false);
	}

	
	public static RequestCallSpec getBuildingListCall(Context context, String map){
		String endPoint = "maps/buildingslist";
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList();
		// The map pair is added only when StringUtil.isEmpty(map) is false, so the request can go
		// out with no query parameters at all; the other methods add their map pair without a
		// check.
		if(!StringUtil.isEmpty(map)){
			queryParams.add(CollectionUtil.pair("map", map));
		}
		
		// Uses the full overload with target host PORTAL and GET, matching the place list calls.
		return MosaicCallBuilderUtil.getRequestCallSpec(BuildingListResponse.class, 
				new BuildingListHandler(), 
				endPoint, 
				queryParams, 
				context, 
				MosaicTargetHost.PORTAL,
				"GET", 
				3, 
				false);
	}
	

	public static RequestCallSpec getBuildingDetailCall(Context context, String map, String buildingID){
		String endPoint = "maps/building";
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList(CollectionUtil.pair("id", buildingID), CollectionUtil.pair("map", map));

	    // A fresh handler for each call, built from the DetailsTCAttribute and TCAttributeGroup
	    // factories; getPlaceDetailCall builds the identical handler.
	    TCAttributeResponseHandler handler = new TCAttributeResponseHandler(
	            	DetailsTCAttribute.getFactory(), 
	            	TCAttributeGroup.getFactory());
		
		// Six-argument overload: no host, method or final flag is given, so whatever that overload
		// uses for them applies to this call and to the linking and place detail calls.
		return MosaicCallBuilderUtil.getRequestCallSpec(TCAttributeResponse.class, 
				handler, 
				endPoint, 
				queryParams, 
				context, 
				3);
	}
	

	public static RequestCallSpec getBuildingLinkingCall(Context context, String map, String building){
		String endPoint = "maps/buildings";
		// The building argument is sent under the key q rather than id, followed by map.
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList(CollectionUtil.pair("q", building), CollectionUtil.pair("map", map));
		
		return MosaicCallBuilderUtil.getRequestCallSpec(BuildingLinkingResponse.class, 
				new BuildingLinkingHandler(), 
				endPoint, 
				queryParams, 
				context, 
				3);
	}
	
	public static RequestCallSpec getPlaceCategoryListCall(Context context, String map){
		String endPoint = "places/categories";
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList(CollectionUtil.pair("map", map));
		
		return MosaicCallBuilderUtil.getRequestCallSpec(PlaceCategoryListResponse.class, 
				new PlaceCategoryListHandler(), 
				endPoint, 
				queryParams, 
				context, 
				MosaicTargetHost.PORTAL,
				"GET", 
				3, 
				false);
	}
	
	public static RequestCallSpec getPlaceListCall(Context context, String map, String category){
		String endPoint = "places/places";
		// Category comes before map, the same key-first order the detail calls use with id.
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList(CollectionUtil.pair("category", category), CollectionUtil.pair("map", map));
		
		return MosaicCallBuilderUtil.getRequestCallSpec(PlaceOverviewListResponse.class, 
				new PlaceOverviewListHandler(), 
				endPoint, 
				queryParams, 
				context, 
				MosaicTargetHost.PORTAL,
				"GET", 
				3, 
				false);
	}

	public static RequestCallSpec getPlaceDetailCall(Context context, String map, String placeID){
		String endPoint = "places/detail";
		// Same shape as getBuildingDetailCall apart from the places/detail endpoint, so both calls
		// share one response type and one rendering path.
		List<CollectionUtil.Pair<String, String>> queryParams = CollectionUtil.newArrayList(CollectionUtil.pair("id", placeID), CollectionUtil.pair("map", map));
	  
	    TCAttributeResponseHandler handler = new TCAttributeResponseHandler(
	            	DetailsTCAttribute.getFactory(), 
	            	TCAttributeGroup.getFactory());
		
		return MosaicCallBuilderUtil.getRequestCallSpec(TCAttributeResponse.class, 
				handler, 
				endPoint, 
				queryParams, 
				context, 
				3);
	}
	
}
