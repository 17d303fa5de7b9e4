/*
 * Holds the attribute groups built by TCAttributeResponseHandler, plus an optional hash value;
 * Error is the matching failure event.
 */
package com.melnofen.android.mosaic_shared.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Vector;

public class TCAttributeResponse extends RequestorResponse {

    /**
     * Set only through setHashVal; neither constructor assigns it.
     */
    private String _hashVal;
    protected HappyVector _attributeGroups;

    /**
     * The no-argument form leaves the groups null until setAttributeGroups is called.
     */
    public TCAttributeResponse() {
        super();
    }

    public TCAttributeResponse(HappyVector attributeGroups) {
        super();
        _attributeGroups = attributeGroups;
    }

    public void setHashVal(String hash) {
        _hashVal = hash;
    } 
    
    public String getHashVal() {
        return _hashVal;
    }

    public void setAttributeGroups(HappyVector attrs) {
        _attributeGroups = attrs;
    }

    /**
     * Returns the stored HappyVector itself, typed as Vector.
     */
    public Vector getAttributeGroups() {
        return _attributeGroups;
    }

    public static class Error extends ResponseErrorEvent {
        public Error(Object request, Throwable e) {
            super(request, e);
        }
    }
}
