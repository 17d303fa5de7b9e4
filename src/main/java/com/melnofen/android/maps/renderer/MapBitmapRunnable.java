package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.BitmapUtil;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Like LoadBitmapRunnable, but it can also download through a RequestCallSpec that supplies its
 * own host and version.
 */
public class MapBitmapRunnable implements Runnable {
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
    private RequestCallSpec _advancedRequest = null;

    public MapBitmapRunnable(Context context, boolean isDownloaded, int bitmapResId, String bitmapURL,
                             String bitmapName, File bitmapDir, GL10 gl, GLSurfaceView view, int[] textureName, TextureGeneratedCallback callback, RequestCallSpec advancedRequest) {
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
        _advancedRequest = advancedRequest;
    }

    public MapBitmapRunnable(Context context, int bitmapResId, GL10 gl, GLSurfaceView view, int[] textureName, TextureGeneratedCallback callback) {
        this(context, false, bitmapResId, null, null, null, gl, view, textureName, callback, null);
    }


    public String getBitmapURL() {
        return _bitmapURL;
    }

    public boolean isBitmapOnDevice() {
        // True when no download is needed: the image is cached or comes from a resource.
        return _bitmapIsDownloaded || _textureResID > 0;
    }

    @Override
    public void run() {
        InputStream stream = null;
        try {
            Bitmap bmp;

            // if the resID is anything > 0 then we are referring to a resource id and will not download
            if(_textureResID > 0){
                // A positive resource id wins over any URL, request spec or cached file.
                stream = _context.getResources().openRawResource(_textureResID);
                bmp = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(stream));
            }
            // if it's not downloaded, but we have a path, then grab it from the server!
            else if(!_bitmapIsDownloaded && (StringUtil.isNotEmpty(_bitmapURL) || _advancedRequest != null)) {

                // A plain URL is used only when no request spec is given. With a spec, its URI,
                // host and version are used and the URL is ignored.
                if(_advancedRequest == null && StringUtil.isNotEmpty(_bitmapURL)) {
                    // Plain URL requests use host 0 and version 1.
                    stream = MosaicDataCallUtil.sendDataGETRequest(_context, _bitmapURL, 0, Integer.valueOf(1));
                } else {
                    String uri = _advancedRequest.getTargetUri();
                    int host = _advancedRequest.getTargetHost();
                    Integer version = _advancedRequest.getVersion();
                    stream = MosaicDataCallUtil.sendDataGETRequest(_context, uri, host, version);
                }
                // decodeStream returns null for unreadable data; a null bitmap is not cached but
                // is still passed on for upload.
                bmp = BitmapFactory.decodeStream(new BitmapUtil.PatchInputStream(stream));

                // Protect against decode failure and only cache downloaded image if it decoded properly
                if (bmp != null) {
                    // cache it (but keep the image in memory)!
                    FileIOUtil.writeBitmapToDir(_context, _dir, _bitmapName, Bitmap.CompressFormat.JPEG, bmp);
                } else {
                    Logr.error("Downloaded bitmap could not be decoded: " + _dir + _bitmapName);
                }
            } else {
                // Cached path: no stream is opened, so the finally block finds it null.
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
                // Closing here covers every branch, including when the download or the decode
                // throws.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                Logr.error("Unable to clean up LoadBitmapRunnable", e);
            }
        }
    }
}
