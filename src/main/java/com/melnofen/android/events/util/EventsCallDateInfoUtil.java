/*
 * Identifies one requested start/end date range by its two strings so ranges can be compared and
 * collected in a sorted set. Ordering is by start string, then end string, both compared
 * lexicographically, so strings like "2" and "10" compare as text ("10" before "2"). Equality
 * matches the ordering: two records are equal when both strings are equal.
 */
package com.melnofen.android.events.util;

public class EventsCallDateInfoUtil implements Comparable<EventsCallDateInfoUtil>{
    private String _startDate;
    private String _endDate;

    public EventsCallDateInfoUtil(String startDate, String endDate) {
        _startDate = startDate;
        _endDate = endDate;
    }

    public String  getStartDate() {
        return _startDate;
    }

    public String getEndDate() {
        return _endDate;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof EventsCallDateInfoUtil) {
            EventsCallDateInfoUtil other = ((EventsCallDateInfoUtil) obj);
            if (_startDate.equals(other.getStartDate()) && _endDate.equals(other.getEndDate())) ret = true;
        }
        return ret;
    }

    @Override
    public int compareTo(EventsCallDateInfoUtil eventsCallDateInfoUtil) {
        // Start strings decide the order; only when they match does the end string break the tie.
        int ret = _startDate.compareTo(eventsCallDateInfoUtil.getStartDate());
        return ret != 0 ? ret : _endDate.compareTo(eventsCallDateInfoUtil.getEndDate());
    }
}
