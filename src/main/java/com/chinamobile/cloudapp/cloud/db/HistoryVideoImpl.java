/*
 * Keeps a video history in the his_video table, one row per video id, with the whole bean stored
 * as fastjson text in the json column and its creation time in the time column. save looks the id
 * up and then updates or inserts, then calls trimToLimit to delete the oldest rows beyond
 * DbContract.MAX_RECORD_COUNT. Reads return rows newest first by time, and fromCursor turns them
 * back into beans, preferring the json copy. Every query, insert, update and delete here runs
 * inside the instance's lock.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoImpl {

    DatabaseHelper dbHelper;

    /**
     * Guards only this instance; a second HistoryVideoImpl has its own lock and helper, so its
     * calls are not ordered against this one's.
     */
    private Object lock = new Object();

    public HistoryVideoImpl(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns false without touching the database for a null bean or an empty id, and false when
     * the lookup or write throws; otherwise true, which means only that no exception was thrown.
     */
    public boolean save(HistoryVideoBean c) {
        if (c == null) {
            return false;
        }
        String id = c.getId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        ContentValues values = toContentValues(c);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(DbContract.HIS_VIDEO_TABLE, new String[]{DbContract.HisVideoColumns.VID_COLUMN},
                    DbContract.HisVideoColumns.VID_COLUMN + "=?", new String[]{id}, null, null, null);
            try {
                if (cursor != null && cursor.moveToNext()) {
                    db.update(DbContract.HIS_VIDEO_TABLE, values,
                            DbContract.HisVideoColumns.VID_COLUMN + "=?",
                            new String[]{id});
                    DebugLog.debug("History", "", "video save update=" + id);
                } else {
                    db.insert(DbContract.HIS_VIDEO_TABLE, null, values);
                    DebugLog.debug("History", "", "video save insert=" + id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("History", "", "video save Exception=" + e.getMessage());
                return false;
            } finally {
                // Runs on every path, including the return in the catch, so the cursor and
                // database are closed before trimToLimit reopens the database.
                if (cursor != null) cursor.close();
                db.close();
            }
        }
        // Called after the lock is released, and it takes the lock again itself; a failed write
        // returns before reaching it.
        trimToLimit();
        return true;
    }

    /**
     * 删除记录
     */
    public int deleteById(String id) {
        // An empty id returns -1, kept apart from 0, which means the delete ran but matched no
        // row; a positive result is the number of rows removed.
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int c = db.delete(DbContract.HIS_VIDEO_TABLE, DbContract.HisVideoColumns.VID_COLUMN
                    + "=?", new String[]{id});
            db.close();
            if (c > 0) {
                DebugLog.debug("History", "", "video " + "删除成功=" + id);
            } else {
                DebugLog.debug("History", "", "video " + "删除失败=" + id);
            }
            return c;
        }
    }

    public int deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int c = db.delete(DbContract.HIS_VIDEO_TABLE, null, null);
            db.close();
            return c;
        }
    }

    /**
     * Returns all rows newest first with the cursor still open; the caller owns it and must close
     * it.
     */
    public Cursor queryAllCursor() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(DbContract.HIS_VIDEO_TABLE, null, null,
                    null, null, null, DbContract.HisVideoColumns.TIME_COLUMN + " desc");
            return cursor;
        }
    }

    /**
     * 分页获取数据
     *
     * @param page     页码
     * @param pageSize 条数
     */
    public List<HistoryVideoBean> queryPage(String selection, int page, int pageSize) {
        // Pages are 1-based: page 1 with pageSize 20 gives start 0 and limit "0,20", and page 3
        // gives "40,20"; page 0 or below gives a negative start and returns null.
        int start = (page - 1) * pageSize;
        if (start < 0) {
            return null;
        }
        synchronized (lock) {
            List<HistoryVideoBean> list = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // selection is passed raw with no bound arguments, and the limit string uses SQLite's
            // "offset,count" form.
            Cursor cursor = db.query(DbContract.HIS_VIDEO_TABLE, null, selection, null, null, null,
                    DbContract.HisVideoColumns.TIME_COLUMN + " desc", start + "," + pageSize);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        HistoryVideoBean c = fromCursor(cursor);
                        list.add(c);
                        DebugLog.debug("History", "", "video getdb=" + c.getId());
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            } else {
                // A null cursor yields null, while a query that matches nothing yields an empty
                // list.
                list = null;
            }
            return list;
        }

    }

    /**
     * 分页获取数据
     *
     * @param page     页码
     * @param pageSize 条数
     */
    public List<HistoryVideoBean> getPage(int page, int pageSize) {
        List<HistoryVideoBean> list = new ArrayList<>();
        list = queryPage(null, page, pageSize);
        DebugLog.debug("History", "", "video getlist count=" + (list != null ? list.size() : "空"));
        return list;
    }

    /**
     * 获取数据，筛选出长视频
     *
     * @param page     页码
     * @param pageSize 条数
     */
    public List<HistoryVideoBean> getLongVideoPage(int page, int pageSize) {
        List<HistoryVideoBean> list = new ArrayList<>();
        // The filter runs after paging, so a page can hold fewer than pageSize beans, even none,
        // and later pages are not read to fill it.
        list = queryPage(null, page, pageSize);
        List<HistoryVideoBean> returnList = new ArrayList<>();
        for (HistoryVideoBean bean : list) {
            DebugLog.debug("shortVideo", "", "Duration=" + bean.getDuration());
            // 10 * 60 * 1000 is 600,000 ms; a duration of exactly 600,000 counts as long.
            if (bean.getDuration() >= 10 * 60 * 1000) {//10分钟为界限
                returnList.add(bean);
            }
        }


        return returnList;
    }

    public HistoryVideoBean findById(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        synchronized (lock) {
            String selection = DbContract.HisVideoColumns.VID_COLUMN + "=?";
            HistoryVideoBean c = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(DbContract.HIS_VIDEO_TABLE, null, selection, new String[]{sid}, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        c = fromCursor(cursor);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            DebugLog.debug("collect", "", "video " + "未储存=" + sid);
            return c;
        }

    }

    /**
     * The vid and time columns are copied into a new bean, but when json is non-empty the bean
     * parsed from it is returned instead, so those column values matter only for rows with empty
     * json. The cursor must include the vid, time and json columns, as the full-row queries here
     * do.
     */
    public HistoryVideoBean fromCursor(Cursor cursor) {
        HistoryVideoBean c = new HistoryVideoBean();
        c.setId(cursor.getString(cursor.getColumnIndex(DbContract.HisVideoColumns.VID_COLUMN)));
        c.setCreatTime(cursor.getInt(cursor.getColumnIndex(DbContract.HisVideoColumns.TIME_COLUMN)));

        String json = cursor.getString(cursor.getColumnIndex(DbContract.HisVideoColumns.JSON_COLUMN));
        if (!TextUtils.isEmpty(json)) {

            return JSON.parseObject(json, HistoryVideoBean.class);
        }
        return c;
    }

    /**
     * The vid key is left out when the id is empty; json holds the bean as fastjson writes it,
     * which fromCursor parses back.
     */
    public ContentValues toContentValues(HistoryVideoBean c) {
        ContentValues values = new ContentValues();
        String id = c.getId();
        if (!TextUtils.isEmpty(id)) {
            values.put(DbContract.HisVideoColumns.VID_COLUMN, id);
        }
        values.put(DbContract.HisVideoColumns.JSON_COLUMN, JSON.toJSONString(c));
        values.put(DbContract.HisVideoColumns.TIME_COLUMN, c.getCreatTime());

        return values;
    }

    /**
     * 最多存MAX_RECORD_COUNT条，如果超过则清理掉多余的
     */
    public void trimToLimit() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows are read oldest first, so the first count - MAX_RECORD_COUNT of them are the
            // ones deleted: with 103 rows, 3 are removed.
            Cursor cursor = db.query(DbContract.HIS_VIDEO_TABLE, null, "", null, null, null, DbContract.HisVideoColumns.TIME_COLUMN + " asc");
            try {
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > DbContract.MAX_RECORD_COUNT) {
                        int remover = count - DbContract.MAX_RECORD_COUNT;
                        for (int i = 1; i <= remover; i++) {
                            if (cursor.moveToNext()) {
                                String vid = cursor.getString(cursor.getColumnIndex(DbContract.HisVideoColumns.VID_COLUMN));
                                String json = cursor.getString(cursor.getColumnIndex(DbContract.HisVideoColumns.JSON_COLUMN));
                                // Deleting by vid removes every row with that id, which is one row
                                // as long as all writes go through save.
                                int ret = db.delete(DbContract.HIS_VIDEO_TABLE, DbContract.HisVideoColumns.VID_COLUMN
                                        + "=?", new String[]{vid});

                                if (ret > 0) {
                                    DebugLog.debug("History", "", "video " + "删除超出条数成功=" + json);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // 清理失败时忽略
            } finally {
                if (cursor != null) cursor.close();
            }

        }
    }
}
