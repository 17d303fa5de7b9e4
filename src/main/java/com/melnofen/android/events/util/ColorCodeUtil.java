/*
 * Turns numeric color codes into drawable resources or color ints, keying on the code's last
 * decimal digit so any non-negative code hits one of ten entries. getColorWithFallback picks the
 * code to use, preferring a caller-supplied code and then the event's own. setBackgroundResource
 * combines the two steps to paint a view. Negative codes match no switch case, which is why the
 * fallback step comes before the lookup.
 */
package com.melnofen.android.events.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.melnofen.android.events.R;

public class ColorCodeUtil {
    /**
     * 99 % 10 = 9, so the fallback resolves to the yellow drawable or events_calendar_color_10.
     */
    public static final int FALL_BACK_COLOR_CODE = 99;
    /**
     * The selector flag picks the selector_rect_* variant over the plain rect_* one. Java's %
     * keeps the sign, so -1 % 10 = -1 matches no case and 0 is returned.
     */
    public static int getResourceDrawable(int colorCode, boolean useSelector) {
        int ret = 0;
        switch (colorCode % 10) {
            case 0:  ret = useSelector ? R.drawable.selector_rect_blue : R.drawable.rect_blue; break;
            case 1:  ret = useSelector ? R.drawable.selector_rect_cyan : R.drawable.rect_cyan; break;
            case 2:  ret = useSelector ? R.drawable.selector_rect_gray : R.drawable.rect_gray; break;
            case 3:  ret = useSelector ? R.drawable.selector_rect_green : R.drawable.rect_green; break;
            case 4:  ret = useSelector ? R.drawable.selector_rect_orange : R.drawable.rect_orange; break;
            case 5:  ret = useSelector ? R.drawable.selector_rect_pink : R.drawable.rect_pink; break;
            case 6:  ret = useSelector ? R.drawable.selector_rect_purple : R.drawable.rect_purple; break;
            case 7:  ret = useSelector ? R.drawable.selector_rect_red : R.drawable.rect_red; break;
            case 8:  ret = useSelector ? R.drawable.selector_rect_turquoise : R.drawable.rect_turquoise; break;
            case 9:  ret = useSelector ? R.drawable.selector_rect_yellow : R.drawable.rect_yellow; break;
        }

        return ret;
    }

    /**
     * Gray is returned for -1 and for any other negative code, since e.g. -5 % 10 = -5 matches no
     * case. Code 21 gives 1 and so events_calendar_color_2.
     */
    public static int getEventCalendarColor(Context context,final int colorCodePassedIn) {
        int ret = Color.GRAY;
        if (colorCodePassedIn != -1) {
            switch (colorCodePassedIn % 10) {
                case 0:  ret=context.getResources().getColor(R.color.events_calendar_color_1); break;
                case 1:  ret=context.getResources().getColor(R.color.events_calendar_color_2);break;
                case 2:  ret=context.getResources().getColor(R.color.events_calendar_color_3); break;
                case 3:  ret=context.getResources().getColor(R.color.events_calendar_color_4); break;
                case 4:  ret=context.getResources().getColor(R.color.events_calendar_color_5); break;
                case 5:  ret=context.getResources().getColor(R.color.events_calendar_color_6); break;
                case 6:  ret=context.getResources().getColor(R.color.events_calendar_color_7); break;
                case 7:  ret=context.getResources().getColor(R.color.events_calendar_color_8); break;
                case 8:  ret=context.getResources().getColor(R.color.events_calendar_color_9); break;
                case 9:  ret=context.getResources().getColor(R.color.events_calendar_color_10); break;
            }
        }
        return ret;
    }

    public static int getResourceDrawable(int colorCode) {
        return getResourceDrawable(colorCode, false);
    }

    /**
     * A negative passed code is replaced by the event's code if that is non-negative, else by 99:
     * (-1, 14) gives 14, (-1, -1) gives 99, and (3, 14) keeps 3.
     */
    public static int getColorWithFallback(int colorCodePassedIn, int colorCodeEvent) {
        if (colorCodePassedIn < 0) {
            colorCodePassedIn = (colorCodeEvent >= 0) ? colorCodeEvent : FALL_BACK_COLOR_CODE;
        }

        return colorCodePassedIn;
    }

    public static void setBackgroundResource(View view, int colorCodePassedIn, int colorCodeEvent) {
        final int colorCode = getColorWithFallback(colorCodePassedIn, colorCodeEvent);
        // The background is set only when a drawable was found; a 0 result leaves the view's
        // current background in place.
        if( getResourceDrawable(colorCode) > 0){
            view.setBackgroundResource(getResourceDrawable(colorCode));
        }
    }
}
