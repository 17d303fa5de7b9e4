/*
 * Gson data holder wrapping one list of BuildingList entries.
 */
package nl.fendefen.android.json.pc;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Availability {

	/**
	 * Starts empty, so a new instance reads as an empty list, not null.
	 */
	@Expose
    private List<BuildingList> buildingList = new ArrayList<BuildingList>();

	/**
	 * 
	 * @return
	 * 		The buildingList
	 */
	public List<BuildingList> getBuildingList() {
		return buildingList;
	}

	/**
	 * 
	 * @param buildingList
	 * 		The buildingList
	 */
	public void setBuildingList(List<BuildingList> buildingList) {
		this.buildingList = buildingList;
	}
	
}
