/*
 * Wraps a MapPoint for display in lists and cards. The title comes from the point's name, while
 * the icon and subtitle are chosen from its type string. The distance text is measured against the
 * user location that MapsMainActivity holds statically. Although the class extends MapPoint, every
 * value is read from the wrapped _point rather than from inherited fields. The other interface
 * methods return fixed values: black text, the card selector background, zero image ids, a null
 * date, body and web content, and an incrementCount that does nothing.
 */
package com.melnofen.android.maps.adapter;

import android.content.Context;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.google.android.gms.maps.model.LatLng;

public class MapsPointViewItem extends MapPoint implements ViewObjectInterface, AggregatedHistoryEntry {

	private Context _context;
	private MapPoint _point;

	public MapsPointViewItem(Context context, MapPoint mapspoint) {
		_context = context;
		_point = mapspoint;
	}

	public MapPoint getPoint() {
		return _point;
	}

	public String getTitle() {
		return _point.getName();
	}

	public int getIcon() {
		// The comparison ignores case, and any type other than TYPE_BUILDING, including
		// TYPE_PLACE, gets the place icon.
		if (_point.getType().equalsIgnoreCase("TYPE_BUILDING")) {
			return R.drawable.menu_building;
		} else {
			return R.drawable.menu_place;
		}
	}

	@Override
	public String getSubtitle() {

		// A type that is neither building nor place leaves this empty. An open TYPE_PLACE that has
		// open/close data yields the place string, then " - ", then the open string.
		String subtitle = "";

		if (_point.getType().equalsIgnoreCase("TYPE_BUILDING")) {
			subtitle = _context.getString(R.string.building);
		}

		if (_point.getType().equalsIgnoreCase("TYPE_PLACE")) {
			subtitle = _context.getString(R.string.place);
			if (_point.hasOpenClose()) {
				subtitle += " - ";
				if (_point.getOpen()) {
					subtitle = subtitle.concat(_context.getString(R.string.open));
				} else {
					subtitle = subtitle.concat(_context.getString(R.string.closed));
				}
			}
		}

		return subtitle;
	}

	/**
	 * Returns the distance from the user to the given point as localized text, or an empty string
	 * when the distance can't be computed.
	 */
	public static String getDistanceAway(Context context, MapPoint location) {

		LatLng placeLatLng = new LatLng(location.getLat(),
				location.getLon());
		double dDist = 0;

		if (placeLatLng != null) {
			// The same UNITS_DISTANCE value is passed here and tested below to pick the unit
			// string, so the number and its label agree.
			dDist = MapUtil
					.distance(MapsMainActivity.getUserLocation(), placeLatLng,
							MapsMainActivity.UNITS_DISTANCE);

		}

		String sDist;

		// -1 means the distance could not be computed
		if (dDist == -1) {
			sDist = "";
		} else  {

			// Rounding goes through NumberUtil.round with 2 before the value is formatted into the
			// string resource.
			dDist = NumberUtil.round(dDist, 2);

			// 2 selects kilometres
			if(MapsMainActivity.UNITS_DISTANCE == 2){

				sDist = context.getString(R.string.distance_km_away, dDist);
				
			}else{
				// Any UNITS_DISTANCE other than 2 uses the miles string.
				sDist = context.getString(R.string.distance_mi_away, dDist);
			}
		}

		return sDist;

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
