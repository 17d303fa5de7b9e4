/*
 * Refreshes one map's buildings, place categories and places from the server into the rows behind
 * BuildingListProvider, then passes the stored categories to MapsMainActivity. The work runs in
 * the background, and the timestamps in the prefs decide which lists are stale. Old rows are
 * deleted only after a non-null response arrives, and fresh rows are inserted after that. A static
 * set of map ids keeps two tasks from loading the same map at once: the constructor claims the id
 * and onPostExecute releases it. The categories are read back from the provider whether or not a
 * refresh ran or failed, so the activity gets whatever is stored.
 */
package com.melnofen.android.maps.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.StandardNetworkException;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.data.MPA;
import com.melnofen.android.maps.data.MPB;
import com.melnofen.android.maps.data.MPCampus;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.maps.data.PlaceOverview;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.response.BuildingListResponse;
import com.melnofen.android.maps.response.PlaceCategoryListResponse;
import com.melnofen.android.maps.response.PlaceOverviewListResponse;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

/**
 * Runs on AsyncTask with no params, progress or result value; the real output is the provider rows
 * plus _placeCategories.
 */
public class RetrieveMapDataTask extends AsyncTask<Void, Void, Void> {
    /**
     * Static, so each new task replaces the reference for every instance; being weak, it does not
     * keep a finished activity alive while the network calls run.
     */
    private static WeakReference<MapsMainActivity> _wrActivity = null;
    private Context _context;
    /**
     * Filled on the background thread by loadPlaceCategoriesFromDB and read on the UI thread in
     * onPostExecute.
     */
    public Vector<PlaceCategory> _placeCategories;

    // data to track whether we are loading for a certain map id
    // to avoid from kicking off a task twice
    private static Set<String> _mapDataLoading = CollectionUtil.newHashSet();
    /**
     * One key for three things: the prefs timestamps, the CAMPUS_NAME column of provider rows, and
     * the entry in _mapDataLoading.
     */
    private String _mapId = "";

    /**
     * If another task already holds this map id, cancel(false) marks this one cancelled, and
     * AsyncTask then skips onPostExecute for it. So it never removes the id the first task still
     * owns.
     */
    public RetrieveMapDataTask(MapsMainActivity activity, String mapName){
        _wrActivity = new WeakReference<MapsMainActivity>(activity);
        _context = activity;
        _mapId = mapName;
        // The check and the add happen under the set's lock as one step, so two constructors
        // cannot both claim the same id.
        synchronized(_mapDataLoading) {
            if (_mapDataLoading.contains(_mapId)) {
                cancel(false);
            } else {
                _mapDataLoading.add(_mapId);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        //Perform network or other long running task here
        // The cast requires the application's prefs to be MosaicAndroidPrefs.
        MosaicAndroidPrefs prefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
        // A null date means no refresh was ever recorded for this map, which forces the fetch
        // below.
        Date lastBuildingUpdate = prefs.getLastUpdatedBuildingList(_mapId);
        Date lastPlacesUpdate = prefs.getLastUpdatedPlaceList(_mapId);

        // Buildings go stale after one week and places after one hour, measured back from the
        // current time.
        Calendar aWeekAgo = Calendar.getInstance();
        aWeekAgo.add(Calendar.WEEK_OF_YEAR, -1);
        Calendar anHourAgo = Calendar.getInstance();
        anHourAgo.add(Calendar.HOUR_OF_DAY, -1);

        Logr.debug("Last Updates: Building data: " + lastBuildingUpdate + ", Place data: " + lastPlacesUpdate);

        // Example: buildings last updated 8 days ago fall before aWeekAgo and are refetched; an
        // update 3 days ago is kept as is.
        if (lastBuildingUpdate == null || lastBuildingUpdate.before(aWeekAgo.getTime())) {
            Logr.debug("Refreshing the building list");
            try {
                retrieveBuildings();
                // The timestamp is saved only if retrieveBuildings returned without throwing, so a
                // failed fetch keeps the old date and the next run tries again.
                Date now = new Date();
                prefs.setLastUpdatedBuildingList(_mapId, now);
            } catch (Exception e) {
                Logr.error("Failed to load place category list: " + e.getMessage());
            }

        }

        // Example: places updated 90 minutes ago fall before anHourAgo and are refetched; 30
        // minutes ago they are left alone.
        if (lastPlacesUpdate == null || lastPlacesUpdate.before(anHourAgo.getTime())) {
            Logr.debug("Refreshing the places list");
            try {
                retrievePlaceCategories();
                Date now = new Date();
                prefs.setLastUpdatedPlaceList(_mapId, now);
            } catch (Exception e) {
                Logr.error("Failed to load place category list: " + e.getMessage());
            }
        }

        // always populate the list of available place categories
        loadPlaceCategoriesFromDB();

        // Marked loaded even when a refresh above failed; a failed fetch leaves the stored rows.
        BuildingListProvider.setMapDataLoaded(_mapId);

        return null;
    }

    /**
     * Makes the call to collect the place categories and add them into the building search provider.
     */
    private void retrievePlaceCategories() throws StandardNetworkException, Exception {
        // Builds the endpoint, host, version and response handler for this map's category list;
        // the cast below relies on that handler producing a PlaceCategoryListResponse.
        RequestCallSpec apiCall = MapsCallBuilderUtil.getPlaceCategoryListCall(_context, _mapId);

        // Make the call to the server and listen for the response
        PlaceCategoryListResponse response = (PlaceCategoryListResponse) MosaicDataCallUtil.sendDataGETRequest(_context, apiCall.getHandler(), apiCall.getTargetUri(), apiCall.getTargetHost(), apiCall.getVersion());
        Logr.debug("Made call to place category list controller");

        // On a null response nothing is deleted or inserted, so the previously stored places and
        // categories stay.
        if (response != null) {
            // delete previously saved the place categories & places, only once new ones have come
            Uri uri = BuildingListProvider.getContentUri(_context);
            // Places are removed together with categories because retrievePlaceList below
            // refetches every category's places. The ? is bound to _mapId, so other maps' rows
            // stay.
            String placesDeleteWhereClause = "(COLUMN_TYPE = 'TYPE_PLACE' OR COLUMN_TYPE = 'TYPE_PLACE_CATEGORY') AND CAMPUS_NAME = ?";
            _context.getContentResolver().delete(uri, placesDeleteWhereClause, new String[] { _mapId });
            Vector<PlaceCategory> placeCategories = response.getResponse();

            // An empty list still comes after the delete above, so the map is left with no stored
            // categories or places.
            if (placeCategories.size() > 0) {
                for (PlaceCategory category : placeCategories) {
                    if (category != null) {
                        ContentValues values = new ContentValues();
                        values.put("COLUMN_API_ID", category.getCategoryId());
                        values.put("suggest_text_1", category.getName());
                        values.put("suggest_icon_1", BuildingListProvider.ICON_PLACE_CATEGORY);
                        // The intent data for a category carries its id, while places and
                        // buildings below carry their name.
                        values.put("suggest_intent_data", BuildingListProvider.createIntentUri("TYPE_PLACE_CATEGORY", category.getCategoryId()).toString());
                        values.put("COLUMN_TYPE", "TYPE_PLACE_CATEGORY");
                        // Parent id is written only when non-empty; top-level categories leave
                        // COLUMN_PLACE_CATEGORY_ID unset.
                        if (!StringUtil.isEmpty(category.getParentId())) {
                            values.put("COLUMN_PLACE_CATEGORY_ID", category.getParentId());
                        }
                        values.put("CAMPUS_NAME", _mapId);

                        // Each category triggers its own network request for its places. An
                        // exception there propagates out of this method, leaving the categories
                        // inserted so far in place and the places timestamp unsaved.
                        _context.getContentResolver().insert(uri, values);

                        // load the places
                        retrievePlaceList(category.getCategoryId());
                    }
                }

            }
        }
    }

    /**
     * Fetches the places of one category and inserts them as TYPE_PLACE rows tied to that category
     * through COLUMN_PLACE_CATEGORY_ID; it deletes nothing itself, as its caller has already
     * cleared this map's places.
     */
    private void retrievePlaceList(String categoryId) throws StandardNetworkException, Exception {
        RequestCallSpec apiCall = MapsCallBuilderUtil.getPlaceListCall(_context, _mapId, categoryId);

        // Make the call to the server and listen for the response
        PlaceOverviewListResponse response = (PlaceOverviewListResponse) MosaicDataCallUtil.sendDataGETRequest(_context, apiCall.getHandler(), apiCall.getTargetUri(), apiCall.getTargetHost(), apiCall.getVersion());
        Logr.debug("Made call to place list controller");

        if (response != null) {
            Vector<PlaceOverview> places = response.getResponse();

            // A null response or an empty list inserts nothing for this category.
            if (places.size() > 0) {
                Uri uri = BuildingListProvider.getContentUri(_context);
                for (PlaceOverview place : places) {
                    if (place != null) {
                        ContentValues values = new ContentValues();
                        values.put("suggest_text_1", place.getName());
                        values.put("suggest_icon_1", BuildingListProvider.ICON_PLACE);
                        values.put("COLUMN_API_ID", place.getId());
                        values.put("suggest_intent_data", BuildingListProvider.createIntentUri("TYPE_PLACE", place.getName()).toString());
                        values.put("COLUMN_TYPE", "TYPE_PLACE");
                        values.put("CAMPUS_NAME", _mapId);
                        values.put("COLUMN_PLACE_CATEGORY_ID", categoryId);
                        values.put("COLUMN_LAT", place.getLatitude());
                        values.put("COLUMN_LNG", place.getLongitude());

                        // COLUMN_OPEN is set only for places that report open/close state, as "1"
                        // when open and "0" when closed; other places leave it unset.
                        if (place.hasOpenClose()) {
                            values.put("COLUMN_OPEN", place.getOpen() ? "1" : "0");
                        }

                        _context.getContentResolver().insert(uri, values);
                    }
                }
            }
        }
    }

    /**
     * Replaces this map's TYPE_BUILDING rows with the buildings of every campus in the response,
     * keeping only buildings that pass the type filter below.
     */
    private void retrieveBuildings() throws StandardNetworkException, Exception {
        Vector<MPCampus> campuses = null;
        RequestCallSpec apiCall = MapsCallBuilderUtil.getBuildingListCall(_context, _mapId);

        // Make the call to the server and listen for the response
        BuildingListResponse response = (BuildingListResponse) MosaicDataCallUtil.sendDataGETRequest(_context, apiCall.getHandler(), apiCall.getTargetUri(), apiCall.getTargetHost(), apiCall.getVersion());
        Logr.debug("Made call to building list controller");

        Uri uri = BuildingListProvider.getContentUri(_context);
        // Old buildings are deleted only once a response exists; with a null response campuses
        // stays null and nothing changes.
        if (response != null) {
            campuses = response.getResponse();
            // delete previously saved the building list, only once a new one has come
            String buildingDeleteWhereClause = "COLUMN_TYPE = 'TYPE_BUILDING' AND CAMPUS_NAME = ?";
            _context.getContentResolver().delete(uri, buildingDeleteWhereClause, new String[] { _mapId });
        }

        if (campuses != null && campuses.size() > 0) {
            for (MPCampus campus : campuses) {
                if (campus != null) {
                    Vector<MPB> buildings = campus.getBuildings();
                    for (MPB building : buildings) {
                        if (building != null) {
                            boolean addBuilding = true;

                            // Example: a building with no types is kept; with types [x, m] it is
                            // kept; with types [x] only, it is dropped.
                            if(!CollectionUtil.isEmpty(building.getTypes())) {
                                addBuilding = false;

                                // Any single "m" entry is enough; the loop scans all types and
                                // null entries are skipped.
                                for(MPA type : building.getTypes()){
                                    if(type != null){
                                        if(type.getType().equals("m")){
                                            addBuilding = true;
                                        }
                                    }
                                }
                            }

                            // only buildings without types or with the "m" type are listed
                            if(addBuilding) {
                                ContentValues values = new ContentValues();
                                values.put("suggest_text_1", building.getName());
                                values.put("COLUMN_API_ID", building.getId());
                                values.put("CAMPUS_NAME", _mapId);
                                values.put("COLUMN_LAT", building.getLat());
                                values.put("COLUMN_LNG", building.getLng());
                                values.put("COLUMN_TYPE", "TYPE_BUILDING");

                                // The building's name, not its id, goes into the intent data.
                                Uri intentUri = BuildingListProvider.createIntentUri("TYPE_BUILDING", building.getName());
                                values.put("suggest_icon_1", BuildingListProvider.ICON_BUILDING);
                                values.put("suggest_intent_data", intentUri.toString());

                                _context.getContentResolver().insert(uri, values);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads this map's category rows from the provider into _placeCategories, using only
     * COLUMN_API_ID, suggest_text_1 and COLUMN_PLACE_CATEGORY_ID.
     */
    private void loadPlaceCategoriesFromDB() {
        Uri uriForAllPlaceCategories = BuildingListProvider.uriForAllPlaceCategories(_mapId);
        Cursor placeCategoriesCursor = _context.getContentResolver().query(uriForAllPlaceCategories, null, null, null, null);

        // A new vector on each call, so a null or empty cursor yields an empty list rather than
        // null.
        _placeCategories = new Vector<PlaceCategory>();

        // moveToFirst returns false on an empty cursor, which skips the do/while entirely.
        if (placeCategoriesCursor != null && placeCategoriesCursor.moveToFirst()) {
            do {
                PlaceCategory pc = new PlaceCategory();
                pc.setCategoryId(placeCategoriesCursor.getString(placeCategoriesCursor.getColumnIndex("COLUMN_API_ID")));
                pc.setName(placeCategoriesCursor.getString(placeCategoriesCursor.getColumnIndex("suggest_text_1")));
                pc.setParentId(placeCategoriesCursor.getString(placeCategoriesCursor.getColumnIndex("COLUMN_PLACE_CATEGORY_ID")));

                _placeCategories.add(pc);
            } while (placeCategoriesCursor.moveToNext());
        }

        // The list returned by PlaceCategory.hookUpChildren replaces the flat list, and that
        // returned list is what the activity receives.
        _placeCategories = PlaceCategory.hookUpChildren(_placeCategories);
    }

    /**
     * Runs on the UI thread after doInBackground; removing the id lets a later task load this map
     * again.
     */
    @Override
    protected void onPostExecute(Void x) {

        _mapDataLoading.remove(_mapId);

        //Update the UI here
        if(_wrActivity.get() != null && !_wrActivity.get().isFinishing()) {
            MapsMainActivity mapActivity = _wrActivity.get();

            // initialize the place categories datasource
            mapActivity.setPlaceCategories(_placeCategories);

            mapActivity.loadedMapData(true);
        }
    }
}
