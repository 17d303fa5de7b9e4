package com.melnofen.android.maps.data;

/**
 * One place of a place list (PLPlace), with string coordinates. The open flag counts only once
 * setOpen has run.
 */
public class PlaceOverview {
	private String _name = "", _id = "", _latitude = "", _longitude = "";
	private boolean _open = true;
	private boolean _hasOpenClose = false;

	public void setName(String name) {
		_name = name;
	}

	public void setId(String id) {
		_id = id;
	}

	public void setLatitude(String latitude) {
		_latitude = latitude;
	}

	public void setLongitude(String longitude) {
		_longitude = longitude;
	}

	public void setOpen(boolean open) {
		_open = open;
		_hasOpenClose = true;
	}

	public String getName() {
		return _name;
	}

	public String getId() {
		return _id;
	}

	public String getLatitude() {
		return _latitude;
	}

	public String getLongitude() {
		return _longitude;
	}

	public boolean getOpen() {
		return _open;
	}

	public boolean hasOpenClose() {
		return _hasOpenClose;
	}
}
