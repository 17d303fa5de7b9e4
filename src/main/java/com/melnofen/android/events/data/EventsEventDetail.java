/*
 * Carries the longer-form details of an event as plain strings: a description, a contact name,
 * email and phone, a cost, a web address, and location and building ids. Each is set one by one
 * after the factory creates an empty instance. EventsEvent holds one of these through setDetail,
 * and toString shows the description.
 */
package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;

public class EventsEventDetail
{
	private String _description;
	private String _contactEmail;
	private String _contactPhone;
	private String _contactName;
	private String _cost;
	private String _url;
    private String _locationID;
    private String _buildingId;
	
	/**
	 * Public constant for other code; nothing in this class reads it.
	 */
	public static final int NUM_DETAILS = 5;
	
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new EventsEventDetail();
			}
		};
	}
    
    public void setLocationID(String locationID)
    {
        _locationID = locationID;
    }
    public String getLocationID()
    {
        return _locationID;
    }
	/**
	 * Stores into _buildingId; the accessors spell the name with ID while the field uses Id, so
	 * search for both spellings when renaming.
	 */
	public void setBuildingID(String buildlingID)
    {
        _buildingId = buildlingID;
    }
    public String getBuildingID()
    {
        return _buildingId;
    }
    public void setDescription(String description)
    {
        _description = description;
    }
    public String getDescription()
    {
        return _description;
    }
    public void setContactEmail(String contactEmail)
    {
        _contactEmail = contactEmail;
    }
    public String getContactEmail()
    {
        return _contactEmail;
    }
    public void setContactPhone(String contactPhone)
    {
        _contactPhone = contactPhone;
    }
    public String getContactPhone()
    {
        return _contactPhone;
    }
    public void setContactName(String contactName)
    {
        _contactName = contactName;
    }
    public String getContactName()
    {
        return _contactName;
    }
    public void setCost(String cost)
    {
        _cost = cost;
    }
    public String getCost()
    {
        return _cost;
    }
    public void setUrl(String url)
    {
        _url = url;
    }
    public String getUrl()
    {
        return _url;
    }
    
	/**
	 * Returns null while no description has been set.
	 */
	@Override
	public String toString()
	{
		return _description;
	}
}
