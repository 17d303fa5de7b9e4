/*
 * Collects day numbers from a category-days XML response into an EventsCategoryResponse. Each days
 * element starts a fresh set. The number in each day element goes into both that set and the
 * overall set. When days closes, its set is stored under the id of the EVCategory read before it.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.core.util.NumberUtil;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Hashtable;

import org.xml.sax.Attributes;

public class EventsCategoryResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler {

    private static final String EV_CATEGORY = "EVCategory";
    private static final String ID = "id";
    private static final String DAYS = "days";
    private static final String DAY = "day";

    private String _currentDay;
    private HappySet _currentDays;
    private String _currentCategoryId;
    private HappySet _days = new HappySet();
    private Hashtable _categoryDaysMap = new Hashtable();

    @Override
    public void doStartTag(String name, String parentName, Attributes attributes) {
        if (name.equals(DAYS)) {
            _currentDays = new HappySet();
        }
    }

    @Override
    public void doEndTag(String name, String parentName, String text) {

        if (parentName.equals(EV_CATEGORY)) {
            if (name.equals(ID)) {
                _currentCategoryId = text;

            }
        } else if (parentName.equals(DAYS)) {
            if (name.equals(DAY)) {
                _currentDay = text;
            }
        }
        
        if (name.equals(DAY)) {
            // NumberUtil.parseInt reads the text, and the same value goes into both sets, so the
            // overall set is the union of every list.
            _currentDays.add(NumberUtil.parseInt(_currentDay));
            _days.add(NumberUtil.parseInt(_currentDay));
            _currentDay = null;
        } else if (name.equals(DAYS)) {
            // A days list with no category id before it still counts toward the overall set, but
            // it is not mapped.
            if (_currentCategoryId != null) {
                _categoryDaysMap.put(_currentCategoryId, _currentDays);
            }
            // Cleared so that a later days list without its own id is not filed under this one.
            _currentCategoryId = null;
        }
    }
    
    @Override
    public Object getResult() {
        return new EventsCategoryResponse(_days, _categoryDaysMap);
    }

    public ResponseErrorEvent getErrorEvent(Object source, Throwable error) {
        return new EventsCategoryResponse.Error(source, error);
    }

}
