/*
 * Adds portal (200) and analytics (201) host codes to the base TargetHost constants.
 */
package com.melnofen.android.mosaic_shared.request;

import com.melnofen.android.core.request.TargetHost;

public class MosaicTargetHost extends TargetHost {

    public static final int PORTAL = 200;
    public static final int ANALYTICS = 201;
}
