package com.melnofen.android.core.uiwrapper;

import android.graphics.Bitmap;

/**
 * Implement this to get the images loaded into an ImagePreviewLoadingListener callback.
 *
 * Implementers are responsible for tossing the image into an ImageView or whatever you prefer. Just
 * remember it happens async... on a UI thread though, so go easy in the listener implementation!
 */
public interface LoadingImageListener
{
    /**
     * Posts a Bitmap and image URI in a callback for you to manipulate as necessary.
     *
     */
    public void imageLoaded(Bitmap image, String imageUrl);

    /**
     * Reports on the view's size change to enable cropping calculations
     */
    public void onSizeChanged(int width, int height);
}
