package com.melnofen.android.mosaic_shared.data;

/**
 * A latitude/longitude pair kept as the decimal strings that the analytics record.
 */
public class LatLon
{
    private final String _latitude;
    private final String _longitude;

    public LatLon(String latitude, String longitude)
    {
        _latitude = latitude;
        _longitude = longitude;
    }

    public String getLatitude() { return _latitude; }

    public String getLongitude() { return _longitude; }
}
