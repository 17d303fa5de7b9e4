/*
 * Holds process-wide date state for the events screens: a load window (earliest start, latest end)
 * fixed on first use, and the date the user last viewed. initializeDates sizes the window from the
 * events module's "eventDaysLoaded" setting, defaulting to 2 days. getDateToDisplayInEventsDetail
 * builds the detail screen's date line from an event, adding times and zone only for timed events.
 */
package com.melnofen.android.events.util;

import android.content.Context;

import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static final int DEFAULT_DATE_RANGE = 2;

    /**
     * Public and static so other classes read the window directly; both stay null until
     * initializeDates runs.
     */
    public static Calendar _startDateEarliest;
    public static Calendar _endDateLatest;
    private static Calendar _lastViewedDate;

    /**
     * Runs only while either bound is null, so later calls with another startDate are ignored. The
     * start is the later of now and startDate; the end is a copy advanced by dateRange days, e.g.
     * startDate yesterday, now 10:00 today and range 2 give an end of 10:00 two days later. When
     * startDate wins, the caller's Calendar object itself becomes the stored start.
     */
    public static void initializeDates(Context context, Calendar startDate){
        if (_startDateEarliest == null || _endDateLatest == null){
            com.melnofen.android.mosaic_shared.data.Module eventsModule =
                    AppDescriptor.getAppDescriptor(context)
                            .getModuleFromCurrentCampus(
                                    InterModuleConstants.EVENTS.getModuleID());
            // Check for the number of days the request will span
            int dateRange = DEFAULT_DATE_RANGE;
            // The configured value is cast straight to Integer, so it must be stored as an
            // Integer.
            if (eventsModule.containsConfiguration("eventDaysLoaded")) {
                dateRange = (Integer) eventsModule
                        .getModuleConfiguration("eventDaysLoaded");
            }
            final Calendar now =  Calendar.getInstance();
            _startDateEarliest = now.after(startDate) ? now : startDate;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(_startDateEarliest.getTime());
            calendar.add(Calendar.DATE, dateRange);
            _endDateLatest = calendar;
        }
    }

    public static String getDateToDisplayInEventsDetail(Context context, EventsEventViewObject event) {
        boolean displayLocalTime = false;
        Date date = TimestampUtil.convertTimestampToDate(event.getStartDate()._date, event.getStartDate()._zone, displayLocalTime);
        String sDayOfWeek = TimestampUtil.getDateTime_LongDayOfWeek(context, date);
        String sDate = TimestampUtil.getDateTime_MediumDate(context, date);
        String dateWoTime = context.getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), sDayOfWeek, sDate);
        // Timed events fill the detail format with the date, start time, end time and short zone
        // label; all-day events keep just the weekday and date.
        if (!event.isAllDay()) {
            dateWoTime =
                    context.getString(
                            TCR.getString("events_detail_date_w_time_format",
                                    R.string.events_detail_date_w_time_format), dateWoTime,
                            event.getStartTime(), event.getEndTime(), event.getTimeZoneLblShort());
        }
        return  dateWoTime;
    }

    public static Calendar getLastViewedDate() {
        // When no date has been set, a new current-time Calendar is returned and not stored, so
        // each call gives a fresh "now".
        return _lastViewedDate != null ? _lastViewedDate : Calendar.getInstance();
    }
    public static void setLastViewedDate(Calendar lastViewedDate) {
        _lastViewedDate = lastViewedDate;
    }
}
