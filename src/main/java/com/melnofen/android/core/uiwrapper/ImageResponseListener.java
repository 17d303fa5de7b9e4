/*
 * Callbacks delivering a bitmap for an id, or reporting that its load failed.
 */
package com.melnofen.android.core.uiwrapper;

import android.graphics.Bitmap;

public interface ImageResponseListener
{
    public abstract void populateImage(Bitmap bitmap, String id);
    public abstract void populateImageFailed(String id);
}
