/*
 * Thread pool that shares a set of runnables supplied by the caller, so that isRequestActive can
 * tell whether an equal request is already queued or running. Nothing here adds to the set; this
 * class only reads it and removes each task once the task finishes, always while holding the set's
 * own lock.
 */
package com.melnofen.android.core.request;

import com.melnofen.android.core.log.Logr;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestTrackingExecutor extends ThreadPoolExecutor
{
    //The set of tasks that are queued or currently executing
    HashSet<Runnable> _activeRequests;

    public RequestTrackingExecutor(int corePoolSize,
                                int maximumPoolSize,
                                long keepAliveTime,
                                TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, HashSet<Runnable> allRequests)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        _activeRequests = allRequests;
    }


    public boolean isRequestActive(RequestRunnable runnable)
    {
        synchronized(_activeRequests) {
            // contains goes through RequestRunnable.equals and hashCode, so a different runnable
            // for the same URI, host and params counts as active.
            if (_activeRequests.contains(runnable))
            {
                Logr.debug("RequestTrackingExecutor: found request in queued or active set: " + runnable._requestSpec);
                return true;
            }
            else
            {
                Logr.debug("RequestTrackingExecutor: request not scheduled yet: " + runnable._requestSpec);
                return false;
            }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t)
    {
        // afterExecute runs whether the task finished normally or threw, so the entry is removed
        // in both cases; the cast requires every task to be a RequestRunnable.
        super.afterExecute(r, t);

        synchronized(_activeRequests) {
            Logr.debug("RequestTrackingExecutor: request complete: " + ((RequestRunnable) r)._requestSpec);
            _activeRequests.remove(r);
        }
    }
}
