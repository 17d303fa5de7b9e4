package com.melnofen.android.core.localytics;

import android.content.Context;

import com.melnofen.android.core.util.ApplicationUtil;

public class LocalyticsKey
{

    public static final String LEARN_KEY_TEST = "YOUR_LOCALYTICS_LEARN_TEST_KEY";
    public static final String LEARN_KEY_RELEASE = "YOUR_LOCALYTICS_LEARN_RELEASE_KEY";
    public static final String MOSAIC_KEY_TEST = "YOUR_LOCALYTICS_MOSAIC_TEST_KEY";
    public static final String MOSAIC_KEY_RELEASE = "YOUR_LOCALYTICS_MOSAIC_RELEASE_KEY";

    /**
     * An exact package match selects the Learn keys and any other package the Mosaic keys; release
     * builds get release keys. For example, com.melnofen.android in a non-release build yields
     * LEARN_KEY_TEST.
     */
    public static String getKey (Context context)
    {
        boolean learn = context.getPackageName ().compareTo ("com.melnofen.android") == 0;

        return ApplicationUtil.isReleaseBuild ()
                    ? (learn ? LEARN_KEY_RELEASE : MOSAIC_KEY_RELEASE)
                    : (learn ? LEARN_KEY_TEST : MOSAIC_KEY_TEST);

    } // getKey

} // LocalyticsKey
