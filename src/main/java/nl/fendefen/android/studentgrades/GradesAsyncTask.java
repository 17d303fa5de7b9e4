package nl.fendefen.android.studentgrades;

import android.os.AsyncTask;

import java.util.List;

import nl.fendefen.android.json.Vak;

public class GradesAsyncTask extends AsyncTask<Void, Void, List<Vak>> {

	private final MainActivity mainActivity;		
	
	public GradesAsyncTask(final MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
    protected List<Vak> doInBackground(Void... voids) {
		// Runs off the UI thread; a null result means the fetch or parse failed.
		GradesSupport support = new GradesSupport();
		// Get the students grades
		List<Vak> courses = support.getGradesFromProgress();
		
		return courses;
    }

	@Override
    protected void onProgressUpdate(Void... voids) {
        super.onProgressUpdate();   
    }

	@Override
    protected void onPostExecute(List<Vak> courses) {
        // Call activity method with results
        super.onPostExecute(null);
        // Called even with null, so the activity must accept a null course list.
        mainActivity.setNewCourseList(courses);
        // Stop progress spinner
        mainActivity.hideProgressSpinner();
        // Show alert when user still has to login
        if (courses == null) {
        	// Null is taken to mean the user still has to log in.
        	mainActivity.showLoginAlert();
        }
    }	
}
