package com.lanvezo.app.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.app.data.AdListHolder;
import com.lanvezo.app.login.Channel;
import com.lanvezo.app.login.LoginManager;
import com.lanvezo.app.net.ChannelInfo;
import com.lanvezo.app.stats.PlayStats;
import com.lanvezo.app.stats.SessionStats;
import com.lanvezo.app.tracker.PlayerLog;
import com.lanvezo.app.util.HttpResult;
import com.lanvezo.app.util.UrlFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.com.qualezo.sdk.show.api.FeedAd;
import cn.com.qualezo.sdk.show.api.InterstitialAd;

/**
 * The player SDK's video view. StartPlay (a programme by id and fdn code) and StartPlayLive (a
 * live channel) ask LoginManager for the stream, TrackLoadTask fetches its playlist, and the
 * chosen URL plays in an IVideoView inside this layout. Events go to the VideoViewListener;
 * playback, errors and stalls are reported through PlayStats (live), SessionStats (programmes)
 * and PlayerLog.
 *
 * adState: 0 stopped (late load results are dropped), 1 loading the stream, 2 pre-roll ad
 * loading, 3 pre-roll ad on screen, 4 playing the programme, 5 playing after a pause ad was
 * asked for, 6 pause ad shown, 7 pause ad failed.
 *
 * Handler messages: 4 ad id list ready, 6 pre-roll over, 7 pre-roll cancelled, 9 progress tick
 * (every second while playing), 10 lay the picture out after prepare.
 */
public class VideoViewShell extends RelativeLayout {
	private static final String TAG = "VideoViewShell";

	/** the SDK is not set up (InitShellApplicationContext did not succeed) */
	static final int ERROR_NOT_INITIALIZED = -1001;
	/** no playlist answer with status 200 */
	static final int ERROR_PLAYLIST_FETCH = -1002;
	/** a playlist answer too short to be a playlist */
	static final int ERROR_PLAYLIST_EMPTY = -1004;

	/** ad space keys of the ad id list */
	static final String AID_PREROLL = "pre";
	static final String AID_PAUSE = "pause";
	static final String AD_APP_ID = "AcmePlayerSdk";

	/** set by InitTask once LoginManager verified this device */
	static boolean sdkInitialized = false;

	/**
	 * Closed when no pre-roll ad can be had: the programme goes on without one.
	 */
	interface AdFallback {
		void close();
	}

	final Context context;
	Activity activity;
	IVideoView videoView;
	VideoViewListener playerEventListener;
	final Handler eventHandler;

	int adState = 0;
	boolean preAdPlaying = false;
	boolean isPaused = false;
	boolean isPrepared = false;
	boolean isBufferingStarted = false;
	boolean isPlayPendingAfterPrepare = false;
	boolean playPending = false;
	boolean isLive = false;
	boolean adCountDownEnabled = false;
	boolean pausedByLifecycle = false;

	View adContainerView;
	FeedAd preRollAd;
	InterstitialAd pauseAdView;
	final AdFallback adFallbackListener = new AdFallback() {
		@Override
		public void close() {
			eventHandler.sendEmptyMessage(6);
		}
	};

	int failureCount = 0;
	int errorCode = 0;
	int videorateIndex = 0;
	ArrayList<Channel> channels;

	long preparedDuration = 0;
	int preparedWidth = 0;
	int preparedHeight = 0;
	long lastProgressTime = 0;
	long startPosition = 0;

	String currentUrl;
	List<HttpResult> cdnList;
	final Map<String, String> requestHeaders = new HashMap<String, String>();
	TrackLoadTask trackLoadTask;

	public VideoViewShell(Context context) {
		this(context, null);
	}

	public VideoViewShell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		eventHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleEvent(msg.what);
			}
		};
		MediaVideoView view = new MediaVideoView(context);
		videoView = view;
		view.setOnPreparedListener(new PreparedListener(this));
		view.setOnCompletionListener(new CompletionListener(this));
		view.setOnErrorListener(new ErrorListener(this));
		view.setOnInfoListener(new InfoListener(this));
		view.setOnSeekCompleteListener(new SeekCompleteListener(this));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view.getView(), lp);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playerEventListener != null) {
					playerEventListener.onPlayerClick();
				}
			}
		});
	}

	/**
	 * Sets the SDK up once (LoginManager verification, tracker, player log) off the UI thread;
	 * the listener hears the outcome on the UI thread.
	 */
	public static void InitShellApplicationContext(Context context, InitShellApplicationContextListener listener) {
		new InitTask(context, listener).execute();
	}

	/**
	 * The Activity the ads are shown in.
	 */
	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPlayerEventListner(VideoViewListener listener) {
		playerEventListener = listener;
	}

	/**
	 * Whether the listener wants the pre-roll's count-down (onAdCountDown).
	 */
	public void SetAdCountDownCallbackEnable(boolean enable) {
		adCountDownEnabled = enable;
	}

	/**
	 * Plays programme vid in rate fdn from position (ms).
	 */
	public void StartPlay(String vid, String fdn, long position) {
		stop();
		isLive = false;
		startPosition = position;
		SessionStats.setSessionIds(vid, fdn, UUID.randomUUID().toString());
		PlayerLog.startSession(String.format("BestvPlayerSDK_vod_%s", vid));
		if (begin()) {
			LoginManager.getInstance().requestLiveStreams(vid, fdn, new UrlLoadCallback(this));
		}
	}

	/**
	 * Plays live channel tid.
	 */
	public void StartPlayLive(String tid) {
		if (beginLive(tid)) {
			LoginManager.getInstance().requestPlayUrl(tid, new LiveUrlCallback(this));
		}
	}

	/**
	 * Plays the recording of live channel tid's programme of day ("MM-dd...") at time.
	 */
	public void StartPlayLiveBack(String tid, String day, String time) {
		if (beginLive(tid)) {
			LoginManager.getInstance().requestEpg(tid, day, time, new PlaybackUrlCallback(this));
		}
	}

	/** StartPlayLive's and StartPlayLiveBack's start: a live session of channel tid, then begin(). */
	private boolean beginLive(String tid) {
		stop();
		isLive = true;
		startPosition = 0;
		channels = null;
		PlayStats.setTid(tid);
		PlayerLog.startSession(String.format("BestvPlayerSDK_live_%s", tid));
		return begin();
	}

	/** Every start's common part: a pre-roll ad is asked for, or (SDK not set up) the load fails; true to go on. */
	private boolean begin() {
		adState = 1;
		if (!sdkInitialized) {
			errorCode = ERROR_NOT_INITIALIZED;
			onLoadFailed();
			return false;
		}
		requestPreRoll();
		return true;
	}

	/**
	 * Resumes after pause(); a stopped shell (after an error) plays its last URL again from the
	 * last sought position.
	 */
	public void play() {
		if (adState == 0) {
			if (!UrlFilter.isBlank(currentUrl)) {
				adState = 4;
				isPaused = false;
				playUrlAt(this, currentUrl, startPosition);
			}
			return;
		}
		if (!isPaused) {
			return;
		}
		isPaused = false;
		PlayerLog.onRebuffer();
		if (pauseAdView != null) {
			adState = 5;
			if (adContainerView != null) {
				removeView(adContainerView);
				adContainerView = null;
			}
			pauseAdView.close();
		}
		if (isPrepared) {
			startVideo();
			if (isLive) {
				PlayStats.reportVideoResume();
			} else {
				SessionStats.reportVideoResume(context);
			}
		}
	}

	/**
	 * Starts the picture again (after a repeated prepare or the end of a rebuffer).
	 */
	public void startVideo() {
		videoView.start();
		startProgress();
	}

	/**
	 * Pauses the programme and asks for a pause ad.
	 */
	public void pause() {
		if (adState < 4 || isPaused) {
			return;
		}
		isPaused = true;
		PlayerLog.onStall();
		videoView.pause();
		eventHandler.removeMessages(9);
		if (isLive) {
			PlayStats.reportVideoPause();
		} else {
			SessionStats.reportVideoPause(context);
		}
		String aid = AdListHolder.aidMap == null ? null : AdListHolder.aidMap.get(AID_PAUSE);
		if (activity != null && !UrlFilter.isBlank(aid)) {
			pauseAdView = new InterstitialAd(activity, aid, AD_APP_ID);
			pauseAdView.setCallback(new AdViewCallback(this));
			pauseAdView.setCloseListener(new AdCallbackStub(this));
			pauseAdView.loadAd(ChannelInfo.getToken());
			pauseAdView.show();
		}
	}

	/**
	 * Ends the current playback (its PlayerLog session) and clears the picture.
	 */
	public void stop() {
		eventHandler.removeMessages(9);
		eventHandler.removeMessages(10);
		if (trackLoadTask != null) {
			trackLoadTask.cancel(true);
			trackLoadTask = null;
		}
		resetPlaybackState();
		videoView.stopPlayback();
		removeAds();
		isPaused = false;
		preAdPlaying = false;
		adState = 0;
		PlayerLog.endSession();
	}

	/**
	 * Stops and lets go of the player and the ads; the shell is not used afterwards.
	 */
	public void release() {
		stop();
		eventHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Activity paused: the picture stops without counting as a user pause.
	 */
	public void onPause() {
		if (videoView.isPlaying()) {
			pausedByLifecycle = true;
			videoView.pause();
			eventHandler.removeMessages(9);
		}
	}

	public void onResume() {
		if (pausedByLifecycle) {
			pausedByLifecycle = false;
			if (!isPaused) {
				startVideo();
			}
		}
	}

	public void seekTo(long msec) {
		if (videoView.isInPlaybackState()) {
			isPlayPendingAfterPrepare = !isPaused;
			videoView.seekTo(msec);
			if (!isLive) {
				SessionStats.reportSeek(msec, context);
			}
		} else {
			startPosition = msec;
		}
	}

	public long getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	public long getDuration() {
		return isPrepared ? videoView.getDuration() : 0;
	}

	public boolean IsPlaying() {
		return videoView.isPlaying();
	}

	public boolean IsPaused() {
		return isPaused;
	}

	public boolean IsPrepared() {
		return isPrepared;
	}

	public boolean IsStop() {
		return adState == 0;
	}

	public int GetAdState() {
		return adState;
	}

	public boolean isPreAdPlaying() {
		return preAdPlaying;
	}

	public void pausePreAd() {
		if (preRollAd != null) {
			preRollAd.pause();
			preAdPlaying = false;
		}
	}

	public void startPreAd() {
		if (preRollAd != null) {
			preRollAd.resume();
			preAdPlaying = true;
		}
	}

	/**
	 * The rates of the loaded programme (none for a live channel).
	 */
	public List<VideorateInfo> getAvailableVideorates() {
		List<VideorateInfo> rates = new ArrayList<VideorateInfo>();
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				rates.add(new VideorateInfo(i, channels.get(i).name));
			}
		}
		return rates;
	}

	public VideorateInfo getCurrentVideorate() {
		String name = "";
		if (channels != null && videorateIndex >= 0 && videorateIndex < channels.size()) {
			name = channels.get(videorateIndex).name;
		}
		return new VideorateInfo(videorateIndex, name);
	}

	/**
	 * Switches to rate index of the loaded programme, going on from the current position.
	 */
	public void SetVideorate(int index) {
		if (channels == null || index < 0 || index >= channels.size() || index == videorateIndex) {
			return;
		}
		videorateIndex = index;
		startPosition = videoView.getCurrentPosition();
		playPending = true;
		resetPlaybackState();
		SessionStats.reportBitrate(channels.get(index).level);
		loadPlaylist(this, channels.get(index).url);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		videoView.setContainerSize(w, h);
		videoView.setVideoLayout(videoView.getVideoLayout());
	}

	/**
	 * Clears what belongs to the current picture: prepared state, its size and duration and the
	 * buffering flags.
	 */
	void resetPlaybackState() {
		isPrepared = false;
		isBufferingStarted = false;
		isPlayPendingAfterPrepare = false;
		preparedDuration = 0;
		preparedWidth = 0;
		preparedHeight = 0;
		eventHandler.removeMessages(9);
	}

	/**
	 * The stream could not be had (errorCode says why): reported, the shell stops and the
	 * listener hears onError(errorCode, 0).
	 */
	void onLoadFailed() {
		Log.e(TAG, String.format("load failed, code %d", errorCode));
		if (sdkInitialized) {
			if (isLive) {
				PlayStats.reportUrlError(errorCode, context);
			} else {
				SessionStats.reportUrlError(errorCode, context);
			}
		}
		removeAds();
		adState = 0;
		if (playerEventListener != null) {
			playerEventListener.onError(errorCode, 0);
		}
	}

	/**
	 * The ad id list answer: {"data": {"<position>": "<ad space id>", ...}} or a list of
	 * {"position": ..., "aid": ...}; positions are keys such as "pre" and "pause".
	 */
	static Map<String, String> parseAidMap(String s) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(s);
			Object data = json.opt("data");
			if (data instanceof JSONObject) {
				JSONObject obj = (JSONObject) data;
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, obj.optString(key));
				}
			} else if (data instanceof JSONArray) {
				JSONArray list = (JSONArray) data;
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						map.put(item.optString("position"), item.optString("aid"));
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad ad id list: " + s);
		}
		return map;
	}

	private void requestPreRoll() {
		if (activity == null) {
			return;
		}
		adState = 2;
		new AdListTask(this).execute();
	}

	private void removeAds() {
		if (adContainerView != null) {
			removeView(adContainerView);
			adContainerView = null;
		}
		if (preRollAd != null) {
			preRollAd.destroy();
			preRollAd = null;
		}
		if (pauseAdView != null) {
			pauseAdView.destroy();
			pauseAdView = null;
		}
	}

	private void startProgress() {
		eventHandler.removeMessages(9);
		lastProgressTime = System.currentTimeMillis();
		eventHandler.sendEmptyMessageDelayed(9, 1000L);
	}

	private void handleEvent(int what) {
		switch (what) {
			case 4: {
				String aid = AdListHolder.aidMap == null ? null : AdListHolder.aidMap.get(AID_PREROLL);
				if (adState != 2 || activity == null || UrlFilter.isBlank(aid)) {
					adFallbackListener.close();
					break;
				}
				preRollAd = new FeedAd(activity, aid, AD_APP_ID);
				preRollAd.setListener(new AdPlaybackCallback(this));
				preRollAd.setAdSize(videoView.getContainerWidth(), videoView.getmContainerHeight());
				preRollAd.loadAd(ChannelInfo.getToken());
				preRollAd.show();
				break;
			}
			case 6:
				if (adState == 0) {
					break;
				}
				if (adContainerView != null) {
					removeView(adContainerView);
					adContainerView = null;
				}
				boolean wasAd = adState == 2 || adState == 3;
				if (wasAd) {
					adState = 4;
					preAdPlaying = false;
					if (isPaused && isPrepared) {
						isPaused = false;
						resumeAfterAd(this);
					}
				}
				break;
			case 7:
				if (playerEventListener != null) {
					playerEventListener.onAdCancel();
				}
				break;
			case 9:
				if (videoView.isPlaying()) {
					PlayerLog.onProgress(videoView.getCurrentPosition());
					lastProgressTime = System.currentTimeMillis();
					eventHandler.sendEmptyMessageDelayed(9, 1000L);
				}
				break;
			case 10:
				videoView.setVideoLayout(videoView.getVideoLayout());
				break;
			default:
				break;
		}
	}

	/** the buffering after a seek ended: the pending restart is being done */
	static void clearPlayPendingAfterPrepare(VideoViewShell owner) {
		owner.isPlayPendingAfterPrepare = false;
	}

	/** the picture ended: no more progress ticks */
	static void stopProgressUpdates(VideoViewShell owner) {
		owner.eventHandler.removeMessages(9);
	}

	/** the programme ended and was reported: the shell stops */
	static void stopAfterCompletion(VideoViewShell owner) {
		owner.videoView.stopPlayback();
		owner.adState = 0;
	}

	/** the playlist task is over */
	static void clearTrackLoadTask(VideoViewShell owner) {
		owner.trackLoadTask = null;
	}

	/** the programme held paused behind the pre-roll goes on */
	static void resumeAfterAd(VideoViewShell owner) {
		owner.videoView.start();
		owner.startProgress();
	}

	/** the pre-roll is on screen: its view goes in front of the picture */
	static void bringAdToFront(VideoViewShell owner) {
		if (owner.adContainerView != null) {
			owner.adContainerView.bringToFront();
		}
	}

	/**
	 * The picture failed: reported with the playlist answers (URLs and statuses), the shell
	 * stops and the listener hears the player's codes.
	 */
	static void onPlayError(VideoViewShell owner, int what, int extra) {
		owner.eventHandler.removeMessages(9);
		long spend = PlayerLog.endSession();
		List<String> cdns = new ArrayList<String>();
		List<String> statuses = new ArrayList<String>();
		if (owner.cdnList != null) {
			for (HttpResult r : owner.cdnList) {
				cdns.add(r.url);
				statuses.add(String.valueOf(r.status));
			}
		}
		boolean urlEmpty = UrlFilter.isBlank(owner.currentUrl);
		if (owner.isLive) {
			PlayStats.reportPlayError(owner.context, owner.currentUrl, urlEmpty, spend, owner.failureCount, what, extra, cdns, statuses);
		} else {
			SessionStats.reportPlayError(owner.context, owner.currentUrl, urlEmpty, spend, owner.failureCount, what, extra, cdns, statuses);
		}
		owner.startPosition = owner.videoView.getCurrentPosition();
		owner.resetPlaybackState();
		owner.videoView.stopPlayback();
		owner.adState = 0;
		if (owner.playerEventListener != null) {
			owner.playerEventListener.onError(what, extra);
		}
	}

	/** a stream URL came: its playlist is fetched */
	static void loadPlaylist(VideoViewShell owner, String url) {
		if (owner.trackLoadTask != null) {
			owner.trackLoadTask.cancel(true);
		}
		owner.currentUrl = url;
		owner.trackLoadTask = new TrackLoadTask(owner, url, owner.startPosition);
		owner.trackLoadTask.execute();
	}

	/** plays url from position (ms) */
	static void playUrlAt(VideoViewShell owner, String url, long position) {
		owner.failureCount = 0;
		if (owner.adState == 1) {
			owner.adState = 4;
		}
		owner.videoView.setVideoURI(Uri.parse(url), owner.requestHeaders, position);
	}

	/**
	 * The playlist could not be used: no answer with status 200, or (contentTooShort) one too
	 * short to be a playlist.
	 */
	static void onPlaylistFailed(VideoViewShell owner, boolean contentTooShort) {
		owner.errorCode = contentTooShort ? ERROR_PLAYLIST_EMPTY : ERROR_PLAYLIST_FETCH;
		owner.onLoadFailed();
	}

	/** the picture is prepared */
	static void markPrepared(VideoViewShell owner) {
		owner.isPrepared = true;
		owner.playPending = false;
	}

	/** the prepared programme and its rate are reported */
	static void reportPrepared(VideoViewShell owner) {
		if (!owner.isLive) {
			int bitrate = 0;
			if (owner.channels != null && owner.videorateIndex < owner.channels.size()) {
				bitrate = owner.channels.get(owner.videorateIndex).level;
			}
			SessionStats.reportPrepare(owner.currentUrl, bitrate);
		}
	}
}
