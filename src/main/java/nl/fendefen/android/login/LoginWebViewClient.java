package nl.fendefen.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.fendefen.android.support.RugDataSupport;

public class LoginWebViewClient extends WebViewClient {
	
	private final LoginActivityInterface mainActivity;
	private final Context context;
	private int attempts = 0;
	private boolean loggingOut = false;
	private final WebView webView;
	private final String deviceAuthToken;
	
	public LoginWebViewClient(LoginActivityInterface activity, WebView usedWebView, String deviceAuthToken) {
		mainActivity = activity;
		// The activity must also be an Activity, or this cast throws ClassCastException; only its
		// application context is kept.
		context = ((Activity) activity).getApplicationContext();
		webView = usedWebView;
		this.deviceAuthToken = deviceAuthToken;
	}
	 
    @Override
    public void onPageFinished(WebView view, String url) {
    	// Counts every finished page, redirects included, and resets when the failure alert is
    	// shown or a user has signed in.
    	attempts += 1;
    	if (!loggingOut) {
    		mainActivity.hideProgressSpinner();
    	}
    	loggingOut = false;
    	String title = view.getTitle();
    	if (title != null && title.contains("USER_")) {
    		// Removes each "USER", so a title "USER_abc" is stored as "_abc".
    		String deviceUser = title.replace("USER", "");
    		// Store deviceUser and deviceAuthToken in SharedPreferences
    		SharedPreferences sharedPref = context.getSharedPreferences("GRADES", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPref.edit();
    		editor.putString("deviceUser", deviceUser);
    		editor.putString("deviceAuthToken", deviceAuthToken);
    		editor.commit();
    		mainActivity.switchToMainScreen();
    		mainActivity.getFreshData();
			attempts = 0;
			// The logout page also finishes through this client and counts as an attempt.
			loggingOut = true;
			webView.loadUrl(RugDataSupport.getLogoutUrl());
    	} else {
    		// Give up after too many pages without a logged in user
    		if (attempts > 4) {
    			// The fifth page without a user shows the alert, and counting starts over.
    			attempts = 0;
    			mainActivity.showLoginFailedAlert();     			
    		}
    	} 		    	
    }	
}
