/*
 * Gson target for the timetable answer. Its one list starts empty, so a reply without
 * scheduledCourses gives an empty list rather than null.
 */
package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the timetable's courses answer (dataType=courses).
 */
public class CoursesTimetable {

	@Expose
	private List<ScheduledCourse> scheduledCourses = new ArrayList<ScheduledCourse>();

	public List<ScheduledCourse> getScheduledCourses() {
		return scheduledCourses;
	}

}
