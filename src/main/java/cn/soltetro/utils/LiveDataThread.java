/*
 * Feeds a live stream into the shared download buffer on its own thread. run picks a protocol
 * handler from the play data's protocol, calls it again and again, and reacts to each return code.
 * A negative code other than -2 backs off before retrying, and first moves to the next address
 * unless the address is m3u8. Codes 1003 and 1008 re-parse the shoutcast address. Code -2, an
 * unknown protocol or any other code ends the loop. pause, resumeData and stopData reach the loop
 * through pauseLock and the engine's HLS wait lock.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.M3uUrlItem;

import java.util.Vector;

public class LiveDataThread extends PlayDataThread {
	
	/**
	 * run blocks on this lock while paused. resumeData and stopData notify it.
	 */
	private Object pauseLock = null;
	public Vector<M3uUrlItem> liveDataQueue = null;
	public int retryCount = 0;
	protected int breakReason = 0;
	protected int hlsState = 0;
	public int urlIndex = 0;
	/** The stream is a playlist (pls) pointing at the real address. */
	public int plsFlag = 0;
	/** The stream's audio format was read and announced. */
	public int formatInitialized = 0;
	protected RecordWriter recordThread = null;
	
	public LiveDataThread(PlaybackEngine playbackEngine,
			PlayEngineData data) {
		super(playbackEngine, data);
		pauseLock = new Object();
		// This lock is created here because stopData and resumeData notify on it.
		playbackEngine.waitForHls = new Object();//初始化 hls 等待锁
		urlIndex = 0;
		liveDataQueue = new Vector<M3uUrlItem>();
		playbackEngine.m_shoutcastUrlIndex = 0;
		retryCount = 0;
		breakReason = 0;
		hlsState = 0;
		playbackEngine.hls_flag = 0;
	}
	
	public void setRecordThread(RecordWriter recordThread) {
		this.recordThread = recordThread;
		engine.recordThread = recordThread;
	}
	
	@Override
	public void stopData() {
		this.stopped = true;
		// Both locks are notified, so any thread waiting on either one wakes and can observe
		// stopped.
		SerializationUtil.notifyAllOn(pauseLock);
		SerializationUtil.notifyAllOn(engine.waitForHls);
		dataBuffer.wakeAll();
	}

	@Override
	public void pause() {
		// This only sets the flag. run checks it before each connection attempt.
		paused = true;
		AppLog.logDebug("PlayEngineManager Pause");
	}

	@Override
	public void resumeData() {
		paused = false;
		SerializationUtil.notifyAllOn(pauseLock);
		SerializationUtil.notifyAllOn(engine.waitForHls);
	}

	protected void enqueueData(com.chinamobile.cloudapp.bean.AudioPacket cdata) {
		dataBuffer.pushData(cdata);
	}

	@Override
	public synchronized com.chinamobile.cloudapp.bean.AudioPacket readData(int count){
		AudioPacket one = null;
		// In audio mode 1002, with an error recorded, a fresh error packet is returned once the
		// buffer holds no more than count. The packet is returned directly, not taken from the
		// buffer.
		if(engine.m_audioMode == 1002 && engine.errorType < 0 && dataBuffer.getBufferLength()<=count){
			AppLog.logDebug("DataSupportLiveThread error reconect");
			one = new AudioPacket();
			one.start = engine.errorType;
			return one;
		}else{
			one = dataBuffer.readData(count);
			return one;
		}
	}

	public void reportError(int state) {
		// The order is: the data-type waiter is woken with the code, the engine records it, then
		// an error packet is queued and the reader woken so a pending read can return it.
		notifyDataType(state);
		engine.errorType = state;
		AppLog.logDebug("PlayEngineManager add error " + state);
		AudioPacket one = new AudioPacket();
		one.start = state;
		enqueueData(one);
		dataBuffer.wakeReader();
	}


	@Override
	public void run() {
		int run = 0;
		CommUtils.prepareThread();
		int ret = 0;
		breakReason = 0;
		engine.m_shoutcastUrlIndex = 0;
		while (true) {
			if (paused) {
				// This blocks until resumeData or stopData notifies. The stopped check just after
				// it lets a stop during a pause end the loop.
				SerializationUtil.waitOn(pauseLock);
			}
			if (this.stopped) {
				break;
			}
			engine.heartPara.realUrl = playData.url;
			if (CommUtils.isSameProtocol(playData.protocol,"http")) {
				engine.heartPara.protocol = "http";
				ret = StreamProtocolUtils.runHttpProtocol(engine,playData,this);
				AppLog.logDebug("PlayEngineManager HttpProtocolThread ret "+ret);
			}  else if(CommUtils.isSameProtocol(playData.protocol,"mms")){
				engine.heartPara.protocol = "mms";
				ret = MmsProtocol.streamMms(engine,playData,this);
				AppLog.logDebug("PlayEngineManager MmsProtocolThread ret "+ret);
			}else if(CommUtils.isSameProtocol(playData.protocol,"rtsp")){
				engine.heartPara.protocol = "rtsp";
				ret = RtspClient.startRtspPlayback(engine, playData, this);
				AppLog.logDebug("PlayEngineManager RtspProtocolThread ret "+ret);
			}else if(CommUtils.isSameProtocol(playData.protocol,"rtmp")){
				engine.heartPara.protocol = "rtmp";
				ret = RtmpProtocolRunner.runRtmpProtocol(engine, playData, this);
				AppLog.logDebug("PlayEngineManager RtmpProtocolThread ret "+ret);
			} else {
				 // The run values 1, 2 and 3 only label which exit was taken, for the final log.
				 reportError(-2);
				 run = 1;
				 break;
			}
			if (ret < 0) {
				if (ret == -2) {
					 reportError(-2);
					 run = 2;
					 break;
				}
				// For non-m3u8 addresses, the URL list is rebuilt around the failing address and
				// the next entry is parsed into playData with HLS state reset. m3u8 addresses
				// retry the same URL.
				if (playData.url.indexOf("m3u8") < 0) {
					changeUrl(playData.url);
					nextUrl();
					breakReason = 0;
					hlsState = 0;
					engine.hls_flag = 0;
					PlayEngineManager.parseUrl(engine, playData, playData.url, "");
					AppLog.logDebug("PlayEngineManager changeurl this.playData.url_t: "+playData.url+"  playData.m_host: "+playData.m_host);
				}
				// The returned flag is ignored because the top of the loop checks stopped.
				waitReconnectDelay();
			} else if (ret == 1003) {
				engine.getAddressbyName = 1;
				if(!TextUtils.isEmpty(playData.m_shoutcastUrl)){
					PlayEngineManager.parseUrl(engine,playData,playData.m_shoutcastUrl,playData.m_host);
					AppLog.logDebug("hls PlayEngineManager reconnect parser end m_protocol: "+playData.protocol);
				}
			} else if(ret == 1008){
				if(!TextUtils.isEmpty(playData.m_shoutcastUrl)){
					PlayEngineManager.parseUrl(engine,playData,playData.m_shoutcastUrl,"");
					AppLog.logDebug("PlayEngineManager reconnect parser end m_protocol: "+playData.protocol);
				}
			}else {
				 // Any non-negative code other than 1003 and 1008 ends the thread.
				 run = 3;
				 break;
			}
		}
		AppLog.logDebug("PlayEngineManager DataSupportLiveThread end errorbreak " + run);
	}
	
	// 按重连次数指数退避等待，最长 30 秒；返回等待中是否已停止
	private boolean waitReconnectDelay() {
		long delayTime = 1;
		engine.m_limitTime = 1;
		long begin = System.currentTimeMillis() / 1000;
		// The delay doubles every five reconnects: reconnectCount 0–4 gives 1, 10 gives 4, 20
		// gives 16, and 25 or more gives 30.
		int count = engine.reconnectCount / 5;
		if (count < 5) {
			delayTime = (long) Math.pow(2, count);
		} else {
			delayTime = 30;
		}
		if (delayTime > 30) {
			delayTime = 30;
		}
		AppLog.logMarker("PlayEngineManager DataSupportLiveThread errAndRepeatDelay delayTime "+delayTime+" count "+count+"playbackEngine.reconnectCount "+engine.reconnectCount);
		// The delay and a failed state are reported to the engine before waiting.
		engine.SendPlayInfo(1, (int)delayTime);
		engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_FAILED);
		boolean stoppedWhileWaiting;
		while (true) {
			if (this.stopped) {
				stoppedWhileWaiting = true;
				break;
			}
			try {
				// Polling every 500 ms means a stop is noticed within about half a second.
				Thread.sleep(500);
			} catch (Exception e) {
				AppLog.logStackTrace(e);
			}
			// Seconds are truncated and the comparison is strict, so a delay of 1 ends roughly 1
			// to 2.5 seconds after begin.
			if (System.currentTimeMillis() / 1000 - begin > delayTime) {
				stoppedWhileWaiting = false;
				break;
			}
		}
		AppLog.logMarker("begin connect");
		return stoppedWhileWaiting;
	}

	@Override
	public boolean isStopped() {
		return this.stopped;
	}

	@Override
	public void seek(double position) {
		
	}
	
}
