package com.melnofen.android.core.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneUtil {

    private static TimeZone _tz;

    /**
     * Fallback behavior if the timezone has not been set -
     * default to America/Los_Angeles.
     */
    public static TimeZone getTimezone() {
        if (_tz == null) {
            _tz = TimeZone.getTimeZone("America/Los_Angeles");
        }
        return _tz;
    }

    /**
     * Set timezone by its ID.
     *
     * @param tz The timezone to set
     */
    public static void setTimezone(String tz) {
        _tz = TimeZone.getTimeZone(tz);
    }

	/**
	 * Gets the current time zone based on where the device is located
	 * 
	 * @return	A Java TimeZone object
	 */
	public static TimeZone getCurrentTimeZone(){		
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeZone();
	}
}
