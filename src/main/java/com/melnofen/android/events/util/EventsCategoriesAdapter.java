/*
 * Renders the colour swatch on each category row. The adapter takes the item at the given position
 * and derives a calendar colour from its colour code, skipping the lookup for an item flagged as
 * the All entry. It then shows the swatch filled with that colour, or hides it.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsCategoryViewObject;

import java.util.List;

public class EventsCategoriesAdapter extends ViewObjectListAdapter<EventsCategoryViewObject> {

    public EventsCategoriesAdapter(Context context, List<EventsCategoryViewObject> dataList, int cellLayout) {
        super(context, dataList, cellLayout);
    }

    @Override
    public View safeGetView(int position, View convertView, ViewGroup parent) {

        EventsCategoryViewObject dataItem = _dataList.get(position);

        ImageView colorCodeResourceView = (ImageView) convertView.findViewById(R.id.list_item_color_code_resource);

        // Zero means no colour here. The All item keeps 0, and a 0 returned by
        // getEventCalendarColor also hides the swatch.
        int eventColor = 0;
        if (!dataItem.isAll()) {
            eventColor = ColorCodeUtil.getEventCalendarColor(_context, dataItem.getColorCode());
        }

        if (eventColor != 0) {
            colorCodeResourceView.setBackgroundColor(eventColor);
            colorCodeResourceView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the swatch's space, so row contents stay aligned
            // whether or not a colour is shown.
            colorCodeResourceView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
