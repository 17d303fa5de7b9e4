/*
 * Stores a user's favorite and recently viewed courses in a SQLite database and reads them back as
 * CoursesCourseViewObject lists. One lazily created instance owns the open helper, which builds
 * both tables on first use and adds the display-name column when upgrading from versions below 5.
 * Reads filter by the current campus from AppDescriptor, build the query with SQLiteQueryBuilder
 * and share one cursor-mapping method; history comes back newest first and then passes through
 * removeDuplicates. Writes stamp the current campus on each row, and history rows also get the
 * current time.
 */
package com.melnofen.android.courses.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;
import com.melnofen.android.mosaic_shared.util.HistoryAggregationUtil;

import java.util.List;
import java.util.Map;

public class CoursesDao extends BaseFavoritableDao<CoursesCourseViewObject>
{
    private static final String DATABASE_NAME = "tccourses";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade only has
     * a step for old versions below 5.
     */
    private static final int DATABASE_VERSION = 5;
    public static final String HISTORY_TABLE = "coursesmostrecent";
    public static final String FAVORITES_TABLE = "coursesbookmarks";

    public static final String COURSE_NUMUBER = "course_number";
    public static final String COURSE_ID = "course_id";
    public static final String DATE_CREATED = "dt_created";
    public static final String COURSE_NAME = "course_name";
    public static final String DISPLAY_NAME = "display_name";
    public static final String COURSE_CAMPUS_ID = "campus_id";
    public static final String PARENT_ID = "parent_id";

    /**
     * Maps each readable column to itself; because the queries pass a null column list,
     * SQLiteQueryBuilder selects exactly these six columns, so campus_id and dt_created are
     * filtered or sorted on but never read back.
     */
    private static Map<String, String> _projectionMap = CollectionUtil.newHashMap();

    private static CoursesDao _instance = null;
    private Context _context;

    static
    {
        _projectionMap.put( "_id", "_id" );
        _projectionMap.put( COURSE_NAME, COURSE_NAME );
        _projectionMap.put( COURSE_NUMUBER, COURSE_NUMUBER );
        _projectionMap.put( COURSE_ID, COURSE_ID );
        _projectionMap.put( DISPLAY_NAME, DISPLAY_NAME );
        _projectionMap.put( PARENT_ID, PARENT_ID );
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the context
     * from the first call is kept and later ones are ignored.
     */
    public static CoursesDao getCourseDao(Context context)
    {
        if (_instance == null)
        {
            _instance = new CoursesDao(context);
        }

        return _instance;
    }

    private CoursesDao(Context context)
    {
        _context = context;
        // Assigns the helper inherited from the base class; SQLiteOpenHelper does not open the
        // file until a database is requested from it.
        _helper = new DatabaseHelper(getContext());
    }

    @Override
    public void releaseDb()
    {
        _helper.close();
    }

    @Override
    public List<CoursesCourseViewObject> loadMyFavorites() {
        // A null course id means no course filter, so every favorite for the current campus is
        // returned.
        return doLoadFavorites(null);
    }

    /**
     * Runs a query on the user favorites when the course id is present in order to see if this course is a favorite
     *
     * @param courseId the course id of the course the user is looking to query for
     * @return returns the list of courses available (should just be one and only one)
     */
    private List<CoursesCourseViewObject> doLoadFavorites(String courseId)
    {
        String cusrorOrder;
        String campusID;
        SQLiteQueryBuilder qb;
        Cursor cur;

        qb = new SQLiteQueryBuilder();
        cusrorOrder = COURSE_NAME + " asc";
        AppDescriptor ad = AppDescriptor.getAppDescriptor( _context );
        campusID = ad.getCurrentCampus().getCampusID();

        qb.setTables(FAVORITES_TABLE);
        qb.setProjectionMap(_projectionMap);
        // Both branches start with the same campus filter and the course id only narrows it, e.g.
        // campus 12 and course c1 give campus_id='12' AND course_id = 'c1', each value quoted and
        // escaped by appendWhereEscapeString.
        if (courseId != null)
        {
            qb.appendWhere(COURSE_CAMPUS_ID + "=");
            qb.appendWhereEscapeString(String.valueOf(campusID));
            qb.appendWhere(" AND " + COURSE_ID + " = ");
            qb.appendWhereEscapeString(courseId);
        }
        else
        {
            qb.appendWhere(COURSE_CAMPUS_ID + "=");
            qb.appendWhereEscapeString(String.valueOf(campusID));
        }

        // The builder's appended where text becomes the WHERE clause, so no selection or arguments
        // are passed here; rows are sorted by course name ascending.
        cur = qb.query(
                getReadableDb(), // The database to query
                null, // return all columns
                null, // No where clause
                null, // No where arguments
                null, // don't group the rows
                null, // no filter by row groups
                cusrorOrder // the sort order
        );

        return marshallCursorToCourses(cur);
    }


    @Override
    public List<CoursesCourseViewObject> loadMyHistory()
    {
        String sortOrder;
        String campusID;
        SQLiteQueryBuilder qb;
        Cursor cur;

        qb = new SQLiteQueryBuilder();

        // Newest first, so removeDuplicates receives the rows in reverse order of viewing.
        sortOrder = DATE_CREATED + " desc";

        AppDescriptor ad = AppDescriptor.getAppDescriptor( _context );
        campusID = ad.getCurrentCampus().getCampusID();

        // filter results to current campus
        qb.appendWhere(COURSE_CAMPUS_ID + "=");
        qb.appendWhereEscapeString(String.valueOf(campusID));
        // Setting the tables after appending the where text works because the builder only
        // assembles the SQL when query runs.
        qb.setTables(HISTORY_TABLE);
        qb.setProjectionMap(_projectionMap);

        cur = qb.query(
                getReadableDb(), // The database to query
                null, // return all columns
                null, // No where clause
                null, // No where arguments
                null, // don't group the rows
                null, // no filter by row groups
                sortOrder // the sort order
        );

        List<CoursesCourseViewObject> rawCourseList = marshallCursorToCourses(cur);

        HistoryAggregationUtil<CoursesCourseViewObject> hau = new HistoryAggregationUtil<CoursesCourseViewObject>();

        // insertHistory adds a new row for every view, so the same course can appear many times
        // before this step.
        return hau.removeDuplicates(rawCourseList);
    }

    /**
     * Maps each row to a view object with no course detail; a null cursor or one with no rows
     * gives an empty list, never null.
     */
    private List<CoursesCourseViewObject> marshallCursorToCourses(Cursor cur)
    {
        int courseNameCol;
        int courseNumberCol;
        int displayNameCol;
        int parentIdCol;
        int courseIdCol;
        List<CoursesCourseViewObject> users;

        users = CollectionUtil.newArrayList();

        if( cur != null)
        {
            if (cur.moveToFirst())
            {
                // Indexes are looked up once, after a first row is known to exist, and reused for
                // every row; neither insert method writes course_number or parent_id, so those
                // columns are empty for rows this class added.
                courseNameCol = cur.getColumnIndex(CoursesDao.COURSE_NAME);
                courseNumberCol = cur.getColumnIndex(CoursesDao.COURSE_NUMUBER);
                courseIdCol = cur.getColumnIndex(CoursesDao.COURSE_ID);
                parentIdCol = cur.getColumnIndex(CoursesDao.PARENT_ID);
                displayNameCol = cur.getColumnIndex(CoursesDao.DISPLAY_NAME);

                do
                {
                    CoursesCourseViewObject entry = new CoursesCourseViewObject( _context );

                    entry.setAll(
                            cur.getString( courseNameCol ),
                            cur.getString(courseNumberCol),
                            cur.getString(courseIdCol),
                            cur.getString(parentIdCol),
                            cur.getString( displayNameCol ),
                            null );

                    users.add(entry);

                } while (cur.moveToNext());
            }

            // The cursor is closed here, so callers receive only the list.
            cur.close();
        }

        return users;
    }

    public boolean isAlreadyAFavorite( String courseId )
    {
        // Reuses the campus- and course-filtered favorites query; any match counts, so duplicate
        // favorite rows still give true.
        List<CoursesCourseViewObject> matchingFavs = doLoadFavorites(courseId);

        return !matchingFavs.isEmpty();
    }

    /**
     * @param name - The Course Name.
     * @param id - The Course ID.
     * @param displayName - The course Code
     */
    public void insertHistory( final String name, final String id, final String displayName )
    {
        final Long now = System.currentTimeMillis();
        final String campusID = AppDescriptor.getAppDescriptor( _context ).getCurrentCampus().getCampusID();

        ContentValues values = new ContentValues();
        values.put(CoursesDao.COURSE_NAME, name);
        values.put(CoursesDao.COURSE_ID, id);
        values.put(CoursesDao.DISPLAY_NAME, displayName);
        values.put(CoursesDao.COURSE_CAMPUS_ID, campusID);
        values.put(CoursesDao.DATE_CREATED, now);

        // Adds a row even when the course is already in history; a returned row id of 0 is turned
        // into an SQLException.
        long id_ = insertOrThrow(HISTORY_TABLE, CoursesDao.COURSE_ID, values );
        if (id_ == 0) {
            throw new SQLException("Failed to insert history row");
        }
    }

    /**
     * @param name - The Course Name.
     * @param id - The Course ID.
     * @param displayName - The course Code
     */
    public void insertFavorite(final String name, final String id, final String displayName)
    {
        final String campusID = AppDescriptor.getAppDescriptor( _context ).getCurrentCampus().getCampusID();

        ContentValues values = new ContentValues();
        values.put(CoursesDao.COURSE_NAME, name);
        values.put(CoursesDao.COURSE_ID, id);
        values.put(CoursesDao.DISPLAY_NAME, displayName);
        values.put(CoursesDao.COURSE_CAMPUS_ID, campusID);

        // No check for an existing favorite is made here; isAlreadyAFavorite is the check this
        // class offers.
        long id_ = insertOrThrow(FAVORITES_TABLE, CoursesDao.COURSE_ID, values );
        if (id_ == 0) {
            throw new SQLException("Failed to insert favorite");
        }
    }

    public int deleteFavorite(final String cousreId) {
        // Matches on course id alone with no campus filter, so that course id is removed from the
        // favorites of every campus; the id is quoted and escaped before being joined into the
        // where clause.
        return delete( FAVORITES_TABLE, COURSE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(cousreId)), null);
    }

    /**
     * Use this method to clear the history.
     *
     * @return - If history was cleared success, then this will return the # of items that were deleted.
     */
    public int clearHistory()
    {
        // No campus filter is passed, unlike loadMyHistory, which reads only the current campus.
        return delete(HISTORY_TABLE, "", null);
    }

    public Context getContext() {
        return _context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // The file name is the prefix from getCampusPrefix followed by tccourses, so different
            // prefixes give separate database files.
            super(context, CoursesDao.getCampusPrefix() + DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file is new and builds both tables with display_name already
         * present; only history has dt_created.
         */
        public void onCreate(SQLiteDatabase db)
        {
            String createTable;
            String values;

            values = "(" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    COURSE_NAME + " VARCHAR(256)," +
                    COURSE_NUMUBER + " VARCHAR(256)," +
                    COURSE_ID + " VARCHAR(256)," +
                    COURSE_CAMPUS_ID + " VARCHAR(256)," +
                    DISPLAY_NAME + " VARCHAR(256)," +
                    PARENT_ID + " VARCHAR(256)" +
                    ");";

            createTable = "CREATE TABLE "+ FAVORITES_TABLE + " " + values;
            Logr.debug("Creating favorites table: " + createTable);
            db.execSQL(createTable);

            values = "(" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    COURSE_NAME + " VARCHAR(256)," +
                    COURSE_NUMUBER + " VARCHAR(256)," +
                    COURSE_ID + " VARCHAR(256)," +
                    COURSE_CAMPUS_ID + " VARCHAR(256)," +
                    PARENT_ID + " VARCHAR(256)," +
                    DISPLAY_NAME + " VARCHAR(256)," +
                    DATE_CREATED + " VARCHAR(256)" +
                    ");";

            createTable = "CREATE TABLE " + HISTORY_TABLE + " " + values;
            Logr.debug("Creating history table: " + createTable);
            db.execSQL(createTable);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            String alterTable;

            // Files older than version 5 lack display_name in both tables; adding it in place
            // keeps existing rows, which hold NULL in the new column.
            if(oldVersion < 5)
            {
                alterTable = "ALTER TABLE " + FAVORITES_TABLE + " ADD COLUMN "
                        + DISPLAY_NAME + " VARCHAR(256);";

                Logr.debug("Adding display_name to favorites table: " + alterTable);
                db.execSQL(alterTable);

                alterTable = "ALTER TABLE " + HISTORY_TABLE + " ADD COLUMN "
                        + DISPLAY_NAME + " VARCHAR(256);";

                Logr.debug("Adding display_name to history table: " + alterTable);
                db.execSQL(alterTable);
            }
        }
    }
}
