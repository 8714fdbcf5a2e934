/*
 * Builds, by string concatenation, the SQL that drops and creates eight tables sharing one layout:
 * an autoincrement _id key, an id column, a json text column and an integer time column. Table and
 * column names come from DbContract, so renaming a column there changes both this DDL and the
 * queries that use it. The statements are protected constants, visible to classes in this package
 * and to subclasses.
 */
package com.chinamobile.cloudapp.cloud.db;

/**
 * 所有关于数据库的操作语言都集合
 */
public class DatabaseSql {
    /**
     * All eight tables take their key column name from VideoColumns._ID, which BaseColumns defines
     * as "_id"; every column class in DbContract inherits the same value.
     */
    private static final String ID_COLUMN = DbContract.VideoColumns._ID;
    // drop sql

    protected static final String DROP_VIDEO = "DROP TABLE IF EXISTS "
            + DbContract.VIDEO_TABLE;

    /**
     * Like the other drop statements, IF EXISTS makes this a no-op instead of an error when the
     * table is absent.
     */
    protected static final String DROP_MUSIC = "DROP TABLE IF EXISTS "
            + DbContract.MUSIC_TABLE;

    protected static final String DROP_RADIO = "DROP TABLE IF EXISTS "
            + DbContract.RADIO_TABLE;

    protected static final String DROP_NEWS = "DROP TABLE IF EXISTS "
            + DbContract.NEWS_TABLE;


    protected static final String DROP_HIS_VIDEO = "DROP TABLE IF EXISTS "
            + DbContract.HIS_VIDEO_TABLE;

    protected static final String DROP_HIS_MUSIC = "DROP TABLE IF EXISTS "
            + DbContract.HIS_MUSIC_TABLE;

    protected static final String DROP_HIS_RADIO = "DROP TABLE IF EXISTS "
            + DbContract.HIS_RADIO_TABLE;

    protected static final String DROP_HIS_NEWS = "DROP TABLE IF EXISTS "
            + DbContract.HIS_NEWS_TABLE;
    /**
     * Each type fragment starts with a space so it can follow a column name directly; the plain
     * forms end the last column before the closing parenthesis, and the _COMMA_ forms end any
     * column that another column follows.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String BLOB_TYPE = " BLOB";
    private static final String REAL_TYPE = " REAL";
    private static final String PRIMARY_KEY_TYPE = " PRIMARY KEY,";
    /**
     * SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, which is why every key column
     * is built as ID_COLUMN + INTEGER_TYPE + AUTO_PRIMARY_KEY_TYPE; the trailing comma lets the
     * next column follow.
     */
    private static final String AUTO_PRIMARY_KEY_TYPE = " PRIMARY KEY AUTOINCREMENT,";
    private static final String TEXT_COMMA_TYPE = " TEXT,";
    private static final String INTEGER_COMMA_TYPE = " INTEGER,";
    private static final String BLOB_COMMA_TYPE = " BLOB,";
    private static final String REAL_COMMA_TYPE = " REAL,";

    // create sql

    protected static final String CREATE_VIDEO = "create table "
            + DbContract.VIDEO_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.VideoColumns.VID_COLUMN
            + INTEGER_COMMA_TYPE
            + DbContract.VideoColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.VideoColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";

    /**
     * CREATE_VIDEO above expands to "create table video(_id INTEGER PRIMARY KEY AUTOINCREMENT,vid
     * INTEGER,json TEXT,time INTEGER);"; the music, radio and news tables differ only in name and
     * in declaring their id column TEXT.
     */
    protected static final String CREATE_MUSIC = "create table "
            + DbContract.MUSIC_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.MusicColumns.MID_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.MusicColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.MusicColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";
    protected static final String CREATE_RADIO = "create table "
            + DbContract.RADIO_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.RadioColumns.RID_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.RadioColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.RadioColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";
    protected static final String CREATE_NEWS = "create table "
            + DbContract.NEWS_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.NewsColumns.NID_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.NewsColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.NewsColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";


    /**
     * The history tables repeat the layout of the four tables above under his_ names; his_video
     * again declares its vid column INTEGER, while his_music, his_radio and his_news use TEXT.
     */
    protected static final String CREATE_HIS_VIDEO = "create table "
            + DbContract.HIS_VIDEO_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.HisVideoColumns.VID_COLUMN
            + INTEGER_COMMA_TYPE
            + DbContract.HisVideoColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisVideoColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";

    protected static final String CREATE_HIS_MUSIC = "create table "
            + DbContract.HIS_MUSIC_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.HisMusicColumns.MID_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisMusicColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisMusicColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";
    protected static final String CREATE_HIS_RADIO = "create table "
            + DbContract.HIS_RADIO_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.HisRadioColumns.RID_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisRadioColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisRadioColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";
    protected static final String CREATE_HIS_NEWS = "create table "
            + DbContract.HIS_NEWS_TABLE
            + "("
            + ID_COLUMN
            + INTEGER_TYPE
            + AUTO_PRIMARY_KEY_TYPE
            + DbContract.HisNewsColumns.NID_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisNewsColumns.JSON_COLUMN
            + TEXT_COMMA_TYPE
            + DbContract.HisNewsColumns.TIME_COLUMN
            + INTEGER_TYPE
            + ");";
}
