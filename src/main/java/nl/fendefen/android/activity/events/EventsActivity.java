package nl.fendefen.android.activity.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;
import java.util.UUID;

import nl.fendefen.android.json.events.Event;
import nl.fendefen.android.login.LoginActivityInterface;
import nl.fendefen.android.login.LoginDialogOnClickListener;
import nl.fendefen.android.login.LoginFailedDialogOnClickListener;
import nl.fendefen.android.login.LoginWebViewClient;
import nl.fendefen.android.support.RugDataSupport;

/**
 * Implements LoginActivityInterface, so the shared login classes can call back into this screen to
 * show dialogs, switch screens, or refresh the data.
 */
public class EventsActivity extends Activity implements LoginActivityInterface {

	/**
	 * Held statically for the static getters below. It is the application context, so it does not
	 * keep this activity alive.
	 */
	private static Context context;
	private static int screenWidth;
	/**
	 * Static, so the event list outlives a recreated activity instance.
	 */
	private static List<Event> events = null;
	/**
	 * When true, the next onResume fetches fresh data and then clears the flag.
	 */
	private static boolean notified = false;

	private RugDataSupport dataSupport;
    private Menu mainMenu;
	private ListView listViewEvents;
	private LinearLayout mainScreen, loginScreen;
	private ProgressDialog progressBar;

	/*
	 * Called when the activity is first created.
	 * Does initialisation of the activity and logs the user in.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		
		// Set the main layout and get the views.
		setContentView(Mosaic.getResId(context, "layout", "rug_me_activity_events"));
		// These views must be found before the login or list code below runs, since both use them.
		mainScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_me_main_events_screen"));
		loginScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_me_login_events_screen"));
	
		listViewEvents = (ListView) mainScreen.findViewById(Mosaic.getResId(context, "id", "rug_me_list_view_events"));		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		dataSupport = new RugDataSupport(getApplicationContext());
		// The first run goes straight to login. Later runs show the stored events file and only
		// fetch when it could not be read.
		if (!dataSupport.hasLoggedInBefore()) {
			startLoginProcedure();
		} else {
			events = dataSupport.readEventsFromFile();
			if (events == null) {
				getFreshData();
				notified = false;
			} else {
				setNewEventList(events);
			}
		}
	}

	/*
	 * Called when the activity is resumed.
	 * 
	 * Chooses whether or not to get the data from the server. 
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (notified) {
			getFreshData();
			notified = false;
		}
	}

	/**
	 * Starts a spinning progress bar.
	 * 
	 * @param message The message that is displayed in the progress bar.
	 */
	private void showProgressSpinner(String message) {
		// Each call makes a new dialog and overwrites the field, so hideProgressSpinner can only
		// dismiss the most recent one.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage(message);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.show();
	}

	/**
	 * Stops the progress bar.
	 */
	@Override
	public void hideProgressSpinner() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		hideProgressSpinner();
		super.onDestroy();
	}

	/**
	 * Called when the options menu is first created.
     *
     * @param menu The options (action bar) menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(Mosaic.getResId(context, "menu", "rug_me_main"), menu);
        // Kept for setMainMenuOnMain. It stays null until this runs, which happens after onCreate.
        mainMenu = menu;
        setMainMenuOnMain(loginScreen.getVisibility() != LinearLayout.VISIBLE);
		return true;
	}

	/**
	 * Called whenever an item in the options (action) menu is selected.
     *
     * @param item The action menu item that was selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean success = true;
        // Ids come from Mosaic.getResId at run time, so they cannot be switch cases.
        if(item.getItemId() == Mosaic.getResId(context, "id", "rug_me_action_refresh")){
            if (!dataSupport.hasLoggedInBefore()) {
                startLoginProcedure();
            } else {
                getFreshData();
            }	              
        }else if(item.getItemId() == Mosaic.getResId(context, "id", "rug_me_action_change_user")){
            startLoginProcedure();
        }else if(item.getItemId() == Mosaic.getResId(context, "id", "rug_me_action_back_to_main")){
            switchToMainScreen();
        }else {
            success = super.onOptionsItemSelected(item);
        }
		return success;
	}

	/**
	 * Get the application context of this activity.
	 * 
	 * @return The application context of this activity.
	 */
	public static Context getAppContext() {
		return context;
	}

	/**
	 * Get the width of the Android device's screen.
	 * 
	 * @return A screen width in pixels.
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Gets the current list view.
	 * 
	 * @return	The current list view.
	 */
	public ListView getListView(){
		return listViewEvents;
	}

	/**
	 * Sets the list of events given as an argument as the list that needs to be displayed.
	 * It draws the events list again to show the updated events list.
	 * 
	 * @param newEventList		The list of events to show in this activity.
	 */
	public void setNewEventList(List<Event> newEventList) {
		events = newEventList;

		// A null list leaves the current adapter and rows in place.
		if(events != null){
			listViewEvents.setAdapter(new EventListAdapter(events, this));
			listViewEvents.invalidate();
		}
	}

	/**
	 * Shows an alert asking the user to log in.
	 */
	public void showLoginAlert() {

        // Not cancelable, so a button must be chosen; the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(Mosaic.getResId(context, "string", "rug_me_button_login_ok"), new LoginDialogOnClickListener(this));
		builder.setNegativeButton(Mosaic.getResId(context, "string", "rug_me_button_login_cancel"), null);
		builder.setMessage(Mosaic.getResId(context, "string", "rug_me_alert_login_message"));
		builder.setTitle(Mosaic.getResId(context, "string", "rug_me_alert_login_title"));
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void showLoginFailedAlert(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(Mosaic.getResId(context, "string", "rug_me_button_login_cancel"), new LoginFailedDialogOnClickListener(this));
		builder.setMessage(Mosaic.getResId(context, "string", "rug_me_alert_login_failed_message"));
		builder.setTitle(Mosaic.getResId(context, "string", "rug_me_alert_login_failed_title"));
		builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 	Starts the login procedure so that the user can enter his or her login credentials.
	 */
	@Override
	public void startLoginProcedure() {
		// A new random value is made on each attempt. The same string goes to the web view client
		// and into the login URL.
		String deviceAuthToken = UUID.randomUUID().toString();
		switchToLoginScreen();
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_me_progress_login_message")));

		//Set up WebView for logging in with webView.loadUrl(loginUrl)
		WebView webView = (WebView) findViewById(Mosaic.getResId(context, "id", "rug_me_web_view_events_login"));
		webView.setWebViewClient(new LoginWebViewClient(this, webView, deviceAuthToken));
		webView.requestFocus(View.FOCUS_DOWN);
		// Takes focus on press and release so page fields can get keyboard input. Returning false
		// lets the WebView still handle the touch.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.loadUrl(dataSupport.getLoginUrl(deviceAuthToken));
	}

	@Override
	public void switchToLoginScreen(){
		mainScreen.setVisibility(LinearLayout.GONE);
		loginScreen.setVisibility(LinearLayout.VISIBLE);
		setMainMenuOnMain(false);
	}

	@Override
	public void switchToMainScreen(){
		mainScreen.setVisibility(LinearLayout.VISIBLE);
		loginScreen.setVisibility(LinearLayout.GONE);
		setMainMenuOnMain(true);
	}

	/**
	 * Shows or hides the options menu items, depending on which one of the screens is shown.
	 * The "back to application" menu item is only available on the login screen.
	 * The other main menu items are only available on the application's main screen.
	 *
	 * @param onMain	If true, the options menu is set as if the main screen is shown.
	 * 					Otherwise, the options menu is set as if the main screen is not shown (but the login/back screen).
	 */
	private void setMainMenuOnMain(boolean onMain){
		try {
			// mainMenu is null until onCreateOptionsMenu has run, and findItem returns null for an
			// unknown id. Either way the catch below leaves the items unchanged.
			MenuItem refreshButton =  mainMenu.findItem(Mosaic.getResId(context, "id", "rug_me_action_refresh"));
			MenuItem changeUserButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_me_action_change_user"));
			MenuItem backToApplicationButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_me_action_back_to_main"));

			if(onMain){
				refreshButton.setVisible(true);
				changeUserButton.setVisible(true);
				backToApplicationButton.setVisible(false);
			}else{
				refreshButton.setVisible(false);
				changeUserButton.setVisible(false);
				backToApplicationButton.setVisible(true);
			}
		}catch (Exception e){
			Log.d("RUG", "Problem enabling menu items in setMainMenuOnMain, seems to be an Android 3.2 problem." + e.getMessage());
		}
	}

	/**
	 * Retrieves (asynchronously) fresh data from the RuG-datasources.
	 */
	@Override
	public void getFreshData() {		
		// The spinner is shown right after the task starts and stays up until hideProgressSpinner
		// is called.
		EventsAsyncTask eventsAsyncTask = new EventsAsyncTask(this);
		eventsAsyncTask.execute();
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_me_message_events")));
	}
}
