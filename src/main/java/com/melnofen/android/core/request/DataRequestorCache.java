/*
 * Keeps one process-wide map from string keys to CacheEntry objects wrapping RequestorResponse
 * values, with the single instance created on the first getInstance call. Every method except
 * getCache is synchronized on that instance, so lookups, puts and removals made through them never
 * interleave.
 */
package com.melnofen.android.core.request;

import com.melnofen.android.core.response.RequestorResponse;

import java.util.HashMap;
import java.util.HashSet;

public class DataRequestorCache
{
    private static DataRequestorCache _instance;
    private HashMap<String, CacheEntry> _map = new HashMap<String, CacheEntry>();

    private DataRequestorCache()
    {
    }

    public static synchronized DataRequestorCache getInstance()
    {
        if (_instance == null)
        {
            _instance = new DataRequestorCache();
        }

        return _instance;
    }

    public synchronized CacheEntry getCacheEntry(String key)
    {
        return _map.get(key);
    }

    public synchronized boolean put(String key, RequestorResponse value)
    {
        return this.put(key, value, Long.MAX_VALUE);
    }

    public synchronized boolean put(String key, RequestorResponse value, long timeToLive)
    {
        CacheEntry entry = _map.get(key);

        boolean success = false;
        // For an existing key, CacheEntry.update both changes the entry and decides the result,
        // and the timeToLive argument is ignored. A new key always returns true.
        if (entry != null)
        {
            success = entry.update(value);
        }
        else
        {
            entry = new CacheEntry(value, timeToLive);
            _map.put(key,entry);
            success = true;
        }


        return success;
    }

    public synchronized void remove(String key)
    {
        _map.remove(key);
    }

    public synchronized void clear()
    {
        _map.clear();
    }

    public synchronized void removeMatches(String ... searchStrings)
    {
        // Loops over a copy of the keys, so removing from the map inside the loop cannot disturb
        // the iteration.
        HashSet<String> keys = new HashSet<String>(_map.keySet());

        for (String key : keys)
        {
            for (String str : searchStrings)
            {
                if (key.contains(str))
                {
                    _map.remove(key);
                }
            }
        }
    }

    public synchronized int size()
    {
        return _map.size();
    }

    /**
     * Returns the backing map itself, not a copy, and does not take the instance lock.
     */
    public HashMap<String, CacheEntry> getCache()
    {
        return _map;
    }
}
