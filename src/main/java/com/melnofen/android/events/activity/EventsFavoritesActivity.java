/*
 * Shows the user's favorite events in list, day or month tabs without requesting any data.
 * startDataLoad is empty, and creation populates the view with a null response. Tab selection maps
 * the raw tab position straight to a favorites fragment, reusing one found by its class-name tag
 * or otherwise creating one without arguments.
 */
package com.melnofen.android.events.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.events.R;
import com.melnofen.android.events.fragment.EventsFavoritesDayFragment;
import com.melnofen.android.events.fragment.EventsFavoritesListFragment;
import com.melnofen.android.events.fragment.EventsFavoritesMonthFragment;
import com.melnofen.android.mosaic_shared.util.TCR;

public class EventsFavoritesActivity extends EventsBaseTabActivity implements ActionBar.TabListener {
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setTitle(getString(TCR.getString("favorites", R.string.favorites)));

        // A null response is passed straight in because this screen makes no request.
        doPopulateView(null);
	}

	/**
	 * Empty body, so no request is ever made for favorites.
	 */
	@Override
	public void startDataLoad() {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		if (!_tabsLoading) {
			String tag = "";
			FragmentManager fm = getSupportFragmentManager();
			// Clears the back stack down to and including _baseBackStack before the fragment swap.
			fm.popBackStack(_baseBackStack, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			Fragment fragment = null;

			// Uses tab.getPosition directly, so positions 0, 1 and 2 always mean list, day and
			// month; no fragment gets arguments.
			switch (tab.getPosition()) {
				case 0:
					tag = EventsFavoritesListFragment.class.getName();
					fragment = (EventsFavoritesListFragment)fm.findFragmentByTag(tag);
					if (fragment == null) fragment = new EventsFavoritesListFragment();
					break;
				case 1:
					tag = EventsFavoritesDayFragment.class.getName();
					fragment = (EventsFavoritesDayFragment)fm.findFragmentByTag(tag);
					if (fragment == null) fragment = new EventsFavoritesDayFragment();
					break;
				case 2:
					tag = EventsFavoritesMonthFragment.class.getName();
					fragment = (EventsFavoritesMonthFragment)fm.findFragmentByTag(tag);
					if (fragment == null) fragment = new EventsFavoritesMonthFragment();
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
