/*
 * Loads the event list off the UI thread through RugDataSupport and gives it back to
 * EventsActivity on the UI thread, then hides the activity's progress spinner.
 */
package nl.fendefen.android.activity.events;

import android.os.AsyncTask;

import java.util.List;

import nl.fendefen.android.json.events.Event;
import nl.fendefen.android.support.RugDataSupport;

public class EventsAsyncTask extends AsyncTask<Void, Void, List<Event>> {
	private final EventsActivity mainActivity;

	public EventsAsyncTask(EventsActivity act) {
		mainActivity = act;
	}

	@Override
	protected List<Event> doInBackground(Void... params) {
		RugDataSupport ds = new RugDataSupport(mainActivity.getApplicationContext());
		List<Event> updatedEvents = ds.getEvents();
		return updatedEvents;
	}

	protected void onProgressUpdate(Void... progress) {
		super.onProgressUpdate(new Void[0]);
	}

	protected void onPostExecute(List<Event> updatedEvents) {
		super.onPostExecute(null);
		// The list is passed on even when it is null, and a null result is also what makes the
		// login prompt appear.
		mainActivity.setNewEventList(updatedEvents);
		if (updatedEvents == null){
			mainActivity.showLoginAlert();
		}
		mainActivity.hideProgressSpinner();
	}
	


}
