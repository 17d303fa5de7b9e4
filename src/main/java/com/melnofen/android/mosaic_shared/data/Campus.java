/*
 * Holds one campus's settings and its modules, filled through setters after construction and read
 * by the rest of the app. Modules live in an insertion-ordered map keyed by module ID, so
 * getModuleList returns them in the order they were added. A later module with the same ID
 * replaces the earlier one. The about and support labels are not stored as text: flags record
 * whether they exist, and the text is resolved from resources through the stored context when
 * asked for.
 */
package com.melnofen.android.mosaic_shared.data;

import android.content.Context;

import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * One or more Campuses make up a school. This represents a single Campus
 */
public class Campus {
    /**
     * Used only to resolve label strings in getCampusAboutLabel and getCampusSupportLabel.
     */
    private Context _context;

    /**
     * The ID of the Campus
     */
    private String _campusID;
    private String _campusFullName;
    private String _campusTimeZone;
    private String _campusColor;
    /**
     * Raw comma-separated string; AppDescriptor.getCampusSpringboardBgOptions splits it into
     * gravity names and an offset.
     */
    private String _campusSpringBgOptions;
    private String _defaultAreaCode;
    private String _aboutLink;
    private String _supportEmail;

    /**
     * Left false until setCampusHasIcon is called, like the other flags here.
     */
    private boolean _campusHasIcon;
    private boolean _disableLandOnSpringBoard = false;
    private boolean _poweredByBlackboard = false;
    private boolean _madeWithLove = false;
    private boolean _hasWelcomeImage = false;
    private boolean _hasAboutLabel = false;
    private boolean _hasSupportLabel = false;
    private boolean _hasOptInDialog = false;

    /**
     * The campus modules, keyed by module ID
     */
    private LinkedHashMap<String, Module> _moduleMap = null;


    public Campus(Context context) {
        this._context = context;

        // Created here so addModule and the lookups never see a null map.
        _moduleMap = new LinkedHashMap<String, Module>();
    }

    public void setOptInDialog(boolean hasOptInDialog) {
        _hasOptInDialog = hasOptInDialog;
    }

    public boolean getOptInDialog(){
        return _hasOptInDialog;
    }

    public void setHasWelcomeImage(boolean hasWelcomeImage) {
        _hasWelcomeImage = hasWelcomeImage;
    }

    public boolean hasWelcomeImage() {
        return _hasWelcomeImage;
    }

    public void setCampusHasIcon(boolean hasIcon) {
        _campusHasIcon = hasIcon;
    }

    public boolean getCampusHasIcon() {
        return _campusHasIcon;
    }

    public void setCampusID(String id) {
        _campusID = id;
    }

    public String getCampusID() {
        return _campusID;
    }

    public void setCampusName(String name) {
        _campusFullName = name;
    }

    public String getCampusName(){ return _campusFullName; }

    public void setCampusTimeZone(String timezone){ _campusTimeZone = timezone; }

    public String getCampusTimeZone(){ return _campusTimeZone; }

    public void setCampusSpringboardBgOptions(String springboardBgOptions) {
        _campusSpringBgOptions = springboardBgOptions;
    }

    public String getCampusSpringboardBgOptions() {
        return _campusSpringBgOptions;
    }

    public void setCampusAreaCode(String code){
        _defaultAreaCode = code;
    }

    public String getCampusAreaCode(){
        return _defaultAreaCode;
    }

    public void setHideLandOnSpringboard(boolean hide){
        _disableLandOnSpringBoard = hide;
    }

    public boolean getHideLandOnSpringboard(){
        return _disableLandOnSpringBoard;
    }

    public void setCampusColor(String color){
        _campusColor = color;
    }

    public String getCampusColor(){
        return _campusColor;
    }

    public void setCampusAboutLink(String link) {
        _aboutLink = link;
    }

    public String getCampusAboutLink() { return _aboutLink; }

    public void setCampusHasAboutLabel(boolean hasAboutLabel) {
        _hasAboutLabel = hasAboutLabel;
    }

    public String getCampusAboutLabel() {
        // Gives null when the flag is false. Otherwise it looks up the string through the resource
        // id that TCR resolves for the name aboutLinkLabel, with the bundled resource as the
        // default.
        return (_hasAboutLabel) ? _context.getString(TCR.getString("aboutLinkLabel", R.string.aboutLinkLabel)) : null;
    }

    public void setCampusSupportEmail(String email) {
        _supportEmail = email;
    }

    public String getCampusSupportEmail() { return _supportEmail; }

    public void setCampusHasSupportLabel(boolean hasSupportLabel) {
        _hasSupportLabel = hasSupportLabel;
    }

    public String getCampusSupportLabel() {
        // Same pattern as the about label, using the name supportLinkLabel.
        return (_hasSupportLabel) ? _context.getString(TCR.getString("supportLinkLabel", R.string.supportLinkLabel)) : null;
    }

    public void setPoweredByBB(boolean poweredByBB){ _poweredByBlackboard = poweredByBB; }

    public boolean getPoweredByBB(){ return _poweredByBlackboard; }

    public void setMadeWithLove(boolean madeWithLove){ _madeWithLove = madeWithLove; }

    public boolean getMadeWithLove(){ return _madeWithLove; }

    /**
     * Adds a module, keyed by its ID.
     * @param module
     */
    public void addModule(Module module){
        // The module's ID is the key; a null ID is stored under a null key, which LinkedHashMap
        // allows.
        String moduleID = module.getID();
        _moduleMap.put(moduleID, module);
    }

    public boolean hasModule(String moduleID) {
        return _moduleMap.containsKey(moduleID);
    }

    public Module getModule(String moduleID) {
        // Checks containsKey first, so an absent ID returns null explicitly.
        return _moduleMap.containsKey(moduleID) ? _moduleMap.get(moduleID) : null;
    }

    /**
     * A live view of the map's values, so later addModule calls show up in it.
     */
    public Collection<Module> getModuleList() {
        return _moduleMap.values();
    }
}
