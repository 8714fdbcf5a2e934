package com.lanvezo.app.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvezo.app.sdkservice.ILiveAudioCallback;
import com.lanvezo.app.sdkservice.ILiveAudioForServer;

import java.io.IOException;

/**
 * Plays the live audio streams of LiveAudioPlayer in a MediaPlayer, telling the registered
 * callback when a stream starts, fails (the player's error code) or ends.
 */
public class BestvService extends Service {
	private MediaPlayer player;
	private ILiveAudioCallback callback;

	private final ILiveAudioForServer.Stub binder = new ILiveAudioForServer.Stub() {
		@Override
		public void registerCallBack(ILiveAudioCallback cb) {
			callback = cb;
		}

		@Override
		public void startPlay(String url) {
			play(url);
		}

		@Override
		public void pause() {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		}

		@Override
		public void resume() {
			if (player != null) {
				player.start();
			}
		}

		@Override
		public void stop() {
			release();
		}

		@Override
		public long getPosition() {
			return player == null ? 0 : player.getCurrentPosition();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	private void play(String url) {
		release();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				notifyStarted();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				notifyError(what);
				return true;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				release();
				notifyCompletion();
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			release();
			notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	private void release() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
	}

	private void notifyStarted() {
		try {
			if (callback != null) {
				callback.onStarted();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void notifyError(int code) {
		try {
			if (callback != null) {
				callback.onError(code);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void notifyCompletion() {
		try {
			if (callback != null) {
				callback.onCompletion();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
