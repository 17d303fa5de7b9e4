// Stand-in for Google Play Services' com.google.android.gms.maps.GoogleMap: draws nothing, keeps its markers and camera, and reports camera changes on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
    }

    private final List<Marker> _markers = new ArrayList<Marker>();
    private final UiSettings _uiSettings = new UiSettings();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition _camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int _width;
    private int _height;
    private boolean _myLocationEnabled;
    private OnCameraChangeListener _cameraChangeListener;
    private OnInfoWindowClickListener _infoWindowClickListener;
    private OnMapClickListener _mapClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        _markers.add(marker);
        return marker;
    }

    public void clear() {
        _markers.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        _myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return _uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return _camera;
    }

    public void moveCamera(CameraUpdate update) {
        _camera = update.apply(_camera, _width, _height);
        postCameraChange();
    }

    /** Moves at once: the stand-in does not animate. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        _cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        // The info-window and map-click listeners are stored but never called here, because
        // nothing is tapped, while the real map calls them on user taps.
        _infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        _mapClickListener = listener;
    }

    /** The map view got its size: like the real map once loaded, the camera reports where it is. */
    void onLaidOut(int width, int height) {
        boolean first = _width == 0 && _height == 0;
        _width = width;
        _height = height;
        if (first && width > 0 && height > 0) {
            postCameraChange();
        }
    }

    private void postCameraChange() {
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_cameraChangeListener != null) {
                    _cameraChangeListener.onCameraChange(_camera);
                }
            }
        });
    }
}
