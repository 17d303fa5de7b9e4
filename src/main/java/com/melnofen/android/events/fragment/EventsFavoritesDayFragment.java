/*
 * Shows the user's favorite events that start on the day being viewed, and reloads the favorites
 * on each load.
 */
package com.melnofen.android.events.fragment;

import android.os.Bundle;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;

import java.util.Collections;
import java.util.List;

public class EventsFavoritesDayFragment extends EventsBaseDayFragment implements LoadFavoritesInterface<EventsEventViewObject> {

    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        // Sets the color code to -1 after the base class has initialized.
        _colorCode = -1;
    }

    @Override
    public void loadEvents() {
        // Passes this fragment as the LoadFavoritesInterface callback, so results come back
        // through onFavoritesLoaded.
        LoadEventsHelper.loadFavorites(this);
    }

    // LoadFavoritesInterface
    @Override
    public void onFavoritesLoaded(List<EventsEventViewObject> result) {
        doPopulateView(result);
    }

    @Override
    public void startDataLoad() {
        loadEvents();
    }

    @Override
    public void populateView(Object response) {
        List<EventsEventViewObject> eventsList = (List<EventsEventViewObject>) response;
        // Sorts the delivered list in place, by the events' natural ordering, before filtering.
        Collections.sort(eventsList);

        List<EventsEventViewObject> eventsCurrentDateList = CollectionUtil.newArrayList();
        if (CollectionUtil.isNotEmpty(eventsList)) {
            for (EventsEventViewObject event : eventsList) {
                // Keeps only events whose start date is the same date as _currentViewDate. An
                // empty list yields an empty day.
                if (TimestampUtil.areSameDates(event.getStartDate(), _currentViewDate)) {
                    eventsCurrentDateList.add(event);
                }
            }
        }
        EventsEventObject events = new EventsEventObject(eventsCurrentDateList);
        super.populateView(events);
    }
}
