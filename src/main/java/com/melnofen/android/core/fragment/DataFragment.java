package com.melnofen.android.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.UILifecycleUtil;

/**
 * For Fragments retrieving data, has methods for adding progress bar and for populating the view
 */
public abstract class DataFragment extends StandardFragment implements DataFragmentInterface
{
    /**
     * Indicates whether or not we have been populated yet, to keep track of viewing life cycle
     */
    protected boolean _hasBeenPopulated = false;

    /**
     * Id of the progress bar.  Override this if id of the one you want to use is something other than R.id.progress_bar
     */
    protected int PROGRESS_BAR = R.id.progress_bar;

    /**
     * Hides the progress bar and populates the view with the retrieved data
     * @param aResult
     */
    @Override
    public void doPopulateView(final Object aResult)
    {
        // A result that arrives after the fragment has left its activity is dropped, and the
        // populated flag stays false.
        if (getActivity() != null)
        {
            try
            {
                // The view can be gone while the activity is still attached. The flag is still set
                // and populateView still runs in that case.
                if (getView() != null)
                {
                    showProgressBar(false);
                }

                // This is set before populateView, so a recreated view skips the spinner even if
                // populateView throws.
                _hasBeenPopulated = true;

                populateView(aResult);
            }
            catch (Exception e)
            {
                // Exceptions from hiding the spinner or from populateView are reported here and do
                // not reach the caller.
                ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
            }
        }
    }

    /**
     * @return whether or not this activity's fragment has ever been populated
     */
    @Override
    public boolean hasBeenPopulated()
    {
        return _hasBeenPopulated;
    }

    /**
     * Show or hide the progress spinner.<br>
     * This method does nothing if the progress bar within the fragment's view doesn't exist.
     * @param bShow true to show, false to hide the progress bar
     */
    protected void showProgressBar(boolean bShow)
    {
        // Callers must make sure getView() is non-null. doPopulateView checks this before it calls
        // here.
        FrameLayout vProgressBar = (FrameLayout)getView().findViewById(PROGRESS_BAR);
        if (vProgressBar != null) // If PROGRESS_BAR doesn't exist, return
        {
            if (bShow)
            {
                vProgressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                vProgressBar.setVisibility(View.GONE);
            }
        }
    }

    protected void showProgressBar()
    {
        UILifecycleUtil.showProgressBar(this, PROGRESS_BAR);
    }

    protected void hideProgressBar()
    {
        UILifecycleUtil.hideProgressBar(this, PROGRESS_BAR);
    }

    protected void showSmallProgressBar()
    {
        UILifecycleUtil.showSmallProgressBar((SherlockFragmentActivity)getActivity());
    }

    protected void hideSmallProgressBar()
    {
        UILifecycleUtil.hideSmallProgressBar((SherlockFragmentActivity)getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The spinner shows only until the first result arrives. This runs before
        // super.onViewCreated.
        if (!hasBeenPopulated())
        {
            showProgressBar(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Handles exception that occurs when running a request
     * @param aTask Exception that was thrown
     * @param aSpec CallSpec of the failed request
     */
    @Override
    public void handleTaskException(Throwable aTask, Class expectedResultClass, RequestCallSpec aSpec)
    {
        ErrorUtil.handleDataTaskException(aTask, this, aSpec);
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();

        // The bus delivers events only between resume and pause. safeOnPause undoes this before
        // the base pause hook runs.
        BbApplication.getBus().register(this);
        Logr.debug("Registering listeners for " + getClass().getSimpleName());
    }

    @Override
    public void safeOnPause()
    {
        // Unregister first, the reverse of safeOnResume, which registers after the base hook.
        BbApplication.getBus().unregister(this);
        Logr.debug("Unregistering listeners for " + getClass().getSimpleName());

        super.safeOnPause();
    }
}
