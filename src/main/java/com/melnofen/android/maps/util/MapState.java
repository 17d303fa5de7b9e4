/*
 * Holds process-wide static maps state: which building lists have been requested, and a map from
 * prefixed map IDs to tile directories.
 */
package com.melnofen.android.maps.util;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class MapState {
	
	static private ConcurrentHashMap<String, File> _mapDirectories = new ConcurrentHashMap<String, File>();
	static private ArrayList<String> _mapBuildingListRequested = new ArrayList<String>();
	static private String _prefix;

	public static void addMapBuildingListRequested(String map){
		_mapBuildingListRequested.add(map);
	}
	
	public static boolean isMapBuildingListDownloaded(String map){
		return _mapBuildingListRequested.contains(map);
	}
	
	public static void setMapTileDirPrefix(String prefix){
		_prefix = prefix;
	}
	
	public static void clearMapTileDirectories(){
		_mapDirectories.clear();
	}
	
	public static void addMapTileDirectory(String mapID, File directory){
		// Keys are _prefix + mapID, so setMapTileDirPrefix must run first and stay unchanged for
		// getMapTileDirectory to find the entry; an unset prefix becomes the text "null" in the
		// key.
		_mapDirectories.put(_prefix + mapID, directory);
	}

	public static File getMapTileDirectory(String mapID){
		return _mapDirectories.get(_prefix + mapID);
	}


}
