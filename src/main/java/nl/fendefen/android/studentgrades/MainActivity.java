/*
 * Hosts the grades screen and a login screen in one layout, switching between them by visibility
 * and swapping the menu items to match. On creation it clears notifications, starts push
 * registration if no id is stored, and shows grades read from a local file, fetching them behind a
 * progress spinner when the file yields null. Static fields hold the context, list view, push id
 * and a notification flag, so other classes can reach them through static getters and ask for a
 * refresh that onResume carries out. Login runs in an embedded WebView opened at the login URL,
 * and new grade lists are installed through setNewCourseList.
 */
package nl.fendefen.android.studentgrades;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnofen.android.MosaicSdk.Mosaic;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import nl.fendefen.android.json.Vak;

public class MainActivity extends Activity {

	/**
	 * Static so getAppContext works without an instance; it holds the application context from
	 * onCreate and is null before that.
	 */
	private static Context context;

	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * An empty string means no push registration id is known yet; getDeviceCloudId retries the
	 * lookup while it stays empty.
	 */
	private static String gcmRegistrationId = "";

	private static List<Vak> courses = null;

	/**
	 * Set from outside through setNotificationNotice; onResume reads it to decide whether to fetch
	 * grades again.
	 */
	private static boolean notified = false;

	private static ListView gradesListView;

	private GradesSupport gradeSupport;

	private ProgressDialog progressBar;

	/**
	 * Only assigned once the options menu is created, so it is null before then.
	 */
	private Menu mainMenu;

	/**
	 * Read from the default display in onCreate and zero until the first onCreate has run.
	 */
	private static int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		setContentView(Mosaic.getResId(context, "layout", "rug_mg_activity_main"));

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationManager.cancelAll(); // cancel

		gcmRegistrationId = GCMRegistrar.getRegistrationId(this);
		if (gcmRegistrationId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(this, GCM_SENDER_ID);
			// Registration finishes in the background, so the id read right after register can
			// still be empty; getDeviceCloudId reads it again later.
			gcmRegistrationId = GCMRegistrar.getRegistrationId(this);
		} else {
			Log.v(getClass().getSimpleName(), "Already registered");
		}


		gradesListView = (ListView) findViewById(Mosaic.getResId(context, "id", "rug_mg_listViewGrades"));

		gradeSupport = new GradesSupport();

		// A null result means no stored grades, which starts a network fetch; the adapter below is
		// still built with null until setNewCourseList installs a new list.
		courses = gradeSupport.readGradesFromFile();		

		if (courses == null) {
			getGradesFromProgress();
			// Clearing the flag here keeps onResume, which always follows onCreate, from starting
			// a second fetch.
			notified = false;
		}

		gradesListView.setAdapter(new GradesListAdapter(context, courses, this));

		Display display = getWindowManager().getDefaultDisplay(); 

		screenWidth = display.getWidth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (notified) {
			getGradesFromProgress();
			// Reset so a later resume with no new notification does not fetch again.
			notified = false; // reset notification
		}
	}

	public void getGradesFromProgress() {
		GradesAsyncTask asyncTask = new GradesAsyncTask(this);
		asyncTask.execute(); 

		// The spinner is not cancelable, so it stays up until hideProgressSpinner is called.
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_mg_progress_grades_message"))); // show progress spinner
	}

	private void showProgressSpinner(String message) {
		// Each call creates a new dialog and overwrites the reference, so hideProgressSpinner can
		// only dismiss the most recent one.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage(message);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.show();
	}

	public void hideProgressSpinner() {
		// Does nothing when no spinner was ever shown or it has already closed.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so a visible dialog does not outlive the activity's
		// window.
		hideProgressSpinner();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Mosaic.getResId(context, "menu", "rug_mg_main"), menu);
		// Kept so setMainMenuOnMain can later show or hide single items.
		mainMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		// Handle item selection
		int itemId = item.getItemId();

		int actionRefresh = Mosaic.getResId(context, "id", "rug_mg_action_refresh"); 
		int actionChangeUser = Mosaic.getResId(context, "id", "rug_mg_action_change_user");
		int actionBackToMain = Mosaic.getResId(context, "id", "rug_mg_action_back_to_main");
		// Item ids are looked up by resource name on each selection; any other item falls through
		// to the default handling, whose result is returned.
		if (item.getItemId() == Mosaic.getResId(context, "id", "rug_mg_action_refresh")) {
			getGradesFromProgress();
		} else if (item.getItemId() == Mosaic.getResId(context, "id", "rug_mg_action_change_user")) {
			startLoginProcedure();
		} else if (item.getItemId() == Mosaic.getResId(context, "id", "rug_mg_action_back_to_main")) {
			switchToMainScreen();
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	public static Context getAppContext() { 
		return context;
	}

	public static int getScreenWidth() { 
		return screenWidth;
	}

	public static void setNotificationNotice(boolean notice) { 
		notified = notice;
	}
	
	public static ListView getListView() { 
		return gradesListView;
	}
	
	public static String getDeviceCloudId() { 
		// The context check skips the registrar lookup before onCreate has set a context.
		if (gcmRegistrationId.equals("") && context != null) {
			gcmRegistrationId = GCMRegistrar.getRegistrationId(context);
		}
		return gcmRegistrationId; 
	}

	public void setNewCourseList(List<Vak> updatedCourses) {
		courses = updatedCourses;
		// A fresh adapter replaces the old one, so the list shows the new courses without changing
		// the old adapter.
		gradesListView.setAdapter(new GradesListAdapter(context, courses, this));
		gradesListView.invalidate();
	}

	public void showLoginAlert() {
		// asks the user whether to log in

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setPositiveButton(Mosaic.getResId(context, "string", "rug_mg_button_login_ok"), new LoginDialogOnClickListener(this));
		// A null listener means the cancel button only closes the dialog; since the dialog is not
		// cancelable, the user must press one of the two buttons.
		dialogBuilder.setNegativeButton(Mosaic.getResId(context, "string", "rug_mg_button_login_cancel"), null);
		dialogBuilder.setMessage(Mosaic.getResId(context, "string", "rug_mg_alert_login_message"));
		dialogBuilder.setTitle(Mosaic.getResId(context, "string", "rug_mg_alert_login_title"));
		dialogBuilder.setCancelable(false);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	public void showLoginFailedAlert() {
		// inform the user that the login process has failed

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setPositiveButton(Mosaic.getResId(context, "string", "rug_mg_button_login_cancel"), new LoginFailedDialogOnClickListener(this));
		dialogBuilder.setMessage(Mosaic.getResId(context, "string", "rug_mg_alert_login_failed_message"));
		dialogBuilder.setTitle(Mosaic.getResId(context, "string", "rug_mg_alert_login_failed_title"));
		dialogBuilder.setCancelable(false);
		dialogBuilder.setIcon(Mosaic.getResId(context, "drawable", "ic_dialog_alert"));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	public void startLoginProcedure() {
		// creates webview to login
		switchToLoginScreen();

		// Starting loading progress spinner
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_mg_progress_login_message")));

		final WebView webView = (WebView) findViewById(Mosaic.getResId(context, "id", "rug_mg_webViewLogin"));
		webView.setWebViewClient(new LoginWebViewClient(this, webView));
		webView.requestFocus(View.FOCUS_DOWN);
		// Taps give the WebView focus so form fields in the page can take keyboard input;
		// returning false lets the WebView still handle the touch itself.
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
		// The login page gets JavaScript and may open windows, while wide viewport with overview
		// mode scales it to fit the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.loadUrl(gradeSupport.getLoginUrl());
	}

	public void switchToLoginScreen() { 
		RelativeLayout mainScreen = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_mg_mainScreen"));
		RelativeLayout loginScreen = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_mg_loginScreen"));

		mainScreen.setVisibility(View.GONE);
		loginScreen.setVisibility(View.VISIBLE);

		// The menu then offers only the back item while the login page is visible.
		setMainMenuOnMain(false);
	}

	public void switchToMainScreen() { 
		RelativeLayout mainScreen = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_mg_mainScreen"));
		RelativeLayout loginScreen = (RelativeLayout) findViewById(Mosaic.getResId(context, "id", "rug_mg_loginScreen"));

		mainScreen.setVisibility(View.VISIBLE);
		loginScreen.setVisibility(View.GONE);

		setMainMenuOnMain(true);
	}

	private void setMainMenuOnMain(boolean onMain) {
		// When mainMenu is still null, findItem throws inside this try and the failure is only
		// logged, leaving the items as they were.
		try {
		MenuItem refreshButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mg_action_refresh"));
		MenuItem changeUserButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mg_action_change_user"));
		MenuItem backButton = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mg_action_back_to_main"));

		if (onMain) {
			refreshButton.setVisible(true);
			changeUserButton.setVisible(true);
			backButton.setVisible(false);
		} else {
			refreshButton.setVisible(false);
			changeUserButton.setVisible(false);
			backButton.setVisible(true);
		}
		} catch (Exception e) {
			Log.d("RUG", "Problem enabling menu items in setMainMenuOnMain, seems to be an Android 3.2 problem.");
		}
	}

	public void shareYourGrade(String courseName, String grade) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String article = "a";
		// Chooses the article for the grade: "8" or "8.5" gives "an", as does any grade starting
		// with "o" or "O", while "7" keeps "a".
		if (grade.startsWith("8") || grade.toUpperCase().startsWith("O"))
			article = "an";

		// placeholders are replaced longest first so "???" and "??" are not eaten by "?"
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(Mosaic.getResId(context, "string", "rug_mg_share_text")).replace("???", courseName).replace("??", grade).replace("?", article));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(Mosaic.getResId(context, "string", "rug_mg_share_subject")));
		// The chooser lets the user pick which app receives the shared text.
		this.startActivity(Intent.createChooser(shareIntent, "Share Your Grade ..."));
	}

}
