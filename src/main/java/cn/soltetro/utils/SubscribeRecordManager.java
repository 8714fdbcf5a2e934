/*
 * Keeps an in-memory list of RefreshData subscription records, persisted per user prefix in a
 * "subscribe.dat" file under the play-history folder, behind a lazily created singleton.
 * refreshFromServer drives an UpDataMessagePage whose results come back to internalHandler. On
 * MSG_WHAT_OK it tells callbackHandler, reloads the file if its path changed, merges the page's
 * data into records and saves it on a worker thread, then prunes records whose album is gone from
 * the local collection table. That prune posts MSG_HAVE_REFRESH, which reaches the registered
 * OnRefreshListeners. The other methods query or trim records, mostly on new threads, and report
 * back through Handler messages. saveRecords, checkAlbumsRefresh and the two remove methods hold
 * the manager's lock while they change records.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RefreshData;
import cn.soltetro.protocol.UpDataMessagePage;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class SubscribeRecordManager {
	/**
	 * Sent to callbackHandler twice per successful refresh: once before the merge and once after
	 * the save thread writes the file.
	 */
	public static final int MSG_DATA_UPDATED = 100;
	/**
	 * Values 0 to 3 are the replies of checkRecordsInLiveChannels and checkSubscribed.
	 */
	public static final int RESULT_NONE = 0;	// 未找到订阅
	public static final int RESULT_FOUND_IN_LIVE = 1;	// 在直播列表中找到订阅
	public static final int RESULT_NOT_SUBSCRIBED = 2;	// 没有订阅
	public static final int RESULT_SUBSCRIBED = 3;	// 有订阅
	/**
	 * checkAlbumsRefresh sends 4 and 5 both to its callback and to internalHandler.
	 */
	public static final int MSG_NO_REFRESH = 4;//专辑没有更新
	public static final int MSG_HAVE_REFRESH = 5;//专辑有更新
	
	/**
	 * Starts empty, so the first loadSubscribeFile always differs from the built path and reads
	 * the file.
	 */
	public String subscribeFilePath = "";
	public String historyFolder = SolteTroApplication.gFileFolderHistoryPlay + File.separator;
	/**
	 * readRecords replaces this list object rather than refilling it.
	 */
	public ArrayList<RefreshData> records = new ArrayList<RefreshData>();
	/**
	 * Created by getInstance, dropped by destroy, and replaceable through setInstance.
	 */
	private static SubscribeRecordManager instance = null;
	/**
	 * Created on the first refreshFromServer and reused afterwards. saveRecords merges its mData
	 * into records.
	 */
	public UpDataMessagePage updatePage = null;
	/**
	 * Holds the handler from the latest refreshFromServer call, replacing any earlier one.
	 */
	public Handler callbackHandler = null;
	public Handler internalHandler = null;
	// 刷新监听器
	private ArrayList<OnRefreshListener> listeners;
	// 添加监听器
		public void addListener(OnRefreshListener listener) {
			// The list is created lazily, so it stays null until the first listener is added;
			// notifyListeners and destroy check for that.
			if (listeners == null) {
				listeners = new ArrayList<OnRefreshListener>();
			}
			// A listener that is already registered is not added a second time.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
		
		// 移除监听器
		public void removeListener(OnRefreshListener listener) {
			if (!listeners.contains(listeners)) {
				listeners.remove(listener);
			}
		}
	
	/**
	 * After this, the next getInstance builds a new manager, and that re-reads the subscribe file.
	 */
	public static void destroy() {
		if (instance != null) {
			if(instance.listeners != null)
				instance.listeners.clear();
			instance = null;
		}
	}

	// 刷新监听器
		public  interface OnRefreshListener {
			public void onRefreshed();
		}
		// 通知监听器刷新
		protected void notifyListeners() {
			// Listeners are called on whatever thread runs this, which is the main looper when it
			// is reached through internalHandler.
			if (listeners != null && listeners.size() > 0) {
				for (OnRefreshListener listener : listeners) {
					if (listener != null) {
						listener.onRefreshed();
					}
				}
			}
		}
	/**
	 * The Handler is on the main looper: the first getInstance can come from a worker thread
	 * (CollectionManager.refreshAlbum), which has no looper, and the listeners are screens.
	 */
	private SubscribeRecordManager() {
		// Runs before loadSubscribeFile, which builds the file name from
		// CommUtils.getFilePrefix().
		CommUtils.initialize();
		internalHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Order on success: tell the caller, reload the file if the prefix changed, start
				// the merge-and-save thread, then start a prune.
				case UpDataMessagePage.MSG_WHAT_OK:
					AppLog.logTrace("updatemsg  submanager UpDataMessagePage.MSG_WHAT_OK ");
					if(updatePage != null){
						if(callbackHandler != null)
							callbackHandler.sendEmptyMessage(MSG_DATA_UPDATED);
					
						loadSubscribeFile();
						saveRecords();
						// internalHandler is passed as the callback here, and checkAlbumsRefresh
						// also posts to internalHandler directly, so it gets MSG_HAVE_REFRESH
						// twice and the listeners run twice.
						checkAlbumsRefresh(internalHandler, SolteTroApplication.mContext);
					}
					break;
				case MSG_HAVE_REFRESH:
					AppLog.logTrace("updatemsg  submanager HAVE_REFRESH_Album");
					notifyListeners();
					break;
				case UpDataMessagePage.MSG_WHAT_DATA_NOT_CHANGE:
					AppLog.logTrace("updatemsg  submanager UpDataMessagePage.MSG_WHAT_DATA_NOT_CHANGE");
					break;
				case UpDataMessagePage.MSG_WHAT_FAIL:
					AppLog.logTrace("updatemsg  submanager  UpDataMessagePage.MSG_WHAT_FAIL");
					break;
				case MSG_NO_REFRESH:
					AppLog.logTrace("updatemsg  submanager NOT_HAVE_REFRESH_Album");
					break;
				}
			}
		};
		// The first read, which in turn starts a prune thread through readRecords.
		loadSubscribeFile();
	}
	
	/**
	 * The instance is created on the first call, on whichever thread makes it.
	 */
	public static SubscribeRecordManager getInstance() {
		if (instance == null) {
			instance = new SubscribeRecordManager();
		}
		return instance;
	}
	
	/**
	 * Passing null makes the next getInstance build a fresh manager.
	 */
	public static void setInstance(SubscribeRecordManager in) {
		instance = in;
	}

	private void loadSubscribeFile() {
		// The path is the history folder plus the prefix plus "subscribe.dat". For a prefix "u1_"
		// it ends in "u1_subscribe.dat".
		String subscribe = SolteTroApplication.gFileFolderHistoryPlay + File.separator + CommUtils.getFilePrefix() + "subscribe.dat";
		// The file is re-read only when the path changes, so calls with the same prefix keep the
		// in-memory records.
		if (!TextUtils.equals(subscribeFilePath, subscribe)) {
			subscribeFilePath = subscribe;
			readRecords();
		}
	}
	
	private void readRecords() {
		Object objRecord = SerializationUtil
				.readObjectFromFile(subscribeFilePath);
		// A null result, from a missing or unreadable file, gives an empty list. Otherwise the
		// file must hold an ArrayList, or the cast throws.
		if (objRecord != null) {
			records = (ArrayList<RefreshData>) objRecord;
		}else{
			records = new ArrayList<RefreshData>();
		}
		// Each read is followed by pruning records against the collection table.
		checkAlbumsRefresh(internalHandler, SolteTroApplication.mContext);
	}
	
	protected void saveRecords() {
		// Merging and writing run on a new thread, so the records and the file are updated after
		// this method returns.
		final Thread thread = new Thread() {
			@Override
			public void run() {
				synchronized (SubscribeRecordManager.this) {
					if (updatePage != null) {
						ArrayList<RefreshData> newRecords = updatePage.mData;
						// 增加新的记录
						for (int i = 0; i < newRecords.size(); i++) {
							RefreshData newData = newRecords.get(i);
							// Duplicates are skipped through contains, which depends on
							// RefreshData's equals.
							if (!records.contains(newData)) {
								records.add(newData);
							}
						}
					}
					// The whole list is written even when updatePage is null.
					SerializationUtil.writeObjectToFile(records, subscribeFilePath);
				}
				// This is posted after the lock is released, once the file has been written.
				if(callbackHandler != null)
					callbackHandler.sendEmptyMessage(MSG_DATA_UPDATED);
			}			
		};
		thread.start();
	}	
	
	
	/**
	 * The page reports to internalHandler, so its results go through the switch in the
	 * constructor, while the given handler only gets MSG_DATA_UPDATED.
	 */
	public void refreshFromServer(Handler handler) {
		callbackHandler = handler;
		if (updatePage == null) {
			updatePage = new UpDataMessagePage(internalHandler, null);		
		}
		updatePage.refresh("");
	}
	
	/**
	 * Searches the main channel list first and the other channel list only when there is no match.
	 * If either list comes back null at the point it is needed, no message is sent at all.
	 */
	public void checkRecordsInLiveChannels(final Handler callback) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if(records != null){
					Vector<RadioItemBean> channels = CommUtils.getChannelList();
					if(channels != null){
						boolean find = false;
						// break leaves only the inner loop; the outer loop keeps scanning, but
						// find never goes back to false.
						for(int i = 0; i < records.size(); i++){
							String id = records.get(i).parent_id;
							for(int j=0; j<channels.size(); j++){
								if(id.equals(channels.get(j).ChannelID)){
									find = true;
									break;
								}
							}
						}
						if(find){
							callback.sendEmptyMessage(RESULT_FOUND_IN_LIVE);
						}else{
							Vector<RadioItemBean> others = CommUtils.getOtherChannelList();
							if(others != null){
								for(int i = 0; i < records.size(); i++){
									String id = records.get(i).parent_id;
									for(int j=0; j<others.size(); j++){
										if(id.equals(others.get(j).ChannelID)){
											find = true;
											break;
										}
									}
								}
								if(find){
									callback.sendEmptyMessage(RESULT_FOUND_IN_LIVE);
								}else{
									callback.sendEmptyMessage(RESULT_NONE);
								}
							}
						}
					}
				}else{
					callback.sendEmptyMessage(RESULT_NONE);
				}
			}
		};
		thread.start();
	}
	/**
	 * Same match as the first stage of checkRecordsInLiveChannels, but it checks the main list
	 * only. A null channel list sends no message.
	 */
	public void checkSubscribed(final Handler callback) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if(records != null){
					Vector<RadioItemBean> channels = CommUtils.getChannelList();
					if(channels != null){
						boolean find = false;
						for(int i = 0; i < records.size(); i++){
							String id = records.get(i).parent_id;
							for(int j=0; j<channels.size(); j++){
								if(id.equals(channels.get(j).ChannelID)){
									find = true;
									break;
								}
							}
						}
						if(find){
							callback.sendEmptyMessage(RESULT_SUBSCRIBED);
						}else{
							callback.sendEmptyMessage(RESULT_NOT_SUBSCRIBED);
						}
					}
				}else{
					callback.sendEmptyMessage(RESULT_NOT_SUBSCRIBED);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * MSG_HAVE_REFRESH is sent whenever records is non-null, even if nothing was removed;
	 * MSG_NO_REFRESH is sent only when records is null.
	 */
	public void checkAlbumsRefresh(final Handler callback, final Context context) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				AppLog.logTrace("updatemsg  submanager checkAlubmHaveRefresh thread start "+(records == null));
				if(records != null && records.size()>=0){
					AppLog.logTrace("updatemsg  submanager checkAlubmHaveRefresh thread start "+records.size());
					SoltetroDbHelper dbh = SoltetroDbHelper.getInstance(context);
					// Gives this fresh thread its own looper. Each call makes a new thread, so
					// prepare never runs twice on one thread.
					Looper.prepare();
					// The index advances only when a record is kept, because remove(i) shifts the
					// next record into slot i. One prune at a time: a sign-in starts two at once.
					synchronized (SubscribeRecordManager.this) {
						for(int i = 0; i < records.size();){
							RefreshData data = records.get(i);
							// A record is kept only if an "album" row has rid equal to its
							// parent_id and lstact other than "delete". For example, a parent_id
							// whose only row has lstact "delete" counts 0 and is removed.
							String sql = "select * from collection where rtp = ? and rid = ? and lstact != ?";
							Cursor cur = dbh.getReadableDatabase().rawQuery(sql, new String[]{"album", data.parent_id, "delete"});
							if(cur != null && cur.getCount() > 0){
								i++;
							}else{
								records.remove(i);
							}
							cur.close();
						}
					}
					AppLog.logTrace("updatemsg  submanager checkAlubmHaveRefresh thread ok "+records.size());
					// Both handlers get the message, and the one to internalHandler reaches
					// notifyListeners.
					callback.sendEmptyMessage(MSG_HAVE_REFRESH);
					internalHandler.sendEmptyMessage(MSG_HAVE_REFRESH);
				}else{
				    callback.sendEmptyMessage(MSG_NO_REFRESH);
					internalHandler.sendEmptyMessage(MSG_NO_REFRESH);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Counts the "chapter" records under one parent id, reading the list without the lock. A
	 * record with a null parent_id or record_type makes equals throw.
	 */
	public int countChapters(String id) {
		int count = 0;
		if(records != null){
			for(int i = 0; i < records.size(); i++){
				String parent_id = records.get(i).parent_id;
				String record_type = records.get(i).record_type;
				if(parent_id.equals(id) && record_type.equals("chapter")){
					count++;
				}
			}
		}
		return count;
	}
	/**
	 * The same count as countChapters, but for the "aod" type.
	 */
	public int countAods(String id) {
		int count = 0;
		if(records != null){
			for(int i = 0; i < records.size(); i++){
				String parent_id = records.get(i).parent_id;
				String record_type = records.get(i).record_type;
				if(parent_id.equals(id) && record_type.equals("aod")){
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Removes entries from memory only; unlike removeChapters, it does not write the file.
	 */
	public void removeAods(final String id) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if(records != null){
					synchronized (SubscribeRecordManager.this) {
						// iterator.remove deletes entries during the walk without a
						// ConcurrentModificationException.
						Iterator<RefreshData> iterator = records.iterator();
						while(iterator.hasNext()){
						  RefreshData data = iterator.next();
							String parent_id = data.parent_id;
							String record_type = data.record_type;
							if(parent_id.equals(id) && record_type.equals("aod")){
								iterator.remove();
							}
						}
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Removes the "chapter" records under one parent id and then writes the trimmed list to the
	 * file while still holding the lock.
	 */
	public void removeChapters(final String id) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				if(records != null){
					int count = 0;
					synchronized (SubscribeRecordManager.this) {
						Iterator<RefreshData> iterator = records.iterator();
						while(iterator.hasNext()){
						  RefreshData data = iterator.next();
							String parent_id = data.parent_id;
							String record_type = data.record_type;
							if(parent_id.equals(id) && record_type.equals("chapter")){
								count++;
								iterator.remove();
							}
						}
						SerializationUtil.writeObjectToFile(records, subscribeFilePath);
					}
				}
			}
		};
		thread.start();
	}
	
	public void queueDownloads(final Context context) {
		// Queueing happens only when auto-load is enabled and the Wi-Fi network reports CONNECTED;
		// otherwise the method returns without doing anything.
		if (!AppSettings.getInstance().isAutoLoad()) {
			return;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifiInfo.getState() != NetworkInfo.State.CONNECTED){
			return;
		}
		
		final DownloadQueueManager downloadQueueManager = DownloadQueueManager.getInstance();
		Thread thread = new Thread() {
			@Override
			public void run() {
				if(records != null){
					SoltetroDbHelper dbh = SoltetroDbHelper.getInstance(context);
					CollectionManager cm = CollectionManager.getInstance();
					PlaylistStore ps = PlaylistStore.getInstance();
					// Records are matched to collected albums by parent_id equal to the album's
					// rid.
					ArrayList<CollectionBean> albums = cm.listByType(dbh, "album");
					if(albums != null){
						ArrayList<GeneralBaseData> datas = new ArrayList<GeneralBaseData>();
						for(int i = 0; i < records.size(); i++){
							RefreshData data = records.get(i);
							String parent_id = data.parent_id;
							for(int j = 0; j < albums.size(); j++){
								CollectionBean album = albums.get(j);
								String id = album.rid;
								if(parent_id.equals(id)){
									// A record is queued only if its album is in the PlaylistStore
									// and it has not been flagged yet. The flag is set before
									// queueing and saved below, so the same record is not queued
									// again on a later call.
									if(ps.containsItem(id) && !data.isHaveDownLoad){
										data.isHaveDownLoad = true;
										ToDownloadData dldata = new ToDownloadData();
										dldata.id = data.record_id;
										dldata.name = data.record_name;
										dldata.url = data.record_playurl;
										dldata.albumId = id;
										dldata.albumName = album.ChannelName;
										dldata.albumUrl = album.ChannelAddress;
										dldata.albumLogo = album.RadioLogo;
										datas.add(dldata);
									}
								}
							}
						}
						// The list is written even when nothing was queued, which keeps the
						// isHaveDownLoad flags on disk.
						SerializationUtil.writeObjectToFile(records, subscribeFilePath);
						downloadQueueManager.addDownloads(datas, context);
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Runs on the caller's thread without the manager lock, writing an empty list to the file.
	 */
	public void clearRecords() {
		if(records != null) {
			records.clear();
			SerializationUtil.writeObjectToFile(records, subscribeFilePath);
		}
	}
}
