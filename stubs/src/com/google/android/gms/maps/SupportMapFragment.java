// Stand-in for Google Play Services' com.google.android.gms.maps.SupportMapFragment: an empty view holding a stand-in GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap _map = new GoogleMap();

    /**
     * This is never null here, unlike the real getMap(), which gives null until the map is ready.
     */
    public GoogleMap getMap() {
        return _map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                _map.onLaidOut(right - left, bottom - top);
            }
        });
        return view;
    }
}
