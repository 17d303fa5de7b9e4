/*
 * Builds custom analytics events and queues them on the handler passed in; the subclasses call
 * these static helpers.
 */
package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.core.data.OrderedHashMap;

/**
 * The modules' analytics send their custom events through here.
 */
public abstract class AbstractAnalyticsManager
{
    protected static void doCustom(AnalyticsEventHandler eventHandler, String key)
    {
        // Each call takes the handler's next sequence number, so every queued event gets its own
        // number within the session.
        eventHandler.queueEvent(MosaicAnalyticsUtil.customEvent(eventHandler.getNextSeqNum(), key, eventHandler.getCurrentSessionId()));
    }

    protected static void doCustom(AnalyticsEventHandler eventHandler, String key, OrderedHashMap data)
    {
        eventHandler.queueEvent(MosaicAnalyticsUtil.customEvent(eventHandler.getNextSeqNum(), key, eventHandler.getCurrentSessionId(), data));
    }
}
