/*
 * Dialog button handler that starts the host's login procedure for any button pressed; a null host
 * makes the click do nothing.
 */
package nl.fendefen.android.login;

import android.content.DialogInterface;

public class LoginDialogOnClickListener implements DialogInterface.OnClickListener {

	private final LoginActivityInterface mainActivity;
	
	public LoginDialogOnClickListener(LoginActivityInterface activity) {
		mainActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mainActivity != null) {
			mainActivity.startLoginProcedure();
		}
	}	
}
