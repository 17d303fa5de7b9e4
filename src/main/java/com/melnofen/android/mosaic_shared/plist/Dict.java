/*
 * Key-to-value map for a parsed plist dict, backed by a concurrent hash map.
 */
package com.melnofen.android.mosaic_shared.plist;

import java.util.concurrent.ConcurrentHashMap;

public class Dict {

    private ConcurrentHashMap<String, Object> _dictMap = null;

    public Dict() {
        _dictMap = new ConcurrentHashMap<String, Object>();
    }

    public void addValToDict(String key, Object val) {
        // A repeated key replaces the earlier value; ConcurrentHashMap rejects a null key or value
        // with NullPointerException.
        _dictMap.put(key, val);
    }

    public Object getValFromDict(String key) {
        // Returns null for an absent key; doesKeyExist tells an absent key apart.
        return _dictMap.get(key);
    }

    public boolean doesKeyExist(String key) {
        return _dictMap.containsKey(key);
    }
}
