/*
 * Holds the parsed school configuration as one shared instance and answers lookups over its
 * campuses, modules and API host. getAppDescriptor builds it on first use by parsing the raw
 * configuration resource. It then points the active HTTP host at the school's first base URL and
 * sets up analytics with the client ID. The chosen campus name is a static value mirrored into app
 * preferences, and a stack of modules tracks the current one. Springboard background options are
 * parsed from a comma-separated campus string, using a name table built by reflection from
 * Gravity's int constants.
 */
package com.melnofen.android.mosaic_shared.data;

import android.content.Context;
import android.view.Gravity;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataCallUtil;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.plist.PList;
import com.melnofen.android.mosaic_shared.request.MosaicHttpHosts;
import com.melnofen.android.mosaic_shared.response.SchoolConfigParser;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpHost;

/**
 * Represents the current school. The raw configuration resource is parsed to generate
 * this object.
 */
public class AppDescriptor extends PList {
    /**
     * Modules entered, most recent on top; getCurrentModule peeks it and returns null when the
     * stack is empty.
     */
    private Stack<Module> _currentModuleStack;

    private School _school;
    /**
     * Static cache of the chosen campus name, loaded lazily from preferences and written back
     * through setCurrentCampusName.
     */
    private static String _currentCampusName;

    private static AppDescriptor _instance;
    /**
     * Built once when the class loads; maps the name of each public int constant of Gravity, such
     * as TOP, to its value.
     */
    private static Map<String, Integer> _gravityMap = buildGravityMap();

    /**
     * Inner class, so each instance holds a reference to its enclosing descriptor; it carries the
     * OR-ed gravity flags and the bottom offset.
     */
    public class SpringboardBgOptions {
        int _logoGravity;
        int _bottomOffset;

        public SpringboardBgOptions(int logoGravity, int bottomOffset) {
            _logoGravity = logoGravity;
            _bottomOffset = bottomOffset;
        }
        public int getLogoGravity() { return _logoGravity; }
        public int getBottomOffset() { return _bottomOffset; }
    }

    /**
     * Stores the given school only when no instance exists yet; later calls ignore the argument
     * and return the existing descriptor.
     */
    public static AppDescriptor createAndGetAppDescriptor(School school) {
        if (_instance == null) {
            _instance = new AppDescriptor(school);
        }
        return _instance;
    }

    public static boolean isAppDescriptorLoaded() {
        return _instance != null;
    }

    /**
     * The setup runs only on the first call. TCR is initialized before parsing and given the
     * result right after, and the host and analytics steps read from the new instance, so this
     * order must be kept.
     */
    public static AppDescriptor getAppDescriptor(Context context) {
        if (_instance == null) {
            // parse the school configuration
            TCR.initializeTCR(context);
            _instance = doParseSchoolXml(context);
            TCR.setAppDescriptor(_instance);

            // configure the default environment
            HttpHost host = _instance.getMosaicHttpHost("");
            MosaicHttpHosts.setActiveMosaicHost(host);

            // Initialize the analytics hooks early
            MosaicAnalyticsUtil.get(context);
            MosaicLocalyticsUtil.setMosaicLocalyticsSchoolId(_instance.getOrganizationID());
        }

        // Reached only if parsing yielded null; the error is logged and null is still returned.
        if (null == _instance) {
            Logr.error("Even after trying to parse the school xml, the AppDescriptor is still null - we're about to crash");
        }
        return _instance;
    }

    private AppDescriptor(School school) {
        _school = school;
        _currentModuleStack = new Stack<Module>();
    }

    /**
     * Parses on every call and does not store the result; only getAppDescriptor assigns it to the
     * shared instance.
     */
    public static AppDescriptor doParseSchoolXml(Context context) {
        SchoolConfigParser handler = new SchoolConfigParser(context);
        DataCallUtil.justParse(handler, context.getResources().openRawResource(R.raw.configuration));
        AppDescriptor descriptor = handler.getResult();

        return descriptor;
    }

    public School getSchool() { return _school; }

    /**
     * Splits a URL string into scheme, host and port by hand. Take scheme http followed by
     * host:8080. The text before the first colon selects http, and the three characters from that
     * colon on are skipped, leaving host:8080. That splits at the next colon into host and port
     * 8080. Any scheme other than http gives https, and no scheme keeps https. A missing port
     * stays -1, which HttpHost treats as the scheme default. Returns null when both the argument
     * and the default URL are empty.
     */
    public synchronized HttpHost getMosaicHttpHost(String baseUrl) {
        String protocol = "https";
        HttpHost httpHost = null;
        BaseURL defaultUrl = _school.getDefaultApiUrl();

        if (StringUtil.isEmpty(baseUrl)) {
            baseUrl = defaultUrl.getURL();
        }

        if (StringUtil.isNotEmpty(baseUrl)) {
            int colonIdx = -1;
            if (baseUrl.contains(":")){
                colonIdx = baseUrl.indexOf(":");
                if (baseUrl.substring(0, colonIdx).equals("http")) {
                    protocol = "http";
                } else {
                    protocol = "https";
                }
                // Skips the colon and the two slashes that follow a scheme.
                baseUrl = baseUrl.substring(colonIdx + 3);
            }
            int port = -1;
            if (baseUrl.contains(":")) {
                colonIdx = baseUrl.indexOf(":");
                // Everything after the port colon must be digits, otherwise Integer.valueOf throws
                // NumberFormatException.
                port = Integer.valueOf(baseUrl.substring(colonIdx + 1));
                baseUrl = baseUrl.substring(0, colonIdx);
            }
            httpHost = new HttpHost(baseUrl, port, protocol);
        }
        return httpHost;
    }

    public Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    public String getPeopleSoftID() {
        return _school.getPeopleSoftID();
    }

    public String getDeviceAppName() {
        return _school.getDeviceAppName();
    }

    public String getGoogleMapKey() {
        return _school.getGoogleMapKey();
    }

    public java.util.concurrent.CopyOnWriteArrayList<Campus> getCampusList() {
        return _school.getCampusList();
    }

    public Module getCurrentModule() {
        return (false == _currentModuleStack.isEmpty()) ? _currentModuleStack.peek() : null;
    }

    /**
     * Pushes only when the stack is empty or the top has a different ID, so choosing the same
     * module twice in a row leaves one entry.
     */
    public void setCurrentModule(Module module) {
        if (_currentModuleStack.isEmpty()) {
            _currentModuleStack.push(module);
        } else if (false == _currentModuleStack.peek().getID().equals(module.getID())) {
            _currentModuleStack.push(module);
        }
    }

    /**
     * Looks the module up in the current campus first. On an empty stack, the first push makes the
     * following ID check match, so the module is pushed once.
     */
    public void setCurrentModule(String moduleID) {
        Module module = getCurrentCampus().getModule(moduleID);
        if (_currentModuleStack.isEmpty()) {
            _currentModuleStack.push(module);
        }
        if (false == _currentModuleStack.peek().getID().equals(moduleID)) {
            _currentModuleStack.push(module);
        }
    }

    public void clearAllModules() {
        _currentModuleStack.clear();
    }

    /**
     * Pops only when the top module has the given ID; a non-matching or empty stack is left
     * unchanged.
     */
    public void removeModule(String moduleID) {
        if (!_currentModuleStack.isEmpty() && _currentModuleStack.peek().getID().equals(moduleID)) {
            _currentModuleStack.pop();
        }
    }

    // Figure out who our campus is. If we can't find it and we have only 1 then
    // just use it (and cache it off) otherwise use the cached campus name,
    // retrieve and return it.
    public Campus getCurrentCampus(){
        // When no name is cached or stored and the school has exactly one campus, that campus is
        // chosen and persisted. With several campuses and no choice made, the lookup below returns
        // null.
        if (StringUtil.isEmpty(AppDescriptor.getCurrentCampusName())){
            LinkedHashMap<String, Campus> campuses = _school.getCampusHashMap();
            if (campuses.size() == 1){
                Campus campus = campuses.values().iterator().next();
                setCurrentCampusName(campus.getCampusName());
            }
        }

        // Campuses are keyed by campus name, so a stored name that matches no campus also gives
        // null.
        return  _school.getCampusHashMap().get(getCurrentCampusName());
    }

    /**
     * Reads preferences only while the cached name is empty, so an empty stored value makes every
     * call read them again.
     */
    public static String getCurrentCampusName(){
        if (StringUtil.isEmpty(_currentCampusName)){
            MosaicAndroidPrefs prefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
            _currentCampusName = prefs.getCurrentCampus();
        }
        return _currentCampusName;
    }

    /**
     * Writes the preference before the static cache, keeping both in step.
     */
    public static void setCurrentCampusName(String currentCampusName){
        MosaicAndroidPrefs prefs = (MosaicAndroidPrefs)BbApplication.getInstance().getAndroidPrefs();
        prefs.setCurrentCampus(currentCampusName);
        _currentCampusName = currentCampusName;
    }

    public Campus getCampus(String name){
        return _school.getCampusHashMap().get(name);
    }

    public Module getModuleFromCurrentCampus(String moduleID) {
        return getCurrentCampus().getModule(moduleID);
    }

    public boolean containsModuleInCurrentCampus(String moduleID) {
        return getCurrentCampus().hasModule(moduleID);
    }

    public Module getModule(String moduleID, Campus campus){
        return campus.getModule(moduleID);
    }

    public Module getModule(String moduleID, String campusName) {
        return getCampus(campusName).getModule(moduleID);
    }

    public String getAnalyticsID(){
        return _school.getAnalyticsID();
    }

    public boolean hasModule(Campus campus, String moduleID){
        return (null != campus.getModule(moduleID));
    }

    public String getOrganizationID() {
        return _school.getClientID();
    }

    public String getApiVersion() {
        return (null != _school) ? _school.getApiVersion() : "";
    }

    public void setApiVersion(String version) {
        if (null != _school) {
            _school.setApiVersion(version);
        }
    }

    /**
     * Walks Gravity's public fields by reflection. Fields that are not int are skipped, and an
     * inaccessible field is logged and left out of the map.
     */
    private static Map<String, Integer> buildGravityMap() {
        Map<String, Integer> map = CollectionUtil.newHashMap();
        // go through all the int values in the Gravity class and store them by name
        for (Field field : Gravity.class.getFields()) {
            String fieldStr = field.getName();
            int value;
            try {
                if (field.getType().equals(int.class)) {
                    value = field.getInt(null);
                    map.put(fieldStr, value);
                }
            } catch (IllegalAccessException e) {
                Logr.warn("Unable to access field <" + fieldStr+ ">", e);
            }
        }
        return map;
    }

    /**
     * Returns null when the campus has no options string. Each comma token is tried both as an
     * integer offset and as a gravity name. A number overwrites the offset, so the last number
     * wins, and a name is OR-ed into the gravity. For "TOP,CENTER_HORIZONTAL,50" the result is
     * TOP|CENTER_HORIZONTAL with offset 50; with no number the offset stays 30. Tokens are not
     * trimmed, so " TOP" matches nothing.
     */
    public SpringboardBgOptions getCampusSpringboardBgOptions(Campus campus) {
        SpringboardBgOptions options;

        // all campus options come as a single string with tokens separated by commas
        String springboardBgOptions = campus.getCampusSpringboardBgOptions();

        if (StringUtil.isEmpty(springboardBgOptions)) {
            options = null;
        } else {
            String[] params = springboardBgOptions.split(",");

            // defaults
            int gravity = Gravity.NO_GRAVITY;
            int bottomOffset = 30;

            Integer intVal;
            for (String param : params) {
                try {
                    bottomOffset = Integer.parseInt(param);
                } catch (NumberFormatException e) {
                    // not an offset; may be a gravity name
                }

                intVal = _gravityMap.get(param);
                if (intVal != null) {
                    gravity |= intVal;
                }
            }

            options = new SpringboardBgOptions(gravity, bottomOffset);
        }

        return options;
    }

    public boolean hasMultipleCampuses() {
        return (_school.getCampusHashMap().size() > 1);
    }

    /**
     * IDs come out in the campus map's insertion order.
     */
    public String[] getCampusIdsArray() {
        java.util.concurrent.CopyOnWriteArrayList<String> idList = new java.util.concurrent.CopyOnWriteArrayList<String>();
        String id;
        for (Map.Entry<String, Campus> campus : _school.getCampusHashMap().entrySet()) {
            id = campus.getValue().getCampusID();
            idList.add(id);
        }

        return (String[]) idList.toArray(new String[idList.size()]);
    }

    /**
     * Scans all campus IDs in turn; a compareTo result of 0 means the strings are equal.
     */
    public boolean isValidCampusID(String campusID) {
        boolean validCampusID = false;
        String[] campusIds = getCampusIdsArray();

        for (int i = 0; i < campusIds.length; i++) {
            if (0 == campusIds[i].compareTo(campusID)) {
                validCampusID = true;
                break;
            }
        }

        return validCampusID;
    }

    /**
     * Returns the first campus, in insertion order, whose ID equals the argument, or null when
     * none does.
     */
    public Campus getCampusByID(String campusID) {
        String id;
        Campus campus = null;

        for (Map.Entry<String, Campus> campusWrapper : _school.getCampusHashMap().entrySet()) {
            id = campusWrapper.getValue().getCampusID();
            if (0 == id.compareTo(campusID)) {
                campus = campusWrapper.getValue();
                break;
            }
        }

        return campus;
    }
}
