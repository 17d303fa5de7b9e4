/*
 * Builds the adapters for the events lists and attaches them to a ListActivity, a DataListFragment
 * or an explicit ListView. Calendars use the plain view-object adapter. Categories get an
 * EventsCategoriesAdapter with an optional leading All row. Date-sorted events get an
 * EventsSortedAdapter, which is returned so callers can map header strings back to dates. Unsorted
 * events get an EventsAdapter. Calendar and category lists share one row layout.
 */
package com.melnofen.android.events.util;

import android.app.ListActivity;
import android.widget.ListView;

import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsCalendarViewObject;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.lang.reflect.Method;
import java.util.List;

public class ListViewUtil {

    /**
     * Name of the no-argument getter found by reflection. If EventsEventViewObject has no such
     * public method, the lookup only logs a warning and the sort method passed on is null.
     */
    public static final String SORT_BY_DATE_METHOD = "getFormattedDate";

    private static final int LAYOUT_HEADER = R.layout.header_layout;

    /**
     * Used for both calendars and categories, so it must contain the list_item_color_code_resource
     * view that EventsCategoriesAdapter looks up.
     */
    private static final int CALENDAR_CATEGORY_CELL_LAYOUT = R.layout.events_calendar_list_item;

    private static final int EVENT_SORTED_CELL_LAYOUT = R.layout.events_sorted_list_item;
    
    private static final int EVENT_CELL_LAYOUT = R.layout.events_list_item;

    public static void displayCalendarsList(ListActivity listActivity, List<EventsCalendarViewObject> calendars) {
        ViewObjectListAdapter<EventsCalendarViewObject> listAdapter = new ViewObjectListAdapter<EventsCalendarViewObject>(listActivity, calendars, CALENDAR_CATEGORY_CELL_LAYOUT);
        listActivity.setListAdapter(listAdapter);
    }

    public static void displayCategoriesList(ListActivity listActivity, List<EventsCategoryViewObject> categories, boolean isSubCategories) {

        List<EventsCategoryViewObject> finalList = CollectionUtil.newArrayList();

        // Only top-level category lists get the All row, placed first; sub-category lists show
        // exactly the given categories.
        if(!isSubCategories){
            EventsCategoryViewObject allListItem = (EventsCategoryViewObject)EventsCategoryViewObject.getFactory().newBean();
            allListItem.setName(listActivity.getString(TCR.getString("all", R.string.all)));
            // The isAll flag makes EventsCategoriesAdapter skip the colour lookup and hide the
            // swatch for this row.
            allListItem.setIsAll(true);
            finalList.add(allListItem);
        }
        
        // The categories are copied into a new list, so inserting All never modifies the caller's
        // list.
        finalList.addAll(categories);

        EventsCategoriesAdapter listAdapter = new EventsCategoriesAdapter(listActivity, finalList, CALENDAR_CATEGORY_CELL_LAYOUT);
        listActivity.setListAdapter(listAdapter);
    }
    
    public static EventsSortedAdapter displaySortedEvents(ListActivity listActivity, List<EventsEventViewObject> eventsList, int calendarAllColor) {

        // Stays null if the lookup throws; the adapter is still built and attached with a null
        // sort method.
        Method method = null;
        try {
            method = EventsEventViewObject.class.getMethod(SORT_BY_DATE_METHOD);
        } catch (Exception e) {
            Logr.warn("Unable to get method for sorting events", e);
        }

        EventsSortedAdapter listAdapter = new EventsSortedAdapter(listActivity, EVENT_SORTED_CELL_LAYOUT, eventsList, LAYOUT_HEADER, method, calendarAllColor);
        listActivity.setListAdapter(listAdapter);
        
        return listAdapter;
    }

    public static EventsSortedAdapter displaySortedEvents(DataListFragment listFragment, List<EventsEventViewObject> eventsList, int calendarAllColor) {
        Method method = null;
        try {
            method = EventsEventViewObject.class.getMethod(SORT_BY_DATE_METHOD);
        } catch (Exception e) {
            Logr.warn("Unable to get method for sorting events", e);
        }

        // The fragment must be attached to an activity, since getActivity supplies the adapter's
        // context.
        EventsSortedAdapter listAdapter = new EventsSortedAdapter(listFragment.getActivity(), EVENT_SORTED_CELL_LAYOUT, eventsList, LAYOUT_HEADER, method, calendarAllColor);
        listFragment.setListAdapter(listAdapter);

        return listAdapter;
    }
    
    public static void displayEvents(ListActivity listActivity, ListView listView, List<EventsEventViewObject> eventsList, int calendarAllColor) {
        EventsAdapter listAdapter = new EventsAdapter(listActivity, eventsList, EVENT_CELL_LAYOUT, calendarAllColor);
        // Set on the given ListView directly, not through setListAdapter, so the caller chooses
        // which list view is filled.
        listView.setAdapter(listAdapter);
    }

    public static void displayEvents(DataListFragment listFragment, ListView listView, List<EventsEventViewObject> eventsList, int calendarAllColor) {
        EventsAdapter listAdapter = new EventsAdapter(listFragment.getActivity(), eventsList, EVENT_CELL_LAYOUT, calendarAllColor);
        listView.setAdapter(listAdapter);

        // Unlike the ListActivity variant, the fragment variant also notifies the adapter right
        // after attaching it.
        listAdapter.notifyDataSetChanged();
    }
    
    public static void displayEvents(ListActivity listActivity, List<EventsEventViewObject> eventsList, int calendarAllColor) {
        // Targets the activity's own list view.
        displayEvents(listActivity, listActivity.getListView(), eventsList, calendarAllColor);
    }
    
    public static void displayEvents(DataListFragment listFragment, List<EventsEventViewObject> eventsList, int calendarAllColor) {
        displayEvents(listFragment, listFragment.getListView(), eventsList, calendarAllColor);
    }
}
