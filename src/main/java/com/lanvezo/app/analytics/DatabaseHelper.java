package com.lanvezo.app.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The tracker's store of records not sent yet: one table per data type (hmtInfo, reqInfo), each
 * row a list key and the record's JSON.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "hmt_agent.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + CipherConstants.hmtInfoType + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)");
		db.execSQL("CREATE TABLE " + CipherConstants.reqInfoType + " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insert(String key, String value, String table) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		getWritableDatabase().insert(table, null, values);
	}

	/**
	 * The first limit rows of table, oldest first.
	 */
	public synchronized ArrayList<Record> query(String table, int limit) {
		ArrayList<Record> records = new ArrayList<Record>();
		Cursor c = getReadableDatabase().query(table, new String[]{"key", "value"}, null, null, null, null, "id", String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				records.add(new Record(c.getString(0), c.getString(1)));
			}
		} finally {
			c.close();
		}
		return records;
	}

	public synchronized void clearTable(String table) {
		getWritableDatabase().delete(table, null, null);
	}
}
