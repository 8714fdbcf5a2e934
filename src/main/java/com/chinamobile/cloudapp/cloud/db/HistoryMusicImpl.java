/*
 * Keeps the music play history in the SQLite table his_music, with one row per mid holding the
 * bean as JSON plus its time. save inserts or updates by mid and then calls trimOverflow, which
 * keeps only the 100 newest rows by time. queryPage, getPage and getById rebuild beans through
 * fromCursor, which prefers the json column. Every method that touches the database does so inside
 * synchronized(lock) and takes a writable handle from dbHelper. save, deleteById and deleteAll
 * close that handle when done, while the read methods close only their cursors.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryMusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史記錄音樂DAO
 */
public class HistoryMusicImpl {
    /**
     * Serializes database work for this instance only; each DAO object creates its own lock and
     * its own helper, so two instances are not ordered against each other.
     */
    private Object lock = new Object();
    DatabaseHelper dbHelper;

    public HistoryMusicImpl(Context context){
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 保存
     */
    public boolean save(HistoryMusicBean musicBean){
        // A null bean or an empty id returns false before any database access, because the row is
        // keyed by that id.
        if(musicBean == null){
            return false;
        }
        String id = musicBean.getId();
        if(TextUtils.isEmpty(id)){
            return false;
        }
        // The values are built outside the lock, from the bean as it is at this moment.
        ContentValues values = toContentValues(musicBean);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Reads only the mid column to choose between insert and update, so saving the same id
            // again replaces its row rather than adding a second one.
            Cursor cs = db.query("his_music", new String[]{"mid"},
                    "mid=?", new String[]{id}, null, null, null);
            try {
                // A null cursor is handled like a missing row, and the values are inserted.
                if (cs == null || !cs.moveToNext()) {
                    db.insert("his_music", null, values);
                    DebugLog.debug("History", "", "Music save insert=" + id);
                } else {
                    db.update("his_music", values, "mid=?", new String[]{id});
                    DebugLog.debug("History", "", "Music save update=" + id);
                }
            } catch (Exception e){
                e.printStackTrace();
                DebugLog.debug("History", "", "Music save Exception=" + e.getMessage());
                // Any exception from the lookup, insert or update returns false and skips
                // trimOverflow; the finally block still closes the cursor and the database.
                return false;
            } finally {
                if (cs != null) {
                    cs.close();
                }
                db.close();
            }
        }
        // Trimming runs after the lock is released and the database closed; trimOverflow takes the
        // lock again and opens its own handle. A true result only means no exception was thrown,
        // since the results of insert and update are not checked.
        trimOverflow();
        return true;
    }

    /**
     * 删除
     */
    public int deleteById(String id){
        // Returns -1 for an empty id; otherwise it returns the number of rows deleted, which is 0
        // when no row has that mid.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = db.delete("his_music", "mid=?", new String[]{id});
            db.close();
            if(i > 0) {
                DebugLog.debug("History", "", "Music 删除成功=" + id);
            } else {
                DebugLog.debug("History", "", "Music 删除失败=" + id);
            }
            return i;
        }
    }

    /**
     * Removes every row of his_music and returns how many there were.
     */
    public int deleteAll(){
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = db.delete("his_music", null, null);
            db.close();
            return i;
        }
    }

    /**
     * 获取历史记录列表
     */
    public Cursor queryAllCursor(){
        // Rows come newest first by time. The caller owns the returned cursor and must close it;
        // the database is left open so that the cursor can still be read.
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.query("his_music", null, null, null, null, null, "time desc");
        }
    }

    /**
     * 获取历史记录化条件查询
     */
    public List<HistoryMusicBean> queryPage(String where, int currentPage, int countPerPage){
        // Turns a 1-based page into a row offset: with 20 per page, page 1 gives 0 and page 3
        // gives 40. Page 0 or below with a positive size gives a negative offset, and the method
        // returns null.
        int startPosition = (currentPage -1) * countPerPage;
        if(startPosition < 0){
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // where is passed as raw SQL with no arguments. The limit "offset,count", for example
            // "40,20", takes rows 41 to 60 of the newest-first order.
            Cursor cursor = db.query("his_music", null, where, null, null, null, "time desc",
                    startPosition+","+countPerPage);
            List<HistoryMusicBean> list = new ArrayList<>();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        HistoryMusicBean bean = fromCursor(cursor);
                        list.add(bean);
                        DebugLog.debug("History", "", "Music getdb=" + bean.getId());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // null only when the query yields no cursor; a page past the end gives an empty
                // list.
                list = null;
            }
            return list;
        }
    }

    /**
     * A null filter pages through the whole table, newest first. The result is null or a list,
     * under the same rules as queryPage.
     */
    public List<HistoryMusicBean> getPage(int currentPage, int countPerPage){
        List<HistoryMusicBean> list = queryPage(null, currentPage, countPerPage);
        DebugLog.debug("History", "", "Music getlist count=" + ((list == null) ? "空" : list.size()));
        return list;
    }

    public HistoryMusicBean getById(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        synchronized (lock) {
            String where = "mid=?";

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only the first row matching mid is read; the result stays null when no row matches.
            Cursor cs = db.query("his_music", null, where, new String[]{id}, null, null, null, null);
            HistoryMusicBean bean = null;
            if (cs != null) {
                try {
                    if (cs.moveToNext()) {
                        bean = fromCursor(cs);
                    }
                } finally {
                    if (cs != null) {
                        cs.close();
                    }
                }
            }
            DebugLog.debug("collect", "", "Music 未储存=" + id);
            return bean;
        }
    }

    /**
     * The mid and time columns fill the bean only when json is empty. Otherwise the bean is
     * replaced by the one parsed from json, so its id and creation time come from the stored JSON.
     */
    public HistoryMusicBean fromCursor(Cursor cursor){
        HistoryMusicBean bean = new HistoryMusicBean();
        bean.setId(cursor.getString(cursor.getColumnIndex("mid")));
        bean.setCreatTime(cursor.getInt(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if(!TextUtils.isEmpty(json)){
            bean = JSON.parseObject(json, HistoryMusicBean.class);
        }
        return bean;
    }

    /**
     * mid is put only when the id is non-empty. json holds the whole bean as serialized by
     * fastjson, and fromCursor rebuilds the bean from it.
     */
    public ContentValues toContentValues(HistoryMusicBean bean){
        ContentValues values = new ContentValues();
        String id = bean.getId();
        if(!TextUtils.isEmpty(id)) {
            values.put("mid", id);
        }
        values.put("json", JSON.toJSONString(bean));
        values.put("time", bean.getCreatTime());
        return values;
    }

    /**
     * 清除超过保存界限的多余播单
     */
    public void trimOverflow(){
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "";
            // An empty selection adds no WHERE clause, so every row is read, oldest first.
            Cursor cursor = db.query("his_music", null, sql, null, null, null, "time asc");
            try {
                if (cursor != null) {
                    int count = cursor.getCount();
                    // Deletes only when there are more than 100 rows. With 103 rows,
                    // shouldDeleteCount is 3, and the loop runs for num 1, 2 and 3, deleting the
                    // three oldest rows; num then reaches 4 and the loop stops.
                    if (count > 100) {
                        int shouldDeleteCount = count - 100;
                        int num = 1;
                        while (num <= shouldDeleteCount && cursor.moveToNext()) {
                            num++;

                            String video = cursor.getString(cursor.getColumnIndex("json"));
                            String videoid = cursor.getString(cursor.getColumnIndex("mid"));

                            // Each excess row is deleted by its mid; the json value is read only
                            // for the log line.
                            int i_result = db.delete("his_music", "mid=?", new String[]{videoid});
                            if (i_result > 0) {
                                DebugLog.debug("History", "", "Music 删除超出条数成功=" + video);
                            }
                        }
                    }
                }
            }catch (Exception e){
            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }
}
