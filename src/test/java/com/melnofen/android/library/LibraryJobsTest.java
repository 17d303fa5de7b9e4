/*
 * Exercises the library module end to end under Robolectric: start launches LibraryMainActivity
 * through the module intent, search hands an ACTION_SEARCH intent to the running activity, and
 * results and current find the fragment placed in content_fragment. The checks cover the home
 * hint, result counts and paging, row reuse, the advanced search dialog, an empty result, the
 * details and contact cards, restoring details through a Parcel, and failing pages. Paging is
 * driven by asking the adapter for the view of its last, pending row (an item that is null) and
 * waiting until the count changes. The controller field is shared by every helper, so each test
 * calls start before search, results or current.
 */
package com.melnofen.android.library;

import static com.melnofen.android.central.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.library.activity.LibraryMainActivity;
import com.melnofen.android.library.fragment.LibraryContactFragment;
import com.melnofen.android.library.fragment.LibraryDetailsFragment;
import com.melnofen.android.library.fragment.LibraryInitialFragment;
import com.melnofen.android.library.fragment.LibrarySearchFragment;
import com.melnofen.android.library.uiwrapper.LibraryItemViewObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Set by start and replaced in the restore test; search, results and current all read it, so
     * nothing works before start has run.
     */
    private ActivityController<LibraryMainActivity> controller;

    private LibraryMainActivity start() {
        // setup() runs create, start and resume, so the activity's first fragment is in place when
        // start returns.
        controller = Robolectric.buildActivity(LibraryMainActivity.class, AppTestSupport.moduleIntent("7")).setup();
        return controller.get();
    }

    /** The search dialog hands its query to the running (singleTop) activity. */
    private LibrarySearchFragment search(String query) {
        // newIntent delivers the search to the existing activity through onNewIntent instead of
        // building a second activity.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return results();
    }

    private LibrarySearchFragment results() {
        // Waits for both the fragment swap and the first page; checking only the type could return
        // a fragment whose list is still empty.
        AppTestSupport.waitUntil(() -> current() instanceof LibrarySearchFragment && ((LibrarySearchFragment) current()).hasBeenPopulated());
        return (LibrarySearchFragment) current();
    }

    private Fragment current() {
        // Null before any fragment is placed, which is why callers test the type with instanceof
        // first.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /** Cards' texts, in order. */
    private static String cards(View root) {
        // A null root gives an empty string, so wait conditions can poll before the details view
        // exists; the texts come out joined with |, as the assertions read them.
        return root == null ? "" : AppTestSupport.shownTexts(root.findViewById(R.id.details_view));
    }

    /** Loads pages through the adapter's pending row until the list has no more. */
    private static void scrollToEnd(LibrarySearchFragment fragment) {
        ListAdapter adapter = fragment.getListAdapter();
        // The last item is null while more pages remain. With pages of five out of 12 results the
        // count runs 6, then 11, then 12; the third page brings no pending row, so the loop stops.
        while (adapter.getItem(adapter.getCount() - 1) == null) {
            // Taken before the request so the wait below sees any change; a failed page also
            // changes the count, by dropping the pending row.
            int count = adapter.getCount();
            // Building the pending row's view is what starts the next page's load.
            adapter.getView(count - 1, null, fragment.getListView());
            AppTestSupport.waitUntil(() -> adapter.getCount() != count);
        }
    }

    /** Scrolls to the end while the server has lost its data file: the next page comes back as a plain-text 500 that does not parse. */
    private static void scrollToEndWithoutServerData(LibrarySearchFragment fragment) throws Exception {
        String data = System.getProperty("stubs.server.data");
        // Points the server at an empty temporary directory, so it has no data file to serve.
        System.setProperty("stubs.server.data", Files.createTempDirectory("nodata").toString());
        try {
            scrollToEnd(fragment);
        } finally {
            // Restored in finally so a failing wait does not leave later tests pointed at the
            // empty directory.
            System.setProperty("stubs.server.data", data);
        }
    }

    @Test
    public void homeShowsTheSearchHint() {
        start();
        assertTrue(current() instanceof LibraryInitialFragment);
        assertEquals("Search the library catalogue", text(current().getView(), R.id.results_text));
    }

    @Test
    public void keywordSearchCountsResultsAndPagesToTheEnd() {
        start();
        LibrarySearchFragment fragment = search("history");
        // The first page holds five of the twelve matches.
        assertEquals("5 of 12 results", text(fragment.getView(), R.id.search_total_results));

        scrollToEnd(fragment);
        ListAdapter adapter = fragment.getListAdapter();
        assertEquals(12, adapter.getCount());
        // Index 11 is the last of the 12 rows, which comes from the third page.
        assertEquals("History and Memory", ((LibraryItemViewObject) adapter.getItem(11)).getTitle());
        assertEquals("12 of 12 results", text(fragment.getView(), R.id.search_total_results));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnAvailability() {
        start();
        LibrarySearchFragment fragment = search("history");
        ListAdapter adapter = fragment.getListAdapter();
        // A null convertView builds a fresh row for position 0, which has copies available.
        View row = adapter.getView(0, null, fragment.getListView());
        assertEquals("2", text(row, R.id.list_item_availability_int));
        assertEquals(" Available", text(row, R.id.list_item_availability_string));

        // Handing the same row back as convertView checks that the on-loan row clears the count
        // the first row set.
        row = adapter.getView(1, row, fragment.getListView());
        assertEquals("Groningen: A City History", text(row, R.id.list_item_title));
        assertEquals("", text(row, R.id.list_item_availability_int));
        assertEquals("On loan", text(row, R.id.list_item_availability_string));
    }

    @Test
    public void advancedSearchSendsOneFieldPerServerOption() {
        // A static that an earlier test may have filled; clearing it means the wait below ends
        // only on this start's load.
        LibraryMainActivity._searchOptions = null;
        LibraryMainActivity activity = start();
        AppTestSupport.waitUntil(() -> LibraryMainActivity._searchOptions != null);
        // Three server options give three label and field pairs in the dialog.
        assertEquals(3, LibraryMainActivity._searchOptions.size());

        shadowOf(activity).clickMenuItem(9958609);
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Label and field ids each start from their own base and add the option's index, so base +
        // 1 is the second option.
        assertEquals("Author", ((TextView) dialog.findViewById(3346 + 1)).getText().toString());
        ((EditText) dialog.findViewById(4346)).setText("medieval");
        ((EditText) dialog.findViewById(4346 + 1)).setText("visser");
        dialog.findViewById(R.id.advanced_search_button).performClick();

        LibrarySearchFragment fragment = results();
        // The title lists the entered values joined with a comma and a space.
        assertEquals("Search: medieval, visser", activity.getSupportActionBar().getTitle().toString());
        assertEquals("1 of 1 results", text(fragment.getView(), R.id.search_total_results));
        assertEquals("Medieval History: Sources and Methods", ((LibraryItemViewObject) fragment.getListAdapter().getItem(0)).getTitle());
    }

    @Test
    public void searchWithoutMatchesSaysSo() {
        start();
        LibrarySearchFragment fragment = search("zeppelin");
        assertEquals("No results found", text(fragment.getView(), R.id.results_text));
    }

    @Test
    public void detailsShowTheLocalCardThenTheServerCardsOnce() {
        start();
        LibrarySearchFragment fragment = search("history");
        // Opens the fourth row: position 3, id 3.
        fragment.getListView().performItemClick(null, 3, 3);
        // Waiting for the Availability card means the server cards have arrived after the local
        // card.
        AppTestSupport.waitUntil(() -> current() instanceof LibraryDetailsFragment && cards(current().getView()).contains("Availability"));
        String cards = cards(current().getView());
        assertTrue(cards, cards.startsWith("Title|European History since 1815|Authors|Anna Visser|"));
        assertTrue(cards, cards.contains("Publisher|Oxford University Press, 2012|"));
        assertTrue(cards, cards.contains("Copies|1 of 5 available|"));

        // Each resume loads again: the cards are replaced, not added.
        controller.pause().resume();
        AppTestSupport.waitUntil(() -> true);
        // The same text after the resume shows the second load replaced the cards instead of
        // adding to them.
        assertEquals(cards, cards(current().getView()));
    }

    @Test
    public void detailsComeBackAfterTheProcessIsGone() {
        start();
        search("history").getListView().performItemClick(null, 3, 3);
        AppTestSupport.waitUntil(() -> current() instanceof LibraryDetailsFragment);
        Bundle state = new Bundle();
        // State is saved after pause and before stop, and the old activity is left stopped.
        controller.pause().saveInstanceState(state).stop();
        // The system keeps the saved state as a Parcel while the process is gone.
        Parcel parcel = Parcel.obtain();
        // Writing the bundle out and reading it back fails on any value that cannot be parcelled
        // and hands the new activity freshly built objects.
        state.writeToParcel(parcel, 0);
        // Rewinds to the start before the bundle is read back.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);

        // A new activity with the same intent, restored from the parcelled bundle, replaces the
        // controller the helpers use.
        controller = Robolectric.buildActivity(LibraryMainActivity.class, controller.getIntent()).setup(restored);
        AppTestSupport.waitUntil(() -> current() instanceof LibraryDetailsFragment && cards(current().getView()).contains("Availability"));
        assertTrue(cards(current().getView()).startsWith("Title|European History since 1815|"));
    }

    @Test
    public void contactShowsTheServerCards() {
        LibraryMainActivity activity = start();
        shadowOf(activity).clickMenuItem(9958610);
        // The contact fragment counts as ready once it reports being populated, as the search
        // fragment does.
        AppTestSupport.waitUntil(() -> current() instanceof LibraryContactFragment && ((LibraryContactFragment) current()).hasBeenPopulated());
        String cards = cards(current().getView());
        assertTrue(cards, cards.startsWith("University Library|Address|Broerstraat 4, Groningen|Phone|050 363 5020|"));
        assertTrue(cards, cards.contains("Opening hours|"));
    }

    @Test
    public void aFailingPageEndsTheListInsteadOfCrashing() throws Exception {
        start();
        LibrarySearchFragment fragment = search("history");
        scrollToEndWithoutServerData(fragment);
        // Still five rows: the first page stays, the pending row is gone, and paging ends.
        assertEquals(5, fragment.getListAdapter().getCount());
    }

    /** A later page that fails adds nothing: the rows already shown are not appended again. */
    @Test
    public void aFailingLaterPageAddsNoRowsTwice() throws Exception {
        start();
        LibrarySearchFragment fragment = search("history");
        ListAdapter adapter = fragment.getListAdapter();
        // Asking for the view of the last, pending row loads the second page.
        adapter.getView(adapter.getCount() - 1, null, fragment.getListView());
        // 11 is ten rows plus a new pending row.
        AppTestSupport.waitUntil(() -> adapter.getCount() == 11);
        // The third page fails.
        scrollToEndWithoutServerData(fragment);
        // Ten: the pending row is dropped, and the rows of the first two pages are not appended
        // again.
        assertEquals(10, adapter.getCount());
    }
}
