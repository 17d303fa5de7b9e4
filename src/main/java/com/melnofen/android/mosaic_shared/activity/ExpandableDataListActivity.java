package com.melnofen.android.mosaic_shared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
import com.melnofen.android.core.activity.DataActivityInterface;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.localytics.android.LocalyticsSession;

/**
 * An activity that displays an expandable list requires data before it can be displayed.
 * This data may be fetched asynchronously in a data task.
 *
 * Depending on whether the data has been passed to the activity already, the list will
 * either show a progress bar while the data is loading, or display the view.
 */
public abstract class ExpandableDataListActivity extends SherlockExpandableListActivity implements DataActivityInterface
{
	private LocalyticsSession _localyticsSession;

	/**
	 * This is the view id that showProgressBar and hideProgressBar toggle. A subclass that changes
	 * it, or that overrides getLayout, must keep a view with this id in its layout.
	 */
	protected int PROGRESS_BAR = R.id.progress_bar;
	protected boolean _hasBeenPopulated = false;
	protected Intent _upIntent;
	protected TaskStackBuilder _taskBuilder;


	// -------------------------------------------------------------------------
	// ---- METHODS COMMON TO ALL ACTIVITIES ----
	// -------------------------------------------------------------------------

	/**
	 * Populates the view with the passed data and tells
	 * the activity that data are available.
	 */
	@Override
	public void doPopulateView(Object data)
	{
		// Set before the view is filled, so the flag is already true even if populateView throws.
		// It is never reset to false here.
		_hasBeenPopulated = true;
		hideProgressBar();
		populateView(data);
	}

	@Override
	public boolean hasBeenPopulated()
	{
		return _hasBeenPopulated;
	}


	@Override
	public void handleTaskException(Throwable t, Class unmarshallingClass, RequestCallSpec cs)
	{
		// The unmarshalling class is not passed on. Only the error, this activity and the call
		// spec reach the error handler.
		ErrorUtil.handleDataTaskException(t,this,cs);
	}

	/**
	 * Wraps {@link android.app.Activity#onCreate(android.os.Bundle)} with logging and error handling.
	 * Subclasses customize it through {@link #safePreOnCreate(android.os.Bundle)} and
	 * {@link #safeOnCreate(android.os.Bundle)}.
	 */
	@Override
	final protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			Logr.debug("onCreate for <" + this.getClass().getName() + ">");
			// The framework's onCreate runs first. The subclass hooks, the analytics event and the
			// layout all come after it.
			super.onCreate(savedInstanceState);
			// Runs before the analytics event, the ancestry and setContentView. A subclass can
			// prepare state here that getLayout or buildAncestry will read.
			safePreOnCreate(savedInstanceState);
			LocalyticsUtil.doCreateAnalyticsEvent(this);

			// Must run before any menu click. onOptionsItemSelected passes _upIntent and
			// _taskBuilder on as they stand.
			buildAncestry();

			// This must come before showProgressBar, because the bar is looked up by PROGRESS_BAR
			// in the layout just set.
			setContentView(getLayout());
			// The spinner is shown only when no data has arrived yet. If doPopulateView ran
			// earlier, the list is left visible.
			if ( !hasBeenPopulated())showProgressBar();

			safeOnCreate(savedInstanceState);
		}
		catch (Exception e)
		{
			// Any failure above, including in the framework call, is reported here and not
			// rethrown. Later steps are then skipped.
			ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
		}
	}

	/**
	 * ExpandableListActivity expects this layout to contain an ExpandableListView with the id
	 * android.R.id.list.
	 */
	protected int getLayout()
	{
		return R.layout.expandable_list_view;
	}


	/**
	 * Wraps {@link android.app.Activity#onStart()} with logging and error handling.
	 * Subclasses should override {@link #safeOnStart()} instead.
	 */
	@Override
	final protected void onStart()
	{
		try
		{
			Logr.debug("onStart for <" + this.getClass().getName() + ">");
			super.onStart();
			safeOnStart();
		}
		catch(Exception e)
		{
			ErrorUtil.handleException(e,this,ErrorCode.START_VIEW_ERROR);
		}
	}

	/**
	 * Wraps {@link android.app.Activity#onStop()} with logging and error handling.
	 * Subclasses should override {@link #safeOnStop()} instead.
	 */
	@Override
	final protected void onStop()
	{
		try
		{
			Logr.debug("onStop for <" + this.getClass().getName() + ">");
			safeOnStop();
		}
		catch(Exception e)
		{
			ErrorUtil.handleException(e,this,ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			// Kept in finally so the framework's onStop is always called, even when the subclass
			// hook throws.
			super.onStop();
		}
	}

	/**
	 * Wraps {@link android.app.Activity#onPause()} with logging and error handling.
	 * Subclasses should override {@link #safeOnPause()} instead.
	 */
	@Override
	final protected void onPause()
	{
		try
		{
			Logr.debug("onPause for <" + this.getClass().getName() + ">");
			// Pairs with the register call in onResume. The activity gets bus events only while it
			// is resumed.
			MosaicAnalyticsUtil.doPauseAnalyticsEvent(this);
			BbApplication.getBus().unregister(this);
			safeOnPause();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			// The framework's onPause runs last and always, even after a failing hook.
			super.onPause();
		}
	}

	/**
	 * Wraps {@link android.app.Activity#onResume()} with logging and error handling.
	 * Subclasses should override {@link #safeOnResume()} instead.
	 */
	@Override
	final protected void onResume()
	{
		try
		{
			Logr.debug("onResume for <" + this.getClass().getName() + ">");
			MosaicAnalyticsUtil.doResumeAnalyticsEvent(this);
			// Must stay paired with the unregister call in onPause, so each resume registers this
			// activity exactly once.
			BbApplication.getBus().register(this);
			safeOnResume();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
		finally
		{
			// Unlike onStart, the framework's onResume runs after the subclass hook, and in
			// finally.
			super.onResume();
		}
	}

	/**
	 * Wraps {@link android.app.Activity#onDestroy()} with logging and error handling.
	 * Subclasses should override {@link #safeOnDestroy()} instead.
	 */
	@Override
	final protected void onDestroy()
	{
		try
		{
			Logr.debug("onDestroy for <" + this.getClass().getName() + ">");
			// The shared image loader is stopped before the subclass hook, so safeOnDestroy cannot
			// rely on it still running.
			ImageUtil.getImageLoaderInstance(this).stop();
			safeOnDestroy();
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
		finally
		{
			// Always called, so teardown still reaches the framework after an error.
			super.onDestroy();
		}
	}

	/**
	 * This method allows you to create a Context Menu for a specific {@link android.view.View v} by using {@link android.app.Activity#registerForContextMenu(android.view.View)}
	 *
	 * @param menu The menu you will create
	 * @param v The view that this menu is associated
	 * @param menuInfo Extra information about the menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		try
		{
			super.onCreateContextMenu(menu, v, menuInfo);

			safeOnCreateContextMenu(menu, v, menuInfo);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item)
	{
		// Stays false when the hook throws, so the click is reported as not handled.
		boolean result =false;
		try
		{
			result = safeOnContextItemSelected(item);
		}
		catch (Exception e)
		{
			ErrorUtil.handleMenuItemException(e,this,item);
		}
		return result;
	}

	/**
	 * Wraps {@link android.app.Activity#onActivityResult(int, int, android.content.Intent)} with error handling.
	 * Subclasses should override {@link #safeOnActivityResult(int, int, android.content.Intent)} instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			safeOnActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			// The request and result codes go along with the error. Nothing is rethrown.
			ErrorUtil.handleActivityResultException(e, this, requestCode, resultCode);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		try
		{
			// The framework saves its state first. The subclass then adds its own entries to the
			// same bundle.
			super.onSaveInstanceState(outState);
			safeOnSaveInstanceState(outState);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
		}
	}


	/**
	 * Wraps {@link android.app.Activity#onRestoreInstanceState(android.os.Bundle)} with error handling.
	 * Subclasses should override {@link #safeOnRestoreInstanceState(android.os.Bundle)} instead.
	 *
	 * @param savedInstanceState The bundle that comes back with the data
	 */
	@Override
	final public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		try
		{
			super.onRestoreInstanceState(savedInstanceState);
			safeOnRestoreInstanceState(savedInstanceState);

		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
		}
	}

	/**
	 * Intercepts menu items. {@link #safeOnOptionsItemSelected(com.actionbarsherlock.view.MenuItem)} gets the item first;
	 * if it doesn't consume it, up navigation is handled with the {@link TaskStackBuilder} and {@link Intent}
	 * built in {@link #buildAncestry()}, and anything else goes to the super implementation.
	 *
	 * @param item The menu item that has been clicked
	 * @return True if the click has been handled, false otherwise.
	 */
	@Override
	final public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		// Starts as true, so a click consumed by the hook or by the up-navigation utility reports
		// handled. Only an unconsumed click asks the super implementation.
		boolean result = true;
		try
		{
			// if the item isn't directly overridden
			if (!safeOnOptionsItemSelected(item))
			{
				// ...let the utility take care of setting up the intents etc for moving between activities
				if(!UILifecycleUtil.onListOptionsItemSelected(this,item,_upIntent,_taskBuilder))
				{
					// other menu items can be set
					result = super.onOptionsItemSelected(item);
				}
			}
		}
		catch (Exception e)
		{
			ErrorUtil.handleMenuItemException(e, this, item);
			// A failing click reports not handled.
			result = false;
		}

		return result;
	}

	/**
	 * Wraps the options menu creation with error handling.
	 * Subclasses should override {@link #safeOnCreateOptionsMenu(com.actionbarsherlock.view.Menu)} instead.
	 *
	 * @param menu The {@link Menu} that will be inflated or initialized
	 * @return True to display the menu, false otherwise.
	 */
	@Override
	final public boolean onCreateOptionsMenu(Menu menu)
	{
		// When the hook throws, false is returned and no options menu is shown.
		boolean result = false;
		try
		{
			result = safeOnCreateOptionsMenu(menu);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}
		return result;
	}

	/**
	 * Wraps the options menu preparation with error handling. Used to
	 * implement extra work on a {@link Menu} prior to it being shown.
	 *
	 * @param menu  The {@link Menu} you are preparing
	 * @return True to display the menu, false otherwise.
	 */
	@Override
	final public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = false;
		try
		{
			result = safeOnPrepareOptionsMenu(menu);
		}
		catch (Exception e)
		{
			ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
		}
		return result;
	}

	// -------------------------------------------------------------------------
	// ---- METHODS ALLOWED BY SUB CLASSES ----
	// -------------------------------------------------------------------------

	public void safePreOnCreate(Bundle savedInstanceState) { }

	/**
	 * Lets sub classes run their own code in {@link #onCreate(android.os.Bundle)},
	 * inside its error handling.
	 *
	 * @param savedInstanceState The {@link Bundle} passed to {@link #onCreate(android.os.Bundle)}
	 */
	public void safeOnCreate(Bundle savedInstanceState) {}


	/**
	 * Lets sub classes run their own code in {@link #onStart()},
	 * inside its error handling.
	 */
	public void safeOnStart() {}


	/**
	 * Lets sub classes run their own code in {@link #onStop()},
	 * inside its error handling.
	 */
	public void safeOnStop() {}


	/**
	 * Lets sub classes run their own code in {@link #onPause()},
	 * inside its error handling.
	 */
	public void safeOnPause() {}

	/**
	 * Lets sub classes run their own code in {@link #onResume()},
	 * inside its error handling.
	 */
	public void safeOnResume() {}

	public void safeOnListItemClick(ListView l, View v, int position, long id) {}

	/**
	 * Lets sub classes run their own code in {@link #onDestroy()},
	 * inside its error handling.
	 */
	public void safeOnDestroy() {}

	protected void safeOnCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

	protected boolean safeOnContextItemSelected(MenuItem item){return false;}

	/**
	 * Lets sub classes run their own code in {@link #onActivityResult(int, int, android.content.Intent)},
	 * inside its error handling.
	 *
	 * @param requestCode The code the activity was started with
	 * @param resultCode The result code returned by the started activity
	 * @param data An {@link android.content.Intent} carrying the result data
	 */
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data){}

	/**
	 * Lets sub classes run their own code in {@link #onSaveInstanceState(android.os.Bundle)},
	 * inside its error handling.
	 *
	 * @param outState The bundle that will have data added to it
	 */
	public void safeOnSaveInstanceState(Bundle outState) {}

	/**
	 * Lets sub classes run their own code in {@link #onRestoreInstanceState(android.os.Bundle)},
	 * inside its error handling.
	 *
	 * @param savedInstanceState The bundle that was used to save data at {@link #onSaveInstanceState(android.os.Bundle)}
	 */
	public void safeOnRestoreInstanceState(Bundle savedInstanceState) {}


	/**
	 * Overridden along with {@link #safeOnPrepareOptionsMenu(com.actionbarsherlock.view.Menu)}.
	 *
	 * @param menu The {@link Menu} that will be inflated or initialized
	 * @return True to display the menu, false otherwise.
	 */
	public boolean safeOnCreateOptionsMenu(Menu menu)
	{
		// With this default no options menu is shown. Subclasses return true after inflating their
		// items.
		return false;
	}

	/**
	 * Called from {@link #onPrepareOptionsMenu(com.actionbarsherlock.view.Menu)}.
	 * See {@link #safeOnCreateOptionsMenu(com.actionbarsherlock.view.Menu)}.
	 *
	 * @param menu  The {@link Menu} you are preparing
	 * @return True to display the menu, false otherwise.
	 */
	public boolean safeOnPrepareOptionsMenu(Menu menu)
	{
		// The default keeps whatever menu safeOnCreateOptionsMenu built visible.
		return true;
	}

	/**
	 * Gets a clicked menu item before the default handling in
	 * {@link #onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)}.
	 * Return true to consume the event so it won't navigate onwards with the menu item click.
	 *
	 * @param item The menu item that has been clicked
	 * @return True if you've captured the click, false to let the default handling run.
	 */
	public boolean safeOnOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		// The default lets every click fall through to up navigation and then to the super
		// implementation.
		return false;
	}

	// -------------------------------------------------------------------------
	// ---- LOCALYTICS METHODS ----
	// -------------------------------------------------------------------------

	@Override
	public String getLocalyticsTag()
	{
		// The default has no tag. Subclasses supply their own.
		return null;
	}

	@Override
	public void setLocalyticsSession(LocalyticsSession aSession)
	{
		_localyticsSession = aSession;
	}

	@Override
	public LocalyticsSession getLocalyticsSession()
	{
		return _localyticsSession;
	}

	// -------------------------------------------------------------------------
	// ---- UTILITY METHODS ----
	// -------------------------------------------------------------------------

	/**
	 * Builds the ancestry for the current activity, which sets up the Up navigation stack.
	 * Called during {@link #onCreate(android.os.Bundle)}.
	 * <p/>
	 * If you want to do something more complicated to define the Up application path,
	 * override this method.
	 */
	protected void buildAncestry()
	{
		// An override must set both fields, because onOptionsItemSelected passes them on even when
		// they are null.
		_upIntent = UILifecycleUtil.getDefaultUpIntent(this);
		_taskBuilder = UILifecycleUtil.getUpHistory(this, _upIntent);
	}


	/**
	 * Displays custom text on the screen.
	 *
	 * @param messageResId The id of the string to display.
	 * @param colorResId The id of the color for the text
	 */
	public void displayText(int messageResId, int colorResId)
	{
		UILifecycleUtil.displayText(this, messageResId, colorResId);
	}

	/**
	 * Displays custom text on the screen.
	 *
	 * @param message The string to display.
	 * @param colorResId The id of the color for the text
	 */
	public void displayText(String message, int colorResId)
	{
		UILifecycleUtil.displayText(this, message, colorResId);
	}

	protected void showProgressBar()
	{
		UILifecycleUtil.showProgressBar(this, PROGRESS_BAR);
	}

	protected void hideProgressBar()
	{
		UILifecycleUtil.hideProgressBar(this, PROGRESS_BAR);
	}
}
