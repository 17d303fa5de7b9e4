/*
 * Widens the loaded date window and queues event requests for the newly covered days.
 * DateUtil._startDateEarliest and DateUtil._endDateLatest are static bounds shared by every
 * caller. Each loader compares the wanted date with them, moves one bound outward and requests the
 * span between old and new bound through makeDataCallAndStoreInfo. That method formats both ends
 * as yyyy-MM-dd, enqueues the call on the MosaicDataRequestor instance and, when asked, records
 * the range in EventsCallBuilderUtil._eventsCallInfoSet.
 */
package com.melnofen.android.events.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.R;
import com.melnofen.android.events.database.EventsDao;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Calendar;
import java.util.Date;

public class LoadEventsHelper {

    /**
     * Returned by the month and day loaders when the date already lies inside the window and no
     * request is made; doDataCall returns 1 otherwise.
     */
    public final static int START_DATA_LOAD = -1;

    public static String loadEventsForList(Context activityContext, String calendarName, int newDataPosition, String mc2CategoryId) {

        // For any position other than 11 or 12, both ends stay the current earliest bound. A
        // request is still enqueued with lower equal to upper and the window unchanged.
        Calendar lower = DateUtil._startDateEarliest;
        Calendar upper = DateUtil._startDateEarliest;

        // Stays null for position 11; only the forward load returns a header string, built from
        // the old latest bound, the first day of the new span.
        String formattedDateForNewData = null;

        // 11 fetches the previous day, 12 the next day
        if (newDataPosition == 11) {
            upper = DateUtil._startDateEarliest;
            // Example: with earliest at day D, earliest becomes D-1 and the request spans D-1 to
            // D.
            DateUtil._startDateEarliest = TimestampUtil.addSubtractDay(DateUtil._startDateEarliest, -1);

            lower = DateUtil._startDateEarliest;
        } else if (newDataPosition == 12) {
            lower = DateUtil._endDateLatest;
            // Example: with latest at day D, latest becomes D+1 and the request spans D to D+1.
            DateUtil._endDateLatest = TimestampUtil.addSubtractDay(DateUtil._endDateLatest, 1);

            upper = DateUtil._endDateLatest;

            // Create a formatted date and store it for future reference
            Date date = TimestampUtil.convertCalendarToDate(lower);

            String sDayOfWeek = TimestampUtil.getDateTime_ShortDayOfWeek(activityContext, date);
            String sDate = TimestampUtil.getDateTime_MediumDate(activityContext, date);

            // The format resource takes the short weekday and then the medium date as its two
            // arguments.
            formattedDateForNewData = activityContext.getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date),
                                                                             sDayOfWeek,
                                                                             sDate);
        }

        makeDataCallAndStoreInfo(activityContext, lower, upper, calendarName, mc2CategoryId, true);
        return formattedDateForNewData;
    }

    /**
     * @param activityContext context for getting data calls
     * @param newSelectedDate calendar date selected from the calendar view
     */
    public static int loadEventsForMonth(Context activityContext, Calendar newSelectedDate, String calendarName, String mc2CategoryId) {

        int datesToLoad;

        // If the selected date is before the window, the request runs from the selected date to
        // the old earliest bound, and earliest becomes the selected date.
        if (TimestampUtil.isBefore(newSelectedDate,
                                      DateUtil._startDateEarliest)) {
            Calendar lower = DateUtil._startDateEarliest;
            // The caller's Calendar object becomes the bound itself, so mutating it afterwards
            // moves the window too.
            DateUtil._startDateEarliest = newSelectedDate;

            datesToLoad = doDataCall(activityContext,
                                     newSelectedDate,
                                     lower,
                                     calendarName,
                                     mc2CategoryId);
        } else if (TimestampUtil.isOnOrAfter(newSelectedDate,
                                                DateUtil._endDateLatest)) {
            // The request runs from the old latest bound to the day after the selection, so the
            // selected day is included. For example, latest D and selection D+3 request D to D+4,
            // and latest becomes D+4.
            Calendar lower = DateUtil._endDateLatest;
            Calendar upper = TimestampUtil.addSubtractDay(newSelectedDate,
                                                             1);
            DateUtil._endDateLatest = upper;

            datesToLoad = doDataCall(activityContext,
                                     lower,
                                     upper,
                                     calendarName,
                                     mc2CategoryId);

        } else {
            // The selection lies within the window, so nothing is requested.
            datesToLoad = START_DATA_LOAD;
        }

        return datesToLoad;
    }

    public static int loadEventsForDay(Context activityContext, Calendar startDate, String calendarName, String mc2CategoryId) {
        int loadData;

        // Computed for every call but used only in the forward branch, where it is the same day as
        // the new latest bound.
        Calendar upper = TimestampUtil.addSubtractDay(startDate,
                                                         1);

        // Requests from startDate up to the old earliest, and moves earliest back to
        // startDate.
        if (TimestampUtil.isBefore(startDate,
                                      DateUtil._startDateEarliest)) {
            Calendar lower = DateUtil._startDateEarliest;
            // As in the month loader, the caller's startDate object becomes the earliest bound.
            DateUtil._startDateEarliest = startDate;

            loadData = doDataCall(activityContext,
                                  startDate,
                                  lower,
                                  calendarName,
                                  mc2CategoryId);  

        } else if (TimestampUtil.isOnOrAfter(startDate,
                                                 DateUtil._endDateLatest)) {
            Calendar lower = DateUtil._endDateLatest;
            // Recomputed from startDate, giving the same day as upper, so the window ends just
            // after the requested day.
            DateUtil._endDateLatest = TimestampUtil.addSubtractDay(startDate,
                                                                      1);
            loadData = doDataCall(activityContext,
                                  lower,
                                  upper,
                                  calendarName,
                                  mc2CategoryId);      
        } else {
            loadData = START_DATA_LOAD;
        }

        return loadData;
    }

    public static void loadFavorites(Activity activityContext) {
        EventsDao eventsDao = EventsDao.getEventDao(activityContext);
        // The two overloads differ only in whether the task receives the activity or the fragment;
        // the DAO always comes from an activity.
        LoadFavoritesTask<EventsEventViewObject> loadFavoritesTask = new LoadFavoritesTask<EventsEventViewObject>(activityContext, eventsDao);
        loadFavoritesTask.execute();
    }

    public static void loadFavorites(Fragment fragmentContext) {
        EventsDao eventsDao = EventsDao.getEventDao(fragmentContext.getActivity());
        LoadFavoritesTask<EventsEventViewObject> loadFavoritesTask = new LoadFavoritesTask<EventsEventViewObject>(fragmentContext, eventsDao);
        loadFavoritesTask.execute();
    }


    /**
     * Both bounds are sent as day strings, so any time of day on the Calendars is dropped from the
     * request. With storeDateInfo false, the request is enqueued without being recorded.
     */
    public static void makeDataCallAndStoreInfo(Context context, Calendar lower, Calendar upper, String calendarName, String mc2CalenderId, boolean storeDateInfo) {
        String stringLower = TimestampUtil.getDateTime_Internal(TimestampUtil.convertCalendarToDate(lower),
                                                                   "yyyy-MM-dd");
        String stringUpper = TimestampUtil.getDateTime_Internal(TimestampUtil.convertCalendarToDate(upper),
                                                                   "yyyy-MM-dd");
        RequestCallSpec eventsCall = EventsCallBuilderUtil.getEventsCall(context, stringLower, stringUpper, calendarName, mc2CalenderId);

        MosaicDataRequestor.getInstance().enqueueRequest(eventsCall);

        if (storeDateInfo) {
            EventsCallDateInfoUtil eventsCallDateInfo = new EventsCallDateInfoUtil(stringLower, stringUpper);
            EventsCallBuilderUtil._eventsCallInfoSet.add(eventsCallDateInfo);
        }
    }

    /**
     * Always records the range and always returns 1, which the loaders pass back as the did-load
     * result.
     */
    private static int doDataCall(Context activityContext, Calendar lower, Calendar upper, String calendarName, String mc2CategoryId) {
        makeDataCallAndStoreInfo(activityContext, lower, upper, calendarName, mc2CategoryId, true);

        return 1;
    }

}
