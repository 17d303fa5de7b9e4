/*
 * Supplies the navigation rows. getView inflates the given layout only when no recycled row is
 * passed in, then fills the title and icon from the item at that position, and getDropDownView
 * returns the same kind of row.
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

/**
 * Action-bar navigation rows of the map screen: each shows its item's icon and title, in the
 * closed spinner and in the drop-down alike.
 */
public class MapsSpinnerAdapter extends ArrayAdapter<MapsSpinnerAdapterItem> {

    int _layoutResourceId;
    List<MapsSpinnerAdapterItem> _items = null;

    public MapsSpinnerAdapter(Context context, int layoutResourceId, List<MapsSpinnerAdapterItem> items) {
        // The title id lets ArrayAdapter's own row code find the text view; _items is the same
        // list that the base class holds.
        super(context, layoutResourceId, R.id.txtMapsSpinnerItemTitle, items);
        _layoutResourceId = layoutResourceId;
        _items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent but without attaching gives the row the parent's layout
            // parameters, and the adapter view adds the row itself.
            v = vi.inflate(_layoutResourceId, parent, false);
        }

        MapsSpinnerAdapterItem item = _items.get(position);
        // A null item leaves whatever a recycled row showed before.
        if (item != null) {
            ((TextView) v.findViewById(R.id.txtMapsSpinnerItemTitle)).setText(item._title);
            ((ImageView) v.findViewById(R.id.imgMapsSpinnerItemIcon)).setImageResource(item._icon);
        }

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
