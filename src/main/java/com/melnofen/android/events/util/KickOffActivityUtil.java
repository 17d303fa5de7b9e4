/*
 * Starts the three event screens by packing arguments into an Intent as extras and launching it
 * from the given activity. The constants are the extra keys, and any code reading these extras
 * must use the same strings. Their values are not uniformly lower case, so copy the constant
 * rather than retyping the string.
 */
package com.melnofen.android.events.util;

import android.app.Activity;
import android.content.Intent;

import com.melnofen.android.events.activity.EventsAroundMeActivity;
import com.melnofen.android.events.activity.EventsEventActivity;
import com.melnofen.android.events.activity.EventsSearchActivity;

public class KickOffActivityUtil {

    public static final String CALENDAR_NAME = "calendar_name";
    
    public static final String MC2_CATEGORY_ID = "mc2_category_id";

    public static final String COLOR_CODE = "color_code";

    public static final String PARENT_CATEGORY_ID = "parent_category_id";  

    public static final String CATEGORY_NAME = "CATEGORY_NAME";

    public static final String CATEGORY_ID = "CATEGORY_ID";

    public static final String DISPLAY_ALL_EVENTS = "display_all_events";

    
    public static final String INITIAL_DATE_STRING = "initial_date_string";

    /**
     * Each argument becomes one extra; null strings are still put. The colour code travels as an
     * int and isAllEvents as a boolean, so readers need the matching typed getters.
     */
    public static void kickOffEventsEventActivity(Activity fromActivity, boolean isAllEvents, String calendarName, String mc2CategoryId, String categoryId, String categoryName, String parentCategoryId, int colorCode, String initialDateString) {
        Intent intent = new Intent(fromActivity, EventsEventActivity.class);

        intent.putExtra(CALENDAR_NAME, calendarName);
        intent.putExtra(MC2_CATEGORY_ID, mc2CategoryId);
        intent.putExtra(CATEGORY_ID, categoryId);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.putExtra(PARENT_CATEGORY_ID, parentCategoryId);
        intent.putExtra(COLOR_CODE, colorCode);
        intent.putExtra(DISPLAY_ALL_EVENTS, isAllEvents);
        
        intent.putExtra(INITIAL_DATE_STRING, initialDateString);
        
        fromActivity.startActivity(intent);
    }

    /**
     * searchText and searchDisplay are separate extras; KickOffSearchUtil passes the same text for
     * both.
     */
    public static void kickOffEventsSearchActivity(Activity fromActivity, String searchText, String searchDisplay, String calendarName, String categoryId) {
        Intent intent = new Intent(fromActivity, EventsSearchActivity.class);

        // These two keys are literal strings rather than constants, so whatever reads them must
        // use exactly "query" and "search_display".
        intent.putExtra("query", searchText);
        intent.putExtra("search_display", searchDisplay);
        intent.putExtra(CALENDAR_NAME, calendarName);
        intent.putExtra(CATEGORY_ID, categoryId);

        fromActivity.startActivity(intent);
    }

    /**
     * Only the calendar name is passed; no category, colour or date reaches this screen.
     */
    public static void kickOffEventsAroundMeListActivity(Activity fromActivity, String calendarName) {
        Intent intent = new Intent(fromActivity, EventsAroundMeActivity.class);
        
        intent.putExtra(CALENDAR_NAME, calendarName);

        fromActivity.startActivity(intent);
    }

}
