/*
 * Loads a placeholder tile image into one GL texture shared by the whole class. setupDefaultTile
 * queues a bitmap load, and its listener sets the static ready flag once the texture is uploaded.
 * Until then getTexture returns 0, so callers should check isTextureReady first.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import javax.microedition.khronos.opengles.GL10;

public class DefaultTileTexture implements TextureGeneratedCallback {
    private static int[] _textureName = new int[1];
    private static boolean isReady = false;

    public static int getTexture() {
        return _textureName[0];
    }

    public static void onDestroy(GL10 gl) {
        gl.glDeleteTextures(1, _textureName, 0);
    }

    public static void setupDefaultTile(Context context, MapSurfaceView view, GL10 gl) {
        int bitmapID = R.drawable.map_tile_placeholder;
        isReady = false;
        // Passes the static name array, so the generated texture id lands where getTexture reads
        // it.
        MapBitmapRunnable runnable = new MapBitmapRunnable(context, bitmapID, gl, view, _textureName, new TextureListener());
        MapRunnableRequestManager.getManager().enqueueRequest(runnable);
    }

    public static boolean isTextureReady() {
        return isReady;
    }

    @Override
    public void textureGenerated(boolean success, Bitmap bitmap) {
        isReady = success;
    }

    private static class TextureListener implements TextureGeneratedCallback {

        @Override
        public void textureGenerated(boolean success, Bitmap bitmap) {
            isReady = success;
        }
    }
}
