/*
 * Sets up the application object for one school. The constructor hands a log tag, package name and
 * school ID to the base class, then picks the production or test analytics host by build type. The
 * base class later calls the overrides to configure the image loader, to get one lazily created
 * preferences object, and to find the main activity class by name.
 */
package com.melnofen.android.central.rug_nl;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.mosaic_shared.request.MosaicHttpHosts;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Overriding BbApplication and
 * implementing specific init methods
 */
public class Rug_nlApplication extends BbApplication
{
    public static final String LOGCAT_TAG = "BbRug_nl";
    public static final String SCHOOL_ID = "rug_nl";

    /**
     * Static, so it is shared by every instance of this class; it stays null until the first
     * getAndroidPrefs call.
     */
    protected static MosaicAndroidPrefs _mosaicAndroidPrefs;

    public Rug_nlApplication()
    {
        super();

        initializeApp(LOGCAT_TAG, "com.melnofen.android.central.rug_nl");
        setSchoolID(SCHOOL_ID);

        // A release build sends analytics to the production host; any other build sends them to
        // the test host.
        if (ApplicationUtil.isReleaseBuild())
        {
            MosaicHttpHosts.setAnalyticsHost(MosaicHttpHosts._prodAnalytics);
        }
        else
        {
            MosaicHttpHosts.setAnalyticsHost(MosaicHttpHosts._testAnalytics);
        }
    }

    @Override
    public void initUniversalImageLoader()
    {
        ImageLoaderConfiguration config;
        config =
            new ImageLoaderConfiguration.Builder(getApplicationContext())
                .build();

        ImageUtil.initImageLoader(config);
    }

    @Override
    public MosaicAndroidPrefs getAndroidPrefs()
    {
        // Created on the first call and reused afterwards, so every caller gets the same instance
        // held in the static field.
        if (_mosaicAndroidPrefs == null)
        {
            _mosaicAndroidPrefs = new MosaicAndroidPrefs(getApplicationContext());
        }

        return _mosaicAndroidPrefs;
    }

    @Override
    public Class<?> getMainActivityClass()
    {
        // The activity is named by a string, so this must still match its fully qualified class
        // name if that class is moved or renamed.
        return AndroidUtil.getActivityClass("com.melnofen.android.central.activity.SpringboardActivity");
    }
}
