/*
 * Drives casting to a DLNA renderer: it starts and stops DLNAService for discovery with a
 * 10-second search timeout, keeps a current device, and issues remote playback commands. Each
 * command starts a thread that reads the device from a_2.a().c(), calls the shared static player,
 * and sends the outcome as a Message copy to every registered listener Handler. Some results also
 * go to the internal handler, which caches volume, position and duration and forwards state and
 * progress to PlayerManager. While casting, a 2-second device recheck loop and a 1-second position
 * loop run on that handler, and an idle Timer drops the device and resumes local playback if no
 * transport state arrives in time.
 */
package cn.soltetro.dlna;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PlayPosLog;

import com.charonchui.cyberlink.a.a_2;
import com.charonchui.cyberlink.a.b_2;
import com.charonchui.cyberlink.service.DLNAService;
import com.chinamobile.cloudapp.cloud.video.manager.VideoPlayUrlManager;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Device;

public class MDLNAManager implements a_2.a_3 {

	/**
	 * Public because listeners also receive this code when a search runs its full 10 seconds
	 * without a device-change callback.
	 */
	public static final int MSG_SEARCH_TIMEOUT = 8124 ;

	/**
	 * The three private codes drive the internal handler's own loops and are never dispatched to
	 * listeners.
	 */
	private static final int MSG_RECHECK_DEVICE = 8001;

	private static final int MSG_DEVICE_DISCONNECT = 8003;

	private static final int MSG_STATE_QUERY = 8004;

	/**
	 * A position reply equal to this text is treated like an empty reply, so no position update is
	 * sent.
	 */
	private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";
	
	/**
	 * Created on the first getInstance call with that call's Context; later Context arguments are
	 * ignored until destroyInstance clears it.
	 */
	private static MDLNAManager instance;

	public static final boolean ENABLED = true;

	/**
	 * arg1 carries the callback's change type, 1 when disconnectDevice sends it, and 0 when
	 * startSearchTimeout finds devices already listed.
	 */
	public static final int MSG_DEVICE_LIST_CHANGED = 1000;

	/**
	 * Numeric results travel in arg2 (seconds for position and duration, the player's value for
	 * volume); strings travel in the Bundle under "state" or "value".
	 */
	public static final int MSG_PLAY_OK = 1001;
	public static final int MSG_PLAY_FAILED = 1002;
	public static final int MSG_CONNECT_OK = 1003;
	public static final int MSG_CONNECT_FAILED = 1004;
	public static final int MSG_SET_URI_OK = 1005;
	public static final int MSG_SET_URI_FAILED = 1006;
	public static final int MSG_POSITION_UPDATED = 1007;
	public static final int MSG_DEVICE_STATE_UPDATED = 1008;
	public static final int MSG_VOLUME_SET = 1009;
	public static final int MSG_RESERVED_1010 = 1010;
	public static final int MSG_VOLUME_UPDATED = 1011;
	public static final int MSG_TRANSPORT_STATE = 1012;
	public static final int MSG_DURATION_UPDATED = 1013;
	public static final int MSG_SEEK_OK = 1014;
	public static final int MSG_SEEK_FAILED = 1015;
	public static final int MSG_METADATA_OK = 1016;
	public static final int MSG_METADATA_FAILED= 1017;
	public static final int MSG_CONNECTED = 1018;
	public static final int MSG_DISCONNECTED = 1019;
	public static final int MSG_DEVICE_TAKEN = 1020;
	public static final int MSG_PLAY_UNSUPPORTED = 1021;
	public static final int MSG_VIDEO_PLAY = 1022;

	/**
	 * Static, so it outlives destroyInstance; reloadPlayer replaces it with a fresh b_2 on every
	 * device recheck.
	 */
	private static com.charonchui.cyberlink.b.a_2 player = new b_2();

	/**
	 * Cleared by getCurrentDevice when its UUID leaves the device list and by checkDeviceRemoved
	 * when its UDN leaves the cached list.
	 */
	private Device currentDevice;
	/**
	 * Replaced by the list from a_2.a().d() in startDiscovery, so setCurrentDeviceByIndex indexes
	 * that list.
	 */
	private List<Device> devices = new ArrayList();
	/**
	 * Seconds; 0 means not yet known, and the takeover check ignores changes from or to 0.
	 */
	public int duration = 0;
	private int position = 0;
	/**
	 * Cached so volumeUp and volumeDown can step by 5 without asking the device first.
	 */
	private int volume = 0;

	/**
	 * A non-null timer means the idle check is armed; startIdleTimer does nothing while armed, so
	 * repeated calls never push the deadline back.
	 */
	private Timer idleTimer;
	private TimerTask idleTimerTask;
	/**
	 * Read only when the timer is armed, so a change affects the next arming.
	 */
	public int idleTimeoutMs = 10000;

	private Context context;

	// 提醒Dialog
	private MessageDialog messageDialog;

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that created
	 * the manager; worker threads post here so cached fields and PlayerManager calls are touched
	 * on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_VOLUME_UPDATED:
				volume = msg.arg2;
				break;
			case MSG_POSITION_UPDATED:
				position = msg.arg2;
				// Each position reply pushes progress using the last known duration.
				updateProgress(position, duration);
				break;
			case MSG_TRANSPORT_STATE:
				Bundle bd = msg.getData();
				String tpState = bd.getString("state");

				updateTransportState(tpState);
				break;
			case MSG_DEVICE_STATE_UPDATED:
				// 总时长发生变化，说明设备被抢占
				if (duration > 0 && msg.arg2 > 0 && duration != msg.arg2) {
					// Read and cleared by showDisconnectDialog to show the takeover notice once.
					disconnectedByOther = true;
					Message toshemsg = new Message();
					toshemsg.what = MSG_DEVICE_TAKEN;
					dispatchMessage(toshemsg);
					DebugLog.debug("KSZ9","","被抢占 被抢占");
					disconnectDevice();
					// 重启播放
					play(false,playType);
				}
				// Runs after a takeover too, so the new device duration is cached even though
				// disconnectDevice and play just zeroed it.
				duration = msg.arg2;
				updateProgress(position, duration);
				break;
			case MSG_SEEK_OK:
				// A successful seek puts the local player in buffering until the next transport
				// state arrives.
				PlayerManager.getInstance().sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
				break;
			case MSG_SEARCH_TIMEOUT:
				// Listeners learn the search ended, then refreshDevices stops the service and the
				// pending timeout.
				Message msg0 = new Message() ;
				msg0.what = MSG_SEARCH_TIMEOUT ;
				dispatchMessage(msg0) ;
				// 停止搜索
				refreshDevices() ;
				break;
			case MSG_RECHECK_DEVICE:
				// hasCurrentDevice may itself clear currentDevice when its UUID is gone, which
				// ends this loop.
				if (hasCurrentDevice()) {
					// 检查一次设备，如果有当前设备，则重启定时器
					scheduleDeviceCheck();
					// 检查播放
					refreshTransportState();
					// Its MSG_DEVICE_STATE_UPDATED reply feeds the takeover check above, and
					// refreshTransportState rearms the idle timer, so both run every 2 seconds
					// while a device stays current.
					reloadPlayer();
				} else {
					// 没有当前设备，结束检查设备定时器
					cancelDeviceCheck();
				}
				break;

			case MSG_DEVICE_DISCONNECT:
				// Posted by the idle timer; restartPlayback disconnects again and resumes on the
				// local player with the last playType.
				disconnectDevice();
				restartPlayback();
				CommUtils.showToast(context, "当前dlna设备已断开");
				break;

			case MSG_STATE_QUERY:
				// Rescheduled before querying so the loop keeps a 1-second period; only
				// cancelStateQuery in releaseListeners stops it.
				scheduleStateQuery();
				// 刷新播放进度
				refreshPosition();
				break;
			}
		}
	} ;

	/**
	 * A Handler added twice gets two copies of each result.
	 */
	private ArrayList<Handler> listeners = new ArrayList<Handler>();

	/**
	 * Last type given to play, reused when a takeover or timeout restarts playback; 0 takes the
	 * PlayerManager path and any other value the video URL path.
	 */
	private int playType = 0;

	// 投屏设备被抢占
	private boolean disconnectedByOther = false;

	public MDLNAManager(Context contxt){
		context = contxt;
	}

	public static MDLNAManager getInstance(Context contxt) {
		if (instance == null) {
			instance = new MDLNAManager(contxt);
		}
		return instance;
	}

	/**
	 * 添加listener
	 */
	public void addListener(Handler listener) {
		// Null is ignored; no duplicate check is made.
		if (listener != null) {
			listeners.add(listener);
		}
	}
	public void removeListener(Handler listener) {
		listeners.remove(listener);
	}
	/**
	 * Each listener gets its own copy because a single Message object can sit in only one queue.
	 */
	private void dispatchMessage(Message msg0) {
		for (int i = 0; i < listeners.size(); i++) {
			Message msg = new Message() ;
			msg.copyFrom(msg0);
			listeners.get(i).sendMessage(msg) ;
		}
	}

	public List<Device> getDevices() {
		return devices;
	}

	/**
	 * startSearchTimeout checks the list held before this call, so devices found in an earlier
	 * search trigger an immediate MSG_DEVICE_LIST_CHANGED; registering as callback routes later
	 * changes to a(Device, int).
	 */
	public void startDiscovery() {
		startSearchTimeout();
		startDlnaService();
		devices = a_2.a().d();
		a_2.a().a(this);
	}

	/**
	 * Stops discovery and the pending timeout; used when the search times out and by reset.
	 */
	public void refreshDevices(){
		stopDlnaService();
		stopSearchTimeout();
		DebugLog.debug("toushe","","onDeviceChange");
	}

	/**
	 * Returns -1 when idx is at or past the end; a negative idx reaches List.get and throws
	 * IndexOutOfBoundsException.
	 */
	public int setCurrentDeviceByIndex(int idx) {
		if (idx >= devices.size())
			return -1;
		// The old device is dropped and listeners told (arg1 1) before the new one is set.
		disconnectDevice();
		currentDevice = devices.get(idx);
		a_2.a().c(currentDevice);
		// From here, no transport state within idleTimeoutMs drops the device through
		// MSG_DEVICE_DISCONNECT.
		startIdleTimer();
		refreshVolume();
		return 0;
	}

	/**
	 * Null is ignored with no return code, unlike the index variant.
	 */
	public void setCurrentDevice(Device device){
		if(device != null){
			disconnectDevice();
			currentDevice = device;
			a_2.a().c(currentDevice);
			startIdleTimer();
			refreshVolume();
			DebugLog.debug("toushe","","SetCurDevice=");
		}
	}
	/**
	 * Clears the local and a_2 selection, stops the idle timer and recheck loop and zeroes the
	 * cached stats; the 1-second position loop keeps running.
	 */
	public void disconnectDevice() {
		currentDevice = null;
		a_2.a().c(null);
		stopIdleTimer();
		cancelDeviceCheck();
		duration = 0;
		volume = 0;
		position = 0;
		Message msg = new Message() ;
		msg.what = MSG_DEVICE_LIST_CHANGED ;
		msg.arg1 = 1 ;
		dispatchMessage(msg) ;
	}

	/**
	 * Matches by UUID against the list from a_2.a().d(); a current device with a null UUID never
	 * matches and is cleared, so this getter can change state.
	 */
	public Device getCurrentDevice() {
		if(currentDevice != null){
			boolean contian = false;
			List<Device> allDevices = a_2.a().d();
			for (Device curDevoce : allDevices) {
				if(curDevoce.getUUID() != null && curDevoce.getUUID().equals(currentDevice.getUUID())){
					contian = true;
					break;
				}
			}
			if(!contian){
				currentDevice = null;
			}
		}
		return currentDevice;
	}

	public boolean hasCurrentDevice() {
		return getCurrentDevice() != null;
	}

	/**
	 * synchronized covers only starting the thread; the command uses a_2.a().c(), not
	 * currentDevice, and sends nothing when that is null.
	 */
	public synchronized void playUrl(final String trackUrl) {
		new Thread(){
			public void run() {
				Device currentDevice = a_2.a().c();
				if (currentDevice != null) {
					if (player.a(currentDevice, trackUrl)) {
						Message msg = new Message() ;
						msg.what = MSG_PLAY_OK ;
						dispatchMessage(msg) ;
					} else {
						Message msg = new Message() ;
						msg.what = MSG_PLAY_FAILED ;
						dispatchMessage(msg) ;
					}
				}
			};
		}.start();
	}

	/**
	 * A non-null argument overrides a_2.a().c(); the reply is MSG_CONNECT_OK or
	 * MSG_CONNECT_FAILED.
	 */
	public synchronized void connectDevice(final Device device) {
		new Thread() {
			public void run() {
				Device currentDevice = device;
				if (currentDevice == null) {
					currentDevice = a_2.a().c();
				}
				if (currentDevice != null) {
					if (player.i(currentDevice)) {
						Message msg = new Message() ;
						msg.what = MSG_CONNECT_OK ;
						dispatchMessage(msg) ;
					} else {
						Message msg = new Message() ;
						msg.what = MSG_CONNECT_FAILED ;
						dispatchMessage(msg) ;
					}
				}
			};
		}.start();
	}

	public synchronized void setNextUri(final String nextUri) {
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();

				if (currentDevice != null) {
					if (player.b(currentDevice, nextUri)) {
						Message msg = new Message() ;
						msg.what = MSG_SET_URI_OK ;
						dispatchMessage(msg) ;
					} else {
						Message msg = new Message() ;
						msg.what = MSG_SET_URI_FAILED ;
						dispatchMessage(msg) ;
					}
				}

			};
		}.start();
	}

	/**
	 * The timestamp uses the formatDuration form; on success arg2 holds it in seconds and the
	 * internal copy switches the local player to buffering.
	 */
	public synchronized void seekToTime(final String timestamp) {
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();
				if (currentDevice != null) {
					if (player.d(currentDevice, timestamp)) {
						Message msg = new Message() ;
						msg.what = MSG_SEEK_OK ;
						msg.arg2 = TimeFormat.parseDuration(timestamp);
						dispatchMessage(msg) ;

						Message msg2 = new Message() ;
						msg2.what = MSG_SEEK_OK ;
						msg2.arg2 = TimeFormat.parseDuration(timestamp);
						handler.sendMessage(msg2) ;
					} else {
						Message msg = new Message() ;
						msg.what = MSG_SEEK_FAILED ;
						dispatchMessage(msg) ;

						Message msg2 = new Message() ;
						msg2.what = MSG_SEEK_FAILED ;
						handler.sendMessage(msg2) ;
					}
				}

			};
		}.start();
	}

	/**
	 * Example: a reply of "00:01:30" sends 90 to listeners and to the internal handler, which
	 * caches it and pushes progress.
	 */
	public synchronized void refreshPosition() {
		new Thread() {

			public void run() {
				Device currentDevice = a_2.a().c();
				if (currentDevice != null) {
					String posString = player.d(currentDevice);
					if (TextUtils.isEmpty(posString) == false && !NOT_IMPLEMENTED.equals(posString)) {
						int posInt = TimeFormat.parseDuration(posString);
						Message msg = new Message() ;
						msg.what = MSG_POSITION_UPDATED ;
						msg.arg2 = posInt ;
						dispatchMessage(msg) ;

						Message msg2 = new Message() ;
						msg2.what = MSG_POSITION_UPDATED ;
						msg2.arg2 = posInt ;
						handler.sendMessage(msg2) ;
					}
				}
			};
		}.start();
	}

	/**
	 * The player is replaced before the duration query; an unparseable reply becomes 0, which the
	 * takeover check ignores.
	 */
	public synchronized void reloadPlayer() {
		new Thread() {
			public void run() {
				player = new b_2();
				Device currentDevice = a_2.a().c();
				if (currentDevice != null) {
					String durationString = player.e(currentDevice);
					int durationInt = TimeFormat.parseDuration(durationString);
					Message msg = new Message() ;
					msg.what = MSG_DEVICE_STATE_UPDATED ;
					msg.arg2 = durationInt ;
					dispatchMessage(msg) ;

					Message msg2 = new Message() ;
					msg2.what = MSG_DEVICE_STATE_UPDATED ;
					msg2.arg2 = durationInt ;
					handler.sendMessage(msg2) ;
				}

			};
		}.start();
	}

	/**
	 * On success the sent metadata is echoed back in the Bundle under "value".
	 */
	public synchronized void setMetadata(final String metadata) {
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();

				if (currentDevice != null) {
					if (player.e(currentDevice, metadata)) {
						Message msg = new Message() ;
						msg.what = MSG_METADATA_OK ;
						Bundle bd = new Bundle();
						bd.putString("value", metadata);
						msg.setData(bd);
						dispatchMessage(msg) ;
					}else{
						Message msg = new Message() ;
						msg.what = MSG_METADATA_FAILED ;
						dispatchMessage(msg) ;
					}
				}

			};
		}.start();
	}

	/**
	 * The parameter shadows the field; on failure the same code goes out with arg2 left at 0.
	 */
	public synchronized void setVolume(final int volume) {
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();

				if (currentDevice != null) {
					if (player.a(currentDevice, volume)) {
						Message msg = new Message() ;
						msg.what = MSG_VOLUME_SET ;
						msg.arg2 = volume;
						dispatchMessage(msg) ;
					}else{
						Message msg = new Message() ;
						msg.what = MSG_VOLUME_SET ;
						dispatchMessage(msg) ;
					}
				}

			};
		}.start();
	}

	/**
	 * Also sent to the internal handler so the cached volume follows the device.
	 */
	public synchronized void refreshVolume() {
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();

				if (currentDevice != null) {
					int volumeInt = player.g(currentDevice);
					Message msg = new Message() ;
					msg.what = MSG_VOLUME_UPDATED ;
					msg.arg2 = volumeInt ;
					dispatchMessage(msg) ;

					Message msg2 = new Message() ;
					msg2.what = MSG_VOLUME_UPDATED ;
					msg2.arg2 = volumeInt ;
					handler.sendMessage(msg2) ;
				}

			};
		}.start();
	}

	/**
	 * Result goes only to listeners as MSG_CONNECTED or MSG_DISCONNECTED.
	 */
	public synchronized void checkConnection(final Device device) {
		new Thread() {
			public void run() {
				Device currentDevice = device;
				if (currentDevice == null) {
					currentDevice = a_2.a().c();
				}

				if (currentDevice != null) {
					if (player.h(currentDevice)) {
						Message msg = new Message() ;
						msg.what = MSG_CONNECTED ;
						dispatchMessage(msg) ;
					}else{
						Message msg = new Message() ;
						msg.what = MSG_DISCONNECTED ;
						dispatchMessage(msg) ;
					}
				}

			};
		}.start();
	}

	/**
	 * The value from player.c goes only to listeners and is not cached.
	 */
	public synchronized void refreshDuration() {
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();
				if (currentDevice != null) {
					int durationInt = player.c(currentDevice);
					Message msg = new Message() ;
					msg.what = MSG_DURATION_UPDATED ;
					msg.arg2 = durationInt ;
					dispatchMessage(msg) ;
				}

			};
		}.start();
	}

	/**
	 * The idle timer is armed before querying and disarmed by the worker thread on a non-empty
	 * state, so the deadline counts from the first unanswered query.
	 */
	public synchronized void refreshTransportState() {
		startIdleTimer();
		new Thread() {
			public void run() {
				Device currentDevice = a_2.a().c();
				if (currentDevice != null) {
					String state = player.a(currentDevice);
					if (TextUtils.isEmpty(state) == false) {
						// 已收到播放状态，取消超时断开
						stopIdleTimer();
						Message msg = new Message() ;
						msg.what = MSG_TRANSPORT_STATE ;
						Bundle bd = new Bundle();
						bd.putString("state", state);
						msg.setData(bd);
						dispatchMessage(msg) ;

						Message msg2 = new Message() ;
						msg2.what = MSG_TRANSPORT_STATE ;
						Bundle bd2 = new Bundle();
						bd2.putString("state", state);
						msg2.setData(bd2);
						handler.sendMessage(msg2) ;
					}
				}

			};
		}.start();
	}
	
	public void stopDlnaService() {
		// Without a Context the service is left alone.
		if (context != null) {
			Intent it_1 = new Intent(context,DLNAService.class);
			context.stopService(it_1);
			DebugLog.debug("toushe", "", "stopDLNAService");
		}
	}
	public void startDlnaService() {
		if (context != null) {
			Intent it_1 = new Intent(context,DLNAService.class);
			context.startService(it_1);
			DebugLog.debug("toushe", "", "startDLNAService");
		}
	}

	/**
	 * Every listener's queue is purged of all codes, the list cleared, and the internal loops and
	 * any pending idle disconnect cancelled.
	 */
	private void releaseListeners() {
		for (Handler listener : listeners) {
			if (listener != null) {
				listener.removeMessages(MSG_DEVICE_LIST_CHANGED);
				listener.removeMessages(MSG_PLAY_OK);
				listener.removeMessages(MSG_PLAY_FAILED);
				listener.removeMessages(MSG_CONNECT_OK);
				listener.removeMessages(MSG_CONNECT_FAILED);
				listener.removeMessages(MSG_SET_URI_OK);
				listener.removeMessages(MSG_SET_URI_FAILED);
				listener.removeMessages(MSG_POSITION_UPDATED);
				listener.removeMessages(MSG_DEVICE_STATE_UPDATED);
				listener.removeMessages(MSG_VOLUME_SET);
				listener.removeMessages(MSG_RESERVED_1010);
				listener.removeMessages(MSG_VOLUME_UPDATED);
				listener.removeMessages(MSG_TRANSPORT_STATE);
				listener.removeMessages(MSG_DURATION_UPDATED);
				listener.removeMessages(MSG_SEEK_OK);
				listener.removeMessages(MSG_SEEK_FAILED);
				listener.removeMessages(MSG_METADATA_OK);
				listener.removeMessages(MSG_METADATA_FAILED);
				listener.removeMessages(MSG_CONNECTED);
				listener.removeMessages(MSG_DISCONNECTED);
				listener.removeMessages(MSG_RECHECK_DEVICE);
				listener.removeMessages(MSG_DEVICE_DISCONNECT);
				listener.removeMessages(MSG_STATE_QUERY);
			}
		}
		listeners.clear();
		if (handler != null) {
			cancelDeviceCheck();
			cancelStateQuery();
			handler.removeMessages(MSG_DEVICE_DISCONNECT);
		}
	}

	/**
	 * Listeners are released first, so the checkConnection reply started here reaches only
	 * listeners added afterward.
	 */
	public void reset() {

		releaseListeners();

		checkConnection(null);
		refreshDevices();
		devices.clear();

		currentDevice = null;
		stopIdleTimer();
		
		duration = 0;
		volume = 0;
		position = 0;
	}

	// 手动断开
	public void disconnect(){
		// Queries the connection state, then drops the current device. Any answer comes as
		// MSG_CONNECTED or MSG_DISCONNECTED.
		checkConnection(null);
		disconnectDevice();
	}

	/**
	 * The next getInstance builds a fresh manager with its own Context; the static player is kept.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance.reset();
			instance = null;
		}
	}

	/**
	 * Discovery callback: drops a vanished current device, ends the search timeout and forwards
	 * type as arg1.
	 */
	@Override
	public void a(Device device, int type) {
		DebugLog.debug("toushe", "", "onDeviceChange type="+type);
		checkDeviceRemoved();
		stopSearchTimeout();
		Message msg = new Message();
		msg.what = MSG_DEVICE_LIST_CHANGED;
		msg.arg1 = type;
		dispatchMessage(msg);
	}
	
	private void scheduleDeviceCheck() {
		// Cancelling first leaves at most one pending recheck.
		cancelDeviceCheck();
		handler.sendEmptyMessageDelayed(MSG_RECHECK_DEVICE, 2 * 1000L);
	}

	private void cancelDeviceCheck() {
		handler.removeMessages(MSG_RECHECK_DEVICE);
	}
	
	/**
	 * The position loop starts only when the current play data has a non-empty URL.
	 */
	public void playFromPlayer() {
		duration = 0;
		PlayerManager.getInstance().getPlayType();
		String trackUrl = PlayerManager.getInstance().getCurPlayData().url;

		if (!TextUtils.isEmpty(trackUrl)) {
			scheduleStateQuery();
			playUrl(trackUrl);
		}
	}
	
	public void checkDevice(Device device) {
    	checkConnection(device);
    }
    
    public void reconnectDevice(Device device) {
    	connectDevice(device);
    }
    
    /**
     * Example: a cached position of 95 is sent as "00:01:35".
     */
    public void seekToPosition() {
    	setNextUri(TimeFormat.formatDuration(position));
    }
	
    /**
     * Example: duration 300 and ratio 0.5 seek to 150, sent as "00:02:30".
     */
    public void seekToRatio(double ratio) {
    	seekToTime(TimeFormat.formatDuration((int)(duration * ratio)));
    }
    
    /**
     * Example: 98 becomes 103 and is capped at 100 before being sent.
     */
    public void volumeUp() {
    	volume += 5;
    	if (volume > 100) {
    		volume = 100;
    	}
    	setVolume(volume);
    }
    
    public void volumeDown() {
    	volume -= 5;
    	if (volume < 0) {
    		volume = 0;
    	}
    	setVolume(volume);
    }
    
    /**
     * A type of 0 whose current play type checkLocalPlayback rejects is forced onto the local
     * path, which disconnects the device first.
     */
    public void play(boolean isDevicePlay,int type) {
    	playType = type;
    	duration = 0;
    	position = 0;
		if (type == 0) {
			// 如果是本地播放，则当做本地播放处理
			if (checkLocalPlayback()) 
				isDevicePlay = false; 		
		}
    	DebugLog.debug("toushe", "", "play isDlna="+isDevicePlay+":type="+type);
    	// Local path: type 0 resumes on PlayerManager, restoring the saved percent unless play
    	// type is 1; any other type only reports MSG_PLAY_UNSUPPORTED.
    	if (!isDevicePlay) {
    		if (type == 0) {
        		if (PlayerManager.needReset(PlayerManager.getInstance().getPlayList())) {
        			PlayerManager.getInstance().resetPlayer();
        		}
        		PlayerManager.getInstance().sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE);
        		if (PlayerManager.getInstance().getPlayType() != 1) {
    				double percent = new PlayPosLog().getPosition(PlayerManager.getInstance().getCurPlayData());
    				PlayerManager.getInstance().setPlayPercent(percent);
    			}
        		PlayerManager.getInstance().play(null, -1, context);
    		} else {
    			notifyPlayUnsupported();
    		}
    		
    	} else {
    		// Device path: starts the 2-second recheck loop, then plays through PlayerManager for
    		// type 0 or sends the video URL for other types.
    		scheduleDeviceCheck();
    		if (type == 0) {
    			boolean isPlaying = PlayerManager.getInstance().isPlaying();
            	boolean isPausing = PlayerManager.getInstance().isPaused();
    			if (!isPlaying && !isPausing) {
            		PlayerManager.getInstance().preparePlay();
            	}
    			PlayerManager.getInstance().sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE);
    			PlayerManager.getInstance().play(null, -1, context);
    		} else {
            	
            	// 播放视频
            	Message msg = new Message() ;
        		msg.what = MSG_VIDEO_PLAY;
        		dispatchMessage(msg) ;
            	
            	String videoPlayPath = VideoPlayUrlManager.getInstance().getPlayUrl();
            	playUrl(videoPlayPath);
            	DebugLog.debug("toushe","","video play path="+videoPlayPath);
            	
    		}
        }
    }
    
    public void notifyPlayUnsupported() {
    	Message msg = new Message() ;
		msg.what = MSG_PLAY_UNSUPPORTED;
		dispatchMessage(msg) ;
    }
    
    /**
     * Play types 1, 3, 4 and 5 disconnect the device and return true; any other type returns
     * false.
     */
    public boolean checkLocalPlayback() {
		// 本地播放限制
		boolean shouldContinue = false;
    	if (PlayerManager.getInstance().getPlayType() == 1 
    			|| PlayerManager.getInstance().getPlayType() == 5
    			|| PlayerManager.getInstance().getPlayType() == 3
    			|| PlayerManager.getInstance().getPlayType() == 4) {
    		shouldContinue = true;
			disconnectDevice();
    	}
    	return shouldContinue;
    }
    
    /**
     * With listData its type must be 1, otherwise the current play type must be 1; play types 3, 4
     * and 5 match either way. On a match a connect thread starts for the current device, then the
     * device is dropped at once.
     */
    public void onPlayListChanged(BaseListData listData) {
    	if (listData != null) {
    		if ((listData.type == 1) 
    				|| PlayerManager.getInstance().getPlayType() == 5
    				|| PlayerManager.getInstance().getPlayType() == 3
    				|| PlayerManager.getInstance().getPlayType() == 4) {
    			reconnectDevice(getCurrentDevice());
    			disconnectDevice();
    			return;
    		}
    	} else {
    		if ((PlayerManager.getInstance().getPlayType() == 1) 
    				|| PlayerManager.getInstance().getPlayType() == 5
    				|| PlayerManager.getInstance().getPlayType() == 3
    				|| PlayerManager.getInstance().getPlayType() == 4)  {
    			reconnectDevice(getCurrentDevice());
    			disconnectDevice();
    			return;
    		}
    	}
    }
    
    /**
     * 1 second; cancelling first keeps one pending query.
     */
    private void scheduleStateQuery() {
    	cancelStateQuery();
		handler.sendEmptyMessageDelayed(MSG_STATE_QUERY, 1 * 1000L);
	}

	private void cancelStateQuery() {
		handler.removeMessages(MSG_STATE_QUERY);
	}
    
	/**
	 * States map to PlaybackEngine values; any other non-empty state, such as "NO_MEDIA_PRESENT",
	 * sends 0.
	 */
	private void updateTransportState(String stateString) {
		PlayerManager play = PlayerManager.getInstance();
		if (!TextUtils.isEmpty(stateString)) {
			// 本地播放时不同步投屏的播放状态
			if ((PlayerManager.getInstance().getPlayType() == 1) ||
					(PlayerManager.getInstance().getPlayType() == 5) || 
					(PlayerManager.getInstance().getPlayType() == 3) ||
					(PlayerManager.getInstance().getPlayType() == 4)) {
				return;
			}
			int state = 0;
			if (stateString.equals("PLAYING")) {
				state = PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING;
			} else if (stateString.equals("TRANSITIONING")) {
				state = PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING;
			} else if (stateString.equals("PAUSED_PLAYBACK")) {
				state = PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE;
			} else if (stateString.equals("STOPPED")) {
				state = PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP;
			}
			play.sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, state);
		}
	}
	
    /**
     * Position and duration go as arg1 and arg2 of the time message.
     */
    private void updateProgress(int position, int duration) {
    	PlayerManager play = PlayerManager.getInstance();
    	play.sendMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME, position, duration);
	}
    
    private void startIdleTimer() {
    	// 超时未收到播放状态则断开设备
		if (idleTimer == null) {
			idleTimer = new Timer();
			// The task posts to the handler so the disconnect runs on its Looper, not the Timer
			// thread, then clears the fields so a later call can arm again.
			idleTimerTask = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);
					stopIdleTimer();
				}
			};
			idleTimer.schedule(idleTimerTask, idleTimeoutMs);
		}
	}

	/**
	 * Doing nothing when unarmed lets disconnectDevice and reset call it freely.
	 */
	private void stopIdleTimer() {
		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}
		if (idleTimerTask != null) {
			idleTimerTask.cancel();
			idleTimerTask = null;
		}
	}
    
    // 断开设备后，断开投映，重新播放
    private void restartPlayback() {
    	disconnectDevice();
    	play(false,playType);
    }

    /**
     * The flag is cleared before the activity check, so the notice is shown at most once per
     * takeover; both buttons dismiss it and errors from show are ignored.
     */
    public void showDisconnectDialog(BaseFragmentActivity baseFragmentActivity) {
    	
    	if (disconnectedByOther) {
    		disconnectedByOther = false;
        	if(baseFragmentActivity != null && !baseFragmentActivity.isFinishing() && !baseFragmentActivity.isDestroyed()) {
    			messageDialog = new MessageDialog(baseFragmentActivity, "断开提醒", "当前投射设备被抢占，已断开投射，请重新连接", "我知道了", "", "", null, new MessageDialog.ClickCallback() {
        			@Override
        			public void onClick3(View v) {
        				messageDialog.dismiss();
        			}
        		} ,new MessageDialog.ClickCallback() {
        			@Override
        			public void onClick3(View v) {
        				messageDialog.dismiss();
        			}
        		}, null, null, true);
        		if(baseFragmentActivity != null && !baseFragmentActivity.isFinishing() && !baseFragmentActivity.isDestroyed())
        		{
    				try{
    					messageDialog.show();
    				}catch(Exception e)
    				{}
        		}
        	}
    	}
    }

	public void checkDeviceRemoved(){
		// With no cached devices the current device is kept unchanged.
		if (devices == null || devices.size() <= 0 || currentDevice == null) {
			return;
		}
		boolean connect = false;
		for (Device curDevice : devices) {
			if(curDevice != null && curDevice.getUDN().equalsIgnoreCase(currentDevice.getUDN())){
				connect = true;
				break;
			}
		}
		if(!connect){
			if(currentDevice != null){
				CommUtils.showToast(context, "投屏设备已断开");
			}
			// Only the local field is cleared; the a_2 selection is left as is.
			currentDevice = null;
		}
	}

	/**
	 * If devices are already known, listeners get MSG_DEVICE_LIST_CHANGED with arg1 0 at once;
	 * otherwise MSG_SEARCH_TIMEOUT fires after 10 seconds.
	 */
	private void startSearchTimeout(){
		stopSearchTimeout();
		if (devices != null && devices.size() > 0) {
			DebugLog.debug("toushe","","startSearchOutTime=");
			Message msg = new Message();
			msg.what = MSG_DEVICE_LIST_CHANGED;
			msg.arg1 = 0;
			dispatchMessage(msg);
		} else {
			DebugLog.debug("toushe","","startSearchOutTime");
			handler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT,10*1000);
		}
	}
	public void stopSearchTimeout(){
		DebugLog.debug("toushe","","stopSearchOutTime");
		handler.removeMessages(MSG_SEARCH_TIMEOUT) ;
	}
	
}
