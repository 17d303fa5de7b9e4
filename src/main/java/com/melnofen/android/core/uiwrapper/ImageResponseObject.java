/*
 * Pairs a request call spec with a bitmap. The no-argument constructor leaves both null for later
 * setters, and setXmlCallSpec replaces the same spec that getCallSpec returns.
 */
package com.melnofen.android.core.uiwrapper;

import android.graphics.Bitmap;

import com.melnofen.android.core.request.RequestCallSpec;

public class ImageResponseObject
{
    private RequestCallSpec _wrapper;
    private Bitmap _image;

    public ImageResponseObject()
    {
        _wrapper = null;
        _image = null;
    }

    public ImageResponseObject(RequestCallSpec wrapper, Bitmap image)
    {
        _wrapper = wrapper;
        _image = image;
    }

    public void setXmlCallSpec(RequestCallSpec wrapper)
    {
        _wrapper = wrapper;
    }

    public void setBitmap(Bitmap image)
    {
        _image = image;
    }

    public Bitmap getImage()
    {
        return _image;
    }

    public RequestCallSpec getCallSpec()
    {
        return _wrapper;
    }
}
