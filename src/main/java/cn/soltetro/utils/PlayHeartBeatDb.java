/*
 * Stores play heartbeat records and followed DJ ("friend") states in a local SQLite database and
 * syncs both tables with the server. saveHeartBeat inserts a row and schedules a delayed upload
 * through the handler; uploadHeartBeats turns the rows into beans, serializes them with Gson, and
 * sends them on a single worker thread. The handler deletes the sent rows when the reply is OK or
 * not-changed. saveFriend follows the same pattern for the friends table. uploadFriends sends
 * every row not yet in the synced state, and the handler then marks followed rows as synced and
 * deletes unfollowed rows. One singleton owns the database handle, the pending lists and the
 * uploading flag, and those fields are shared by the caller thread, the worker thread and the
 * handler.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.FriendsPageData;
import cn.soltetro.protocol.PlayHeartBeatLogPage;
import cn.soltetro.protocol.UpPlayHeartBeatLogPageData;
import cn.soltetro.protocol.UpUserFriendsPageData;
import cn.soltetro.protocol.UserFriendsPage;

import com.chinamobile.cloudapp.bean.Friends;
import com.chinamobile.cloudapp.bean.Last_play;
import com.chinamobile.cloudapp.bean.PlayHeartBeatBean;
import com.chinamobile.cloudapp.bean.This_play;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放心跳及关注好友数据库操作类
 */
public class PlayHeartBeatDb extends SQLiteOpenHelper {
    /**
     * String tags for the kind of item played; of these, only RECORD_TYPE_DJ below is written by
     * this class, as the friends rtp value in syncFriend.
     */
    public static final String RECORD_TYPE_RADIO = "radio"; //电台
    public static final String RECORD_TYPE_AOD = "aod"; //点播
    public static final String RECORD_TYPE_RECORD = "record"; //录播
    public static final String RECORD_TYPE_CHAPTER = "chapter"; //章节
    
    //关注状态值
    public static String FSV_FOLLOWING = "1" ; //已关注，待同步
    /**
     * Lifecycle of a friends row: it is saved with "1" or "-1", a confirmed "1" becomes "2", and a
     * confirmed "-1" row is deleted. getFsvState, uploadFriends and the handler compare against
     * the literals "1"/"2" rather than these fields, so these values must stay equal to those
     * literals.
     */
    public static String FSV_FOLLOWED = "2" ;  //已同步
    public static String FSV_NONE = "-1" ;  //已取消关注，待同步
    public static String RECORD_TYPE_DJ = "dj";
    
    
    // 消息类型
    private static final int MSG_UPLOAD_HEART_BEATS = 1;
    /**
     * These codes share one switch with the PlayHeartBeatLogPage and UserFriendsPage reply codes.
     * A clash would be rejected by the compiler as a duplicate case label.
     */
    private static final int MSG_UPLOAD_FRIENDS = 2;
    
    private static final String DB_NAME = "playheart.db";
    /**
     * Moving an existing database from an older version to 2 runs onUpgrade, which adds the
     * friends table.
     */
    private static final int DB_VERSION = 2;
    /**
     * Single shared helper, so every caller works through the same database handle, pending lists
     * and handler.
     */
    private static PlayHeartBeatDb instance;
    /**
     * Opened lazily by openWritableDb and reused by every query. close() sets it back to null, so
     * the next call reopens it.
     */
    private SQLiteDatabase database = null;
    
    /**
     * Beans sent by the upload now in flight. On a successful reply the handler deletes exactly
     * these rows by session id.
     */
    private List<PlayHeartBeatBean> pendingBeats = null;
    /**
     * Entries of the form "rid|fsv", one per row sent in the latest friends sync, so the handler
     * knows which local state to finalize.
     */
    private List<String> pendingFriendOps = null;
    private String heartBeatTable = "playheartbeatlog";
    private String friendsTable = "friends";
    
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that first
     * builds the singleton. Every reply-driven database update runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() { 
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handles both the upload triggers this class posts to itself and the reply codes
            // posted by the page requests, which receive this handler.
            switch (msg.what) {
                case MSG_UPLOAD_HEART_BEATS :
                        uploadHeartBeats();
                    break;
                case MSG_UPLOAD_FRIENDS :
                    uploadFriends();
                    break;
                // 心跳上传返回，删除已上传的记录
                case PlayHeartBeatLogPage.MSG_WHAT_OK :
                case PlayHeartBeatLogPage.MSG_WHAT_DATA_NOT_CHANGE :
                    // Deletes each sent beat, then clears the list so that a repeated reply cannot
                    // delete rows a second time.
                    if (pendingBeats != null && pendingBeats.size() > 0) {
                        for (int i = 0; i < pendingBeats.size(); i++) {
                            if (pendingBeats.get(i) != null) {
                                deleteHeartBeat(pendingBeats.get(i));
                            }
                        }
                        pendingBeats.clear();
                    }
                    
                    // Lifts the upload gate so that saveHeartBeat can schedule the next upload.
                    uploading = false;
                    break;
                // 好友同步返回
                case UserFriendsPage.MSG_WHAT_OK :
                case UserFriendsPage.MSG_WHAT_DATA_NOT_CHANGE :

                    // The server reply lists followed DJs. Each entry's server id is stored on the
                    // local row whose rid equals that DJ's id.
                    if (friendsPage != null && friendsPage.mData.size() > 0) {
                        for (int i = 0; i < friendsPage.mData.size(); i++) {
                            FriendsPageData fpd = friendsPage.mData.get(i);
                            updateFriendId(fpd.dj.id, fpd.id);
                        }
                    }
                    
                    // Finalizes what was sent. For example, pending ["a|1", "b|-1"] leaves row a
                    // with fsv "2", which the next uploadFriends skips, and removes row b. Any
                    // other fsv value is left unchanged.
                    if (pendingFriendOps.size() > 0) {
                        for (int i = 0; i < pendingFriendOps.size(); i++) {
                            // String.split takes a regex, so the pipe is escaped. Index 0 is the
                            // rid and index 1 is the fsv.
                            String rid = pendingFriendOps.get(i).split("\\|")[0];
                            String fsv = pendingFriendOps.get(i).split("\\|")[1];
                            if (fsv.equals(FSV_FOLLOWING)) {
                                updateFriendFsv(rid, "2");
                            }else if (fsv.equals(FSV_NONE)) {
                                deleteFriend(rid);
                            }
                        }
                        pendingFriendOps.clear();
                    }
                    
                    break;
                // 心跳上传返回，保留记录
                case PlayHeartBeatLogPage.MSG_WHAT_FAIL :
                    uploading = false;
                    break;
            }
        }
    };
    /**
     * Set after an upload is queued and cleared by the reply handler or by any error in the upload
     * path. While it is true, saveHeartBeat schedules no new upload.
     */
    private boolean uploading = false; //正在上传心跳的状态标志
    /**
     * Latest friends request. It is assigned on the worker thread and read on the handler thread
     * to get the reply data.
     */
    private UserFriendsPage friendsPage = null;
    /**
     * Single worker, so requests run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * 构造函数
     * @param context
     */
    private PlayHeartBeatDb(Context context) {
        // SQLiteOpenHelper opens lazily. onCreate or onUpgrade runs on the first
        // getWritableDatabase call inside openWritableDb.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 获取实例
     * @param context
     * @return
     */
    public static PlayHeartBeatDb getInstance(Context context) {
        // Double-checked creation. The context of the first caller is the one passed to the
        // helper.
        if (instance == null) {
            synchronized (PlayHeartBeatDb.class) {
                if (instance == null) {
                    instance = new PlayHeartBeatDb(context);
                }
            }
        }
        return instance;
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Each heartbeat row fills either the tp_ (this play) columns or the lp_ (last play)
            // columns, as insertHeartBeat decides. All values are stored as text.
            String createHeartBeat = new StringBuilder("create table ")
                   .append(heartBeatTable)
                   .append('(')
                   .append("_id integer primary key autoincrement, ")
                   .append("tp_rtp").append(" varchar, ")
                   .append("tp_rid").append(" varchar, ")
                   .append("tp_plurl").append(" varchar, ")
                   .append("tp_datetime").append(" varchar, ")
                   .append("tp_session_id").append(" varchar, ")
                   .append("lp_rtp").append(" varchar, ")
                   .append("lp_rid").append(" varchar, ")
                   .append("lp_plurl").append(" varchar, ")
                   .append("lp_datetime").append(" varchar, ")
                   .append("lp_session_id").append(" varchar, ")
                   .append("lp_duration").append(" varchar, ")
                   .append("lp_valid_duration").append(" varchar")
                   .append(')')
                   .toString();
            db.execSQL(createHeartBeat);
            
            // rid holds the DJ id and is the lookup key for every friends query. id holds the
            // server-side id and fsv holds the follow state.
            String createFriends = new StringBuilder("create table ")
            .append(friendsTable)
            .append('(')
            .append("_id integer primary key autoincrement, ")
            .append("id").append(" varchar, ")
            .append("rid").append(" varchar, ")
            .append("rtp").append(" varchar, ")
            .append("fsv").append(" varchar, ")
            .append("name").append(" varchar, ")
            .append("url").append(" varchar, ")
            .append("num").append(" varchar, ")
            .append("intro").append(" varchar, ")
            .append("logo").append(" varchar")
            .append(')')
            .toString();
            db.execSQL(createFriends);
        } catch (SQLException e) {
            // Errors are printed and swallowed. A table that failed to be created shows up later
            // as exceptions inside the callers' own catch blocks.
            e.printStackTrace();
        } 
        
    }

    /**
     * 更新表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade only creates the friends table and leaves the heartbeat table and its rows
        // untouched. If the friends table already exists, the resulting SQLException is caught and
        // printed.
        try {
            String createFriends = new StringBuilder("create table ")
            .append(friendsTable)
            .append('(')
            .append("_id integer primary key autoincrement, ")
            .append("id").append(" varchar, ")
            .append("rid").append(" varchar, ")
            .append("rtp").append(" varchar, ")
            .append("fsv").append(" varchar, ")
            .append("name").append(" varchar, ")
            .append("url").append(" varchar, ")
            .append("num").append(" varchar, ")
            .append("intro").append(" varchar, ")
            .append("logo").append(" varchar")
            .append(')')
            .toString();
            db.execSQL(createFriends);
        } catch (SQLException e) {
            e.printStackTrace();
        } 
        
    }
    
    private void openWritableDb() {
        // Reuses the open handle, and opens one only once the singleton exists.
        if (database == null && instance != null) {
            database = instance.getWritableDatabase();
        }
    }
    
    /**
     * 删除好友
     * @param rid
     */
    public void deleteFriend(String rid) {
        // Removes every row with this rid. The handler calls it after the server confirms an
        // unfollow.
        String sql = "delete from " + friendsTable + " where rid = ?;";
        try {
            openWritableDb();
            database.execSQL(sql, new Object[] {rid});
            // Any failure is silently ignored.
            return;
        } catch (Exception e) {
        }
    }
    
    /**
     * 更新好友的服务器id
     * @param rid
     * @param id
     * @return
     */
    private boolean updateFriendId(String rid, String id) {
        boolean updateFlag = false;
        // Returns true whenever the statement ran, including when no row matched the rid.
        String sql = "update " + friendsTable + " set id = ? where rid = ?";
        try {
            openWritableDb();
            database.execSQL(sql, new Object[] {id, rid});
            updateFlag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } 
        return updateFlag;
    }
    
    /**
     * 更新好友的关注状态
     * @param rid
     * @param value
     * @return
     */
    private boolean updateFriendFsv(String rid, String value) {
        boolean updateFlag = false;
        // Same pattern as updateFriendId. The handler passes "2" here once a follow is confirmed.
        String sql = "update " + friendsTable + " set fsv = ? where rid = ?";
        try {
            openWritableDb();
            database.execSQL(sql, new Object[] {value, rid});
            updateFlag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } 
        return updateFlag;
    }
    
    /**
     * 按dj更新关注状态
     * @param dj
     * @param rtp
     * @param id
     * @param fsv
     * @return
     */
    private boolean updateFsvByDj(DjData dj, String rtp, String id, String fsv) {
        boolean updateFlag = false;
        // Only the fsv column is written, matched on the DJ id. Name, logo and the other columns
        // keep their earlier values.
        String sql = "update " + friendsTable + 
                " set fsv = ? " + 
                "where rid = ?";
        try {
            openWritableDb();
            database.execSQL(sql, new Object[] {fsv, dj.id});
            updateFlag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } 
        
        return updateFlag;
    }
    
    /**
     * 插入好友记录
     * @param dj
     * @param rtp
     * @param id
     * @param fsv
     * @return
     */
    private boolean insertFriend(DjData dj, String rtp, String id, String fsv) {
        boolean insertFlag = false;
        ContentValues values = null;
        // insertFlag becomes true once insert returns without throwing.
        openWritableDb();
        try {
            values = new ContentValues();
            values.put("rtp", rtp);
            values.put("id", id);
            values.put("rid", dj.id);
            values.put("fsv", fsv);
            values.put("name", dj.name);
            values.put("url", dj.details_url);
            // The DJ's details_url goes into the url column, which getFriendList reads back into
            // dj.url, and followers_count goes into num.
            values.put("num", dj.followers_count);
            values.put("intro", dj.intro);
            values.put("logo", dj.logo);
            
            database.insert(friendsTable, null, values);
            insertFlag = true;
            
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        return insertFlag;
    }
    
    /**
     * 保存好友关注状态，已登录且有网络时发起同步
     * @param dj
     * @param rtp
     * @param id
     * @param fsv
     * @return
     */
    public boolean saveFriend(DjData dj, String rtp, String id, String fsv) {
        boolean flag = false;
        try {
            openWritableDb();
            // The first count rules out -1 (a query error), in which case nothing is written and
            // false is returned. The second count chooses between update and insert.
            if (countFriendRows(dj) >= 0) {
                if (countFriendRows(dj) > 0) {
                    updateFsvByDj(dj, rtp, id, fsv);
                } else {
                    insertFriend(dj, rtp, id, fsv);
                }
                flag = true;
                
                // A sync is scheduled only when online and logged in. Removing the queued message
                // first collapses quick follow/unfollow taps into one upload, 100 ms after the
                // last tap.
                if (CommUtils.isNetworkAvailable(SolteTroApplication.mContext) && UserManager.getInstance().isLogin()) {
                    if (handler.hasMessages(MSG_UPLOAD_FRIENDS)) {
                        handler.removeMessages(MSG_UPLOAD_FRIENDS);
                    }
                    // 延迟发起好友同步
                    handler.sendEmptyMessageDelayed(MSG_UPLOAD_FRIENDS, 100);
                }    
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
    
    /**
     * 查询好友是否存在：1存在，0不存在，-1出错
     * @param dj
     * @return
     */
    private int countFriendRows(DjData dj) {
        // Becomes 1 for any number of matching rows, so duplicate rids still give 1. It is set to
        // -1 only when an exception occurs.
        int flag = 0;
        Cursor cursor = null;
        String sql = "select * from " + friendsTable + " where rid = ?;";
        // String.valueOf turns a null id into the text "null", so the query then matches only a
        // row stored with that text.
        String[] args = new String[] {String.valueOf(dj.id)};
        try {
            openWritableDb();
            cursor = database.rawQuery(sql, args);

            while (cursor.moveToNext()) {
                flag = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            flag = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }
    
    /**
     * 同步好友服务器端返回数据到Db
     * @param dj
     */
    public void syncFriend(FriendsPageData dj) {
        // Copies the server copy over the local row and marks it synced with FSV_FOLLOWED.
        String sql = "update " + friendsTable + 
                " set id = ?" + 
                ", name = ?" + 
                ", url = ?" +
                ", num = ?" +
                ", intro = ?" +
                ", logo = ?" +
                ", fsv = ?" + 
                " where rid = ?;";
        Object[] args = new Object[] {dj.id, dj.dj.name, dj.dj.details_url, dj.dj.followers_count,
                dj.dj.intro, dj.dj.logo, FSV_FOLLOWED, dj.dj.id};
        try {
            openWritableDb();
            // A DJ not yet stored is inserted with fsv "1", so it counts as pending and is
            // included in the next uploadFriends.
            if (countFriendRows(dj.dj) > 0) {
                database.execSQL(sql, args);
            } else {
                insertFriend(dj.dj, RECORD_TYPE_DJ, dj.id, PlayHeartBeatDb.FSV_FOLLOWING);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } 
    }
    
    /**
     * 获取关注状态
     * @param dj
     * @return
     */ 
    public int getFsvState(DjData dj) {
        // Result: -1 for a null dj or a query error; 1 when fsv is "1" or "2"; 0 when no row
        // exists or the row holds any other value, such as "-1".
        int flag = -1;
        Cursor cursor = null;
        if (dj != null) {
            String sql = "select * from " + friendsTable + " where rid = ?;";
            try {
                openWritableDb();
                cursor = database.rawQuery(sql, new String[] {String.valueOf(dj.id)});
                // Only the first matching row is examined.
                if (cursor.moveToNext()) {
                    String fsv = cursor.getString(cursor.getColumnIndex("fsv"));
                    if ("1".equals(fsv) || "2".equals(fsv)) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                } else {
                    flag = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }  finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }
    
    /**
     * 获取好友列表
     * @return
     */
    public ArrayList<DjData> getFriendList() {
        // Always returns a new list, which is empty when the query fails.
        ArrayList<DjData> list = new ArrayList<DjData>();
        Cursor cursor = null;
        String sql = "select * from " + friendsTable;
        try {
            openWritableDb();
            cursor = database.rawQuery(sql, new String[] {});
            while (cursor.moveToNext()) {
                DjData dj = new DjData();
                dj.id = cursor.getString(cursor.getColumnIndex("rid"));
                dj.name = cursor.getString(cursor.getColumnIndex("name"));
                dj.url = cursor.getString(cursor.getColumnIndex("url"));
                dj.followers_count = cursor.getString(cursor.getColumnIndex("num"));
                dj.intro = cursor.getString(cursor.getColumnIndex("intro"));
                dj.logo = cursor.getString(cursor.getColumnIndex("logo"));
                
                String fsv = cursor.getString(cursor.getColumnIndex("fsv"));
                // Rows waiting for an unfollow ("-1") are hidden, as are rows whose name is the
                // empty string. A null name still passes this check.
                if (!"".equals(dj.name) && (FSV_FOLLOWING.equals(fsv) || FSV_FOLLOWED.equals(fsv))) {
                    list.add(dj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
           if (cursor != null) {
               cursor.close();
           }
        }
        return list;
    } 
    
    /**
     * 按照服务器规定格式上传好友数据
     */
    public void uploadFriends() {
        Cursor cursor = null;
        List<Friends> list = new ArrayList<Friends>();
        // Replaced on each call, so the handler acts only on the rows from the most recent sync.
        pendingFriendOps = new ArrayList<String>();
        String sql = "select * from " + friendsTable ;
        try {
            openWritableDb();
            cursor = database.rawQuery(sql, new String[] {});
            while (cursor.moveToNext()) {
                Friends dj = new Friends();
                StringBuffer sb = new StringBuffer();
                
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String rtp = cursor.getString(cursor.getColumnIndex("rtp"));
                String rid = cursor.getString(cursor.getColumnIndex("rid"));
                String fsv = cursor.getString(cursor.getColumnIndex("fsv"));
                
                dj.id = id;
                dj.rtp = rtp;
                dj.rid = rid;
                dj.fsv = fsv;
                sb.append(rid).append("|").append(fsv);
                // Rows already synced ("2") are not sent again. The "rid|fsv" entry is recorded
                // only for rows that are sent.
                if (!fsv.equals("2")) {
                    list.add(dj);
                    pendingFriendOps.add(sb.toString());
                }
            }
            
            // With nothing to send, no request is made and pendingFriendOps stays empty.
            if (list.size() > 0) {
                Gson json = new Gson();
                String s = json.toJson(list);
                // Gson writes the Friends list as a JSON array, which becomes the rfs field of the
                // request.
                FriendsSyncThread sync = new FriendsSyncThread(s);
                executor.execute(sync);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
           if (cursor != null) {
               cursor.close();
           }
        }
    }
    
    /**
     * 查询整个表
     * @param table
     * @return
     */
    private Cursor queryTable(String table){
        // Returns an open cursor that the caller must close, or null on error. An error also
        // clears uploading so that future uploads are not blocked.
        Cursor cursor = null;
        String sql = "select * from " + table ;
        try {
            openWritableDb();
            cursor = database.rawQuery(sql, new String[] {});
        } catch (Exception e) {
            if (uploading) {
                uploading = false;
            }
            e.printStackTrace();
        }
        return cursor;
    }
    
    /**
     * 用来删除上传正确的心跳
     * @param bean
     * @return
     */
    private boolean deleteHeartBeat(PlayHeartBeatBean bean) {
        boolean flag = false;
        String sql = "";
        // Takes the same branch insertHeartBeat used: the this_play session id first, otherwise
        // the last_play session id. The delete therefore targets the column that the bean's row
        // actually filled.
        if (bean.this_play != null) {
            if (!TextUtils.isEmpty(bean.this_play.session_id)) {
                sql = "delete from " + heartBeatTable + " where tp_session_id = " + "'" + bean.this_play.session_id + "';";
            }
            
        } else if (bean.last_play != null) {
            if (!TextUtils.isEmpty(bean.last_play.session_id)) {
                sql = "delete from " + heartBeatTable + " where lp_session_id = " + "'" + bean.last_play.session_id + "';";
            }
        }
        
        try {
            openWritableDb();
            // Any failure here also clears uploading.
            database.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            if (uploading) {
                uploading = false;
            }
        }
        return flag;
    }
    
    /**
     * 清空心跳表
     * @return
     */
    private boolean clearHeartBeats() {
        // Removes every heartbeat row. Errors are ignored and produce false.
        boolean flag = false;
        try {
            String sql = "delete from " + heartBeatTable ;
            openWritableDb();
            database.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            
        }
        return flag;
    }

    /**
     * 获取心跳记录条数
     * @return
     */
    public int getHeartBeatCount() {
        int count = 0;
        Cursor cursor = null;
        
        try {
            // Counts through queryTable, which returns null on error, so the result is 0 in that
            // case.
            cursor = queryTable(heartBeatTable);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    
    /**
     * 插入一条心跳记录
     * @param bean
     * @return
     */
    private boolean insertHeartBeat(PlayHeartBeatBean bean) {
        boolean flag = false;
        ContentValues values = null; 
        try {
            openWritableDb();
            values = new ContentValues();
            // this_play takes precedence. A bean that has neither part inserts nothing and returns
            // false.
            if (bean.this_play != null) {
                values.put("tp_rtp", bean.this_play.record_type);
                values.put("tp_rid", bean.this_play.record_id);
                values.put("tp_plurl", bean.this_play.play_url);
                values.put("tp_datetime", bean.this_play.datetime);
                values.put("tp_session_id", bean.this_play.session_id);
                
                database.insert(heartBeatTable, null, values);
                flag = true;
            } else if (bean.last_play != null) {
                values.put("lp_rtp", bean.last_play.record_type);
                values.put("lp_rid", bean.last_play.record_id);
                values.put("lp_plurl", bean.last_play.play_url);
                values.put("lp_datetime", bean.last_play.datetime);
                values.put("lp_session_id", bean.last_play.session_id);
                values.put("lp_duration", bean.last_play.duration);
                values.put("lp_valid_duration", bean.last_play.valid_duration);
                
                database.insert(heartBeatTable, null, values);
                flag = true;
            }  
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    /**
     * 保存心跳记录到Db
     * @param bean
     */
    public void saveHeartBeat(PlayHeartBeatBean bean) {
        // Example: three saves within 3 s each replace the queued trigger, so one upload runs 3 s
        // after the last save.
        insertHeartBeat(bean);
        // 有心跳需要上传时补发一次上传消息
        if (CommUtils.isNetworkAvailable(SolteTroApplication.mContext) && database != null) {
            // 消息队列里已有，则清除上条，重新发一条
            if (handler.hasMessages(MSG_UPLOAD_HEART_BEATS)) {
                handler.removeMessages(MSG_UPLOAD_HEART_BEATS);
            }
            
            //当前没在上传，则补发
            if (!uploading) {
                // While an upload is in flight nothing is scheduled. Rows saved in the meantime
                // wait for the next save after the reply clears the flag.
                handler.sendEmptyMessageDelayed(MSG_UPLOAD_HEART_BEATS, 3000);
            }
        }
    }
    
    /**
     * 将心跳日志发送到服务器
     */
    public synchronized void uploadHeartBeats() {
        // Synchronized on the singleton, so it shares one monitor with sendHeartBeatLog on the
        // worker thread.
        Cursor cursor = null;
        try {
            cursor = queryTable(heartBeatTable);
            if (cursor != null && cursor.getCount() > 0) {
                // A new list for each upload, which replaces the previous one the handler would
                // have deleted from.
                pendingBeats = new ArrayList<PlayHeartBeatBean>();
                while (cursor.moveToNext()) {
                    This_play tp = null;
                    // lp is allocated on every pass but attached only when lp_rtp is non-empty. A
                    // row with neither type set still adds an empty bean.
                    Last_play lp = new Last_play();
                    PlayHeartBeatBean bean = new PlayHeartBeatBean();
                    cursor.getString(cursor.getColumnIndex("_id"));
                    
                    String tp_rtp = cursor.getString(cursor.getColumnIndex("tp_rtp"));
                    if (!TextUtils.isEmpty(tp_rtp)) {
                        tp = new This_play();
                        String tp_rid = cursor.getString(cursor.getColumnIndex("tp_rid"));
                        String tp_plurl = cursor.getString(cursor.getColumnIndex("tp_plurl"));
                        String tp_datetime = cursor.getString(cursor.getColumnIndex("tp_datetime"));
                        String tp_session_id = cursor.getString(cursor.getColumnIndex("tp_session_id"));
                        
                        tp.record_type = tp_rtp;
                        tp.record_id = tp_rid;
                        tp.play_url = tp_plurl;
                        tp.datetime = tp_datetime;
                        tp.session_id = tp_session_id;
                        
                        bean.this_play = tp;
                    } else {
                        String lp_rtp = cursor.getString(cursor.getColumnIndex("lp_rtp"));
                        if (!TextUtils.isEmpty(lp_rtp)) {
                            String lp_rid = cursor.getString(cursor.getColumnIndex("lp_rid"));
                            String lp_plurl = cursor.getString(cursor.getColumnIndex("lp_plurl"));
                            String lp_datetime = cursor.getString(cursor.getColumnIndex("lp_datetime"));
                            String lp_session_id = cursor.getString(cursor.getColumnIndex("lp_session_id"));
                            String lp_duration = cursor.getString(cursor.getColumnIndex("lp_duration"));
                            String lp_valid_duration = cursor.getString(cursor.getColumnIndex("lp_valid_duration"));
                            
                            lp.record_type = lp_rtp;
                            lp.record_id = lp_rid;
                            lp.play_url = lp_plurl;
                            lp.datetime = lp_datetime;
                            lp.session_id = lp_session_id;
                            lp.duration = lp_duration;
                            lp.valid_duration = lp_valid_duration;
                            
                            bean.last_play = lp;
                        }
                    }
                    
                    pendingBeats.add(bean);
                }

                // uploading is set only after the request is queued. An empty table leaves the
                // flag unchanged.
                if (pendingBeats.size() > 0 ) {
                    Gson mgson = new Gson();
                    String json = mgson.toJson(pendingBeats);
                    HeartBeatUploadThread ut = new HeartBeatUploadThread(json);
                    executor.execute(ut);
                    
                    uploading = true;    
                }
            }
        } catch (Exception e) {
            uploading = false;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 发送播放心跳日志
     * @param data
     */
    private synchronized void sendHeartBeatLog(String data) {
            // Wraps the JSON in the plg field. The reply comes back to the handler as one of the
            // PlayHeartBeatLogPage codes.
            UpPlayHeartBeatLogPageData upPlayHeartBeatLogPageData = new UpPlayHeartBeatLogPageData();
            upPlayHeartBeatLogPageData.plg = data;
            PlayHeartBeatLogPage playHeartBeatLogPage = new PlayHeartBeatLogPage(upPlayHeartBeatLogPageData, handler, null);
            playHeartBeatLogPage.refresh(upPlayHeartBeatLogPageData);
    }
    
    /**
     * 关闭数据库
     */
    @Override
    public void close(){
        // Closes the handle and stops the worker. Errors during close are ignored.
        try {
            if (database != null) {
                database.close();
                database = null;
            }
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Passed to the executor as a Runnable, so run() executes on the worker thread and this Thread
     * object is never started itself.
     */
    private class FriendsSyncThread extends Thread {
        private String json;
        
        public FriendsSyncThread(String json) {
            this.json = json;
        }
        
        @Override
        public void run() {
            super.run();
            UpUserFriendsPageData data = new UpUserFriendsPageData();
            data.rfs = json;
            // Published to the field so that the handler can read the reply's mData when the OK
            // message arrives.
            friendsPage = new UserFriendsPage(data, handler, null);
            friendsPage.refresh(data);
        }
    }
    
    private class HeartBeatUploadThread extends Thread {
        private String json;
        
        public HeartBeatUploadThread(String json) {
            this.json = json;
        }
        
        @Override
        public void run() {
            super.run();
            // sendHeartBeatLog is synchronized, so it waits if uploadHeartBeats holds the
            // singleton's monitor.
            sendHeartBeatLog(json);
        }
    }
}
