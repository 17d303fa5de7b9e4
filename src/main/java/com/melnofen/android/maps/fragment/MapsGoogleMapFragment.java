/*
 * Extends the Play services SupportMapFragment to show the host activity's map points as markers.
 * The default latitude, longitude and zoom come from the arguments, are overridden by saved state,
 * and are saved again along with the last camera target. onActivityCreated checks that Play
 * services is available and configures the map, and every onResume rebuilds the markers and frames
 * the camera. With no points the camera goes to the last location or the defaults, and one point
 * is centred at the default zoom. Several points are fitted into bounds by a one-shot camera
 * listener that a tiny camera nudge sets off. Tapping an info window opens either a nearby-points
 * dialog or a detail screen.
 */
package com.melnofen.android.maps.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;

import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.dialog.NearbyPointsDialogFragment;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Vector;

public class MapsGoogleMapFragment extends SupportMapFragment
{
	
	/**
	 * These keys serve both as argument keys and as saved-state keys.
	 */
	public static final String MAP_STATE		= "MAP_STATE";
	public static final String DEFAULT_LAT 		= "DEFAULT_LAT";
	public static final String DEFAULT_LNG		= "DEFAULT_LNG";
	public static final String DEFAULT_ZOOM		= "DEFAULT_ZOOM";
	public static final String LAST_LOCATION	= "LAST_LOCATION";
	
	/**
	 * Request code handed to the Play services error dialog.
	 */
	protected static final int RESULT_GOOGLE_PLAY_SERVICES = 4423;
	protected static final int ANIMATION_SPEED_IN_MS = 700;
	
	/**
	 * Static, so every instance shares one set of defaults, and the last zoom carries over to the
	 * next map shown.
	 */
	private static double 	_defaultLat;
	private static double 	_defaultLng;
	private static float	_defaultZoom;
	private Location 		_lastLocation;
    
	/**
	 * Kept in a field so the one-shot bounds listener in populateMap can put it back.
	 */
	GoogleMap.OnCameraChangeListener _defaultCameraChangeListener;
	
    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        
        Bundle bundle = getArguments();
        
        if(bundle != null)
        {
        	// Keys missing from the arguments read as 0.0 and 0f.
        	_defaultLat 	= bundle.getDouble(DEFAULT_LAT);
        	_defaultLng 	= bundle.getDouble(DEFAULT_LNG);
        	_defaultZoom 	= bundle.getFloat(DEFAULT_ZOOM);
        }
        // Saved state is applied after the arguments, so its values win on recreation.
        if(state != null)
        {
        	_defaultLat 	= state.getDouble(DEFAULT_LAT);
        	_defaultLng 	= state.getDouble(DEFAULT_LNG);
        	_defaultZoom 	= state.getFloat(DEFAULT_ZOOM);
        	
        	// Stays null if the camera never moved before the state was saved.
        	_lastLocation   = (Location) state.getParcelable(LAST_LOCATION);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Setup runs here so the map is configured before onResume calls populateMap.
    	initializeMap();
    }
    
    @Override
	public void onResume() 
    {
    	super.onResume();

    	// Markers are rebuilt on every resume, so changes to the activity's points appear.
    	populateMap();
    	
        // Resume and pause analytics events are reported in pairs from onResume and onPause.
        LocalyticsUtil.doResumeAnalyticsEvent(getActivity());
        MosaicAnalyticsUtil.doResumeAnalyticsEvent(getActivity());
	}
    
    @Override
    public void onPause()
    {
        super.onPause();
        LocalyticsUtil.doPauseAnalyticsEvent(getActivity());
        MosaicAnalyticsUtil.doPauseAnalyticsEvent(getActivity());
    }
    
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
    	super.onSaveInstanceState(bundle);
    	
    	bundle.putDouble(DEFAULT_LAT, _defaultLat);
    	bundle.putDouble(DEFAULT_LNG, _defaultLng);
    	bundle.putFloat(DEFAULT_ZOOM, _defaultZoom);
    	
    	// Only present once the camera listener has recorded a target or a saved one was restored.
    	if(_lastLocation != null)
    	{
    		bundle.putParcelable(LAST_LOCATION, _lastLocation);
    	}
    }
    
    /**
	 * Initialize and setup the map
	 */
	private void initializeMap()
	{
		int statusGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		
		if(statusGooglePlayServices != ConnectionResult.SUCCESS)
		{
			// If the user cancels the dialog, the host activity finishes, because the map cannot
			// work without Play services.
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusGooglePlayServices, getActivity(), RESULT_GOOGLE_PLAY_SERVICES, new DialogInterface.OnCancelListener()
			{
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            });
			
			errorDialog.show();
		}
		else
		{
			clearMarkers();
			getMap().setMyLocationEnabled(true);
			
			UiSettings settings = getMap().getUiSettings();
			settings.setCompassEnabled(true);
			settings.setMyLocationButtonEnabled(true);
			settings.setAllGesturesEnabled(true);
			// Zoom buttons are hidden, but pinch zoom still works through the gestures enabled
			// above.
			settings.setZoomControlsEnabled(false);

            _defaultCameraChangeListener = new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Set the new Zoom level so that the next view can use the last view location
                    _defaultZoom = cameraPosition.zoom;
                    LatLng coord = cameraPosition.target;
                    // Convert LatLng to Location
                    _lastLocation = new Location("");
                    _lastLocation.setLatitude(coord.latitude);
                    _lastLocation.setLongitude(coord.longitude);
                    Logr.info("Setting a new default zoom for the google map = " + _defaultZoom);
                }
            };
			
			getMap().setOnCameraChangeListener(_defaultCameraChangeListener);
			
			// After recreation the camera returns to the saved target and keeps its current zoom.
			if(_lastLocation != null)
			{
				LatLng coord = new LatLng(_lastLocation.getLatitude(), _lastLocation.getLongitude());
				animateToLatLng(coord);
			}
		}
	}
    
    public void animateToLatLng(LatLng coords)
    {
    	// Does nothing while the map is unavailable or when the coordinates are null.
    	if(getMap() != null && coords != null) 
    	{
    		getMap().animateCamera(CameraUpdateFactory.newLatLng(coords), ANIMATION_SPEED_IN_MS, null);
    		Logr.info("Google Map animating to LatLng: " + coords.toString());
    	}
    }
    
    public void animateToLatLng(LatLng coords, float defaultZoom)
    {
    	if(getMap() != null && coords != null) 
    	{
    		getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(coords, defaultZoom), ANIMATION_SPEED_IN_MS, null);
    		Logr.info("Google Map animating to LatLng: " + coords.toString());
    	}
    }
    
    public void animateToLatLngBounds(LatLngBounds coords, int padding)
    {
    	if(getMap() != null && coords != null) 
    	{
    		// Padding is in pixels, kept clear around the bounds.
    		getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(coords, padding), ANIMATION_SPEED_IN_MS, null);
    		Logr.info("Google Map animating to map bounds: " + coords.toString());
    	}
    }
    
    public void populateMap()
	{	
		MapsMapActivityInterface mma = (MapsMapActivityInterface)getActivity();
		
		if(mma != null)
		{
			Vector<MapPoint> points = mma.getMapPoints();
			
			// Cleared first so repeated calls, one per resume, do not stack duplicate markers.
			clearMarkers();
			
			if(points == null || points.size() == 0)
			{
				if(_lastLocation != null)
				{
					LatLng coord = new LatLng(_lastLocation.getLatitude(), _lastLocation.getLongitude());
					animateToLatLng(coord);
				}
				else
				{
					// With nothing to show and no saved target, the camera falls back to the
					// argument defaults.
					animateToLatLng(new LatLng(_defaultLat, _defaultLng), _defaultZoom);
				}
			}
			else
			{
				if(getMap() != null && points != null && points.size() > 0)
				{
					for(MapPoint point : points)
					{
						// Places get the open or closed pin depending on whether they are open,
						// everything else gets the building pin.
						int iconId = 0;
                        // An exact type match picks the open or closed place pin, for example a
                        // place with getOpen() false gets pin_closedplace.
                        if (point.getType().compareTo("TYPE_PLACE") == 0) {
                            if (point.getOpen()) {
                                iconId = R.drawable.pin_openplace;
                            } else {
                                iconId = R.drawable.pin_closedplace;
                            }
                        } else {
                            iconId = R.drawable.pin_building;
                        }

						getMap().addMarker(new MarkerOptions()
							.position(new LatLng(point.getLat(), point.getLon()))
							.icon(BitmapDescriptorFactory.fromResource(iconId))
							.title(point.getName()));

						Logr.debug("Adding point for lat <" + point.getLat() + "> lon <" + point.getLon() + "> name <" + point.getName() + ">");
					}
				}
				
				// Replaces any earlier info-window listener, so only the newest one handles taps.
				getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
				{
                    @Override
                    public void onInfoWindowClick(Marker marker) {
						// Find the point that cares about this info window and launch a detail activity
                        
                        // get the map points
                        Vector<MapPoint> points = ((MapsMapActivityInterface)getActivity()).getMapPoints();
						// Each marker is traced back to its point by comparing positions, because
						// the marker holds no reference to the point.
						for(MapPoint point: points){
							LatLng markerPosition = marker.getPosition();
							LatLng mpPosition = new LatLng(point.getLat(), point.getLon());

							if(MapUtil.compareLatLng(markerPosition, mpPosition) == true){
                                // its the point that cares about this info window, get the nearby points at this location
                                Vector<MapPoint> nearbyPoints = MapUtil.getNearbyPoints(point,points);
                                // With more points near the tapped one, the dialog opens only when
                                // the host is a MapsMainActivity; other hosts do nothing.
                                if(nearbyPoints.size() > 1){
                                    if(getActivity() instanceof MapsMainActivity){
                                        NearbyPointsDialogFragment.showDialog((MapsMainActivity)getActivity(),nearbyPoints);
                                    }
                                } else {
                                    // just one point, so launch its detail activity
                                    MapsPointDetailActivity.launchMapsPointDetailActivity(((StandardFragmentActivity)getActivity()),  point);
                                }
								break;	// done, there could be only one.
							}
                        }
					}
					
				});
				
				// A single point is centred at the last recorded zoom instead of being fitted into
				// bounds.
				if(points.size() == 1)
				{
					MapPoint point = points.get(0);
					LatLng gPoint = new LatLng(point.getLat(), point.getLon());
					animateToLatLng(gPoint, _defaultZoom);
				}
				else if(points.size() > 1)
				{
					if(getActivity() != null)
					{
						// This listener runs once: on the next camera change it fits every point
						// into bounds, then puts back the default listener so later moves record
						// zoom and location again.
						getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
						{
                            @Override
                            public void onCameraChange(CameraPosition position) {
								MapsMapActivityInterface mma = (MapsMapActivityInterface)getActivity();
								if(mma != null)
								{
									Vector<MapPoint> points = mma.getMapPoints();
									LatLngBounds.Builder builder = LatLngBounds.builder();
									LatLngBounds bounds = null;
								
									if(getMap() != null && points != null && points.size() > 0)
									{
										for(MapPoint point : points)
										{
											LatLng latLng = new LatLng(point.getLat(), point.getLon());
											builder.include(latLng);
										}
										
										bounds = builder.build();
									}
									
									// bounds stays null when there are no points, and
									// animateToLatLngBounds then does nothing; the padding is 100
									// pixels.
									animateToLatLngBounds(bounds, 100);
									getMap().setOnCameraChangeListener(_defaultCameraChangeListener);
								}
							}								
						});
				
						// Force camera change
						LatLng oldPos = getMap().getCameraPosition().target;
						
						LatLng newPos;
					
						// A move of 0.000001 degrees, for example from (10, 20) to (10.000001,
						// 20.000001), changes the camera just enough to fire the one-shot listener
						// above.
						newPos = new LatLng(oldPos.latitude + .000001, oldPos.longitude + .000001);
						

						CameraUpdate update = CameraUpdateFactory.newLatLng(newPos);
						getMap().moveCamera(update);
					}
				}
				else
				{
					animateToLatLng(new LatLng(_defaultLat, _defaultLng), _defaultZoom);
					Logr.error("MapsGoogleMapFragment::populateMap: We should never be in this state");
				}
			}
		}
	}
	
	public void clearMarkers()
	{
		// getMap() can return null when the map is not available, so the clear is skipped then.
		if(getMap() != null) 
		{
			getMap().clear();
		}
	}
	
}
