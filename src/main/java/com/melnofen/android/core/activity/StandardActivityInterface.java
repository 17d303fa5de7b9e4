package com.melnofen.android.core.activity;

import android.os.Bundle;

import com.melnofen.android.core.localytics.LocalyticsActivityInterface;

/**
 * Functions that are common to activities (& fragment activities/list activities).
 *
 */
public interface StandardActivityInterface extends LocalyticsActivityInterface
{
	/**
	 * 	This method is used as a subroutine of onCreate for a standard Activity.
	 *
	 * @param savedInstanceState
	 */
	public void safeOnCreate(Bundle savedInstanceState);

	/**
	 * This method is used as a subroutine of onResume for a standard Activity.
	 */
	public void safeOnResume();

	/**
	 * This method is used as a subroutine of onPause for a standard Activity.
	 */
	public void safeOnPause();

	/**
	 * This method is used as a subroutine of onStop for a standard Activity.
	 */
	public void safeOnStop();

	/**
	 * This method is used as a subroutine of onDestroy for a standard Activity.
	 */
	public void safeOnDestroy();

	/**
	 * This method is used as a subroutine of onStart for a standard Activity.
	 */
	public void safeOnStart();
}
