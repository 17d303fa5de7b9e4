/*
 * Fetches fresh availability off the UI thread with RugDataSupport.getAvailability and returns the
 * result to the owning AvailabilityActivity, first as new list data and then by closing its
 * spinner.
 */
package nl.fendefen.android.activity.availability;

import android.os.AsyncTask;

import nl.fendefen.android.json.pc.Availability;
import nl.fendefen.android.support.RugDataSupport;

public class AvailabilityAsyncTask extends
        AsyncTask<Void, Void, Availability> {

    private final AvailabilityActivity mainActivity;

    public AvailabilityAsyncTask(AvailabilityActivity _mainActivity) {
        this.mainActivity = _mainActivity;
    }

    @Override
    protected Availability doInBackground(Void... params) {

        RugDataSupport rds = new RugDataSupport(mainActivity.getApplicationContext());
        return rds.getAvailability();
    }

    @Override
    protected void onProgressUpdate(Void... progress) {

        super.onProgressUpdate();
    }

    //Runs on the UI thread
    @Override
    protected void onPostExecute(Availability result) {
        super.onPostExecute(null);
        // The result may be null; setNewAvailability then keeps the old list, and the spinner is
        // still hidden on the next line.
        mainActivity.setNewAvailability(result);
        mainActivity.hideProgressSpinner();

    }
}
