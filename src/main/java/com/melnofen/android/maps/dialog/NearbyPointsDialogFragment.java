/*
 * Shows a list of map points in a dialog and opens the detail screen for the one the user taps.
 * showDialog wraps each point in a MapsPointViewItem and keeps the host activity. onCreateView
 * binds those items to a MapsPointListAdapter, and the click listener looks the tapped item up by
 * its position.
 */
package com.melnofen.android.maps.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.adapter.MapsPointListAdapter;
import com.melnofen.android.maps.adapter.MapsPointViewItem;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NearbyPointsDialogFragment extends DialogFragment {
	
	private MapsMainActivity _mapActivity;
	private List<MapsPointViewItem> _mapPoints;
	/**
	 * Row layout handed to the adapter for each point.
	 */
	private final static int LIST_ITEM = R.layout.nearby_points_list_item;
	
	/**
	 * The activity and the rows are set only here, not passed as arguments, so the dialog must be
	 * opened through this method. A restored dialog lacks them and closes itself.
	 */
	public static void showDialog(MapsMainActivity activity, Vector<MapPoint> mapPoints) {
		NearbyPointsDialogFragment dlg = new NearbyPointsDialogFragment();
		
		dlg._mapActivity = activity;
		
		dlg._mapPoints = CollectionUtil.newArrayList();
		
		MapPoint point = null;
		MapsPointViewItem mpvo = null;
		// Items keep the order of the given vector, so list position i shows element i of
		// mapPoints.
		for(Iterator<MapPoint> iter=mapPoints.iterator(); iter.hasNext(); ) {
			point = iter.next();
			mpvo = new MapsPointViewItem(activity, point);
			dlg._mapPoints.add(mpvo);
		}
		
		FragmentManager fm = activity.getSupportFragmentManager();
		// The tag is this instance's toString, so each shown dialog gets a tag of its own.
		dlg.show(fm, dlg.toString());
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A dialog that the system restores, after a rotation for example, has no points: it closes.
		if (_mapPoints == null) {
			setShowsDialog(false);
			dismiss();
			return null;
		}
		getView();
        View view = inflater.inflate(R.layout.standard_list_view, null, false);
        
        ListView lv = (ListView)view.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The dialog is dismissed after any tap, even one past the end of the item list
				// that opens nothing.
				if( position < _mapPoints.size() ) {
					MapsPointViewItem mpvo = _mapPoints.get(position);
					MapsPointDetailActivity.launchMapsPointDetailActivity(_mapActivity, mpvo.getPoint());
				}
				
				NearbyPointsDialogFragment.this.dismiss();
			}
		});
        
        // The adapter gets the same list that the click listener indexes, so positions in the view
        // and in _mapPoints agree.
        MapsPointListAdapter listAdapter = new MapsPointListAdapter(this.getActivity(), LIST_ITEM, _mapPoints);
        lv.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        
        //titlebar
        this.getDialog().setTitle(getString(TCR.getString("did_you_mean",R.string.did_you_mean)));
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
        return view;
    }
	
}
