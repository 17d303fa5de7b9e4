/*
 * Gson target for one career job: four strings and two dates, each null when its key is absent.
 */
package nl.fendefen.android.json.jobs;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * One job of the career office.
 */
public class Job {

	@Expose
	private String jobTitle;
	@Expose
	private String companyName;
	@Expose
	private String jobDescription;
	/**
	 * How the JSON value becomes a Date is decided by the Gson instance that parses this class.
	 */
	@Expose
	private Date openDate;
	@Expose
	private Date closeDate;
	@Expose
	private String infoUrl;

	public String getJobTitle() {
		return jobTitle;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public Date getOpenDate() {
		return openDate;
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public String getInfoUrl() {
		// Returned as stored text; nothing here checks that it is a URL.
		return infoUrl;
	}

}
