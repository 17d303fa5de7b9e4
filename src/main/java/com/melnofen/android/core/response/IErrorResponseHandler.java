package com.melnofen.android.core.response;

/**
 * Supplies a specific error event for a given request and throwable.
 */
public interface IErrorResponseHandler
{
    /**
     * The request is a plain Object, so implementations cast it to the type they expect.
     */
    public ResponseErrorEvent getErrorEvent(Object request, Throwable t);
}
