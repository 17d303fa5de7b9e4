package nl.fendefen.android.activity.timetable;

import android.os.AsyncTask;

import java.util.List;

import nl.fendefen.android.json.cf.ScheduledCourse;
import nl.fendefen.android.support.RugDataSupport;

/**
 * this class loads the scheduled courses in the
 * background and passes them to the timetable activity.
 */
public class CoursesAsyncTask extends AsyncTask<Void, Void, List<ScheduledCourse>> {
	private final TimetableActivity mainActivity;

	public CoursesAsyncTask(TimetableActivity context) {
		super();
		
		mainActivity = context;
	}
	
	@Override
	protected List<ScheduledCourse> doInBackground(Void... arg0) {
		// Runs on the background thread, so loading the courses stays off the UI thread.
		RugDataSupport support = new RugDataSupport(mainActivity.getApplicationContext());
		
		return support.getCourseActivities();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate();
	}
	
	@Override
	protected void onPostExecute(List<ScheduledCourse> result) {
		super.onPostExecute(null);
		// The list is handed over even when it is null, before the login alert is shown.
		mainActivity.setNewCourseActivityList(result);
		
		//no result means the data could not be loaded
		if (result == null) {
			// A null result means loading failed, so the user is asked to log in again.
			mainActivity.showLoginAlert();
		}
	}
}
