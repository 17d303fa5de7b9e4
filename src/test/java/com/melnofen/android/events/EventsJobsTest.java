/*
 * Drives the events module's screens end to end under Robolectric and asserts on what they show or
 * start. Each test opens the module through AppTestSupport.startModule("9"), walks lists with
 * rows() and click(), uses menu items through select(), and waits with AppTestSupport.waitUntil
 * for content that loads asynchronously. Results are read from adapter titles, visible texts,
 * started intents, toasts and the resource ids of cell backgrounds. State shared between tests
 * lives in statics: SCREENS holds controllers for teardown, DateUtil and EventsCallBuilderUtil are
 * reset before each test, and DeviceCalendar keeps its titles and deleted flag. A list must be
 * loaded through rows() before click() uses a position in it, because click reads the current
 * adapter.
 */
package com.melnofen.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.fragment.StandardListFragment;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.events.activity.EventsAroundMeActivity;
import com.melnofen.android.events.activity.EventsCalendarListActivity;
import com.melnofen.android.events.activity.EventsDetailsActivity;
import com.melnofen.android.events.activity.EventsEventActivity;
import com.melnofen.android.events.activity.EventsFavoritesActivity;
import com.melnofen.android.events.activity.EventsSearchActivity;
import com.melnofen.android.events.fragment.EventsEventListFragment;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.view.CalendarCellView;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Robolectric runner supplies the Android framework on the JVM, which lets shadowOf read
 * started intents and drawable origins.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsJobsTest {

    /** The screens a test started itself; closed after it, so they no longer take the bus's answers. */
    static final List<ActivityController<?>> SCREENS = new ArrayList<ActivityController<?>>();

    /**
     * Walks SCREENS after every test and drives each controller through pause, stop and destroy in
     * that order. A RuntimeException from one controller is swallowed so that the rest still get
     * closed.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test itself
            }
        }
        // The list is static, so it is emptied here; otherwise the next test would try to close
        // these destroyed controllers again.
        SCREENS.clear();
    }

    /**
     * Statics outlive a single test in the same JVM, so a range or call set left by one test would
     * change what the next one loads. monthTrailingCellSelectsTheNextMonth reads
     * _startDateEarliest directly and depends on this reset.
     */
    @Before
    public void resetLoadedRange() {
        // the module keeps its loaded date range in process-wide statics
        DateUtil._startDateEarliest = null;
        DateUtil._endDateLatest = null;
        // Entries added by an earlier test would otherwise carry over into this one.
        EventsCallBuilderUtil._eventsCallInfoSet.clear();
    }

    /** Calendars, a calendar's categories with its All row, a parent's sub-categories, then a leaf opens its events. */
    @Test
    public void calendarsDrillDownToCategoryEvents() {
        EventsCalendarListActivity list = AppTestSupport.startModule("9");
        // The top level lists the calendars in the order the adapter holds them.
        assertEquals(List.of("University", "Student Union"), rows(list));
        click(list, 0);
        assertEquals(List.of("All", "Lectures", "Culture", "Sports"), rows(list));
        // Position 2 is Culture, a parent category, so the tap replaces the list with its
        // sub-categories instead of starting a screen.
        click(list, 2);
        assertEquals(List.of("Music", "Theatre"), rows(list));
        // Music at position 0 is a leaf, so the tap starts an activity. getNextStartedActivity
        // only returns the recorded intent and does not launch it.
        click(list, 0);
        Intent events = shadowOf(list).getNextStartedActivity();
        assertEquals(EventsEventActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("Music", events.getStringExtra("calendar_name"));
        // The category id travels as a string extra, not as a number.
        assertEquals("121", events.getStringExtra("CATEGORY_ID"));
    }

    /** The All row lists today and tomorrow (end date exclusive); previous and next day widen the range. */
    @Test
    public void listTabLoadsTheRangeAndWidensIt() {
        // The path 0, 0 means the first calendar and then its All row.
        EventsEventActivity events = openCategory(0, 0);
        List<String> loaded = rows(events);
        assertTrue(loaded.containsAll(List.of("Opening lecture: the energy transition", "Sports day", "Welcome party")));
        assertFalse(loaded.contains("Orchestra rehearsal"));
        assertFalse(loaded.contains("Alumni lecture"));

        // rows() only waits for a non-empty list, and the list is already filled from the first
        // range. The waits below therefore check for a title that only the widened range can
        // bring.
        select(events, EventsEventListFragment.MENU_LOAD_PREVIOUS_DAY);
        AppTestSupport.waitUntil(() -> rows(events).contains("Alumni lecture"));
        select(events, EventsEventListFragment.MENU_LOAD_NEXT_DAY);
        AppTestSupport.waitUntil(() -> rows(events).contains("Orchestra rehearsal"));
        // Still missing after both widenings, which shows that the two selections did not load
        // beyond what they ask for.
        assertFalse(rows(events).contains("Lecture series: data science"));
    }

    /** The Day tab shows a day's grid and all-day list with next-day arrows, Today returns, Month marks days. */
    @Test
    public void dayAndMonthTabs() {
        EventsEventActivity events = openCategory(0, 0);
        // Waits for the first load of the list tab before switching, so the tab switch does not
        // race that load.
        rows(events);
        // Tab indexes are 0 list, 1 day and 2 month, the same order the other tests use.
        selectTab(events, 1);
        AppTestSupport.waitUntil(() -> texts(events).containsAll(List.of("Opening lecture: the energy transition", "Sports day")));
        events.findViewById(R.id.day_view_next_day).performClick();
        // Both conditions are required: Hamlet appearing alone would not show that the previous
        // day's events were replaced.
        AppTestSupport.waitUntil(() -> texts(events).contains("Theatre: Hamlet") && !texts(events).contains("Sports day"));
        // Selects the menu item with this id. Afterwards the first day's Sports day is shown
        // again.
        select(events, 13672);
        AppTestSupport.waitUntil(() -> texts(events).contains("Sports day"));

        selectTab(events, 2);
        // cell() may return null until the month grid has been built, so it is checked before
        // background() is read.
        AppTestSupport.waitUntil(() -> cell(events, Calendar.getInstance()) != null
                && background(cell(events, Calendar.getInstance())) == R.drawable.today_selected_events);
        assertTrue(rows(events).contains("Lunch concert: string quartet"));
    }

    /** Day presence: a category's month grid dots only the days on which that category has events. */
    @Test
    public void monthDotsFollowTheCategoryDays() {
        // The path is calendar 0, category 2 (Culture), sub-category 0 (Music).
        EventsEventActivity music = openCategory(0, 2, 0);
        rows(music);
        selectTab(music, 2);
        Calendar today = Calendar.getInstance();
        AppTestSupport.waitUntil(() -> cell(music, today) != null && background(cell(music, today)) == R.drawable.today_selected_events);
        Set<Integer> dotted = new HashSet<Integer>();
        for (CalendarCellView cell : cells(music)) {
            int drawable = background(cell);
            // Only cells of the shown month are counted. Leading and trailing cells from
            // neighbouring months repeat day numbers, for example 1 to 14, and would collide in
            // the set.
            if (cell.isWithinCurrentMonth() && (drawable == R.drawable.day_default_events || drawable == R.drawable.today_selected_events)) {
                dotted.add(cell.getDate().get(Calendar.DATE));
            }
        }
        Set<Integer> expected = new HashSet<Integer>();
        // The month check drops an offset that crosses into the next month. On the 30th of a
        // 31-day month, today plus 2 is the 1st of the next month and is not expected in this
        // grid.
        for (int offset : new int[] {0, 2}) { // the Music events are today and in two days
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, offset);
            if (day.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                expected.add(day.get(Calendar.DATE));
            }
        }
        // Set equality fails on a missing dot and also on a dot for a day without Music events.
        assertEquals(expected, dotted);
    }

    /** Day view: 9-12, 9-10 and 11-12 on one day are one overlap group, as 11-12 overlaps 9-12 though not 9-10. */
    @Test
    public void dayViewGroupsAnEventOverlappingAnyOfTheGroup() {
        EventsEventActivity sports = openCategory(0, 3);
        rows(sports);
        selectTab(sports, 1);
        AppTestSupport.waitUntil(() -> texts(sports).contains("Sports day"));
        // Each step waits until the day's list has been populated before the next click, so the
        // arrow is never tapped during a load.
        for (int day = 1; day <= 4; day++) { // the three events are in four days
            sports.findViewById(R.id.day_view_next_day).performClick();
            AppTestSupport.waitUntil(() -> ((DataListFragment) content(sports)).hasBeenPopulated());
        }
        AppTestSupport.waitUntil(() -> texts(sports).contains("Chess match"));
        View root = sports.getWindow().getDecorView();
        // textView returns the first match in depth-first order. Equal parents mean the three
        // events were laid out in one container, which is how the group shows up in the views.
        Object group = textView(root, "Climbing training").getParent();
        assertEquals(group, textView(root, "Swimming class").getParent());
        // Chess match counts as grouped here even though the comment gives it no time, so it sits
        // in the same parent as the other two.
        assertEquals(group, textView(root, "Chess match").getParent());
    }

    /** Month grid of February 2026 (28 days from a Sunday): the trailing cell 14 is 14 March, and selecting it loads that day. */
    @Test
    public void monthTrailingCellSelectsTheNextMonth() {
        EventsEventActivity events = openCategory(0, 0);
        rows(events);
        selectTab(events, 2);
        Calendar today = Calendar.getInstance();
        AppTestSupport.waitUntil(() -> cell(events, today) != null);
        // Counts the months from February 2026 to today, with Calendar.MONTH starting at 0. In May
        // 2026 this is 0*12 + 4 - 1 = 3, giving three clicks back. In January 2026 it is -1,
        // giving one click forward.
        int months = (today.get(Calendar.YEAR) - 2026) * 12 + today.get(Calendar.MONTH) - Calendar.FEBRUARY;
        for (int i = 0; i < Math.abs(months); i++) {
            events.findViewById(months > 0 ? R.id.get_previous_month : R.id.get_next_month).performClick();
        }
        List<CalendarCellView> cells = cells(events);
        // February 2026 fills exactly four rows of seven days. The last cell showing 14 means the
        // grid has six rows, 42 cells, of which 14 are March days.
        CalendarCellView last = cells.get(cells.size() - 1);
        assertEquals("14", last.getText().toString());
        last.performClick();
        // After the tap the loaded range starts on 14 March, not 14 February, so the trailing cell
        // selected the next month. The format pattern yields exactly "2026-03-14".
        assertEquals("2026-03-14", new SimpleDateFormat("yyyy-MM-dd").format(DateUtil._startDateEarliest.getTime()));
    }

    /** An empty category: the list tells which days it looked at. */
    @Test
    public void emptyCategoryShowsNoEventsMessage() {
        // The path is the second calendar, Student Union, and then its third row.
        EventsEventActivity workshops = openCategory(1, 2);
        // rows() would time out here because it waits for a non-empty list, so this waits for
        // populated instead.
        AppTestSupport.waitUntil(() -> content(workshops) instanceof DataListFragment && ((DataListFragment) content(workshops)).hasBeenPopulated());
        TextView message = (TextView) content(workshops).getView().findViewById(R.id.results_text);
        AppTestSupport.waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString().startsWith("No events from "));
    }

    /** A search from the calendar list opens the search screen with the server's matches. */
    @Test
    public void searchFromCalendarList() {
        // Built directly rather than through start(), because newIntent needs the controller. It
        // is added to SCREENS by hand so teardown closes it too.
        ActivityController<EventsCalendarListActivity> controller =
                Robolectric.buildActivity(EventsCalendarListActivity.class, AppTestSupport.moduleIntent("9"));
        SCREENS.add(controller);
        controller.setup();
        // Waits for the calendar list before the search intent is delivered to it.
        rows(controller.get());
        // Delivers ACTION_SEARCH with the query to the running activity, as a second search would.
        // The assertions below expect this to start the search screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "lecture"));
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(EventsSearchActivity.class.getName(), search.getComponent().getClassName());
        // Robolectric only records the started intent, so the search screen is started from it
        // explicitly.
        EventsSearchActivity results = start(EventsSearchActivity.class, search);
        List<String> found = rows(results);
        assertTrue(found.containsAll(List.of("Guest lecture: ancient Rome", "Alumni lecture", "Lecture series: data science")));
        assertFalse(found.contains("Welcome party"));
    }

    /** Details show the time card and the server's cards (a phone row dials), know the device calendar, add to it. */
    @Test
    public void detailsCardsAndDeviceCalendar() {
        // Seeded before the details open, so the provider's first query already finds the event by
        // its title.
        DeviceCalendar.titles.add("Opening lecture: the energy transition");
        // Registered under the authority com.android.calendar, which is the one the details
        // screen's calendar lookups reach.
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        EventsDetailsActivity details = openDetails("Opening lecture: the energy transition");
        AppTestSupport.waitUntil(() -> texts(details).containsAll(List.of("Time", "About", "Contact", "Anna de Vries", "050 363 1111")));
        // A fresh menu is built on every poll, so the title changes once the lookup has found the
        // event.
        AppTestSupport.waitUntil(() -> "Remove from calendar".contentEquals(optionsMenu(details).findItem(12).getTitle()));

        View row = textView(details.getWindow().getDecorView(), "050 363 1111");
        // Climbs from the number's TextView to its enclosing TableRow, because the tap is
        // performed on the row.
        while (!(row instanceof TableRow)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The spaces in the shown number are dropped in the dial URI: "050 363 1111" becomes
        // "tel:0503631111".
        assertEquals("tel:0503631111", shadowOf(details).getNextStartedActivity().getDataString());

        // The first selection deletes through the provider, which also empties titles. The second
        // selection then finds nothing and starts an ACTION_EDIT intent to add the event.
        select(details, 12);
        assertTrue(DeviceCalendar.deleted);
        select(details, 12);
        Intent add = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, add.getAction());
        assertEquals("Opening lecture: the energy transition", add.getStringExtra("title"));
    }

    /** The details menu adds a favorite, the Favorites screen lists it, the menu removes it again. */
    @Test
    public void favoritesAddedAndRemoved() {
        EventsDetailsActivity details = openDetails("Welcome party");
        // The About card shows that the details have loaded before the menu is used.
        AppTestSupport.waitUntil(() -> texts(details).contains("About"));
        select(details, 11);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());

        // A second calendar list is opened while the details screen stays alive in SCREENS.
        EventsCalendarListActivity list = AppTestSupport.startModule("9");
        select(list, 9951608);
        EventsFavoritesActivity favorites = start(EventsFavoritesActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(rows(favorites).contains("Welcome party"));

        // Selecting the same item again on the still-running details screen takes the favorite
        // back out.
        select(details, 11);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
    }

    /** Around me lists the events near the device's position and hands them to the map. */
    @Test
    public void aroundMeListsNearbyEventsAndShowsThemOnTheMap() {
        // Sets the position as "latitude,longitude" in the gms.location system property, which the
        // Around me lookup is expected to pick up.
        System.setProperty("gms.location", "53.2193,6.5628");
        EventsCalendarListActivity list = AppTestSupport.startModule("9");
        select(list, 9951609);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(EventsAroundMeActivity.class.getName(), intent.getComponent().getClassName());
        EventsAroundMeActivity aroundMe = start(EventsAroundMeActivity.class, intent);
        List<String> near = rows(aroundMe);
        assertTrue(near.containsAll(List.of("Opening lecture: the energy transition", "Theatre: Hamlet")));
        assertFalse(near.contains("Lecture series: data science")); // Zernike, more than 3 km away

        select(aroundMe, 15);
        // No error dialog fragment may be present after selecting item 15.
        assertEquals(null, aroundMe.getSupportFragmentManager().findFragmentByTag("BbErrorDialog"));
        Intent map = shadowOf(aroundMe).getNextStartedActivity();
        assertEquals(InterModuleConstants.MAPS_LAUNCHER, map.getComponent().getClassName());
        // Titles reach the map as a string list inside the event_locations_info bundle.
        assertTrue(map.getBundleExtra("event_locations_info").getStringArrayList("event_titles").contains("Theatre: Hamlet"));
    }

    /** Around me off campus: a position outside every campus map's bounds gets a notice instead of events. */
    @Test
    public void aroundMeOffCampusShowsNotice() {
        // The same property is set, this time to a position that the test expects to fall outside
        // the campus maps.
        System.setProperty("gms.location", "52.3702,4.8952");
        EventsCalendarListActivity list = AppTestSupport.startModule("9");
        select(list, 9951609);
        EventsAroundMeActivity aroundMe = start(EventsAroundMeActivity.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.waitUntil(() -> texts(aroundMe).contains("You are not on campus"));
    }

    /** Back on around me closes the screen, not just its only fragment. */
    @Test
    public void aroundMeBackClosesTheScreen() {
        System.setProperty("gms.location", "53.2193,6.5628");
        EventsCalendarListActivity list = AppTestSupport.startModule("9");
        select(list, 9951609);
        EventsAroundMeActivity aroundMe = start(EventsAroundMeActivity.class, shadowOf(list).getNextStartedActivity());
        // Waits for the nearby list so that back is pressed on a loaded screen.
        rows(aroundMe);
        aroundMe.onBackPressed();
        assertTrue(aroundMe.isFinishing());
    }

    /** A failed request: details opened from outside events (no parent extras, no module on the stack) for an event the server doesn't know show the error dialog. */
    @Test
    public void failedDetailsRequestShowsErrorDialog() {
        Activity springboard = AppTestSupport.launchApp();
        // Passes event id "gone", title "Gone" and a start and end time, and leaves the other
        // fields empty or null. Only the springboard's started intent is used afterwards.
        InterModuleConstants.kickToEventsDetailActivity(springboard, 0, "gone", "Gone", "", "2020-01-01 10:00:00",
                "2020-01-01 11:00:00", "false", "", null);
        EventsDetailsActivity details = start(EventsDetailsActivity.class, shadowOf(springboard).getNextStartedActivity());
        AppTestSupport.waitUntil(() -> details.getSupportFragmentManager().findFragmentByTag("BbErrorDialog") != null);
        // The title and the Time card still come from the intent's values even when the request
        // fails.
        assertTrue(texts(details).containsAll(List.of("Gone", "Time")));
    }

    /** The device calendar as CalendarUtil queries it: events found by title. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test can only
         * reach it through statics. A title in this set makes query report one matching event.
         */
        static final Set<String> titles = new HashSet<String>();
        /**
         * Set by delete() so that the test can tell a removal happened.
         */
        static boolean deleted;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection, so column names match what was asked for.
            // The row fills four values in order: id 1, the title from args[0], args[1] parsed as
            // a long, and 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A title not in the set yields an empty cursor, which the details screen reads as an
            // event not in the calendar.
            if (titles.contains(args[0])) {
                cursor.addRow(new Object[] {1L, args[0], Long.valueOf(args[1]), 0L});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted = true;
            // Emptying titles makes the next query find nothing, so the details menu goes back to
            // offering to add the event.
            titles.clear();
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the category at this path of row positions (calendar, then category rows) as a tap would. */
    static EventsEventActivity openCategory(int... path) {
        // Each step waits with rows() before click(), because positions refer to the adapter as it
        // is once loaded. Only the intent from the last tap is started.
        EventsCalendarListActivity list = AppTestSupport.startModule("9");
        for (int position : path) {
            rows(list);
            click(list, position);
        }
        return start(EventsEventActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /** Opens the details of an event listed under All. */
    static EventsDetailsActivity openDetails(String title) {
        EventsEventActivity events = openCategory(0, 0);
        // The position counts date header rows as well, matching the adapter that click() reads.
        int position = rows(events).indexOf(title);
        click(events, position);
        return start(EventsDetailsActivity.class, shadowOf(events).getNextStartedActivity());
    }

    /** The options menu as the window builds it: the activity's items, then its fragments'. */
    static Menu optionsMenu(Activity activity) {
        // A new RoboMenu is built on each call, so items always reflect the activity's current
        // state.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // The prepare step runs after creation, the same as the window does, so titles set during
        // prepare are visible, for example "Remove from calendar".
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible. The controller is
        // recorded so closeScreens tears it down.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        SCREENS.add(controller);
        return controller.setup().get();
    }

    /** A tap on the menu item with this id. */
    static void select(Activity activity, int id) {
        MenuItem item = optionsMenu(activity).findItem(id);
        // The message carries the id, so a missing item names itself when the test fails.
        assertNotNull("menu item " + id, item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // The condition is already true, so this only goes through AppTestSupport's waiting path
        // once before returning.
        AppTestSupport.waitUntil(() -> true);
    }

    static StandardListFragment content(Activity activity) {
        // Returns null if there is no fragment under content_fragment yet. A fragment of another
        // type throws ClassCastException, which rows() treats as "not yet".
        return (StandardListFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    static ListView listView(Activity activity) {
        // getListView throws until the fragment's view exists, another case that rows() catches.
        return ((ListFragment) content(activity)).getListView();
    }

    /** The titles (and date headers) of the list on screen, once it has some. */
    static List<String> rows(Activity activity) {
        List<String> titles = new ArrayList<String>();
        AppTestSupport.waitUntil(() -> {
            // Cleared on every attempt so a retry does not append to the titles of a failed pass.
            titles.clear();
            try {
                ListAdapter adapter = listView(activity).getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    // Items that implement ViewObjectInterface give their title. Anything else,
                    // such as a date header, goes through String.valueOf.
                    titles.add(item instanceof ViewObjectInterface ? ((ViewObjectInterface) item).getTitle() : String.valueOf(item));
                }
            } catch (RuntimeException notYet) {
                return false;
            }
            // Only a non-empty list ends the wait, so the returned list is the one filled on the
            // successful pass.
            return !titles.isEmpty();
        });
        return titles;
    }

    static void click(Activity activity, int position) {
        ListView view = listView(activity);
        // A new row view is built for the position and passed to performItemClick, with the
        // position doubling as the id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        AppTestSupport.waitUntil(() -> true);
    }

    /** Every text shown in the activity's views. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void selectTab(EventsEventActivity events, int tab) {
        ((SherlockFragmentActivity) events).getSupportActionBar().selectTab(((SherlockFragmentActivity) events).getSupportActionBar().getTabAt(tab));
    }

    private static void collect(View view, List<String> texts) {
        // Skips views that are attached but hidden, such as other tabs or GONE views. Rows built
        // by getView are not attached, so they pass this check even though isShown is false for
        // them.
        if (view.isAttachedToWindow() && !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Every adapter row is built, so rows that are off screen or not yet laid out are
                // collected as well.
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static View textView(View view, String text) {
        // contentEquals compares the text's characters. Unlike collect, only real children are
        // searched and adapter rows are not, and null comes back when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<CalendarCellView> cells(Activity activity) {
        List<CalendarCellView> cells = new ArrayList<CalendarCellView>();
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.calendar_cell_grid);
        // A null grid, as before the month tab is built, gives an empty list. Each child of the
        // grid is a row whose children are cells.
        for (int row = 0; grid != null && row < grid.getChildCount(); row++) {
            ViewGroup cellsOfRow = (ViewGroup) grid.getChildAt(row);
            for (int col = 0; col < cellsOfRow.getChildCount(); col++) {
                cells.add((CalendarCellView) cellsOfRow.getChildAt(col));
            }
        }
        return cells;
    }

    static CalendarCellView cell(Activity activity, Calendar day) {
        for (CalendarCellView cell : cells(activity)) {
            // Only cells of the shown month match, so today's day number cannot be matched by a
            // leading or trailing cell that shows the same number.
            if (cell.isWithinCurrentMonth() && cell.getDate().get(Calendar.DATE) == day.get(Calendar.DATE)) {
                return cell;
            }
        }
        return null;
    }

    static int background(View view) {
        // The shadow reports the resource id the background drawable was created from, for
        // comparison with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
