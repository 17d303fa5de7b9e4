package nl.fendefen.android.activity.timetable;

import android.os.AsyncTask;

import nl.fendefen.android.json.cf.GroupedTimetable;
import nl.fendefen.android.support.RugDataSupport;

/**
 * Loads the timetable off the UI thread and passes it back to the activity on completion.
 */
public class TimetableAsyncTask extends AsyncTask<Void, Void, GroupedTimetable> {
    private final TimetableActivity mainActivity;

    public TimetableAsyncTask(TimetableActivity activity){
    	mainActivity = activity;
    }
        
    @Override
    protected GroupedTimetable doInBackground(Void... params) {
		RugDataSupport support = new RugDataSupport(mainActivity.getApplicationContext());
		GroupedTimetable scheduledActivities = support.getScheduledActivities();
		return scheduledActivities;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate();
    }

    @Override
    protected void onPostExecute(GroupedTimetable result) {
		// the result of the task is used to update the listview with the scheduled activities
        super.onPostExecute(null);
		// Null leaves the lists unchanged. The spinner closes in every case, and a null result
		// also asks the user to log in.
		mainActivity.setNewActivityList(result);
		mainActivity.hideProgressSpinner();
		if (result == null) { // null result means that the timetable is either out of date or invalid
			mainActivity.showLoginAlert();
		}
    }
 }
