/*
 * Wraps a parsed event for list display and turns its start and end DateObjects into localized
 * strings. A Context is fixed at construction, and all formatting goes through TimestampUtil and
 * TCR string lookups with it. The body line shows the location, and the title comes from the
 * parent's title. compareTo orders events by start, putting all-day events ahead of timed ones on
 * the same date, so sorted lists show them first.
 */
package com.melnofen.android.events.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.data.EventsEvent;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public class EventsEventViewObject extends EventsEvent implements ViewObjectInterface, Comparable<EventsEventViewObject> {
    /**
     * Every formatting method dereferences this, so instances built without a usable Context
     * cannot format times or dates.
     */
    private Context _context;

    public EventsEventViewObject(Context context) {
        _context = context;
    }

    /**
     * The anonymous factory captures the given context, and every event it creates shares that one
     * Context.
     */
    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsEventViewObject(context);
            }
        };
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        return super.getLocation();
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    /**
     * For an all-day event this returns the localized "all day" label whatever the date, so start
     * and end times read the same. Otherwise the DateObject becomes a Calendar (honouring
     * displayLocalTime), then a Date, and is formatted as a time only.
     */
    private String getTime(DateObject date, boolean displayLocalTime) {
        String timeString;
        if (super.isAllDay()) {
            timeString = _context.getString(TCR.getString("all_day", R.string.all_day));
        }
        else {
            Calendar cal = TimestampUtil.convertDateObjectToCalendar(date, displayLocalTime);
            Date dt = TimestampUtil.convertCalendarToDate(cal);
            timeString = TimestampUtil.getDateTime_Time(_context, dt);
        }
        return timeString;
    }

    public String getStartTime() {
        // Start and end each come in two forms: displayLocalTime false here, true in the Local
        // variants.
        return getTime(super.getStartDate(), false);
    }

    public String getLocalStartTime() {
        return getTime(super.getStartDate(), true);
    }

    public String getEndTime() {
        return getTime(super.getEndDate(), false);
    }

    public String getLocalEndTime() {
        return getTime(super.getEndDate(), true);
    }

    public String getFormattedDate() {
        DateObject dtobj = super.getStartDate();
        // Reads the start's raw _date and _zone fields with local time off, then fills the
        // two-argument "day of week then date" format with the short weekday and the medium date.
        Date date = TimestampUtil.convertTimestampToDate(dtobj._date, dtobj._zone, false);
        String sDayOfWeek = TimestampUtil.getDateTime_ShortDayOfWeek(_context, date);
        String sDate = TimestampUtil.getDateTime_MediumDate(_context, date);
        return _context.getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), sDayOfWeek, sDate);
    }

    /**
     * Uses the one-argument conversion, unlike getTime, so getDay and getMonth rely on
     * TimestampUtil's default handling of the zone.
     */
    private Calendar getStartDateCalendar() {
        return TimestampUtil.convertDateObjectToCalendar(super.getStartDate());
    }

    public int getDay() {
        return getStartDateCalendar().get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so a March start returns 2.
        return getStartDateCalendar().get(Calendar.MONTH);
    }

    @Override
    public int getTextColor() {
        return R.color.white;
    }

    @Override
    public int getImageResource() {
        return 0;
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

    @Override
    public int compareTo(EventsEventViewObject event) {
        // Compare event's start date.
        Calendar thisCalendar = TimestampUtil.convertDateObjectToCalendar(getStartDate());
        Calendar eventCalendar = TimestampUtil.convertDateObjectToCalendar(event.getStartDate());

        // On the same date an all-day event sorts first: all-day vs 9:00 gives -1, and the reverse
        // gives 1. Two all-day or two timed events fall through to full Calendar order.
        if (TimestampUtil.areSameDates(thisCalendar, eventCalendar)) {
            if (isAllDay() && !event.isAllDay()) {
                return -1;
            } else if (!isAllDay() && event.isAllDay()) {
                return 1;
            }
        }
        return thisCalendar.compareTo(eventCalendar);
    }
}
