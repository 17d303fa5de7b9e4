package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.HappyVector;

/**
 * A single map pin. String fields start empty rather than null, and coordinates start at 0.0, so a
 * point that was never filled in sits at lat 0, lon 0.
 */
public class MapPoint {

    protected String _id = "";

    protected String _name = "";

    protected double _latitude = 0.0;

    protected double _longitude = 0.0;

    protected String _campus_id = "";

    protected String _map_id = "";

    protected boolean _displayFooter = true;

    protected boolean _open = true;
    /**
     * Stays false until setOpen is called, so _open's default of true means nothing for pins
     * without open/close logic.
     */
    protected boolean _hasOpenClose = false;

    protected String _type = "";

    protected HappyVector _tcAttributes = new HappyVector();

    public HappyVector getTCAttributeData() {
        // Returns the live vector, so changes made by the caller also change this point.
        return _tcAttributes;
    }

    public void setTCAttributeData(HappyVector atr) {
        // Adds into the existing vector instead of replacing it, so repeated calls accumulate
        // entries.
        this._tcAttributes.addAll(atr);
    }

    public void setMapID(String id) {
        _map_id = id;
    }

    public String getMapID() {
        return (_map_id);
    }

    /**
     * Set the campus ID for this map point.
     * @param id Campus ID
     */
    public void setCampusID(String id) {
        _campus_id = id;
    }

    /**
     * Get the campus ID for this map point.
     * @return Campus ID
     */
    public String getCampusID() {
        return (_campus_id);
    }

    public void setID(String id) {
        _id = id;
    }

    public String getID() {
        return (_id);
    }

    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return (_name);
    }

    public void setLat(String lat) {
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null; the old latitude is kept when it throws.
        _latitude = Double.parseDouble(lat);
    }

    public void setLat(double lat) {
        _latitude = lat;
    }

    public double getLat() {
        return (_latitude);
    }

    public void setLon(String lon) {
        _longitude = Double.parseDouble(lon);
    }

    public void setLon(double lon) {
        _longitude = lon;
    }

    public double getLon() {
        return (_longitude);
    }

    /**
     * When a pin is selected, the detail view will open with the desired data.
     * In some cases when the user clicks on the name of a pin title at the
     * bottom of the detail view, they will be sent to data but with no
     * utilization of the default footer that is displayed for map pin details.
     * This required this optional check of that state of the default footer.
     * @param display Should the footer be displayed in the detail view.
     */
    public void setDisplayDetailFooter(boolean display) {
        _displayFooter = display;
    }

    /**
     * When a pin is selected, the detail view will open with the desired data.
     * In some cases when the user clicks on the name of a pin title at the
     * bottom of the detail view, they will be sent to data but with no
     * utilization of the default footer that is displayed for map pin details.
     * This boolean will switch the footer view on (true) or off (false) from
     * which it was initially set.
     * @return True if the footer is to display otherwise false.
     */
    public boolean getDisplayDetailFooter() {
        return (_displayFooter);
    }

    public void setType(String type) {
        _type = type;
    }

    public String getType() {
        return (_type);
    }

    /**
     * Set the open flag for any pin open/closed logic.  Will set the
     * hasOpenClose flag true.
     * @param open True if open, false if closed.
     */
    public void setOpen(boolean open) {
        _open = open;
        _hasOpenClose = true;
    }

    /**
     * Get the open flag.  Used only for pins with open/closed logic.
     * @return True if open
     */
    public boolean getOpen() {
        return _open;
    }

    /**
     * Set if pin uses open/close logic.
     * @return True if open/close logic, false if not.
     */
    public boolean hasOpenClose() {
        return _hasOpenClose;
    }

    /**
     * Returns only the name, so a point whose name was never set shows as an empty string.
     */
    @Override
    public String toString() {
        return _name;
    }
}
