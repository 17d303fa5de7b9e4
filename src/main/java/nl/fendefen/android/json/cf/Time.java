package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * Start and end of a scheduled activity, as epoch milliseconds in the JSON.
 */
public class Time {

	@Expose
	private Date startTime;
	@Expose
	private Date endTime;

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

}
