/*
 * Shows events grouped under date headers and keeps a lookup from each header's text back to a
 * Calendar. The constructor hands the list and the reflective sort method to the separated-list
 * base class. It then walks the same list, mapping every formatted date to the start date of an
 * event that carries it, and getDateInCalendarFormat answers from that map. safeGetView fills each
 * row with a background chosen from the adapter-wide colour code and the event's own code, plus
 * the event's start time.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.uiwrapper.AutoSeparatedListAdapter;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class EventsSortedAdapter extends AutoSeparatedListAdapter<EventsEventViewObject> {
    
    private int _colorCode;
    
    /**
     * Only the constructor fills this map, so later changes to the data list are not reflected in
     * it.
     */
    private Map<String, Calendar> _stringCalendarMap;

    public EventsSortedAdapter(Context context, int cellLayout, List<EventsEventViewObject> dataList, int headerLayout, Method sortByMethod, int colorCode) {
        super(context, cellLayout, dataList, headerLayout, sortByMethod, false);

        _colorCode = colorCode;

        // Maps each formatted date header to its calendar date
        _stringCalendarMap = CollectionUtil.newHashMap();
        
        for(EventsEventViewObject event : dataList) {
            String formattedDate = event.getFormattedDate();
            Calendar date = TimestampUtil.convertDateObjectToCalendar(event.getStartDate());
            // When several events share a formatted date, each put overwrites the last, so the
            // stored value is the start date of the last such event in list order.
            _stringCalendarMap.put(formattedDate, date);
        }
    }

    @Override
    public View safeGetView(int position, View convertView, ViewGroup parent) {
        EventsEventViewObject dataItem = _list.get(position);

        LinearLayout eventInfoLayout = (LinearLayout) convertView.findViewById(R.id.event_info_layout);
        // _colorCode is the single value given at construction, the same for every row; the item's
        // own colour code is the per-row input.
        ColorCodeUtil.setBackgroundResource(eventInfoLayout, _colorCode, dataItem.getColorCode());

        TextView dateView = (TextView) convertView.findViewById(R.id.event_list_item_start_time);
        dateView.setText(dataItem.getStartTime());

        return convertView;
    }
    
    public Calendar getDateInCalendarFormat(String formattedDate) {
        // Returns null for a header string that was not a formatted date of any event in the
        // constructor's list.
        return _stringCalendarMap.get(formattedDate);
    }
}
