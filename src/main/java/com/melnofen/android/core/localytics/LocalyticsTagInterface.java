/*
 * Supplies the screen name that LocalyticsUtil tags when it opens a session.
 */
package com.melnofen.android.core.localytics;

public interface LocalyticsTagInterface
{
    String getLocalyticsTag ();

} // LocalyticsTagInterface
