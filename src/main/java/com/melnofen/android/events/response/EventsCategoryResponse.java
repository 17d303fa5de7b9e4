/*
 * Holds the result of a category-days request: the set of all day numbers, and a map from category
 * id to that category's own day set. An id with no entry gives null from getDaysByCategory.
 */
package com.melnofen.android.events.response;

import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Hashtable;

public class EventsCategoryResponse extends RequestorResponse {

    private HappySet _days;
    private Hashtable _categoryDaysMap;

    public EventsCategoryResponse(HappySet days, Hashtable categoryDaysMap) {
        _days = days;
        _categoryDaysMap = categoryDaysMap;
    }

    public HappySet getDays() {
        return _days;
    }

    public HappySet getDaysByCategory(String id) {
        return (HappySet)_categoryDaysMap.get(id);
    }

    public static class Error extends ResponseErrorEvent {

        public Error(Object source, Throwable error) {
            super(source, error);
        }
    }
}
