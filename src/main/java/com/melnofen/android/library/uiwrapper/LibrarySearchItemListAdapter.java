/*
 * Fills search result rows for library items. safeGetView works on the row it is given rather than
 * inflating one. It writes the first author, then an availability block whose background, label
 * and number come from the item's availability info.
 */
package com.melnofen.android.library.uiwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TextViewUtil;
import com.melnofen.android.library.R;
import com.melnofen.android.library.data.LibraryItem;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

/**
 * ListAdapter for the library search results.
 * 
 *
 */
public class LibrarySearchItemListAdapter extends ViewObjectListAdapter<LibraryItemViewObject> {
    
    public LibrarySearchItemListAdapter(Context context, List<LibraryItemViewObject> dataList, int view) {
        super(context, dataList, view);
    }
    
    @SuppressLint("NewApi")
    @Override
    public View safeGetView(final int position, final View convertView, final ViewGroup parent) {
        View row = convertView;
        // Positions past the end of the data list give null; with five items, position 5 is past
        // the last index, 4.
        if (position > _dataList.size() - 1) {
            return null;
        }
        
        final LibraryItemViewObject dataItem = _dataList.get(position);
        
        final TextView authorInfoView = (TextView) row.findViewById(R.id.author_info);
        TextViewUtil.safeSetText(_context, authorInfoView, dataItem.getAuthorsString(), false, 0);
        
        final TextView availabilityStringView = (TextView) row.findViewById(R.id.list_item_availability_string);
        final TextView availabilityIntView = (TextView) row.findViewById(R.id.list_item_availability_int);
        // The default label is set before the availability check and is replaced only when a
        // status exists.
        availabilityStringView.setText(TCR.getString("available", R.string.available));
        
        final Resources res = _context.getResources();
        final LibraryItem.AvailabilityInfo availInfo = dataItem.getAvailabilityInfo();
        Logr.debug("Got availability info <" + availInfo + ">");
        // The block is shown only when info exists with a non-empty status; otherwise it is
        // hidden, so a reused row does not keep the previous item's block.
        if (availInfo != null && StringUtil.isNotEmpty(availInfo.getStatus())) {
            Drawable availabilityBackground = res.getDrawable(R.drawable.library_item_not_available_background);
            // The not-available background is the default and is swapped only when the item
            // reports itself available.
            if (dataItem.isAvailable()) {
                availabilityBackground = res.getDrawable(R.drawable.library_item_available_background);
            }
            
            final LinearLayout layoutAvailability = (LinearLayout) row.findViewById(R.id.layout_availability);

            layoutAvailability.setBackgroundDrawable(availabilityBackground);
            layoutAvailability.setVisibility(View.VISIBLE);
            availabilityStringView.setText(availInfo.getStatus());
            
            // Without a number the number view is emptied, so a reused row drops the previous item's.
            availabilityIntView.setText(availInfo.getNumber());
        } else {
            row.findViewById(R.id.layout_availability).setVisibility(View.GONE);
        }
        // Returns the same row object it was given.
        return row;
    }
    
}
