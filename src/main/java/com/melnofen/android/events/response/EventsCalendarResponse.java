/*
 * Carries the outcome of a calendar request: the calendar list built by the parser and the initial
 * date text, plus a nested error event type for a failed request.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Vector;

public class EventsCalendarResponse extends RequestorResponse {

    final private HappyVector _calendars;
    private String _initialDateString;

    public EventsCalendarResponse(String initialDateString, HappyVector calendars) {
        _initialDateString = initialDateString;
        _calendars = calendars;
    }

    /**
     * True only for exactly one calendar; an empty list gives false.
     */
    public boolean isOnlyOneCalendar() {
        return _calendars.size() == 1;
    }

    public String getInitialDateString() {
        return _initialDateString;
    }

    /**
     * Hands back the stored list itself, so changes made by a caller show here too.
     */
    public Vector getCalendars() {
        return _calendars;
    }

    public static class Error extends ResponseErrorEvent {

        public Error(Object source, Throwable error) {
            super(source, error);
        }
    }
}
