package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.BitmapUtil;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads a bitmap from a resource, a URL or a cache directory, then hands the upload to the GL
 * thread through the view's event queue.
 */
public class LoadBitmapRunnable implements Runnable {
    private Context _context = null;
    private int _textureResID = 0;
    private String _bitmapURL = null;
    private GL10 _gl = null;
    private boolean _bitmapIsDownloaded = false;
    private File _dir = null;
    private int[] _textureName;
    private GLSurfaceView _view;
    private TextureGeneratedCallback _callback;
    private String _bitmapName;

    public LoadBitmapRunnable(Context context, boolean isDownloaded, int bitmapResId, String bitmapURL,
                              String bitmapName, File bitmapDir, GL10 gl, GLSurfaceView view, int[] textureName, TextureGeneratedCallback callback) {
        _gl = gl;
        _context = context;
        _textureResID = bitmapResId;
        _bitmapURL = bitmapURL;
        _view = view;
        _textureName = textureName;
        _callback = callback;
        _bitmapName = bitmapName;
        _bitmapIsDownloaded = isDownloaded;
        _dir = bitmapDir;
    }

    public LoadBitmapRunnable(Context context, int bitmapResId, GL10 gl, GLSurfaceView view, int[] textureName, TextureGeneratedCallback callback) {
        this(context, false, bitmapResId, null, null, null, gl, view, textureName, callback);
    }

    public String getBitmapURL() {
        return _bitmapURL;
    }

    public boolean isBitmapOnDevice() {
        // True when no network request is needed: the image is already cached or comes from a
        // resource.
        return _bitmapIsDownloaded || _textureResID > 0;
    }

    @Override
    public void run() {
        InputStream stream = null;
        try {
            Bitmap bmp;

            // if the resID is anything > 0 then we are referring to a resource id and will not download
            if(_textureResID > 0){
                // A positive resource id takes priority over any URL or cached file.
                stream = _context.getResources().openRawResource(_textureResID);
                bmp = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(stream));
            }
            // if it's not downloaded, but we have a path, then grab it from the server!
            else if(_bitmapURL != null && !_bitmapURL.equals("") && !_bitmapIsDownloaded) {
                // Downloaded only when a non-empty URL is given and the file is not cached yet;
                // the decoded image is then written to the cache directory as JPEG.
                stream = MosaicDataCallUtil.sendDataGETRequest(_context, _bitmapURL, 0, Integer.valueOf(1));
                bmp = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(stream));
                // cache it (but keep the image in memory)!
                FileIOUtil.writeBitmapToDir(_context, _dir, _bitmapName, Bitmap.CompressFormat.JPEG, bmp);
            } else {
                // Otherwise the image is read from the cache. This branch opens no stream, so the
                // finally block finds it null.
                bmp = FileIOUtil.readBitmapFromDir(_context, _dir, _bitmapName);
            }

            // send it to the GenerateTextureRunnable to place the texture into openGL
            _view.queueEvent(new GenerateTextureRunnable(_gl, bmp, _textureName, _callback));

        } catch (Exception e) {
            // there was a problem -- log it!
            Logr.error("Unable to load bitmap runnable for <" + _textureResID + ">", e);
        } finally {
            // close the stream that was retrieved in hte finally (otherwise we leak memory like a meat sieve)
            try {
                // Closing here covers every branch, including when decoding throws.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Logr.error("Unable to clean up LoadBitmapRunnable", e);
            }
        }
    }
}
