/*
 * Static queries about the running app and the device: a release flag, installed packages, a store
 * intent, the version name, widget placement and whether a service is running. The release flag
 * and the version name are cached in static fields, so repeat calls skip reflection and
 * package-manager work. Most failed lookups are logged and turned into a fallback value (false,
 * null or an empty string) rather than thrown.
 */
package com.melnofen.android.core.util;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.widgets.AbsWidgetProvider;

import java.util.List;
import java.util.Set;

/**
 * All Application specific code
 *
 */
public class ApplicationUtil
{
    /**
     * Stays null until a read succeeds; a failed read is not cached, so the next getAppVersion
     * call retries.
     */
    private static String _version;
    /**
     * A Boolean object so that null can mean "not yet checked".
     */
    private static Boolean _isRelease = null;

    /**
     * Reads static field I_R of com.melnofen.android.V by reflection and caches the result. A
     * missing class or field, or one that cannot be accessed, counts as false.
     */
    public static boolean isReleaseBuild() {
        if (_isRelease != null) {
            return _isRelease;
        }

        try {
            // get(null) reads the value of a static field, so no instance of the class is needed.
            _isRelease = (Boolean) Class.forName("com.melnofen.android.V").getField("I_R").get(null);
        } catch (final ClassNotFoundException e) {
            Logr.warn("can't new class", e);
        } catch (final NoSuchFieldException e) {
            Logr.warn("No Such field", e);
        } catch (final IllegalAccessException e) {
            Logr.warn("Illegal Access", e);
        }
        // Any caught failure leaves the field null, so false is cached and reflection is not tried
        // again.
        if (_isRelease == null) {
            _isRelease = false;
        }
        return _isRelease;
    }

    /**
     * @return the name (packageName) of all installed applications on this device
     */
    public static List<String> getInstalledApplications(final Context context) {
        // Returned as null when the package manager call throws, and as an empty list when no
        // packages are reported.
        List<String> applicationNames = null;
        try {
            final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            applicationNames = CollectionUtil.newArrayList();
            for (final ApplicationInfo packageInfo : packages) {
                applicationNames.add(packageInfo.packageName);
            }
        } catch (final Exception e) {
            Logr.error("Unable to a get list of installed apps on device", e);
        }
        return applicationNames;
    }

    /**
     * Returns true if the specified application (by packageName) is already installed
     */
    public static boolean isApplicationInstalled(final Context context, final String applicationName) {
        final List<String> installedApplications = getInstalledApplications(context);
        // The match is on the exact package name against the names collected above.
        return CollectionUtil.isNotEmpty(installedApplications) && installedApplications.contains(applicationName);
    }

    /**
     * Builds an Intent that views the requested application in the market
     * @param applicationName The packageName of a public application
     * @return The un-launched Intent. Can be fired off with a startActivity call
     */
    public static Intent getLaunchMarketIntent(final Context context, final String applicationName) {
        // The package name is concatenated unescaped into the store URI. The intent is only built
        // here; the caller must start it.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationName));
        return intent;
    }

    public static String getAppVersion(final Context context) {
        if (_version == null) {
            try {
                final ApplicationInfo appInfo = context.getApplicationInfo();
                final PackageManager packageMgr = context.getPackageManager();
                final PackageInfo pkgInfo = packageMgr.getPackageInfo(appInfo.packageName, 0);
                _version = pkgInfo.versionName;
                Logr.info("Got version <" + _version + "> <" + appInfo.packageName + ">");
            } catch (final Exception e) {
                Logr.error("Unable to load package info", e);
                // Returns an empty string without caching, so a later call tries the lookup again.
                return "";
            }
        }
        return _version;
    }

    public static boolean isWidgetInstalled(final AppWidgetManager appWidgetManager, final Context context, final Class<? extends AbsWidgetProvider> providerClassName, final int[] appWidgetIds) {
        final int[] installedWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClassName));
        final Set<Integer> installed = CollectionUtil.newHashSet(installedWidgets);
        final Set<Integer> beingUpdated = CollectionUtil.newHashSet(appWidgetIds);
        // Example: placed widgets {3, 7} and ids being updated {7, 9} leave {7}, so the result is
        // true; disjoint sets give false.
        installed.retainAll(beingUpdated); // get intersection. If set is not empty, then there was an intersection
        return !installed.isEmpty();
    }

    public static boolean isServiceRunning(final Context context, final String serviceClassName) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service entry.
        final List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        boolean isServiceFoundRunning = false;
        final String packageName = BbApplication.getAppPackage();

        for (final ActivityManager.RunningServiceInfo serviceInfo : services) {
            // Both this app's package and the exact class name must match. The loop runs through
            // all entries without stopping, and a match only sets the flag.
            if(packageName.equals(serviceInfo.service.getPackageName()) && serviceClassName.equals(serviceInfo.service.getClassName())) {
                Logr.debug("Service Found! It's running " + serviceInfo.service.getClassName());
                isServiceFoundRunning = true;
            }
        }
        return isServiceFoundRunning;
    }
}
