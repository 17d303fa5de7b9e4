/*
 * Shows search results in a month calendar. One query request, sent with _mc2CategoryId, yields a
 * response that supplies both the selected day's list and the day markers for the displayed month.
 * Month changes and data loads both go through doLoadEvents, and responses come in through the
 * Otto subscribers.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.HappySet;
import com.squareup.otto.Subscribe;

import java.util.List;

public class EventsSearchMonthFragment extends EventsBaseMonthFragment {

    private String _calendarName;
    private String _categoryId;
    private String _mc2CategoryId;
    private String _query;


    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        _colorCode = -1;
        Bundle args = getArguments();
        if (null != args) {
            _calendarName = args.getString("calendar_name");
            _categoryId = args.getString("CATEGORY_ID");
            _mc2CategoryId = args.getString("mc2_category_id");
            // Each field stays null if no arguments bundle was supplied.
            _query = args.getString("query");
        }
    }

    @Override
    public void loadEvents() {
        // Unlike the day and list search views, this one puts the category id into the request.
        RequestCallSpec callSpec = EventsCallBuilderUtil.getSearchEventsCall(getActivity(), _query, _calendarName, _mc2CategoryId);
        MosaicDataRequestor.getInstance().enqueueRequest(callSpec);
    }

    @Override
    public void postMonthChange() {
        doLoadEvents();
    }

    @Override
    public void startDataLoad() {
        doLoadEvents();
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
        // Get the current date from the response and save the data off
        EventsEventObject events;
        // Key for the selected cell as year-month-day text. A non-empty _categoryId narrows the
        // day's list to that category.
        String dateToMatch = TimestampUtil.getDateTime_Internal(TimestampUtil.convertCalendarToDate(_selectedCellDate), "yyyy-MM-dd");

        if (StringUtil.isEmpty(_categoryId)) {
            events = ((EventsEventResponse) response).getEventsByDate(dateToMatch);
        } else {
            events = ((EventsEventResponse) response).getEventsByDate(_categoryId, dateToMatch);
        }
        super.populateView(events);

        // dots
        HappySet days = new HappySet();
        // The markers use every event in the response, with no category filter. Each event whose
        // month equals the helper's month adds its day number.
        List<EventsEventViewObject> eventsList = ((EventsEventResponse) response).getEvents();
        for (EventsEventViewObject event : eventsList) {
            if (_helper.getMonth() == event.getMonth()) {
                days.add(event.getDay());
            }
        }

        // Show the event indicator on certain day
        if (HappySet.isNotEmpty(days)) {
            displayEventIndicators(days);
        }
    }
}
