/*
 * Wraps either a RequestCallSpec or an AsyncTask, one per constructor, with the other left null,
 * and orders these wrappers by the spec's thread priority.
 */
package com.melnofen.android.core.request;

import android.os.AsyncTask;

public class Request implements Comparable<Request>  {

    private RequestCallSpec _wrapper;

    private AsyncTask<Void, Void, ? extends Object> _task;

    public Request(RequestCallSpec wrapper)
    {
        _wrapper = wrapper;
    }

    public Request(AsyncTask<Void, Void, ? extends Object> task)
    {
        _task = task;
    }

    public RequestCallSpec getWrapper()
    {
        return _wrapper;
    }

    public AsyncTask<Void, Void, ? extends Object> getTask()
    {
        return _task;
    }

    @Override
    public String toString()
    {
        return "Request{" +
                "_wrapper=" + _wrapper +
                ", _task=" + _task +
                '}';
    }

    @Override
    public int compareTo(Request another)
    {
        // A null argument throws NullPointerException here.
        RequestCallSpec compareWrapper = another.getWrapper();

        if  (compareWrapper != null && _wrapper != null)
        {
            // ordered by thread priority value; requests without a spec compare as equal
            if (_wrapper.getThreadPriority() > compareWrapper.getThreadPriority())
            {
                // Higher priority compares as greater; for example, HIGH (3) against LOW (1)
                // returns 1, so an ascending sort puts low priority first.
                return 1;
            }
            else if (_wrapper.getThreadPriority() < compareWrapper.getThreadPriority())
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
        else
        {
            // Requests built from a task carry a null spec, so any comparison involving one of
            // them lands here.
            return 0;
        }
    }
}
