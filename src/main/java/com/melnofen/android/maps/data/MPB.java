/*
 * Holds one building's name, id and coordinates as strings, all empty by default, plus its MPA
 * entries in the order addType was called.
 */
package com.melnofen.android.maps.data;

import java.util.Vector;

public class MPB {
	private String _name = "", _id = "", _lat = "", _lng = "";
	private Vector<MPA> _mpaList = new Vector<MPA>();
	
	public void addType(MPA type){
		_mpaList.add(type);
	}

	/**
	 * Returns the internal vector itself, not a copy.
	 */
	public Vector<MPA> getTypes(){
		return _mpaList;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public void setID(String id) {
		_id = id;
	}
	
	public void setLat(String lat) {
		_lat = lat;
	}
	
	public void setLng(String lng) {
		_lng = lng;
	}
	
	public String getName() {
		return _name;
	}
	
	public String getId() {
		return _id;
	}
	
	public String getLat() {
		return _lat;
	}
	
	public String getLng() {
		return _lng;
	}
}
