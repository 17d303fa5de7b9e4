/*
 * Stores a user's favorite events in a local SQLite table and reads them back as
 * EventsEventViewObject instances. A single shared instance, created on the first request, owns a
 * DatabaseHelper that creates the table and drops and recreates it when the version rises. Reads
 * go through doLoadFavorites, which always filters by the current campus and optionally by event
 * id and start date; marshallCursorToUsers then turns each row into a view object. insertFavorite
 * tags each row with the current campus so those reads find it, while deleteFavorite matches only
 * on event id and start date.
 */
package com.melnofen.android.events.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.TimeZoneUtil;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventsDao extends BaseFavoritableDao<EventsEventViewObject>
{
	private static final String DATABASE_NAME = "tcevents";
    /**
     * Raising this value triggers onUpgrade, which drops the favorites table and loses every
     * stored favorite.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String FAVORITES_TABLE = "eventsfavorites";
    
    // Table columns
    public static final String EVENTS_CAMPUS_ID = "campus_id";
    public static final String EVENT_ID = "event_id"; 
    public static final String EVENT_TITLE = "event_title";
    public static final String EVENT_LOCATION = "event_location";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String IS_ALL_DAY_STRING = "is_all_day";
    public static final String COLOR_CODE = "color_code";
    
    /**
     * Maps each column name to itself; it is given to SQLiteQueryBuilder with a null projection,
     * so its values become the selected columns, which is why campus_id, absent here, is never
     * read back.
     */
    private static Map<String, String> _projectionMap;
    
    private static EventsDao _instance = null;
    
    static
    {
        _projectionMap = CollectionUtil.newHashMap();
        _projectionMap.put(BaseColumns._ID, BaseColumns._ID);
        _projectionMap.put(EVENT_ID, EVENT_ID);
        _projectionMap.put(EVENT_TITLE, EVENT_TITLE);
        _projectionMap.put(EVENT_LOCATION, EVENT_LOCATION);
        _projectionMap.put(START_DATE, START_DATE);
        _projectionMap.put(END_DATE, END_DATE);
        _projectionMap.put(IS_ALL_DAY_STRING, IS_ALL_DAY_STRING);
        _projectionMap.put(COLOR_CODE, COLOR_CODE);
    }
   
	/**
     * Get an instance of the EventsDao
     * Will reuse the same EventsDao instance
     * @return Instance of EventsDao
     */
    public static EventsDao getEventDao(Context context)
    {
        // The first caller's Context is kept in the static instance; later calls return that
        // instance and ignore their argument.
        if (_instance == null)
        {
            _instance = new EventsDao(context);
        }
        return _instance;
    }
    
    private Context _context;
    
	private EventsDao( Context context )
	{
	    // Must be assigned before the helper is built, because the helper gets its Context through
	    // getContext().
	    _context = context;
	    _helper = new DatabaseHelper(this.getContext());
	}
	
	@Override
	public void releaseDb()
	{
		_helper.close();
	}
	
	@Override
	public List<EventsEventViewObject> loadMyFavorites()
	{
		// A null id and start date select every favorite of the current campus.
		return doLoadFavorites(null, null);
	}
	
	// Loads the current campus' favorites, optionally only those matching the given event id and start date.
    private List<EventsEventViewObject> doLoadFavorites(String id, String startDate)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        AppDescriptor desc = AppDescriptor.getAppDescriptor(_context);
        String currentCampusId = desc.getCurrentCampus().getCampusID();
        
        qb.setTables(FAVORITES_TABLE);
        qb.setProjectionMap(_projectionMap);
        // With both id and startDate given, the selection reads campus_id='<current campus>' AND
        // event_id = ? AND start_date = ?, bound to {id, startDate}; with only id, the start-date
        // clause and its argument drop out; with no id, startDate is ignored and only the campus
        // filter remains.
        String sel = null;
        String[] selArgs = null;
        // If the id/startdate is null, then we will not include it in the query criteria
        if (id != null)
        {
            sel = "campus_id=\'" + currentCampusId + "\' AND ";
            sel += EVENT_ID + " = ?";
            if (startDate != null)
            {
                sel = sel.concat(" AND " + START_DATE + " = ?");
                selArgs = new String[]{
                        id, startDate
                };
            }
            else
            {
                selArgs = new String[]{
                        id
                };
            }
        }
        else
        {
            sel = "campus_id=\'" + currentCampusId + "\'";
        }
        
        SQLiteDatabase db = getReadableDb();
        // Results come back in ascending color code order.
        String orderBy = COLOR_CODE + " asc";
        Cursor cur = qb.query(db, null, sel, selArgs, null, null, orderBy);
        List<EventsEventViewObject> retList = marshallCursorToUsers(cur);
        
        return retList;
    }
    
    @Override
    public List<EventsEventViewObject> loadMyHistory()
    {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
    
    private List<EventsEventViewObject> marshallCursorToUsers(Cursor cur)
    {
        List<EventsEventViewObject> users = CollectionUtil.newArrayList();
        if (cur != null)
        {
            // A null cursor and an empty one, where moveToFirst fails, both yield an empty list;
            // column indexes are looked up once, before the row loop.
            if (cur.moveToFirst())
            {
                // Get column indexes
                int eventIdCol = cur.getColumnIndex(EVENT_ID);
                int eventTitleCol = cur.getColumnIndex(EVENT_TITLE);
                int eventLocationCol = cur.getColumnIndex(EVENT_LOCATION);
                int startDateCol = cur.getColumnIndex(START_DATE);
                int endDateCol = cur.getColumnIndex(END_DATE);
                int alldayCol = cur.getColumnIndex(IS_ALL_DAY_STRING);
                int colorCodeCol = cur.getColumnIndex(COLOR_CODE);
                
                do
                {
                	EventsEventViewObject entry = new EventsEventViewObject(_context);
                    entry.setId(cur.getString(eventIdCol));
                    entry.setTitle(cur.getString(eventTitleCol));
                    entry.setLocation(cur.getString(eventLocationCol));
                    // Both dates of each row are parsed in the time zone TimeZoneUtil reports at
                    // read time, not one saved with the row.
                    TimeZone curTimeZone = TimeZoneUtil.getTimezone();
                    DateObject date = new DateObject(cur.getString(startDateCol), curTimeZone);
                    entry.setStartDate(date);
                    DateObject endDate = new DateObject(cur.getString(endDateCol), curTimeZone);
                    entry.setEndDate(endDate);
                    entry.setAllDayString(cur.getString(alldayCol));
                    entry.setColorCode(cur.getInt(colorCodeCol));
                    users.add(entry);
                }
                while (cur.moveToNext());
            }
            // Closed after reading, whether or not any row was found.
            cur.close();
        }
        return users;
    }
	
    // See if this event is already a favorite of the user. 
    public boolean isAlreadyAFavorite(String id, String startDate)
    {
        // Reuses the filtered query, so the check is per campus, event id and start date: the same
        // event on another start date or in another campus does not count.
        List<EventsEventViewObject> matchingFavs = doLoadFavorites(id, startDate);
        return !matchingFavs.isEmpty();
    }
    
    public void insertFavorite(EventsEventViewObject entry)
    {
        // Need to make sure we do not set the row id
        AppDescriptor desc = AppDescriptor.getAppDescriptor(_context);
        String campusID = desc.getCurrentCampus().getCampusID();
        
        ContentValues values = new ContentValues();
        values.put(EVENT_ID, entry.getId());
        values.put(EVENT_TITLE, entry.getTitle());
        values.put(EVENT_LOCATION, entry.getLocation());
        // Writes the DateObject's raw _date string, which is what the reads parse back; a missing
        // start or end date throws here.
        values.put(START_DATE, entry.getStartDate()._date);
        values.put(END_DATE, entry.getEndDate()._date);
        values.put(IS_ALL_DAY_STRING, entry.getAllDayString());
        values.put(COLOR_CODE, entry.getColorCode());
        // doLoadFavorites filters on this campus id, so a row without it would never be loaded.
        values.put(EVENTS_CAMPUS_ID, campusID);
 
        long rowId = insertOrThrow(FAVORITES_TABLE, EVENT_ID, values);		
        if ( rowId == 0)
        {
            throw new SQLException("Failed to insert favorite");
        }        
    }
  
    public int deleteFavorite(String id, String startDate)
    {
        // Unlike the reads, this does not filter by campus, so matching rows of every campus are
        // removed.
        return delete(FAVORITES_TABLE, EVENT_ID + "=? AND " + START_DATE + "=?", new String[]{id, startDate});
    }
    
    /**
     * Returns the Context associated with this DAO
     * 
     * @return The Context associated with this DAO
     */
    public Context getContext()
    {
        return _context;
    }

	
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper( Context context )
        {
            // The file name is getCampusPrefix() followed by the database name, so each distinct
            // prefix gets its own database file.
            super( context, getCampusPrefix() + DATABASE_NAME, null, DATABASE_VERSION );
        }
        
		@Override 
        public void onCreate( SQLiteDatabase db )
        {
			// Column names here must stay equal to the constants above, since inserts and reads
			// use the constants.
			String tableMessages = "CREATE TABLE "+FAVORITES_TABLE+" (_id INTEGER PRIMARY KEY,event_id VARCHAR(256),event_title VARCHAR(256),event_location VARCHAR(256),start_date VARCHAR(256),end_date VARCHAR(256),campus_id VARCHAR(256)," +
				"is_all_day VARCHAR(256)," +
				"color_code INT);";
			db.execSQL( tableMessages );
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
        {
            Logr.warn( "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data" );

            // Drops and recreates rather than migrating, so every upgrade empties the favorites.
            db.execSQL( "DROP TABLE IF EXISTS "+ FAVORITES_TABLE );
            onCreate( db );
        }
	}
}
