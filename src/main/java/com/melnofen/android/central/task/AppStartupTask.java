package com.melnofen.android.central.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.melnofen.android.central.activity.ChooseCampusActivity;
import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

/**
 * Handles loading the {@link com.melnofen.android.mosaic_shared.data.AppDescriptor}.
 * Will display an error if it can't be loaded
 * (otherwise calls {@link ChooseCampusActivity#onAppStartupTaskComplete()})
 */
public class AppStartupTask extends AsyncTask<Void, Void, AppDescriptor>
{
    /**
     * Shortest time the launching screen stays up, counted from the start of the descriptor load.
     */
    private static final int TWO_SECONDS_WORTH_OF_MILLISECONDS = 2000;

    private Activity _activity;
    protected Exception _exception;

    /**
     * Set in doInBackground and read again in onPostExecute to log the total time taken.
     */
    private long _startTime;

    public AppStartupTask(Activity activity)
    {
        _activity = activity;
    }

    @Override
    protected AppDescriptor doInBackground(Void... v_param)
    {
        AppDescriptor appDescriptor = null;
        try
        {
            _startTime = System.currentTimeMillis();

            appDescriptor = AppDescriptor.getAppDescriptor(_activity);

            // If we get an AppDesriptor really quickly, sleep for a bit so that the user doesn't see
            // the launching screen so fast that they can't even read it
            long duration = System.currentTimeMillis() - _startTime;
            // Example: a descriptor loaded in 500 ms leaves 1500 ms to sleep; one that took 2500
            // ms gives -500 and no sleep.
            long timeLeftInTwoSeconds = TWO_SECONDS_WORTH_OF_MILLISECONDS - duration;

            if (timeLeftInTwoSeconds > 0)
            {
                try
                {
                    Thread.sleep(timeLeftInTwoSeconds);
                }
                catch (InterruptedException e)
                {
                    // Shouldn't happen, but if it does, I don't really care
                    Logr.warn("No sleep for the weary", e);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception here, including one thrown while loading, ends in a null result, which
            // onPostExecute turns into the APP_LOAD_ERROR dialog.
            Logr.error("Failed to load app descriptor", e);

            _exception = e;
            appDescriptor = null;
        }
        return appDescriptor;
    }

    @Override
    protected void onPostExecute(AppDescriptor appDescriptor)
    {
        // Null also arrives when getAppDescriptor returns null without throwing, and that case
        // gets the same dialog.
        if (appDescriptor == null)
        {
            // Show the error, or else we're done forever (nothing will continue)
            ErrorUtil.showDialog(_activity, ErrorCode.APP_LOAD_ERROR);
        }
        else
        {
            // Hand it off to ChooseCampusActivity so it can do its stuff
            if (_activity instanceof ChooseCampusActivity)
            {
                ((ChooseCampusActivity)_activity).onAppStartupTaskComplete();
            }
        }

        // The elapsed time includes the padding sleep, so a successful run logs at least about two
        // seconds.
        long msElapsed = System.currentTimeMillis() - _startTime;

        Logr.debug("AppStartupTask took " + msElapsed + " ms");
    }
}
