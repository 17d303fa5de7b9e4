package com.melnofen.android.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.localytics.LocalyticsTagInterface;

/**
 * Hooks called by the final lifecycle methods of StandardFragment and StandardListFragment. An
 * exception thrown from any of them is reported through ErrorUtil rather than propagated.
 */
public interface StandardFragmentInterface extends LocalyticsTagInterface
{
    void safeOnCreate(Bundle savedInstanceState);

    void safeOnAttach(Activity activity);

    void safeOnActivityCreated(Bundle savedInstanceState);

    View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void safeOnStart();

    void safeOnResume();

    void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater);

    void safeOnPrepareOptionsMenu(Menu menu);

    /**
     * Return true when the item is consumed. False passes it on to the superclass.
     */
    boolean safeOnOptionsItemSelected(MenuItem menuItem);
    
    void safeOnPause();

    void safeOnStop();

    void safeOnDestroy();

    void safeOnSaveInstanceState(Bundle outState);

    /**
     * Called from onActivityResult with the same arguments.
     *
     * @param requestCode The request code the activity was started with
     * @param resultCode  The result code returned by the activity
     * @param data        The Intent returned by the activity
     */
    void safeOnActivityResult(int requestCode, int resultCode, Intent data);
}
