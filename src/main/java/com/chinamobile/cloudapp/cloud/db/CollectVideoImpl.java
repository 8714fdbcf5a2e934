/*
 * Keeps video favourites in the "video" table, one row per item keyed by vid, with the full bean
 * stored as fastjson text in json and its creation time in time. save turns a bean into a row with
 * toValues and then updates or inserts it by vid. queryPage, listPage and fromCursor read rows
 * back as beans newest first, while getAllCursor returns the whole table as an open cursor. Every
 * database call holds the instance lock, and delete, deleteAll and save close the database when
 * they finish.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频收藏
 */
public class CollectVideoImpl {
    /**
     * This instance's own helper; the helper class serialises opens on the shared file.
     */
    DatabaseHelper dbHelper;
    /**
     * Keeps this instance's database calls from overlapping; other instances use their own locks.
     */
    private Object lock = new Object();

    public CollectVideoImpl(Context ctx) {
        dbHelper = new DatabaseHelper(ctx);
    }

    /**
     * @param id：    需要删除的id
     * @return 删除错误返回-1，如果删除记录，返回>=0
     */
    public int delete(String id) {
        // -1 is returned only for an empty id; otherwise it is SQLite's deleted-row count, where 0
        // means no row had this vid.
        int delete = -1;
        if (TextUtils.isEmpty(id)) {
            return delete;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The vid is bound as an argument, so it is matched literally.
            delete = db.delete("video", "vid=?", new String[]{id});
            db.close();
            if (delete > 0) {
                DebugLog.debug("collect", "", "video 删除成功=" + id);
            } else {
                DebugLog.debug("collect", "", "video 删除失败=" + id);
            }
        }
        return delete;
    }

    /**
     * 删除video表中所有的本地数据，慎重呀
     */
    public int deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deletes every video row and reports the count.
            int delete = db.delete("video", null, null);
            db.close();
            return delete;
        }
    }

    /**
     * 保存收藏数据
     *
     * @param collectVideoBean 要保存的对象
     * @return 保存不成功返回false，成功返回true
     */
    public boolean save(CollectVideoBean collectVideoBean) {
        if (collectVideoBean == null) {
            return false;
        }
        String collectId = collectVideoBean.getId();
        if (TextUtils.isEmpty(collectId)) {
            return false;
        }
        // Serialising the bean needs no database, so it runs before the lock is taken.
        ContentValues values = toValues(collectVideoBean);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The existence check selects just vid, since only whether a row exists matters.
            Cursor query = db.query("video", new String[]{"vid"}, "vid=?", new String[]{collectId}, null, null, null);
            try {
                // Checking and writing in one lock hold keeps this instance from inserting a
                // second row for a vid it already stored.
                if (query != null && query.moveToNext()) {
                    db.update("video", values, "vid=?", new String[]{collectId});
                    DebugLog.debug("collect", "", "video save update=" + collectId);
                } else {
                    db.insert("video", null, values);
                    DebugLog.debug("collect", "", "video save insert=" + collectId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("collect", "", "video save Exception=" + e.getMessage());
                // On any exception the result is false, and finally still closes the cursor and
                // the database.
                return false;
            } finally {
                if (query != null) {
                    query.close();
                }
                db.close();
            }
            // Reached only if nothing threw during the check and the write.
            return true;
        }
    }

    /**
     * 这个方法是直接查询整个video表，慎重哎
     *
     * @return 给张游标
     */
    public Cursor getAllCursor() {
        // The cursor is returned open and stays owned by the caller, who must close it; only
        // building it is inside the lock.
        Cursor query = null;
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            query = readableDatabase.query("video", null, null, null, null, null, "time desc");
        }
        return query;
    }

    /**
     * @param selection 查询的selection语句，传null查询全部
     */
    public List<CollectVideoBean> queryPage(String selection, int nPage, int pagesize) {
        ArrayList<CollectVideoBean> list = null;
        // Pages are 1-based: nPage 2 and pagesize 10 give limit "10,10", which is rows 11 to 20 by
        // newest time; nPage 0 produces a negative offset and a null result.
        int offset = (nPage - 1) * pagesize;
        if (offset < 0) {
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            String orderBy = "time desc";
            // selection is raw SQL with no arguments; null reads all rows.
            Cursor query = readableDatabase.query("video", null, selection, null, null, null, orderBy, offset + "," + pagesize);
            list = new ArrayList<>();
            if (query != null) {
                try {
                    while (query.moveToNext()) {
                        CollectVideoBean fromCursor = fromCursor(query);
                        list.add(fromCursor);
                        DebugLog.debug("collect", "", "video getdb=" + fromCursor.getId());
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            } else {
                // null is returned when no cursor was obtained, apart from the empty list for an
                // empty page.
                list = null;
            }
        }
        return list;
    }

    /**
     * 分页查询所有数据
     *
     * @param nPage    页数
     * @param pagesize 页数大小
     */
    public List<CollectVideoBean> listPage(int nPage, int pagesize) {
        ArrayList<CollectVideoBean> list = new ArrayList<>();
        // queryPage returns only an ArrayList or null, so this cast holds.
        list = (ArrayList<CollectVideoBean>) queryPage(null, nPage, pagesize);
        // Logs the page size, or "空" when the result is null.
        DebugLog.debug("collect", "", "video getlist count=" + ((list != null) ? list.size() : "空"));
        return list;
    }

    /**
     * 通过游标返回bean
     */
    public CollectVideoBean fromCursor(Cursor cursor) {
        CollectVideoBean videoBean = new CollectVideoBean();
        // These column values are used only when the json column is empty.
        videoBean.setId(cursor.getString(cursor.getColumnIndex("vid")));
        videoBean.setCreatTime(cursor.getInt(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if (!TextUtils.isEmpty(json)) {
            // When json is present, the bean is rebuilt from it and replaces the one above, so its
            // id and time come from the JSON.
            videoBean = JSON.parseObject(json, CollectVideoBean.class);
        }
        return videoBean;
    }

    public ContentValues toValues(CollectVideoBean collectVideoBean) {
        ContentValues values = new ContentValues();
        String id = collectVideoBean.getId();
        if (!TextUtils.isEmpty(id)) {
            // vid is set only for a non-empty id, which save has already checked.
            values.put("vid", id);
        }
        // The whole bean is serialised, and fromCursor relies on this text to rebuild every field.
        String json = JSON.toJSONString(collectVideoBean);
        values.put("json", json);
        long time = collectVideoBean.getCreatTime();
        values.put("time", time);
        return values;
    }

    /**
     * 判断该条目是否收藏过
     *
     * @param movieId 条目id
     * @return 收藏过返回true，没有就返回false
     */
    public boolean isSaved(String movieId) {
        if (TextUtils.isEmpty(movieId)) {
            return false;
        }
        synchronized (lock) {
            Cursor query = null;
            query = dbHelper.getWritableDatabase().query("video", null, "vid=?", new String[]{movieId}, null, null, null, null);
            try {
                // Any row with this vid is enough for true; its contents are not read.
                if (query != null && query.getCount() > 0) {
                    DebugLog.debug("collect", "", "video 已储存=" + movieId);
                    return true;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            DebugLog.debug("collect", "", "video 未储存=" + movieId);
            return false;
        }
    }
}
