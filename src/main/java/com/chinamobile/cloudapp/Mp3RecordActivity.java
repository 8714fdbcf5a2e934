/*
 * Records an MP3 of up to 60 seconds, plays it back and uploads it, returning the uploaded URL and
 * length to the caller. The int state drives everything: 0 ready, 1 recording, 2 recorded, 3
 * playing, 4 paused, and the play button moves between them. One Handler ticks the record timer
 * and play position each second and receives the upload result. Audio focus is requested before
 * recording or playback and given up when they end; losing it stops a recording or pauses
 * playback. Every recording goes to one fixed file, deleted whenever the state returns to 0.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.UpFilePage;
import cn.soltetro.protocol.UpFilePageData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Mp3RecordActivity extends BaseFragmentActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Reused by showToast so a new message replaces the text of the one showing.
	 */
	public Toast toast;

	private TextView stateText;
	private TextView timeText;
	private TextView reRecordButton;
	private TextView tipText;
	private ImageView playButton;
	private TextView saveButton;

	private MP3Recorder recorder;
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	
	/**
	 * Counted up by one per record tick; copied to duration once a recording is kept.
	 */
	private long recordSeconds = 0;

	private static final int MSG_RECORD_TICK = 10000;
	private static final int MSG_PLAY_TICK = 10001;

	/**
	 * Changed only through setState, which also updates the buttons.
	 */
	private int state = 0;
	/**
	 * Seconds, copied from recordSeconds when a recording of at least 10 seconds ends, and sent
	 * back as the "duration" extra.
	 */
	private long duration = 0;

	private static final long MAX_RECORD_DURATION_MS = 60 * 1000;
	private static final long MIN_RECORD_DURATION_MS = 10 * 1000;

	private Handler handler = new Handler() {
		// Overrides dispatchMessage, so super runs the usual handling first and the switch then
		// runs for every message.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_RECORD_TICK: {
				// In the last ten seconds the state text counts down, e.g. recordSeconds 55 shows
				// 5.
				if (recordSeconds >= 50) {
					stateText.setText("" + (60 - recordSeconds) + "");
				}
				updateRecordTime();

				// The tick at 60 ends recording; below that the counter rises and the next tick is
				// scheduled one second later, so a full recording stops after 60 seconds.
				if (recordSeconds >= 60) {

					finishRecording();
				} else {
					recordSeconds++;
					sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
				}
				break;
			}
			case MSG_PLAY_TICK: {
				// The play tick stops rescheduling once the player is released and set to null.
				if (mediaPlayer != null) {
					updatePlayTime(mediaPlayer.getCurrentPosition());
					sendEmptyMessageDelayed(MSG_PLAY_TICK, 1000);
				}

				break;
			}
			case UpFilePage.MSG_WHAT_OK: { // upload succeeded
				hideWaitDialog();
				AppLog.logTrace("mp3 upload ok , mp3 url " + upFilePage.url);
				Toast.makeText(Mp3RecordActivity.this, "录音上传成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.putExtra("url", upFilePage.url);
				intent.putExtra("duration", duration);
				// Result code 1001 carries the URL and duration; setState(0) sets the same code
				// with no data.
				setResult(1001, intent);
				// A new Handler delays finishing by one second so the success toast can be seen.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ActivityNavigator.finishActivity(Mp3RecordActivity.this);
					}

				}, 1000);
			}
				break;
			case UpFilePage.MSG_WHAT_FAIL: { // upload failed
				AppLog.logTrace("mp3 upload fail");
				hideWaitDialog();
				Toast.makeText(Mp3RecordActivity.this, "", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered with each focus request and removed by abandonFocus.
	 */
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			AppLog.logTrace("mp3 onAudioFocusChange " + focusChange);
			// Only transient and permanent loss act; ducking loss and focus gain are ignored.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
					|| focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				onAudioFocusLost();
			}
		}
	};

	private void onAudioFocusLost() {
		// A recording is ended, kept only if long enough, and playback is paused; other states are
		// left alone.
		if (state == 1) {
			finishRecording();
		} else if (state == 3) {
			pause();
		}
	}

	/**
	 * One fixed path under the app folder; each new recording overwrites it and re-record deletes
	 * it.
	 */
	private String mp3Path = SolteTroApplication.gFileFolder + File.separator
			+ "_beijing_record.mp3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mp3record);
		stateText = (TextView) findViewById(R.id.stateTip);
		timeText = (TextView) findViewById(R.id.time);
		reRecordButton = (TextView) findViewById(R.id.re_RecordBtn);
		tipText = (TextView) findViewById(R.id.tip);
		playButton = (ImageView) findViewById(R.id.playBtn);
		saveButton = (TextView) findViewById(R.id.saveBtn);
		reRecordButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		// The recorder is bound to this file once, so deleteOldFile must succeed before each new
		// recording.
		recorder = new MP3Recorder(getFile());

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back: {
			confirmExit();
		}
			break;
		case R.id.re_RecordBtn: {
			// A playing player is stopped before release; a paused one is released directly.
			if (mediaPlayer != null) {
				if (state == 3) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;

				handler.removeMessages(MSG_PLAY_TICK);

			}
			// setState(0) also deletes the file and clears the result.
			setState(0);
		}
			break;
		case R.id.playBtn: {
			AppLog.logTrace("mp3 onclick play " + state);
			// Each tap advances the cycle: record, stop, play, pause, resume.
			if (state == 0) {
				startRecording();
			} else if (state == 1) {
				finishRecording();
			} else if (state == 2) {
				startPlayback();
			} else if (state == 3) {
				pause();
			} else if (state == 4) {
				play();
			}
		}
			break;
		case R.id.saveBtn: {
			upload();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through confirmExit and is reported as handled.
		boolean isClose = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			isClose = true;
		} else {
			isClose = super.onKeyDown(keyCode, event);
		}
		return isClose;
	}

	private void confirmExit() {
		// States 2 to 4 mean a kept recording exists, so leaving asks first; the negative button
		// finishes and the positive button just closes the dialog.
		if (state > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("直接退出将丢失录音文件，是否继续退出");
			builder.setNegativeButton("", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityNavigator.finishActivity(Mp3RecordActivity.this);
				}
			});
			builder.setPositiveButton("", null);
			builder.create().show();
		} else {
			ActivityNavigator.finishActivity(Mp3RecordActivity.this);
		}
	}

	UpFilePage upFilePage;

	/**
	 * Uploads the file at mp3Path; the result reaches the handler as UpFilePage.MSG_WHAT_OK or
	 * MSG_WHAT_FAIL, both of which hide the wait dialog shown here.
	 */
	private void upload() {
		AppLog.logTrace("");
		if (upFilePage == null) {
			upFilePage = new UpFilePage(handler);
			upFilePage.setShowWaitDialogState(false);
		}
		UpFilePageData data = new UpFilePageData();
		data.phc = mp3Path;
		data.phe = "";
		upFilePage.refresh(data);
		showWaitDialog("");
	}

	private void play() {
		// Resumes the paused player; nothing happens if it was released.
		if (mediaPlayer != null) {
			requestFocus();
			mediaPlayer.start();
			CommUtils.setImageDrawable(playButton, R.drawable.mp3_play);
			handler.sendEmptyMessage(MSG_PLAY_TICK);

			setState(3);
			stateText.setText("");
		}
	}

	private void pause() {
		// Ticks are removed before pausing so the time display stops at the paused position.
		handler.removeMessages(MSG_PLAY_TICK);
		if (mediaPlayer != null) {
			mediaPlayer.pause();

			setState(4);
			stateText.setText("");
			CommUtils.setImageDrawable(playButton, R.drawable.mp3_pause);
		}
	}

	private void startPlayback() {
		// A player exists here only if it was not released, since onCompletion and re-record both
		// set it to null.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		}

		try {
			requestFocus();
			mediaPlayer.setDataSource(mp3Path);
			mediaPlayer.prepare();
			mediaPlayer.start();

			CommUtils.setImageDrawable(playButton, R.drawable.mp3_play);
			AppLog.logTrace("" + mediaPlayer.getDuration());
			setState(3);
			stateText.setText("");
			handler.sendEmptyMessage(MSG_PLAY_TICK);
		} catch (Exception e) {
			e.printStackTrace();
			abandonFocus();
			AppLog.logTrace("mp3 mediaPlayer init err ," + e);
		}
	}

	private void finishRecording() {
		handler.removeMessages(MSG_RECORD_TICK);
		recorder.d();
		abandonFocus();
		// Recordings under 10 seconds are dropped: stopping at 7 shows the too-short toast and
		// state 0 deletes the file; otherwise the length is kept and playback becomes available.
		if (recordSeconds < 10) {
			showToast("录音时间太短");
			stateText.setText("");
			setState(0);
		} else {
			duration = recordSeconds;
			setState(2);
			stateText.setText("");
			CommUtils.setImageDrawable(playButton, R.drawable.mp3_pause);
		}
	}

	private void requestFocus() {
		if (audioManager != null) {
			int ret = audioManager.requestAudioFocus(focusListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			AppLog.logTrace("mp3 requestAudioFocus " + ret);
		}
	}

	private void abandonFocus() {
		if (audioManager != null) {
			audioManager.abandonAudioFocus(focusListener);
		}
	}

	private void startRecording() {
		// Recording only starts when the old file is gone, either already missing or just deleted.
		if (deleteOldFile()) {
			if (recorder != null) {
				try {
					requestFocus();

					recorder.a();
					stateText.setText("");
					// Reset before the first tick, which shows 0 and then counts up.
					recordSeconds = 0;
					handler.sendEmptyMessage(MSG_RECORD_TICK);
					setState(1);
					CommUtils.setImageDrawable(playButton, R.drawable.mp3_stop);
				} catch (IOException e) {
					e.printStackTrace();
					AppLog.logTrace("mp3 record err , " + e);
					abandonFocus();
				}

			}
		}
	}

	/**
	 * Converts the millisecond position to a Date and formats it for the time display.
	 */
	protected void updatePlayTime(int millis) {

		final SimpleDateFormat dtformat = new SimpleDateFormat("");

		final String text = dtformat.format(new Date(millis));
		AppLog.logTrace("mp3 updateTime play " + text);
		timeText.setText(text);
	}

	public void updateRecordTime() {

		final SimpleDateFormat dtformat = new SimpleDateFormat("");

		// recordSeconds is turned into milliseconds, e.g. 12 becomes 12000.
		final String text = dtformat.format(new Date(recordSeconds * 1000));
		AppLog.logTrace("mp3 updateTime " + recordSeconds + "  " + text);
		timeText.setText(text);
	}

	public void setState(int s) {

		// Returning to 0 deletes the file, resets the time display and clears the result, so
		// leaving now hands back no recording.
		if (s == 0) {
			deleteOldFile();
			stateText.setText("");
			updatePlayTime(0);
			CommUtils.setImageDrawable(playButton, R.drawable.mp3_record);
			setResult(1001, null);
		}
		state = s;
		updateButtons();
	}

	private void updateButtons() {
		boolean r = true;
		// In states 0 and 1 re-record and save are hidden and the tip shows; in states 2 to 4 it
		// is the reverse.
		if (state == 0 || state == 1) {
			r = true;
		} else {
			r = false;
		}
		reRecordButton.setVisibility(r ? View.GONE : View.VISIBLE);
		saveButton.setVisibility(r ? View.GONE : View.VISIBLE);
		tipText.setVisibility(r ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns true when the file is absent or deleted; only a failed delete returns false, after a
	 * toast showing the path.
	 */
	private boolean deleteOldFile() {
		File file = getFile();

		boolean err = false;
		if (!file.exists()) {
			err = true;
		}

		if (!err) {
			err = file.delete();
		}

		if (!err) {
			showToast("初始化失败，请手动删除本地文件" + mp3Path);
		}

		return err;
	}

	private File getFile() {
		return new File(mp3Path);
	}

	public void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(Mp3RecordActivity.this, msg,
					Toast.LENGTH_SHORT);

		} else {
			toast.setText(msg);
		}
		toast.show();

	}

	protected void onDestroy() {
		// Pending ticks are removed first so none runs after the player and recorder are released.
		handler.removeMessages(MSG_PLAY_TICK);
		handler.removeMessages(MSG_RECORD_TICK);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (recorder != null) {
			recorder.d();
		}
		abandonFocus();
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		AppLog.logTrace("mp3 mediaplayer play over ");
		CommUtils.setImageDrawable(playButton, R.drawable.mp3_pause);
		setState(2);
		handler.removeMessages(MSG_PLAY_TICK);
		stateText.setText("");
		updatePlayTime(0);
		mediaPlayer.release();
		mediaPlayer = null;
		abandonFocus();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		AppLog.logTrace("mp3 mediaplayer play err ,what == " + what
				+ " ,extra " + extra);
		// Play ticks stop before the player is released; returning true marks the error as
		// handled.
		handler.removeMessages(MSG_PLAY_TICK);

		mediaPlayer.release();
		// the released player calls no listener any more, so its end of playback is done here
		onCompletion(mediaPlayer);

		abandonFocus();
		return true;
	}
}
