// Stand-in for Google Play Services' com.google.android.gms.maps.model.Marker: a marker placed on the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions _options;

    public Marker(MarkerOptions options) {
        _options = options;
    }

    public LatLng getPosition() {
        return _options.position;
    }

    @Override
    public String toString() {
        return "Marker{" + _options.title + " at " + _options.position + "}";
    }
}
