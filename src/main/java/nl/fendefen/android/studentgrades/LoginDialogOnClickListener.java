/*
 * Dialog button handler that has MainActivity start its login procedure for any button; a null
 * activity makes the click do nothing.
 */
package nl.fendefen.android.studentgrades;

import android.content.DialogInterface;

public class LoginDialogOnClickListener implements DialogInterface.OnClickListener {

	private final MainActivity mainActivity;
	
	public LoginDialogOnClickListener(MainActivity activity) {
		mainActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mainActivity != null) {
			mainActivity.startLoginProcedure();
		}
	}	
}
