/*
 * Gives the DAO subclasses thin wrappers over SQLite: each call asks the subclass's helper for a
 * readable or writable database and runs the statement on it. The helper opens or creates the
 * database on the first such call, so there is no separate open step, but _helper must be assigned
 * before any method here runs.
 */
package com.melnofen.android.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shared part of the DAOs: reads and writes go to the database of the subclass's helper.
 */
public abstract class BaseDao {
    /**
     * Set by the subclass's constructor.
     */
    protected SQLiteOpenHelper _helper;

    protected SQLiteDatabase getReadableDb() {
        return _helper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDb() {
        return _helper.getWritableDatabase();
    }

    protected long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id; a failed insert throws SQLException instead of returning -1.
        return getWritableDb().insertOrThrow(table, nullColumnHack, values);
    }

    protected int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDb().delete(table, whereClause, whereArgs);
    }

    protected Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                           String groupBy, String having, String orderBy, String limit) {
        return getReadableDb().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
