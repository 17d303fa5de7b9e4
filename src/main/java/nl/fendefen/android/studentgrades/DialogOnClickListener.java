/*
 * Dialog button handler that has MainActivity start its login procedure for any button pressed; a
 * null activity makes it do nothing.
 */
package nl.fendefen.android.studentgrades;

import android.content.DialogInterface;

public class DialogOnClickListener implements DialogInterface.OnClickListener {

	private final MainActivity mainActivity;
	
	public DialogOnClickListener(MainActivity activity) {
		mainActivity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mainActivity != null) {
			mainActivity.startLoginProcedure();
		}
	}	
}
