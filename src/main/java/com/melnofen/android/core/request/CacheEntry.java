/*
 * Holds one cached response, the time it was stored or last refreshed, and a time-to-live in
 * milliseconds; isExpired compares the entry's age against that time-to-live.
 */
package com.melnofen.android.core.request;

import com.melnofen.android.core.response.RequestorResponse;

public class CacheEntry {

	private long _timeStamp;
	private RequestorResponse _response;
	private long _timeToLive;
	
	public CacheEntry(RequestorResponse response, long ttl) {
		_response = response;
		_timeToLive = ttl;
		_timeStamp = System.currentTimeMillis();
	}
	
	public boolean isExpired() {
		long now = System.currentTimeMillis();
		boolean expired = ((now - _timeStamp) >= _timeToLive);
		return expired;
	}
	
	public RequestorResponse getResponse() {
		return _response;
	}
		
	/**
	 * Resets the timestamp even when the checksums match, so an unchanged refetch extends the
	 * entry's life; returns true only when the response was replaced.
	 */
	public boolean update(RequestorResponse response) {
		_timeStamp = System.currentTimeMillis();
		boolean updated = false;
		
		int oldChksum = _response.getChecksum();
		int newChksum = response.getChecksum();
		if (oldChksum != newChksum) {
			_response = response;
			updated = true;
		}
		
		return updated;
	}
	
}
