/*
 * Keeps music favourites in the "music" table of the collect database, one row per item keyed by
 * the mid column, with the whole bean stored as fastjson text in json and its creation time in
 * time. save uses toValues to turn a bean into a row, and queryPage and listPage turn rows back
 * into beans through fromCursor, newest first. Every query and write runs inside the instance
 * lock, so calls on one instance never overlap. delete, deleteAll and save close the database once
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
import com.chinamobile.cloudapp.cloud.db.bean.CollectMusicBean;

import java.util.ArrayList;
import java.util.List;

public class CollectMusicImpl {
    /**
     * Each instance owns its own helper; the helper's getWritableDatabase makes opens on the
     * shared file happen one at a time.
     */
    DatabaseHelper dbHelper;

    /**
     * Guards every query and write of this instance; it is per instance, so two CollectMusicImpl
     * objects do not block each other.
     */
    private Object lock = new Object();

    public CollectMusicImpl(Context ctx) {
        dbHelper = new DatabaseHelper(ctx);
    }

    /**
     * @param id：	需要删除的id
     * @return 删除错误返回-1，如果删除记录，返回>=0
     */
    public int delete(String id) {
        // -1 marks a rejected empty id; otherwise the result is SQLite's deleted-row count, 0 when
        // no row had that mid.
        int delete = -1;
        if (TextUtils.isEmpty(id)) {
            return delete;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id is bound as a selection argument rather than joined into the SQL, so any id
            // text is matched literally.
            delete = db.delete("music", "mid=?", new String[]{id});
            db.close();
            if (delete > 0) {
                DebugLog.debug("collect", "", "music 删除成功=" + id);
            } else {
                DebugLog.debug("collect", "", "music 删除失败=" + id);
            }
        }
        return delete;
    }

    /**
     * 删除music表中所有的本地数据，慎重呀
     */
    public int deleteAll() {
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause removes every row and returns how many were removed.
            int delete = db.delete("music", null, null);
            db.close();
            return delete;
        }
    }

    /**
     * 保存收藏数据
     *
     * @param collectMusicBean 要保存的对象
     * @return 保存不成功返回false，成功返回true
     */
    public boolean save(CollectMusicBean collectMusicBean) {
        if (collectMusicBean == null) {
            return false;
        }
        String collectId = collectMusicBean.getId();
        if (TextUtils.isEmpty(collectId)) {
            return false;
        }
        // Built before taking the lock because it only serialises the bean and does not touch the
        // database.
        ContentValues values = toValues(collectMusicBean);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The existence check and the write that follows share one lock hold, so two saves of
            // the same id on this instance cannot both take the insert branch.
            Cursor query = db.query("music", new String[]{"mid"}, "mid=?", new String[]{collectId}, null, null, null);
            try {
                // An id already stored takes the update branch and keeps a single row; a new id is
                // inserted.
                if (query != null && query.moveToNext()) {
                    db.update("music", values, "mid=?", new String[]{collectId});
                    DebugLog.debug("collect", "", "music save update=" + collectId);
                } else {
                    db.insert("music", null, values);
                    DebugLog.debug("collect", "", "music save insert=" + collectId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("collect", "", "music save Exception=" + e.getMessage());
                // Any exception from the query, update or insert gives false, and the finally
                // block still closes the cursor and the database.
                return false;
            } finally {
                if (query != null) {
                    query.close();
                }
                db.close();
            }
            // true is returned whenever no exception was raised during the check and the write.
            return true;
        }
    }

    /**
     * 这个方法是直接查询整个music表，慎重哎
     */
    public Cursor getAllCursor() {
        // The cursor is returned open, so the caller owns it and must close it; the lock covers
        // only building the query, not the later reads.
        Cursor query = null;
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            query = readableDatabase.query("music", null, null, null, null, null, "time desc");
        }
        return query;
    }

    /**
     * @param selection 查询的selection语句，传null查询全部
     */
    public List<CollectMusicBean> queryPage(String selection, int nPage, int pagesize) {
        ArrayList<CollectMusicBean> list = null;
        // Pages start at 1: nPage 3 with pagesize 10 gives offset 20 and limit "20,10", which is
        // rows 21 to 30 by newest time; nPage 0 gives a negative offset and returns null.
        int offset = (nPage - 1) * pagesize;
        if (offset < 0) {
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase readableDatabase = dbHelper.getWritableDatabase();
            String orderBy = "time desc";
            // selection is raw SQL with no bound arguments; null matches every row.
            Cursor query = readableDatabase.query("music", null, selection, null, null, null, orderBy, offset + "," + pagesize);
            list = new ArrayList<CollectMusicBean>();
            if (query != null) {
                try {
                    while (query.moveToNext()) {
                        CollectMusicBean fromCursor = fromCursor(query);
                        list.add(fromCursor);
                        DebugLog.debug("collect", "", "music getdb=" + fromCursor.getId());
                    }
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            } else {
                // A null cursor gives null instead of an empty list, so callers must handle both
                // results.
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
    public List<CollectMusicBean> listPage(int nPage, int pagesize) {
        ArrayList<CollectMusicBean> list = new ArrayList<CollectMusicBean>();
        // queryPage returns either an ArrayList or null, so the cast holds; a negative offset
        // comes back as null.
        list = (ArrayList<CollectMusicBean>) queryPage(null, nPage, pagesize);
        return list;
    }

    /**
     * 通过游标返回bean
     */
    public CollectMusicBean fromCursor(Cursor cursor) {
        CollectMusicBean cacheMusicBean = new CollectMusicBean();
        // The columns are read first, so a row with empty json still yields a bean that has its id
        // and time.
        cacheMusicBean.setId(cursor.getString(cursor.getColumnIndex("mid")));
        cacheMusicBean.setCreatTime(cursor.getLong(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if (!TextUtils.isEmpty(json)) {
            // When json is present, the parsed bean replaces the one built above, so id and time
            // then come from the JSON text rather than from the mid and time columns.
            cacheMusicBean = JSON.parseObject(json, CollectMusicBean.class);
        }
        return cacheMusicBean;
    }

    public ContentValues toValues(CollectMusicBean collectMusicBean) {
        ContentValues values = new ContentValues();
        String id = collectMusicBean.getId();
        if (!TextUtils.isEmpty(id)) {
            // mid is left out for an empty id, but save never reaches this case because it rejects
            // empty ids first.
            values.put("mid", id);
        }
        // The whole bean is serialised, id and time included, and fromCursor reads this text back.
        String json = JSON.toJSONString(collectMusicBean);
        values.put("json", json);
        long time = collectMusicBean.getCreatTime();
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
            // getCount() counts every matching row, so the result is true as soon as one row has
            // this mid.
            query = dbHelper.getWritableDatabase().query("music", null, "mid=?", new String[]{movieId}, null, null, null, null);
            try {
                if (query != null && query.getCount() > 0) {
                    DebugLog.debug("collect", "", "music 已储存=" + movieId);
                    return true;
                }
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            DebugLog.debug("collect", "", "music 未储存=" + movieId);
            return false;
        }
    }
}
