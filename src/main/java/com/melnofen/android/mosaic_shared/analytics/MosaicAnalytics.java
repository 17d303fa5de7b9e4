package com.melnofen.android.mosaic_shared.analytics;

import com.melnofen.android.core.data.OrderedHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The springboard's own events: a module was opened, the about button was pressed.
 */
public class MosaicAnalytics extends AbstractAnalyticsManager
{
    /**
     * The Localytics event tagged when a standard module starts, by its internal handle.
     */
    public static final Map _moduleStartKeys = new HashMap<String, String>();

    static
    {
        _moduleStartKeys.put("maps", "Maps Started");
        _moduleStartKeys.put("directory", "Directory Started");
        _moduleStartKeys.put("news", "CoreNews Started");
        _moduleStartKeys.put("library", "Library Started");
        _moduleStartKeys.put("events", "Events Started");
        _moduleStartKeys.put("courses", "Courses Started");
    }

    public static void moduleLoad(AnalyticsEventHandler eventHandler, String moduleInternalHandle)
    {
        OrderedHashMap ohm = new OrderedHashMap();
        ohm.put("module", moduleInternalHandle);
        doCustom(eventHandler, "Module Load", ohm);
    }

    public static void buttonPressed(AnalyticsEventHandler eventHandler)
    {
        doCustom(eventHandler, "About Button Pressed");
    }
}
