/*
 * Plays an ad clip from a path through one static MediaPlayer shared by every instance, reporting
 * play states and seekbar updates to the PlaybackEngine. play prepares the player synchronously,
 * then installs listeners that clear the playing flag and notify the engine's ad callback.
 * resumeBuffering only restarts a player that pauseBuffering itself stopped.
 */
package cn.soltetro.utils;

import android.media.MediaPlayer;

import cn.soltetro.protocol.AccessAdProtocol;
import cn.soltetro.protocol.UploadAccessAdData;

public class AudioPlayer {
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Set only when pauseBuffering actually paused a running player; resumeBuffering checks and
	 * clears it.
	 */
	private boolean bufferingPaused = false; // 缓冲暂停标志
	private boolean playing = false; // 播放标志
	PlaybackEngine engine = null;
	private String adId="";
	
	public AudioPlayer(PlaybackEngine engine)
	{
		this.engine = engine;
		playing = false;
	}

	// 缓冲暂停
	public void pauseBuffering() {
		try
		{
			if (mediaPlayer != null)
			{
				// The pause state is sent even when the player is not running.
				engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE);
				if (mediaPlayer.isPlaying()) {
						AppLog.logDebug( "MeidaPlay buffingAudioPause");
						mediaPlayer.pause();
						bufferingPaused = true;
				}
			}
		}
		catch(Exception e)
		{}
		
	}

	// 缓冲除继续
	public void resumeBuffering() {
		try
		{
			if (mediaPlayer != null && bufferingPaused)
			{
				AppLog.logDebug( "MeidaPlay buffingAudioResume");
				engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
				mediaPlayer.start();
				bufferingPaused = false;
			}
		}
		catch(Exception e)
		{}
		
	}

	public void setPlaying(boolean playing) {
		// Whatever value is passed, a running player is paused; only the flag records the new
		// state.
		this.playing = playing;
		engine.SendEnableSeekbar();
		try
		{
			if (mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
			}
		}
		catch(Exception e)
		{}
	}

	public boolean isPlaying() {
		return this.playing;
	}
	
	public void uploadAccessAd(int aot)
	{
		// The report combines the current ad id with the AudioAdManager's rtp and rid, and refresh
		// is called with the wait dialog off.
		UploadAccessAdData ad = new UploadAccessAdData();
		ad.aid = adId;
		ad.aot = aot;
		AudioAdManager adm = AudioAdManager.getInstance();
		ad.rtp = adm.getRtp();
		ad.rid = adm.getRid();
		
		AccessAdProtocol aap = new AccessAdProtocol(null, null, null);
		aap.setShowWaitDialogState(false);
		aap.refresh(ad);
	}
	
	public void play(String path, String id)
	{
		try
		{
			adId = id;
			engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
			// Reported with aot 5 before loading, and with aot 6 from the completion listener
			// below.
			uploadAccessAd(5);
			playing = true;
			if (mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			// prepare() blocks until the source is ready, so the calling thread waits while the
			// path loads.
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer player) {
					uploadAccessAd(6);
					playing = false;
					AppLog.logDebug( "MeidaPlay PlayFinish");
					engine.SendEnableSeekbar();
					engine.getPlayEngineManager().getAdPlayCallback().onAdFinished();
				}
	
			});
	
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
	
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					AppLog.logDebug( "MeidaPlay onError");
					playing = false;
					engine.SendEnableSeekbar();
					engine.getPlayEngineManager().getAdPlayCallback().onAdFinished();
					// Returning true keeps MediaPlayer from also calling the completion listener
					// after this one.
					return true;
				}
				
			});
		}
		catch (Exception e) {
			// On a failed load or start, playing is cleared and the seekbar re-enabled, but the
			// buffering state and the aot 5 report already sent remain.
			AppLog.logDebug( "MeidaPlay Exception e "+e);
			engine.SendEnableSeekbar();
			playing = false;
		}
	}
}
