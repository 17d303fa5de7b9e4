/*
 * Root container for a parsed plist, holding its top-level values in document order.
 */
package com.melnofen.android.mosaic_shared.plist;

import java.util.concurrent.CopyOnWriteArrayList;

public class PList {

    protected CopyOnWriteArrayList<Object> _array = null;

    public PList() {
        _array = new CopyOnWriteArrayList<Object>();
    }

    public void addValToPlist(Object val) {
        _array.add(val);
    }

    /**
     * Throws IndexOutOfBoundsException when the index is past the last value.
     */
    public Object getValFromPlist(int index) {
        return _array.get(index);
    }
}
