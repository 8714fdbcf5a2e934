/*
 * Keeps news favourites in the "news" table, one row per item keyed by nid, with the full bean
 * saved as fastjson text in json and its creation time in time. save writes a row built by
 * toValues, updating it when the nid exists and inserting otherwise. queryPage, listPage and
 * findById read rows back through fromCursor, with pages ordered newest first. A per-instance lock
 * wraps every query and write, and delete, deleteAll and save close the database once they finish.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.CollectNewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻收藏
 */
public class CollectNewsImpl {
    /**
     * The helper is private to this instance; its overridden getWritableDatabase makes opens of
     * the shared database file happen one at a time.
     */
    DatabaseHelper dbHelper;
    /**
     * Serialises every database call made through this instance, but not calls made through other
     * instances.
     */
    private Object lock = new Object();

    public CollectNewsImpl(Context ctx) {
        dbHelper = new DatabaseHelper(ctx);
    }

    /**
     * @param id：需要删除的id
     * @return 删除错误返回-1，如果删除记录，返回>=0
     */
    public int delete(String id) {
        // Stays -1 only for an empty id; otherwise it holds the number of rows removed, which may
        // be 0.
        int delete = -1;
        if (TextUtils.isEmpty(id)) {
            return delete;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The nid is passed as a bound argument, so quotes or other SQL characters in it are
            // matched as text.
            delete = db.delete("news", "nid=?", new String[]{id});
            db.close();
            if (delete > 0) {
                DebugLog.debug("Collect", "", "News 删除成功=" + id);
            } else {
                DebugLog.debug("Collect", "", "News 删除失败=" + id);
            }
        }
        return delete;
    }

    /**
     * 删除News表中所有的本地数据，慎重呀
     */
    public int deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // With no where clause every news row is deleted and the count is returned.
            int delete = db.delete("news", null, null);
            db.close();
            return delete;
        }
    }

    /**
     * 保存收藏数据
     *
     * @param collectRadioBean 要保存的对象
     * @return 保存不成功返回false，成功返回true
     */
    public boolean save(CollectNewsBean collectRadioBean) {
        if (collectRadioBean == null) {
            return false;
        }
        String collectId = collectRadioBean.getId();
        if (TextUtils.isEmpty(collectId)) {
            return false;
        }
        // Serialising happens outside the lock because it does not use the database.
        ContentValues values = toValues(collectRadioBean);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only the nid column is fetched because the check needs just whether a row exists,
            // not its contents.
            Cursor query = db.query("news", new String[]{"nid"}, "nid=?", new String[]{collectId}, null, null, null);
            try {
                // Checking and writing inside one lock hold keeps one instance from inserting the
                // same nid twice.
                if (query != null && query.moveToNext()) {
                    db.update("news", values, "nid=?", new String[]{collectId});
                    DebugLog.debug("Collect", "", "News save update=" + collectId);
                } else {
                    db.insert("news", null, values);
                    DebugLog.debug("Collect", "", "News save insert=" + collectId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("Collect", "", "News save Exception=" + e.getMessage());
                // An exception ends the save with false; the cursor and database are still closed
                // in finally.
                return false;
            } finally {
                if (query != null) {
                    query.close();
                }
                db.close();
            }
            // Reached only when neither the check nor the write threw.
            return true;
        }
    }

    /**
     * @param selection 查询的selection语句，传null查询全部
     */
    public List<CollectNewsBean> queryPage(String selection, int nPage, int pagesize) {
        ArrayList<CollectNewsBean> list = null;
        // With 1-based pages, nPage 2 and pagesize 15 give offset 15 and limit "15,15", which is
        // rows 16 to 30; nPage 0 makes the offset negative and the method returns null.
        int offset = (nPage - 1) * pagesize;
        if (offset < 0) {
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            String orderBy = "time desc";
            // The selection string goes into the SQL as is, with no arguments; null returns all
            // rows.
            Cursor query = readableDatabase.query("news", null, selection, null, null, null, orderBy, offset + "," + pagesize);
            list = new ArrayList<>();
            if (query != null) {
                try {
                    while (query.moveToNext()) {
                        CollectNewsBean fromCursor = fromCursor(query);
                        list.add(fromCursor);
                        DebugLog.debug("Collect", "", "News getdb=" + fromCursor.getId());
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            } else {
                // A null cursor is reported as null, which is different from a page with no rows
                // (an empty list).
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
    public List<CollectNewsBean> listPage(int nPage, int pagesize) {
        ArrayList<CollectNewsBean> list = new ArrayList<>();
        // The cast holds because queryPage returns only an ArrayList or null.
        list = (ArrayList<CollectNewsBean>) queryPage(null, nPage, pagesize);
        // The log prints the size, or "空" when the result is null.
        DebugLog.debug("Collect", "", "News getlist count=" + ((list != null) ? list.size() : "空"));
        return list;
    }

    /**
     * 通过id查询收藏对象
     */
    public CollectNewsBean findById(String newsId) {
        // Remains null for an empty id or when no row has this nid.
        CollectNewsBean news = null;
        if (TextUtils.isEmpty(newsId)) {
            return news;
        }
        synchronized (lock) {
            Cursor query = null;
            query = dbHelper.getWritableDatabase().query("news", null, "nid=?", new String[]{newsId}, null, null, null, null);
            try {
                // Only the first matching row is turned into a bean.
                if (query != null && query.moveToNext()) {
                    news = fromCursor(query);
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            DebugLog.debug("collect", "", "News 未储存=" + newsId);
            return news;
        }
    }

    /**
     * 通过游标返回bean
     */
    public CollectNewsBean fromCursor(Cursor cursor) {
        CollectNewsBean newsBean = new CollectNewsBean();
        newsBean.setId(cursor.getString(cursor.getColumnIndex("nid")));
        // These column values last only while json is empty; otherwise the bean parsed from JSON
        // replaces this one.
        newsBean.setCreatTime(cursor.getInt(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if (!TextUtils.isEmpty(json)) {
            // fastjson rebuilds the whole bean from the stored text, including its id and creation
            // time.
            newsBean = JSON.parseObject(json, CollectNewsBean.class);
        }
        return newsBean;
    }

    public ContentValues toValues(CollectNewsBean collectRadioBean) {
        ContentValues values = new ContentValues();
        String id = collectRadioBean.getId();
        // An empty id leaves nid out of the values; save has already rejected that case.
        if (!TextUtils.isEmpty(id)) {
            values.put("nid", id);
        }
        // The JSON text holds every serialised field of the bean, which is what makes the full
        // round trip through fromCursor possible.
        String json = JSON.toJSONString(collectRadioBean);
        values.put("json", json);
        long time = collectRadioBean.getCreatTime();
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
        // An empty id cannot be stored by save, so it is reported as not saved without a query.
        if (TextUtils.isEmpty(movieId)) return false;
        synchronized (lock) {
            Cursor query = null;
            query = dbHelper.getWritableDatabase().query("news", null, "nid=?", new String[]{movieId}, null, null, null, null);
            try {
                // Any match counts; the row contents are not read.
                if (query != null && query.getCount() > 0) {
                    DebugLog.debug("collect", "", "news 已储存=" + movieId);
                    return true;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            DebugLog.debug("collect", "", "news 未储存=" + movieId);
            return false;
        }
    }
}
