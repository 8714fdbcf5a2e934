package cn.soltetro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.dlna.MDLNAManager;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.PlayUrlData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.RecordListData;
import cn.soltetro.protocol.UpRadioProgramSchedulePageData;

import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * The one playback manager: holds the current play list, drives the PlaybackEngine with the
 * current item, keeps the last state the engine reported and passes every engine message on to the
 * registered handlers. The list type (BaseListData.type) is the play type: 1 live radio, 2 album
 * chapters, 3 on-demand, 4 records, 5 radio programs, 7 songs.
 */
public class PlayerManager {

	/** Sent to handlers when the current item changed. */
	public static final int MSG_WHAT_PROGRAM_CHANGED = 1200;
	/** Sent to handlers when an item starts to play (its current time follows). */
	public static final int MSG_WHAT_ITEM_STARTED = 1201;
	/** Sent to handlers with the remaining episode count in obj. */
	public static final int MSG_WHAT_STOP_EPISODES = 104;
	/** Sent to handlers with the remaining sleep time ("mm:ss") in obj. */
	public static final int MSG_WHAT_SLEEP_TIME = 105;

	/** Play modes: 0 in order, 1 repeat one, 2 repeat list, 3 shuffle. */
	public static final int PLAY_MODE_ORDER = 0;
	public static final int PLAY_MODE_SINGLE = 1;
	public static final int PLAY_MODE_LOOP = 2;
	public static final int PLAY_MODE_RANDOM = 3;

	private static final String PREF_LOG_ENABLED = "log_enabled";
	private static final String PREF_CHANNEL_CODE = "channel_code";

	public interface CollectionChangeListener {
		/** The list or the current item changed. */
		void onDataChanged();

		/** The play state changed. */
		void onStateChanged();
	}

	private static PlayerManager instance = null;

	public static synchronized PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	/**
	 * Stops playback and drops the instance; the next getInstance starts from nothing.
	 */
	public static synchronized void release() {
		if (instance != null) {
			instance.cancelSleepTimer();
			instance.stop();
			instance.handlers.clear();
			instance.listeners.clear();
			instance = null;
		}
	}

	/** States that mean sound is on its way or playing. */
	public static boolean isPlayingState(int state) {
		return state == PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION
				|| state == PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION
				|| state == PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING
				|| state == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING
				|| state == PlaybackEngine.MSG_ARG2_PLAY_STATE_FIRSTPLAY
				|| state == PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFER_START
				|| state == PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFER_END;
	}

	/** A list the manager cannot play from: nothing to reset to but a stopped player. */
	public static boolean needReset(BaseListData list) {
		return list == null || list.mList == null || list.mList.size() == 0;
	}

	public static void saveLogEnabled(Context context, boolean enabled) {
		PrefUtils.putBoolean(context, PREF_LOG_ENABLED, enabled);
	}

	public static void saveChannelCode(Context context, String code) {
		PrefUtils.putString(context, PREF_CHANNEL_CODE, code);
	}

	/** Clears the traffic counted by this player since the last reset. */
	public static void resetFlowData(Context context) {
		PlayerManager pm = getInstance();
		pm.lastDownloadPos = 0;
		if (pm.flowManager != null) {
			pm.flowManager.flowBuffer = pm.flowManager.new FlowStats();
		}
	}

	private Context context;
	private PlaybackEngine engine;
	private BaseListData playList;
	/** Never null: an empty page while no schedule is known (callers read it directly). */
	private RadioProgramSchedulePage schedulePage = emptySchedule();
	private int playState = PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP;
	private int playedSeconds = 0;
	private int durationSeconds = 0;
	private double secondaryProgress = 0;
	private double playPercent = 0.0;
	private int playMode = PLAY_MODE_ORDER;
	private int stopEpisodes = -1;
	private long sleepEndMillis = 0;
	private boolean praised = false;
	private boolean needRefresh = false;
	private FlowManager flowManager;
	private long lastDownloadPos = 0;
	private final Random random = new Random();

	/** Set once a server failure has been shown for the current item. */
	public boolean errorToastShown = false;

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();
	private final ArrayList<CollectionChangeListener> listeners = new ArrayList<CollectionChangeListener>();

	private static final int MSG_SLEEP_TICK = 9001;

	/**
	 * Receives the engine's messages on the main thread, keeps what they say and hands each on.
	 */
	private final Handler engineHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SLEEP_TICK) {
				onSleepTick();
				return;
			}
			// the player says 4 again each second: with the clock's 1001 between, the engine's repeat filter lets each
			// through, and a replay's page (PlayLiveFragment) puts its seek bar back to 0 on each state it is told
			if (msg.what == PlaybackEngine.MSG_WHAT_PLAY_DEMAND && msg.arg1 == PlaybackEngine.MSG_ARG1_PLAY_STATE
					&& msg.arg2 == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING && playState == msg.arg2) {
				return;
			}
			onEngineMessage(msg.what, msg.arg1, msg.arg2);
			dispatch(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	private PlayerManager() {
		context = SolteTroApplication.mContext;
		// Loads the traffic records the flow screens read.
		flowManager = new FlowManager();
		// the last play, for the play bar after a restart (not played until asked)
		playList = CommUtils.getLastPlayData();
	}

	// ---------------------------------------------------------------- handlers and listeners

	/**
	 * @param sendState when true the handler gets the current play state at once
	 */
	public void addHandler(Handler handler, boolean sendState) {
		if (handler == null) {
			return;
		}
		synchronized (handlers) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
		if (sendState) {
			handler.sendMessage(handler.obtainMessage(PlaybackEngine.MSG_WHAT_PLAY_DEMAND,
					PlaybackEngine.MSG_ARG1_PLAY_STATE, playState));
		}
	}

	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	public void addListener(CollectionChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(CollectionChangeListener listener) {
		listeners.remove(listener);
	}

	private void dispatch(int what, int arg1, int arg2, Object obj) {
		ArrayList<Handler> copy;
		synchronized (handlers) {
			copy = new ArrayList<Handler>(handlers);
		}
		for (Handler h : copy) {
			Message m = h.obtainMessage(what, arg1, arg2, obj);
			h.sendMessage(m);
		}
	}

	private void notifyDataChanged() {
		for (CollectionChangeListener l : new ArrayList<CollectionChangeListener>(listeners)) {
			l.onDataChanged();
		}
	}

	private void notifyStateChanged() {
		for (CollectionChangeListener l : new ArrayList<CollectionChangeListener>(listeners)) {
			l.onStateChanged();
		}
	}

	/**
	 * Feeds a message in as if the engine had sent it (used while another device plays).
	 */
	public void sendMessage(int what, int arg1, int arg2) {
		engineHandler.sendMessage(engineHandler.obtainMessage(what, arg1, arg2));
	}

	private void onEngineMessage(int what, int arg1, int arg2) {
		switch (what) {
		case PlaybackEngine.MSG_WHAT_PLAY_DEMAND:
			if (arg1 == PlaybackEngine.MSG_ARG1_PLAY_STATE) {
				setState(arg2);
				if (arg2 == PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH) {
					onItemFinished();
				}
			} else if (arg1 == PlaybackEngine.MSG_ARG1_TOTAL_DURATION) {
				durationSeconds = arg2;
			} else if (arg1 == PlaybackEngine.MSG_ARG1_CURRENT_TIME) {
				playedSeconds = arg2;
			}
			break;
		case PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME:
			playedSeconds = arg1;
			if (arg2 > 0) {
				durationSeconds = arg2;
			}
			break;
		case PlaybackEngine.MSG_WHAT_PLAY_BUFFER_SIZE:
			// arg1 is the downloaded position, arg2 the file length
			if (arg2 > 0) {
				secondaryProgress = arg1 * 100.0 / arg2;
			}
			countFlow(arg1);
			break;
		default:
			break;
		}
	}

	private void setState(int state) {
		if (state != playState) {
			playState = state;
			notifyStateChanged();
		}
	}

	private void countFlow(long downloadPos) {
		if (context == null) {
			return;
		}
		if (downloadPos > lastDownloadPos) {
			flowManager.addFlow(context, downloadPos - lastDownloadPos);
		}
		lastDownloadPos = downloadPos;
	}

	// ---------------------------------------------------------------- play list

	/** The list being played; an empty list (type 0) while nothing was given to play or restored. */
	public BaseListData getPlayList() {
		return playList != null ? playList : new BaseListData() {
		};
	}

	/** The list type of the current list, 0 when nothing was given to play. */
	public int getPlayType() {
		return playList != null ? playList.type : 0;
	}

	public GeneralBaseData getCurPlayData() {
		return getPlayList().getCurPlayData();
	}

	public String getPlayTitle() {
		GeneralBaseData data = getCurPlayData();
		return data != null && data.name != null ? data.name : "";
	}

	public String getPlayUrl() {
		GeneralBaseData data = getCurPlayData();
		if (data == null) {
			return "";
		}
		if (data instanceof RecordItemBean) {
			RecordItemBean item = (RecordItemBean) data;
			return TextUtils.isEmpty(item.playbackPath) ? item.fileName : item.playbackPath;
		}
		if (data instanceof ProgramData && getPlayType() == 5) {
			return ((ProgramData) data).playback_url;
		}
		return data.url;
	}

	public GeneralBaseData getNextData() {
		return playList != null ? playList.getNextPlayData() : null;
	}

	public GeneralBaseData getPreviousData() {
		return playList != null ? playList.getPrePlayData() : null;
	}

	/**
	 * The schedule of the radio being played (index 0, today): for a live radio the page loaded
	 * when it started, for a program list the station the list belongs to. Null for other lists.
	 */
	public RadioProgramSchedulePage getProgramSchedulePage(int index) {
		return index == 0 ? schedulePage : null;
	}

	/**
	 * A live radio asks the server for today's schedule; handlers hear MSG_WHAT_PROGRAM_CHANGED
	 * when it is in. A program list already is the schedule.
	 */
	private static RadioProgramSchedulePage emptySchedule() {
		return new RadioProgramSchedulePage(new UpRadioProgramSchedulePageData(), null, null, false);
	}

	private void loadSchedule() {
		schedulePage = emptySchedule();
		int type = getPlayType();
		if (type != 1 && type != 5) {
			return;
		}
		UpRadioProgramSchedulePageData request = new UpRadioProgramSchedulePageData();
		request.dte = new SimpleDateFormat("yyyyMMdd").format(new Date());
		request.date = "0";
		if (type == 5) {
			RadioDetailsPageData details = (RadioDetailsPageData) playList;
			request.chi = details.radio != null ? details.radio.id : "";
			schedulePage = new RadioProgramSchedulePage(request, null, null, false);
			schedulePage.mData.add(details);
		} else {
			request.chi = getCurPlayData().id;
			schedulePage = new RadioProgramSchedulePage(request, scheduleHandler, null, true);
			schedulePage.refresh(request);
		}
	}

	private final Handler scheduleHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RadioProgramSchedulePage.MSG_WHAT_OK) {
				dispatch(MSG_WHAT_PROGRAM_CHANGED, 0, 0, null);
			}
		}
	};

	/** A live radio is supported when it comes from the server (it has an id). */
	public boolean isSupportedRadio() {
		GeneralBaseData data = getCurPlayData();
		return data instanceof RadioData && !TextUtils.isEmpty(data.id);
	}

	/** A record-list item that is a downloaded program rather than a recording. */
	public boolean isBackPlayFile() {
		if (playList instanceof RecordListData) {
			GeneralBaseData data = playList.getCurPlayData();
			return data instanceof RecordItemBean && !TextUtils.isEmpty(((RecordItemBean) data).playbackPath);
		}
		return false;
	}

	/** Nothing is under way, so the last played list may be started again. */
	public boolean canResumePlay() {
		return engine == null || isStopped();
	}

	/**
	 * Loads the last played list when nothing is held yet, without playing it.
	 */
	public void preparePlay() {
		if (playList == null) {
			BaseListData last = CommUtils.getLastPlayData();
			if (last != null) {
				playList = last;
				notifyDataChanged();
			}
		}
	}

	// ---------------------------------------------------------------- play control

	/**
	 * Plays item index of list. A null list plays the current list again; an index below 0 keeps
	 * the list's own playIndex.
	 */
	public void play(BaseListData list, int index, Context ctx) {
		if (ctx != null) {
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
		if (list == null) {
			list = playList;
		}
		if (list == null || list.mList.size() == 0) {
			return;
		}
		savePlayPosition();
		if (index >= 0 && index < list.mList.size()) {
			list.playIndex = index;
		}
		playList = list;
		loadSchedule();
		startCurrent(playPercent);
		playPercent = 0.0;
		// the play history (播放历史, the last play) and, through it, the cloud history
		new PlayHistory().addHistory(list);
		new PlayHistory2().addHistory(list);
		notifyDataChanged();
		dispatch(MSG_WHAT_PROGRAM_CHANGED, 0, 0, null);
		dispatch(MSG_WHAT_ITEM_STARTED, 0, 0, null);
		dispatch(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_CURRENT_TIME, playedSeconds, null);
	}

	public void playWithSeek(BaseListData list, int index, Context ctx, double percent) {
		playPercent = percent;
		play(list, index, ctx);
	}

	/** The position the next play starts from (0.0 to 1.0). */
	public void setPlayPercent(double percent) {
		playPercent = percent;
	}

	/**
	 * Resumes after a pause; plays the current item when nothing is under way.
	 */
	public void play() {
		if (engine != null && isPaused()) {
			engine.Pause(false);
			engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING);
		} else if (engine == null || isStopped()) {
			play(null, -1, context);
		}
	}

	public void pause() {
		if (engine != null) {
			savePlayPosition();
			engine.Pause(true);
			engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE);
		}
	}

	public void stop() {
		if (engine != null) {
			savePlayPosition();
			if (engine.Recording()) {
				engine.StopToRecord();
			}
			engine.Stop();
			engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP);
		}
		setState(PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP);
	}

	/**
	 * Keeps where the item under way (playing or paused) got to, for resuming it and for its
	 * history entry: the part played (0.0 to 1.0) and the seconds. A live radio has no position.
	 */
	private void savePlayPosition() {
		if (engine == null || isStopped() || getPlayType() == 1) {
			return;
		}
		GeneralBaseData data = getCurPlayData();
		PlayPosLog log = new PlayPosLog();
		log.savePosition(data, durationSeconds > 0 ? (double) playedSeconds / durationSeconds : 0.0);
		log.savePositionTime(data, playedSeconds);
	}

	public void seek(double percent) {
		if (engine != null) {
			engine.seek(percent);
		}
	}

	public void playNext(Context ctx) {
		if (playList == null || playList.mList.size() == 0) {
			return;
		}
		int next = playList.playIndex + 1;
		if (next >= playList.mList.size()) {
			next = 0;
		}
		play(playList, next, ctx);
	}

	/** For a live radio the programme before the one on air, as its replay. */
	public void playPrevious(Context ctx) {
		if (playList == null || playList.mList.size() == 0) {
			return;
		}
		if (getPlayType() == 1 && schedulePage.mData.size() > 0) {
			RadioDetailsPageData details = schedulePage.mData.get(0);
			play(details, details.getCurProgramIndex() - 1, ctx);
			return;
		}
		int prev = playList.playIndex - 1;
		if (prev < 0) {
			prev = playList.mList.size() - 1;
		}
		play(playList, prev, ctx);
	}

	/** Drops the engine and the list: the player is back to nothing. */
	public void resetPlayer() {
		stop();
		engine = null;
		playList = null;
		resetPlayState();
		notifyDataChanged();
	}

	/** Forgets the state, times and error flag of the item played last. */
	public void resetPlayState() {
		playState = PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP;
		playedSeconds = 0;
		durationSeconds = 0;
		secondaryProgress = 0;
		errorToastShown = false;
		praised = false;
	}

	public int getPlayState() {
		return playState;
	}

	public boolean isPaused() {
		return playState == PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE;
	}

	public boolean isStopped() {
		return playState == PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP
				|| playState == PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH
				|| playState == PlaybackEngine.MSG_ARG2_PLAY_STATE_FAILED
				|| playState == PlaybackEngine.MSG_ARG2_PLAY_STATE_UNSUPPORT;
	}

	public boolean isPlaying() {
		return isPlayingState(playState);
	}

	/** Sound is coming out now (not connecting or buffering). */
	public boolean isRealPlaying() {
		return playState == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING;
	}

	public int getPlayedSeconds() {
		return playedSeconds;
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}

	public double getSecondaryProgress() {
		return secondaryProgress;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	// ---------------------------------------------------------------- recording

	public void startRecord() {
		if (engine != null && getPlayType() == 1) {
			engine.StartToRecord();
		}
	}

	public void stopRecord() {
		if (engine != null) {
			engine.StopToRecord();
		}
	}

	public boolean isRecording() {
		return engine != null && engine.Recording();
	}

	// ---------------------------------------------------------------- play mode and timers

	public int getPlayMode() {
		return playMode;
	}

	/** in order -> repeat one -> repeat list -> shuffle -> in order */
	public void switchPlayMode() {
		playMode = (playMode + 1) % 4;
	}

	/** Stops after count more items; -1 clears. */
	public void setStopEpisodes(int count) {
		stopEpisodes = count;
		dispatch(MSG_WHAT_STOP_EPISODES, 0, 0, "" + count);
	}

	/** Stops seconds from now. */
	public void setSleepTime(int seconds) {
		sleepEndMillis = System.currentTimeMillis() + seconds * 1000L;
		engineHandler.removeMessages(MSG_SLEEP_TICK);
		engineHandler.sendEmptyMessage(MSG_SLEEP_TICK);
	}

	public void cancelSleepTimer() {
		sleepEndMillis = 0;
		engineHandler.removeMessages(MSG_SLEEP_TICK);
		dispatch(MSG_WHAT_SLEEP_TIME, 0, 0, "");
	}

	/** Stops at this time of day, in seconds from midnight. */
	public void setStopTime(long secondsOfDay) {
		Calendar now = Calendar.getInstance();
		long nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L
				+ now.get(Calendar.SECOND);
		long wait = secondsOfDay - nowSeconds;
		if (wait <= 0) {
			wait += 24 * 3600L;
		}
		setSleepTime((int) wait);
	}

	public void setStopTime(int hourOfDay, int minute) {
		setStopTime(hourOfDay * 3600L + minute * 60L);
	}

	/** Sends the sleep and episode status to the handlers again. */
	public void refreshStatus() {
		if (stopEpisodes > 0) {
			dispatch(MSG_WHAT_STOP_EPISODES, 0, 0, "" + stopEpisodes);
		}
		if (sleepEndMillis > 0) {
			dispatch(MSG_WHAT_SLEEP_TIME, 0, 0, formatRemaining());
		}
	}

	private String formatRemaining() {
		long left = (sleepEndMillis - System.currentTimeMillis()) / 1000;
		if (left < 0) {
			left = 0;
		}
		return CommUtils.padTwoDigits("" + left / 60) + ":" + CommUtils.padTwoDigits("" + left % 60);
	}

	private void onSleepTick() {
		if (sleepEndMillis <= 0) {
			return;
		}
		if (System.currentTimeMillis() >= sleepEndMillis) {
			sleepEndMillis = 0;
			dispatch(MSG_WHAT_SLEEP_TIME, 0, 0, "");
			pause();
			return;
		}
		dispatch(MSG_WHAT_SLEEP_TIME, 0, 0, formatRemaining());
		engineHandler.sendEmptyMessageDelayed(MSG_SLEEP_TICK, 1000);
	}

	/**
	 * An item played to its end: count the episode timer down, then go on as the play mode says.
	 */
	private void onItemFinished() {
		if (stopEpisodes > 0) {
			stopEpisodes--;
			dispatch(MSG_WHAT_STOP_EPISODES, 0, 0, "" + stopEpisodes);
			if (stopEpisodes == 0) {
				stopEpisodes = -1;
				return;
			}
		}
		if (playList == null || playList.mList.size() == 0 || getPlayType() == 1) {
			return;
		}
		int size = playList.mList.size();
		int next;
		switch (playMode) {
		case PLAY_MODE_SINGLE:
			next = playList.playIndex;
			break;
		case PLAY_MODE_LOOP:
			next = (playList.playIndex + 1) % size;
			break;
		case PLAY_MODE_RANDOM:
			next = random.nextInt(size);
			break;
		default:
			next = playList.playIndex + 1;
			if (next >= size) {
				return;
			}
			break;
		}
		if (getPlayType() == 5) {
			ProgramData program = (ProgramData) playList.mList.get(next);
			// as 下一个 and the schedule's rows: the programme on air is heard live, one not aired has no replay
			if (program.isCurProgram() && "0".equals(program.backDate)) {
				play(RadioListData.createListData(((RadioDetailsPageData) playList).radio), 0, context);
				return;
			}
			if (TextUtils.isEmpty(program.playback_url)) {
				return;
			}
		}
		play(playList, next, context);
	}

	// ---------------------------------------------------------------- engine

	private void startCurrent(double percent) {
		MDLNAManager dlna = MDLNAManager.getInstance(context);
		// with a chosen renderer the track plays there (live and replay radio stay on the phone)
		if (dlna.hasCurrentDevice() && !dlna.checkLocalPlayback()) {
			if (engine != null) {
				engine.Stop();
			}
			dlna.playFromPlayer();
			return;
		}
		GeneralBaseData data = playList.getCurPlayData();
		PlayEngineData para = new PlayEngineData();
		para.url = getPlayUrl();
		para.channelName = data.name;
		para.channelId = data.id;
		para.channelLogo = data.logo;
		para.recordPath = SolteTroApplication.gFileFolderAudio;
		int type = getPlayType();
		para.playType = type == 1 ? 2 : (type == 5 ? 5 : 1);
		para.demandType = type == 1 ? 0 : 1;
		if (data instanceof RadioData) {
			para.playUrlList = new ArrayList<PlayUrlData>(((RadioData) data).playUrlList);
			if (TextUtils.isEmpty(para.url) && para.playUrlList.size() > 0) {
				para.url = para.playUrlList.get(0).url;
			}
		} else {
			para.playUrlList = new ArrayList<PlayUrlData>();
			PlayUrlData one = new PlayUrlData();
			one.url = para.url;
			para.playUrlList.add(one);
		}
		if (data instanceof RecordItemBean) {
			para.demandType = 3;
			para.recordItem = (RecordItemBean) data;
		}
		resetPlayState();
		lastDownloadPos = 0;
		if (engine == null) {
			engine = new PlaybackEngine(para, engineHandler, context);
		} else {
			engine.Stop();
			engine.SetPara(para, engineHandler);
		}
		engine.playUrlList.clear();
		engine.playUrlList.addAll(para.playUrlList);
		// 播放缓冲: the seconds to buffer before playing, as chosen in the settings
		engine.SetBufferTime(AppSettings.getInstance().getPlayBuffer());
		engine.Play(percent);
	}
}
