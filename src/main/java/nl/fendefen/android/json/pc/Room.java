package nl.fendefen.android.json.pc;

import com.google.gson.annotations.Expose;

/**
 * A workstation room; summary is "free/total".
 */
public class Room {

	@Expose
	private String name;
	@Expose
	private String summary;
	/**
	 * A boxed Boolean, so it is null when the answer omits the flag, and callers must check for
	 * null before unboxing.
	 */
	@Expose
	private Boolean roomAvailable;

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public Boolean getRoomAvailable() {
		return roomAvailable;
	}

}
