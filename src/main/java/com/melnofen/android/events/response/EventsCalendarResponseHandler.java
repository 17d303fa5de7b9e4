/*
 * Builds an EventsCalendarResponse from start-tag and end-tag callbacks over XML. A start tag
 * opens a new calendar, hidden-category list or category. End tags fill in fields, attach finished
 * categories and calendars, and record the initial date. Categories wait on a stack, so a nested
 * one becomes a child of the category that encloses it, and each top-level one joins the current
 * calendar's list. Color codes are shared by category name through a static map that outlives any
 * one handler.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.events.data.EventsCalendar;
import com.melnofen.android.events.data.EventsCategory;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;

public class EventsCalendarResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler {

    private static final String EV_CALENDAR = "EVCalendar";
    private static final String EV_CATEGORY = "EVCategory";
    private static final String ID = "id";
    private static final String INITIAL_DATE = "initialDate";
    private static final String NAME = "name";
    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String CATEGORIES_TO_HIDE = "categoriesToHide";
    private static final String CATEGORIES_TO_HID = "categoriesToHid";

    public static final int TOTAL_COLOR_CODES = 10;
    /**
     * Static, so every handler in the process reads and writes this same name-to-code map.
     */
    public static Hashtable _colorCodeMap = new Hashtable();

    private EventsCalendar _currentCalendar;
    /**
     * Holds the open EVCategory elements with the innermost on top; its depth tells a nested
     * category from a top-level one.
     */
    private Stack _parentStack;
    private HappyVector _categories;
    private HappyVector _categoriesToHide;
    private String _currentCategoryToHide;
    /**
     * Next code to hand out. It starts at 0 for each handler and grows by one for each name not
     * yet in the map.
     */
    private Integer _currentColorCode = new Integer(0);
    private String _initialDateString;
    private BeanFactory _calendarFactory;
    private BeanFactory _categoryFactory;
    private final HappyVector _calendars;

    public EventsCalendarResponseHandler(BeanFactory calendarFactory, BeanFactory categoryFactory) {
        _calendarFactory = calendarFactory;
        _categoryFactory = categoryFactory;

        _parentStack = new Stack();
        _calendars = new HappyVector();
    }

    @Override
    public void doStartTag(String name, String parentName, Attributes attributes) {
        if (name.equals(EV_CALENDAR)) {
            // The calendar and its category list are replaced here, so each EVCalendar must open
            // before its categories and name arrive.
            _currentCalendar = (EventsCalendar)_calendarFactory.newBean();
            _categories = new HappyVector();
        } else if (name.equals(CATEGORIES_TO_HIDE)) {
            _categoriesToHide = new HappyVector();
        } else if (name.equals(EV_CATEGORY)) {
            EventsCategory currentCategory = (EventsCategory)_categoryFactory.newBean();
            _parentStack.push(currentCategory);
        }
    }

    @Override
    public void doEndTag(String name, String parentName, String text) {

        // This block stores element text by the enclosing element; the block below acts on the
        // element that has just closed.
        if (parentName.equals(EV_CALENDAR)) {
            if (name.equals(NAME)) {
                _currentCalendar.setName(text);
            }
        } else if (parentName.equals(CATEGORIES_TO_HIDE)) {
            _currentCategoryToHide = text;
        } else if (parentName.equals(EV_CATEGORY)) {
            // A field inside an EVCategory applies to the innermost open category.
            EventsCategory child = (EventsCategory)_parentStack.peek();
            if (name.equals(NAME)) {
                child.setName(text);
            } else if (name.equals(ID)) {
                child.setId(text);
            } else if (name.equals(CATEGORY_ID)) {
                child.setCategoryId(text);
            }
        }

        if (name.equals(EV_CALENDAR)) {
            // The top-level categories gathered since this calendar opened are attached here.
            _currentCalendar.addCategories(_categories);
            _calendars.addElement(_currentCalendar);
        } else if (name.equals(CATEGORIES_TO_HID)) {
            // each entry inside the categoriesToHide list
            _categoriesToHide.addElement(_currentCategoryToHide);
            _currentCategoryToHide = "";
        } else if (name.equals(CATEGORIES_TO_HIDE)) {
            _currentCalendar.addCategoriesToHide(_categoriesToHide);
        } else if (name.equals(EV_CATEGORY)) {
            // nested categories inherit the color code of their parent
            if (_parentStack.size() >= 2) {
                // With stack [A, B] when B closes, B is popped and A gets a code if it has none. B
                // then takes A's code and is filed under B's name. For example, if A is new and
                // the next code is 3, both get 3.
                EventsCategory child = (EventsCategory)_parentStack.pop();
                EventsCategory parent = (EventsCategory)_parentStack.peek();
                setColorCode(parent);
                child.setColorCode(parent.getColorCode()); 
                _colorCodeMap.put(child.getName(), new Integer(parent.getColorCode()));
                parent.addChild(child);
            } else if (_parentStack.size() == 1) {
                // A top-level category: it is popped, given a code and added to the current
                // calendar's list.
                EventsCategory parent = (EventsCategory)_parentStack.pop();
                setColorCode(parent);
                _categories.addElement(parent);
            }
        }
        // Checked whatever the parent is, so initialDate is picked up wherever it appears.
        if (name.equals(INITIAL_DATE)) {
            _initialDateString = text;
        }
    }

    // Assigns a color code shared by all categories with the same name, allocating a new one if unseen.
    private void setColorCode(EventsCategory category) {
        // A negative code means none yet; a category that already has one keeps it. With an empty
        // map, the names Music, Sports, Music seen in turn get 0, 1, 0, and the next code becomes
        // 2.
        if (category.getColorCode() < 0) {
            Integer colorCode = (Integer) _colorCodeMap.get(category.getName());
            if (colorCode == null) {
                category.setColorCode(_currentColorCode);
                _colorCodeMap.put(category.getName(), _currentColorCode);
                _currentColorCode = new Integer(_currentColorCode.intValue() + 1);
            } else {
                category.setColorCode(colorCode.intValue());
            }
        }
    }
    
    @Override
    public Object getResult() {
        // Meant for after parsing ends; the response holds this handler's calendar list itself.
        return new EventsCalendarResponse(_initialDateString, _calendars);
    }

    public ResponseErrorEvent getErrorEvent(Object source, Throwable error) {
        return new EventsCalendarResponse.Error(source, error);
    }
}
