/*
 * Groups the parts of a custom map description: its training parameters, its size and a vector of
 * grids. The factory creates an empty instance, setAll stores all three references at once, and
 * the getters return those same objects.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;

/**
 * Bean class to represent Map Custom Map Parameters.
 *
 *
 */
public class MapCustomMapParameters
{
    private MapTrainingParameters _trainingParameters;
    private MapSize _size;
    private HappyVector _grids;


    public static BeanFactory getFactory () {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new MapCustomMapParameters();
            }
        };
    }


    /**
     * The grids vector is stored, not copied, so grids added to it later also appear through
     * getGrids.
     */
    public void setAll (
        MapTrainingParameters trainingParameters,
        MapSize size,
        HappyVector grids) {

        _trainingParameters = trainingParameters;
        _size = size;
        _grids = grids;
    }


    public MapTrainingParameters getTrainingParameters () {
        return(_trainingParameters);
    }
    public MapSize getSize () {
        return(_size);
    }
    public HappyVector getGrids () {
        return(_grids);
    }
}
