/*
 * Gson target for one building: its name, its address and its room list. The list starts empty, so
 * a building without rooms loops as nothing.
 */
package nl.fendefen.android.json.pc;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A building with its workstation rooms.
 */
public class BuildingList {

	@Expose
	private List<Room> room = new ArrayList<Room>();
	@Expose
	private String name;
	@Expose
	private String address;

	public List<Room> getRoom() {
		return room;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

}
