package com.melnofen.android.core.request;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.response.RequestorResponse;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * used to make asynchronous web service calls.
 */
public abstract class DataRequestor
{
	private static final String TAG = DataRequestor.class.getSimpleName();
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String FORM_POST = "POST w/ Attachment";
	
	protected int _numThreads = 4;

	protected RequestTrackingExecutor _executor;
	protected HashSet<Runnable> _allRequests;
	
	protected DataRequestorCache _responseCache;
	protected Bus _bus;
	
	public DataRequestor()
	{
		PriorityBlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<Runnable>(11, new RequestRunnable.PriorityComparator());
		_allRequests = new HashSet<Runnable>();
		_executor = new RequestTrackingExecutor(
			_numThreads, _numThreads, 
			0L, TimeUnit.MILLISECONDS, 
			priorityQueue, 
			_allRequests
		);
		_responseCache = DataRequestorCache.getInstance();
		_bus = BbApplication.getBus();
	}
	
	/**
	 * retrieves a cached request
	 * @return RequestorResponse if cached; null otherwise 
	 */
	public RequestorResponse getCachedRequest(RequestCallSpec spec) {
		CacheEntry ce = _responseCache.getCacheEntry(spec.getTargetUri());
		return (null != ce) ? ce.getResponse() : null;
	}
	
	/**
	 * retrieves runnable for request processing.  used by subclasses, not by clients
	 */
	protected abstract RequestRunnable getRequestRunnable(RequestCallSpec spec);
	
	/**
	 * adds a request to the queue if it isn't already in the queue and if there is no 
	 * unexpired copy in the response cache (unless a refresh is forced). 
	 */
	public void enqueueRequest(RequestCallSpec spec)
	{
		if (spec == null) {
			Logr.warn(TAG, "Ignoring null request");
		} else {
			String operation = spec.getOperation();
			boolean cacheResults = spec.cacheResults();
			String targetUri = spec.getTargetUri();
			boolean forceRefresh = spec.isForceRefresh();
			
			boolean atLeastMightHaveContent = false;
			
			CacheEntry cacheEntry = _responseCache.getCacheEntry(targetUri);
			if (null != cacheEntry) {
				atLeastMightHaveContent = true;
			}

			boolean skipCacheCheck = spec.doSkipCacheCheck();
			
			boolean doRequest = true;
			
			Logr.debug(TAG,
				"DataRequestor: Got request for uri <" + targetUri +
				"> and operation <" + operation +
				"> cacheResults? <" + cacheResults +
				"> In existing data? <" + atLeastMightHaveContent +
				"> force refresh? <" + forceRefresh + 
				"> skip cache? <" + skipCacheCheck + ">"
			);

			// If we are caching and even matching data exists, then post it so the 
			// ui will show that data immediately.  If there is no force refresh and 
			// the ttl has not expired, then set doRequest to false so we don't perform
			// a request at all.  If there is an expired copy, then it will just be 
			// replaced.
			if (cacheResults && atLeastMightHaveContent && !skipCacheCheck) {
				Logr.debug(TAG, "DataRequestor: matching entry found in cache.  Will post.");
				boolean expired = cacheEntry.isExpired();
				RequestorResponse responseObject = cacheEntry.getResponse();
				responseObject.setPhase(
					(expired) ? RequestorResponse.Phase.UpdatesPending : RequestorResponse.Phase.Latest
				);

				// Post the data from the stale cache regardless.  If the ttl has expired, then
				// the expired cached data will be posted so the ui can show it while the 
				// requestor updates the cache in a worker thread.
				_bus.post(responseObject);
				doRequest = forceRefresh || expired;
				if (!doRequest) {
					Logr.debug(TAG, "DataRequestor: TTL hasn't expired.  Will not requery");
				}
			}
		
			if (doRequest) {
				RequestRunnable requestRunnable = getRequestRunnable(spec);
				
				synchronized (_allRequests) {
					if (_executor.isRequestActive(requestRunnable)) {
						Logr.debug(TAG, "DataRequestor: Matching request already in the queue");
						doRequest = false;
					} else {
						_allRequests.add(requestRunnable);
					}
				}
				
				if (doRequest) {
					Logr.debug(TAG, "DataRequestor: queueing request.");
					try {
						_executor.execute(requestRunnable);
					} catch (RejectedExecutionException ex) {
						String errMsg = "Execution of a request (" + 
									requestRunnable._requestSpec.toString() +
								") was rejected";
						Logr.error( TAG, 
							errMsg,
							ex
						);
					}
				}
			}
		}
	}
	
	@Subscribe
    public void onRequestComplete(RequestCompleteEvent requestCompleteEvent) {
		Logr.debug(TAG, "DataRequestor: received a request complete event <" + requestCompleteEvent + ">");
		Logr.debug(TAG, "DataRequestor: received a request complete event class: <" + requestCompleteEvent.getClass().getSimpleName() + ">");

		RequestCallSpec requestSpec = requestCompleteEvent.getRequest();
		String uri = requestSpec.getTargetUri();
		boolean cac = requestSpec.cacheResults();
		long ttl = requestSpec.getTimeToLive();
		
		RequestorResponse responseObj = requestCompleteEvent.getResponse();
		boolean updated = true;
		if (cac) {
			updated = _responseCache.put(uri, responseObj, ttl);
	        Logr.debug(TAG, "DataRequestor: Cache updated? " + updated);
		}
		
		responseObj.setPhase(
			(updated) ? RequestorResponse.Phase.Latest : RequestorResponse.Phase.NoUpdates
		);
		
        if (updated || responseObj instanceof RequestorResponse) {
	        Logr.debug(TAG, "DataRequestor: Posting response");
            _bus.post(requestCompleteEvent.getResponse());
		}
    }
	
    public void clearRequests() {
		Logr.info(TAG, "DataRequestor: Clearing data requests");
		synchronized (_executor) {
			BlockingQueue<Runnable> runQueue = _executor.getQueue();
			
			for (Runnable r : runQueue) {
				RequestCallSpec spec = ((RequestRunnable) r)._requestSpec;
				
				Logr.info(TAG, "Removing request from queue: " + spec);
				_executor.remove(r);
			}
		}
	}
	
	 public void clearCache() {
		Logr.info(TAG, "DataRequestor: Clearing data cache");
		_responseCache.clear();
	}
	
	 public void removeFromCache(RequestCallSpec wrapper) {
		 _responseCache.remove(wrapper.getTargetUri());
	}
}
