/*
 * Turns an events XML feed, delivered as start and end tag callbacks, into event beans and several
 * lookup structures. doStartTag creates a fresh event, detail or category bean from the injected
 * factories. doEndTag copies each child element's text into the bean its parent tag names and
 * builds link-typed detail attributes. When an event closes, doEndTag also fixes the event's time
 * zone and color code and files it by category and by start date. getResult sorts everything and
 * wraps it in an EventsEventResponse. Parsing state lives in the current-bean fields, so callbacks
 * must arrive in document order for one document at a time.
 */
package com.melnofen.android.events.response;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimeZoneUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.events.data.EventsCategory;
import com.melnofen.android.events.data.EventsEvent;
import com.melnofen.android.events.data.EventsEventDetail;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.xml.sax.Attributes;

public class EventsEventResponseHandler extends AbstractXmlHandler implements
        IErrorResponseHandler {

	// Tags representing XML attribute button label defaults
	public static final String ATTRIBUTE_LABEL_LOCATION_ID = "location id";
	public static final String ATTRIBUTE_LABEL_TIME = "time";
	public static final String ATTRIBUTE_LABEL_PHONE = "phone";
	public static final String ATTRIBUTE_LABEL_DESCRIPTION = "description";
	public static final String ATTRIBUTE_LABEL_EMAIL = "email";
	public static final String ATTRIBUTE_LABEL_COST = "cost";
	public static final String ATTRIBUTE_LABEL_LOCATION = "location";
	public static final String ATTRIBUTE_LABEL_URL = "url";
	public static final String ATTRIBUTE_LABEL_CONTACT = "contact";
	
    /**
     * Element names matched by doEndTag. The id element is shared by events and categories, so the
     * parent element name decides which bean receives it.
     */
    private static final String TAG_EV_CATEGORY = "EVCategory";
    private static final String TAG_NAME = "name";
    protected static final String TAG_EV_EVENT = "EVEvent";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_START_DATE = "start_date";
    private static final String TAG_END_DATE = "end_date";
    private static final String TAG_LATITUDE = "lat";
    private static final String TAG_LONGITUDE = "long";
    private static final String TAG_LOCATION_ADDRESS = "location_address";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_ALL_DAY = "allday";
    private static final String TAG_LINK_DIRECTORY = "linkDirectory";
    private static final String TAG_LINK_LOCATION = "linkLocation";
    private static final String TAG_EV_EVENT_DETAIL = "EVEventDetail";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_CONTACT_NAME = "contact_name";
    private static final String TAG_CONTACT_PHONE = "contact_phone";
    private static final String TAG_CONTACT_EMAIL = "contact_email";
    private static final String TAG_LOCATION_ID = "location_id";
    private static final String TAG_BUILDING_ID = "bid";
    private static final String TAG_URL = "url";
    private static final String TAG_COST = "cost";
    /**
     * The timeZone element carries the offset from GMT in whole seconds, which is scaled to
     * milliseconds when the event closes.
     */
    private static final String TAG_TIMEZONE_SECONDS_GMT_OFFSET = "timeZone";
    private static final String TAG_TIMEZONE_LONG_LABEL = "timeZoneLblLong";
    private static final String TAG_TIMEZONE_SHORT_LABEL = "timeZoneLblShort";
    
    /**
     * Every finished event in arrival order, until getResult sorts it in place.
     */
    protected final HappyVector _events;
    /**
     * Category id to a HappyVector of events in that category; an event with several categories
     * appears in each list.
     */
    protected final Hashtable _categoryEventsMap;
    protected Context _context;
    
    /**
     * Start date formatted as yyyy-MM-dd to the events starting that day; events without a start
     * date are left out.
     */
    private final Map<String,EventsEventObject> _dateEventsMap;
    /**
     * Category id, then a date key as in the map above, to that day's events in that category.
     */
    private final Map<String,Map<String,EventsEventObject>> _categoryDateEventsMap;
    
    /**
     * Bean being filled between an EVEvent start tag and its end tag; the detail and category
     * beans below are attached to it when their own end tags arrive.
     */
    protected EventsEvent _currentEvent;
    
    private EventsEventDetail _currentDetail;
    private EventsCategory _currentCategory;
    
    private BeanFactory _eventFactory;
    private BeanFactory _detailFactory;
    private BeanFactory _categoryFactory;
    private BeanFactory _attributeFactory;
    
    /**
     * Attributes for the current event, appended as detail values close and handed to the event
     * when EVEventDetail ends.
     */
    private HappyVector _currentDetailAttributeList;
    
    /**
     * Set when location_address closes and read when linkLocation closes.
     */
    private boolean _containsLocationAddress = false;
    private boolean _containsContactName = false;
    
    /**
     * Values that match one of these after lowercasing are shown as plain labels whatever their
     * tag; for example, a phone of "TBA" becomes "tba" and gets UNKNOWN with no URL.
     */
    private static final HappySet NON_LINKED_LABELS = 
            new HappySet(new Object[] {"none","unknown","see description","to be determined","tba"});
    
    /**
     * The four factories supply event, category, detail and attribute beans. The casts in
     * doStartTag and addAttributeToDetailAttributeList require each factory to return the matching
     * type.
     */
    public EventsEventResponseHandler(Context context,BeanFactory eventFactory,BeanFactory categoryFactory,
            BeanFactory detailFactory,BeanFactory attributeFactory) {
        _eventFactory = eventFactory;
        _detailFactory = detailFactory;
        _categoryFactory = categoryFactory;
        _attributeFactory = attributeFactory;
        _events = new HappyVector();
        _categoryEventsMap = new Hashtable();
        _context = context;
        _dateEventsMap = CollectionUtil.newHashMap();
        _categoryDateEventsMap = CollectionUtil.newHashMap();
        
    }

    /**
     * Files the current event under the given date key, creating that day's EventsEventObject on
     * first use. The cast requires the event factory to produce EventsEventViewObject beans, or a
     * ClassCastException is thrown.
     */
    private void populateDateEventsMap ( String date ) {
        
        if ( _dateEventsMap.containsKey( date ) ) {
            
            EventsEventObject eventsFromMap = _dateEventsMap.get( date );
            
            eventsFromMap.addEvent( (EventsEventViewObject) _currentEvent );
            
        } else {
            
            EventsEventObject eventsNew = new EventsEventObject();
            
            eventsNew.addEvent( (EventsEventViewObject) _currentEvent );
            
            _dateEventsMap.put( date, eventsNew );
            
        }
        
    }
    
    /**
     * Does the same grouping as populateDateEventsMap one level deeper: for every category of the
     * current event, the event goes under the category id and then the date, and either map level
     * is created on first use. An event that lists the same category id twice is added twice.
     */
    private void populateCategoryDateEventsMap ( String date ) {
        
        List<EventsCategory> categoryList = _currentEvent.getCategories();
        
        for ( EventsCategory category : categoryList ) {
            
            String categoryId = category.getId();
            
            if ( _categoryDateEventsMap.containsKey( categoryId ) ) {
                
                Map<String,EventsEventObject> dateEventsMap = _categoryDateEventsMap.get( categoryId );
                
                if ( dateEventsMap.containsKey( date ) ) {
                    
                    EventsEventObject eventsFromMap = dateEventsMap.get( date );
                    
                    eventsFromMap.addEvent( (EventsEventViewObject) _currentEvent );
                    
                } else {
                    
                    EventsEventObject eventsObject = new EventsEventObject();
                    
                    eventsObject.addEvent( (EventsEventViewObject) _currentEvent );
                    
                    dateEventsMap.put( date, eventsObject );
                    
                }
                
            } else {
                
                EventsEventObject eventsObject = new EventsEventObject();
                
                eventsObject.addEvent( (EventsEventViewObject) _currentEvent );
                
                Map<String,EventsEventObject> dateEventsMap = CollectionUtil.newHashMap();
                
                dateEventsMap.put( date, eventsObject );
                
                _categoryDateEventsMap.put( categoryId, dateEventsMap );
                
            }
            
        }
        
    }
    
    /**
     * Sorts each day's all-day and limited-day lists in place by their elements' natural ordering.
     */
    private void sortDateEventsMap () {
        
        for ( Entry<String,EventsEventObject> entry : _dateEventsMap.entrySet() ) {
            
            Collections.sort(entry.getValue().getAllDayEvents());
            
            Collections.sort( entry.getValue().getLimitedDayEvents() );
            
        }
        
    }
    
    /**
     * Applies the same per-day sort to every category's date map.
     */
    private void sortCategoryDateEventsMap () {
        
        for ( Entry<String,Map<String,EventsEventObject>> entry : _categoryDateEventsMap.entrySet() ) {
            
            for ( Entry<String,EventsEventObject> entryInner : entry.getValue().entrySet() ) {
                
                Collections.sort(entryInner.getValue().getAllDayEvents());
                
                Collections.sort( entryInner.getValue().getLimitedDayEvents() );
                
            }
            
        }
        
    }
    
    /**
     * Sorts the handler's own collections in place and passes those same collections to the
     * response constructor. Calling it again re-sorts the same containers.
     */
    public Object getResult() {
        Collections.sort(_events);
        
        sortDateEventsMap();
        sortCategoryDateEventsMap();
        
        return new EventsEventResponse( _events, _categoryEventsMap, _dateEventsMap, _categoryDateEventsMap );
    }

    /**
     * Appends the current event to the list of every category id it carries, creating a list the
     * first time an id is met. A null category list adds nothing.
     */
    private void populateCategoryEventsMap() {
        HappyVector categories = _currentEvent.getCategories();

        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                EventsCategory category = (EventsCategory) categories.get(i);
                HappyVector events = (HappyVector)_categoryEventsMap.get(category.getId());
                if (events == null) {
                    HappyVector eventsNew = new HappyVector();
                    eventsNew.add(_currentEvent);
                    _categoryEventsMap.put(category.getId(), eventsNew);
                } else {
                    events.add(_currentEvent);
                }

            }
        }
    }

    /**
     * Creating the beans here, before their children close, lets doEndTag rely on _currentEvent,
     * _currentDetail and _currentCategory being set for children of those tags.
     */
    public void doStartTag(String elementName, String parentElementName,
            Attributes attributes) {
        // The attribute list and the contact-name flag are reset per event. The detail and
        // category beans are replaced when their own start tags arrive.
        if (elementName.equals(TAG_EV_EVENT)) {
            _currentEvent = (EventsEvent)_eventFactory.newBean();
            _currentDetailAttributeList = new HappyVector();
            _containsContactName = false;
        } else if (elementName.equals(TAG_EV_EVENT_DETAIL)) {
            _currentDetail = (EventsEventDetail)_detailFactory.newBean();
        } else if (elementName.equals(TAG_EV_CATEGORY)) {
            _currentCategory = (EventsCategory)_categoryFactory.newBean();
        }
        
    }

    /**
     * Handles end tags in two passes. The first chain, keyed on the parent element, stores text in
     * the matching bean. The second, keyed on the element name alone, finishes whole beans or
     * turns a just-stored detail value into an attribute. Because the setter runs first, the
     * second pass can read the value back, as cost does.
     */
    public void doEndTag(String elementName, String parentElementName,
            String elementText) {

        if (parentElementName.equals(TAG_EV_EVENT)) {
            if (elementName.equals(TAG_ID)) {
                _currentEvent.setId(elementText);
            } else if (elementName.equals(TAG_TITLE)) {
                _currentEvent.setTitle(elementText);
            } else if (elementName.equals(TAG_START_DATE)) {
                // Dates are parsed in the device's current zone; their zone is replaced with the
                // event's own zone once the event closes.
                _currentEvent.setStartDate(new DateObject(elementText, TimeZoneUtil.getCurrentTimeZone()));
            } else if (elementName.equals(TAG_END_DATE)) {
                _currentEvent.setEndDate(new DateObject(elementText, TimeZoneUtil.getCurrentTimeZone()));
            } else if (elementName.equals(TAG_TIMEZONE_SECONDS_GMT_OFFSET)) {
                // An empty value means an offset of zero. Non-numeric text makes Integer.parseInt
                // throw NumberFormatException.
                int seconds = 0;
                if (StringUtil.isNotEmpty(elementText)) {
                    seconds = Integer.parseInt(elementText);
                }
                _currentEvent.setTimeZoneSecondsOffset(seconds);
            } else if (elementName.equals(TAG_TIMEZONE_LONG_LABEL)) {
                _currentEvent.setTimeZoneLblLong(elementText);
            } else if (elementName.equals(TAG_TIMEZONE_SHORT_LABEL)) {
                _currentEvent.setTimeZoneLblShort(elementText);
            } else if (elementName.equals(TAG_LOCATION_ADDRESS)) {
                _currentEvent.setLocation(elementText);
                _containsLocationAddress = true;
            } else if (elementName.equals(TAG_ALL_DAY)) {
                _currentEvent.setAllDayString(elementText);
            } else if (elementName.equals(TAG_DURATION)) {
                _currentEvent.setDuration(elementText);
            } else if (elementName.equals(TAG_LATITUDE)) {
                _currentEvent.setLatitude(elementText);
            } else if (elementName.equals(TAG_LONGITUDE)) {
                _currentEvent.setLongitude(elementText);
            } else if (elementName.equals(TAG_LINK_LOCATION)) {
                // The location attribute waits for linkLocation because its link type depends on
                // this flag. It is added only if location_address closed earlier.
                _currentEvent.setLinkLocation(StringUtil.parseBoolean(elementText));
                if (_containsLocationAddress) {
                    addAttributeToDetailAttributeList(TAG_LOCATION_ADDRESS,ATTRIBUTE_LABEL_LOCATION,_currentEvent.getLocation());
                }
            } else if (elementName.equals(TAG_LINK_DIRECTORY)) {
                // The contact attribute likewise needs the linkDirectory flag, and it reads the
                // name from the detail, so contact_name must close before linkDirectory.
                _currentEvent.setLinkDirectory(StringUtil.parseBoolean(elementText));
                if (_containsContactName) {
                    addAttributeToDetailAttributeList(TAG_CONTACT_NAME,ATTRIBUTE_LABEL_CONTACT,_currentDetail.getContactName());
                }
            }
        } else if (parentElementName.equals(TAG_EV_EVENT_DETAIL)) {
            if (elementName.equals(TAG_COST)) {
                _currentDetail.setCost(elementText);
            } else if (elementName.equals(TAG_CONTACT_NAME)) {
                _currentDetail.setContactName(elementText);
            } else if (elementName.equals(TAG_CONTACT_PHONE)) {
                _currentDetail.setContactPhone(elementText);
            } else if (elementName.equals(TAG_CONTACT_EMAIL)) {
                _currentDetail.setContactEmail(elementText);
            } else if (elementName.equals(TAG_DESCRIPTION)) {
                _currentDetail.setDescription(elementText);
            } else if (elementName.equals(TAG_LOCATION_ID)) {
                _currentDetail.setLocationID(elementText);
            } else if (elementName.equals(TAG_BUILDING_ID)) {
                _currentDetail.setBuildingID(elementText);
            } else if (elementName.equals(TAG_URL)) {
                _currentDetail.setUrl(elementText);
            }
        } else if (parentElementName.equals(TAG_EV_CATEGORY)) {
            if (elementName.equals(TAG_ID)) {
                _currentCategory.setId(elementText);
            } else if (elementName.equals(TAG_NAME)) {
                _currentCategory.setName(elementText);
            }
        }

        if (elementName.equals(TAG_EV_EVENT)) {
            // Converts seconds to the milliseconds SimpleTimeZone expects, with the long label as
            // the zone ID and no daylight rule; for example, -18000 gives -18,000,000 ms, five
            // hours behind GMT.
            int millisec = _currentEvent.getTimeZoneSecondsOffset() * 1000;
            TimeZone zone = new SimpleTimeZone(millisec, _currentEvent.getTimeZoneLblLong());
            
            _currentEvent.setTimeZone(zone);
            // Start and end dates each take the zone only when present.
            if (_currentEvent.getStartDate() != null) {
                _currentEvent.getStartDate()._zone = (zone);
            }
            if (_currentEvent.getEndDate() != null) {
                _currentEvent.getEndDate()._zone = (zone);
            }
            
            // The color comes from the first category's name looked up in the calendar handler's
            // color map, and -1 means no entry. An event with no category keeps whatever color
            // code its bean started with.
            if (!_currentEvent.getCategories().isEmpty()) {
                EventsCategory category = (EventsCategory)_currentEvent.getCategories().elementAt(0);
                Integer colorCodeInteger = (Integer)EventsCalendarResponseHandler._colorCodeMap.get(category.getName());
                int colorCode = -1;
                if (colorCodeInteger != null) {
                    colorCode = colorCodeInteger;
                }
                _currentEvent.setColorCode(colorCode);
            }
            _events.addElement(_currentEvent);

            populateCategoryEventsMap();
                
            // Get the date object from the event and convert it
            // to the format needed to populate the date 
            // event map
            
            DateObject dtobj = _currentEvent.getStartDate();
            
            if ( dtobj != null ) {
                
                // Builds the date key from the start timestamp and the zone just assigned to it,
                // in yyyy-MM-dd form, so both date maps share the same keys.
                String dateString = TimestampUtil.getDateTime_Internal(
                        TimestampUtil.convertTimestampToDate(
                                dtobj._date, 
                                dtobj._zone, 
                                false), 
                        "yyyy-MM-dd");
                
                populateDateEventsMap( dateString );
                
                populateCategoryDateEventsMap( dateString );
                
            }
            
        } else if (elementName.equals(TAG_EV_EVENT_DETAIL)) {
            // Ties the finished detail and the attribute list built so far to the event.
            _currentEvent.setDetail(_currentDetail);
            _currentEvent.setDetailTCAttributeList(_currentDetailAttributeList);
        } else if (elementName.equals(TAG_EV_CATEGORY)) {
            // Categories accumulate in closing order, so the first EVCategory inside an event
            // decides its color code.
            _currentEvent.addCategory(_currentCategory);
        } else if (elementName.equals(TAG_COST)) {
            // The null check guards against a cost element closing before any detail bean has been
            // created.
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_COST,ATTRIBUTE_LABEL_COST,_currentDetail.getCost());
            }
        } else if (elementName.equals(TAG_CONTACT_NAME)) {
            // Only flags the name here; the attribute is built when linkDirectory closes, once its
            // link type is known.
            _containsContactName = true;
        } else if (elementName.equals(TAG_CONTACT_PHONE)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_CONTACT_PHONE,ATTRIBUTE_LABEL_PHONE,_currentDetail.getContactPhone());
            }
        } else if (elementName.equals(TAG_CONTACT_EMAIL)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_CONTACT_EMAIL,ATTRIBUTE_LABEL_EMAIL,_currentDetail.getContactEmail());
            }
        } else if (elementName.equals(TAG_DESCRIPTION)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_DESCRIPTION,ATTRIBUTE_LABEL_DESCRIPTION,_currentDetail.getDescription());
            }
        } else if (elementName.equals(TAG_LOCATION_ID)) {
        } else if (elementName.equals(TAG_BUILDING_ID)) {	 
        } else if (elementName.equals(TAG_URL)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_URL,ATTRIBUTE_LABEL_URL,_currentDetail.getUrl());
            }
        }       
        
    }

    /**
     * Adds an attribute to a detail's attribute list
     * @param tag Tag corresponding to the attribute to add.
     * @param attributeLabel Label to use in conjunction with the attribute
     * @param attributeValue Value of the attribute, also used as its url when linked
     */
    private void addAttributeToDetailAttributeList(String tag,String attributeLabel,String attributeValue) {
    	// Values that StringUtil.isNotEmpty rejects add nothing, so a blank element yields no
    	// attribute.
    	if (StringUtil.isNotEmpty(attributeValue)) {    		
    		TCAttribute attribute = (TCAttribute)_attributeFactory.newBean();
    		attribute.setLabel(attributeLabel);
    		attribute.setValue(attributeValue);

    		// The no-link check comes first, so it overrides every tag-based link below.
    		if (NON_LINKED_LABELS.contains(attributeValue.toLowerCase())) {
    			// attribute value indicates non link attribute.
    			attribute.setLinkType(TCAttribute.UNKNOWN);
    		} else if (tag.equals(TAG_LOCATION_ADDRESS) && _currentEvent.getLinkLocation()) {
    			// location link
    			attribute.setUrl(attributeValue);
    			// An address becomes a map link only when linkLocation was true; otherwise it
    			// falls through to a plain label.
    			attribute.setLinkType(TCAttribute.MAPS);
    		} else if (tag.equals(TAG_CONTACT_EMAIL)) {
    			// email link
    			attribute.setUrl(attributeValue);
    			attribute.setLinkType(TCAttribute.EMAIL);
    		} else if (tag.equals(TAG_CONTACT_PHONE)) {
    			// dialer link
    			attribute.setUrl(attributeValue);
    			attribute.setLinkType(TCAttribute.PHONE);
    		} else if (tag.equals(TAG_URL)) {
    			// web link
    			attribute.setUrl(attributeValue);
    			attribute.setLinkType(TCAttribute.WEB_URL);
    		} else if (tag.equals(TAG_CONTACT_NAME) && _currentEvent.getLinkDirectory()) {
    			// directory link
    			attribute.setUrl(attributeValue);
    			// A contact name links to the directory only when linkDirectory was true.
    			attribute.setLinkType(TCAttribute.PERSON);
    		} else {
				// label (not linked to anything)
    			attribute.setLinkType(TCAttribute.UNKNOWN);
    		}
    		// Attributes keep the order in which their values closed, except location and contact,
    		// which are added when their link flags close.
    		_currentDetailAttributeList.addElement(attribute);
    	}
    }
    
    /**
     * The request and throwable are passed unchanged to EventsEventResponse.Error.
     */
    public ResponseErrorEvent getErrorEvent(Object request, Throwable t) {
        return new EventsEventResponse.Error(request, t);
    }
}
