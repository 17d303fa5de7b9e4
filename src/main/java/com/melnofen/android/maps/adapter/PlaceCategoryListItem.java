/*
 * Pairs a PlaceCategory with a display title for list rows. Only the title and category carry
 * data. The other interface methods return fixed values: an empty subtitle, black text, the card
 * selector background, zero image ids and a null date, body and web content. incrementCount does
 * nothing, and although the class extends MapPoint, it sets no point data itself.
 */
package com.melnofen.android.maps.adapter;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

public class PlaceCategoryListItem extends MapPoint implements ViewObjectInterface, AggregatedHistoryEntry {

	private String _title;
	private PlaceCategory _category;

	public PlaceCategoryListItem(PlaceCategory placecategory, String title) {
		_category = placecategory;
		_title = title;
	}

	public PlaceCategory getCategory() {
		return _category;
	}

	public String getTitle() {
		return _title;
	}

	@Override
	public String getSubtitle() {
		return "";
	}


	@Override
	public int getTextColor() {
		return R.color.black;
	}

	@Override
	public DateObject getDate() {
		return null;
	}

	@Override
	public void incrementCount() {
	}

	@Override
	public int getBackgroundResourceID() {
		return R.drawable.selector_card_list_item;
	}

	@Override
	public int getImageResource() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public String getWebViewContent() {
		return null;
	}

	@Override
	public String getWebViewBaseURL() {
		return null;
	}

}
