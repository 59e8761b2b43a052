/*
 * Stores reminders in one SQLite table and serves them as a content provider. A URI with an id
 * after the table segment narrows every query, update and delete to that row, and each write
 * notifies observers of the URI it touched. The column names here are also the names that Alarm
 * and Alarms read and write.
 */
package com.brinoto.member.util.alert;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 提醒的存储(alarms.db)，经 Alarms.CONTENT_URI 读写：content://com.brinoto.member.alarm/alarm[/id]。
 */
public class AlarmProvider extends ContentProvider {

	static final String TABLE = "alarms";
	static final String ID = "_id";
	static final String ENABLED = "enabled";
	static final String MSG = "msg";
	static final String SHORT_MSG = "shortMsg";
	static final String ALARM_TIME = "alarmTime";
	static final String ALERT = "alert";
	static final String VIBRATE = "vibrate";
	static final String DAYS_OF_WEEK = "daysOfWeek";
	static final String TIME = "time";

	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1, and onUpgrade does nothing, so the schema comes from onCreate alone.
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY, " + ENABLED + " INTEGER, "
					+ MSG + " TEXT, " + SHORT_MSG + " TEXT, " + ALARM_TIME + " TEXT, " + ALERT + " TEXT, "
					+ VIBRATE + " INTEGER, " + DAYS_OF_WEEK + " INTEGER, " + TIME + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/** 清空所有提醒(换用户登录时)。 */
	public void clearAllDb(Context context) {
		// Uses its own helper on the given context rather than mOpenHelper; rows are deleted but
		// the table stays.
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.delete(TABLE, null, null);
		db.close();
	}

	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String byId = ID + "=" + ContentUris.parseId(uri);
		return selection == null ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
				null, null, sortOrder);
		// Lets the cursor refresh when a later notifyChange hits this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/alarms" : "vnd.android.cursor.item/alarms";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the insert fails, and that value then becomes the
		// id in the returned URI.
		long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// The new row's URI is always built on Alarms.CONTENT_URI, whatever uri was passed.
		Uri newUri = ContentUris.withAppendedId(Alarms.CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
