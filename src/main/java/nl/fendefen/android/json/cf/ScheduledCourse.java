/*
 * Gson target for one timetable course: its title and code as strings, plus its activities.
 */
package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of the personal timetable with its activities.
 */
public class ScheduledCourse {

	@Expose
	private String courseTitle;
	@Expose
	private String courseCode;
	/**
	 * Starts as an empty list so that a course without activities can be looped over without a
	 * null check.
	 */
	@Expose
	private List<ScheduledActivity> scheduledActivities = new ArrayList<ScheduledActivity>();

	public String getCourseTitle() {
		return courseTitle;
	}

	public String getCourseCode() {
		return courseCode;
	}

	/**
	 * Returns the list itself rather than a copy, so a caller that changes it changes this course.
	 */
	public List<ScheduledActivity> getScheduledActivities() {
		return scheduledActivities;
	}

}
