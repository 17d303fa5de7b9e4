package com.melnofen.android.mosaic_shared.request;

import org.apache.http.HttpHost;

/**
 * The hosts that Mosaic requests go to: the school's content API (from the configuration) and the
 * analytics receiver (chosen by the application for release or test builds).
 */
public class MosaicHttpHosts {
    public static final HttpHost _prodAnalytics = new HttpHost("analytics.example", 8080, "http");
    public static final HttpHost _testAnalytics = new HttpHost("analytics-test.example", 8080, "http");

    private static HttpHost _activeMosaicHost;
    private static HttpHost _analyticsHost = _prodAnalytics;

    public static void setActiveMosaicHost(HttpHost host) {
        _activeMosaicHost = host;
    }

    public static HttpHost getActiveMosaicHost() {
        return _activeMosaicHost;
    }

    public static void setAnalyticsHost(HttpHost host) {
        _analyticsHost = host;
    }

    public static HttpHost getAnalyticsHost() {
        return _analyticsHost;
    }
}
