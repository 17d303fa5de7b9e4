/*
 * Wraps a HappyVector of categories returned by a request; Error is the matching failure event.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Vector;

public class TCCategoryResponse extends RequestorResponse {
    private HappyVector _categories;

    public TCCategoryResponse(HappyVector cats) {
        super();
        _categories = cats;
    }

    /**
     * Returns the vector passed to the constructor, typed as Vector.
     */
    public Vector getCategories() {
        return _categories;
    }

    public static class Error extends ResponseErrorEvent {
        public Error(Object requestObj, Throwable excptn) {
            super(requestObj, excptn);
        }
    }
}
