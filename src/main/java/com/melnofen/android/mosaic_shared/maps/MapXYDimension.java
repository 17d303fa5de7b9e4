package com.melnofen.android.mosaic_shared.maps;

/**
 * A width/height pair of a map zoom level (tiles across and down, or pixels).
 */
public class MapXYDimension {
    public int x;
    public int y;

    @Override
    public String toString() {
        return "MapXYDimension{x=" + x + ", y=" + y + '}';
    }
}
