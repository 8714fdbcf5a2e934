/*
 * Keeps radio favourites in the "radio" table, one row per item keyed by rid, with the whole bean
 * serialised to fastjson text in json and its creation time in time. save and toValues turn a bean
 * into a row, and queryPage, listPage and fromCursor turn rows back into beans ordered by time,
 * newest first. getAllCursor returns the whole table as an open cursor instead of beans. All
 * database access holds this instance's lock, and delete, deleteAll and save close the database
 * afterwards.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.CollectRadioBean;

import java.util.ArrayList;
import java.util.List;

public class CollectRadioImpl {
    /**
     * A helper created per instance; opening through it is serialised across all helpers by the
     * helper class itself.
     */
    DatabaseHelper dbHelper;

    /**
     * Only this instance's methods synchronise on this lock, so separate CollectRadioImpl objects
     * can run at the same time.
     */
    private Object lock = new Object();

    public CollectRadioImpl(Context ctx) {
        dbHelper = new DatabaseHelper(ctx);
    }

    /**
     * @param id：需要删除的id
     * @return 删除错误返回-1，如果删除记录，返回>=0
     */
    public int delete(String id) {
        // -1 means the id was empty and nothing ran; otherwise this is the number of deleted rows,
        // including 0.
        int delete = -1;
        if (TextUtils.isEmpty(id)) {
            return delete;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // rid is bound through selectionArgs, so the id is compared as a value.
            delete = db.delete("radio", "rid=?", new String[]{id});
            db.close();
            if (delete > 0) {
                DebugLog.debug("collect", "", "radio 删除成功=" + id);
            } else {
                DebugLog.debug("collect", "", "radio 删除失败=" + id);
            }
        }
        return delete;
    }

    /**
     * 删除radio表中所有的本地数据，慎重呀
     */
    public int deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause clears the whole table; the return value is the number of rows
            // removed.
            int delete = db.delete("radio", null, null);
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
    public boolean save(CollectRadioBean collectRadioBean) {
        if (collectRadioBean == null) {
            return false;
        }
        String collectId = collectRadioBean.getId();
        if (TextUtils.isEmpty(collectId)) {
            return false;
        }
        // No database work happens here, so it stays outside the lock.
        ContentValues values = toValues(collectRadioBean);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Fetching just rid is enough to tell whether the row exists.
            Cursor query = db.query("radio", new String[]{"rid"}, "rid=?", new String[]{collectId}, null, null, null);
            try {
                // Under one lock hold, an existing rid is updated in place and a missing one is
                // inserted, so this instance never makes a second row for the same rid.
                if (query != null && query.moveToNext()) {
                    db.update("radio", values, "rid=?", new String[]{collectId});
                    DebugLog.debug("collect", "", "radio save update=" + collectId);
                } else {
                    db.insert("radio", null, values);
                    DebugLog.debug("collect", "", "radio save insert=" + collectId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("collect", "", "radio save Exception=" + e.getMessage());
                // false covers any exception in the check or the write; finally still releases the
                // cursor and the database.
                return false;
            } finally {
                if (query != null) {
                    query.close();
                }
                db.close();
            }
            // true means the check and the write completed without an exception.
            return true;
        }
    }

    /**
     * 这个方法是直接查询整个radio表，慎重哎
     */
    public Cursor getAllCursor() {
        // The caller receives an open cursor and must close it; the database is not closed here,
        // so the cursor stays readable.
        Cursor query = null;
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            query = readableDatabase.query("radio", null, null, null, null, null, "time desc");
        }
        return query;
    }

    /**
     * @param selection 查询的selection语句，传null查询全部
     */
    public List<CollectRadioBean> queryPage(String selection, int nPage, int pagesize) {
        ArrayList<CollectRadioBean> list = null;
        // nPage counts from 1: nPage 1 and pagesize 20 give limit "0,20", and nPage 4 gives
        // "60,20"; nPage 0 makes the offset negative and the result is null.
        int offset = (nPage - 1) * pagesize;
        if (offset < 0) {
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            String orderBy = "time desc";
            // selection is placed into the SQL unchanged, with no bound arguments; null selects
            // every row.
            Cursor query = readableDatabase.query("radio", null, selection, null, null, null, orderBy, offset + "," + pagesize);
            list = new ArrayList<CollectRadioBean>();
            if (query != null) {
                try {
                    while (query.moveToNext()) {
                        CollectRadioBean fromCursor = fromCursor(query);
                        list.add(fromCursor);
                        DebugLog.debug("collect", "", "radio getdb=" + fromCursor.getId());
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            } else {
                // null here means no cursor was obtained; an empty list means the page held no
                // rows.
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
    public List<CollectRadioBean> listPage(int nPage, int pagesize) {
        ArrayList<CollectRadioBean> list = new ArrayList<CollectRadioBean>();
        // The cast is valid because queryPage returns an ArrayList or null.
        list = (ArrayList<CollectRadioBean>) queryPage(null, nPage, pagesize);
        return list;
    }

    /**
     * 通过游标返回bean
     */
    public CollectRadioBean fromCursor(Cursor cursor) {
        CollectRadioBean radioBean = new CollectRadioBean();
        // The id and time taken from the columns are kept only when json is empty.
        radioBean.setId(cursor.getString(cursor.getColumnIndex("rid")));
        radioBean.setCreatTime(cursor.getInt(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        // Logs the raw stored text for each row read.
        DebugLog.debug("collect", "", "radio getjson=" + json);
        if (!TextUtils.isEmpty(json)) {
            // The bean parsed from JSON replaces the column-built one, so all its fields, id
            // included, come from the stored text.
            radioBean = JSON.parseObject(json, CollectRadioBean.class);
        }
        return radioBean;
    }

    public ContentValues toValues(CollectRadioBean collectRadioBean) {
        ContentValues values = new ContentValues();
        String id = collectRadioBean.getId();
        // rid is added only for a non-empty id, which save guarantees before calling this.
        if (!TextUtils.isEmpty(id)) {
            values.put("rid", id);
        }
        // The entire bean is stored as JSON, so fields added to it later are kept without any
        // schema change.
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
        if (TextUtils.isEmpty(movieId)) {
            return false;
        }
        synchronized (lock) {
            Cursor query = null;
            query = dbHelper.getWritableDatabase().query("radio", null, "rid=?", new String[]{movieId}, null, null, null, null);
            try {
                // getCount() above 0 means at least one row has this rid.
                if (query != null && query.getCount() > 0) {
                    DebugLog.debug("collect", "", "radio 已储存=" + movieId);
                    return true;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            DebugLog.debug("collect", "", "radio 未储存=" + movieId);
            return false;
        }
    }
}
