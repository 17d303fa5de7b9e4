/*
 * Implements the map configuration contract as a plain bean. setAll copies the zoom level and
 * plugin vectors into arrays and stores the edge coordinates, training factors, pixel size and
 * scale; the getters return those fields. Several contract methods return fixed values instead:
 * background colour and initial zoom give 0, latitude height, longitude width and the point
 * coordinates give 0.0, and onMap gives false. The plugin flags search the plugin array for fixed
 * names. Until setAll runs, an instance from the factory reports the field defaults.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.util.CollectionUtil;

/**
 * MapConfiguration
 * <p/>
 * This object contains information about the map and it's configuration details.
 *
 */
public class MapConfiguration implements MapConfigInterface {
    /**
     * Stays null until setAll runs. After that it holds a fresh array sized to the given vector,
     * which may be empty.
     */
    private MapZoomLevel[] _zoomLevels = null;
    /**
     * Stays null when setAll receives a null plugin vector, and the three availability checks
     * treat that as having no plugins.
     */
    private String[] _plugins = null;
    private double _bottomLatitude = 0.0;
    private double _initialLatitude = 0.0;
    private double _initialLongitude = 0.0;
    /**
     * Defaults to 1.0, unlike the other numbers, so a configuration that was never set still
     * reports a scale of one.
     */
    private double _initialScale = 1.0;
    private int _mapHeight = 0;
    private double _leftLongitude = 0.0;
    private int _mapWidth = 0;
    private int _goog_map_zoomlevel = 0;
    private double _rightLongitude = 0.0;
    private double _topLatitude = 0.0;
    private String _name = "";
    /**
     * Starts as null, while _name starts as an empty string.
     */
    private String _id;
    private double _xFactor = 0.0;
    private double _long1 = 0.0;
    private double _x1 = 0.0;
    private double _rFactor = 0.0;
    /**
     * Has no initializer, so it reads false until setAll stores the caller's flag.
     */
    private boolean _allowSearch;


    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new MapConfiguration();
            }
        };
    }


    /**
     * zoomLevels has its size read without a null check, so it must not be null. A null plugins
     * vector is allowed and leaves _plugins as it was: null on a fresh instance, or the earlier
     * array if setAll is called again.
     */
    @Override
    public void setAll(
            HappyVector zoomLevels,
            HappyVector plugins,
            String id,
            String name,
            double LAT_OF_BOTTOM_MAP,
            double INITIAL_LATITUDE,
            double INITIAL_LONGITUDE,
            double LON_OF_LEFT_MAP,
            double LON_OF_RIGHT_MAP,
            double LAT_OF_TOP_MAP,
            double xFactor,
            double long1,
            double x1,
            double rFactor,
            int MAP_HEIGHT,
            int MAP_WIDTH,
            double INITIAL_SCALE,
            float dummy,
            boolean allowSearch,
            int google_map_zoomlevel) {
        _id = id;
        _allowSearch = allowSearch;
        // The array is sized from the vector's size before copyInto fills it, so the zoom levels
        // keep their order.
        _zoomLevels = new MapZoomLevel[zoomLevels.size()];
        zoomLevels.copyInto(_zoomLevels);
        if (plugins != null) {
            _plugins = new String[plugins.size()];
            plugins.copyInto(_plugins);
        }
        _goog_map_zoomlevel = google_map_zoomlevel;
        _bottomLatitude = LAT_OF_BOTTOM_MAP;
        _initialLatitude = INITIAL_LATITUDE;
        _initialLongitude = INITIAL_LONGITUDE;
        _initialScale = INITIAL_SCALE;
        _mapHeight = MAP_HEIGHT;
        _leftLongitude = LON_OF_LEFT_MAP;
        _mapWidth = MAP_WIDTH;
        _rightLongitude = LON_OF_RIGHT_MAP;
        _topLatitude = LAT_OF_TOP_MAP;
        _name = name;
        _xFactor = xFactor;
        _long1 = long1;
        _x1 = x1;
        _rFactor = rFactor;
    }


    public String getId() {
        return (_id);
    }

    public String getName() {
        return (_name);
    }

    public double getInitialScale() {
        return (_initialScale);
    }

    public double getLong1() {
        return (_long1);
    }

    public double getXFactor() {
        return (_xFactor);
    }

    public double getX1() {
        return (_x1);
    }

    public double getRFactor() {
        return (_rFactor);
    }

    @Override
    public int getGoogle_Map_Zoomlevel() {
        return (_goog_map_zoomlevel);
    }

    public int getMapHeight() {
        return (_mapHeight);
    }

    public int getMapWidth() {
        return (_mapWidth);
    }


    /**
     * Returns 0 for every configuration, because no field in this class holds a colour.
     */
    @Override
    public int getBGColor() {
        return (0);
    }

    @Override
    public double getBottomLatitude() {
        return (_bottomLatitude);
    }

    @Override
    public double getInitialLatitude() {
        return (_initialLatitude);
    }

    @Override
    public double getInitialLongitude() {
        return (_initialLongitude);
    }

    @Override
    public double getLatitudeHeight() {
        return (0.0);
    }

    @Override
    public double getLeftLongitude() {
        return (_leftLongitude);
    }

    @Override
    public double getLongitudeWidth() {
        return (0.0);
    }

    @Override
    public double getRightLongitude() {
        return (_rightLongitude);
    }

    @Override
    public double getTopLatitude() {
        return (_topLatitude);
    }

    /**
     * Returns 0.0, not the stored initial latitude. Callers that need the starting point should
     * use getInitialLatitude and getInitialLongitude.
     */
    @Override
    public double getLatitude() {
        return (0.0);
    }

    @Override
    public double getLongitude() {
        return (0.0);
    }


    @Override
    public MapZoomLevel[] getZoomLevels() {
        return (_zoomLevels);
    }

    @Override
    public String[] getPlugins() {
        return (_plugins);
    }


    /**
     * Looks for the exact entry "tours" through CollectionUtil.contains, and a null plugin array
     * gives false without calling it. For example, with plugins {"places","tours"}, this returns
     * true and isTransitAvailable returns false.
     */
    public boolean isToursAvailable() {
        return(_plugins != null ? CollectionUtil.contains(_plugins, "tours") : false);
    }

    public boolean isPlacesAvailable() {
        return(_plugins != null ? CollectionUtil.contains(_plugins, "places") : false);
    }

    public boolean isTransitAvailable() {
        return(_plugins != null ? CollectionUtil.contains(_plugins, "transit") : false);
    }

    /**
     * Returns false for any argument, null included, because the coordinates are never read.
     */
    @Override
    public boolean onMap(MapCoordinatesInterface coords) {
        return (false);
    }

    @Override
    public int getInitialZoom() {
        return (0);
    }

    public boolean isAllowSearch() {
        return(_allowSearch);
    }

    /**
     * Lists most fields but leaves out the plugins, the id and the zoom level value. Zoom levels
     * are printed through asList, or as null before setAll.
     */
    @Override
    public String toString() {
        return "MapConfiguration{" +
                "_zoomLevels=" + (_zoomLevels == null ? null : asList(_zoomLevels)) +
                ", _bottomLatitude=" + _bottomLatitude +
                ", _initialLatitude=" + _initialLatitude +
                ", _initialLongitude=" + _initialLongitude +
                ", _initialScale=" + _initialScale +
                ", _mapHeight=" + _mapHeight +
                ", _leftLongitude=" + _leftLongitude +
                ", _mapWidth=" + _mapWidth +
                ", _rightLongitude=" + _rightLongitude +
                ", _topLatitude=" + _topLatitude +
                ", _name='" + _name + '\'' +
                ", _xFactor=" + _xFactor +
                ", _long1=" + _long1 +
                ", _x1=" + _x1 +
                ", _rFactor=" + _rFactor +
                ", _allowSearch=" + _allowSearch +
                '}';
    }


    /**
     * Joins each zoom level's text with commas, without spaces, inside brackets: two levels give
     * [a,b], and an empty array gives []. A null element is printed as null.
     */
    private String asList (MapZoomLevel[] zoomLevels) {
        String buf = "[";
        for (int c = 0; c < zoomLevels.length; c++) {
            if (c != 0)
                buf = buf + ",";
            buf = buf + zoomLevels[c];
        }
        buf = buf + "]";
        return(buf);
    }

}
