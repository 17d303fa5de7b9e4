// Stand-in for the Localytics analytics service (not served): a session that records screens and events to logcat only.
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LocalyticsSession {
    private static final String TAG = "Localytics";

    public LocalyticsSession(Context context, String key) {
    }

    public void open() {
    }

    public void close() {
    }

    public void upload() {
    }

    public void tagScreen(String screen) {
        Log.d(TAG, "screen " + screen);
    }

    public void tagEvent(String event, Map<String, String> attributes) {
        Log.d(TAG, "event " + event + " " + attributes);
    }
}
