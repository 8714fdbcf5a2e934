/*
 * Hosts an ijk video view with overlay controls and drives playback, gestures, casting and network
 * warnings for it. A play request goes to VideoPlayUrlManager, whose result reaches mainHandler,
 * which sets the URL, plays and applies any pending seek. A one-second Timer only posts
 * PROGRESS_MESSAGE, so seek-bar updates, stall detection and the preview limit run on
 * mainHandler's thread. Each play session is reported as heartbeat logs and to SpeedSDKAgent, and
 * DLNA events reach a second handler. The constructor registers mainHandler, onFinishInflate
 * builds the views, attachActivity must come before gestures, brightness or rotation, and release
 * undoes the registrations.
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
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.Last_play;
import com.chinamobile.cloudapp.bean.PlayHeartBeatBean;
import com.chinamobile.cloudapp.bean.This_play;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.VideoDefinitonData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayUrlData;
import com.chinamobile.cloudapp.cloud.video.definition.DefinitionFormatter;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks.FlowTipListener;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks.TipShowCallback;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipManager;
import com.chinamobile.cloudapp.cloud.video.manager.VideoPlayUrlManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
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

import tv.danmaku.ijk.media.example.widget.media.IjkVideoViewAlone;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements both the platform MediaPlayer and the ijk IMediaPlayer listener sets with matching
 * bodies. initViews registers this object on videoView for prepare, completion and error, plus
 * click, touch and seek-bar events on the controls.
 */
public class VideoMainView extends RelativeLayout implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnPreparedListener
{
	/** The alternate server the video-quality SDK uploads to. */
	public static String uploadServerAddress = "https://203.0.113.45/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload";

	private Context context;
	private View rootView;
	private IjkVideoViewAlone videoView;
	private ImageView upShareBtn;
	private ImageView upCastBtn;
	private ImageView dlnaButton;
	private ImageView lockBtn;
	private ImageView pauseImg;
	private ImageView touchStatusImg;
	private TextView payBtn;
	private TextView curTimeText;
	private TextView touchTimeText;
	private TextView definitionNameText;
	private TextView volumeText;
	private TextView brightnessText;
	/**
	 * The same list object is handed to the adapter by refreshDefinitionList, so changes made here
	 * show after notifyDataSetChanged. Entries carry an isSelect flag that marks the current
	 * definition.
	 */
	private List<VideoDefinitonData> definitions = new ArrayList<VideoDefinitonData>();
	/**
	 * Last play-URL response; checkPlayLimit reads its playseek range on every progress tick.
	 */
	private VideoPlayUrlData playUrlData;
	private LinearLayout pauseBtn;
	private LinearLayout nextBtn;
	private LinearLayout controllerLayout;
	private LinearLayout touchView;
	private LinearLayout screenStatusBtn;
	private ImageView screenStatusImg;
	private View upLayout;
	private View lockLayout;
	private View videoShade;
	private TextView videoNameText;
	private TextView totalTimeText;
	private String durationText;
	private SeekBar seekBar;
	private View progressLayout;
	private TextView waitMsgText;
	private RelativeLayout viewBox;
	private Activity activity;
	private ListView definitionList;
	private ImageView upBackBtn;
	private AlphaAnimation hideAnim;
	private AlphaAnimation showAnim;
	private AlphaAnimation startUpBarAnDown;
	private AlphaAnimation startUpBarAnUp;
	private VideoPlayListener playListener;
	private View payLayout;
	private TextView stopCastBtn;
	private View centerLayout;
	private float touchStartY;
	private float touchStartX;
	/**
	 * -1 means onOrientationChanged has not yet requested an orientation; it tracks only the
	 * requests made there.
	 */
	private int lastOrientation = -1;
	private float dragOffset;
	/**
	 * Message codes for mainHandler: progress tick, delayed auto-hide of the bars, and the delayed
	 * retry after an error.
	 */
	public static final int PROGRESS_MESSAGE = 1071;
	public static final int HIDE_BARS_MESSAGE = 1073;
	public static final int SEEK_MESSAGE = 1075;
	private int startVolume;
	private int maxVolume;
	private int currentVolume;
	private int videoWidth;
	private int videoHeight;
	private int bitrate;
	private int duration;
	private int currentPosition;
	private int lastPosition;
	/**
	 * Position to seek to after the next play starts, set by setSkipDuration or a definition
	 * click; both consumers reset it to 0, so it applies once.
	 */
	private int seekOnStart;
	/**
	 * -1 means no position saved by onHostPause; onHostResume seeks to it and resets it.
	 */
	private int savedPosition = -1;
	private int screenMode = 1;
	/**
	 * -1 by default. 0 disables seeking and hides the DLNA button, 1 (set by playLiveProgram)
	 * sends definition changes through the time-shift request, and any value 0 or above forces
	 * flow-tip type 1.
	 */
	public int liveType = -1;
	public boolean autoRotate = true;
	private boolean isFullscreenView;
	/**
	 * Guards the bar fades so show and hide don't start over each other; the animation end
	 * listeners clear it and unlockScreen resets it.
	 */
	private boolean isAnimating;
	private boolean landscape;
	private boolean showNextBtn = false;
	/**
	 * isFullscreen swaps screen width and height in the gesture code and gates the next button,
	 * while isFullscreenView enables the gestures and the back-press rotation; both change
	 * together in enterFullscreen and exitFullscreen.
	 */
	private boolean isFullscreen = false;
	private boolean locked = false;
	private boolean definitionVisible;
	private Timer progressTimer;
	private TimerTask progressTimerTask;
	AudioManager audioManager;
	private String playUrl;
	private boolean regroupHeadVideo;
	private String liveProgramId;
	private String liveProgramName;
	private int portraitHeight;
	/**
	 * Definition key for play requests and the SDK profile; setDefinData, the URL result and
	 * playChannel change it, and release resets it to "HIGH".
	 */
	private String definition = "HIGH";
	private TipShowCallback flowTipListener;
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds this view, so Timer
	 * ticks and URL results sent here touch the views on that thread.
	 */
	private Handler mainHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case PROGRESS_MESSAGE:
			{
				if (videoView != null)
				{
					// A position that has not moved since the previous one-second tick while the
					// player reports playing counts as a stall. For example 5000 then 5000 shows
					// the spinner and sends one rebuffer start, and the rebuffering flag keeps
					// repeat ticks from reporting again.
					currentPosition = videoView.getCurrentPosition();
					seekBar.setProgress(currentPosition);
					if (lastPosition == currentPosition && videoView.isPlaying())
					{
						progressLayout.setVisibility(VISIBLE);
						if (!rebuffering && sdkStarted)
						{
							SpeedSDKAgent.onRebufferStart(activity);
							rebuffering = true;
						}
					}
					else
					{
						progressLayout.setVisibility(GONE);
						if (rebuffering && sdkStarted)
						{
							SpeedSDKAgent.onRebufferEnd(activity);
							rebuffering = false;
						}
					}
					// Kept for the next tick's comparison; pause stops the timer, so a paused
					// player does not reach here.
					lastPosition = currentPosition;

					// Runs each second, so a preview end is caught within about one second of
					// being passed.
					checkPlayLimit();
					updatePlayIcon();
				}
			}
				break;

			case HIDE_BARS_MESSAGE:
				// A hide that comes due while a fade runs is dropped and not rescheduled; the bars
				// then stay until the next tap or showControlsTemporarily.
				if (!isAnimating)
				{
					hideControlBars();
					hideLockLayout();
					cancelHideBars();
				}
				break;

			case SEEK_MESSAGE:
				// arg1 holds the position captured by onError two seconds earlier. The retry loads
				// the URL again, as it was last played, and seeks back there.
				int progress = msg.arg1;
				play(regroupHeadVideo);
				videoView.seekTo(progress);
				// When a skip position is pending, it overrides the error position seeked to just
				// before.
				if (seekOnStart > 0)
				{
					videoView.seekTo(seekOnStart);
				}
				seekOnStart = 0;
				break;

			// 播放地址获取成功
			case VideoPlayUrlManager.HANDLER_VIDEO_PLAY_URL:
				// The result for the id last requested: the resource id it records keys the
				// heartbeat logs, and play(true) sends the extra request headers. The definition
				// in the response replaces the requested one, so the list mark and label follow
				// what the server returned.
				if (msg.obj instanceof VideoPlayUrlData)
				{
					VideoPlayUrlData vpud = (VideoPlayUrlData) msg.obj;
					resourceId = VideoPlayUrlManager.getInstance().getCurrentId();
					playUrlData = vpud;
					setPlayUrl(vpud.getPlayurl());
					play(true);
					if (seekOnStart > 0)
						videoView.seekTo(seekOnStart);
					seekOnStart = 0;
					definition = vpud.getDefinition();
					updateDefinitionSelection();
					definitionNameText.setText(DefinitionFormatter.toDisplayName(definition));
				}

				break;
			}
		}
	};

	/**
	 * Re-finds the button and sets its listener on every call; onPrepared calls it each time a
	 * stream is ready.
	 */
	private void updateDlnaButton()
	{
		dlnaButton = (ImageView) rootView.findViewById(R.id.iv_dlna);
		dlnaButton.setOnClickListener(this);

		List<Device> list = MDLNAManager.getInstance(context).getDevices();
		// Type 1 shows the search icon, type 2 the connected icon when devices exist and one is
		// current, and liveType 0 overrides both to hide the button.
		int type = 1;
		if (list != null && list.size() > 0 && MDLNAManager.getInstance(context).getCurrentDevice() != null)
		{
			type = 2;
		}
		if (liveType == 0)
		{
			type = 0;
		}
		DebugLog.debug("toushe", "", "type=" + type + ":liveType=" + liveType);
		switch (type)
		{
		case 0:
		{
			dlnaButton.setVisibility(View.GONE);
		}
			break;
		case 1:
		{
			dlnaButton.setVisibility(View.VISIBLE);
			dlnaButton.setImageResource(R.drawable.dlna_find_icon);
		}
			break;
		case 2:
		{
			dlnaButton.setVisibility(View.VISIBLE);
			dlnaButton.setImageResource(R.drawable.dlna_connect_icon);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Each constructor only runs init; the child views are built in onFinishInflate, which runs
	 * when this view is inflated from a layout.
	 */
	public VideoMainView(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	public VideoMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	public VideoMainView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Asks the player directly, unlike getCurduration, which returns the value last sampled by the
	 * progress timer.
	 */
	public int getCurDuration()
	{
		if (videoView != null)
		{
			return videoView.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Only stored; it is applied after the next URL result or error retry.
	 */
	public void setSkipDuration(int duration)
	{
		seekOnStart = duration;
		DebugLog.debug("pduration", "", "skipDuration=" + seekOnStart);

	}

	/**
	 * The fade is built once and reused, and fillAfter keeps the bar transparent; it is hideAnim's
	 * end listener that sets upLayout to GONE.
	 */
	private void hideUpBar()
	{

		if (upLayout.getVisibility() != GONE)
		{
			// Its end listener only clears isAnimating, because hideControls' listener also ends
			// the top bar's animation and visibility.
			if (startUpBarAnUp == null)
			{
				startUpBarAnUp = new AlphaAnimation(1.0f, 0.0f);
				startUpBarAnUp.setDuration(ANIM_DURATION);
				startUpBarAnUp.setFillAfter(true);
				startUpBarAnUp.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						isAnimating = false;
						DebugLog.debug("videobar", "", "startUpBarAnUp isAn=" + isAnimating);
					}
				});
			}
			upLayout.startAnimation(startUpBarAnUp);
		}
	}

	/**
	 * While locked the fade-in is skipped, although showControlBars has already made the layout
	 * visible.
	 */
	private void showUpBar()
	{
		// 锁屏时不显示

		if (!locked)
		{
			if (startUpBarAnDown == null)
			{
				startUpBarAnDown = new AlphaAnimation(0.0f, 1.0f);
				startUpBarAnDown.setDuration(ANIM_DURATION);
				startUpBarAnDown.setFillAfter(true);
				startUpBarAnDown.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						isAnimating = false;
						DebugLog.debug("videobar", "", "startUpBarAnDown isAn=" + isAnimating);
					}
				});
			}
			upLayout.startAnimation(startUpBarAnDown);
		}
	}

	/**
	 * Runs only while the bottom bar is visible. The end listener clears both bars' animations and
	 * sets both to GONE, so hiding relies on this fade finishing.
	 */
	private void hideControls()
	{

		if (controllerLayout.getVisibility() != GONE)
		{
			if (hideAnim == null)
			{
				hideAnim = new AlphaAnimation(1.0f, 0.0f);
				hideAnim.setDuration(ANIM_DURATION);
				hideAnim.setFillAfter(true);
				hideAnim.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						isAnimating = false;
						controllerLayout.clearAnimation();
						controllerLayout.invalidate();
						upLayout.clearAnimation();
						upLayout.invalidate();
						controllerLayout.setVisibility(View.GONE);
						upLayout.setVisibility(View.GONE);
					}
				});
			}
			controllerLayout.startAnimation(hideAnim);
		}
	}

	/**
	 * When the fade-in ends, the auto-hide is scheduled again, so shown bars disappear about four
	 * seconds later unless touched.
	 */
	private void showControls()
	{
		// 锁屏时不显示
		if (!locked)
		{
			if (showAnim == null)
			{
				showAnim = new AlphaAnimation(0.0f, 1.0f);
				showAnim.setDuration(ANIM_DURATION);
				showAnim.setFillAfter(true);
				showAnim.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						controllerLayout.clearAnimation();
						controllerLayout.invalidate();

						isAnimating = false;
						showControlsTemporarily();
					}
				});
			}

			controllerLayout.startAnimation(showAnim);
		}
	}

	/**
	 * Stores the URL without playing; play must follow. The height is restored by exitFullscreen.
	 */
	public void setPlayInfo(String url, int portraitHeight)
	{
		playUrl = url;
		this.portraitHeight = portraitHeight;
	}

	/**
	 * Must run before gestures, brightness, lock layout or rotation code, which all read activity.
	 * A landscape host is fixed to landscape and shows the back button, otherwise the view starts
	 * in portrait.
	 */
	public void attachActivity(Activity activity, boolean landscape)
	{
		this.activity = activity;
		this.landscape = landscape;
		if (landscape)
		{
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (upBackBtn != null)
			{
				upBackBtn.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Enables SpeedSDKAgent data upload to uploadServerAddress and turns on its location
		// options.
		SpeedSDKAgent.setDataUpload(true);
		SpeedSDKAgent.setDataUploadToAlternateServer(true, uploadServerAddress);
		SpeedSDKAgent.setEnableGPSLocation(true);
		SpeedSDKAgent.setEnableBaiduLocation(true);
	}

	public void setVideoPlayInterface(VideoPlayListener listener)
	{
		playListener = listener;
	}

	/**
	 * Portrait or unspecified becomes landscape; any other requested orientation, reverse
	 * landscape included, becomes portrait.
	 */
	private void toggleScreenOrientation()
	{
		DebugLog.debug("videoview", "", "mActivity.getRequestedOrientation()=" + activity.getRequestedOrientation());
		if (activity != null)
		{
			if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				DebugLog.debug("videoview", "", "SCREEN_ORIENTATION_LANDSCAPE=");
			}
			else
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				DebugLog.debug("videoview", "", "SCREEN_ORIENTATION_PORTRAIT=");
			}
		}

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		initViews();
	}

	/**
	 * Inflates video_main into rootView, wires every control to this object, and adds rootView as
	 * the only child so all overlays sit above the video.
	 */
	@SuppressLint("NewApi")
	private void initViews()
	{

		// The DLNA listener added here and the receiver registered at the end are removed in
		// release.
		rootView = LayoutInflater.from(context).inflate(R.layout.video_main, null);
		centerLayout = rootView.findViewById(R.id.video_play_center_layout);
		MDLNAManager.getInstance(context).addListener(dlnaHandler);
		centerLayout.setVisibility(View.GONE);
		volumeText = (TextView) rootView.findViewById(R.id.volume_txt);
		brightnessText = (TextView) rootView.findViewById(R.id.brightness_txt);
		viewBox = (RelativeLayout) rootView.findViewById(R.id.viewBox);
		videoView = (IjkVideoViewAlone) rootView.findViewById(R.id.videoView);
		pauseBtn = (LinearLayout) rootView.findViewById(R.id.videoPauseBtn);
		nextBtn = (LinearLayout) rootView.findViewById(R.id.videoNextBtn);
		nextBtn.setVisibility(View.GONE);
		screenStatusBtn = (LinearLayout) rootView.findViewById(R.id.screen_status_btn);
		screenStatusImg = (ImageView) rootView.findViewById(R.id.screen_status_img);
		controllerLayout = (LinearLayout) rootView.findViewById(R.id.videoControllerLayout);
		controllerLayout.setOnClickListener(this);
		lockLayout = rootView.findViewById(R.id.video_lock_layout);
		hideLockLayout();
		upLayout = rootView.findViewById(R.id.videoUpLayout);

		touchView = (LinearLayout) rootView.findViewById(R.id.touch_view);
		touchStatusImg = (ImageView) rootView.findViewById(R.id.touchStatusImg);
		touchTimeText = (TextView) rootView.findViewById(R.id.touch_time);
		curTimeText = (TextView) rootView.findViewById(R.id.videoCurTime);
		totalTimeText = (TextView) rootView.findViewById(R.id.videoTotalTime);
		seekBar = (SeekBar) rootView.findViewById(R.id.videoSeekBar);
		pauseImg = (ImageView) rootView.findViewById(R.id.videoPauseImg);
		progressLayout = rootView.findViewById(R.id.progressBar_layout);
		// The loading spinner stays until onPrepared hides it.
		progressLayout.setVisibility(View.VISIBLE);
		waitMsgText = (TextView) rootView.findViewById(R.id.video_wait_msg);
		waitMsgText.setText(GetConf.getInstance().getVieoPlayWaitMsg());

		pauseBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);

		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		// Returning false leaves every info event unhandled.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener()
			{
				@Override
				public boolean onInfo(IMediaPlayer mp, int what, int extra)
				{
					return false;
				}
			});
		}
		upBackBtn = (ImageView) rootView.findViewById(R.id.video_up_back);
		upShareBtn = (ImageView) rootView.findViewById(R.id.video_up_share);
		videoShade = rootView.findViewById(R.id.videoView_shade);

		upCastBtn = (ImageView) rootView.findViewById(R.id.video_up_toushe);
		upCastBtn.setVisibility(View.GONE);

		lockBtn = (ImageView) rootView.findViewById(R.id.video_lock_btn);
		updateLockIcon();
		definitionNameText = (TextView) rootView.findViewById(R.id.definition_name);
		definitionNameText.setText(DefinitionFormatter.toDisplayName("HIGH"));
		definitionNameText.setOnClickListener(this);
		updateDefinitionVisibility(false);
		screenStatusBtn.setOnClickListener(this);
		videoView.setOnErrorListener(this);

		viewBox.setOnClickListener(this);
		upBackBtn.setOnClickListener(this);
		upShareBtn.setOnClickListener(this);
		upCastBtn.setOnClickListener(this);
		lockBtn.setOnClickListener(this);

		// Touch on the controls restarts the auto-hide delay through onTouch, while touches on
		// viewBox drive the volume and brightness gestures.
		viewBox.setOnTouchListener(this);
		seekBar.setOnTouchListener(this);
		screenStatusBtn.setOnTouchListener(this);
		pauseBtn.setOnTouchListener(this);
		nextBtn.setOnTouchListener(this);
		definitionNameText.setOnTouchListener(this);

		definitionList = (ListView) rootView.findViewById(R.id.definition_list);
		definitionAdapter = new DefinitionAdapter();
		definitionList.setAdapter(definitionAdapter);
		refreshDefinitionList();

		videoNameText = (TextView) rootView.findViewById(R.id.video_name);
		videoNameText.setVisibility(View.GONE);
		payLayout = rootView.findViewById(R.id.video_pay_layout);
		payLayout.setVisibility(View.GONE);
		payLayout.setOnClickListener(this);

		payBtn = (TextView) rootView.findViewById(R.id.video_pay_btn);
		payBtn.setOnClickListener(this);
		stopCastBtn = (TextView) rootView.findViewById(R.id.video_stop_toushe_btn);
		stopCastBtn.setOnClickListener(this);
		updateStopCastLayout(0);

		addView(rootView);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in release, which expects the receiver to be registered
		// exactly once.
		context.registerReceiver(networkReceiver, filter);
	}

	/**
	 * Runs from every constructor before the layout exists.
	 */
	public void init()
	{
		// Stops the shared player before this view takes over audio.
		PlayerManager.getInstance().stop();
		VideoPlayUrlManager.getInstance().addHandler(mainHandler);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// maxVolume scales the drag gesture and is the divisor for setVolume's percentage.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks dispatch by view id; the auto-hide delay is restarted by onTouch, not here.
		switch (v.getId())
		{

		case R.id.viewBox:
		{
			toggleControlBars();
			hideDefinitionList();
		}
			break;

		case R.id.videoPauseBtn:
		{
			DebugLog.debug("videoview", "", "videoView.canPause()=" + videoView.canPause() + ":videoView.isPlaying()=" + videoView.isPlaying());

			// The choice follows the player's own state, so the icon is set right after the
			// action.
			if (videoView.isPlaying())
			{
				pause();
				pauseImg.setImageResource(R.drawable.video_play_icon);
			}
			else
			{
				resume();
				pauseImg.setImageResource(R.drawable.video_pause_icon);
			}
		}
			break;

		case R.id.videoNextBtn:
			if (playListener != null)
			{
				playListener.onNext();
			}
			break;

		case R.id.definition_name:
			toggleDefinitionList();
			break;

		case R.id.screen_status_btn:
		{
			toggleScreenOrientation();
		}
			break;

		case R.id.video_up_back:
			onBackPressed();
			break;

		case R.id.video_up_share:
			if (playListener != null)
			{
				playListener.onShare();
			}
			break;

		case R.id.video_up_toushe:
			if (playListener != null)
			{
				playListener.onCast();
			}
			break;
		case R.id.iv_dlna:
		{
			// Local playback pauses while devices are searched; dlnaHandler receives the outcome.
			pause();
			MDLNAManager.getInstance(context).startDiscovery();
			CommUtils.showToast(context, "搜索投屏设备");
			updatePlayIcon();
			DebugLog.debug("toushe", "", "start search");
		}
			break;
		case R.id.video_lock_btn:
			toggleLock();
			break;
		case R.id.video_pay_btn:
			ActivityNavigator.openVipPage(context);
			break;
		case R.id.video_stop_toushe_btn:
			// The MSG_PLAY_UNSUPPORTED case in dlnaHandler is the one that resumes local play,
			// hides this layout and disconnects.
			MDLNAManager.getInstance(context).notifyPlayUnsupported();
			break;
		}
	}

	/**
	 * 切换控制栏显示
	 */
	private void toggleControlBars()
	{
		// A visible bar is hidden even when locked, but only an unlocked view shows it again. The
		// lock layout toggles on its own, and showLockLayout hides it again outside landscape.
		if (controllerLayout.getVisibility() == View.VISIBLE)
		{
			hideControlBars();
		}
		else if (!locked)
		{
			showControlBars();
		}

		if (lockLayout.getVisibility() == View.VISIBLE)
		{
			hideLockLayout();
		}
		else
		{
			showLockLayout();
		}
	}

	/**
	 * 显示顶部和底部的控制栏
	 */
	private void showControlBars()
	{
		// Visibility is set before the fades so the alpha animation is visible; isAnimating then
		// blocks further show or hide requests until an end listener clears it.
		DebugLog.debug("videobar", "", "isAn=" + isAnimating);
		if (!isAnimating)
		{
			controllerLayout.setVisibility(View.VISIBLE);
			showControls();

			upLayout.setVisibility(View.VISIBLE);
			showUpBar();

			isAnimating = true;

			DebugLog.debug("videobar", "", "utilsBarShow isAn=" + isAnimating);
		}
	}

	/**
	 * 隐藏顶部和底部的控制栏
	 */
	private void hideControlBars()
	{
		// Requires both bars visible and no fade running, so a tap during a fade does nothing.
		if (controllerLayout.getVisibility() != View.GONE && upLayout.getVisibility() != View.GONE && !isAnimating)
		{
			hideControls();
			hideUpBar();
			isAnimating = true;
			DebugLog.debug("videobar", "", "utilsBarClose isAn=" + isAnimating);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A press on any control except viewBox restarts the four-second auto-hide.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() != R.id.viewBox)
		{
			showControlsTemporarily();

		}
		// 处理音量与亮度调整
		if (v.getId() == R.id.viewBox && !locked)
		{
			// Volume and brightness gestures run only on viewBox and only while unlocked.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				touchStartX = event.getX();
				// Start values are taken at touch-down so each move is measured from the gesture's
				// beginning, not from the last move.
				startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 設置 开始拖动前的媒体音量
				startBrightness = activity.getWindow().getAttributes().screenBrightness;
				DebugLog.debug("videoview", "", "curBright=" + startBrightness);
				break;

			case MotionEvent.ACTION_UP:
				centerLayout.setVisibility(View.GONE);
				break;

			case MotionEvent.ACTION_MOVE:
				if (isFullscreenView)
				{
					float curY = event.getY();
					float offset = touchStartY - curY;
					// Screen width and height are swapped in fullscreen. A touch in the right half
					// changes volume and one in the left half changes brightness, each after a
					// 50-pixel dead zone.
					int width = isFullscreen ? CommUtils.getScreenHeight() : CommUtils.getScreenWidth();
					int height = isFullscreen ? CommUtils.getScreenWidth() : CommUtils.getScreenHeight();

					if (touchStartX > width / 2)
					{
						if (Math.abs(offset) > 50)
						{
							// Offset is positive for upward drags. With start 5, max 15, height
							// 1080 and a 360-pixel upward drag: 5 + (360 / 1080) * 15 = 10, then
							// clamped to 0..maxVolume.
							int newVolume = (int) (startVolume + (offset / height) * maxVolume);
							newVolume = Math.max(0, newVolume);
							newVolume = Math.min(newVolume, maxVolume);
							setVolume(newVolume);
						}
					}
					else
					{
						if (Math.abs(offset) > 50)
						{
							// Brightness works on a 0 to 255 scale from the window value at touch
							// down. For example, 0.5 plus an upward drag of 540 on height 1080
							// gives 127.5 + 127.5 = 255. Without a window override the system
							// brightness is the start value, and setBrightness raises results of 0
							// or less to 1.
							float baseBrightness = startBrightness < 0 ? getSystemBrightness() / 255f : startBrightness;
							int newBriht = (int) (baseBrightness * 255 + offset * 255 / height);
							setBrightness(newBriht, false);
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Progress is in player position units, formatted as two-digit minutes and seconds from
		// VideoUtils.splitMinutesSeconds.
		int[] times = VideoUtils.splitMinutesSeconds(progress);
		curTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Stops the timer so ticks don't move the thumb while the user drags it.
		videoView.pause();
		stopProgressTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Seeking uses the bar's final position. The timer stopped in onStartTrackingTouch is
		// restarted here.
		videoView.seekTo(this.seekBar.getProgress());
		videoView.start();

		updatePlayIcon();
		startProgressTimer();

		if (playListener != null)
		{
			playListener.onPlayStarted();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		// Used by the platform player path. It fills the duration, enables controls, starts
		// playback and the timer, then reports to SpeedSDKAgent.
		updateDlnaButton();
		videoShade.setVisibility(GONE);
		// The duration becomes the seek-bar maximum, so bar progress and player positions share
		// units.
		duration = videoView.getDuration();
		int[] times = VideoUtils.splitMinutesSeconds(duration);
		totalTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
		durationText = String.format("%02d:%02d", times[0], times[1]);
		seekBar.setMax(duration);
		progressLayout.setVisibility(View.GONE);
		mediaPlayer.start();
		if (playListener != null)
		{
			playListener.onPrepared2();
		}
		pauseBtn.setEnabled(true);
		updateSeekEnabled();

		updatePlayIcon();
		startProgressTimer();

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{

			@Override
			public void onBufferingUpdate(MediaPlayer arg0, int arg1)
			{
				// arg1就是当前的缓冲百分比
			}
		});

		// 按当前清晰度给测速SDK的分辨率与码率
		int sdkWidth = 1920;
		// Unknown definitions keep these 1920x1080 and 2500 defaults. For example "720P" sends
		// 1280x720 with bitrate 1500 and "NORMAL" 640x360 with 400.
		int sdkHeight = 1080;
		int sdkVideoBitRate = 2500;
		if (definition.equals("1080P"))
		{
			sdkWidth = 1920;
			sdkHeight = 1080;
			sdkVideoBitRate = 2500;
		}
		else if (definition.equals("720P"))
		{
			sdkWidth = 1280;
			sdkHeight = 720;
			sdkVideoBitRate = 1500;
		}
		else if (definition.equals("HIGH"))
		{
			sdkWidth = 854;
			sdkHeight = 480;
			sdkVideoBitRate = 700;
		}
		else if (definition.equals("NORMAL"))
		{
			sdkWidth = 640;
			sdkHeight = 360;
			sdkVideoBitRate = 400;
		}

		// Only the first prepare opens the SDK session and sets sdkStarted; later prepares, such
		// as after a definition change, report a size change instead.
		if (!sdkStarted)
		{
			SVInitInfo sdkInitInfo = new SVInitInfo();

			sdkInitInfo.setVideoCodec(VideoCodec.H264);
			sdkInitInfo.setVideoProfile(VideoProfile.HIGH);
			sdkInitInfo.setBitrate(sdkVideoBitRate);
			sdkInitInfo.setVideoSize(32000000);
			sdkInitInfo.setWidth(sdkWidth);
			sdkInitInfo.setHeight(sdkHeight);
			sdkInitInfo.setDuration(duration);
			sdkInitInfo.setVideoUrl(playUrl);

			SpeedSDKAgent.onVideoInitInfo(activity, sdkInitInfo);
			SpeedSDKAgent.onPlayStart(activity);
			sdkStarted = true;
		}
		else
		{
			// The event receives height before width, then bitrate and the current player
			// position.
			SpeedSDKAgent.callSDKEventInterface(activity, new SVEventOnVideoSizeChanged(sdkHeight, sdkWidth, sdkVideoBitRate, getCurDuration()));
		}
	}

	/**
	 * Only runs once attached; both SDK callbacks are empty, so the result is ignored.
	 */
	public void reportVideoComplete()
	{
		if (activity != null)
		{
			SpeedSDKAgent.onVideoComplete(activity, new SVResCallback()
			{
				
				@Override
				public void onSuccess(SVVideoResult arg0, int arg1, Map arg2)
				{
				}
				
				@Override
				public void onError(SVVideoResult arg0, int arg1, Throwable arg2)
				{
				}
			});
		}
	}

	/**
	 * Does nothing when no URL is set.
	 */
	public void play(boolean regroupHeadVideo)
	{
		if (!TextUtils.isEmpty(playUrl))
		{
			startPlayback(regroupHeadVideo);
		}
	}

	/**
	 * Disables pause and seek until onPrepared re-enables them. With regroupHeadVideo the URI is
	 * opened with the fixed request headers, otherwise without headers, and the flag is kept for
	 * the error retry.
	 */
	private void startPlayback(boolean regroupHeadVideo)
	{
		this.regroupHeadVideo = regroupHeadVideo;
		stopProgressTimer();
		pauseBtn.setEnabled(false);
		seekBar.setEnabled(false);
		progressLayout.setVisibility(View.VISIBLE);

		if (regroupHeadVideo)
		{
			Map<String, String> header = new HashMap<String, String>();
			header.put("User-Agent", "Android");
			header.put("Accept-Encoding", "gzip,deflate");
			header.put("Accept-Language", "zh-cn");
			header.put("Accept", "*/*");
			videoView.setVideoURI(Uri.parse(playUrl), header);
		}
		else
		{
			videoView.setVideoURI(Uri.parse(playUrl));
		}
		videoView.requestFocus();
		videoView.start();
		DebugLog.debug("video", "play playUrl = ", playUrl);
		if (playListener != null)
		{
			playListener.onPlayStarted();
		}
		// sessionId 0 means no open session. The first play after one closes starts a session
		// keyed by its start time and uploads a this-play log, while retries within a session keep
		// it.
		if (sessionId == 0)
		{
			playStartTime = System.currentTimeMillis();
			sessionId = playStartTime;
			pausedDuration = 0;
			// 上传日志
			uploadThisPlayLog();
		}
		// Signals the SDK's initial buffering on every play, retries included.
		SpeedSDKAgent.onInitBufferStart(activity);
	}

	/**
	 * Sends a one-element JSON array holding only this_play, with the start time used as both
	 * datetime and session id. Nothing is sent while resourceId is empty, and resourceId is set
	 * only by the URL result.
	 */
	private void uploadThisPlayLog()
	{
		if (!TextUtils.isEmpty(resourceId))
		{
			DebugLog.debug("ksz", "uploadPlayHeartBeatLog_this", "resouce_id=" + resourceId);
			Gson gson = new Gson();
			List<PlayHeartBeatBean> list = new ArrayList<PlayHeartBeatBean>();
			PlayHeartBeatBean phb = new PlayHeartBeatBean();
			This_play this_play = new This_play();
			this_play.record_type = "video";
			this_play.record_id = resourceId;
			this_play.datetime = String.valueOf(playStartTime);
			this_play.session_id = String.valueOf(playStartTime);
			phb.this_play = this_play;
			phb.last_play = null;
			list.add(phb);
			String json = gson.toJson(list);
			UpPlayHeartBeatLogPageData plal = new UpPlayHeartBeatLogPageData();
			plal.plg = json;
			PlayHeartBeatLogPage phblp = new PlayHeartBeatLogPage(plal, null, null);
			phblp.refresh(plal);
		}
	}

	/**
	 * Closes a session: duration is now minus start, valid_duration also subtracts pausedDuration.
	 * Start 0, now 60000 and 15000 paused give duration 60000 and valid_duration 45000.
	 */
	private void uploadLastPlayLog()
	{
		if (!TextUtils.isEmpty(resourceId))
		{
			DebugLog.debug("ksz", "uploadPlayHeartBeatLog_last", "resouce_id=" + resourceId);
			Gson gson = new Gson();
			List<PlayHeartBeatBean> list = new ArrayList<PlayHeartBeatBean>();
			PlayHeartBeatBean phb = new PlayHeartBeatBean();
			Last_play last_play = new Last_play();
			last_play.record_type = "video";
			last_play.record_id = resourceId;
			last_play.datetime = String.valueOf(playStartTime);
			last_play.session_id = String.valueOf(sessionId);
			last_play.duration = String.valueOf(System.currentTimeMillis() - playStartTime);
			last_play.valid_duration = String.valueOf((System.currentTimeMillis() - playStartTime - pausedDuration));
			phb.last_play = last_play;
			phb.this_play = null;
			list.add(phb);
			String json = gson.toJson(list);
			UpPlayHeartBeatLogPageData plal = new UpPlayHeartBeatLogPageData();
			plal.plg = json;
			PlayHeartBeatLogPage phblp = new PlayHeartBeatLogPage(plal, null, null);
			phblp.refresh(plal);
		}
	}

	/**
	 * An empty URL is ignored and the current one keeps playing.
	 */
	public void playUrl(String url, boolean regroupHeadVideo)
	{
		if (TextUtils.isEmpty(url))
			return;
		playUrl = url;
		play(regroupHeadVideo);
	}

	/**
	 * Stopping the timer also stops stall detection, so a paused player never shows the rebuffer
	 * spinner.
	 */
	public void pause()
	{
		videoView.pause();
		stopProgressTimer();
		if (playListener != null)
		{
			playListener.onPause2();
		}
	}

	/**
	 * The timer starts before the player, so its first tick can see the old position once.
	 */
	public void resume()
	{
		startProgressTimer();
		videoView.start();
		if (playListener != null)
		{
			playListener.onResume2();
		}
	}

	/**
	 * The position is saved only when playback was running. The pause time is recorded only while
	 * a session is open, for onHostResume's paused-time sum.
	 */
	public void onHostPause()
	{
		if (videoView != null && videoView.isPlaying())
		{
			pause();
			savedPosition = videoView.getCurrentPosition();
			updatePlayIcon();
		}
		DebugLog.debug("videolife", "", "onPause");
		// Only an open session records the pause time.
		if (sessionId > 0)
		{
			pauseTime = System.currentTimeMillis();
		}
	}

	/**
	 * Seeks back without restarting playback; the user resumes by hand.
	 */
	public void onHostResume()
	{
		if (videoView != null)
		{
			if (savedPosition >= 0)
			{
				videoView.seekTo(savedPosition);
				savedPosition = -1;
			}
		}
		DebugLog.debug("videolife", "", "onResume");
		if (sessionId > 0)
		{
			resumeTime = System.currentTimeMillis();
			// Adds the background interval to the session's paused time, for example a pause at
			// 10000 and resume at 25000 add 15000.
			pausedDuration += resumeTime - pauseTime;
		}
	}

	/**
	 * Fills the parent, enables gestures and the definition label, and shows the next button if
	 * allowed.
	 */
	public void enterFullscreen()
	{
		isFullscreen = true;
		screenStatusImg.setImageResource(R.drawable.video_nomalscreen);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		videoView.requestLayout();
		isFullscreenView = true;
		showControlsTemporarily();
		videoNameText.setVisibility(VISIBLE);

		updateDefinitionVisibility(true);
		hideLockLayout();
		// The bars are hidden at once; the auto-hide scheduled just above then finds them already
		// gone.
		hideControlBars();
		if (showNextBtn)
		{
			nextBtn.setVisibility(View.VISIBLE);
		}

		if (playListener != null)
		{
			playListener.onEnterFullscreen();
		}
		if (activity != null)
		{
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			// The bit is ORed into the window flags here and cleared by exitFullscreen with an AND
			// of its complement.
			int FLAG_FULLSCREEN = 0x00000400;
			attrs.flags |= FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Undoes enterFullscreen: the height returns to the value from setPlayInfo, the lock is
	 * released and the bars are forced visible.
	 */
	public void exitFullscreen()
	{
		isFullscreen = false;
		screenStatusImg.setImageResource(R.drawable.video_fullscreen);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, portraitHeight));
		videoView.requestLayout();
		isFullscreenView = false;
		cancelHideBars();
		unlockScreen();
		hideLockLayout();
		hideControlBars();
		// Set directly after cancelling the auto-hide, so in the inline view the bars stay
		// visible.
		controllerLayout.setVisibility(View.VISIBLE);
		upLayout.setVisibility(View.VISIBLE);
		videoNameText.setVisibility(View.GONE);

		updateDefinitionVisibility(false);
		nextBtn.setVisibility(View.GONE);
		if (playListener != null)
		{
			playListener.onExitFullscreen();
		}
		// 移除全屏flag
		if (activity != null)
		{
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			int FLAG_FULLSCREEN = 0x00000400;
			attrs.flags &= (~FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Stopping first keeps at most one timer alive. Ticks start at once and repeat every 1000 ms
	 * on the Timer's own thread, which only posts a message.
	 */
	private void startProgressTimer()
	{
		stopProgressTimer();
		if (progressTimer == null)
		{
			progressTimerTask = new TimerTask()
			{

				@Override
				public void run()
				{
					mainHandler.sendEmptyMessage(PROGRESS_MESSAGE);
				}
			};

			progressTimer = new Timer();
			progressTimer.schedule(progressTimerTask, 0, 1000);
		}
	}

	/**
	 * A cancelled Timer can't be reused, so both objects are dropped and startProgressTimer builds
	 * new ones.
	 */
	private void stopProgressTimer()
	{
		if (progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTimerTask != null)
		{
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
	}

	/**
	 * 将播放完毕的视频的seekBar归位
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Same body as the ijk onCompletion: rewind, ask the host for the next item, close the
		// session log and report completion to the SDK.
		videoView.seekTo(0);
		seekBar.setProgress(0);
		pauseImg.setImageResource(R.drawable.video_play_icon);
		if (playListener != null)
		{
			playListener.onNext();
		}
		// Uploads only for an open session, and the reset means the next play opens a new one.
		if (sessionId > 0)
		{
			uploadLastPlayLog();
		}
		sessionId = 0;
		
		reportVideoComplete();
	}

	/**
	 * Undoes init and initViews and stops playback. It should run once, since the receiver is
	 * unregistered without a check.
	 */
	public void release()
	{
		dlnaHandler.removeMessages(1000);
		MDLNAManager.getInstance(context).removeListener(dlnaHandler);
		MDLNAManager.destroyInstance();
		context.unregisterReceiver(networkReceiver);
		setFlowTipListener(null);
		if (videoView != null)
		{
			// Pauses and reports completion before stopping; the reference is then dropped so
			// ensureVideoView can restore it.
			pause();
			reportVideoComplete();
			videoView.stopPlayback();
			VideoPlayUrlManager.getInstance().reset();
			videoView = null;
		}
		definition = "HIGH";
		stopProgressTimer();
		// Removes queued retries, hides and ticks so none runs after the player reference is null.
		clearMessages();
		VideoPlayUrlManager.getInstance().removeHandler(mainHandler);

		// A session still open is closed with a last-play log.
		if (sessionId > 0)
		{
			uploadLastPlayLog();
		}
		sessionId = 0;
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise.
	 */
	private void updatePlayIcon()
	{
		DebugLog.debug("upatePayBtn", "", "videoView.isPlaying()=" + videoView.isPlaying());
		if (videoView != null && videoView.isPlaying())
		{
			pauseImg.setImageResource(R.drawable.video_pause_icon);
		}
		else
		{
			pauseImg.setImageResource(R.drawable.video_play_icon);
		}
	}

	/**
	 * Returns true when it handled back by rotating; only plain landscape counts, not reverse
	 * landscape.
	 */
	public boolean exitLandscapeIfNeeded()
	{
		if (activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			toggleScreenOrientation();
			return true;
		}
		return false;
	}

	/**
	 * A landscape-only host is finished. In fullscreen the activity goes back to portrait, and
	 * otherwise the host decides.
	 */
	public void onBackPressed()
	{
		if (landscape)
		{
			if (activity != null && !activity.isFinishing())
			{
				ActivityNavigator.finishActivity(activity);
			}
		}
		else if (isFullscreenView)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			if (playListener != null)
			{
				playListener.onBack();
			}
		}
	}

	/**
	 * Returning true marks the error handled, so the platform player does not also call
	 * onCompletion. The retry reloads the URL two seconds later at the position captured here.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int arg1, int arg2)
	{
		DebugLog.debug("video", "", "onError");
		Message msg = new Message();
		msg.what = SEEK_MESSAGE;
		msg.arg1 = videoView.getCurrentPosition();
		mainHandler.sendMessageDelayed(msg, 2000);
		return true;
	}

	/**
	 * Duration in milliseconds for all four bar fades.
	 */
	private final int ANIM_DURATION = 300;

	@Override
	public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp)
	{
		// Ijk counterpart of the platform onCompletion, with the same order of steps.
		videoView.seekTo(0);
		seekBar.setProgress(0);
		pauseImg.setImageResource(R.drawable.video_play_icon);
		if (playListener != null)
		{
			playListener.onNext();
		}
		if (sessionId > 0)
		{
			uploadLastPlayLog();
		}
		sessionId = 0;
		
		reportVideoComplete();
	}

	@Override
	public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int arg1, int arg2)
	{
		DebugLog.debug("video", "", "onError");
		Message msg = new Message();
		msg.what = SEEK_MESSAGE;
		msg.arg1 = videoView.getCurrentPosition();
		mainHandler.sendMessageDelayed(msg, 2000);
		return true;
	}

	@Override
	public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp)
	{
		// Ijk prepare path. It repeats the UI setup of the platform version but reports to the SDK
		// differently.
		updateDlnaButton();
		videoShade.setVisibility(GONE);
		duration = videoView.getDuration();
		int[] times = VideoUtils.splitMinutesSeconds(duration);
		totalTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
		durationText = String.format("%02d:%02d", times[0], times[1]);
		seekBar.setMax(duration);
		progressLayout.setVisibility(View.GONE);
		mp.start();
		if (playListener != null)
		{
			playListener.onPrepared2();
		}
		pauseBtn.setEnabled(true);

		updateSeekEnabled();

		updatePlayIcon();
		startProgressTimer();

		mp.setOnBufferingUpdateListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener()
		{
			@Override
			public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer mp, int arg1)
			{
				// arg1就是当前的缓冲百分比
			}
		});

		// Each ijk prepare starts a new SDK session with the player's reported video size and a
		// fixed 2500 bitrate. It leaves sdkStarted unset, so the rebuffer reports in mainHandler
		// do not run on this path.
		SpeedSDKAgent.onInitBufferStart(activity);

		SVInitInfo sdkInitInfo = new SVInitInfo();

		sdkInitInfo.setVideoCodec(VideoCodec.H264);
		sdkInitInfo.setVideoProfile(VideoProfile.HIGH);
		sdkInitInfo.setBitrate(2500);
		sdkInitInfo.setVideoSize(32000000);
		sdkInitInfo.setWidth(videoView.getVideoWidth());
		sdkInitInfo.setHeight(videoView.getVideoHeight());
		sdkInitInfo.setDuration(duration);
		sdkInitInfo.setVideoUrl(playUrl);

		SpeedSDKAgent.onVideoInitInfo(activity, sdkInitInfo);
		SpeedSDKAgent.onPlayStart(activity);

	}

	/**
	 * Empty values are ignored, so the previous URL stays.
	 */
	public void setPlayUrl(String playUrl)
	{
		if (!TextUtils.isEmpty(playUrl))
		{
			this.playUrl = playUrl;
		}
	}

	/**
	 * Id from the last URL result; it keys the heartbeat logs and the flow-tip replay.
	 */
	private String resourceId;

	/**
	 * Any open session is closed first. With isCheckNet a warning dialog may take over and pause;
	 * otherwise the URL is requested, and the answer arrives as HANDLER_VIDEO_PLAY_URL in
	 * mainHandler.
	 */
	public void playChannel(String channelID, String definition, int liveType, boolean isCheckNet)
	{
		// 上传日志
		if (sessionId > 0)
		{
			uploadLastPlayLog();
		}
		sessionId = 0;

		this.liveType = liveType;
		// checkNetworkAndWarn returns false when it showed a dialog; its buttons call back into
		// this method with isCheckNet false.
		if (isCheckNet && !checkNetworkAndWarn(channelID, definition, liveType))
		{
			pause();
			pendingFlowTip = true;
		}
		else
		{
			// An empty definition keeps the current one. The network receiver may show its tip
			// only after a play or warning has run here.
			pendingFlowTip = true;
			if (!TextUtils.isEmpty(definition))
			{
				this.definition = definition;
				updateDefinitionSelection();
			}
			DebugLog.debug("videoview", "", "setPlayId liveType=" + liveType);
			VideoPlayUrlManager.getInstance().requestPlayUrl(channelID, this.definition);
		}

	}

	public String getCurDefinition()
	{
		return definition;
	}

	/**
	 * Sets liveType 1 so later definition clicks call this method again with the saved key and
	 * name.
	 */
	public void playLiveProgram(String channelID, String definition, String key, String programName)
	{
		liveProgramId = key;
		liveProgramName = programName;
		liveType = 1;
		VideoPlayUrlManager.getInstance().requestTimeShiftPlayUrl(channelID, definition, key, programName);
	}

	public void setTitle2(String title)
	{
		if (rootView != null)
		{
			videoNameText.setText(title);
		}
	}

	private DefinitionAdapter definitionAdapter;

	/**
	 * Rebinds the shared list and redraws rows, a no-op before initViews creates the adapter.
	 */
	public void refreshDefinitionList()
	{
		if (definitionAdapter != null)
		{
			definitionAdapter.setItems(definitions);
			definitionAdapter.notifyDataSetChanged();
		}
	}

	public void showDefinitionList()
	{
		if (rootView != null)
		{
			View definitionLayout = rootView.findViewById(R.id.definition_layout);
			if (definitionLayout != null)
			{
				definitionLayout.setVisibility(View.VISIBLE);
			}
		}
		refreshDefinitionList();
	}

	public void hideDefinitionList()
	{
		if (rootView != null)
		{
			View definitionLayout = rootView.findViewById(R.id.definition_layout);
			if (definitionLayout != null)
			{
				definitionLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The layout is looked up each time; visibility decides between show and hide.
	 */
	public void toggleDefinitionList()
	{
		if (rootView != null)
		{
			View definitionLayout = rootView.findViewById(R.id.definition_layout);
			if (definitionLayout.getVisibility() == View.GONE)
			{
				showDefinitionList();
			}
			else
			{
				hideDefinitionList();
			}
		}
	}

	/**
	 * Marks every entry equal to the current definition and none if nothing matches.
	 */
	private void updateDefinitionSelection()
	{
		for (VideoDefinitonData mvd : definitions)
		{
			mvd.isSelect = false;
			if (mvd != null && !TextUtils.isEmpty(mvd.getDefinition()) && mvd.getDefinition().equals(definition))
			{
				mvd.isSelect = true;
				DebugLog.debug("mDefinition", "", "mvd.getDefinition()=" + mvd.getDefinition());
			}
		}
		refreshDefinitionList();
	}

	/**
	 * Rebuilds the list from data, skipping empty strings and marking the current definition. Null
	 * data leaves it empty.
	 */
	public void setDefinData(String[] data)
	{

		definitions.clear();

		if (data != null)
		{
			for (String s : data)
			{
				if (!TextUtils.isEmpty(s))
				{
					VideoDefinitonData vdd = new VideoDefinitonData();
					vdd.setDefinition(s);
					if (s.equals(definition))
					{
						vdd.isSelect = true;
					}
					definitions.add(vdd);
				}
			}
		}

		// Non-VIP users (level 0 or below) lose every "1080P" entry; for example
		// {"NORMAL","HIGH","1080P"} becomes NORMAL, HIGH.
		boolean isVip = UserManager.getInstance().getCloudManager().getVipLevel() > 0;
		DebugLog.debug("vip", "", "isVip1111=" + isVip);
		if (!isVip && definitions != null)
		{
			List<VideoDefinitonData> list = new ArrayList<VideoDefinitonData>();
			for (VideoDefinitonData vdd : definitions)
			{
				DebugLog.debug("vip", "", "vdd.getDefinition()=" + vdd.getDefinition());
				if (vdd != null && "1080P".equals(vdd.getDefinition()))
				{
					list.add(vdd);
				}
			}
			definitions.removeAll(list);
		}

		refreshDefinitionList();
	}

	/**
	 * Returns the last entry, or the one before it when the last is "1080P" and there are two or
	 * more. [NORMAL, HIGH, 1080P] gives HIGH, [1080P] gives 1080P, and an empty list gives null.
	 */
	public VideoDefinitonData getMaxDefiniton()
	{
		VideoDefinitonData vdd = null;
		if (definitions != null && definitions.size() > 0)
		{
			vdd = definitions.get(definitions.size() - 1);
			if ("1080P".equals(vdd.getDefinition()) && definitions.size() > 1)
			{
				vdd = definitions.get(definitions.size() - 2);
			}
		}
		return vdd;

	}

	/**
	 * The button is shown only when allowed and already fullscreen; enterFullscreen rechecks the
	 * flag.
	 */
	public void setIsShowNextBtn(boolean isShowNextBtn)
	{
		showNextBtn = isShowNextBtn;
		if (showNextBtn && isFullscreen)
		{
			nextBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			nextBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when the system accelerometer-rotation setting is 1; false before attachActivity.
	 */
	private boolean isAutoRotateEnabled()
	{
		if (activity != null)
		{
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Follows the sensor only when autoRotate, the system setting and an unlocked view all allow
	 * it.
	 */
	public void onOrientationChanged(int deg)
	{
		if (autoRotate && isAutoRotateEnabled() && !locked && activity != null)
		{
			// Degrees 0 to 45 or 315 and up give portrait, 225 to 315 landscape, 45 to 135 reverse
			// landscape, and 136 to 224 change nothing. The ranges meet at 45 and 315, where the
			// later check wins: 45 ends in reverse landscape and 315 in landscape.
			if (((deg >= 0) && (deg <= 45)) || (deg >= 315))
			{
				if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			}

			if ((deg >= 225) && (deg <= 315))
			{
				if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
			}

			if ((deg >= 45) && (deg <= 135))
			{
				if (lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			}
		}
	}

	/**
	 * 设置音量
	 */
	public void setVolume(int volume)
	{
		// FLAG_PLAY_SOUND plays the system feedback tone on each change.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
		// Integer percentage: 7 of 15 gives 700 / 15 = 46. The overlay shown here is hidden on
		// ACTION_UP.
		int volumePercent = volume * 100 / maxVolume;
		centerLayout.setVisibility(View.VISIBLE);
		volumeText.setVisibility(View.VISIBLE);
		brightnessText.setVisibility(View.GONE);
		volumeText.setText("音量:" + volumePercent + "%");
		DebugLog.debug("videoview", "", "volume percent=" + volumePercent);
	}

	/**
	 * Window override read at touch-down; negative means the window has no override, so onTouch
	 * starts from the system value.
	 */
	private float startBrightness = 0f;

	/**
	 * 获取系统亮度
	 */
	private int getSystemBrightness()
	{
		// Returns 0 when the setting is missing.
		int systemBrightness = 0;
		try
		{
			systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return systemBrightness;
	}

	/**
	 * 设置当前窗口亮度,仅对当前窗口有效。android 要求亮度范围在0-1，-1亮度重置成默认 系统亮度要求范围0-255
	 */
	public void setBrightness(int brightness, boolean hideOverlay)
	{
		DebugLog.debug("videoview", "", "brightness=" + brightness);
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (brightness == -1)
		{
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		}
		else
		{
			// For values other than -1: results of 0 or less become 1, then the value is scaled by
			// 1/255 and clamped to 0..1. For example 300 gives 1.176, clamped to 1.0.
			if (brightness <= 0)
			{
				brightness = 1;
			}
			lp.screenBrightness = brightness / 255f;
		}
		lp.screenBrightness = Math.max(lp.screenBrightness, 0.0f);
		lp.screenBrightness = Math.min(lp.screenBrightness, 1.0f);
		window.setAttributes(lp);
		DebugLog.debug("videoview", "", "lp.screenBrightness=" + lp.screenBrightness);

		// Percentage of the clamped window value, truncated: 127/255 = 0.498 shows 49%.
		int progress = (int) (lp.screenBrightness * 100 / (1 - 0));
		centerLayout.setVisibility(View.VISIBLE);
		brightnessText.setVisibility(View.VISIBLE);
		volumeText.setVisibility(View.GONE);
		brightnessText.setText("亮度:" + progress + "%");
		if (hideOverlay)
		{
			centerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the position sampled by the last progress tick, 0 before the first one.
	 */
	public int getCurduration()
	{
		return currentPosition;
	}

	public int getDuration()
	{
		return duration;
	}

	/**
	 * The lock control stays visible only while the requested orientation is landscape or reverse
	 * landscape.
	 */
	private void showLockLayout()
	{
		lockLayout.setVisibility(View.VISIBLE);
		if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
		{
			hideLockLayout();
		}
	}

	private void hideLockLayout()
	{
		lockLayout.setVisibility(View.GONE);
	}

	/**
	 * Once locked, the bars are hidden and the show paths, gestures and sensor rotation are
	 * skipped until unlocked.
	 */
	private void lockScreen()
	{
		showControlsTemporarily();
		locked = true;
		hideControlBars();
		updateLockIcon();
	}

	/**
	 * isAnimating is cleared so showControlBars runs even if a fade was cut off.
	 */
	private void unlockScreen()
	{
		cancelHideBars();
		locked = false;
		isAnimating = false;
		showControlBars();
		updateLockIcon();
	}

	private void toggleLock()
	{
		if (locked)
		{
			unlockScreen();
		}
		else
		{
			lockScreen();
		}
	}

	private void updateLockIcon()
	{
		if (locked)
		{
			lockBtn.setImageResource(R.drawable.video_lock_icon);
		}
		else
		{
			lockBtn.setImageResource(R.drawable.video_unlock_icon);
		}
	}

	/**
	 * Replaces any pending auto-hide with one four seconds from now.
	 */
	private void showControlsTemporarily()
	{
		cancelHideBars();
		mainHandler.sendEmptyMessageDelayed(HIDE_BARS_MESSAGE, 4000);
	}

	private void cancelHideBars()
	{
		mainHandler.removeMessages(HIDE_BARS_MESSAGE);
	}

	/**
	 * Called from release so no delayed retry, hide or tick runs after the player reference is
	 * gone.
	 */
	private void clearMessages()
	{
		if (mainHandler != null)
		{
			mainHandler.removeMessages(PROGRESS_MESSAGE);
			mainHandler.removeMessages(HIDE_BARS_MESSAGE);
			mainHandler.removeMessages(76410);
			mainHandler.removeMessages(SEEK_MESSAGE);
		}
	}

	/**
	 * sessionId is the session's start time in milliseconds, and 0 means no open session.
	 * pausedDuration sums onHostPause to onHostResume intervals within it.
	 */
	private long sessionId = 0;// sessionId相当于一个视频播放id
	private long playStartTime = 0;
	private long resumeTime = 0;
	private long pauseTime = 0;
	private long pausedDuration = 0;

	/**
	 * pendingFlowTip is set by playChannel and lets the network receiver show its tip;
	 * resumeAfterFlow records that the tip paused playback.
	 */
	boolean pendingFlowTip;
	FlowTipManager flowTipManager;
	boolean skipWarning = false;
	boolean autoPlay = true;
	/**
	 * Set by the first platform prepare; it gates the rebuffer start and end reports in
	 * mainHandler.
	 */
	boolean sdkStarted = false;
	private boolean rebuffering = false;
	boolean resumeAfterFlow = false;
	/**
	 * Shows the traffic tip when the active network is the mobile type and a play has been
	 * requested.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other actions and a missing or unavailable network are ignored.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable())
				{
					activeNetInfo.getTypeName();
					if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI
							&& activeNetInfo.getType() != ConnectivityManager.TYPE_ETHERNET
							&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && pendingFlowTip)
					{
						if (flowTipManager == null)
						{
							flowTipManager = new FlowTipManager(activity);
							flowTipManager.setListener(new FlowTipListener()
							{

								@Override
								public void onContinue(Dialog dialog)
								{
									dialog.dismiss();
									if (videoView != null && !videoView.isPlaying())
										resume();
								}

								@Override
								public void onCancel(Dialog dialog)
								{
									dialog.dismiss();
									ActivityNavigator.finishActivity(activity);
								}

								@Override
								public void onOrder(Dialog dialog)
								{
									dialog.dismiss();
									ActivityNavigator.openVipPage(activity);
								}
							});

						}
						// A tip already on screen is left alone. Otherwise the listener is
						// replaced so Continue resumes when the tip paused playback and
						// re-requests the stream without a check when it did not.
						if (!flowTipManager.dialog.isShowing())
						{
							resumeAfterFlow = false;
							flowTipManager.setListener(new FlowTipListener()
							{

								@Override
								public void onContinue(Dialog dialog)
								{
									dialog.dismiss();
									if (videoView != null && !videoView.isPlaying())
									{
										// 因提示而暂停的，恢复播放
										if (resumeAfterFlow)
										{
											resume();
										}
										else
										{
											// 立刻重新播放
											playChannel(resourceId, definition, liveType, false);
										}
									}
								}

								@Override
								public void onCancel(Dialog dialog)
								{
									dialog.dismiss();
									ActivityNavigator.finishActivity(activity);
								}

								@Override
								public void onOrder(Dialog dialog)
								{
									dialog.dismiss();
									ActivityNavigator.openVipPage(activity);
								}
							});
							// VIP users get type 1. Non-VIP users keep type 0 only when
							// isPaidSource is true and liveType is below 0.
							int tipType = UserManager.getInstance().getCloudManager().getVipLevel() > 0 ? 1 : 0;
							if (tipType == 0 && !isPaidSource(null))
							{
								tipType = 1;
							}
							if (liveType >= 0)
							{
								tipType = 1;
							}
							// When the tip shows over a playing video, playback pauses and
							// resumeAfterFlow makes Continue resume instead of reloading.
							if (flowTipManager.tryShow(tipType) && videoView != null && videoView.isPlaying())
							{
								pause();
								resumeAfterFlow = true;
							}
						}
					}
				}
			}

		}
	};

	/**
	 * The argument is overridden by the manager's current id whenever that is non-empty; true when
	 * the chosen id starts with "11", false for an empty id.
	 */
	private boolean isPaidSource(String resourceId)
	{
		String playId = VideoPlayUrlManager.getInstance().getCurrentId();
		if (!TextUtils.isEmpty(playId))
		{
			resourceId = playId;
		}
		return !TextUtils.isEmpty(resourceId) && resourceId.startsWith("11");
	}

	/**
	 * Returns false when a dialog now waits for the user and playback must not start, and true
	 * when play may proceed. Both dialogs call playChannel again with isCheckNet false on
	 * continue.
	 */
	private boolean checkNetworkAndWarn(final String channelID, final String definition1, final int liveType)
	{
		// Skips all warnings when the overflow check setting is on.
		if (!AppSettings.getInstance().isCheckOverflow())
		{
			boolean warnEnabled = AppSettings.getInstance().isServiceProvider();
			if (CommUtils.isOperatorNetwork(context))
			{
				// On an operator network the tip defaults to type 1. Type 0 needs a paid source, a
				// logged-in non-VIP user, a channel id starting with "11", and liveType below 0.
				int tipType = 1;
				if (isPaidSource(channelID) && UserManager.getInstance().getCloudManager().getVipLevel() <= 0
						&& UserManager.getInstance().getCloudManager().isLoggedIn())
				{
					tipType = 0;
				}
				if (flowTipManager == null)
				{
					flowTipManager = new FlowTipManager(activity);
				}
				flowTipManager.setListener(new FlowTipListener()
				{

					@Override
					public void onContinue(Dialog dialog)
					{
						dialog.dismiss();
						playChannel(channelID, definition1, liveType, false);
					}

					@Override
					public void onCancel(Dialog dialog)
					{
						dialog.dismiss();
						ActivityNavigator.finishActivity(activity);
					}

					@Override
					public void onOrder(Dialog dialog)
					{
						ActivityNavigator.openVipPage(activity);
					}
				});
				if (tipType == 0 && (TextUtils.isEmpty(channelID) || !channelID.startsWith("11")))
				{
					tipType = 1;
				}
				if (liveType >= 0)
				{
					tipType = 1;
				}
				// When the tip is shown, the shared player stops and the caller pauses.
				if (flowTipManager.tryShow(tipType))
				{
					PlayerManager.getInstance().stop();
					return false;
				}
			}
			else
			{
				// On other networks, the dialog appears only while the service-provider setting is
				// on.
				String toastMsg = context.getString(R.string.Warn_isp);
				if (warnEnabled)
				{
					View toThisActivity = LayoutInflater.from(context).inflate(R.layout.wifi_prompt, null);
					final CheckBox checkBox = (CheckBox) toThisActivity.findViewById(R.id.checkBox1);// 提示框中的选择框
					checkBox.setChecked(warnEnabled);
					new AlertDialog.Builder(activity).setView(toThisActivity)
							.setTitle(R.string.Warn_Title).setMessage(toastMsg)
							.setPositiveButton(R.string.Warn_Continue, new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// A checked box stores false in the setting, so this dialog is
									// not shown again.
									skipWarning = checkBox.isChecked();
									AppSettings.getInstance().setServiceProvider(!skipWarning);
									playChannel(channelID, definition1, liveType, false);
								}

							}).setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									CommUtils.cancelPlay(activity);
									ActivityNavigator.finishActivity(activity);
								}
							}).show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 设置流量提示回调
	 */
	public void setFlowTipListener(TipShowCallback flowTipListener)
	{
		this.flowTipListener = flowTipListener;
	}

	/**
	 * Host callbacks. onNext fires both for the next button and on completion, and onPlayStarted
	 * after each play and after a seek-bar drag ends.
	 */
	public interface VideoPlayListener
	{
		public void onBack();

		public void onShare();

		public void onCast();

		public void onNext();

		public void onExitFullscreen();

		public void onEnterFullscreen();

		public void onPrepared2();

		public void onResume2();

		public void onPause2();

		public void onPlayStarted();

	}

	/**
	 * Uploads without closing the session, so a later completion, release or playChannel uploads
	 * again with a longer duration.
	 */
	public void flushLastPlayLog()
	{
		// 上传日志
		if (sessionId > 0)
		{
			uploadLastPlayLog();
		}
	}

	/**
	 * Rows show each definition's display name, colored by isSelect; a click re-requests the
	 * stream at that definition.
	 */
	private class DefinitionAdapter extends BaseAdapter
	{
		private List<VideoDefinitonData> items = new ArrayList<VideoDefinitonData>();

		public void setItems(List<VideoDefinitonData> items)
		{
			// A null list is ignored and the old one stays bound.
			if (items != null)
			{
				this.items = items;
			}
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Null only for an empty list.
			return items.size() > 0 ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final VideoDefinitonData data = (VideoDefinitonData) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.definition_select_item, null);
				viewHolder.label = (TextView) convertView.findViewById(R.id.definition_select_txt);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (data.isSelect)
			{
				viewHolder.label.setTextColor(context.getResources().getColor(R.color.baseColor));
			}
			else
			{
				viewHolder.label.setTextColor(context.getResources().getColor(R.color.write));
			}
			viewHolder.label.setText(DefinitionFormatter.toDisplayName(data.getDefinition()));

			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Selection is re-marked by comparing definitions, so every entry equal to the
					// clicked one becomes selected.
					String clickDef = data.getDefinition();
					for (VideoDefinitonData mvd : definitions)
					{
						mvd.isSelect = false;
						if (mvd != null && !TextUtils.isEmpty(mvd.getDefinition()) && mvd.getDefinition().equals(clickDef))
						{
							mvd.isSelect = true;
							// The current bar position becomes seekOnStart, so the new stream
							// resumes where the old one was.
							seekOnStart = seekBar.getProgress();
							// The new stream is requested with an empty channel id and no network
							// check; liveType 1 uses the time-shift request instead.
							DebugLog.debug("videoview", "", "liveType=" + liveType);
							if (liveType == 1)
								playLiveProgram("", clickDef, liveProgramId, liveProgramName);
							else
								playChannel("", clickDef, liveType, false);

							definitionNameText.setText(DefinitionFormatter.toDisplayName(clickDef));
							hideDefinitionList();
						}
					}
					refreshDefinitionList();
				}
			});

			return convertView;
		}
	}

	class ViewHolder
	{
		TextView label;
	}

	/**
	 * Passes the player type to the video view; ignored after release.
	 */
	public void setSettingsPlayer(int type)
	{
		if (videoView != null)
		{
			videoView.setSettingsPlayer(type);
		}
	}

	public void setTouSheView(boolean isShow)
	{
	}

	/**
	 * While the pay layout is visible every tick pauses again. Otherwise the end of the playseek
	 * range, the part after the first "-", is parsed by AppUtils.parseTimeOfDayMillis; once the
	 * position reaches it and is above 0, playback pauses and the pay layout appears.
	 */
	private void checkPlayLimit()
	{
		if (payLayout != null && payLayout.getVisibility() == VISIBLE)
		{
			pause();
		}
		else if (playUrlData != null && !TextUtils.isEmpty(playUrlData.getPlayseek()))
		{
			String timeStr = playUrlData.getPlayseek();
			// A range without "-" gives one part and no limit.
			String[] timeStrs = timeStr.split("-");
			if (timeStrs != null && timeStrs.length > 1)
			{
				String endTimeStr = timeStrs[1];
				if (!TextUtils.isEmpty(endTimeStr))
				{
					long tmp = AppUtils.parseTimeOfDayMillis(endTimeStr);
					if (currentPosition >= tmp && currentPosition > 0)
					{
						pause();
						payLayout.setVisibility(View.VISIBLE);
					}
					DebugLog.debug("vip", "", "endTimeStr=" + endTimeStr + ":tmp=" + tmp + ":curDuration=" + currentPosition + "::=" + Integer.parseInt("09"));
				}
			}
		}

	}

	/**
	 * Seeking is disabled only for liveType 0; startPlayback disables it until prepare calls this.
	 */
	public void updateSeekEnabled()
	{
		boolean enabled = true;
		if (liveType == 0)
		{
			enabled = false;
		}
		DebugLog.debug("video", "", "liveType1111=" + liveType);
		seekBar.setEnabled(enabled);
	}

	private boolean definitionSelectable = true;

	/**
	 * Shows the label at once when selectable, and hides it in every later visibility update when
	 * not.
	 */
	public void setDefinitionSetting(boolean definitionSelectable)
	{
		this.definitionSelectable = definitionSelectable;
		updateDefinitionVisibility(true);
	}

	/**
	 * definitionSelectable overrides show, so a disabled setting always hides the label.
	 */
	private void updateDefinitionVisibility(boolean show)
	{
		if (show)
		{
			definitionNameText.setVisibility(View.VISIBLE);
		}
		else
		{
			definitionNameText.setVisibility(View.GONE);
		}

		if (!definitionSelectable)
		{
			definitionNameText.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the reference release cleared; rootView and the listeners set on that view in
	 * initViews remain.
	 */
	public void ensureVideoView() {
		if (videoView == null) {
			videoView = (IjkVideoViewAlone) rootView.findViewById(R.id.videoView);
		}
	}

	/**
	 * The stop-cast layout is visible only for MSG_VIDEO_PLAY and hidden for any other type.
	 */
	private void updateStopCastLayout(int type)
	{
		if (rootView != null)
		{
			View view = rootView.findViewById(R.id.video_stop_toushe_layout);
			if (view != null)
			{
				view.setVisibility(View.GONE);
				if (type == MDLNAManager.MSG_VIDEO_PLAY)
				{
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Receives MDLNAManager events registered in initViews. Casting pauses local playback and
	 * shows stop-cast, and an unsupported message resumes it and disconnects.
	 */
	private Handler dlnaHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 设备查找状态
			case MDLNAManager.MSG_DEVICE_LIST_CHANGED:
			{
				// State 0 with a live activity opens the device picker.
				int state = msg.arg1;
				DebugLog.debug("toushe", "", "find state=" + state);
				if (state == 0 && activity != null && !activity.isFinishing())
				{
					DebugLog.debug("toushe", "", "pop select dialog=");
					DlnaDeviceDialog ddd = new DlnaDeviceDialog(activity, 1);
					ddd.showDeviceList();
				}
			}
				break;
			// 搜索超时
			case MDLNAManager.MSG_SEARCH_TIMEOUT:
			{
				DebugLog.debug("toushe", "", "SEARCH_OUTTIME");
				CommUtils.showToast(context, "未找到投屏设备");
			}
				break;
			// 开始投屏
			case MDLNAManager.MSG_VIDEO_PLAY:
			{
				// Local playback pauses while the device plays and the stop-cast layout appears.
				DebugLog.debug("toushe", "", "DLNA_VIDEO_START_TOUSHE");
				// 暂停播放
				pause();
				updatePlayIcon();
				updateStopCastLayout(MDLNAManager.MSG_VIDEO_PLAY);
			}
				break;
			// 停止投屏
			case MDLNAManager.MSG_PLAY_UNSUPPORTED:
			{
				DebugLog.debug("toushe", "", "DLNA_VIDEO_STOP_TOUSHE");
				// Local playback resumes, the stop layout hides, and the device connection closes.
				resume();
				updatePlayIcon();
				updateStopCastLayout(MDLNAManager.MSG_PLAY_UNSUPPORTED);
				MDLNAManager.getInstance(context).disconnect();
			}
				break;
			default:
				break;
			}
		}
	};
}
