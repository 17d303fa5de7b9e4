/*
 * Binds each MapsPointViewItem into a list row. A recycled row is reused, or else the layout
 * passed to the constructor is inflated. The row's title, subtitle, distance text and icon are
 * then filled from the item. The distance text is recomputed on every bind through
 * MapsPointViewItem.getDistanceAway, so it uses the user location current when the row is drawn.
 */
package com.melnofen.android.maps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.maps.R;

import java.util.List;

public class MapsPointListAdapter extends ArrayAdapter<MapsPointViewItem> {

	Context _context;
    int _layoutResourceId;
    List<MapsPointViewItem> _items = null;

    public MapsPointListAdapter(Context context, int layoutResourceId, List<MapsPointViewItem> items) {
        // The title view id is handed to ArrayAdapter for the rows it builds itself; getView below
        // is overridden and finds its views by id instead.
        super(context, layoutResourceId, R.id.txtMapsPointListItemTitle, items);
        _layoutResourceId = layoutResourceId;
        _context = context;
        _items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(_layoutResourceId, null);
        }

        // The list is indexed directly by position, so it must be the same list the adapter was
        // built with.
        MapsPointViewItem item = _items.get(position);

        // A null entry skips all binding, so a recycled row keeps whatever it showed before.
        if (item != null) {
        	TextView tt = (TextView) v.findViewById(R.id.txtMapsPointListItemTitle);
            TextView ts = (TextView) v.findViewById(R.id.txtMapsPointListItemType);
            TextView td = (TextView) v.findViewById(R.id.txtMapsPointListItemDistance);
            ImageView i = (ImageView)v.findViewById(R.id.imgMapsPointListItem);

            // Each view is null-checked, so a layout that lacks some of these ids can still be
            // used with this adapter.
            if (tt != null) {
            	tt.setText(item.getTitle());
            }
          
            if (ts != null) {
            	ts.setText(item.getSubtitle());
            }
            
            if(td != null) {
            	td.setText(MapsPointViewItem.getDistanceAway(_context, item.getPoint()));
            }
            
            if (i != null) {
                i.setImageResource(item.getIcon());
            } 
        }

        return v;
    }
}
