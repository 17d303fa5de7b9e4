/*
 * Drives the maps module under Robolectric from the map selector through the main map screen, its
 * search, suggestions, categories, filters, point details, the tile renderer and the Google map,
 * and the links from other modules. setUp registers the building list provider and resets the
 * module's statics and both maps' update times before each test. Most tests go through openMap,
 * which lists the two maps in the selector, starts the chosen one in _controller and waits for
 * list navigation; search then feeds ACTION_SEARCH intents to that screen and waits for new
 * points. Renderer tests call glReady to run the surface callbacks with a GL that draws nothing,
 * then draw frames by hand.
 */
package com.melnofen.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.request.DataCallUtil;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.activity.MapsOutOfBoundsActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.maps.adapter.MapsSpinnerAdapterItem;
import com.melnofen.android.maps.adapter.PlaceCategoryListItem;
import com.melnofen.android.maps.data.EventLocation;
import com.melnofen.android.maps.data.MapPointFavoritesDao;
import com.melnofen.android.maps.dialog.FilterPointsDialogFragment;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.renderer.BubbleManager;
import com.melnofen.android.maps.renderer.MainMapContainer;
import com.melnofen.android.maps.renderer.Map;
import com.melnofen.android.maps.renderer.MapRenderer;
import com.melnofen.android.maps.renderer.PinObject;
import com.melnofen.android.maps.task.RetrieveMapDataTask;
import com.melnofen.android.mosaic_shared.maps.MapCustomMapResponse;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {
    /** A GL that draws nothing: under Robolectric no GL surface exists, so the test plays the GL thread with it. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
    /**
     * Holds the map screen built by start; search, tileBubble, nearbyChoice and several tests
     * reach the activity through it, so a test must open a map first.
     */
    private ActivityController<MapsMainActivity> _controller;

    @Before
    public void setUp() {
        // Android creates the manifest's providers when the app starts; Robolectric 4.18 leaves that to the test
        Robolectric.setupContentProvider(BuildingListProvider.class, "com.melnofen.android.central.rug_nl.maps.buildinglist");
        // the module keeps its load state, favourites database, renderer and filters in process-wide statics
        ((Set<?>) ReflectionHelpers.getStaticField(BuildingListProvider.class, "_mapDataLoaded")).clear();
        ((Set<?>) ReflectionHelpers.getStaticField(RetrieveMapDataTask.class, "_mapDataLoading")).clear();
        ReflectionHelpers.setStaticField(MapPointFavoritesDao.class, "_instance", null);
        ReflectionHelpers.setStaticField(MapsMapSelectorActivity.class, "_previousMapName", "");
        ((Collection<?>) ReflectionHelpers.getStaticField(MapRenderer.class, "_surfaceListener")).clear();
        ReflectionHelpers.setStaticField(Map.class, "_view", null);
        Map.getPinObjects().clear();
        Map.setSelectedMapPoint((PinObject) null);
        ReflectionHelpers.setStaticField(FilterPointsDialogFragment.class, "_hideClosedPlaces", false);
        ReflectionHelpers.setStaticField(FilterPointsDialogFragment.class, "_distance", 0.0);
        ReflectionHelpers.setStaticField(FilterPointsDialogFragment.class, "_distanceSelected", 0);
        BubbleManager.setMapPointClicked(false);
        // Clearing both maps' last-updated times makes each test's first open fetch its building
        // and place lists again.
        for (String map : new String[] {"zernike", "city"}) {
            MosaicAndroidPrefs prefs = BbApplication.getInstance().getAndroidPrefs();
            prefs.setLastUpdatedBuildingList(map, null);
            prefs.setLastUpdatedPlaceList(map, null);
        }
    }

    @After
    public void clearSettings() {
        // Tests that fix the user's position set this property; clearing it keeps that position
        // out of later tests.
        System.clearProperty(LocationClient.LOCATION_SETTING);
    }

    /** The selector lists the campus maps from the stand-in, and a tap opens that map with its kind. */
    @Test
    public void selectorListsMapsAndOpensOne() {
        MapsMapSelectorActivity selector = selector();
        ListAdapter maps = selector.getListView().getAdapter();
        assertEquals("Zernike", ((MapViewObject) maps.getItem(0)).getName());
        assertEquals("City centre", ((MapViewObject) maps.getItem(1)).getName());
        shadowOf(selector.getListView()).performItemClick(1);
        Intent map = shadowOf(selector).getNextStartedActivity();
        assertEquals(MapsMainActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(MapsMainActivity.MAP_TYPE_GOOGLE, map.getIntExtra(MapsMainActivity.MAP_TYPE, -1));
        // The map intent carries the default centre as an extra, checked to within 1e-9.
        assertEquals(53.219, map.getDoubleExtra("DEFAULT_LAT", 0), 1e-9);
    }

    /** Opening the maps again keeps another campus's tile folders, wherever this campus's config file lies among them. */
    @Test
    public void anotherCampusKeepsItsTiles() {
        File root = MapUtil.getMapDataRootDirectory(RuntimeEnvironment.getApplication());
        selector();
        // The config written by the first open must exist before the folders are made, so the
        // second open finds it among them.
        AppTestSupport.waitUntil(() -> new File(root, "232_map_config.xml").exists());
        List<File> others = new ArrayList<>();
        // Twenty folders spread the config file's place across the directory listing.
        for (int i = 0; i < 20; i++) {
            File tiles = new File(root, "233_map" + i);
            tiles.mkdirs();
            others.add(tiles);
        }
        // The second open runs the directory handling again with the other campus's folders
        // present.
        selector();
        for (File tiles : others) {
            assertTrue(tiles.getName(), tiles.exists());
        }
    }

    /** A map entry without a name leaves the config readable: both maps are listed. */
    @Test
    public void mapWithoutANameKeepsTheConfigReadable() throws Exception {
        RequestCallSpec call = MapUtil.getMapsPListInternalStorageCall(RuntimeEnvironment.getApplication(), "232_map_config.xml");
        String bounds = "<MPInitialBounds><lat>53.2</lat><lng>6.5</lng><scale>1</scale></MPInitialBounds>";
        String config = "<mobileresponse status=\"OK\"><MPMap><id>plain</id><type>mapkit</type>" + bounds + "</MPMap>"
                + "<MPMap><id>old</id><name>Old map</name><type>mapkit</type>" + bounds + "</MPMap></mobileresponse>";
        // Parses the text with the handler of the call that reads the stored config, with no
        // request made; the first entry has no name element.
        MapCustomMapResponse response = (MapCustomMapResponse) DataCallUtil.doParse(call.getHandler(), new ByteArrayInputStream(config.getBytes("UTF-8")));
        assertEquals(2, response.getPllistResult().size());
        assertEquals("Old map", ((MapViewObject) response.getPllistResult().get(1)).getName());
    }

    /** The background check replaces a stored config whose maps changed, and starts the selector again. */
    @Test
    public void changedMapConfigIsReplaced() throws Exception {
        File config = new File(MapUtil.getMapDataRootDirectory(RuntimeEnvironment.getApplication()), "232_map_config.xml");
        // The stored config names only Old map, so the config the server returns differs and has
        // to replace it.
        Files.write(config.toPath(), ("<mobileresponse status=\"OK\"><MPMap><id>old</id><name>Old map</name><type>mapkit</type>"
                + "<MPInitialBounds><lat>53.2</lat><lng>6.5</lng><scale>1</scale></MPInitialBounds></MPMap></mobileresponse>").getBytes("UTF-8"));
        MapsMapSelectorActivity selector = AppTestSupport.startModule("1");
        // The replacement is checked in the file itself.
        AppTestSupport.waitUntil(() -> read(config).contains("<name>City centre</name>"));
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(selector.getString(TCR.getString("map_data_updated", R.string.map_data_updated)), ShadowToast.getTextOfLatestToast());
        // The selection still holds the stored map, which opened before the replacement.
        assertEquals("Old map", MapsMapSelectorActivity.getSelectedMap().getName());
        List<String> started = new ArrayList<>();
        // getNextStartedActivity hands out each started intent once; the loop drains all of them.
        for (Intent next; (next = shadowOf(selector).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        // latest first: the stored map opened, then the selector started again on the new config
        assertEquals(List.of(MapsMapSelectorActivity.class.getName(), MapsMainActivity.class.getName()), started);
    }

    /** A map opens once its buildings, categories and places are stored, with the categories in the spinner; a refresh replaces them. */
    @Test
    public void mapScreenOffersItsCategories() {
        openMap(0);
        // Clearing the place list's update time makes the second open refresh the places stored by
        // the first.
        BbApplication.getInstance().<MosaicAndroidPrefs>getAndroidPrefs().setLastUpdatedPlaceList("zernike", null);
        MapsMainActivity main = openMap(0);
        List<String> spinner = spinner(main);
        assertEquals("Zernike", spinner.get(0));
        // Categories start at spinner position 2; position 0 is the map's name.
        assertEquals(List.of("Food and drink", "Study spaces"), spinner.subList(2, spinner.size()));
        // A visible MainMapContainer shows that the tile map is the one on screen.
        assertTrue(find(main.getWindow().getDecorView(), MainMapContainer.class) != null);
    }

    /** The hourly places refresh while the device is offline keeps the stored categories. */
    @Test
    public void offlineRefreshKeepsTheStoredCategories() {
        Intent map = openMap(0).getIntent();
        BbApplication.getInstance().<MosaicAndroidPrefs>getAndroidPrefs().setLastUpdatedPlaceList("zernike", null);
        ((Set<?>) ReflectionHelpers.getStaticField(BuildingListProvider.class, "_mapDataLoaded")).clear();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MapsMainActivity main = start(map);
        AppTestSupport.waitUntil(() -> main.getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        List<String> spinner = spinner(main);
        assertEquals(List.of("Food and drink", "Study spaces"), spinner.subList(2, spinner.size()));
    }

    /** A keyword search finds the buildings and places whose name holds it; the parking garage is no map building. */
    @Test
    public void keywordSearchFindsBuildingsAndPlaces() {
        MapsMainActivity main = openMap(0);
        // The TreeSet from names equals Set.of by contents, so order does not matter.
        search("borg");
        assertEquals(Set.of("Bernoulliborg", "Linnaeusborg", "Nijenborgh 4", "Nijenborgh 4 wing B", "Coffee corner Bernoulliborg",
                "Study landscape Bernoulliborg"), names(main));
        search("garage");
        // The garage search yields an empty, non-null list.
        assertTrue(main.getMapPoints().isEmpty());
    }

    /** Nothing found offers the next map; yes opens it and repeats the search there. */
    @Test
    public void searchWithNoResultOffersTheNextMap() {
        MapsMainActivity main = openMap(0);
        // This building is only on the city map, so the first map finds nothing.
        search("Academiegebouw");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nothing found on this map. Search City centre?", shadowOf(offer).getMessage().toString());
        // Yes switches the screen to the next map and repeats the query there.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null && !main.getMapPoints().isEmpty());
        assertEquals("City centre", main._currentMap.getName());
        assertEquals(Set.of("Academiegebouw"), names(main));
        // The city map is the Google type, as the selector test shows, so a SupportMapFragment
        // fills the content area.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_fragment) instanceof SupportMapFragment);
    }

    /** Suggestions list the top categories for an empty query and matching points for text; picking one shows it. */
    @Test
    public void suggestionsLeadToThePoint() {
        MapsMainActivity main = openMap(0);
        // The provider registered in setUp answers suggestion queries at this path; nothing after
        // it means an empty query.
        Uri base = Uri.parse("content://com.melnofen.android.central.rug_nl.maps.buildinglist/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // An empty query lists the top categories.
        assertEquals(List.of("Food and drink", "Study spaces"), column(main.getContentResolver().query(base, null, null, null, null)));
        Cursor typed = main.getContentResolver().query(Uri.withAppendedPath(base, "linn"), null, null, null, null);
        typed.moveToFirst();
        // A suggestion's intent data names the point's type and its name.
        assertEquals("TYPE_BUILDING://Linnaeusborg", typed.getString(typed.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        // Choosing a suggestion arrives as ACTION_VIEW with that data, as the search dialog would
        // send it.
        _controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("TYPE_BUILDING://Linnaeusborg")));
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null && !main.getMapPoints().isEmpty());
        assertEquals(Set.of("Linnaeusborg"), names(main));
    }

    /** A category with children asks for one of them; a child loads its places. */
    @Test
    public void categoryOffersItsSubcategories() {
        MapsMainActivity main = openMap(0);
        // Position 2 is the first category, Food and drink, which has children, so a dialog with a
        // list opens.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        ListView rows = dialogList(main);
        assertEquals("Show all of Food and drink", ((PlaceCategoryListItem) rows.getAdapter().getItem(0)).getTitle());
        assertEquals("Cafes", ((PlaceCategoryListItem) rows.getAdapter().getItem(1)).getTitle());
        // Row 1 is Cafes; row 0 would show the whole category.
        shadowOf(rows).performItemClick(1);
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null && !main.getMapPoints().isEmpty());
        assertEquals(Set.of("Coffee corner Bernoulliborg", "Cafe Linnaeus"), names(main));
    }

    /** The detail shows the point's cards; its menu adds it to the favourites that the spinner lists, and shows it in the map. */
    @Test
    public void detailShowsCardsAndTogglesFavourite() {
        MapsMainActivity main = openMap(0);
        search("Bernoulliborg");
        MapPoint building = point(main, "Bernoulliborg");
        MapsPointDetailActivity detail = detail(main, building);
        // Waits for the address card, which arrives after the detail screen starts.
        AppTestSupport.waitUntil(() -> AppTestSupport.shownTexts(detail.findViewById(R.id.details_view)).contains("Nijenborgh 9, Groningen"));
        assertEquals("Bernoulliborg", ((TextView) detail.findViewById(R.id.txtHeaderText1)).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.favorites_option);
        assertEquals(detail.getString(TCR.getString("favorite_added", R.string.favorite_added)), ShadowToast.getTextOfLatestToast());
        // Selecting the favourites entry loads the map points from the favourite just added.
        main.getSupportActionBar().setSelectedNavigationItem(MapsMainActivity.SPINNER_FAVORITES);
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null && names(main).equals(Set.of("Bernoulliborg")));
        shadowOf(detail).clickMenuItem(R.id.favorites_option);
        assertEquals(detail.getString(TCR.getString("favorite_removed", R.string.favorite_removed)), ShadowToast.getTextOfLatestToast());
        // "View in map" goes back to the map screen, which shows that point
        shadowOf(detail).clickMenuItem(R.id.view_in_map_option);
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapsMainActivity.class.getName(), back.getComponent().getClassName());
        // Cleared so the wait below ends only once the view-in-map intent has set new points.
        ReflectionHelpers.setField(main, "_mapPoints", null);
        _controller.newIntent(back);
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null);
        assertEquals(Set.of("Bernoulliborg"), names(main));
    }

    /** The list view shows the results nearest first. */
    @Test
    public void listIsSortedByDistance() {
        // Fixes the user's position, as latitude,longitude, that the distance sort measures from.
        System.setProperty(LocationClient.LOCATION_SETTING, "53.2421,6.5321");
        MapsMainActivity main = openMap(0);
        search("borg");
        // After this menu item the screen shows a visible ListView of the results, found below.
        shadowOf(main).clickMenuItem(9953608);
        idle();
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order.add(((MapsPointViewItem) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(List.of("Linnaeusborg", "Study landscape Bernoulliborg", "Bernoulliborg", "Coffee corner Bernoulliborg", "Nijenborgh 4",
                "Nijenborgh 4 wing B"), order);
    }

    /** The filter hides closed places and points beyond the chosen distance. */
    @Test
    public void filterHidesClosedAndDistantPoints() {
        // This position decides which places pass the distance chosen further down.
        System.setProperty(LocationClient.LOCATION_SETTING, "53.2400,6.5370");
        MapsMainActivity main = openMap(0);
        main.getSupportActionBar().setSelectedNavigationItem(2);
        // Row 0 shows all of Food and drink: three places.
        shadowOf(dialogList(main)).performItemClick(0);
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null && names(main).size() == 3);
        shadowOf(main).clickMenuItem(9953619);
        idle();
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FilterPointsDialogFragment");
        View view = filter.getView();
        // The checkbox filters at once: one of the three places is closed and hidden.
        view.findViewById(R.id.chkHideClosedPlaces).performClick();
        assertEquals(Set.of("Coffee corner Bernoulliborg", "Restaurant Zernike"), names(main));
        ((Spinner) view.findViewById(R.id.spnFilterByDistance)).setSelection(1);
        idle();
        assertEquals(Set.of("Coffee corner Bernoulliborg"), names(main));
    }

    /** The distance filter offers every distance, up to 25. */
    @Test
    public void filterOffersAllDistances() {
        MapsMainActivity main = openMap(0);
        shadowOf(main).clickMenuItem(9953619);
        idle();
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FilterPointsDialogFragment");
        SpinnerAdapter distances = ((Spinner) filter.getView().findViewById(R.id.spnFilterByDistance)).getAdapter();
        // Nine entries; the last is 25.0 followed by the unit.
        assertEquals(9, distances.getCount());
        // the unit follows the locale: km, or mi in the US
        assertTrue(distances.getItem(8).toString().startsWith("25.0 "));
    }

    /** The detail's map keeps one marker for the point however often the screen resumes. */
    @Test
    public void detailMapKeepsOneMarkerAcrossResumes() {
        MapsMainActivity main = openMap(0);
        search("Bernoulliborg");
        MapsPointDetailActivity.launchMapsPointDetailActivity(main, point(main, "Bernoulliborg"));
        ActivityController<MapsPointDetailActivity> detail =
                Robolectric.buildActivity(MapsPointDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Pause and resume run the screen's resume work a second time; the marker count must still
        // be one.
        detail.pause().resume();
        SupportMapFragment map = (SupportMapFragment) detail.get().getSupportFragmentManager().findFragmentById(R.id.gmap);
        // _markers is read from the map object by reflection to count the markers placed.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map.getMap(), "_markers")).size());
    }

    /** On a Google map the results become markers and the camera fits them all. */
    @Test
    public void googleMapFitsTheResults() {
        MapsMainActivity main = openMap(1);
        search("gebouw");
        assertEquals(Set.of("Academiegebouw", "Harmoniegebouw"), names(main));
        SupportMapFragment map = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        LatLng target = map.getMap().getCameraPosition().target;
        // The camera targets the middle of the two results: (53.2193 + 53.2216) / 2 = 53.22045 and
        // (6.5630 + 6.5602) / 2 = 6.5616.
        assertEquals((53.2193 + 53.2216) / 2, target.latitude, 1e-6);
        assertEquals((6.5630 + 6.5602) / 2, target.longitude, 1e-6);
    }

    /** On the tile map a single result becomes a pin with its name bubble; the bubble opens the detail. */
    @Test
    public void tileMapPinsTheResultAndItsBubbleOpensTheDetail() {
        Button bubble = tileBubble("Linnaeusborg");
        MapsMainActivity main = _controller.get();
        assertEquals("Linnaeusborg", bubble.getText().toString());
        // The bubble's click starts the point's detail screen.
        bubble.performClick();
        assertEquals(MapsPointDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the tiles in view are fetched and kept in the map's folder
        File tiles = new File(MapUtil.getMapDataRootDirectory(main), "232_zernike");
        // Tiles reach the folder in the background, so the wait polls its listing.
        AppTestSupport.waitUntil(() -> tiles.list() != null && tiles.list().length > 0);
        // File names are the scale 1.0, an underscore, digits and .jpg.
        assertTrue(tiles.list()[0].matches("1\\.0_\\d+\\.jpg"));
    }

    /** "Find me" centres the tile map on the user's position. */
    @Test
    public void findMeCentresOnTheUser() {
        System.setProperty(LocationClient.LOCATION_SETTING, "53.2430,6.5335");
        MapsMainActivity main = openMap(0);
        MapRenderer renderer = glReady(main);
        // One frame is drawn on the 480 by 800 surface before find me, so the map is laid out.
        renderer.onDrawFrame(GL);
        // Child 2 of the container is the find-me control.
        find(main.getWindow().getDecorView(), MainMapContainer.class).getChildAt(2).performClick();
        // Translation at scale 1, to within half a unit.
        assertEquals(-921.6f, MapsMapSelectorActivity.getMapTranslationPoint().x, 0.5f);
        assertEquals(-1249.5f, MapsMapSelectorActivity.getMapTranslationPoint().y, 0.5f);
    }

    /** A pin sits where the map's projection puts its latitude and longitude, and only points inside the map count. */
    @Test
    public void pinsArePlacedByTheMapProjection() {
        MapsMainActivity main = openMap(0);
        glReady(main);
        // A one-letter query matches many points, giving a spread of pins to check.
        search("e");
        PinObject bernoulliborg = null;
        for (PinObject pin : Map.getPinObjects()) {
            if (pin.getMapPoint().getName().equals("Bernoulliborg")) {
                bernoulliborg = pin;
            }
            // Every pin except University Medical Center lies inside the tile map.
            assertEquals(!pin.getMapPoint().getName().equals("University Medical Center"), pin.isInBounds());
        }
        assertEquals(1112.75f, bernoulliborg.getDrawOriginPoint().x, 0.5f);
        assertEquals(1534.7f, bernoulliborg.getDrawOriginPoint().y, 0.5f);
        // at scale 1 with no translation a map point lands half a screen right and down of itself
        PointF device = Map.MapToDevicePoint(new PointF(0, 0), bernoulliborg.getDrawOriginPoint(), 1f);
        // glReady sizes the surface 480 wide, so half a screen is 240.
        assertEquals(1112.75f + 240, device.x, 0.5f);
    }

    /** A single result outside the tile map offers the off-campus map, which shows that point. */
    @Test
    public void pointOffTheTileMapOpensTheOffCampusMap() {
        MapsMainActivity main = openMap(0);
        MapRenderer renderer = glReady(main);
        search("Medical");
        // Drawing a frame with only an out-of-bounds pin brings up the offer; idle then runs it on
        // the main looper.
        renderer.onDrawFrame(GL);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent offCampus = shadowOf(main).getNextStartedActivity();
        assertEquals(MapsOutOfBoundsActivity.class.getName(), offCampus.getComponent().getClassName());
        // The off-campus screen is built from the offered intent and loads its point itself.
        MapsOutOfBoundsActivity away = Robolectric.buildActivity(MapsOutOfBoundsActivity.class, offCampus).setup().get();
        AppTestSupport.waitUntil(() -> away.getMapPoints() != null && !away.getMapPoints().isEmpty());
        assertEquals("University Medical Center", away.getMapPoints().get(0).getName());
    }

    /** A tap on the bubble of points that share a spot lets the user choose one of them. */
    @Test
    public void pointsAtOneSpotOfferAChoice() {
        // Two points share the spot that the Nijenborgh search pins.
        ListView choice = nearbyChoice();
        assertEquals(2, choice.getAdapter().getCount());
        // Choosing row 1 opens that point's detail.
        shadowOf(choice).performItemClick(1);
        assertEquals(MapsPointDetailActivity.class.getName(), shadowOf(_controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The system recreates the map, after a rotation for example, while the choice is open: the restored choice, which has no points, closes without an error. */
    @Test
    public void choiceRestoredWithoutItsPointsClosesWithoutAnError() {
        nearbyChoice();
        // Cleared so only messages logged during the recreate are checked.
        ShadowLog.clear();
        // recreate saves state, destroys the screen and builds it again, restoring the open choice
        // without its points.
        _controller.recreate();
        idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A log line with this text would mean the restored choice threw.
            assertFalse(item.msg, item.msg.contains("Encountered exception"));
        }
    }

    /** A maps link of another module shows the buildings that the link names. */
    @Test
    public void linkFromAnotherModuleShowsItsBuildings() {
        SpringboardActivity springboard = AppTestSupport.launchApp();
        // The link names the building both as its name and as its query; the intent it starts goes
        // to the selector.
        InterModuleConstants.kickToMapsLinking(springboard, "Bernoulliborg", "Bernoulliborg", "action_linking");
        Intent link = shadowOf(springboard).getNextStartedActivity();
        MapsMapSelectorActivity selector = Robolectric.buildActivity(MapsMapSelectorActivity.class, link).setup().get();
        // The selector starts the map by itself after choosing it, so waitForStart polls for that
        // intent.
        MapsMainActivity main = start(waitForStart(selector));
        AppTestSupport.waitUntil(() -> main.getMapPoints() != null && !main.getMapPoints().isEmpty());
        assertEquals(Set.of("Bernoulliborg"), names(main));
    }

    /** Events handed in by the events module become the map's pins once its data is loaded. */
    @Test
    public void eventsBecomePins() {
        SpringboardActivity springboard = AppTestSupport.launchApp();
        Bundle events = new Bundle();
        // The lists run in parallel, one entry per event; every key here carries a single entry.
        events.putStringArrayList("event_ids", new ArrayList<>(List.of("e7")));
        events.putStringArrayList("event_titles", new ArrayList<>(List.of("Sports fair")));
        events.putIntegerArrayList("event_color_codes", new ArrayList<>(List.of(3)));
        for (String key : new String[] {"event_start_dates", "event_end_dates", "event_is_all_day_strings", "event_dates_for_display"}) {
            // Dates are empty strings, so only the location and its coordinates are checked.
            events.putStringArrayList(key, new ArrayList<>(List.of("")));
        }
        events.putStringArrayList("event_locations", new ArrayList<>(List.of("Sports Centre")));
        events.putStringArrayList("event_latitudes", new ArrayList<>(List.of("53.2406")));
        events.putStringArrayList("event_longitudes", new ArrayList<>(List.of("6.5356")));
        InterModuleConstants.kickToMapsWithEvents(springboard, events);
        Intent kick = shadowOf(springboard).getNextStartedActivity();
        MapsMapSelectorActivity selector = Robolectric.buildActivity(MapsMapSelectorActivity.class, kick).setup().get();
        AppTestSupport.waitUntil(() -> selector.getListView().getAdapter() != null);
        // Row 1 opens the city map, which is a Google map.
        shadowOf(selector.getListView()).performItemClick(1);
        MapsMainActivity main = start(shadowOf(selector).getNextStartedActivity());
        AppTestSupport.waitUntil(() -> main.getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        assertTrue(main.getMapPoints().get(0) instanceof EventLocation);
        assertEquals("Sports Centre", main.getMapPoints().get(0).getName());
        idle();
        SupportMapFragment map = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // The camera centres on the event's latitude.
        assertEquals(53.2406, map.getMap().getCameraPosition().target.latitude, 1e-6);
    }

    /** The map-data-updated broadcast closes the open map screens. */
    @Test
    public void killBroadcastClosesTheMap() {
        MapsMainActivity main = openMap(1);
        main.sendBroadcast(new Intent(MapsMainActivity.MAP_KILL_ACTION));
        idle();
        assertTrue(main.isFinishing());
    }

    // ---- helpers

    private static MapsMapSelectorActivity selector() {
        MapsMapSelectorActivity selector = AppTestSupport.startModule("1");
        ListView list = selector.getListView();
        // Two rows means both maps are listed.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return selector;
    }

    /** Opens the map at that row of the selector and waits until its data is loaded. */
    private MapsMainActivity openMap(int position) {
        MapsMapSelectorActivity selector = selector();
        shadowOf(selector.getListView()).performItemClick(position);
        MapsMainActivity main = start(shadowOf(selector).getNextStartedActivity());
        // List navigation serves as the sign that the map's data is loaded.
        AppTestSupport.waitUntil(() -> main.getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        return main;
    }

    private MapsMainActivity start(Intent intent) {
        // Each start replaces _controller, so later helpers act on the newest screen.
        _controller = Robolectric.buildActivity(MapsMainActivity.class, intent).setup();
        return _controller.get();
    }

    private static Intent waitForStart(MapsMapSelectorActivity selector) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one the condition saw is
        // kept in the array for the caller; a lambda cannot assign a local.
        AppTestSupport.waitUntil(() -> (next[0] = shadowOf(selector).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Searches as the search dialog does, and waits for the result. */
    private void search(String query) {
        MapsMainActivity main = _controller.get();
        // Cleared so the wait below ends only on points from this query.
        ReflectionHelpers.setField(main, "_mapPoints", null);
        _controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        // On a timeout every thread's stack is printed before the failure is rethrown.
        try { AppTestSupport.waitUntil(() -> main.getMapPoints() != null); } catch (AssertionError e) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                System.out.println("THREAD " + t.getKey().getName());
                for (StackTraceElement el : t.getValue()) System.out.println("    " + el);
            }
            throw e;
        }
        // Runs work the result posted to the main looper, such as the dialog a fruitless search
        // offers.
        idle();
    }

    /** Plays the GL thread: the surface is created and sized, so the renderer builds its map. */
    private static MapRenderer glReady(MapsMainActivity main) {
        MainMapContainer container = find(main.getWindow().getDecorView(), MainMapContainer.class);
        MapRenderer renderer = container.getSurfaceView().getRenderer();
        // Runs the surface callbacks off the main thread, as the GL thread would, and join waits
        // for them to finish.
        Thread glThread = new Thread(() -> {
            renderer.onSurfaceCreated(GL, null);
            // A 480 by 800 surface, whose half width of 240 the projection test relies on.
            renderer.onSurfaceChanged(GL, 480, 800);
        });
        glThread.start();
        try {
            glThread.join();
        } catch (InterruptedException e) {
            // An interrupted join fails the test.
            throw new AssertionError(e);
        }
        idle();
        idle();
        return renderer;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The name bubble of the tile map. */
    private static Button bubble(MapsMainActivity main) {
        // Child 1 of the container is the bubble; child 2 is the find-me control.
        return (Button) find(main.getWindow().getDecorView(), MainMapContainer.class).getChildAt(1);
    }

    private static MapsPointDetailActivity detail(MapsMainActivity main, MapPoint point) {
        MapsPointDetailActivity.launchMapsPointDetailActivity(main, point);
        return Robolectric.buildActivity(MapsPointDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static MapPoint point(MapsMainActivity main, String name) {
        for (MapPoint point : main.getMapPoints()) {
            if (point.getName().equals(name)) {
                return point;
            }
        }
        throw new AssertionError("no point " + name);
    }

    private static Set<String> names(MapsMainActivity main) {
        // A TreeSet sorts the names and collapses repeats, so tests compare contents only.
        Set<String> names = new TreeSet<>();
        for (MapPoint point : main.getMapPoints()) {
            names.add(point.getName());
        }
        return names;
    }

    private static List<String> column(Cursor cursor) {
        List<String> values = new ArrayList<>();
        // the provider hands its cursor on at the first row
        do {
            // Read before moving, so the first row counts; an empty cursor would fail here.
            values.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        } while (cursor.moveToNext());
        return values;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as empty, so a wait on its contents keeps
            // polling.
            return "";
        }
    }

    /** Opens the tile map, searches for the query and draws a frame: the name bubble of the result. */
    private Button tileBubble(String query) {
        MapsMainActivity main = openMap(0);
        MapRenderer renderer = glReady(main);
        search(query);
        // One frame after the search places the pin and its bubble.
        renderer.onDrawFrame(GL);
        idle();
        return bubble(main);
    }

    /** Taps the bubble of the points that share a spot: the list of the choice. */
    private ListView nearbyChoice() {
        tileBubble("Nijenborgh").performClick();
        return dialogList(_controller.get());
    }

    private static ListView dialogList(MapsMainActivity main) {
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first dialog fragment that has a view is taken; its list uses the platform list
            // id.
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return (ListView) fragment.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no dialog list");
    }

    private static List<String> spinner(MapsMainActivity main) {
        List<String> items = new ArrayList<>();
        SpinnerAdapter adapter = find(main.getWindow().getDecorView(), Spinner.class).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(((MapsSpinnerAdapterItem) adapter.getItem(i))._title);
        }
        return items;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Only visible views match, so a hidden view of the type is passed over.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order: the first match wins, and null means no match in the
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
