/*
 * Shows a list of buildings with their workstation availability. On create it reads cached
 * Availability through RugDataSupport. If nothing is cached, it starts an AvailabilityAsyncTask
 * and shows a blocking spinner. The task hands its result back through setNewAvailability, which
 * installs a fresh AvailabilityListAdapter, and then through hideProgressSpinner. The static
 * context and screenWidth are filled in onCreate and read by other classes through the static
 * getters, so those getters return null or 0 until an instance has been created. onResume fetches
 * again only when the static notified flag is set, and then clears it.
 */
package nl.fendefen.android.activity.availability;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnofen.android.MosaicSdk.Mosaic;

import nl.fendefen.android.json.pc.Availability;
import nl.fendefen.android.login.LoginActivityInterface;
import nl.fendefen.android.support.RugDataSupport;

public class AvailabilityActivity extends Activity implements LoginActivityInterface {

	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Application context kept statically so that getAppContext works without an Activity
	 * reference; it is set at the start of onCreate.
	 */
	private static Context context;
	/**
	 * Width of the default display in pixels, taken from the deprecated Display.getWidth.
	 */
	private static int screenWidth;
	/**
	 * The last availability handed to setNewAvailability. It is static, so it outlives a single
	 * activity instance within the process.
	 */
	private static Availability availability = null;
	/**
	 * When true, the next onResume triggers a fetch; both paths that fetch reset it to false.
	 */
	private static boolean notified = false;

	private RugDataSupport dataSupport;
	private ListView listViewAvailability;
	private ProgressDialog progressBar; //Spinner
	private LinearLayout availabilityScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // This must run before any Mosaic.getResId call below, because every resource lookup
        // passes this context.
        context = getApplicationContext();

		setContentView(Mosaic.getResId(context, "layout", "rug_aw_activity_availability"));

		availabilityScreen = (LinearLayout) findViewById(Mosaic.getResId(context,
				"id", "rug_aw_main_availability_screen"));
		listViewAvailability = (ListView) availabilityScreen
				.findViewById(Mosaic.getResId(context,
						"id",
						"rug_aw_list_view_availability"));

		// Determine screen size
		Display display = getWindowManager()
				.getDefaultDisplay();
        //noinspection deprecation
        screenWidth = display.getWidth();

		dataSupport = new RugDataSupport(getApplicationContext());
		// A null result means nothing usable is cached, so the data must come from the network
		// instead.
		availability = dataSupport.readAvailabilityFromFile();

		if (availability == null) {
			getFreshData();
			notified = false;
		} else {
			// Cached data is shown at once and no fetch or spinner starts; the user can still
			// refresh from the menu.
			setNewAvailability(availability);
		}


	}

	/**
	 * Loads new data in case of notification.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (notified) {
			getFreshData();
			notified = false;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the window goes away stops a showing dialog from outliving
		// its activity.
		hideProgressSpinner();
		super.onDestroy();
	}

	@Override
	public void getFreshData() {

		// The task runs in the background and later calls setNewAvailability and
		// hideProgressSpinner on the UI thread, so the spinner shown below stays up until the
		// result arrives.
		AvailabilityAsyncTask asyncTask = new AvailabilityAsyncTask(this);
		asyncTask.execute();

		showProgressSpinner(getString(Mosaic.getResId(context,
				"string", "rug_aw_message_availability")));
	}

	private void showProgressSpinner(String message) {
		// Every call builds a new dialog and overwrites the field. The dialog is not cancellable,
		// so hideProgressSpinner is the only way it closes.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage(message);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.show();
	}

	@Override
	public void hideProgressSpinner() {
		// The null check covers the case where cached data was shown and no spinner was ever
		// created.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(Mosaic.getResId(context,
				"menu", "rug_aw_main"), menu);

		MenuItem changeUserButton = menu.findItem(Mosaic.getResId(context,
				"id", "rug_aw_action_change_user"));
		MenuItem backButton = menu.findItem(Mosaic.getResId(context,
				"id", "rug_aw_action_back_to_main"));

		// Both items come from the shared menu resource but are hidden here because their handlers
		// in this class do nothing.
		changeUserButton.setVisible(false);
		backButton.setVisible(false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here

		boolean answer = true;

		if (item.getItemId() == Mosaic.getResId(context,
				"id", "rug_aw_action_refresh")) {
			getFreshData();
		} else if (item.getItemId() == Mosaic.getResId(context,
				"id", "rug_aw_action_change_user")) {
			startLoginProcedure();
		} else if (item.getItemId() == Mosaic.getResId(context,
				"id", "rug_aw_action_back_to_main")) {
			switchToMainScreen();
		} else {
			answer = super.onOptionsItemSelected(item);
		}
		return answer;
	}

	public static Context getAppContext() {
		return AvailabilityActivity.context;
	}

	public static int getScreenWidth() {
		return AvailabilityActivity.screenWidth;
	}

	public void setNewAvailability(Availability _availability) {
		// Null is stored as well, but the list is rebuilt only for non-null data, so a failed
		// fetch leaves the previous rows on screen.
		AvailabilityActivity.availability = _availability;
		if (AvailabilityActivity.availability != null) {
			listViewAvailability.setAdapter(new AvailabilityListAdapter(availability
					.getBuildingList(), this));
			listViewAvailability.invalidate();
		}
	}

	@Override
    @SuppressWarnings("EmptyMethod")
	public void startLoginProcedure() {
        //Not needed
	}

    @Override
    @SuppressWarnings("EmptyMethod")
    public void switchToLoginScreen() {
        //Not needed
    }

    @Override
    @SuppressWarnings("EmptyMethod")
    public void switchToMainScreen() {
        //Not needed
    }

    @Override
    @SuppressWarnings("EmptyMethod")
    public void showLoginFailedAlert() {
        //Not needed
    }
}
