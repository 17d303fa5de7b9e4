package com.melnofen.android.library.response;

import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Vector;

/**
 * Encapsulates the list of library search options
 * 
 *
 */
public class LibrarySearchOptionResponse extends RequestorResponse {
    
    /**
     * Holds the Vector passed in, so getResponse returns the same list the handler filled.
     */
    private Vector _response = null;
    
    public LibrarySearchOptionResponse(Vector response) {
        _response = response;
    }
    
    /**
     * Returns the list of available library search options
     * 
     * @return
     */
    public Vector getResponse() {
        return _response;
    }
    
    /**
     * Encapsulates the error for a failed request for library search options
     * 
     *
     */
    public static class Error extends ResponseErrorEvent {
        
        /**
         * Carries the request and the cause of a failed search option request.
         */
        public Error(Object request, Throwable t) {
            super(request, t);
        }
        
    }
}
