/*
 * Hosts the library module's screens in one content container, swapping in an initial screen,
 * search results, item details and contact info, with fade animations and back stack entries for
 * all but the initial screen. On a fresh start it shows the initial fragment, then either runs a
 * search from the launching intent's query or opens the system search; a restored instance only
 * recovers its title. Each resume calls startDataLoad, which enqueues an advanced search options
 * request when the campus module configuration enables it; the success subscriber passes the
 * response to doPopulateView, and populateView stores the options and rebuilds the menu. A back
 * stack listener recomputes the action bar title from whichever fragment fills the container.
 */
package com.melnofen.android.library.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.library.R;
import com.melnofen.android.library.data.LibrarySearchOption;
import com.melnofen.android.library.dialog.LibraryAdvancedSearchDialogFragment;
import com.melnofen.android.library.fragment.LibraryContactFragment;
import com.melnofen.android.library.fragment.LibraryDetailsFragment;
import com.melnofen.android.library.fragment.LibraryInitialFragment;
import com.melnofen.android.library.fragment.LibrarySearchFragment;
import com.melnofen.android.library.response.LibrarySearchOptionResponse;
import com.melnofen.android.library.uiwrapper.LibraryItemViewObject;
import com.melnofen.android.library.util.LibraryAnalytics;
import com.melnofen.android.library.util.LibraryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives item selections from the search results fragment and submitted values from the advanced
 * search dialog; both lead to a fragment replacement in the content container.
 */
public class LibraryMainActivity extends MosaicDataFragmentActivity
    implements
    LibrarySearchFragment.OnLibraryItemSelectedListener,
    LibraryAdvancedSearchDialogFragment.OnLibraryAdvancedSearchListener
{
    public static final String EXTRA_SEARCH_OPTIONS = "search_options";
    public static final String EXTRA_SEARCH_OPTIONS_VALUES = "search_options_values";

    /**
     * The ACTION_ ids are the menu item ids that safeOnOptionsItemSelected switches on, and each
     * STRING_ field holds the string resource id for that item's label. The STRING_ fields are
     * static and are set in every safeOnCreate through TCR, so they must be set before
     * safeOnCreateOptionsMenu passes them to getString.
     */
    protected static final int ACTION_SEARCH = 9958608;
    public static int STRING_SEARCH;

    protected static final int ACTION_ADVANCEDSEARCH = 9958609;
    public static int STRING_ADVANCEDSEARCH;

    protected static final int ACTION_CONTACT = 9958610;
    public static int STRING_CONTACT;

    public static final String SEARCH_QUERY = "SEARCH_QUERY";
    public static final String TITLE_STRING = "TITLE_STRING";
    /**
     * Static, so all instances share it; safeOnCreate sets it from the campus module
     * configuration, and both the static isAdvancedSearchDisabled and startDataLoad read it.
     */
    private static boolean _advancedSearchEnabled = false;

    private String _titleString;
    /**
     * Static and null until a search options response arrives; while it is null,
     * safeOnCreateOptionsMenu leaves out the advanced search item.
     */
    public static List<LibrarySearchOption> _searchOptions = null;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);

        AppDescriptor appDesc = AppDescriptor.getAppDescriptor(this);
        // Marks the library as the current module; safeOnDestroy removes it again from the same
        // descriptor.
        appDesc.setCurrentModule(InterModuleConstants.LIBRARY.getModuleID());

        // TCR.getString takes a resource name and a fallback id and returns an id that is later
        // given to getString(int), so these fields hold ids and not text.
        STRING_SEARCH = TCR.getString("menu_simple_search", R.string.menu_simple_search);
        STRING_ADVANCEDSEARCH = TCR.getString("menu_advanced_search", R.string.menu_advanced_search);
        STRING_CONTACT = TCR.getString("menu_contact_info", R.string.menu_contact_info);

        // A null bundle means a fresh start. Only then is the initial fragment created, because
        // after a restore the fragment manager brings back its own fragments and back stack.
        if (savedInstanceState == null)
        {
            _titleString = getString(TCR.getString("library_title", R.string.library_title));

            createInitialFragment();

            //handle any intent data that came in
            if (!handleIntent(getIntent()))
            {
                //no intent data handled, so start a search
                onSearchRequested();
            }
        }
        else
        {
            // On restore only the title is read back, under the same key that
            // safeOnSaveInstanceState wrote.
            _titleString = savedInstanceState.getString(TITLE_STRING);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(_titleString);
        // Registered on every creation, so that each later push or pop of a search, details or
        // contact entry updates the title.
        getSupportFragmentManager().addOnBackStackChangedListener(getBackStackListener());
        
        Module libModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
            InterModuleConstants.LIBRARY.getModuleID());
        // A missing key means false. A present value is cast to Boolean, so a value of any other
        // type would throw here. Because this runs in safeOnCreate, the flag is set before
        // safeOnResume calls startDataLoad.
        _advancedSearchEnabled = 
                (libModule.containsConfiguration("libraryHasAdvancedSearch")) 
                        ? (Boolean) libModule.getModuleConfiguration("libraryHasAdvancedSearch") : false;
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState(outState);
        outState.putString(TITLE_STRING, _titleString);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because onSearch(ArrayList, String) reads the
        // "search_display" extra from getIntent(); without it, searches would keep using the first
        // intent's extra.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Handles an intent that initiated the activity, including performing a global search
     * 
     * @param intent The intent that was used to launch the activity
     * @return returns true if a search was launched as a result of the intent
     */
    protected boolean handleIntent(Intent intent)
    {
        String searchQuery = null;
        boolean result = true;

        // A search action always returns true, even with an empty query. In that case
        // onSearch(String) returns without searching, and safeOnCreate does not open the search UI
        // either.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            onSearch(searchQuery);
        }
        else
        {
            // Any other action still counts as a search when it carries a non-empty query extra.
            // Otherwise it returns false, and on a fresh start safeOnCreate then opens the search
            // UI.
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            if (!StringUtil.isEmpty(searchQuery))
            {
                onSearch(searchQuery);
            }
            else
            {
                //not sure what type of intent this is, do not perform a search
                result = false;
            }

        }
        return result;
    }

    /**
     * Reuses an existing initial fragment found by its class name tag. The replace is not added to
     * the back stack, so this fragment sits below every later entry.
     */
    private void createInitialFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        String tag = LibraryInitialFragment.class.getName();
        LibraryInitialFragment searchFragment = (LibraryInitialFragment) fm.findFragmentByTag(tag);

        if (searchFragment == null)
        {
            searchFragment = new LibraryInitialFragment();
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_fragment, searchFragment, tag);
        ft.commit();
    }

    public static boolean isAdvancedSearchDisabled() {
        return !_advancedSearchEnabled;
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();
        startDataLoad();
    }

    @Subscribe
    public void onLibrarySearchOptionResponseError(
        LibrarySearchOptionResponse.Error error)
    {
        // The error's request is cast to RequestCallSpec for the shared exception handler.
        handleTaskException(error.getThrowable(), LibrarySearchOptionResponse.class, (RequestCallSpec) error.getRequest());
    }

  @Subscribe
  public void onLibrarySearchOptionResponse(LibrarySearchOptionResponse response)
  {
    Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());

    // doPopulateView is inherited; populateView below is where the response's options are stored.
    doPopulateView(response);
  }

  @Override
  public void populateView(Object data)
  {
      LibrarySearchOptionResponse searchOptionsResponse = (LibrarySearchOptionResponse)data;
      // A null response leaves the previous options and the menu unchanged.
      if (searchOptionsResponse != null)
      {
          _searchOptions = searchOptionsResponse.getResponse();
          // Rebuilding the menu makes safeOnCreateOptionsMenu see the new options, which is what
          // adds the advanced search item.
          supportInvalidateOptionsMenu();
      }
  }

    /**
     * The backstack listener to keep the title updated
     * 
     * @return The backstack listener
     */
    protected FragmentManager.OnBackStackChangedListener getBackStackListener()
    {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // Our fragment manager could be torn down
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null)
                {
                    // When the entry count falls back to the inherited _baseBackStack value, the
                    // listener calls onBackPressed and returns before updating the title.
                    if (_baseBackStack == fm.getBackStackEntryCount())
                    {
                        onBackPressed();
                        return;
                    }

                    Fragment currFrag = fm.findFragmentById(R.id.content_fragment);

                    // Starts from the library title; only the three known fragment types below
                    // replace it, so the initial fragment keeps this default.
                    _titleString = getString(TCR.getString("library_title", R.string.library_title));
                    if (currFrag instanceof LibrarySearchFragment)
                    {
                        // A display title carried by the search fragment takes precedence;
                        // otherwise the title is built from its advanced and basic values.
                        String titleDisplay = ((LibrarySearchFragment) currFrag)._titleDisplay;
                        if(!StringUtil.isEmpty(titleDisplay))
                        {
                            _titleString = getString(TCR.getString("search", R.string.search)).concat(": ")
                                .concat(titleDisplay);
                        }
                        else {
                            List <String> advancedValues = ((LibrarySearchFragment) currFrag)._advancedValues;
                            String basicValue = ((LibrarySearchFragment) currFrag)._basicValue;
                            _titleString = createSearchTitle(advancedValues,basicValue);
                        }
                        
                    }
                    else if (currFrag instanceof LibraryDetailsFragment)
                    {
                        _titleString = getString(TCR.getString("details", R.string.details));
                    }
                    else if (currFrag instanceof LibraryContactFragment)
                    {
                        _titleString = getString(TCR.getString("contact", R.string.contact));
                    }

                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setTitle(_titleString);
                    // Rebuilds the menu after every back stack change, so its items are re-added
                    // for the fragment now shown.
                    supportInvalidateOptionsMenu();
                }
            }
        };
        return result;
    }

    @Override
    public void onLibraryAdvancedSearchListener(ArrayList<String> searchValues)
    {
        boolean advancedSearchOpened = false;
        // Stops at the first non-empty value. For example, ["", "History", ""] counts as a search,
        // while ["", ""] only shows a toast.
        for (int i = 0; i < searchValues.size(); i++)
        {
            if (!StringUtil.isEmpty(searchValues.get(i)))
            {
                advancedSearchOpened = true;
                break;
            }
        }

        if (advancedSearchOpened)
        {
            MosaicLocalyticsUtil.tagEvent(this, "Library Made Advanced Search");
            LibraryAnalytics.madeAdvancedSearch(MosaicAnalyticsUtil.get(this));
            // Passes null basic keywords, so the search fragment and createSearchTitle build the
            // title from the advanced values.
            onSearch(searchValues, null);
        }
        else
        {
            Toast.makeText(this, getString(TCR.getString("search_no_input", R.string.search_no_input)),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Action to open the results page with the specified keywords
     * 
     * @param keywords
     *            The keywords to include for this search
     */
    public void onSearch(String keywords)
    {
        // Empty keywords, including null, return before any configuration lookup, analytics or
        // fragment change.
        if (StringUtil.isEmpty(keywords))
        {
            return;
        }
        
        Module libModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
            InterModuleConstants.LIBRARY.getModuleID());
        
        // The minimum defaults to 3 when the module does not configure it; a configured value is
        // cast to Integer. With the default, "ab" (length 2) shows the formatted too-short message
        // with 3 and no search starts.
        final int minSearchStringLen = 
            (libModule.containsConfiguration("libraryMinSearchLength")) 
            ? (Integer) libModule.getModuleConfiguration("libraryMinSearchLength") : 3;
        
        //short circuit search if string not long enough per library restrictions
        if (keywords.length() < minSearchStringLen)
        {
            String formatStr = getString(TCR.getString("search_too_short", R.string.search_too_short));
            final String errMsg = String.format(formatStr, minSearchStringLen);
            Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // Localytics tagging
        HashMap<String, String> sessionValues = new HashMap<String, String>();
        sessionValues.put("Query", keywords);
        MosaicLocalyticsUtil.tagEvent(this, "Library Searched", sessionValues);
        LibraryAnalytics.searched(MosaicAnalyticsUtil.get(this), keywords);

        // Delegates with null advanced values, so exactly one of the two search inputs is set.
        onSearch(null, keywords);
    }

    /**
     * Action to open the results page with the specified keywords
     * 
     * @param advancedKeywords
     *            The advanced search values to include for this search
     * @param keywords
     *            The basic search keywords to include for this search
     */
    public void onSearch(ArrayList<String> advancedKeywords, String keywords)
    {
        // Use FragmentManager to Replace fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
            android.R.anim.fade_out);

        String tag = LibrarySearchFragment.class.getName();
        // A new results fragment is built for every search, never reused. Because the entry is
        // added to the back stack under the class name tag, pressing back returns to the previous
        // results or screen.
        LibrarySearchFragment searchFragment = new LibrarySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ADVANCED_VALUES", advancedKeywords);
        bundle.putString("BASIC_VALUE", keywords);
        // The display title comes from the activity's current intent, so every search made while
        // that intent is current carries it.
        String title_display = getIntent().getStringExtra("search_display");
        if (!StringUtil.isEmpty(title_display))
        {
            bundle.putString("TITLE_DISPLAY", title_display);
        }

        searchFragment.setArguments(bundle);
        ft.replace(R.id.content_fragment, searchFragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Action to open the details page with the previous list/search results still loaded in the backstack
     * 
     * @param libraryItem
     *            The wrapper object for the library object selected
     */
    @Override
    public void
        onLibraryItemSelectedListener(LibraryItemViewObject libraryItem)
    {
        FragmentManager fm = getSupportFragmentManager();
        // Adding the item id to the tag gives each item its own details fragment. A fragment
        // already registered under that tag is reused with its original arguments.
        String tag = LibraryDetailsFragment.class.getName() + libraryItem.getItemId();

        // No Previous Fragment for this Detail, Create New
        LibraryDetailsFragment detailsFragment = (LibraryDetailsFragment) fm.findFragmentByTag(tag);
        if (detailsFragment == null)
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable("LIBRARY_ITEM", libraryItem);
            // Records the id of the entry on top of the back stack, usually the results that
            // listed this item, as the details screen's up target; with an empty back stack no
            // target is stored.
            if (fm.getBackStackEntryCount() > 0)
            {
                int upTargetId = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId();
                bundle.putInt("UP_TARGET_ID", upTargetId);
            }
            detailsFragment = new LibraryDetailsFragment();
            detailsFragment.setArguments(bundle);
        }

        //Localytics Tagging
        HashMap<String, String> sessionValues = new HashMap<String, String>();
        sessionValues.put("Book", libraryItem.getTitle());
        MosaicLocalyticsUtil.tagEvent(LibraryMainActivity.this, "Library Clicked on Book Detail", sessionValues);
        LibraryAnalytics.clickedonBookDetail(MosaicAnalyticsUtil.get(this), libraryItem.getTitle());

        // Use FragmentManager to Replace fragment
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
            android.R.anim.fade_out);
        ft.replace(R.id.content_fragment, detailsFragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Action to open the contact page
     */
    public void onShowContact()
    {
        FragmentManager fm = getSupportFragmentManager();
        String tag = LibraryContactFragment.class.getName();
        // Reuses a contact fragment already registered under its class name tag; otherwise a new
        // one is created.
        LibraryContactFragment contactFragment = (LibraryContactFragment) fm.findFragmentByTag(tag);
        
        if (contactFragment == null)
        {
            contactFragment = new LibraryContactFragment();
        }
        
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
            android.R.anim.fade_out);
        ft.replace(R.id.content_fragment, contactFragment, LibraryContactFragment.class.getName());
        // Pushed onto the back stack like search and details, so back closes it and the listener
        // restores the previous title.
        ft.addToBackStack(tag);
        ft.commit();
    }

    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu)
    {
        // Search and contact are always added. Advanced search needs both the configuration flag
        // and loaded options, so it appears only after populateView has stored them.
        menu.add(0, ACTION_SEARCH, 0, getString(STRING_SEARCH)).setIcon(R.drawable.menu_search).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (!isAdvancedSearchDisabled() && _searchOptions != null) {
            menu.add(0, ACTION_ADVANCEDSEARCH, 0, getString(STRING_ADVANCEDSEARCH))
            .setIcon(R.drawable.menu_search_advanced).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        menu.add(0, ACTION_CONTACT, 0, getString(STRING_CONTACT)).setIcon(R.drawable.menu_info).setShowAsAction(
            MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
        case ACTION_SEARCH:
            onSearchRequested();
            break;
        case ACTION_ADVANCEDSEARCH:
            MosaicLocalyticsUtil.tagEvent(this, "Library Open Advanced Search");
            LibraryAnalytics.openedAdvancedSearched(MosaicAnalyticsUtil.get(this));
            LibraryAdvancedSearchDialogFragment.showDialog(LibraryMainActivity.this);
            break;
        case ACTION_CONTACT:
            MosaicLocalyticsUtil.tagEvent(this, "Library Viewed Contact Information");
            LibraryAnalytics.viewedContactInformation(MosaicAnalyticsUtil.get(this));
            onShowContact();
            break;
        default:
            // Ids other than the three actions, such as the home button enabled in safeOnCreate,
            // go to the parent class, whose result is returned.
            result = super.safeOnOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Builds the title for a search, falling back when the input is empty
     * 
     * @param advancedKeywords
     *            The advanced search values, used when no basic keywords are given
     * @param keywords
     *            The basic search keywords
     * @return The title to be displayed
     */
    private String createSearchTitle(List<String> advancedKeywords, String keywords)
    {
        // With null keywords, advancedKeywords must be non-null; its values are joined with ", ".
        // Example: ["Smith", "History"] becomes "Smith, History". Empty values are skipped.
        String sTitle = "";
        if (keywords == null)
        {
            for (int i = 0; i < advancedKeywords.size(); i++)
            {
                if (StringUtil.isEmpty(sTitle))
                {
                    sTitle = advancedKeywords.get(i);
                }
                else if (!StringUtil.isEmpty(advancedKeywords.get(i)))
                {
                    sTitle = sTitle.concat(", ").concat(advancedKeywords.get(i));
                }
            }
        }
        else
        {
            sTitle = keywords;
        }

        // If no value produced text, for example all advanced values empty, the plain library
        // title is used instead of a "Search: " title.
        if (!StringUtil.isEmpty(sTitle))
        {
            sTitle = getString(TCR.getString("search", R.string.search)).concat(": ").concat(sTitle);
        }
        else
        {
            sTitle = getString(TCR.getString("library_title", R.string.library_title));
        }
        return sTitle;
    }

    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();

        AppDescriptor appDesc = AppDescriptor.getAppDescriptor(this);
        // Undoes the setCurrentModule call made in safeOnCreate.
        appDesc.removeModule(InterModuleConstants.LIBRARY.getModuleID());
    }

    @Override
    public void startDataLoad()
    {
        // Load the advanced search options from the server when advanced search is enabled
        if (_advancedSearchEnabled) {
            // The response reaches onLibrarySearchOptionResponse or its error counterpart through
            // the Otto subscriptions above.
            RequestCallSpec searchOptionsCall = LibraryCallBuilderUtil.getAdvancedSearchOptionsCall(this);

            MosaicDataRequestor.getInstance().enqueueRequest(searchOptionsCall);
        } else {
            // No request is made in this case, so no response will arrive to end the loading
            // state; the progress bar is hidden directly.
            hideProgressBar();
        }
    }

}
