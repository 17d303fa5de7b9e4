/*
 * Shows a month calendar of events for one calendar and an optional category. Each month change or
 * resume requests day presence, and the EventsCategoryResponse marks the days that have events.
 * Loading a selected day sends one or more events requests, and each EventsEventResponse is merged
 * into _events. _sizeRequestCalls counts the responses still expected, and the sorted result is
 * handed to the base class only when that count reaches zero.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.response.EventsCategoryResponse;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCallDateInfoUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.HappySet;
import com.squareup.otto.Subscribe;

public class EventsEventMonthFragment extends EventsBaseMonthFragment {

    /**
     * Events responses still awaited for the current load. loadEvents or startDataLoad sets it,
     * and populateView decrements it.
     */
    private int _sizeRequestCalls;
    /**
     * Accumulates events from every response of one load. It is replaced with a fresh object at
     * create, at resume and on each loadEvents.
     */
    private EventsEventObject _events;
    private String _calendarName;
    private String _categoryId;
    private String _mc2CategoryId;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        _events = new EventsEventObject();
        Bundle args = getArguments();
        if (null != args) {
            _calendarName = args.getString("calendar_name");
            _categoryId = args.getString("CATEGORY_ID");
            _mc2CategoryId = args.getString("mc2_category_id");
        }
    }

    @Override
    public void postMonthChange() {
        makeDayPresenceCall();
    }

    private void makeDayPresenceCall() {
        _hasBeenPopulated = false;
        RequestCallSpec spec = EventsCallBuilderUtil.getDayPresenceCall(getActivity(), _calendarName, _mc2CategoryId, _helper.getYear(), getSafeMonth());
        MosaicDataRequestor.getInstance().enqueueRequest(spec);
    }

    private int getSafeMonth() {
        // Adds one to the helper's month before it is sent, so a helper month of 0 goes out as 1.
        return _helper.getMonth() + 1;
    }

    @Override
    public void loadEvents() {
        if (listViewCreated()) {
            FrameLayout progressBar = (FrameLayout) getView().findViewById(PROGRESS_BAR);
            if (progressBar != null && listViewCreated()) {
                progressBar.setVisibility(View.VISIBLE);
                getListView().setVisibility(View.GONE);
            }
            // Starts a fresh accumulation so events from an earlier day are not merged into this
            // one.
            _events = new EventsEventObject();
            // The helper's return is taken as the number of responses to expect. A return of -1
            // runs startDataLoad instead, which issues one events request per entry of the shared
            // call-info set.
            int numberOfCalls = LoadEventsHelper.loadEventsForMonth(getActivity(), _selectedCellDate, _calendarName, _mc2CategoryId);
            if (numberOfCalls == -1) {
                startDataLoad();
            } else {
                _sizeRequestCalls = numberOfCalls;
            }
        }
    }

    @Override
    public void safeOnResume() {
        // Reset before the super call so accumulation restarts from empty on every resume; then
        // the month's day markers are requested again.
        _events = new EventsEventObject();
        super.safeOnResume();
        makeDayPresenceCall();
    }

    @Override
    public void startDataLoad() {
        // The count is fixed before any request is enqueued so each response can decrement it. An
        // empty set gives zero and enqueues nothing.
        _sizeRequestCalls = CollectionUtil.size(EventsCallBuilderUtil._eventsCallInfoSet);
        for (EventsCallDateInfoUtil eventsCallDateInfo : EventsCallBuilderUtil._eventsCallInfoSet) {
            RequestCallSpec callSpec = EventsCallBuilderUtil.getEventsCall(getActivity(), eventsCallDateInfo.getStartDate(), eventsCallDateInfo.getEndDate(), _calendarName, _mc2CategoryId);
            MosaicDataRequestor.getInstance().enqueueRequest(callSpec);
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

    @Subscribe
    public void onEventsCategoryResponseError(EventsCategoryResponse.Error error) {
        handleTaskException(error.getThrowable(), EventsCategoryResponse.class, (RequestCallSpec) error.getRequest());
    }

    @Subscribe
    public void onEventsCategoryResponse(EventsCategoryResponse response) {
        Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void populateView(Object response) {
        FrameLayout progressBar = (FrameLayout) getView().findViewById(PROGRESS_BAR);
        if (progressBar != null && listViewCreated()) {
            progressBar.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
        getListView().setDivider(null);
        if (response instanceof EventsEventResponse) {
            EventsEventObject events;

            // Key for the selected cell: a four-digit year, a two-digit month and a two-digit day
            // joined by hyphens.
            String dateToMatch = TimestampUtil.getDateTime_Internal(TimestampUtil.convertCalendarToDate(_selectedCellDate), "yyyy-MM-dd");

            // Get the current date from the response and save the data off
            if (StringUtil.isEmpty(_categoryId)) {
                events = ((EventsEventResponse) response).getEventsByDate(dateToMatch);
            } else {
                events = ((EventsEventResponse) response).getEventsByDate(_categoryId, dateToMatch);
            }
            // Merges this response and counts it down. With three expected responses, the first
            // two only accumulate and the third brings the count to zero. A response arriving when
            // the count is already zero is not merged.
            if (_sizeRequestCalls > 0) {
                _events.addEventsObject(events);

                if (_sizeRequestCalls > 1) {
                    _hasBeenPopulated = false;
                }
                _sizeRequestCalls--;
            }

            // Only the last expected response sorts the merged events and hands them to the base
            // class, so the list appears once and in order.
            if (_sizeRequestCalls == 0) {
                _events.sort();
                super.populateView(_events);
            }
            _hasBeenPopulated = false;
        } else if (response instanceof EventsCategoryResponse) {

            HappySet days;
            if (StringUtil.isEmpty(_categoryId)) {
                days = ((EventsCategoryResponse) response).getDays();
            } else {
                days = ((EventsCategoryResponse) response).getDaysByCategory(_categoryId);
            }

            // Show the event indicator on certain day
            if (HappySet.isNotEmpty(days)) {
                displayEventIndicators(days);
            }

            super.populateView(_events);
            _hasBeenPopulated = false;
        }
    }
}
