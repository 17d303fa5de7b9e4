/*
 * Lets the user hide closed places and limit shown points to a distance from the user, and applies
 * those choices to map points. The settings live in static fields, so they outlast the dialog and
 * are read by the static filterOutPoint for each point tested. The view restores them, the
 * checkbox and spinner listeners update them and mark a change, and on dismissal a change triggers
 * a map refresh on MapsMainActivity.
 */
package com.melnofen.android.maps.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FilterPointsDialogFragment extends DialogFragment {
	
	/**
	 * Shared by every instance and by filterOutPoint. _distanceSelected is the spinner position
	 * and _distance is its parsed limit, where 0 means no limit.
	 */
	private static boolean _hideClosedPlaces = false;
	private static int _distanceSelected = 0;
	private static double _distance = 0;
	/**
	 * Per instance: set by either listener and checked once in onDismiss.
	 */
	private boolean _filtersChanged = false;
	
	private static class FilterByDistance {
		
		/**
		 * Index 0 is "unlimited". The loop covers positions 0 to 8; position 0 yields 0 and is
		 * skipped. A spinner position matches distance string p only while strings 1 to 7 all
		 * parse to non-zero values; a skipped entry shifts later positions.
		 */
		public static List<String> createSpinnerList(Context context) {
			List<String> list = new ArrayList<String>();
			
			list.add(context.getString(R.string.filter_distance_unlimited));
			
			double dDist = 0;
			String sDist = null;
	        for (int i = 0; i <= 8; i++) {
	        	dDist = getDistanceFromString(context, i);
	        	if( dDist != 0 ) {
	        		
	        		// Java writes a double with a decimal part, so a value of 5 becomes "5.0 "
	        		// before the unit name is appended.
	        		sDist = dDist + " ";
	        		// 2 selects kilometers
	        		if( MapsMainActivity.UNITS_DISTANCE == 2 )
	        			sDist = sDist.concat(context.getString(R.string.distance_kilometers));
	        		else
	        			sDist = sDist.concat(context.getString(R.string.distance_miles));
	        		
	        		list.add(sDist);
	        	}
	        }
			
			return list;
		}
		
		/**
		 * Maps spinner position p to distance string p and parses it. Position 0, positions above
		 * 8 and text that is not a number all give 0, which filterOutPoint treats as no limit.
		 */
		private static double getDistanceFromString(Context context, int position) {
			
    		Double doubleValue = 0.0;
    		String stringValue = "";

    		switch(position) {
    		case 1: 
    			stringValue = context.getString(R.string.filter_distance_numeric_1);
    			break;
    		case 2: 
    			stringValue = context.getString(R.string.filter_distance_numeric_2);
    			break;
    		case 3: 
    			stringValue = context.getString(R.string.filter_distance_numeric_3);
    			break;
    			
    		case 4: 
    			stringValue = context.getString(R.string.filter_distance_numeric_4);
    			break;
    		case 5: 
    			stringValue = context.getString(R.string.filter_distance_numeric_5);
    			break;
    		case 6: 
    			stringValue = context.getString(R.string.filter_distance_numeric_6);
    			break;
    		case 7: 
    			stringValue = context.getString(R.string.filter_distance_numeric_7);
    			break;
    			
    		case 8: 
    			stringValue = context.getString(R.string.filter_distance_numeric_8);
    			break;
    		default:
    			break;
    		}
    		
    		try {
    			doubleValue = Double.parseDouble(stringValue);
    		} catch(NumberFormatException nfe) {
    			
    		}
    		
    		return doubleValue;
    	}
	
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getView();
		View v = inflater.inflate(R.layout.filter_points_dialog_view, null, false);

        CheckBox checkBox = (CheckBox) v.findViewById(R.id.chkHideClosedPlaces);
        checkBox.setChecked(_hideClosedPlaces);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_filtersChanged = true;
				_hideClosedPlaces = isChecked;
			}
        });

		Spinner spinner = (Spinner)v.findViewById(R.id.spnFilterByDistance);
		List<String> list = FilterByDistance.createSpinnerList(this.getActivity());
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity(), 
						android.R.layout.simple_list_item_1, list);
		spinner.setAdapter(dataAdapter);
		
		// A stored position past the end of a shorter list is not applied, leaving the spinner on
		// its first entry.
		if( _distanceSelected < list.size() ) {
			spinner.setSelection(_distanceSelected);
		}
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				
				_filtersChanged = true;
				_distanceSelected = position;
				// The position itself picks the string: position 3 reads
				// filter_distance_numeric_3, while position 0 yields 0 and turns the distance
				// filter off.
				_distance = FilterByDistance.getDistanceFromString(getActivity(), position);

				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}});
		
		this.getDialog().setTitle(getString(TCR.getString("filter_points",R.string.filter_points)));
		this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		TextView mainLabel = (TextView) v.findViewById(R.id.txtHideClosedPlaces);
		mainLabel.setText(TCR.getString("hide_closed_places", R.string.hide_closed_places));
		mainLabel = (TextView) v.findViewById(R.id.txtFilterByDistance);
		mainLabel.setText(TCR.getString("show_points_within", R.string.show_points_within));
		
        return v;
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Clearing the flag first means a later dismissal without changes does not refresh again.
		// The refresh happens only when the host is a MapsMainActivity.
		if( _filtersChanged ) {
			_filtersChanged = false;
			
			if( this.getActivity() instanceof MapsMainActivity ) {
				MapsMainActivity mma = (MapsMainActivity)this.getActivity();
				mma.refreshMap();
			}
		}
		
		super.onDismiss(dialog);
	}
	
	/**
	 * Returns true when a point should be hidden. A TYPE_PLACE point that is not open is hidden
	 * while closed places are hidden. The distance check runs only if the point was not already
	 * hidden and a limit is set. Distance is measured from the user's location in the units
	 * MapsMainActivity.UNITS_DISTANCE selects, so with a limit of 5 a point 7.2 away is hidden and
	 * one 4.9 away is kept.
	 */
	public static boolean filterOutPoint(MapPoint point) {
		
		boolean ret = false;
		
		if( _hideClosedPlaces &&
			point.getType().compareTo("TYPE_PLACE") == 0 && 
			point.getOpen() == false ) {
			ret = true;
		}
		
		if( ret == false && _distance > 0 ) {
			LatLng ll1 = new LatLng(point.getLat(), point.getLon());
			LatLng ll2 = MapsMainActivity.getUserLocation();
			double distance = MapUtil.distance(ll1, ll2, MapsMainActivity.UNITS_DISTANCE);
			
			if( distance > _distance)
				ret = true;
		}
		
		return ret;
	}
}
