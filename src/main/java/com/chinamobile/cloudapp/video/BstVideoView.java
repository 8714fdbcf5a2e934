/*
 * Embeds a video player with its own controls, gestures, network prompts and session reporting in
 * a layout that fills part or all of the screen. A play request goes through playVideo, an
 * optional mobile-data check, then VideoPlayUrlManager. The URL result comes back on
 * playerHandler, which stores the key and starts playback through doPlay2 and togglePlayPause.
 * Player callbacks in playerListener then set up the seek bar, a one-second progress ticker and
 * the speed-test SDK session. The ticker drives stall detection and the paywall check; heartbeat
 * uploads mark each session's start and end. setActivity must come before playback or gestures,
 * and release pairs with the registrations made in init and initViews.
 */
package com.chinamobile.cloudapp.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltetro.dlna.MDLNAManager;
import cn.soltetro.dlna.dialog.DlnaDeviceDialog;
import cn.soltetro.protocol.PlayHeartBeatLogPage;
import cn.soltetro.protocol.UpPlayHeartBeatLogPageData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;

import com.lanvezo.app.view.VideoViewListener;
import com.lanvezo.app.view.VideoViewShell;
import com.lanvezo.app.view.VideorateInfo;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.Last_play;
import com.chinamobile.cloudapp.bean.PlayHeartBeatBean;
import com.chinamobile.cloudapp.bean.This_play;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayUrlData;
import com.chinamobile.cloudapp.cloud.video.definition.DefinitionFormatter;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks.FlowTipListener;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks.TipShowCallback;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipManager;
import com.chinamobile.cloudapp.cloud.video.manager.VideoPlayUrlManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.SVResCallback;
import mlab.android.speedvideo.sdk.SVVideoResult;
import mlab.android.speedvideo.sdk.SpeedSDKAgent;
import mlab.android.speedvideo.sdk.cons.VideoCodec;
import mlab.android.speedvideo.sdk.cons.VideoProfile;
import mlab.android.speedvideo.sdk.events.SVEventOnVideoSizeChanged;

import org.cybergarage.upnp.Device;

/**
 * One instance is its own click, touch and seek-bar listener, so onClick, onTouch and the SeekBar
 * callbacks all switch on the source view's id or act on the single seek bar.
 */
public class BstVideoView extends RelativeLayout implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "BstVideoView";
	/** The alternate server the video-quality SDK uploads to. */
	public static String uploadServerAddress = "https://203.0.113.10/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload";
	private TextView touchTimeText;
	private TextView curTimeText;
	private TextView totalTimeText;
	private TextView definitionText;
	private SeekBar seekBar;
	private View loadingLayout;
	private TextView waitMsgText;
	private RelativeLayout viewBox;
	private ImageView backButton;
	private ImageView shareButton;
	private ImageView touSheButton;
	private ImageView lockButton;
	private View shadeView;
	private ListView definitionList;
	private DefinitionRateAdapter definitionAdapter;
	private TextView videoNameText;
	private View centerLayout;
	private TextView volumeText;
	private TextView brightnessText;
	private View payLayout;
	private TextView payButton;
	/**
	 * The next button is shown only when this flag is set and the view is in full screen;
	 * enterFullScreen and setIsShowNextBtn both check it.
	 */
	private boolean showNextBtn = false;
	/**
	 * These evaluate to 1071, 1073 and 1075. They share playerHandler with
	 * VideoPlayUrlManager.HANDLER_VIDEO_PLAY_URL, so their values must stay distinct from it for
	 * the switch to route correctly.
	 */
	public final static int MSG_PROGRESS_UPDATE = 1071;
	public final static int MSG_AUTO_HIDE_BARS = 1072 + 1;
	public final static int MSG_RETRY_PLAY = 1074 + 1;
	/**
	 * Set by enterFullScreen and cleared by exitFullScreen; the gesture code swaps screen width
	 * and height on it when sizing swipes.
	 */
	private boolean isFullScreen = false;
	/**
	 * While true, bars cannot be shown, swipe gestures on viewBox are ignored and sensor rotation
	 * is not followed.
	 */
	private boolean isLocked = false;
	/**
	 * Starts at -1. updateSeekBarState disables seeking only when it is 0, and any value of 0 or
	 * more forces the milder flow tip type 1.
	 */
	public int liveType = -1;
	/**
	 * Replaced by playVideo and by each URL result, read in onPrepared to choose the size and
	 * bitrate reported to the SDK, and reset to "HIGH" by release.
	 */
	private String definition = "HIGH";
	private int defaultRate = 1;
	/**
	 * -1 means no sensor-driven orientation has been requested yet, so the first matching sector
	 * always issues a request.
	 */
	private int lastOrientation = -1;
	/**
	 * -1 means nothing saved; onActivityPause stores the position only when it pauses a playing
	 * video, and onActivityResume resumes the player only when a value was stored.
	 */
	private int savedPosition = -1;
	private View rootView;
	private VideoViewShell player;
	private LinearLayout pauseButton;
	private LinearLayout screenStatusButton;

	/**
	 * The context is stored before init because init reads it for the audio service. Child views
	 * are built in onFinishInflate, which Android calls only after inflation from XML.
	 */
	public BstVideoView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BstVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BstVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Builds the controls once the view has been inflated from XML.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@SuppressLint("NewApi")
	private void initViews() {

		// Inflated with no parent and attached with addView at the end of this method, so the
		// whole control tree is this layout's only child.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.bst_video_view, null);
		centerLayout = rootView.findViewById(R.id.video_play_center_layout);
		// Registers dlnaHandler for device-list changes; release removes it again.
		MDLNAManager.getInstance(context).addListener(dlnaHandler);
		// Must follow the inflation above because updateDlnaIcon looks up its button in rootView.
		updateDlnaIcon();
		// The volume and brightness overlay stays hidden until a swipe calls setVolume or
		// setBrightness.
		centerLayout.setVisibility(View.GONE);
		volumeText = (TextView) rootView.findViewById(R.id.volume_txt);
		brightnessText = (TextView) rootView.findViewById(R.id.brightness_txt);
		viewBox = (RelativeLayout) rootView.findViewById(R.id.viewBox);
		player = (VideoViewShell) rootView.findViewById(R.id.videoView);
		// SolteTroApplication.mContext must hold an Activity here, or the cast throws.
		player.initActivity((Activity)SolteTroApplication.mContext);
		pauseButton = (LinearLayout) rootView.findViewById(R.id.videoPauseBtn);
		nextButton = (LinearLayout) rootView.findViewById(R.id.videoNextBtn);
		// Stays hidden until enterFullScreen or setIsShowNextBtn finds showNextBtn set in full
		// screen.
		nextButton.setVisibility(View.GONE);
		screenStatusButton = (LinearLayout) rootView
				.findViewById(R.id.screen_status_btn);
		screenStatusImg = (ImageView) rootView
				.findViewById(R.id.screen_status_img);
		controllerLayout = (LinearLayout) rootView
				.findViewById(R.id.videoControllerLayout);
		controllerLayout.setOnClickListener(this);
		lockLayout = rootView.findViewById(R.id.video_lock_layout);
		// The lock button is shown only through toggleBars, and only in a landscape orientation.
		hideLockButton();
		topBarLayout = rootView.findViewById(R.id.videoUpLayout);
		touchView = (LinearLayout) rootView.findViewById(R.id.touch_view);
		touchStatusImg = (ImageView) rootView
				.findViewById(R.id.touchStatusImg);
		touchTimeText = (TextView) rootView.findViewById(R.id.touch_time);
		curTimeText = (TextView) rootView.findViewById(R.id.videoCurTime);
		totalTimeText = (TextView) rootView.findViewById(R.id.videoTotalTime);
		seekBar = (SeekBar) rootView.findViewById(R.id.videoSeekBar);
		pauseImg = (ImageView) rootView.findViewById(R.id.videoPauseImg);
		loadingLayout = rootView.findViewById(R.id.progressBar_layout);
		// The spinner shows until onPrepared or a progress tick with a moving position hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		waitMsgText = (TextView) rootView.findViewById(R.id.video_wait_msg);
		waitMsgText.setText(GetConf.getInstance().getVieoPlayWaitMsg());

		pauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(this);
		backButton = (ImageView) rootView.findViewById(R.id.video_up_back);
		shareButton = (ImageView) rootView.findViewById(R.id.video_up_share);
		shadeView = rootView.findViewById(R.id.videoView_shade);

		touSheButton = (ImageView) rootView
				.findViewById(R.id.video_up_toushe);
		// Casting stays hidden until setTouSheView(true).
		touSheButton.setVisibility(View.GONE);
		

		lockButton = (ImageView) rootView.findViewById(R.id.video_lock_btn);
		// isLocked is still false here, so this sets the unlocked icon.
		updateLockIcon();

		definitionText = (TextView) rootView.findViewById(R.id.definition_name);
		definitionText
				.setText(DefinitionFormatter.toDisplayName("HIGH"));
		definitionText.setOnClickListener(this);
		// The definition label appears only in full screen; enterFullScreen shows it and
		// exitFullScreen hides it.
		definitionText.setVisibility(View.GONE);
		screenStatusButton.setOnClickListener(this);

		player.setPlayerEventListner(playerListener);
		// Lets the player report ad countdown ticks to onAdCountDown.
		player.SetAdCountDownCallbackEnable(true);

		viewBox.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		touSheButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);

		// Every control shares onTouch, which restarts the auto-hide delay on each press outside
		// viewBox and runs swipe gestures inside it.
		viewBox.setOnTouchListener(this);
		seekBar.setOnTouchListener(this);
		screenStatusButton.setOnTouchListener(this);
		pauseButton.setOnTouchListener(this);
		nextButton.setOnTouchListener(this);
		definitionText.setOnTouchListener(this);

		definitionList = (ListView) rootView
				.findViewById(R.id.definition_list);
		definitionAdapter = new DefinitionRateAdapter();
		definitionList.setAdapter(definitionAdapter);
		// videoRates is still null at this point; the adapter ignores a null list and keeps its
		// empty one, so the list starts empty until onPrepared fills it.
		refreshRateList();
		videoNameText = (TextView) rootView.findViewById(R.id.video_name);
		videoNameText.setVisibility(View.GONE);
		
		payLayout = rootView.findViewById(R.id.video_pay_layout);
		payLayout.setVisibility(View.GONE);
		payLayout.setOnClickListener(this);
		payButton = (TextView) rootView.findViewById(R.id.video_pay_btn);
		payButton.setOnClickListener(this);

		addView(rootView);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Watches connectivity changes so a switch to mobile data can pause playback and prompt;
		// release unregisters this receiver.
		context.registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * Runs from every constructor. It stops the shared PlayerManager and subscribes playerHandler
	 * to URL results. It reads the music stream's maximum and current volume; maxVolume later
	 * scales swipe distance and is the divisor in setVolume's percentage.
	 */
	public void init() {
		PlayerManager.getInstance().stop();
		VideoPlayUrlManager.getInstance().addHandler(playerHandler);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Chooses one of three states: no devices found hides the button (0), devices but none
	 * selected shows the find icon (1), and a selected device shows the connected icon (2).
	 */
	private void updateDlnaIcon() {
		dlnaButton = (ImageView) rootView.findViewById(R.id.iv_dlna);
		
		dlnaButton.setOnClickListener(this);
		int tag = 0;
		List<Device> dlist = MDLNAManager.getInstance(context).getDevices();
		if (dlist != null && dlist.size() > 0) {
			tag = 1;
			Device device = MDLNAManager.getInstance(context).getCurrentDevice();
			if (device != null) {
				tag = 2;
			}
		}
		switch (tag) {
		case 0:
			dlnaButton.setVisibility(View.GONE);
			break;
		case 1:
			dlnaButton.setVisibility(View.VISIBLE);
			dlnaButton.setImageResource(R.drawable.dlna_find_icon);
			break;
		case 2:
			dlnaButton.setVisibility(View.VISIBLE);
			dlnaButton.setImageResource(R.drawable.dlna_connect_icon);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the player for its live position in milliseconds; once release has cleared the player
	 * it returns 0.
	 */
	public int getCurDuration() {
		return player != null ? (int) player.getCurrentPosition() : 0;
	}

	/**
	 * A pending start offset in milliseconds. onPrepared or a retry seeks to it and then sets it
	 * back to 0, so it applies once per load.
	 */
	private int skipDuration;

	/**
	 * Must be set before the player prepares to take effect; a later prepare consumes it.
	 */
	public void setSkipDuration(int duration) {
		skipDuration = duration;
	}

	private View topBarLayout;
	private View lockLayout;
	private LinearLayout touchView;
	private ImageView touchStatusImg;
	private LinearLayout controllerLayout;
	private LinearLayout nextButton;
	private ImageView pauseImg;
	private ImageView screenStatusImg;
	AudioManager audioManager;
	private final int animDuration = 300;
	private float savedBrightness = 0f;
	/**
	 * Set by playVideo even when the mobile-data prompt blocks play, so the network receiver only
	 * prompts once the user has asked to play something.
	 */
	boolean isPlayRequested;

	/**
	 * Overrides dispatchMessage and calls super first; nothing else handles the message, so the
	 * switch below does all the work on the main thread.
	 */
	private Handler playerHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_PROGRESS_UPDATE:
				// Runs once a second from the progress timer. A position that has not moved since
				// the last tick while the player claims to be playing counts as a stall. For
				// example, reads of 5000 ms on two ticks in a row show the spinner and report one
				// rebuffer start.
				if (player != null) {
					currentPosition = (int) player.getCurrentPosition();
					seekBar.setProgress(currentPosition);
					if (lastPosition == currentPosition
							&& player.IsPlaying()) {
						loadingLayout.setVisibility(View.VISIBLE);
						// The rebuffering flag pairs each reported start with one end and sends
						// neither before the SDK session has begun.
						if (!rebuffering && sdkStarted) {
							SpeedSDKAgent.onRebufferStart(activity);
							rebuffering = true;
						}
					} else {

						loadingLayout.setVisibility(View.GONE);
						if (rebuffering && sdkStarted) {
							SpeedSDKAgent.onRebufferEnd(activity);
							rebuffering = false;
						}
					}
					// Must be stored after the comparison so the next tick compares against this
					// tick's reading.
					lastPosition = currentPosition;
					// The paywall limit is checked on every tick, against the position just read.
					checkPlayLimit();
				}
				break;
			case MSG_AUTO_HIDE_BARS:
				// Skipped while a bar animation is still running. Removing any other queued hide
				// makes sure one hide does not follow another.
				if (!isBarAnimating) {
					hideBars();
					hideLockButton();
					cancelHideBars();
				}
				break;
			case MSG_RETRY_PLAY:
				// arg1 holds the position captured when the error happened. The retry seeks back
				// there, restarts, and then lets any pending skip offset take over.
				int position = msg.arg1;
				player.seekTo(position);
				player.play();
				if (skipDuration > 0) {
					player.seekTo(skipDuration);
				}
				skipDuration = 0;
				break;
			// play url result posted by VideoPlayUrlManager
			case VideoPlayUrlManager.HANDLER_VIDEO_PLAY_URL:
				// resourceId is taken from the manager's current id rather than the playVideo
				// argument. The key is stored before startPlayIfReady because that call does
				// nothing without one. The definition is stored after start but before onPrepared
				// reads it.
				if (msg.obj instanceof VideoPlayUrlData) {
					AppLog.logTrace(TAG+" VideoPlayUrlRequestManager.HANDLER_VIDEO_PLAY_URL VideoPlayUrlData");
					VideoPlayUrlData data = (VideoPlayUrlData) msg.obj;
					resourceId = VideoPlayUrlManager.getInstance().getCurrentId();
					playUrlData = data;
					setPlaySdkKey(data.getSdkkey());
					startPlayIfReady();
					definition = data.getDefinition();
				}
				break;
			default:
				break;
			}
		}
	};
	private Context context;
	private VideoMainView.VideoPlayListener playCallback;
	private AlphaAnimation showBarAnim;
	private AlphaAnimation hideBarAnim;
	private float touchStartY;
	private float touchStartX;
	private int startVolume;
	private int maxVolume;
	private int curVolume;
	private String liveStartTime;
	private String liveDuration;
	private int lastPosition;
	private float touchRate;

	/**
	 * Receives the player's lifecycle, buffering and ad events. Most ad events are only logged.
	 */
	private VideoViewListener playerListener = new VideoViewListener() {
		
		// Holds skipDuration across an ad: onAdBegin saves it and onAdEnd restores it, so the
		// offset set before the ad still applies to the main video.
		private int savedSkipDuration = 0;

		@Override
		public void onPrepared(long totalDuration, int frameWidth,
				int frameHeight) {
			AppLog.logTrace(TAG + " VideoViewListener onPrepared duration "
					+ totalDuration + " , " + frameWidth + " , " + frameHeight
					+ " ,  skipDuration "+ skipDuration);
			shadeView.setVisibility(View.GONE);
			// The player's duration in milliseconds, cast to int, becomes both the total-time
			// label and the seek bar's max. Seek bar progress is therefore measured in
			// milliseconds.
			long duration = (int) player.getDuration();
			int times[] = VideoUtils.splitMinutesSeconds((int) duration);
			totalTimeText
					.setText(String.format("%02d:%02d", times[0], times[1]));
			durationText = String.format("%02d:%02d", times[0],
					times[1]);
			seekBar.setMax((int) duration);
			BstVideoView.this.duration = (int) duration;
			loadingLayout.setVisibility(View.GONE);
			pauseButton.setEnabled(true);

			// Re-enables the seek bar that doPlay2 disabled, unless liveType is 0.
			updateSeekBarState();

			updatePlayIcon();
			startProgressTimer();
			// Rates are only available after preparing, so the definition list is filled here. The
			// current rate's name labels the button.
			videoRates = player.getAvailableVideorates();
			definitionText.setText(player.getCurrentVideorate().name);
			refreshRateListIfNotEmpty();
			// A pending start offset is applied only now that the player is prepared, then
			// cleared.
			if (skipDuration > 0) {
				player.seekTo(skipDuration);
				AppLog.logTrace(TAG + "skipDuration == " + skipDuration
						+ " seekto");
			}

			skipDuration = 0;
			// Unknown definitions fall back to the 1080P figures. HIGH, for example, reports 854
			// by 480 at 700, and NORMAL reports 640 by 360 at 400.
			int width = 1920;
			int height = 1080;
			int bitrate = 2500;
			if (definition.equals("1080P")) {
				width = 1920;
				height = 1080;
				bitrate = 2500;
			} else if (definition.equals("720P")) {
				width = 1280;
				height = 720;
				bitrate = 1500;
			} else if (definition
					.equals("HIGH")) {
				width = 854;
				height = 480;
				bitrate = 700;
			} else if (definition
					.equals("NORMAL")) {
				width = 640;
				height = 360;
				bitrate = 400;
			}
			// The SDK session starts once per view. Later prepares, such as after a rate switch,
			// only report a size change. Note that the event takes height before width.
			if (!sdkStarted) {
				SVInitInfo svInitInfo = new SVInitInfo();
				svInitInfo.setVideoCodec(VideoCodec.H264);
				svInitInfo.setVideoProfile(VideoProfile.HIGH);
				svInitInfo.setBitrate(bitrate);
				svInitInfo.setVideoSize(32000000L);
				svInitInfo.setWidth(width);
				svInitInfo.setHeight(height);
				svInitInfo.setDuration(duration);
				svInitInfo.setVideoUrl(videoUrl);
				SpeedSDKAgent.onVideoInitInfo(activity, svInitInfo);
				SpeedSDKAgent.onPlayStart(activity);
				sdkStarted = true;
			} else {
				SpeedSDKAgent.callSDKEventInterface(activity,
						new SVEventOnVideoSizeChanged(height, width, bitrate,
								getCurDuration()));
			}
		}

		@Override
		public void onPlayerClick() {
			AppLog.logTrace(TAG + " VideoViewListener onPlayerClick");
			toggleBars();
			hideRateList();
		}

		@Override
		public void onPaused() {
			AppLog.logTrace(TAG + " VideoViewListener onPaused");
			player.startVideo();
		}

		@Override
		public boolean onNetStreamingReport(int typeId) {
			AppLog.logTrace(TAG + " VideoViewListener onNetStreamingReport "
					+ typeId);
			return false;
		}

		@Override
		public void onSeekComplete() {
			AppLog.logTrace(TAG + " VideoViewListener onSeekComplete");
		}

		@Override
		public void onCompletion() {
			AppLog.logTrace(TAG + " VideoViewListener onCompletion ");
			player.seekTo(0L);
			seekBar.setProgress(0);
			pauseImg.setImageResource(R.drawable.video_play_icon);
			if (playCallback != null) {
				playCallback.onNext();
			}
			if (sessionId > 0) {
				reportPlayEnd();
			}
			// Cleared so the next doPlay2 opens a fresh heartbeat session.
			sessionId = 0;
			if (activity != null) {
				SpeedSDKAgent.onVideoComplete(activity, new SVResCallback() {
					@Override
					public void onSuccess(SVVideoResult svVideoResult,
							int checkCode, Map vendorInfo) {}
					@Override
					public void onError(SVVideoResult svVideoResult, int checkCode,
							Throwable throwable) {}
				});
			}
		}

		@Override
		public boolean onError(int what, int extra) {
			AppLog.logTrace(TAG + " VideoViewListener onError " + what + " , "
					+ extra);
			Message msg = new Message();
			msg.what = MSG_RETRY_PLAY;
			msg.arg1 = (int) player.getCurrentPosition();
			playerHandler.sendMessageDelayed(msg, 2 * 1000);
			return true;
		}

		@Override
		public void onBufferStart() {
			AppLog.logTrace(TAG + " VideoViewListener onBufferStart");
			// The player's own buffer events toggle the same spinner that tick-based stall
			// detection uses; whichever comes last decides what shows.
			loadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onBufferingUpdate(int percent) {
			AppLog.logTrace(TAG + " VideoViewListener onBufferingUpdate   "
					+ percent);
		}

		@Override
		public void onBufferEnd() {
			AppLog.logTrace(TAG + " VideoViewListener onBufferEnd");
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onAdBegin() {
			AppLog.logTrace(TAG + " VideoViewListener onAdBegin ");
			savedSkipDuration = skipDuration;
		}

		@Override
		public void onAdCountDown(int arg0) {
			AppLog.logTrace(TAG + " VideoViewListener onAdCountDown " + arg0);
		}

		@Override
		public void onAdEnd() {
			AppLog.logTrace(TAG + " VideoViewListener onAdEnd ");
			skipDuration = savedSkipDuration;
		}

		@Override
		public void onAdCancel() {
			AppLog.logTrace(TAG + " VideoViewListener onAdCancel ");
		}

		@Override
		public void onPausingAdShow(boolean arg0) {
			AppLog.logTrace(TAG + " VideoViewListener onPausingAdShow " + arg0);
		}

		@Override
		public void onPausingAdCloseButtonClick() {
			AppLog.logTrace(TAG
					+ " VideoViewListener onPausingAdCloseButtonClick ");
		}

		@Override
		public void onPreAdClick(String arg0) {
			AppLog.logTrace(TAG + " VideoViewListener onPreAdClick " + arg0);
		}

		@Override
		public void onPauseAdClick(String arg0) {
			AppLog.logTrace(TAG + " VideoViewListener onPauseAdClick " + arg0);
		}
	};
	private String resourceId;
	
	/**
	 * Milliseconds spent between onActivityPause and onActivityResume during a session;
	 * reportPlayEnd subtracts it to get the valid duration.
	 */
	private long pausedDuration = 0;
	/**
	 * The session's start time; doPlay2 sets it to the same value as sessionId.
	 */
	private long startTimeMillis;
	private long resumeTime;
	private long pauseTime;
	private VideoPlayUrlData playUrlData;
	private String sdkKey;

	/**
	 * The URL is reported to the SDK in onPrepared. The height is restored by exitFullScreen, so
	 * it must be set before leaving full screen.
	 */
	public void setVideoUrl(String videoUrl, int origPlayerHeight) {
		this.videoUrl = videoUrl;
		this.origPlayerHeight = origPlayerHeight;
	}

	/**
	 * Forces portrait and sets the SDK's upload options. Gestures, brightness, the lock button and
	 * the SDK calls all dereference activity, so call this before playback.
	 */
	public void setActivity(Activity activity) {
		 this.activity = activity;
		this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SpeedSDKAgent.setDataUpload(true);
		SpeedSDKAgent.setDataUploadToAlternateServer(true, uploadServerAddress);
		SpeedSDKAgent.setEnableGPSLocation(false);
		SpeedSDKAgent.setEnableBaiduLocation(false);
	}
	
	/**
	 * Becomes true on the first onPrepared and is never reset, so later prepares only send
	 * size-change events.
	 */
	boolean sdkStarted = false;

	private boolean rebuffering = false;
	private int skipDuration2;
	private String durationText;
	private Activity activity;
	
	public void setVideoPlayInterface(VideoMainView.VideoPlayListener cb) {
		playCallback = cb;
	}
	
	/**
	 * Acts as start, pause or resume depending on player state. Ad state 3 is handled first and
	 * returns early. A stopped player is started; otherwise pause and play alternate and the icon
	 * is refreshed.
	 */
	private void togglePlayPause() {
		// ad state 3: the pre-roll ad is toggled instead of the video
		if (player.GetAdState() == 3) {
			if (player.isPreAdPlaying())
				player.pausePreAd();
			else
				player.startPreAd();
			return;
		}

		AppLog.logTrace(TAG + " playOrPause ad state "
				+ player.GetAdState());

		if (player.IsStop()) {
			if (isLiveMode()) {
				player.StartPlayLive(("48"));
			} else {
				AppLog.logTrace(TAG + " " + resourceId
						+ "--" + sdkKey);
				// Starts from position 0; any wanted offset comes from skipDuration, applied in
				// onPrepared.
				player.StartPlay(resourceId, sdkKey,
						0L);
			}
		} else {
			if (!player.IsPaused()) {
				AppLog.logTrace(TAG + " playOrPause pause ");
				player.pause();
			} else {
				AppLog.logTrace(TAG + " playOrPause play ");
				player.play();
				// The ticker is restarted on resume so the seek bar and stall check pick up again.
				startProgressTimer();
			}
			updatePlayIcon();
		}
	}

	private boolean isSeekable() {
		return true;

	}

	private boolean isLiveMode() {
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_dlna:
			new DlnaDeviceDialog(v.getContext(),1).show();
			break;
		case R.id.video_lock_btn:
			toggleLock();
			break;
		case R.id.viewBox:
			toggleBars();
			hideRateList();
			break;
		case R.id.videoPauseBtn:
			togglePlayPause();
			break;
		case R.id.videoNextBtn:
			if (playCallback != null) {
				playCallback.onNext();
			}
			break;
		case R.id.definition_name:
			toggleRateList();
			break;
		case R.id.screen_status_btn:
			toggleOrientation();
			break;
		case R.id.video_up_back:
			onBackClicked();
			break;
		case R.id.video_up_share:
			if (playCallback != null) {
				playCallback.onShare();
			}
			break;
		case R.id.video_up_toushe:
			if (playCallback != null) {
				playCallback.onCast();
			}
			break;
		case R.id.video_pay_btn:
			ActivityNavigator.openVipPage(context);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN && v.getId() != R.id.viewBox) {
			scheduleHideBars();
		}
		
		if (v.getId() == R.id.viewBox && !isLocked) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the swipe's starting point, volume and brightness, since later moves are
				// applied relative to these.
				touchStartY = e.getY();
				touchStartX = e.getX();
				startVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				WindowManager.LayoutParams lp = activity.getWindow()
						.getAttributes();
				savedBrightness = lp.screenBrightness;
				// A negative window brightness (BRIGHTNESS_OVERRIDE_NONE) means the window follows
				// the system, so the system value from 0 to 255 is scaled to 0 to 1 instead.
				if (savedBrightness < 0) {
					savedBrightness = getSystemBrightness() / 255f;
				}
				DebugLog.debug("videoview", "", "curBright=" + savedBrightness);
				break;
			case MotionEvent.ACTION_MOVE:
				// Swipes work only after enterFullScreen has set landscape mode.
				if (isLandscapeMode) {
					float endY = e.getY();
					float deltaY = touchStartY - endY;
					// In full screen the layout is landscape, so the screen's height acts as
					// width. Presses right of the middle change volume and presses left change
					// brightness.
					int W = isFullScreen ? CommUtils.getScreenHeight() : CommUtils
							.getScreenWidth();
					int H = isFullScreen ? CommUtils.getScreenWidth() : CommUtils
							.getScreenHeight();

					if (touchStartX > W / 2) {
						// A 50-pixel dead zone ignores small vertical drift.
						if (Math.abs(deltaY) > 50) {
							// Volume moves by the fraction of height swiped times maxVolume. For
							// example, H 1080, upward deltaY 270, maxVolume 15 and start 6 give 6
							// + 3.75, truncated to 9, then clamped to 0 through 15.
							float rate = deltaY / H;
							int volume = (int) (startVolume + rate * maxVolume);
							volume = Math.max(0, volume);
							volume = Math.min(maxVolume, volume);
							setVolume(volume);
						}
					} else {
						if (Math.abs(deltaY) > 50) {
							// Brightness works on the 0 to 255 scale. For example, a saved 0.4
							// with deltaY 540 and H 1080 gives 102 + 127.5, truncated to 229;
							// setBrightness clamps the result.
							float rate = 255 * deltaY / H;
							int brightness = (int) (savedBrightness * 255 + rate);
							setBrightness(brightness, false);
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger hides the volume or brightness overlay.
				centerLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(e);
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		int times[] = VideoUtils.splitMinutesSeconds(progress);
		curTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		stopProgressTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		startProgressTimer();
		if (!player.IsPrepared())
			return;
		if (player.getDuration() >= 5 * 60 * 60 * 1000)
			return;
		long seekTime = (seekBar.getProgress() * player.getDuration())
				/ seekBar.getMax();
		player.seekTo((int) seekTime);
	}
	
	/**
	 * Called when a URL result arrives; with no key stored nothing starts and the view waits for
	 * another result.
	 */
	public void startPlayIfReady() {
		if (TextUtils.isEmpty(sdkKey) == false)
			doPlay2();
	}
	
	/**
	 * Disables pause and seek and shows the spinner until onPrepared re-enables them. It expects a
	 * stopped player so togglePlayPause takes its start branch; on a playing player the same call
	 * pauses instead.
	 */
	private void doPlay2() {
		AppLog.logTrace(TAG + " doPlay()");

		stopProgressTimer();
		pauseButton.setEnabled(false);
		seekBar.setEnabled(false);
		loadingLayout.setVisibility(View.VISIBLE);
		player.requestFocus();
		
		togglePlayPause();
		
		if (playCallback != null) {
			playCallback.onPlayStarted();
		}
		// A session opens only if none is running. Its id and start share one timestamp, and the
		// paused total is reset with it.
		if (sessionId == 0) {
			sessionId = startTimeMillis = System.currentTimeMillis();
			pausedDuration = 0;
			reportPlayStart();
		}
		SpeedSDKAgent.onInitBufferStart(activity);
	}
	
	/**
	 * Uploads a one-element JSON array holding only this_play, which marks the session start.
	 * Nothing is sent when resourceId is empty.
	 */
	private void reportPlayStart() {
		if (!TextUtils.isEmpty(resourceId)) {
			DebugLog.debug("heartbeat", "uploadPlayHeartBeatLog_this", "resouce_id=" + resourceId);
						Gson gs = new Gson();
						ArrayList<PlayHeartBeatBean> al = new ArrayList<PlayHeartBeatBean>();
						PlayHeartBeatBean phbb = new PlayHeartBeatBean();
						This_play tp = new This_play();
						tp.record_type = "video";
						tp.record_id = resourceId;
						tp.datetime = String.valueOf(startTimeMillis);
						tp.session_id = String.valueOf(startTimeMillis);
						phbb.this_play = tp;
						phbb.last_play = null;
						al.add(phbb);
						String plg = gs.toJson(al);
						UpPlayHeartBeatLogPageData  rpd = new UpPlayHeartBeatLogPageData();
						rpd.plg = plg;
						PlayHeartBeatLogPage mPlayHeartBeatLogPage = new PlayHeartBeatLogPage(rpd, null, null);
						mPlayHeartBeatLogPage.refresh(rpd);
		}
	}
	
	/**
	 * Closes the session with total and valid durations. For example, start 1,000,000, now
	 * 1,600,000 and paused 100,000 give duration 600000 and valid_duration 500000.
	 */
	private void reportPlayEnd() {
		if (!TextUtils.isEmpty(resourceId)) {
			DebugLog.debug("heartbeat", "uploadPlayHeartBeatLog_last", "resouce_id=" + resourceId);
					Gson gs = new Gson();
					ArrayList<PlayHeartBeatBean> al = new ArrayList<PlayHeartBeatBean>();
					PlayHeartBeatBean phbb = new PlayHeartBeatBean();
					Last_play lp = new Last_play();
					lp.record_type = "video";
					lp.record_id = resourceId;
					lp.datetime = String.valueOf(startTimeMillis);
					lp.session_id = String.valueOf(sessionId);
					lp.duration = String.valueOf(System.currentTimeMillis() - startTimeMillis);
					lp.valid_duration = String.valueOf(System.currentTimeMillis() - startTimeMillis - pausedDuration);
					phbb.last_play = lp;
					phbb.this_play = null;
					al.add(phbb);
					String plg = gs.toJson(al);
					UpPlayHeartBeatLogPageData rpd = new UpPlayHeartBeatLogPageData();
					rpd.plg = plg;
					PlayHeartBeatLogPage mPlayHeartBeatLogPage = new PlayHeartBeatLogPage(rpd, null, null);
					mPlayHeartBeatLogPage.refresh(rpd);
		}
	}
	
	/**
	 * Pauses the player and the ticker together so the stall check does not read a frozen position
	 * as buffering, then tells the host.
	 */
	public void pausePlayback() {
		AppLog.logTrace(TAG + " " + "pause()");
		player.pause();
		stopProgressTimer();
		if (playCallback != null) {
			playCallback.onPause2();
			
		}
	}
	
	/**
	 * Restarts the ticker and the player, then tells the host.
	 */
	public void resumePlayback() {
		startProgressTimer();
		player.play();
		if (playCallback != null) {
			playCallback.onResume2();
			
		}
	}
	
	/**
	 * Saves a position only when this call paused a playing video; that saved value is what lets
	 * onActivityResume resume the player. The pause time is recorded only inside a session.
	 */
	public void onActivityPause() {
		if (player != null && player.IsPlaying()) {
			pausePlayback();
			savedPosition = (int) player.getCurrentPosition();
			player.onPause();
			updatePlayIcon();
		}
		
		DebugLog.debug("videolife", "", "onPause");
		if (sessionId > 0) {
			pauseTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Adds the gap to pausedDuration; for example, a pause at 10,000 and a resume at 25,000 add
	 * 15,000 ms.
	 */
	public void onActivityResume() {
		if (player != null && savedPosition >= 0) {
			player.onResume();
			savedPosition = -1;
		}
		DebugLog.debug("videolife", "", "onResume");
		if (sessionId > 0) {
			resumeTime = System.currentTimeMillis();
			pausedDuration = pausedDuration + resumeTime - pauseTime;
		}
	}

	/**
	 * Stretches to the parent and turns on swipe gestures through isLandscapeMode. It shows the
	 * name, definition and, if allowed, next button, hides the bars with a 4000 ms auto-hide
	 * queued, and sets the window to full screen.
	 */
	public void enterFullScreen() {
		isFullScreen = true;
		screenStatusImg.setImageResource(R.drawable.video_nomalscreen);
		LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(param);
		player.requestLayout();
		isLandscapeMode = true;
		scheduleHideBars();
		videoNameText.setVisibility(View.VISIBLE);
		definitionText.setVisibility(View.VISIBLE);
		hideLockButton();
		hideBars();
		if (showNextBtn) {
			nextButton.setVisibility(View.VISIBLE);
		}

		if (playCallback != null) {
			playCallback.onEnterFullscreen();
		}

		if (activity != null) {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Returns to origPlayerHeight and clears the lock. It turns off auto-hide and gestures, then
	 * forces both bars visible, because portrait keeps them shown. It hides the full-screen-only
	 * controls and removes the window's full-screen flags.
	 */
	public void exitFullScreen() {
		isFullScreen = false;
		screenStatusImg.setImageResource(R.drawable.video_fullscreen);

		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, origPlayerHeight);
		setLayoutParams(params);
		player.requestLayout();
		isLandscapeMode = false;
		cancelHideBars();
		unlockScreen();
		hideLockButton();
		hideBars();
		controllerLayout.setVisibility(View.VISIBLE);
		topBarLayout.setVisibility(View.VISIBLE);
		videoNameText.setVisibility(View.GONE);
		definitionText.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);

		if (playCallback != null) {
			playCallback.onExitFullscreen();
		}
		if (activity != null) {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * Any requested orientation other than portrait or unspecified, including reverse landscape,
	 * goes back to portrait. Anything else goes to landscape. Does nothing without an activity.
	 */
	private void toggleOrientation() {
		if (activity != null) {
			DebugLog.debug("videoview", "",
					"mActivity.getRequestedOrientation()="
							+ activity.getRequestedOrientation());
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					&& activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				DebugLog.debug("videoview", "",
						"SCREEN_ORIENTATION_PORTRAIT=");
				return;
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				DebugLog.debug("videoview", "",
						"SCREEN_ORIENTATION_LANDSCAPE=");
				return;
			}
		}
	}

	/**
	 * Maps sensor degrees to orientations only while auto-rotate is on and the screen is unlocked.
	 * 0-45 and 315 and up give portrait, 225-315 landscape, and 45-135 reverse landscape; 135-225
	 * changes nothing. At 45 and 315 two branches match and the later one wins.
	 */
	public void onOrientationChanged(int orientation) {
		if (isAutoRotateOn() && !isLocked && activity != null) {
			if ((orientation >= 0 && orientation <= 45) || orientation >= 315) {
				if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			}
			if (orientation >= 225 && orientation <= 315) {
				if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
			}
			if (orientation >= 45 && orientation <= 135) {
				if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			}
		}
	}

	/**
	 * The icon shows pause only while the player reports playing, and play otherwise, including
	 * after release.
	 */
	private void updatePlayIcon() {
		if (player != null && player.IsPlaying()) {
			pauseImg.setImageResource(R.drawable.video_pause_icon);
		} else {
			pauseImg.setImageResource(R.drawable.video_play_icon);
		}
	}
	
	private Timer progressTimer;
	private TimerTask progressTimerTask;
	private boolean isBarAnimating;
	private boolean isLandscapeMode;
	private int currentPosition;
	private String videoUrl;
	private long sessionId;

	/**
	 * stopProgressTimer always clears both fields, so a new Timer and task are always built. A
	 * cancelled java.util.Timer cannot be scheduled again. The task runs at once and then every
	 * 1000 ms on the timer thread, posting to playerHandler so UI work happens on the main thread.
	 */
	private void startProgressTimer() {
		stopProgressTimer();

		if (null == progressTimer) {
			progressTimerTask = new TimerTask() {

				@Override
				public void run() {
					playerHandler
							.sendEmptyMessage(MSG_PROGRESS_UPDATE);
				}
			};
			progressTimer = new Timer();
		}

		if (null != progressTimer) {
			progressTimer.schedule(progressTimerTask, 0, 1000);
		}
	}

	/**
	 * Both the timer and its task are cancelled and cleared so startProgressTimer can rebuild
	 * them.
	 */
	private void stopProgressTimer() {
		if (null != progressTimer) {
			progressTimer.cancel();
			progressTimer = null;
		}

		if (null != progressTimerTask) {
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
	}
	private AlphaAnimation hideControllerAnim;
	private AlphaAnimation showControllerAnim;

	/**
	 * Fades the top bar out and keeps it at alpha 0 via fill-after. Setting it to GONE happens in
	 * hideController's end listener, so the top bar depends on that animation finishing.
	 */
	private void hideTopBar() {
		if (topBarLayout.getVisibility() != View.GONE) {

			if (hideBarAnim == null) {
				hideBarAnim = new AlphaAnimation(1.0f, 0.0f);
				hideBarAnim.setDuration(animDuration);
				hideBarAnim.setFillAfter(true);
				hideBarAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isBarAnimating = false;
						DebugLog.debug("videobar", "",
								"startUpBarAnUp isAn=" + isBarAnimating);
					}
				});
			}
			topBarLayout.startAnimation(hideBarAnim);
		}
	}

	/**
	 * Fades in only when unlocked; each animation is built once and reused.
	 */
	private void showTopBar() {
		if (!isLocked) {
			if (showBarAnim == null) {
				showBarAnim = new AlphaAnimation(0.0f, 1.0f);
				showBarAnim.setDuration(animDuration);
				showBarAnim.setFillAfter(true);
				showBarAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isBarAnimating = false;
						DebugLog.debug("videobar", "",
								"startUpBarAnDown isAn=" + isBarAnimating);
					}
				});
			}
			topBarLayout.startAnimation(showBarAnim);
		}
	}

	/**
	 * When the fade ends it clears both bars' animations and sets both to GONE. This clears the
	 * isBarAnimating guard that hideBars set.
	 */
	private void hideController() {
		if (controllerLayout.getVisibility() != View.GONE) {

			if (hideControllerAnim == null) {
				hideControllerAnim = new AlphaAnimation(1.0f, 0.0f);
				hideControllerAnim.setDuration(animDuration);
				hideControllerAnim.setFillAfter(true);
				hideControllerAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						isBarAnimating = false;
						controllerLayout.clearAnimation();
						controllerLayout.invalidate();
						topBarLayout.clearAnimation();
						topBarLayout.invalidate();
						controllerLayout.setVisibility(View.GONE);
						topBarLayout.setVisibility(View.GONE);
					}
				});
			}
			controllerLayout.startAnimation(hideControllerAnim);
		}
	}

	/**
	 * When the fade-in ends it clears the guard and queues the 4000 ms auto-hide, so shown bars
	 * hide themselves unless touched again.
	 */
	private void showController() {
		if (!isLocked) {
			if (showControllerAnim == null) {
				showControllerAnim = new AlphaAnimation(0.0f, 1.0f);
				showControllerAnim.setDuration(animDuration);
				showControllerAnim.setFillAfter(true);
				showControllerAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						controllerLayout.clearAnimation();
						controllerLayout.invalidate();
						isBarAnimating = false;
						scheduleHideBars();
					}
				});
			}
			controllerLayout.startAnimation(showControllerAnim);
		}
	}
	
	/**
	 * Drops queued ticks, hides and retries so none runs against a released player.
	 */
	private void clearPendingMessages() {
		if (playerHandler != null) {
			playerHandler.removeMessages(MSG_PROGRESS_UPDATE);
			playerHandler.removeMessages(MSG_AUTO_HIDE_BARS);
			playerHandler.removeMessages(76410);
			playerHandler.removeMessages(MSG_RETRY_PLAY);
		}
	}

	/**
	 * Tears down in order: DLNA and network listeners, then a pause with an SDK completion report,
	 * then player release. The player field is cleared so later null checks skip it. The ticker
	 * and queued messages are cleared next, and the open heartbeat session is closed last.
	 */
	public void release() {
		dlnaHandler.removeMessages(1000);
		MDLNAManager.getInstance(context).removeListener(dlnaHandler);
		MDLNAManager.getInstance(context).checkDevice((Device)null);
		context.unregisterReceiver(networkReceiver);
		setFlowTipListener(null);
		if (player != null) {
			pausePlayback();
			if (activity != null) {
				SpeedSDKAgent.onVideoComplete(activity, new SVResCallback() {
					@Override
					public void onSuccess(SVVideoResult svVideoResult,
							int checkCode, Map vendorInfo) {}
					@Override
					public void onError(SVVideoResult svVideoResult, int checkCode,
							Throwable throwable) {}
				});
			}
			player.release();
			VideoPlayUrlManager.getInstance().reset();
			player = null;
		}
		// Resets to the default so a later playVideo with an empty definition requests "HIGH".
		definition = "HIGH";
		stopProgressTimer();
		clearPendingMessages();
		VideoPlayUrlManager.getInstance().removeHandler(playerHandler);
		
		if (sessionId > 0) {
			reportPlayEnd();
		}
		sessionId = 0;
	}

	private int origPlayerHeight;
	private ImageView dlnaButton;

	/**
	 * Returns true when it consumes the back press by rotating from landscape to portrait; reverse
	 * landscape is not consumed.
	 */
	public boolean handleBackPress() {
		if (activity != null
				&& activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			toggleOrientation();
			return true;
		}

		return false;
	}

	/**
	 * Bars are made visible before fading in. The guard stays set until an animation end clears
	 * it, so taps during the fade do nothing.
	 */
	private void showBars() {
		DebugLog.debug("videobar", "", "isAn=" + isBarAnimating);
		if (!isBarAnimating) {
			controllerLayout.setVisibility(View.VISIBLE);
			showController();
			topBarLayout.setVisibility(View.VISIBLE);
			showTopBar();
			isBarAnimating = true;
			DebugLog.debug("videobar", "", "utilsBarShow isAn=" + isBarAnimating);
		}
	}

	/**
	 * Hides only when both bars are showing and no animation is running.
	 */
	private void hideBars() {
		if (controllerLayout.getVisibility() != View.GONE
				&& topBarLayout.getVisibility() != View.GONE
				&& !isBarAnimating) {
			hideController();

			hideTopBar();
			isBarAnimating = true;
			DebugLog.debug("videobar", "", "utilsBarClose isAn=" + isBarAnimating);
		}
	}

	/**
	 * The lock button toggles on its own, separately from the bars. showLockButton then takes it
	 * away again unless the activity requested a landscape orientation.
	 */
	private void toggleBars() {
		if (controllerLayout.getVisibility() == View.VISIBLE) {
			hideBars();
		} else {
			if (!isLocked) {
				showBars();
			}
		}
		if (lockLayout.getVisibility() == View.VISIBLE) {
			hideLockButton();
		} else {
			showLockButton();
		}
	}

	/**
	 * Cancelling first keeps at most one hide queued, so each call restarts the full 4000 ms.
	 */
	private void scheduleHideBars() {
		cancelHideBars();
		playerHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_BARS,
				4 * 1000);
	}

	private void cancelHideBars() {
		playerHandler.removeMessages(MSG_AUTO_HIDE_BARS);
	}

	/**
	 * In landscape the back arrow rotates to portrait; in portrait it is passed to the host.
	 */
	public void onBackClicked() {
		if (isLandscapeMode) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (playCallback != null) {
				playCallback.onBack();
			}
		}
	}

	private TipShowCallback flowTipListener;

	public void setFlowTipListener(TipShowCallback flowTipListener) {
		this.flowTipListener = flowTipListener;
	}

	/**
	 * Empty keys are ignored, so the last good key stays in use.
	 */
	public void setPlaySdkKey(String sdkKey) {
		if (!TextUtils.isEmpty(sdkKey)) {
			this.sdkKey = sdkKey;
		}
	}

	// checkNetwork: ask before playing over mobile data
	public void playVideo(String resourceId, String definition, int liveType,
			boolean checkNetwork) {
		if (sessionId > 0) {
			reportPlayEnd();
		}

		sessionId = 0;
		
		this.liveType = liveType;
		boolean allowMobile = checkNetwork ? checkMobileDataAllowed(resourceId, definition, liveType) : true;
		if (!allowMobile) {
			pausePlayback();
			isPlayRequested = true;
			return;
		}
		isPlayRequested = true;
		if (!TextUtils.isEmpty(definition)) {
			this.definition = definition;
		}

		DebugLog.debug("videoview", "", "setPlayId liveType=" + liveType);
		AppLog.logTrace(TAG + " setPlayId id " + resourceId
				+ " isLive" + liveType);

		VideoPlayUrlManager.getInstance().requestPlayUrl(resourceId,
				this.definition);
	}

	public String getCurDefinition() {
		return definition;
	}

	/**
	 * Sets liveType to 1, which keeps seeking enabled, and asks for a time-shift URL.
	 */
	public void playLiveChannel(String channelId, String programId,
			String startTime, String duration) {
		liveStartTime = startTime;
		liveDuration = duration;
		liveType = 1;
		VideoPlayUrlManager.getInstance().requestTimeShiftPlayUrl(channelId,
				programId, startTime, duration);
	}

	/**
	 * Ignored until the layout has been built.
	 */
	public void setVideoName(String name) {
		if (rootView != null) {
			videoNameText.setText(name);
		}
	}

	/**
	 * Resets the seek bar only when the player was actually running; the player must not have been
	 * released.
	 */
	public void stopPlayback() {
		if (!player.IsStop()) {
			player.stop();
			seekBar.setProgress(0);
		}
	}
	
	/**
	 * A null list leaves the adapter's previous list in place.
	 */
	public void refreshRateList() {
		if (definitionAdapter != null) {
			definitionAdapter.setRates(videoRates);
			definitionAdapter.notifyDataSetChanged();
		}
	}
	
	private List<VideorateInfo> videoRates;

	/**
	 * The list container is looked up by id each time rather than stored.
	 */
	public void showRateList() {
		if (rootView != null) {
			View view = rootView.findViewById(R.id.definition_layout);
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
		refreshRateList();
	}

	public void hideRateList() {
		if (rootView != null) {
			View view = rootView.findViewById(R.id.definition_layout);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Expects definition_layout to exist in the layout whenever rootView is set.
	 */
	public void toggleRateList() {
		if (rootView != null) {
			View definitionLayout = rootView
					.findViewById(R.id.definition_layout);
			if (definitionLayout.getVisibility() == View.GONE) {
				showRateList();
			} else {
				hideRateList();
			}
		}
	}

	private void refreshRateListIfNotEmpty() {
		if (ListUtils.isNotEmpty(videoRates)) {
			refreshRateList();
		}
	}

	/**
	 * The button appears only in full screen; outside it the flag is kept for enterFullScreen.
	 */
	public void setIsShowNextBtn(boolean isShow) {
		showNextBtn = isShow;
		if (showNextBtn && isFullScreen) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The system's accelerometer-rotation setting is 1 when auto-rotate is on; without an activity
	 * this returns false.
	 */
	private boolean isAutoRotateOn() {
		return activity != null ? (Settings.System.getInt(
				activity.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) : false;
	}

	/**
	 * The percentage uses integer division; for example, volume 9 with maxVolume 15 gives 900 / 15
	 * = 60. Showing the overlay also hides the brightness label.
	 */
	public void setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
				AudioManager.FLAG_PLAY_SOUND);

		int percent = (volume * 100 / maxVolume);
		centerLayout.setVisibility(View.VISIBLE);
		volumeText.setVisibility(View.VISIBLE);
		brightnessText.setVisibility(View.GONE);
		volumeText.setText("音量:" + percent + "%");
		DebugLog.debug("videoview", "", "volume percent=" + percent);
	}

	private int currentDuration;
	private int duration;
	/**
	 * Holds the dialog checkbox state; the inverse is saved with setServiceProvider, so a checked
	 * box stops later prompts.
	 */
	boolean rememberChoice = false;
	boolean playEnabled = true;

	/**
	 * Returns the position cached by the last tick; getCurDuration instead asks the player for the
	 * live value.
	 */
	public int getCurduration() {
		return currentPosition;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * Shows the lock, then hides it again unless the requested orientation is landscape or reverse
	 * landscape.
	 */
	private void showLockButton() {
		lockLayout.setVisibility(View.VISIBLE);
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {

		} else {
			hideLockButton();
		}
	}

	private void hideLockButton() {
		lockLayout.setVisibility(View.GONE);
	}

	/**
	 * The hide is queued before isLocked is set; once locked, showTopBar and showController do
	 * nothing, so bars stay hidden until unlock.
	 */
	private void lockScreen() {
		scheduleHideBars();
		isLocked = true;
		hideBars();
		updateLockIcon();
	}

	/**
	 * The guard is cleared by force so showBars runs even if an animation was under way.
	 */
	private void unlockScreen() {
		cancelHideBars();
		isLocked = false;
		isBarAnimating = false;
		showBars();
		updateLockIcon();
	}

	private void toggleLock() {
		if (isLocked) {
			unlockScreen();
		} else {
			lockScreen();
		}
	}

	private void updateLockIcon() {
		if (isLocked) {
			lockButton.setImageResource(R.drawable.video_lock_icon);
		} else {
			lockButton.setImageResource(R.drawable.video_unlock_icon);
		}
	}

	private int systemBrightness;
	private boolean sessionStarted;
	@SuppressWarnings("unused")
	private int getSystemBrightness() {
		int systemBrightness = 0;
		try {
			systemBrightness = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return systemBrightness;
	}

	/**
	 * -1 hands brightness back to the system, and 0 or below becomes 1 so the override never
	 * reaches 0. Other values divide by 255 and clamp to 0 through 1: 229 gives about 0.898, shown
	 * as 89%, and 300 gives 1.0, shown as 100%. resetup hides the overlay at once.
	 */
	public void setBrightness(int brightness, boolean resetup) {
		DebugLog.debug("videoview", "", "brightness=" + brightness);
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int newValue = 0;
		if (brightness == -1) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			newValue = (brightness <= 0 ? 1 : brightness);
			lp.screenBrightness = newValue / 255f;
		}
		lp.screenBrightness = Math.max(lp.screenBrightness, 0);
		lp.screenBrightness = Math.min(lp.screenBrightness, 1);

		window.setAttributes(lp);
		DebugLog.debug("videoview", "",
				"lp.screenBrightness=" + lp.screenBrightness);

		int percent = (int) (lp.screenBrightness * 100 / 1);

		centerLayout.setVisibility(View.VISIBLE);
		brightnessText.setVisibility(View.VISIBLE);
		volumeText.setVisibility(View.GONE);
		brightnessText.setText("亮度:" + percent + "%");

		if (resetup) {

			centerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on every tick. While the pay layout shows, playback is kept paused. Otherwise the part
	 * after the first "-" in playseek is converted to milliseconds; once the position reaches it,
	 * and is above 0, playback pauses and the pay layout appears.
	 */
	private void checkPlayLimit() {
		if (payLayout != null && payLayout.getVisibility() == View.VISIBLE) {
			pausePlayback();
			return;
		} else {
			if (playUrlData != null
					&& !TextUtils.isEmpty(playUrlData.getPlayseek())) {
				String playSeek = playUrlData.getPlayseek();
				String[] strs = playSeek.split("-");
				if (strs != null && strs.length > 1) {
					String temp1 = strs[1];
					if (!TextUtils.isEmpty(temp1)) {
						long tmp = AppUtils.parseTimeOfDayMillis(temp1);
						if (currentPosition >= tmp && currentPosition > 0) {
							pausePlayback();
							payLayout.setVisibility(View.VISIBLE);
						}
						DebugLog.debug("vip",
								"",
								"endTimeStr=" + temp1 + ":tmp=" + tmp
										+ ":curDuration=" + currentPosition
										+ "::=" + Integer.parseInt("09"));
					}
				}
			}
		}
	}

	/**
	 * Only liveType 0 disables seeking; the default -1 and time-shift 1 keep it enabled.
	 */
	public void updateSeekBarState() {
		boolean enalbed = liveType != 0;
		DebugLog.debug("video", "", "liveType1111=" + liveType);
		seekBar.setEnabled(enalbed);
	}

	public void setTouSheView(boolean visable) {
		if (visable) {
			touSheButton.setVisibility(View.VISIBLE);
		} else {
			touSheButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true to play now and false when a prompt was shown; the prompt's continue path calls
	 * playVideo again without the check. On an operator network, tip type 0 needs a carrier
	 * resource, no free count left, an id starting with "11" and a negative liveType. If tryShow
	 * shows a tip, the shared player is stopped. On other networks a dialog is shown only when the
	 * service-provider setting is on.
	 */
	private boolean checkMobileDataAllowed(final String resourceId,
			final String definition, final int liveType) {
		if (AppSettings.getInstance().isCheckOverflow()) {
			return true;
		}
		
		boolean isServiceProvider = AppSettings.getInstance().isServiceProvider();
		if (CommUtils.isOperatorNetwork(context)) {
			// tip type 0 only for a carrier resource with no free quota left
			int tipType;
			// isCarrierResource prefers the URL manager's current id over the argument.
			if (isCarrierResource(resourceId)
					&& UserManager.getInstance().getCloudManager().getFreeCount() <= 0) {
				tipType = 0;
			} else {
				tipType = 1;
			}
			
			if (flowTipManager == null)
				flowTipManager = new FlowTipManager(activity);
			
			// A fresh listener is set on every call so its continue action replays with this
			// call's arguments.
			flowTipManager.setListener(new FlowTipListener(){
				@Override
				public void onCancel(Dialog dialog) {
					dialog.dismiss();
					ActivityNavigator.finishActivity(activity);
				}

				@Override
				public void onOrder(Dialog dialog) {
					ActivityNavigator.openVipPage(activity);
				}
				
				@Override
				public void onContinue(Dialog dialog) {
					dialog.dismiss();
					playVideo(resourceId, definition, liveType, false );
				}
			});
			
			if (tipType == 0
					&& (TextUtils.isEmpty(resourceId) || !resourceId.startsWith("11"))) {
				tipType = 1;
			}
			if (liveType >= 0) {
				tipType = 1;
			}
			
			if (flowTipManager.tryShow(tipType)) {
				PlayerManager.getInstance().stop();
				return false;
			}

			return true;
		} else {
			String confirmMsg = context
					.getString(R.string.Warn_isp);

			if (!isServiceProvider) {
				return true;
			}

			View view = LayoutInflater.from(context).inflate(
					R.layout.wifi_prompt, null);
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkBox1);
			checkBox.setChecked(isServiceProvider);

			new AlertDialog.Builder(activity)
					.setView(view)
					.setTitle(R.string.Warn_Title).setMessage(confirmMsg)
					.setPositiveButton(R.string.Warn_Continue,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									rememberChoice = checkBox.isChecked();
									AppSettings.getInstance()
											.setServiceProvider(!rememberChoice);
									playVideo(resourceId, definition,
											liveType, false );
								}
							})
					.setNegativeButton(R.string.Warn_No1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									CommUtils.cancelPlay(activity);
									ActivityNavigator.finishActivity(activity);
								}
							}).show();
		}
		return false;
	}
	
	/**
	 * Looks the player up in the inflated layout again after release has cleared the field.
	 */
	public void initPlayerIfNeeded() {
		if (player == null)
			player = (VideoViewShell) rootView.findViewById(R.id.videoView);
	}
	
	/**
	 * Wi-Fi and Ethernet end the check. On mobile data after a play request, it shows a flow tip
	 * unless one is already showing. If the tip appears while playing, it pauses and marks
	 * resumeOnReconnect so the continue action resumes instead of reloading.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager conn = (ConnectivityManager) context
						.getSystemService(Activity.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conn.getActiveNetworkInfo();
 
				if (networkInfo != null && networkInfo.isAvailable()) {

					networkInfo.getTypeName();
					int type = networkInfo.getType();
					if (type == ConnectivityManager.TYPE_WIFI
							|| type == ConnectivityManager.TYPE_ETHERNET)
						return;
					else if (type == ConnectivityManager.TYPE_MOBILE
							&& isPlayRequested) {
						if (flowTipManager == null) {
							flowTipManager = new FlowTipManager(activity);
							flowTipManager
									.setListener(new FlowTipListener() {

										@Override
										public void onCancel(Dialog dialog) {
											dialog.dismiss();
											ActivityNavigator
													.finishActivity(activity);
										}

										@Override
										public void onOrder(Dialog dialog) {
											dialog.dismiss();
											ActivityNavigator
													.openVipPage(activity);
										}

										@Override
										public void onContinue(Dialog dialog) {
											dialog.dismiss();
											if (player != null
													&& !player.IsPlaying()) {
												resumePlayback();
											}
										}
									});
						}

						if (flowTipManager.dialog.isShowing())
							return;
						
						// Reset before the tip is tried, so continue reloads through playVideo
						// unless this pass pauses a playing video.
						resumeOnReconnect = false;
						
						flowTipManager.setListener(new FlowTipListener() {
							@Override
							public void onCancel(Dialog dialog) {
								dialog.dismiss();
								ActivityNavigator.finishActivity(activity);
							}

							@Override
							public void onOrder(Dialog dialog) {
								dialog.dismiss();
								ActivityNavigator.openVipPage(activity);
							}

							@Override
							public void onContinue(Dialog dialog) {
								dialog.dismiss();
								if (player != null && !player.IsPlaying()) {
									if (resumeOnReconnect) {
										resumePlayback();
									} else {
										playVideo(resourceId, definition,
												liveType, false);
									}
								}
							}
						});
						
						{
							// tip type 0 only for a carrier resource with no free quota left
							int tipType = UserManager.getInstance().getCloudManager().getFreeCount() > 0 ? 1 : 0;
							// A null argument makes isCarrierResource rely on the URL manager's
							// current id; without one the result is false.
							if (tipType == 0 && !isCarrierResource(null))
								tipType = 1;

							if (liveType >= 0)
								tipType = 1;
							
							if (flowTipManager.tryShow(tipType)) {
								if (player != null ) {
									if (player.IsPlaying()) {
										pausePlayback();
										resumeOnReconnect = true;
									}
								}
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Chooses what the reconnect tip's continue action does: true resumes the paused video, false
	 * requests it again.
	 */
	boolean resumeOnReconnect = false;

	/**
	 * Refreshes the DLNA button on device-list changes; registered in initViews and removed in
	 * release.
	 */
	private Handler dlnaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// device list changed
			case MDLNAManager.MSG_DEVICE_LIST_CHANGED:
				updateDlnaIcon();
				break;
			default:
				break;
			}
		}
	};

	FlowTipManager flowTipManager;

	/**
	 * Checks whether the id starts with "11". The manager's current id, when present, wins over
	 * the argument.
	 */
	private boolean isCarrierResource(String resourceId) {
		String currentId = VideoPlayUrlManager.getInstance().getCurrentId();
		if (!TextUtils.isEmpty(currentId)) {
			resourceId = currentId;
		}
		return !TextUtils.isEmpty(resourceId) && resourceId.startsWith("11");
	}
	
	/**
	 * Lists the player's available rates and highlights the current one; tapping a row switches
	 * rate and closes the list.
	 */
	private class DefinitionRateAdapter extends BaseAdapter {
		private List<VideorateInfo> rates = new ArrayList<VideorateInfo>();

		/**
		 * The given list is stored by reference; null is ignored.
		 */
		public void setRates(List<VideorateInfo> rates) {
			if (rates != null)
				this.rates = rates;
		}

		@Override
		public int getCount() {
			return rates.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list, though the list never asks for a view when getCount
			// is 0.
			return rates.size() > 0 ? rates.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final VideorateInfo rate = (VideorateInfo) getItem(position);
			DefinitionViewHolder viewHolder;
			View view;

			if (convertView == null) {
				viewHolder = new DefinitionViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.definition_select_item, null);
				viewHolder.nameText = (TextView) view
						.findViewById(R.id.definition_select_txt);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (DefinitionViewHolder) view.getTag();
			}

			// Compares by rate index against the player's current rate, so the player must not
			// have been released while the list is drawn.
			if (rate.index == player.getCurrentVideorate().index) {
				viewHolder.nameText.setTextColor(context.getResources()
						.getColor(R.color.baseColor));
			} else {
				viewHolder.nameText.setTextColor(context.getResources()
						.getColor(R.color.write));
			}

			viewHolder.nameText.setText(DefinitionFormatter.toDisplayName(rate.name));

			// A new listener is bound each time the row is drawn so a reused row always switches
			// to the rate it currently shows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					player.SetVideorate(rate.index);
					hideRateList();
					notifyDataSetChanged();
				}
			});

			return view;
		}
	}

	/**
	 * Caches the row's label so reused rows skip findViewById.
	 */
	class DefinitionViewHolder {
		TextView nameText;
	}
}
