/*
 * Holds the starting view of a map as a latitude, a longitude and a scale. The factory yields an
 * empty instance, and setAll sets all three values together. Each getter returns its value, which
 * is 0.0 until setAll is called.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * Bean class to represent Map Initial Bounds.
 *
 *
 */
public class MapInitialBounds
{
    private double _latitude;
    private double _longitude;
    private double _scale;


    public static BeanFactory getFactory () {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new MapInitialBounds();
            }
        };
    }


    public void setAll (
        double latitude,
        double longitude,
        double scale) {

        _latitude = latitude;
        _longitude = longitude;
        _scale = scale;
    }


    public double getLatitude () {
        return(_latitude);
    }
    public double getLongitude () {
        return(_longitude);
    }
    public double getScale () {
        return(_scale);
    }
}
