/*
 * Plain holder for a spinner row's title and icon resource id.
 */
package com.melnofen.android.maps.adapter;

public class MapsSpinnerAdapterItem {
    
	public String _title;
	public int _icon;
	
	public MapsSpinnerAdapterItem() {}
	
	public MapsSpinnerAdapterItem(String title, int icon) {
		_icon = icon;
		_title = title;
	}
	
}
