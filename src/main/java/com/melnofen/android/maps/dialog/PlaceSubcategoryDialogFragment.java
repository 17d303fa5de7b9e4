/*
 * Lets the user pick a place category by walking down its tree of subcategories inside one dialog.
 * Each level lists a row for the current category itself, then one row per child. Tapping the
 * first row or a childless child reports that category to the host through
 * PlaceSubcategorySelectedListener and closes the dialog. Tapping a child that has children
 * redraws the same dialog one level lower. Cancelling restores the action bar navigation through
 * MapsMainActivity.
 */
package com.melnofen.android.maps.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.adapter.PlaceCategoryListAdapter;
import com.melnofen.android.maps.adapter.PlaceCategoryListItem;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Iterator;
import java.util.List;

public class PlaceSubcategoryDialogFragment extends DialogFragment {
	
	private final static int LIST_ITEM = R.layout.place_category_list_item;
	private List<PlaceCategoryListItem> _placeCategories;
	private PlaceCategory _category;
	/**
	 * Navigation index that was selected before the dialog opened, restored on cancel.
	 */
	private int _oldNavPosition;
	private MapsMainActivity _mapActivity;
	/**
	 * Static, so it holds whichever activity attached last, and every instance reports to that
	 * activity.
	 */
	protected static PlaceSubcategorySelectedListener _placeSubcategorySelectedListener;
	
	/**
	 * State goes into fields, not arguments, so a dialog the system recreates has no category or
	 * activity and drawDialog shows nothing.
	 */
	public static void showDialog(MapsMainActivity activity, PlaceCategory category, int oldNavPosition) {
		PlaceSubcategoryDialogFragment dlg = new PlaceSubcategoryDialogFragment();
		
		dlg._category = category;
		dlg._oldNavPosition = oldNavPosition;
		dlg._mapActivity = activity;

		FragmentManager fm = activity.getSupportFragmentManager();
		dlg.show(fm, dlg.toString());
	}
	
	public interface PlaceSubcategorySelectedListener {
		public void onPlaceCategorySelected(PlaceCategory category);
	}
	
	@Override
    public void onAttach(Activity activity) {
        // Check that the container activity has implemented the callback interface
        try {
        	// The cast fails for a host that does not implement the listener. The rethrown
        	// exception names the host, and the finally block still runs super.onAttach before it
        	// propagates.
        	_placeSubcategorySelectedListener = (PlaceSubcategorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PlaceSubcategoryDialogListener");
        } finally {
        	super.onAttach(activity);
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.standard_list_view, null, false);
        
        this.getDialog().setTitle(getString(TCR.getString("place_subcategories",R.string.place_subcategories)));
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
        return view;
    }
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		drawDialog();
	}

	/**
	 * Rebuilds everything on each call: a new item list, click listener and adapter replace the
	 * previous ones. It returns early until the view exists, which is why onViewCreated calls it
	 * and onCreateView does not.
	 */
	public void drawDialog() {
		View parent = getView();
        
        if(_category == null || _mapActivity == null || parent == null) {
        	// nothing to display
        	return;
        }
        
        _placeCategories = CollectionUtil.newArrayList();
        String title = _mapActivity.getString(R.string.show_all_of_category, 
        		_category.getName());
        PlaceCategoryListItem pcvo = new PlaceCategoryListItem(_category, title);
        // Row 0 always stands for _category itself under the show-all title. Its children follow
        // in the order of their vector.
        _placeCategories.add(pcvo);
		
		PlaceCategory child = null;
		for (Iterator<PlaceCategory> iter=_category.getChildren().iterator(); iter.hasNext(); ) {
			child = iter.next();
			pcvo = new PlaceCategoryListItem(child, child.getName());
			_placeCategories.add(pcvo);
		}
		
		ListView lv = (ListView)parent.findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if( position < _placeCategories.size() ) {
					PlaceCategoryListItem pcvo = _placeCategories.get(position);
					PlaceCategory pc = pcvo.getCategory();
					// Row 0 and childless rows end the dialog with a choice. A child with children
					// becomes the new _category, so tapping a child that has three subcategories
					// redraws the dialog with four rows. There is no step back up, only cancel.
					if (position == 0 || pc.getChildren() == null || pc.getChildren().size() == 0) {
						_placeSubcategorySelectedListener.onPlaceCategorySelected(pc);
						PlaceSubcategoryDialogFragment.this.dismiss();
						
					} else {
						_category = pc;
						drawDialog();
					}
					
				}
			}
		});
        
        PlaceCategoryListAdapter listAdapter = new PlaceCategoryListAdapter(_mapActivity, LIST_ITEM, _placeCategories);
        lv.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (_mapActivity != null) {
			ActionBar bar = _mapActivity.getSupportActionBar();
			// If navigation changed since the dialog opened, the old index is restored. If it
			// still shows that index, navigation moves to position 0 instead. Neither branch runs
			// after a selection, because that path dismisses the dialog rather than cancelling it.
			if( _oldNavPosition != bar.getSelectedNavigationIndex() ) {
				_mapActivity.updateNavigation(_oldNavPosition, false);
			} else {
				_mapActivity.updateNavigation(0, false);
			}
		}
		
		super.onCancel(dialog);
	}
	
}
