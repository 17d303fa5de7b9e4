/*
 * Lists every event matching a search query, optionally limited to one category, and opens an
 * event's detail screen when a row is tapped. The search request is sent again on each resume. Its
 * EventsEventResponse arrives through the Otto subscriber, passes through doPopulateView and lands
 * in populateView. An error response goes to handleTaskException together with the failed request.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

public class EventsSearchListFragment extends EventsBaseListFragment {

    /**
     * Read from the fragment arguments; each stays null when no arguments were given.
     */
    private String _calendarName;
    private String _categoryId;
    private String _query;


    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        Bundle args = getArguments();
        if (null != args) {
            _calendarName = args.getString("calendar_name");
            _categoryId = args.getString("CATEGORY_ID");
            _query = args.getString("query");
        }
    }

    @Override
    public void safeOnResume() {
        // Resuming always runs the search again, so returning from a detail screen reloads the
        // results.
        super.safeOnResume();
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        // The category slot is sent as an empty string; category narrowing is applied to the
        // response instead.
        RequestCallSpec callSpec = EventsCallBuilderUtil.getSearchEventsCall(getActivity(), _query, _calendarName, "");
        MosaicDataRequestor.getInstance().enqueueRequest(callSpec);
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
        getListView().setDivider(null);
        List<EventsEventViewObject> eventsList;

        // A non-empty _categoryId keeps only that category's events. Unlike the day and month
        // search views, no date filter is applied.
        if (StringUtil.isNotEmpty(_categoryId)) {
            eventsList = ((EventsEventResponse) response).getEvents(_categoryId);
        } else {
            eventsList = ((EventsEventResponse) response).getEvents();
        }

        // No matches shows a localized message in black. Otherwise the events get a fresh adapter,
        // and the base class populates with the whole response.
        if (CollectionUtil.isEmpty(eventsList)) {
            displayText(TCR.getString("no_events_found", R.string.no_events_found), R.color.black);
        } else {
            _listAdapter = ListViewUtil.displaySortedEvents(this, eventsList, -1);
            super.populateView(response);
        }
    }

    @Override
    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        EventsEventViewObject event = (EventsEventViewObject) listView.getItemAtPosition(position);

        // PARENT_CLASS is written into the activity's own intent, and all of that intent's extras
        // travel to the detail screen as the parent bundle.
        Intent intent = getActivity().getIntent();
        intent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
        Bundle parentBundle = intent.getExtras();

        // Here the event's own color is passed first and the fragment's color code second.
        InterModuleConstants.kickToEventsDetailActivity(
                getActivity(),
                ColorCodeUtil.getColorWithFallback(event.getColorCode(), _colorCode),
                event.getId(),
                event.getTitle(),
                event.getLocation(),
                event.getStartDate()._date,
                event.getEndDate()._date,
                event.getAllDayString(),
                DateUtil.getDateToDisplayInEventsDetail(getActivity(), event),
                5,
                parentBundle);

        // Set after the launch, followed by an analytics record of the tapped event's title.
        _isFromEventDetail = true;
        EventsAnalytics.detailFromListView(MosaicAnalyticsUtil.get(getActivity()), event.getTitle());
    }
}
