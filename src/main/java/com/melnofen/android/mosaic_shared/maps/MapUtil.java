package com.melnofen.android.mosaic_shared.maps;

import android.content.Context;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.request.TargetHost;
import com.melnofen.android.core.util.UnitsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Vector;

public class MapUtil {

    public static final String MAP_DATA_ROOT = "map_data_root";
    public static final String MAP_CONFIG_NAME = "map_config.xml";

    public static File getMapDataRootDirectory(Context context) {
        // getDir creates the directory if it is missing; MODE_PRIVATE keeps its files private to
        // this app.
        return context.getDir(MAP_DATA_ROOT, Context.MODE_PRIVATE);
    }

    /**
     * Internal Call to parse the map data from local storage.
     */
    public static RequestCallSpec getMapsPListInternalStorageCall(Context context, String fileName) {

        // fileName is resolved relative to the map data root, not the app's working directory.
        String target = new File(getMapDataRootDirectory(context), fileName).getAbsolutePath();

        MapCustomMapResponseHandler parser = new MapCustomMapResponseHandler(MapViewObject.getFactory(),
                MapInitialBounds.getFactory(), MapBounds.getFactory(),
                MapCustomMapParameters.getFactory(), MapTrainingParameters.getFactory(),
                MapSize.getFactory(), MapCustomGrid.getFactory());

        // Same response type and parser as the web call; only the target and the INTERNAL_STORAGE argument
        // differ.
        RequestCallSpec callSpec = MosaicCallBuilderUtil.getRequestCallSpec(MapCustomMapResponse.class, parser, target, null, context,
                TargetHost.INTERNAL_STORAGE, "GET", Integer.valueOf(1), true);

        return callSpec;
    }

    /**
     * Web call to parse the map data from the server.
     */
    public static RequestCallSpec getMapsPListWebCall(Context context) {

        // Relative path with no leading slash.
        String target = "maps/mapsdata";

        MapCustomMapResponseHandler parser = new MapCustomMapResponseHandler(MapViewObject.getFactory(),
                MapInitialBounds.getFactory(), MapBounds.getFactory(),
                MapCustomMapParameters.getFactory(), MapTrainingParameters.getFactory(),
                MapSize.getFactory(), MapCustomGrid.getFactory());

        RequestCallSpec callSpec = MosaicCallBuilderUtil.getRequestCallSpec(MapCustomMapResponse.class, parser, target, null, context,
                MosaicTargetHost.PORTAL, "GET", Integer.valueOf(1), true);

        return callSpec;
    }

    /**
     * Determine if the provided latitude and longitude are within the bounds
     * of the MapConfiguration provided.
     * @return True if the lat/lon is within the map configuration bounds.
     */
    public static boolean isInBounds(MapConfiguration config, double latitude, double longitude) {
        // All edges are inclusive. If the left longitude is greater than the right one, as for a
        // box crossing 180 degrees, no point matches.
        return latitude >= config.getBottomLatitude() && latitude <= config.getTopLatitude() &&
                longitude >= config.getLeftLongitude() && longitude <= config.getRightLongitude();
    }

    /**
     * Determine if the provided latitude and longitude are within the bounds
     * of the MapConfig provided.
     * @return True if the lat/lon is within the MapConfig bounds.
     */
    public static boolean isInBounds(MapConfig config, double latitude, double longitude) {
        // Same inclusive test, read from the four edges of getBounds().
        return latitude >= config.getBounds().getLatitudeSouth() && latitude <= config.getBounds().getLatitudeNorth() &&
                longitude >= config.getBounds().getLongitudeWest() && longitude <= config.getBounds().getLongitudeEast();
    }

    /**
     * Because its almost impossible to select a pin on the map exactly, so
     * this method will get the nearby pins within a very small precision.
     * @return List of possible nearby pins.
     */
    public static Vector<MapPoint> getNearbyPoints(MapPoint clickedPoint, Vector<? extends MapPoint> allPoints) {

        Vector<MapPoint> nearbyPoints = new Vector<MapPoint>();
        LatLng latLng1 = new LatLng(clickedPoint.getLat(), clickedPoint.getLon());
        // 0.0001 degrees of latitude is about 11 m. A degree of longitude shrinks with
        // cos(latitude), so the east-west reach gets smaller away from the equator.
        double NEARBY_LATLNG_PRECISION = 0.0001;

        // clickedPoint itself is returned if it is in allPoints. Matches keep the order of
        // allPoints.
        for (MapPoint otherPoint : allPoints) {
            LatLng latLng2 = new LatLng(otherPoint.getLat(), otherPoint.getLon());
            if (MapUtil.compareLatLng(latLng1, latLng2, NEARBY_LATLNG_PRECISION)) {
                nearbyPoints.add(otherPoint);
            }
        }
        return nearbyPoints;
    }

    /**
     * Performs a latlng equivalence test within a very small precision.
     * @return True if the latlng is the same
     */
    public static boolean compareLatLng(LatLng latLng1, LatLng latLng2) {
        // 0.000001 degrees is about 0.11 m of latitude.
        double EQUIVALENT_LATLNG_PRECISION = 0.000001;
        return compareLatLng(latLng1, latLng2, EQUIVALENT_LATLNG_PRECISION);
    }
    public static boolean compareLatLng(LatLng latLng1, LatLng latLng2, double precision) {
        double epsilon = precision;
        double latDiff = Math.abs(latLng1.latitude - latLng2.latitude);
        double lonDiff = Math.abs(latLng1.longitude - latLng2.longitude);
        // Each axis is checked on its own, so the match area is a square box, not a circle. A
        // point off on both axes can be up to about 1.41 times epsilon away and still match.
        return latDiff <= epsilon && lonDiff <= epsilon;
    }

    /**
     * Get the distance betwen two lat/lon points.
     */
    public static double distance(LatLng latLng1, LatLng latLng2, int units) {
        //distance is computed in miles before unit conversion
        double distance = -1;
        // If either point is null, -1 is returned without unit conversion.
        if(latLng1 != null && latLng2 != null) {
            double lat1 = latLng1.latitude;
            double lon1 = latLng1.longitude;
            double lat2 = latLng2.latitude;
            double lon2 = latLng2.longitude;

            double theta = lon1 - lon2;
            // Spherical law of cosines: this gives the cosine of the central angle between the
            // points.
            double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
            // rounding can push the value just outside acos's domain
            dist = Math.min(1.0, Math.max(-1.0, dist));
            dist = Math.acos(dist);
            dist = rad2deg(dist);
            // Degrees times 60 gives nautical miles, and times 1.1515 gives statute miles. For
            // example, 1 degree is 60 nautical miles, or about 69.09 miles.
            dist = dist * 60 * 1.1515;

            distance = UnitsUtil.convertDistance(dist, units);
        }
        return distance;
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
