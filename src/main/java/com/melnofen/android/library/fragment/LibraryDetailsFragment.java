/*
 * Shows details for one LibraryItemViewObject passed in the fragment arguments under LIBRARY_ITEM.
 * View creation sets the header image, title and authors from that item. Each resume requests the
 * item's details by id, or shows a no-details message when the id is empty. The response is drawn
 * as cards: first a card built locally from the title and authors, then one card for each
 * attribute group in the response.
 */
package com.melnofen.android.library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.library.R;
import com.melnofen.android.library.uiwrapper.LibraryItemViewObject;
import com.melnofen.android.library.util.LibraryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

public class LibraryDetailsFragment extends MosaicDataFragment
{
	public static final String LIBRARY_ITEM = "LIBRARY_ITEM";

	protected LibraryItemViewObject _item;

	public LibraryDetailsFragment()
	{
		super();
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			// _item stays null without arguments, and safeOnResume and safeOnCreateView use it
			// without a check, so callers must always supply LIBRARY_ITEM.
			_item = args.getParcelable(LIBRARY_ITEM);
		}
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// No request is made for an empty id: doPopulateView(null) sends populateView into its
		// no-details branch.
		if (!StringUtil.isEmpty(_item.getItemId()))
		{
			startDataLoad();
		}
		else
		{
			doPopulateView(null);
			Logr.warn("LibraryDetailFragment: The item has no Id to call for details!");
		}
	}

	@Override
	public void startDataLoad()
	{
		RequestCallSpec call = LibraryCallBuilderUtil.getDetailsCall(getActivity(), _item.getItemId());
		MosaicDataRequestor.getInstance().enqueueRequest(call);

		Logr.info("LibraryDetailFragment: enqueueing request for data");
	}

	@Override
	public int getLayout()
	{
		return R.layout.library_details_view;
	}

	@Override
	public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.safeOnCreateView(inflater, container, savedInstanceState);

		DetailsUtil.loadHeaderImages(view, _item.getImageUrlLarge(), TCR.getDrawable("item_placeholder", R.drawable.item_placeholder), TCR.getDrawable("sb_library", R.drawable.sb_library));

		TextView headerTitle = (TextView) view.findViewById(R.id.txtHeaderText1);
		headerTitle.setText(_item.getTitle());
		// A float passed to setTextSize is read as scaled pixels, so the title uses 16sp.
		headerTitle.setTextSize(16.0f);

		TextView headerSubtitle = (TextView) view.findViewById(R.id.txtHeaderText2);
		headerSubtitle.setText(_item.getAuthorsString());
		headerSubtitle.setVisibility(View.VISIBLE);

		return view;
	}

	@Subscribe
	public void onTCAttributeResponseError(TCAttributeResponse.Error errorEvent)
	{
		handleTaskException(errorEvent.getThrowable(), TCAttributeResponse.class, (RequestCallSpec)errorEvent.getRequest());
	}

	@Subscribe
	public void onTCAttributeResponse(TCAttributeResponse response)
	{
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());

		doPopulateView(response);

	}

	@Override
	public void populateView(Object responseObj)
	{

		View view = getView();
		LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.details_view);
		// Every resume loads again, so earlier cards are cleared first.
		detailLayout.removeAllViews();

		// Adding card by card to the details view
		if (view != null && responseObj != null && responseObj instanceof TCAttributeResponse)
		{
			TCAttributeResponse response = (TCAttributeResponse) responseObj;
			List<TCAttributeGroup> responseGroups = response.getAttributeGroups();

			// The local group goes first, so a response with two groups yields three cards, with
			// title and authors at the top.
			TCAttributeGroup customGroup = createCustomGroup();

			List<TCAttributeGroup> finalGroupList = CollectionUtil.newArrayList();
			finalGroupList.add(customGroup);
			finalGroupList.addAll(responseGroups);

			for (TCAttributeGroup attributeGroup : finalGroupList)
			{
				DetailsCard card = new DetailsCard();
				card.setName(attributeGroup.getName());
				card.addAttributes(attributeGroup.getAttributes());

				LinearLayout cardLayout = card.getLayout(getActivity());
				detailLayout.addView(cardLayout);
			}
		}
		else
		{
			// Reached when the response is null or of another type, e.g. an item without an id.
			String msgText = getString(TCR.getString("no_details", R.string.no_details));
			LinearLayout cardLayout = DetailsUtil.getMessageAttributeLayout(getActivity(), msgText);
			detailLayout.addView(cardLayout);
		}

	}

	/**
	 * Adds a title and an authors attribute only when each is non-empty; with neither, the group
	 * is empty and has no name, yet populateView still turns it into a card.
	 */
	private TCAttributeGroup createCustomGroup()
	{
		TCAttributeGroup group = new TCAttributeGroup();
		if (!StringUtil.isEmpty(_item.getTitle()))
		{
			DetailsTCAttribute title = new DetailsTCAttribute();
			title.setAll(_item.getTitle(), getString(TCR.getString("title", R.string.title)), "", 1);
			group.addAttribute(title);
		}
		if (!StringUtil.isEmpty(_item.getAuthorsString()))
		{
			DetailsTCAttribute authors = new DetailsTCAttribute();
			authors.setAll(_item.getAuthorsString(), getString(TCR.getString("authors", R.string.authors)), "", 1);
			group.addAttribute(authors);
		}

		return group;
	}


}
