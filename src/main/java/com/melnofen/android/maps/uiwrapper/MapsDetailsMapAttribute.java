/*
 * Builds a details-screen table row from a layout holding a Google map, with a clickable overlay;
 * tapping it sends an ACTION_VIEW intent asking for directions to the stored MapPoint.
 */
package com.melnofen.android.maps.uiwrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;

import com.melnofen.android.maps.R;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsAttributeInterface;

public class MapsDetailsMapAttribute implements DetailsAttributeInterface {
	/**
	 * Kept for starting the directions activity on click, separately from the context passed to
	 * getTableRow.
	 */
	Context _context;
	MapPoint _point;

	public MapsDetailsMapAttribute(Context context, MapPoint point){
		_context = context;
		_point = point;
	}

	@Override
	public TableRow getTableRow(Context context) {
		int layout = R.layout.maps_details_attribute_googlemap;
		
		TableRow attributeRow = new TableRow(context);

		// Inflated with attachToRoot false, so attributeRow only supplies layout params and the
		// layout's own root view is returned; the cast below needs that root to be a TableRow.
		View row = LayoutInflater.from(context).inflate(layout, attributeRow, false);

		FrameLayout overlay = (FrameLayout)row.findViewById(R.id.gmap_overlay);
		overlay.setOnClickListener(getOnClickListener());
        // Clears any touch listener on the overlay, so only the click listener set above acts on
        // it.
        overlay.setOnTouchListener(null);

		return (TableRow)row;
	}

	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The point's coordinates fill the daddr parameter; a point at latitude 40.1 and
				// longitude -75.2 gives daddr=40.1,-75.2, and whichever app handles the URL opens
				// it.
				Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/?daddr=" + _point.getLat() + "," + _point.getLon()));
				_context.startActivity(mapIntent);
			}
		};
	}
}
