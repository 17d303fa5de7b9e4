/*
 * Gives list fragments the same guarded lifecycle as the plain fragment base: each lifecycle, menu
 * and list click callback is final and forwards to an overridable safe hook inside a try block,
 * and exceptions are reported through ErrorUtil. It also keeps the list's scroll position across
 * pauses and recreation. onPause records the first visible row and its top offset,
 * onSaveInstanceState writes them along with the up target id, and onCreate reads them back, using
 * -1 when they are absent. The fields are protected so a subclass can apply them once the list has
 * rows and then reset them to -1. Helpers show text in place of the list, report whether the list
 * view exists yet and ask the host activity about tablet layout.
 */
package com.melnofen.android.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.R;
import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.util.UILifecycleUtil;

public abstract class StandardListFragment extends SherlockListFragment implements StandardFragmentInterface
{
    /**
     * Bundle keys for the saved first visible position and the pixel offset of that row.
     */
    protected static final String SCROLL_INDEX = "scroll_index";
    protected static final String SCROLL_TOP = "scroll_top";

    public static final String UP_TARGET_ID = "UP_TARGET_ID"; // Target to go back to when you hit up

    /**
     * -1 when no target came from the arguments or the saved state.
     */
    public int _upTargetId = -1;

    /**
     * Adapter position of the first visible row; -1 means there is no pending position to restore.
     */
    protected int _listScrollIndex = -1;
    /**
     * Pixel offset of the first visible row's top from the list top, negative when that row is
     * partly scrolled off; restoring code tests only the index against -1.
     */
    protected int _listScrollOffset = -1;

    /**
     * @return  the layout id for this fragment
     */
    protected int getLayout()
    {
        // Default layout; subclasses override getLayout to inflate a different one.
        return R.layout.standard_list_view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            safePreOnCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null && args.containsKey(UP_TARGET_ID))
            {
                _upTargetId = args.getInt(UP_TARGET_ID);
            }

            // Without saved state the scroll fields keep their initial -1, so a fresh fragment
            // restores nothing.
            if (savedInstanceState != null)
            {
                if (savedInstanceState.containsKey(UP_TARGET_ID))
                {
                    _upTargetId = savedInstanceState.getInt(UP_TARGET_ID);
                }

                // getInt with a default of -1 keeps the fields unset when the state was saved
                // without the scroll keys.
                _listScrollIndex = savedInstanceState.getInt(SCROLL_INDEX, -1);
                _listScrollOffset = savedInstanceState.getInt(SCROLL_TOP, -1);
            }

            // Runs last, so the hook already sees the restored up target and scroll values.
            safeOnCreate(savedInstanceState);
        }
        catch (Exception e)
        {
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
            // Attach failures here are reported as CREATE_VIEW_ERROR, while StandardFragment
            // reports them as START_VIEW_ERROR.
            ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        try
        {
            super.onActivityCreated(savedInstanceState);
            LocalyticsUtil.doCreateAnalyticsEvent(getActivity(), getLocalyticsTag());
            safeOnActivityCreated(savedInstanceState);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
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

    /**
     * Called immediately after onCreateView(). Subclasses can't override this; they should override
     * safeOnViewCreated instead
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        try
        {
            // The hook runs before super.onViewCreated, which is in finally so it is still called
            // when the hook throws.
            safeOnViewCreated(view, savedInstanceState);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
        }
        finally
        {
            super.onViewCreated(view, savedInstanceState);
        }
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
            // super.onResume runs before the analytics resume event, as in StandardFragment.
            super.onResume();
            LocalyticsUtil.doResumeAnalyticsEvent(getActivity());
            // Runs after the analytics event, so a failing hook does not block the resume event.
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
            LocalyticsUtil.doPauseAnalyticsEvent(getActivity());
            // The subclass hook runs before the scroll position is captured, so it may still
            // change the list before it is read.
            safeOnPause();

            // Remember the scroll position so it can be restored later
            if (listViewCreated())
            {
                // The enclosing listViewCreated check keeps getListView from throwing when the
                // content view does not exist yet.
                ListView lv = getListView();
                // An empty list leaves the previous values alone, so a restore that is still
                // pending survives a pause that happens before data arrives.
                if (lv.getCount() > 0)
                {
                    // For example, if row 12 is first visible with its top 30 px above the list,
                    // index 12 and offset -30 are stored, and setSelectionFromTop(12, -30) later
                    // shows the same partial row.
                    _listScrollIndex = lv.getFirstVisiblePosition();
                    View v = lv.getChildAt(0);
                    // With no child view the offset falls back to 0, which places the row flush
                    // with the top.
                    _listScrollOffset = (v == null) ? 0 : v.getTop();
                }
            }
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.STOP_VIEW_ERROR);
        }
        finally
        {
            // In finally, so the framework pause runs even when the hook or the scroll capture
            // throws.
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
            outState.putInt(UP_TARGET_ID, _upTargetId);
            // Saves the values last recorded by onPause, or those read in onCreate and not yet
            // applied, or -1 when there are none.
            outState.putInt(SCROLL_INDEX, _listScrollIndex);
            outState.putInt(SCROLL_TOP, _listScrollOffset);
            // The hook runs after the keys are written, so a subclass that writes the same keys
            // overwrites them.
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
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id)
    {
        try
        {
            safeOnListItemClick(listView, view, position, id);
        }
        catch (Exception e)
        {
            // List click failures go to a handler that is given the activity and the clicked
            // position rather than the fragment.
            ErrorUtil.handleListItemException(e, getActivity(), position);
        }
        finally
        {
            // The superclass click handler runs in finally, even if the hook throws.
            super.onListItemClick(listView, view, position, id);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays false when the hook throws, so a failed handler reports the item as not handled.
        boolean bHandled = false;

        try
        {
            // The subclass hook gets the first chance; only a false result passes the item on to
            // the superclass.
            bHandled = safeOnOptionsItemSelected(item);

            if (!bHandled)
            {
                // Pass up to ActionBar to see if sherlock fragment wants to handle it instead
                bHandled = super.onOptionsItemSelected(item);
            }
        }
        catch (Exception e)
        {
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
            safeOnPrepareOptionsMenu(menu);
            super.onPrepareOptionsMenu(menu);
        }
        catch (Exception e)
        {
            ErrorUtil.handleException(e, this, ErrorCode.MENU_CREATE_ERROR);
        }
    }

    /**
     * Not declared in StandardFragmentInterface; onCreate calls it before the arguments and saved
     * state are read.
     */
    public void safePreOnCreate(Bundle savedInstanceState)
    {

    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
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

    /**
     * This method is called immediately after onCreateView(). Subclass can override this
     * method to set local member variables.
     * @param view
     * @param savedInstanceState
     */
    public void safeOnViewCreated(View view, Bundle savedInstanceState)
    {
        
    }

    @Override
    public void safeOnStart()
    {

    }

    @Override
    public void safeOnResume()
    {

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
    public void safeOnSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void safeOnActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * Hook called from the final onListItemClick; by default it does nothing.
     */
    public void safeOnListItemClick(ListView listView, View view, int position, long id)
    {

    }

    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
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

    public void displayText(int messageId, int color)
    {
        // We disconnect the listView from the listViewAdapter because we want
        // to display text,
        // NOT the listView, this check needs to be done before calling
        // UILifecycleUtil.displayText()
        if (getListAdapter() != null)
        {
            setListAdapter(null);
        }
        // Only the adapter is cleared here; showing the text is left to UILifecycleUtil.
        UILifecycleUtil.displayText(this, messageId, color);
    }

    public void displayText(String text, int color)
    {
        // We disconnect the ListView From the ListViewAdapter because we want
        // to display message,
        // NOT the ListView
        if (getListAdapter() != null)
        {
            setListAdapter(null);
        }
        UILifecycleUtil.displayText(this, text, color);
    }

    /**
     * getListView is called only to see whether it throws; the returned view is discarded.
     */
    protected boolean listViewCreated()
    {
        try
        {
            getListView();
            return true;
        }
        catch (IllegalStateException ex)
        {
            // The content view has not been created yet
        }

        // Reached only when getListView threw IllegalStateException; any other exception
        // propagates to the caller.
        return false;
    }


    public boolean isTabletUI()
    {
        boolean isTablet = false;
        FragmentActivity activity = getActivity();
        // Any other activity type, including null when the fragment is detached, fails instanceof,
        // so the result is false.
        if (activity instanceof StandardFragmentActivity)
        {
            StandardFragmentActivity fragmentActivity = (StandardFragmentActivity)activity;
            isTablet = fragmentActivity.isTabletUI();
        }

        return isTablet;
    }

    // Subclass can override it. It's used for LocalyticsUtil.doCreateAnalyticsEvent to tag the current fragment screen view
    @Override
    public String getLocalyticsTag()
    {
        // No tag by default; subclasses can override this to set a tag
        return null;
    }
}
