package com.melnofen.android.library.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Vector;

/**
 * Encapsulates the response for library item
 * 
 *
 */
public class LibraryItemResponse extends RequestorResponse {
  
    /**
     * Values are stored as given; hasMorePages is not derived from the start index, total or page
     * size.
     */
    private int         _startIndex;
    private int         _totalResults;
    private int         _pageSize;
    private boolean     _hasMorePages;
    private HappyVector _searchItems;
    
    public LibraryItemResponse(int startIndex, int totalResults, int pageSize, boolean hasMorePages, Vector searchItems) {
        _startIndex = startIndex;
        _totalResults = totalResults;
        _pageSize = pageSize;
        _hasMorePages = hasMorePages;
        // getSearchItems returns this HappyVector wrapper, not the Vector passed in.
        _searchItems = new HappyVector(searchItems);
    }
    
    /**
     * Returns the start index number in the response
     * 
     * @return
     */
    public int getStartIndex() {
        return _startIndex;
    }
    
    /**
     * Returns the total number of results returned in the response
     * 
     * @return
     */
    public int getTotalResults() {
        return _totalResults;
    }
    
    /**
     * Returns the configured page size for the response
     * 
     * @return
     */
    public int getPageSize() {
        return _pageSize;
    }
    
    /**
     * Returns the flag indicating the presence of addition pages in the
     * response
     * 
     * @return
     */
    public boolean hasMorePages() {
        return _hasMorePages;
    }
    
    /**
     * Returns the list of libraryItems returned in the response
     * 
     * @return
     */
    public Vector getSearchItems() {
        return _searchItems;
    }
    
    /**
     * Encasulates the error for a failed library item request
     * 
     *
     */
    public static class Error extends ResponseErrorEvent {
        
        /**
         * Carries the request and the cause of a failed library item request.
         */
        public Error(Object request, Throwable t) {
            super(request, t);
        }
        
    }
}
