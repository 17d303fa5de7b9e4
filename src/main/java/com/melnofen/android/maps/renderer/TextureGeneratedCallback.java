package com.melnofen.android.maps.renderer;

import android.graphics.Bitmap;

/**
 * Reports the result of a texture upload. The bitmap is still valid during the call.
 */
public interface TextureGeneratedCallback {
    public void textureGenerated(boolean success, Bitmap bitmap);
}
