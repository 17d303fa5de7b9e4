package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.mosaic_shared.data.LatLon;

/**
 * Gives the events what they record about the device and session, and queues them for upload.
 */
public interface AnalyticsEventHandler
{
    public String getDeviceId();

    public String getOSVersion();

    public String getAppID();

    public String getDeviceModel();

    public LatLon getLocation();

    public String getAppVersion();

    public String getCurrentSessionId();

    public void setCurrentSessionId(String sessionId);

    public int getNextSeqNum();

    public void resetSeqNum();

    public void queueEvent(AnalyticsEvent event);
}
