/*
 * Holds one calendar event: its id, title, place, coordinates kept as strings, time-zone data,
 * start and end DateObjects, an all-day flag stored as text, a color code, an optional
 * EventsEventDetail and a growing list of EventsCategory. A factory creates blank instances that
 * are then filled through the setters. isAllDay derives a boolean from the stored text, and
 * isInCategory scans the attached categories by id. equals treats two events as equal when their
 * ids match, so list lookups such as contains find an event by id.
 */
package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.HappyVector;

import java.util.TimeZone;

public class EventsEvent
{
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new EventsEvent();
			}
		};
	}
		
	/**
	 * Compared case-sensitively in isAllDay, so only the exact text "true" marks an event as all
	 * day; "TRUE" or "1" do not.
	 */
	private static final String TRUE = "true";

	private String _id;
    private EventsEventDetail _detail;
    private HappyVector _detailTCAttributeList;
    private String _title;
    private String _location;
    private String _duration;
    private String _latitude;
    private String _longitude;
    /**
     * The offset, the TimeZone object and the two labels are each set on their own; nothing in
     * this class keeps them consistent with one another.
     */
    private int _timeZoneSecondsOffset;
    private String _timeZoneLblLong;
    private String _timeZoneLblShort;
	private TimeZone _timeZone;
	private DateObject _startDate;
	private DateObject _endDate;
	private String _allDayString;
    /**
     * Stays 0 when no color is set.
     */
    private int _colorCode = 0;
    /**
     * Created once and only appended to by addCategory, so getCategories returns the same live
     * vector that isInCategory scans.
     */
    private final HappyVector _categories = new HappyVector();
    private boolean _linkLocation;
    private boolean _linkDirectory;
	
	public void setId(String id)
	{
		_id = id;
	}
	public String getId()
	{
		return _id;
	}
	public void setTitle(String title)
	{
		_title = title;
	}
	public String getTitle()
	{
		return _title;
	}
    public void setLocation(String location)
    {
        _location = location;
    }
    public String getLocation()
    {
        return _location;
    }
	public void setDuration(String duration)
	{
		_duration = duration;
	}
	public String getDuration()
	{
		return _duration;
	}
    public void setLatitude(String latitude)
    {
        _latitude = latitude;
    }
    public String getLatitude()
    {
        return _latitude;
    }
    public void setLongitude(String longitude)
    {
        _longitude = longitude;
    }
    public String getLongitude()
    {
        return _longitude;
    }
	public void setTimeZoneSecondsOffset(int timeZoneSecondsOffset)
	{
		_timeZoneSecondsOffset = timeZoneSecondsOffset;
	}
	
	public int getTimeZoneSecondsOffset()
	{
		return _timeZoneSecondsOffset;
	}
	
	public void setTimeZoneLblLong(String timeZoneLblLong)
	{
		_timeZoneLblLong = timeZoneLblLong;
	}
	
	public String getTimeZoneLblLong()
	{
		return _timeZoneLblLong;
	}
	
	public void setTimeZoneLblShort(String timeZoneLblShort)
	{
		_timeZoneLblShort = timeZoneLblShort;
	}
	
	public String getTimeZoneLblShort()
	{
		return _timeZoneLblShort;
	}
	
	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}
	
	public TimeZone getTimeZone()
	{
		return _timeZone;
	}
	
    public void setStartDate(DateObject startDate)
    {
        _startDate = startDate;
    }
    public DateObject getStartDate()
    {
        return _startDate;
    }
    public void setEndDate(DateObject endDate)
    {
        _endDate = endDate;
    }
    public DateObject getEndDate()
    {
        return _endDate;
    }
    public void setColorCode(int colorCode)
    {
        _colorCode = colorCode;
    }
    public int getColorCode()
    {
        return _colorCode;
    }
    public void setDetail(EventsEventDetail detail)
    {
        _detail = detail;
    }
    public EventsEventDetail getDetail()
    {
        return _detail;
    }
    public HappyVector getDetailTCAttributeList() {
        return _detailTCAttributeList;
    }
    public void setDetailTCAttributeList(HappyVector detailTCAttributeList) {
        _detailTCAttributeList = detailTCAttributeList;
    }
	public void setAllDayString(String allDayString)
	{
		_allDayString = allDayString;
	}
	
	public String getAllDayString()
	{
		return _allDayString;
	}
	
	/**
	 * A null string gives false, because the constant is the receiver of equals.
	 */
	public boolean isAllDay()
	{
		return TRUE.equals(_allDayString);
	}
	
    public void addCategory(EventsCategory category)
    {
        _categories.addElement(category);
    }
    public HappyVector getCategories()
    {
        return _categories;
    }
    /**
     * Linear scan that returns true on the first category whose id equals categoryId and false for
     * an empty list; every element is cast to EventsCategory and its id dereferenced, so each must
     * be one with a set id.
     */
    public boolean isInCategory(String categoryId)
    {
        for(int i = 0; i < _categories.size(); i++)
        {
            if(((EventsCategory)_categories.elementAt(i)).getId().equals(categoryId))
            {
                return true;
            }
        }
        return false;
    }
	
    public boolean getLinkLocation()
    {
        return _linkLocation;
    }
    public void setLinkLocation(boolean linkLocation)
    {
        _linkLocation = linkLocation;
    }
    public boolean getLinkDirectory()
    {
        return _linkDirectory;
    }
    
    public void setLinkDirectory(boolean linkDirectory)
    {
        _linkDirectory = linkDirectory;
    }
    
    /**
     * Identity short-circuits first; otherwise any EventsEvent, including subclasses, matches when
     * its id equals this one's, so this event's id must be set before comparing.
     */
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        
        if(o == null || !(o instanceof EventsEvent))
        {
            return false;
        }
        
        return _id.equals(((EventsEvent)o).getId());
    }
   
	@Override
	public String toString()
	{
		return _title;
	}
}
