/*
 * Shows the job list and handles login in an embedded WebView by switching between a main screen
 * and a login screen in one layout. On create it starts login if the user has never logged in.
 * Otherwise it shows jobs read from a file, or fetches them with JobsAsyncTask when the file gives
 * nothing. That task calls back into setNewJobList, showLoginAlert and hideProgressSpinner. The
 * context, screen width, job list and notified flag are static, so they are shared by every
 * instance and outlast any single one.
 */
package nl.fendefen.android.activity.jobs;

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

import nl.fendefen.android.json.jobs.Job;
import nl.fendefen.android.login.LoginActivityInterface;
import nl.fendefen.android.login.LoginDialogOnClickListener;
import nl.fendefen.android.login.LoginFailedDialogOnClickListener;
import nl.fendefen.android.login.LoginWebViewClient;
import nl.fendefen.android.support.RugDataSupport;

public class JobsActivity extends Activity implements LoginActivityInterface {
	private static Context context;
	private LinearLayout mainScreen;
	private LinearLayout loginScreen;
	private ListView listViewJobs;
	private static int screenWidth;
	/**
	 * Holds the last list set through setNewJobList, including null.
	 */
	private static List<Job> jobs = null;
	private ProgressDialog progressBar;
	/**
	 * While this is true, the next onResume fetches fresh data and clears the flag; onCreate also
	 * clears it after starting a fetch.
	 */
	private static boolean notified = false;
	private RugDataSupport dataSupport;
    private Menu mainMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		
		setContentView(Mosaic.getResId(context, "layout", "rug_mj_activity_jobs"));
		
        mainScreen = (LinearLayout) this.findViewById(Mosaic.getResId(context, "id", "rug_mj_main_jobs_screen"));
        loginScreen = (LinearLayout) this.findViewById(Mosaic.getResId(context, "id", "rug_mj_login_jobs_screen"));
        
        listViewJobs = (ListView) mainScreen.findViewById(Mosaic.getResId(context, "id", "rug_mj_list_view_jobs"));
        Display display = getWindowManager().getDefaultDisplay();
        
        // Saved in a static field for getScreenWidth, which returns 0 until an instance has been
        // created.
        screenWidth = display.getWidth();
        dataSupport = new RugDataSupport(getApplicationContext());
        
        if (! dataSupport.hasLoggedInBefore()) {
        	startLoginProcedure();
        } else {
        	jobs = dataSupport.readJobsFromFile();
        	// With no stored jobs, data is fetched; getFreshData starts both the task and the
        	// spinner.
        	if (jobs == null) {
        		getFreshData();
        		notified = false;
        	} else {
        		setNewJobList(jobs);
        	}
        }
	}
    
    @Override
    protected void onResume() {
        super.onResume();

        if (notified == true) {
        	getFreshData();
        	notified = false;
        }
    }
	
	private void showProgressSpinner(String message) {
		// Each call creates a new dialog and replaces this reference, so hideProgressSpinner
		// dismisses only the most recent dialog.
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(false);
		progressBar.setMessage(message);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.show();
	}
	
	public void hideProgressSpinner() {
		if ((progressBar != null) && (progressBar.isShowing())) {
			progressBar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The spinner is dismissed before super.onDestroy so that the dialog does not stay
		// attached to a window that is being destroyed.
		hideProgressSpinner();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Mosaic.getResId(context, "menu", "rug_mj_main"), menu);
		mainMenu = menu;
		// The visibility of the login screen decides which set of menu items is shown.
		setMainMenuOnMain(loginScreen.getVisibility() != View.VISIBLE);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Menu ids are resolved by name at runtime, which is why an if-chain is used here: a
		// switch needs constant values.
		if (item.getItemId() == Mosaic.getResId(context, "id", "rug_mj_action_refresh")) {
			// A refresh with no earlier login starts the login instead of a fetch.
			if(! dataSupport.hasLoggedInBefore()) {
				startLoginProcedure();
			} else {
				getFreshData();
			}
		} else if (item.getItemId() == Mosaic.getResId(context, "id", "rug_mj_action_change_user")) {
			startLoginProcedure();
		} else if (item.getItemId() == Mosaic.getResId(context, "id", "rug_mj_action_back_to_main")) {
			switchToMainScreen();
		} else {
			result = super.onOptionsItemSelected(item);
		}		
		return result;
	}
	
	public static Context getAppContext() {
        return context;
    }
	
	public static int getScreenWidth() {
		return screenWidth;
	}



	public ListView getListView() {
		return listViewJobs;
	}
	
	public void setNewJobList(List<Job> jobL) {
		jobs = jobL;
		// The list is refreshed by replacing the adapter, because JobListAdapter ignores
		// observers; a null list produces the placeholder row.
		listViewJobs.setAdapter(new JobListAdapter(jobs, this));		
		listViewJobs.invalidate();
	}
	
	public void showLoginAlert() {	
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The OK button continues through LoginDialogOnClickListener, and the Cancel button only
		// closes the dialog.
		alertDialogBuilder.setPositiveButton(Mosaic.getResId(context, "string", "rug_mj_button_login_ok"),  new LoginDialogOnClickListener(this));
		alertDialogBuilder.setNegativeButton(Mosaic.getResId(context, "string", "rug_mj_button_login_cancel"), null);
		alertDialogBuilder.setMessage(Mosaic.getResId(context, "string", "rug_mj_alert_login_message"));
		alertDialogBuilder.setTitle(Mosaic.getResId(context, "string", "rug_mj_alert_login_title"));
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();		
	}
	
	public void showLoginFailedAlert() {		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setPositiveButton(Mosaic.getResId(context, "string", "rug_mj_button_login_cancel"),  new LoginFailedDialogOnClickListener(this));
		alertDialogBuilder.setMessage(Mosaic.getResId(context, "string", "rug_mj_alert_login_failed_message"));
		alertDialogBuilder.setTitle(Mosaic.getResId(context, "string", "rug_mj_alert_login_failed_title"));
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();	
	}
	
	public void startLoginProcedure(){
		// The same random deviceAuthToken string goes to both LoginWebViewClient and the login URL.
		String deviceAuthToken = UUID.randomUUID().toString();
		// The login screen is shown first, and then the spinner appears while the login page
		// loads.
		switchToLoginScreen();
		showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_mj_progress_login_message")));
        WebView web = (WebView) this.findViewById(Mosaic.getResId(context, "id", "rug_mj_web_view_jobs_login"));
        web.setWebViewClient(new LoginWebViewClient(this, web, deviceAuthToken));
        web.requestFocus(View.FOCUS_DOWN);
        // On a touch down or up, the WebView takes focus if it does not already have it. Returning
        // false lets the WebView handle the touch as usual.
        web.setOnTouchListener(new View.OnTouchListener() {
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
        WebSettings webSettings = web.getSettings();
        // The login page runs with JavaScript enabled and may open windows itself; it is laid out
        // to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The login URL carries the same token that was given to LoginWebViewClient.
        web.loadUrl(dataSupport.getLoginUrl(deviceAuthToken));
        

	}
	
	public void switchToLoginScreen() {
		mainScreen.setVisibility(View.GONE);
    	loginScreen.setVisibility(View.VISIBLE);
    	setMainMenuOnMain(false);
	}

	public void switchToMainScreen() {
		mainScreen.setVisibility(View.VISIBLE);
    	loginScreen.setVisibility(View.GONE);
    	setMainMenuOnMain(true);
	}
	
	private void setMainMenuOnMain(boolean onMainScreen) {
		// mainMenu is still null when onCreate goes straight to login, so the call fails here and
		// is only logged. onCreateOptionsMenu later sets the items from the visibility of the
		// login screen.
		try {
			MenuItem refresh = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mj_action_refresh"));
			MenuItem changeUser = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mj_action_change_user"));
			MenuItem backToMain = mainMenu.findItem(Mosaic.getResId(context, "id", "rug_mj_action_back_to_main"));
			if (onMainScreen) {
				refresh.setVisible(true);
				changeUser.setVisible(true);
				backToMain.setVisible(false);
			} else {
				refresh.setVisible(false);
				changeUser.setVisible(false);
				backToMain.setVisible(true);
			}
		} catch (Exception e){
			Log.d("RUG", "Problem enabling menu items in setMainMenuOnMain, seems to be an Android 3.2 problem." + e.getMessage());
		}		
	}

	public void getFreshData() {
	    // The task starts before the spinner is shown. onPostExecute runs later on this same UI
	    // thread, so the spinner already exists when it is hidden.
	    JobsAsyncTask jobsAsyncTask = new JobsAsyncTask(this);
	    jobsAsyncTask.execute();
	    showProgressSpinner(getString(Mosaic.getResId(context, "string", "rug_mj_message_jobs")));
	}
}
