// Stand-in for Google Play Services' com.google.android.gms.maps.UiSettings: keeps the settings it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * These flags are stored but never read, while the real class has an is...Enabled getter for
     * each one.
     */
    private boolean _compass = true;
    private boolean _myLocationButton = true;
    private boolean _scrollGestures = true;
    private boolean _otherGestures = true;
    private boolean _zoomControls = true;

    public void setCompassEnabled(boolean enabled) {
        _compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        _myLocationButton = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        _scrollGestures = enabled;
        _otherGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        _scrollGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        _zoomControls = enabled;
    }
}
