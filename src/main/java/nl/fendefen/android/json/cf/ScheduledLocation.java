/*
 * Gson target with two strings, description and address, each null when the answer leaves it out.
 */
package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

/**
 * A room of a scheduled activity.
 */
public class ScheduledLocation {

	@Expose
	private String description;
	@Expose
	private String address;

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

}
