/*
 * Holds one type string, empty until setType is called.
 */
package com.melnofen.android.maps.data;

public class MPA {
	private String _type = "";

	public void setType (String type){
		_type = type;
	}

	public String getType(){
		return _type;
	}
}
