/*
 * Dialog button handler that sends MainActivity back to its main screen for any button pressed;
 * with a null activity nothing happens.
 */
package nl.fendefen.android.studentgrades;

import android.content.DialogInterface;

public class LoginFailedDialogOnClickListener implements DialogInterface.OnClickListener {

	private final MainActivity mainActivity;
	
	public LoginFailedDialogOnClickListener(MainActivity activity) {
		mainActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mainActivity != null) {
			mainActivity.switchToMainScreen();			
		}
	}	
}
