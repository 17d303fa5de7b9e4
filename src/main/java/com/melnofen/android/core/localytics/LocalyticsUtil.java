/*
 * Static helpers drive one Localytics session per activity from its lifecycle callbacks.
 * doCreateAnalyticsEvent builds a session from the key that LocalyticsKey picks, stores it on the
 * activity through LocalyticsActivityInterface, opens it, tags the screen and uploads. Later,
 * doResumeAnalyticsEvent reopens that stored session and doPauseAnalyticsEvent closes and uploads
 * it. These three act only after the opt-in dialog has been displayed and only for contexts
 * implementing the interface, so create must have run for pause and resume to find a session.
 * tagEvent sends a custom event on a session the caller passes in.
 */
package com.melnofen.android.core.localytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.AndroidPrefs;
import com.melnofen.android.core.util.ApplicationUtil;
import com.localytics.android.LocalyticsSession;

import java.util.HashMap;

public class LocalyticsUtil
{
    //
    //  Analytics calls for all lifecycle methods.
    //  Assumes clients use the correct Activity context.
    //

    public static void tagEvent ( LocalyticsSession localyticsSession, String event, HashMap<String, String> val )
    {
        // Catching Exception means a failure inside the session call, or in building the log text,
        // is reported through Logr.error and never reaches the caller.
        try
        {
            if ( localyticsSession != null )
            {
                // Verbose output appears only while Logr is not marked as a release build; a null
                // value map prints as "none".
                if (Logr.isEnabled ())
                    Log.v (
                            "Localytics",
                            "Logging event: " + event + " values: " + ( val != null ? val.toString () : "none" ));

                localyticsSession.tagEvent ( event, val );
            }
            else
            {
                // A null session is not an error here: the event is dropped with only a warning,
                // and nothing is sent.
                if (Logr.isEnabled ())
                    Log.w (
                            "Localytics",
                            "Logging event skipped: " + event + " reason:  no session available");
            }
        }
        catch ( Exception e )
        {
            Logr.error ("LocalyticsProblem logging event", e);
        }

    } // tagEvent ()

    /**
     * Works on the session that doCreateAnalyticsEvent stored on the activity; a null session, as
     * after a skipped create, is ignored.
     */
    public static void doPauseAnalyticsEvent (Context context)
    {
        AndroidPrefs _androidPrefs = BbApplication.getInstance ().getAndroidPrefs ();

        if ( context instanceof LocalyticsActivityInterface && _androidPrefs.hasOptInDialogBeenDisplayed() )
        {
            LocalyticsActivityInterface localyticsActivity = (LocalyticsActivityInterface)context;
            LocalyticsSession localyticsSession = localyticsActivity.getLocalyticsSession ();

            if ( localyticsSession	!= null )
            {
                localyticsSession.close();
                localyticsSession.upload();
            }
        }
    } // doPauseAnalyticsEvent ()

    /**
     * Reopens the same stored session, so a create, pause, resume sequence opens it, closes and
     * uploads it, then opens it again.
     */
    public static void doResumeAnalyticsEvent (Context context)
    {
        AndroidPrefs _androidPrefs = BbApplication.getInstance ().getAndroidPrefs ();

        if ( context instanceof LocalyticsActivityInterface && _androidPrefs.hasOptInDialogBeenDisplayed() )
        {
            LocalyticsActivityInterface localyticsActivity = (LocalyticsActivityInterface)context;
            LocalyticsSession localyticsSession = localyticsActivity.getLocalyticsSession ();

            if ( localyticsSession != null )
            {
                localyticsSession.open();
            }
        }
    } // doResumeAnalyticsEvent ()

    /**
     * Requires a context implementing LocalyticsActivityInterface: any other context fails this
     * cast with ClassCastException before the opt-in check runs.
     */
    public static void doCreateAnalyticsEvent (Context context)
    {
        String tag = ((LocalyticsActivityInterface)context).getLocalyticsTag ();
        doCreateAnalyticsEvent (context, tag);
    }

    public static void doCreateAnalyticsEvent (Context context, String tag)
    {
        AndroidPrefs _androidPrefs = BbApplication.getInstance ().getAndroidPrefs ();

        // Unlike pause and resume, this path also tolerates prefs being null and then creates no
        // session.
        if ( _androidPrefs != null && _androidPrefs.hasOptInDialogBeenDisplayed() && context instanceof LocalyticsActivityInterface )
        {
            LocalyticsActivityInterface localyticsActivity = (LocalyticsActivityInterface)context;

            // Implementers must also be Activity subclasses. The session is built on the
            // application context, and its key depends on the package name and the build type.
            LocalyticsSession localyticsSession = new LocalyticsSession( ( (Activity)localyticsActivity ).getApplicationContext(), LocalyticsKey.getKey (context) );

            // The session is stored before it is opened so that doPauseAnalyticsEvent and
            // doResumeAnalyticsEvent reach this same instance.
            localyticsActivity.setLocalyticsSession (localyticsSession);
            localyticsSession.open ();

            // With a null tag the session is still opened and uploaded, but no screen is recorded.
            if (null != tag)
            {
                localyticsSession.tagScreen (tag );

                // This log is gated on ApplicationUtil.isReleaseBuild, whereas tagEvent checks
                // Logr.isEnabled, so the two can differ if their flags disagree.
                if (!ApplicationUtil.isReleaseBuild())
                {
                    Log.v ("Localytics",  "Logging screen: " + tag);
                }
            }

            localyticsSession.upload ();
        }
    } // doCreateAnalyticsEvent

} // LocalyticsUtil
