/*
 * Holds one event's session ID, key, time, sequence number, metadata and type. Every value except
 * the metadata is fixed when the event is built, and setMetadata swaps the metadata object the
 * event refers to.
 */
package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.core.data.OrderedHashMap;

/**
 * One analytics event. Types: 0 custom, 1 exception, 2 timed, 3 start session, 4 end session.
 */
public class AnalyticsEvent
{
    private final String _sessionId;
    private final String _key;
    private final long _eventTime;
    private final int _sequenceNumber;
    /**
     * This is the only field that is not final, because setMetadata can replace it after
     * construction.
     */
    private OrderedHashMap _metadata;
    private final int _eventType;

    public AnalyticsEvent(String sessionId, String key, long eventTimeSeconds, int sequenceNumber, OrderedHashMap metadata, int eventType)
    {
        _sessionId = sessionId;
        _key = key;
        _eventTime = eventTimeSeconds;
        _sequenceNumber = sequenceNumber;
        _metadata = metadata;
        _eventType = eventType;
    }

    public String getSessionId() { return _sessionId; }

    public String getKey() { return _key; }

    public long getEventTime() { return _eventTime; }

    public int getSequenceNumber() { return _sequenceNumber; }

    public int getEventType() { return _eventType; }

    public OrderedHashMap getMetadata() { return _metadata; }

    public void setMetadata(OrderedHashMap metadata) { _metadata = metadata; }
}
