/*
 * Describes the full configuration of a map: edge coordinates, initial position and scale, pixel
 * size, zoom levels, plugin names and a zoom level. It extends the coordinate interface, so a
 * configuration also answers latitude and longitude queries as a point. Implementations are filled
 * through the single setAll call and then read through the getters. onMap takes another set of
 * coordinates and returns a boolean.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.HappyVector;

/**
 * MapConfigInterface
 * <p/>
 * This object contains information about the map and it's configuration details.
 *
 */
public interface MapConfigInterface extends MapCoordinatesInterface
{
    /**
     * Zoom levels and plugins arrive as HappyVector collections, but getZoomLevels and getPlugins
     * return arrays, so an implementation has to convert them.
     */
    public void setAll (
        HappyVector zoomLevels,
        HappyVector plugins,
        String      id,
        String      name,
        double      bottomLatitude,
        double      initialLatitude,
        double      initialLongitude,
        double      leftLongitude,
        double      rightLongitude,
        double      topLatitude,
        double      xfactor,
        double      long1,
        double      x1,
        double      rFactor,
        int         mapHeight,
        int         mapWidth,
        double      initialScale,
        float       minScale,
        boolean     allowSearch,
        int         google_map_zoomlevel
    );


    public MapZoomLevel[] getZoomLevels ();

    public String[] getPlugins ();

    public double getBottomLatitude ();

    public double getInitialLatitude ();

    public double getInitialLongitude ();

    public double getLeftLongitude ();

    public double getRightLongitude ();

    public double getTopLatitude ();

    public int    getBGColor ();

    public int    getInitialZoom ();

    public double getLatitudeHeight ();

    public double getLongitudeWidth ();

    public boolean onMap (MapCoordinatesInterface coords);

    public int getGoogle_Map_Zoomlevel ();
}
