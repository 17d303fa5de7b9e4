/*
 * Holds a response together with the spec that produced it; RequestRunnable.run posts one to the
 * application bus after doAPICall returns.
 */
package com.melnofen.android.core.request;

import com.melnofen.android.core.response.RequestorResponse;

public class RequestCompleteEvent
{
    protected RequestorResponse _response;
    protected RequestCallSpec _request;

    public RequestCompleteEvent(RequestorResponse response, RequestCallSpec request)
    {
        _response = response;
        _request = request;
    }

    public RequestorResponse getResponse()
    {
        return _response;
    }

    public RequestCallSpec getRequest()
    {
        return _request;
    }
}
