package com.melnofen.android.maps.activity;

import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.util.Vector;

/**
 * Host of the map and list fragments. It holds the current result points; the load tasks hand
 * their results in through drawMapPoints.
 */
public interface MapsMapActivityInterface {
    public Vector<MapPoint> getMapPoints();

    public void clearMapPoints();

    public void drawMapPoints(Vector<MapPoint> points);
}
