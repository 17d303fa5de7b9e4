/*
 * Stores favourite map points in an SQLite database of three tables. The tables hold buildings,
 * the attribute groups of each building keyed by building id and group number, and the attributes
 * of each group. getBuildingDBAdapter creates one shared instance on first call. Each insert
 * method writes one row, and deleteBuilding removes a building's rows from all three tables.
 * loadMyFavorites reads the buildings of the selected map and current campus, then rebuilds each
 * MapPoint with its groups and their attributes.
 */
package com.melnofen.android.maps.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

import java.util.List;

public class MapPointFavoritesDao extends BaseFavoritableDao<MapPoint> {

	/**
	 * The shared instance keeps the context from the first call; later calls with other contexts
	 * get the same instance.
	 */
	private static MapPointFavoritesDao _instance = null;

	// Table names
	public static final String BUILDING_TABLE = "Building";
	public static final String GROUP_TABLE = "Building_Group";
	public static final String ATTRIBUTE_TABLE = "Building_Attribute";
	
	// Building table data fields
	public static final String BUILDING_ID = "id";
	/**
	 * Rows are later read by column name through getColumnIndex, so order here does not matter.
	 * Every name read must still appear in this list.
	 */
	private static final String[] BUILDING_COLS = {BUILDING_ID, "name", "latitude", "longitude", "type", "map_id", "campus_id"};
	public static final String BUILDING_NAME = "name";
	public static final String BUILDING_LAT = "latitude";
	public static final String BUILDING_LON = "longitude";
	public static final String BUILDING_TYPE = "type";
	public static final String BUILDING_MAP_ID = "map_id";
	public static final String BUILDING_CAMPUS_ID = "campus_id";
	
	// Building Group table data fields
	public static final String GROUP_BUILDING_ID = "id";
	public static final String GROUP_NUMBER = "number";
	public static final String GROUP_NAME = "name";
	private static final String[] GROUP_COLS = {GROUP_NAME, GROUP_BUILDING_ID, GROUP_NUMBER};

	// Building group attribute table data fields
    public static final String ATTRIBUTE_BUILDING_ID = "id";
    public static final String ATTRIBUTE_GROUP_NUM = "group_number";
    public static final String ATTRIBUTE_LABEL = "label";
    public static final String ATTRIBUTE_VALUE = "value";
    public static final String ATTRIBUTE_URL = "url";
    public static final String ATTRIBUTE_TYPE = "type";
    private static final String[] ATTR_COLS = {ATTRIBUTE_BUILDING_ID, ATTRIBUTE_GROUP_NUM, ATTRIBUTE_LABEL, ATTRIBUTE_VALUE, ATTRIBUTE_URL, ATTRIBUTE_TYPE};
	
	// Database file name and schema version
	private static final String DATABASE_NAME = "building_bookmarks.db";
	/**
	 * Raising this runs onUpgrade on existing files with their old version number.
	 */
	private static final int DATABASE_VERSION = 2;

	private Context _context = null;
	
	private MapPointFavoritesDao(Context context) {
		_helper = new DBHelper(context);
		_context = context;
	}

	public static MapPointFavoritesDao getBuildingDBAdapter(Context context) {
		if (_instance == null) {
			_instance = new MapPointFavoritesDao(context);
		}
		return _instance;
	}

	/**
	 * Release the referenced database
	 */
	public void releaseDb() {
		// Closes the helper's database; the shared instance itself is kept.
		_helper.close();
	}

	/**
	 * Inserts into the Building table
	 */
	public long insertBuilding(String id, String name, double lat, double lon, String type, String mapID, String campusID) {
		// id is the Building table's primary key, so inserting an id that already exists breaks
		// that constraint.
		ContentValues Values = new ContentValues();
		Values.put("id", id);
		Values.put("name", name);
		Values.put("latitude", lat);
		Values.put("longitude", lon);
		Values.put("type", type);
		Values.put("map_id", mapID);
		Values.put("campus_id", campusID);
		return insertOrThrow(BUILDING_TABLE, null, Values);
	}
	
	/**
	 * Inserts into the Group table
	 */
	public long insertGroup(String name, String id, int number) {
		// The group table has no key, so repeated inserts store duplicate rows, and
		// loadMyFavorites then builds one group per row.
		ContentValues Values = new ContentValues();
		Values.put("name", name);
		Values.put("id", id);
		Values.put("number", number);
		return insertOrThrow(GROUP_TABLE, null, Values);
	}
	
	/**
	 * Inserts into the attribute table
	 */
	public long insertAttribute(String id, int groupNumber, String label, String value, String url, int type) {
		ContentValues Values = new ContentValues();
		Values.put("id", id);
		Values.put("group_number", groupNumber);
		Values.put("label", label);
		Values.put("value", value);
		Values.put("url", url);
		Values.put("type", type);
		return insertOrThrow(ATTRIBUTE_TABLE, null, Values);
	}
	
	/**
	 * Deletes an item from all the tables
	 */
	public int deleteBuilding(String id) {
		// The building, group and attribute tables all name their building column "id", so one
		// where clause serves all three. A building with 2 groups and 5 attributes returns 1 + 2 +
		// 5 = 8.
		int rowsAffected = 0;
		String where = BUILDING_ID+"=?";
		String[] whereArgs = {String.valueOf(id)};
		rowsAffected += delete(BUILDING_TABLE, where, whereArgs);
		rowsAffected += delete(GROUP_TABLE, where, whereArgs);
		rowsAffected += delete(ATTRIBUTE_TABLE, where, whereArgs);
		return rowsAffected;
	}
	
	/**
	 * Gets all the saved buildings from the Building table of the selected campus.
	 */
	public Cursor getAllBuildings() {
		Cursor buildings = null;
		
		// With no selected map this returns null, and loadMyFavorites then returns an empty list.
		if (MapsMapSelectorActivity.getSelectedMap() != null) {
			
			String mapID = MapsMapSelectorActivity.getSelectedMap().getId();
			String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
					
			String where = BUILDING_MAP_ID+"=? AND "+BUILDING_CAMPUS_ID+"=?";
			String[] whereArgs = {String.valueOf(mapID), String.valueOf(campusID)};
			
			buildings = query(true, BUILDING_TABLE, BUILDING_COLS, where, whereArgs, null, null, null, null);
		}
		
		return buildings;
	}
	
	/**
	 * Gets the details of a single building
	 */
	public Cursor getBuilding(String id) {
		String where = BUILDING_ID+"=?";
		String[] whereArgs = {String.valueOf(id)};
		
		return query(true, BUILDING_TABLE, BUILDING_COLS, where, whereArgs, null, null, null, null);
	}
	
	/**
	 * Gets the group names for a building
	 */
	public Cursor getAllGroupsForBuilding(String id) {
		String where = GROUP_BUILDING_ID+"=?";
		String[] whereArgs = {String.valueOf(id)};
		
		return query(true, GROUP_TABLE, GROUP_COLS, where, whereArgs, null, null, null, null);
	}

	/**
	 * Gets all the attributes for a particular group
	 */
	public Cursor getAllAttributesForGroup(String buildingID, int groupNum) {
		// The building id is bound as an argument, while the int group number is written straight
		// into the clause.
		String where = ATTRIBUTE_BUILDING_ID+"=? AND "+ATTRIBUTE_GROUP_NUM+"="+groupNum;
		String[] whereArgs = {String.valueOf(buildingID)};
		return query(true, ATTRIBUTE_TABLE, ATTR_COLS, where, whereArgs, null, null, null, null);
	}
	
	
	/**
	 * Loads the saved buildings together with their groups and attributes from all 3 tables.
	 */
	public synchronized List<MapPoint> loadMyFavorites() {
		
		Cursor allBuildings = null; 
		List<MapPoint> buildings = CollectionUtil.newArrayList();
		
		Cursor allGroups = null;
		Cursor allAttributes = null;
		
		try {

			allBuildings = getAllBuildings();
			if (allBuildings != null) {
				if ( allBuildings.moveToFirst() ) {
					do {
						MapPoint building = new MapPoint();
						
						building.setID(allBuildings.getString(allBuildings.getColumnIndex(BUILDING_ID)));
						building.setLat( allBuildings.getDouble(allBuildings.getColumnIndex(BUILDING_LAT)) );
						building.setLon( allBuildings.getDouble(allBuildings.getColumnIndex(BUILDING_LON)) );
						building.setType(allBuildings.getString(allBuildings.getColumnIndex(BUILDING_TYPE)));
						building.setName(allBuildings.getString(allBuildings.getColumnIndex(BUILDING_NAME)));
                        building.setMapID(allBuildings.getString(allBuildings.getColumnIndex(BUILDING_MAP_ID)));
                        building.setCampusID(allBuildings.getString(allBuildings.getColumnIndex(BUILDING_CAMPUS_ID)));
						
						// The previous building's group cursor is closed before being replaced, so
						// at most one is open at a time.
						if(allGroups != null){
							allGroups.close();
						}
						
						allGroups = getAllGroupsForBuilding(building.getID());
						if (allGroups != null) {
							if( allGroups.moveToFirst() ) {
								do {
									TCAttributeGroup group = new TCAttributeGroup();
									group.setName(allGroups.getString(allGroups.getColumnIndex(GROUP_NAME)));
									int number = allGroups.getInt(allGroups.getColumnIndex(GROUP_NUMBER));
									
									// Likewise, only one attribute cursor stays open; the finally
									// block closes whichever cursors remain, including after an
									// exception.
									if(allAttributes != null){
										allAttributes.close();
									}
									
									// Attributes are matched on both the building id and the group
									// number read from the group row.
									allAttributes = getAllAttributesForGroup(building.getID(), number);
									if (allAttributes != null) {
										if( allAttributes.moveToFirst() ) {
											do {
												TCAttribute attribute = new TCAttribute();
												attribute.setLabel(allAttributes.getString(allAttributes.getColumnIndex(ATTRIBUTE_LABEL)));
												attribute.setUrl(allAttributes.getString(allAttributes.getColumnIndex(ATTRIBUTE_URL)));
												attribute.setValue(allAttributes.getString(allAttributes.getColumnIndex(ATTRIBUTE_VALUE)));
												attribute.setType(allAttributes.getInt(allAttributes.getColumnIndex(ATTRIBUTE_TYPE)));
												
												group.getAttributes().add(attribute);
											} while( allAttributes.moveToNext() );
										}
									}
									
									building.getTCAttributeData().add(group);
									
								} while( allGroups.moveToNext() );
							}
						}
						
						buildings.add(building);
					} while( allBuildings.moveToNext() );
				}
			}
		} catch (Exception e) {
			Logr.error("Error in loadMyFavorites: " + e.getMessage());
		} finally {
			if(allBuildings != null) {
				allBuildings.close();
			}
			
			if(allAttributes != null) {
				allAttributes.close();
			}
			
			if(allGroups != null) {
				allGroups.close();
			}
		}
		
		return buildings;	
	}
	
	
	@Override
	public List<MapPoint> loadMyHistory() {
		// Returns null, not an empty list, so callers must check for null.
		return null;
	}

	
	/**
	 * Each create array holds one statement, which onCreate runs as element 0.
	 */
	private static final String[] BUILDING_TABLE_CREATE =
	{ 	"CREATE TABLE " + BUILDING_TABLE + " (id TEXT PRIMARY KEY,map_id TEXT,campus_id TEXT," +
		"name TEXT,type TEXT,latitude NUMERIC,longitude NUMERIC);"};
	
	private static final String[] GROUP_TABLE_CREATE = 
	{ 	"CREATE TABLE " + GROUP_TABLE + " (name TEXT,id TEXT,number NUMERIC);"};
	
	private static final String[] ATTRIBUTE_TABLE_CREATE = 
	{ 	"CREATE TABLE " + ATTRIBUTE_TABLE +
		" (label TEXT,type NUMERIC,url TEXT,value TEXT,id TEXT,group_number NUMERIC);" };

	
	private class DBHelper extends SQLiteOpenHelper {
		
		public DBHelper(Context context) {
			// The file name is getCampusPrefix() followed by DATABASE_NAME.
			super(context, getCampusPrefix() + DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db){
			String query = "";

			query = BUILDING_TABLE_CREATE[0];
			db.execSQL(query);

			query = GROUP_TABLE_CREATE[0];
			db.execSQL(query);

			query = ATTRIBUTE_TABLE_CREATE[0];
			db.execSQL(query);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 had no type column; existing rows are all buildings
			if (oldVersion <= 1) {
				String query = "";
				query = "ALTER TABLE " + BUILDING_TABLE + " ADD COLUMN type TEXT";
				db.execSQL(query);
				// Giving old rows TYPE_BUILDING makes MapsPointViewItem show them with the
				// building icon and subtitle. Upgrading from version 2 or later changes nothing.
				query = "UPDATE " + BUILDING_TABLE + " SET type = 'TYPE_BUILDING'";
				db.execSQL(query);				
			}
		}
	}
	
}
