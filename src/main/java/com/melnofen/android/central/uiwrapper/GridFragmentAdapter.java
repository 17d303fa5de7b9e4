/*
 * Splits a flat list of modules into pages of at most twelve and serves one grid fragment per page
 * to a view pager. The pages are built once in the constructor. getCount returns the number of
 * pages, and getItem builds a new fragment for the page at a position, passing along the shortcut
 * flag.
 */
package com.melnofen.android.central.uiwrapper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.activity.SpringboardGridFragment;
import com.melnofen.android.mosaic_shared.data.Module;

import java.util.ArrayList;
import java.util.List;

public class GridFragmentAdapter extends FragmentStatePagerAdapter
{
    public final static int NUM_MODULES_PER_FRAGMENT = 12;

    private boolean _isShortcutRequest = false;
    private ArrayList<ArrayList<Module>> _apps = new ArrayList<ArrayList<Module>>();

    public GridFragmentAdapter(FragmentManager fm,
                               List<Module> modules,
                               SpringboardActivity listener,
                               boolean isShortcutRequest)
    {
        super(fm);

        // Chop up the apps into pages of NUM_MODULES_PER_FRAGMENT
        int count = 0;
        ArrayList<Module> subList = null;

        // Example: 25 modules give pages of 12, 12 and 1, because count wraps back to 0 after each
        // 12 and a zero count starts a new sublist. An empty list gives no pages, so getCount
        // returns 0.
        for (int x = 0; x < modules.size(); x++)
        {
            if (count >= NUM_MODULES_PER_FRAGMENT)
                count = 0;

            if (count == 0)
            {
                subList = new ArrayList<Module>();
                _apps.add(subList);
            }

            // subList is never null here, because the first pass has count 0 and so always creates
            // a sublist.
            subList.add(modules.get(x));
            count++;
        }

        _isShortcutRequest = isShortcutRequest;
    }

    @Override
    public Fragment getItem(int position)
    {
        SpringboardGridFragment fragment = SpringboardGridFragment.newInstance(_apps.get(position), _isShortcutRequest);
        return fragment;
    }

    @Override
    public int getCount()
    {
        return _apps.size();
    }
}
