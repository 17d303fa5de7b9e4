package com.melnofen.android.events.fragment;

import android.os.Bundle;
import android.view.View;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCallDateInfoUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.squareup.otto.Subscribe;

/**
 * Controller that receives data from EventsEventResponse and collects the events of the currently viewed day.
 * All the events visible to the currently logged in user are displayed in an events viewer.  The data
 * can be filtered by category.
 */
public class EventsEventDayFragment extends EventsBaseDayFragment {

    private int _sizeRequestCalls;

    private String _calendarName;
    private String _categoryId;
    private String _mc2CategoryId;

    private EventsEventObject _events;

    /**
     * Called when the fragment is created.  This method obtains the calendarName and categoryId from the
     * calling activity.
     *
     * @param savedInstanceState Object that is passed in that holds information about the fragment.
     */
    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            _calendarName = bundle.getString("calendar_name");
            _categoryId = bundle.getString("CATEGORY_ID");
            _mc2CategoryId = bundle.getString("mc2_category_id");
        }
    }

    /**
     * Called when the fragment resumes after being paused.  This method resets the collected events before
     * resuming.
     */
    @Override
    public void safeOnResume() {
        // Cleared before the base resume so events from an earlier visit are not merged into this
        // one.
        _events = new EventsEventObject();
        super.safeOnResume();
    }

    @Override
    public void loadEvents () {
        _events = new EventsEventObject();
        _listView.setVisibility(View.VISIBLE);

        // The helper returns how many calls are still needed, or -1 when every call must be made
        // again.
        int numberOfUnmadeCalls = LoadEventsHelper.loadEventsForDay(getActivity(), _currentViewDate, _calendarName, _mc2CategoryId);

        // -1 means all calls have to be made again
        if (numberOfUnmadeCalls == -1) {
            startDataLoad();
        } else {
            _sizeRequestCalls = numberOfUnmadeCalls;
        }
    }

    @Override
    public void startDataLoad () {
        // One request per date range in the shared set. The counter is set before enqueueing so it
        // is in place before any response is handled.
        _sizeRequestCalls = CollectionUtil.size(EventsCallBuilderUtil._eventsCallInfoSet);

        for (EventsCallDateInfoUtil infoObject : EventsCallBuilderUtil._eventsCallInfoSet) {
            RequestCallSpec call = EventsCallBuilderUtil.getEventsCall(getActivity(), infoObject.getStartDate(), infoObject.getEndDate(), _calendarName, _mc2CategoryId);
            MosaicDataRequestor.getInstance().enqueueRequest(call);
        }
    }

    @Subscribe
    public void onEventsEventResponseError(EventsEventResponse.Error error) {
        handleTaskException(error.getThrowable(), EventsEventResponse.class, (RequestCallSpec) error.getRequest());
    }


    @Subscribe
    public void onEventsEventResponse(EventsEventResponse response) {
        Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    /**
     * Populate the events calendar with the data that has been loaded.
     * @param view The data to populate the ViewManager with
     */
    @Override
    public void populateView(Object view) {
        // Key for the day being viewed, formatted as yyyy-MM-dd.
        String currentDate = TimestampUtil.getDateTime_Internal(TimestampUtil.convertCalendarToDate(_currentViewDate), "yyyy-MM-dd");
        EventsEventObject response;

        // Without a category, every event of that day is taken.
        if (StringUtil.isEmpty(_categoryId)) {
            response = ((EventsEventResponse) view).getEventsByDate(currentDate);
        } else {
            response = ((EventsEventResponse) view).getEventsByDate(_categoryId, currentDate);
        }

        if (_sizeRequestCalls > 0) {
            _events.addEventsObject(response);

            if (_sizeRequestCalls > 1) {
                // Keeps the view marked unpopulated while further responses are still expected.
                _hasBeenPopulated = false;
            }
            _sizeRequestCalls--;

        }

        // The day is displayed once, when the last expected response arrives. With 3 calls the
        // counter goes 3, 2, 1, 0, and only the response that brings it to 0 sorts and shows the
        // merged events. A response arriving when the counter is already 0 is not merged, but it
        // shows the collected events again.
        if (_sizeRequestCalls == 0) {
            _events.sort();
            super.populateView(_events);
        }
    }
}
