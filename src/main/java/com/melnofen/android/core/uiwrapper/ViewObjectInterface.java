/*
 * Contract a list row reads its content from: texts, a date, two image ids, a background id, a
 * text color and web-view content; SignViewObject answers null or 0 where it has none.
 */
package com.melnofen.android.core.uiwrapper;

import com.melnofen.android.core.data.DateObject;

/**
 * Generic object that simply returns content
 *
 */
public interface ViewObjectInterface {

    public String getBody();
    public DateObject getDate();
    public int getImageResource();

    public String getTitle();
    public String getSubtitle();
    public int getImageResourceTwo();
    public int getBackgroundResourceID();
    public int getTextColor();

    public String getWebViewContent();
    public String getWebViewBaseURL();
}
