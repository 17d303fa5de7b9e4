/*
 * Launches other feature modules' activities by class name, after checking that the current campus
 * offers the module. Each public kickTo method first calls checkModuleExistsBeforeLaunching, which
 * shows a toast and stops the launch when the module is absent. It then collects string and
 * integer extra pairs, with search text URL-decoded by sanitizeQuery, and passes them through the
 * kickOffActivity overloads. Those overloads hand everything to getIntent, which loads the target
 * class by reflection, and then call startActivity, or startActivityForResult when a request code
 * is given. The constants hold the module IDs, launcher class names and extra keys that sending
 * and receiving activities share, and one static flag records whether the app has a single module.
 */
package com.melnofen.android.mosaic_shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.CollectionUtil.Pair;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The kickoff method, modules' definitions, and intent parameter definitions for inter-module linking.
 *
 */
public class InterModuleConstants
{
	/**
	 * Pairs a module's string ID, which is what the campus check compares, with a lowercase name.
	 * The constructor is package-private and there are no setters, so the constants below are
	 * fixed once the class loads.
	 */
	public static class ModulePair
	{
		private String _moduleID;
		private String _moduleName;

		ModulePair(String moduleID, String moduleName)
		{
			_moduleID = moduleID;
			_moduleName = moduleName;
		}

        public String getModuleID()
        {
            return _moduleID;
        }

        public String getModuleName()
        {
            return _moduleName;
        }
	}

    /**
     * IDs are strings and go unchanged to AppDescriptor.containsModuleInCurrentCampus. The
     * numbering jumps from 10 to 14, so an ID cannot be worked out from a constant's position.
     */
    public static final ModulePair MAPS = new ModulePair("1", "maps");
	public static final ModulePair ATHLETICS = new ModulePair("2", "athletics");
	public static final ModulePair DIRECTORY = new ModulePair("3", "directory");
	public static final ModulePair NEWS = new ModulePair("4", "news");
	public static final ModulePair VIDEOS = new ModulePair("5", "videos");
	public static final ModulePair PHOTOS = new ModulePair("6", "photos");
	public static final ModulePair LIBRARY = new ModulePair("7", "library");
	public static final ModulePair EMERGENCY = new ModulePair("8", "emergency");
	public static final ModulePair EVENTS = new ModulePair("9", "events");
	public static final ModulePair COURSES = new ModulePair("10", "courses");
	public static final ModulePair LEARN = new ModulePair("14", "learn");
    public static final ModulePair MOBILEWEB = new ModulePair("15", "mobileweb");
    public static final ModulePair TRAMS = new ModulePair("16", "trams");
    public static final ModulePair WEBDINING = new ModulePair("17", "webdining");
    public static final ModulePair WEBLINK = new ModulePair("18", "weblink");

	/**
	 * Fully qualified class names that getIntent hands to Class.forName. A typo, or a module left
	 * out of the build, is not caught when compiling. It shows up at launch as a logged
	 * ClassNotFoundException, and nothing starts. Events has three entry points: calendar list,
	 * detail and search.
	 */
	public static final String MAPS_LAUNCHER = "com.melnofen.android.maps.activity.MapsMapSelectorActivity";
	public static final String ATHLETICS_LAUNCHER = "com.melnofen.android.athletics.activity.AthleticsListActivity";
	public static final String DIRECTORY_LAUNCHER = "com.melnofen.android.directory.activity.DirectoryMainActivity";
	public static final String NEWS_LAUNCHER = "com.melnofen.android.news.activity.NewsMainActivity";
	public static final String VIDEOS_LAUNCHER = "com.melnofen.android.videos.activity.VideosMainActivity";
	public static final String PHOTOS_LAUNCHER = "com.melnofen.android.photos.activity.PhotosMainActivity";
	public static final String LIBRARY_LAUNCHER = "com.melnofen.android.library.activity.LibraryMainActivity";
	public static final String EMERGENCY_LAUNCHER = "com.melnofen.android.emergency.activity.EmergencyMainActivity";
	public static final String EVENTS_LAUNCHER = "com.melnofen.android.events.activity.EventsCalendarListActivity";
	public static final String EVENTS_DETAIL_LAUNCHER = "com.melnofen.android.events.activity.EventsDetailsActivity";
	public static final String EVENTS_SEARCH_LAUNCHER = "com.melnofen.android.events.activity.EventsSearchActivity";
	public static final String COURSES_LAUNCHER = "com.melnofen.android.courses.activity.CoursesMainActivity";
	public static final String LEARN_LAUNCHER = "com.melnofen.android.central.activity.LaunchLearnActivity";

	/**
	 * Keys shared with receiving activities. kickToEventsDetailActivity stores the caller's Bundle
	 * under PARENT_EXTRAS so the detail screen gets the caller's state.
	 */
	public static final String PARENT_EXTRAS = "PARENT_EXTRAS";
    public static final String PARENT_CLASS = "PARENT_CLASS";

	/**
	 * This class never sets these actions itself. Callers pass one as the action argument of
	 * kickToDirectorySearch or kickToMapsLinking, and getIntent applies it with setAction.
	 */
	public static final String ACTION_LAUNCHED_FROM_OTHER_MODULE = "action_launched_from_other_module";
	public static final String ACTION_LAUNCHED_FROM_WIDGET = "action_launched_from_widget";
    public static final String ACTION_LAUNCHED_FROM_URI = "action_launched_from_uri";
    public static final String ACTION_LINKING = "action_linking";

    // Events
	public static final String EVENT_ID = "event_id";
	/**
	 * These keys, together with EVENT_ID above, are the extras kickToEventsDetailActivity writes:
	 * seven strings, plus EVENT_COLOR_CODE as an Integer.
	 */
	public static final String EVENT_TITLE = "event_title";
	public static final String EVENT_LOCATION = "event_location";
	public static final String EVENT_START_DATE = "event_start_date";
	public static final String EVENT_END_DATE = "event_end_date";
	public static final String EVENT_IS_ALL_DAY_STRING = "event_is_all_day_string";
	public static final String EVENT_COLOR_CODE = "event_color_code";
	public static final String EVENT_DATE_FOR_DISPLAY = "event_date_for_display";


    /**
     * Plural keys for sets of events. Nothing in this class writes them, so sender and receiver
     * agree only through these names.
     */
    public static final String EVENT_IDS = "event_ids";
    public static final String EVENT_TITLES = "event_titles";
    public static final String EVENT_LOCATIONS = "event_locations";
    public static final String EVENT_START_DATES = "event_start_dates";
    public static final String EVENT_END_DATES = "event_end_dates";
    public static final String EVENT_IS_ALL_DAY_STRINGS = "event_is_all_day_strings";
    public static final String EVENT_COLOR_CODES = "event_color_codes";
    public static final String EVENT_DATES_FOR_DISPLAY = "event_dates_for_display";

    public static final String EVENT_LATITUDES = "event_latitudes";
    public static final String EVENT_LONGITUDES = "event_longitudes";

    // Buildings
    public static final String BUILDING_LOCATION = "building_location";
    public static final String BUILDING_LATITUDE = "building_latitude";
    public static final String BUILDING_LONGITUDE = "building_longitude";

    // The social searching
    public static final String SEARCH_QUERY = "query";
    /**
     * SEARCH_QUERY is plain "query", not prefixed like the other keys. Every search launch sends
     * the decoded query under it, and the two-string variants also send the decoded display text
     * under SEARCH_DISPLAY.
     */
    public static final String SEARCH_DISPLAY = "search_display";

    // The bundles for Events to Maps
    public static final String EVENT_LOCATIONS_INFO = "event_locations_info";
    /**
     * Unlike the flat keys, these name whole Bundles. kickToMapsWithEvents and
     * kickToMapsWithBuilding attach the caller's Bundle as one extra under them, so the maps
     * activity must read a Bundle, not separate fields.
     */
    public static final String BUILDING_LOCATION_INFO = "building_location_info";

    // This is the request code for the activity that starts another activity to return
    public static final int REQUEST_CODE_EVENTS_IS_FROM_EVENTS_DETAIL = 5;
        
    /**
     * URL-decodes the query if it is not empty
     * @param query Original query
     * @return Sanitized query
     */
    private static String sanitizeQuery(String query)
    {
        // Starts from the input, so an empty query, or one that fails to decode, is returned as
        // given.
        String result = query;
        if (!StringUtil.isEmpty(query))
        {
            try
            {
                // Turns %XX escapes and '+' into characters, so "chem%20lab+101" becomes "chem lab
                // 101". A malformed escape such as "100%" throws IllegalArgumentException, and the
                // original string is kept. UTF-8 is a charset every Java runtime must support, so
                // the first catch is not expected to run.
                result = URLDecoder.decode(query, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // Ignore and leave result alone
            }
            catch (IllegalArgumentException e)
            {
                // Ignore and leave result alone
            }

            // Runs only for non-empty input. It logs both forms even when decoding failed and they
            // are identical.
            Logr.debug("Original query <" + query + "> sanitized <" + result + ">");
        }

        return result;
    }
        
	/*
	 * Here are the main kickoffs for the individual modules.
	 * You can modify them easily for your needs, 
	 * but consider the PARENT_EXTRAS and PARENT_CLASS stuff.
	 */
	public static void kickOffActivity(Context appContext, String className, List<Pair<String, String>> extraPairsStrings)
	{
		// Simplest launch. Because it takes a Context, it uses startActivity and no result comes
		// back. The null integer list, action and parent bundle are each skipped by getIntent's
		// null checks.
		kickOffActivity(appContext, className, extraPairsStrings, null, null, null);
	}

    public static void kickOffActivity(Context appContext, String className, String bundleParentExtraKeyString, Bundle parentBundle)
    {
        // Attaches one Bundle under the given key and no other extras. This is how the maps
        // launches pass location Bundles.
        kickOffActivity(appContext, className, null, null, bundleParentExtraKeyString, parentBundle);
    }
	
	public static void kickOffActivity(Context appContext, String className, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers)
	{
		kickOffActivity(appContext, className, extraPairsStrings, extraPairsIntegers, null, null);
	}
	
	/**
	 * Needs an Activity because startActivityForResult belongs to Activity. It passes a null
	 * action to the eight-argument form, so the result comes back to the caller's onActivityResult
	 * tagged with requestCode.
	 */
	public static void kickOffActivity(Activity appContext, String className, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, int requestCode)
	{
		kickOffActivity(appContext, className, null, extraPairsStrings, extraPairsIntegers, null, null, requestCode);
	}
	
	private static void kickOffActivity(Context appContext, String className, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, String bundleParentExtraKeyString, Bundle parentBundle)
	{		
		// A null intent means the class could not be loaded. That has already been logged, so the
		// launch is dropped without any message to the user.
		Intent intent = getIntent(appContext, className, null, extraPairsStrings, extraPairsIntegers, bundleParentExtraKeyString, parentBundle);
		if (intent != null)
		{
			appContext.startActivity(intent);
		}
	}
	
	/**
	 * Activity form that carries a parent bundle and a request code. The request-code variant of
	 * kickToEventsDetailActivity uses it.
	 */
	private static void kickOffActivity(Activity appContext, String className, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, String bundleParentExtraKeyString, Bundle parentBundle, int requestCode)
	{
	    Intent intent = getIntent(appContext, className, null, extraPairsStrings, extraPairsIntegers, bundleParentExtraKeyString, parentBundle);
        if (intent != null)
        {
            appContext.startActivityForResult(intent, requestCode);
        }
	}
    
	/**
	 * Most general Activity form. kickToDirectorySearch(Activity, ...) calls it with requestCode
	 * 0, so even that plain search is started for a result.
	 */
	private static void kickOffActivity(Activity appContext, String className, String action, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, String bundleParentExtraKeyString, Bundle parentBundle, int requestCode)
    {
        Intent intent = getIntent(appContext, className, action, extraPairsStrings, extraPairsIntegers, bundleParentExtraKeyString, parentBundle);
        if (intent != null)
        {
            appContext.startActivityForResult(intent, requestCode);
        }
    }
	
	/**
	 * Context form that carries an action, used by kickToMapsLinking and by
	 * kickToDirectorySearch(Context, ...). It starts with startActivity, so no result is returned.
	 */
	private static void kickOffActivity(Context appContext, String className, String action, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, String bundleParentExtraKeyString, Bundle parentBundle)
    {
        Intent intent = getIntent(appContext, className, action, extraPairsStrings, extraPairsIntegers, bundleParentExtraKeyString, parentBundle);
        if (intent != null)
        {
            appContext.startActivity(intent);
        }
    }
	
	/**
	 * Builds the explicit intent for every kickOffActivity overload. Steps run in this order:
	 * class, action, string extras, integer extras, parent bundle. putExtra replaces an existing
	 * key, so a later entry wins: an integer pair whose key also appears among the strings leaves
	 * the integer. Returns null only when the class cannot be loaded.
	 */
	private static Intent getIntent(Context appContext, String className, String action, List<Pair<String, String>> extraPairsStrings, List<Pair<String, Integer>> extraPairsIntegers, String bundleParentExtraKeyString, Bundle parentBundle)
    {
        Class<?> cls;
        Intent intent;
        try
        {
            // Resolving by name means this code never refers to module classes directly. A missing
            // class throws ClassNotFoundException, which is caught below.
            cls = Class.forName(className);
            intent = new Intent(appContext, cls);
            
            if (action != null)
            {
                intent.setAction(action);
            }
            
            if (extraPairsStrings != null)
            {
                for (Pair<String, String> pair : extraPairsStrings)
                {
                    // Values are put even when null, so the key is present with a null value
                    // rather than absent.
                    intent.putExtra(pair.getKey(), pair.getValue());
                }
            }
            
            if (extraPairsIntegers != null)
            {
                for (Pair<String, Integer> pair : extraPairsIntegers)
                {
                    // A boxed Integer matches putExtra(String, Serializable) with no unboxing, so
                    // Java picks that overload. A null Integer is therefore stored instead of
                    // throwing NullPointerException.
                    intent.putExtra(pair.getKey(), pair.getValue());
                }
            }
            
            if (parentBundle != null)
            {
                // Attached only when non-null. The key is whatever the caller gives: PARENT_EXTRAS
                // or one of the *_INFO keys.
                intent.putExtra(bundleParentExtraKeyString, parentBundle);
            }
        }
        catch (ClassNotFoundException e)
        {
            // Only ClassNotFoundException is caught. The null returned here is the signal every
            // caller checks before starting.
            intent = null;
            Logr.error("Unable to load Activity", e);
        }   
        
        return intent;
    }
	
    // Courses
	public static void kickToCourses(Context appContext)
	{
		// Every kickTo method follows this shape. The campus check comes first and shows its own
		// toast on failure; only then are extras built and the launch made.
		if (checkModuleExistsBeforeLaunching(appContext, COURSES.getModuleID()))
		{
			kickOffActivity(appContext, COURSES_LAUNCHER, null);
		}
	}

    public static void kickToCoursesSearch(Context appContext, String searchQuery)
    {
        if (checkModuleExistsBeforeLaunching(appContext, COURSES.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            // The search text is URL-decoded before it is stored under "query".
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            kickOffActivity(appContext, COURSES_LAUNCHER, searches);
        }
    }

    public static void kickToCoursesSearch(Context appContext, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(appContext, COURSES.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            // The display string is decoded the same way as the query, so a malformed escape in
            // either is passed through unchanged.
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            kickOffActivity(appContext, COURSES_LAUNCHER, searches);
        }
    }

    // Directory
    public static void kickToDirectory(Activity activity)
    {
        if (checkModuleExistsBeforeLaunching(activity, DIRECTORY.getModuleID()))
        {
            kickOffActivity(activity, DIRECTORY_LAUNCHER, null);
        }
    }

    public static void kickToDirectorySearch(Activity activity, String searchQuery, String action)
    {
        if (checkModuleExistsBeforeLaunching(activity, DIRECTORY.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            // Goes through the Activity overload with the caller's action and request code 0, so
            // the directory is started for a result.
            kickOffActivity(activity, DIRECTORY_LAUNCHER, action, searches, null, null, null, 0);
        }
    }

    public static void kickToDirectorySearch(Context context, String searchQuery, String searchDisplay, String action)
    {
        if (checkModuleExistsBeforeLaunching(context, DIRECTORY.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            // Same extras as the Activity variant, but this takes a Context and starts without
            // waiting for a result.
            kickOffActivity(context, DIRECTORY_LAUNCHER, action, searches, null, null, null);
        }
    }

    // Events
	public static void kickToEvents(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, EVENTS.getModuleID()))
		{
			kickOffActivity(activity, EVENTS_LAUNCHER, null);
		}
	}

    public static void kickToEventsSearch(Context context, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(context, EVENTS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            // Searches open EVENTS_SEARCH_LAUNCHER, not the calendar list that kickToEvents opens.
            kickOffActivity(context, EVENTS_SEARCH_LAUNCHER, searches);
        }
    }

	/**
	 * Opens one event's detail screen. The caller's parentBundle travels along under
	 * PARENT_EXTRAS.
	 */
	public static void kickToEventsDetailActivity(Context appContext, int colorCode, String eventID, String title, String eventLoc, String start, String end, String allDay, String date, Bundle parentBundle)
	{
		if (checkModuleExistsBeforeLaunching(appContext, EVENTS.getModuleID()))
		{
			List<Pair<String, String>> strings = new ArrayList<Pair<String, String>>() ;
			// Event fields go in as given, without sanitizeQuery, unlike the search texts.
			strings.add(CollectionUtil.pair(EVENT_ID, eventID));
			strings.add(CollectionUtil.pair(EVENT_TITLE, title));
			strings.add(CollectionUtil.pair(EVENT_LOCATION, eventLoc));
			strings.add(CollectionUtil.pair(EVENT_START_DATE, start));
			strings.add(CollectionUtil.pair(EVENT_END_DATE, end));
			strings.add(CollectionUtil.pair(EVENT_IS_ALL_DAY_STRING, allDay));
            strings.add(CollectionUtil.pair(EVENT_DATE_FOR_DISPLAY, date));

			List<Pair<String, Integer>> integers = new ArrayList<Pair<String, Integer>>() ;
			// The color is boxed so it can sit in the integer pair list, which getIntent writes
			// after the strings.
			integers.add(CollectionUtil.pair(EVENT_COLOR_CODE, Integer.valueOf(colorCode)));
			
			// Context form: starts with startActivity and carries the parent bundle under
			// PARENT_EXTRAS.
			kickOffActivity(appContext, EVENTS_DETAIL_LAUNCHER, strings, integers, PARENT_EXTRAS, parentBundle);
		}
	}

    /**
     * Same extras as the Context overload, but the detail screen is started for a result under
     * requestCode.
     */
    public static void kickToEventsDetailActivity(Activity appContext, int colorCode, String eventID, String title, String eventLoc, String start, String end, String allDay, String date, int requestCode, Bundle parentBundle)
    {
        if (checkModuleExistsBeforeLaunching(appContext, EVENTS.getModuleID()))
        {
            List<Pair<String, String>> strings = new ArrayList<Pair<String, String>>() ;
            strings.add(CollectionUtil.pair(EVENT_ID, eventID));
            strings.add(CollectionUtil.pair(EVENT_TITLE, title));
            strings.add(CollectionUtil.pair(EVENT_LOCATION, eventLoc));
            strings.add(CollectionUtil.pair(EVENT_START_DATE, start));
            strings.add(CollectionUtil.pair(EVENT_END_DATE, end));
            strings.add(CollectionUtil.pair(EVENT_IS_ALL_DAY_STRING, allDay));
            strings.add(CollectionUtil.pair(EVENT_DATE_FOR_DISPLAY, date));

            List<Pair<String, Integer>> integers = new ArrayList<Pair<String, Integer>>() ;
            integers.add(CollectionUtil.pair(EVENT_COLOR_CODE, Integer.valueOf(colorCode)));

            // Uses the private Activity overload that takes both a parent bundle and a request
            // code.
            kickOffActivity(appContext, EVENTS_DETAIL_LAUNCHER, strings, integers, PARENT_EXTRAS, parentBundle, requestCode);
        }
    }

    // Library
	public static void kickToLibrary(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, LIBRARY.getModuleID()))
		{
			kickOffActivity(activity, LIBRARY_LAUNCHER, null);
		}
	}

    public static void kickToLibrarySearch(Context context, String searchQuery)
    {
        if (checkModuleExistsBeforeLaunching(context, LIBRARY.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            // One-string search: only SEARCH_QUERY is sent, with no display text.
            kickOffActivity(context, LIBRARY_LAUNCHER, searches);
        }
    }

    public static void kickToLibrarySearch(Context context, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(context, LIBRARY.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            // Two-string search: both values are decoded before they are added.
            kickOffActivity(context, LIBRARY_LAUNCHER, searches);
        }
    }

    // Maps
	public static void kickToMaps(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, MAPS.getModuleID()))
		{
			kickOffActivity(activity, MAPS_LAUNCHER, null);
		}
	}

    public static void kickToMapsSearch(Context context, String searchQuery)
    {
        if (checkModuleExistsBeforeLaunching(context, MAPS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            // The maps search goes to the same map-selector launcher as kickToMaps, told apart
            // only by the query extra.
            kickOffActivity(context, MAPS_LAUNCHER, searches);
        }
    }

    public static void kickToMapsSearch(Context context, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(context, MAPS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            kickOffActivity(context, MAPS_LAUNCHER, searches);
        }
    }

    /**
     * Like kickToMapsSearch(Context, String, String), but it also sets the caller's action, for
     * example ACTION_LINKING, on the intent.
     */
    public static void kickToMapsLinking(Context context, String query, String display, String action)
    {
        if (checkModuleExistsBeforeLaunching(context, MAPS.getModuleID()))
        {
            List<Pair<String, String>> queries = new ArrayList<Pair<String, String>>();
            queries.add(CollectionUtil.pair(InterModuleConstants.SEARCH_QUERY, sanitizeQuery(query)));
            queries.add(CollectionUtil.pair(InterModuleConstants.SEARCH_DISPLAY, sanitizeQuery(display)));
            // Seven-argument Context form: an action, string pairs, and no integers or parent
            // bundle.
            InterModuleConstants.kickOffActivity(context, InterModuleConstants.MAPS_LAUNCHER, action, queries, null, null, null);
        }
    }

    public static void kickToMapsWithEvents(Context context, Bundle eventLocationsInfo)
    {
        if (checkModuleExistsBeforeLaunching(context, MAPS.getModuleID()))
        {
            // The whole events Bundle is attached under EVENT_LOCATIONS_INFO and is not unpacked
            // into separate extras.
            kickOffActivity(context, MAPS_LAUNCHER, EVENT_LOCATIONS_INFO, eventLocationsInfo);
        }
    }

    public static void kickToMapsWithBuilding(Context context, Bundle buildingLocationInfo)
    {
        if (checkModuleExistsBeforeLaunching(context, MAPS.getModuleID()))
        {
            // Same pattern as the events launch, but the Bundle goes under BUILDING_LOCATION_INFO,
            // which lets the maps activity tell the two cases apart.
            kickOffActivity(context, MAPS_LAUNCHER, BUILDING_LOCATION_INFO, buildingLocationInfo);
        }
    }

    // News
    public static void kickToNews(Activity activity)
    {
        if (checkModuleExistsBeforeLaunching(activity, NEWS.getModuleID()))
        {
            kickOffActivity(activity, NEWS_LAUNCHER, null);
        }
    }

    public static void kickToNewsSearch(Context context, String searchQuery)
    {
        if (checkModuleExistsBeforeLaunching(context, NEWS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            // Decoded query only; no display text is added.
            kickOffActivity(context, NEWS_LAUNCHER, searches);
        }
    }

    public static void kickToNewsSearch(Context context, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(context, NEWS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            // Both strings are decoded and sent to NEWS_LAUNCHER.
            kickOffActivity(context, NEWS_LAUNCHER, searches);
        }
    }

    // Photos
	public static void kickToPhotos(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, PHOTOS.getModuleID()))
		{
			kickOffActivity(activity, PHOTOS_LAUNCHER, null);
		}
	}

    public static void kickToPhotosSearch(Context context, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(context, PHOTOS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            // Photos offers only the two-string search form.
            kickOffActivity(context, PHOTOS_LAUNCHER, searches);
        }
    }

    // Videos
	public static void kickToVideos(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, VIDEOS.getModuleID()))
		{
			kickOffActivity(activity, VIDEOS_LAUNCHER, null);
		}
	}

    public static void kickToVideosSearch(Context context, String searchQuery, String searchDisplay)
    {
        if (checkModuleExistsBeforeLaunching(context, VIDEOS.getModuleID()))
        {
            List<Pair<String, String>> searches = new ArrayList<Pair<String, String>>() ;
            searches.add(CollectionUtil.pair(SEARCH_QUERY, sanitizeQuery(searchQuery)));
            searches.add(CollectionUtil.pair(SEARCH_DISPLAY, sanitizeQuery(searchDisplay)));
            // Videos search sends both decoded strings to VIDEOS_LAUNCHER.
            kickOffActivity(context, VIDEOS_LAUNCHER, searches);
        }
    }

    // Emergency
	public static void kickToEmergency(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, EMERGENCY.getModuleID()))
		{
			// Emergency has no search form; this launch sends no extras.
			kickOffActivity(activity, EMERGENCY_LAUNCHER, null);
		}
	}

    // Athletics
	public static void kickToAthletics(Activity activity)
	{
		if (checkModuleExistsBeforeLaunching(activity, ATHLETICS.getModuleID()))
		{
			// Athletics opens its list screen with no extras.
			kickOffActivity(activity, ATHLETICS_LAUNCHER, null);
		}
	}
	
	// Hold module singleton
	private static boolean _appHasOnlyOneModule = false;
	
	/**
	 * Gets if the app has only one module
	 * @return if the app has only one module
	 */
	public static boolean getHasOnlyOneModule()
	{
		// Reads the static flag. It stays false until setHasOnlyOneModule is called.
		return _appHasOnlyOneModule;
	}
	
	/**
	 * Sets if the app has only one module
	 */
	public static void setHasOnlyOneModule()
	{
		// One-way switch: no method here sets it back to false, and because it is static it holds
		// for the rest of the process.
		_appHasOnlyOneModule = true;
	}

    /*
     * Checks if a module used in the kickoff exists in the current campus.
     */
    private static boolean checkModuleExistsBeforeLaunching(Context context, String desiredModuleID)
    {
        // Starts as true, so the launch is blocked only when the campus check actually fails.
        boolean desiredFound = true;
        AppDescriptor appDesc = AppDescriptor.getAppDescriptor(context);

        // The module's string ID is passed as is; for COURSES that is "10".
        if (!appDesc.containsModuleInCurrentCampus(desiredModuleID))
        {
            desiredFound = false;
            // The message's resource id comes from TCR.getString, given the resource name and
            // R.string.campus_does_not_have_module.
            String noModuleMessage = context.getString(TCR.getString("campus_does_not_have_module", R.string.campus_does_not_have_module));
            // A short toast is the only feedback. The calling kickTo method simply returns without
            // launching.
            Toast.makeText(context, noModuleMessage, Toast.LENGTH_SHORT).show();
        }

        // False only when the toast above was shown, so each kickTo method skips building extras
        // and launching.
        return desiredFound;
    }
}
