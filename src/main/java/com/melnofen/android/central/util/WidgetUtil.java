/*
 * Builds the state-dependent icons used for widget rows and widget popup items, chosen by one of
 * the five row-type constants below. Each method turns the row type into a drawable resource id
 * through TCR, loads it, and wraps it in a StateListDrawable whose pressed state draws an overlay
 * on top of the icon. getWidgetRowSelector looks icons up by name only. getWidgetPopupSelector
 * also passes the current campus ID and the module ID, and returns null when no AppDescriptor is
 * available.
 */
package com.melnofen.android.central.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.melnofen.android.central.R;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

public class WidgetUtil
{
    /**
     * Row-type codes accepted by both selector methods; any other value matches no switch case and
     * keeps the noimage default.
     */
    public static final int WidgetCoursesRow = 0;
    public static final int WidgetDirectoryRow = 1;
    public static final int WidgetMapsRow = 2;
    public static final int WidgetNewsRow = 3;
    public static final int WidgetLibraryRow = 4;

    public static Drawable getWidgetRowSelector(Context context, int widgetRowType)
    {
        // Defaults kept when widgetRowType matches no case, so an unknown type still yields a
        // drawable.
        int normalStateResId = R.drawable.noimage;
        int selectedStateResId = R.drawable.noimage;
        int pressedStateResId = R.drawable.noimage;

        switch (widgetRowType)
        {

            case WidgetCoursesRow:
                // All three states are looked up with the same name and bundled id, so they differ
                // only in the overlay and state wiring applied below.
                normalStateResId = TCR.getDrawable("widget_courses_row_icon",R.drawable.widget_courses_row_icon);
                selectedStateResId = TCR.getDrawable("widget_courses_row_icon",R.drawable.widget_courses_row_icon);
                pressedStateResId = TCR.getDrawable("widget_courses_row_icon", R.drawable.widget_courses_row_icon);
                break;
            case WidgetDirectoryRow:
                normalStateResId = TCR.getDrawable("widget_directory_row_icon",R.drawable.widget_directory_row_icon);
                selectedStateResId = TCR.getDrawable("widget_directory_row_icon",R.drawable.widget_directory_row_icon);
                pressedStateResId = TCR.getDrawable("widget_directory_row_icon", R.drawable.widget_directory_row_icon);
                break;
            case WidgetMapsRow:
                normalStateResId = TCR.getDrawable("widget_maps_row_icon",R.drawable.widget_maps_row_icon);
                selectedStateResId = TCR.getDrawable("widget_maps_row_icon",R.drawable.widget_maps_row_icon);
                pressedStateResId = TCR.getDrawable("widget_maps_row_icon", R.drawable.widget_maps_row_icon);
                break;
            case WidgetNewsRow:
                normalStateResId = TCR.getDrawable("widget_news_row_icon",R.drawable.widget_news_row_icon);
                selectedStateResId = TCR.getDrawable("widget_news_row_icon",R.drawable.widget_news_row_icon);
                pressedStateResId = TCR.getDrawable("widget_news_row_icon", R.drawable.widget_news_row_icon);
                break;
            case WidgetLibraryRow:
                normalStateResId = TCR.getDrawable("widget_library_row_icon",R.drawable.widget_library_row_icon);
                selectedStateResId = TCR.getDrawable("widget_library_row_icon",R.drawable.widget_library_row_icon);
                pressedStateResId = TCR.getDrawable("widget_library_row_icon", R.drawable.widget_library_row_icon);
                break;
        }

        // mutate() gives each loaded drawable its own state, so later changes to one instance do
        // not spread to other drawables loaded from the same resource; the overlay is shared and
        // left unmutated.
        Drawable state_normal = context.getResources().getDrawable(normalStateResId).mutate();
        Drawable state_selected = context.getResources().getDrawable(selectedStateResId).mutate();
        Drawable state_pressed = context.getResources().getDrawable(pressedStateResId).mutate();
        Drawable overlay = context.getResources().getDrawable(R.drawable.widget_row_icon_overlay);

        // LayerDrawable draws its layers in array order, so the overlay is painted last, over the
        // icon.
        LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[]{state_pressed, overlay});

        // StateListDrawable uses the first entry whose states match, so a view that is both
        // pressed and selected shows the pressed layer. A view that is only enabled gets the plain
        // icon.
        StateListDrawable selector = new StateListDrawable();

        //build the new images, and add them to the selector
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_selected}, state_selected);
        selector.addState(new int[]{android.R.attr.state_enabled}, state_normal);

        return selector;
    }

    public static Drawable getWidgetPopupSelector(Context context, int widgetRowType)
    {
        // Default kept for unknown row types, as in getWidgetRowSelector.
        int normalStateResId = R.drawable.noimage;
        //get the campus ID for TCR calls
        AppDescriptor descriptor = AppDescriptor.getAppDescriptor(context);

        // Without a descriptor no campus can be resolved, so the method logs and returns null;
        // callers must cope with a null drawable.
        if (descriptor == null)
        {
            Logr.error("Appdescriptor was null in getWidgetPopupSelector");
            return null;
        }

        Campus currentCampus = descriptor.getCurrentCampus();
        // A missing campus gives an empty campus ID, which is still passed to every TCR lookup
        // below.
        String campusID = currentCampus != null ? currentCampus.getCampusID() : "";
        switch (widgetRowType)
        {

            case WidgetCoursesRow:
                // The lookup adds the campus ID and the module's ID from InterModuleConstants to
                // the icon name, with the bundled sb_ drawable as the last argument.
                normalStateResId = TCR.getDrawable("sb_courses", campusID,InterModuleConstants.COURSES.getModuleID(), R.drawable.sb_courses);
                break;
            case WidgetDirectoryRow:
                normalStateResId = TCR.getDrawable("sb_directory", campusID,InterModuleConstants.DIRECTORY.getModuleID(), R.drawable.sb_directory);
                break;
            case WidgetMapsRow:
                normalStateResId = TCR.getDrawable("sb_maps", campusID,InterModuleConstants.MAPS.getModuleID(), R.drawable.sb_maps);
                break;
            case WidgetNewsRow:
                normalStateResId = TCR.getDrawable("sb_news", campusID,InterModuleConstants.NEWS.getModuleID(), R.drawable.sb_news);
                break;
            case WidgetLibraryRow:
                normalStateResId = TCR.getDrawable("sb_library", campusID,InterModuleConstants.LIBRARY.getModuleID(), R.drawable.sb_library);
                break;
        }

        Drawable state_normal = context.getResources().getDrawable(normalStateResId).mutate();
        Drawable overlay = context.getResources().getDrawable(R.drawable.sb_transparent_layer);

        // The same layered drawable, the icon with sb_transparent_layer on top, serves both the
        // pressed and the selected states.
        LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[]{state_normal, overlay});

        StateListDrawable selector = new StateListDrawable();

        //build the new images, and add them to the selector
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        // Unlike getWidgetRowSelector, the selected state here also shows the overlay, so a
        // selected popup item looks the same as a pressed one.
        selector.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, state_normal);

        return selector;
    }
}
