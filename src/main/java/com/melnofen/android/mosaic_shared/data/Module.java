/*
 * Describes one configured module: its name, ID, image and label resource ids, an intent, and a
 * map of configuration values keyed by string. It is passed between components as a Parcelable.
 * writeToParcel writes the name, ID, image id, label id and then a bundle holding the
 * configuration map, and the Parcel constructor reads them back in that same order. The intent is
 * not written, so a module rebuilt from a parcel has a null intent.
 */
package com.melnofen.android.mosaic_shared.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;

/**
 * Single object representing a configured module.
 * This implements the parcelable interface so that modules
 * can be passed in bundles.
 */
public class Module implements Parcelable {
    private String _moduleName;
    private String _moduleID;
    /**
     * Values end up serialized inside a bundle when the module is parcelled, so they need to be
     * Serializable.
     */
    private HashMap<String, Object> _moduleConfigurations;
    private int _imageRef;
    private int _labelRef;
    private Intent _intent;

    public Module() { this._moduleConfigurations = new HashMap<String, Object>(); }

    public Module(Parcel in) {
        this._moduleName = in.readString();
        this._moduleID = in.readString();
        this._imageRef = in.readInt();
        this._labelRef = in.readInt();

        // Reads must follow the exact write order in writeToParcel; the configuration map is
        // copied into a fresh HashMap.
        Bundle b = in.readBundle();
        HashMap<String, Object> map = (HashMap<String, Object>) b.getSerializable("map");
        this._moduleConfigurations = new HashMap<String, Object>();
        this._moduleConfigurations.putAll(map);
    }

    /**
     * Starts with an empty configuration map; entries are added later through
     * addModuleConfiguration.
     */
    public Module(int imageRef, int labelRef, Intent intent, String moduleName, String moduleID) {
        this._moduleConfigurations = new HashMap<String, Object>();
        this._imageRef = imageRef;
        this._labelRef = labelRef;
        this._intent = intent;
        this._moduleName = moduleName;
        this._moduleID = moduleID;
    }

    public String getName() {
        return _moduleName;
    }

    public String getID() {
        return _moduleID;
    }

    public boolean containsConfiguration(String key) {
        return _moduleConfigurations.containsKey(key);
    }

    public void addModuleConfiguration(String key, Object value) {
        _moduleConfigurations.put(key, value);
    }

    public Object getModuleConfiguration(String key) {
        return _moduleConfigurations.get(key);
    }

    public int getImageRef(){ return _imageRef; }

    public int getLabelRef(){ return _labelRef; }

    public String getInternalHandle(){ return this._moduleName; }

    /**
     * Resolves the stored label resource id through the given context.
     */
    public String getLabelStr(Context context){
        return context.getString(this.getLabelRef());
    }

    public Intent getIntent(){ return this._intent; }

    @Override
    public String toString() {
        return "SpringboardActionBean{" +
                "_internalHandle='" + _moduleName + '\'' +
                ", _labelRef=" + _labelRef +
                ", _intent=" + _intent +
                '}';
    }

    /**
     * Returns a resource id, not text, chosen by TCR for the name startupText with the bundled
     * string as default. The two methods below do the same for the yes and no button labels.
     */
    public int getDialogText() {
        return TCR.getString("startupText", R.string.startupText);
    }

    public int getDialogAcceptLabel() {
        return TCR.getString("startupTextYesButton", R.string.startupTextYesButton);
    }

    public int getDialogDeclineLabel() {
        return TCR.getString("startupTextNoButton", R.string.startupTextNoButton);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_moduleName);
        dest.writeString(_moduleID);
        dest.writeInt(_imageRef);
        dest.writeInt(_labelRef);
        // The map goes into a bundle as one Serializable under the key "map", which the Parcel
        // constructor reads back.
        Bundle b = new Bundle();
        b.putSerializable("map", this._moduleConfigurations);
        dest.writeBundle(b);
    }

    /**
     * Required by Parcelable; rebuilds modules through the Parcel constructor.
     */
    public static final Parcelable.Creator<Module> CREATOR
            = new Parcelable.Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel in) {
            return new Module(in);
        }

        @Override
        public Module[] newArray(int size) {
            return new Module[size];
        }
    };
}
