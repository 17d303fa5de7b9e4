// Stand-in for Google Play Services' com.google.android.gms.location.LocationClient: the fix comes from the setting gms.location ("lat,lng").
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements GooglePlayServicesClient {
    /** System property holding the device position as "latitude,longitude"; unset means no fix. */
    public static final String LOCATION_SETTING = "gms.location";

    private final GooglePlayServicesClient.ConnectionCallbacks _callbacks;
    private final List<LocationListener> _listeners = new ArrayList<LocationListener>();
    private boolean _connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        _callbacks = callbacks;
    }

    /** Connects, and reports it on the main thread as the service would. */
    public void connect() {
        _connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_connected) {
                    _callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        _connected = false;
        _listeners.clear();
    }

    public boolean isConnected() {
        return _connected;
    }

    /** connect() connects at once; only its callback comes later. */
    public boolean isConnecting() {
        return false;
    }

    public Location getLastLocation() {
        String setting = System.getProperty(LOCATION_SETTING);
        if (!_connected || setting == null || !setting.contains(",")) {
            return null;
        }
        String[] parts = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        _listeners.add(listener);
    }

    public void removeLocationUpdates(LocationListener listener) {
        _listeners.remove(listener);
    }
}
