/*
 * Lifecycle, list, menu and state callbacks of a list activity are final here. Each runs its
 * framework step and then an overridable safe* hook, all inside a try/catch that hands any
 * exception to ErrorUtil with a matching error code, so one failing hook doesn't escape the
 * callback. Pause and resume also drive the analytics session. onCreate builds the up intent and
 * task stack that onOptionsItemSelected later uses for up navigation. Subclasses change behaviour
 * only through the safe* hooks and getLayout.
 */
package com.melnofen.android.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.melnofen.android.core.R;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.localytics.android.LocalyticsSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity should be extended by all activities requiring list behavior.
 */
public abstract class StandardListFragmentActivity extends SherlockListActivity implements StandardActivityInterface {
	
	private LocalyticsSession _localyticsSession;
	protected List<WeakReference<Fragment>> _fragments = new ArrayList<WeakReference<Fragment>>();
	/**
	 * Set by buildAncestry during onCreate and read by onOptionsItemSelected. It stays null if
	 * onCreate fails before buildAncestry runs.
	 */
	protected Intent _upIntent;
	protected TaskStackBuilder _taskBuilder;
	
	@Override
	final protected void onCreate(Bundle savedInstanceState) {
		try {
			Logr.debug("onCreate for " + this.getClass().getSimpleName());
			super.onCreate(savedInstanceState);
			// Runs before the analytics create event and before any content view exists, so a
			// subclass can prepare state that getLayout or the layout depends on. If it throws,
			// the rest of onCreate is skipped and the error is reported as CREATE_VIEW_ERROR.
			safePreOnCreate(savedInstanceState);
			LocalyticsUtil.doCreateAnalyticsEvent(this);
			buildAncestry();
			// The content view is set before safeOnCreate, so the hook can look up views from the
			// inflated layout.
			setContentView(getLayout());
			safeOnCreate(savedInstanceState);
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
		}
	}
	
	/**
	 * Default layout; a subclass that overrides this must still provide the ListView that
	 * ListActivity looks for.
	 */
	protected int getLayout() {
		return R.layout.standard_list_view;
	}

	@Override
	final protected void onStart() {
		try {
			Logr.debug("onStart for " + this.getClass().getSimpleName());
			super.onStart();
			safeOnStart();
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}

	@Override
	final protected void onStop() {
		try {
			Logr.debug("onStop for " + this.getClass().getSimpleName());
			// The hook runs first and super.onStop sits in finally, so the framework's stop step
			// always happens even when the hook throws; onPause and onDestroy follow the same
			// pattern.
			safeOnStop();
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		} finally {
			super.onStop();
		}
	}
	
	@Override
	final protected void onPause() {
		try {
			Logr.debug("onPause for " + this.getClass().getSimpleName());
			// An exception from the analytics pause skips safeOnPause, but super.onPause still
			// runs from the finally block.
			LocalyticsUtil.doPauseAnalyticsEvent(this);
			safeOnPause();
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		} finally {
			super.onPause();
		}
	}
	
	
	@Override
	final protected void onResume() {
		// super.onResume runs first, so a failing analytics resume cannot skip it.
		try {
			Logr.debug("onResume for " + this.getClass().getSimpleName());
			super.onResume();
			LocalyticsUtil.doResumeAnalyticsEvent(this);
			safeOnResume();
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}
	
	@Override
	final protected void onDestroy() {
		try {
			Logr.debug("onDestroy for " + this.getClass().getSimpleName());
			safeOnDestroy();
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		} finally {
			super.onDestroy();
		}
	}

	@Override
	final protected void onListItemClick(ListView listView, View view, int position, long id) {
		try {
			Logr.debug("onListItemClick for " + this.getClass().getSimpleName());
			super.onListItemClick(listView, view, position, id);
			safeOnListItemClick(listView, view, position, id);
		} catch (Exception e) {
			// List click failures are reported with the clicked position rather than a generic
			// error code.
			ErrorUtil.handleListItemException(e, this, position);
		}
	}
	
	@Override
	final public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		try {
			super.onCreateContextMenu(menu, v, menuInfo);
			safeOnCreateContextMenu(menu, v, menuInfo);
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}
	}
	
	@Override
	final public boolean onContextItemSelected(MenuItem item) {
		// Stays false when the hook throws, so the context item is reported as not handled.
		boolean result = false;
		try {
			result = safeOnContextItemSelected(item);
		} catch (Exception e) {
			ErrorUtil.handleMenuItemException(e, this, item);
		}
		return result;
	}
	
	
	@Override
	final protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			safeOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			ErrorUtil.handleActivityResultException(e, this, requestCode, resultCode);
		}
	}
	
	@Override
	final public void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			safeOnSaveInstanceState(outState);
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
	}
	
	@Override
	final public void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
			safeOnRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}
	
	@Override
	final public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean result = false;
		try {
			result = safeOnOptionsItemSelected(item);
			if (!result) {
				// Called only when the subclass hook returns false. It handles the item with the
				// up intent and task stack built in onCreate, and super is asked only if this also
				// declines. Example: a subclass that returns true for its own item stops the chain
				// at the first step.
				result = UILifecycleUtil.onListOptionsItemSelected(this, item, _upIntent, _taskBuilder);
				if (!result) {
					result = super.onOptionsItemSelected(item);
				}
			}
		} catch (Exception e) {
			ErrorUtil.handleMenuItemException(e, this, item);
		}
		return result;
	}

	@Override
	final public boolean onCreateOptionsMenu(Menu menu) {
		// False unless a subclass hook returns true; a false result from onCreateOptionsMenu means
		// no options menu is shown.
		boolean result = false;
		try {
			result = safeOnCreateOptionsMenu(menu);
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}
		return result;
	}
	
	@Override
	final public boolean onPrepareOptionsMenu(Menu menu) {
		// Stays false if the hook throws, even though the default hook returns true.
		boolean result = false;
		try {
			result = safeOnPrepareOptionsMenu(menu);
		} catch (Exception e) {
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}
		return result;
	}
	
	public void safePreOnCreate(Bundle savedInstanceState) {
		// Override if necessary.
	}
	
	public void safeOnCreate(Bundle savedInstanceState) {
		// Override if necessary.
	}
	
	public void safeOnStart() {
		// Override if necessary.
	}
	
	public void safeOnStop() {
		// Override if necessary.
	}
	
	public void safeOnPause() {
		// Override if necessary.
	}
	
	public void safeOnResume() {
		// Override if necessary.
	}

	public void safeOnListItemClick(ListView listView, View view, int position, long id) {
		// Override if necessary.
	}
	
	public void safeOnDestroy() {
		// Override if necessary.
	}
	
	protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Override if necessary.
	}
	
	/**
	 * The default false lets the context menu selection fall through as unhandled.
	 */
	protected boolean safeOnContextItemSelected(MenuItem item) {
		// Override if necessary.
		return false;
	}
	
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Override if necessary.
	}
	
	public void safeOnSaveInstanceState(Bundle outState) {
		// Override if necessary.
	}
	
	public void safeOnRestoreInstanceState(Bundle savedInstanceState) {
		// Override if necessary.
	}
	
	public boolean safeOnOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Override if necessary.
		return false;
	}
	
	public boolean safeOnCreateOptionsMenu(Menu menu) {
		// Override if necessary.
		return false;
	}
	
	/**
	 * Defaults to true so a menu created by safeOnCreateOptionsMenu is displayed unchanged.
	 */
	public boolean safeOnPrepareOptionsMenu(Menu menu) {
		// Override if necessary.
		return true;
	}

	@Override
	public String getLocalyticsTag() {
		// Override if necessary.
		// By default, don't implement analytics
		return null;
	}

	@Override
	public void setLocalyticsSession(LocalyticsSession session) {
		_localyticsSession = session;
	}

	@Override
	public LocalyticsSession getLocalyticsSession() {
		return _localyticsSession;
	}
	
	/**
	 * Build up history
	 */
	protected void buildAncestry() {
		// The up intent is computed first because the task stack is built from it.
		_upIntent = UILifecycleUtil.getDefaultUpIntent(this);
		_taskBuilder = UILifecycleUtil.getUpHistory(this, _upIntent);
	}
	
	public void displayText(int resTxtID, int resColorID) {
		// Both overloads pass this activity as the context to UILifecycleUtil.
		UILifecycleUtil.displayText(this, resTxtID, resColorID);
	}
	
	public void displayText(String txt, int resColorID) {
		UILifecycleUtil.displayText(this, txt, resColorID);
	}
		
}
