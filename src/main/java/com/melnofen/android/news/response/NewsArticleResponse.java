/*
 * Response object that carries the list of parsed news articles back to whoever made the request,
 * with a nested error event for a failed request.
 */
package com.melnofen.android.news.response;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;

import java.util.Vector;

public class NewsArticleResponse extends RequestorResponse
{
    public NewsArticleResponse (HappyVector resultVector)
    {
        _result = resultVector;
    }

    public Vector getResult ()
    {
        return _result;
    }

    /**
     * The initializer runs before the constructor body, so the constructor always replaces this
     * empty vector with the one passed in; getResult returns that same vector, not a copy.
     */
    private HappyVector _result = new HappyVector();

    public static class Error extends ResponseErrorEvent
    {
        public Error(Object request, Throwable exception)
        {
            super(request, exception);
        }
    }
}
