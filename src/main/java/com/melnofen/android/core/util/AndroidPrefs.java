/*
 * Base for preference helpers over one app-private preferences file, plus static helpers that work
 * on a separate "Authenticate" file. The constructor registers the instance as a change listener,
 * and each change notice replaces the held SharedPreferences object. Opt-in dialog and per-class
 * first-run flags are written with a synchronous commit, so they are on disk when the call
 * returns. Subclasses must supply getUniqueSuffix.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnofen.android.core.log.Logr;

/**
 * Base class for classes to provide access to SharedPreferences
 */
public abstract class AndroidPrefs implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String PREFS_NAME = "AndroidPrefs";
    public SharedPreferences _sharedPrefs;
    protected Context _context;

    private static final String KEY_IS_OPT_IN_DIALOG_DISPLAYED = "key_is_opt_in_dialog_displayed";

    private static final String KEY_IS_FIRST_RUN = "is_first_run";

    public AndroidPrefs(final Context context)
    {
        _context = context;
        _sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        _sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        _sharedPrefs = sharedPreferences;
    }

    public void setIsOptInDialogAsDisplayed() {
        _sharedPrefs.edit().putBoolean(KEY_IS_OPT_IN_DIALOG_DISPLAYED, true).commit();
    }

    public boolean hasOptInDialogBeenDisplayed() {
        return _sharedPrefs.getBoolean(KEY_IS_OPT_IN_DIALOG_DISPLAYED, false);
    }
    
    /**
     * Writes true only when className has no entry yet, so a stored false is never overwritten and
     * repeat calls change nothing.
     */
    public static void setFirstTimeCheckValue(final Context context, final String className)
    {
    	final    SharedPreferences settings = context.getSharedPreferences("Authenticate", Context.MODE_PRIVATE);
    	final SharedPreferences.Editor authPrefs = settings.edit();
    	
    	if (!settings.contains(className))
		{
			authPrefs.putBoolean(className, true);
			authPrefs.commit();
		}
    }
    
    /**
     * Returns false when the key is absent. It also returns false when the key holds a non-boolean
     * value, because getBoolean then throws, and the exception is logged and swallowed.
     */
    public static boolean getFirstTimeCheckValue(final Context context, final String className)
    {
    	boolean result =false;
    	final  SharedPreferences settings = context.getSharedPreferences("Authenticate", Context.MODE_PRIVATE);
    	
    	try
    	{
    		result = settings.getBoolean(className, false); //defaults to false
    		
    	} catch (final Exception e) {
    		Logr.warn("Failed to retrieve " + className + "'s value from settings", e);
    	}
    	
    	return result;
    }

    /**
     * The key is KEY_IS_FIRST_RUN joined with the simple class name, e.g.
     * is_first_runMainActivity, so classes with the same simple name in different packages share
     * one flag.
     */
    public void setFirstRun(final Class<?> clazz, final boolean isFirstRun) {
        _sharedPrefs.edit().putBoolean(KEY_IS_FIRST_RUN + clazz.getSimpleName(), isFirstRun).commit();
    }

    /**
     * Defaults to true, so a class that was never recorded counts as a first run.
     */
    public boolean isFirstRun(final Class<?> clazz) {
        return _sharedPrefs.getBoolean(KEY_IS_FIRST_RUN + clazz.getSimpleName(), true);
    }

    /**
     * Suffix to have this Preferences key append onto.
     */
    protected abstract String getUniqueSuffix();
}
