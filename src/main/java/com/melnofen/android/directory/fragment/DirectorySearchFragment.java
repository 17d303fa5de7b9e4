/*
 * Searches the directory for the query taken from the fragment arguments and shows the matches.
 * startDataLoad enqueues the request, and the result arrives on the event bus at onPersonResponse
 * or onPersonResponseError. A response goes through doPopulateView to populateView, which filters,
 * sorts and builds an adapter grouped by initial. A resume loads only while nothing is shown yet,
 * and DirectoryLinkingFragment reuses this flow with a different call.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.uiwrapper.DirectorySearchListAdapter;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Runs a directory search for the query in the fragment arguments and lists the people found,
 * sorted by last name under one header per initial. The host activity must implement
 * OnPersonSelectedListener.
 */
public class DirectorySearchFragment extends MosaicDataListFragment
{
	/**
	 * Read back by the activity when this fragment returns to the top of the back stack.
	 */
	public String _searchQuery;

	OnPersonSelectedListener _personSelectedListener;

	public interface OnPersonSelectedListener
	{
		public void onPersonSelected(PersonViewObject person);
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			// Without arguments, _searchQuery stays null and is passed to the call builder as it
			// is.
			_searchQuery = args.getString("query");
		}
	}

	@Override
	public void safeOnAttach(Activity activity)
	{
		try
		{
			_personSelectedListener = (OnPersonSelectedListener) activity;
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

		// Skipping the load once populated keeps the results on return from the details screen
		// instead of fetching them again.
		if (!hasBeenPopulated())
		{
			startDataLoad();
		}
	}

	@Override
	public void startDataLoad()
	{
		RequestCallSpec call = DirectoryCallBuilderUtil.getSearchDirectoryCall(getActivity(), _searchQuery);

		MosaicDataRequestor.getInstance().enqueueRequest(call);
		Logr.info("DirectorySearchFragment: enqueueing request for data");
	}

	@Subscribe
	public void onPersonResponseError(PersonResponse.Error error)
	{
		// The request comes back on the error event, so the base class can handle the failure for
		// that particular call.
		handleTaskException(error.getThrowable(), PersonResponse.class, (RequestCallSpec) error.getRequest());
	}

	@Subscribe
	public void onPersonResponse(PersonResponse response)
	{
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object response)
	{
		List<PersonViewObject> persons = ((PersonResponse) response).getPersons();
		// A load-and-filter campus answers with everyone; the names are narrowed here.
		if (DirectoryUtil.hasLoadAndFilterFlag(getActivity()))
		{
			persons = DirectoryUtil.filterListOfPeople(_searchQuery, persons);
		}

		if (persons.isEmpty())
		{
			displayText(TCR.getString("no_directory_results", R.string.no_directory_results), R.color.black);
		}
		else
		{
			// Sorts by PersonViewObject's own ordering. When no filter ran, this sorts the
			// response's vector in place.
			Collections.sort(persons);
			Method initialMethod = null;
			try
			{
				// The grouping method is found by its name as a string, so the compiler does not
				// catch a rename. The lookup then fails, only logs, and the adapter receives null.
				initialMethod = PersonViewObject.class.getMethod("safeGetLastNameFirstChar");
			}
			catch (NoSuchMethodException e)
			{
				Logr.error("Unable to get method for grouping directory search results");
			}
			setListAdapter(new DirectorySearchListAdapter<PersonViewObject>(getActivity(), DirectoryUtil.LIST_ITEM, persons,
					R.id.txtSearchHeader, initialMethod, false));
		}
	}

	@Override
	public void safeOnListItemClick(ListView listView, View view, int position, long id)
	{
		// Header rows hold no person.
		Object item = listView.getItemAtPosition(position);
		if (item instanceof PersonViewObject)
		{
			_personSelectedListener.onPersonSelected((PersonViewObject) item);
		}
	}
}
