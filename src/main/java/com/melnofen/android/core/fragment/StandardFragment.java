/*
 * Wraps each Android fragment lifecycle and menu callback in a final method that calls an
 * overridable safe hook inside a try block, so an exception from a subclass is passed to ErrorUtil
 * with an error code instead of leaving the callback. Subclasses supply getLayout and override
 * only the safe hooks; the default safeOnCreateView inflates that layout. Setup callbacks call
 * super first and then the hook, while pause, stop, destroy and activity result run the hook first
 * and call super in a finally block, so the framework call still happens after a failure. The up
 * target id is read from the arguments, replaced by saved state, and written back on save.
 */
package com.melnofen.android.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.localytics.LocalyticsUtil;

public abstract class StandardFragment extends SherlockFragment implements StandardFragmentInterface
{
    /**
     * The same key is used in the arguments bundle and in the saved state bundle.
     */
    public static final String UP_TARGET_ID = "UP_TARGET_ID"; // Target to go back to when you hit up

    /**
     * Stays -1 when neither the arguments nor the saved state carry the key.
     */
    public int _upTargetId = -1;

    /**
     * Layout resource inflated by the default safeOnCreateView.
     */
    public abstract int getLayout();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // Runs before the up target id is read, so at this point _upTargetId still holds its
            // earlier value.
            safePreOnCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null && args.containsKey(UP_TARGET_ID))
            {
                _upTargetId = args.getInt(UP_TARGET_ID);
            }

            // Saved state is checked after the arguments, so after a recreate the saved value
            // wins: arguments holding 5 and saved state holding 7 leave 7.
            if (savedInstanceState != null && savedInstanceState.containsKey(UP_TARGET_ID))
            {
                _upTargetId = savedInstanceState.getInt(UP_TARGET_ID);
            }

            // Runs last, so the hook sees the resolved up target id.
            safeOnCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            // Any exception from super or from either hook is reported here, and onCreate then
            // returns normally.
            ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        try
        {
            super.onAttach(activity);
            safeOnAttach(activity);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        try
        {
            super.onActivityCreated(savedInstanceState);
            // Sends the analytics create event with getLocalyticsTag, which is null unless a
            // subclass overrides it, before the subclass hook runs.
            LocalyticsUtil.doCreateAnalyticsEvent(getActivity(), getLocalyticsTag());
            safeOnActivityCreated(savedInstanceState);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = null;

        try
        {
            rootView = safeOnCreateView(inflater, container, savedInstanceState);
        }
        catch (Exception e)
        {
            // If safeOnCreateView throws, the error is reported and the superclass's default view
            // is returned instead.
            ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
            // Fall back to the default view
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }

        return rootView;
    }

    @Override
    public final void onStart()
    {
        try
        {
            super.onStart();
            safeOnStart();
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.START_VIEW_ERROR);
        }
    }

    @Override
    public final void onResume()
    {
        try
        {
            // As in StandardListFragment, super.onResume runs before the analytics resume event.
            super.onResume();
            LocalyticsUtil.doResumeAnalyticsEvent(getActivity());
            // Runs after the analytics event, so a hook that throws does not stop the resume event
            // from being sent.
            safeOnResume();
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
            // On pause the order is reversed: analytics and the hook run first, then super.onPause
            // runs in finally even if either of them throws.
            LocalyticsUtil.doPauseAnalyticsEvent(getActivity());
            safeOnPause();
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
        }
        finally
        {
            super.onPause();
        }
    }

    @Override
    public final void onStop()
    {
        try
        {
            safeOnStop();
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
        }
        finally
        {
            // In finally, so the framework stop still runs when safeOnStop throws.
            super.onStop();
        }
    }

    @Override
    public final void onDestroy()
    {
        try
        {
            safeOnDestroy();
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
    public final void onSaveInstanceState(Bundle outState)
    {
        try
        {
            super.onSaveInstanceState(outState);
            // Written after super so onCreate can read it back; -1 is saved when no target was
            // ever set.
            outState.putInt(UP_TARGET_ID, _upTargetId);
            // The hook runs after the key is written, so a subclass that puts UP_TARGET_ID
            // replaces the saved value.
            safeOnSaveInstanceState(outState);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            safeOnActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
        }
        finally
        {
            // The superclass sees the result in finally, even if the hook fails.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays false when the hook throws, so a failed handler reports the item as not handled.
        boolean bHandled = false;

        try
        {
            // The subclass hook gets the first chance; only when it returns false is the item
            // offered to the superclass.
            bHandled = safeOnOptionsItemSelected(item);

            if (!bHandled)
            {
                // Pass up to ActionBar to see if sherlock fragment wants to handle it instead
                bHandled = super.onOptionsItemSelected(item);
            }
        }
        catch (Exception e)
        {
            // Menu item failures go to a separate handler that is also given the selected item.
            ErrorUtil.handleMenuItemException(e, this, item);
        }

        return bHandled;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        try
        {
            // If the hook throws, super.onCreateOptionsMenu is skipped because both calls share
            // one try block.
            safeOnCreateOptionsMenu(menu, inflater);
            super.onCreateOptionsMenu(menu, inflater);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        try
        {
            // As with menu creation, a throwing hook also skips super.onPrepareOptionsMenu.
            safeOnPrepareOptionsMenu(menu);
            super.onPrepareOptionsMenu(menu);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
        }
    }

    @Override
    public void safeOnActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {

    }

    public void safePreOnCreate(Bundle savedInstanceState)
    {

    }

    @Override
    public void safeOnAttach(Activity activity)
    {

    }

    @Override
    public void safeOnActivityCreated(Bundle savedInstanceState)
    {

    }

    @Override
    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void safeOnResume()
    {

    }

    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflator)
    {

    }

    @Override
    public void safeOnPrepareOptionsMenu(Menu menu)
    {

    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem menuItem)
    {
        // Returning false lets onOptionsItemSelected pass the item on to the superclass.
        return false;
    }

    @Override
    public void safeOnPause()
    {

    }

    @Override
    public void safeOnStop()
    {

    }

    @Override
    public void safeOnDestroy()
    {

    }

    @Override
    public void safeOnStart()
    {

    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {

    }

    // Subclass can override it. It's used for LocalyticsUtil.doCreateAnalyticsEvent to tag the current fragment screen view
    @Override
    public String getLocalyticsTag()
    {
        // No tag by default; subclasses can override this to set a tag
        return null;
    }
}
