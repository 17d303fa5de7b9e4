/*
 * Drives the directory module's main activity under Robolectric through searches, list taps, back
 * presses and menu items. It checks lists, detail cards, started intents and contact writes. Most
 * steps go through populated(), which polls until the content fragment has the expected class and
 * reports itself populated, so assertions read a finished screen. A fake contacts provider,
 * registered only by the contact tests, answers lookups for contact 7 and records inserted rows in
 * a static list. The controller field holds the screen under test. Teardown destroys it, and the
 * recreation test swaps it for one rebuilt from parcelled saved state.
 */
package com.melnofen.android.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnofen.android.central.AppTestSupport;
import com.melnofen.android.core.fragment.DataFragment;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.directory.activity.DirectoryMainActivity;
import com.melnofen.android.directory.data.RetrieveDirectoryListTask;
import com.melnofen.android.directory.fragment.DirectoryDetailsFragment;
import com.melnofen.android.directory.fragment.DirectoryFavoritesFragment;
import com.melnofen.android.directory.fragment.DirectoryLinkingFragment;
import com.melnofen.android.directory.fragment.DirectoryRecentFragment;
import com.melnofen.android.directory.fragment.DirectorySearchFragment;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryJobsTest {
    /** The device's contacts: contact 7 (raw contact 70) already has Sanne Smit's phone number; inserted data rows are kept. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it is shared by every instance of the provider. onCreate empties it each time
         * the provider is set up.
         */
        static final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", CommonDataKinds.Phone.NUMBER, CommonDataKinds.Email.DATA,
                    CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS});
            if (uri.getPath().startsWith("/contacts/7")) {
                cursor.addRow(new Object[] {7, null, null, null});
            } else if (uri.equals(CommonDataKinds.Phone.CONTENT_URI)) {
                // The same digits as Sanne Smit's directory number, written in a different format.
                cursor.addRow(new Object[] {1, "+31 (50) 363-9999", null, null});
            } else if (uri.equals(ContactsContract.RawContacts.CONTENT_URI) && "7".equals(args[0])) {
                cursor.addRow(new Object[] {70, null, null, null});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps the values for the assertions and returns the request URI unchanged, not the
            // URI of a new row.
            inserted.add(values);
            return uri;
        }

        @Override public boolean onCreate() { inserted.clear(); return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Null until start() or a test builds a screen; the recreation test replaces it with the
     * rebuilt screen.
     */
    private ActivityController<DirectoryMainActivity> controller;

    /** The screen goes away, so its fragments stop listening for the next test's answers. */
    @After
    public void close() {
        // Null when a test failed before any screen was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private DirectoryMainActivity start() {
        // The module opens on the favourites list, so start() returns only after that list is
        // populated.
        controller = Robolectric.buildActivity(DirectoryMainActivity.class, AppTestSupport.moduleIntent("3")).setup();
        populated(DirectoryFavoritesFragment.class);
        return controller.get();
    }

    private Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment);
    }

    /**
     * The cast to DataFragment is only reached once cls.isInstance has passed, so it applies only
     * to the fragment classes the tests wait for. Returns the fragment typed as cls.
     */
    private <F extends Fragment> F populated(Class<F> cls) {
        AppTestSupport.waitUntil(() -> cls.isInstance(current()) && (current() instanceof DataListFragment
                ? ((DataListFragment) current()).hasBeenPopulated() : ((DataFragment) current()).hasBeenPopulated()));
        return cls.cast(current());
    }

    /** The search dialog hands its query to the running (singleTop) activity. */
    private DirectorySearchFragment search(String query) {
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return populated(DirectorySearchFragment.class);
    }

    /** Taps the person's row in the list on screen and waits for the details. */
    private View details(String name) {
        // The row index is taken with headers counted as null entries, so it matches the adapter
        // position that performItemClick expects.
        ListFragment list = (ListFragment) current();
        int row = names(list, true).indexOf(name);
        list.getListView().performItemClick(null, row, row);
        return populated(DirectoryDetailsFragment.class).getView();
    }

    private void back(Class<? extends Fragment> to) {
        // Presses back, then waits until the previous fragment of the given class is shown and
        // populated.
        controller.get().onBackPressed();
        populated(to);
    }

    /** The people listed, in order; with headers, a header row counts as a null entry. */
    private static List<String> names(ListFragment fragment, boolean withHeaders) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = fragment.getListAdapter();
        // A missing adapter ends the loop at once and yields an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PersonViewObject) {
                out.add(((PersonViewObject) adapter.getItem(i)).getTitle());
            } else if (withHeaders) {
                out.add(null);
            }
        }
        return out;
    }

    private static List<String> names(Fragment fragment) {
        return names((ListFragment) fragment, false);
    }

    private static String text(Fragment fragment, int id) {
        TextView view = (TextView) fragment.getView().findViewById(id);
        // A hidden view reads as "", so an assertion tells a shown message from one that is merely
        // set.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static String cards(View view) {
        return AppTestSupport.shownTexts(view.findViewById(R.id.details_view));
    }

    /** Taps the card row that shows the text. */
    private static void tap(View view, String text) {
        // From the matching TextView it climbs to the first view, itself included, that has a
        // click listener. The recursion visits every child, so each TextView with this text
        // triggers a click.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void searchListsPeopleByLastNameUnderTheirInitial() {
        start();
        DirectorySearchFragment fragment = search("smit");
        // Only people are counted here, so the initial's header row is left out.
        assertEquals(List.of("Sanne Smit", "Pieter Smits"), names(fragment));
        // With headers kept, the first entry is the initial's header.
        assertEquals(null, names(fragment, true).get(0));
        // Back from a second search shows the first one's people under the first one's label
        search("de boer");
        // Pressing back from the second search returns to the first search's fragment.
        back(DirectorySearchFragment.class);
        assertEquals(List.of("Sanne Smit", "Pieter Smits"), names(current()));
        // The action bar's navigation spinner shows the label of the search that is back on
        // screen.
        assertEquals("Search: smit", navigationSpinner(controller.get().getWindow().getDecorView()).getSelectedItem());
    }

    /** The action bar's navigation list. */
    private static Spinner navigationSpinner(View view) {
        // Depth-first: returns the first Spinner in the tree, or null if there is none.
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = navigationSpinner(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchStartedFromTheWidgetListsItsPeople() {
        Activity springboard = AppTestSupport.launchApp();
        InterModuleConstants.kickToDirectorySearch(springboard, "de boer", "action_launched_from_widget");
        // The springboard starts the directory through the shared helper. The test builds the
        // directory activity from the intent it captured.
        Intent widget = shadowOf(springboard).getNextStartedActivity();
        controller = Robolectric.buildActivity(DirectoryMainActivity.class, widget).setup();
        assertEquals(List.of("Maarten de Boer"), names(populated(DirectorySearchFragment.class)));
    }

    @Test
    public void searchesThatFindNobodyOrAreRefusedSaySo() {
        start();
        // Two characters is below the minimum, so only a toast appears and the favourites stay on
        // screen.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sm"));
        assertEquals("Please enter at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof DirectoryFavoritesFragment);

        assertEquals("No people found", text(search("zeppelin"), R.id.results_text));

        // This query ends in an error dialog with the tag "BbErrorDialog" and leaves an empty
        // list.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "smi*"));
        AppTestSupport.waitUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("BbErrorDialog") != null);
        assertEquals(List.of(), names(current()));
    }

    @Test
    public void detailsShowTheCardsAndDialAPhoneRow() {
        start();
        search("smit");
        View details = details("Sanne Smit");
        assertEquals("Sanne Smit", ((TextView) details.findViewById(R.id.txtHeaderText1)).getText().toString());
        String cards = cards(details);
        // Only the first cards are checked, by prefix. The full card text is the failure message.
        assertTrue(cards, cards.startsWith("Contact|Phone|+31 50 363 9999|E-mail|s.smit@rug.example|Work|Title|Student advisor|"));

        tap(details, "+31 50 363 9999");
        Intent dial = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI holds the number without spaces or punctuation.
        assertEquals("tel:+31503639999", dial.getDataString());
    }

    @Test
    public void favoriteToggleAddsThenRemovesThePerson() {
        start();
        search("smit");
        details("Sanne Smit");
        // This menu item toggles the favourite: added here and removed on the second click below.
        shadowOf(controller.get()).clickMenuItem(9958610);
        back(DirectorySearchFragment.class);
        // Two back presses are needed: details to search, then search to favourites.
        back(DirectoryFavoritesFragment.class);
        assertEquals(List.of("Sanne Smit"), names(current()));

        // This time the details are opened from the favourites list itself.
        details("Sanne Smit");
        shadowOf(controller.get()).clickMenuItem(9958610);
        back(DirectoryFavoritesFragment.class);
        assertEquals(List.of(), names(current()));
        assertEquals("No favorites", text(current(), R.id.results_text));
    }

    @Test
    public void recentListsEachViewedPersonOnceAndClears() {
        start();
        search("smit");
        details("Sanne Smit");
        back(DirectorySearchFragment.class);
        details("Pieter Smits");
        back(DirectorySearchFragment.class);
        details("Sanne Smit");
        back(DirectorySearchFragment.class);

        // Navigation item 1 is the recent list.
        controller.get().getSupportActionBar().setSelectedNavigationItem(1);
        DirectoryRecentFragment recent = populated(DirectoryRecentFragment.class);
        // Sanne Smit was viewed twice but appears once.
        assertEquals(List.of("Pieter Smits", "Sanne Smit"), names(recent));

        shadowOf(controller.get()).clickMenuItem(9958609);
        // The wait needs both conditions, so an empty adapter alone does not end it.
        AppTestSupport.waitUntil(() -> names(current()).isEmpty() && ((DataListFragment) current()).hasBeenPopulated());
        assertEquals("No recently viewed people", text(current(), R.id.results_text));
    }

    @Test
    public void directoryLinkInTheDetailsLooksThePersonUp() {
        start();
        search("smit");
        // Sanne Smit's details contain a card row naming Anna Jansen. Tapping it starts a linking
        // intent rather than opening the details.
        tap(details("Sanne Smit"), "Anna Jansen");
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("action_linking", link.getAction());
        // The linking intent is handed back to the same activity, which shows the linking fragment
        // with the looked-up person.
        controller.newIntent(link);
        assertEquals(List.of("Anna Jansen"), names(populated(DirectoryLinkingFragment.class)));
    }

    @Test
    public void addsTheMissingDetailsToAPickedContact() {
        DirectoryMainActivity activity = addSanneSmitToAContact();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked contact URI is one the fake provider answers, so the lookup resolves to raw
        // contact 70.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // The phone number is already there in another format: only the e-mail address is added.
        assertEquals(1, Contacts.inserted.size());
        ContentValues email = Contacts.inserted.get(0);
        assertEquals(CommonDataKinds.Email.CONTENT_ITEM_TYPE, email.getAsString(ContactsContract.Data.MIMETYPE));
        assertEquals("s.smit@rug.example", email.getAsString(CommonDataKinds.Email.ADDRESS));
        assertEquals(Integer.valueOf(70), email.getAsInteger(CommonDataKinds.Email.RAW_CONTACT_ID));
    }

    /** The system recreates the directory, from its saved state, while the contact picker is open: the picked contact still gets the details. */
    @Test
    public void aContactPickedAfterTheScreenIsRecreatedGetsTheDetails() {
        DirectoryMainActivity activity = addSanneSmitToAContact();
        Bundle state = new Bundle();
        // The state is saved before the activity is destroyed, as the system would do while
        // another app is in front.
        controller.pause().saveInstanceState(state).stop().destroy();
        Parcel parcel = Parcel.obtain();
        // The round trip through a Parcel keeps only state that can be parcelled, as with real
        // recreation.
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The rebuilt screen uses the same intent and the restored bundle. It becomes the
        // controller that teardown destroys.
        controller = Robolectric.buildActivity(DirectoryMainActivity.class, activity.getIntent()).setup(parcel.readBundle(DirectoryMainActivity.class.getClassLoader()));
        // The pick result arrives with the details fragment's request code, delivered to the new
        // activity rather than the destroyed one.
        shadowOf(controller.get()).callOnActivityResult(DirectoryDetailsFragment.PICK_CONTACT, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals(1, Contacts.inserted.size());
        assertEquals("s.smit@rug.example", Contacts.inserted.get(0).getAsString(CommonDataKinds.Email.ADDRESS));
    }

    /** With the device's contacts in place, opens Sanne Smit's details and chooses "add to existing contact". */
    private DirectoryMainActivity addSanneSmitToAContact() {
        // Registered before start(), under the contacts authority. Setting the provider up runs
        // onCreate, which empties the inserted list.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        DirectoryMainActivity activity = start();
        search("smit");
        details("Sanne Smit");
        shadowOf(activity).clickMenuItem(9958611);
        return activity;
    }

    @Test
    public void createsANewContactWithThePersonsDetails() {
        DirectoryMainActivity activity = start();
        search("smit");
        details("Sanne Smit");
        // This menu item creates a new contact. The insert intent carries name, phone and e-mail,
        // and no postal extra because the details have no address.
        shadowOf(activity).clickMenuItem(9958612);
        Intent insert = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("Sanne Smit", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+31 50 363 9999", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("s.smit@rug.example", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertFalse(insert.hasExtra(ContactsContract.Intents.Insert.POSTAL));
    }

    @Test
    public void namesAreSuggestedOnceEachWhileTyping() throws Exception {
        DirectoryMainActivity activity = start();
        // The search dialog asks the searchable's authority for the typed text.
        Uri typed = Uri.parse("content://" + activity.getString(R.string.directory_list_authority_name) + "/search_suggest_query/smi");
        List<String> suggestions = new ArrayList<String>();
        // Polls until two suggestions come back; column refills the same list on each pass, so it
        // holds the final answer.
        AppTestSupport.waitUntil(() -> column(activity, typed, SearchManager.SUGGEST_COLUMN_QUERY, suggestions).size() == 2);
        assertEquals(List.of("Pieter Smits", "Sanne Smit"), suggestions);

        // Each fresh start loads every name again.
        new RetrieveDirectoryListTask(activity).execute().get();
        Uri all = Uri.parse("content://" + activity.getString(R.string.directory_list_authority_name) + "/search_suggest_query");
        // Without typed text, the query returns every loaded name, five here.
        assertEquals(5, column(activity, all, SearchManager.SUGGEST_COLUMN_TEXT_1, new ArrayList<String>()).size());
    }

    /**
     * Empties out, then fills it from the named column of each row and returns it.
     * getColumnIndexOrThrow fails on an unknown column, and try-with-resources closes the cursor.
     */
    private static List<String> column(Activity activity, Uri uri, String name, List<String> out) {
        out.clear();
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                out.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
            }
        }
        return out;
    }
}
