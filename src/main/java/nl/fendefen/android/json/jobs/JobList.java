/*
 * Gson target wrapping the jobList array. The list starts empty, so a missing key gives no jobs
 * rather than null.
 */
package nl.fendefen.android.json.jobs;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the jobs answer.
 */
public class JobList {

	@Expose
	private List<Job> jobList = new ArrayList<Job>();

	public List<Job> getJobList() {
		return jobList;
	}

}
