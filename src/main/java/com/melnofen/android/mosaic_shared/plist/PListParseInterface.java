/*
 * Callback that receives a parse result as a plain Object, which the receiver must cast.
 */
package com.melnofen.android.mosaic_shared.plist;

public interface PListParseInterface
{
    public void onPlistParsed(Object result);
}
