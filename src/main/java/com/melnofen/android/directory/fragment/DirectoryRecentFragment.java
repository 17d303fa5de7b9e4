/*
 * Lists the people from the local viewing history. Each resume obtains the DAO and runs a
 * LoadHistoryTask, whose onHistoryLoaded callback passes the list to doPopulateView, and each
 * pause releases the DAO's database. The options menu adds one clear action, which empties the
 * history, records the event in both analytics services and reloads. Taps go to the host activity,
 * which must implement DirectorySearchFragment.OnPersonSelectedListener.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.database.DirectoryDao;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadHistoryInterface;
import com.melnofen.android.mosaic_shared.task.LoadHistoryTask;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

/**
 * Shows the recently viewed people from the local history, with a menu action that clears it.
 */
public class DirectoryRecentFragment extends MosaicDataListFragment implements LoadHistoryInterface<Person>
{
	/**
	 * Menu item id, matched only in safeOnOptionsItemSelected, so it just has to differ from the
	 * ids of the other items in the same menu.
	 */
	private static final int ACTION_CLEAR_HISTORY = 9958609;

	DirectorySearchFragment.OnPersonSelectedListener _personSelectedListener;
	/**
	 * Stays null until the first resume; its database is released in safeOnPause.
	 */
	private DirectoryDao _dao = null;

	@Override
	public void safeOnAttach(Activity activity)
	{
		try
		{
			// Failing at attach turns a host without the listener into an error that names the
			// activity, rather than a failure at the first tap.
			_personSelectedListener = (DirectorySearchFragment.OnPersonSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnPersonSelectedListener");
		}
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		_dao = DirectoryDao.getDirectoryDao(getActivity());
		setHasOptionsMenu(true);
		// Reloads on every resume, so people viewed in the details screen appear on return.
		startDataLoad();
	}

	@Override
	public void startDataLoad()
	{
		// Cleared before each load, so the fragment counts as unpopulated until the task's result
		// has been shown.
		_hasBeenPopulated = false;
		new LoadHistoryTask<PersonViewObject>(this, _dao).execute();
	}

	public void clearHistory()
	{
		// Before the first resume there is no DAO, so a tap on clear at that point is only logged.
		if (_dao == null)
		{
			Logr.error("_dao is null");
		}
		else
		{
			DirectoryAnalytics.clearRecents(MosaicAnalyticsUtil.get(getActivity()));
			MosaicLocalyticsUtil.tagEvent(getActivity(), "Directory Clear Recents");

			_dao.clearHistory();
			Toast.makeText(getActivity(), TCR.getString("clear_history_success", R.string.clear_history_success), Toast.LENGTH_LONG).show();

			// Reloading shows the empty-history text in place of the cleared rows.
			startDataLoad();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void populateView(Object response)
	{
		List<PersonViewObject> entries = (List<PersonViewObject>) response;

		if (entries.isEmpty())
		{
			// Drops the old adapter so that rows from before a clear don't stay on screen under
			// the text.
			setListAdapter(null);
			displayText(TCR.getString("no_history", R.string.no_history), R.color.black);
		}
		else
		{
			DirectoryUtil.displayList(this, entries);
		}
	}

	@Override
	public void safeOnListItemClick(ListView listView, View view, int position, long id)
	{
		_personSelectedListener.onPersonSelected((PersonViewObject) listView.getItemAtPosition(position));
	}

	@Override
	public void safeOnPause()
	{
		super.safeOnPause();

		if (_dao != null)
		{
			// The next resume fetches the DAO again before it loads, so each release is paired
			// with a fresh fetch.
			_dao.releaseDb();
		}
	}

	@Override
	public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.add(Menu.NONE, ACTION_CLEAR_HISTORY, Menu.NONE, TCR.getString("clear_history", R.string.clear_history))
				.setIcon(R.drawable.menu_delete_recent)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ACTION_CLEAR_HISTORY)
		{
			clearHistory();
			return true;
		}
		return false;
	}

	@Override
	public void onHistoryLoaded(List<Person> result)
	{
		doPopulateView(result);
	}
}
