/*
 * Loads the current campus's map configuration and then either opens the map screen directly or
 * lists the maps for the user to pick. The configuration is read from a saved file when one exists
 * and fetched from the web otherwise. onMapCustomMapResponse passes the parsed response through
 * populateView to onPlistParsed, which records the maps and their tile directories, refills the
 * search queue, prunes old tile directories and routes to the map screen. After every parse, the
 * background CheckMapVersion task fetches the web configuration again and saves it. When the map
 * set has changed, it also resets cached data and restarts this activity. Static fields hold the
 * selected map, the search queue and map view state, which other screens read through the static
 * methods.
 */
package com.melnofen.android.maps.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataCallUtil;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.uiwrapper.MapConfigurationViewObject;
import com.melnofen.android.maps.util.MapState;
import com.melnofen.android.mosaic_shared.activity.MosaicDataListFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.maps.MapCustomMapResponse;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.plist.PListParseInterface;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MapsMapSelectorActivity extends MosaicDataListFragmentActivity implements PListParseInterface
{
  private static final int LIST_CELL = R.layout.details_card_list_item;

  public static final String GOOGLE_MAP = "mapkit";
  public static final String CUSTOM_MAP = "custom";

  /**
   * Last parsed configuration. It is static, so getNumberOfCampuses still answers after this
   * activity has finished.
   */
  private static MapCustomMapResponse _result = null;
  private static MapViewObject _currentMap = null;
  /**
   * Name of the map chosen before the current one, which setSelectedMap compares against to set
   * _isSameMap.
   */
  private static String _previousMapName = "";

  private String _query = "";
  private String _searchDisplay = "";

  /**
   * True when the configuration was read from the saved file. CheckMapVersion compares map lists
   * only in that case; otherwise it always writes the web copy.
   */
  private boolean _isPlistOnDevice = false;
  private String _currentCampusID;
  private String _mapConfigName;
  private String _mapDirNamePrefix;
  /**
   * Queue of maps still to be searched, guarded by synchronizing on the list itself. The field is
   * final, so the lock object never changes.
   */
  private static final List<MapViewObject> _searchMapList = CollectionUtil.newArrayList();
  /**
   * Full map list from the last parse, used to refill _searchMapList after entries have been
   * removed.
   */
  private static List<MapViewObject> _tempMaps = null;

  /**
   * Read by CheckMapVersion on its background thread as well as on the UI thread. Volatile makes
   * the latest list visible to both.
   */
  private volatile List<MapViewObject> _cachedMaps = null;
  private File _mapRootDirectory = null;
  private static boolean _isSameMap = false;
  private static float _scaleFactor = 0.0f;
  /**
   * A single shared instance that setMapTranslationPoint updates in place, so a point returned by
   * getMapTranslationPoint reflects later calls to set.
   */
  private static PointF _translationPoint = new PointF();

  @Override
  public void safeOnCreate(Bundle savedInstanceState)
  {
    super.safeOnCreate(savedInstanceState);

    AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.MAPS.getModuleID());
    _currentCampusID = AppDescriptor.getAppDescriptor(this).getCurrentCampus().getCampusID();
    // For campus ID "42", the config file is "42_map_config.xml" and each map's tile directory is
    // named "42_<mapId>".
    _mapConfigName = _currentCampusID + "_map_config.xml";
    _mapRootDirectory = this.getDir("map_data_root", MODE_PRIVATE);
    _mapDirNamePrefix = _currentCampusID + "_";
    MapState.setMapTileDirPrefix(_mapDirNamePrefix);

    Logr.debug("created MapSelectorActivity");

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(this.getString(TCR.getString("campus_selector", R.string.campus_selector)));
    }
  }

  @Override
  protected int getLayout()
  {
    return R.layout.details_card_list_view;
  }

  @Override
  public void safeOnStop()
  {
    // Releases the favorites database when the activity stops.
    MapPointFavoritesDao.getBuildingDBAdapter(this).releaseDb();
    super.safeOnStop();
  }

  /**
   * Restores the search queue to the full list from the last parse. It leaves the queue untouched
   * when nothing has been parsed or the list is empty.
   */
  public static void resetMapSearchList()
  {
    synchronized (_searchMapList)
    {
      if (_tempMaps != null && _tempMaps.size() > 0)
      {
        _searchMapList.clear();
        _searchMapList.addAll(_tempMaps);
      }
    }
  }

  /**
   * Returns the first queued map, in list order, whose isAllowSearch is true, or null when there
   * is none. The map is not dequeued; callers remove it with removeMapFromSearchList.
   */
  public static MapViewObject getNextMapToBeSearched()
  {
    MapViewObject result = null;
    if (_searchMapList != null)
    {
      synchronized (_searchMapList)
      {
        if (_searchMapList != null && _searchMapList.size() > 0)
        {
          for (MapViewObject o : _searchMapList)
          {
            if (o.isAllowSearch())
            {
              result = o;
              break;
            }
          }
        }
      }
    }

    return result;
  }

  public static void removeMapFromSearchList(MapViewObject currentMap)
  {
    if (_searchMapList != null)
    {
      synchronized (_searchMapList)
      {
        _searchMapList.remove(currentMap);
      }
    }
  }

  public static MapViewObject getSelectedMap()
  {
    return _currentMap;
  }

  /**
   * Requires a non-null map. Choosing "Main" twice in a row makes _isSameMap true on the second
   * call, while choosing "Main" and then "North" makes it false.
   */
  public static void setSelectedMap(MapViewObject map)
  {
    _currentMap = map;
    _isSameMap = _previousMapName.equals(_currentMap.getName());
    _previousMapName = _currentMap.getName();
  }

  public static boolean isSameMap()
  {
    return _isSameMap;
  }

  public static void setMapTranslationPoint(PointF mapTranslationPoint)
  {
    _translationPoint.set(mapTranslationPoint);
  }

  public static void setMapScaleFactor(float scaleFactor)
  {
    _scaleFactor = scaleFactor;
  }

  public static float getMapScaleFactor()
  {
    return _scaleFactor;
  }

  public static PointF getMapTranslationPoint()
  {
    return _translationPoint;
  }

  /**
   * Number of maps in the last parsed configuration, or 0 before any has been parsed.
   * MapsOutOfBoundsActivity uses it to decide whether this selector belongs in the up stack.
   */
  public static int getNumberOfCampuses()
  {
    int size = 0;
    if (_result != null)
    {
      List<MapConfigurationViewObject> result = _result.getPllistResult();
      size = result.size();
    }
    return size;
  }

  @Override
  public void safeOnResume()
  {
    super.safeOnResume();

    // only get the list of campuses from the web if it is not stored on the device
    RequestCallSpec spec;
    // CheckMapVersion writes this same file, so after the first web load, later resumes read the
    // configuration locally.
    File f = new File(MapUtil.getMapDataRootDirectory(this), _mapConfigName);
    if (f.exists())
    {
      _isPlistOnDevice = true;
      spec = MapUtil.getMapsPListInternalStorageCall(this, _mapConfigName);
      MosaicDataRequestor.getInstance().enqueueRequest(spec);
    }
    else
    {
      _isPlistOnDevice = false;
      spec = MapUtil.getMapsPListWebCall(this);
      MosaicDataRequestor.getInstance().enqueueRequest(spec);
    }
  }

  @Override
  public void startDataLoad()
  {
    // The data load is kicked off in safeOnResume.
  }

  @Override
  public void safeOnStart()
  {
    super.safeOnStart();
    Bundle extras = getIntent().getExtras();
    if (extras == null)
    {
      getIntent().putExtra("query", (String)null);
    }
    else
    {
      extras.putString("query", null);
    }
  }

  @Subscribe
  public void onMapCustomMapResponseError(MapCustomMapResponse.Error event)
  {
    // Request errors are passed to the inherited task exception handling together with the request
    // that failed.
    handleTaskException(event.getThrowable(), MapCustomMapResponse.class, (RequestCallSpec) event.getRequest());
  }

  @Subscribe
  public void onMapCustomMapResponse(MapCustomMapResponse event)
  {
    Logr.info(getClass().getSimpleName() + " received response: " + event.getClass().getSimpleName());
    doPopulateView(event);
  }

  @Override
  public void populateView(Object result)
  {
    // Only MapCustomMapResponse results reach onPlistParsed; any other result type is ignored.
    if (result instanceof MapCustomMapResponse)
    {
      onPlistParsed(result);
    }
  }

  @Override
  public void onPlistParsed(Object result)
  {
    try
    {
      // Reset so that a query from an earlier parse does not carry over when the intent has no
      // extras.
      _query = "";
      Logr.debug("got plist <" + result + ">");

      if (result == null)
      {
        // Returning here still runs the finally block, so the version check starts even when there
        // is no result.
        return;
      }

      super.doPopulateView(null);

      _result = (MapCustomMapResponse) result;
      _cachedMaps = _result.getPllistResult();

      // setting map tile dir in MapState class
      MapState.clearMapTileDirectories();
      for (MapViewObject map : _cachedMaps)
      {
        // Registers each map's tile directory under the map's name: root, then prefix, then ID,
        // for example "42_7" for map 7 on campus 42. cleanupMapData reads these entries, so they
        // must be registered before it runs.
        MapState.addMapTileDirectory(map.getName(), new File(_mapRootDirectory, _mapDirNamePrefix + map.getId()));
      }

      // _tempMaps refers to the same list object as _cachedMaps, not a copy.
      _tempMaps = _cachedMaps;
      _searchMapList.clear();
      _searchMapList.addAll(_tempMaps);

      cleanupMapData();

      Bundle extras = getIntent().getExtras();
      if (extras != null)
      {
        _query = extras.getString("query");
        _searchDisplay = extras.getString("search_display");
        if (StringUtil.isEmpty(_searchDisplay))
        {
          // When no search_display is given, the query itself is shown.
          _searchDisplay = _query;
        }
      }

      // One map is opened straight away and this screen finishes. Several maps with no query show
      // the list. Several maps with a query open the first map so the search runs there. No maps
      // shows a toast and finishes.
      if (_cachedMaps.size() == 1)
      {
        // if only one campus, let's just go straight to it
        launchMapActivity(_cachedMaps.get(0));
        finish();
      }
      else if (_cachedMaps.size() > 1)
      {
        // we need to show the list of campuses, unless we're doing a search
        if (StringUtil.isEmpty(_query))
        {
          Logr.debug("got multiple maps, show the selector");
          // we have some campuses to display to the user, so lets draw
          // the list
          populateMapList(_cachedMaps);
        }
        else
        {
          launchMapActivity(_cachedMaps.get(0));
          finish();
        }
      }
      else
      {
        Toast.makeText(this, TCR.getString("error_no_maps", R.string.error_no_maps), Toast.LENGTH_SHORT).show();
        finish();
      }
    }
    catch (Exception e)
    {
      Logr.error("Error receiving plist response", e);
    }
    finally
    {
      // Runs after every call, whether the parse succeeded, returned early or threw.
      CheckMapVersion checkMapVersionTask = new CheckMapVersion();
      checkMapVersionTask.execute();
    }
  }

  private void populateMapList(List<MapViewObject> maps)
  {
    Logr.debug("populating list with campuses <" + maps.size() + ">");

    ViewObjectListAdapter<MapViewObject> listAdapter = new ViewObjectListAdapter<MapViewObject>(this, maps, LIST_CELL);
    setListAdapter(listAdapter);
  }

  @Override
  public void safeOnListItemClick(ListView l, View v, int position, long id)
  {
    // Refilling the queue before launchMapActivity removes the chosen map, so the queue then holds
    // every map except the one picked.
    if (_tempMaps != null && _tempMaps.size() > 0)
    {
      _searchMapList.clear();
      _searchMapList.addAll(_tempMaps);
    }

    MapViewObject mapConfig = (MapViewObject) l.getItemAtPosition(position);
    launchMapActivity(mapConfig);
  }

  private void launchMapActivity(MapViewObject mapConfig)
  {
    // Sets the static selected map directly rather than through setSelectedMap, so _isSameMap and
    // _previousMapName are not updated on this path.
    _currentMap = mapConfig;
    removeMapFromSearchList(_currentMap);

    Intent mapActivityIntent = new Intent(this, MapsMainActivity.class);
    Bundle eventLocationsInfo = getIntent().getBundleExtra("event_locations_info");
    Bundle buildingInfo = getIntent().getBundleExtra("building_location_info");

    String action = getIntent().getAction();
    // The incoming action is forwarded only when it is exactly "action_linking".
    if ( action != null && action.compareTo("action_linking") == 0 )
    {
      mapActivityIntent.setAction(action);
    }

    mapActivityIntent.putExtra("query", _query);
    mapActivityIntent.putExtra("search_display",_searchDisplay);
    mapActivityIntent.putExtra("event_locations_info", eventLocationsInfo);
    mapActivityIntent.putExtra("building_location_info", buildingInfo);

    // A "mapkit" map gets MAP_TYPE 0 plus a starting latitude and longitude taken from its initial
    // bounds. Every other type gets MAP_TYPE 1 with no coordinates.
    if (mapConfig.getType().compareTo(GOOGLE_MAP) == 0)
    {
      double defaultLatitude = _currentMap.getInitialBounds().getLatitude();
      double defaultLongitude = _currentMap.getInitialBounds().getLongitude();
      mapActivityIntent.putExtra("DEFAULT_LAT",defaultLatitude);
      mapActivityIntent.putExtra("DEFAULT_LNG", defaultLongitude);
      mapActivityIntent.putExtra("MAP_TYPE", 0);
    }
    else
    {
      mapActivityIntent.putExtra("MAP_TYPE", 1);
    }

    mapActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(mapActivityIntent);
  }

  /**
   * Deletes tile directories of this campus that belong to no map in the current configuration.
   * With maps 7 and 9 on campus 42, "42_7" and "42_9" are kept, "42_5" is deleted, and "13_5" is
   * kept because it belongs to another campus.
   */
  private void cleanupMapData()
  {
    try
    {
      boolean shouldDelete = false;
      if (_cachedMaps != null && _cachedMaps.size() > 0)
      {
        File mapRoot = MapUtil.getMapDataRootDirectory(this);

        for (File mapFile : mapRoot.listFiles())
        {
          // The campus part is everything before the first underscore. A name with no underscore
          // makes substring throw, which ends the whole cleanup in the catch below.
          String campus = mapFile.getName().substring(0, mapFile.getName().indexOf("_"));

          for (MapViewObject o : _cachedMaps)
          {
            File mapTileDir = MapState.getMapTileDirectory(o.getName());
            String cachedCampus = mapTileDir.getName().substring(0, mapTileDir.getName().indexOf("_"));

            // An exact name match keeps the entry and stops the search. A same-campus mismatch
            // only marks it for deletion, and a later exact match can still clear that mark.
            if (mapFile.getName().equals(mapTileDir.getName()))
            {
              shouldDelete = false;
              break;
            }
            else if (campus.equals(cachedCampus))
            {
              shouldDelete = true;
            }
          }

          // The isDirectory check keeps files such as "42_map_config.xml", which shares the campus
          // prefix but matches no tile directory. The flag is reset for every file, so it never
          // carries over to the next one.
          if (shouldDelete && mapFile.isDirectory())
          {
            FileIOUtil.DeleteFile(this, mapFile);
          }
          shouldDelete = false;
        }
      }
    }
    catch (Exception e)
    {
      Logr.error("Error in cleanMapData!", e);
    }
  }

  /**
   * Fetches the web configuration and, when the map set differs from the saved one or nothing was
   * saved, writes it to the config file. If the set changed, it also restarts the selector on the
   * UI thread. The streams are fields so the finally block can close whichever ones were opened.
   */
  private class CheckMapVersion extends AsyncTask<Void, Void, Object>
  {
    InputStream is = null;
    BufferedInputStream bis = null;

    @Override
    protected Object doInBackground(Void... params)
    {
      try
      {
        boolean mapDataUpdated = false;

        // Fetch the map config from the web through the request call spec
        RequestCallSpec call = MapUtil.getMapsPListWebCall(MapsMapSelectorActivity.this);
        is = MosaicDataCallUtil.sendDataGETRequest(MapsMapSelectorActivity.this,
                                                             call.getTargetUri(), call.getTargetHost(), call.getVersion());
        bis = new BufferedInputStream(is, FileIOUtil.BUFFER_SIZE);

        // Now we will parse the downloaded config
        MapCustomMapResponse newResponse = (MapCustomMapResponse) DataCallUtil.doParse(call.getHandler(), bis);
        List<MapViewObject> newMapList = newResponse.getPllistResult();
        if (_isPlistOnDevice)
        {
          // Compare the maps lists together
          if (_cachedMaps.size() != newMapList.size())
          {
            mapDataUpdated = true;
          }
          else
          {
            // loop through the maps list and compare the ids
            for (MapViewObject oldMap : _cachedMaps)
            {
              for (MapViewObject newMap : newMapList)
              {
                if (newMap.getId().equals(oldMap.getId()))
                {
                  // leave this one alone and go to the next
                  mapDataUpdated = false;
                  break;
                }
                else
                {
                  // the two maps are different
                  mapDataUpdated = true;
                }
              }

              if (mapDataUpdated)
              {
                break;
              }
            }
          }
        }

        // The first stream has already been handed to the parser, so a second GET supplies the
        // bytes that are written to the config file.
        if (mapDataUpdated || !_isPlistOnDevice)
        {
          is.close();
          bis.close();

          // Time to write the new data AND reprocess it
          is = MosaicDataCallUtil.sendDataGETRequest(MapsMapSelectorActivity.this, call.getTargetUri(),
                                                               call.getTargetHost(), call.getVersion());
          bis = new BufferedInputStream(is, FileIOUtil.BUFFER_SIZE);
          FileIOUtil.writeDataToDir(MapsMapSelectorActivity.this,
                                    MapUtil.getMapDataRootDirectory(MapsMapSelectorActivity.this),
                                    _mapConfigName, bis);
        } // Else nothing was updated

        // UI work must run on the main thread. A Toast duration of 1 is Toast.LENGTH_LONG.
        if (mapDataUpdated)
        {
          // This will be run on the UI thread when there are new Maps
          MapsMapSelectorActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              Toast.makeText(MapsMapSelectorActivity.this,
                  TCR.getString("map_data_updated", R.string.map_data_updated), 1).show();

              // Broadcast the kill message to the map screens.
              Intent killMapIntent = new Intent("com.melnofen.android.maps.activity.mapkillaction");
              sendBroadcast(killMapIntent);

              MapRunnableRequestManager.getManager().clearRequests();
              MosaicDataRequestor.getInstance().clearRequests();
              MosaicDataRequestor.getInstance().clearCache();
              MosaicAndroidPrefs prefs = (MosaicAndroidPrefs)
                      BbApplication.getInstance().getAndroidPrefs();
              // Clearing each old map's last-updated markers makes its building and place lists
              // download again.
              for (MapViewObject oldMap : _cachedMaps)
              {
                // Go into the prefs and indicate that we need to redownload these guys
                prefs.setLastUpdatedBuildingList(oldMap.getId(), null);
                prefs.setLastUpdatedPlaceList(oldMap.getId(), null);
              }

              // Restarts with the same intent. The new instance's safeOnResume finds the config
              // file written above and parses the new map set.
              Intent intent = getIntent();
              finish();
              startActivity(intent);
            }
          });

        }
      }
      catch (Exception e)
      {
        Logr.error("Error checking maps version", e);
      }
      finally
      {
        // Both streams are closed whether the check succeeded or failed. Close errors are only
        // logged.
        try
        {
          if (is != null)
          {
            is.close();
          }
          if (bis != null)
          {
            bis.close();
          }
        }
        catch (IOException ioe)
        {
          Logr.error("Error closing streams", ioe);
        }
      }

      return null;
    }
  }
}
