/*
 * Watches the login WebView: a page title containing USER_ marks a sign-in, after which the user
 * is stored, grades are fetched and the session is logged out.
 */
package nl.fendefen.android.studentgrades;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginWebViewClient extends WebViewClient {
	
	private final MainActivity mainActivity;
	private int attempts = 0;
	private boolean loggingOut = false;
	private final WebView webView;
	
	public LoginWebViewClient(MainActivity activity, WebView usedWebView) {
		mainActivity = activity;
		webView = usedWebView;
	}
	 
	@Override
	 public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
	    String url = view.getUrl();
	    Log.d("MDV", "onReceivedSslError: " + url);
	    // Logs the page URL, then leaves the error to the default handling, which cancels the
	    // load.
	    super.onReceivedSslError(view, handler, error);
	}

    @Override
    public void onPageFinished(WebView view, String url) {
    	    	   	    	
    	// Counts every finished page; resets when the failure alert is shown or a user has signed in.
    	attempts += 1;
    	// The page finishing after the logout load leaves the spinner alone; the flag is then
    	// cleared for the next page.
    	if (!loggingOut) {
    		mainActivity.hideProgressSpinner();
    	}
    	loggingOut = false;
    	String title = view.getTitle();
    	if (title != null && title.contains("USER_")) {
    		// Only the USER part is removed, so a title USER_abc stores _abc.
    		String deviceUser = title.replace("USER", "");
    		// Store deviceUser in SharedPreferences
    		SharedPreferences sharedPref = MainActivity.getAppContext().
    				getSharedPreferences("GRADES", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPref.edit();
    		editor.putString("deviceUser", deviceUser);
    		editor.commit();
    		mainActivity.switchToMainScreen();
    		mainActivity.getGradesFromProgress();
			// With the reset here, the logout page counts as attempt one, and four more unmarked
			// pages bring the alert.
			attempts = 0;
			loggingOut = true;
			webView.loadUrl(GradesSupport.getLogoutUrl());
    	} else {
    		// Give up after too many pages without a logged in user
    		if (attempts > 4) {
    			attempts = 0;
    			mainActivity.showLoginFailedAlert();     			
    		}
    	} 		    	
    }	
}
