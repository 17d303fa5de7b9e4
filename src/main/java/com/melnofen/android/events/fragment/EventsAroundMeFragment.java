/*
 * Shows events near the device's current position, but only when that position lies inside a
 * campus map. safeOnStart connects a LocationClient. onConnected stores the last known latitude
 * and longitude and requests the maps plist, whose MapCustomMapResponse arrives on the Otto bus
 * and reaches onPlistParsed. That method tests the position against every map's bounds, then
 * either enqueues the events request through startDataLoad or shows a not-on-campus message. Event
 * responses are passed to doPopulateView, and populateView keeps the list in _eventsList, which
 * controls the map menu item and feeds viewEventsOnMap.
 */
package com.melnofen.android.events.fragment;

import android.location.Location;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.response.EventsMapResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.mosaic_shared.maps.MapCustomMapResponse;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;
import com.melnofen.android.mosaic_shared.plist.PListParseInterface;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class EventsAroundMeFragment extends EventsBaseListFragment implements
			PListParseInterface, GooglePlayServicesClient.ConnectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener
{
	/**
	 * Menu id used when adding the map item and again when matching it in safeOnPrepareOptionsMenu
	 * and safeOnOptionsItemSelected.
	 */
	private static final int MENU_MAP = Menu.NONE + 15;
	/**
	 * Static, so the last parsed map response is shared by every instance of this fragment and
	 * outlives any one of them.
	 */
	private static MapCustomMapResponse _result = null;
	/**
	 * Created in safeOnActivityCreated, connected in safeOnStart and disconnected in safeOnStop;
	 * this fragment receives its connection callbacks.
	 */
	private LocationClient _locationClient;
	/**
	 * Stays 0.0 until onConnected reports a location; nothing is requested before that.
	 */
	private double _latitude;
	private double _longitude;
	/**
	 * Both come from the fragment arguments and stay null without them; they are passed unchanged
	 * to the around-me events call.
	 */
	private String _calendarName;
	private String _mc2CategoryId;
	/**
	 * Null until populateView runs; it decides whether the map menu item is visible and supplies
	 * the data viewEventsOnMap sends.
	 */
	private List<EventsEventViewObject> _eventsList;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		// Needed so the options menu callbacks below are invoked for this fragment.
		setHasOptionsMenu(true);

		Bundle bundle = getArguments();
		if (bundle != null) {
			_calendarName = bundle.getString("calendar_name");
			_mc2CategoryId = bundle.getString("mc2_category_id");
		}
	}

	@Override
	public void safeOnActivityCreated(Bundle savedInstanceState) {
		super.safeOnActivityCreated(savedInstanceState);

		// The fragment is both the connection listener and the failure listener; this client must
		// exist before safeOnStart calls connect.
		_locationClient = new LocationClient(getActivity(), this, this);
	}

	@Override
	public void safeOnStart() {
		super.safeOnStart();
		// connect returns at once; the outcome arrives later through onConnected or
		// onConnectionFailed.
		_locationClient.connect();
	}

	@Override
	public void safeOnStop() {
		super.safeOnStop();

		// disconnect() is only called while connected or connecting, so a stop that follows a
		// failed connect does nothing.
		if (_locationClient.isConnected() || _locationClient.isConnecting()) {
			_locationClient.disconnect();
		}
	}

	@Override
	public void startDataLoad() {
		// Both coordinates at exactly 0.0 mean no location has been stored yet, so the request is
		// skipped; a real fix at exactly 0.0, 0.0 is treated the same way.
		if (_latitude == 0.0 && _longitude == 0.0) {
			return;
		}
		RequestCallSpec eventsCall = EventsCallBuilderUtil.getAroundMeEventsCall(
				getActivity(), _calendarName, _mc2CategoryId, _latitude, _longitude);
		// The request is only queued here; its result comes back asynchronously rather than from
		// this call.
		MosaicDataRequestor.getInstance().enqueueRequest(eventsCall);
	}

	@Override
	public void onPlistParsed(Object result) {
		_result = (MapCustomMapResponse) result;
		List<MapViewObject> configList = _result.getPllistResult();
		boolean onCampus = false;
		// OR-ing over every map config makes onCampus true if the position is inside at least one
		// map's bounds, and an empty config list leaves it false. For example, with three maps
		// where only the second contains the point, the flag goes false, true, true.
		for (MapViewObject config : configList) {
			onCampus |= MapUtil.isInBounds(config, _latitude, _longitude);
		}
		if (onCampus) {
			// Load the events now
			startDataLoad();
		}
		else {
			// Shown whenever no map contains the position, including when the plist lists no maps.
			displayText(TCR.getString(
					"you_are_not_on_campus", R.string.you_are_not_on_campus), R.color.black);
		}
	}

	@Override
	public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.safeOnCreateOptionsMenu(menu, inflater);

		// The item is always added; safeOnPrepareOptionsMenu decides whether it is shown.
		menu.add(Menu.NONE, MENU_MAP, Menu.NONE,
				TCR.getString("view_map", R.string.view_map))
				.setIcon(R.drawable.menu_view_map);
	}

	@Override
	public void safeOnPrepareOptionsMenu(Menu menu) {
		// Map item is hidden until event data is loaded
		menu.findItem(MENU_MAP).setVisible(_eventsList != null && CollectionUtil.isNotEmpty(_eventsList));
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
		boolean processed = true;

		switch (item.getItemId()) {
			case MENU_MAP:
				viewEventsOnMap();
				break;
			default:
				// Returning false for any other id lets other handlers process the selection.
				processed = false;
				break;
		}

		return processed;
	}

	/**
	 * Builds ten parallel lists in which index i of each list describes the same event, stores
	 * them in a Bundle under fixed keys and hands that Bundle to the maps module. It iterates
	 * _eventsList, so it relies on the map item becoming visible only after a non-empty list has
	 * been loaded.
	 */
	private void viewEventsOnMap() {
		Bundle buildingsInfo = new Bundle();
		List<String> eventIds = CollectionUtil.newArrayList();
		List<String> eventTitles = CollectionUtil.newArrayList();
		List<Integer> eventColorCodes = CollectionUtil.newArrayList();
		List<String> eventStartDates = CollectionUtil.newArrayList();
		List<String> eventEndDates = CollectionUtil.newArrayList();
		List<String> eventIsAllDayStrings = CollectionUtil.newArrayList();
		List<String> eventDatesForDisplay = CollectionUtil.newArrayList();
		List<String> locations = CollectionUtil.newArrayList();
		List<String> latitudes = CollectionUtil.newArrayList();
		List<String> longitudes = CollectionUtil.newArrayList();

		for (EventsEventViewObject event : _eventsList) {
			eventIds.add(event.getId());
			eventTitles.add(event.getTitle());
			// The stored color is whatever getColorWithFallback returns for the fragment's
			// _colorCode and the event's own code.
			eventColorCodes.add(ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()));
			eventStartDates.add(event.getStartDate()._date);
			eventEndDates.add(event.getEndDate()._date);
			eventIsAllDayStrings.add(event.getAllDayString());
			eventDatesForDisplay.add(DateUtil.getDateToDisplayInEventsDetail(getActivity(), event));
			locations.add(event.getLocation());
			latitudes.add(event.getLatitude());
			longitudes.add(event.getLongitude());
		}

		buildingsInfo.putStringArrayList(
				"event_ids", (ArrayList<String>) eventIds);
		buildingsInfo.putStringArrayList(
				"event_titles", (ArrayList<String>) eventTitles);
		buildingsInfo.putIntegerArrayList(
				"event_color_codes", (ArrayList<Integer>) eventColorCodes);
		buildingsInfo.putStringArrayList(
				"event_start_dates", (ArrayList<String>) eventStartDates);
		buildingsInfo.putStringArrayList(
				"event_end_dates", (ArrayList<String>) eventEndDates);
		buildingsInfo.putStringArrayList(
				"event_is_all_day_strings", (ArrayList<String>) eventIsAllDayStrings);
		buildingsInfo.putStringArrayList(
				"event_dates_for_display", (ArrayList<String>) eventDatesForDisplay);
		buildingsInfo.putStringArrayList(
				"event_locations", (ArrayList<String>) locations);
		buildingsInfo.putStringArrayList(
				"event_latitudes", (ArrayList<String>) latitudes);
		buildingsInfo.putStringArrayList(
				"event_longitudes", (ArrayList<String>) longitudes);

		InterModuleConstants.kickToMapsWithEvents(getActivity(), buildingsInfo);
	}

	@Subscribe
   public void onEventsEventResponseError (EventsEventResponse.Error error) {
		// Failures go to the shared handler together with the response class and the request that
		// failed.
		handleTaskException(error.getThrowable(), EventsEventResponse.class, (RequestCallSpec) error.getRequest());
   }

   @Subscribe
   public void onEventsEventResponse(EventsEventResponse eventsEventResponse) {
		Logr.info(getClass().getSimpleName() + " received response: " +
    	      eventsEventResponse.getClass().getSimpleName());
	   doPopulateView(eventsEventResponse);
   }

	@Subscribe
	public void onMapCustomMapResponse(MapCustomMapResponse response) {
		// Map responses from the plist request re-enter the campus bounds check.
		onPlistParsed(response);
	}

	@Subscribe
	public void onEventsMapResponseError (EventsMapResponse.Error error) {
		handleTaskException(error.getThrowable(), EventsMapResponse.class, (RequestCallSpec) error.getRequest());
	}

	@Subscribe
	public void onEventsMapResponse(EventsMapResponse eventsMapResponse) {
		Logr.info(getClass().getSimpleName() + " received response: " +
				eventsMapResponse.getClass().getSimpleName());
		doPopulateView(eventsMapResponse);
	}

	@Override
	public void populateView(Object eventResponse) {
		getListView().setDivider(null);
		// Kept in a field so the options menu and the map launch can use the loaded events.
		_eventsList = ((EventsEventResponse) eventResponse).getEvents();

		if (eventResponse != null && eventResponse instanceof MapCustomMapResponse) {
			onPlistParsed(eventResponse);
		}
		else {
			Logr.error("Error loading events map data!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

		// An empty result shows the no-results text instead of the list; otherwise the sorted
		// adapter is set before the base class populates the view.
		if (CollectionUtil.isEmpty(_eventsList)) {
			displayText(TCR.getString("no_results", R.string.no_results), R.color.black);
		}
		else {
			_listAdapter = ListViewUtil.displaySortedEvents(this, _eventsList, -1);
			super.populateView(eventResponse);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Logr.info("Connected to Location Services");
		// Returns the last cached location, which can be null right after connecting.
		Location loc = _locationClient.getLastLocation();
		// No last known location may be available yet
		if (loc != null) {
			_latitude = loc.getLatitude();
			_longitude = loc.getLongitude();
			// The campus maps' bounds decide in onPlistParsed whether events are loaded.
			MosaicDataRequestor.getInstance().enqueueRequest(MapUtil.getMapsPListWebCall(getActivity()));
		}
	}

	@Override
	public void onDisconnected() {
		Logr.info("Disconnected from Location Services");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Only logged: no location is stored, so startDataLoad's guard keeps returning and no
		// events are loaded.
		Logr.error("Connection to Location Services failed: " + connectionResult);
	}
}
