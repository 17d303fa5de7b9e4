package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCallDateInfoUtil;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Controller that receives data from EventsEventResponse and creates a list of EventsEventViewObjects based on
 * category.  All the events visible to the currently logged in user are displayed in an events viewer.  The data
 * can be filtered by category.
 */
public class EventsEventListFragment extends EventsBaseListFragment {

    public static String NUM_OF_EVENTS = "NUM_OF_EVENTS";
    public static String FORMATTED_DATE_FOR_NEW_DATA = "FORMATTED_DATE_FOR_NEW_DATA";
    public static String LOAD_NEW_EVENTS = "LOAD_NEW_EVENTS";

    public static final int MENU_LOAD_PREVIOUS_DAY = Menu.FIRST + 10;
    public static final int MENU_LOAD_NEXT_DAY = Menu.FIRST + 11;

    /**
     * Event count at the last display. It is compared with the list size to tell whether a menu
     * load added anything.
     */
    private int _numOfEvents = 0;

    private String _formattedDateForNewData;
    private boolean _loadNewEvents = false;
    
    private String _calendarName;
    private String _categoryId;
    private String _mc2CategoryId;
    private List<EventsEventViewObject> _eventsList;
    
    private Calendar _dialogMessageDate;
    
    private int _sizeRequestCalls;

    /**
     * Called when the fragment is created.  This method obtains the calendarName and categoryId from the
     * calling activity.
     *
     * @param savedInstanceState Object that is passed in that holds information about the fragment.
     */
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Expected response count; startDataLoad recomputes it before each batch of requests.
        _sizeRequestCalls = CollectionUtil.size(EventsCallBuilderUtil._eventsCallInfoSet);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            _calendarName = bundle.getString("calendar_name");
            _categoryId = bundle.getString("CATEGORY_ID");
            _mc2CategoryId = bundle.getString("mc2_category_id");
        }

        if (savedInstanceState != null) {
            _numOfEvents = savedInstanceState.getInt(NUM_OF_EVENTS);
            _formattedDateForNewData = savedInstanceState.getString(FORMATTED_DATE_FOR_NEW_DATA);
            _loadNewEvents = savedInstanceState.getBoolean(LOAD_NEW_EVENTS);
        }
    }

    /**
     * Called to save information about the current state of this fragment.
     *
     * @param outState Object that will save information about this fragment.
     */
    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);

        outState.putInt(NUM_OF_EVENTS, _numOfEvents);
        outState.putString(FORMATTED_DATE_FOR_NEW_DATA, _formattedDateForNewData);
        outState.putBoolean(LOAD_NEW_EVENTS, _loadNewEvents);
    }

    /**
     * Called when the fragment resumes after being paused.  This method resets the collected events and marks
     * the fragment as not populated before resuming.
     */
    @Override
    public void safeOnResume() {
        // Resume starts from an empty list and clears the menu-load flag, so the no-new-events
        // dialog cannot appear after a plain resume.
        _eventsList = CollectionUtil.newArrayList();
        _loadNewEvents = false;
        _hasBeenPopulated = false;
        super.safeOnResume();
    }

    /**
     * Start the retrieval of the data.  This method cycles through all the call date information held
     * in EventsCallBuilderUtil and calls EventsCallBuilderUtil to get the events data.
     */
    @Override
    public void startDataLoad() {
        _sizeRequestCalls = CollectionUtil.size(EventsCallBuilderUtil._eventsCallInfoSet);
        Logr.info("Making " + _sizeRequestCalls + " calls from " + getClass().getSimpleName());

        for (EventsCallDateInfoUtil infoObject : EventsCallBuilderUtil._eventsCallInfoSet) {
            RequestCallSpec call = EventsCallBuilderUtil.getEventsCall(getActivity(), infoObject.getStartDate(),
                    infoObject.getEndDate(), _calendarName, _mc2CategoryId);

            MosaicDataRequestor.getInstance().enqueueRequest(call);
        }
    }

    /**
     * Handles the click of an item in the list.  This method opens the events detail activity, passing
     * the events info and color information with it.
     * @param view The view of the item in the list.
     * @param position The position of the item in the list.
     */
    @Override
    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        EventsEventViewObject event = (EventsEventViewObject) listView.getItemAtPosition(position);
        // The extra is put on the activity's own intent, so it stays there. That intent's extras
        // go to the detail screen as its parent bundle.
        Intent detailIntent = getActivity().getIntent();
        detailIntent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
        Bundle parent = detailIntent.getExtras();
        
        HashMap<String, String> sessionValues = new HashMap<String, String>();
        sessionValues.put("EventTitle", event.getTitle());
        MosaicLocalyticsUtil.tagEvent(getActivity(), "Events Detail From ListView", sessionValues);

        InterModuleConstants.kickToEventsDetailActivity(getActivity(), ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()),
                event.getId(), event.getTitle(), event.getLocation(), event.getStartDate()._date, event.getEndDate()._date,
                event.getAllDayString(), DateUtil.getDateToDisplayInEventsDetail(getActivity(), event), 5, parent);

        _isFromEventDetail = true;

        EventsAnalytics.detailFromListView(MosaicAnalyticsUtil.get(getActivity()), event.getTitle());
    }
    
    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_LOAD_PREVIOUS_DAY, Menu.NONE, TCR.getString("load_previous_day", R.string.load_previous_day)).setIcon(R.drawable.menu_load_previous_day).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, MENU_LOAD_NEXT_DAY, Menu.NONE, TCR.getString("load_next_day", R.string.load_next_day)).setIcon(R.drawable.menu_load_next_day).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case MENU_LOAD_PREVIOUS_DAY: {
                // For a previous-day load, the dialog names the day before the earliest loaded
                // start.
                _dialogMessageDate = TimestampUtil.addSubtractDay(DateUtil._startDateEarliest, -1);
                
                doGetEventsCall(MENU_LOAD_PREVIOUS_DAY);
            } break;
                
            case MENU_LOAD_NEXT_DAY: {
                _dialogMessageDate = DateUtil._endDateLatest;
                
                doGetEventsCall(MENU_LOAD_NEXT_DAY);
            } break;
            
            // Other menu items are left unhandled here.
            default: return false;
        }
        
        return true;
    }
    
    private void doGetEventsCall(int day) {
    	// The populated flag, load flag and adapter are reset before the progress bar and the
    	// requests, so the responses rebuild the list and the dialog check runs.
    	_hasBeenPopulated = false;
        _loadNewEvents = true;
    	_listAdapter = null;

    	showProgressBar();
    	
        // The returned string is later looked up as a list header to scroll to the newly loaded
        // day.
        _formattedDateForNewData = LoadEventsHelper.loadEventsForList(getActivity(), _calendarName, day, _mc2CategoryId);
        
        // Requests go out for every range in the shared set, not only the new day.
        startDataLoad();
    }

    /**
     * Displays the sorted events in the list, or a message when there are none.  If loading another
     * day brought no new events, a dialog tells the user so.
     */
    private void displayEvents() {

    	// no events message
    	if (_loadNewEvents && _numOfEvents == CollectionUtil.size(_eventsList)) {
    		// Reached when a menu load added no events: the list size equals the count recorded at
    		// the previous display.
    		Date date = TimestampUtil.convertCalendarToDate(_dialogMessageDate);
    		String dayOfWeek = TimestampUtil.getDateTime_LongDayOfWeek(getActivity(), date);
    		String longDate = TimestampUtil.getDateTime_LongDate(getActivity(), date);
    		String message = getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), dayOfWeek, longDate);
    		
    		String messageToDisplay;
    		
    		if (StringUtil.isEmpty(_categoryId)) {
    			messageToDisplay = getString(TCR.getString("no_events_message_all_dialog", R.string.no_events_message_all_dialog), message);
    		} else {
    			messageToDisplay = getString(TCR.getString("no_events_message_category_dialog", R.string.no_events_message_category_dialog), _calendarName, message);
    		}
    		
    		DialogUtil.displayMessage(getActivity(), messageToDisplay);
    		// Cleared so the dialog shows once per menu load.
    		_loadNewEvents = false;
    	}

        if (CollectionUtil.isNotEmpty(_eventsList)) {

        	_listAdapter = ListViewUtil.displaySortedEvents(this, _eventsList, _colorCode);

        	// refresh screen to needed date if loading new data from refresh
        	if (StringUtil.isNotEmpty(_formattedDateForNewData)) {
        		// When no header matches, the result is -1 and the list position is left
        		// unchanged.
        		int position = _listAdapter.getPositionOfHeader(_formattedDateForNewData);
        		
        		if (position > -1) {
        			getListView().setSelection(position);
        		}

        		// Cleared so later displays do not jump to that day again.
        		_formattedDateForNewData = null;
        	}
        } else {
        	Date date = TimestampUtil.convertCalendarToDate(DateUtil._startDateEarliest);
        	String startDate = TimestampUtil.getDateTime_ShortDate(getActivity(), date);
        	// The empty-list message shows one day less than _endDateLatest as the last covered
        	// day, which is why the next-day load uses that value unchanged.
        	Calendar endDateCal = TimestampUtil.addSubtractDay(DateUtil._endDateLatest, -1);

        	date = TimestampUtil.convertCalendarToDate(endDateCal);
        	String endDate = TimestampUtil.getDateTime_ShortDate(getActivity(), date);

        	String message = getString(TCR.getString("no_events_message", R.string.no_events_message), startDate, endDate);
			displayText(message, R.color.black);
        }

        // Recorded after the check above, so the next menu load compares against this display.
        _numOfEvents = CollectionUtil.size(_eventsList);
    }

    /**
     * Error handler for the async response from the service that gets the events.
     * @param error The error that was returned for the request.
     */
    @Subscribe
    public void onEventsEventResponseError(EventsEventResponse.Error error) {
        handleTaskException(error.getThrowable(), EventsEventResponse.class, (RequestCallSpec) error.getRequest());
    }

    /**
     * Called when a call to EventsEventResponse has returned.  This method parses the response from the server and
     * sends it to the fragment for UI parsing.
     * @param response The EventsEventResponse that was found
     */
    @Subscribe
    public void onEventsEventResponse(EventsEventResponse response) {
        Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }
    
    @Override
    public void populateView(Object view) {
        getListView().setDivider(null);
        
        // The counter and the list are changed under the fragment's lock.
        synchronized (this) {
            
            if (_sizeRequestCalls > 0) {
            
                List<EventsEventViewObject> responseEvents;
                
                if (StringUtil.isEmpty(_categoryId)) {
                    responseEvents = ((EventsEventResponse) view).getEvents();
                } else {
                    responseEvents = ((EventsEventResponse) view).getEvents(_categoryId);
                }
                
                if (CollectionUtil.isNotEmpty(responseEvents)) {
                    for (EventsEventViewObject eventsEventViewObject : responseEvents) {
                        // The same date ranges are requested again on each menu load, so events
                        // already in the list are skipped. This relies on the view object's
                        // equals.
                        if (!_eventsList.contains(eventsEventViewObject)) {
                            _eventsList.add(eventsEventViewObject);
                        }
                    }
                }
                
                // The progress bar stays visible and the view unpopulated until every expected
                // response has been merged.
                showProgressBar();
                _hasBeenPopulated = false;
                _sizeRequestCalls--;
            }
        }
        
        // This check is outside the lock. The last expected response triggers the sort and
        // display, and any response arriving after that re-runs the display with the same list.
        if (_sizeRequestCalls == 0) {
            
            _hasBeenPopulated = true;
            hideProgressBar();
            // Sorted by the view objects' natural order before display.
            Collections.sort(_eventsList);
            displayEvents();
            super.populateView(view);
            MenuUtil.indicateAvailableMenuOptions(getActivity(), TCR.getString("events_list_view_message", R.string.events_list_view_message));
        }
    }
}
