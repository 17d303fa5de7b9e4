/*
 * Ordered list of parsed plist values that keeps the order they were added and allows adds during
 * iteration.
 */
package com.melnofen.android.mosaic_shared.plist;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Array {

    private CopyOnWriteArrayList<Object> _array = null;

    public Array() {
        _array = new CopyOnWriteArrayList<Object>();
    }

    public void addValToArray(Object val) {
        _array.add(val);
    }

    public Object getValFromArray(int index) {
        return _array.get(index);
    }

    /**
     * The iterator walks a snapshot, so it never sees values added after it was made.
     */
    public Iterator<Object> getIterator() {
        return _array.iterator();
    }
}
