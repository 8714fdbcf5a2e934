package com.chinamobile.cloudapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.alarm.Alarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own tables behind two authorities: the exception log
 * (content://com.chinamobile.cloudapp.SolteTroProvider/ExcInfo, columns _id, name, time, content;
 * read by AllExcListActivity, written by writeExc) and the scheduled playbacks
 * (Alarm.AlarmColumns.CONTENT_URI, content://com.chinamobile.cloudapp/alarm).
 */
public class SolteTroProvider extends ContentProvider {

	public static final String AUTHORITY = "com.chinamobile.cloudapp.SolteTroProvider";
	public static final String ALARM_AUTHORITY = "com.chinamobile.cloudapp";
	public static final Uri EXC_URI = Uri.parse("content://" + AUTHORITY + "/ExcInfo");

	private static final String DATABASE_NAME = "soltetro_provider.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_EXC = "ExcInfo";
	private static final String TABLE_ALARM = "alarm";

	private static final int EXC = 1;
	private static final int EXC_ID = 2;
	private static final int ALARMS = 3;
	private static final int ALARMS_ID = 4;
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURLMatcher.addURI(AUTHORITY, "ExcInfo", EXC);
		sURLMatcher.addURI(AUTHORITY, "ExcInfo/#", EXC_ID);
		sURLMatcher.addURI(ALARM_AUTHORITY, "alarm", ALARMS);
		sURLMatcher.addURI(ALARM_AUTHORITY, "alarm/#", ALARMS_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_EXC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time TEXT, content TEXT);");
			db.execSQL("CREATE TABLE " + TABLE_ALARM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Alarm.AlarmColumns.HOUR + " INTEGER, "
					+ Alarm.AlarmColumns.MINUTES + " INTEGER, "
					+ Alarm.AlarmColumns.DAYS_OF_WEEK + " INTEGER, "
					+ Alarm.AlarmColumns.ALARM_TIME + " INTEGER, "
					+ Alarm.AlarmColumns.ENABLED + " INTEGER, "
					+ Alarm.AlarmColumns.MESSAGE + " TEXT, "
					+ Alarm.AlarmColumns.ADDRESS + " TEXT, "
					+ Alarm.AlarmColumns.IHOUR + " INTEGER, "
					+ Alarm.AlarmColumns.IMINUTES + " INTEGER, "
					+ Alarm.AlarmColumns.ENABLED_INTERVAL + " INTEGER, "
					+ Alarm.AlarmColumns.ENABLED_RECORD + " INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;
	/** the application context the provider runs in, for writeExc */
	private static Context appContext;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		appContext = getContext().getApplicationContext();
		return true;
	}

	/**
	 * Adds one record to the exception log: name is the kind of record, content its text, time the
	 * moment it is written.
	 */
	public static void writeExc(String name, String content) {
		Context context = appContext;
		if (context == null) {
			return;
		}
		ContentValues values = new ContentValues(3);
		values.put("name", name);
		values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		values.put("content", content);
		try {
			context.getContentResolver().insert(EXC_URI, values);
		} catch (Exception e) {
			AppLog.logDebug("SolteTroProvider writeExc " + e);
		}
	}

	private static String tableOf(int match) {
		switch (match) {
		case EXC:
		case EXC_ID:
			return TABLE_EXC;
		case ALARMS:
		case ALARMS_ID:
			return TABLE_ALARM;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	private static boolean hasId(int match) {
		return match == EXC_ID || match == ALARMS_ID;
	}

	/** the selection with "_id = ?" added when the uri names one row */
	private static String withId(Uri url, int match, String where) {
		if (!hasId(match)) {
			return where;
		}
		return where == null || where.length() == 0 ? "_id=?" : "_id=? AND (" + where + ")";
	}

	private static String[] withIdArgs(Uri url, int match, String[] whereArgs) {
		if (!hasId(match)) {
			return whereArgs;
		}
		int n = whereArgs == null ? 0 : whereArgs.length;
		String[] args = new String[n + 1];
		args[0] = url.getLastPathSegment();
		for (int i = 0; i < n; i++) {
			args[i + 1] = whereArgs[i];
		}
		return args;
	}

	@Override
	public Cursor query(Uri url, String[] projection, String where, String[] whereArgs, String sort) {
		int match = sURLMatcher.match(url);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableOf(match));
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor ret = qb.query(db, projection, withId(url, match, where), withIdArgs(url, match, whereArgs), null, null, sort);
		if (ret != null) {
			ret.setNotificationUri(getContext().getContentResolver(), url);
		}
		return ret;
	}

	@Override
	public String getType(Uri url) {
		int match = sURLMatcher.match(url);
		String item = hasId(match) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/";
		return item + tableOf(match);
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		int match = sURLMatcher.match(url);
		if (hasId(match)) {
			throw new IllegalArgumentException("Cannot insert into URL: " + url);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(tableOf(match), null, initialValues == null ? new ContentValues() : initialValues);
		if (rowId < 0) {
			throw new android.database.SQLException("Failed to insert row into " + url);
		}
		Uri newUrl = ContentUris.withAppendedId(url, rowId);
		getContext().getContentResolver().notifyChange(newUrl, null);
		return newUrl;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		int match = sURLMatcher.match(url);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(tableOf(match), values, withId(url, match, where), withIdArgs(url, match, whereArgs));
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int match = sURLMatcher.match(url);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(tableOf(match), withId(url, match, where), withIdArgs(url, match, whereArgs));
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}
}
