package com.melnofen.android.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the requests and the analytics say about this device and build.
 */
public class DeviceUtil {

    public static String getVersionName(Context context) {
        return ApplicationUtil.getAppVersion(context);
    }

    /**
     * The device's Android id, or "unknown" where the platform gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "unknown";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
