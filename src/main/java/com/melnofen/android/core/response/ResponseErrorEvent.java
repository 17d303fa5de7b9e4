/*
 * Holds a request object with the throwable it failed with; the protected no-argument constructor
 * leaves both null for subclasses to fill.
 */
package com.melnofen.android.core.response;

public class ResponseErrorEvent
{
    protected Object _request;
    protected Throwable _throwable;

    protected ResponseErrorEvent()
    {
    }

    public ResponseErrorEvent(Object request, Throwable t)
    {
        _request = request;
        _throwable = t;
    }

    public Throwable getThrowable()
    {
        return _throwable;
    }

    public Object getRequest()
    {
        return _request;
    }
}
