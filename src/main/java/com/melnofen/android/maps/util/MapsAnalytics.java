/*
 * Reports maps and places user actions as custom analytics events through the inherited doCustom.
 * Each method sends one fixed event name, either alone or with a one-entry OrderedHashMap keyed
 * Building, Place, Category or Query that carries the caller's value as given.
 */
package com.melnofen.android.maps.util;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class MapsAnalytics extends AbstractAnalyticsManager {
	/**
	 * Sends the event name spelled "Maps Add Boomark"; removeBoomark uses the same spelling, so
	 * editing either string changes the name that is reported.
	 */
	public static void addBoomark(AnalyticsEventHandler eventHandler, String building){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Building", building);
		doCustom(eventHandler, "Maps Add Boomark", ohm);
	}
	public static void detailForBuilding(AnalyticsEventHandler eventHandler, String building){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Building", building);
		doCustom(eventHandler, "Maps Detail For Building", ohm);
	}
	/**
	 * Event without attributes, through the two-argument doCustom overload.
	 */
	public static void findMe(AnalyticsEventHandler eventHandler){
		doCustom(eventHandler, "Maps Find Me");
	}
	public static void listView(AnalyticsEventHandler eventHandler){
		doCustom(eventHandler, "Maps List View");
	}
	public static void removeBoomark(AnalyticsEventHandler eventHandler, String building){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Building", building);
		doCustom(eventHandler, "Maps Remove Boomark", ohm);
	}
	public static void search(AnalyticsEventHandler eventHandler, String query){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Query", query);
		doCustom(eventHandler, "Maps Search", ohm);
	}
	/**
	 * Pairs with placesViewInMap: this one carries a Building attribute, while that one carries
	 * Place.
	 */
	public static void viewinMap(AnalyticsEventHandler eventHandler, String building){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Building", building);
		doCustom(eventHandler, "Maps View in Map", ohm);
	}
	/**
	 * From here down the event names start with "Places" rather than "Maps".
	 */
	public static void choseSubcategory(AnalyticsEventHandler eventHandler, String categoryName){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Category", categoryName);
		doCustom(eventHandler, "Places chose subcategory", ohm);
	}
	public static void switchedViewOpen(AnalyticsEventHandler eventHandler){
		doCustom(eventHandler, "Places switched view open");
	}
	public static void placesViewInMap(AnalyticsEventHandler eventHandler, String placeName){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Place", placeName);
		doCustom(eventHandler, "Places View In Map", ohm);
	}
	public static void placesViewMoreInfo(AnalyticsEventHandler eventHandler, String placeName){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Place", placeName);
		doCustom(eventHandler, "Places View More Info", ohm);
	}
	/**
	 * The event sent is "Places chose place", not a detail name, so this method's reports appear
	 * under that string.
	 */
	public static void detailForPlace(AnalyticsEventHandler eventHandler, String place){
		OrderedHashMap<String, Object> ohm = new OrderedHashMap<String, Object>();
		ohm.put("Place", place);
		doCustom(eventHandler, "Places chose place", ohm);
	}

}
