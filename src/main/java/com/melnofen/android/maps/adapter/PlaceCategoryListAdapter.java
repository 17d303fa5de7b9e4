/*
 * Binds PlaceCategoryListItem titles into list rows. A recycled row is reused, or else a fresh row
 * is inflated, and its title text view is then set from the item at that position.
 */
package com.melnofen.android.maps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnofen.android.maps.R;

import java.util.List;

public class PlaceCategoryListAdapter extends ArrayAdapter<PlaceCategoryListItem> {

	Context _context;
    int _layoutResourceId;
    List<PlaceCategoryListItem> _items = null;

    public PlaceCategoryListAdapter(Context context, int layoutResourceId, List<PlaceCategoryListItem> items) {
        super(context, layoutResourceId, R.id.txtPlaceCategoryListItemTitle, items);
        _layoutResourceId = layoutResourceId;
        _context = context;
        _items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The place_category_list_item layout is always inflated here; the layoutResourceId
            // given to the constructor only reaches ArrayAdapter through super.
            v = vi.inflate(R.layout.place_category_list_item, null);
        }

        PlaceCategoryListItem item = _items.get(position);

        // A null entry leaves a recycled row showing its previous title.
        if (item != null) {
        	TextView tt = (TextView) v.findViewById(R.id.txtPlaceCategoryListItemTitle);

            if (tt != null) {
            	tt.setText(item.getTitle());
            }
          
            
        }

        return v;
    }
}
