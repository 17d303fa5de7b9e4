/*
 * Holds a campus name, empty by default, and its buildings in the order they were added.
 */
package com.melnofen.android.maps.data;

import java.util.Vector;

public class MPCampus {
	
	private String _campusName = "";
	private Vector<MPB> _mpbList = new Vector<MPB>();
	
	public void setCampusNams(String name) {
		_campusName = name;
	}
	
	public String getCampusName() {
		return _campusName;
	}
	
	public void addBuilding(MPB building) {
		_mpbList.add(building);
	}
	
	public Vector<MPB> getBuildings() {
		// Returns the internal vector itself, not a copy.
		return _mpbList;
	}
}
