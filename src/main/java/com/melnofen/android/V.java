/*
 * Holds two public constants: a boolean flag and a timestamp string.
 */
package com.melnofen.android;

public class V {
    public static final boolean I_R = true;
    
	public static final String T = "2016-08-15 08:09";
}
