/*
 * Shows the details of one map point, a building or a place, which callers hand over through the
 * static _point before starting the activity. launchMapsPointDetailActivity stores the point, tags
 * analytics and starts the activity. safeOnCreate builds the header card, and safeOnResume draws a
 * non-interactive Google map with a pin and queues a detail request. The TCAttributeResponse that
 * comes back is handed to doPopulateView, and populateView turns its attribute groups into cards.
 * The options menu sends the user to the main map or toggles the point as a favorite in
 * MapPointFavoritesDao, with _isBookmarked shared between menu creation and item handling.
 */
package com.melnofen.android.maps.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.renderer.BubbleManager;
import com.melnofen.android.maps.uiwrapper.MapsDetailsMapAttribute;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsAttributeInterface;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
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
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapsPointDetailActivity extends MosaicDataFragmentActivity {
	
	/**
	 * Map chosen in the selector; besides safeOnCreate, buildAncestry also loads it when it is
	 * still null, and it decides the MAP_TYPE extra sent to MapsMainActivity.
	 */
	protected MapViewObject _currentMap;
	protected MapPointFavoritesDao _dao = null;
	/**
	 * Set when the menu is built from the favorites table, and flipped by each favorites toggle so
	 * the next tap knows whether to insert or delete.
	 */
	protected boolean _isBookmarked = false;
	/**
	 * Stays true unless the launching intent carries SHOW_VIEW_IN_MAP; it only hides the "view in
	 * map" menu item.
	 */
	protected boolean _showViewInMap = true;
	protected boolean _isPlace = false;
	/**
	 * Set only once a GoogleMap was obtained, so a resume without a map retries drawing on the
	 * next resume.
	 */
	private boolean _mapDrawn = false;

	// The point shown by this activity, set before the activity is launched
	protected static MapPoint _point = null;
	
	/** Intent flag to determine if we should show the "View in map" button or not - out-of-bounds might not make sense showing this */
	public static String SHOW_VIEW_IN_MAP = "SHOW_VIEW_IN_MAP";
	
	/** Key within the API response that corresponds to the "Image URL" attribute */
	public static String API_RESPONSE_IMAGE_URL = "imageURL";
	
	/**
     * Launch the details activity using the supplied campus information.
     * 
     * @param activity
     * the StandardFragmentActivity launching the details
     * @param mapPoint
     * the MapPoint matching either a building or a place
     */
    public static void launchMapsPointDetailActivity(StandardFragmentActivity activity, MapPoint mapPoint) {
    	// The point is stored statically before the intent is built, because the new activity
    	// reads _point in safeOnCreate rather than from intent extras.
    	setMapPoint(mapPoint);
    	// Places and buildings are tagged under different event names and keys ("Place" versus
    	// "Building"); any type other than TYPE_PLACE, in any letter case, counts as a building.
    	if (_point.getType().equalsIgnoreCase("TYPE_PLACE")) {
    		HashMap<String, String> sessionValues = new HashMap<String, String>();
    		sessionValues.put("Place", _point.getName());
    		MosaicLocalyticsUtil.tagEvent(activity, "Places View More Info", sessionValues);
    		MapsAnalytics.placesViewMoreInfo(MosaicAnalyticsUtil.get(activity), _point.getName());
    	} else {
    		// TAG [Maps Detail For Building]
    		// tag event => when user views detail of a building
    		// eVar => Building's name
    		HashMap<String, String> sessionValues = new HashMap<String, String>();
			sessionValues.put("Building", _point.getName());
    		MosaicLocalyticsUtil.tagEvent(activity, "Maps Detail For Building", sessionValues);
    		MapsAnalytics.detailForBuilding(MosaicAnalyticsUtil.get(activity), _point.getName());
    	}
        Intent intent = new Intent(activity, MapsPointDetailActivity.class);
        // Only a launch from MapsOutOfBoundsActivity adds the extra, with the value false; other
        // launches leave it out so the default of true stands.
        if (activity instanceof MapsOutOfBoundsActivity) {
			intent.putExtra(SHOW_VIEW_IN_MAP, false);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		
		// Each create resets the shared MapsMainActivity.UNITS_DISTANCE from the device's default
		// locale: 1 when its ISO3 country is exactly "USA", 2 for any other country.
		if ((Locale.getDefault().getISO3Country().compareTo("USA")) ==  0) {
        	MapsMainActivity.UNITS_DISTANCE = 1;
        } else {
        	MapsMainActivity.UNITS_DISTANCE = 2;
        }

		// Retrieve Intent extras
		Bundle extras = getIntent().getExtras();
		// getBoolean's default of true only matters if the key maps to a non-boolean value, since
		// containsKey was already checked.
		if(extras != null && extras.containsKey(SHOW_VIEW_IN_MAP)){
			_showViewInMap = extras.getBoolean(SHOW_VIEW_IN_MAP, true);
		}
		// _point must already be set by setMapPoint here, since it is read before
		// setupInitialView's own null check.
		_isPlace = _point.getType().equalsIgnoreCase("TYPE_PLACE");
		_currentMap = MapsMapSelectorActivity.getSelectedMap();
		_dao = MapPointFavoritesDao.getBuildingDBAdapter(this);
		
		// Setup action bar
		ActionBar actionBar = getSupportActionBar();		
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(_point.getName());
		}
		
		// Runs after the action bar setup, so the map card and header text exist before any detail
		// response adds cards below them.
		setupInitialView();
	}
	
	@Override
    public void safeOnResume() {
        super.safeOnResume();
        // The map fragment is drawn on the first resume that gets a map.
        if (!_mapDrawn) {
            drawMapFragment();
        }

        // If we have not been populated yet, then we need to start the loading process. 
        if (!hasBeenPopulated()) {
			String mapName = MapsMapSelectorActivity.getSelectedMap().getName();
        	RequestCallSpec requestCallSpec;
        	// Places and buildings use separate detail calls, both keyed by the selected map's
        	// name and the point's ID; a null spec simply means nothing is queued.
        	if (_isPlace) {
				requestCallSpec = MapsCallBuilderUtil.getPlaceDetailCall(this, mapName, _point.getID());
        	} else {
        		requestCallSpec = MapsCallBuilderUtil.getBuildingDetailCall(this, mapName, _point.getID());
        	}
        	if (requestCallSpec != null) {
				MosaicDataRequestor.getInstance().enqueueRequest(requestCallSpec);
        	}
        }
    }
	
	@Override
	public void safeOnPause() {
		super.safeOnPause();
		// The favorites database is released on every pause; safeOnCreate gets the adapter once,
		// and the same _dao is used again by the menu code.
		if (_dao != null) {
			_dao.releaseDb();
		}
	}
	
	@Override
	public void safeOnDestroy() {
		super.safeOnDestroy();
		// Only maps typed "custom" reset the BubbleManager clicked flag when this screen is
		// destroyed.
		if (_currentMap.getType().compareTo("custom") == 0) {
			BubbleManager.setMapPointClicked(false);
		}
	}
	
	@Override
	public void startDataLoad() {
		
	}
	
	@Override
	public int getLayout() {
		return R.layout.maps_details_view;
	}
	
	@Override
	protected void buildAncestry() {
		// Back stack for up navigation: the default up intent, then the map selector only when the
		// campus count is not exactly 1, then MapsMainActivity as the direct parent.
		_taskBuilder = TaskStackBuilder.create(this).addNextIntent(UILifecycleUtil.getDefaultUpIntent(this));
		if (MapsMapSelectorActivity.getNumberOfCampuses() != 1) {
			_taskBuilder.addNextIntent(new Intent(this, MapsMapSelectorActivity.class));
		}
		// TODO Maybe we should someday "remember" the type of map that was selected most
		_upIntent = new Intent(this, MapsMainActivity.class);
		if (_currentMap == null) {
			_currentMap = MapsMapSelectorActivity.getSelectedMap();
		}
		// MAP_TYPE is 0 for a "mapkit" map and 1 for every other type; safeOnOptionsItemSelected
		// uses the same mapping for its "view in map" intent.
		if (_currentMap.getType().compareTo("mapkit") == 0) {
			_upIntent.putExtra("MAP_TYPE", 0);
		} else {
			_upIntent.putExtra("MAP_TYPE", 1);
		}
		_taskBuilder.addNextIntent(_upIntent);
	}
	
	/**
	 * Creates the initial view, which simply involves adding the map attribute and setting the text on the labels.
	 */
	private void setupInitialView() {
		
		if (_point == null) {
			Logr.error("MapPoint was never set up in MapsPointDetailActivity!");
		} else {
	        // The map attribute card goes in at index 0, so it stays above the group cards that
	        // populateView later appends to the end of the same layout.
	        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);

	        // Create the header card using the DetailsCard class
	        DetailsCard card = new DetailsCard();
	        card.addAttribute(new MapsDetailsMapAttribute(this, _point));
	 
	        // Convert the row into an actual android group.
	        LinearLayout cardLayout = card.getLayout(this);
	        
	        // add these tab views to this LinearLayout
	        detailLayout.addView(cardLayout, 0);
	        
	        // This code replaces the default image with a placeholder based on whether the point is a place or a building. 
			ImageView loadingImageView = (ImageView) findViewById(R.id.imgHeaderImage);
			// The header shows a place or building placeholder until populateView calls
			// DetailsUtil.loadHeaderImages.
			loadingImageView.setImageResource(_isPlace ? TCR.getDrawable("place_placeholder", R.drawable.place_placeholder) : TCR.getDrawable("building_placeholder", R.drawable.building_placeholder));

	        TextView tvTitleText1 = (TextView) findViewById(R.id.txtHeaderText1);
	        tvTitleText1.setText(_point.getName());
	        TextView tvTitleText2 = (TextView) findViewById(R.id.txtHeaderText2);
	        tvTitleText2.setVisibility(View.VISIBLE);
	        // The second header line is made visible here and filled with the distance text from
	        // MapsPointViewItem for this point.
	        tvTitleText2.setText(MapsPointViewItem.getDistanceAway(this, _point));	        			

		}

	}
	
	/**
	 * Must be called before the activity starts; it overwrites the single static point shared by
	 * all instances of this activity.
	 */
	public static void setMapPoint(MapPoint point) {
		_point = point;
	}
	
	@Subscribe
	public void onTCAttributeResponseError(TCAttributeResponse.Error response) {
		// Request failures go to the superclass's handleTaskException with the originating call
		// spec, so this screen adds no error handling of its own.
		handleTaskException(response.getThrowable(), TCAttributeResponse.class, (RequestCallSpec)response.getRequest());
	}
	
	@Subscribe
    public void onTCAttributeResponse(TCAttributeResponse response) {
        Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		// Delivered by the Otto bus through the @Subscribe annotation; the response is passed on
		// to doPopulateView rather than drawn here.
		doPopulateView(response);
    }
	
	@Override
	public void populateView(Object response) {
		if (response != null) {
				// The response is assumed to be a TCAttributeResponse; a null response leaves the
				// page as setupInitialView built it.
				List<TCAttributeGroup> groups = ((TCAttributeResponse) response).getAttributeGroups();
		        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);			
		        // A null or empty group list produces a single "no details available" message card
		        // instead of any group cards.
		        if (groups != null && groups.size() != 0) {
		        	String imageURL = null;
		        	
		        	// Create a view for each group that exists. 
		        	for (TCAttributeGroup group : groups) {
		        		List<DetailsAttributeInterface> attributes = group.getAttributes();
		                // Move the image URL to the header if a group has a single attribute labelled as the image URL
		                if ((attributes.size() == 1) && (((DetailsTCAttribute)attributes.get(0)) != null) && (((DetailsTCAttribute)attributes.get(0)).getLabel().compareTo(API_RESPONSE_IMAGE_URL) == 0) ) {
		                	imageURL = ((DetailsTCAttribute)attributes.get(0)).getUrl();
		                } else {
			                // Create the group using the DetailsCard class
			        		DetailsCard card = new DetailsCard();
			        		card.setName(group.getName());
			        		card.addAttributes(attributes);
			        
			        		// Convert the row into an actual android group.
			        		LinearLayout cardLayout = card.getLayout(this);
			        
			        		// add these tab views to this LinearLayout
			        		detailLayout.addView(cardLayout);
		                }
		        	}
					// Page image
					int pageDefaultImage = _isPlace ? TCR.getDrawable("place_placeholder", R.drawable.place_placeholder) : TCR.getDrawable("building_placeholder", R.drawable.building_placeholder);
					// Placeholder image
					int placeholderImage = TCR.getDrawable("sb_maps", R.drawable.sb_maps);
					// imageURL is still null when no image group arrived; the header loader also
					// gets the place or building default and the sb_maps placeholder.
					DetailsUtil.loadHeaderImages(findViewById(android.R.id.content), imageURL, pageDefaultImage, placeholderImage);
		        } else {
		            String noDetailsAvailableText = getString(TCR.getString("no_details_available", R.string.no_details_available));
		            LinearLayout cardLayout = DetailsUtil.getMessageAttributeLayout(this, noDetailsAvailableText);
		            detailLayout.addView(cardLayout);
		        }
	    }
	}
	
	private void drawMapFragment() {
		FragmentManager fm = getSupportFragmentManager();
	    SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.gmap);
	    // getMap can return null, for example when Google Play services are unavailable, which is
	    // why the result is checked before use.
	    GoogleMap gMap = mapFragment.getMap();
	    // Check if we were able to get the map, which might not have happened if Google Play is not installed
	    if (gMap == null) {
	    	Logr.error("Google map was null.");
	    } else {
	    	// Show the user's location, restrict the gestures, then display a pin for the point. 
	    	_mapDrawn = true;
	    	gMap.setMyLocationEnabled(true);
	    	UiSettings ui = gMap.getUiSettings();
	    	ui.setCompassEnabled(false);
			ui.setMyLocationButtonEnabled(false);
	    	// All gestures are switched off and then scrolling alone is turned back on, so the
	    	// user can pan but not zoom, tilt or rotate.
	    	ui.setAllGesturesEnabled(false);
	    	ui.setScrollGesturesEnabled(true);
	    	ui.setZoomControlsEnabled(false);
	    	// Buildings always get the building pin; a point whose type is exactly "TYPE_PLACE"
	    	// gets the open or closed place pin, depending on getOpen.
	    	int pinIcon = TCR.getDrawable("pin_building", R.drawable.pin_building);
	    	if (_point.getType().compareTo("TYPE_PLACE") == 0) {
	    		if (_point.getOpen()) {
			    	pinIcon = TCR.getDrawable("pin_openplace", R.drawable.pin_openplace);
	    		} else {
			    	pinIcon = TCR.getDrawable("pin_closedplace", R.drawable.pin_closedplace);			    			
	    		}
	    	}
	    	gMap.addMarker(new MarkerOptions().position(new LatLng(_point.getLat(), _point.getLon())).icon(BitmapDescriptorFactory.fromResource(pinIcon)).title(_point.getName()));
	    	// Tapping the pin's info window and tapping the map both do the same thing: open an
	    	// ACTION_VIEW intent for a directions URL built from the point's latitude and
	    	// longitude.
	    	gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	            @Override
	            public void onInfoWindowClick(Marker marker) {
	                Intent intent = new Intent(Intent.ACTION_VIEW, 
	                         Uri.parse("http://maps.google.com/?daddr=" + _point.getLat() + "," + _point.getLon()));
	                startActivity(intent);
	               }
	         });
	    	gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng arg0) {
					Intent intent = new Intent(Intent.ACTION_VIEW, 
	                        Uri.parse("http://maps.google.com/?daddr=" + _point.getLat() + "," + _point.getLon()));
	                startActivity(intent);
				}
	        });
            // fit the camera to the user's location and the point once the map is laid out
            gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    FragmentManager fm = getSupportFragmentManager();
                    SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.gmap);
                    // Check if we were able to get the map, which might not have happened if Google Play is not installed
                    if (mapFragment == null) {
                        Logr.error("Google map fragment was null.");
                    } else {
                        GoogleMap gMap = mapFragment.getMap();

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        LatLng userLocation = MapsMainActivity.getUserLocation();
                        // When no user location is known, the bounds hold only the point, so the
                        // camera centers on it alone.
                        if(userLocation != null) {
                            builder.include(userLocation);
                        }

                        builder.include(new LatLng(_point.getLat(), _point.getLon()));
                        LatLngBounds bounds = builder.build();
                        int mapHeight = mapFragment.getView().getHeight();
                        // Padding is 30% of the map height, capped at 60 px: a 150 px view gives
                        // 45 px, and a 400 px view gives 120, which is cut to 60.
                        int padding = Math.min((int)(mapHeight * .3), 60); // Cap the padding at 60 pixels
                        Logr.info("Setting the padding for the google maps attribute to be " + padding + " px (the height of the view was " + mapHeight + " px)");

						gMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        // Clearing the listener makes the fit happen only once; otherwise every
                        // later camera move, including this one and any user scroll, would snap
                        // the view back to the bounds.
                        gMap.setOnCameraChangeListener(null);
                    }
                }
            });
	    }
	}
	
	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu) {
		// Both menu items exist only when the point asks for the detail footer; otherwise the menu
		// stays empty but is still reported as shown.
		if (_point.getDisplayDetailFooter()) {
			MenuInflater menuInflater = getSupportMenuInflater();
			menuInflater.inflate(R.menu.action_map_menu, menu);
	
			MenuItem viewInMap = menu.findItem(R.id.view_in_map_option);
			viewInMap.setTitle(TCR.getString("view_in_map", R.string.view_in_map));
			if (!_showViewInMap) {
				viewInMap.setVisible(false);
			}
			if (_dao != null) {
				// Whether the point has a row in the favorites table decides the favorites item's
				// title and icon and seeds _isBookmarked for the next tap; the cursor is closed in
				// both branches.
				Cursor buildingCursor = _dao.getBuilding(_point.getID());
				if (buildingCursor != null) {
					MenuItem addFavorites = menu.findItem(R.id.favorites_option);
					if (buildingCursor.getCount() > 0) {
						addFavorites.setTitle(TCR.getString("remove_from_favorites", R.string.remove_from_favorites));
						addFavorites.setIcon(R.drawable.menu_favorites_remove);
						_isBookmarked = true;
						buildingCursor.close();
					} else {
						addFavorites.setTitle(TCR.getString("add_to_favorites", R.string.add_to_favorites));
						addFavorites.setIcon(R.drawable.menu_favorites_add);
						_isBookmarked = false;
						buildingCursor.close();
					}
				} else {
					// With a null cursor the item keeps its inflated title and _isBookmarked keeps
					// its earlier value.
					Logr.error("buildingCursor is null");
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.view_in_map_option) {
			// The URI from BuildingListProvider carries the point's type and name to
			// MapsMainActivity, together with VIEW_TYPE 0 and the same MAP_TYPE mapping that
			// buildAncestry uses.
			Uri uri = BuildingListProvider.createIntentUri(_point.getType(), _point.getName());
			HashMap<String, String> sessionValues = new HashMap<String, String>();
			Intent intent = new Intent(this, MapsMainActivity.class);
			// CLEAR_TOP brings back an existing MapsMainActivity in this task and removes the
			// activities above it; finish then also closes this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setData(uri);
			intent.setAction(Intent.ACTION_VIEW);
			int viewType = 0;
			intent.putExtra("VIEW_TYPE", viewType);
			if (_currentMap.getType().compareTo("mapkit") == 0) {
				intent.putExtra("MAP_TYPE", 0);
			} else {
				intent.putExtra("MAP_TYPE", 1);
			}
			
    		if(_point.getType().equalsIgnoreCase("TYPE_PLACE")){
    			sessionValues.put("Place", _point.getName());
    			MosaicLocalyticsUtil.tagEvent(this, "Places View In Map", sessionValues);
    			MapsAnalytics.placesViewInMap(MosaicAnalyticsUtil.get(this), _point.getName());
    		}else{
    			sessionValues.put("Building", _point.getName());
    			MosaicLocalyticsUtil.tagEvent(this, "Maps View in Map", sessionValues);
    			MapsAnalytics.viewinMap(MosaicAnalyticsUtil.get(this), _point.getName());
    		}
    		
			startActivity(intent);
			finish();
		} else if (itemId == R.id.favorites_option) {
			try {
				if (!_isBookmarked) {
					// A new favorite is stored with the point's ID, name, coordinates and type,
					// plus the selected map's ID and the current campus ID.
					String mapID = MapsMapSelectorActivity.getSelectedMap().getId();
					String campusID = AppDescriptor.getAppDescriptor(this).getCurrentCampus().getCampusID();
					_dao.insertBuilding(_point.getID(), _point.getName(), _point.getLat(), _point.getLon(), _point.getType(), mapID, campusID);
					// TAG [Maps Add Boomark]
					// tag event => when user adds a bookmark to his favorites
					// eVar => the bookmarked building's name
					HashMap<String, String> sessionValues2 = new HashMap<String, String>();
					sessionValues2.put("Building", _point.getName());
					MosaicLocalyticsUtil.tagEvent(this, "Maps Add Boomark", sessionValues2);
					MapsAnalytics.addBoomark(MosaicAnalyticsUtil.get(this), _point.getName());
					_isBookmarked = true;
				} else {
					// TAG [Maps Remove Boomark]
					// tag event => when user removes a bookmark from his favorites
					// eVar => the bookmarked building's name
					HashMap<String, String> sessionValues2 = new HashMap<String, String>();
					sessionValues2.put("Building", _point.getName());
					MosaicLocalyticsUtil.tagEvent(this, "Maps Remove Boomark", sessionValues2);
					MapsAnalytics.removeBoomark(MosaicAnalyticsUtil.get(this), _point.getName());
					// Analytics are tagged before the row is deleted, so the event still fires
					// even if the delete throws.
					_dao.deleteBuilding(_point.getID());
					_isBookmarked = false;
				}
			} catch (Exception e) {
				// On any failure the point's row is deleted and the state is set to not
				// bookmarked, so the menu then shows "add" whatever the earlier state was.
				Logr.error("Error saving building detail data", e);
				_dao.deleteBuilding(_point.getID());
				_isBookmarked = false;
			} finally {
				// The finally block updates the title, icon and toast from _isBookmarked after the
				// toggle or the error path, so the menu item always matches the stored state.
				if (!_isBookmarked) {
					item.setTitle(TCR.getString("add_to_favorites", R.string.add_to_favorites));
					item.setIcon(R.drawable.menu_favorites_add);
					Toast.makeText(getApplicationContext(), TCR.getString("favorite_removed", R.string.favorite_removed), Toast.LENGTH_LONG).show();
				} else {
					// RESULT_CANCELED is set only when a favorite was added.
					setResult(RESULT_CANCELED);
					item.setTitle(TCR.getString("remove_from_favorites", R.string.remove_from_favorites));
					item.setIcon(R.drawable.menu_favorites_remove);
					Toast.makeText(getApplicationContext(), TCR.getString("favorite_added", R.string.favorite_added), Toast.LENGTH_LONG).show();
				}
			}
		}
		// Every item, whether handled above or not, is passed on to the superclass, and its return
		// value is the result.
		return super.safeOnOptionsItemSelected(item);
	}
}
