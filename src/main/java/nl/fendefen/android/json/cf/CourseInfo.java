package nl.fendefen.android.json.cf;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Root of the my-courses answer.
 */
public class CourseInfo {

	@Expose
	private List<Course> courses;

	public List<Course> getCourses() {
		return courses;
	}

}
