package com.melnofen.android.events.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.response.EventsCalendarResponse;
import com.melnofen.android.events.uiwrapper.EventsCalendarViewObject;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.EventsCategoriesAdapter;
import com.melnofen.android.events.util.KickOffActivityUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

/**
 * Controller that receives data from EventsCalendarResponse and creates two separate lists.  One
 * for displaying the calendars and the other for displaying the category items of a calendar.
 * The EventsCalendarListFragment is used to display both the calendar names list and the
 * category list.  A calendar index of -1 tells that the calendar names list is being viewed,
 * otherwise the category list is.
 * <p/>
 * An OnCalendarSelectedListener is used in this class to pass a selection back to the containing
 * activity, while selected categories are opened in the EventsEventActivity.
 */
public class EventsCalendarListFragment extends CategoryListFragment {

    public static final String NUM_CALENDARS = "NUM_CALENDARS";
    public static final String CALENDAR_INDEX = "CALENDAR_INDEX";
    public static final String PARENT_CATEGORY_ID = "PARENT_CATEGORY_ID";
    public static final String PARENT_CATEGORY_NAME = "PARENT_CATEGORY_NAME";

    private static final int LIST_ITEM = R.layout.events_calendar_list_item;

    private String _initialDateString;

    public int _numCalendars;

    /**
     * -1 or lower shows the calendar names; 0 and above index into the response's calendars.
     */
    public int _calendarIndex = -1;
    public String _parentCategoryId = "";
    public String _parentCategoryName = "";

    OnCalendarSelectedListener _calendarSelectedListener;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, so arguments without CALENDAR_INDEX
            // open calendar 0's categories instead of the calendar list. getString likewise yields
            // null and replaces the "" defaults.
            _calendarIndex = bundle.getInt(CALENDAR_INDEX);
            _parentCategoryId = bundle.getString(PARENT_CATEGORY_ID);
            _parentCategoryName = bundle.getString(PARENT_CATEGORY_NAME);
        }

        if (savedInstanceState != null) {
            _numCalendars = savedInstanceState.getInt(NUM_CALENDARS);
        }
    }

    @Subscribe
    public void onEventsCalendarResponseError(EventsCalendarResponse.Error error) {
        handleTaskException(error.getThrowable(), EventsCalendarResponse.class, (RequestCallSpec) error.getRequest());
    }

    @Subscribe
    public void onEventsCalendarResponse(EventsCalendarResponse response) {
        Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void safeOnAttach(Activity activity) {
        try {
            _calendarSelectedListener = (OnCalendarSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCalendarSelectedListener");
        }
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        // Only the count is saved; index and parent category are read from the arguments again on
        // each create.
        outState.putInt(NUM_CALENDARS, _numCalendars);
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // Requests the calendars on every resume, so the list is rebuilt each time the fragment
        // returns.
        startDataLoad();
    }

    @Override
    public void startDataLoad() {
        RequestCallSpec call = EventsCallBuilderUtil.getCalendarsCall(getActivity());
        MosaicDataRequestor.getInstance().enqueueRequest(call);

        Logr.info("CalendarListFragment: enqueueing request for data");
    }

    @Override
    public void populateView(Object view) {
        if (view instanceof EventsCalendarResponse) {

            final EventsCalendarResponse eventsCalendarResponse = (EventsCalendarResponse) view;
            _initialDateString = eventsCalendarResponse.getInitialDateString();
            final List<EventsCalendarViewObject> calendarsList = eventsCalendarResponse.getCalendars();
            _numCalendars = CollectionUtil.size(calendarsList);

            if (_numCalendars > 0) {

                if (_calendarIndex <= -1) {

                    // go straight to the only calendar if there is just 1 calendar
                    if (_numCalendars == 1) {
                        EventsCalendarViewObject eventsCalendarViewObject = calendarsList.get(0);
                        // With a single calendar the list is skipped. The listener gets index 0,
                        // no parent category and an empty up-target tag.
                        _calendarSelectedListener.onCalendarSelected(0, null, eventsCalendarViewObject.getName(), "");
                    }

                    // otherwise load calendar list view
                    else {

                        // show the calendars list
                        ViewObjectListAdapter<EventsCalendarViewObject> listAdapter = new ViewObjectListAdapter(
                                getActivity(), calendarsList, LIST_ITEM);

                        setListAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                    }
                }

                else {

                    // An index outside 0 to _numCalendars - 1, for example one kept from a
                    // response with more calendars, leaves the view as it was.
                    if (_calendarIndex >= 0 && _calendarIndex < _numCalendars) {

                        // get list of all the categories for this calendar
                        EventsCalendarViewObject eventsCalendarViewObject = calendarsList.get(_calendarIndex);
                        List<EventsCategoryViewObject> categoriesList = eventsCalendarViewObject.getCategories();
                        // Counts top-level categories only; the drill-down below runs after this
                        // check.
                        final int numCategories = CollectionUtil.size(categoriesList);

                        if (numCategories > 0) {
                            List<EventsCategoryViewObject> listItems = CollectionUtil.newArrayList();

                            // loop through and drill down depending on parent category chosen
                            if (!StringUtil.isEmpty(_parentCategoryId)) {
                                categoriesList = getChildrenForSelectedCategory(categoriesList, _parentCategoryId);
                            }

                            // else add the All category if there is no parent selected
                            else {
                                // Synthetic row standing for all categories. isAll makes the click
                                // handler open every event of the calendar. It is added only at
                                // the top level, never when drilling into a parent.
                                EventsCategoryViewObject allMockListItem = (EventsCategoryViewObject) EventsCategoryViewObject.getFactory().newBean();
                                allMockListItem.setName(getString(TCR.getString("all", R.string.all)));
                                allMockListItem.setIsAll(true);
                                allMockListItem.setColorCode(Color.WHITE);

                                listItems.add(allMockListItem);
                            }

                            // Appended after the All row, so at the top level All is always
                            // position 0.
                            if (CollectionUtil.isNotEmpty(categoriesList)) {
                                listItems.addAll(categoriesList);
                            }
                            final EventsCategoriesAdapter eventsCategoriesAdapter = new EventsCategoriesAdapter(getActivity(), listItems, LIST_ITEM);
                            setListAdapter(eventsCategoriesAdapter);
                            eventsCategoriesAdapter.notifyDataSetChanged();
                        }

                        // display text for no categories
                        else {
                            displayText(TCR.getString("no_categories", R.string.no_categories), R.color.black);
                            Logr.info("CalendarCategoryListFragment: received response with NO items");
                        }
                    }
                }
            }

            // display text for no calendars
            else {
                displayText(TCR.getString("no_calendars", R.string.no_calendars), R.color.black);
                Logr.info("CalendarListFragment: received response with NO items");
            }
        }
    }

    /**
     * Sends a specific callback based on which list item is clicked.  The callback is sent to the fragment based on if
     * the calender list is currently being displayed or a category list.
     *
     * @param listView the view that called the callback
     * @param view     the view of the item that was clicked
     * @param position the position of the clicked item in the list
     * @param id       the row id of the clicked item
     */
    @Override
    public void safeOnListItemClick(ListView listView, View view, int position, long id) {
        if (_calendarIndex <= -1) {
            final EventsCalendarViewObject eventsCalendarViewObject = (EventsCalendarViewObject) listView.getItemAtPosition(position);
            // In this branch the index is -1 or lower, so in the usual case the tag is the class
            // name followed by "-1".
            final String upTargetTag = EventsCalendarListFragment.class.getName() + _calendarIndex;
            // The adapter holds the calendars in response order, so the clicked position is the
            // calendar index.
            _calendarSelectedListener.onCalendarSelected(position, null, eventsCalendarViewObject.getName(), upTargetTag);
        } else {
            final EventsCategoryViewObject eventsCategoryViewObject = (EventsCategoryViewObject) listView.getItemAtPosition(position);

            if (eventsCategoryViewObject.isAll()) {
                KickOffActivityUtil.kickOffEventsEventActivity(getActivity(), true, eventsCategoryViewObject.getName(),
                        eventsCategoryViewObject.getCategoryId(), eventsCategoryViewObject.getId(), getString(
                        TCR.getString("all", R.string.all)), _categoryId, -1, _initialDateString);

                EventsAnalytics.allSelected(MosaicAnalyticsUtil.get(getActivity()));
                MosaicLocalyticsUtil.tagEvent(getActivity(), "Events All Selected");
            } else if (CollectionUtil.isNotEmpty(eventsCategoryViewObject.getChildren())) {
                if (_categoryId == null) {
                    _categoryId = "";
                }

                // The tag is the class name, the calendar index and the current category id. With
                // index 2 and no current category it ends in "2"; the null check above keeps
                // "null" out of that suffix.
                final String upTargetTag = EventsCalendarListFragment.class.getName() + _calendarIndex + _categoryId;
                _calendarSelectedListener.onCalendarSelected(_calendarIndex, eventsCategoryViewObject.getId(), eventsCategoryViewObject.getName(), upTargetTag);
            } else {
                KickOffActivityUtil.kickOffEventsEventActivity(getActivity(), false, eventsCategoryViewObject.getName(),
                        eventsCategoryViewObject.getCategoryId(), eventsCategoryViewObject.getId(), eventsCategoryViewObject.getName(),
                        _categoryId, eventsCategoryViewObject.getColorCode(), _initialDateString);

                EventsAnalytics.categorySelected(MosaicAnalyticsUtil.get(getActivity()), eventsCategoryViewObject.getName());

                HashMap<String, String> sessionValues = new HashMap<String, String>();
                sessionValues.put("Category", eventsCategoryViewObject.getName());
                MosaicLocalyticsUtil.tagEvent(getActivity(), "Events Category Selected", sessionValues);
            }
        }
    }


    /**
     * Depth-first search for the category whose id equals parentCategoryId. Returns that
     * category's children, or null when the id is empty or nothing matches. A match found in a
     * subtree only counts if it has children; otherwise the search goes on with later siblings.
     */
    private List<EventsCategoryViewObject> getChildrenForSelectedCategory(List<EventsCategoryViewObject> parentCategoriesList, String parentCategoryId) {
        List<EventsCategoryViewObject> childrenList = null;

        // search the category tree for the chosen parent category
        if (!StringUtil.isEmpty(parentCategoryId)) {
            for (EventsCategoryViewObject eventsCategoryViewObject : parentCategoriesList) {
                List<EventsCategoryViewObject> parentCategory = eventsCategoryViewObject.getChildren();

                // stop looping once we hit the parent category
                if (parentCategoryId.equals(eventsCategoryViewObject.getId())) {
                    childrenList = parentCategory;
                    break;
                }

                // repeat until you have no more recursive children or you break
                else {
                    if (CollectionUtil.isNotEmpty(parentCategory)) {
                        List<EventsCategoryViewObject> childCategories = getChildrenForSelectedCategory(parentCategory, parentCategoryId);
                        // An empty result from a subtree is treated as not found, so the loop
                        // continues.
                        if (CollectionUtil.isNotEmpty(childCategories)) {
                            childrenList = childCategories;
                            break;
                        }
                    }
                }
            }
        }

        return childrenList;
    }


    // Container Activity must implement this interface
    public interface OnCalendarSelectedListener {
        /**
         * parentCategoryId is null for a calendar's top level, which then gets the All row.
         * upTargetTag is "" when a single calendar is opened directly.
         */
        void onCalendarSelected(int calendarIndex, String parentCategoryId, String parentCategoryName, String upTargetTag);
    }
}
