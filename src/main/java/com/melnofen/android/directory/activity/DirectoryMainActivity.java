/*
 * Hosts the directory module. A spinner in the action bar switches the content_fragment area among
 * favorites, recent people and, once a query exists, search results. Choosing a person pushes a
 * details fragment on top. Search and linking intents set _searchQuery and _searchDisplay, which
 * decide the spinner's entries and how spinner positions map to fragment indices, so
 * updateNavigation, onNavigationItemSelected and safeOnSaveInstanceState must all shift positions
 * the same way. A back stack listener keeps the spinner and title in step with the fragment on
 * top. Contact actions store the person in _person, open a contacts screen and finish in
 * safeOnActivityResult.
 */
package com.melnofen.android.directory.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.data.RetrieveDirectoryListTask;
import com.melnofen.android.directory.fragment.DirectoryDetailsFragment;
import com.melnofen.android.directory.fragment.DirectoryFavoritesFragment;
import com.melnofen.android.directory.fragment.DirectoryLinkingFragment;
import com.melnofen.android.directory.fragment.DirectoryRecentFragment;
import com.melnofen.android.directory.fragment.DirectorySearchFragment;
import com.melnofen.android.directory.service.DirectoryManager;
import com.melnofen.android.directory.service.DirectoryManagerImpl;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.activity.SpinnerNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the two fragment callbacks, so the search fragment can report a chosen person and the
 * details fragment can request contact actions from here.
 */
public class DirectoryMainActivity extends SpinnerNavigationActivity implements
        DirectorySearchFragment.OnPersonSelectedListener,
        DirectoryDetailsFragment.OnEditContactMenuItem
{
    // Main fragment indices
    public static final int FAVORITE_FRAGMENT = 0;
    public static final int RECENT_FRAGMENT = 1;
    public static final int RESULTS_FRAGMENT = 2;
    private static final String PERSON = "PERSON";

    /**
     * Read from DirectoryUtil only on a fresh start and never saved, so after the activity is
     * recreated it stays false.
     */
    private boolean _loadAndFilter;
    /**
     * The person a pending contact action applies to. It is set in onEditContactMenuItem before
     * the picker or new-contact screen starts and is read back in safeOnActivityResult. It is kept
     * in the saved state under PERSON, so a recreated activity still has it.
     */
    private PersonViewObject _person;

    @Override
    public void safeOnCreate(final Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        // Marks the directory as the current module; safeOnDestroy removes it again.
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.DIRECTORY.getModuleID());

        // The directory list task runs only on a first creation, so a recreation such as a
        // rotation does not start it again. A restore brings back the pending contact person
        // instead.
        if (savedInstanceState == null) {
            _loadAndFilter = DirectoryUtil.hasLoadAndFilterFlag(this);

            if (_loadAndFilter) {
                final RetrieveDirectoryListTask loadDirectoryListTask = new RetrieveDirectoryListTask(this);
                loadDirectoryListTask.execute();
            }
        }
        else {
            _person = (PersonViewObject) savedInstanceState.getSerializable(PERSON);
        }

        // The inherited SEARCH_STRING gets the directory hint before updateNavigation builds the
        // action bar. The updating flag is true when state was restored.
        SEARCH_STRING = TCR.getString("searchable_hint_directory", R.string.searchable_hint_directory);
        updateNavigation(_navigationIndex, savedInstanceState != null);
    }

    @Override
    protected boolean handleIntent(final Intent intent) {
        // Every branch falls through to return true, so each intent counts as handled here.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String searchQuery = intent.getStringExtra(SearchManager.QUERY);

            // Verify the length of the query and show a toast if its not long enough.
            Module directory = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID());

            // The minimum comes from the module setting directoryMinSearchLength, cast to Integer,
            // or is 3 when that setting is absent.
            int minSearchStringLen;
            if (directory.containsConfiguration("directoryMinSearchLength")) {
                minSearchStringLen = (Integer)directory.getModuleConfiguration("directoryMinSearchLength");
            } else {
                minSearchStringLen = 3;
            }

            // Example: with the default of 3, the query "ab" shows the toast formatted with 3 and
            // leaves the current query and fragments as they are. A null or empty query goes to
            // the else branch, where onSearch then does nothing because of its own empty check.
            if (!StringUtil.isEmpty(searchQuery) && searchQuery.length() < minSearchStringLen) {
                String formatStr = getString(TCR.getString("search_too_short", R.string.search_too_short));
                String errMsg = String.format(formatStr, minSearchStringLen);

                Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_LONG).show();
            }
            else {
                _searchQuery = intent.getStringExtra(SearchManager.QUERY);
                _searchDisplay = _searchQuery;

                onSearch();
            }
        }
        else if ("action_linking".equals(intent.getAction())) {
            // A linking intent skips the length check and takes its display text from the separate
            // search_display extra instead of copying the query.
            _searchQuery = intent.getStringExtra(SearchManager.QUERY);
            _searchDisplay = intent.getStringExtra("search_display");

            onLinking();
        }
        else {
            // Other actions go to the superclass; if it leaves one unhandled, the search box is
            // opened.
            boolean handledIntent = super.handleIntent(intent);

            if (!handledIntent) {
                onSearchRequested();
            }
        }

        return true;
    }

    @Override
    public void safeOnSaveInstanceState(final Bundle bundle) {
        super.safeOnSaveInstanceState(bundle);

        final ActionBar bar = getSupportActionBar();
        // Turns the spinner position back into a fragment index before saving it as
        // NAVIGATION_INDEX, reversing the shift in updateNavigation.
        int position = bar.getSelectedNavigationIndex();

        if (position > RECENT_FRAGMENT && StringUtil.isEmpty(_searchQuery)) {
            ++position;
        }

        bundle.putInt("NAVIGATION_INDEX", position);
        // Saved so that a contact result arriving after recreation still has its person.
        bundle.putSerializable(PERSON, _person);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
        // After every back stack change the listener reads the fragment now in content_fragment.
        // It then calls updateNavigation with updating true, so the spinner and title follow that
        // fragment.
        final FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged() {
                final FragmentManager manager = getSupportFragmentManager();

                if (manager != null) {
                    // Back at the base of the stack
                    if (_baseBackStack == manager.getBackStackEntryCount()) {
                        // Reaching _baseBackStack entries calls onBackPressed again instead of
                        // syncing the spinner.
                        onBackPressed();
                    }
                    else {
                        // Clear this to be safe - so it gets computed
                        _navigationTitle = null;

                        final Fragment currFrag = manager.findFragmentById(R.id.content_fragment);

                        if (currFrag instanceof DirectorySearchFragment) {
                            // The query and its display text are taken back from the fragment now
                            // on top, so the search entry shows that fragment's text.
                            _searchQuery = ((DirectorySearchFragment)currFrag)._searchQuery;
                            _searchDisplay = currFrag.getArguments().getString("search_display");
                            updateNavigation(RESULTS_FRAGMENT, true);
                        }
                        else if (currFrag instanceof DirectoryFavoritesFragment) {
                            updateNavigation(FAVORITE_FRAGMENT, true);
                        }
                        else if (currFrag instanceof DirectoryRecentFragment) {
                            updateNavigation(RECENT_FRAGMENT, true);
                        }
                        else if (currFrag instanceof DirectoryDetailsFragment) {
                            // A details fragment has no spinner entry, so its full name becomes
                            // the title and -1 is passed as the position.
                            _navigationTitle = ((DirectoryDetailsFragment)currFrag)._fullName;
                            updateNavigation(-1, true);
                        }

                        // Rebuilds the options menu for the fragment now on top.
                        DirectoryMainActivity.this.supportInvalidateOptionsMenu();
                    }
                }
            }
        };

        return result;
    }

    @Override
    protected boolean updateNavigation(final int navPos, final boolean updating) {
        // The spinner list is built here only when the superclass did not handle the update.
        if (!super.updateNavigation(navPos, updating)) {
            final ActionBar bar = getSupportActionBar();
            final List<String> list = CollectionUtil.newArrayList();

            list.add(getString(TCR.getString("navigation_favorites", R.string.navigation_favorites)));
            list.add(getString(TCR.getString("navigation_recent", R.string.navigation_recent)));

            // The search entry appears only while a query is set, labeled with _searchDisplay
            // through the navigation_search format. So the list has either two or three entries.
            if (_searchQuery != null && !StringUtil.isEmpty(_searchQuery)) {
                String searchDisplay = getResources().getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay);
                list.add(searchDisplay);
            }

            int i = navPos;

            // Shift the position down when there is no search entry in the list
            if (navPos > RECENT_FRAGMENT && StringUtil.isEmpty(_searchQuery)) {
                // Example: navPos 2 (RESULTS_FRAGMENT) with the query "smith" selects entry 2;
                // with no query it becomes entry 1.
                --i;
            }

            final SpinnerAdapter spinnerAdapter = new ArrayAdapter<String>(this,
                    R.layout.standard_navigation_list_item, list);

            // Registering this activity as the callback sends spinner picks to
            // onNavigationItemSelected.
            bar.setListNavigationCallbacks(spinnerAdapter, this);
            bar.setSelectedNavigationItem(i);
        }

        return true;
    }

    /**
     * Works like onSearch but shows a DirectoryLinkingFragment, and records the same "Directory
     * Simple Search" events.
     */
    public void onLinking() {
        // Make sure the string exists
        if (!StringUtil.isEmpty(_searchQuery)) {
            final FragmentManager fm = getSupportFragmentManager();
            // The tag joins the class name and the query, so a repeated query reuses the fragment
            // already registered under that tag. For example, the query "smith" gives the class
            // name followed by "smith".
            final String tag = DirectoryLinkingFragment.class.getName() + _searchQuery;

            DirectoryLinkingFragment searchFragment = (DirectoryLinkingFragment)fm.findFragmentByTag(tag);
            if (searchFragment == null) {
                final Bundle bundle = new Bundle();
                bundle.putString("query", _searchQuery);
                bundle.putString("search_display", _searchDisplay);
                // Results fragments get UP_TARGET_ID -1, while onPersonSelected stores a back
                // stack entry id there.
                bundle.putInt("UP_TARGET_ID", -1);

                searchFragment = new DirectoryLinkingFragment();
                searchFragment.setArguments(bundle);
            }

            final FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            // No need to clear stack because we are just adding one additional
            ft.replace(R.id.content_fragment, searchFragment, tag);
            ft.addToBackStack(tag);
            ft.commit();

            // Each linking search is recorded twice: once through DirectoryAnalytics and once as a
            // Localytics event carrying the query.
            DirectoryAnalytics.simpleSearch(MosaicAnalyticsUtil.get(this), _searchQuery);

            final HashMap<String, String> sessionValues = new HashMap<String, String>();
            sessionValues.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Directory Simple Search", sessionValues);
        }
    }

    @Override
    public void onSearch() {
        // Make sure the string exists
        if (!StringUtil.isEmpty(_searchQuery)) {
            final FragmentManager fm = getSupportFragmentManager();
            // Same tag scheme as onLinking but with the search fragment's class name, so linking
            // and search fragments for one query never share a tag.
            final String tag = DirectorySearchFragment.class.getName() + _searchQuery;

            DirectorySearchFragment searchFragment = (DirectorySearchFragment)fm.findFragmentByTag(tag);
            if (searchFragment == null) {
                final Bundle bundle = new Bundle();
                bundle.putString("query", _searchQuery);
                bundle.putString("search_display", _searchDisplay);
                bundle.putInt("UP_TARGET_ID", -1);

                searchFragment = new DirectorySearchFragment();
                searchFragment.setArguments(bundle);
            }

            final FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            // No need to clear stack because we are just adding one additional
            ft.replace(R.id.content_fragment, searchFragment, tag);
            ft.addToBackStack(tag);
            ft.commit();

            // Recorded in both analytics systems, as in onLinking.
            DirectoryAnalytics.simpleSearch(MosaicAnalyticsUtil.get(this), _searchQuery);

            final HashMap<String, String> sessionValues = new HashMap<String, String>();
            sessionValues.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Directory Simple Search", sessionValues);
        }
    }

    @Override
    public void onPersonSelected(final PersonViewObject person) {
        // Create a new fragment and return it to the user
        final FragmentManager fm = getSupportFragmentManager();
        // Tagging by uid lets a person already on the stack be reused rather than rebuilt; a
        // reused fragment keeps its earlier arguments.
        final String tag = DirectoryDetailsFragment.class.getName() + person.getUid();

        DirectoryDetailsFragment fragment = (DirectoryDetailsFragment)fm.findFragmentByTag(tag);

        if (fragment == null) {
            final Bundle bundle = new Bundle();

            bundle.putString("uid", person.getUid());
            bundle.putString("name", person.getFullName());
            bundle.putString("first_name", person.getFirstName());
            bundle.putString("last_name", person.getLastName());
            bundle.putString("picture_url", person.getPictureURL());

            // UP_TARGET_ID is the id of the entry on top before this one is added, so up
            // navigation can return to the list the person came from. With an empty stack the key
            // is left out.
            if (fm.getBackStackEntryCount() > 0) {
                final int upTargetId = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId();
                bundle.putInt("UP_TARGET_ID", upTargetId);
            }

            fragment = new DirectoryDetailsFragment();
            fragment.setArguments(bundle);
        }

        final FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.content_fragment, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();

        // Records the view under the person's full name in both analytics systems.
        DirectoryAnalytics.personDetail(MosaicAnalyticsUtil.get(this), person.getFullName());

        final HashMap<String, String> sessionValues = new HashMap<String, String>();
        sessionValues.put("Person", person.getFullName());
        MosaicLocalyticsUtil.tagEvent(this, "Directory Person Detail", sessionValues);
    }


    @Override
    public void safeOnActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Logr.debug("requestCode <" + requestCode + ">");

        // PICK_CONTACT must match the request code passed in kickoffContactSelector. The returned intent's
        // data is the picked contact's URI.
        if (requestCode == DirectoryDetailsFragment.PICK_CONTACT && resultCode == RESULT_OK) {
            // A contact was picked; add the person's data to it.
            final Uri pickedContact = intent.getData();

            Logr.debug("Chose contact <" + pickedContact + ">");

            // Adds the person from _person, which onEditContactMenuItem set or the saved state
            // restored, to the picked contact. The toast text depends on whether
            // addToExistingContact reports that data was added.
            final DirectoryManager directoryMgr = new DirectoryManagerImpl(getContentResolver());
            final boolean addedData = directoryMgr.addToExistingContact(_person, pickedContact);

            Toast.makeText(this, addedData ? TCR.getString("add_existing_contact_success", R.string.add_existing_contact_success) :
                    TCR.getString("add_existing_contact_nodata", R.string.add_existing_contact_nodata),
                    Toast.LENGTH_LONG).show();
        }

        // REQUEST_ADD_CONTACT must match the request code passed to addNewContact in addNewContact().
        if (requestCode == DirectoryDetailsFragment.REQUEST_ADD_CONTACT && resultCode == RESULT_OK) {
            // Only a RESULT_OK return from the new-contact screen reaches this analytics call.
            DirectoryAnalytics.makeNewContact(MosaicAnalyticsUtil.get(this), _person.getFullName());
        }
    }

    /**
     * Public, and depends on _person having been set first, as onEditContactMenuItem does before
     * calling it.
     */
    public void addNewContact() {
        Logr.debug("Adding new contact");

        final DirectoryManager directoryMgr = new DirectoryManagerImpl(getContentResolver());
        // The result comes back to safeOnActivityResult with request code REQUEST_ADD_CONTACT.
        directoryMgr.addNewContact(this, _person, DirectoryDetailsFragment.REQUEST_ADD_CONTACT);
    }

    /**
     * Records the analytics event, then opens the contacts picker. The chosen contact comes back
     * to safeOnActivityResult under PICK_CONTACT.
     */
    private void kickoffContactSelector() {
        DirectoryAnalytics.addToExistingContact(MosaicAnalyticsUtil.get(this), _person.getFullName());

        Logr.debug("Adding to existing contact");

        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(intent, DirectoryDetailsFragment.PICK_CONTACT);

    }

    @Override
    public void onEditContactMenuItem(final PersonViewObject person, final int menuItem) {
        final HashMap<String, String> sessionValues = new HashMap<String, String>();

        // Menu item values other than these two cases do nothing.
        switch (menuItem) {
            case DirectoryDetailsFragment.ACTION_ADD_TO_EXISTING_CONTACT:
                // Set before the picker starts so that the result handler and the saved state both
                // have it.
                _person = person;
                sessionValues.put("Person", _person.getFullName());
                MosaicLocalyticsUtil.tagEvent(this, "Directory Add To Existing Contact", sessionValues);
                kickoffContactSelector();
                break;
            case DirectoryDetailsFragment.ACTION_CREATE_NEW_CONTACT:
                _person = person;
                sessionValues.put("Person", _person.getFullName());
                MosaicLocalyticsUtil.tagEvent(this, "Directory Make New Contact", sessionValues);
                DirectoryAnalytics.makeNewContact(MosaicAnalyticsUtil.get(this), _person.getFullName());
                addNewContact();
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(final int position, final long itemId) {
        if (!super.onNavigationItemSelected(position, itemId)) {
            // Get the fragment and the transaction
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            DataListFragment fragment = null;
            String tag = "";

            // Shift the position up when there is no search entry in the list
            int i = position;
            if (position > RECENT_FRAGMENT && StringUtil.isEmpty(_searchQuery)) {
                // Example: with a query, position 2 stays RESULTS_FRAGMENT. With no query, any
                // position above 1 becomes at least 3 and falls to the default case.
                ++i;
            }

            switch (i) {
                case FAVORITE_FRAGMENT:
                    tag = DirectoryFavoritesFragment.class.getName();
                    fragment = (DirectoryFavoritesFragment)fm.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new DirectoryFavoritesFragment();
                    }
                    // Favorites and recent go on the back stack under their class name tag, so the
                    // back stack listener later finds them on top.
                    ft.addToBackStack(tag);
                    break;

                case RECENT_FRAGMENT:
                    tag = DirectoryRecentFragment.class.getName();
                    fragment = (DirectoryRecentFragment)fm.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new DirectoryRecentFragment();
                    }
                    ft.addToBackStack(tag);
                    break;

                case RESULTS_FRAGMENT:
                    // onSearch builds and commits its own transaction for the current query, so
                    // this method returns here.
                    onSearch();
                    return true;

                default:
                    // Do nothing because we don't know what this position is
                    break;
            }

            // A commit happens only when a case set both a fragment and a tag.
            if (fragment != null && !StringUtil.isEmpty(tag)) {
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.content_fragment, fragment, tag);
                ft.commit();
            }
        }

        return true;
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();

        // Clears pending requests on the shared requestor and removes the directory module that
        // safeOnCreate made current.
        MosaicDataRequestor.getInstance().clearRequests();

        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.DIRECTORY.getModuleID());
    }

}
