// Stand-in for Google Play Services' com.google.android.gms.maps.CameraUpdate: a camera move, worked out against the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Side of a map tile in pixels at zoom 0, where one tile shows the whole world. */
    private static final double TILE_SIZE = 256;

    private final LatLng _target;
    private final Float _zoom;
    private final LatLngBounds _bounds;
    private final int _padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        _target = target;
        _zoom = zoom;
        _bounds = bounds;
        _padding = padding;
    }

    /** The camera after this move, from the current one on a map of the given size in pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (_bounds == null) {
            return new CameraPosition(_target, _zoom != null ? _zoom : current.zoom);
        }
        float zoom = current.zoom;
        if (width > 2 * _padding && height > 2 * _padding) {
            double lngFraction = (_bounds.northeast.longitude - _bounds.southwest.longitude) / 360;
            double latFraction = (mercatorY(_bounds.northeast.latitude) - mercatorY(_bounds.southwest.latitude)) / (2 * Math.PI);
            double zoomX = log2((width - 2 * _padding) / (TILE_SIZE * lngFraction));
            double zoomY = log2((height - 2 * _padding) / (TILE_SIZE * latFraction));
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        }
        return new CameraPosition(_bounds.getCenter(), zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
