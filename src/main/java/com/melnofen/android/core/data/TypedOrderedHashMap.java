package com.melnofen.android.core.data;

import com.melnofen.android.core.util.CollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class extends HashMap in order to retain the ORDER information.
 * It is dangerous to use this class while accessing/modifying concurrently.
 * This class is not thread-safe.
 *
 */

public class TypedOrderedHashMap<E, F> extends HashMap<E, F> {
    /**
     * Created on first use by safeGetKeys.
     */
    private List<E> _keys;

    @Override
    public F put(E e, F f) {
        final List<E> keys = safeGetKeys();
        // A key already present keeps its place; only a new key is appended.
        if (!containsKey(e)) {
            keys.add(e);
        }
        return super.put(e, f);
    }

    @Override
    public F remove(Object key) {
        safeGetKeys().remove(key);
        return super.remove(key);
    }

    @Override
    public void clear() {
        safeGetKeys().clear();
        super.clear();
    }

    @Override
    public void putAll(Map<? extends E, ? extends F> map) {
        final List<E> keys = safeGetKeys();
        final Set<? extends E> keySet = map.keySet();
        // New keys follow the iteration order of the given map. For a plain HashMap that order is
        // unspecified.
        for (final E key: keySet) {
            if (!containsKey(key)) {
                keys.add(key);
            }
        }
        super.putAll(map);
    }

    /**
     * This returns the live internal list, not a copy.
     */
    public List<E> getOrderedKeys() {
        return safeGetKeys();
    }

    private List<E> safeGetKeys() {
        if (_keys == null) {
            _keys = CollectionUtil.newArrayList();
        }
        return _keys;
    }
}
