/*
 * Opens the app's SQLite database through one shared helper. onCreate builds three tables at the
 * current schema. onUpgrade adds the collection columns introduced in later versions.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SoltetroDbHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";

	private static final String DB_NAME = "soltetro.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
	 * the next open.
	 */
	private static final int DB_VERSION = 4;

	private static SoltetroDbHelper instance;

	private SoltetroDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized SoltetroDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding a shorter-lived context.
			// Opening a readable database here triggers creation or upgrade at once.
			instance = new SoltetroDbHelper(context.getApplicationContext());
			AppLog.logTrace("dbVersion " + instance.getReadableDatabase().getVersion());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table user_raise(_id integer primary key autoincrement ,user_name varchar,team_id varchar,schedule_id varchar,team_name varchar,schedule_name varchar)");
		
		db.execSQL("create table thirdpart(_id integer primary key autoincrement " +
				",userid varchar,token varchar,expires_in varchar,platform_name varchar,meta varchar)");

		// The collection table already has every column the upgrades add, so a fresh install has
		// nothing left to upgrade.
		db.execSQL("create table collection(_id integer primary key autoincrement" +
				",id varchar,rtp varchar,rid varchar,rne varchar,rul varchar,curact varchar,sn varchar,lstact varchar,act varchar,logo varchar" +
				", name varchar,ename varchar, author varchar, url varchar, updatetime varchar" +
				", meta varchar,autodownload varchar,myindex integer" +
				",newest_chap_name varchar,newest_chap_time varchar,newest_chap_id varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The checks run in the order written and each is independent: newVersion selects the
		// version 4 columns and oldVersion selects the others, so one call can apply several
		// blocks.
		if (newVersion == 4) {
			AppLog.logTrace("db onUpgrade v 4 ");
			db.execSQL("alter table collection add column newest_chap_name varchar");
			db.execSQL("alter table collection add column newest_chap_time varchar");
			db.execSQL("alter table collection add column newest_chap_id varchar");
			
		}
		
		if (oldVersion == 2) {
			db.execSQL("alter table collection add column myindex integer");

		}
		
		if (oldVersion == 1) {
			db.execSQL("alter table collection add column rne varchar");
			db.execSQL("alter table collection add column rul varchar");
			db.execSQL("alter table collection add column autodownload varchar");
		}

	}

}
