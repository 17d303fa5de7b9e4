package com.melnofen.android.core.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.error.InvalidTimestampFormatException;
import com.melnofen.android.core.log.Logr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utilities for the Java Time class
 */
public class TimestampUtil
{
  /**
   * Z in SimpleDateFormat is a numeric offset such as -0500, not a zone name.
   */
  public static final String         TIME_FORMAT           = "yyyy-MM-dd HH:mm:ssZ";
  public static final String         TIME_FORMAT_NO_TZ     = "yyyy-MM-dd HH:mm:ss";
  public static final String         DATE_FORMAT           = "yyyy-MM-dd";
  public static final String         FULL_DATE_AND_TIME_FORMAT      = "yyyy-MM-dd'T'HH:mm:ssZ";

  /**
   * convertTimestampToDate tries these in order and returns on the first pattern that parses.
   * parse(String) needs only a matching prefix, so trailing text is ignored. DATE_FORMAT is a
   * prefix of every other pattern and must stay last, or it would match first and drop the time
   * part of full timestamps.
   */
  private static String[] _formatStrings = new String[]
    { FULL_DATE_AND_TIME_FORMAT
    , TIME_FORMAT
    , TIME_FORMAT_NO_TZ
    , DATE_FORMAT
    };

  /**
   * 1000 * 60 * 60 = 3,600,000 ms.
   */
  private static final int           ONE_HOUR_IN_MILLISECONDS = 1000 * 60 * 60;

  /**
   * SimpleDateFormat holds mutable parse state, so each thread gets its own instance instead of
   * sharing one.
   */
  private static final ThreadLocal<SimpleDateFormat> _fullDateAndTimeFormatter = new ThreadLocal<SimpleDateFormat>()
  {
    @Override
    protected SimpleDateFormat initialValue()
    {
      SimpleDateFormat sdf = new SimpleDateFormat(FULL_DATE_AND_TIME_FORMAT);
      sdf.setTimeZone(TimeZone.getDefault());
      return sdf;
    }
  };

  /**
   * Get the internal format for a date (basically a dumb format for any date)
   * 
   * @param date Date
   * @param format String
   * @return String
   */
    public static String getDateTime_Internal( Date date, String format )
    {
      try
      {
        // Locale.US keeps digits and month/day names fixed whatever the device locale is. The
        // default time zone still applies.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
      }
      catch (Exception e)
      {
        String sError = "Error parsing Date in getDateTime_Internal with format <" + format + ">: "
            + e.getMessage();
        Logr.error( sError );
        // Rethrown unchecked so callers need not declare it. Only the message is carried over, not
        // the cause.
        throw new RuntimeException(sError);
      }
    }

    /**
     * Get the custom format for a date
     * @param date
     * @param format
     */
    public static String getDateTime_Custom(Date date, String format) {
        try
        {
            // Unlike getDateTime_Internal, this uses the device default locale, so names and
            // digits follow device settings.
            SimpleDateFormat sdf = new SimpleDateFormat( format );
            return sdf.format(date);
        }
        catch (Exception e)
        {
            String sError = "Error parsing Date in getDateTime_Custom with format <" + format + ">: " + e.getMessage();
            Logr.error(sError);
            throw new RuntimeException(sError);
        }
    }

  /**
   * Get the SHORT date format for a given date
   * 
   * @param context
   * @param date Date
   * @return String
   */
  public static String getDateTime_ShortDate( Context context, Date date )
  {
    try
    {
      // The cast assumes the platform returns a SimpleDateFormat. A ClassCastException would be
      // caught below and rethrown as a RuntimeException.
      SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(context);
      return sdf.format(date);
    }
    catch (Exception e)
    {
      String sError = "Error parsing Date in getDateTime_ShortDate: " + e.getMessage();
      Logr.error( sError );
      throw new RuntimeException(sError);
    }
  }

  /**
   * Get the MEDIUM date format for a given date
   * 
   * @param context
   * @param date Date
   * @return String
   */
  public static String getDateTime_MediumDate( Context context, Date date )
  {
    try
    {
      SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getMediumDateFormat(context);
      return sdf.format(date);
    }
    catch (Exception e)
    {
      String sError = "Error parsing Date in getDateTime_MediumDate: " + e.getMessage();
      Logr.error( sError );
      throw new RuntimeException(sError);
    }
  }

  /**
   * Get the LONG date format for a given date
   * 
   * @param context
   * @param date Date
   * @return String
   */
  public static String getDateTime_LongDate( Context context, Date date )
  {
    try
    {
      SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getLongDateFormat(context);
      return sdf.format(date);
    }
    catch (Exception e)
    {
      String sError = "Error parsing Date in getDateTime_LongDate: " + e.getMessage();
      Logr.error( sError );
      throw new RuntimeException(sError);
    }
  }

  /**
   * Get the time (eg: 12:30 PM) for a given date
   * 
   * @param context
   * @param date Date
   * @return String
   */
  public static String getDateTime_Time( Context context, Date date )
  {
    try
    {
      SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getTimeFormat(context);
      return sdf.format(date);
    }
    catch (Exception e)
    {
      String sError = "Error parsing Date in getDateTime_Time: " + e.getMessage();
      Logr.error( sError );
      throw new RuntimeException(sError);
    }
  }

  /**
   * Get the day of week full (eg: "Thursday") for a given date
   * 
   * @param context
   * @param date Date
   * @return String
   */
  public static String getDateTime_LongDayOfWeek( Context context, Date date )
  {
    try
    {
      // applyPattern replaces the long date pattern but keeps the formatter's locale, so the day
      // name is still localized.
      SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getLongDateFormat(context);
      sdf.applyPattern( "EEEE" );
      return sdf.format(date);
    }
    catch (Exception e)
    {
      String sError = "Error parsing Date in getDateTime_LongDayOfWeek: " + e.getMessage();
      Logr.error( sError );
      throw new RuntimeException(sError);
    }
  }

  /**
   * Get the day of week short (eg: "Thu") for a given date
   * 
   * @param context
   * @param date Date
   * @return String
   */
  public static String getDateTime_ShortDayOfWeek( Context context, Date date )
  {
    try
    {
      SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(context);
      sdf.applyPattern( "EEE" );
      return sdf.format(date);
    }
    catch (Exception e)
    {
      String sError = "Error parsing Date in getDateTime_ShortDayOfWeek: " + e.getMessage();
      Logr.error( sError );
      throw new RuntimeException(sError);
    }
  }

  /**
   * Get the current date, medium formatted
   * 
   * @param context
   * @return String
   */
  public static String getDateTime_DateNow( Context context )
  {
    Date date = new Date (System.currentTimeMillis());
    return getDateTime_MediumDate( context, date );
  }

  /**
   * Get the current time, formatted with the device time format
   * 
   * @param context
   * @return String
   */
  public static String getDateTime_TimeNow( Context context )
  {
    Date date = new Date (System.currentTimeMillis());
    return getDateTime_Time( context, date );
  }

  /**
   * Method takes a timestamp in one of the supported formats and will convert it to a Date object
   *
   * @param timestamp
   * @return Date
   * @throws com.melnofen.android.core.error.InvalidTimestampFormatException
   */
  public static Date convertTimestampToDate(String timestamp, TimeZone zone, boolean displayLocalTime)
      throws InvalidTimestampFormatException
  {
    // A null locale means the device default locale is used for parsing.
    return convertTimestampToDate(timestamp, zone, displayLocalTime, null);
  }

  /**
   * Method takes a timestamp in one of the supported formats and will convert it to a Date object
   *
   * @param timestamp
   * @return Date
   * @throws com.melnofen.android.core.error.InvalidTimestampFormatException
   */
  public static Date convertTimestampToDate(String timestamp, TimeZone zone, boolean displayLocalTime, Locale locale)
      throws InvalidTimestampFormatException
  {
    // NOTE: If timestamp is null this will throw an exception
    if (StringUtil.isEmpty(timestamp))
    {
      throw new InvalidTimestampFormatException("Empty timestamp");
    }
    // Null and empty input were rejected above, so every attempt below parses a non-empty string.
    Date date;
    Exception lastException = null;
    for (String formatString : _formatStrings)
    {
      try
      {
        SimpleDateFormat format;
        if (locale != null)
        {
          // A fresh formatter for each attempt, because SimpleDateFormat is not thread-safe and
          // the method is static.
          format = new SimpleDateFormat(formatString, locale);
        }
        else
        {
          format = new SimpleDateFormat(formatString);
        }
        // The zone is applied only when displayLocalTime is set. Otherwise patterns without an
        // offset are read in the device default zone. Patterns with Z take the instant from the
        // offset in the string.
        if (displayLocalTime)
        {
          format.setTimeZone(zone);
        }
        date = format.parse(timestamp);
        return date;
      }
      catch (ParseException e)
      {
        // Only the last ParseException is kept. It is attached as the cause if no pattern matches.
        lastException = e;
      }
    }
    throw new InvalidTimestampFormatException("Invalid timestamp format: " + timestamp, lastException);
  }

  /**
   * @param date
   * @return a String representing a <code>Date</code> in the full date and time format.
   * @throws com.melnofen.android.core.error.InvalidTimestampFormatException
   */
  public static String convertDateToMachineString(Date date) throws InvalidTimestampFormatException
  {
    try
    {
      // Formats in the default time zone with a numeric offset, e.g. "...T14:30:00-0500".
      // convertTimestampToDateUsingFullDateTimeFormat reads this shape back.
      SimpleDateFormat formatter = new SimpleDateFormat(FULL_DATE_AND_TIME_FORMAT);
      String dateAsString = formatter.format(date);
      return dateAsString;

    }
    catch (Exception e)
    {
      throw new InvalidTimestampFormatException("Invalid date format: " + date.toString(), e);
    }
  }

  /**
   * Method takes a timestamp in one of the supported formats and will convert it to a Date object
   *
   * @param timestamp
   * @return Date
   * @throws com.melnofen.android.core.error.InvalidTimestampFormatException
   */
  public static Date convertTimestampToDate(String timestamp) throws InvalidTimestampFormatException
  {
    return convertTimestampToDate(timestamp, (Locale) null);
  }

  public static Date convertTimestampToDate(String timestamp, Locale locale) throws InvalidTimestampFormatException
  {
    // The zone is null and displayLocalTime is false, so no zone is ever applied here.
    return convertTimestampToDate(timestamp, null, false, locale);
  }

  /**
   * Convert a timestamp from a string and date format to a date.. but use the ThreadLocal _fullDateAndTimeFormatter instead of
   * creating a new one each time.
   *
   * @param dateStr
   * @return
   */
  public static Date convertTimestampToDateUsingFullDateTimeFormat(String dateStr) throws InvalidTimestampFormatException
  {
    // Accepts only FULL_DATE_AND_TIME_FORMAT. Unlike convertTimestampToDate, there is no fallback
    // to other patterns.
    if (StringUtil.isEmpty(dateStr))
    {
      throw new InvalidTimestampFormatException("Empty timestamp");
    }
    try
    {
      // SimpleDateFormat is not thread safe, so a per-thread instance is reused instead of
      // creating a new SimpleDateFormat each time.
      Date date = _fullDateAndTimeFormatter.get().parse(dateStr);
      return date;
    }
    catch (ParseException e)
    {
      throw new InvalidTimestampFormatException("Invalid timestamp format: " + dateStr, e);
    }

  }

  /**
   * Returns a new Calendar in the default zone and leaves the input untouched. Calendar.add rolls
   * months and years, so adding 1 to the 31st of January gives the 1st of February. A negative
   * amount subtracts days.
   */
  public static Calendar addSubtractDay(Calendar date, int amount)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date.getTimeInMillis());
    calendar.add(Calendar.DATE, amount);
    return calendar;
  }

  /**
   * Helper function to test if two calendar entries represent the same day
   *
   * @param calendarDateOne First date to check
   * @param calendarDateTwo Second date to check
   * @return True if both calendar entries are the same day, false otherwise
   */
  public static boolean areSameDates(Calendar calendarDateOne, Calendar calendarDateTwo)
  {
    // If either argument is null the result is false, even when both are null.
    boolean found = false;
    if (calendarDateOne != null && calendarDateTwo != null)
    {
      found = true;
      // Each field is read in its own calendar's time zone, so the same instant can count as
      // different days.
      if (calendarDateOne.get(Calendar.YEAR) != calendarDateTwo.get(Calendar.YEAR) ||
           calendarDateOne.get(Calendar.MONTH) != calendarDateTwo.get(Calendar.MONTH) ||
           calendarDateOne.get(Calendar.DAY_OF_MONTH) != calendarDateTwo.get(Calendar.DAY_OF_MONTH))
      {
        found = false;
      }
    }
    return found;
  }

  /**
   * Helper function to test if two dates represent the same day
   *
   * @param dateObject Date object
   * @param dateTwo Date
   * @return True if the Date instances are in the same day, false otherwise
   */
  public static boolean areSameDates(DateObject dateObject, Date dateTwo)
  {
    final Calendar eventDateCalendar = convertDateObjectToCalendar(dateObject);
    final Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);

    return areSameDates(eventDateCalendar, dateTwoCalendar);
  }

  /**
   * Helper function to test if two dates represent the same day
   *
   * @param dateObject Date object
   * @param dateCalendar Calendar
   * @return True if the Date and Calendar instances are in the same day, false otherwise
   */
  public static boolean areSameDates(DateObject dateObject, Calendar dateCalendar)
  {
    final Calendar eventDateCalendar = convertDateObjectToCalendar(dateObject);

    // Argument order does not matter, because the day comparison is symmetric.
    return areSameDates(dateCalendar, eventDateCalendar);
  }

  /**
   * Helper function to test if two dates represent the same day
   *
   * @param dateOne Date
   * @param dateTwo Date
   * @return True if the two Date instances are in the same day, false otherwise
   */
  public static boolean areSameDates(Date dateOne, Date dateTwo)
  {
    final Calendar dateOneCalendar = convertDateToCalendar(dateOne);
    final Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);

    return areSameDates(dateOneCalendar, dateTwoCalendar);
    }

  /**
   * Test to see of the 2 events occur during the same period time.
   * @param startOne
   * @param endOne
   * @param startTwo
   * @param endTwo
   * @return true if there is an overlap between the 2 time segments
   */
  public static boolean isTimeOverlap(Calendar startOne, Calendar endOne, Calendar startTwo, Calendar endTwo)
  {
    final long oneStart = startOne.getTimeInMillis();
    final long oneEnd = endOne.getTimeInMillis();
    final long twoStart = startTwo.getTimeInMillis();
    final long twoEnd = endTwo.getTimeInMillis();

    // Intervals are half-open [start, end). Ranges that only touch do not overlap: 9:00-10:00 and
    // 10:00-11:00 give false. Null arguments throw.
    return  (twoStart >= oneStart && twoStart < oneEnd) || (oneStart >= twoStart && oneStart < twoEnd);
  }

  /**
   * Helper function to test if one date is before the other.
   *
   * @param calendarDateOne Date
   * @param calendarDateTwo Date
   * @return True if the first date is earlier than the second date
   */
  public static boolean isBefore(Calendar calendarDateOne, Calendar calendarDateTwo)
  {
    // Compares by calendar day only; time of day is ignored. Two moments on the same day give
    // false both ways.
    return (calendarDateOne.get(Calendar.YEAR) <  calendarDateTwo.get(Calendar.YEAR)) ||
      (calendarDateOne.get(Calendar.YEAR) == calendarDateTwo.get(Calendar.YEAR) && calendarDateOne.get(Calendar.MONTH) < calendarDateTwo.get(Calendar.MONTH)) ||
      (calendarDateOne.get(Calendar.YEAR) == calendarDateTwo.get(Calendar.YEAR) && calendarDateOne.get(Calendar.MONTH) == calendarDateTwo.get(Calendar.MONTH) &&
          calendarDateOne.get(Calendar.DAY_OF_MONTH) < calendarDateTwo.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Helper function to test if one date is before the other.
   *
   * @param calendarDateOne
   *            Date
   * @param dateTwo
   *            Date
   * @return True if the first date is earlier than the second date
   */
  public static boolean isBefore(Calendar calendarDateOne, Date dateTwo)
  {
    final Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);
    return isBefore(calendarDateOne, dateTwoCalendar);
  }

  /**
   * Helper function to test if one date is before the other.
   *
   * @param dateOne
   *            Date
   * @param dateTwo
   *            Date
   * @return True if the first date is earlier than the second date
   */
  public static boolean isBefore(Date dateOne, Date dateTwo)
  {
    final Calendar calendarDateOne = convertDateToCalendar(dateOne);
    final Calendar calendarDateTwo = convertDateToCalendar(dateTwo);

    return isBefore(calendarDateOne, calendarDateTwo);
  }

  /**
   * Helper function to test if one date is after the other.
   *
   * @param calendarDateOne Date
   * @param calendarDateTwo Date
   * @return True if the first date is later than the second date
   */
  public static boolean isAfter(Calendar calendarDateOne, Calendar calendarDateTwo)
  {
    return (calendarDateOne.get(Calendar.YEAR) >  calendarDateTwo.get(Calendar.YEAR)) ||
        (calendarDateOne.get(Calendar.YEAR) == calendarDateTwo.get(Calendar.YEAR) && calendarDateOne.get(Calendar.MONTH) > calendarDateTwo.get(Calendar.MONTH)) ||
        (calendarDateOne.get(Calendar.YEAR) == calendarDateTwo.get(Calendar.YEAR) && calendarDateOne.get(Calendar.MONTH) == calendarDateTwo.get(Calendar.MONTH) &&
            calendarDateOne.get(Calendar.DAY_OF_MONTH) > calendarDateTwo.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * Helper function to test if one date is after the other.
   *
   * @param calendarDateOne Date
   * @param dateTwo Date
   * @return True if the first date is later than the second date
   */
  public static boolean isAfter(Calendar calendarDateOne, Date dateTwo)
  {
    final Calendar dateTwoCalendar = convertDateToCalendar(dateTwo);

    return isAfter(calendarDateOne, dateTwoCalendar);
  }

  public static boolean isAfter(Date dateOne, Date dateTwo)
  {
    final Calendar calendarDateOne = convertDateToCalendar(dateOne);
    final Calendar calendarDateTwo = convertDateToCalendar(dateTwo);

    return isAfter(calendarDateOne, calendarDateTwo);
  }

  /**
   * Day granularity: any time on the same day counts as "on".
   */
  public static boolean isOnOrAfter(Calendar dateOne, Calendar dateTwo) {
    return areSameDates(dateOne, dateTwo) || isAfter(dateOne, dateTwo);
  }

  /**
   * Test to see if a given Calendar dateToCheckForRange is a DAY within a range
   *
   * @param dateToCheckForRange
   * @param startDate
   * @param endDate
   * @return
   */
  public static boolean isDateWithinRange(Calendar dateToCheckForRange,
                                          Calendar startDate,
                                          Calendar endDate)
  {
    // Both bounds are inclusive at day granularity, so the start day and the end day are both
    // within range.
    return !isBefore(dateToCheckForRange, startDate)
            && !isAfter(dateToCheckForRange, endDate);
  }

  /**
   * Test to see if a given Calendar is a DAY within a range
   *
   * @param dateToCheckForRangeCalendar
   * @param startDate
   * @param endDate
   * @return
   */
  public static boolean isDateWithinRange(Calendar dateToCheckForRangeCalendar,
                                          Date startDate,
                                          Date endDate)
  {
    final Calendar startDateCalendar = convertDateToCalendar(startDate);
    final Calendar endDateCalendar = convertDateToCalendar(endDate);
    return isDateWithinRange(dateToCheckForRangeCalendar, startDateCalendar, endDateCalendar);
  }

  /**
   * Test to see if a given Date is a DAY within a range
   */
  public static boolean isDateWithinRange(Date dateToCheckForRange,
                                          Date startDate,
                                          Date endDate)
  {
    Calendar dateToCheckForRangeCalendar = convertDateToCalendar(dateToCheckForRange);
    return isDateWithinRange(dateToCheckForRangeCalendar, startDate, endDate);
  }

  /**
   * Convert a DateObject to a Date using the DateObject's timezone and localTime to adjust
   * the time, if requested
   *
   * @param dateObject
   * @param displayLocalTime
   * @return Date
   */
  public static Date convertDateObjectToDate(DateObject dateObject, boolean displayLocalTime)
  {
    // _date goes through the multi-pattern parser. _zone is used only when displayLocalTime is
    // true.
    String machineTime = dateObject._date;
    Date date = convertTimestampToDate(machineTime, dateObject._zone, displayLocalTime);
    return date;
  }

  /**
   * Convert a DateObject to a Calendar without adjusting to local time
   *
   * @param dateObject
   * @return Calendar
   */
  public static Calendar convertDateObjectToCalendar(DateObject dateObject)
  {
    // false means the DateObject's zone is ignored. Timestamps without an offset are read in the
    // device default zone.
    return convertDateObjectToCalendar(dateObject, false);
  }

  /**
   * Convert a DateObject to a Calendar using the DateObject's timezone and localTime to adjust
   * the time, if requested
   *
   * @param dateObject
   * @param displayLocalTime
   * @return Calendar
   */
  public static Calendar convertDateObjectToCalendar(DateObject dateObject, boolean displayLocalTime)
  {
    Date date = convertDateObjectToDate(dateObject, displayLocalTime);
    Calendar calendar = convertDateToCalendar(date);
    return calendar;
  }

  /**
   * The Calendar uses the device default time zone and locale, which all the day comparisons above
   * rely on.
   */
  public static Calendar convertDateToCalendar(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  public static Date convertCalendarToDate(Calendar calendar)
  {
    Date date  = new Date();
    date.setTime(calendar.getTimeInMillis());
    return date;
  }

  /**
   * Method takes a date string in one of the supported formats and will convert it to the milliseconds of the time
   *
   * @param initialEntry
   * @param displayInLocalTime
   * @return long
   */
  public static long convertDateStringToMilliseconds(String initialEntry, boolean displayInLocalTime){
    TimeZone timeZone = TimeZoneUtil.getTimezone();
    DateObject startDateObject = new DateObject(initialEntry, timeZone);
    Date date = convertDateObjectToDate(startDateObject,displayInLocalTime);
    return date.getTime();
  }

    /**
     * Get duration between two dates in hours.
     *
     * @param startDate
     * @param endDate
     * @return double number of hours
     */
    public static double getTimeDuration(Calendar startDate, Calendar endDate) {
        final long startDateInMillis = startDate.getTimeInMillis();
        final long endDateInMillis = endDate.getTimeInMillis();

        // The result is negative when end is before start.
        final long timeDifferenceInMillis = endDateInMillis - startDateInMillis;

        // 3.6 Million millis in an hour... 60 = # seconds in minute, 60 = # of
        // minutes in an hour, 1000 = # of millis in a second.
        final double hours = (double) (timeDifferenceInMillis) / (double) (ONE_HOUR_IN_MILLISECONDS);

        // Example: 5,400,000 ms / 3,600,000 = 1.5 hours.
        return hours;
    }

    /**
   * Get duration between two dates in hours.
   *
   * @param startDateObject
   * @param endDateObject
   * @return double number of hours
   */
  public static double getTimeDuration(DateObject startDateObject, DateObject endDateObject)
  {
    final Calendar eventStartCalendar = convertDateObjectToCalendar(startDateObject);
    final Calendar eventEndDateCalendar = convertDateObjectToCalendar(endDateObject);

    final double durationInHours = getTimeDuration(eventStartCalendar, eventEndDateCalendar);
    return durationInHours;
  }

  /**
   * Get duration between startOfDay and given parameter date.
   *
   * @param startDateObject
   * @return double number of hours
   */
  public static double getTimeDurationFromStartOfDay(DateObject startDateObject)
  {
    final Calendar startDateCalendar = convertDateObjectToCalendar(startDateObject);
    // Converted a second time to get an independent Calendar to truncate. The first one must keep
    // the original time.
    final Calendar startOfDayCalendar = convertDateObjectToCalendar(startDateObject);
    // MILLISECOND is not reset. The parsed patterns carry whole seconds only, so it is already 0.
    // Example: 14:30:00 gives 14.5 hours.
    startOfDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
    startOfDayCalendar.set(Calendar.MINUTE, 0);
    startOfDayCalendar.set(Calendar.SECOND, 0);

    final double durationInHours = getTimeDuration(startOfDayCalendar, startDateCalendar);
    return durationInHours;
  }

  /**
   * Parses in the default time zone, so the result is local midnight. Trailing text after the date
   * is ignored.
   */
  private static long getMidnightTimeInMilliseconds(String dateString) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    // On a parse failure the method returns 0 (the epoch), logged only at debug level.
    long MOCK_DEFAULT_DATE = 0;
    long dateToConvert = MOCK_DEFAULT_DATE;
    try {
      Date parsedDate = formatter.parse(dateString);
      dateToConvert = parsedDate.getTime();
    } catch (ParseException e) {
      Logr.debug("Problem parsing date: ", e);
    }

    return dateToConvert;
  }

  /**
   * Gets an All day event's string date (yyyy-MM-dd) time in Milliseconds
   * @param dateString
   * @return
   */
  public static long getAllDayEventTimeInMilliseconds(String dateString) {
    TimeZone timezoneLocal = TimeZoneUtil.getTimezone();
    // The converted instant is used only to pick the moment at which the zone offset is evaluated,
    // so daylight saving on that date is included.
    Date convertedDate = convertDateObjectToDate(new DateObject(dateString, timezoneLocal), false);
    // Offset in milliseconds, including any daylight saving shift in effect at that instant.
    int offSetForTimeZone = timezoneLocal.getOffset(convertedDate.getTime());

    long midnightTimeInLocalTimeZone = getMidnightTimeInMilliseconds(dateString);

    // If this zone matches the formatter's default zone, this gives midnight UTC of the same date.
    // At -0500, local midnight is 05:00 UTC; adding -5 hours gives 00:00 UTC.
    return offSetForTimeZone + midnightTimeInLocalTimeZone;
  }

}
