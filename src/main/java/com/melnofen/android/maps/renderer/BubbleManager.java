/*
 * Wraps an inflated bubble button that sits over the map and routes taps on it to a detail screen.
 * The container places the bubble using the stored bubble point. A tap reads the map's selected
 * point and opens one of three screens: an event detail screen for event locations, a picker
 * dialog when several points lie close together, or the point detail activity otherwise. A static
 * flag shared by all instances blocks repeat launches on that last path.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsPointDetailActivity;
import com.melnofen.android.maps.data.EventLocation;
import com.melnofen.android.maps.dialog.NearbyPointsDialogFragment;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import java.util.Vector;

public class BubbleManager implements View.OnClickListener {
    /**
     * Shared by every instance. It is set just before the point detail activity launches and stays
     * true until something calls setMapPointClicked(false), so taps made in between do nothing.
     */
    private static boolean _pinClicked = false;

    private Button _button = null;
    private Point _bubblePoint = new Point(0, 0);
    private MapsMainActivity _activity = null;

    public BubbleManager(MapsMainActivity context) {
        _activity = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the button only shows once a caller adds getBubbleView() to
        // a layout, as MainMapContainer does.
        _button = (Button) li.inflate(R.layout.building_bubble, null, false);
        _button.setOnClickListener(this);
    }

    public void setVisibility(int visibility) {
        _button.setVisibility(visibility);
    }

    public void LayoutBalloon() {
    }

    public Button getBubbleView() {
        return _button;
    }

    /**
     * Reports 0 until the button has been laid out, and the container's centring math uses this
     * value.
     */
    public int getWidth() {
        return _button.getWidth();
    }

    public int getHeight() {
        return _button.getHeight();
    }

    public void setName(String name) {
        _button.setText(name);

    }

    /**
     * Keeps the caller's Point object itself, not a copy, so later changes to that object move the
     * bubble at the next layout.
     */
    public void setBubbleLocation(Point point) {
        _bubblePoint = point;
    }

    public Point getBubbleLocation() {
        return _bubblePoint;
    }

    @Override
    public void onClick(View v) {
        if (!isMapPointClicked()) {
            MapPoint selectedPoint = Map.getSelectedMapPoint();
            // Event locations take their own path and return early without touching the click
            // flag.
            if (selectedPoint instanceof EventLocation){
                EventLocation eventLocation = (EventLocation) selectedPoint;
                InterModuleConstants.kickToEventsDetailActivity(_activity,
                        eventLocation.getEventColorCode(),
                        eventLocation.getEventId(),
                        eventLocation.getEventTitle(),
                        eventLocation.getName(),
                        eventLocation.getEventStartDate(),
                        eventLocation.getEventEndDate(),
                        eventLocation.getEventIsAllDayString(),
                        eventLocation.getEventDateForDisplay(),
                        null);
                return;
            }

            // several points close together: let the user pick one
            Vector<MapPoint> nearbyPoints = MapUtil.getNearbyPoints(selectedPoint, Map.getMapPoints());
            if (nearbyPoints.size() > 1) {
                NearbyPointsDialogFragment.showDialog(_activity, nearbyPoints);
            } else {
                // Set before launching so that a second tap arriving while the activity starts is
                // ignored.
                setMapPointClicked(true);
                MapsPointDetailActivity.launchMapsPointDetailActivity(_activity, selectedPoint);
            }
        }
    }

    public static boolean isMapPointClicked() {
        return _pinClicked;
    }

    public static void setMapPointClicked(boolean click) {
        _pinClicked = click;
    }
}
