/*
 * Shows the details of one event whose id, title, color, dates and location arrive as intent
 * extras. safeOnCreate notes whether this activity had to make events the current module itself,
 * then builds the header and a time card from the extras. Each resume calls startDataLoad until
 * the view is populated; it queues a detail request whose response arrives on the event bus and is
 * turned into one card per attribute group. At the same time, a background task checks whether the
 * device calendar already holds the event. The options menu toggles a favorite stored in EventsDao
 * and adds or removes the device-calendar entry; both items stay disabled and hidden until the
 * details have loaded.
 */
package com.melnofen.android.events.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimeZoneUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.database.EventsDao;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.events.util.ColorCodeUtil;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsAttributeInterface;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.CalendarUtil;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.TimeZone;

/**
 * This activity displays details of an individual event.
 *
 */
public class EventsDetailsActivity extends MosaicDataFragmentActivity {

    /**
     * Bundle key that keeps _isEventInCalendar across recreation.
     */
    public static final String IS_EVENT_IN_CALENDAR = "IS_EVENT_IN_CALENDAR";

    // Constants used for options menu
    private static final int MENU_ADD_REMOVE_FAVORITE = 11;
    /**
     * Both ids are used in safeOnOptionsItemSelected, while safeOnPrepareOptionsMenu reaches the
     * same items by position 0 and 1, following the order in which safeOnCreateOptionsMenu adds
     * them.
     */
    private static final int MENU_ADD_REMOVE_EVENT = 12;

    // Event id
    private String _eventId;

    // Color code
    private int _colorCode;

    /**
     * The title from the intent is used for the header, the calendar lookup, the stored favorite
     * and the analytics labels.
     */
    private String _eventTitle;
    private String _eventDescription;

    /**
     * Set by IsEventInCalendarTask, by the user's add/remove action, or from saved state, and read
     * by both menu callbacks.
     */
    private boolean _isEventInCalendar = false;

    // Set once the user has added or removed the event from the menu.
    private boolean _calendarChangedByUser = false;

    // Local database to store favorites
    private EventsDao _dao = null;

    /**
     * Stays false until populateView runs; until then both menu items are disabled at creation and
     * hidden at preparation.
     */
    private boolean _isListPopulated = false;

    /**
     * True only when this activity set the current module itself; safeOnDestroy then removes the
     * module again.
     */
    private boolean _skippedEventsMainActivity = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        // Validate if Events was skipped as entry point for this module (no module at all after a restart).
        if (AppDescriptor.getAppDescriptor(this).getCurrentModule() == null
                || !AppDescriptor.getAppDescriptor(this).getCurrentModule().getID()
                .equals(InterModuleConstants.EVENTS.getModuleID())) {
            // Reached when the module is null or is not events, for example when the activity is
            // opened directly after a restart.
            AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.EVENTS.getModuleID());
            _skippedEventsMainActivity = true;
        } else {
            _skippedEventsMainActivity = false;
        }

        // Initialize the database
        _dao = EventsDao.getEventDao(this);

        // Fetch values from Bundle
        Intent intent = getIntent();
        // A missing color extra falls back to code 0, which ColorCodeUtil then maps to a color.
        _colorCode = intent.getIntExtra("event_color_code", 0);
        _eventId = intent.getStringExtra("event_id");
        _eventTitle = intent.getStringExtra("event_title");

        if (savedInstanceState != null) {
            // The restored value can still be replaced when IsEventInCalendarTask finishes, unless
            // the user has already toggled the entry.
            _isEventInCalendar = savedInstanceState
                    .getBoolean(IS_EVENT_IN_CALENDAR);
        }

        // No other setResult call appears in this class, so a caller waiting for a result gets
        // RESULT_OK however the screen is closed.
        setResult(RESULT_OK);

        // Sets up the action bar
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        bar.setTitle(TCR.getString("details", R.string.details));

        // Sets up the view
        setupInitialView();
    }

    @Override
    protected void buildAncestry() {
        // The up stack is: the default up target, then the calendar list, then optionally the
        // parent named in PARENT_EXTRAS on top.
        _taskBuilder = TaskStackBuilder.create(this).addNextIntent(UILifecycleUtil.getDefaultUpIntent(this));
        //Add EventsCalendarListActivity in front of stack.
        _upIntent = new Intent(this, EventsCalendarListActivity.class);
        // The calendar list remains the up target when no parent class is given.
        _taskBuilder.addNextIntent(_upIntent);

        //If a parent class was given, recreate back stack based on that class.
        Bundle parentBundle = getIntent().getBundleExtra("PARENT_EXTRAS");
        // Callers outside events (maps) send no PARENT_EXTRAS bundle.
        String parentClassName = parentBundle != null ? parentBundle.getString("PARENT_CLASS") : null;
        // When a parent is named, the up intent is replaced by that class and it is stacked above
        // the calendar list, which stays beneath it.
        if(!StringUtil.isEmpty(parentClassName)){
            Class<?> parentClass = AndroidUtil.getActivityClass(parentClassName);
            _upIntent = new Intent(this, parentClass);
            // Extras are copied one by one from the parent bundle; keys it lacks arrive as null, 0
            // or false.
            _upIntent.putExtra("initial_date_string", parentBundle.getString("initial_date_string"));
            _upIntent.putExtra("query", parentBundle.getString("query"));
            _upIntent.putExtra("search_display", parentBundle.getString("search_display"));
            _upIntent.putExtra("calendar_name", parentBundle.getString("calendar_name"));
            _upIntent.putExtra("CATEGORY_ID", parentBundle.getString("CATEGORY_ID"));
            _upIntent.putExtra("CATEGORY_NAME", parentBundle.getString("CATEGORY_NAME"));
            _upIntent.putExtra("parent_category_id", parentBundle.getString("parent_category_id"));
            _upIntent.putExtra("color_code", parentBundle.getInt("color_code"));
            _upIntent.putExtra("display_all_events", parentBundle.getBoolean("display_all_events"));
            _taskBuilder.addNextIntent(_upIntent);
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // The load is retried on every resume until the superclass reports the view as populated.
        if (!hasBeenPopulated()) {
            startDataLoad();
        }
    }

    @Override
    public void startDataLoad() {
        // Fetch the details
        RequestCallSpec eventsCall = EventsCallBuilderUtil.getEventDetailCall(this, _eventId);
        // The response comes back through onTCAttributeResponse, or through
        // onTCAttributeResponseError on failure.
        MosaicDataRequestor.getInstance().enqueueRequest(eventsCall);

        // The task receives title, start date and all-day string in that order, matching how
        // doInBackground reads params.
        Intent intent = getIntent();

        // Determine if the event already exists in the android calendar
        new IsEventInCalendarTask(this).execute(_eventTitle,
                intent.getStringExtra("event_start_date"),
                intent.getStringExtra("event_is_all_day_string"));
    }

    @Subscribe
    public void onTCAttributeResponseError(TCAttributeResponse.Error event) {
        // The failing request spec is passed along with the error so the superclass can handle it
        // per request.
        handleTaskException(event.getThrowable(), TCAttributeResponse.class, (RequestCallSpec) event.getRequest());
    }

    @Subscribe
    public void onTCAttributeResponse(TCAttributeResponse response) {
        Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        // The response is handed to the superclass's doPopulateView.
        doPopulateView(response);
    }

    @Override
    public void safeOnPause() {
        super.safeOnPause();
        if (_dao != null) {
            // The database handle is released while paused; _dao itself is kept, not cleared.
            _dao.releaseDb();
        }
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(IS_EVENT_IN_CALENDAR, _isEventInCalendar);
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        // The module is removed only if this activity installed it, so an events session that was
        // already running keeps its module.
        if (_skippedEventsMainActivity) {
            AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.EVENTS.getModuleID());
        }
        // Cleared so the flag does not outlive this instance's state.
        _isEventInCalendar = false;
    }

    @Override
    public int getLayout() {
        return R.layout.events_details_view;
    }

    /**
     * Method for loading the initial view
     */
    private void setupInitialView() {
        // Get a reference to the details view linear layout
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);

        // Create a new DetailsCard object
        DetailsCard card = new DetailsCard();

        // The time card is built from the display-date extra, so it shows before any server data
        // arrives.
        DetailsTCAttribute timeAttribute = new DetailsTCAttribute();

        String time = getString(TCR.getString("details_attribute_time",
                R.string.details_attribute_time));

        // Add the attributes to the list
        timeAttribute.setLabel(time);

        timeAttribute.setValue(getIntent().getStringExtra(
                "event_date_for_display"));

        card.addAttribute(timeAttribute);

        // Get the layout for the card and add it to the detail layout
        LinearLayout cardLayout = card.getLayout(this);
        // Inserted at index 0 so it stays above the cards populateView appends later.
        detailLayout.addView(cardLayout, 0);

        // Set the header text view
        TextView title = (TextView) findViewById(R.id.txtHeaderText1);
        title.setText(_eventTitle);

        // Set the color bar
        ImageView imgEventDetailColor = (ImageView) findViewById(R.id.imgEventDetailColor);
        // The numeric code from the intent is mapped to the calendar color for the side bar.
        int eventColor = ColorCodeUtil
                .getEventCalendarColor(this, _colorCode);
        imgEventDetailColor.setBackgroundColor(eventColor);

        // Set the header image
        int eventsImage = TCR.getDrawable("sb_events", R.drawable.sb_events);
        DetailsUtil.loadHeaderImages(findViewById(android.R.id.content), null,
                eventsImage, eventsImage);

        // Hide the frame header image
        FrameLayout frmHeaderImage = (FrameLayout) findViewById(R.id.frmHeaderImage);

        // The header frame is hidden even though header images were just loaded into the content
        // view.
        frmHeaderImage.setVisibility(View.GONE);
    }

    @Override
    public void populateView(Object response) {
        // The response must be a TCAttributeResponse; each of its attribute groups becomes one
        // named card.
        List<TCAttributeGroup> attributeGroups = ((TCAttributeResponse) response).getAttributeGroups();
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);

        // A null or empty group list adds no cards, but the view is still marked populated below.
        if ((attributeGroups != null) && (attributeGroups.size() > 0)) {
            for (TCAttributeGroup attributeGroup : attributeGroups) {
                List<DetailsAttributeInterface> attributes = attributeGroup.getAttributes();
                DetailsCard card = new DetailsCard();
                card.setName(attributeGroup.getName());
                card.addAttributes(attributes);
                LinearLayout cardLayout = card.getLayout(this);
                // Cards are appended in group order after the time card.
                detailLayout.addView(cardLayout);
            }
        }

        _isListPopulated = true;
        // Rebuilds the menu so both items become enabled and visible now that _isListPopulated is
        // true.
        this.supportInvalidateOptionsMenu();
    }

    @Override
    public boolean safeOnCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        int stringResource;
        int menuResource;

        // The favorite state is read from the database each time the menu is built, so the title
        // and icon follow the stored state.
        if (!isBookmarked()) {
            stringResource = TCR
                    .getString("add_to_favorites", R.string.add_to_favorites);
            menuResource = R.drawable.menu_favorites_add;
        } else {
            stringResource = TCR
                    .getString("remove_from_favorites", R.string.remove_from_favorites);
            menuResource = R.drawable.menu_favorites_remove;
        }
        // Disabled until populated, and shown as an action only if there is room.
        menu.add(0, MENU_ADD_REMOVE_FAVORITE, 0, stringResource)
                .setIcon(menuResource)
                .setEnabled(_isListPopulated)
                .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);

        int eventStringResId;
        int eventMenuIconResId;

        // The title and icon reflect the latest calendar state, which may still be the default
        // false if the lookup task hasn't finished.
        if (_isEventInCalendar) {
            eventStringResId = TCR.getString("menu_remove_event", R.string.menu_remove_event);
            eventMenuIconResId = R.drawable.menu_remove_from_calendar;
        } else {
            eventStringResId = TCR.getString("menu_add_event", R.string.menu_add_event);
            eventMenuIconResId = R.drawable.menu_add_to_calendar;
        }

        menu.add(0, MENU_ADD_REMOVE_EVENT, 0, eventStringResId)
                .setIcon(eventMenuIconResId)
                .setEnabled(_isListPopulated)
                .setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean safeOnPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        if (!isBookmarked()) {
            // Repeats the favorite title/icon choice from creation and sets visibility, so an
            // invalidate after a toggle updates the item.
            menu.getItem(0).setTitle(
                    TCR.getString("add_to_favorites", R.string.add_to_favorites)).setIcon(
                    R.drawable.menu_favorites_add).setVisible(_isListPopulated);
        } else {
            menu.getItem(0).setTitle(
                    TCR.getString("remove_from_favorites", R.string.remove_from_favorites)).setIcon(
                    R.drawable.menu_favorites_remove).setVisible(_isListPopulated);
        }

        if (_isEventInCalendar) {
            // Same for the calendar item at position 1, driven by _isEventInCalendar.
            menu.getItem(1).setTitle(
                    TCR.getString("menu_remove_event", R.string.menu_remove_event))
                    .setIcon(R.drawable.menu_remove_from_calendar).setVisible(
                            _isListPopulated);
        } else {
            menu.getItem(1).setTitle(TCR.getString("menu_add_event", R.string.menu_add_event))
                    .setIcon(R.drawable.menu_add_to_calendar).setVisible(_isListPopulated);
        }

        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(
            com.actionbarsherlock.view.MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Handle action buttons

            case MENU_ADD_REMOVE_FAVORITE:
                addRemoveBookmark();

                break;

            case MENU_ADD_REMOVE_EVENT:
                Intent intent = getIntent();

                String startDate = intent.getStringExtra("event_start_date");
                String isAllDayString = intent.getStringExtra("event_is_all_day_string");
                String endDate = intent.getStringExtra("event_end_date");
                String eventLocation = intent.getStringExtra("event_location");

                // The current state picks add or delete, and CalendarUtil returns the resulting
                // state, which becomes the new flag.
                _isEventInCalendar = CalendarUtil
                        .addOrDeleteCalendarEvent(_isEventInCalendar, this, _eventTitle,
                                startDate, isAllDayString, endDate, _eventDescription,
                                eventLocation);
                // Stops a still-running IsEventInCalendarTask from overwriting the user's choice
                // when it finishes.
                _calendarChangedByUser = true;

                // Updates the clicked item directly instead of invalidating the whole menu.
                if (_isEventInCalendar) {
                    item.setTitle(
                            TCR.getString("menu_remove_event", R.string.menu_remove_event)).setIcon(
                            R.drawable.menu_remove_from_calendar).setVisible(_isListPopulated);
                } else {
                    item.setTitle(TCR.getString("menu_add_event", R.string.menu_add_event)).setIcon(
                            R.drawable.menu_add_to_calendar).setVisible(_isListPopulated);
                }

                break;

            default:
                result = super.safeOnOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Looks up the device calendar off the main thread, then refreshes the menu on completion.
     */
    private class IsEventInCalendarTask extends AsyncTask<String, Void, Boolean> {

        EventsDetailsActivity _activity;

        public IsEventInCalendarTask(EventsDetailsActivity activity) {
            _activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0..2] are title, start date and all-day string, as passed in startDataLoad.
            return CalendarUtil.isEventInCalendar(
                    EventsDetailsActivity.this, params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The lookup result is applied only if the user hasn't toggled the entry in the
            // meantime.
            if (!_calendarChangedByUser) {
                _isEventInCalendar = result;
            }
            // The menu is refreshed even when the result was ignored.
            _activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Bookmarks
     */

    private boolean isBookmarked() {
        // Favorites are keyed by event id plus the start date parsed in the app time zone, so two
        // occurrences with the same id but different start dates are separate favorites.
        String startDateString = getIntent().getStringExtra("event_start_date");
        TimeZone timeZone = TimeZoneUtil.getTimezone();
        DateObject startDateDataObject = new DateObject(startDateString, timeZone);
        String startDate = startDateDataObject._date;

        boolean isBookmarked = _dao.isAlreadyAFavorite(_eventId, startDate);

        return isBookmarked;
    }

    /**
     * Adds or removes the bookmarks
     */
    private void addRemoveBookmark() {
        // Chooses add or remove from the current database state, then refreshes the menu so title
        // and icon follow.
        if (!isBookmarked()) {
            addToBookmarks();
        } else {
            removeFromBookmarks();
        }
        this.supportInvalidateOptionsMenu();
    }

    /**
     * Removes the event from the favorites.
     */
    private void removeFromBookmarks() {
        String startDateString = getIntent().getStringExtra("event_start_date");
        TimeZone timeZone = TimeZoneUtil.getTimezone();
        DateObject startDateDataObject = new DateObject(startDateString, timeZone);
        String startDate = startDateDataObject._date;

        // Deletes using the same id + _date key that isBookmarked checks.
        _dao.deleteFavorite(_eventId, startDate);

        Toast.makeText(EventsDetailsActivity.this, getString(TCR.getString("favorite_removed", R.string.favorite_removed)), Toast.LENGTH_LONG).show();

        // Send analytics
        EventsAnalytics.bookmarkRemoved(MosaicAnalyticsUtil.get(this), _eventTitle);

        // Send localytics
        MosaicLocalyticsUtil.tagEvent(this, "Events Bookmark Removed");

    }

    /**
     * Adds the current event to the favorites.
     */
    private void addToBookmarks() {
        // Get the event details from the intent
        Intent intent = getIntent();
        String eventLocation = intent.getStringExtra("event_location");
        String startDateString = intent.getStringExtra("event_start_date");
        String endDateString = intent.getStringExtra("event_end_date");
        String isAllDayString = intent.getStringExtra("event_is_all_day_string");

        // The stored favorite is built entirely from intent extras plus the id, title and color
        // held by the activity.
        EventsEventViewObject entry = new EventsEventViewObject(
                EventsDetailsActivity.this);

        // Set the event details
        entry.setId(_eventId);
        entry.setTitle(_eventTitle);
        entry.setLocation(eventLocation);

        //Transform string to DateObject.
        TimeZone timeZone = TimeZoneUtil.getTimezone();
        // Start and end dates are parsed in the same time zone used for the favorite lookup key.
        DateObject startDateDataObject = new DateObject(startDateString, timeZone);
        entry.setStartDate(startDateDataObject);
        DateObject endDateDataObject = new DateObject(endDateString, timeZone);
        entry.setEndDate(endDateDataObject);
        entry.setAllDayString(isAllDayString);
        entry.setColorCode(_colorCode);

        // Insert the event into the favorites DB
        _dao.insertFavorite(entry);

        // Confirmation and analytics run after the insert, labeled with the event title.
        Toast.makeText(EventsDetailsActivity.this,
                getString(TCR.getString("favorite_added", R.string.favorite_added)),
                Toast.LENGTH_LONG).show();

        // Send analytics
        EventsAnalytics.bookmarkAdded(MosaicAnalyticsUtil.get(this), _eventTitle);

        // Send localytics
        MosaicLocalyticsUtil.tagEvent(this, "Events Bookmark Added");

    }
}
