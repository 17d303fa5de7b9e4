/*
 * Lets an activity hold the Localytics session that LocalyticsUtil creates, then reopens and
 * closes across its lifecycle.
 */
package com.melnofen.android.core.localytics;

import com.localytics.android.LocalyticsSession;

public interface LocalyticsActivityInterface extends LocalyticsTagInterface
{
    LocalyticsSession getLocalyticsSession ();
    void setLocalyticsSession (LocalyticsSession localyticsSession);

} // LocalyticsActivityInterface
