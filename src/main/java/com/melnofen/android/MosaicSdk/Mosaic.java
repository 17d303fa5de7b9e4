/*
 * Looks up an Android resource id by type and name at run time, using reflection on the app's
 * generated R class. getResId checks its arguments and asks getResources for the nested classes of
 * the package's R class. It then picks the nested class whose name suffix matches the type and
 * reads the named static int field. Class arrays that load without error are cached per package
 * name in a shared map.
 */
package com.melnofen.android.MosaicSdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Mosaic {
    /**
     * Maps a package name to the nested classes of its R class. It is written only inside the lock
     * in getResources, and only after a load succeeds.
     */
    private static HashMap<String, Class[]> _resourceMap = new HashMap<String, Class[]>();

    public static final String ANIM_RESOURCE = "anim";
    public static final String ANIMATOR_RESOURCE = "animator";
    public static final String ATTR_RESOURCE = "attr";
    public static final String ARRAY_RESOURCE = "array";
    public static final String BOOL_RESOURCE = "bool";
    public static final String COLOR_RESOURCE = "color";
    public static final String DIMEN_RESOURCE = "dimen";
    public static final String DRAWABLE_RESOURCE = "drawable";
    public static final String FRACTION_RESOURCE = "fraction";
    public static final String ID_RESOURCE = "id";
    public static final String INTEGER_RESOURCE = "integer";
    public static final String INTERPOLATOR_RESOURCE = "interpolator";
    public static final String LAYOUT_RESOURCE = "layout";
    public static final String MENU_RESOURCE = "menu";
    public static final String MIPMAP_RESOURCE = "mipmap";
    public static final String PLURALS_RESOURCE = "plurals";
    public static final String RAW_RESOURCE = "raw";
    public static final String STRING_RESOURCE = "string";
    public static final String STYLE_RESOURCE = "style";
    public static final String STYLEABLE_RESOURCE = "styleable";
    public static final String XML_RESOURCE = "xml";

    /**
     * Returns the int value of field p_resName in the R nested class for p_resType. It returns 0
     * when the context is null, either string is null or empty, R cannot be loaded, no nested
     * class matches, or the field lookup or read throws.
     */
    public static int getResId(Context p_context, String p_resType, String p_resName) {

    	int resId = 0;
        try {
	        if (p_context == null) {
	        	Log.e("MosaicSdk", "Context was null");
	        	return resId;
	        }
	        
	        if ((p_resType == null) || (p_resType.compareTo("") == 0)) {
	        	Log.e("MosaicSdk", "resType parameter was not valid");
	        	return resId;
	        }
	        
	        if ((p_resName == null) || (p_resName.compareTo("") == 0)) {
	        	Log.e("MosaicSdk", "resName parameter was empty");
	        	return resId;
	        }

	        
	        Class[] resources = getResources(p_context.getPackageName());
	
	        for (int i = 0; resources != null && i < resources.length; ++i)
                if (resources[i].getName().split("\\$")[1].equals(p_resType)) {
                	Class targetClass = resources[i];
                	// The R fields are static, so the object given to getInt is ignored. A missing
                	// name throws NoSuchFieldException, which is caught below.
                	resId = targetClass.getField(p_resName).getInt(targetClass);
                    return resId;
                }
        }
        catch( IllegalArgumentException e)
        {
        	e.printStackTrace();
        }
        catch( SecurityException e)
        {
        	e.printStackTrace();
        }
        catch( IllegalAccessException e)
        {
        	e.printStackTrace();
        }
        catch( NoSuchFieldException e)
        {
        	e.printStackTrace();
        }

   		Log.e("MosaicSdk", "Could not find resource of type " + p_resType + " with name + " + p_resName);        	
        return resId;
    }

    private static Class[] getResources(String p_packageName) {

        // A null entry means the package was never loaded or its load failed. Failures are not
        // stored, so the load is tried again on the next call.
        Class[] resources = _resourceMap.get(p_packageName);
        
        synchronized(_resourceMap) {
            
        	if (resources == null) {
            
	        	try {
	                
	        		Class<?> resourceClass = Class.forName(p_packageName + ".R");
	        		resources = resourceClass.getClasses();
	                _resourceMap.put(p_packageName, resources);
	            } 
	        	catch (ClassNotFoundException e) {
	        		e.printStackTrace();
	            }
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}
        	}
        }

        return resources;
    }
}
