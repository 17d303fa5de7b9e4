/*
 * Builds background drawables for the springboard, its loading screen and the about screen, and
 * installs them on a LinearLayout. Each private helper reads three colors through TCR and turns
 * them into a three-stop, top-to-bottom gradient. For every color key, TCR is also given a bundled
 * color resource. The two springboard setup methods stack a logo bitmap over their gradient in a
 * LayerDrawable. The springboard places the logo using options for the current campus from the app
 * descriptor, and the loading screen centers it.
 */
package com.melnofen.android.central.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melnofen.android.central.R;
import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 * Used for setting the background on the springboard and loading screen
 */
public class BackgroundUtil
{
    /**
     * Returns the custom-colored gradient for the springboard
     */
    private static GradientDrawable getSpringboardGradient(Context context)
    {
        Resources res = context.getResources();

        // TCR.getColor returns a resource ID that res.getColor then resolves to a color value. The
        // bundled resource passed with each key is the one named after that key.
        int startColor = res.getColor(TCR.getColor("springboardGradientStart", R.color.springboardGradientStart));
        int centerColor = res.getColor(TCR.getColor("springboardGradientCenter", R.color.springboardGradientCenter));
        int endColor = res.getColor(TCR.getColor("springboardGradientEnd", R.color.springboardGradientEnd));

        // The order of the array sets the stops: start at the top, center in the middle and end at
        // the bottom.
        GradientDrawable gradient =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, centerColor, endColor});

        return gradient;
    }

    /**
     * Builds the about-screen gradient in the same way as the springboard one, from its own three
     * color keys; only setupAboutScreenBackground uses it.
     */
    private static GradientDrawable getAboutGradient(Context context)
    {
        Resources res = context.getResources();

        int startColor = res.getColor(TCR.getColor("aboutGradientStart", R.color.aboutGradientStart));
        int centerColor = res.getColor(TCR.getColor("aboutGradientCenter", R.color.aboutGradientCenter));
        int endColor = res.getColor(TCR.getColor("aboutGradientEnd", R.color.aboutGradientEnd));

        GradientDrawable gradient =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, centerColor, endColor});

        return gradient;
    }

    private static GradientDrawable getSpringboardLoadingGradient(Context context)
    {
        Resources res = context.getResources();

        // This uses the four-argument form of TCR.getColor, with both extra string arguments
        // passed empty.
        int start = res.getColor(TCR.getColor("launchImageGradientStart",
                "",
                "",
                R.color.launchImageGradientStart));

        int center = res.getColor(TCR.getColor("launchImageGradientCenter",
                "",
                "",
                R.color.launchImageGradientCenter));

        int end = res.getColor(TCR.getColor("launchImageGradientEnd",
                "",
                "",
                R.color.launchImageGradientEnd));

        GradientDrawable gradient =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {start, center, end});

        return gradient;
    }

    /**
     * Set up the springboard loading background
     *
     * @param context Context
     * @param llayout LinearLayout to set background for
     */
    public static void setupSpringboardLoadingBackground(Context context,
                                                         LinearLayout llayout)
    {
        // The logo is looked up with the same four-argument form of TCR, this time for a drawable.
        int bgLogoId = TCR.getDrawable("launch_image", "", "", R.drawable.launch_image);
        Resources res = context.getResources();
        // The cast requires the resource to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        BitmapDrawable logo = (BitmapDrawable)res.getDrawable(bgLogoId);
        // With gravity set, the bitmap is drawn at its own size in the middle of the layer's
        // bounds instead of being stretched to fill the layout.
        logo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        Drawable bgColor = getSpringboardLoadingGradient(context);

        // Index 0 is drawn first, so the gradient fills the background and the logo is drawn on
        // top of it.
        LayerDrawable sbBg = new LayerDrawable(new Drawable[] {bgColor, logo});
        llayout.setBackgroundDrawable(sbBg);
    }

    /**
     * Set up the springboard background
     *
     * @param context Context
     * @param appDescriptor     AppDescriptor
     * @param llayout LinearLayout to set the background for
     */
    public static void setupSpringboardBackground(Context context,
                                                  AppDescriptor appDescriptor,
                                                  LinearLayout llayout)
    {
        // These defaults apply when the descriptor has no options for the current campus: the logo
        // sits at bottom center, 30 dip up from the bottom edge.
        int logoGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int bottomOffset = 30;

        // appDescriptor must not be null, since its methods are called here without a check.
        AppDescriptor.SpringboardBgOptions options = appDescriptor.getCampusSpringboardBgOptions(appDescriptor.getCurrentCampus());

        if (options != null)
        {
            logoGravity = options.getLogoGravity();
            bottomOffset = options.getBottomOffset();
        }

        Drawable bgColor = getSpringboardGradient(context);
        int bgResId = TCR.getDrawable("springboard_background_logo", R.drawable.noimage);

        Resources res = context.getResources();

        // Add the logo to the background
        BitmapDrawable logo = (BitmapDrawable)res.getDrawable(bgResId);
        // The same BitmapDrawable cast rule applies to the springboard logo resource.
        logo.setGravity(logoGravity);

        // Layer 1 is the logo. Its bottom inset, set below, shrinks that layer's bounds from the
        // bottom, so with bottom gravity and the default of 30 the logo ends 30 dip above the
        // layout's lower edge.
        LayerDrawable sbBg = new LayerDrawable(new Drawable[] {bgColor, logo});

        // Note that LayerDrawable keeps all dimension values in pixels, so we must convert from DIP to pixels
        sbBg.setLayerInset(1, 0, 0, 0, (int)PixelUtil.getPixelsFromDIP(context, bottomOffset));

        llayout.setBackgroundDrawable(sbBg);
    }

    /**
     * Set up the about screen background
     *
     * @param context Context
     * @param llayout LinearLayout to set background for
     */
    public static void setupAboutScreenBackground(Context context, LinearLayout llayout)
    {
        // The about screen gets only the gradient, with no logo layer.
        Drawable bgColor = getAboutGradient(context);

        llayout.setBackgroundDrawable(bgColor);
    }
}
