/*
 * RelativeLayout that, once its XML inflation finishes, inflates video_small with an
 * IjkVideoViewAlone and a loading bar and registers itself as that player's prepared, completion
 * and error listener. play stores a URL and loads it with fixed HTTP headers. onPrepared hides the
 * bar and starts playback, completion rewinds to 0, and an error posts SEEK_MSG two seconds later,
 * which reloads the URL and seeks back to where it failed. The host activity forwards its pause
 * and resume to onActivityPause and onActivityResume and calls destroy, which stops the player and
 * drops any queued retry.
 */
package com.chinamobile.cloudapp.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.video.manager.VideoPlayUrlManager;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoViewAlone;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoSmallView extends RelativeLayout implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,
												IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener{
	/**
	 * Message code for the delayed retry; removeSeekMessages clears pending retries by this code.
	 */
	public static final int SEEK_MSG = 1075;
	private Context context;
	private View rootView;
	private ProgressBar loadingBar;
	private IjkVideoViewAlone videoView;
	private ImageView coverImage;
	/**
	 * One-shot position in ms, applied after the retry's seek and then reset to 0.
	 */
	private int skipDuration;
	/**
	 * -1 means onActivityPause saved no position.
	 */
	private int pausePosition = -1;
	AudioManager audioManager;
	private int maxVolume;
	private int currentVolume;
	private int spareCount;
	private Activity activity;
	private String playUrl;
	private String lastUrl;
	
	/**
	 * Retry after an error: loads the URL again and seeks back to the position saved when the
	 * error happened.
	 */
	private Handler seekHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SEEK_MSG:
				// Example: an error at 65000 ms gives arg1 65000; the retry reloads playUrl and
				// seeks there, and a skipDuration of 90000 then moves playback on to 90000.
				int progress = msg.arg1;
				playCurrent();
				videoView.seekTo(progress);
				if (skipDuration > 0) {
					videoView.seekTo(skipDuration);
				}
				skipDuration = 0;
				break;

			default:
				break;
			}
		}
		
	};

	/**
	 * Every constructor sets context before initAudio, which reads the audio service through it.
	 */
	public VideoSmallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAudio();
	}

	public VideoSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAudio();
	}

	public VideoSmallView(Context context) {
		super(context);
		this.context = context;
		initAudio();
	}

	/**
	 * 判断编码(管理器中有值时优先使用)是否以"11"开头
	 */
	private boolean startsWith11(String code){
		// Example: an argument of "123" with a manager code of "1100" gives true, because a
		// non-empty manager code replaces the argument; if both are empty the result is false.
		String current = VideoPlayUrlManager.getInstance().getCurrentCode();
		if(!TextUtils.isEmpty(current)){
			code = current;
		}
		return !TextUtils.isEmpty(code) && code.startsWith("11");
	}

	/**
	 * Views exist only after this runs, so the playback methods need the view to be inflated from
	 * XML first.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@SuppressLint("NewApi")
	private void initView(){
		// Inflated without a parent and then added, so the inflated root's own layout attributes
		// are not applied.
		rootView = LayoutInflater.from(context).inflate(R.layout.video_small, null);
		videoView = (IjkVideoViewAlone)rootView.findViewById(R.id.videoView);
		loadingBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		// Stays visible until onPrepared hides it.
		loadingBar.setVisibility(View.VISIBLE);

		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(IMediaPlayer mp, int what, int extra) {
					return false;
				}
			});
		}
		videoView.setOnErrorListener(this);
		//设置解码方式
		videoView.setSettingsPlayer(0);
		addView(rootView);
	}
	/**
	 * Volume values are read once here and are not refreshed later.
	 */
	public void initAudio(){
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	/**
	 * Only the next retry uses this value.
	 */
	public void setSkipDuration(int millisecond){
		skipDuration = millisecond;
	}

	/**
	 * Only stores the URL; playback starts on playCurrent.
	 */
	public void setVideoUrl(String playUrl , int position){
		this.playUrl = playUrl;
	}
	/**
	 * Locks the activity to portrait at once; activity must be non-null.
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
		this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		loadingBar.setVisibility(View.GONE);
		mp.start();
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		DebugLog.debug("VideoSmallView","","onPrepared playUrl="+playUrl);
	}

	/**
	 * Returning true marks the error as handled, so the platform player does not also call
	 * onCompletion; the IMediaPlayer variant below returns false.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DebugLog.debug("VideoSmallView", "" , "onError");
		Message msg = new Message();
		msg.what = SEEK_MSG;
		// The position is captured now so the retry can resume from the point of failure.
		msg.arg1 =videoView.getCurrentPosition() ;
		seekHandler.sendMessageDelayed(msg, 2000);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only rewinds; nothing here restarts playback.
		videoView.seekTo(0);
	}
	
	/**
	 * Does nothing for a null or empty URL.
	 */
	public void playCurrent(){
		if(!TextUtils.isEmpty(playUrl)){
			startPlayback();
		}
	}
	private void startPlayback(){
		// The bar stays visible until the new source is prepared.
		loadingBar.setVisibility(View.VISIBLE);

		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("User-Agent", "Android");
		headMap.put("Accept-Encoding", "gzip,deflate");
		headMap.put("Accept-Language", "zh-cn");
		headMap.put("Accept",  "*/*");
		videoView.setVideoURI(Uri.parse(playUrl),headMap);
		videoView.requestFocus();
		videoView.start();
		DebugLog.debug("VideoSmallView","play playUrl = ",playUrl);

	}
	/**
	 * An empty url is ignored, and the previous playUrl stays.
	 */
	public void play(String url){
		if(!TextUtils.isEmpty(url)){
			playUrl = url;
			DebugLog.debug("VideoSmallView", "" , "play_url=" + url);
			//加载播放器
			playCurrent();
		}
	}
	public void pause(){
		videoView.pause();
	}
	public void start(){
		videoView.start();
	}
	/**
	 * Saves a position only while playing; the bar stays visible during the pause.
	 */
	public void onActivityPause() {
		/* 监听APP的暂停时，存储播放器的当前状态 */
		if(videoView != null && videoView.isPlaying()){
			loadingBar.setVisibility(View.VISIBLE);
			pause();
			// Read after pausing, so the saved position matches where playback stopped.
			pausePosition = videoView.getCurrentPosition();
		}
		DebugLog.debug("VideoSmallView", "" , "onPause");
	}
	/**
	 * Seeks back once and resets the marker so a second resume does nothing; it does not call
	 * start.
	 */
	public void onActivityResume() {
		/* 监听APP从暂停切回状态后调用此方法完成播放器的装载 */
		if (videoView != null && pausePosition >= 0) {
			videoView.seekTo(pausePosition);
			pausePosition = -1;
		    loadingBar.setVisibility(View.GONE);
		}
		DebugLog.debug("VideoSmallView", "" , "onResume");
	}
	private void removeSeekMessages(){
		if(seekHandler != null){
			seekHandler.removeMessages(SEEK_MSG);
		}
	}
	/**
	 * 对播放器进行销毁释放
	 */
	public void destroy(){
		// videoView becomes null, so pause, start or play must not follow; removing queued
		// SEEK_MSG keeps a retry from running against the null player.
		if(videoView != null){
			pause();
			videoView.stopPlayback();
			videoView = null;
		}
		removeSeekMessages();
		DebugLog.debug("VideoSmallView", "" , "destory");
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		DebugLog.debug("VideoSmallView", "" , "onError");
		Message msg = new Message();
		msg.what = SEEK_MSG;
		msg.arg1 =videoView.getCurrentPosition() ;
		seekHandler.sendMessageDelayed(msg, 2000);
		return false;
	}

	/**
	 * Same steps as the MediaPlayer variant, except that buffering percentages are logged.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		loadingBar.setVisibility(View.GONE);
		mp.start();
		mp.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(IMediaPlayer mp, int percent) {
				DebugLog.debug("videoview","","percent="+percent);
			}
		});
		DebugLog.debug("VideoSmallView","","onPrepared playUrl="+playUrl);
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		videoView.seekTo(0);
	}
}
