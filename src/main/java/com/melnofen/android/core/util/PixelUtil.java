package com.melnofen.android.core.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Class PixelUtil
 * <p/>
 * Utility class that helps to deal with pixels and dips
 */
public class PixelUtil {

    /**
     * Converts dip to Pixels.
     * Resolution independent pixels are scaled based on the screen density of the actual device.
     *
     * @param context The current context
     * @param dips    the number of dips
     * @return The pixels for dip passed
     */
    public static float getPixelsFromDIP(Context context, float dips) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts pixels to dips by dividing by the screen density.
     *
     * @param context The current context
     * @param pixels  The pixels to be converted to dips
     * @return The dip for the passed pixels
     */
    public static float getDIPFromPixels(Context context, float pixels) {
        // Get the screen's density scale.
        final float scale = context.getResources().getDisplayMetrics().density;

        return pixels / scale;
    }

    public static boolean isMdpi(Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return scale == 1.0f;
    }
}
