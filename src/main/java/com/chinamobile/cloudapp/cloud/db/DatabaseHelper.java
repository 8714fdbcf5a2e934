package com.chinamobile.cloudapp.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloud_collect.db";
    /**
     * Raising this needs a new case in migrateVersion and the same tables in createTables. A file
     * at a higher version fails to open, since onDowngrade is not overridden.
     */
    private static final int DB_VERSION = 3;

    public DatabaseHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    /**
     * Every DAO opens its own helper on the same file, and CollectManager's threads open several
     * at once. The first open creates the tables; two helpers doing it together made the second
     * fail with "table already exists", so opens go one at a time.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (DatabaseHelper.class) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get all eight tables here and never run the migrations.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in order from the stored version upward. For example, 1 to 3 runs case 2 then
        // case 3, and 2 to 3 runs only case 3.
        for (int targetVersion = oldVersion + 1; targetVersion <= newVersion; targetVersion++) {
            migrateVersion(db, targetVersion);
        }
    }

    /**
     * Apply schema changes for a specific target version.
     */
    private void migrateVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                addTablesV2(db);
                break;
            case 3:
                addTablesV3(db);
                break;
        }
    }

    /**
     * 创建数据表
     *
     * @param database 数据库
     */
    private void createTables(SQLiteDatabase database) {
        database.execSQL(DatabaseSql.CREATE_VIDEO);
        database.execSQL(DatabaseSql.CREATE_MUSIC);
        database.execSQL(DatabaseSql.CREATE_RADIO);
        database.execSQL(DatabaseSql.CREATE_NEWS);
        database.execSQL(DatabaseSql.CREATE_HIS_VIDEO);
        database.execSQL(DatabaseSql.CREATE_HIS_MUSIC);
        database.execSQL(DatabaseSql.CREATE_HIS_RADIO);
        database.execSQL(DatabaseSql.CREATE_HIS_NEWS);
    }

    private void addTablesV2(SQLiteDatabase database) {
        database.execSQL(DatabaseSql.CREATE_HIS_VIDEO);
        database.execSQL(DatabaseSql.CREATE_HIS_MUSIC);
        database.execSQL(DatabaseSql.CREATE_HIS_RADIO);
    }

    private void addTablesV3(SQLiteDatabase database) {
        database.execSQL(DatabaseSql.CREATE_NEWS);
        database.execSQL(DatabaseSql.CREATE_HIS_NEWS);
    }
}
