/*
 * Fetches the job list in the background through RugDataSupport and gives it to JobsActivity on
 * the UI thread. When the result is null it asks the user to log in, and in every case it then
 * hides the spinner.
 */
package nl.fendefen.android.activity.jobs;

import android.os.AsyncTask;

import java.util.List;

import nl.fendefen.android.json.jobs.Job;
import nl.fendefen.android.support.RugDataSupport;

public class JobsAsyncTask extends AsyncTask<Void, Void, List<Job>> {
	private final JobsActivity mainActivity;

	public JobsAsyncTask(JobsActivity act) {
		mainActivity = act;
	}

	@Override
	protected List<Job> doInBackground(Void... params) {
		RugDataSupport ds = new RugDataSupport(mainActivity.getApplicationContext());
		List<Job> updatedJobs = ds.getJobs();
		return updatedJobs;
	}

	protected void onProgressUpdate(Void... progress) {
		super.onProgressUpdate(new Void[0]);
	}

	protected void onPostExecute(List<Job> updatedJobs) {
		super.onPostExecute(null);
		// The list is set even when it is null, so the adapter shows its placeholder row.
		mainActivity.setNewJobList(updatedJobs);
		if (updatedJobs == null) {
			mainActivity.showLoginAlert();
		}
		mainActivity.hideProgressSpinner();
	}


}
