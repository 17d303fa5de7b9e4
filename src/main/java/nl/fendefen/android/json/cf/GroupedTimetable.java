/*
 * Groups scheduled activities into four lists: today, tomorrow, the day after, and a next-ten
 * list, each marked for Gson with Expose. Every list starts empty rather than null, so a missing
 * key still leaves an empty list. Only an explicit JSON null or a setter call with null replaces
 * it with null.
 */
package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GroupedTimetable {

	/**
	 * Expose keeps these fields bound when the Gson instance is built to skip fields without that
	 * annotation.
	 */
	@Expose
	private List<ScheduledActivity> scheduledCoursesToday = new ArrayList<ScheduledActivity>();
	@Expose
	private List<ScheduledActivity> scheduledCoursesTomorrow = new ArrayList<ScheduledActivity>();
	@Expose
	private List<ScheduledActivity> scheduledCoursesTheDayAfter = new ArrayList<ScheduledActivity>();
	@Expose
	private List<ScheduledActivity> scheduledCoursesNextTen = new ArrayList<ScheduledActivity>();

	/**
	 * 
	 * @return The scheduledCoursesToday
	 */
	public List<ScheduledActivity> getScheduledCoursesToday() {
		// The getters return the stored list itself, not a copy, so a caller's changes show up in
		// this timetable.
		return scheduledCoursesToday;
	}

	/**
	 * 
	 * @param scheduledCoursesToday
	 *            The scheduledCoursesToday
	 */
	public void setScheduledCoursesToday(List<ScheduledActivity> scheduledCoursesToday) {
		// The setters keep the given list as is, replacing the empty default. Passing null makes
		// the matching getter return null.
		this.scheduledCoursesToday = scheduledCoursesToday;
	}

	/**
	 * 
	 * @return The scheduledCoursesTomorrow
	 */
	public List<ScheduledActivity> getScheduledCoursesTomorrow() {
		return scheduledCoursesTomorrow;
	}

	/**
	 * 
	 * @param scheduledCoursesTomorrow
	 *            The scheduledCoursesTomorrow
	 */
	public void setScheduledCoursesTomorrow(List<ScheduledActivity> scheduledCoursesTomorrow) {
		this.scheduledCoursesTomorrow = scheduledCoursesTomorrow;
	}

	/**
	 * 
	 * @return The scheduledCoursesTheDayAfter
	 */
	public List<ScheduledActivity> getScheduledCoursesTheDayAfter() {
		return scheduledCoursesTheDayAfter;
	}

	/**
	 * 
	 * @param scheduledCoursesTheDayAfter
	 *            The scheduledCoursesTheDayAfter
	 */
	public void setScheduledCoursesTheDayAfter(List<ScheduledActivity> scheduledCoursesTheDayAfter) {
		this.scheduledCoursesTheDayAfter = scheduledCoursesTheDayAfter;
	}

	/**
	 * 
	 * @return The scheduledCoursesNextTen
	 */
	public List<ScheduledActivity> getScheduledCoursesNextTen() {
		return scheduledCoursesNextTen;
	}

	/**
	 * 
	 * @param scheduledCoursesNextTen
	 *            The scheduledCoursesNextTen
	 */
	public void setScheduledCoursesNextTen(List<ScheduledActivity> scheduledCoursesNextTen) {
		this.scheduledCoursesNextTen = scheduledCoursesNextTen;
	}

}
