/*
 * Turns a past moment into a short relative phrase, built from string resources of the given
 * Context. The DateObject and timestamp overloads both end in format(Date, Context). That method
 * measures the gap from now in seconds, picks the unit bucket the gap falls in and floors the
 * count. pluralize then picks the singular or plural unit word. Month and year are fixed average
 * lengths in seconds, not calendar arithmetic.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.util.TimestampUtil;

import java.util.Date;
import java.util.TimeZone;

/* 
 * Used to format dates to friendly "moments ago" style messages 
 */
public class FuzzyDateUtil {	

	private static final double MINUTE_IN_SECONDS = (double)60;
	private static final double HOUR_IN_SECONDS = MINUTE_IN_SECONDS * 60;
	private static final double DAY_IN_SECONDS = HOUR_IN_SECONDS * 24;
	private static final double WEEK_IN_SECONDS = DAY_IN_SECONDS * 7;
	/**
	 * About 30.44 days, so the weeks bucket ends near four weeks. Example: a gap of 20 days
	 * (1728000 s) gives floor(1728000 / 604800) = 2 weeks.
	 */
	private static final double MONTH_IN_SECONDS = 2629743.83;
	private static final double YEAR_IN_SECONDS = 31556926.0;

	public static String format(DateObject date, Context ctx)
	{
		// A null DateObject gives null; otherwise its _date and _zone go to the timestamp
		// overload.
		String fuzzyDateTime = (null == date ? null : format(date._date, date._zone, ctx));
		return fuzzyDateTime;
	}
	
	public static String format(String timestamp, TimeZone thisTimeZone, Context ctx)
	{
		String fuzzyDateTime = "";

		// Any exception from parsing or formatting is swallowed, so the caller gets an empty
		// string instead of an error. If parsing yields a null Date, the null passes through from
		// format(Date, Context).
		try 
		{
			Date revisedDate = TimestampUtil.convertTimestampToDate(timestamp, thisTimeZone, false);
			fuzzyDateTime = FuzzyDateUtil.format(revisedDate, ctx);
		} 
		catch (Exception e) {}

		return fuzzyDateTime;
	}
	
	public static String format(Date date, Context ctx)
	{
		String fuzzyDate="";
		int nMinutes, nHours, nDays, nWeeks, nMonths, nYears;

		if (date == null) {
			return null;
		}

		Date now = new Date();

		// Difference in seconds
		double timeIntervalSinceDate = (now.getTime() - date.getTime()) / 1000;

		// The gap is computed in long arithmetic before it becomes a double, so it holds whole
		// seconds. A date later than now gives a negative gap and the in_the_future string.
		if (timeIntervalSinceDate < 0.0) {
			return ctx.getString(com.melnofen.android.mosaic_shared.R.string.in_the_future); // if we think it happened in the future, punt
		}

		// Gaps of 0 or 1 second stop here, so the seconds branch below always counts at least 2.
		if (timeIntervalSinceDate <= 1.0) {
			return ctx.getString(com.melnofen.android.mosaic_shared.R.string.moments_ago); // if it just happened, don't bother with the calculation
		}

		if (timeIntervalSinceDate < MINUTE_IN_SECONDS) { //Use seconds
			int nSeconds = (int) Math.floor(timeIntervalSinceDate);
			fuzzyDate = ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nSeconds,
					pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.second, com.melnofen.android.mosaic_shared.R.string.seconds, nSeconds));
		}
		else if (timeIntervalSinceDate < HOUR_IN_SECONDS) { //Use minutes
			nMinutes = (int) Math.floor(timeIntervalSinceDate/MINUTE_IN_SECONDS);
			fuzzyDate = ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nMinutes, 
					pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.minute, com.melnofen.android.mosaic_shared.R.string.minutes, nMinutes));
		}
		else if (timeIntervalSinceDate < DAY_IN_SECONDS) { //Use hours
			// Example: a gap of 7200 s lands here, floor(7200 / 3600) = 2, and blank_ago gets 2
			// with the plural hours string.
			nHours = (int) Math.floor(timeIntervalSinceDate/HOUR_IN_SECONDS);
			fuzzyDate = ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nHours, 
					pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.hour, com.melnofen.android.mosaic_shared.R.string.hours, nHours));
		}
		else if (timeIntervalSinceDate < WEEK_IN_SECONDS) { //Use days
			nDays = (int) Math.floor(timeIntervalSinceDate/DAY_IN_SECONDS);
			// Exactly one whole day uses the yesterday string instead of blank_ago; 2 to 6 days
			// use the count.
			fuzzyDate = nDays == 1 ? ctx.getString(com.melnofen.android.mosaic_shared.R.string.yesterday) :
				ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nDays, 
						pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.day, com.melnofen.android.mosaic_shared.R.string.days, nDays));
		}
		else if (timeIntervalSinceDate < MONTH_IN_SECONDS) { //Use weeks
			nWeeks = (int) Math.floor(timeIntervalSinceDate/WEEK_IN_SECONDS);
			fuzzyDate = ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nWeeks, 
					pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.week, com.melnofen.android.mosaic_shared.R.string.weeks, nWeeks));
		}
		else if (timeIntervalSinceDate < YEAR_IN_SECONDS) { //Use months
			nMonths = (int) Math.floor(timeIntervalSinceDate/MONTH_IN_SECONDS);
			fuzzyDate = ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nMonths, 
					pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.month, com.melnofen.android.mosaic_shared.R.string.months, nMonths));
		}
		else { //Use years
			nYears = (int) Math.floor(timeIntervalSinceDate/YEAR_IN_SECONDS);
			fuzzyDate = ctx.getString(com.melnofen.android.mosaic_shared.R.string.blank_ago, nYears, 
					pluralize(ctx, com.melnofen.android.mosaic_shared.R.string.year, com.melnofen.android.mosaic_shared.R.string.years, nYears));
		}

		return fuzzyDate;
	}

	/**
	 * Only a count of exactly 1 takes the singular resource; every other count, including 0, takes
	 * the plural.
	 */
	private static String pluralize(Context context, int singleResourceId, int pluralResourceId, int pluralModifier)
	{
		String pluralized = (pluralModifier == 1 ? context.getString(singleResourceId) : context.getString(pluralResourceId));
		return pluralized;
	}
}
