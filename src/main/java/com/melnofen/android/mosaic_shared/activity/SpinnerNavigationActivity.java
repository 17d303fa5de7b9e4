/*
 * Base for activities whose action bar switches between a spinner list and a plain title, and
 * which react to search queries. On creation it restores the search and navigation fields from the
 * saved bundle, or else reads the intent. handleIntent fills the query and its display text and
 * then calls the subclass's onSearch. updateNavigation and onNavigationItemSelected share a
 * counter, so each spinner callback that follows a counted navigation update returns true and any
 * other returns false.
 */
package com.melnofen.android.mosaic_shared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;

/**
 * Base Activity extended by activities that require a spinner navigation bar
 * NEED TO DEFINE THESE STRINGS IN APP XML string file:
 * 
 * R.string.search_all_items
 */

public abstract class SpinnerNavigationActivity extends MosaicFragmentActivity implements ActionBar.OnNavigationListener {

	public static final String NAVIGATION_INDEX = "NAVIGATION_INDEX";
	public static final String NAVIGATION_TITLE = "NAVIGATION_TITLE";
	public static final String SEARCH_DISPLAY = "search_display";
	public static final String SEARCH_QUERY = "query";
	/**
	 * Any negative index, this one included, makes updateNavigation show the plain title instead
	 * of the spinner.
	 */
	public static final int CONTENT_FRAGMENT = -1;

	protected static final int ACTION_SEARCH = 9958608;

	/**
	 * Resource id of the search menu label; a subclass can assign a different string here.
	 */
	protected int SEARCH_STRING = R.string.search_all_items;

	protected int _navigationIndex = 0;
	protected String _navigationTitle = null;
	protected String _searchQuery;
	protected String _searchDisplay;

	/**
	 * Number of spinner selection callbacks still expected from updateNavigation calls made with
	 * updatingNav set.
	 */
	private int _updatingCalls = 0;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		getSupportFragmentManager().addOnBackStackChangedListener(getBackStackListener());

		// A restored instance takes its fields from the bundle and skips handleIntent, so onSearch
		// is not run again on recreation.
		if (savedInstanceState != null) {
			_searchQuery = savedInstanceState.getString(SEARCH_QUERY);
			_searchDisplay = savedInstanceState.getString(SEARCH_DISPLAY);
			_navigationIndex = savedInstanceState.getInt(NAVIGATION_INDEX);
			_navigationTitle = savedInstanceState.getString(NAVIGATION_TITLE);
		}
		else {
			handleIntent(getIntent());
		}
	}

	@Override
	public void safeOnSaveInstanceState(Bundle savedInstanceState) {
		super.safeOnSaveInstanceState(savedInstanceState);
		savedInstanceState.putString(SEARCH_QUERY, _searchQuery);
		savedInstanceState.putString(SEARCH_DISPLAY, _searchDisplay);
		savedInstanceState.putInt(NAVIGATION_INDEX, _navigationIndex);
		savedInstanceState.putString(NAVIGATION_TITLE, _navigationTitle);
	}

	protected abstract FragmentManager.OnBackStackChangedListener getBackStackListener();

	/**
	 * A negative index returns true and shows the standard title. Otherwise it returns false,
	 * switches to list mode and, if updatingNav is set, counts one pending callback. For example,
	 * updateNavigation(2, true) raises the counter to 1, and the next onNavigationItemSelected
	 * returns true and brings it back to 0.
	 */
	protected boolean updateNavigation(int index, boolean updatingNav) {
		boolean shouldLoad = true;

		_navigationIndex = index;
		ActionBar bar = getSupportActionBar();

		if (index < 0) {
			bar.setDisplayShowTitleEnabled(true);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			bar.setTitle(_navigationTitle);
		}
		else {
			bar.setDisplayShowTitleEnabled(false);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			if (updatingNav) {
				_updatingCalls++;
			}
			shouldLoad = false;
		}

		return shouldLoad;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see this one.
		setIntent(intent);
		handleIntent(intent);
	}

	protected boolean handleIntent(Intent intent) {
		boolean handled = true;
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			_searchQuery = intent.getStringExtra(SEARCH_QUERY);
			_searchDisplay = intent.getStringExtra(SEARCH_DISPLAY);
			if (StringUtil.isEmpty(_searchDisplay)) {
				// The display text falls back to the raw query when the extra is absent or empty.
				_searchDisplay = _searchQuery;
			}
			onSearch();
		}
		else {
			// Outside a search action, a query extra still triggers a search; without one the
			// method returns false, and the query field is overwritten with the empty value.
			_searchQuery = intent.getStringExtra(SEARCH_QUERY);
			if (!StringUtil.isEmpty(_searchQuery)) {
				_searchDisplay = intent.getStringExtra(SEARCH_DISPLAY);
				if (StringUtil.isEmpty(_searchDisplay)) {
					_searchDisplay = _searchQuery;
				}
				onSearch();
			}
			else {
				handled = false;
			}
		}

		return handled;
	}

	public abstract void onSearch();

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean shouldLoad;
		// Consumes one counted update per callback; callbacks with nothing counted return false.
		if (_updatingCalls > 0) {
			_updatingCalls--;
			shouldLoad = true;
		}
		else {
			shouldLoad = false;
		}
		return shouldLoad;
	}

	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu) {
		menu.add(0, ACTION_SEARCH, 0, getString(SEARCH_STRING)).setIcon(R.drawable.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case ACTION_SEARCH:
				// Opens the platform search request and consumes the menu event.
				onSearchRequested();
				return true;
		}

		return super.safeOnOptionsItemSelected(item);
	}
}
