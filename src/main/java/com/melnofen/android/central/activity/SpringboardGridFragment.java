/*
 * One page of the springboard grid: it holds a list of modules and the shortcut flag and shows
 * them in a GridView, with adapter and click listener from SpringboardGridFragmentUtil.
 * newInstance puts both values into the arguments. On recreation, safeOnCreate reads them back
 * from the saved state instead, and safeOnSaveInstanceState writes them again. safeOnCreate fills
 * _apps before safeOnCreateView hands the list to the adapter.
 */
package com.melnofen.android.central.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melnofen.android.central.R;
import com.melnofen.android.central.util.SpringboardGridFragmentUtil;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.fragment.MosaicFragment;

import java.util.ArrayList;

public class SpringboardGridFragment extends MosaicFragment {

    /**
     * Used as keys both in the arguments and in the saved instance state.
     */
    private static String SHORTCUT = "shortcut";
    private static String APPLIST = "applist";
    private boolean _isShortcutRequest;
    private GridView _gridView;
    /**
     * Starts empty and is filled once by addAll in safeOnCreate.
     */
    private ArrayList<Module> _apps = new ArrayList<Module>();

    public static final SpringboardGridFragment newInstance(ArrayList<Module> apps, boolean isShortcutRequest) {

        SpringboardGridFragment grid = new SpringboardGridFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean(SHORTCUT, isShortcutRequest);
        bundle.putParcelableArrayList(APPLIST, apps);
        grid.setArguments(bundle);
        return grid;
    }

    @Override
    public int getLayout() {
        return R.layout.springboard_gridview;
    }

    @Override
    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The superclass inflates getLayout(); the cast needs a GridView as the layout's root.
        _gridView = (GridView) super.safeOnCreateView(inflater, container, savedInstanceState);
        // A transparent selector hides the default pressed highlight on grid cells.
        _gridView.setSelector(android.R.color.transparent);
        _gridView.setAdapter(new SpringboardGridFragmentUtil.GridFragmentModuleAdapter(_apps, getActivity()));
        _gridView.setOnItemClickListener(new SpringboardGridFragmentUtil.GridFragmentOnClickListener(getActivity(), _gridView, _isShortcutRequest));

        return _gridView;
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        // Saved state, when present, takes priority over the arguments; both carry the same two
        // keys.
        _isShortcutRequest = savedInstanceState == null ? getArguments().getBoolean(SHORTCUT) : savedInstanceState.getBoolean(SHORTCUT);
        ArrayList<Module> list = savedInstanceState == null ? getArguments().getParcelableArrayList(APPLIST) : savedInstanceState.getParcelableArrayList(APPLIST);
        _apps.addAll(list);
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);

        outState.putBoolean(SHORTCUT, _isShortcutRequest);
        outState.putParcelableArrayList(APPLIST, _apps);
    }
}
