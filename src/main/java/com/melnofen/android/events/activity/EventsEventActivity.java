/*
 * Shows a calendar's events in list, day or month tabs and hands searches to a separate search
 * activity. On creation it parses an optional start date into DateUtil and handles the launch
 * intent. Each resume reloads the stored date range through LoadEventsHelper unless a search has
 * been started. Responses arrive on Otto subscriber methods and go through doPopulateView to
 * populateView, which decides whether the day tab is dropped. Selecting a tab swaps the matching
 * fragment into the content container, creating it with calendar arguments when none is registered
 * under its tag.
 */
package com.melnofen.android.events.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsEventDayFragment;
import com.melnofen.android.events.fragment.EventsEventListFragment;
import com.melnofen.android.events.fragment.EventsEventMonthFragment;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.DateUtil;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.events.util.KickOffActivityUtil;
import com.melnofen.android.events.util.LoadEventsHelper;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity displaying a list, day, or month view of events in a calendar.
 */
public class EventsEventActivity extends EventsBaseTabActivity implements ActionBar.TabListener {
	/**
	 * Checked by safeOnCreateOptionsMenu to decide whether the search action is added to the menu.
	 */
	protected boolean _searchEnabled = true;

	/**
	 * Set only by onSearch; while it is true, safeOnResume skips startDataLoad.
	 */
	protected boolean _searchStarted = false;


	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		String initialDateString = getIntent().getStringExtra("initial_date_string");
		// A missing or unparseable extra falls back to the current date and time (see
		// getStartDate).
		DateUtil.initializeDates(this, getStartDate(initialDateString));

		ActionBar bar = getSupportActionBar();
		bar.setTitle(_calendarName);

		// Only on a fresh start; when the activity is recreated from saved state the intent was
		// already handled, so a search is not launched a second time.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();

		// load data unless a search has started
		if (!_searchStarted) {
			startDataLoad();
		}
	}

	@Override
	public void startDataLoad() {
		// Requests the whole span held in DateUtil's shared earliest/latest fields rather than one
		// visible period.
		Calendar startDate = DateUtil._startDateEarliest;
		Calendar endDate   = DateUtil._endDateLatest;

		// The last argument is true only while EventsCallBuilderUtil's shared call-info set is
		// still empty.
		LoadEventsHelper.makeDataCallAndStoreInfo(
				this,
				startDate,
				endDate,
				_calendarName,
				_mc2CategoryId,
				EventsCallBuilderUtil._eventsCallInfoSet.isEmpty());
	}

	@Subscribe
	@SuppressWarnings("unused")
	public void onEventsEventResponseError(final EventsEventResponse.Error error) {
		// The cast assumes the failed request is a RequestCallSpec; any other request type would
		// throw ClassCastException here.
		handleTaskException(error.getThrowable(), EventsEventResponse.class, (RequestCallSpec) error.getRequest());
	}

	@Subscribe
	@SuppressWarnings("unused")
	public void onEventsEventResponse(final EventsEventResponse response) {
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object response) {
		// Computed before super.populateView so the flag is already updated when the base populate
		// step runs.
		_removeDayTab = !showDayView((EventsEventResponse)response, _displayAllEvents);

		super.populateView(response);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// keep the latest intent so its extras are used
		setIntent(intent);

		handleIntent(intent);
	}

	/**
	 * Returns true when a search was launched and false otherwise; the callers shown ignore the
	 * result. A platform ACTION_SEARCH intent always triggers onSearch and shows the query itself,
	 * even when it is empty or null. Any other intent triggers it only for a non-empty query, and
	 * search_display falls back to the query.
	 */
	protected boolean handleIntent(Intent intent) {
		boolean handled = true;

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String searchQuery = intent.getStringExtra("query");
			String searchDisplay = searchQuery;
			onSearch(searchQuery, searchDisplay);
		}
		else {
			String searchQuery = intent.getStringExtra("query");
			if (StringUtil.isEmpty(searchQuery) == false) {
				String searchDisplay = intent.getStringExtra("search_display");
				if (StringUtil.isEmpty(searchDisplay)) {
					searchDisplay = searchQuery;
				}
				onSearch(searchQuery, searchDisplay);
			}
			else {
				// not a search so the intent doesn't need to be handled
				handled = false;
			}
		}

		return handled;
	}

	private void onSearch(String searchQuery, String searchDisplay) {
		// Set before the search activity starts so that when the user comes back, safeOnResume
		// does not reload events.
		_searchStarted = true;

		KickOffActivityUtil.kickOffEventsSearchActivity(
				this,
				searchQuery,
				searchDisplay,
				_calendarName,
				_categoryId);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Selections fired while the tabs are still being built are ignored.
		if (!_tabsLoading) {
			String tag = "";
			FragmentManager fm = getSupportFragmentManager();
			// Pops every back-stack entry down to and including the one named _baseBackStack, so
			// each swap starts from the base state.
			fm.popBackStack(_baseBackStack, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			DataListFragment fragment = null;

			// These arguments are attached only to newly created fragments; a fragment found by
			// its tag keeps the arguments it was created with.
			Bundle bundle = new Bundle();
			bundle.putString("calendar_name", _calendarName);
			bundle.putString("CATEGORY_ID", _categoryId);
			bundle.putString("mc2_category_id", _mc2CategoryId);
			bundle.putInt("color_code", _colorCode);

			// Stores the raw tab index, which can differ from the fragment position the switch
			// below uses.
			_selectedTab = tab.getPosition();

			// With the day tab removed, the second visible tab opens the month fragment.
			switch (getTabFragmentPosition(tab)) {
				case 0:
					tag = EventsEventListFragment.class.getName();
					fragment = (EventsEventListFragment)fm.findFragmentByTag(tag);
					if (fragment == null) {
						fragment = new EventsEventListFragment();
						fragment.setArguments(bundle);
					}
					break;
				case 1:
					tag = com.melnofen.android.events.fragment.EventsEventDayFragment.class.getName();
					fragment = (EventsEventDayFragment)fm.findFragmentByTag(tag);
					if (fragment == null) {
						fragment = new EventsEventDayFragment();
						fragment.setArguments(bundle);
					}
					break;
				case 2:
					tag = com.melnofen.android.events.fragment.EventsEventMonthFragment.class.getName();
					fragment = (EventsEventMonthFragment)fm.findFragmentByTag(tag);
					if (fragment == null) {
						fragment = new EventsEventMonthFragment();
						fragment.setArguments(bundle);
					}
					break;
				default:
					break;
			}

			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
			// Using the class name as the tag lets the next selection find and reuse this fragment
			// through findFragmentByTag.
			ft.replace(R.id.content_fragment, fragment, tag);
			ft.commit();
		}
	}

	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu) {
		if (_searchEnabled) {
			menu.add(0, ACTION_SEARCH, 0, getString(TCR.getString("searchable_hint_events", R.string.searchable_hint_events))).setIcon(R.drawable.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return (super.safeOnCreateOptionsMenu(menu));
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
			case ACTION_SEARCH:
				// Opens the Android search UI rather than calling onSearch directly.
				onSearchRequested();
				handled = true;
				break;

			default:
				handled = super.safeOnOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	/**
	 * Parses a yyyy-MM-dd string to midnight of that day in the default time zone. A null string
	 * gives the current date and time. A string that fails to parse is logged and also gives the
	 * current date and time.
	 */
	public static Calendar getStartDate(String initialDateString) {
		Calendar startDate = Calendar.getInstance();
		if (initialDateString != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date parsed = sdf.parse(initialDateString);
				startDate.setTime(parsed);
			}
			catch (Exception e) {
				Logr.warn("Unable to parse initial date", e);
			}
		}
		return startDate;
	}
}
