/*
 * Holds the map points parsed for the calendar map view and lists them in toString. The nested
 * Error type carries a failed request and its throwable.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.util.Vector;

/**
 * <code>EventsMapResponse</code> - this object wraps all data
 * parsed to support the map display in the
 * calendar module.
 * 
 */
public class EventsMapResponse extends RequestorResponse {
    /**
     * Stored as given and may be null, which toString reports instead of listing points.
     */
    private Vector<MapPoint> _response = null;

    public EventsMapResponse(Vector<MapPoint> response) {
        super();
        _response = response;
    }

    public Vector<MapPoint> getResponse() {
        return _response;
    }

    public String toString() {
        String result = null;

        if (_response == null) {
            result = "MapResponse[null buildings list]";
        } else {
            StringBuilder sb = new StringBuilder("MapResponse[");

            // Appends each point's own toString followed by a newline, so the closing bracket sits
            // on its own line after the last point.
            for (MapPoint building : _response) {
                sb.append(building);
                sb.append("\n");
            }

            sb.append("]");

            result = sb.toString();
        }

        return result;
    }

    public static class Error extends ResponseErrorEvent {
        public Error(Object request, Throwable t) {
            super(request, t);
        }
    }

}
