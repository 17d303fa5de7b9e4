/*
 * Uploads a decoded bitmap into a new GL texture on the GL thread, where MapBitmapRunnable queues
 * it, and reports success or failure to the callback. On every path it then tells the request
 * manager the request is finished and recycles the bitmap.
 */
package com.melnofen.android.maps.renderer;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import javax.microedition.khronos.opengles.GL10;

public class GenerateTextureRunnable implements Runnable {
    private GL10 _gl = null;
    private Bitmap _bitmap = null;
    private int[] _textureName;
    private TextureGeneratedCallback _callback;

    public GenerateTextureRunnable(GL10 gl, Bitmap bitmap, int[] textureName, TextureGeneratedCallback callback) {
        _gl = gl;
        _bitmap = bitmap;
        _textureName = textureName;
        _callback = callback;
    }

    @Override
    public void run() {
        try {
            // generate a texture for the tile
            _gl.glGenTextures(1, _textureName, 0);

            // bind the texture we want to set its pixels
            _gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureName[0]);

            // Only mip level 0 is uploaded, so minification must use a non-mipmap filter like
            // GL_LINEAR, or the texture would be incomplete.
            _gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            _gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            // Clamping keeps linear filtering at an edge from sampling texels from the opposite
            // edge.
            _gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            _gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            // Set the bitmap in the slot
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bitmap, 0);

            if(_callback != null){
                // The bitmap is recycled in finally right after this call returns, so a callback
                // must not keep using it.
                _callback.textureGenerated(true, _bitmap);
            }
        } catch (IllegalArgumentException e) {
            if(_callback != null){
                _callback.textureGenerated(false, _bitmap);
            }
            Logr.error("IllegalArgumentException", e);
        } catch (Exception ioex) {
            if(_callback != null){
                _callback.textureGenerated(false, _bitmap);
            }
            Logr.error("Unable to generate texture", ioex);
        } finally {
            // Runs on every path so the manager can move on to its next queued request.
            MapRunnableRequestManager.finishProcessingRequest();
            if (_bitmap != null) {
                _bitmap.recycle();
            }
        }
    }
}
