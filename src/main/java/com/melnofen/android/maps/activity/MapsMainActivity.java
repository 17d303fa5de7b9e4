/*
 * Runs a map screen that shows one campus map's points either on a map fragment (Google or custom
 * renderer) or in a list fragment, chosen through an action-bar spinner, search intents and
 * category dialogs. Creation reads the map type, the selected map and any query, then starts a
 * RetrieveMapDataTask. loadedMapData(true) later replays the stored _searchUri through
 * searchMapByUri, which picks a background load task by URI scheme. Point sets arrive in
 * drawMapPoints, which stores them, may offer the next searchable map when nothing matched, and
 * swaps in the fragment for _viewType. A location client connected in start and disconnected in
 * stop feeds the user position to the renderer.
 */
package com.melnofen.android.maps.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.BbAlertDialog;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.adapter.MapsSpinnerAdapter;
import com.melnofen.android.maps.adapter.MapsSpinnerAdapterItem;
import com.melnofen.android.maps.data.EventLocation;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.maps.dialog.FilterPointsDialogFragment;
import com.melnofen.android.maps.dialog.PlaceSubcategoryDialogFragment;
import com.melnofen.android.maps.fragment.MapsCustomMapFragment;
import com.melnofen.android.maps.fragment.MapsGoogleMapFragment;
import com.melnofen.android.maps.fragment.MapsPointListFragment;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.renderer.Map;
import com.melnofen.android.maps.task.LoadMapByKeywordTask;
import com.melnofen.android.maps.task.LoadMapByLinkingTask;
import com.melnofen.android.maps.task.LoadMapByPlaceCategoryTask;
import com.melnofen.android.maps.task.LoadMapByPointNameTask;
import com.melnofen.android.maps.task.RetrieveMapDataTask;
import com.melnofen.android.maps.util.MapState;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.mosaic_shared.activity.SpinnerNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The activity is its own listener for spinner navigation, subcategory picks, favorites loads and
 * location-service callbacks, so all of those events funnel into the shared fields below.
 */
public class MapsMainActivity extends SpinnerNavigationActivity implements MapsMapActivityInterface,
    PlaceSubcategoryDialogFragment.PlaceSubcategorySelectedListener, LoadFavoritesInterface<MapPoint>,
    GooglePlayServicesClient.ConnectionCallbacks,
    GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{
    /**
     * Keys shared by intent extras and the saved-instance bundle, so a value read from an intent
     * and a restored value land in the same fields.
     */
    public static final String SEARCH_URI = "SEARCH_URI";
    public static final String MAP_TYPE = "MAP_TYPE";
    public static final String VIEW_TYPE = "VIEW_TYPE";
    /**
     * A missing MAP_TYPE extra leaves _mapType at its default of 0, which is MAP_TYPE_GOOGLE.
     */
    public static final int MAP_TYPE_GOOGLE = 0;
    public static final int MAP_TYPE_CUSTOM = 1;
    public static final int VIEW_TYPE_MAP = 0;
    public static final int VIEW_TYPE_LIST = 1;
    /**
     * Broadcasting this action finishes every live instance through its MapKillReceiver.
     */
    public static final String MAP_KILL_ACTION = "com.melnofen.android.maps.activity.mapkillaction";

    /**
     * Menu item ids matched in safeOnOptionsItemSelected and looked up in
     * safeOnPrepareOptionsMenu.
     */
    protected static final int ACTION_LISTVIEW = 9953608;
    protected static final int ACTION_FILTERPOINTS = 9953619;
    protected static final int ACTION_MAPVIEW = 9953618;

    /**
     * Spinner positions: 0 is the map title, 1 is favorites, and the top-level category at index k
     * of getTopLevelPlaceCategories sits at position k + 2.
     */
    public static final int SPINNER_TITLE = 0;
    public static final int SPINNER_FAVORITES = 1;
    public static final int SPINNER_CATEGORIES_START = 2;

    /**
     * URI scheme that makes searchMapByUri reload favorites instead of querying the map.
     */
    public static final String TYPE_FAVORITES = "TYPE_FAVORITES";

    public static final int MAP_RESULTS_NOT_FOUND_ERROR = 3094;
    /**
     * The map being shown; initiateMap, updateNavigation and the load tasks all read it, so it
     * must be set before initiateMap runs.
     */
    public MapViewObject _currentMap = null;
    /**
     * Map offered by the "search next map" dialog when a search returns nothing; null means no
     * further map is offered.
     */
    public MapViewObject _nextSearchableMap = null;
    /**
     * Static, so every instance and any class reading it share the value last set in safeOnCreate.
     */
    public static int UNITS_DISTANCE = 0;

    private MapPointFavoritesDao _dao = null;
    /**
     * Unfiltered points from the last load; null means no search was run, while an empty vector
     * means a search or clear produced nothing.
     */
    private Vector<MapPoint> _mapPoints;
    /**
     * Describes what is being shown; its scheme picks the load path in searchMapByUri, and it is
     * saved so recreation replays the same search.
     */
    private Uri _searchUri = null;
    private int _mapType;
    private int _viewType;
    private Vector<PlaceCategory> _placeCategories;
    private LatLng _defaultLatLng;
    private float _defaultZoom;
    /**
     * Static so the static getUserLocation can reach it; it holds the client of whichever instance
     * last ran onCreate or onStart.
     */
    private static LocationClient _locationClient;
    private LocationClient _ownLocationClient;
    private MapKillReceiver _intentReceiver = null;
    /**
     * Cached fix returned by getUserLocation while no connected client is available.
     */
    private static Location _lastUserLocation = null;

    /**
     * Both flags feed checkProgressIndicator: the progress spinner hides only once map data is
     * loaded and no point load is running.
     */
    private boolean _loadedMapData = false;
    private boolean _loadingPoints = false;

    /**
     * Request code handed to the Play services error dialog.
     */
    protected static final int RESULT_GOOGLE_PLAY_SERVICES = 4423;

    @Override
    public void safePreOnCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // the base pre-create step.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.safePreOnCreate(savedInstanceState);
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        // Marks the maps module current; safeOnDestroy removes it again.
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.MAPS.getModuleID());

        // Registered here and unregistered in safeOnDestroy, so the receiver lives as long as the
        // activity.
        _intentReceiver = new MapKillReceiver();
        IntentFilter filter = new IntentFilter(MAP_KILL_ACTION);
        registerReceiver(_intentReceiver, filter);

        // The client is created now but connected only in safeOnStart; its callbacks come back to
        // this activity.
        _ownLocationClient = new LocationClient(this, this, this);
        _locationClient = _ownLocationClient;

        super.safeOnCreate(savedInstanceState);

        // 1 = US units, 2 = metric units
        if ( Locale.getDefault().getISO3Country().compareTo("USA") == 0 ) {
            UNITS_DISTANCE = 1;
        } else {
            UNITS_DISTANCE = 2;
        }

        // Hint text for the search box opened by the base activity.
        SEARCH_STRING = TCR.getString("searchable_hint_maps", R.string.searchable_hint_maps);
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        Intent intent = getIntent();

        // Without the extra _mapType keeps its current value; a saved bundle below overrides
        // either way.
        if(intent.hasExtra(MAP_TYPE)) {
             _mapType = intent.getIntExtra(MAP_TYPE, MAP_TYPE_GOOGLE);
        }
        // Selection made on the map selector screen, read from its static state.
        _currentMap = MapsMapSelectorActivity.getSelectedMap();
        _nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();

        _dao = MapPointFavoritesDao.getBuildingDBAdapter(this);

        // Restored state wins over the intent, so a rotated screen keeps its view type and search
        // instead of re-reading the query extra.
        if (savedInstanceState != null) {
            _mapType = savedInstanceState.getInt(MAP_TYPE);
            _viewType = savedInstanceState.getInt(VIEW_TYPE);
            _searchUri = (Uri) savedInstanceState.getParcelable(SEARCH_URI);
        }
        else
        {
            _viewType = VIEW_TYPE_MAP;
            if (intent.hasExtra(SearchManager.QUERY) && !StringUtil.isEmpty(intent.getStringExtra(SearchManager.QUERY))) {
                _searchUri = Uri.parse("query://" + Uri.encode(intent.getStringExtra(SearchManager.QUERY)));
            }
        }

        Logr.info("Creating MainMapsActivity with _mapType = " + _mapType + ", _viewType = " + _viewType +
                ", _searchUri = " + _searchUri);
        // Runs after the fields above are final, because initiateMap reads _mapType, _currentMap
        // and _navigationIndex.
        initiateMap(savedInstanceState);
    }

    @Override
    public void safeOnStart()
    {
        super.safeOnStart();
        // Connect the client.
        _locationClient = _ownLocationClient;
        // Connecting leads to onConnected, which starts location updates; the shared static client
        // is pointed back at this instance's client first, since another instance's onCreate may
        // have replaced it.
        _locationClient.connect();
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // With favorites selected, the list is loaded again on each resume so it reflects the
        // DAO's current contents.
        if (_navigationIndex == SPINNER_FAVORITES)
            kickOffFavoritesLoad();
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        // Only the type, view and search URI are saved; points are reloaded by replaying
        // _searchUri after recreation.
        outState.putInt(MAP_TYPE, _mapType);
        outState.putInt(VIEW_TYPE, _viewType);
        outState.putParcelable(SEARCH_URI, _searchUri);
        Logr.info("Saving instance state for MainMapsActivity: _mapType = " + _mapType + ", _viewType = " + _viewType +
                ", _searchUri = " + _searchUri);

        ActionBar ab = getSupportActionBar();
        // The spinner position is stored only while list navigation is active; before map data
        // loads the bar is in standard mode and nothing is stored.
        if ( ab.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST ) {
            int index = ab.getSelectedNavigationIndex();
            outState.putInt("NAVIGATION_INDEX", index);
        }
    }

    @Override
    public void safeOnStop()
    {
        super.safeOnStop();

        // Disconnect the client.
        if (_ownLocationClient.isConnected()) {
            // Updates are removed before disconnecting, and both steps are skipped when the client
            // never connected.
            _ownLocationClient.removeLocationUpdates(this);
            _ownLocationClient.disconnect();
        }

        // Pending map requests are dropped so none keep running for a stopped screen.
        MapRunnableRequestManager.getManager().clearRequests();
    }

    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();
        // Drops queued data requests so their results are not delivered to a destroyed activity.
        MosaicDataRequestor.getInstance().clearRequests();
        Logr.info("Clearing all requests in safeOnDestroy of MainMapsActivity");
        // Pairs with the registration in safeOnCreate.
        unregisterReceiver(_intentReceiver);
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.MAPS.getModuleID());
    }

    /**
     * Loads a map into the screen: sets Google defaults when needed, checks Play services, then
     * marks map data as not loaded and starts the task that fetches it. savedInstanceState is null
     * when switching maps from the no-results dialog, so defaults then come from the intent or the
     * map itself.
     */
    private void initiateMap(Bundle savedInstanceState) {
        if (_mapType == MAP_TYPE_GOOGLE) {
            // Must run before showMapFragment, which reads _defaultLatLng and _defaultZoom for a
            // new Google map fragment.
            initializeGoogleMapDefaults(savedInstanceState);
        }

        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            // Cancelling the Play services error dialog closes the screen, since neither map type
            // is loaded without the services.
            Dialog dlg = GooglePlayServicesUtil.getErrorDialog(result, this, RESULT_GOOGLE_PLAY_SERVICES,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            // getErrorDialog can return null, in which case nothing is shown and no map loads.
            if (dlg != null) {
                dlg.show();
            }
        } else {
            // Records that this map's building list has been requested unless it was already
            // downloaded.
            if (!MapState.isMapBuildingListDownloaded(_currentMap.getName())) {
                MapState.addMapBuildingListRequested(_currentMap.getName());
            }

            // Clearing the flag first makes updateNavigation below take its not-loaded branch:
            // plain title and an empty map.
            loadedMapData(false);
            // Fetches data for the map id; loadedMapData(true) is the step that then replays
            // _searchUri and builds the spinner.
            RetrieveMapDataTask loadBuildingListTask = new RetrieveMapDataTask(this, _currentMap.getId());
            loadBuildingListTask.execute();
            updateNavigation(_navigationIndex, false);
        }
    }

    /**
     * Reuses a map fragment found by tag, repopulating it, or creates one, then swaps it into
     * content_fragment with fades.
     */
    private void showMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment mapFragment = null;
        String tag = "";

        if (_mapType == MAP_TYPE_CUSTOM) {
            // The custom map tag includes the map id, so each custom map keeps its own fragment
            // while the Google map shares a single tag.
            tag = MapsCustomMapFragment.class.getName() + _currentMap.getId();
            mapFragment = (MapsCustomMapFragment)fragmentManager.findFragmentByTag(tag);
            if (mapFragment == null) {
                mapFragment = new MapsCustomMapFragment();
            } else {
                ((MapsCustomMapFragment)mapFragment).populateMap();
            }
        }

        if (_mapType == MAP_TYPE_GOOGLE) {
            tag = MapsGoogleMapFragment.class.getName();
            mapFragment = (MapsGoogleMapFragment)fragmentManager.findFragmentByTag(tag);

            if (mapFragment == null) {
                mapFragment = new MapsGoogleMapFragment();

                // Camera defaults go only into a new fragment's arguments; a reused fragment keeps
                // its own state and is just repopulated.
                Bundle bundle = new Bundle();
                bundle.putDouble("DEFAULT_LAT", _defaultLatLng.latitude);
                bundle.putDouble("DEFAULT_LNG", _defaultLatLng.longitude);
                bundle.putFloat("DEFAULT_ZOOM", _defaultZoom);
                mapFragment.setArguments(bundle);
            } else {
                ((MapsGoogleMapFragment)mapFragment).populateMap();
            }
        }

        // Stays null only when _mapType matches neither constant, and then no transaction is made.
        if (mapFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.content_fragment, mapFragment, tag);
            ft.commit();
        }

        Logr.info("Showing map fragment");
    }

    /**
     * Same reuse-or-create pattern as showMapFragment, for the point list; a reused list is
     * repopulated from getMapPoints data.
     */
    private void showListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        MapsPointListFragment listFragment = null;
        String tag = MapsPointListFragment.class.getName();
        listFragment = (MapsPointListFragment)fragmentManager.findFragmentByTag(tag);

        if (listFragment == null) {
            listFragment = new MapsPointListFragment();
        } else {
            listFragment.populateList();
        }

        if (listFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.content_fragment, listFragment, tag);
            ft.commit();
        }

        Logr.info("Showing list fragment");
    }

    /**
     * Builds the Up stack: the default parent always, plus the map selector unless there is
     * exactly one campus. With three campuses Up leads to the selector; with one it goes straight
     * to the default screen.
     */
    @Override
    protected void buildAncestry() {
        Intent defaultIntent = UILifecycleUtil.getDefaultUpIntent(this);
        _taskBuilder = TaskStackBuilder.create(this).addNextIntent(defaultIntent);

        if ( MapsMapSelectorActivity.getNumberOfCampuses() != 1 ) {
            _upIntent = new Intent(this, MapsMapSelectorActivity.class);
            _taskBuilder.addNextIntent(_upIntent);
        } else {
            _upIntent = defaultIntent;
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        Logr.debug("MainMapsActivity::onNewIntent: " + intent);
        // Stored so later getIntent calls, such as the linking check in searchMapByUri and
        // populateMapWithPins, see this intent rather than the one that started the screen.
        setIntent(intent);

        try {
            if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
                Uri uri = intent.getData();

                // An explicit view type switches between map and list before the search is shown.
                if(intent.hasExtra(VIEW_TYPE)) {
                    _viewType = intent.getIntExtra(VIEW_TYPE, VIEW_TYPE_MAP);
                }

                _searchUri = uri;
                searchMapByUri(_searchUri);
                Logr.info("MainMapsActivity: Calling searchMapByUri from onNewIntent with searchUri = " + _searchUri);

                // Spinner position for the new search: 0 (title) unless the URI names a place
                // category. With top-level categories A, B, C and authority B, the loop stops at 1
                // and the index becomes 3; an unmatched id counts past the end.
                int spinnerIndex = 0;
                String scheme = _searchUri.getScheme();
                if (scheme.compareTo("TYPE_PLACE_CATEGORY") == 0) {
                    String categoryId = "";
                    categoryId = _searchUri.getAuthority();

                    Vector<PlaceCategory> pcs = getTopLevelPlaceCategories();
                    for (PlaceCategory pc : pcs)
                    {
                        if (pc.getCategoryId().compareTo(categoryId) == 0)
                        {
                            break;
                        }

                        spinnerIndex++;
                    }

                    spinnerIndex += SPINNER_CATEGORIES_START;
                }
                // The spinner is moved only when the position differs, avoiding a redundant
                // rebuild.
                if (spinnerIndex != _navigationIndex) {
                    Logr.info("Updating the spinner position in MainMapsActivity::onNewIntent to " + spinnerIndex);
                    updateNavigation(spinnerIndex, true);
                }
            } else {
                super.handleIntent(intent);
            }
        } catch (final Exception e) {
            Logr.error("Unable to load handle intent <" + intent + ">", e);

        }
    }

    /**
     * Runs a keyword search on the current map: tags analytics, stores a query URI for replay,
     * shows progress, resets the spinner to the title and starts LoadMapByKeywordTask.
     */
    @Override
    public void onSearch() {
        if (_searchQuery != null) {
            HashMap<String, String> sessionValues = new HashMap<String, String>();
            sessionValues.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Maps Search", sessionValues);
            MapsAnalytics.search(MosaicAnalyticsUtil.get(this), _searchQuery);

            // The display text falls back to the raw query when none was set.
            if (StringUtil.isEmpty(_searchDisplay)) {
                 _searchDisplay = _searchQuery;
            }

            if (_currentMap != null) {
                _searchUri = Uri.parse("query://" + Uri.encode(_searchQuery));
                loadingPoints(true);
                updateNavigation(SPINNER_TITLE, true);

                LoadMapByKeywordTask loadPoints = new LoadMapByKeywordTask(this, _searchQuery, _currentMap.getId());
                loadPoints.execute();
            }
        }
    }

    /**
     * Same as onSearch but starts LoadMapByLinkingTask and leaves the spinner where it is;
     * searchMapByUri picks it when the intent action is "action_linking".
     */
    public void onLinking() {
        if (_searchQuery != null) {
            HashMap<String, String> sessionValues = new HashMap<String, String>();
            sessionValues.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Maps Search", sessionValues);
            MapsAnalytics.search(MosaicAnalyticsUtil.get(this), _searchQuery);

            if (StringUtil.isEmpty(_searchDisplay)) {
                _searchDisplay = _searchQuery;
            }

            if (_currentMap != null) {
                _searchUri = Uri.parse("query://" + Uri.encode(_searchQuery));
                loadingPoints(true);

                LoadMapByLinkingTask loadPoints = new LoadMapByLinkingTask(this, _searchQuery, _currentMap.getId());
                loadPoints.execute();
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        SearchManager manager = (SearchManager)getSystemService(SEARCH_SERVICE);
        // Opens the search box with a single space as its initial text, selected so typing
        // replaces it, as an in-app rather than global search.
        manager.startSearch(" ", true, getComponentName(), null, false);

        return super.onSearchRequested();
    }

    private void searchMapByUri(Uri searchUri) {
        if (searchUri == null) { // no search, so display map with empty location settings
            // Nulling the points hides the list menu option and gives the fragment nothing to
            // draw.
            _mapPoints = null;
            supportInvalidateOptionsMenu();
            if (_viewType == VIEW_TYPE_MAP) {
                showMapFragment();
            } else {
                showListFragment();
            }
        } else {
            String scheme = searchUri.getScheme();

            if (scheme.compareTo("TYPE_PLACE_CATEGORY") == 0) {
                String categoryId = "";
                // An id not found among the loaded categories yields null, which
                // onInitialCategorySelection ignores.
                categoryId = Uri.decode(searchUri.getAuthority());
                PlaceCategory category = PlaceCategory.findPlaceCategory(_placeCategories, categoryId);
                onInitialCategorySelection(category, _navigationIndex);
            } else if (scheme.compareTo("TYPE_BUILDING") == 0 ) {
                loadingPoints(true);

                String value = searchUri.getAuthority();
                LoadMapByPointNameTask loadPointsByPointName =
                        new LoadMapByPointNameTask(this, value, "TYPE_BUILDING", _currentMap.getId());
                loadPointsByPointName.execute();
            } else if (scheme.compareTo("TYPE_PLACE") == 0 ) {
                loadingPoints(true);

                String value = searchUri.getAuthority();
                LoadMapByPointNameTask loadPointsByPointName =
                        new LoadMapByPointNameTask(this, value, "TYPE_PLACE", _currentMap.getId());
                loadPointsByPointName.execute();
            } else if (scheme.compareTo(TYPE_FAVORITES) == 0 ) {
                kickOffFavoritesLoad();
            } else {
                _searchQuery = Uri.decode(searchUri.getAuthority());
                _searchDisplay = _searchQuery;
                Intent intent = getIntent();
                if (intent != null && intent.getAction() != null && intent.getAction().compareTo("action_linking") == 0) {
                    onLinking();
                } else {
                    onSearch();
                }
            }
        }
    }

    /**
     * Before map data loads, shows a plain title and an empty map; afterwards, unless the base
     * class handles the index, rebuilds the spinner and selects index. Always returns true.
     */
    @Override
    public boolean updateNavigation(int index, boolean remove)
    {
        String tmpStr = _currentMap.getTitle();

        ActionBar ab = getSupportActionBar();

        // During initiateMap the flag is false, so this branch runs; loadedMapData(true) calls
        // back here later to build the spinner.
        if ( !_loadedMapData ) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            ab.setTitle(tmpStr);

            searchMapByUri(null);
            Logr.warn("In MainMapsActivity::updateNavigation with _loadedMapData false - this is normal during onCreate but not otherwise");
        } else if ( !super.updateNavigation(index, remove) ) {
            // Entries are added in the order of the SPINNER_* positions: title, favorites, then
            // each top-level category, so positions match onNavigationItemSelected.
            List<MapsSpinnerAdapterItem> spinnerNav = CollectionUtil.newArrayList();

            MapsSpinnerAdapterItem spinnerItem = new MapsSpinnerAdapterItem(tmpStr, R.drawable.menu_blank_map);
            spinnerNav.add(spinnerItem);

            String favorites = getString(TCR.getString("navigation_favorites", R.string.navigation_favorites));

            // Add favorites
            spinnerItem = new MapsSpinnerAdapterItem(favorites, R.drawable.menu_view_favorites);
            spinnerNav.add(spinnerItem);

            Vector<PlaceCategory> pcs = getTopLevelPlaceCategories();

            if (pcs != null ) {
                for (PlaceCategory pc : pcs) {
                    if (StringUtil.isEmpty(pc.getParentId())) {
                        favorites = pc.getName();
                        spinnerItem = new MapsSpinnerAdapterItem(favorites, R.drawable.menu_placecategory);
                        spinnerNav.add(spinnerItem);
                    }
                }
            }

            MapsSpinnerAdapter spinnerAdapter = new MapsSpinnerAdapter(this, R.layout.maps_spinner_item, spinnerNav);

            // This activity receives selections, so the call below can trigger
            // onNavigationItemSelected for index.
            ab.setListNavigationCallbacks(spinnerAdapter, this);
            ab.setSelectedNavigationItem(index);
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId)
    {
        Logr.info("In MainMapsActivity::onNavigationItemSelected, changing _navigationIndex from " + _navigationIndex + " to " + position);

        // The previous position is handed on to the subcategory dialog along with the category.
        int oldNavPosition = _navigationIndex;
        _navigationIndex = position;
        if ( !super.onNavigationItemSelected(position, itemId) ) {
            switch ( position ) {
                case SPINNER_TITLE:
                    // Choosing the title clears any search and returns to the plain map view.
                    _searchUri = null;
                    _viewType = VIEW_TYPE_MAP;
                    searchMapByUri(_searchUri);
                    Logr.info("Handling onNavigationItemSelected for SPINNER_TITLE");
                    break;
                case SPINNER_FAVORITES:
                    kickOffFavoritesLoad();
                    Logr.info("Handling onNavigationItemSelected for SPINNER_FAVORITES");
                    break;
                default:
                    Vector<PlaceCategory> pcs = getTopLevelPlaceCategories();
                    // Position 4, for example, gives categoryPos 2, the third top-level category;
                    // positions past the list or with no categories do nothing.
                    int categoryPos = position - SPINNER_CATEGORIES_START;
                    if (pcs != null && categoryPos < pcs.size()) {
                        PlaceCategory category = pcs.get(categoryPos);
                        onInitialCategorySelection(category, oldNavPosition);
                        Logr.info("Handling onNavigationItemSelected for SPINNER_CATEGORIES_START + " +
                                (position - categoryPos));
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Redraws from the stored unfiltered points, so a changed filter is applied again through
     * getMapPoints.
     */
    public void refreshMap() {
        drawMapPoints(_mapPoints);
    }

    @Override
    public void clearMapPoints()
    {
        // An empty vector rather than null, which hides the list option while still counting as a
        // result set.
        _mapPoints = new Vector<MapPoint>();
        supportInvalidateOptionsMenu();
        Logr.info("MainMapsActivity: Clearing points");
    }

    /**
     * Returns a new vector holding the stored points that
     * FilterPointsDialogFragment.filterOutPoint does not reject, or null when no search has run;
     * the stored vector itself stays unfiltered.
     */
    @Override
    public Vector<MapPoint> getMapPoints()
    {
        Vector<MapPoint> points = null;
        if (_mapPoints == null)
            return points;

        points = new Vector<MapPoint>();
        for (MapPoint point : _mapPoints) {
            if (!FilterPointsDialogFragment.filterOutPoint(point)) {
                points.add(point);
            }
        }

        return points;
    }

    /**
     * Receives a point set, stores it and shows it in the current view type. When it is null or
     * empty and another searchable map is offered, outside favorites, it asks to search that map
     * instead and shows nothing new; otherwise it toasts no results and still shows the empty
     * view.
     */
    @Override
    public void drawMapPoints(Vector<MapPoint> points)
    {
        // Ends the point-load state first, so progress clears even on the early return below.
        loadingPoints(false);

        try {
            _mapPoints = points;
            Logr.info("MainMapsActivity: Setting " + (_mapPoints == null ? 0 : _mapPoints.size()) + " new points");

            if (_mapPoints == null || _mapPoints.size() == 0) {
                if (_nextSearchableMap != null && _nextSearchableMap.isAllowSearch() &&
                        _navigationIndex != SPINNER_FAVORITES) {
                    createSearchNextMapDialog();
                    // Returning here skips the fragment swap, but the finally block still
                    // refreshes the menu.
                    return;
                } else {
                    Toast.makeText(this, getString(TCR.getString("no_results_returned", R.string.no_results_returned)),
                            Toast.LENGTH_LONG).show();
                }
            }

            // Resets the search list, then removes the current map, so the next offered map is
            // never the one just shown.
            MapsMapSelectorActivity.resetMapSearchList();
            MapsMapSelectorActivity.removeMapFromSearchList(_currentMap);
            _nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();

            if (_viewType == VIEW_TYPE_MAP)
                showMapFragment();

            if (_viewType == VIEW_TYPE_LIST)
                showListFragment();
        } catch (Exception ex) {
            Logr.error("MainMapsActivity: Exception in drawMapPoints: " + ex);
        } finally {
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Asks whether to repeat the failed search on _nextSearchableMap. Yes switches to that map and
     * reloads it with _searchUri kept, so loadedMapData(true) runs the same search there; No
     * resets the search list and clears _searchUri.
     */
    private void createSearchNextMapDialog() {
        DialogInterface.OnClickListener yesButton = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    _currentMap = _nextSearchableMap;
                    if (_currentMap != null) {
                        MapsMapSelectorActivity.removeMapFromSearchList(_currentMap);
                        _nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();
                        // Type "custom" selects the custom renderer; any other type uses the
                        // Google map.
                        if (_currentMap.getType().compareTo("custom") == 0) {
                            _mapType = MAP_TYPE_CUSTOM;
                        } else {
                            _mapType = MAP_TYPE_GOOGLE;
                        }
                        // A null bundle makes Google defaults come from intent extras or the new
                        // map's initial bounds.
                        initiateMap(null);
                    }
                }
        };

        DialogInterface.OnClickListener noButton = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    MapsMapSelectorActivity.resetMapSearchList();
                    MapsMapSelectorActivity.removeMapFromSearchList(_currentMap);
                    _nextSearchableMap = MapsMapSelectorActivity.getNextMapToBeSearched();
                    _searchUri = null;
                }
        };

        int title = TCR.getString("no_map_results_dialog_title", R.string.no_map_results_dialog_title);
        String message = getString(TCR.getString("no_map_results_dialog_message", R.string.no_map_results_dialog_message));
        // The message template takes the next map's name as its format argument.
        message = String.format(message, _nextSearchableMap.getName());
        String positiveButtonText = getString(TCR.getString("yes", R.string.yes));
        String negativeButtonText = getString(TCR.getString("no", R.string.no));
        BbAlertDialog showNextMapDialog = new BbAlertDialog(this, title, message, true, positiveButtonText, yesButton, negativeButtonText, noButton);
        showNextMapDialog.show();
    }

    /**
     * Builds pins from intent bundles. Event data arrives as parallel lists indexed together, so
     * each list must have at least as many entries as event_ids; the building bundle gives one
     * point with latitude and longitude as text. When both bundles are present the building set,
     * drawn last, replaces the events.
     */
    public void populateMapWithPins() {
        Bundle eventLocationsBundle = getIntent().getBundleExtra("event_locations_info");

        if ( eventLocationsBundle != null ) {
            List<String> eventIds = eventLocationsBundle.getStringArrayList("event_ids");
            List<String> eventTitles = eventLocationsBundle.getStringArrayList("event_titles");
            List<Integer> eventColorCodes = eventLocationsBundle.getIntegerArrayList("event_color_codes");
            List<String> eventStartDates = eventLocationsBundle.getStringArrayList("event_start_dates");
            List<String> eventEndDates = eventLocationsBundle.getStringArrayList("event_end_dates");
            List<String> eventIsAllDayStrings = eventLocationsBundle.getStringArrayList("event_is_all_day_strings");
            List<String> eventDatesForDisplay = eventLocationsBundle.getStringArrayList("event_dates_for_display");
            List<String> eventLocations = eventLocationsBundle.getStringArrayList("event_locations");
            List<String> eventLatitudes = eventLocationsBundle.getStringArrayList("event_latitudes");
            List<String> eventLongitudes = eventLocationsBundle.getStringArrayList("event_longitudes");

            Vector<EventLocation> eventLocs = new Vector<EventLocation>(eventIds.size());
            for (int i = 0; i < eventIds.size(); i++) {
                EventLocation curEventLoc = new EventLocation();
                curEventLoc.setEventId(eventIds.get(i));
                curEventLoc.setEventTitle(eventTitles.get(i));
                curEventLoc.setEventColorCode(eventColorCodes.get(i));
                curEventLoc.setEventStartDate(eventStartDates.get(i));
                curEventLoc.setEventEndDate(eventEndDates.get(i));
                curEventLoc.setEventIsAllDayString(eventIsAllDayStrings.get(i));
                curEventLoc.setEventDateForDisplay(eventDatesForDisplay.get(i));
                curEventLoc.setName(eventLocations.get(i));
                curEventLoc.setLat(eventLatitudes.get(i));
                curEventLoc.setLon(eventLongitudes.get(i));
                eventLocs.add(curEventLoc);
            }
            // EventLocation values pass as MapPoint, so the event pins go through the same
            // drawMapPoints path as search results.
            drawMapPoints(new Vector<MapPoint>(eventLocs));
        }

        Bundle buildingLocationBundle = getIntent().getBundleExtra("building_location_info");

        if ( buildingLocationBundle != null ) {
            Vector<MapPoint> buildings = new Vector<MapPoint>();
            MapPoint building = new MapPoint();
            building.setName(buildingLocationBundle.getString("building_location"));
            // Coordinates are parsed from strings; text that is not a number throws
            // NumberFormatException.
            building.setLat(Double.parseDouble(buildingLocationBundle.getString("building_latitude")));
            building.setLon(Double.parseDouble(buildingLocationBundle.getString("building_longitude")));
            buildings.add(building);

            drawMapPoints(buildings);
        }
    }

    /**
     * Sets _searchUri to the favorites scheme so a replay or restore reloads favorites, shows
     * progress, and loads favorites from the DAO; results come back in onFavoritesLoaded.
     */
    private void kickOffFavoritesLoad() {
        _searchUri = BuildingListProvider.createIntentUri(TYPE_FAVORITES, "");
        loadingPoints(true);
        LoadFavoritesTask<MapPoint> task = new LoadFavoritesTask<MapPoint>(this, _dao);
        task.execute();
        Logr.info("Kicking off a favorites load");
    }

    @Override
    public void onFavoritesLoaded(List<MapPoint> mapPoints) {
        // Copies the loaded list into a vector and draws it like any other result set.
        Vector<MapPoint> points = new Vector<MapPoint>(mapPoints);
        drawMapPoints(points);
    }

    /**
     * We show two view types; these options handle that
     */
    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) {
        super.safeOnCreateOptionsMenu(menu);

        // All three items are always added; safeOnPrepareOptionsMenu decides which are visible.
        menu.add(Menu.NONE, ACTION_LISTVIEW, Menu.NONE, TCR.getString("view_in_list", R.string.view_in_list))
                .setIcon(R.drawable.menu_listview).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, ACTION_MAPVIEW, Menu.NONE, TCR.getString("view_in_map", R.string.view_in_map))
                .setIcon(R.drawable.menu_view_in_map).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, ACTION_FILTERPOINTS, Menu.NONE, TCR.getString("filter_points", R.string.filter_points))
                .setIcon(R.drawable.menu_filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean safeOnPrepareOptionsMenu(Menu menu) {
        menu.findItem(ACTION_MAPVIEW).setVisible(_viewType != VIEW_TYPE_MAP);
        // The list option needs at least one point; with null or empty points only the map option
        // can show.
        menu.findItem(ACTION_LISTVIEW).setVisible(_viewType != VIEW_TYPE_LIST && _mapPoints != null && (_mapPoints.size() > 0));

        super.safeOnPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Switching view stores the new type before showing its fragment so the menu refresh
            // hides the option just used.
            case ACTION_LISTVIEW: {
                Logr.info("ACTION_LISTVIEW option item selected");
                MosaicLocalyticsUtil.tagEvent(this, "Places switched view open");
                MapsAnalytics.switchedViewOpen(MosaicAnalyticsUtil.get(this));
                _viewType = VIEW_TYPE_LIST;
                showListFragment();
                supportInvalidateOptionsMenu();
                result = true;
                break;
            }
            case ACTION_MAPVIEW: {
                MosaicLocalyticsUtil.tagEvent(this, "Places switched view open");
                MapsAnalytics.switchedViewOpen(MosaicAnalyticsUtil.get(this));
                Logr.info("ACTION_MAPVIEW option item selected");
                _viewType = VIEW_TYPE_MAP;
                showMapFragment();
                supportInvalidateOptionsMenu();
                result = true;
                break;
            }
            // Opens the point filter dialog; the filter takes effect through getMapPoints.
            case ACTION_FILTERPOINTS: {
                FilterPointsDialogFragment dlg = new FilterPointsDialogFragment();
                dlg.show(getSupportFragmentManager(), "FilterPointsDialogFragment");
                result = true;
            }
            break;
            default: {
                result = super.safeOnOptionsItemSelected(item);
            }
            break;
        }
        return result;
    }

    /**
     * Holds every category, subcategories included; getTopLevelPlaceCategories derives the spinner
     * entries from it.
     */
    public void setPlaceCategories(Vector<PlaceCategory> pcs) {
        _placeCategories = pcs;
    }

    /**
     * Showing progress is immediate, but hiding goes through checkProgressIndicator so a pending
     * map-data load keeps it visible.
     */
    public void loadingPoints(boolean loading) {
        _loadingPoints = loading;
        if (loading)
            setSupportProgressBarIndeterminateVisibility(true);
        else
            checkProgressIndicator();
    }

    /**
     * false marks map data as loading and shows progress. true hides progress if no point load
     * runs, replays _searchUri, falls back to intent pins when there is no search, and rebuilds
     * the spinner.
     */
    public void loadedMapData(boolean loaded) {
        Logr.info("MainMapsActivity, map data has been loaded = " + loaded);
        _loadedMapData = loaded;
        if (!loaded) {
            setSupportProgressBarIndeterminateVisibility(true);
        } else {
            checkProgressIndicator();
            searchMapByUri(_searchUri);
            if (_searchUri == null)
                populateMapWithPins();
            updateNavigation(_navigationIndex, true);
        }
    }

    public void checkProgressIndicator() {
        // Progress hides only when both loads are done; e.g. map data finishing during a keyword
        // search keeps it visible until drawMapPoints calls loadingPoints(false).
        if (_loadedMapData && !_loadingPoints)
            setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * Returns categories with no parent id, in stored order, which fixes their spinner positions;
     * null when categories are unset or empty.
     */
    private Vector<PlaceCategory> getTopLevelPlaceCategories() {
        Vector<PlaceCategory> pcs = null;

        if (_placeCategories != null && _placeCategories.size() != 0 ) {
            pcs = new Vector<PlaceCategory>();

            for (PlaceCategory pc : _placeCategories) {
                if ( StringUtil.isEmpty(pc.getParentId()) ) { // top level category
                    pcs.add(pc);
                }
            }
        }

        return pcs;
    }

    /**
     * A category with children opens the subcategory dialog; a leaf category stores its URI and
     * loads its points at once. A null category is ignored.
     */
    public void onInitialCategorySelection(PlaceCategory category, int oldNavPosition) {
        if (category != null) {
            if (category.getChildren().size() > 0) { // request subcategory
                PlaceSubcategoryDialogFragment.showDialog(this, category, oldNavPosition);
            } else {
                _searchUri = BuildingListProvider.createIntentUri(
                        "TYPE_PLACE_CATEGORY", category.getCategoryId());
                loadingPoints(true);
                LoadMapByPlaceCategoryTask loadPoints = new LoadMapByPlaceCategoryTask(this, category,
                        _currentMap.getId());
                loadPoints.execute();
            }
        }
    }

    /**
     * Loads points for the chosen category and moves the spinner to its top-level ancestor by
     * walking parent ids. If "Cafes" has parent "Dining" and "Dining" is the second top-level
     * category, the spinner index is 1 + 2 = 3.
     */
    @Override
    public void onPlaceCategorySelected(PlaceCategory category) {
        loadingPoints(true);

        _searchUri = BuildingListProvider.createIntentUri(
            "TYPE_PLACE_CATEGORY", category.getCategoryId());

        PlaceCategory topLevelCategory = category;
        while ( !StringUtil.isEmpty(topLevelCategory.getParentId())) {
            topLevelCategory = PlaceCategory.findPlaceCategory(_placeCategories, topLevelCategory.getParentId());
        }
        int spinnerIndex = 0;
        Vector<PlaceCategory> pcs = getTopLevelPlaceCategories();
        for (PlaceCategory pc : pcs) {
            if (pc.getCategoryId().compareTo(topLevelCategory.getCategoryId()) == 0) {
                break;
            }

            spinnerIndex++;
        }

        spinnerIndex += SPINNER_CATEGORIES_START;

        updateNavigation(spinnerIndex, true);
        LoadMapByPlaceCategoryTask loadPoints = new LoadMapByPlaceCategoryTask(this, category,
                _currentMap.getId());
        loadPoints.execute();
    }

    /**
     * Static so other classes can ask for the position; it refreshes the cache when the shared
     * client is connected and otherwise returns the last cached fix, or null if none was ever
     * obtained.
     */
    public static LatLng getUserLocation() {
        if (_locationClient != null && _locationClient.isConnected())
            _lastUserLocation = _locationClient.getLastLocation();

        return (_lastUserLocation != null) ? new LatLng(_lastUserLocation.getLatitude(), _lastUserLocation.getLongitude()) : null;
    }

    /**
     * Picks camera defaults in order: saved state, then intent extras, then the current map's
     * settings. The zoom falls back to the map's integer zoom level, e.g. 15 becomes 15.0f; the
     * saved zoom is read as a double and narrowed to float.
     */
    private void initializeGoogleMapDefaults(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("DEFAULT_ZOOM")) {
            _defaultZoom = (float)savedInstanceState.getDouble("DEFAULT_ZOOM");
        } else {
            _defaultZoom = Float.parseFloat(Integer.toString(_currentMap.getGoogle_Map_Zoomlevel()));
        }

        Bundle extras = getIntent().getExtras();

        if (savedInstanceState != null && savedInstanceState.containsKey("DEFAULT_LAT") && savedInstanceState.containsKey("DEFAULT_LNG")) {
            _defaultLatLng = new LatLng(savedInstanceState.getDouble("DEFAULT_LAT"), savedInstanceState.getDouble("DEFAULT_LNG"));
        } else if (extras != null && extras.containsKey("DEFAULT_LAT") && extras.containsKey("DEFAULT_LNG")) {
            _defaultLatLng = new LatLng(extras.getDouble("DEFAULT_LAT"), extras.getDouble("DEFAULT_LNG"));
        } else {
            _defaultLatLng = new LatLng(_currentMap.getInitialBounds().getLatitude(), _currentMap.getInitialBounds().getLongitude());
        }

       Logr.info("MainMapsActivity: Set defaults for google map, _defaultLat/Lng = " + _defaultLatLng +
               ", _defaultZoom = " + _defaultZoom);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener()
    {
        // A listener that does nothing, in place of the base class's own.
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
            }
        };

        return result;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logr.info("Connected to Location Services");
        // Request location updates using static settings
        LocationRequest request = LocationRequest.create();

        // Use high accuracy
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set the update interval to 5 seconds
        request.setInterval(5*1000);

        // Set the fastest update interval to 5 seconds
        request.setFastestInterval(5*1000);

        // Starts updates and pushes the last known location to the renderer at once, without
        // waiting for the first update.
        if (_locationClient != null && _locationClient.isConnected()) {
            _locationClient.requestLocationUpdates(request, this);
            Map.setUserLocation(_locationClient.getLastLocation());
        }
    }

    @Override
    public void onDisconnected() {
        Logr.info("Disconnected from Location Services");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logr.error("Connection to Location Services failed: " + connectionResult);
    }

    /**
     * Forwards the client's last location to the renderer on each update.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Report to the UI that the location was updated
        Map.setUserLocation(_locationClient.getLastLocation());
    }

    /**
     * Finishes the activity when the map kill broadcast arrives.
     */
    private class MapKillReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(MAP_KILL_ACTION)) {
                Logr.warn("Got a kill action for this map");
                finish();
            }
        }
    };
}
