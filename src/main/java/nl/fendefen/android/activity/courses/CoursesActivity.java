package nl.fendefen.android.activity.courses;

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

import java.util.HashMap;
import java.util.UUID;

import nl.fendefen.android.json.cf.CourseInfo;
import nl.fendefen.android.json.media.CourseMedia;
import nl.fendefen.android.login.LoginActivityInterface;
import nl.fendefen.android.login.LoginDialogOnClickListener;
import nl.fendefen.android.login.LoginFailedDialogOnClickListener;
import nl.fendefen.android.login.LoginWebViewClient;
import nl.fendefen.android.support.RugDataSupport;

/**
 * Implements LoginActivityInterface, so the shared login classes can call back into this screen to
 * show dialogs, switch screens, or refresh the data.
 */
public class CoursesActivity extends Activity implements LoginActivityInterface {

    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID"; //Our google API senderID to be used by GCM.

	/**
	 * Held statically so the static getters below work without an activity instance. It is the
	 * application context, so it does not keep this activity alive.
	 */
	private static Context context;
	private static int screenWidth;
	/**
	 * Static, so the course list and media map outlive a recreated activity instance and are
	 * shared by every instance.
	 */
	private static CourseInfo courses = null;
	private static HashMap<String, CourseMedia> courseMediaList = new HashMap<String, CourseMedia>();
	/**
	 * When true, the next onResume fetches fresh data and then clears the flag.
	 */
	private static boolean notified = false;

	private RugDataSupport dataSupport;
    private Menu mainMenu;
	private ListView listViewCourses;
	private LinearLayout coursesScreen, loginScreen;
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
		context = getApplicationContext();

		// Set the main layout and get the views.
		setContentView(Mosaic.getResId(context, "layout", "rug_mc_activity_courses"));
		// All views must be looked up before the login or list code below runs, since both use
		// these fields.
		coursesScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_mc_main_courses_screen"));
		loginScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_mc_login_courses_screen"));
		listViewCourses = (ListView) coursesScreen.findViewById(Mosaic.getResId(context, "id", "rug_mc_list_view_courses"));		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		dataSupport = new RugDataSupport(getApplicationContext());
		// The first run goes straight to login. Later runs show the stored course file and only
		// fetch from the network when no stored list could be read.
		if (!dataSupport.hasLoggedInBefore()) {
			startLoginProcedure();
		} else {
			courses = dataSupport.readCoursesFromFile();
			if (courses == null) {
				getFreshData();
				notified = false;
			} else {
				setNewCourseList(courses);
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
	 * Retrieves (asynchronously) fresh data from the RuG-datasources.
	 */
	@Override
	public void getFreshData() {
		// The task's onPostExecute fills the list and hides the spinner shown below.
		CoursesAsyncTask asyncTask = new CoursesAsyncTask(this);
		asyncTask.execute();

		// Show a waiting message when refreshing the data while we're not using the web view.
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_mc_message_courses")));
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
		// Not cancelable, so it stays up until hideProgressSpinner is called.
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
		getMenuInflater().inflate(Mosaic.getResId(context, "menu", "rug_mc_main"), menu);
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
        // Resource ids come from Mosaic.getResId at run time, so they are not constants and cannot
        // be used as switch cases.
        if(item.getItemId() == Mosaic.getResId(context, "id", "rug_mc_action_refresh")){
            // Refresh falls back to the login flow when the user has never logged in.
            if (!dataSupport.hasLoggedInBefore()) {
                startLoginProcedure();
            } else {
                getFreshData();
            }
        }else if(item.getItemId() == Mosaic.getResId(context, "id", "rug_mc_action_change_user")){
            startLoginProcedure();
        }else if(item.getItemId() == Mosaic.getResId(context, "id", "rug_mc_action_back_to_main")){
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
	 * Sets the list of courses given as an argument as the list that needs to be displayed.
	 * It draws the courses list again to show the updated courses list.
	 * 
	 * @param newCourseList		The list of courses to show in this activity.
	 */
	public void setNewCourseList(CourseInfo newCourseList) {
		// The field must be set before the media task starts, because that task reads it back
		// through getCourseList.
		courses = newCourseList;
		listViewCourses.setAdapter(new CourseListAdapter(courses, this));
		listViewCourses.invalidate();

		CoursesMediaAsyncTask asyncTask = new CoursesMediaAsyncTask(this);
		asyncTask.execute();
	}

	/**
	 * Get the list of courses.
	 * 
	 * @return The list of courses
	 */
	public CourseInfo getCourseList() {
		return courses;
	}

	/**
	 * Sets the list of course media for the given courses.
	 * 
	 * @param newCourseMediaList	The new course media list.
	 */
	public synchronized void setCourseMediaList(HashMap<String, CourseMedia> newCourseMediaList) {
		courseMediaList = newCourseMediaList;
		// A new adapter is set so the rows are rebuilt against the new media map.
		listViewCourses.setAdapter(new CourseListAdapter(courses, this));
		listViewCourses.invalidate();
	}

	/**
	 * Get the course media list of the courses.
	 * 
	 * @return The course media list.
	 */
	public HashMap<String, CourseMedia> getCourseMediaList(){
		return courseMediaList;
	}


	/**
	 * Asks the user to log in. The dialog is not cancelable, so a button must be chosen; the
	 * negative button only closes the dialog.
	 */
	public void showLoginAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(Mosaic.getResId(context, "string", "rug_mc_button_login_ok"), new LoginDialogOnClickListener(this));
		builder.setNegativeButton(Mosaic.getResId(context, "string", "rug_mc_button_login_cancel"), null);
		builder.setMessage(Mosaic.getResId(context, "string", "rug_mc_alert_login_message"));
		builder.setTitle(Mosaic.getResId(context, "string", "rug_mc_alert_login_title"));
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void showLoginFailedAlert(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The only button uses the cancel label and hands control to
		// LoginFailedDialogOnClickListener.
		builder.setPositiveButton(Mosaic.getResId(context, "string", "rug_mc_button_login_cancel"), new LoginFailedDialogOnClickListener(this));
		builder.setMessage(Mosaic.getResId(context, "string", "rug_mc_alert_login_failed_message"));
		builder.setTitle(Mosaic.getResId(context, "string", "rug_mc_alert_login_failed_title"));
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
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_mc_progress_login_message")));

		//Set up WebView for logging in with webView.loadUrl(loginUrl)
		WebView webView = (WebView) findViewById(Mosaic.getResId(context, "id", "rug_mc_web_view_courses_login"));
		webView.setWebViewClient(new LoginWebViewClient(this, webView, deviceAuthToken));
		webView.requestFocus(View.FOCUS_DOWN);
		// Takes focus on press and release so fields inside the page can get keyboard input.
		// Returning false leaves the touch for the WebView to handle.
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
		// JavaScript and popup windows are enabled for the login page. Wide viewport with overview
		// mode fits the page to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.loadUrl(dataSupport.getLoginUrl(deviceAuthToken));
	}

	@Override
	public void switchToLoginScreen(){
		coursesScreen.setVisibility(LinearLayout.GONE);
		loginScreen.setVisibility(LinearLayout.VISIBLE);
		setMainMenuOnMain(false);
	}

	@Override
	public void switchToMainScreen(){
		coursesScreen.setVisibility(LinearLayout.VISIBLE);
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
			// unknown id. Either way the catch below leaves the items as they were.
			MenuItem refreshButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mc_action_refresh"));
			MenuItem changeUserButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mc_action_change_user"));
			MenuItem backToApplicationButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mc_action_back_to_main"));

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
}
