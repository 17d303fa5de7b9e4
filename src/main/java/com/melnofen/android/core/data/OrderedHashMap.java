package com.melnofen.android.core.data;

import java.util.Hashtable;
import java.util.Vector;

public class OrderedHashMap<K, V> {
	private Vector _keys = new Vector();
	private Hashtable _hashtable = new Hashtable();
	
	/**
	 * A null key or value is ignored. A repeated key keeps its place while its value is
	 * replaced.
	 */
	public void put(String key, Object obj) {
		if (obj != null && key != null) {
			if (!_hashtable.containsKey(key)) {
				_keys.addElement(key);
			}
			_hashtable.put(key, obj);
		}
	}
	
	public Object get(String key) {
		return _hashtable.get(key);
	}
	
	/**
	 * This returns the live internal vector, not a copy.
	 */
	public Vector getOrderedKeys() {
		return _keys;
	}
	
	public int size() {
		return _keys.size();
	}
}
