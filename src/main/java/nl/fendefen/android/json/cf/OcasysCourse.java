/*
 * Gson target nested inside a course. The literature and lecturer lists have no starting value, so
 * they are null when the answer leaves them out, unlike the timetable lists.
 */
package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The course catalogue's (Ocasys) information embedded in a course.
 */
public class OcasysCourse {

	@Expose
	private List<Literature> literature;
	@Expose
	private List<String> lecturers;
	@Expose
	private String remarks;

	public List<Literature> getLiterature() {
		return literature;
	}

	public List<String> getLecturers() {
		return lecturers;
	}

	public String getRemarks() {
		return remarks;
	}

}
