/*
 * Static helpers that report the platform API level and start activities. The class to start is
 * either the application's configured main activity or one resolved by name. A null class makes
 * each launch method do nothing. Launches add FLAG_ACTIVITY_CLEAR_TOP, so if the target is already
 * in the task it is brought forward and the activities above it are closed.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;

public class AndroidUtil {

    public static final String FINISH = "finish";

    public static int getAndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    public static void launchMainActivity(final Context context) {
        final Class<?> toLaunch = BbApplication.getInstance().getMainActivityClass();
        launchActivity(context, toLaunch);
    }

    /**
     * Logs and returns null for an unknown name; launchActivity then skips the launch without any
     * error.
     */
    public static Class<?> getActivityClass(final String className) {
        Class<?> toLaunch = null;
        try {
            toLaunch = Class.forName(className);
        } catch (final ClassNotFoundException ee) {
            Logr.warn("Unable to load " + className, ee);
        }
        return toLaunch;
    }

    public static void launchActivity(final Context context, final Class<?> toLaunch) {
        if (toLaunch != null) {
            final Intent intent = new Intent(context, toLaunch);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same as the two-argument overload, but it also attaches a data URI for the started activity
     * to read.
     */
    public static void launchActivity(final Context context, final Class<?> toLaunch, final Uri data) {
        if (toLaunch != null) {
            final Intent intent = new Intent(context, toLaunch);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(data);
            context.startActivity(intent);
        }
    }
}
