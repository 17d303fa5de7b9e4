/*
 * Describes one zoom level of a tiled map: a filename prefix, a tile size, and two dimension
 * objects for tile count and map size, with an optional link to its configuration.
 */
package com.melnofen.android.mosaic_shared.maps;

public class MapZoomLevel {

    public String filenamePrefix;
    public int tileSize;
    public final MapXYDimension nTiles;
    public final MapXYDimension mapSize;
    /**
     * Stays null when the no-argument constructor is used, and toString then prints null.
     */
    protected MapConfigInterface _data;

    public MapZoomLevel(MapConfigInterface data) {
        _data = data;
        // Both dimension fields are final, so each constructor must create them; callers change
        // their contents instead.
        nTiles = new MapXYDimension();
        mapSize = new MapXYDimension();
    }

    public MapZoomLevel() {
        nTiles = new MapXYDimension();
        mapSize = new MapXYDimension();
    }

    @Override
    public String toString() {
        return "GenericZoomLevel{" +
                "_data=" + _data +
                ", filenamePrefix='" + filenamePrefix + '\'' +
                ", tileSize=" + tileSize +
                ", nTiles=" + nTiles +
                ", mapSize=" + mapSize +
                '}';
    }
}
