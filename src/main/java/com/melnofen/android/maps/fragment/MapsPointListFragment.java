/*
 * Lists the host activity's map points, sorted by distance from the user's location, and opens a
 * point's detail screen when its row is tapped. populateList runs on every start. It sorts the
 * activity's point vector in place, wraps each point in a MapsPointViewItem, and gives the items
 * to a new MapsPointListAdapter, or shows a no-results message when there are none. _points keeps
 * the sorted vector, so a tapped row's position indexes straight back into it.
 */
package com.melnofen.android.maps.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapActivityInterface;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.adapter.MapsPointListAdapter;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.mosaic_shared.fragment.MosaicListFragment;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class MapsPointListFragment extends MosaicListFragment
{
    /**
     * Row layout passed to MapsPointListAdapter for each item.
     */
    protected int LIST_ITEM = R.layout.maps_point_list_item;
    /**
     * Holds the vector returned by the activity, reordered in place by the sort, and read by the
     * click handler.
     */
    private Vector<MapPoint> _points;

    @Override
    public void safeOnStart() {
        super.safeOnStart();
        populateList();
    }

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    public void populateList()
    {
        List<MapsPointViewItem> points = null;
        MapsMapActivityInterface mma = (MapsMapActivityInterface)getActivity();

        if(mma != null && mma.getMapPoints() != null)
        {
            _points = mma.getMapPoints();

            //Sort points by nearest point
            Collections.sort(_points, new Comparator<MapPoint>()
            {
				// The user location is read once, when the comparator is created, so the whole
				// sort uses a single position.
				LatLng userLatLng = MapsMainActivity.getUserLocation();
                @Override
                public int compare(MapPoint pt1, MapPoint pt2) {
                    double distance1;
                    double distance2;

					// With no location every pair compares equal, and because Collections.sort is
					// stable the activity's order is kept.
					if(userLatLng == null){	// user hasn't set location yet, sort as is
						return 0;
					}

                    distance1 = MapUtil.distance(userLatLng, new LatLng( pt1.getLat(), pt1.getLon() ), 1);
                    distance2 = MapUtil.distance(userLatLng, new LatLng( pt2.getLat(), pt2.getLon() ), 1);

                    // The closer point sorts first: distances of 2.0 and 5.0 return -1, putting
                    // pt1 ahead.
                    if (distance1 > distance2) {
                        return 1;
                    } else if (distance1 == distance2) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            points = CollectionUtil.newArrayList();
            for(MapPoint point: _points)
            {
                MapsPointViewItem mpvo = new MapsPointViewItem(getActivity(), point);
                points.add(mpvo);
            }
        }

        // points stays null when there is no activity or the activity has no point vector.
        if(points == null || points.size() == 0)
        {
            displayText(TCR.getString("no_results", R.string.no_results), R.color.black);
        }
        else {
            // The no-results text is hidden before the list is shown, in case an earlier call
            // displayed it.
            UILifecycleUtil.hideText(this);
            MapsPointListAdapter listAdapter = new MapsPointListAdapter(getActivity(), LIST_ITEM, points);
            setListAdapter(listAdapter);
            // A new adapter is made on every populate, so the list always matches the latest sort.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * OnItemClickListener
     */
    @Override
    public void safeOnListItemClick(ListView listView, View v, int position, long id) {
        // Taps are ignored before any list has been populated or after the fragment has detached.
        if(_points == null || getActivity() == null)
        {
            return;
        }

        // The adapter was built in the same order as _points, so the row position is also the
        // point's index.
        MapPoint point = _points.get(position);

        // The point reaches the detail activity through a static setter, so the intent carries no
        // extras.
        MapsPointDetailActivity.setMapPoint(point);
        Intent intent = new Intent(getActivity(), MapsPointDetailActivity.class);
        startActivity(intent);
    }
}
