/*
 * Holds the description of one tile grid: its scale, row and column counts, pixel width and
 * height, tile MIME type, tile size and tile count. Instances come empty from the factory, setAll
 * fills every value in one call, and the getters return them unchanged. Nothing checks that rows
 * times columns matches the tile count.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * Bean class to represent Map Custom Map Grid.
 *
 *
 */
public class MapCustomGrid
{
    private double _scale;
    private int _rows;
    private int _columns;
    private int _width;
    private int _height;
    private String _tileMimeType;
    private int _tileSize;
    private int _tileCount;


    public static BeanFactory getFactory () {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new MapCustomGrid();
            }
        };
    }


    /**
     * Parameters follow the field order. The MIME type is kept as the given string, and null is
     * accepted.
     */
    public void setAll (
        double scale,
        int rows,
        int columns,
        int width,
        int height,
        String tileMimeType,
        int tileSize,
        int tileCount) {

        _scale = scale;
        _rows = rows;
        _columns = columns;
        _width = width;
        _height = height;
        _tileMimeType = tileMimeType;
        _tileSize = tileSize;
        _tileCount = tileCount;
    }


    public double getScale () {
        return(_scale);
    }
    public int getRows () {
        return(_rows);
    }
    public int getColumns () {
        return(_columns);
    }
    public int getWidth () {
        return(_width);
    }
    public int getHeight () {
        return(_height);
    }
    public String getTileMimeType () {
        return(_tileMimeType);
    }
    public int getTileSize () {
        return(_tileSize);
    }
    public int getTileCount () {
        return(_tileCount);
    }

}
