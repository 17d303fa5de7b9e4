/*
 * Builds a map from course code to media for the activity's current courses off the UI thread,
 * then hands it to setCourseMediaList, which rebuilds the list adapter.
 */
package nl.fendefen.android.activity.courses;

import android.os.AsyncTask;

import java.util.HashMap;

import nl.fendefen.android.json.cf.Course;
import nl.fendefen.android.json.cf.CourseInfo;
import nl.fendefen.android.json.media.CourseMedia;
import nl.fendefen.android.support.RugDataSupport;

public class CoursesMediaAsyncTask extends AsyncTask<Void, Void, HashMap<String, CourseMedia>> {

	private final CoursesActivity mainActivity;

	public CoursesMediaAsyncTask(CoursesActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected HashMap<String, CourseMedia> doInBackground(Void... params) {
		RugDataSupport dataSupport = new RugDataSupport(mainActivity.getApplicationContext()); 
		// Reads the list that setNewCourseList stored just before it started this task.
		CourseInfo courseInfo = mainActivity.getCourseList();
		HashMap<String, CourseMedia> courseMediaList = new HashMap<String, CourseMedia>();

		// No courses could be loaded, so there is no media to fetch.
		if(courseInfo == null) {
			return courseMediaList;
		}

		for(Course course : courseInfo.getCourses()) {
			CourseMedia courseMedia = null;
			courseMedia = dataSupport.readCourseMediaFromFile(course.getGetCourseCode());
			// Fetches from the data source only when nothing was read from file; if both give
			// null, the course gets no entry in the map.
			if(courseMedia == null){
				courseMedia = dataSupport.getCourseMedia(course.getGetCourseCode());
			}
			if(courseMedia != null) {
				courseMediaList.put(course.getGetCourseCode(), courseMedia);
			}
		}

		return courseMediaList;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate();
	}

	@Override
	protected void onPostExecute(HashMap<String, CourseMedia> courseMediaList) {
		super.onPostExecute(null);
		// Replaces the whole map, with an empty one when no courses loaded.
		mainActivity.setCourseMediaList(courseMediaList);
	}

}
