package com.melnofen.android.mosaic_shared.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.util.CollectionUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Represents the device's data for the project.
 * A school has a single client_id and analytics_id.
 *
 * Also is has 1 to many BaseURL objects which represent the API entry points
 * to the REST services. By default the first object in the Array is the
 * default entry point.
 *
 * It also contains 1 or more Campuses
 *
 */
public class School implements Parcelable {

    /**
     * Mosaic Client ID
     */
    private String _client_id;
    /**
     * Analytics Client ID
     */
    private String _analytics_id;

    /**
     * GoogleMaps Android V2 Key
     */
    private String _google_maps_key;

    /**
     * This should be the tenant name at the PeopleSoft Customer
     */
    private String _peopleSoftID;

    private String _deviceAppName;

    /**
     * This should be the mosaic-api version passed into the URL of each request.
     */
    private String _apiVersion;

    /**
     * List of URLs which are used to hit Mosaic
     */
    private List<BaseURL> _baseApiUrlMap = null;

    /**
     * One or more campuses make up a school
     */
    private LinkedHashMap<String, Campus> _campusMap = null;

    /**
     * Starts with no base URLs and no campuses. The API version defaults to "live" in release
     * builds and "test" otherwise, and setApiVersion may replace it.
     */
    public School(){
        this._baseApiUrlMap = CollectionUtil.newArrayList();
        this._campusMap = new LinkedHashMap<String, Campus>();

        if (ApplicationUtil.isReleaseBuild()) {
            _apiVersion = "live";
        } else {
            _apiVersion = "test";
        }
    }

    /**
     * Reads in writeToParcel's order: client ID, analytics ID, maps key, PeopleSoft ID, API
     * version, URL names, URL values, campuses, and device app name last.
     */
    public School(Parcel in) {
        this._client_id = in.readString();
        this._analytics_id = in.readString();
        this._google_maps_key = in.readString();
        this._peopleSoftID = in.readString();

        this._apiVersion = in.readString();

        // set the baseapiurl map
        Bundle baseUrlBundle = in.readBundle();

        // read in the key vector first and then the value vector
        List<String> urlKeys = (List<String>)baseUrlBundle.getSerializable("baseUrlKeys");
        // URL names and URL values travel in two separate bundles and are read back in the order
        // they were written.
        baseUrlBundle = in.readBundle();
        List<String> urlValues = (List<String>)baseUrlBundle.getSerializable("baseUrlValues");

        this._baseApiUrlMap = CollectionUtil.newArrayList();
        // Pairs names with values by index. If the vectors differ in length, the extra entries are
        // dropped. Example: 3 names and 2 values give 2 BaseURLs.
        for (int idx = 0; idx < urlKeys.size() && idx < urlValues.size(); idx++) {
            _baseApiUrlMap.add(idx, new BaseURL(urlKeys.get(idx), urlValues.get(idx)));
        }

        // set the campus map
        this._campusMap = new LinkedHashMap<String, Campus>();
        // Copied into a LinkedHashMap, so campus order after unparceling follows the iteration
        // order of the deserialized map.
        Bundle b = in.readBundle();
        HashMap<String, Campus> map = (HashMap<String, Campus>) b.getSerializable("campusMap");
        this._campusMap.putAll(map);

        this._deviceAppName = in.readString();
    }

    /**
     * Sets the client ID (Mosaic Client ID)
     * @param id
     */
    public void setClientID(String id) { _client_id = id; }

    /**
     * Sets the peoplesoft iD
     * @param id
     */
    public void setPeopleSoftID(String id) { _peopleSoftID = id; }

    /**
     * Gets the peoplesoft ID
     * @return
     */
    public String getPeopleSoftID(){ return _peopleSoftID; }

    /**
     * Sets the name for this app as it will appear on the user's device
     * @param deviceAppName
     */
    public void setDeviceAppName(String deviceAppName) { _deviceAppName = deviceAppName; }

    /**
     * Gets the name for this app as it will appear on the user's device
     * @return
     */
    public String getDeviceAppName() { return _deviceAppName; }

    /**
     * Gets the ClientID (Mosaic Client ID)
     *
     * @return
     */
    public String getClientID() { return _client_id; }

    /**
     * Sets the analytics client ID
     * @param id
     */
    public void setAnalyticsID(String id) { _analytics_id = id; }

    /**
     * Gets the analytics client ID
     * @return
     */
    public String getAnalyticsID() { return _analytics_id; }

    /**
     * Sets the key used for maps.
     */
    public void setGoogleMapKey(String id) { _google_maps_key = id; }

    /**
     * Gets the key used for maps
     * @return
     */
    public String getGoogleMapKey() { return _google_maps_key; }

    /**
     * Sets the API version
     * @param version
     */
    public void setApiVersion(String version) { _apiVersion = version; }

    /**
     * Gets the API Version
     * @return
     */
    public String getApiVersion() { return _apiVersion; }

    /**
     * Add a new BaseUrl representation to the internal list.
     * ex: BaseURL base_url = new BaseURL("qa", "test.com");
     * @param baseURL
     */
    public void addBaseApiUrl(BaseURL baseURL) {
        // Appends to the list, so the first URL ever added stays the default returned by
        // getDefaultApiUrl.
        this._baseApiUrlMap.add(baseURL);
    }

    /**
     * Returns the list of base URL entry points
     * @return
     */
    public List<BaseURL> getBaseApiUrlMap() { return _baseApiUrlMap; }

    /**
     * Get the Default Base URL, by default this is the first entry
     *
     * @return
     */
    public BaseURL getDefaultApiUrl() { return (_baseApiUrlMap.size() > 0) ? _baseApiUrlMap.get(0) : null; }

    /**
     * Add a campus to the internal campus hash map
     * @param c
     */
    public void addCampus(Campus c){
        // Keyed by campus name, so a second campus with the same name replaces the first. Lookups
        // by ID must scan the values.
        this._campusMap.put(c.getCampusName(), c);
    }

    /**
     * Returns the internal LinkedHashMap object of Campuses
     * @return
     */
    public LinkedHashMap<String, Campus> getCampusHashMap(){ return _campusMap; }

    /**
     * Returns a list of campuses.
     * @return a copy of the Campus Hash Map internally.
     */
    public java.util.concurrent.CopyOnWriteArrayList<Campus> getCampusList() {
        // A new list on each call. Adding to or removing from it leaves the map unchanged, though
        // the Campus objects themselves are shared.
        java.util.concurrent.CopyOnWriteArrayList<Campus> list = new java.util.concurrent.CopyOnWriteArrayList<Campus>();

        list.addAll(_campusMap.values());

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_client_id);
        dest.writeString(_analytics_id);
        dest.writeString(_google_maps_key);
        dest.writeString(_peopleSoftID);

        dest.writeString(_apiVersion);

        // Names and URLs go into parallel vectors at the same index, which is the layout the
        // Parcel constructor rebuilds.
        Vector<String> urlKeys = new Vector<String>();
        Vector<String> urlValues = new Vector<String>();

        for (int i = 0; i < _baseApiUrlMap.size(); i++) {
            urlKeys.add(this._baseApiUrlMap.get(i).getURLName());
            urlValues.add(this._baseApiUrlMap.get(i).getURL());
        }

        // write all the keys
        Bundle b = new Bundle();
        b.putSerializable("baseUrlKeys", (Vector<String>)urlKeys);
        dest.writeBundle(b);

        b = new Bundle();
        b.putSerializable("baseUrlValues", (Vector<String>)urlValues);
        dest.writeBundle(b);

        b = new Bundle();
        b.putSerializable("campusMap", this._campusMap);
        dest.writeBundle(b);

        // Written after all the bundles, and the reader expects it last.
        dest.writeString(this._deviceAppName);
    }

    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
