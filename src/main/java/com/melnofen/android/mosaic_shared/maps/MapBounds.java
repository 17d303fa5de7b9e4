/*
 * Holds one rectangular map extent as four coordinates: north and south latitudes and east and
 * west longitudes. Empty instances come from the factory, setAll fills all four values in one
 * call, and the getters read them back. Every value is 0.0 until setAll runs.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * Bean class to represent Map Bounds.
 *
 *
 */
public class MapBounds
{
    private double _latitudeNorth;
    private double _longitudeEast;
    private double _latitudeSouth;
    private double _longitudeWest;


    public static BeanFactory getFactory () {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new MapBounds();
            }
        };
    }


    /**
     * Takes the edges in north, east, south, west order, the same order as the getters. Nothing
     * checks that north lies above south or that east lies beyond west.
     */
    public void setAll (
        double latitudeNorth,
        double longitudeEast,
        double latitudeSouth,
        double longitudeWest) {

        _latitudeNorth = latitudeNorth;
        _longitudeEast = longitudeEast;
        _latitudeSouth = latitudeSouth;
        _longitudeWest = longitudeWest;
    }


    public double getLatitudeNorth () {
        return(_latitudeNorth);
    }
    public double getLongitudeEast () {
        return(_longitudeEast);
    }
    public double getLatitudeSouth () {
        return(_latitudeSouth);
    }
    public double getLongitudeWest () {
        return(_longitudeWest);
    }

}
