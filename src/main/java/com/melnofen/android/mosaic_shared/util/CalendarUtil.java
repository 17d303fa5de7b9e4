package com.melnofen.android.mosaic_shared.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.mosaic_shared.R;

/**
 * This class contains useful utility functions dealing with Android
 * device's calendars
 *
 */
public class CalendarUtil
{
	/**
	 * Content provider authority for the system calendar; every URI built in this class hangs off
	 * it.
	 */
	private static final String CALENDARS_POST_SEVEN = "com.android.calendar";
	public static final String MIMETYPE_CALENDAR_EVENT = "vnd.android.cursor.item/event";
	
	// errors
	private static final long REQUESTED_EVENT_NOT_FOUND = -11;
	
	/**
	 * Get the URI for calendar events
	 * 
	 * @return The URI for calendar events
	 */
	private static Uri getEventsUri( )
	{
		return Uri.parse( "content://" + CALENDARS_POST_SEVEN + "/events" );
	}
	
	/**
	 * A utility method that determines whether the specified event is in calendar
	 * 
	 * @param context the Android Context
	 * @param eventTitle title of the event we're looking for
	 * @param eventStartDate start date of the event we're looking for
	 * @param isAllDayString "true" or "false". Whether the event is an all day event
	 * 
	 * @return true if the event is in calendar; otherwise, false.
	 */
	public static boolean isEventInCalendar( Context context, String eventTitle, String eventStartDate, String isAllDayString )
	{
		// The lookup returns the REQUESTED_EVENT_NOT_FOUND sentinel (-11) instead of throwing, so
		// any other value counts as found.
		return getEventIdIfExists(context, eventTitle, eventStartDate, isAllDayString) != REQUESTED_EVENT_NOT_FOUND;
	}
	
	/**
	 * Add an event to Device calendar
	 * 
	 * @param context the Android Context
	 * @param beginTimeStr the begin time of the event
	 * @param isEventAllDayStr whether the event is an all day event
	 * @param endTimeStr the end time of the event
	 * @param eventTitle title of the event
	 * @param eventDescription description of the event
	 * @param eventLocation location of the event
	 */
	public static void addEventToCalendar( Context context, String beginTimeStr, String isEventAllDayStr, String endTimeStr, String eventTitle, String eventDescription, String eventLocation )
	{
		// Opens the calendar app's edit screen prefilled with these values; nothing is written to
		// the calendar until the user saves there.
		Intent intent = new Intent( Intent.ACTION_EDIT );
		intent.setType( MIMETYPE_CALENDAR_EVENT );
		// Both strings go through the same conversion, so a start and end in the same format
		// subtract correctly below.
		long beginTime = TimestampUtil.convertDateStringToMilliseconds(beginTimeStr, true);
		long endTime = TimestampUtil.convertDateStringToMilliseconds(endTimeStr, true);
		// Example: begin 10:00 and end 11:30 gives 5,400,000 ms.
		long duration = endTime - beginTime;
        intent.putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime );
        intent.putExtra( CalendarContract.EXTRA_EVENT_ALL_DAY, Boolean.parseBoolean( isEventAllDayStr ) );
        intent.putExtra( CalendarContract.EXTRA_EVENT_END_TIME, endTime );
        // The Events.DURATION column name is used as the extra key, holding the difference
        // above as an RFC 2445 duration string in seconds.
        intent.putExtra( CalendarContract.Events.DURATION, "P" + ( duration / 1000 ) + "S" );
        intent.putExtra( CalendarContract.Events.TITLE, eventTitle );
        intent.putExtra( CalendarContract.Events.DESCRIPTION, eventDescription );
        intent.putExtra( CalendarContract.Events.EVENT_LOCATION, eventLocation );

        context.startActivity( intent );
	}
	
	/**
	 * Delete the event from calendar given event title, start date
	 * as well as whether the event is an all day event
	 * @param context the Android Context
	 * @param eventTitle Title of the event we're trying to delete
	 * @param eventStartDate Start date of the event we're trying to delete
	 * @param isAllDayString "true" or "false". Whether the event is an all day event or not
	 * 
	 * @return true if the event was successfully deleted; otherwise, false.
	 */
    public static boolean deleteEventFromCalendar( Context context, String eventTitle, String eventStartDate, String isAllDayString )
    {
    	boolean eventWasSuccessfullyDeleted = false;
    	
    	// Failures in the query or the delete are caught here, so callers get false plus an error
    	// toast instead of an exception.
    	try
    	{
    		long eventId = getEventIdIfExists( context, eventTitle, eventStartDate, isAllDayString );
    		
	    	if ( eventId != REQUESTED_EVENT_NOT_FOUND )
	    	{
	    		// The success toast and true result do not depend on how many rows the provider
	    		// deleted; that count is only logged.
	    		removeEventFromCalendar( context, eventId );
	    		Toast.makeText( context, TCR.getString( "event_deleted", R.string.event_deleted ), Toast.LENGTH_SHORT ).show();
	    		eventWasSuccessfullyDeleted = true;
	    	}
    	}
    	catch (Exception anyException)
    	{
    		Logr.error( "Something went wrong while deleting event from calendar : ", anyException );
    		Toast.makeText( context, TCR.getString( "error_cannot_delete_event", R.string.error_cannot_delete_event ), Toast.LENGTH_SHORT ).show();
    	}
    	
    	return eventWasSuccessfullyDeleted;
    }
    
    /**
	 * Add an event to calendar, if not already in calendar.
	 * Otherwise, remove the event from calendar.
	 * 
	 * @param eventExists Whether the event currently exists in the calendar or not
	 * @param context The Android Context
	 * @param eventTitle The title of the event
	 * @param startDate The start date of the event
	 * @param isAllDayString "true" or "false". Indicates whether the event is an all day event or not.
	 * @param endDate The end date of the event
	 * @param eventDescription The description of an event
	 * @param eventLocation The location of an event
	 *  
	 * @return true if the event exists in the calendar; otherwise, false.
	 */
	public static boolean addOrDeleteCalendarEvent( boolean eventExists, Context context, String eventTitle, String startDate, String isAllDayString, String endDate, String eventDescription, String eventLocation )
	{
		if (eventExists)
		{
			boolean eventWasDeleted = deleteEventFromCalendar(context, eventTitle, startDate, isAllDayString);
			// If the delete fails or finds nothing, the event is still reported as existing.
			eventExists = !eventWasDeleted;
		}
		else
		{
			// The add branch leaves the result false: it only starts the edit activity, and
			// nothing here confirms an event was saved.
			try 
			{
				addEventToCalendar( context, startDate, isAllDayString, endDate, eventTitle, eventDescription, eventLocation );
			} 
			catch (Exception anyException) 
			{
				Toast.makeText(context, TCR.getString( "error_cannot_add_event", R.string.error_cannot_add_event), Toast.LENGTH_LONG).show();
				Logr.error( "Error occurred while adding event to calendar: ", anyException );
			}
		}
		return eventExists;
	}
    
    /**
     * A utility method that calls the general query for events based on the start date string
     * (NOTE: This essentially gives us the date specified by the date string as epoch time in ms)
     * @param context The Activity Context
     * @param eventTitle The title of the event we're looking for
     * @param eventStartDateString The start date of the event we're looking for, based on simple format specified in TimestampUtil
     * @return Cursor object, if there is a matching event
     */
    private static Cursor getCursorAfterQueryingEvent( Context context, String eventTitle, String eventStartDateString )
    {
    	// We need the start date in milliseconds
	    long eventStartDate = TimestampUtil.convertDateStringToMilliseconds( eventStartDateString, true );
    	return getCursorAfterQueryingEvent( context, eventTitle, eventStartDate );
    	
    }

    /**
     * A utility method which queries the Android system calendar for an event with the specified title and start time 
     * @param context the Android Context
     * @param eventTitle The title of the event
     * @param eventStartDate The start date of the event, in epoch ms.
     * @return Cursor object to iterate the matching events
     */
    private static Cursor getCursorAfterQueryingEvent( Context context, String eventTitle, long eventStartDate )
    {
    	ContentResolver cr = context.getContentResolver();
	    String[] projection = new String[] {
	        CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
	    
	    // Exact match on both title and DTSTART, so a different start time or title finds nothing.
	    String where = CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ?";
	    
	    // Selection arguments must stay in the order of the placeholders: title first, then start
	    // time.
	    return cr.query( getEventsUri(), projection, where, new String[] {eventTitle, String.valueOf( eventStartDate )}, null );
    }

    /**
     * Remove the event from the calendar using the Calendar Content Provider
     * 
     * @param context
     * @param eventId The ID of the event we want to remove from the calendar
     */
    private static void removeEventFromCalendar( Context context, long eventId )
    {
    	// Deletes a single row by id, so only the event found by the lookup is removed.
    	Uri eventUri = ContentUris.withAppendedId( getEventsUri(), eventId );
    	int numberOfEntriesDeleted = context.getContentResolver().delete( eventUri, null, null );
    	Logr.debug( "Number of entries deleted = " + numberOfEntriesDeleted );
    }
    
    /**
     * Given these details for an event, check if there is an event with the same title and start date in the calendar
     * @param context The Android Context
     * @param eventTitle The title of the event we're looking for
     * @param eventStartDate The start date of the event we're looking for, based on simple format specified in TimestampUtil
     * @param isAllDayString "true" or "false". indicates whether the event is an all day event
     * @return The event id, if there is a matching event, or REQUESTED_EVENT_NOT_FOUND otherwise
     */
    private static long getEventIdIfExists( Context context, String eventTitle, String eventStartDate, String isAllDayString )
    {	
    	Cursor cursor = null;
    	boolean isThisEventAllDay = Boolean.parseBoolean( isAllDayString );
    	long eventStartDateInMs;
    	// All-day and timed events convert the start date differently, so the flag must match how
    	// the event was stored or the DTSTART comparison fails.
    	if ( isThisEventAllDay )
		{
    		// All day events have their start time computed by TimestampUtil's all day event conversion
    		eventStartDateInMs = TimestampUtil.getAllDayEventTimeInMilliseconds( eventStartDate );
    		
    		cursor = getCursorAfterQueryingEvent( context, eventTitle, eventStartDateInMs );
    	}
    	else
    	{
    		eventStartDateInMs = TimestampUtil.convertDateStringToMilliseconds(eventStartDate, true);
	        // The String overload repeats the timed conversion, so the query uses the same value
	        // held in eventStartDateInMs.
	        cursor = getCursorAfterQueryingEvent( context, eventTitle, eventStartDate );
    	}

	    try
	    {
		    // An empty title or start date yields not found even when the query returned rows.
		    if (  cursor != null 
		    		&& StringUtil.isNotEmpty( eventTitle )
		    		&& StringUtil.isNotEmpty( eventStartDate ) )
		    {
		    	Logr.debug( "Found event in calendar. Number of matching events = " + cursor.getCount() );
		    	
		    	if (cursor.moveToFirst())
			    {
			    	do
			    	{
			    		// Column indexes follow the projection order: 0 is _ID, 1 TITLE, 2
			    		// DTSTART.
			    		long eventId = cursor.getLong( 0 );
			    		String retrievedEventTitle = cursor.getString( 1 );
			    		long retrievedEventStartDateInMillseconds = cursor.getLong( 2 );
			    		
			    		// it's possible that the retrievedEvent matches with the title we're looking for but not with the date we're looking for
			    		if ( StringUtil.isNotEmpty( retrievedEventTitle ) 
			    				&& retrievedEventTitle.equals( eventTitle )
			    				&& eventStartDateInMs == retrievedEventStartDateInMillseconds )
			    		{
				    		// Returning inside the try still runs the finally block, so the cursor
				    		// is closed on every path.
				    		return eventId;
			    		}
			    	}
			    	while ( cursor.moveToNext() ); // we don't expect to find multiple events with the exact same name in the calendar on the exact same date. But in the event that there might be, we're using a do-while.
			    }
		    }
	    }
	    finally
	    {
	    	if ( cursor != null )
	    	{
	    		cursor.close();
	    	}
	    }
	    
	    // we have gone through the logic and found nothing, so it's safe to say that the requested event is not found
	    return REQUESTED_EVENT_NOT_FOUND;
    }

    
}
