package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;

/**
 * All three values read 0 until setAll is called, normally on a bean from getFactory.
 */
public class MapSize {

    private int _width;

    private int _height;

    private int _fileSize;

    public void setAll(int width, int height, int fileSize) {
        _width = width;
        _height = height;
        _fileSize = fileSize;
    }

    /**
     * Provides a bean facotory to generate a MapSize object.
     *
     * @return The bean factory to generate the object(s) on.
     */
    public static BeanFactory getFactory() {
        // Each newBean call returns a fresh, unset MapSize.
        return new BeanFactory(){

            @Override
            public Object newBean() {
                return new MapSize();
            }
        };
    }

    public int getWidth() {
        return _width;
    }

    public int getHeight() {
        return _height;
    }

    public int getFileSize() {
        return _fileSize;
    }
}
