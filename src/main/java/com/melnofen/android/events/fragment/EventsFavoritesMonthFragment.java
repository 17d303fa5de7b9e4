/*
 * Shows favorite events in a month calendar. It lists the events for the selected day and marks
 * each day of the displayed month that has a favorite.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Collections;
import java.util.List;

public class EventsFavoritesMonthFragment extends EventsBaseMonthFragment implements LoadFavoritesInterface<EventsEventViewObject> {

    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        _colorCode = -1;
    }

    @Override
    public void loadEvents() {
        LoadEventsHelper.loadFavorites(this);
    }

    @Override
    public void postMonthChange() {
        // Month changes and data loads both go through the base doLoadEvents.
        doLoadEvents();
    }

    @Override
    public void startDataLoad() {
        doLoadEvents();
    }

    // LoadFavoritesInterface
    @Override
    public void onFavoritesLoaded(List<EventsEventViewObject> result) {
        doPopulateView(result);
    }

    @Override
    public void populateView(Object response) {

        HappySet days = new HappySet();
        List<EventsEventViewObject> eventsList = (List<EventsEventViewObject>) response;
        // Sorts the delivered list in place before it is split.
        Collections.sort(eventsList);
        List<EventsEventViewObject> eventsCurrentDateList = CollectionUtil.newArrayList();
        if (CollectionUtil.isNotEmpty(eventsList)) {
            for (EventsEventViewObject event : eventsList) {
                // One pass fills both outputs: the events starting on the selected cell's date,
                // and the day numbers of events whose month equals the helper's month.
                if (TimestampUtil.areSameDates(event.getStartDate(), _selectedCellDate)) {
                    eventsCurrentDateList.add(event);
                }
                if (_helper.getMonth() == event.getMonth()) {
                    days.add(event.getDay());
                }
            }
        }
        EventsEventObject events = new EventsEventObject(eventsCurrentDateList);
        // The day list is shown first; markers are drawn only if at least one day was collected.
        super.populateView(events);

        // dots
        if (HappySet.isNotEmpty(days)) {
            displayEventIndicators(days);
        }
    }

}
