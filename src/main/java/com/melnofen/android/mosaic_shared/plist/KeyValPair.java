/*
 * Mutable pair that the plist parser fills in two steps: the key first, then its value.
 */
package com.melnofen.android.mosaic_shared.plist;

public class KeyValPair {

    private String _key;
    private Object _val;

    public void setKey(String key) {
        _key = key;
    }

    public void setVal(Object val) {
        _val = val;
    }

    public String getKey() {
        return _key;
    }

    public Object getValue() {
        return _val;
    }
}
