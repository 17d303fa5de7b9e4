/*
 * Adapter for the category list that shows a colored marker for each row's category. The stored
 * color code is turned into a color through NewsColorUtil, and a result of 0 hides the marker.
 */
package com.melnofen.android.news.uiwrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.news.R;
import com.melnofen.android.news.util.NewsColorUtil;

import java.util.List;

public class NewsCategoryListAdapter extends ViewObjectListAdapter<NewsCategoryViewObject> {
	public NewsCategoryListAdapter(
			Context context, List<NewsCategoryViewObject> dataList, int
			rowItemLayoutID)
	{
		super (context, dataList, rowItemLayoutID);
	}

	@Override
	public View safeGetView(int
									   position, View convertView, ViewGroup parent)
	{
		NewsCategoryViewObject dataItem = _dataList.get(position);
		ImageView colorCodeResourceView = (ImageView) convertView.findViewById(R.id.list_item_color_code_resource);
		int eventColor = NewsColorUtil.getNewsCategoryColor(_context, dataItem.getColorCode());
		
		// INVISIBLE rather than GONE keeps the marker's space, so rows with and without a color
		// keep the same layout.
		if (eventColor != 0)
		{
			colorCodeResourceView.setBackgroundColor(eventColor);
			colorCodeResourceView.setVisibility(View.VISIBLE);
		}
		else
		{
			colorCodeResourceView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
