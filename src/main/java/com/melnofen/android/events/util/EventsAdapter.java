/*
 * Binds event rows for a list: each row shows the event's start time and gets a colored background
 * from ColorCodeUtil. The adapter-wide color code takes priority, and the event's own code is used
 * when it is negative.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;

import java.util.List;

public class EventsAdapter extends ViewObjectListAdapter<EventsEventViewObject> {
    /**
     * Passed as the preferred code to ColorCodeUtil.getColorWithFallback; any negative value
     * defers to each event's code.
     */
    private int _colorCode;

    public EventsAdapter(Context ctx, List<EventsEventViewObject> states, int layoutID, int colorCode) {
        super(ctx, states, layoutID);
        _colorCode = colorCode;
    }

    @Override
    public View safeGetView(final int position,  View convertView, ViewGroup parent) {
        EventsEventViewObject dataItem = _dataList.get(position);
        LinearLayout eventInfoLayout = (LinearLayout) convertView.findViewById(R.id.events_day_item_info);
        ColorCodeUtil.setBackgroundResource(eventInfoLayout, _colorCode, dataItem.getColorCode());
        TextView dateView = (TextView) convertView.findViewById(R.id.event_list_item_start_time);
        dateView.setText(dataItem.getStartTime());
        return convertView;
    }
}
