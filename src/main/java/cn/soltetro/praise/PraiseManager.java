/*
 * Keeps a local record of whether each (id, type) pair is liked, stored in the SQLite table that
 * PraiseDataHelper creates. isPraised and setPraise both go through queryPraise, which hands back
 * an open cursor only when at least one row matches and null otherwise, so callers test only for
 * null and must close what they get. setPraise updates every matching row when the pair exists and
 * inserts a new row when it does not. Public methods lock the manager itself, so the query and the
 * write that follows cannot interleave with another thread using the same instance.
 */
package cn.soltetro.praise;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.soltetro.praise.db.PraiseDataHelper;

/**
 *
 *点赞管理类
 */
public class PraiseManager {
	private PraiseDataHelper dataHelper; // 点赞数据库操作对象

	public PraiseManager(Context context) {
		dataHelper = new PraiseDataHelper(context);
	}

	/**
	 * 判断是否点赞
	 * @param id
	 * @param type
	 * @return
	 */
	public boolean isPraised(String id,String type){
		boolean isPriase = false;
		Cursor cur = null;
		// queryPraise locks the same monitor again, which works because Java monitors are
		// reentrant.
		synchronized (this) {
			dataHelper.getWritableDatabase();

			cur = queryPraise(id,type);
			if (cur != null) {

				// Only the first matching row is read; status 1 means liked, any other value such
				// as 0 means not liked, and no row at all also gives false.
				if(cur.moveToFirst()){
					int status = cur.getInt(cur.getColumnIndex("status"));
					if(status == 1){
						isPriase = true;
					}else{
						isPriase = false;
					}
				}
				cur.close();

			}

			return isPriase;
		}
	}

	/**
	 * 设置赞 状态
	 * @param id id
	 * @param type id类型
	 * @param status 状态
	 * @return 是否成功
	 */
	public boolean setPraise(String id,String type,int status){
		synchronized (this) {
			Cursor cur = queryPraise(id,type);
			boolean ret = false;
			// A non-null cursor already means at least one row, because queryPraise turns empty
			// results into null; the cursor is closed here since only existence matters.
			if(cur != null && cur.getCount() > 0){
				cur.close();
				ret = updatePraise(id, type, status);
			}else{
				ret = insertPraise(id, type, status);

			}
			return ret;
		}

	}

	/**
	 * 更新点赞缓存点赞
	 * 
	 * @param id
	 * @param type
	 * @param status
	 */
	private boolean updatePraise(String id,String type,int status) {

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("type", type);
		values.put("status", status);

		SQLiteDatabase localSQLiteDatabase = dataHelper.getWritableDatabase();
		// The where clause matches id and type, so duplicate rows for one pair all receive the
		// same status.
		int ret = localSQLiteDatabase.update(PraiseDataHelper.TABLE_NAME,values,"id= ? and type = ?", new String[]{id,type});

		return ret != -1;
	}

	/**
	 * 插入点赞
	 * 
	 * @param id
	 * @param type
	 * @param status
	 */
	private boolean insertPraise(String id,String type,int status) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("type", type);
		values.put("status", status);

		SQLiteDatabase localSQLiteDatabase = dataHelper.getWritableDatabase();
		long ret = localSQLiteDatabase.insert(PraiseDataHelper.TABLE_NAME, null, values);

		return ret != -1;
	}

	/**
	 * 查询点赞信息
	 * 
	 * @param id
	 * @param type
	 * @return
	 */
	public Cursor queryPraise(String id, String type) {

		synchronized (this) {
			SQLiteDatabase localSQLiteDatabase = dataHelper
					.getWritableDatabase();
			Cursor cur = localSQLiteDatabase.query(
					PraiseDataHelper.TABLE_NAME, null, "id= ? and type = ?",
					new String[] { id ,type}, null, null, null, null);

			// An empty result is closed and replaced by null so no empty cursor is left open.
			if (cur != null && cur.getCount() > 0) {
			} else {
				if (cur != null) {
					cur.close();
				}
				cur = null;
			}
			return cur;
		}
	}


	/**
	 * 关闭数据库连接
	 */
	public void close() {
		if (dataHelper != null) {
			dataHelper.close();
			dataHelper = null;
		}
	}

}
