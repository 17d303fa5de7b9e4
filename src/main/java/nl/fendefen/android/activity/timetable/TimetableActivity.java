/*
 * Shows a timetable and course list, switching between timetable, courses, info and login panels
 * inside one layout by changing their visibility. onCreate looks up views by name through
 * Mosaic.getResId, then either starts a web login (if the device has never logged in) or shows
 * cached timetable and course data from RugDataSupport. When a cache read returns null, it starts
 * a background fetch instead. TimetableAsyncTask later calls back into setNewActivityList and
 * hideProgressSpinner. Static fields hold the app context, screen width, the last loaded data and
 * two flags that onResume checks to decide on a refetch.
 */
package nl.fendefen.android.activity.timetable;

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
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;
import java.util.UUID;

import nl.fendefen.android.json.cf.GroupedTimetable;
import nl.fendefen.android.json.cf.ScheduledCourse;
import nl.fendefen.android.login.LoginActivityInterface;
import nl.fendefen.android.login.LoginDialogOnClickListener;
import nl.fendefen.android.login.LoginFailedDialogOnClickListener;
import nl.fendefen.android.login.LoginWebViewClient;
import nl.fendefen.android.support.RugDataSupport;

public class TimetableActivity extends Activity implements LoginActivityInterface {	
	/**
	 * Loaded into the info web view every time the info tab is chosen.
	 */
	private static final String TIMETABLE_INFO_URL = "https://timetable.example/webapps/cf-bb/public/timeTableInfo.html";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Set in onCreate and needed by every Mosaic.getResId lookup in this class; getAppContext
	 * returns null until the first onCreate has run.
	 */
	private static Context context;
	/**
	 * Width of the default display, read once per onCreate and exposed through getScreenWidth.
	 */
	private static int screenWidth;

	/**
	 * Static, so the last loaded timetable outlives this activity instance and is reused by
	 * createTimetableMenu in the next instance.
	 */
	private static GroupedTimetable activities = null;
	private static List<ScheduledCourse> courseActivities = null;
	/**
	 * When either flag is true at onResume, the matching fetch starts and the flag is reset to
	 * false; onCreate also clears a flag whenever it starts that fetch itself.
	 */
	private static boolean notifiedActivities = false;
	private static boolean notifiedCourses = false;
	
	/**
	 * hideProgressSpinner dismisses only the dialog currently held here.
	 */
	private ProgressDialog progressBar;
	
	/**
	 * Null until onCreateOptionsMenu runs; setMainMenuOnMain dereferences it inside a try, so
	 * earlier calls end in its catch.
	 */
	private Menu mainMenu;
	
	private RugDataSupport dataSupport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before setContentView because the layout lookup on the next line needs it.
		TimetableActivity.context = getApplicationContext();

		setContentView(Mosaic.getResId(context, "layout", "rug_ms_activity_timetable"));
		
		// Must run before the login branch below, because switchToLoginScreen uses the screen
		// layouts assigned here.
		createMainMenu();	
		// Assigns the four day list views that setNewActivityList fills in below.
		createTimetableMenu();
		
	    // Has to be found before setNewCourseActivityList at the end of this method sets its
	    // adapter.
	    listViewCourses = (ListView) findViewById(Mosaic.getResId(context, "id", "rug_ms_list_view_courses"));	    
	    
	    Display display = getWindowManager().getDefaultDisplay();
	    screenWidth = display.getWidth();
	    dataSupport = new RugDataSupport(getApplicationContext());
	    
	    // On first use, no cache is read; the login flow runs instead and the lists stay empty.
	    if (!dataSupport.hasLoggedInBefore()) {
	    	startLoginProcedure();
	    }
	    else {
	    	// A null read means no timetable has been saved on the device, so it is fetched in the
	    	// background behind a spinner.
	    	activities = dataSupport.readScheduledActivitiesFromFile();
		    if (activities == null) { // activities have not been saved on the device
		    	getActivitiesFromNestor();
		    	notifiedActivities = false;
		    }
		    else {
		    	// Cached data is shown at once, without a network call.
		    	setNewActivityList(activities);
		    }
		    
		    courseActivities = dataSupport.readCourseActivitiesFromFile();
		    if (courseActivities == null) { // activities have not been saved on the device
		    	getCourseActivitiesFromNestor();
		    	notifiedCourses = false;
		    }
		    else {
		    	setNewCourseActivityList(courseActivities);
		    }
	    }
	}

	/**
	 * Wires the four day selector buttons to toggleListViewsTimetable and finds their list views.
	 * Only the today list gets an adapter here, and only if an earlier instance already loaded the
	 * static timetable.
	 */
	private void createTimetableMenu() {
	    listViewToday = (ListView) findViewById(Mosaic.getResId(context, "id", "rug_ms_list_view_today"));
	    listViewTomorrow = (ListView) findViewById(Mosaic.getResId(context, "id", "rug_ms_list_view_tomorrow"));
	    listViewDayAfter = (ListView) findViewById(Mosaic.getResId(context, "id", "rug_ms_list_view_dayafter"));
	    listViewNextten = (ListView) findViewById(Mosaic.getResId(context, "id", "rug_ms_list_view_nextten"));
	    
	    buttonToday = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_select_today"));
	    buttonToday.setOnClickListener(new View.OnClickListener() {	        
	    	@Override
	        public void onClick(View v) {
		    	// Each button passes its own resource id, and toggleListViewsTimetable compares it
		    	// against the same lookups.
		    	toggleListViewsTimetable(Mosaic.getResId(context, "id", "rug_ms_button_select_today"));
            }        
	    });
	    
	    buttonTomorrow = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_select_tomorrow"));	    
	    buttonTomorrow.setOnClickListener(new View.OnClickListener() {	        
	        @Override
	        public void onClick(View v) {
	        	toggleListViewsTimetable(Mosaic.getResId(context, "id", "rug_ms_button_select_tomorrow"));
            }        
	    });
	    
	    buttonDayAfter = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_select_dayafter"));	    
	    buttonDayAfter.setOnClickListener(new View.OnClickListener() {	        
	       	@Override
	        public void onClick(View v) {		    	
	        	toggleListViewsTimetable(Mosaic.getResId(context, "id", "rug_ms_button_select_dayafter"));
            }        
	    });
	    
	    buttonNextten = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_select_nextten"));	    
	    buttonNextten.setOnClickListener(new View.OnClickListener() {	        
	        @Override
	        public void onClick(View v) {
		    	toggleListViewsTimetable(Mosaic.getResId(context, "id", "rug_ms_button_select_nextten"));
            }        
	    });
	    
	    if (activities != null) {
	    	listViewToday.setAdapter(new ActivityListAdapter(activities.getScheduledCoursesToday(), this));
	    }
	}

	private void createMainMenu() {		
		timetableScreen  = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_mainScreen"));
		coursesScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_courseScreen"));
		infoScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_infoScreen"));
		loginScreen = (LinearLayout) findViewById(Mosaic.getResId(context, "id", "rug_ms_loginScreen"));
		
	    buttonTimetable = (Button) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_timetable"));
	    buttonTimetable.setOnClickListener(new View.OnClickListener() {	        
	        @Override
	        public void onClick(View v) {
		    	toggleScreens(Mosaic.getResId(context, "id", "rug_ms_button_timetable"));
            }        
	    });
	    
	    buttonCourses = (Button) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_courses"));
	    buttonCourses.setOnClickListener(new View.OnClickListener() {	        
	        @Override
	        public void onClick(View v) {
	        	toggleScreens(Mosaic.getResId(context, "id", "rug_ms_button_courses"));
            }        
	    });
	    
	    buttonInfo = (Button) findViewById(Mosaic.getResId(context, "id", "rug_ms_button_info"));
	    buttonInfo.setOnClickListener(new View.OnClickListener() {	        
	       	@Override
	        public void onClick(View v) {
	        	toggleScreens(Mosaic.getResId(context, "id", "rug_ms_button_info"));
            }        
	    });
	}
	
    /**
     * Hides the other three day lists, then flips the chosen one between GONE and VISIBLE.
     * Example: today is visible and today is tapped, so it becomes GONE and all four lists are
     * hidden. An id that matches no button changes nothing.
     */
    private void toggleListViewsTimetable(int buttonClicked) {
    	if (buttonClicked == Mosaic.getResId(context, "id", "rug_ms_button_select_tomorrow")) {
    		listViewToday.setVisibility(View.GONE);
    		listViewDayAfter.setVisibility(View.GONE);
    		listViewNextten.setVisibility(View.GONE);
    		if (listViewTomorrow.getVisibility() == View.GONE) {
    			listViewTomorrow.setVisibility(View.VISIBLE);
    		}
    		else {
    			listViewTomorrow.setVisibility(View.GONE);
    		}
    	}
    	else if (buttonClicked == Mosaic.getResId(context, "id", "rug_ms_button_select_dayafter")) {
    		listViewToday.setVisibility(View.GONE);
    		listViewTomorrow.setVisibility(View.GONE);
    		listViewNextten.setVisibility(View.GONE);
    		if (listViewDayAfter.getVisibility() == View.GONE) {
    			listViewDayAfter.setVisibility(View.VISIBLE);
    		}
    		else {
    			listViewDayAfter.setVisibility(View.GONE);
    		} 		
    	}
    	else if (buttonClicked == Mosaic.getResId(context, "id", "rug_ms_button_select_nextten")) {
    		listViewToday.setVisibility(View.GONE);
    		listViewTomorrow.setVisibility(View.GONE);
    		listViewDayAfter.setVisibility(View.GONE);
    		if (listViewNextten.getVisibility() == View.GONE) {
    			listViewNextten.setVisibility(View.VISIBLE);
    		}
    		else {
    			listViewNextten.setVisibility(View.GONE);
    		} 		
    	}
    	else if (buttonClicked == Mosaic.getResId(context, "id", "rug_ms_button_select_today")) {
    		listViewTomorrow.setVisibility(View.GONE);
    		listViewDayAfter.setVisibility(View.GONE);
    		listViewNextten.setVisibility(View.GONE);
    		if (listViewToday.getVisibility() == View.GONE) {
    			listViewToday.setVisibility(View.VISIBLE);
    		}
    		else {
    			listViewToday.setVisibility(View.GONE);
    		} 		
    	}

    }
    
	/**
	 * Hides the three content screens and shows one of them. The login screen is left as it is.
	 * Any id other than courses or info falls through to the timetable screen.
	 */
	private void toggleScreens(int buttonClicked) {
		timetableScreen.setVisibility(View.GONE);
		coursesScreen.setVisibility(View.GONE);
		infoScreen.setVisibility(View.GONE);	
		
		if (buttonClicked == Mosaic.getResId(context, "id", "rug_ms_button_courses")) {
			coursesScreen.setVisibility(View.VISIBLE);
		}
		else if (buttonClicked == Mosaic.getResId(context, "id", "rug_ms_button_info")) {
			infoScreen.setVisibility(View.VISIBLE);
			// The page is reloaded on every info tap; setting a plain WebViewClient keeps link
			// navigation inside this WebView instead of handing it to a browser.
			WebView webView = (WebView) findViewById(Mosaic.getResId(infoScreen.getContext(), "id", "rug_ms_webViewInfo"));
		    webView.setWebViewClient(new WebViewClient());
		    webView.loadUrl(TIMETABLE_INFO_URL);
		}
		else {
			timetableScreen.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, but onCreate has already cleared the flags for any fetch it
		// started.
		if (notifiedActivities) { // see if updated timetable cache file is available
			getActivitiesFromNestor();
			notifiedActivities = false;
		}
		if (notifiedCourses) {  // see if updated courses cache file is available
			getCourseActivitiesFromNestor();
			notifiedCourses = false;
		}
	}
	
	/**
	 * execute runs the download on a worker thread, and onPostExecute is posted to the UI thread,
	 * which is busy until this method returns. So the spinner is always shown before
	 * TimetableAsyncTask can hide it.
	 */
	private void getActivitiesFromNestor() {
		TimetableAsyncTask asyncTask = new TimetableAsyncTask(this);
		asyncTask.execute();
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_ms_message_timetable")));
	}
	
	/**
	 * No spinner is shown for the course fetch.
	 */
	private void getCourseActivitiesFromNestor() {
		CoursesAsyncTask asyncTask = new CoursesAsyncTask(this);
		asyncTask.execute();
	}
	
	/**
	 * Starts both downloads at once; only the timetable fetch shows a spinner.
	 */
	@Override
	public void getFreshData() {
    	getActivitiesFromNestor();
    	getCourseActivitiesFromNestor();
	}
	
	/**
	 * Not cancelable, so the user cannot dismiss it while loading; it closes only through
	 * hideProgressSpinner.
	 */
	private void showProgressSpinner(String message) {
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(false);
        progressBar.setMessage(message);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();
	}
	
	@Override
	public void hideProgressSpinner() {
		// The null check covers onDestroy and task callbacks when no spinner was ever shown.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a showing dialog before teardown, so it does not outlive the activity window.
		hideProgressSpinner();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(Mosaic.getResId(context, "menu", "rug_ms_main"), menu);
		mainMenu = menu;
		// If the login screen is visible when the menu is created, only the back item is shown;
		// otherwise refresh and change user are shown.
		setMainMenuOnMain(loginScreen.getVisibility() != View.VISIBLE);
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean menuHandled = true;
		// Refresh falls back to the login flow when the device has never logged in, since there is
		// nothing to fetch yet.
		if (item.getItemId() == Mosaic.getResId(context, "id", "rug_ms_action_refresh")) {
	    	// User chose the "Refresh" item
	    	if (!dataSupport.hasLoggedInBefore()) {
	    		startLoginProcedure();
	    	}
	    	else {
	    		getFreshData();	    	
	    	}
	    }
	    else if (item.getItemId() == Mosaic.getResId(context, "id", "rug_ms_action_change_user")) {
	    	// user chose the "Change user" item
	    	startLoginProcedure();
	    }
	    else if (item.getItemId() == Mosaic.getResId(context, "id", "rug_ms_action_back_to_main")) { // return to main screen from login screen
	    	// Returns from the login screen without fetching anything.
	    	switchToMainScreen();
	    }
	    else {
	    	// Unmatched items go to the framework so its default handling still applies.
	    	menuHandled = super.onOptionsItemSelected(item);
	    }
		return menuHandled;
	}

	/**
	 * Returns the application context stored by the most recent onCreate.
	 */
	public static Context getAppContext() {
    	return TimetableActivity.context;
	}	

	public static int getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * Returns only the today list, not the other day lists.
	 */
	public ListView getListView() {
		return listViewToday;
	}

	/**
	 * The assignment goes to the static field through this. A null timetable, which
	 * TimetableAsyncTask passes on failure, leaves the existing adapters in place, so the lists
	 * keep their previous content while the login alert is shown.
	 */
	public void setNewActivityList(GroupedTimetable updatedActivities) {
		this.activities = updatedActivities;
		if (activities != null) {
			listViewToday.setAdapter(new ActivityListAdapter(activities.getScheduledCoursesToday(), this));
			listViewTomorrow.setAdapter(new ActivityListAdapter(activities.getScheduledCoursesTomorrow(), this));
			listViewDayAfter.setAdapter(new ActivityListAdapter(activities.getScheduledCoursesTheDayAfter(), this));
			listViewNextten.setAdapter(new ActivityListAdapter(activities.getScheduledCoursesNextTen(), this));
			listViewTomorrow.invalidate();
			listViewNextten.invalidate();
			listViewDayAfter.invalidate();
			listViewToday.invalidate();
		}
	}

	/**
	 * Unlike setNewActivityList, the adapter is replaced even when the list is null.
	 */
	public void setNewCourseActivityList(List<ScheduledCourse> updatedCourseActivities) {
		courseActivities = updatedCourseActivities;
		listViewCourses .setAdapter(new CourseListAdapter(courseActivities, this));
		listViewCourses .invalidate();
	}
	
	/**
	 * Shown by TimetableAsyncTask when its result is null. OK runs LoginDialogOnClickListener, and
	 * cancel has no listener so it only closes the dialog. The back key cannot dismiss it.
	 */
	public void showLoginAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(Mosaic.getResId(context, "string", "rug_ms_button_login_ok"), new LoginDialogOnClickListener(this));
    	builder.setNegativeButton(Mosaic.getResId(context, "string", "rug_ms_button_login_cancel"), null);
    	builder.setMessage(Mosaic.getResId(context, "string", "rug_ms_alert_login_message"));
    	builder.setTitle(Mosaic.getResId(context, "string", "rug_ms_alert_login_title"));
   		builder.setCancelable(false);
    	
   		AlertDialog dialog = builder.create();
    	dialog.show();		
	}
	
	@Override
	public void showLoginFailedAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The only button uses the cancel label but runs LoginFailedDialogOnClickListener.
		builder.setPositiveButton(Mosaic.getResId(context, "string", "rug_ms_button_login_cancel"), new LoginFailedDialogOnClickListener(this));
    	builder.setMessage(Mosaic.getResId(context, "string", "rug_ms_alert_login_failed_message"));
    	builder.setTitle(Mosaic.getResId(context, "string", "rug_ms_alert_login_failed_title"));
    	builder.setCancelable(false);
    	builder.setIcon(android.R.drawable.ic_dialog_alert);
    	
        AlertDialog dialog = builder.create();   
        dialog.show();		
	}
	
	@Override
	public void startLoginProcedure() {
    	// A new random token for each login attempt; the same value goes to LoginWebViewClient and
    	// into the login URL, so both sides refer to one attempt.
    	String deviceAuthToken = UUID.randomUUID().toString();

		// The menu change inside switchToLoginScreen is skipped, via its catch, when this runs
		// from onCreate before the menu exists. onCreateOptionsMenu then applies it from the login
		// screen's visibility.
		switchToLoginScreen();
    	showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_ms_progress_login_message")));

		WebView webView = (WebView) findViewById(Mosaic.getResId(context, "id", "rug_ms_webViewLogin"));
		webView.setWebViewClient(new LoginWebViewClient(this, webView, deviceAuthToken));
		
		/* workaround to force the keyboard to be displayed */
		webView.requestFocus(View.FOCUS_DOWN);
		// Requesting focus on touch lets the soft keyboard open for fields in the page.
		// ACTION_DOWN falls through to the ACTION_UP case, and returning false leaves the touch to
		// the WebView.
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
		// The login page needs JavaScript; the wide viewport and overview mode scale the page to
		// the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.loadUrl(dataSupport.getLoginUrl(deviceAuthToken));
	}
	
	@Override
	public void switchToLoginScreen() {
		// Hides all content screens so only the login web view is visible.
		timetableScreen.setVisibility(View.GONE);
		coursesScreen.setVisibility(View.GONE);
		infoScreen.setVisibility(View.GONE);	
		loginScreen.setVisibility(View.VISIBLE);
		setMainMenuOnMain(false);
	}

	@Override
	public void switchToMainScreen() {
		// Only the timetable screen is shown again; courses and info stay hidden even if one was
		// open before login.
		timetableScreen.setVisibility(View.VISIBLE);
		loginScreen.setVisibility(View.GONE);
		setMainMenuOnMain(true);
	}
	
	/**
	 * With onMain true, refresh and change user are shown and back is hidden; with onMain false,
	 * the reverse. The catch covers a null mainMenu or a missing item, and the failure is only
	 * logged.
	 */
	private void setMainMenuOnMain(boolean onMain) {
		try {
			MenuItem refreshButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_ms_action_refresh"));
			MenuItem changeUserButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_ms_action_change_user"));
			MenuItem backButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_ms_action_back_to_main"));		
			
			if (onMain) {
				refreshButton.setVisible(true);
				changeUserButton.setVisible(true);
				backButton.setVisible(false);
			}
			else {
				refreshButton.setVisible(false);
				changeUserButton.setVisible(false);
				backButton.setVisible(true);
			}
		}
		catch (Exception e) {
			Log.d("RUG", "Problem enabling menu items in setMainMenuOnMain, seems to be an Android 3.2 problem." + e.getMessage());
		}
	}
	
	/**
	 * These view fields are all assigned in onCreate, createMainMenu and createTimetableMenu
	 * before any click handler can use them.
	 */
	private ListView listViewCourses;

	/* Tab buttons */
	private Button buttonTimetable;
	private Button buttonCourses;
	private Button buttonInfo;
	
	/* Screens*/
	private LinearLayout timetableScreen;
	private LinearLayout coursesScreen;
	private LinearLayout infoScreen;
	private LinearLayout loginScreen; 

	/* Timetable buttons */
	private RelativeLayout buttonToday;
	private RelativeLayout buttonTomorrow;
	private RelativeLayout buttonDayAfter;
	private RelativeLayout buttonNextten;
	
	private ListView listViewToday;
	private ListView listViewTomorrow;
	private ListView listViewDayAfter;
	private ListView listViewNextten;	
}
