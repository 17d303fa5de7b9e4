/*
 * Takes a deep-link URI from another app and routes it either to the springboard or to one
 * module's default or search screen. onCreate initializes TCR, shows a loading layout if the app
 * descriptor is not available yet, and starts a background task. That task checks, in order, the
 * intent, the campus ID for apps with several campuses, the verb and the module name. It launches
 * the target when every check passes and otherwise returns a string resource ID for the error.
 * Back on the UI thread, any error is shown as a toast before falling back to the main activity,
 * and this activity always finishes.
 */
package com.melnofen.android.central.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melnofen.android.central.R;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Activity that handles external URI calls from other apps.
 *
 * Used to launch the springboard or a specific module of the app.
 *
 * The format of the URI is as follows:  scheme://verb/?bbmobilemodule=module&query=searchTerm
 *
 * If a module is passed that is not supported, or the current campus doesn't have the given
 * module, an error is shown and the app lands on the main activity.
 *
 * If no query string is included in the URI, the module is still launched, and its default screen
 * is loaded.
 *
 * Supported verbs are: openSpringboard, openModule, openFromLearn. If a verb is not given or is not recognized
 * an error is shown.
 *
 * A display parameter can also be sent in.  Whereas the query parameter contains the search term,
 * display is the text displayed to the user on the resulting screen.  If it is missing, the query
 * is used instead.
 *
 * If this app has multiple campuses, the campusId parameter must be sent in and the app will use
 * that specific campus. If it doesn't exist or if it is invalid, an error is displayed.
 *
 * openSpringboard will launch to the SpringBoard.
 *
 * openFromLearn is the same thing.
 *
 * openModule will open to a specific module
 *
 * Here are example URIs:
 *
 * Open the springboard of the app:  scheme://openSpringboard
 *
 * Launch Courses normally:  scheme://openModule/?bbmobilemodule=courses
 *
 * Launch News into a specific channel at a given campus:
 *  scheme://openModule/?bbmobilemodule=news&query=2531234&display=Insiders&campusId=campus123
 *
 */
public class ExternalURIHandler extends Activity
{
    public static final String VERB_OPEN_SPRINGBOARD = "openSpringboard";
    public static final String VERB_OPEN_FROM_LEARN = "openFromLearn";
    public static final String VERB_OPEN_MODULE = "openModule";

    /**
     * Names of the query parameters read from the URI. Parameter names are matched exactly, but
     * the module name's value is compared with its candidates ignoring case.
     */
    public static final String PARAM_MODULE_NAME = "bbmobilemodule";
    public static final String PARAM_QUERY = "query";
    public static final String PARAM_DISPLAY = "display";
    public static final String PARAM_CAMPUS_ID = "campusId";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Always initialize TCR before anything else
        TCR.initializeTCR(this);

        // TCR is already initialized at this point, so the loading layout, the background helper
        // and the task can all look up resources through it.
        super.onCreate(savedInstanceState);

        // This lookup only decides whether to show the loading screen; the task looks the
        // descriptor up again on its background thread.
        AppDescriptor appDesc = AppDescriptor.getAppDescriptor(this);

        // If the AppDescriptor isn't available yet, show the user "loading"
        // while the task below runs.
        if (appDesc == null)
        {
            // The layout must contain a LinearLayout with the ID loading_springboard, since the
            // result of findViewById is cast to that type.
            setContentView(R.layout.loading_springboard);
            BackgroundUtil.setupSpringboardLoadingBackground(this,
                                                             (LinearLayout)findViewById(R.id.loading_springboard));
        }

        // The task receives this activity; it launches the target from it and finishes it when
        // done.
        new URIHandlerTask(this).execute();
    }

    /**
     * Run this in the background so we don't lock up the UI just in case we have to load
     * app descriptors
     */
    private class URIHandlerTask extends AsyncTask<Void, Void, Integer>
    {
        /**
         * As a non-static inner class, the task also keeps the enclosing activity, which is why
         * onPostExecute can call getString directly.
         */
        ExternalURIHandler _activity;

        public URIHandlerTask(ExternalURIHandler activity)
        {
            _activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... nothing)
        {
            // Zero means success. onPostExecute treats only values above zero as errors, so every
            // failure branch must set or return a resource ID.
            Integer errorMessageId = 0;

            // This is null only if the constructor was given null; onCreate always passes this
            // activity.
            if (_activity == null)
            {
                Logr.error("URI ERROR: Activity sent in to ExternalURIHandler was null");
                errorMessageId = TCR.getString("uri_unexpected_error", R.string.uri_unexpected_error);
            }
            else
            {
                // The intent that started this activity; its data field carries the deep-link URI.
                Intent intent = _activity.getIntent();

                if (intent == null)
                {
                    Logr.error("URI ERROR: No intent sent into ExternalURIHandler");
                    errorMessageId = TCR.getString("uri_unexpected_error", R.string.uri_unexpected_error);
                }
                else
                {
                    // Get the URI this activity was launched with
                    Uri uri = intent.getData();

                    // A launch with no data URI falls through to the unexpected-error message at
                    // the end of this block.
                    if (uri != null)
                    {
                        // Looked up here on the background thread; it is used below without a null
                        // check.
                        AppDescriptor appDesc = AppDescriptor.getAppDescriptor(_activity);

                        if (appDesc.hasMultipleCampuses())
                        {
                            // If we have multiple campuses within an app, campusId must be sent in.
                            // See if we have it.
                            String campusId = uri.getQueryParameter(PARAM_CAMPUS_ID);

                            if (StringUtil.isEmpty(campusId))
                            {
                                Logr.error("URI ERROR: campusId not specified for multicampus school in URI link");
                                // Returning early gives the same result as setting errorMessageId:
                                // onPostExecute shows this message and opens the main activity.
                                return TCR.getString("uri_missing_campusid_from_multicampus",
                                                                                R.string.uri_missing_campusid_from_multicampus);
                            }
                            else
                            {
                                // A non-empty ID that matches no campus is an error. A match
                                // becomes the current campus through a static setter, so the
                                // module checks below test that campus. Example:
                                // campusId=campus123 selects the campus whose ID is campus123.
                                Campus campus = appDesc.getCampusByID(campusId);

                                if (campus == null)
                                {
                                    Logr.error("URI ERROR: Invalid campusId sent into URI linking");
                                    return TCR.getString("uri_invalid_campusid",
                                                                                    R.string.uri_invalid_campusid);
                                }
                                else
                                {
                                    // Save the campusName into AppDescriptor
                                    AppDescriptor.setCurrentCampusName(campus.getCampusName());
                                }
                            }
                        }

                        String verb = uri.getHost();

                        if (StringUtil.isEmpty(verb))
                        {
                            Logr.error("URI ERROR: no verb passed through URI scheme");
                            errorMessageId = TCR.getString("uri_missing_verb", R.string.uri_missing_verb);
                        }
                        else if (verb.compareTo(VERB_OPEN_SPRINGBOARD) == 0)
                        {
                            // Opening the springboard needs no parameters beyond the campus check
                            // above.
                            AndroidUtil.launchMainActivity(_activity);
                        }
                        else if (verb.compareTo(VERB_OPEN_FROM_LEARN) == 0)
                        {
                            // Gives exactly the same result as the openSpringboard branch.
                            AndroidUtil.launchMainActivity(_activity);
                        }
                        else if (verb.compareTo(VERB_OPEN_MODULE) == 0)
                        {
                            // Extract the given module name and query parameter if it has one
                            String moduleName = uri.getQueryParameter(PARAM_MODULE_NAME);
                            // Uri.getQueryParameter returns the decoded value of the first
                            // matching parameter, or null if that parameter is absent.
                            String query      = uri.getQueryParameter(PARAM_QUERY);
                            String display    = uri.getQueryParameter(PARAM_DISPLAY);

                            // Only an absent parameter is rejected here; a present but empty value
                            // goes on to the name matching below.
                            if (moduleName == null)
                            {
                                Logr.error("URI ERROR: URI handled without module: " + uri);
                                errorMessageId = TCR.getString("uri_missing_module", R.string.uri_missing_module);
                            }
                            else
                            {
                                // Example: query=2531234 with no display gives display 2531234, so
                                // the search screen shows the raw query as its label.
                                if (StringUtil.isEmpty(display))
                                    display = query;

                                // Match the given moduleName against the modules
                                // this app can launch
                                if (moduleName.equalsIgnoreCase(InterModuleConstants.COURSES.getModuleName()))
                                {
                                    // Every module branch follows the same pattern. If the current
                                    // campus lacks the module's ID, the branch sets the
                                    // campus-does-not-have-module error and launches nothing. With
                                    // a non-empty query it opens the module's search screen with
                                    // query and display; otherwise it opens the module's default
                                    // screen.
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.COURSES.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Example: bbmobilemodule=COURSES&query=biology matches
                                        // here because the name is compared ignoring case, and it
                                        // calls the search with "biology" as both query and
                                        // display.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToCoursesSearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToCourses(_activity);

                                        Logr.info("Launching Courses from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.DIRECTORY.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // This search call, unlike the others, passes a fixed
                                        // fourth string argument after query and display.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToDirectorySearch(_activity, query, display, "action_launched_from_uri");
                                        else
                                            InterModuleConstants.kickToDirectory(_activity);

                                        Logr.info("Launching Directory from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.LIBRARY.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.LIBRARY.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Library follows the same search-or-default rule as
                                        // Courses.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToLibrarySearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToLibrary(_activity);

                                        Logr.info("Launching Library from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.MAPS.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.MAPS.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Maps follows the same search-or-default rule as Courses.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToMapsSearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToMaps(_activity);

                                        Logr.info("Launching Maps from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.NEWS.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.NEWS.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Example: query=2531234&display=Insiders opens the News
                                        // search with 2531234 as the query and Insiders as the
                                        // label.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToNewsSearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToNews(_activity);

                                        Logr.info("Launching News from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.PHOTOS.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.PHOTOS.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Photos follows the same search-or-default rule as
                                        // Courses.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToPhotosSearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToPhotos(_activity);

                                        Logr.info("Launching Photos from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.VIDEOS.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.VIDEOS.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Videos follows the same search-or-default rule as
                                        // Courses.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToVideosSearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToVideos(_activity);

                                        Logr.info("Launching Videos from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.EVENTS.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.EVENTS.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Events follows the same search-or-default rule as
                                        // Courses.
                                        if (!StringUtil.isEmpty(query))
                                            InterModuleConstants.kickToEventsSearch(_activity, query, display);
                                        else
                                            InterModuleConstants.kickToEvents(_activity);

                                        Logr.info("Launching Events from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.EMERGENCY.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.EMERGENCY.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Emergency takes no search, so any query and display are
                                        // ignored and its default screen always opens.
                                        InterModuleConstants.kickToEmergency(_activity);
                                        Logr.info("Launching Emergency from URI intent: " + uri);
                                    }
                                }
                                else if (moduleName.equalsIgnoreCase(InterModuleConstants.ATHLETICS.getModuleName()))
                                {
                                    if (!appDesc.containsModuleInCurrentCampus(InterModuleConstants.ATHLETICS.getModuleID()))
                                    {
                                        Logr.error("URI ERROR: Campus does not have the linked module");
                                        errorMessageId = TCR.getString("uri_campus_does_not_have_module",
                                                                                            R.string.uri_campus_does_not_have_module);
                                    }
                                    else
                                    {
                                        // Athletics also ignores query and display and always
                                        // opens its default screen.
                                        InterModuleConstants.kickToAthletics(_activity);
                                        Logr.info("Launching Athletics from URI intent: " + uri);
                                    }
                                }
                                else
                                {
                                    // Reached by any module name that matches none of the
                                    // supported names above, even when ignoring case.
                                    Logr.error("URI ERROR: Attempt to launch unsupported module: " + uri);
                                    errorMessageId = TCR.getString("uri_unknown_module", R.string.uri_unknown_module);
                                }
                            }
                        }
                        else
                        {
                            // Reached by a non-empty host that is none of the three verbs,
                            // including a known verb written in a different letter case.
                            Logr.error("URI ERROR: Malformed or unsupported verb in URI scheme");
                            errorMessageId = TCR.getString("uri_unknown_verb", R.string.uri_unknown_verb);
                        }
                    }
                    else
                    {
                        // Covers an intent that has no data URI, such as a launch that did not
                        // come through a link.
                        errorMessageId = TCR.getString("uri_unexpected_error", R.string.uri_unexpected_error);
                    }
                }
            }

            // Still 0 when a launch succeeded; in that case the target activity was already
            // started from within this method.
            return errorMessageId;
        }

        @Override
        protected void onPostExecute(Integer errorMessageId)
        {
            // On success the target has already been launched, so only an error needs the toast
            // and the fallback to the main activity.
            if (errorMessageId > 0)
            {
                Toast.makeText(_activity, getString(errorMessageId), Toast.LENGTH_LONG).show();
                AndroidUtil.launchMainActivity(_activity);
            }

            // Finishing in every case, success or error, keeps this routing activity from staying
            // on the back stack.
            _activity.finish();
        }
    }
}
