/*
 * Hosts the OpenGL-rendered map. When the view is created, it registers with MapRenderer as the
 * surface-created listener, marks the activity's current map as selected, and returns a new
 * MainMapContainer showing that map as the fragment's view. Resume and pause are forwarded to the
 * container, and each resume also pushes the activity's map points into Map. When the GL surface
 * is created, the callback moves to the UI thread to let the activity add its pins. On destroy the
 * fragment unregisters and drops the container.
 */
package com.melnofen.android.maps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.renderer.GLSurfaceListener;
import com.melnofen.android.maps.renderer.MainMapContainer;
import com.melnofen.android.maps.renderer.Map;
import com.melnofen.android.maps.renderer.MapRenderer;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataFragment;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;

/**
 * The Custom opengl renderered map fragment
 */
public class MapsCustomMapFragment extends MosaicDataFragment implements GLSurfaceListener{
    /**
     * One container per fragment, built in safeOnCreateView for the current activity.
     */
    private MainMapContainer _mapContainer = null;

    @Override
    public int getLayout() {
        // No layout resource; safeOnCreateView builds the view in code instead.
        return 0;
    }

    @Override
    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Registered before the container is built, so a surface created by the new container
        // reports to this fragment.
        MapRenderer.setOnSurfaceCreatedListener(this);

        // The host must be a MapsMainActivity; any other host makes this cast throw
        // ClassCastException.
        MapsMainActivity mma = (MapsMainActivity)getActivity();

        MapViewObject map = mma._currentMap;
        MapsMapSelectorActivity.setSelectedMap(map);

        // A fresh container is created every time the view is created, and it is the view this
        // method returns.
        _mapContainer= new MainMapContainer(mma);

        _mapContainer.setMap(map);

        return _mapContainer;
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();

        // Null before safeOnCreateView has run or after safeOnDestroy has cleared it.
        if(_mapContainer != null){
           _mapContainer.onResume();
        }

        // Points are pushed again on every resume, so changes made while paused show up.
        populateMap();
    }

    @Override
    public void startDataLoad() {

    }

    @Override
    public void safeOnPause()
    {
        super.safeOnPause();
        _mapContainer.onPause();
    }

    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();
        Logr.debug("safeOnDestroy of MapActivity: removing myself as a surface listener");
        // Unregisters so the renderer no longer calls back into a destroyed fragment.
        MapRenderer.removeSurfaceListener(this);
        _mapContainer = null;
    }

    public void populateMap()
    {
        MapsMainActivity mma = (MapsMainActivity)getActivity();
        // Skipped when the fragment is detached and has no activity.
        if(mma != null) Map.setMapPoints(mma.getMapPoints());
    }


    @Override
    public void populateView(Object response) {

    }

    @Override
    public void onGLSurfaceCreateded() {
        // Called on the GL render thread, so the pins are populated on the UI thread.
        MapsMainActivity mma = (MapsMainActivity)getActivity();
        if(mma != null){
            mma.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is fetched again because the fragment may have detached before
                    // this runnable runs on the UI thread.
                    MapsMainActivity mma = (MapsMainActivity)getActivity();
                    if(mma != null) {
                        mma.populateMapWithPins();
                    }
                }
            });
        }
    }
}
