/*
 * Adapts a calendar record to the shared list-row interface so calendars can be shown by the
 * generic list code. The row title is the calendar's name, the text color and caret image are
 * fixed resources, and every other field of the interface is null or 0. getFactory hands the
 * response parser a BeanFactory whose newBean builds a fresh instance on each call;
 * EventsCallBuilderUtil passes it to the calendars response handler.
 */
package com.melnofen.android.events.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsCalendar;

public class EventsCalendarViewObject extends EventsCalendar implements ViewObjectInterface {
    /**
     * Each newBean call returns a new object, so parsed calendars never share state.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsCalendarViewObject();
            }
        };
    }

    @Override
    public String getTitle() {
        return super.getName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getTextColor() {
        return R.color.categories_item_text;
    }

    @Override
    public int getImageResource() {
        return R.drawable.caret;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getBackgroundResourceID() {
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
