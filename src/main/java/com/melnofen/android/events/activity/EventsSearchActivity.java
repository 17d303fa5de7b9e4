/*
 * Runs an event search for the query passed in the launching intent and shows the results in list,
 * day or month tabs. Creation reads the query and its display text, falling back to the query when
 * the display text is empty, and puts the display text in the title. Every resume queues a search
 * call on the shared MosaicDataRequestor. Replies come back through Otto subscribers, and
 * populateView decides whether the day tab is dropped. Tab selection swaps in a search fragment,
 * which receives the query and calendar arguments when it is first created.
 */
package com.melnofen.android.events.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsSearchDayFragment;
import com.melnofen.android.events.fragment.EventsSearchListFragment;
import com.melnofen.android.events.fragment.EventsSearchMonthFragment;
import com.melnofen.android.events.response.EventsEventResponse;
import com.melnofen.android.events.util.EventsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

@SuppressWarnings("FieldCanBeLocal")
public class EventsSearchActivity extends EventsBaseTabActivity implements ActionBar.TabListener {

	/**
	 * Passed to the search call and to new fragments' arguments; it is not assigned in this class.
	 */
	private String _mc2CategoryId;

	/**
	 * Raw search text from the "query" extra; it is the value sent in the request.
	 */
	private String _query;
	/**
	 * Text used in the title and passed to fragments; it equals _query when the search_display
	 * extra is empty.
	 */
	private String _display;



	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		_query = getIntent().getStringExtra("query");
		_display = getIntent().getStringExtra("search_display");
		if (StringUtil.isEmpty(_display)) {
			_display = _query;
		}

		ActionBar bar = getSupportActionBar();
		// The navigation_search string serves as a format pattern, with _display as its argument.
		bar.setTitle(getString(TCR.getString("navigation_search", R.string.navigation_search), _display));
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();

		// Runs on every resume, so returning to this screen sends the search again.
		startDataLoad();
	}

	@Override
	public void startDataLoad() {
		// Builds the search request from the query, calendar name and category id, then queues it;
		// the reply arrives through the subscriber methods below.
		RequestCallSpec eventCall = EventsCallBuilderUtil.getSearchEventsCall(this, _query, _calendarName, _mc2CategoryId);
		MosaicDataRequestor.getInstance().enqueueRequest(eventCall);
	}

	@Subscribe
	@SuppressWarnings("unused")
	public void onEventsEventResponseError(final EventsEventResponse.Error error) {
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
		// Here the all-events flag is true when no category id is set.
		_removeDayTab = !showDayView((EventsEventResponse) response, StringUtil.isEmpty(_categoryId));

		super.populateView(response);
	}


	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		if (!_tabsLoading) {
			String tag = "";
			FragmentManager fm = getSupportFragmentManager();
			// Clears the back stack down to and including _baseBackStack before the swap.
			fm.popBackStack(_baseBackStack, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			DataListFragment fragment = null;

			// Only new fragments receive these arguments, including the query and display text;
			// fragments found by tag keep the ones they were created with.
			Bundle bundle = new Bundle();
			bundle.putString("calendar_name", _calendarName);
			bundle.putString("CATEGORY_ID", _categoryId);
			bundle.putString("mc2_category_id", _mc2CategoryId);
			bundle.putString("query", _query);
			bundle.putString("search_display", _display);

			// Maps the tab through getTabFragmentPosition, so the case chosen can differ from the
			// raw tab index.
			switch (getTabFragmentPosition(tab)) {
				case 0:
					tag = EventsSearchListFragment.class.getName();
					fragment = (EventsSearchListFragment)fm.findFragmentByTag(tag);
					if (fragment == null) {
						fragment = new EventsSearchListFragment();
						fragment.setArguments(bundle);
					}
					break;
				case 1:
					tag = EventsSearchDayFragment.class.getName();
					fragment = (EventsSearchDayFragment)fm.findFragmentByTag(tag);
					if (fragment == null) {
						fragment = new EventsSearchDayFragment();
						fragment.setArguments(bundle);
					}
					break;
				case 2:
					tag = EventsSearchMonthFragment.class.getName();
					fragment = (EventsSearchMonthFragment)fm.findFragmentByTag(tag);
					if (fragment == null) {
						fragment = new EventsSearchMonthFragment();
						fragment.setArguments(bundle);
					}
					break;
				default:
					break;
			}

			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
			ft.replace(R.id.content_fragment, fragment, tag);
			ft.commit();
		}
	}
}
