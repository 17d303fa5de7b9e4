package com.melnofen.android.core.data;

import java.util.Vector;

/**
 * Alleviate overdose of explicit casting
 * Replace get and add methods of Java Vector
 */

public class HappyVector extends Vector {

	public HappyVector() {
	}

	/**
	 * Copies the elements in order. A null argument throws NullPointerException.
	 */
	public HappyVector(Vector<?> type) {
		for (int i = 0;i< type.size();i++){
			this.add(type.elementAt(i));
		}
	}
	
	/**
	 * Always appends and always returns true.
	 */
	public boolean add(Object o) {
		super.addElement(o);
		return true;
	}

	/**
	 * Returns an unchecked Object; callers cast it.
	 */
	public Object get(int index) {
		return super.elementAt(index);
	}
	
	public boolean isNotEmpty() {
		return !super.isEmpty();
	}
}
