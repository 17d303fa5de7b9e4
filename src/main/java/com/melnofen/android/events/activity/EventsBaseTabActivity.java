package com.melnofen.android.events.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.fragment.EventsBaseDayFragment;
import com.melnofen.android.events.fragment.EventsBaseListFragment;
import com.melnofen.android.events.fragment.EventsBaseMonthFragment;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsAnalytics;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Set;

/**
 * Base for events screens with List, Day and Month tabs. The tabs are built in populateView, and
 * the selected tab is saved and restored across recreation.
 */
public abstract class EventsBaseTabActivity extends MosaicDataFragmentActivity implements ActionBar.TabListener {

    /**
     * MENU_TODAY and ACTION_SEARCH are matched in safeOnOptionsItemSelected. Any other id goes to
     * the superclass, so these must stay distinct from the ids it handles.
     */
    protected static final int ACTION_SEARCH = 9958608;
    /**
     * showDayView fails only when a single date holds more than 22 limited day events; exactly 22
     * still allows day view.
     */
    private static final int MAX_EVENTS_FOR_DAY_VIEW = 22;
    private static final int MENU_TODAY = 13672;

    public static final String REMOVE_DAY_TAB = "REMOVE_DAY_TAB";

    /**
     * String for the selected tab position.
     */
    public static final String SELECTED_TAB = "SELECTED_TAB";

    protected String _calendarName,
            _mc2CategoryId;
    protected boolean _displayAllEvents;
    protected int _selectedTab;

    protected String _categoryId;
    protected String _categoryName;
    protected String _parentCategoryId;
    protected int _colorCode;
    
    /**
     * Tab indices assume all three tabs are present; populateView works out the actual positions
     * itself.
     */
    protected int LIST_TAB = 0;
    protected int DAY_TAB = 1;
    protected int MONTH_TAB = 2;

    boolean _tabsLoading = false;
    protected boolean _removeDayTab = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        Intent i = getIntent();
        _calendarName = i.getStringExtra("calendar_name");
        _mc2CategoryId = i.getStringExtra("mc2_category_id");
        _categoryId = i.getStringExtra("CATEGORY_ID");
        _categoryName = i.getStringExtra("CATEGORY_NAME");
        _parentCategoryId = i.getStringExtra("parent_category_id");
        _colorCode = i.getIntExtra("color_code", -1);
        _displayAllEvents = i.getBooleanExtra("display_all_events", false);

        //set the correct selected tab.
        if(savedInstanceState != null){
            // Absent keys read as false and 0, and 0 is the list tab. SELECTED_TAB is written only
            // when a tab was selected, so a missing value restores to List.
            _removeDayTab = savedInstanceState.getBoolean(REMOVE_DAY_TAB);
            _selectedTab = savedInstanceState.getInt(SELECTED_TAB);
            // Tells populateView to reselect the saved tab once the tabs exist.
            _tabsLoading = true;
        }else{
            // On a fresh start _tabsLoading stays false, so populateView never calls selectTab.
            _selectedTab = LIST_TAB;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Build this section ancestry.
     */
    @Override
    protected void buildAncestry() {
        _taskBuilder = TaskStackBuilder.create(this)
                .addNextIntent(UILifecycleUtil.getDefaultUpIntent(this));

        _upIntent = new Intent(this, EventsCalendarListActivity.class);
        _taskBuilder.addNextIntent(_upIntent);
    }

    /**
     * Set up the action bar tabs.
     *
     * @param newData The results of the web service call.
     */
    @Override public void populateView(Object newData) {

        // Positions are computed here rather than taken from LIST_TAB, DAY_TAB and MONTH_TAB.
        // monthPosition drops to 1 when the day tab is absent.
        int listPosition = 0;
        int dayPosition = 1;
        int monthPosition = 2;
        ActionBar.Tab tabToSelect = null;

        // If there are already tabs set up, no need to do anything else.
        ActionBar actionBar = getSupportActionBar();
        // Tabs are built only once per action bar, however many times data arrives.
        if (actionBar.getNavigationItemCount() > 0)
            return;

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab tab = actionBar.newTab();
        tab.setText(getString(TCR.getString("list", R.string.list)));
        tab.setTabListener(this);
        actionBar.addTab(tab);

        if (_selectedTab == listPosition) {
            tabToSelect = tab;
        }

        if (!_removeDayTab) {
            tab = actionBar.newTab();
            tab.setText(getString(TCR.getString("day", R.string.day)));
            tab.setTabListener(this);
            actionBar.addTab(tab);

            if (_selectedTab == dayPosition) {
                tabToSelect = tab;
            }

        }else{
            // Example: without the day tab the tabs are List (0) and Month (1), so a saved
            // position of 1 selects Month.
            monthPosition--;
        }

        tab = actionBar.newTab();
        tab.setText(getString(TCR.getString("month", R.string.month)));
        tab.setTabListener(this);
        actionBar.addTab(tab);

        // With the day tab removed, a saved position of 2 matches no tab. tabToSelect then stays
        // null and _tabsLoading stays true.
        if (_selectedTab == monthPosition) {
            tabToSelect = tab;
        }

        // Restore the saved tab selection only once, after the tabs are rebuilt.
        if (_tabsLoading && tabToSelect != null) {
            _tabsLoading = false;
            actionBar.selectTab(tabToSelect);
        }

    }

    /**
     * Save the selected tab and the day tab state for restoring when the Activity reloads.
     */
    @Override public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);

        ActionBar actionBar = getSupportActionBar();
        ActionBar.Tab tab = actionBar.getSelectedTab();
        // Before populateView has built tabs there is no selected tab, and no position is saved.
        if (tab != null) {
            int tabPosition = tab.getPosition();
            outState.putInt(SELECTED_TAB, tabPosition);
        }
        // Saved every time so the restored tab layout matches the saved position.
        outState.putBoolean(REMOVE_DAY_TAB, _removeDayTab);

    }

    /**
     * On resume, change the current orientation requirements depending on the current fragment.
     */
    @Override public void safeOnResume() {
        super.safeOnResume();

        FragmentManager fm = getSupportFragmentManager();
        // The fragment in content_fragment must be a DataListFragment or null. A null fails every
        // instanceof check and falls to the user-orientation branch.
        DataListFragment currFrag = (DataListFragment) fm.findFragmentById(R.id.content_fragment);


        if (currFrag instanceof EventsBaseMonthFragment) {

            // In month view, low, medium and high density screens are locked to portrait and xhigh
            // follows the user. Any other density keeps whatever orientation was requested before.
            switch (getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                case DisplayMetrics.DENSITY_HIGH:
                    // Ensure we are only in portrait mode.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    // Follow the user's orientation preference.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;
                default:
                    // Don't make any changes.
                    break;
            }

        } else {
            //For the other fragments, follow the user's orientation preference
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * The selected tab's place among all tabs: when the day tab is removed, later tabs shift down
     * by one, so position 1 is remapped to 2. Position 0 always stays the list.
     */
    protected int getTabFragmentPosition(ActionBar.Tab tab) {
        int tabPosition = tab.getPosition();
        return _removeDayTab && tabPosition > 0 ? tabPosition + 1 : tabPosition;
    }

    /**
     * Unselect and reselect do nothing. onTabSelected is not implemented in this abstract class,
     * so subclasses must supply it.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Add the options menu for this section.
     * Add and set up each option.
     *
     * @param menu The menu we are adding options to.
     * @return True, as the menu has been populated.
     */
    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) {

        menu.add(Menu.NONE, MENU_TODAY, Menu.NONE, TCR.getString("today", R.string.today)).setIcon(R.drawable.menu_go_to_today).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
    }

    /**
     * Respond to clicks on the options menu.
     *
     * @param item The item which was selected by the user.
     *
     * @return True, as the menu options have been handled. Or false, if the parent handles it.
     */
    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {

            case MENU_TODAY:
                EventsAnalytics.todayPressed(MosaicAnalyticsUtil.get(this));
                MosaicLocalyticsUtil.tagEvent(this, "Events Today Pressed");
                FragmentManager fm = getSupportFragmentManager();
                DataListFragment currFrag = (DataListFragment) fm.findFragmentById(R.id.content_fragment);
                // Each fragment type jumps to today in its own way. For any other fragment the
                // analytics are still recorded, but nothing navigates.
                if (currFrag instanceof EventsBaseListFragment) {
                    ((EventsBaseListFragment) currFrag).goToToday();
                }
                if (currFrag instanceof EventsBaseDayFragment) {
                    ((EventsBaseDayFragment)currFrag).displayEvents(Calendar.getInstance());
                }
                if(currFrag instanceof EventsBaseMonthFragment){
                    //Jump to the current month and load its events.
                    ((EventsBaseMonthFragment)currFrag).displayDate(Calendar.getInstance());
                    ((EventsBaseMonthFragment)currFrag).doLoadEvents();
                    ((EventsBaseMonthFragment)currFrag).postMonthChange();
                }
                break;
            // No item with this id is added to the menu in this class.
            case ACTION_SEARCH:
                onSearchRequested();
                break;
            default:
                handled = super.safeOnOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Determine whether or not the data can be shown as a dayview.
     *
     */
    protected boolean showDayView(EventsEventResponse res, boolean showAllEvents) {

        boolean showDayView = true;

        Set<String> dates;

        // The same showAllEvents choice drives the per-date lookup below, so dates and events come
        // from the same scope.
        if (showAllEvents){
            dates = res.getDates();
        } else{
            dates = res.getDatesByCategory(_categoryId);
        }

        for (String date : dates) {

            EventsEventObject events;

            if (showAllEvents) {
                events = res.getEventsByDate(date);
            }else {
                events= res.getEventsByDate(_categoryId, date);
            }

            // We cap the amounts by 22.
            if (events != null && CollectionUtil.size(events.getLimitedDayEvents()) > MAX_EVENTS_FOR_DAY_VIEW) {
                showDayView = false;
                break;
            }
        }

        // An empty set of dates leaves this true. Dates whose events are null never block day
        // view.
        return showDayView;
    }

    @Override public void startDataLoad() {
        // Nothing to load here
    }
}
