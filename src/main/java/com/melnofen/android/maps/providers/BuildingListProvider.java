package com.melnofen.android.maps.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.mosaic_shared.maps.MapViewObject;

import java.util.Set;

/**
 * This is the content provider for the map view autocomplete suggestions.  It
 * provides the content URI for the easy discovery of place, place category
 * and building suggestions.
 */
public class BuildingListProvider extends ContentProvider
{
    
    public static String BUILDING_LIST_PROVIDER_AUTHORITY;
    public static final String DATABASE_NAME = "bulding_list";
    public static final String BUILDING_TABLE = "BUILDING_TABLE";
    
    public static final int ICON_BUILDING 						= R.drawable.menu_building;
    public static final int ICON_PLACE 							= R.drawable.menu_place;
    public static final int ICON_PLACE_CATEGORY 				= R.drawable.menu_placecategory;
    
    // these correspond to the COLUMN_TYPE field of the building table
    public static final String TYPE_BUILDING 					= "TYPE_BUILDING";
    public static final String TYPE_PLACE 						= "TYPE_PLACE";
    public static final String TYPE_PLACE_CATEGORY 				= "TYPE_PLACE_CATEGORY";
    
    
    public static final String COLUMN_API_ID 					= "COLUMN_API_ID";
    public static final String COLUMN_PLACE_CATEGORY_ID 		= "COLUMN_PLACE_CATEGORY_ID";
    public static final String COLUMN_MAP_NAME 					= "CAMPUS_NAME";
    public static final String COLUMN_OPEN 						= "COLUMN_OPEN";
    
    // this is the Android required column name for the display string for the autocomplete suggestion
    public static final String COLUMN_SUGGEST_TEXT 				= SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String COLUMN_INTENT_DATA 				= SearchManager.SUGGEST_COLUMN_INTENT_DATA;
    public static final String COLUMN_SUGGEST_ICON 				= SearchManager.SUGGEST_COLUMN_ICON_1;
    public static final String COLUMN_LAT                       = "COLUMN_LAT";
    public static final String COLUMN_LNG                       = "COLUMN_LNG";
    public static final String COLUMN_TYPE                      = "COLUMN_TYPE";
        
    // The default Android ID column name in our SQLite table so that autocomplete works on it
    public static final String COLUMN_ID  						= "_id";
    
    // these are the statically-defined URI paths and query parameters --> used by the uriFor...() methods
    public static final String URI_PATH_SUGGESTION 				= "search_suggest_query";
    public static final String URI_PATH_KEYWORD 				= "URI_PATH_KEYWORD";
    public static final String URI_PATH_PLACE_CATEGORY 			= "URI_PATH_PLACE_CATEGORY";
    public static final String URI_PATH_POINT_NAME 				= "URI_PATH_POINT_NAME";
    public static final String URI_PATH_ALL_PLACE_CATEGORIES 	= "URI_PATH_ALL_PLACE_CATEGORIES";
    public static final String URI_PARAM_KEYWORD = "URI_PARAM_KEYWORD";
    public static final String URI_PARAM_MAP = "URI_PARAM_MAP";
    public static final String URI_PARAM_NAME = "URI_PARAM_NAME";
    public static final String URI_PARAM_TYPE = "URI_PARAM_TYPE";
    public static final String URI_PARAM_PLACE_CATEGORY = "URI_PARAM_PLACE_CATEGORY";

    private static final int DATABASE_VERSION = 3;
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.central.maps";
    
    private SQLiteDatabase _db = null;
    
    private static Set<String> _mapDataLoaded = CollectionUtil.newHashSet();
            
    /**
     * Any data that will be used in this ContentProvider may need to be initialized
     * here.  It may not be available when the constructor is called so do it here.
     */
    public boolean onCreate() {
        DBHelper openHelper = new DBHelper(this.getContext());
        _db = openHelper.getWritableDatabase();
        BUILDING_LIST_PROVIDER_AUTHORITY = this.getContext().getString(R.string.maps_buildinglist_authority_name);
        return true;
    }
    
    
    /**
     * This method allows the building list database to be wiped out
     * so that new items can be loaded in.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = _db.delete(BUILDING_TABLE, selection, selectionArgs);
        return n;
    }
    
    /**
     * Used to determine the MIME type of the building list items.
     */
    public String getType(Uri uri) 
    {
        return CONTENT_TYPE;
    }
    
    /**
     * Used to insert new data into this ContentProvider.
     */
    public Uri insert(Uri uri, ContentValues values) 
    {
        if (_db != null)
        {
            // we store these as strings here.
            String icon = values.getAsString(COLUMN_SUGGEST_ICON);
            
            
            String sql = "insert into " + BUILDING_TABLE + "(" 
                + COLUMN_SUGGEST_TEXT
                + ", " + COLUMN_SUGGEST_ICON
                + ", " + COLUMN_TYPE
                + ", " + COLUMN_API_ID
                + ", " + COLUMN_PLACE_CATEGORY_ID
                + ", " + COLUMN_INTENT_DATA
                + ", " + COLUMN_LAT
                + ", " + COLUMN_LNG
                + ", " + COLUMN_OPEN
                + ", " + COLUMN_MAP_NAME
                + ") values("
                + getEscapedFromValues(values, COLUMN_SUGGEST_TEXT)
                + ", " + (icon != null ? DatabaseUtils.sqlEscapeString(icon) : "null")
                + ", " + getEscapedFromValues(values, COLUMN_TYPE)
                + ", " + getEscapedFromValues(values, COLUMN_API_ID)
                + ", " + getEscapedFromValues(values, COLUMN_PLACE_CATEGORY_ID)
                + ", " + getEscapedFromValues(values, COLUMN_INTENT_DATA)
                + ", " + getEscapedFromValues(values, COLUMN_LAT)
                + ", " + getEscapedFromValues(values, COLUMN_LNG)
                + ", " + getEscapedFromValues(values, COLUMN_OPEN)
                + ", " + getEscapedFromValues(values, COLUMN_MAP_NAME)
                + ");";
            
            _db.execSQL(sql);
        }
        
        return null;
    }
    
    /**
     * A helper method for escaping references to resources in the ContentValues that will be used in
     * the SQL statements.  We have it all in one place to make it easier to make adding fields
     * to the building list simpler.
     */
    private static String getEscapedFromValues(ContentValues values, String key) {
        String value;
        
        if (values.getAsString(key) != null)
            value = DatabaseUtils.sqlEscapeString(values.getAsString(key));
        else
            value = "''";

        return value;
    }
    
    /**
     * This method passes back the documents for:
     *	1) A shape point selected by name and type.
     *  2) Users who have selected a place category and want all the places associated with it.
     *  3) Users who are searching for a place or building by keyword.
     *  4) All place categories of a map.
     *  5) The top-level place category suggestions and the typed-in search suggestions
     *         for the currently selected map.
     * Returns null when nothing matches.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // note:  Projections and selections are all done via direct SQL controlled by the ContentProvider
        
        // if the database is null, return no items
        if (_db == null)
            return null;
        
        
        // get the last path segment of the URI because the last path segment has the (encoded) search query.
        // this is for the normal search case
        String method = uri.getLastPathSegment();
        String Map = uri.getQueryParameter(URI_PARAM_MAP);
        
        Cursor c = null;
	        if (method.compareTo(URI_PATH_POINT_NAME) == 0) {
	            String Name = uri.getQueryParameter(URI_PARAM_NAME);
	            String Type = uri.getQueryParameter(URI_PARAM_TYPE);
	            
	            String SQL = "Select " + COLUMN_API_ID + ", " + COLUMN_SUGGEST_TEXT + ", " + COLUMN_TYPE + ", " + COLUMN_LAT + ", " + COLUMN_LNG + 
	                ", " + COLUMN_OPEN + " FROM " + BUILDING_TABLE + " Where " + COLUMN_SUGGEST_TEXT + " = ?" +
	                    " and " + COLUMN_TYPE + " = ?" +
	                    " and (" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' ) group by " + COLUMN_LAT + ", " + COLUMN_LNG + ", " + COLUMN_SUGGEST_TEXT;
	            
	            c = _db.rawQuery(SQL, new String[] { Name, Type, Map });
	        } else if (method.compareTo(URI_PATH_PLACE_CATEGORY) == 0) {
	            String PlaceCategoryId = uri.getQueryParameter(URI_PARAM_PLACE_CATEGORY);
	            
	            String SQL = "Select " + COLUMN_API_ID + ", " + COLUMN_SUGGEST_TEXT + ", " + COLUMN_TYPE + ", " + COLUMN_LAT + ", " + COLUMN_LNG + 
	            ", " + COLUMN_OPEN + " FROM " + BUILDING_TABLE + " Where (" + COLUMN_TYPE + " = '" + TYPE_PLACE + "')" +
	                    " and " + COLUMN_PLACE_CATEGORY_ID + " = ?" +
	                    " and (" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' )";
	            
	                c = _db.rawQuery(SQL, new String[] { PlaceCategoryId, Map });
	        } else if (method.compareTo(URI_PATH_KEYWORD) == 0) {
	            // sanitize the keyword string first:  escape single quotes and backslashes
	            String Keyword = uri.getQueryParameter(URI_PARAM_KEYWORD);
	            Keyword = Keyword.replace("'", "''");
	            Keyword = Keyword.replace("\\", "\\\\");
	            String SQL = "Select " + COLUMN_API_ID + ", " + COLUMN_SUGGEST_TEXT + ", " + COLUMN_TYPE + ", " + COLUMN_LAT + ", " + COLUMN_LNG + 
	            ", " + COLUMN_OPEN + " FROM " + BUILDING_TABLE + " Where (" + COLUMN_TYPE + " = '" + TYPE_PLACE + "'" + " or " + COLUMN_TYPE + " = '" + TYPE_BUILDING + "')" +
	                    " and " + COLUMN_SUGGEST_TEXT + " like '%" + Keyword + "%'" + " and (" + COLUMN_MAP_NAME + " = ?" + " or " + COLUMN_MAP_NAME + " = '' ) group by " + COLUMN_LAT + ", " + COLUMN_LNG + ", " + COLUMN_SUGGEST_TEXT;
	            
	            c = _db.rawQuery(SQL, new String[] { Map });
	        } else if (method.compareTo(URI_PATH_ALL_PLACE_CATEGORIES) == 0) {
	            String SQL = "Select " 
	                + COLUMN_API_ID 
	                + ", " + COLUMN_PLACE_CATEGORY_ID 
	                + ", " + COLUMN_SUGGEST_TEXT
	                + " FROM " + BUILDING_TABLE + " Where (" + COLUMN_TYPE + " = '" + TYPE_PLACE_CATEGORY + "')" +
	                " and (" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' )";
	            
	            c = _db.rawQuery(SQL, new String[] { Map });
	        } else if (method.compareTo(URI_PATH_SUGGESTION) == 0) {
	            MapViewObject map = MapsMapSelectorActivity.getSelectedMap();
	            String mapId = map.getId();
	            
	            if (!_mapDataLoaded.contains(mapId)) {
	                return null;
	            }
	            
	            String SQL = "Select " 
	                + COLUMN_ID
	                + ", " + COLUMN_API_ID 
	                + ", " + COLUMN_SUGGEST_TEXT
	                + ", " + COLUMN_SUGGEST_ICON
	                + ", " + COLUMN_INTENT_DATA
	                + " FROM " + BUILDING_TABLE + " Where " + COLUMN_TYPE + " = '" + TYPE_PLACE_CATEGORY + "'" + 
	                " and (" + COLUMN_MAP_NAME + " = ? or " + COLUMN_MAP_NAME + " = '' ) and " 
	                + "(" + COLUMN_PLACE_CATEGORY_ID + " = '' )";
	            
	            c = _db.rawQuery(SQL, new String[] { mapId });
	        } else {
	            MapViewObject map = MapsMapSelectorActivity.getSelectedMap();
	            String mapId = map.getId();
	            
	            if (!_mapDataLoaded.contains(mapId)) {
	                return null;
	            }
	            
	            String keyword = uri.getLastPathSegment();
	            keyword = keyword.replace("'", "''");
	            keyword = keyword.replace("\\", "\\\\");
	            
	            String SQL = "Select " 
	                + COLUMN_ID
	                + ", " + COLUMN_API_ID 
	                + ", " + COLUMN_SUGGEST_TEXT
	                + ", " + COLUMN_SUGGEST_ICON
	                + ", " + COLUMN_INTENT_DATA
	                + " FROM " + BUILDING_TABLE + " Where (" + COLUMN_TYPE + " = '" + TYPE_PLACE + "'" + " or " + COLUMN_TYPE + " = '" + TYPE_BUILDING + "')" +
	                " and " + COLUMN_SUGGEST_TEXT + " like '%" + keyword + "%'" + " and (" + COLUMN_MAP_NAME + " = ?" + " or " + COLUMN_MAP_NAME + " = '' ) group by " + COLUMN_LAT + ", " + COLUMN_LNG + ", " + COLUMN_SUGGEST_TEXT + " order by " + COLUMN_TYPE + " asc, " + COLUMN_SUGGEST_TEXT + " asc";
	            
	            c = _db.rawQuery(SQL, new String[] { mapId });
	        }
	        
	        if (c == null) {
	        	c = null;
	        } else if (!c.moveToFirst()) {
	        	c.close();
	        	c = null;
	        }
        
        return c;
    }
    
    /**
     * This is here to conform to the class's requirements since we extend ContentProvider
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
    
    /**
     * This returns the base structure of the Content URI for this content provider.
     * 
     * @return Uri The content URI created
     */
    public static Uri getContentUri(Context context) {
        String uriString = "content://" 
            + BUILDING_LIST_PROVIDER_AUTHORITY
            + "/buildings";
        
        return Uri.parse(uriString);
    }
    
  
    /**
     * This creates an intent URI.  Used by the place selected as a suggestion:  in that case,
     * an intent needs to be added so Android can process the intent.
     * 
     * @param packageName The scheme of the intent URI
     * @param query The data to be encoded and appended to the scheme
     * @return Uri The fully created intent URI
     */
    public static Uri createIntentUri(String packageName, String query) {
        String uriString = packageName + "://" + Uri.encode(query);
        
        return Uri.parse(uriString);
    }
    
    /**
     * This creates a URI to pass back the documents for users who are searching for a building or place.
     *          
     * @param keyword The search keyword used for the query
     * 
     * @return Uri The content URI created
     */
    public static Uri uriForKeyword(String keyword, String mapId) {
        String uriString = getContentUri(null).toString() 
            + "/" + URI_PATH_KEYWORD
            + "?" + URI_PARAM_KEYWORD + "=" + Uri.encode(keyword)
            + "&" + URI_PARAM_MAP + "=" + mapId;
        
        return Uri.parse(uriString);
    }
    
    /**
     * This creates a URI to pass back the documents for users who have selected a place category and want all the places associated with it
     * 
     * @param placeCategory The place category used for the query
     * 
     * @return Uri The content URI created
     */
    public static Uri uriForPlaceCategory(String placeCategory, String mapId) {
        String uriString = getContentUri(null).toString() 
            + "/" + URI_PATH_PLACE_CATEGORY
            + "?" + URI_PARAM_PLACE_CATEGORY + "=" + placeCategory
            + "&" + URI_PARAM_MAP + "=" + mapId;
        
        return Uri.parse(uriString);
    }
    
    /**
     * This creates a URI to pass back the documents for a shape point selected on the map view:  this can be place,
     *         building or wayfinding shape point metadata
     * 
     * @param pointName The name of the shape point
     * @param type The type of the shape point (place, building, etc.)
     * @param campus The current campus in the map view
     * 
     * @return Uri The content URI created
     */
    public static Uri uriForPointName(String pointName, String type, String campus) {
        String uriString = getContentUri(null).toString() 
            + "/" + URI_PATH_POINT_NAME
            + "?" + URI_PARAM_NAME + "=" + Uri.encode(pointName)
            + "&" + URI_PARAM_TYPE + "=" + type
            + "&" + URI_PARAM_MAP + "=" + campus;
        
        return Uri.parse(uriString);
    }
    
    /**
     * This creates a URI to pass back all the place categories of the given campus
     * 
     * @return Uri The content URI created
     */
    public static Uri uriForAllPlaceCategories(String campus) {
        String uriString = getContentUri(null).toString() 
            + "/" + URI_PATH_ALL_PLACE_CATEGORIES
            + "?" + URI_PARAM_MAP + "=" + campus;
        
        return Uri.parse(uriString);
    }
    
    
    /**
     * A helper class to manipulate database services, such as creating a new database
     * and creating the table.
     *
     */
    private class DBHelper extends SQLiteOpenHelper
    {
        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        } 
        
        /**
         * Called when the database is created
         */
        public void onCreate(SQLiteDatabase db) {
            String CREATE_BUILDING_TABLE = "CREATE TABLE " 
                + BUILDING_TABLE + " (" 
                + COLUMN_ID + " INTEGER PRIMARY KEY" + "," 
                + COLUMN_SUGGEST_TEXT + " TEXT" + "," 
                + COLUMN_INTENT_DATA + " TEXT" + "," 
                + COLUMN_API_ID + " TEXT" + "," 
                + COLUMN_MAP_NAME + " TEXT" + "," 
                + COLUMN_SUGGEST_ICON + " TEXT" + "," 
                + COLUMN_TYPE + " TEXT" + "," 
                + COLUMN_LAT + " TEXT" + "," 
                + COLUMN_LNG + " TEXT" + "," 
                + COLUMN_OPEN + " BOOLEAN" + "," 
                + COLUMN_PLACE_CATEGORY_ID + " TEXT" + ")";
            
            db.execSQL(CREATE_BUILDING_TABLE);
        }
        
        /**
         * Called when the database needs an upgrade.  The missing columns are added
         * to the existing table, keeping its rows.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	if (oldVersion <= 1) {
        		String alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_MAP_NAME + " TEXT";
        		db.execSQL(alterCommand);
        		
        		String updateCommand = "UPDATE " + BUILDING_TABLE + " SET " + COLUMN_MAP_NAME + " = '' where " + COLUMN_MAP_NAME + " is null";
        		db.execSQL(updateCommand);
        	}
        	
        	if (oldVersion <= 2) {
        		String alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_SUGGEST_ICON + " TEXT";
        		db.execSQL(alterCommand);
        		
        		alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_PLACE_CATEGORY_ID + " TEXT";
        		db.execSQL(alterCommand);
        		
        		alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_TYPE + " TEXT";
        		db.execSQL(alterCommand);
        		
        		alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_LAT + " TEXT";
        		db.execSQL(alterCommand);
        		
        		alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_LNG + " TEXT";
        		db.execSQL(alterCommand);
        		
        		alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_OPEN + " BOOLEAN";
        		db.execSQL(alterCommand);
        		
        		alterCommand = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN " + COLUMN_API_ID + " TEXT";
        		db.execSQL(alterCommand);
        	}
        }
    }

    public static void setMapDataLoaded(String id) {
        
        if (_mapDataLoaded != null) {
            synchronized (_mapDataLoaded) {
                if (!_mapDataLoaded.contains(id)) {
                    _mapDataLoaded.add(id);
                }
            }
        }
    }
    
    public static boolean waitForDataToLoad(String id) {
        
        int times = 10;
        
        // waits up to ten times three seconds for the map data to be loaded
        while (!_mapDataLoaded.contains(id) && times > 0) {
            try 
            {
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
                Logr.error("Interrupted Exception in QueryMapTask");
            } finally 
            {
                times--;
            }
        }
        
        return _mapDataLoaded.contains(id);
    }
}
