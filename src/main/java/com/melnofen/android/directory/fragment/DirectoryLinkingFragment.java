package com.melnofen.android.directory.fragment;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.squareup.otto.Subscribe;

/**
 * Lists the people a tcdirectory:// link names, looked up through the linking call, like a search.
 */
public class DirectoryLinkingFragment extends DirectorySearchFragment
{
	@Override
	public void startDataLoad()
	{
		RequestCallSpec call = DirectoryCallBuilderUtil.getLinkingDirectoryCall(getActivity(), _searchQuery);

		MosaicDataRequestor.getInstance().enqueueRequest(call);
		Logr.info("DirectoryLinkingFragment: enqueueing request for data");
	}

	// The bus finds only the methods a class declares itself, so the handlers are declared again.
	@Override
	@Subscribe
	public void onPersonResponseError(PersonResponse.Error error)
	{
		super.onPersonResponseError(error);
	}

	@Override
	@Subscribe
	public void onPersonResponse(PersonResponse response)
	{
		super.onPersonResponse(response);
	}
}
