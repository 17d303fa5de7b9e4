/*
 * Shows the points of the map chosen in MapsMapSelectorActivity, either on a Google map fragment
 * (_viewType 0) or in a list fragment (_viewType 1). The view type and an optional search URI
 * survive recreation through the saved state. With a search URI whose scheme is TYPE_BUILDING or
 * TYPE_PLACE, the host is used as a point name and LoadMapByPointNameTask is started for the
 * current map. drawMapPoints, from MapsMapActivityInterface, stores the points it is given and
 * shows the fragment for the current view type. The options menu switches between the two views.
 */
package com.melnofen.android.maps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.fragment.MapsGoogleMapFragment;
import com.melnofen.android.maps.fragment.MapsPointListFragment;
import com.melnofen.android.maps.task.LoadMapByPointNameTask;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Vector;

public class MapsOutOfBoundsActivity extends MosaicFragmentActivity implements MapsMapActivityInterface
{
  /**
   * Menu item IDs checked in safeOnPrepareOptionsMenu and safeOnOptionsItemSelected.
   */
  protected static final int ACTION_LISTVIEW = 9953608;
  protected static final int ACTION_MAPVIEW = 9953618;

  private Vector<MapPoint> _mapPoints;
  public MapViewObject _currentMap = null;
  private int _viewType;
  private Uri _searchUri = null;
  private float _defaultZoom;

  public void safeOnCreate(Bundle savedInstanceState)
  {
    super.safeOnCreate(savedInstanceState);
    // Requires that the selector has already set its static selected map. The title, zoom level
    // and point search all read from it.
    _currentMap = MapsMapSelectorActivity.getSelectedMap();

    if (savedInstanceState != null )
    {
      _viewType = savedInstanceState.getInt("VIEW_TYPE");
      _searchUri = savedInstanceState.getParcelable("SEARCH_URI");
    }
    else
    {
      // A fresh start always opens in map view.
      _viewType = 0;
      if (getIntent() != null)
      {
        _searchUri = getIntent().getParcelableExtra("SEARCH_URI");
      }
    }

    // Initialize the default zoom level of the google map
    initializeGoogleMapDefaults(savedInstanceState);

    final ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

    String title = _currentMap.getTitle();
    actionBar.setTitle(title);

    searchMapByUri();
  }

  /**
   * Reuses a fragment already registered under its class-name tag, calling populateMap to redraw
   * it. Otherwise it creates one with the DEFAULT_ZOOM argument. Replacing under the same tag lets
   * the next call find it again.
   */
  private void showMapFragment()
  {
    FragmentManager fm = getSupportFragmentManager();
    String tag = MapsGoogleMapFragment.class.getName();
    Fragment mapFragment = (MapsGoogleMapFragment) fm.findFragmentByTag(tag);

    if (mapFragment == null)
    {
      mapFragment = new MapsGoogleMapFragment();
      Bundle bundle = new Bundle();
      bundle.putFloat("DEFAULT_ZOOM",_defaultZoom);
      mapFragment.setArguments(bundle);
    }
    else
    {
      ((MapsGoogleMapFragment) mapFragment).populateMap();
    }

    if (mapFragment != null)
    {
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(
              android.R.anim.fade_in, android.R.anim.fade_out,
              android.R.anim.fade_in, android.R.anim.fade_out
      );

      ft.replace(R.id.content_fragment, mapFragment, tag);
      ft.commit();
    }
  }

  /**
   * Same reuse-or-create pattern as showMapFragment. A reused list fragment is refreshed with
   * populateList, and a new one gets no arguments.
   */
  private void showListFragment()
  {
    FragmentManager fm = getSupportFragmentManager();
    String tag = MapsPointListFragment.class.getName();
    MapsPointListFragment listFragment = (MapsPointListFragment) fm.findFragmentByTag(tag);

    //if this is our very first setup, create the list fragment
    if (listFragment == null)
    {
      listFragment = new MapsPointListFragment();
    }
    else
    {
      listFragment.populateList();
    }

    if (listFragment != null)
    {
      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(
              android.R.anim.fade_in, android.R.anim.fade_out,
              android.R.anim.fade_in, android.R.anim.fade_out
      );

      ft.replace(R.id.content_fragment, listFragment, tag);
      ft.commit();
    }
  }

  public void safeOnSaveInstanceState(Bundle bundle)
  {
    super.safeOnSaveInstanceState(bundle);
    bundle.putInt("VIEW_TYPE", _viewType);
    bundle.putParcelable("SEARCH_URI", _searchUri);
  }

  /**
   * Up navigation goes through the selector unless there is exactly one campus. With one map, the
   * selector opens it directly and finishes, so it has no screen to return to.
   */
  protected void buildAncestry()
  {
    Intent defaultIntent = UILifecycleUtil.getDefaultUpIntent(this);
    _taskBuilder = TaskStackBuilder.create(this).addNextIntent(defaultIntent);
    if (MapsMapSelectorActivity.getNumberOfCampuses() != 1)
    {
      _upIntent = new Intent(this,MapsMapSelectorActivity.class);
      _taskBuilder.addNextIntent(_upIntent);
    }
    else
    {
      _upIntent = defaultIntent;
    }
  }

  private void searchMapByUri()
  {
    // With no search URI, no points are set and the fragment for the current view type is shown
    // straight away.
    if (_searchUri == null)
    {
      _mapPoints = null;
      if (_viewType == 0)
      {
        showMapFragment();
      }
      else
      {
        showListFragment();
      }
    }
    else
    {
      // The URI scheme selects the point type and the host is the point name. Schemes other than
      // the two below start no task.
      String type = _searchUri.getScheme();
      String name;
      if (type.compareTo("TYPE_BUILDING") == 0)
      {
        name = _searchUri.getHost();
        LoadMapByPointNameTask loadMapByPointNameTask =
            new LoadMapByPointNameTask(this, name, "TYPE_BUILDING", _currentMap.getId());
        loadMapByPointNameTask.execute();
      }
      else if (type.compareTo("TYPE_PLACE") == 0)
      {
        name = _searchUri.getHost();
        LoadMapByPointNameTask loadMapByPointNameTask =
            new LoadMapByPointNameTask(this, name, "TYPE_PLACE", _currentMap.getId());
        loadMapByPointNameTask.execute();
      }
    }
  }

  @Override
  public Vector<MapPoint> getMapPoints()
  {
    return _mapPoints;
  }

  @Override
  public void clearMapPoints()
  {
    // Gives an empty vector rather than null; getMapPoints returns null only when no search was
    // made.
    _mapPoints = new Vector<MapPoint>();
  }

  @Override
  public void drawMapPoints(Vector<MapPoint> mapPoints)
  {
    _mapPoints = mapPoints;
    // Only view types 0 and 1 show a fragment.
    if (_viewType == 0)
    {
      showMapFragment();
    }
    if (_viewType == 1)
    {
      showListFragment();
    }
  }

  public boolean safeOnCreateOptionsMenu(Menu menu)
  {
    menu.add(0,  ACTION_LISTVIEW, 0, TCR.getString("view_in_list", R.string.view_in_list))
            .setIcon(R.drawable.menu_listview).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add(0,  ACTION_MAPVIEW, 0, TCR.getString("view_in_map", R.string.view_in_map))
            .setIcon(R.drawable.menu_view_in_map).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return true;
  }

  public boolean safeOnPrepareOptionsMenu(Menu menu)
  {
    // Only the action that switches to the view not currently shown is visible.
    menu.findItem(ACTION_MAPVIEW).setVisible(_viewType != 0);
    menu.findItem(ACTION_LISTVIEW).setVisible(_viewType != 1);
    return true;
  }

  /**
   * Each switch updates _viewType before showing the fragment. It then invalidates the menu so
   * safeOnPrepareOptionsMenu hides the item for the view now showing.
   */
  public boolean safeOnOptionsItemSelected(MenuItem item)
  {
    boolean result = true;
    switch (item.getItemId())
    {
      case ACTION_LISTVIEW:
        _viewType = 1;
        showListFragment();
        supportInvalidateOptionsMenu();
        break;

      case ACTION_MAPVIEW:
        _viewType = 0;
        showMapFragment();
        supportInvalidateOptionsMenu();
        break;

      default:
        result = super.safeOnOptionsItemSelected(item);
        break;
    }

    return result;
  }

  /**
   * A saved "DEFAULT_ZOOM" is read back as a double. Otherwise, the map's integer zoom level is
   * converted through a string: 15 becomes "15" and then 15.0f.
   */
  private void initializeGoogleMapDefaults(Bundle savedInstanceState)
  {
    // Check to see if this is a new instance or was just re-created. If we already have values, reuse them.
    // If not, use our defaults
    if(savedInstanceState != null && savedInstanceState.containsKey("DEFAULT_ZOOM"))
    {
      _defaultZoom = (float) savedInstanceState.getDouble("DEFAULT_ZOOM");
    }
    else
    {
      // Now bind the default values to the the attributes
      _defaultZoom = Float.parseFloat(Integer.toString(_currentMap.getGoogle_Map_Zoomlevel()));
    }
  }
}
