/*
 * Hosts a stack of calendar-list fragments for the events module and handles its options menu. On
 * a fresh start it marks events as the current module, reads the around-me flag from the module
 * configuration, and pushes a root list through onCalendarSelected. Each calendar the fragment
 * reports through the same callback pushes another fragment onto the back stack. The back-stack
 * listener reacts to every push or pop: it leaves for the main activity when the events stack is
 * used up, or copies the visible fragment's category into the shared _categoryId/_categoryName
 * fields that search and around-me read. On destroy, pending requests are cleared and the module
 * is removed again.
 */
package com.melnofen.android.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.util.AndroidUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsCalendarListFragment;
import com.melnofen.android.events.util.KickOffActivityUtil;
import com.melnofen.android.events.util.KickOffSearchUtil;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * This activity displays the calendar list fragment. When any of the
 * calendar list items is clicked in the fragment, this activity will replace
 * the current fragment with a new EventsCalendarListFragment.
 *
 */
public class EventsCalendarListActivity extends CategoryNavigationActivity
        implements EventsCalendarListFragment.OnCalendarSelectedListener {

    /**
     * Bundle key under which _isCalendarList is saved in safeOnSaveInstanceState and read back in
     * safeOnCreate.
     */
    public static final String IS_CALENDAR_LIST = "IS_CALENDAR_LIST";

    /**
     * Restored from saved state, and set to true whenever a back-stack change leaves an
     * EventsCalendarListFragment on top.
     */
    protected boolean _isCalendarList = false;

    /**
     * Menu item ids added in safeOnCreateOptionsMenu and matched in safeOnOptionsItemSelected; any
     * id not matched there is passed to the superclass.
     */
    protected static final int ACTION_FAVORITES = 9951608;
    protected static final int ACTION_AROUNDME = 9951609;

    /**
     * Read once in safeOnCreate; safeOnPrepareOptionsMenu uses it to show or hide the around-me
     * item.
     */
    private boolean _isAroundMeEnabled = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        //Set module in app descriptor
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.EVENTS.getModuleID());

        SEARCH_STRING = TCR.getString("searchable_hint_events", R.string.searchable_hint_events);

        Module module = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
                InterModuleConstants.EVENTS.getModuleID());

        // A missing key means false; a present value is cast straight to Boolean, so the
        // configuration must hold a Boolean under this key.
        _isAroundMeEnabled = module.containsConfiguration("eventsAroundMe") ? (Boolean) module.getModuleConfiguration("eventsAroundMe") : false;

        // Set the fragment initially
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the existing fragment stack itself, so
            // only the flag is read here; pushing the root again would stack a duplicate.
            this._isCalendarList = savedInstanceState.getBoolean(IS_CALENDAR_LIST);

        } else {
            // Only a fresh start pushes the root list fragment.
            loadInitialCalendarList();
        }

        updateNavigation(-1, false);
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        // Undoes the setCurrentModule/registration done in safeOnCreate and drops requests still
        // queued for this screen.
        MosaicDataRequestor.getInstance().clearRequests();
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.EVENTS.getModuleID());
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(IS_CALENDAR_LIST, this._isCalendarList);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
        // Runs after every back-stack change, both pushes from onCalendarSelected and pops from
        // the back button.
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();

                //If the fragment manager is still valid
                if (fm != null) {
                    //If the back stack count is not above the initial number
                    //of fragments, go back to the main activity
                    if (_baseBackStack >= fm.getBackStackEntryCount()) {
                        // When the entry count falls to the superclass's base count, no events
                        // fragment is left to show; e.g. with a base of 0, popping the root leaves
                        // 0 entries and the main activity is launched.
                        AndroidUtil.launchMainActivity(EventsCalendarListActivity.this);

                        //Else, we're still within the fragment stack
                    } else {
                        //Update the navigation title
                        _navigationTitle = getString(R.string.events_calendar_list_title);

                        //Get the current fragment
                        DataListFragment currFrag = (DataListFragment) fm.findFragmentById(R.id.content_fragment);

                        //If the current fragment is an EventsCalendarListFragment,
                        //update the state flag
                        if (currFrag instanceof EventsCalendarListFragment) {
                            //If only one calendar is loaded, go back to the main activity too
                            int calendarCount = ((EventsCalendarListFragment) currFrag)._numCalendars;
                            // A negative index marks the root list created by
                            // loadInitialCalendarList (index -1).
                            int calendarIndex = ((EventsCalendarListFragment) currFrag)._calendarIndex;

                            // Case chosen only for the root with exactly one calendar: there is no
                            // list level worth returning to, so the user leaves the module
                            // instead.
                            if ((calendarCount == 1) && (calendarIndex < 0)) {
                                AndroidUtil.launchMainActivity(EventsCalendarListActivity.this);

                                // Returning here skips the navigation update, since the activity
                                // is being left.
                                return;
                            }

                            // Copies the visible fragment's category back into the activity so
                            // onSearch and the around-me action use the category now on screen.
                            _categoryId = ((EventsCalendarListFragment) currFrag)._parentCategoryId;
                            _categoryName = ((EventsCalendarListFragment) currFrag)._parentCategoryName;

                            _isCalendarList = true;

                            // If the title string resource is empty, the category name is shown
                            // instead.
                            if (StringUtil.isEmpty(_navigationTitle)) {
                                _navigationTitle = _categoryName;
                            }
                        }

                        //Update the navigation toolbar
                        updateNavigation(-1, false);
                    }
                }
            }
        };

        return result;
    }

    /**
     * Fragment related methods
     **/

    /**
     * Method used for loading initial calendar list
     */
    private void loadInitialCalendarList() {
        // Index -1 and an empty category id mark the root list; TCR.getString yields a resource id
        // here, which getString resolves to the label text.
        onCalendarSelected(-1, "", getString(TCR.getString("calendars",
                R.string.calendars)), "");
    }

    @Override
    public void onCalendarSelected(int calendarIndex, String categoryId,
                                   String categoryName, String upTargetTag) {
        // A null category becomes "" so neither the tag nor the bundle carries null.
        if (categoryId == null) {
            categoryId = "";
        }
        _categoryId = categoryId;
        _categoryName = categoryName;

        // Get a new calendar list fragment
        FragmentManager fm = getSupportFragmentManager();
        // Tag is class name + index + category; e.g. index 2 and category "abc" give
        // "...EventsCalendarListFragment2abc", and the root gives
        // "...EventsCalendarListFragment-1".
        String tag = EventsCalendarListFragment.class.getName() + calendarIndex
                + categoryId;
        // A fragment already registered under the same tag is reused with the arguments it already
        // has; only a new one gets the bundle below.
        DataListFragment fragment = (EventsCalendarListFragment) fm
                .findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new EventsCalendarListFragment();

            // Pass information to show the appropriate calendar
            Bundle bundle = new Bundle();
            bundle.putString("PARENT_CATEGORY_ID",
                    _categoryId);
            bundle.putString("PARENT_CATEGORY_NAME",
                    _categoryName);
            bundle.putInt("CALENDAR_INDEX",
                    calendarIndex);

            // Get the up target id
            if (fm.getBackStackEntryCount() > 0) {
                // Records the id of the entry that was on top before this push; the root, pushed
                // onto an empty stack, gets no UP_TARGET_ID.
                int upTargetId = fm.getBackStackEntryAt(
                        fm.getBackStackEntryCount() - 1).getId();
                bundle.putInt("UP_TARGET_ID", upTargetId);
            }

            fragment.setArguments(bundle);
        }

        // Get a transaction
        FragmentTransaction ft = fm.beginTransaction();

        // Set up fade transition
        if (calendarIndex >= 0) {
            // Only non-root lists fade in and out; the root appears without animation.
            ft.setCustomAnimations(android.R.anim.fade_in,
                    android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }

        // Set up the transaction
        ft.replace(R.id.content_fragment, fragment, tag);
        // Every selection, including the root, becomes a poppable back-stack entry, which the
        // back-stack listener's count check relies on.
        ft.addToBackStack(tag);

        // Commit the transaction of calendar fragment replacement
        ft.commit();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Consumes every list-navigation selection without acting on it.
        return true;
    }

    /**
     * Option Menu items
     **/

    /**
     * Method called when creating option menu items
     */
    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) {
        // Superclass items are added first, and the two events actions are appended after them.
        super.safeOnCreateOptionsMenu(menu);

        // Add the favorites item
        menu.add(0, ACTION_FAVORITES, 0,
                getString(TCR.getString("favorites", R.string.favorites)))
                .setIcon(R.drawable.menu_view_favorites)
                .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);

        //Add the around me action item
        menu.add(0, ACTION_AROUNDME, 0,
                getString(TCR.getString("around_me", R.string.around_me)))
                .setIcon(R.drawable.menu_events_around_me)
                .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean safeOnPrepareOptionsMenu(Menu menu) {
        // The item is looked up and null-checked before its visibility is set from the
        // configuration flag.
        com.actionbarsherlock.view.MenuItem aroundMe = menu.findItem(ACTION_AROUNDME);
        if(aroundMe != null){
            aroundMe.setVisible(_isAroundMeEnabled);
        }

        return true;
    }

    @Override
    public void onCategoryListSelected(Object cat, String title) {
    }

    @Override
    public void onSearch() {
        // Search is scoped to the category last set by onCalendarSelected or by the back-stack
        // listener.
        KickOffSearchUtil.kickOffSearch(this, _searchQuery, _categoryName,
                _categoryId);
    }

    @Override
    public boolean safeOnOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result = true;
        Intent intent;

        switch (item.getItemId()) {
            // Handle action buttons

            case ACTION_FAVORITES:
                intent = new Intent(EventsCalendarListActivity.this,
                        EventsFavoritesActivity.class);

                startActivity(intent);
                break;

            case ACTION_AROUNDME:
                // Around-me is scoped to the current category id in the same way.
                KickOffActivityUtil.kickOffEventsAroundMeListActivity(this, _categoryId);
                break;

            default:
                // Ids not handled here, such as those added by the superclass, are delegated.
                result = super.safeOnOptionsItemSelected(item);
        }

        return result;
    }
}
