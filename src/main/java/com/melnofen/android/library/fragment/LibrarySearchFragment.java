/*
 * Runs one library search described by the fragment arguments, either a basic term or a list of
 * advanced values, and repeats the request on every resume. The response fills the list with a
 * results adapter and a shown-of-total count line, or shows a no-results message. A tapped item
 * goes to the hosting activity, which safeOnAttach requires to implement
 * OnLibraryItemSelectedListener.
 */
package com.melnofen.android.library.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.library.R;
import com.melnofen.android.library.activity.LibraryMainActivity;
import com.melnofen.android.library.response.LibraryItemResponse;
import com.melnofen.android.library.uiwrapper.LibraryItemViewObject;
import com.melnofen.android.library.uiwrapper.LibrarySearchResultsAdapter;
import com.melnofen.android.library.util.LibraryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LibrarySearchFragment extends MosaicDataListFragment
{
	public static interface OnLibraryItemSelectedListener
	{
		public void onLibraryItemSelectedListener(LibraryItemViewObject item);
	}

	/**
	 * Argument keys read in safeOnCreate; a key missing from the arguments leaves its field null.
	 */
	public static final String BASIC_VALUE = "BASIC_VALUE";

	public static final String ADVANCED_VALUES = "ADVANCED_VALUES";

	public static final String TITLE_DISPLAY = "TITLE_DISPLAY";

	OnLibraryItemSelectedListener _itemSelectedListener;

	/**
	 * Passed together with LibraryMainActivity._searchOptions both to the request and to the
	 * results adapter.
	 */
	public List<String> _advancedValues;
	public String _basicValue;

	public String _titleDisplay;

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle args = getArguments();

		if (args != null)
		{
			_titleDisplay = args.getString(TITLE_DISPLAY);
			_basicValue = args.getString(BASIC_VALUE);
			_advancedValues = args.getStringArrayList(ADVANCED_VALUES);
		}
	}

	@Override
	public void safeOnAttach(Activity activity)
	{
		try
		{
			// A host that does not implement the listener fails here, and the exception is
			// rethrown with the interface named.
			_itemSelectedListener = (OnLibraryItemSelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
		}
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// Each resume runs the search again, so returning to the screen reloads the results.
		startDataLoad();
	}

	@Override
	public void startDataLoad()
	{
		// A null basic value marks an advanced search, so basicFlag is true exactly when no basic
		// term was given.
		boolean basicFlag = _basicValue == null;
		RequestCallSpec searchItemsCall = LibraryCallBuilderUtil.getLibraryItemsCall(getActivity(), LibraryMainActivity._searchOptions, _advancedValues, basicFlag, _basicValue, "0");
		MosaicDataRequestor.getInstance().enqueueRequest(searchItemsCall);

		Logr.debug("Doing a search with basicValue = " + _basicValue + " and advancedValues = " + _advancedValues);
	}

	@Override
	protected int getLayout()
	{
		return R.layout.library_search_view;
	}

	@Subscribe
	public void onLibraryItemResponseError(LibraryItemResponse.Error event)
	{
		handleTaskException(event.getThrowable(), LibraryItemResponse.class, (RequestCallSpec)event.getRequest());
	}

	@Subscribe
	public void onLibraryItemResponse(LibraryItemResponse response)
	{
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	@Override
	public void populateView(Object responseObj)
	{
		Logr.info("In populateView for LibrarySearchActivity.  Response <" + responseObj + ">");
		LibraryItemResponse response = (LibraryItemResponse) responseObj;
		List<LibraryItemViewObject> items = response.getSearchItems();
		int nResults = items.size();
		Logr.info("numItems <" + nResults + ">");
		if (items != null && !items.isEmpty())
		{
			TextView tv = (TextView) getView().findViewById(R.id.search_total_results);
			if (tv != null)
			{
				int nTotal = response.getTotalResults();
				// The shown count and the total are passed as format arguments, e.g. 20 items
				// returned out of 134 matches.
				String sMessage = getString(TCR.getString("search_total_results", R.string.search_total_results), nResults, nTotal);
				tv.setText(sMessage);
			}

			// Same rule as basicFlag in startDataLoad: true only when there is no basic value.
			boolean useDefaultFlag = _basicValue != null ? false : true;
			LibrarySearchResultsAdapter adapter = new LibrarySearchResultsAdapter(getActivity(), items, LibraryMainActivity._searchOptions, _advancedValues, _basicValue, useDefaultFlag, response);

			// A new adapter replaces any earlier one, so results from a previous resume are not
			// merged in.
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else
		{
			displayText(TCR.getString("no_results_found", R.string.no_results_found), R.color.black);
		}
	}

	@Override
	public void safeOnListItemClick(ListView listView, View view, int position, long id)
	{
		// Only rows holding a LibraryItemViewObject reach the listener; clicks on any other object
		// are ignored.
		Object obj = listView.getItemAtPosition(position);
		if (obj instanceof LibraryItemViewObject)
		{
			LibraryItemViewObject item = (LibraryItemViewObject) obj;
			_itemSelectedListener.onLibraryItemSelectedListener(item);
		}
	}
}
