/*
 * Holds an exception together with the request spec it belongs to; both are set once in the
 * constructor and exposed through getters.
 */
package com.melnofen.android.core.request;

public class RequestFailedEvent
{
    protected Exception _exception;
    protected RequestCallSpec _request;

    public RequestFailedEvent(Exception exception, RequestCallSpec request)
    {
        _exception = exception;
        _request = request;
    }

    public Exception getException()
    {
        return _exception;
    }

    public RequestCallSpec getRequest()
    {
        return _request;
    }
}
