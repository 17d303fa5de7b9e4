/*
 * Base for a task that performs one request: run calls the subclass's doAPICall, then posts either
 * a RequestCompleteEvent or a ResponseErrorEvent to the application's Otto bus on the main looper.
 * Equality and hashing follow the spec's target URI and RequestCallSpec.equals, so two runnables
 * for the same request count as duplicates in a set. PriorityComparator orders runnables by spec
 * priority, then by creation time.
 */
package com.melnofen.android.core.request;

import android.os.Handler;
import android.os.Looper;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.StandardNetworkException;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.squareup.otto.Bus;

import java.util.Comparator;

public abstract class RequestRunnable implements Runnable
{
    protected RequestCallSpec _requestSpec;

    protected RequestRunnable() {}

    public RequestRunnable(RequestCallSpec requestSpec)
    {
        this();

        _requestSpec = requestSpec;
    }

    @Override
    public void run()
    {
        // Only Exception is caught, so an Error escapes run and no event is posted.
        try
        {
            RequestorResponse response = doAPICall(_requestSpec);
            RequestCompleteEvent event = new RequestCompleteEvent(response, _requestSpec);

            // postEvent delivers the event on the main thread through the application bus
            postEvent(event);
        }
        catch (Exception ex)
        {
            Logr.warn("RequestRunnable encountered an exception: ", ex);
            ResponseErrorEvent errorEvent = null;

            IResponseHandler handler = _requestSpec.getHandler();

            // A handler that implements IErrorResponseHandler builds its own error event; a null
            // handler fails instanceof and gets the generic one.
            if (handler instanceof IErrorResponseHandler)
            {
                Logr.warn("going to use SPECIFIC error handler: " + handler.getClass().getSimpleName());
                errorEvent = ((IErrorResponseHandler) handler).getErrorEvent(_requestSpec, ex);
            }
            else
            {
                Logr.warn("going to use GENERIC error handler");
                errorEvent = new ResponseErrorEvent(_requestSpec, ex);
            }

            // A specific handler must return a non-null event, or this line throws
            // NullPointerException out of run.
            Logr.warn("we have an error event object: " + errorEvent.getClass().getSimpleName());
            postEvent(errorEvent);
        }
    }


    private void postEvent(final Object event)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                Bus bus = BbApplication.getBus();
                bus.post(event);
            }
        });
    }


    @Override
    public boolean equals(Object o) {

        boolean isEqual = false;

        if (o instanceof RequestRunnable)
        {
            RequestRunnable rhsRunnable = (RequestRunnable)o;

            if (this == rhsRunnable)
            {
                isEqual = true;
            }
            else if (this._requestSpec == rhsRunnable._requestSpec ||
                    this._requestSpec.getTargetUri().equals(rhsRunnable._requestSpec.getTargetUri()))
            {
                // Reached when the specs are the same object or share a URI;
                // RequestCallSpec.equals then also compares host and params. This side's spec must
                // be non-null.
                isEqual = this._requestSpec.equals(rhsRunnable._requestSpec);
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode()
    {
        // Equal runnables always share a URI, so hashing on the URI alone keeps them in the same
        // bucket.
        return _requestSpec.getTargetUri().hashCode();
    }

    @Override
    public String toString()
    {
        return _requestSpec.toString();
    }



    public static class PriorityComparator implements Comparator<Runnable>
    {
        @Override
        public int compare(Runnable lhs, Runnable rhs)
        {
            int diff = 0;

            int leftP = ((RequestRunnable) lhs)._requestSpec.getThreadPriority();
            int rightP = ((RequestRunnable) rhs)._requestSpec.getThreadPriority();

            diff = leftP-rightP;

            long leftCreated = ((RequestRunnable) lhs)._requestSpec.getCreatedTime();
            long rightCreated = ((RequestRunnable) rhs)._requestSpec.getCreatedTime();
            // The cast to int keeps the correct sign only while the two creation times are less
            // than Integer.MAX_VALUE milliseconds apart, which is about 24.8 days.
            int createdDiff = (int) (leftCreated - rightCreated);

            // higher priority first; equal priorities in order of creation
            if (diff != 0)
            {
                // Example: priorities 4 and 1 give 3, which is negated to -3, so the priority-4
                // runnable comes first. Equal priorities created at 1000 and 1500 give -500, so
                // the older one comes first.
                diff *= -1;
            }
            else if(diff == 0) {
                diff = createdDiff;
            }

            return diff;
        }
    }


    /**
     * Subclasses perform the request here. The returned value becomes the RequestCompleteEvent's
     * response, and any Exception thrown takes the error path in run.
     */
    protected abstract RequestorResponse doAPICall(RequestCallSpec requestSpec) throws StandardNetworkException;
}
