/*
 * Content provider over a single SQLite table, alarm, in slim_alarms.db. A URI matches either the
 * whole table or one row by id, and a row URI's id is folded into the caller's where clause.
 * Queries register their URI for change notification; a successful insert, and every update and
 * delete, notify observers, so cursors from query can refresh. The database helper is a static
 * shared by the provider and getWritableDb, and it is recreated only when a different application
 * context appears.
 */
package com.cyvofen.android.slimcoach.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the alarm rows that SlimAlarms reads and writes through SlimAlarm.CONTENT_URI (content://AUTHORITY/alarm[/id]).
 */
public class AlarmProvider extends ContentProvider {

	public static final String AUTHORITY = "com.cyvofen.android.slimcoach.alarm";

	private static final int ALARMS = 1;
	private static final int ALARMS_ID = 2;
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, "alarm", ALARMS);
		sURLMatcher.addURI(AUTHORITY, "alarm/#", ALARMS_ID);
	}

	private static DatabaseHelper sHelper;
	private static Context sContext;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private final Context mContext;

		DatabaseHelper(Context context) {
			super(context, "slim_alarms.db", null, 1);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate only when the database file is first created, so the
			// default alarms are written once per install, for whichever uid PrefConf returns at
			// that moment.
			db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER, minutes INTEGER,"
					+ " daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, label TEXT,"
					+ " message TEXT, alert TEXT, uid INTEGER, type INTEGER, status INTEGER DEFAULT 0, remark TEXT)");
			// the local user's default alarms, which a login copies for its user (SlimAlarmManager)
			AlarmConf.insertUserDefAlarms(mContext, db, com.cyvofen.android.slimcoach.cfg.PrefConf.getLocalUid());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Synchronized so the provider and direct getWritableDb callers on other threads end up with
	 * one helper. The comparison uses the caller's application context, so ordinary calls reuse
	 * the existing helper.
	 */
	private static synchronized DatabaseHelper getHelper(Context context) {
		Context app = context.getApplicationContext();
		if (sHelper == null || sContext != app) {
			sContext = app;
			sHelper = new DatabaseHelper(app);
		}
		return sHelper;
	}

	/** The alarm database (AlarmConf writes the default rows straight into it). */
	public static SQLiteDatabase getWritableDb() {
		return getHelper(com.cyvofen.android.slimcoach.SlimApp.getContext()).getWritableDatabase();
	}

	@Override
	public boolean onCreate() {
		getHelper(getContext());
		return true;
	}

	private static String where(Uri url, String where) {
		if (sURLMatcher.match(url) == ALARMS_ID) {
			String idWhere = "_id=" + ContentUris.parseId(url);
			return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
		}
		// An empty clause becomes null, which SQLiteDatabase takes as no filter, matching every
		// row.
		return TextUtils.isEmpty(where) ? null : where;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
		// UriMatcher.NO_MATCH is -1, so any URL other than the two patterns is rejected here.
		if (sURLMatcher.match(url) < 0) {
			throw new IllegalArgumentException("Unknown URL " + url);
		}
		Cursor c = getHelper(getContext()).getReadableDatabase().query("alarm", projection, where(url, where),
				whereArgs, null, null, sort);
		c.setNotificationUri(getContext().getContentResolver(), url);
		return c;
	}

	@Override
	public String getType(Uri url) {
		return sURLMatcher.match(url) == ALARMS_ID ? "vnd.android.cursor.item/alarms" : "vnd.android.cursor.dir/alarms";
	}

	@Override
	public Uri insert(Uri url, ContentValues values) {
		if (sURLMatcher.match(url) != ALARMS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		long rowId = getHelper(getContext()).getWritableDatabase().insert("alarm", null, values);
		// SQLiteDatabase.insert returns -1 on failure, in which case no URI is returned and no
		// change is announced.
		if (rowId < 0) {
			return null;
		}
		// The returned row URI is built from SlimAlarm.CONTENT_URI and the new row id, not from
		// url.
		Uri newUrl = ContentUris.withAppendedId(SlimAlarm.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int count = getHelper(getContext()).getWritableDatabase().update("alarm", values, where(url, where), whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count = getHelper(getContext()).getWritableDatabase().delete("alarm", where(url, where), whereArgs);
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
