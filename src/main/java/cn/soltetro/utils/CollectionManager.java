/*
 * Keeps the user's radio and album favourites in a local SQLite table named collection, and pushes
 * pending favourite changes to the server. Each row tracks its sync state in two columns: lstact
 * holds a local action not yet sent, and curact holds an action that has been sent and is awaiting
 * the server's answer. Writes go through addOrUpdateCollection, which posts a delayed main-looper
 * message when the device is online and logged in. That message starts refreshAllAsync, whose
 * background thread calls syncPendingChanges to move lstact into curact and upload the batch.
 * handleUploadResult then clears curact and hard-deletes rows whose sent action was delete. All
 * queries share one lazily opened database handle and the last helper recorded, and registered
 * listeners hear about changes through a 2 s debounced message.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.protocol.UpCollectionBean;
import cn.soltetro.protocol.UpSaveListSortPage;
import cn.soltetro.protocol.UpUserPreferencePageData;
import cn.soltetro.protocol.UserPreferencePage;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BooleanListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton. Every database method reuses the cached `database` field, opening it
 * only from the helper passed to whichever call runs first while it is null, and release() closes
 * it so a later call reopens it.
 */
public class CollectionManager {
	/**
	 * Action values stored in the lstact and curact columns and sent to the server as act.
	 */
	public final static String ACTION_ADD = "add";
	public final static String ACTION_UPDATE = "update";
	public final static String ACTION_DELETE = "delete";
	/**
	 * Values of the rtp column that the type-based queries filter on.
	 */
	public final static String TYPE_RADIO = "radio";
	public final static String TYPE_ALBUM = "album";
	
	/**
	 * Result of getCollType. COLL_DELETE covers both a delete still waiting locally (lstact
	 * delete) and one already sent (curact delete with empty lstact).
	 */
	public enum CollType{
		/* 错误  */
		COLL_ERROR,
		/* 无记录  */
		COLL_NONE,
		/* 无删除操作  */
		COLL_HAVE,
		/* 已有删除操作，但远程更新未完成 */
		COLL_DELETE,
	}
	
	/**
	 * Debounced "collection changed" message, delivered to every PlaybackListener.
	 */
	private static final int MSG_COLLECT_CHANGE = 999;
	/**
	 * Message that runs refreshAllAsync, posted 1 s after a local change.
	 */
	private static final int MSG_REFRESH_RADIO = 1000001;
	private ArrayList<PlaybackListener> listeners;
	private static CollectionManager instance = null;
    private SQLiteDatabase database = null;
    /**
     * Holds "rid|action" strings for the rows in the current upload batch. syncPendingChanges
     * clears and refills it, and handleUploadResult reads it back once the server answers.
     */
    private ArrayList<String> pendingOps = null;
    
    /**
     * Single listener slot, fired only through notifyChangeListener and separate from the
     * PlaybackListener list.
     */
    private ChangeListener changeListener; // 监听datasetchange

    /**
     * Last helper given to updateCollection, addOrUpdateCollection or syncPendingChanges.
     * Background refreshes reuse it, so a refresh that runs before any of those has no helper and,
     * with no database open yet, uploads nothing.
     */
    private SoltetroDbHelper dbHelper = null;
    /**
     * True while uploadChanges runs. addOrUpdateCollection posts no refresh while it is set, and
     * several error paths reset it.
     */
    private boolean uploading = false;
    
	/**
	 * Each time the login state toggles to logged in, the local queue is pushed and both
	 * collections are reloaded on a background thread.
	 */
	private CollectionManager() {
		UserManager.getInstance().addListener(new BooleanListener() {

			@Override
			public void onToggled(boolean isLogin) {
				AppLog.logTrace("CollectionManager listener to refresh coll ");
				if(isLogin){
					refreshAllAsync();
				}
			}
		});
	}
	
	/**
	 * 注册监听 
	 * @param listener
	 */
	public void addListener(PlaybackListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<PlaybackListener>();
		}
		
		// Adding the same listener twice keeps one entry, so it is notified once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 注销监听 
	 * @param listener
	 */
	public static void unregisterListener(PlaybackListener listener) {
		// Static so that screens can unregister without creating the singleton as a side effect.
		if (instance != null) {
			instance.removeListener(listener);
		}
	}
	
	/**
	 * 移除监听 
	 * @param listener
	 */
	private void removeListener(PlaybackListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Each call drops any queued notification and reposts it 2000 ms later. A burst of inserts and
	 * deletes within 2 s therefore produces one onFinished per listener.
	 */
	public void notifyCollectionChanged() {
		handler.removeMessages(MSG_COLLECT_CHANGE);
		handler.sendEmptyMessageDelayed(MSG_COLLECT_CHANGE, 2000);
	}
	
	// On the main looper: the first getInstance can come from a worker (Welcome's start-up
	// thread), whose looper never runs, and the listeners are screens.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				// refreshAllAsync starts its own thread, so the main looper only posts the work
				// here.
				case MSG_REFRESH_RADIO:
					refreshAllAsync();
					break;
				case MSG_COLLECT_CHANGE:
					if(listeners != null && listeners.size() > 0){
						System.out.println("lzf CollectionManager notify CollectChange");
						for (PlaybackListener listener : listeners) {
							if(listener != null){
								listener.onFinished();
							}
						}
					}else{
						AppLog.logTrace("CollectionManager CollectChange null");
					}
					break;
			}
		}
	};
	
	/**
	 * Called by uploadChanges with the reply from the preference upload. On success or "not
	 * changed", curact is cleared for every rid in pendingOps, and rows whose sent action was
	 * delete are removed outright.
	 */
	protected void handleUploadResult(Message msg) {
		switch (msg.what) {
		case UserPreferencePage.MSG_WHAT_OK:
		case UserPreferencePage.MSG_WHAT_DATA_NOT_CHANGE:
			// 上传成功后，更新数据库
			if(pendingOps.size() > 0){
				for(int index = 0; index < pendingOps.size(); index ++){
					String info = pendingOps.get(index);
					
					// Example: "42|delete" yields rid "42" and act "delete".
					String rid = info.split("\\|")[0];
					String act = info.split("\\|")[1];
					
					// Entries with an empty rid are skipped, and so is the whole batch when no
					// helper has been recorded.
					if("".equals(rid) || dbHelper == null){
						continue;
					}
					updateCurrentAction(dbHelper, "", rid);
					if(ACTION_DELETE.equals(act)){
						deleteByRid(dbHelper, rid);
					}
				}
			}
			uploading = false;
			break;
		// On failure the curact values stay set, so the next syncPendingChanges picks those rows
		// up again and resends them.
		case UserPreferencePage.MSG_WHAT_FAIL:
			uploading = false;
			// The toast is shown only when warning logging is enabled.
			if(AppLog.warningEnabled){
				CommUtils.showToast(SolteTroApplication.mContext, "上传收藏操作失败");
			}
			break;
		default:
			break;
		}
	}
	
	private boolean refreshingRadio = false;
	/**
	 * Every call starts a new thread. The threads serialize on the instance lock because
	 * refreshRadio is synchronized.
	 */
	public void refreshRadioAsync(){
		new Thread(){
			public void run() {
				super.run();
				refreshRadio();
			}
		}.start();
	}
	
	/**
	 * Only when logged in: pending local actions are uploaded before the radio collection is
	 * fetched from the server. Any exception is printed and swallowed, and the flag is reset
	 * either way.
	 */
	private synchronized void refreshRadio(){
		if(UserManager.getInstance().isLogin()){
			if(refreshingRadio){
				AppLog.logTrace("CollectionManager refreshRadio is running return");
				return;
			}
			refreshingRadio = true;
			try {
				syncPendingChanges(dbHelper);
				CommUtils.refreshRadioCollection(SolteTroApplication.mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshingRadio = false;
		}
	}
	
	private boolean refreshingAlbum = false;
	public void refreshAlbumAsync(){
		new Thread(){
			public void run() {
				super.run();
				refreshAlbum();
			}
		}.start();
	}
	
	/**
	 * The sync and the album fetch need a login, but the subscription refresh at the end runs
	 * whether or not the user is logged in.
	 */
	private synchronized void refreshAlbum(){
		if(!refreshingAlbum){
			refreshingAlbum = true;
			if(UserManager.getInstance().isLogin()){
				try {
					syncPendingChanges(dbHelper);
					CommUtils.refreshAlbumCollection(SolteTroApplication.mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			SubscribeRecordManager.getInstance().refreshFromServer((Handler) null);
			refreshingAlbum = false;
		}
	}
	
	/**
	 * Radio and album run one after the other on the same thread, and each starts with a sync. The
	 * second sync only sends what the first left in lstact or curact, such as rows from a failed
	 * upload.
	 */
	public void refreshAllAsync(){
		new Thread(){
			public void run() {
				super.run();
				refreshRadio();
				refreshAlbum();
			}
		}.start();
	}
	
    /** 使用同步方法获取实例 */
    public static CollectionManager getInstance() {
        if (instance == null) {
            // 双重检测机制
            synchronized (CollectionManager.class) {
                if (instance == null) {
                    instance = new CollectionManager(); // 懒汉式,在第一次调用时实例化
                }
            }
        }
        return instance;
    }
	
    /************************************************数据库存储 START**************************************************/
    
    /**
     * 查询所有数据
     * @param dbHelper 数据库句柄
     * @return 结果cursor
     */
    public Cursor queryAll(SoltetroDbHelper dbHelper){
        // Returns every row, or null when no database is open and the helper is null, or when the
        // query throws. The caller owns and must close the cursor, and an error also clears the
        // uploading flag.
        Cursor retCursor = null;
        
        try {
            
            // 打开数据库
            if(null == database){
                if(null == dbHelper){
                    return retCursor;
                }
                database = dbHelper.getWritableDatabase();
            }
            
            // 查询
            String sql = "select * from collection";
            String[] params = {};
            retCursor = database.rawQuery(sql, params);
            
        } catch (Exception e) {
        	if(uploading){
        		uploading = false;
        	}
            e.printStackTrace();
        }
        
        return retCursor;
    }
    
    /**
     * 根据rid查询数据
     * @param dbHelper 数据库句柄
     * @param rid id
     * @return 结果cursor
     */
    public Cursor queryByRid(SoltetroDbHelper dbHelper, String rid){
        // Opens the shared handle if needed and returns a cursor over the rows with that rid, or
        // null on error. The caller must close it.
        Cursor retCursor = null;
        String sql = "select * from collection where rid = ?;";
        try {      
            // 打开数据库
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            
            // 查询
            retCursor = database.rawQuery(sql, new String[]{String.valueOf(rid)});
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCursor;
    }
    
    /**
     * 更新数据
     * @param dbHelper 数据库句柄
     * @param ne 名称
     * @param url 地址
     * @param rid 记录ID
     */
    public boolean updateCollection(SoltetroDbHelper dbHelper, String ne, String url, String rid){
    	// Records the helper so that later background refreshes can reach the database.
    	this.dbHelper = dbHelper;
        // The new name fills name, ename and rne, and the url fills rul and url, following the
        // parameter order below. Setting lstact to update makes the next sync send the edit.
        String sql = "update collection set name =?, ename =?, rne =?, rul =?, url =?, lstact ='"+ ACTION_UPDATE + "' where rid = ?;";
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            database.execSQL(sql, new Object[]{ne, ne, ne, url, url, rid});
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * 检查名称冲突
     * @param dbHelper 句柄
     * @param name 频率名称，必输
     * @param rid id，必输
     * @return
     * 	0 无冲突，1 有冲突，-1 检查出错了
     */
    public int checkNameConflict(SoltetroDbHelper dbHelper, String name, String rid) {
    	// The rid != ? clause excludes the row itself, so keeping a station's current name is not
    	// a conflict.
    	String sql = "select * from collection where name = ? and rid != ?;";
    	int ret = 0;
    	try {
    		if(database == null){
    			database = dbHelper.getWritableDatabase();
    		}
    		
    		final Cursor c = database.rawQuery(sql, new String[] {String.valueOf(name), String.valueOf(rid)});
    		if(c.getCount() > 0){
    			ret = 1;
    		}
    	} catch (Exception e) {
    		ret = -1;
    		e.printStackTrace();
    	}
    	return ret;
	}
    
    /**
     * 检查地址冲突
     * @param dbHelper 句柄
     * @param url 频率地址，必输
     * @param rid id，必输
     * @return
     * 	0 无冲突，1 有冲突，-1 检查出错了
     */
    public int checkUrlConflict(SoltetroDbHelper dbHelper, String url, String rid) {
    	// Same check as checkNameConflict, applied to the url column instead of name.
    	String sql = "select * from collection where url = ? and rid != ?;";
    	int ret = 0;
    	try {
    		if(database == null){
    			database = dbHelper.getWritableDatabase();
    		}
    		
    		final Cursor c = database.rawQuery(sql, new String[] {String.valueOf(url), String.valueOf(rid)});
    		if(c.getCount() > 0){
    			ret = 1;
    		}
    	} catch (Exception e) {
    		ret = -1;
    		e.printStackTrace();
    	}
    	return ret;
	}
    
    
    /**
     * Writes curact for a rid. handleUploadResult passes "" to mark a sent action as done.
     */
    public boolean updateCurrentAction(SoltetroDbHelper dbHelper, String act, String rid){
        String sql = "update collection set curact =? where rid = ?";
        boolean ret = false;
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            database.execSQL(sql, new Object[]{act, rid});
        } catch (SQLException e) {
        	if(uploading){
        		uploading = false;
        	}
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
    
    /**
     * Writes lstact for a rid. addOrUpdateCollection queues actions here, and syncPendingChanges
     * clears it after moving its value into curact.
     */
    private boolean updateLastAction(SoltetroDbHelper dbHelper, String act, String rid){
        String sql = "update collection set lstact =? where rid = ?";
        boolean ret = false;
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            database.execSQL(sql, new Object[]{act, rid});
        } catch (SQLException e) {
        	if(uploading){
        		uploading = false;
        	}
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
    
    /**
     * 删除记录
     * @param dbHelper 数据库句柄
     * @param rid 频率ID
     */
    public boolean deleteByRid(SoltetroDbHelper dbHelper, String rid) {
        // Physical removal of the row, as opposed to a delete action, which only marks lstact.
        // Listeners are notified even when the delete failed, and failures are swallowed without
        // logging.
        String sql = "delete from collection where rid = ?";
        
        boolean ret = false;
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            
            // 执行删除操作 
            database.execSQL(sql, new Object[]{rid});
            ret = true;
        } catch (Exception e) {
        	if(uploading){
        		uploading = false;
        	}
        }
        
        notifyCollectionChanged();
        return ret;
    }
    
    /**
     * 删除全部纪录
     * @param dbHelper
     * @return
     */
    public boolean deleteAll(SoltetroDbHelper dbHelper){
    	boolean ret = false;
    	try {
			if(null == database){
			    database = dbHelper.getWritableDatabase();
			}
			
			// 执行删除操作 
			database.execSQL("delete from collection");
			ret = true;
		} catch (Exception e) {
		}
    	
		notifyCollectionChanged();
    	return ret;
	}

    /**
     * 插入数据
     * @param dbHelper 数据库句柄
     * @param cb 收藏对象
     * @param act 当前操作 
     * @return
     */
    public boolean insertCollection(SoltetroDbHelper dbHelper, CollectionBean cb, String act){
        // Maps bean fields to columns, for example ChannelID to rid, ChannelName to name and
        // RadioLogo to logo. curact starts empty and lstact is set to act, so the new row is
        // queued for the next sync. The sync code treats a row with an empty id as one the server
        // has no record of.
        boolean ret = false;
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            
            ContentValues cv7 = new ContentValues();
            
			cv7.put("id", cb.id);
			cv7.put("rtp", cb.rtp);
			cv7.put("rid", cb.ChannelID);
			cv7.put("rne", cb.rne);
			cv7.put("rul", cb.rul);
			cv7.put("curact", "");
			cv7.put("sn", cb.sn);
			cv7.put("lstact", act);
			
			cv7.put("name", cb.ChannelName);
			cv7.put("ename", cb.ChannelEnName);
			cv7.put("logo", cb.RadioLogo);
			cv7.put("url", cb.url);
			cv7.put("act", "");
			cv7.put("meta", "");
			cv7.put("author", cb.author);
			cv7.put("updatetime", "");
			// The index string is converted by CommUtils.parseIndex. addOrUpdateCollection sets it
			// to one below the smallest live index first.
			cv7.put("myindex", CommUtils.parseIndex(cb.index));
			AppLog.logTrace("dbInsert newest_chap_id " + cb.newest_chap_id);
			cv7.put("newest_chap_id", cb.newest_chap_id);
			AppLog.logTrace("dbInsert newest_chap_id1 " + cb.newest_chap_id);
			cv7.put("newest_chap_name", cb.newest_chap_name);
			cv7.put("newest_chap_time", cb.newest_chap_time);
            
			// 插入数据
			database.insert("collection", null, cv7);
			
			ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        
        notifyCollectionChanged();
        return ret;
    }
    
    /**
     * 添加或更新收藏
     * @param dbHelper 句柄
     * @param cb 收藏对象
     * @param act 操作
     * @return -1 操作失败，1 项目已经存在，2 数据插入成功
     */
    public synchronized int addOrUpdateCollection(SoltetroDbHelper dbHelper, CollectionBean cb, String act){
    	this.dbHelper = dbHelper;
    	int ret = 0;
    	Cursor c = null;
    	if("".equals(cb.ChannelID)){
    		cb.ChannelID = cb.rid;
    	}
    	
    	try {
    		c = queryByRid(dbHelper, cb.ChannelID);
    		
    		if(c.moveToNext()){
    			ret = 1;
    			
    			// Re-adding an existing favourite moves it to the top: it gets one less than the
    			// smallest live myindex of its type. Example: live indexes 3, 5 and 8 give 3, so
    			// the row gets 2 and sorts first.
    			if(ACTION_ADD.equals(act)){
    				int lowestId = getLastIndexByType(dbHelper, cb.rtp);
					updateIndex(dbHelper, cb.ChannelID, lowestId - 1);
				}
    			
    			String id = c.getString(c.getColumnIndex("id"));
    			String lstact = c.getString(c.getColumnIndex("lstact"));
    			// Repeating the stored lstact changes nothing. A delete on a row with an empty id
    			// removes the row immediately; any other action is queued in lstact.
    			if(!act.equals(lstact)){
	    			if("".equals(id) && ACTION_DELETE.equals(act)){
	    				deleteByRid(dbHelper, cb.ChannelID);
	    			}else{
	    				updateLastAction(dbHelper, act,  cb.ChannelID);
	    			}
    			}
    			notifyCollectionChanged();
    		}
    		else{
    			// 查询数据库
    			int lowestId = getLastIndexByType(dbHelper, cb.rtp);
    			cb.index = Integer.toString(lowestId - 1);
    			insertCollection(dbHelper, cb, act);
    			ret = 2;
    		}
    		// Only when online and logged in. A queued refresh is replaced, so rapid changes lead
    		// to a single refresh 1 s after the last one. While an upload is running, nothing is
    		// posted.
    		if (CommUtils.isNetworkAvailable(SolteTroApplication.mContext)
    				&& UserManager.getInstance().isLogin()){
    			if(dbHelper != null){
        			if(handler.hasMessages(MSG_REFRESH_RADIO)){
        				handler.removeMessages(MSG_REFRESH_RADIO);
        			}
        			if(!uploading){
        				handler.sendEmptyMessageDelayed(MSG_REFRESH_RADIO, 1000);
        			}
        		}
    		}
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }finally{
        	if(c != null){
        		c.close();
        	}
        }
        return ret;
    }
    
	/**
	 * 同步本地收藏和服务器
	 * @param dbHelper
	 */
	public synchronized int syncPendingChanges(SoltetroDbHelper dbHelper){
		this.dbHelper = dbHelper;
		int ret = -1;
		if(pendingOps == null){
			pendingOps = new ArrayList<String>();
		}
		pendingOps.clear();
		
		Cursor c = null;
		ArrayList<UpCollectionBean> ids = null;
		try {
			c = queryAll(dbHelper);
			if(c != null){
				ids = new ArrayList<UpCollectionBean>();
				while(c.moveToNext()){
					UpCollectionBean cb = new UpCollectionBean();
					String id = c.getString(c.getColumnIndex("id"));
					String rid = c.getString(c.getColumnIndex("rid"));
					String curact = c.getString(c.getColumnIndex("curact"));
					String lstact = c.getString(c.getColumnIndex("lstact"));
					String rtp = c.getString(c.getColumnIndex("rtp"));
					String rne = c.getString(c.getColumnIndex("rne"));
					String rul = c.getString(c.getColumnIndex("rul"));
					String sn = c.getString(c.getColumnIndex("sn"));
					int index = c.getInt(c.getColumnIndex("myindex"));
					cb.index = Integer.toString(index);
					// 本条记录将要删除
					if("".equals(lstact) && ACTION_DELETE.equals(curact)){
						// ID 尚未成功，直接删除
						if("".equals(id)){
							deleteByRid(dbHelper, rid);
						}else{
							if("".equals(cb.rid)){
								continue;
							}
							cb.id = id;
							cb.rid = rid;
							pendingOps.add(rid + "|" + curact);
							cb.act = ACTION_DELETE;
							cb.rtp = rtp;
							cb.sn = sn;
							ids.add(cb);
						}
						continue;
					}
					else if(ACTION_DELETE.equals(lstact)){
						// ID 尚未成功，直接删除
						if("".equals(id)){
							deleteByRid(dbHelper, rid);
						}else{
							cb.id = id;
							cb.rid = rid;
							pendingOps.add(rid + "|" + ACTION_DELETE);
							cb.act = ACTION_DELETE;
							cb.rtp = rtp;
							cb.sn = sn;
							ids.add(cb);
						}
						continue;
					}
					else if(!"".equals(curact) ){
						String act = curact;
						if (!ACTION_UPDATE.equals(lstact) && curact.equals(lstact)) {
							updateCurrentAction(dbHelper, lstact, rid);
							updateLastAction(dbHelper, "", rid);
						} else{
							act = curact;
						}
						cb.id = id;
						cb.rid = rid;
						pendingOps.add(rid + "|" + act);
						cb.act = act;
						cb.rtp = rtp;
						cb.rne = rne;
						cb.rul = rul;
						cb.sn = sn;
					}else if(!"".equals(lstact)){
						cb.id = id;
						cb.rid = rid;
						pendingOps.add(rid + "|" + lstact);
						cb.act = lstact;
						cb.rtp = rtp;
						cb.rne = rne;
						cb.rul = rul;
						cb.sn = sn;
						
						updateCurrentAction(dbHelper, lstact, rid);
						updateLastAction(dbHelper, "", rid);
					}else{
						continue;
					}
					
					// 上传操作
					if (!"".equals(cb.rid))
						ids.add(cb);
				}// while
				ret = 1;
			}
		} catch (Exception e) {
			uploading = false;
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			// The upload runs in finally, on the calling thread, with whatever was collected, even
			// when the walk threw partway through. uploadChanges blocks until the server answers.
			if(ids != null && ids.size() > 0){
				uploading = true;
				uploadChanges(ids);
				uploading = false;
			}
		}
		return ret;
	}
	
	/**
	 * 根据类别查库
	 * @param dbHelper 数据库句柄
	 * @param rtp 类别
	 * @return
	 */
	public Cursor queryByType(SoltetroDbHelper dbHelper, String rtp){
		if(database == null){
            database = dbHelper.getReadableDatabase();
        }
		String whereClause = "rtp = ?"; 
		return database.query("collection", new String[0], whereClause, new String[]{String.valueOf(rtp)}, null, null, "myindex asc");
	}
	
	/**
	 * 根据类别查数量
	 * @param dbHelper 数据库句柄
	 * @param rtp 类别
	 * @return
	 */
	public int countByType(SoltetroDbHelper dbHelper, String rtp){
		Cursor c = null;
		int ret = 0;
		String whereClause = "rtp = ?"; 
		try {
			if(database == null) {
				database = dbHelper.getWritableDatabase();
			}
			c = database.query("collection", new String[0], whereClause, new String[]{String.valueOf(rtp)}, null, null, "myindex asc");
			ret = c == null ? 0 : c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * 查询列表中第一条未删除记录的 index
	 * @param dbHelper 句柄
	 * @param rtp 类别
	 * @return
	 */
	public int getLastIndexByType(SoltetroDbHelper dbHelper, String rtp){
		Cursor c = null;
		int ret = -1;
		String whereClause = "rtp = ?"; 
		
		try {
			if(database == null){
				database = dbHelper.getWritableDatabase();
			}
			
			c = database.query("collection", new String[0], whereClause, new String[]{String.valueOf(rtp)}, null, null,
					"myindex asc");
			
			while (c.moveToNext()) {
				String act = c.getString(c.getColumnIndex("curact"));
				String lstact = c.getString(c.getColumnIndex("lstact"));
				
				if(ACTION_DELETE.equals(lstact) || ("".equals(lstact) && ACTION_DELETE.equals(act))){
					continue;
				}
				
				String myindex = c.getString(c.getColumnIndex("myindex"));
				if(!TextUtils.isEmpty(myindex)){
					ret = CommUtils.parseInt(myindex);
				}
				
				break;
			};
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * 根据类别查库
	 * @param dbHelper 句柄
	 * @param rtp 类别
	 * @return
	 */
	public ArrayList<CollectionBean> listByType(SoltetroDbHelper dbHelper, String rtp){
		ArrayList<CollectionBean> cbs = new ArrayList<CollectionBean>();
		
		Cursor c = null;
		
		String whereClause = "rtp = ?"; 
		try {
			if(database == null){
				database = dbHelper.getWritableDatabase();
			}
			
			c = database.query("collection", new String[0], whereClause, new String[]{String.valueOf(rtp)}, null, null,
					"myindex asc");
			
			while (c.moveToNext()) {
				String curact = c.getString(c.getColumnIndex("curact"));
				String lstact = c.getString(c.getColumnIndex("lstact"));
				if(ACTION_DELETE.equals(lstact) || ("".equals(lstact) && ACTION_DELETE.equals(curact))){
					continue;
				}
				CollectionBean cb = new CollectionBean();
				cb.curact = curact;
				cb.lstact = lstact;
				cb.rtp = c.getString(c.getColumnIndex("rtp"));
				cb.rid = c.getString(c.getColumnIndex("rid"));
				int index = c.getInt(c.getColumnIndex("myindex"));
				cb.index = Integer.toString(index);
				cb.ChannelID = cb.rid;
				cb.ChannelName = c.getString(c.getColumnIndex("name"));
				// With warning logging on, the shown name carries the sort index, for example
				// "【-2】 name".
				if(AppLog.warningEnabled){
					cb.ChannelName = "【" + index + "】 " + cb.ChannelName;
				}
				cb.ChannelEnName = c.getString(c.getColumnIndex("ename"));
				cb.ChannelAddress = c.getString(c.getColumnIndex("url"));
				cb.url = c.getString(c.getColumnIndex("url"));
				cb.RadioLogo = c.getString(c.getColumnIndex("logo"));
				cb.logo = c.getString(c.getColumnIndex("logo"));
				cb.sn = c.getString(c.getColumnIndex("sn"));
				cb.newest_chap_id = c.getString(c.getColumnIndex("newest_chap_id"));
				cb.newest_chap_name = c.getString(c.getColumnIndex("newest_chap_name"));
				cb.newest_chap_time = c.getString(c.getColumnIndex("newest_chap_time"));
				
				
				cbs.add(cb);
			};
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return cbs;
	}
	
	/**
	 * 根据rid 查询数据类型
	 * @param dbHelper 句柄
	 * @param rid id
	 * @return
	 */
	public synchronized CollType getCollType(SoltetroDbHelper dbHelper, String rid){
		CollType ret = CollType.COLL_ERROR;
    	Cursor c = null;
    	try {
    		c = queryByRid(dbHelper, rid);
    		if(c == null){
    			return ret;
    		}
    		if(c.moveToNext()){
    			String act = c.getString(c.getColumnIndex("curact"));
    			String lstact = c.getString(c.getColumnIndex("lstact"));
				if (ACTION_DELETE.equals(lstact)) {
					ret = CollType.COLL_DELETE;
	    		}else if("".equals(lstact)){
	    			if (ACTION_DELETE.equals(act)) {
	    				ret = CollType.COLL_DELETE;
		    		}else{
		    			// 默认有
		    			ret = CollType.COLL_HAVE;
		    		}
	    		}else{
	    			// 默认有
	    			ret = CollType.COLL_HAVE;
	    		}
    		}else{
    			ret = CollType.COLL_NONE;
    		}
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	if(c != null){
        		c.close();
        	}
        }
		return ret;
	}
	
	/**
	 * 清理数据库
	 * @param dbHelper 数据库句柄
	 * @param rtp 电台类别
	 */
	public synchronized void purgeByType(SoltetroDbHelper dbHelper, String rtp){
		StringBuilder sb = new StringBuilder();
    	sb.append("delete from collection where rtp = ?").append(" and curact = '' and lstact = '' ");
		String sql = sb.toString();
    	try {
    		if(database == null){
    			database = dbHelper.getWritableDatabase();
    		}
    		
			database.execSQL(sql, new Object[]{rtp});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 更改数据库记录的状态
     * @param dbHelper 数据库句柄
     * @param _id 记录ID
     * @param state 状态
     */
    public void updateStateById(SoltetroDbHelper dbHelper, String _id, String state){
        String sql = "update collection set state = ? where _id = ?";
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            database.execSQL(sql, new Object[]{state, _id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * The int is written into the SQL text as a literal and the rid is bound. A negative value
     * such as -2 is valid here.
     */
    public void updateIndex(SoltetroDbHelper dbHelper, String rid, int index){
        String sql = "update collection set myindex = "+ index +" where rid = ?";
        
        try {
            if(null == database){
                database = dbHelper.getWritableDatabase();
            }
            database.execSQL(sql, new Object[]{rid});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Resets the field so that the next database call opens a fresh handle from the helper it is
     * given.
     */
    private void closeDatabase(){
        try {
            if(null != database){
                database.close();
                database = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 上传待同步的收藏操作，并上传新增收藏的排序
     * @param ids
     */
    private synchronized void uploadChanges(ArrayList<UpCollectionBean> ids) {
    	UpUserPreferencePageData pd = new UpUserPreferencePageData();
    	Gson gs = new Gson();
    	pd.pfs = gs.toJson(ids);
    	

		String url = "";

		UserPreferencePage oPage = new UserPreferencePage(pd, null, null);
		Message msg = oPage.refreshSync(pd);
		
		if(msg.what != UserPreferencePage.MSG_WHAT_FAIL){
			UpSaveListSortPage sPage = new UpSaveListSortPage(url, null);
			
			JSONArray ja = buildAddJson(ids);
			if(ja != null){
				sPage.setShowWaitDialogState(false);
				sPage.refreshSync(ja);
			}
		}
		handleUploadResult(msg);
    }
    
    /**
     * 收藏排序
     * @param ids
     */
	public void uploadListSort(ArrayList<CollectionBean> ids){
		notifyCollectionChanged();
		AppLog.logClassDebug(CollectionManager.class, "upListSort");
		String url = "";
		JSONArray ja = buildSortJson(ids);
		UpSaveListSortPage oPage = new UpSaveListSortPage(url, null);
		oPage.setShowWaitDialogState(false);
		if (ja != null) {
			oPage.refresh(ja);
			AppLog.logClassDebug(CollectionManager.class, "upListSort page.refresh(ja)");
		} else {
			AppLog.logClassDebug(CollectionManager.class, "upListSort ja == null");
		}
	}
	
	/**
	 * smk is the list position. Example: [A, B, C] gives smk 0, 1 and 2. A JSON error stops the
	 * loop and returns the entries built so far.
	 */
	private JSONArray buildSortJson(ArrayList<CollectionBean> cbs) {
		JSONArray ret = new JSONArray();
		try {
			if(cbs != null){		
				for(int i = 0; i < cbs.size(); i ++){
					CollectionBean cb = cbs.get(i);
					JSONObject jo = new JSONObject();
					jo.put("rtp", cb.rtp);
					jo.put("rid", cb.rid);
					jo.put("smk", i);
					ret.put(jo);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 返回添加收藏的Json
	 * @param cbs
	 * @return
	 */
	private JSONArray buildAddJson(ArrayList<UpCollectionBean> cbs) {
		JSONArray ret = new JSONArray();
		try {
			if(cbs != null){		
				for(int i = 0; i < cbs.size(); i ++){
					UpCollectionBean cb = cbs.get(i);
					if (cb.act.equals(CollectionManager.ACTION_ADD)) {
						JSONObject jo = new JSONObject();
						jo.put("rtp", cb.rtp);
						jo.put("rid", cb.rid);
						jo.put("smk", cb.index);
						ret.put(jo);
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 收藏数据库监听
	 */
    public void setChangeListener(ChangeListener changeListener) {
    	this.changeListener = changeListener;
	}
    
    /**
     * Calls the listener synchronously on the caller's thread.
     */
    public void notifyChangeListener(){
    	if(changeListener != null){
    		changeListener.onChanged();
    	}
    }

	/**
	 * Closes the database, drops all listeners and queued messages, and clears the singleton. The
	 * next getInstance builds a new instance, which registers another login listener with
	 * UserManager.
	 */
	public static void release() {
		if(instance != null){
			instance.closeDatabase();
			instance.changeListener = null;
			instance.handler.removeCallbacksAndMessages(null);
			if(instance.listeners != null){
				instance.listeners.clear();
			}
			instance.listeners = null;
			instance = null;
		}
	}

	public interface ChangeListener{
	    void onChanged();
	}
}
