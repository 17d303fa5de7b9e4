/*
 * Fills the shared attribute-details screen with library contact information. startDataLoad clears
 * the populated flag and enqueues the contacts request; the Otto-subscribed handlers then receive
 * either the TCAttributeResponse, which goes to doPopulateView, or its error event, which goes to
 * handleTaskException together with the original request spec.
 */
package com.melnofen.android.library.fragment;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.library.util.LibraryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.fragment.DetailsTCAttributeFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.squareup.otto.Subscribe;

public class LibraryContactFragment extends DetailsTCAttributeFragment
{
	@Override
	@Subscribe
	public void onTCAttributeResponseError(TCAttributeResponse.Error errorEvent)
	{
		handleTaskException(errorEvent.getThrowable(), TCAttributeResponse.class, (RequestCallSpec)errorEvent.getRequest());
	}

	@Override
	@Subscribe
	public void onTCAttributeResponse(TCAttributeResponse response)
	{
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());

		doPopulateView(response);
	}

	@Override
	public void startDataLoad()
	{
		// Cleared before each request so the view counts as not yet filled until the new response
		// arrives.
		_hasBeenPopulated = false;

		RequestCallSpec contactsCall = LibraryCallBuilderUtil.getContactsCall(getActivity());
		MosaicDataRequestor.getInstance().enqueueRequest(contactsCall);
	}
}
