package com.melnofen.android.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.UILifecycleUtil;

/**
 * For list Fragments retrieving data, has methods for adding progress bar and for populating the list
 */
public abstract class DataListFragment extends StandardListFragment implements DataFragmentInterface
{
    /**
     * Indicates whether or not we have been populated yet, to keep track of viewing life cycle
     */
    protected boolean _hasBeenPopulated = false;

    /**
     * Id of the progress bar.  Override this if id of the one you want to use is something other than R.id.progress_bar
     */
    protected static int PROGRESS_BAR = R.id.progress_bar;

    @Override
    public void safeOnViewCreated(View view, Bundle savedInstanceState)
    {
        // The base hook runs first, so subclass view setup happens before the spinner is shown.
        super.safeOnViewCreated(view, savedInstanceState);

        // Once any result has arrived, a recreated view no longer shows the spinner.
        if (!hasBeenPopulated())
        {
            showProgressBar();
        }
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();

        BbApplication.getBus().register(this);
        Logr.debug("Registering listeners for " + getClass().getSimpleName());
    }

    @Override
    public void safeOnPause()
    {
        BbApplication.getBus().unregister(this);
        Logr.debug("Unregistering listeners for " + getClass().getSimpleName());

        super.safeOnPause();
    }

    @Override
    protected int getLayout()
    {
        return R.layout.data_list_view;
    }

    /**
     * Populates the list with the data requested from the server and restores the saved scroll position
     *
     * @param aResult object returned as a result from the server, parse accordingly
     */
    @Override
    public void doPopulateView(final Object aResult)
    {
        if (getActivity() != null)
        {
            try
            {
                if (getView() != null)
                {
                    hideProgressBar();
                }

                // The flag is set even when the list view does not exist yet. In that case
                // populateView is skipped and this result is never shown.
                _hasBeenPopulated = true;

                // getListView throws until the content view exists. listViewCreated turns that
                // into false.
                if (listViewCreated())
                {
                    // Take care of the text view
                    UILifecycleUtil.hideText(this);

                    // prePopulateView always runs immediately before populateView, and only when
                    // the list exists.
                    prePopulateView();

                    populateView(aResult);

                    ListView lv = getListView();
                    // The saved scroll position (-1 means none) is applied once new rows exist. An
                    // empty result keeps it for the next populate.
                    if (_listScrollIndex != -1 && lv.getCount() > 0)
                    {
                        lv.setSelectionFromTop(_listScrollIndex, _listScrollOffset);
                        // Cleared so that a later populate, such as a refresh, does not jump back
                        // to the old position.
                        _listScrollIndex = -1;
                        _listScrollOffset = -1;
                    }
                }

            }
            catch (Exception e)
            {
                ErrorUtil.handleException(e, this, ErrorCode.CREATE_VIEW_ERROR);
            }
        }
    }

    /**
     * Subclass can override this method to implement custom code before populating the view
     */
    protected void prePopulateView()
    {
        // do nothing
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
     * Handles exception that occurs when running a request
     *
     * @param aTask Exception that was thrown
     * @param aSpec CallSpec of the failed request
     */
    @Override
    public void handleTaskException(Throwable aTask, Class expectedResultClass, RequestCallSpec aSpec)
    {
        ErrorUtil.handleDataTaskException(aTask, this, aSpec);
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
}
