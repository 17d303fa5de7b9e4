package com.melnofen.android.maps.data;

import com.melnofen.android.mosaic_shared.maps.MapPoint;

/**
 * Represents location data for an event.
 *
 */
public class EventLocation extends MapPoint {

	/**
	 * All fields stay null, and the color 0, until their setters run. Dates and the all-day flag
	 * are kept as unparsed strings.
	 */
	private String _eventId;
	private String _eventTitle;
	private int _eventColorCode;
	private String _eventStartDate;
	private String _eventEndDate;
	private String _eventIsAllDayString;
	/**
	 * The display date is stored on its own and is never derived from the start and end dates
	 * here.
	 */
	private String _eventDateForDisplay;

	/**
	 * Returns the event id
	 */
	public String getEventId() {
		return _eventId;
	}

	/**
	 * Sets the event id
	 */
	public void setEventId(String _eventId) {
		this._eventId = _eventId;
	}

	/**
	 * Returns the event title
	 */
	public String getEventTitle() {
		return _eventTitle;
	}

	/**
	 * Sets the event title
	 */
	public void setEventTitle(String _eventTitle) {
		this._eventTitle = _eventTitle;
	}

	/**
	 * Returns the event color
	 */
	public int getEventColorCode() {
		return _eventColorCode;
	}

	/**
	 * Sets the event color
	 */
	public void setEventColorCode(int _eventColorCode) {
		this._eventColorCode = _eventColorCode;
	}

	/**
	 * Returns the event start date
	 */
	public String getEventStartDate() {
		return _eventStartDate;
	}

	/**
	 * Sets the event start date
	 */
	public void setEventStartDate(String _eventStartDate) {
		this._eventStartDate = _eventStartDate;
	}

	/**
	 * Returns the event end date
	 */
	public String getEventEndDate() {
		return _eventEndDate;
	}

	/**
	 * Sets the event end date
	 */
	public void setEventEndDate(String _eventEndDate) {
		this._eventEndDate = _eventEndDate;
	}

	/**
	 * Is the event an all day event?
	 */
	public String getEventIsAllDayString() {
		// Returns the raw string as it was set, with no conversion to a boolean.
		return _eventIsAllDayString;
	}

	/**
	 * Sets if the event is an all day event
	 */
	public void setEventIsAllDayString(String _eventIsAllDayString) {
		this._eventIsAllDayString = _eventIsAllDayString;
	}

	/**
	 * Returns the event date for display
	 */
	public String getEventDateForDisplay() {
		return _eventDateForDisplay;
	}

	/**
	 * Sets the event date for display
	 */
	public void setEventDateForDisplay(String _eventDateForDisplay) {
		this._eventDateForDisplay = _eventDateForDisplay;
	}
}
