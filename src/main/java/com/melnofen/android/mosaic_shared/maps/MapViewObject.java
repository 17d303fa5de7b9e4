/*
 * Adapts a map configuration to the list-display contract in ViewObjectInterface. The inherited
 * map name becomes the title, and every other display member returns null or 0. getFactory gives
 * the map response handler a way to make new instances.
 */
package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;

public class MapViewObject extends MapConfig implements ViewObjectInterface {

    /**
     * Provides a bean facotory to generate a MapViewObject object.
     *
     * @return The bean factory to generate the object(s) on.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {

            @Override
            public Object newBean() {
                return new MapViewObject();
            }
        };
    }

    @Override
    public String getTitle() {
        // getName is inherited from MapConfig, so the title is the map's configured name.
        return getName();
    }

    @Override
    public String getBody() {
        // The string and date members here return null, so callers must check for null before
        // showing body, date, subtitle or web content.
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getImageResource() {
        // A 0 resource or colour means no image, background or text colour is given for a map
        // entry.
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public String getWebViewContent() {
        return null;
    }

    @Override
    public String getWebViewBaseURL() {
        return null;
    }
}
