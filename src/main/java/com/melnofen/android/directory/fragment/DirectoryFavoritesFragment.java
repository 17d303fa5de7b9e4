/*
 * Lists the favorite people of the current campus. Every resume starts a LoadFavoritesTask on the
 * shared DirectoryDao, and onFavoritesLoaded forwards the result to doPopulateView. populateView
 * shows either a no-favorites message or the list through DirectoryUtil. Tapping a row hands the
 * person to the host activity, which must implement
 * DirectorySearchFragment.OnPersonSelectedListener.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.directory.R;
import com.melnofen.android.directory.database.DirectoryDao;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

/**
 * Fragment to handle displaying directory list of favorite people
 */
public class DirectoryFavoritesFragment extends MosaicDataListFragment implements LoadFavoritesInterface<Person>
{
	DirectorySearchFragment.OnPersonSelectedListener _personSelectedListener;

	@Override
	public void safeOnAttach(Activity activity)
	{
		try
		{
			_personSelectedListener = (DirectorySearchFragment.OnPersonSelectedListener) activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnPersonSelectedListener");
		}
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		startDataLoad();
	}

	@Override
	public void startDataLoad()
	{
		// Cleared so that results loaded on this resume repopulate the view, even if it was
		// populated before.
		_hasBeenPopulated = false;
		DirectoryDao ddao = DirectoryDao.getDirectoryDao(getActivity());
		LoadFavoritesTask<PersonViewObject> loadFavoritesTask = new LoadFavoritesTask<PersonViewObject> (this,ddao);
		loadFavoritesTask.execute();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void populateView(Object response)
	{
		getListView().setCacheColorHint(getResources().getColor(R.color.transparent));
		getListView().setDivider(null);
		// The list arrives as List of Person, but the DAO builds PersonViewObject rows, so this
		// unchecked cast holds for results from that task.
		List<PersonViewObject> entries = (List<PersonViewObject>)response;
	
		if(entries.isEmpty())
		{
			displayText(TCR.getString("no_favorites", R.string.no_favorites), R.color.black);
		}
		else
		{
			DirectoryUtil.displayList(this, entries);
		}
	}

	@Override
	public void safeOnListItemClick(ListView listView, View view, int position, long id)
	{
		// Each item is the PersonViewObject the list adapter holds at that position; the cast
		// relies on DirectoryUtil having bound those objects.
		PersonViewObject person = (PersonViewObject)listView.getItemAtPosition(position);
		_personSelectedListener.onPersonSelected(person);
	}

	@Override
	public void onFavoritesLoaded(List<Person> result)
	{
		doPopulateView(result);		
	}
}
