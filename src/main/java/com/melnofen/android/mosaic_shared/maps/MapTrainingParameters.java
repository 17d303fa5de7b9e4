/*
 * Holds five numeric parameters that are written together by setAll and read back through one
 * getter each. MapUtil passes getFactory to its map response handler, so the handler can make
 * empty instances and fill them.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

public class MapTrainingParameters {

    private double _xFactor;
    private double _long1;
    private double _x1;
    private double _rFactor;
    private double _latSouth;

    /**
     * Overwrites all five values in one call; until the first call, every getter returns 0.0, the
     * default for an unset double field.
     */
    public void setAll(double xFactor, double long1, double x1, double rFactor, double latSouth) {
        _xFactor = xFactor;
        _long1 = long1;
        _x1 = x1;
        _rFactor = rFactor;
        _latSouth = latSouth;
    }

    /**
     * Provides a bean facotory to generate a MapTrainingParameters object.
     *
     * @return The bean factory to generate the object(s) on.
     */
    public static BeanFactory getFactory() {
        // Each newBean call returns a new, empty instance, so beans from one factory share no
        // state.
        return new BeanFactory(){

            @Override
            public Object newBean() {
                return new MapTrainingParameters();
            }
        };
    }

    public double getXFactor() {
        return _xFactor;
    }

    public double getLong1() {
        return _long1;
    }

    public double getX1() {
        return _x1;
    }

    public double getRFactor() {
        return _rFactor;
    }

    public double getLatSouth() {
        return _latSouth;
    }
}
