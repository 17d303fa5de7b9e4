/*
 * Shows search results for one day. A query request goes out through MosaicDataRequestor, and the
 * EventsEventResponse that the Otto subscriber receives is narrowed to the viewed day and, if set,
 * to one category.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.squareup.otto.Subscribe;

public class EventsSearchDayFragment extends EventsBaseDayFragment {

    private String _calendarName;
    private String _categoryId;
    private String _query;

    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        // Sets -1 as the color code after the base class has handled creation.
        _colorCode = -1;
        Bundle args = getArguments();
        if (null != args) {
            _calendarName = args.getString("calendar_name");
            _categoryId = args.getString("CATEGORY_ID");
            // Arguments are optional; without them the calendar, category and query stay null.
            _query = args.getString("query");
        }
    }

    @Override
    public void loadEvents() {
        // An empty string goes in the last argument, so category filtering is done locally in
        // populateView.
        RequestCallSpec callSpec = EventsCallBuilderUtil.getSearchEventsCall(getActivity(), _query, _calendarName, "");
        MosaicDataRequestor.getInstance().enqueueRequest(callSpec);
    }

    @Override
    public void startDataLoad() {
        loadEvents();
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

    @Override
    public void populateView(Object response) {
        EventsEventObject events;

        // Matches by a year-month-day text key built from _currentViewDate. An empty _categoryId
        // takes every event on that date; otherwise only that category's events are taken.
        String dateToMatch = TimestampUtil.getDateTime_Internal(TimestampUtil.convertCalendarToDate(_currentViewDate), "yyyy-MM-dd");

        // Get the current date from the response and save the data off
        if (StringUtil.isEmpty(_categoryId)) {
            events = ((EventsEventResponse) response).getEventsByDate(dateToMatch);
        } else {
            events = ((EventsEventResponse) response).getEventsByDate(_categoryId, dateToMatch);
        }

        super.populateView(events);
    }
}
