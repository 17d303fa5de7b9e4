/*
 * Converts dates to whole seconds since the epoch and builds Calendar values marking the current
 * day's bounds in the default time zone. Each call creates a new Calendar, so callers may change
 * it freely.
 */
package com.melnofen.android.core.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static long getTimeinSeconds(Date date) {
        // Integer division drops the milliseconds, so 1500 ms gives 1.
        return date.getTime() / 1000;
    }

    /**
     * Wrapper for getTimeInSeconds. Returns the current time in seconds.
     */
    public static long getCurrentTimeInSeconds()
    {
        Date date = new Date();
        return DateUtil.getTimeinSeconds(date);
    }

    public static Calendar startOfDay() {
        Calendar retVal = Calendar.getInstance();
        retVal.set(Calendar.HOUR_OF_DAY, 0);
        retVal.set(Calendar.MINUTE, 0);
        retVal.set(Calendar.SECOND, 0);
        retVal.set(Calendar.MILLISECOND, 0);
        return retVal;

    }

    /**
     * Unlike startOfDay, milliseconds keep their current value.
     */
    public static Calendar endOfDay() {
        Calendar retVal = Calendar.getInstance();
        retVal.set(Calendar.HOUR_OF_DAY, 23);
        retVal.set(Calendar.MINUTE, 59);
        retVal.set(Calendar.SECOND, 59);
        return retVal;
    }

}
