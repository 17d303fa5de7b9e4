/*
 * Opens SpringboardActivity with the shortcut flag set, and when it returns, passes its result
 * code and data on and closes.
 */
package com.melnofen.android.central.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;

public class SpringboardShortcutActivity extends MosaicFragmentActivity {
	public static final String IS_SHORTCUT_REQUEST = "is_shortcut_request";

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		// The springboard is started only on first creation, so a recreated activity does not open
		// a second one.
		if (savedInstanceState == null) {
			Intent springboardIntent = new Intent(this, SpringboardActivity.class);
			springboardIntent.putExtra(IS_SHORTCUT_REQUEST, true);
			startActivityForResult(springboardIntent, 11553);
		}
	}

	@Override
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result is returned with the springboard's result code and data, and then this activity
		// closes.
		setResult(resultCode, data);
		finish();
	}
}
