/*
 * Drives the courses module end to end under Robolectric. Each test starts the main activity from
 * the module intent and feeds it search intents, list taps and navigation changes. It then polls
 * the content fragment's list rows until they match the expected strings. A details screen is
 * built by the test from the intent that the main activity starts. Each such controller is kept so
 * teardown can destroy it. The helpers flatten lists and view trees into plain strings, so every
 * assertion compares text.
 */
package com.melnofen.android.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.courses.activity.CoursesDetailsActivity;
import com.melnofen.android.courses.activity.CoursesMainActivity;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.fragment.CoursesSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoursesJobsTest {
    private ActivityController<CoursesMainActivity> main;
    /**
     * Filled by openCourse, one entry per details screen opened in the test, and emptied only when
     * the test instance goes away.
     */
    private final List<ActivityController<CoursesDetailsActivity>> details = new ArrayList<ActivityController<CoursesDetailsActivity>>();

    @Before
    public void start() {
        // setup() runs the activity through create, start, resume and visible, so the screen is
        // live before the database is touched.
        main = Robolectric.buildActivity(CoursesMainActivity.class, AppTestSupport.moduleIntent("10")).setup();
        // the bookmarks and history live in one database for the whole run
        CoursesDao dao = CoursesDao.getCourseDao(main.get());
        dao.clearHistory();
        // Removes the favourite stored under WIMA101, so the favourites list does not start with
        // it.
        dao.deleteFavorite("WIMA101");
        // Blocks until the top-level catalogue shows exactly these two rows, in this order, so
        // every test starts from a loaded list.
        waitForRows("Science and Engineering", "Arts");
    }

    @After
    public void close() {
        // Details screens go first, then the main screen, so no screen opened by the test outlives
        // it.
        for (ActivityController<CoursesDetailsActivity> controller : details) {
            controller.pause().stop().destroy();
        }
        main.pause().stop().destroy();
    }

    /** Catalogue: a faculty opens its subjects, a subject (a leaf) opens its courses, whose rows fall back to "parent number". */
    @Test
    public void browsesTheCatalogueToACourseList() {
        tap("Science and Engineering");
        waitForRows("Mathematics", "Computing Science");
        tap("Mathematics");
        // Mathematics is a leaf, so tapping it lists courses rather than further subjects.
        waitForRows("MATH 101", "Linear Algebra II");
    }

    /** Search: results are grouped under their parent id. */
    @Test
    public void searchGroupsTheResultsByParent() {
        search("intro");
        // The bracketed entries are group headers: rows() wraps any item that is not a
        // ViewObjectInterface in brackets around its rendered text.
        waitForRows("[CS]", "CS 001", "[HIS]", "HIS 101");
    }

    @Test
    public void tooShortAQueryIsNotSearched() {
        // Two characters is below the three-character minimum, so only a toast appears and the
        // content fragment is never replaced by the search results.
        search("ab");
        assertEquals("Please enter at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertFalse(content() instanceof CoursesSearchFragment);
    }

    /** Details: one tab per term; each tab shows its own term's cards, the schedule as highlighted days plus a time row. */
    @Test
    public void detailsOfACourseWithSeveralTerms() {
        CoursesDetailsActivity course = openCourse("calculus", "MATH 101");
        ActionBar bar = course.getSupportActionBar();
        assertEquals(2, bar.getNavigationItemCount());
        assertEquals("Semester 1", bar.getTabAt(0).getText());
        assertEquals("Semester 2", bar.getTabAt(1).getText());
        String text = text(course.findViewById(R.id.details_view));
        // The whole text is the assertion message, so a failure shows what the details view
        // actually held.
        assertTrue(text, text.contains("Dr. A. Jansen") && text.contains("09:00-10:45") && text.contains("Room"));
        // A day counts as highlighted when its cell's background is a ColorDrawable.
        assertTrue(highlighted(course, R.id.details_schedule_monday));
        assertFalse(highlighted(course, R.id.details_schedule_tuesday));

        bar.getTabAt(1).select();
        // Switching tabs refills the details asynchronously, so the test waits for the second
        // term's lecturer before reading the text again.
        AppTestSupport.waitUntil(() -> text(course.findViewById(R.id.details_view)).contains("Prof. B. de Vries"));
        text = text(course.findViewById(R.id.details_view));
        assertFalse(text, text.contains("Dr. A. Jansen"));
        assertTrue(highlighted(course, R.id.details_schedule_tuesday));
    }

    /** Link actions: a row that names a person looks them up in the directory. */
    @Test
    public void detailsRowLinksToTheDirectory() {
        CoursesDetailsActivity course = openCourse("calculus", "MATH 101");
        // row() returns the first TableRow in the tree whose joined text contains the name.
        row(course.findViewById(R.id.details_view), "Dr. A. Jansen").performClick();
        Intent link = shadowOf(course).getNextStartedActivity();
        assertEquals("com.melnofen.android.directory.activity.DirectoryMainActivity", link.getComponent().getClassName());
        assertEquals("action_linking", link.getAction());
        // Only the last name is passed as the directory query.
        assertEquals("Jansen", link.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void detailsOfACourseWithoutTermsSayThereAreNone() {
        CoursesDetailsActivity course = openCourse("algorithms", "CS 210");
        // Exact equality: the message is the only text left in the details view.
        assertEquals("No details available", text(course.findViewById(R.id.details_view)));
        assertEquals(0, course.getSupportActionBar().getNavigationItemCount());
    }

    /** Bookmark: the details menu adds the course to the favourites list and removes it again. */
    @Test
    public void bookmarksACourseIntoTheFavourites() {
        CoursesDetailsActivity course = openCourse("calculus", "MATH 101");
        // The same menu item toggles the bookmark. The first click adds it and the second removes
        // it, as the two toasts show.
        shadowOf(course).clickMenuItem(9958610);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // Navigation item 1 is the favourites list.
        navigate(1);
        waitForRows("MATH 101");

        shadowOf(course).clickMenuItem(9958610);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        // The removal was made on the details screen. Pausing and resuming the main screen comes
        // before waiting for the favourites' empty-state text.
        main.pause().resume();
        AppTestSupport.waitUntil(() -> "No favorites".equals(resultsText()));
        assertEquals(List.of(), rows());
    }

    /** Recent: a viewed course is listed once, however often it is viewed; the menu clears the list. */
    @Test
    public void recentListsEachViewedCourseOnceAndClears() {
        openCourse("calculus", "MATH 101");
        openCourse("programming", "CS 001");
        // Opening MATH 101 again must not add a second entry.
        openCourse("calculus", "MATH 101");
        navigate(2);
        // CS 001 is expected first, even though MATH 101 was the last course viewed.
        waitForRows("CS 001", "MATH 101");

        // This menu item on the main screen clears the recent list.
        shadowOf(main.get()).clickMenuItem(9958609);
        assertEquals("Recent courses cleared", ShadowToast.getTextOfLatestToast());
        AppTestSupport.waitUntil(() -> "No recent courses".equals(resultsText()));
        assertEquals(List.of(), rows());
    }

    /**
     * Searches, waits for the row, taps it and builds the details activity from the intent the tap
     * started. Returns once the details view has at least one child, so callers read loaded
     * content.
     */
    private CoursesDetailsActivity openCourse(String query, String row) {
        search(query);
        waitForRowsContaining(row);
        // Clears the queue of started activities, so the next call returns the intent from this
        // tap and not an older one still queued.
        shadowOf(main.get()).clearNextStartedActivities();
        tap(row);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CoursesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the target itself, so the test builds the details activity
        // from the captured intent.
        ActivityController<CoursesDetailsActivity> controller = Robolectric.buildActivity(CoursesDetailsActivity.class, intent).setup();
        details.add(controller);
        CoursesDetailsActivity course = controller.get();
        AppTestSupport.waitUntil(() -> ((ViewGroup) course.findViewById(R.id.details_view)).getChildCount() > 0);
        return course;
    }

    private void search(String query) {
        // newIntent hands the search to the main activity that is already running, instead of
        // creating a new one.
        main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        AppTestSupport.waitUntil(() -> true);
    }

    private void navigate(int position) {
        main.get().getSupportActionBar().setSelectedNavigationItem(position);
        AppTestSupport.waitUntil(() -> true);
    }

    private Fragment content() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /**
     * Returns an empty list while the content is not a ListFragment or has no view or adapter yet,
     * so pollers simply keep waiting. Otherwise each item gives its title, or its rendered text in
     * brackets, for example "[CS]" for a header.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        Fragment fragment = content();
        if (!(fragment instanceof ListFragment) || fragment.getView() == null || ((ListFragment) fragment).getListAdapter() == null) {
            return rows;
        }
        ListAdapter adapter = ((ListFragment) fragment).getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof ViewObjectInterface ? ((ViewObjectInterface) item).getTitle()
                    : "[" + text(adapter.getView(i, null, ((ListFragment) fragment).getListView())) + "]");
        }
        return rows;
    }

    /**
     * Passes only on the same rows in the same order and count; extra or missing rows keep it
     * waiting.
     */
    private void waitForRows(String... expected) {
        AppTestSupport.waitUntil(() -> rows().equals(List.of(expected)));
    }

    private void waitForRowsContaining(String row) {
        AppTestSupport.waitUntil(() -> rows().contains(row));
    }

    /**
     * The row must already be in rows(); callers wait for it first. The list position doubles as
     * the item id, and no clicked view is supplied.
     */
    private void tap(String row) {
        int position = rows().indexOf(row);
        ((ListFragment) content()).getListView().performItemClick(null, position, position);
        AppTestSupport.waitUntil(() -> true);
    }

    /**
     * Returns null when there is no fragment, no view, no results_text view, or that view is not
     * visible. The waiters compare with "equals" on the literal, so null just means "not yet".
     */
    private String resultsText() {
        View view = content() == null ? null : content().getView();
        TextView results = view == null ? null : (TextView) view.findViewById(R.id.results_text);
        return results == null || results.getVisibility() != View.VISIBLE ? null : results.getText().toString();
    }

    private static boolean highlighted(CoursesDetailsActivity course, int day) {
        View cell = course.findViewById(day);
        return cell.getBackground() instanceof ColorDrawable;
    }

    /**
     * Depth-first search: a TableRow matches when its whole joined text contains the string.
     * Returns null if no row matches.
     */
    private static View row(View view, String text) {
        if (view instanceof TableRow && text(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = row(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * A TextView gives its own text, even when empty. A group joins its children's non-empty texts
     * with newlines, so TextViews "A", "" and "B" give "A\nB". Any other view gives "". Visibility
     * is not checked.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = text(((ViewGroup) view).getChildAt(i));
                if (!part.isEmpty()) {
                    out.append(out.length() == 0 ? "" : "\n").append(part);
                }
            }
        }
        return out.toString();
    }
}
