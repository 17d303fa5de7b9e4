/*
 * Stores small app settings in the shared preferences held by AndroidPrefs: the current campus,
 * widget choices, analytics session state, last access time and cached data hashes. Several keys
 * are scoped per campus by appending getUniqueSuffix(), so switching campus keeps separate
 * last-updated dates, emergency data and hashes. Each setter writes with commit(), which saves
 * synchronously before returning.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.AndroidPrefs;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimestampUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class MosaicAndroidPrefs extends AndroidPrefs {
    private static final String KEY_CURRENT_CAMPUS = "current_campus";
    private static final String KEY_ANALYTICS_SESSION = "analytics_session_id";
    private static final String KEY_ANALYTICS_SEQ_NUM = "analytics_sequence_num";
    private static final String KEY_LAST_ACCESS_TIME = "last_app_access";
    private static final String KEY_LAST_UPDATED_BUILDING_LIST = "KEY_LAST_UPDATED_BUILDING_LIST";
    private static final String KEY_LAST_UPDATED_PLACE_LIST = "KEY_LAST_UPDATED_PLACE_LIST";

    private static final String KEY_DEFAULT_MODULE_SEARCH_WIDGET = "default_module" ;
    private static final String KEY_TEAM_NAME_ATHLETICS_WIDGET = "teamname_athletics" ;
    private static final String KEY_TEAM_ID_ATHLETICS_WIDGET = "teamid_athletics" ;

    private static final String EMERGENCY_CACHE_KEY = "EMERGENCY_CACHE_KEY";
    private static final String HASH_EMERGENCY_DATA_KEY = "hash_emergency__data_key";

    public MosaicAndroidPrefs(Context context) {
        super(context);
    }

    /**
     * Swaps in whichever preferences instance the change callback delivers, so later reads and
     * writes use it; the changed key itself is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        _sharedPrefs = prefs;
    }

    /**
     * The AppDescriptor campus name wins when non-null, else the stored current campus, which is
     * "" if none was saved. With campus name "north" and map "7", the building list date lives
     * under "KEY_LAST_UPDATED_BUILDING_LISTnorth7".
     */
    @Override
    protected String getUniqueSuffix() {
        String suffix = AppDescriptor.getCurrentCampusName();
        if (suffix == null)
            suffix = getCurrentCampus();

        return suffix;
    }

    public void setCurrentCampus(String campus) {
        _sharedPrefs.edit().putString(KEY_CURRENT_CAMPUS, campus).commit();
    }

    public String getCurrentCampus() {
        return _sharedPrefs.getString(KEY_CURRENT_CAMPUS, "");
    }

    public void setCurrentModuleInSearchWidget(int module) {
        _sharedPrefs.edit().putInt(KEY_DEFAULT_MODULE_SEARCH_WIDGET, module).commit();
    }

    /**
     * Returns -1 until a module has been saved.
     */
    public int getCurrentModuleInSearchWidget() {
        return _sharedPrefs.getInt(KEY_DEFAULT_MODULE_SEARCH_WIDGET, -1);
    }

    public void setTeamIdForAthleticsWidget( String teamId) {
        _sharedPrefs.edit().putString(KEY_TEAM_ID_ATHLETICS_WIDGET, teamId).commit();
    }

    /**
     * Returns "none" until a team id has been saved.
     */
    public String getTeamIdForAthleticsWidget() {
        return _sharedPrefs.getString(KEY_TEAM_ID_ATHLETICS_WIDGET, "none");
    }

    public void setTeamNameForAthleticsWidget( String teamId) {
        _sharedPrefs.edit().putString(KEY_TEAM_NAME_ATHLETICS_WIDGET, teamId).commit();
    }

    /**
     * When unset, falls back to the detfaul_team_name_athletics string resource, formatted with ""
     * as its one argument.
     */
    public String getTeamNameForAthleticsWidget() {
        return _sharedPrefs.getString(KEY_TEAM_NAME_ATHLETICS_WIDGET,
								_context.getString(R.string.detfaul_team_name_athletics,""));
    }

    /**
     * An unset key yields "", which skips parsing and returns null, so callers must handle a null
     * Date.
     */
    public Date getLastUpdatedBuildingList(String mapId) {
        Date lastUpdated = null;
        String lastUpdatedValue = _sharedPrefs.getString(KEY_LAST_UPDATED_BUILDING_LIST + getUniqueSuffix() + mapId, "");

        if (StringUtil.isNotEmpty(lastUpdatedValue))
            lastUpdated = TimestampUtil.convertTimestampToDate(lastUpdatedValue);

        return lastUpdated;
    }

    /**
     * A null date stores a null string, which SharedPreferences treats as removing the key, so the
     * getter then returns null again.
     */
    public void setLastUpdatedBuildingList(String mapId, Date lastUpdated) {
        String dateVal = null;

        if (lastUpdated != null)
            dateVal = TimestampUtil.convertDateToMachineString(lastUpdated);

        _sharedPrefs.edit().putString(KEY_LAST_UPDATED_BUILDING_LIST + getUniqueSuffix() + mapId, dateVal).commit();
    }

    /**
     * Same lookup and null rule as getLastUpdatedBuildingList, under its own key prefix.
     */
    public Date getLastUpdatedPlaceList(String mapId) {
        Date lastUpdated = null;
        String lastUpdatedValue = _sharedPrefs.getString(KEY_LAST_UPDATED_PLACE_LIST + getUniqueSuffix() + mapId, "");

        if (StringUtil.isNotEmpty(lastUpdatedValue))
            lastUpdated = TimestampUtil.convertTimestampToDate(lastUpdatedValue);

        return lastUpdated;
    }

    /**
     * Mirrors setLastUpdatedBuildingList; a null date clears the stored value.
     */
    public void setLastUpdatedPlaceList(String mapId, Date lastUpdated) {
        String dateVal = null;

        if (lastUpdated != null)
            dateVal = TimestampUtil.convertDateToMachineString(lastUpdated);

        _sharedPrefs.edit().putString(KEY_LAST_UPDATED_PLACE_LIST + getUniqueSuffix() + mapId, dateVal).commit();
    }

    /**
     * Stores milliseconds since the epoch; date must not be null, since getTime() is called on it.
     */
    public void setLastAccessTime(Date date) {
        long ticks = date.getTime();

        _sharedPrefs.edit().putLong(KEY_LAST_ACCESS_TIME, ticks).commit();
    }

    /**
     * With nothing stored, the default 0 gives the epoch instant, not null.
     */
    public Date getLastAccessTime() {
        return new Date(_sharedPrefs.getLong(KEY_LAST_ACCESS_TIME, 0));
    }

    public String getAnalyticsSessionId() {
        return _sharedPrefs.getString(KEY_ANALYTICS_SESSION, "");
    }

    public void setAnalyticsSessionId(String sessionId) {
        _sharedPrefs.edit().putString(KEY_ANALYTICS_SESSION, sessionId).commit();
    }

    /**
     * Returns 0 until a sequence number has been saved.
     */
    public int getAnalyticsSequenceNumber() {
        return _sharedPrefs.getInt(KEY_ANALYTICS_SEQ_NUM, 0);
    }

    public void setAnalyticsSequenceNumber(int seqNumber) {
        _sharedPrefs.edit().putInt(KEY_ANALYTICS_SEQ_NUM, seqNumber).commit();
    }

    /**
     * Emergency data and its hash are both keyed by the campus suffix, so each campus keeps its
     * own copy; the getters return "" when unset.
     */
    public void setEmergencyCacheValue(String emergencyData) {
            _sharedPrefs.edit().putString(EMERGENCY_CACHE_KEY  + getUniqueSuffix(), emergencyData).commit();
    }


    public String getEmergencyCacheValue() {
        return _sharedPrefs.getString(EMERGENCY_CACHE_KEY + getUniqueSuffix(), "");
    }

    public void setEmergencyHashValue(String emergencyHashValue) {
        _sharedPrefs.edit().putString(HASH_EMERGENCY_DATA_KEY  + getUniqueSuffix(), emergencyHashValue).commit();
    }

    public String getEmergencyHashValue() {
        return _sharedPrefs.getString(HASH_EMERGENCY_DATA_KEY + getUniqueSuffix(), "");
    }

    /******************************************* Athletic Data Store ********************************************/

    private final static String HASH_KEY_NAME = "name";
    private final static String HASH_KEY_URL = "url";
    private final static String HASH_KEY_TYPE = "type";
    private final static String HASH_ATHLETICS_DATA_KEY = "athletics_hash_value";

    /**
     * Reads name, url and type from each table and passes them with the list index; a value that
     * is not a String throws ClassCastException.
     */
    public void setSportsListInCache(ArrayList<Hashtable<String,Object>> mHashTableList) {

        for (int i = 0; i < mHashTableList.size(); i++) {
            saveSportDataInCache(i, (String) mHashTableList.get(i).get(HASH_KEY_NAME),
                    (String) mHashTableList.get(i).get(HASH_KEY_URL), (String) mHashTableList.get(i).get(HASH_KEY_TYPE));
        }
    }
    private void saveSportDataInCache(int position, String name, String url, String type) {
        // Only logs the entry; nothing is persisted.
        Logr.debug("Saved : " + position + ". " + name + ", " + url + ", " + type);
    }

    public void saveAthleticsHashValue(String hashVal) {
        _sharedPrefs.edit().putString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), hashVal).commit();
    }

    /**
     * Unlike most getters here, this returns null rather than "" when no hash was saved.
     */
    public String getAthleticsHashValue(){
        return _sharedPrefs.getString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), null);
    }

    /******************************************* Map Data Store ********************************************/

    public void saveMapsHashValue(String hashVal) {
        _sharedPrefs.edit().putString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), hashVal).commit();
    }

    public String getMapsHashValue(){
        return _sharedPrefs.getString(HASH_ATHLETICS_DATA_KEY + getUniqueSuffix(), null);
    }

}
