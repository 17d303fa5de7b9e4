/*
 * Fetches the course list off the UI thread and attaches each course's media to its course, then
 * hands the list to CoursesActivity on the UI thread. setNewCourseList redraws the list there and
 * starts CoursesMediaAsyncTask.
 */
package nl.fendefen.android.activity.courses;

import android.os.AsyncTask;

import nl.fendefen.android.json.cf.Course;
import nl.fendefen.android.json.cf.CourseInfo;
import nl.fendefen.android.json.media.CourseMedia;
import nl.fendefen.android.support.RugDataSupport;

public class CoursesAsyncTask extends AsyncTask<Void, Void, CourseInfo> {

	private final CoursesActivity mainActivity;

	public CoursesAsyncTask(CoursesActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected CourseInfo doInBackground(Void... params) {
		RugDataSupport dataSupport = new RugDataSupport(mainActivity.getApplicationContext()); 
		CourseInfo courses = dataSupport.getCourses();
		// A null result skips the media loop, and onPostExecute then asks the user to log in.
		if(courses != null) {
			for(Course course : courses.getCourses()){
				CourseMedia courseMedia = dataSupport.getCourseMedia(course.getGetCourseCode());
				course.setCourseMedia(courseMedia);
			}
		}
		return courses;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate();
	}

	@Override
	protected void onPostExecute(CourseInfo courses) {
		super.onPostExecute(null);
		mainActivity.setNewCourseList(courses);

		if (courses == null) {
			mainActivity.showLoginAlert();
		}

		// Runs last, so the spinner shown by getFreshData is dismissed whether or not courses
		// loaded.
		mainActivity.hideProgressSpinner();
	}

}
