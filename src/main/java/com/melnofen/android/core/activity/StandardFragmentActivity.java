package com.melnofen.android.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.R;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.localytics.android.LocalyticsSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The following requirements are taken into account when creating this activity:
 *
 * (1) ActionBarSherlock compatibility
 * (2) Fragment support
 * (3) Try/catch block.
 * (4) Standardized method calls to the fragments declared in this class. safeOnCreate is to be
 * 	   instead of onCreate.
 */
public abstract class StandardFragmentActivity extends SherlockFragmentActivity implements StandardActivityInterface
{
	public static final String BASE_BACK_STACK = "BASE_BACK_STACK";

	private boolean _isTabletUI;

	private LocalyticsSession _localyticsSession;

	protected TaskStackBuilder _taskBuilder;

	protected Intent _upIntent;

	/**
	 * Back stack entry count at first creation. It is restored from saved state so it survives
	 * recreation. Bundle.getInt yields 0 if the key is absent.
	 */
	protected int _baseBackStack;

	protected List<WeakReference<Fragment>> _fragments = new ArrayList<WeakReference<Fragment>>();

	/**
	 * This method is called upon activity creation. We will be doing the main
	 * Blackboard setup here (loading the correct layout, initializing actionbar, etc).
	 */
	@Override
	@SuppressLint("NewApi")
	public final void onCreate(Bundle savedInstanceState)
	{
		// Any exception skips the rest of setup, including safeOnCreate, and is reported with code
		// CREATE_VIEW_ERROR.
		try
		{
			Logr.debug(this.getClass().getSimpleName(), "onCreate for " + this.getClass().getSimpleName());
			super.onCreate(savedInstanceState);
			this.safePreOnCreate(savedInstanceState);

			// initialize backstack length
			if (savedInstanceState != null)
			{
				this._baseBackStack = savedInstanceState.getInt(BASE_BACK_STACK);
			}
			else
			{
				FragmentManager fm = this.getSupportFragmentManager();
				this._baseBackStack = fm.getBackStackEntryCount();
			}

			//done early to set theme stuff
			this.createAppMenu();
			LocalyticsUtil.doCreateAnalyticsEvent(this);

			this.buildAncestry();
			this.setContentView(this.getLayout());

			this._isTabletUI = false;
			//determine if we are trying to use the tablet ui
			View viewPane = this.findViewById(R.id.content_fragment);
			if (viewPane != null)
			{
				String contentFragmentTag = (String) viewPane.getTag();
				if (StringUtil.isNotEmpty(contentFragmentTag) && contentFragmentTag.equals(this.getString(R.string.tablet_view)))
				{
					this._isTabletUI = true;
				}
			}

			// Runs last, after the layout is set, so subclasses can find views in safeOnCreate.
			this.safeOnCreate(savedInstanceState);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
		}

	}

	/**
	 * This method is called upon fragment activity start.
	 */
	@Override
	public final void onStart()
	{
		try
		{
			Logr.debug(this.getClass().getSimpleName(), "onStart for " + this.getClass().getSimpleName());
			super.onStart();
			this.safeOnStart();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}

	/**
	 * This method is called upon fragment activity resume.
	 */
	@Override
	public final void onResume()
	{
		try
		{
			Logr.debug("onResume for " + this.getClass().getSimpleName());
			super.onResume();
			LocalyticsUtil.doResumeAnalyticsEvent(this);
			this.safeOnResume();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}

	@Override
	public final void onAttachFragment(Fragment fragment)
	{
		try
		{
			Logr.debug("onAttachFragment for " + this.getClass().getSimpleName());
			super.onAttachFragment(fragment);
			// Weak references keep detached fragments collectable; cleared entries are pruned in
			// getResumedFragments.
			this._fragments.add(new WeakReference<Fragment>(fragment));
			safeOnAttachFragment(fragment);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}

	@Override
	protected final void onRestart()
	{
		try
		{
			Logr.debug("onRestart for " + this.getClass().getSimpleName());
			super.onRestart();
			this.safeOnRestart();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}

	@Override
	public final void onPause()
	{
		try
		{
			Logr.debug("onPause for " + this.getClass().getSimpleName());
			LocalyticsUtil.doPauseAnalyticsEvent(this);
			this.safeOnPause();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			// Pause, stop, destroy and save call super in finally, after the hook, so the required
			// framework call happens even if the hook throws.
			super.onPause();
		}
	}

	@Override
	public final void onStop()
	{
		try
		{
			Logr.debug(this.getClass().getSimpleName(), "onStop for " + this.getClass().getSimpleName());
			this.safeOnStop();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			super.onStop();
		}
	}

	@Override
	public final void onDestroy()
	{
		try
		{
			Logr.debug("onDestory for " + this.getClass().getSimpleName());
			this.safeOnDestroy();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			super.onDestroy();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			this.safeOnActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			ErrorUtil.handleActivityResultException(e, this, requestCode, resultCode);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState)
	{
		try
		{
			// Written before the subclass hook, so the hook cannot skip saving the base back
			// stack.
			savedInstanceState.putInt(BASE_BACK_STACK, this._baseBackStack);
			this.safeOnSaveInstanceState(savedInstanceState);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			super.onSaveInstanceState(savedInstanceState);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		Log.i("ATH DEBUG","parent on options item selected");

		boolean result = false;

		try
		{
			// Handling chain: subclass hook, then up navigation via UILifecycleUtil, then the
			// framework. An exception makes the result false.
			result = this.safeOnOptionsItemSelected(item);

			//if the subclass doesn't handle the menu item, the parent class will handle it
			if (!result)
			{
				Log.i("athletics","letting parent handle this");
				
				result = UILifecycleUtil.onOptionsItemSelected(this, item, this._upIntent, this._taskBuilder);

				Log.i("ATH DEBUG","DOEN CALLING parent on options item selected");

				if (!result)
				{
					result = super.onOptionsItemSelected(item);
				}
			}
		}
		catch (Exception e)
		{
			ErrorUtil.handleMenuItemException(e, this, item);
		}

		return result;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = false;
		try
		{
			// The default hook returns false, so no menu is shown unless a subclass overrides it;
			// an exception also yields false.
			result = this.safeOnCreateOptionsMenu(menu);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}

		return result;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = false;
		try
		{
			result = this.safeOnPrepareOptionsMenu(menu);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}

		return result;
	}

	/**
	 * This method is used as a subroutine of onCreate for a standard Activity. Subclasses of
	 * StandardFragmentActivity override it in place of the normal onCreate method.
	 *
	 * @param savedInstanceState
	 */
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{

	}

	/**
	 * This method is called (if it is overriden) before the safeOnCreate method but after
	 * super.OnCreate. Therefore, and necessary tasks that take place in super.OnCreate can be
	 * used here.
	 *
	 * @param bundle
	 */
	public void safePreOnCreate(Bundle bundle)
	{

	}

	/**
	 * This method is used as a subroutine of onResume for a standard Activity.
	 */
	@Override
	public void safeOnResume()
	{

	}

	/**
	 * This method is called each time a fragment is attached to the activity
	 */
	public void safeOnAttachFragment(Fragment fragment)
	{

	}

	/**
	 * This method is used as a subroutine of onRestart for a standard Activity.
	 */
	public void safeOnRestart()
	{

	}

	/**
	 * This method is used as a subroutine of onPause for a standard Activity.
	 */
	@Override
	public void safeOnPause()
	{

	}

	/**
	 * This method is used as a subroutine of onStop for a standard Activity.
	 */
	@Override
	public void safeOnStop()
	{

	}

	/**
	 * This method is used as a subroutine of onDestroy for a standard Activity.
	 */
	@Override
	public void safeOnDestroy()
	{

	}

	/**
	 * This method is used as a subroutine of onStart for a standard Activity.
	 */
	@Override
	public void safeOnStart()
	{

	}

	/**
	 * This method is used as a subroutine of onActivityResult for a standard
	 * Activity.
	 */
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data)
	{
		// FragmentActivity dispatches results to fragments here; an override that skips super
		// stops fragments receiving them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void safeOnSaveInstanceState(Bundle savedInstanceState)
	{

	}

	/**
	 * This method is used as a subroutine of onOptionsItemSelected for a standard Activity.
	 *
	 * Returns false by default so the parent class handles the item.
	 *
	 * @param item The menu item.
	 */
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
		//continue with other menu event handlers
		return false;
	}

	/**
	 * This method is used as a subroutine of onCreateOptionsMenu for a standard Activity.
	 *
	 * @param menu
	 * @return Should be the result of super.onCreateOptionsMenu(menu);
	 */
	public boolean safeOnCreateOptionsMenu(Menu menu)
	{
		return false;
	}

	/**
	 * This method is used as a subroutine of onPrepareOptionsMenu for a standard Activity.
	 *
	 * @param menu
	 * @return Should be the result of super.onPrepareOptionsMenu(menu);
	 */
	public boolean safeOnPrepareOptionsMenu(Menu menu)
	{
		return true;
	}

	public boolean isTabletUI()
	{
		return this._isTabletUI;
	}

	@Override
	public String getLocalyticsTag()
	{
		return null;
	}

	@Override
	public void setLocalyticsSession(LocalyticsSession localyticsSession)
	{
		this._localyticsSession = localyticsSession;

	}

	@Override
	public LocalyticsSession getLocalyticsSession()
	{
		return this._localyticsSession;
	}

	protected void buildAncestry()
	{
		this._upIntent = UILifecycleUtil.getDefaultUpIntent(this);
		this._taskBuilder = UILifecycleUtil.getUpHistory(this, this._upIntent);
	}

	protected int getLayout()
	{
		return R.layout.standard_fragment_container;
	}

	protected void createAppMenu()
	{

	}

	public ArrayList<Fragment> getResumedFragments()
	{
		ArrayList<Fragment> results = new ArrayList<Fragment>();
		// Returns only resumed fragments. As a side effect, it removes references whose fragments
		// were collected, using the iterator so removal during iteration is allowed.
		for (Iterator<WeakReference<Fragment>> it = this._fragments.iterator(); it.hasNext();)
		{
			Fragment f = it.next().get();
			if (f != null)
			{
				if (f.isResumed())
				{
					results.add(f);
				}
			}
			else
			{
				// Remove the inactive fragment.
				it.remove();
			}
		}
		return results;
	}

}
