/*
 * Wraps the parsed events and three lookups built elsewhere: events by category id, an event
 * object by date, and event objects by category and then date. A date lookup gives null when
 * nothing is recorded, whereas getDatesByCategory gives an empty set instead. The detail accessors
 * read only the first event in the list.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.events.data.EventsEvent;
import com.melnofen.android.events.data.EventsEventDetail;
import com.melnofen.android.events.data.EventsEventObject;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class EventsEventResponse extends RequestorResponse {

    private HappyVector _events;
    final private Hashtable _categoryEventsMap;
    final private Map<String, EventsEventObject> _dateEventsMap;
    final private Map<String, Map<String, EventsEventObject>> _categoryDateEventsMap;

    public EventsEventResponse(HappyVector events, 
            Hashtable categoryEventsMap,
            Map<String, EventsEventObject> dateEventsMap,
            Map<String, Map<String, EventsEventObject>> categoryDateEventsMap) {
        _events = events;
        _categoryEventsMap = categoryEventsMap;
        _dateEventsMap= dateEventsMap;
        _categoryDateEventsMap = categoryDateEventsMap;
    }

    public EventsEventObject getEventsByDate(String date) {
        EventsEventObject eventsWithDate = _dateEventsMap.get(date);
        return eventsWithDate;
    }

    public Set<String> getDates() {
        // Returns the map's live key view, not a copy.
        return _dateEventsMap.keySet();
    }

    public EventsEventObject getEventsByDate(String categoryId, String date) {
        Map<String, EventsEventObject> dateEventsMap = _categoryDateEventsMap.get(categoryId);
        // An unknown category id gives null rather than an exception.
        EventsEventObject eventsInCategoryInDate = dateEventsMap != null ? dateEventsMap.get(date) : null;
        return eventsInCategoryInDate;
    }

    public Set<String> getDatesByCategory(String categoryId) {
        Set<String> dateSet = new HashSet<String>();
        if (_categoryDateEventsMap.containsKey(categoryId)) {
            // The dates are copied into a new set, so a caller can change it without touching the
            // map.
            dateSet.addAll(_categoryDateEventsMap.get(categoryId).keySet());
        }
        return dateSet;
    }

    public EventsEventDetail getEventDetail() {
        // Only the first event is consulted; an empty list gives null.
        if (!_events.isEmpty()) {
            EventsEvent event = (EventsEvent)_events.get(0);
            return event.getDetail();
        } else {
            return null;
        }
    }

    public HappyVector getEventDetailAttributeList() {
        if (!_events.isEmpty()) {
            EventsEvent event = (EventsEvent)_events.get(0);
            return event.getDetailTCAttributeList();
        } else {
            return null;
        }
    }

    public HappyVector getEvents() {
        return _events;
    }

    public HappyVector getEvents(String categoryId) {
        // Gives null when the id has no entry; the cast relies on the map values being
        // HappyVector.
        return (HappyVector)_categoryEventsMap.get(categoryId);
    }

    public static class Error extends ResponseErrorEvent {

        public Error(Object source, Throwable error) {
            super(source, error);
        }
    }
}
