package com.melnofen.android.mosaic_shared.maps;

/**
 * A point or map that has a latitude and longitude.
 */
public interface MapCoordinatesInterface {
    public double getLatitude();

    public double getLongitude();
}
