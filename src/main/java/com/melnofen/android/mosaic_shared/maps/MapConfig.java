/*
 * Holds the configuration of one custom map: identity strings, an initial view, bounds, a minimum
 * scale, custom map parameters and a zoom level. The factory creates empty instances, setAll fills
 * every field at once, and the getters return what was stored. The feature flags read no field:
 * places, tours and transit always report false, and search always reports true.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * MapConfig
 * <p/>
 * Bean class to hold the configuration of a single custom map.
 *
 */
public class MapConfig {
    private String _id;
    private String _name;
    private String _type;
    private int    _google_map_zoomlevel;

    private MapInitialBounds _initialBounds;
    private MapBounds _bounds;

    private float _minScale;

    private MapCustomMapParameters _customMapParameters;

    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new MapConfig();
            }
        };
    }


    /**
     * Replaces every field in one call. The bounds and parameter objects are kept as references,
     * so later changes to those objects show through the getters. The zoom level comes last here,
     * although its field is declared before the bounds.
     */
    public void setAll(String id, String name, String type,
                       MapInitialBounds initialBounds, MapBounds bounds,
                       float minScale, MapCustomMapParameters customMapParameters, int google_map_zoomlevel) {
        _id = id;
        _name = name;
        _type = type;
        _initialBounds = initialBounds;
        _bounds = bounds;
        _minScale = minScale;
        _customMapParameters = customMapParameters;
        _google_map_zoomlevel = google_map_zoomlevel;
    }

    public boolean isPlacesAvailable() {
        return(false);
    }

    public boolean isToursAvailable() {
        return(false);
    }

    public boolean isTransitAvailable() {
        return(false);
    }

    public boolean isAllowSearch() {
        return(true);
    }

    public String getId () {
        return _id;
    }
    public String getName () {
        return _name;
    }
    public String getType () {
        return _type;
    }


    public MapInitialBounds getInitialBounds () {
        return _initialBounds;
    }
    public MapBounds getBounds () {
        return _bounds;
    }

    public int getGoogle_Map_Zoomlevel () {
        return _google_map_zoomlevel;
    }

    public float getMinScale () {
        return _minScale;
    }

    public MapCustomMapParameters getCustomMapParameters() {
        return _customMapParameters;
    }
}
