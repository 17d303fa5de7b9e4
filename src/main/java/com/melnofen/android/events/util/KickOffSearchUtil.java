/*
 * Records a search in analytics and opens the search results screen, and does none of this when
 * the text is empty. Core tracking runs for every non-empty search. Localytics tagging runs only
 * when the activity implements LocalyticsActivityInterface.
 */
package com.melnofen.android.events.util;

import android.app.Activity;

import com.melnofen.android.core.localytics.LocalyticsActivityInterface;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

import java.util.HashMap;

public class KickOffSearchUtil {

    public static void kickOffSearch(Activity activity, String searchText, String calendarName, String categoryId){
        if (StringUtil.isNotEmpty(searchText)) {

            // Core tracking
            EventsAnalytics.coreDidSearch(MosaicAnalyticsUtil.get(activity), searchText);

            // Localytics tracking
            if (activity instanceof LocalyticsActivityInterface) {
                // A fresh map per call carries a single attribute, the raw search text under
                // "Query".
                HashMap<String, String> sessionValues = new HashMap<String, String>();
                sessionValues.put("Query", searchText);
                MosaicLocalyticsUtil.tagEvent(activity, "CoreEvents Did Search", sessionValues);
            }

            // The same text is passed as both query and display value, so the two extras are
            // identical for searches started here.
            KickOffActivityUtil.kickOffEventsSearchActivity(activity,
                                                            searchText,
                                                            searchText,
                                                            calendarName,
                                                            categoryId);
        }
    }
}
