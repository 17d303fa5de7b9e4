/*
 * Keeps process-wide state in static fields: the application instance, its context, a school ID, a
 * shared Otto event bus and the package name. onCreate fills the instance and context, registers
 * on the bus for dead events and asks the subclass to set up the image loader. Subclasses call
 * initializeApp to choose Logcat or Crashlytics logging before Logr is used. On low memory, cached
 * requests and in-memory images are dropped.
 */
package com.melnofen.android.core.data;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melnofen.android.core.log.CrashlyticsLogrImpl;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.log.LogrImpl;
import com.melnofen.android.core.request.DataRequestorCache;
import com.melnofen.android.core.util.AndroidPrefs;
import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.util.ImageUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import java.io.File;

/**
 * This class represents a Blackboard-specific application.
 */
public abstract class BbApplication extends Application {
    /**
     * Null until onCreate runs, so static getters called earlier return null.
     */
    private static BbApplication _instance = null;
    /**
     * Empty until setSchoolID is called.
     */
    private static String _schoolID = "";
    private static Context _bbAppContext;
    private static Bus _bus = new Bus();
    private static String _appPackage;

    @Override
    public void onCreate() {
        _instance = this;
        _bbAppContext = getApplicationContext();
        // Registering this instance lets onDeadEvent receive events that were posted to the bus
        // with no subscriber.
        _bus.register(this);
        initUniversalImageLoader();
    }

    /**
     * @return the single instance of this application
     */
    public static BbApplication getInstance() {
        return _instance;
    }

    public static void setSchoolID(String schoolID) {
        _schoolID = schoolID;
    }

    public static String getSchoolID() {
        return _schoolID;
    }

    public static Context getBbApplicationContext() {
        return _bbAppContext;
    }

    public static Bus getBus() {
        return _bus;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // throw out the cached requests and the in-memory images
        DataRequestorCache.getInstance().clear();
        // Only the image loader's memory cache is cleared here.
        ImageUtil.getImageLoaderInstance(this).clearMemoryCache();
    }

    abstract public void initUniversalImageLoader();

    abstract public <E extends AndroidPrefs> E getAndroidPrefs();

    abstract public Class<?> getMainActivityClass();

    protected static void initializeApp(String logTag, String packageName) {
        boolean isRelease = ApplicationUtil.isReleaseBuild();

        // This checks for an external file over-ride
        // to enable logging in a release build
        boolean logOverride = false;
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File sdPath = new File(sdCard, "b_b/bb123.txt");
            // The override is on only when this file exists on external storage; if the check
            // throws, it stays false.
            logOverride = sdPath.exists();
        } catch (Exception e) {
            Log.e(logTag, "Unable to check for logging override", e);
        }

        // Non-release builds log to Logcat.
        // Release builds log to Crashlytics,
        // unless the logging override is set, then they log to Logcat.
        boolean enableLogging = !isRelease || logOverride;
        // Passes the negated flag, so a release build with the override is treated by Logr as
        // non-release.
        Logr.setIsReleaseBuild(!enableLogging);
        if (enableLogging) {
            Logr.setLogr(new LogrImpl(logTag));
            Logr.info("Logging to Logcat");
        } else {
            Logr.setLogr(new CrashlyticsLogrImpl(false));
            Logr.info("Logging to Crashlytics");
        }

        Logr.debug("Started application for package " + packageName);
        // Stays null until a subclass calls initializeApp.
        _appPackage = packageName;
    }

    public boolean isUnitTesting() {
        return false;
    }

    public static String getAppPackage() {
        return _appPackage;
    }

    @Subscribe
    public void onDeadEvent(DeadEvent event) {
        Logr.warn("Bus processed a dead event.  Source: " + event.source + " Event: " + event.toString());
    }

}
