package com.melnofen.android.maps.data;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.maps.renderer.MapBitmapRunnable;

import java.util.Stack;

/**
 * Runs map bitmap requests on new threads. Bitmaps already on the device start at once; the others
 * wait on a stack, so the newest pending request starts first.
 */
public class MapRunnableRequestManager {
	
	private final static Stack<Runnable> _stack = new Stack<Runnable>();
	public static final int MAX_REQUESTS = 4;
	private volatile static int _currentRequestCount = 0;
	private static MapRunnableRequestManager _instance = null;
	
	public void clearRequests() {
		if( _stack != null ) {
			Logr.info("Clearing bitmap requests");
			_stack.clear();
			_currentRequestCount = 0;
		}
	}
	
	private MapRunnableRequestManager() { }
	
	public static MapRunnableRequestManager getManager() {
		
		if(_instance == null) { _instance = new MapRunnableRequestManager(); }
		
		return _instance;
	}
	
	public void enqueueRequest(MapBitmapRunnable request) {
		
		if( request.isBitmapOnDevice() ) {
			// bitmap on device, don't throttle
			new Thread(request).start();
		} else {
			// Map Bitmap not on device, throttle
			_stack.push(request);
			processRequest();
		}
	}
	
	/**
	 * Starts at most one pending request per call. Each call to finishProcessingRequest frees a
	 * slot and tries the next request.
	 */
	private static void processRequest() {
		// We need synchronization here because multiple threads can be
		// calling 'processRequest()' at the same time.
		// This sync block will help us keep our counters
		// consistent so a single request cannot be processed more than once.
		synchronized( _stack ) {
			if(readyToProcess()) {
				_currentRequestCount++;
				Runnable request = _stack.pop();
				new Thread(request).start();
			}
		}
	}
	
	public static void finishProcessingRequest() {
		synchronized( _stack ) {
			_currentRequestCount--;
		}
		processRequest();
	}
	
	private static boolean readyToProcess() {
		// A request starts while the count is at most MAX_REQUESTS, so up to MAX_REQUESTS + 1 (5)
		// can run at once.
		return (_currentRequestCount <= MAX_REQUESTS && _stack.size() > 0);
	}
}
