package com.melnofen.android.core.data;

import java.util.TimeZone;

/**
 * The DateObject encapsulates date string data and timezones.
 * Every object must define a date string.
 * Timezones are optional.
 * This object allows UI components to annotate date information
 * with or without timezone data where the appearance of this data
 * may be configured independently of the date information.
 * For example, some views may hide the timezone information or convert it.
 */
public class DateObject {

    /**
     * The fields are public and mutable. Changing them after the object is used as a hash key
     * changes its hash.
     */
    public String _date;
    public TimeZone _zone;

    /**
     * Creates a date object with an optional timezone.
     *
     * @param date the string representing the date
     * @param zone the optional timezone information
     */
    public DateObject(String date, TimeZone zone) {
        _date = date;
        _zone = zone;
    }

    @Override
    public boolean equals(Object object) {
        boolean equals = false;
        if (this == object) {
            equals = true;
        } else if (object == null || getClass() != object.getClass()) {
            equals = false;
        } else {
            DateObject that = (DateObject) object;
            // Null-safe per field: two null dates are equal, and so are two null zones.
            equals = (this._date != null ? this._date.equals(that._date) : that._date == null) &&
                (_zone != null ? _zone.equals(that._zone) : that._zone == null);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For example, a null date and a null zone give 0.
        int result = _date != null ? _date.hashCode() : 0;
        result = 31 * result + (_zone != null ? _zone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // With no zone this returns the bare date string, which may be null. With a zone it
        // returns a debug form.
        return (_zone == null) ? _date : "DateObject{" +
            "_date='" + _date + '\'' +
            ", _zone=" + _zone +
            '}';
    }
}
