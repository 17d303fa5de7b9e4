/*
 * Sorts event view objects into three lists: all-day events, events with a time span, and every
 * event together. addEvent routes each event by its isAllDay flag into one of the first two lists
 * and always into the third. addEventsObject merges another group list by list, skipping events
 * already present. sort orders each list by the view objects' natural ordering, so it belongs
 * after all additions.
 */
package com.melnofen.android.events.data;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;

import java.util.Collections;
import java.util.List;

public class EventsEventObject
{
    List<EventsEventViewObject> _allDayEvents;
    List<EventsEventViewObject> _limitedDayEvents;
    List<EventsEventViewObject> _allEvents;
    
    public EventsEventObject()
    {
        // Initialize fields 
        _allDayEvents  = CollectionUtil.newArrayList();
        _limitedDayEvents = CollectionUtil.newArrayList();
        _allEvents = CollectionUtil.newArrayList();
    }
    
    /**
     * Feeds each element through addEvent in list order; a null list throws when iterated.
     */
    public EventsEventObject(List<EventsEventViewObject> list)
    {
        this();
        for (EventsEventViewObject eve : list)
        {
            addEvent(eve);
        }
    }
    
    /**
     * No duplicate check here: adding the same event twice puts it twice both in its own list and
     * in _allEvents.
     */
    public void addEvent(EventsEventViewObject eve)
    {
        // Add the event
        if (eve.isAllDay())
        {
            this._allDayEvents.add(eve);
        }
        else
        {
            this._limitedDayEvents.add(eve);
        }
        this._allEvents.add(eve);
    }
    
    /**
     * Each list is merged separately through contains, which relies on the view object's equals,
     * so an event already present is skipped; a null argument is ignored and the argument's lists
     * are only read.
     */
    public void addEventsObject(EventsEventObject EventsObjectToAdd)
    {
        if (EventsObjectToAdd != null)
        {
            // Loop through all day events
            List<EventsEventViewObject> allDayEvents = EventsObjectToAdd.getAllDayEvents();
            for (EventsEventViewObject event : allDayEvents)
            {
                if (!this._allDayEvents.contains(event))
                {
                    this._allDayEvents.add(event);
                }                    
            }
            
            // Loop through limited day events
            List<EventsEventViewObject> limitedDayEvents = EventsObjectToAdd.getLimitedDayEvents();
            for (EventsEventViewObject event : limitedDayEvents)
            {
                if (!this._limitedDayEvents.contains(event))
                {
                    this._limitedDayEvents.add(event);
                }                    
            }
            
            // Loop through all events
            List<EventsEventViewObject> allEvents = EventsObjectToAdd.getAllEvents();
            for (EventsEventViewObject event : allEvents)
            {
                if (!this._allEvents.contains(event))
                {
                    this._allEvents.add(event);
                }                    
            }
        }
    }
    
    public void sort()
    {
        // Sorts in place, so lists handed out earlier by the getters see the new order.
        Collections.sort(_allDayEvents);
        Collections.sort(_limitedDayEvents);
        Collections.sort(_allEvents);
    }
    
    public List<EventsEventViewObject> getAllDayEvents()
    {
        return _allDayEvents;
    }
    
    public List<EventsEventViewObject> getLimitedDayEvents()
    {
        return _limitedDayEvents;
    }
    
    public List<EventsEventViewObject> getAllEvents()
    {
        return _allEvents;
    }
}
