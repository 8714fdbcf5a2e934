/*
 * Keeps the radio listening history in the SQLite table his_radio, with one row per rid holding
 * the bean as JSON and its time. save inserts or updates the row for the bean's id and then calls
 * trimOverflow, which keeps the 100 newest rows by time. queryAllCursor, queryPage, getPage and
 * getById read the rows back, and fromCursor rebuilds a bean from the json column. toContentValues
 * builds the stored values from a copy of the bean made by SerializationUtil.deepCopy. Every
 * database access sits inside synchronized(lock); save, deleteById and deleteAll close their
 * handle, while reads close only their cursors or leave that to the caller.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.SerializationUtil;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryRadioBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 历史记录电台DAO
 */
public class HistoryRadioImpl {
    /**
     * Monitor that orders this instance's database calls; each instance has its own, together with
     * its own DatabaseHelper.
     */
    private Object lock = new Object();
    DatabaseHelper dbHelper;

    public HistoryRadioImpl(Context context){
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 保存
     */
    public boolean save(HistoryRadioBean radioBean){
        // A null bean or an empty id returns false before the lock is taken or the database
        // opened.
        if(radioBean == null){
            return false;
        }
        String id = radioBean.getId();
        if(TextUtils.isEmpty(id)){
            return false;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Looks up rid only to decide whether this is a new entry or a replacement of an
            // existing one, which keeps ids unique in the table.
            Cursor cs = db.query("his_radio", new String[]{"rid"},
                    "rid=?", new String[]{id}, null, null, null);
            try {
                // The values are built inside the try, so an exception from the copy or the
                // serialization is caught and save returns false.
                ContentValues values = toContentValues(radioBean);
                // A null cursor counts as no existing row, so the values are inserted.
                if (cs == null || !cs.moveToNext()) {
                    db.insert("his_radio", null, values);
                    DebugLog.debug("History", "", "Radio save insert=" + id);
                } else {
                    db.update("his_radio", values, "rid=?", new String[]{id});
                    DebugLog.debug("History", "", "Radio save update=" + id);
                }
            } catch (Exception e){
                e.printStackTrace();
                DebugLog.debug("History", "", "Radio save Exception=" + e.getMessage());
                // After any exception, trimOverflow is skipped. The cursor and the database are
                // still closed in finally.
                return false;
            } finally {
                if (cs != null) {
                    cs.close();
                }
                db.close();
            }
        }
        // Runs after the lock is released; trimOverflow takes it again with its own database
        // handle. The true result does not reflect what insert or update returned, only that
        // nothing threw.
        trimOverflow();
        return true;
    }

    /**
     * 删除
     */
    public int deleteById(String id){
        // Returns -1 for an empty id, otherwise the count of deleted rows, which is 0 when no row
        // matched.
        if(TextUtils.isEmpty(id)){
            return -1;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = db.delete("his_radio", "rid=?", new String[]{id});
            db.close();
            if(i > 0) {
                DebugLog.debug("History", "", "Radio 删除成功=" + id);
            } else {
                DebugLog.debug("History", "", "Radio 删除失败=" + id);
            }
            return i;
        }
    }

    /**
     * Deletes all rows of his_radio and returns how many were removed.
     */
    public int deleteAll(){
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int i = db.delete("his_radio", null, null);
            db.close();
            return i;
        }
    }

    /**
     * 获取历史记录列表游标对象
     */
    public Cursor queryAllCursor(){
        // The cursor lists every row newest first. The caller must close it; the database stays
        // open so that the cursor remains readable.
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.query("his_radio", null, null, null, null, null, "time desc");
        }
    }

    /**
     * 获取历史记录化条件查询
     */
    public List<HistoryRadioBean> queryPage(String where, int currentPage, int countPerPage){
        // Offset = (page - 1) × size, so page 1 at 15 per page starts at 0 and page 4 starts at
        // 45. A non-positive page with a positive size makes the offset negative, and the method
        // returns null.
        int startPosition = (currentPage -1) * countPerPage;
        if(startPosition < 0){
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The raw where has no selection arguments. The limit "45,15" would return rows 46 to
            // 60 of the newest-first order.
            Cursor cursor = db.query("his_radio", null, where, null, null, null, "time desc",
                    startPosition+","+countPerPage);
            List<HistoryRadioBean> list = new ArrayList<>();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        HistoryRadioBean bean = fromCursor(cursor);
                        list.add(bean);
                        DebugLog.debug("History", "", "Radio getdb=" + bean.getId());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                // Only a missing cursor gives null; a page with no rows gives an empty list.
                list = null;
            }
            return list;
        }
    }

    /**
     * A null filter pages over the whole history, newest first.
     */
    public List<HistoryRadioBean> getPage(int currentPage, int countPerPage){
        List<HistoryRadioBean> list = queryPage(null, currentPage, countPerPage);
        DebugLog.debug("History", "", "Radio getlist count=" + ((list == null) ? "空" : list.size()));
        return list;
    }

    public HistoryRadioBean getById(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        synchronized (lock) {
            String where = "rid=?";

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The first row with this rid becomes the result; when none matches, null is returned.
            Cursor cs = db.query("his_radio", null, where, new String[]{id}, null, null, null, null);
            HistoryRadioBean bean = null;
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
            DebugLog.debug("collect", "", "Radio 未储存=" + id);
            return bean;
        }
    }

    /**
     * The rid and time columns are used only when json is empty; otherwise the whole bean comes
     * from parsing json.
     */
    public HistoryRadioBean fromCursor(Cursor cursor){
        HistoryRadioBean bean = new HistoryRadioBean();
        bean.setId(cursor.getString(cursor.getColumnIndex("rid")));
        bean.setCreatTime(cursor.getInt(cursor.getColumnIndex("time")));
        String json = cursor.getString(cursor.getColumnIndex("json"));
        if(!TextUtils.isEmpty(json)){
            bean = JSON.parseObject(json, HistoryRadioBean.class);
        }
        return bean;
    }

    public ContentValues toContentValues(HistoryRadioBean original){
        // The stored values are built from the object returned by SerializationUtil.deepCopy, not
        // from original itself.
        HistoryRadioBean bean = (HistoryRadioBean) SerializationUtil.deepCopy(original);

        // rid is stored only when the copy's id is non-empty.
        ContentValues values = new ContentValues();
        String id = bean.getId();
        if(!TextUtils.isEmpty(id)) {
            values.put("rid", id);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",			bean.getId());
            jsonObject.put("name",			bean.getName());
            jsonObject.put("introduction",	bean.getIntroduction());
            jsonObject.put("logo",			bean.getLogo());
            jsonObject.put("tag",			bean.getTag());
            jsonObject.put("intro",			bean.getIntro());
            jsonObject.put("url",			bean.getUrl());
            jsonObject.put("play_pic",		bean.getPlay_pic());
            jsonObject.put("creatTime",		bean.getCreatTime());
            jsonObject.put("skipDuration",	bean.getSkipDuration());
            jsonObject.put("duration",		bean.getDuration());
        } catch (Exception e) {
        }
        // The json column is the fastjson serialization of the copied bean, and fromCursor parses
        // it back into a HistoryRadioBean.
        String jstr = JSON.toJSONString(bean);
        DebugLog.debug("history", "", "json=" + jstr);
        values.put("json", jstr);
        // time holds the creation time, which orders paging (newest first) and trimming (oldest
        // first).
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
            // An empty selection adds no WHERE clause, so all rows are read in ascending time.
            Cursor cursor = db.query("his_radio", null, sql, null, null, null, "time asc");
            try {
                if (cursor != null) {
                    int count = cursor.getCount();
                    // Only more than 100 rows triggers deletion. With 120 rows, shouldDeleteCount
                    // is 20, so num runs from 1 to 20 and the 20 oldest rows are removed.
                    if (count > 100) {
                        int shouldDeleteCount = count - 100;
                        int num = 1;
                        while (num <= shouldDeleteCount && cursor.moveToNext()) {
                            num++;

                            String radio = cursor.getString(cursor.getColumnIndex("json"));
                            String radioid = cursor.getString(cursor.getColumnIndex("rid"));

                            // Deletion goes by rid, and the json value is used only for the log
                            // line.
                            int i_result = db.delete("his_radio", "rid=?", new String[]{radioid});
                            if (i_result > 0) {
                                DebugLog.debug("History", "", "Radio 删除超出条数成功=" + radio);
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
