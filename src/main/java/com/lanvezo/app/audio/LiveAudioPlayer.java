package com.lanvezo.app.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.lanvezo.app.sdkservice.ILiveAudioCallback;
import com.lanvezo.app.sdkservice.ILiveAudioForServer;
import com.lanvezo.app.service.BestvService;

/**
 * Plays a live audio stream in BestvService. The service is bound on creation; a URL loaded
 * before it is connected waits in pendingUrl. Service events come back on the main looper to
 * the PlayerCallback (1 started, 2 error code, 3 ended).
 */
public class LiveAudioPlayer extends ILiveAudioCallback.Stub {
	final PlayerCallback callback;
	ILiveAudioForServer audioService;
	String pendingUrl = "";
	boolean serviceConnected = false;

	private final CallbackHandler handler;
	private final Context appContext;
	private PlayerServiceConnection connection;
	private boolean active = false;
	private boolean paused = false;
	private boolean prepared = false;

	public LiveAudioPlayer(Context context, PlayerCallback callback) {
		this.callback = callback;
		handler = new CallbackHandler(this, Looper.getMainLooper());
		appContext = context.getApplicationContext();
		bind();
	}

	private void bind() {
		connection = new PlayerServiceConnection(this);
		appContext.bindService(new Intent(appContext, BestvService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public void load(String url) {
		if (connection == null) {
			bind();
		}
		active = true;
		paused = false;
		prepared = false;
		if (serviceConnected && audioService != null) {
			try {
				audioService.startPlay(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			pendingUrl = url;
		}
	}

	public void pause() {
		if (audioService != null) {
			try {
				audioService.pause();
				paused = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void resume() {
		if (audioService != null) {
			try {
				audioService.resume();
				paused = false;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		active = false;
		paused = false;
		prepared = false;
		pendingUrl = "";
		if (audioService != null) {
			try {
				audioService.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			appContext.unbindService(connection);
			connection = null;
			audioService = null;
			serviceConnected = false;
		}
	}

	public long getPosition() {
		if (audioService != null) {
			try {
				return audioService.getPosition();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * A stream is loaded and not stopped or ended.
	 */
	public boolean isActive() {
		return active;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void onStarted() {
		prepared = true;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(int code) {
		active = false;
		prepared = false;
		Message msg = handler.obtainMessage(2);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	@Override
	public void onCompletion() {
		active = false;
		prepared = false;
		handler.sendEmptyMessage(3);
	}
}
