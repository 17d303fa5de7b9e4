/*
 * Lists every favorite event in one sorted list and opens an event's detail screen when a row is
 * tapped. Favorites are requested only while the fragment is attached to an activity. They arrive
 * through onFavoritesLoaded and are passed on via doPopulateView.
 */
package com.melnofen.android.events.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.ListViewUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Collections;
import java.util.List;

public class EventsFavoritesListFragment extends EventsBaseListFragment implements LoadFavoritesInterface<EventsEventViewObject> {

    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        _colorCode = -1;
    }

    @Override
    public void startDataLoad() {
        if (getActivity() != null) {
            LoadEventsHelper.loadFavorites(this);
        }
    }

    @Override
    public void onFavoritesLoaded(List<EventsEventViewObject> result) {
        doPopulateView(result);
    }

    @Override
    public void populateView(Object response) {
        getListView().setDivider(null);

        List<EventsEventViewObject> eventsList = (List<EventsEventViewObject>) response;
        Collections.sort(eventsList);

        // An empty list shows a localized message in black instead of an adapter. Otherwise the
        // sorted events get a new adapter, with -1 as the color argument, before the base class
        // populates.
        if (CollectionUtil.isEmpty(eventsList)) {
            displayText(TCR.getString("no_events_in_favorites", R.string.no_events_in_favorites), R.color.black);
        } else {
            _listAdapter = ListViewUtil.displaySortedEvents(this, eventsList, -1);
            super.populateView(response);
        }
    }

    @Override
    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        EventsEventViewObject event = (EventsEventViewObject) listView.getItemAtPosition(position);

        // The PARENT_CLASS extra is written into the hosting activity's own intent, and that
        // intent's extras go to the detail screen as its parent bundle.
        Intent intent = getActivity().getIntent();
        intent.putExtra("PARENT_CLASS", getActivity().getClass().getName());
        Bundle parentBundle = intent.getExtras();

        // The fragment's color code, -1 since creation, is passed first to the color fallback, and
        // the event's own color second.
        InterModuleConstants.kickToEventsDetailActivity(
                getActivity(),
                ColorCodeUtil.getColorWithFallback(_colorCode, event.getColorCode()),
                event.getId(),
                event.getTitle(),
                event.getLocation(),
                event.getStartDate()._date,
                event.getEndDate()._date,
                event.getAllDayString(),
                DateUtil.getDateToDisplayInEventsDetail(getActivity(), event),
                5,
                parentBundle);

        // Set after the detail screen is launched; then the title is recorded as an analytics
        // event.
        _isFromEventDetail = true;
        EventsAnalytics.detailFromListView(MosaicAnalyticsUtil.get(getActivity()), event.getTitle());
    }
}
