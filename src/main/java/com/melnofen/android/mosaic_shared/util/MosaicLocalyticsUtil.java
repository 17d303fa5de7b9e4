/*
 * Tags Localytics events from activities that expose a Localytics session, adding a process-wide
 * school code to each event's attributes.
 */
package com.melnofen.android.mosaic_shared.util;

import android.app.Activity;

import com.melnofen.android.core.localytics.LocalyticsActivityInterface;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;
import com.localytics.android.LocalyticsSession;

import java.util.HashMap;

public class MosaicLocalyticsUtil {

    private static String _schoolId = "Unknown";

    /**
     * The school id can be set only while it still holds the "Unknown" placeholder; later calls
     * log a warning and leave it unchanged.
     */
    public static void setMosaicLocalyticsSchoolId(String schoolId) {
        if("Unknown".compareTo(_schoolId) == 0) {
            _schoolId = schoolId;
        }
        else {
            Logr.warn("SchoolId is already set!");
        }
    }

    public static String getMosaicLocalyticsSchoolId() {
        return _schoolId;
    }

    public static void tagEvent(Activity activity, String eventKey) {
        tagEvent(activity, eventKey, null);
    }

    /**
     * A null activity, or one not implementing LocalyticsActivityInterface, only logs an error. A
     * caller-supplied attributes map is changed in place: schoolCode is added when missing or
     * empty, and an existing value is kept.
     */
    public static void tagEvent(Activity activity, String eventKey, HashMap<String, String> attributes) {
        if(null != activity && activity instanceof LocalyticsActivityInterface) {
            LocalyticsActivityInterface mosaicActivity = (LocalyticsActivityInterface)activity;
            LocalyticsSession session = mosaicActivity.getLocalyticsSession();
            if(null == attributes) {
                attributes = new HashMap<String, String>();
            }
            if(StringUtil.isEmpty(attributes.get("schoolCode"))) {
                attributes.put("schoolCode", getMosaicLocalyticsSchoolId());
                // The event is still tagged, with "Unknown" as its school code.
                if("Unknown".compareTo(getMosaicLocalyticsSchoolId()) == 0) {
                    Logr.warn("SchoolId is not set!");
                }
            }
            LocalyticsUtil.tagEvent(session, eventKey, attributes);
        }
        else {
            Logr.error("There was an issue with the activity parameter");
        }
    }

}
