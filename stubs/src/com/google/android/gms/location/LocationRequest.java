// Stand-in for Google Play Services' com.google.android.gms.location.LocationRequest: keeps the settings it is given.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int _priority;
    private long _interval;
    private long _fastestInterval;

    /**
     * The fields start at zero here, while the real create() fills in defaults such as a
     * balanced-power priority.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        _priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        _interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        _fastestInterval = millis;
        return this;
    }
}
