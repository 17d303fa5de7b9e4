package com.melnofen.android.directory.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.melnofen.android.directory.R;

import java.util.List;

/**
 * Content provider of the directory search suggestions: the names that RetrieveDirectoryListTask
 * loads, offered to the search dialog as the user types.
 */
public class DirectoryListProvider extends ContentProvider
{
	private static final String DATABASE_NAME = "directory_list";
	private static final int DATABASE_VERSION = 1;
	private static final String NAME_TABLE = "NAME_TABLE";

	private SQLiteDatabase _db = null;

	@Override
	public boolean onCreate()
	{
		_db = new DBHelper(getContext()).getWritableDatabase();
		return true;
	}

	/**
	 * The base content URI of this provider, under the authority that the manifest and the
	 * searchable configuration name.
	 */
	public static Uri getContentUri(Context context)
	{
		return Uri.parse("content://" + context.getString(R.string.directory_list_authority_name) + "/names");
	}

	/**
	 * Stores one name; a name already stored is kept once.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		long id = _db.insertWithOnConflict(NAME_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Answers the search dialog (path search_suggest_query/typed text) with the names containing
	 * the typed text. The name is also the suggestion's query, which the search intent carries.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		List<String> path = uri.getPathSegments();
		int at = path.indexOf(SearchManager.SUGGEST_URI_PATH_QUERY);
		String typed = at >= 0 && at + 1 < path.size() ? path.get(at + 1) : "";
		return _db.rawQuery("SELECT " + BaseColumns._ID + ", " + SearchManager.SUGGEST_COLUMN_TEXT_1 + ", "
				+ SearchManager.SUGGEST_COLUMN_INTENT_DATA + ", " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " AS " + SearchManager.SUGGEST_COLUMN_QUERY
				+ " FROM " + NAME_TABLE + " WHERE " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " LIKE ? ORDER BY " + SearchManager.SUGGEST_COLUMN_TEXT_1,
				new String[] { "%" + typed + "%" });
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return _db.delete(NAME_TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	private static class DBHelper extends SQLiteOpenHelper
	{
		DBHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + NAME_TABLE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY, "
					+ SearchManager.SUGGEST_COLUMN_TEXT_1 + " TEXT UNIQUE, " + SearchManager.SUGGEST_COLUMN_INTENT_DATA + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
