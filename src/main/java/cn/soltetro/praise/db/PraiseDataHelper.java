/*
 * Creates and opens the local like-status database, holding one table whose _id is an automatic
 * row key; nothing in the schema makes the (id, type) pair unique.
 */
package cn.soltetro.praise.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * 点赞缓存数据库
 */
public class PraiseDataHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "praise.db";
	private static final int DB_VERSION = 1;

	public static final String TABLE_NAME = "praise";

	public PraiseDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY,"
				+ "id text, type text , status INTEGER "
				+ ");");
	}

	/**
	 * With version 1 and an empty upgrade, raising the version would leave the existing table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
						  int newVersion) {
	}
	
}
