/*
 * Keeps the news reading history in the SQLite table his_news, with one row per nid holding the
 * bean as JSON plus its time. save inserts or updates the row for the bean's id, then calls
 * trimOverflow, which cuts the table back to its 100 newest rows. queryPage, getPage and getById
 * read rows back through fromCursor. toContentValues produces the values that save writes. All
 * database work runs inside synchronized(lock) on a handle from dbHelper; the write methods close
 * that handle, and the read methods close only their cursors.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryNewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录新闻DAO
 */
public class HistoryNewsImpl {
    /**
     * Per-instance monitor for every database operation of this DAO; separate instances each hold
     * their own lock and helper.
     */
    private Object lock = new Object();
    DatabaseHelper dbHelper;

    public HistoryNewsImpl(Context context){
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 保存
     */
    public boolean save(HistoryNewsBean newsBean){
        // A null bean or an empty id is refused with false, and the database is never opened.
        if(newsBean == null){
            return false;
        }
        String id = newsBean.getId();
        if(TextUtils.isEmpty(id)){
            return false;
        }
        // The row values are computed before the lock is taken.
        ContentValues values = toContentValues(newsBean);
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Checks for an existing nid so that a repeated save overwrites the row and no
            // duplicate is added.
            Cursor cs = db.query("his_news", new String[]{"nid"},
                    "nid=?", new String[]{id}, null, null, null);
            try {
                // When the cursor is null or empty the values are inserted, otherwise the matching
                // row is updated.
                if (cs == null || !cs.moveToNext()) {
                    db.insert("his_news", null, values);
                    DebugLog.debug("History", "", "News save insert=" + id);
                } else {
                    db.update("his_news", values, "nid=?", new String[]{id});
                    DebugLog.debug("History", "", "News save update=" + id);
                }
            } catch (Exception e){
                e.printStackTrace();
                DebugLog.debug("History", "", "News save Exception=" + e.getMessage());
                // An exception returns false without trimming; the finally block closes the cursor
                // and the database first.
                return false;
            } finally {
                if (cs != null) {
                    cs.close();
                }
                db.close();
            }

        }
        // Called outside the lock, after the database is closed; trimOverflow locks again and
        // opens its own handle. true is returned whatever insert or update reported, provided
        // nothing threw.
        trimOverflow();
        return true;
    }

    /**
     * 删除
     */
    public int deleteById(String id){
        // An empty id gives -1; otherwise the result is the deleted row count, and 0 means no row
        // had that nid.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = db.delete("his_news", "nid=?", new String[]{id});
            db.close();
            if(i > 0) {
                DebugLog.debug("History", "", "News 删除成功=" + id);
            } else {
                DebugLog.debug("History", "", "News 删除失败=" + id);
            }
            return i;
        }
    }

    /**
     * Clears his_news and returns the number of removed rows.
     */
    public int deleteAll(){
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = db.delete("his_news", null, null);
            db.close();
            return i;
        }
    }

    /**
     * 获取历史记录化条件查询
     */
    public List<HistoryNewsBean> queryPage(String where, int currentPage, int countPerPage){
        // A 1-based page becomes an offset of (page - 1) × size: page 2 at 10 per page starts at
        // row 10. Page 0 or less with a positive size gives a negative offset, and the method
        // returns null.
        int startPosition = (currentPage -1) * countPerPage;
        if(startPosition < 0){
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The limit string "offset,count" ("10,10" in that example) selects one page of the
            // newest-first order. where is raw SQL without bound arguments.
            Cursor cursor = db.query("his_news", null, where, null, null, null, "time desc",
                    startPosition+","+countPerPage);
            List<HistoryNewsBean> list = new ArrayList<>();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        HistoryNewsBean bean = fromCursor(cursor);
                        list.add(bean);
                        DebugLog.debug("History", "", "News getdb=" + bean.getId());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // null only when no cursor was produced; an empty result is still an empty list.
                list = null;
            }
            return list;
        }
    }

    /**
     * Reads one page across all rows, because the filter passed to queryPage is null.
     */
    public List<HistoryNewsBean> getPage(int currentPage, int countPerPage){
        List<HistoryNewsBean> list = new ArrayList<>();
        list = queryPage(null, currentPage, countPerPage);
        DebugLog.debug("History", "", "News getlist count=" + ((list == null) ? "空" : list.size()));
        return list;
    }

    public HistoryNewsBean getById(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        synchronized (lock) {
            String where = "nid=?";

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns a bean built from the first row with this nid, or null when none exists.
            Cursor cs = db.query("his_news", null, where, new String[]{id}, null, null, null, null);
            HistoryNewsBean bean = null;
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
            DebugLog.debug("collect", "", "News 未储存=" + id);
            return bean;
        }
    }

    /**
     * When json is non-empty, the bean from the columns is replaced by the one parsed from json,
     * so the nid and time columns matter only for rows with empty json.
     */
    public HistoryNewsBean fromCursor(Cursor cursor){
        HistoryNewsBean bean = new HistoryNewsBean();
        bean.setId(cursor.getString(cursor.getColumnIndex("nid")));
        bean.setCreatTime(cursor.getInt(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if(!TextUtils.isEmpty(json)){
            bean = JSON.parseObject(json, HistoryNewsBean.class);
        }
        return bean;
    }

    /**
     * nid is omitted for an empty id. json stores the entire bean through fastjson, and time
     * stores its creation time, which orders paging and trimming.
     */
    public ContentValues toContentValues(HistoryNewsBean bean){
        ContentValues values = new ContentValues();
        String id = bean.getId();
        if(!TextUtils.isEmpty(id)) {
            values.put("nid", id);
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
            // The empty selection string means no WHERE clause, so every row is fetched, oldest
            // first.
            Cursor cursor = db.query("his_news", null, sql, null, null, null, "time asc");
            try {
                if (cursor != null) {
                    int count = cursor.getCount();
                    // Nothing happens at 100 rows or fewer. At 101 rows, shouldDeleteCount is 1,
                    // so only the oldest row is deleted before num reaches 2.
                    if (count > 100) {
                        int shouldDeleteCount = count - 100;
                        int num = 1;
                        while (num <= shouldDeleteCount && cursor.moveToNext()) {
                            num++;

                            String news = cursor.getString(cursor.getColumnIndex("json"));
                            String newsid = cursor.getString(cursor.getColumnIndex("nid"));

                            // Each excess row is deleted by its nid, while the json value feeds
                            // only the log message.
                            int i_result = db.delete("his_news", "nid=?", new String[]{newsid});
                            if (i_result > 0) {
                                DebugLog.debug("History", "", "News 删除超出条数成功=" + news);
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
