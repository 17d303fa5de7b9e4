/*
 * Stores analytics events in SQLite until they are sent. insertEvent writes one events row plus
 * one metadata row per key, loadEvents rebuilds the events in insertion order, and deleteEvents
 * removes sent events by their field values. One instance per process, obtained from
 * getAnalyticsDao, owns the database through BaseDao's helper. Its methods are synchronized, so
 * callers on different threads don't interleave transactions.
 */
package com.melnofen.android.mosaic_shared.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnofen.android.core.data.OrderedHashMap;
import com.melnofen.android.core.database.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the analytics events that are not uploaded yet, with their metadata in key order, across
 * process restarts.
 */
public class AnalyticsDao extends BaseDao
{
    private static final String DATABASE_NAME = "analytics.db";
    private static final int DATABASE_VERSION = 1;
    private static final String EVENTS_TABLE = "events";
    private static final String METADATA_TABLE = "metadata";
    /**
     * Events are matched by their five stored values rather than by row id, because AnalyticsEvent
     * carries no id; rows that share all five values are deleted together.
     */
    private static final String EVENT_MATCH = "session_id=? AND event_key=? AND event_time=? AND seq_num=? AND event_type=?";

    private static AnalyticsDao _instance;

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL("CREATE TABLE " + EVENTS_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, event_key TEXT, "
                    + "event_time INTEGER, seq_num INTEGER, event_type INTEGER)");
            // Metadata rows refer to their event only through event_id, with no foreign key, so
            // deleting an event has to remove its metadata explicitly, as deleteEvents does first.
            db.execSQL("CREATE TABLE " + METADATA_TABLE + " (event_id INTEGER, position INTEGER, meta_key TEXT, meta_value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }

    private AnalyticsDao(Context context)
    {
        // The application context keeps the process-wide instance from holding on to an activity.
        _helper = new DatabaseHelper(context.getApplicationContext());
    }

    public static synchronized AnalyticsDao getAnalyticsDao(Context context)
    {
        if (_instance == null)
        {
            _instance = new AnalyticsDao(context);
        }
        return _instance;
    }

    public synchronized void insertEvent(AnalyticsEvent event)
    {
        SQLiteDatabase db = getWritableDb();
        // The transaction makes an event and its metadata land together. An exception from any
        // insert skips setTransactionSuccessful, and endTransaction then rolls everything back.
        db.beginTransaction();
        try
        {
            ContentValues values = new ContentValues();
            values.put("session_id", event.getSessionId());
            values.put("event_key", event.getKey());
            values.put("event_time", event.getEventTime());
            values.put("seq_num", event.getSequenceNumber());
            values.put("event_type", event.getEventType());
            long id = insertOrThrow(EVENTS_TABLE, null, values);
            OrderedHashMap metadata = event.getMetadata();
            if (metadata != null)
            {
                Vector keys = metadata.getOrderedKeys();
                for (int i = 0; i < keys.size(); i++)
                {
                    String key = (String) keys.elementAt(i);
                    Object value = metadata.get(key);
                    ContentValues meta = new ContentValues();
                    meta.put("event_id", id);
                    // This is the key's index in the ordered keys; loadEvents reads it back with
                    // ORDER BY position to restore the key order.
                    meta.put("position", i);
                    meta.put("meta_key", key);
                    // Values are stored as text, so a value that is not a string comes back from
                    // loadEvents as its toString() string.
                    meta.put("meta_value", value == null ? null : value.toString());
                    insertOrThrow(METADATA_TABLE, null, meta);
                }
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public synchronized int loadNumEvents()
    {
        Cursor cursor = getReadableDb().rawQuery("SELECT COUNT(*) FROM " + EVENTS_TABLE, null);
        try
        {
            // COUNT(*) yields one row even on an empty table (value 0); the fallback only covers a
            // cursor with no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        finally
        {
            cursor.close();
        }
    }

    public synchronized List<AnalyticsEvent> loadEvents()
    {
        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        // Ordering by the autoincrement _id returns the events in the order they were inserted.
        Cursor cursor = query(false, EVENTS_TABLE, new String[]{"_id", "session_id", "event_key", "event_time", "seq_num", "event_type"},
                null, null, null, null, "_id", null);
        try
        {
            while (cursor.moveToNext())
            {
                // Stays null when an event has no metadata rows, which is also the result for an
                // event inserted with an empty map.
                OrderedHashMap metadata = null;
                Cursor meta = query(false, METADATA_TABLE, new String[]{"meta_key", "meta_value"}, "event_id=?",
                        new String[]{String.valueOf(cursor.getLong(0))}, null, null, "position", null);
                try
                {
                    while (meta.moveToNext())
                    {
                        if (metadata == null)
                        {
                            metadata = new OrderedHashMap();
                        }
                        metadata.put(meta.getString(0), meta.getString(1));
                    }
                }
                finally
                {
                    meta.close();
                }
                // The column indexes follow the projection above: 1 is the session, 2 the key, 3
                // the time, 4 the sequence number and 5 the type.
                events.add(new AnalyticsEvent(cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4),
                        metadata, cursor.getInt(5)));
            }
        }
        finally
        {
            cursor.close();
        }
        return events;
    }

    public synchronized void deleteEvents(List<AnalyticsEvent> events)
    {
        SQLiteDatabase db = getWritableDb();
        db.beginTransaction();
        try
        {
            for (AnalyticsEvent event : events)
            {
                String[] args = {event.getSessionId(), event.getKey(), String.valueOf(event.getEventTime()),
                        String.valueOf(event.getSequenceNumber()), String.valueOf(event.getEventType())};
                // The metadata goes first because its subquery finds the event ids through the
                // same match, and that match would find nothing once the events rows are gone.
                db.execSQL("DELETE FROM " + METADATA_TABLE + " WHERE event_id IN (SELECT _id FROM " + EVENTS_TABLE + " WHERE " + EVENT_MATCH + ")", args);
                delete(EVENTS_TABLE, EVENT_MATCH, args);
            }
            // All the deletions commit at once; an exception leaves every event in place for the
            // next attempt.
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
}
