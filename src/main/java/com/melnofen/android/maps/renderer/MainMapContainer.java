/*
 * Builds the map screen as a relative layout that stacks the GL map surface, a tap bubble and a
 * top-right "Find Me" button, and keeps the bubble over a chosen screen point. setMap must run
 * before the other methods, because it creates the surface view and bubble they use. Setting the
 * bubble location requests a layout, and onLayout then places the bubble so its bottom centre sits
 * on that point.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapConfig;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

/**
 * The main container that holds the map surface, the bubble and the "Find Me" button.
 */
public class MainMapContainer extends RelativeLayout {
    private MapSurfaceView _mapSurfaceView = null;
    private BubbleManager _bubble = null;
    private boolean _bubbleVisiblility = false;
    private MapsMainActivity _context = null;

    /**
     * Constructor for the MainMapContainer object.
     *
     * @param context
     *            - the context the view runs in
     */
    public MainMapContainer(Context context) {
        // This constructor keeps the context only when it is a MapsMainActivity; otherwise
        // _context stays null and setMap would pass null to the views it builds. It also sets no
        // background or layout params.
        super(context);
        if (context instanceof MapsMainActivity) {
            _context = (MapsMainActivity) context;
        }
    }

    public MainMapContainer(MapsMainActivity context) {
        super(context);
        setBackgroundColor(Color.BLUE);

        // fill the width and height of the parent
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        _context = context;

    }

    public void setMap(MapConfig config) {

        _mapSurfaceView = new MapSurfaceView(_context, config, this);

        _bubble = new BubbleManager(_context);
        _bubble.setVisibility(View.GONE);

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Children are drawn in the order they are added, so the surface goes first and the bubble
        // and button render on top of it.
        addView(_mapSurfaceView, viewParams);

        addView(_bubble.getBubbleView());

        // Setup the "Find Me" Button
        View findMe = inflate(_context, R.layout.find_me_view, null);
        findMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findMe();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // These margins are raw pixels, not dp, so the visible gap changes with screen density.
        lp.rightMargin = 20;
        lp.topMargin = 20;

        addView(findMe, lp);

        _bubbleVisiblility = Map.mapPopulated();

    }

    public void onPause() {
        _mapSurfaceView.onPause();
    }

    public void onResume() {
        _mapSurfaceView.onResume();
    }

    public MapSurfaceView getSurfaceView() {
        return _mapSurfaceView;
    }

    public void setBubbleName(String text) {
        _bubble.setName(text);
    }

    public void setBubbleLocation(Point point) {
        _bubble.setBubbleLocation(point);

        // Without this call the bubble would stay in its old place until some other layout pass.
        requestLayout();
    }

    public Point getBubbleLocation() {
        return _bubble.getBubbleLocation();
    }

    public void setBubbleVisibility(boolean visibilty) {
        _bubbleVisiblility = visibilty;

        if (visibilty) {
            _bubble.setVisibility(View.VISIBLE);
        } else {
            _bubble.setVisibility(View.GONE);
        }
    }

    public boolean getBubbleVisibility() {
        return _bubbleVisiblility;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent pass first lays out the bubble at its default position, so the manual layout
        // below must come after it to take effect.
        super.onLayout(changed, l, t, r, b);

        Point loc = getBubbleLocation();

        // Integer division already floors the half width. For example, point (300, 500) with a 120
        // by 60 bubble gives left 240 and top 440, so the bubble spans 240 to 360 across and 440
        // to 500 down.
        int newLeft = (int) (loc.x - Math.floor(_bubble.getWidth() / 2));
        int newTop = loc.y - _bubble.getHeight();

        // the bubble view is centered horizontally on the point, its bottom edge resting at the point.
        _bubble.getBubbleView().layout(newLeft, newTop, newLeft + _bubble.getWidth(), newTop + _bubble.getHeight());
    }

    /** Handles a click on the "Find Me" button. */
    public void findMe() {
        // Skips the call when setMap has not yet created the surface view.
        if (_mapSurfaceView != null) {
            MosaicLocalyticsUtil.tagEvent(_context, "Maps Find Me");
            _mapSurfaceView.getRenderer().getMap().OnFindMeClick();
        }
    }
}
