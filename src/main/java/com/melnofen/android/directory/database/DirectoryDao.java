/*
 * Keeps the directory favorites and viewing history in a local SQLite database reached through one
 * shared instance. Every insert stamps the row with the current campus id from the app descriptor,
 * and both loads filter on that id, so rows saved under another campus stay stored but are not
 * shown. Loads run a SQLiteQueryBuilder query through the shared projection map and turn the
 * cursor into PersonViewObject instances in marshallCursorToUsers; history is also passed through
 * duplicate removal. The database file name is the campus prefix followed by the base name.
 */
package com.melnofen.android.directory.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;
import com.melnofen.android.mosaic_shared.util.HistoryAggregationUtil;

import java.util.List;
import java.util.Map;

public class DirectoryDao extends BaseFavoritableDao<PersonViewObject>
{
	public static final String						FAVORITES_TABLE			= "dirfav";
	public static final String						HISTORY_TABLE			= "dirhist";

	public static final String						USER_ID					= "user_id";
	public static final String						FIRST					= "first_name";
	public static final String						LAST					= "last_name";
	public static final String						DIRECTORY_CAMPUS_ID		= "campus_id";
	public static final String						DATE_CREATED			= "dt_created";
	public static final String						MIDDLE					= "middle_name";
	public static final String						PICTURE_URL				= "picture_url";

	private static DirectoryDao		_instance				= null;
	private static final String		DATABASE_NAME		= "tcdirectory";
	private static final int		DATABASE_VERSION	= 5;

	/**
	 * Each exposed column maps to itself; because the queries pass a null projection, the builder
	 * selects only these columns, so campus_id and dt_created never reach marshallCursorToUsers.
	 */
	private static Map<String, String>	_projectionMap		= CollectionUtil.newHashMap();
	static
	{
		_projectionMap.put(BaseColumns._ID, BaseColumns._ID);
		_projectionMap.put(USER_ID, USER_ID);
		_projectionMap.put(FIRST, FIRST);
		_projectionMap.put(MIDDLE, MIDDLE);
		_projectionMap.put(LAST, LAST);
		_projectionMap.put(PICTURE_URL, PICTURE_URL);
	}

	private Context	_context;

	/**
	 * Lazy singleton without synchronization; the context of the first caller is kept for the
	 * instance's lifetime, and later callers' contexts are ignored.
	 */
	public static DirectoryDao getDirectoryDao(Context context)
	{
		if (_instance == null)
			_instance = new DirectoryDao(context);
		return _instance;
	}

	private DirectoryDao(Context context)
	{
		_context = context;
		_helper = new DatabaseHelper(getContext());
	}

	@Override
	public void releaseDb()
	{
	_helper.close();
	}
	
	@Override
	public List<PersonViewObject> loadMyFavorites()
	{
		// A null user id means no user filter, giving every favorite of the current campus.
		return doLoadFavorites(null);
	}

	private  List<PersonViewObject> doLoadFavorites(String userId)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
			
		qb.setTables(FAVORITES_TABLE);
		qb.setProjectionMap(_projectionMap);
		String selection = null;
		String sortOrder = null;
		String[] selectionArgs = null;
		
		if (userId != null)
		{
			selection = "campus_id=? AND user_id = ?";
			// String.valueOf turns a null campus id into the text "null" rather than a SQL null,
			// so such a lookup matches only rows stored with that text.
			selectionArgs = new String[] { String.valueOf(campusID), userId };
		}
		else 
		{
			selection = "campus_id=?";
			selectionArgs = new String[] { String.valueOf(campusID) };
		}

		SQLiteDatabase db = getReadableDb();
		// Favorites come back ordered by last name, A to Z.
		sortOrder = LAST + " asc";
		Cursor cur = qb.query(db, null, selection, selectionArgs, null, null, sortOrder);
		return marshallCursorToUsers(cur);
	}
	
	@Override
	public List<PersonViewObject> loadMyHistory()
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
			
		qb.setTables(HISTORY_TABLE);
		qb.setProjectionMap(_projectionMap);
		String sortOrder = null;
		// The placeholder goes into the builder's own where clause; the argument array passed to
		// query below fills it even though the selection there is null.
		qb.appendWhere("campus_id=?");

		SQLiteDatabase db = getReadableDb();
		// Newest views come first, so duplicate removal sees the most recent entry for a person
		// before older ones.
		sortOrder = DATE_CREATED + " desc";
		Cursor cur = qb.query(db, null, null, new String[] { String.valueOf(campusID) }, null, null, sortOrder);
		List<PersonViewObject>rawUserList = marshallCursorToUsers(cur);
		HistoryAggregationUtil<PersonViewObject> hau = new HistoryAggregationUtil<PersonViewObject>();
		return hau.removeDuplicates(rawUserList);	
	}

	/**
	 * Column indexes are looked up once, before the loop. A null or empty cursor yields an empty
	 * list, never null, and any cursor received is closed here.
	 */
	private List<PersonViewObject> marshallCursorToUsers(Cursor cur)
	{
		List<PersonViewObject> users = CollectionUtil.newArrayList();
		if(cur != null)
		{
			if (cur.moveToFirst())
			{
				int userIdCol = cur.getColumnIndex(USER_ID);
				int firstCol = cur.getColumnIndex(FIRST);
				int midCol = cur.getColumnIndex(MIDDLE);
				int lastCol = cur.getColumnIndex(LAST);
				int pictureCol = cur.getColumnIndex(PICTURE_URL);
				do
				{
					PersonViewObject entry = new PersonViewObject(_context);
					entry.setUid(cur.getString(userIdCol));
					entry.setFirstName(cur.getString(firstCol));
					entry.setMiddleName(cur.getString(midCol));
					entry.setLastName(cur.getString(lastCol));
					entry.setPictureURL(cur.getString(pictureCol));
					users.add(entry);
				}
				while (cur.moveToNext());
			}
			cur.close();
		}
		return users;
	}

	public boolean isAlreadyAFavorite(String userId)
	{
		List<PersonViewObject> matchingFavs  = doLoadFavorites(userId);
		// True when at least one favorite row for the current campus carries this user id.
		return !matchingFavs.isEmpty();
	}

	public void insertHistory(Person entry)
	{
		// Stored as epoch milliseconds; loadMyHistory sorts on this value.
		Long now = System.currentTimeMillis();
		String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
		ContentValues values = new ContentValues();
		values.put(USER_ID, entry.getUid());
		values.put(FIRST, entry.getFirstName());
		values.put(MIDDLE, entry.getMiddleName());
		values.put(LAST, entry.getLastName());
		values.put(DIRECTORY_CAMPUS_ID, campusID);
		values.put(PICTURE_URL, entry.getPictureURL());
		values.put(DATE_CREATED, now);
		
		// A zero result from the base insert is treated as failure and turned into an
		// SQLException, so callers see one failure path.
		if(insertOrThrow(HISTORY_TABLE, USER_ID, values )==0)
			throw new SQLException("Failed to insert history row");
	}

	public void insertFavorite(Person entry)
	{
		ContentValues values = new ContentValues();
		String campusID = AppDescriptor.getAppDescriptor(_context).getCurrentCampus().getCampusID();
		values.put(USER_ID, entry.getUid());
		values.put(FIRST, entry.getFirstName());
		values.put(MIDDLE, entry.getMiddleName());
		values.put(LAST, entry.getLastName());
		values.put(DIRECTORY_CAMPUS_ID, campusID);
		values.put(PICTURE_URL, entry.getPictureURL());
		if(insertOrThrow(FAVORITES_TABLE, USER_ID, values) == 0)
			throw new SQLException("Failed to insert favorite");
	}

	public int deleteFavorite(String userId)
	{
		// Only the user id is matched, not the campus, so this person's favorite rows are removed
		// under every campus.
		return delete(FAVORITES_TABLE, "user_id=?", new String[] { userId });
	}

	public int clearHistory()
	{
		// No filter is given, not even the campus, so history rows of every campus are targeted.
		return delete(HISTORY_TABLE, "", null);
	}
	
	public Context getContext()
	{
		return this._context;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			// Because the campus prefix is part of the file name, each prefix opens its own
			// database file.
			super(context, getCampusPrefix() + DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// The favorites table has no timestamp column; history adds dt_created for ordering.
			String createTable = "CREATE TABLE " + FAVORITES_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ USER_ID + " VARCHAR(256),"
					+ FIRST + " VARCHAR(256),"
					+ MIDDLE + " VARCHAR(256),"
					+ LAST + " VARCHAR(256),"
					+ DIRECTORY_CAMPUS_ID + " VARCHAR(256),"
					+ PICTURE_URL +" VARCHAR(256));";
			db.execSQL(createTable);

			String createTable2 = "CREATE TABLE " + HISTORY_TABLE + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY,"
					+ USER_ID + " VARCHAR(256),"
					+ FIRST + " VARCHAR(256),"
					+ MIDDLE + " VARCHAR(256),"
					+ LAST + " VARCHAR(256),"
					+ PICTURE_URL +" VARCHAR(256),"
					+ DIRECTORY_CAMPUS_ID +" VARCHAR(256),"
					+ DATE_CREATED + " VARCHAR(256) );";
			Logr.debug("Creating table: " + createTable);
			db.execSQL(createTable2);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Logr.warn("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Any version below 5 takes a single step that adds the picture column to both tables.
			if (oldVersion < 5)
			{
				upgradeToVersion5(db);
				oldVersion++;
			}
		}
	
		private void upgradeToVersion5(SQLiteDatabase db) 
		{
			try
			{
				db.execSQL("ALTER TABLE " + FAVORITES_TABLE + " ADD COLUMN " + PICTURE_URL + " text;");
				db.execSQL("ALTER TABLE " + HISTORY_TABLE + " ADD COLUMN " + PICTURE_URL + " text;");
			}
			catch (Exception e)
			{
				Logr.error(e.toString());
				db.execSQL("DROP TABLE IF EXISTS " + FAVORITES_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
				onCreate(db);
			}				
		}
	}

}
