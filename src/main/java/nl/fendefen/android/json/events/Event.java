/*
 * Gson target for one career event: four strings and two dates, each null when its key is absent.
 */
package nl.fendefen.android.json.events;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * One event of the career office.
 */
public class Event {

	@Expose
	private String eventTitle;
	@Expose
	private String companyName;
	@Expose
	private String eventDescription;
	/**
	 * How the JSON value becomes a Date is decided by the Gson instance that parses this class,
	 * not here.
	 */
	@Expose
	private Date openDate;
	@Expose
	private Date closeDate;
	@Expose
	private String infoUrl;

	public String getEventTitle() {
		return eventTitle;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public Date getOpenDate() {
		return openDate;
	}

	public Date getCloseDate() {
		return closeDate;
	}

	/**
	 * Returned as stored text; nothing here checks that it is a URL.
	 */
	public String getInfoUrl() {
		return infoUrl;
	}

}
