/*
 * Plays audio for a player UI. When UseNewEngine is true, which is its value at declaration and is
 * never reassigned here, Play, seek, Pause, Stop and the recording calls are handed to a
 * PlayEngineManager thread started at the current position fraction m_persent. Status reaches the
 * UI as what/arg1/arg2 Messages on the handler given to SetPara, and DemandSendMsgToUI drops
 * repeats and some states while paused. A second handler, m_Backgroundhandler, receives one-second
 * timer ticks: it counts elapsed seconds, and it polls static thread-finish flags before
 * restarting playback. While a local cue file plays through AudioPlayer, seek is ignored and Pause
 * goes to that player.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.protocol.PlayUrlData;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.HeartParam;
import com.chinamobile.cloudapp.bean.M3uUrlItem;
import com.chinamobile.cloudapp.bean.PcmBuffer;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaybackEngine {

	private String Host;
	private String Domin;
	private int port;
	private String pathName;
	private int m_intSize = 0;
	private int frameCount;
	private int gMinBufSize;
	private int duration = 0;
	private String rtmpPlayPara;
	private String rtmpAppPath;
	private String rtmpTcUrl;
	double coefficient = 1.0;
	private float lastTime;
	private int ulNumStreams;
	
	public boolean isSeeked = false;
	public int nChannels, nChannels_decoder;
	public int wBitsPerSample;
	public int wFormatTag;
	public int nSamplesPerSec;
	public int nAvgBytesPerSec;
	public int nBlockAlign;
	public int cbSize;
	public int encoudOptPara;
	/**
	 * Copied from para.url in SetPara; the old-engine seek path checks it for "sdcard" to decide
	 * whether the source is a local file.
	 */
	private String m_url = "";
	public int m_capacity;
	public int m_recordPacketLen;
	public int m_packetNums;
	public int m_durationTime;
	public int getAddressbyName = 0;
	/**
	 * Static, so it is shared by every instance; StartToRecord sets it to 1, but Recording reads
	 * it only when the new engine is off.
	 */
	private static int m_recordFlag;
	public int errorType = 0;
	public int hls_flag = 0;
	/**
	 * Wait length in seconds for waitForHls(); each call halves it and then clamps the result to
	 * the range 1..8 (0 becomes 2).
	 */
	public int hls_timeStamp = 2;

	public String myRecordFilePath;
	public Context mContext;

	/**
	 * Index into the "ip" array that getIPbyServer picks from the server's JSON reply.
	 */
	public static int indexForgetByName = 0;

	private int m_demand_wmaBitrate;
	private long m_demand_wmaDuration;
	private long m_demand_wmaFileSize;
	private long m_demand_wmaPacketNums;
	private int m_firstFramePos;
	private int m_mp3Mtaint;
	public int m_shoutcastUrlIndex;

	/**
	 * Runs ConnectDemandMP3 on its own thread, then sets connectMp3DataFinish and
	 * m_dataThreadFinish to 1; the background handler polls these flags before it reports stop or
	 * replays.
	 */
	private class ConnectDemandMp3Thread extends Thread {
		public void run() {
			CommUtils.onThreadStart();
			reConnectDemand = 0;
			ConnectDemandMP3();
			connectMp3DataFinish = 1;
			m_dataThreadFinish = 1;
			AppLog.logDebug("playback ConnectDemandMP3Thread m_dataThreadFinish = 1");
		}

	}

	static {
		// Loads the JNI library when the class is initialised; every native method below binds to
		// it, and class initialisation fails with UnsatisfiedLinkError if the library is absent.
		System.loadLibrary("internetradio-jni");
	}

	/**
	 * Built lazily by InitAudio only while null and freed by ReleaseAudioTrack; PauseSound and
	 * ResumeSound do nothing while it is null.
	 */
	private AudioTrack m_audio = null;
	int PCMLen = 0;

	public PlayEngineData para;
	private Vector<AudioPacket> iPayBufs = new Vector<AudioPacket>();
	private Vector<AudioPacket> iFlvBufs = new Vector<AudioPacket>();
	private Vector<PcmBuffer> iPcmBufs = new Vector<PcmBuffer>();
	private Vector<PcmBuffer> iPcmBufsTmp = new Vector<PcmBuffer>();
	private Vector<M3uUrlItem> iM3uUrlItems = null;

	/**
	 * arg1 codes sent with a Message what; several share a value (2, 3 and 1 each appear twice),
	 * so the receiver must tell them apart by msg.what.
	 */
	public static final int MSG_ARG1_TOTAL_DURATION = 0;
	public static final int MSG_ARG1_PLAY_STATE = 1;
	public static final int MSG_ARG1_FILE_LENGTH = 2;
	public static final int MSG_ARG1_CURRENT_TIME = 3;
	public static final int MSG_ARG1_BUFFER_TIME_CHANGE = 2;
	public static final int MSG_ARG1_BUFFER_SIZE_CHANGE = 3;
	public static final int MSG_ARG1_CAPACITY = 4;
	public static final int MSG_ARG1_RECORD_STATE = 5;
	public static final int MSG_ARG1_SERVER_STATE = 6;
	public static final int MSG_ARG1_REPEAT_CONNECT = 1;
	public static final int MSG_ARG1_NET_RATE = 12;
	public static final int MSG_ARG1_BITPERSEC = 14;
	public static final int MSG_ARG1_RE_PLAY_STATE = -1001;



	// 录制状态（reason参数）
	public static final int MSG_ARG2_RECORD_FILE_SUCCESS = 19;
	/**
	 * Record and error codes sent as arg2 with arg1 MSG_ARG1_PLAY_STATE; SendPlayFinishState sends
	 * RECORD_FILE_FINISH (-9).
	 */
	public static final int MSG_ARG2_RECORD_FILE_NOTFOUND = -3;

	public static final int MSG_ARG2_RECORD_FILE_JIS = -20;
	public static final int MSG_ARG2_RECORD_FILE_FINISH = -9;
	public static final int MSG_ARG2_DEMAND_FILE_NOTFOUND = -8;
	public static final int MSG_ARG2_LIVE_URL_FORMAT_ERROR = -7;
	public static final int MSG_ARG2_PLAY_STATE_UNSUPPORT = -2;
	public static final int MSG_ARG2_PLAY_DECODE_ERROR = -5;
	public static final int MSG_ARG2_RECORD_FILE_FAIl = 20;
	public static final int MSG_ARG2_RECORD_FILE_ERROR = -6;
	public static final int MSG_ARG2_PLAY_URL_ERROR = -10;
	public static final int MSG_ARG2_STREAM_SERVER_FAILED = 21;

	// 播放状态（reason参数）
	public static final int MSG_ARG2_PLAY_STATE_CONNECTION = 1;// 已连接
	/**
	 * While paused, DemandSendMsgToUI drops CONNECTION, INTERACTION, BUFFERING and FAILED, so
	 * those states never reach the UI during a pause.
	 */
	public static final int MSG_ARG2_PLAY_STATE_INTERACTION = 2;
	public static final int MSG_ARG2_PLAY_STATE_BUFFERING = 3;// 缓冲中
	public static final int MSG_ARG2_PLAY_STATE_PLAYING = 4;// 播放中
	public static final int MSG_ARG2_PLAY_STATE_STOPING = 5;// 停止中
	public static final int MSG_ARG2_PLAY_STATE_STOP = 6;// 停止
	public static final int MSG_ARG2_RECORD_STOP = 7;// 停止
	public static final int MSG_ARG2_PLAY_STATE_PAUSE = 8;// 暂停
	/**
	 * Private, yet DemandSendMsgToUI still treats it, together with STOP and FINISH, as a terminal
	 * state that pauses the AudioTrack.
	 */
	private static final int MSG_ARG2_PLAY_STATE_SEEK = 10;
	public static final int MSG_ARG2_PLAY_STATE_SLOW_NET_RATE = 11;

	public static final int MSG_ARG2_PLAY_STATE_BUFFER_START = 14;
	public static final int MSG_ARG2_PLAY_STATE_BUFFER_END = 15;
	public static final int MSG_ARG2_DISABLE_SEEKBAR = 17;
	public static final int MSG_ARG2_ENABLE_SEEKBAR = 18;

	public static final int MSG_ARG2_HEART_CONNECTION = 16;

	static final int demandNeedData = 5000;

	public static final int MSG_ARG2_PLAY_STATE_FIRSTPLAY = 13;
	public static final int MSG_ARG2_PLAY_STATE_FAILED = -1;

	/**
	 * Values for Message.what: DEMAND carries state changes, DEMAND_TIME carries current and total
	 * seconds in arg1 and arg2, and INFO is sent by SendPlayInfo.
	 */
	public static final int MSG_WHAT_PLAY_BUFFER_SIZE = 1010;
	// 点播
	public static final int MSG_WHAT_PLAY_DEMAND = 1000;
	public static final int MSG_WHAT_PLAY_DEMAND_TIME = 1001;
	public static final int MSG_WHAT_PLAY_ERROR = -1;
	public static final int MSG_WHAT_PLAY_INFO = 1002;
	public RecordWriter recordThread = null;

	/**
	 * Cleared each time a new PlayEngineManager is started.
	 */
	public Vector<PlayParams> cacheList = new Vector<PlayParams>();
	public boolean supportCache = false;

	private DownloadUrlData urlData = new DownloadUrlData();
	/**
	 * Open handle to the download temp file; initPlayManagerThread resets it to null so the next
	 * createTmpFileStream opens a fresh one.
	 */
	public RandomAccessFile mTmpWriteFile = null;
	public static final String DOWNLOADSECPATH_STRING = "downloadTmp/";
	/**
	 * Path, relative to the app file directory, of the serialized DownloadUrlData that says which
	 * URL the temp file belongs to.
	 */
	public static final String SAVEURL_STRING = "downloadTmp/tmpurl.dat";

	public boolean isSlowNet = false;

	public final int NO_ERROR = 0;
	public final int URL_FROMAT_ERROR = -100;
	public final int CONVERT_TYPE_ERROR = -200;
	public final int UNSUPPORT_PROTOCOL_ERROR = -300;

	/**
	 * Does nothing while a handle is already open. Otherwise it records the URL metadata and then
	 * opens the temp file: a missing file is created and pre-sized to totalSize, while an existing
	 * one is opened read-write at its current length. On IOException the handle stays null, so a
	 * later call tries again.
	 */
	public void createTmpFileStream(String totalUrl, int totalSize){
		if (mTmpWriteFile == null) {

			// The name is fixed, so every URL shares one temp file; saveTmpUrl's record is what
			// ties it to a URL.
			String saveFilePath = SolteTroApplication.gFilePath + DOWNLOADSECPATH_STRING + "1.tmp";

			saveTmpUrl(totalUrl, totalSize, saveFilePath);
			File ff = new File(saveFilePath);
			RandomAccessFile r = null;

			try {
				if (!ff.exists()) {
					ff.getParentFile().mkdirs();
					ff.createNewFile();
					r = createFile(ff, totalSize);
					AppLog.logMarker("bufferData r "+r);
				} else {
					r = new RandomAccessFile(ff, "rw");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			mTmpWriteFile = r;

		}
	}

	/**
	 * setLength grows or truncates the file to length bytes, so writes at any offset below
	 * totalSize land inside the file.
	 */
	private RandomAccessFile createFile(File destination, long length)
			throws IOException {
		RandomAccessFile randomAccessFile = new RandomAccessFile(destination, "rw");
		randomAccessFile.setLength(length);
		return randomAccessFile;
	}

	/**
	 * Rewrites the stored record only when none exists or its url differs; for the same url an
	 * older totalSize and path are kept. For example, calling twice with the same url and sizes
	 * 100 then 200 leaves 100 stored.
	 */
	private void saveTmpUrl(String totalUrl, int totalSize, String saveFilePath) {

		String tmpUrlPath = SolteTroApplication.gFilePath + SAVEURL_STRING;
		DownloadUrlData data = (DownloadUrlData) SerializationUtil
				.readObjectFromFile(tmpUrlPath);

		if (data != null) {
			if (!data.url.equals(totalUrl)) {

				DownloadUrlData tmpData = new DownloadUrlData();
				tmpData.saveFilePath = saveFilePath;
				tmpData.totalSize = totalSize;
				tmpData.url = totalUrl;

				AppLog.logMarker("bufferData saveObjectData data.url " + tmpData.url);
				SerializationUtil.writeObjectToFile(tmpData, tmpUrlPath);
			}
		} else {

			DownloadUrlData tmpData = new DownloadUrlData();
			tmpData.saveFilePath = saveFilePath;
			tmpData.totalSize = totalSize;
			tmpData.url = totalUrl;

			AppLog.logMarker("bufferData saveObjectData data.url " + tmpData.url);
			SerializationUtil.writeObjectToFile(tmpData, tmpUrlPath);
		}
	}

	public final int MAXLIMITNUM = 40;

	/**
	 * What code for pHandler; gControllerDelay posts it after RECONNECT_DELAY_TIME milliseconds.
	 */
	private final int RECONNECT_DELAY_MESSAGE = 1;

	private final int RECONNECT_DELAY_TIME = 3000; // 3秒

	private int m_recordParaFlag = 0;
	private FileOutputStream fosRecord = null;
	public int rtmpBodySize = 0;
	private int m_record_Finish = 0;
	private long maxFileSize = 0;


	public int PlayRecordPosotion = 0;

	private final int MAXPCMRECORDNUMS = 3;

	private int runPcmThread = 0;


	/**
	 * Reset, together with playUrlIndex, whenever a new manager starts.
	 */
	public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();
	public int playUrlIndex = 0;

	public long timeLongStamp = -1;

	/**
	 * Created by initPlayManagerThread and discarded by Stop and Play (stopPlayback, interrupt,
	 * then null); most public methods take null to mean there is no active session.
	 */
	private PlayEngineManager playEngineManager;

	/**
	 * Leaves para, messageHandler and heartPara null; until SetPara runs, DemandSendMsgToUI
	 * updates its last-sent state but delivers nothing.
	 */
	public PlaybackEngine() {
		this.getAddressbyName = 0;
	}

	/**
	 * INPUT_BUFFER_SIZE is 16000 on Wi-Fi and 8000 otherwise; here it only sets the size above
	 * which mallocBytes logs.
	 */
	PlaybackEngine(PlayEngineData para, Handler messageHandler, Context context) {
		mContext = context;
		if(CommUtils.isWifi(context)){
			INPUT_BUFFER_SIZE = 16000;
		}else{
			INPUT_BUFFER_SIZE = 8000;
		}
		playUrlList.clear();
		heartPara = new HeartParam();
		this.SetPara(para, messageHandler);

	}


	/**
	 * Selects the PlayEngineManager path in Stop, seek, Play, Pause and the recording methods.
	 */
	private static boolean UseNewEngine = true;

	/**
	 * Starting from the default 2, calls wait 1 s (2→1), then 2 s (1→0, reset to 2), and alternate
	 * after that. A value set to 20 becomes 10, is clamped, and waits 8 s. notifyForHls can end
	 * the wait early through the same object.
	 */
	public void waitForHls() {
		AppLog.logDebug("hls PlayEngineManager waitForHls hls_timeStamp:" + hls_timeStamp);
		hls_timeStamp = hls_timeStamp / 2;
		if (hls_timeStamp >= 8) {
			hls_timeStamp = 8;
		}
		if (hls_timeStamp <= 0) {
			hls_timeStamp = 2;
		}

        SerializationUtil.waitOnTimeout(waitForHls, hls_timeStamp * 1000);
    }


	/**
	 * Waits on waitForPlayback rather than waitForHls, so notifyForHls does not wake it; delay is
	 * in seconds.
	 */
	public void waitForHls(int delay) {
		AppLog.logTrace("等待1s后启动");
		SerializationUtil.waitOnTimeout(waitForPlayback, delay * 1000);
	}

	public void notifyForHls() {	//通知播放器继续
        SerializationUtil.notifyAllOn(waitForHls);
    }

	public Object waitForHls = null;
	public Object waitForPlayback = new Object();

	public boolean isFromSrvRadio() {
		return true;
	}

	/**
	 * Parses m_TotalDuration as "H:M:S" into seconds, ignoring any fields after the third;
	 * "01:02:03" gives 3600+120+3 = 3723. Fewer than three fields, such as the plain-seconds
	 * string SetPara stores for MP3 recordings or the empty default, yield 0, and any exception
	 * also yields 0.
	 */
	public int getCurTime(){
		int curTime = 0;

		try {
			String string = m_TotalDuration;
			String[] split = string.split("\\:");
			if (split.length >= 3) {
				int hour = CommUtils.parseInt(split[0]);
				int minute = CommUtils.parseInt(split[1]);
				int sed = CommUtils.parseInt(split[2]);

				curTime = hour * 3600 + minute * 60 + sed;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return curTime;
	}

	/**
	 * Resets the protocol flags and marks all three worker flags idle, then copies channel
	 * metadata from para. For demandType 3, a playbackPath containing "/" is used as the full
	 * path; otherwise the path is joined from recordPath and fileName and the stored format fields
	 * are loaded. An MP3 recording then rewrites the caller's para to demandType 1 with its url
	 * set to the file path.
	 */
	@SuppressLint("DefaultLocale")
	public void SetPara(PlayEngineData para, Handler messageHandler) {

		getAddressbyName = 0;
		// Overrides the field default of 5000 on every SetPara.
		m_demandNeedData = 10000;

		this.para = para;

		// 1 means the thread is not running; the background handler replays only when the flags it
		// checks are all 1.
		m_playThreadFinish = 1;
		m_decodeThreadFinish = 1;
		m_dataThreadFinish = 1;

		httpProtocol = 0;
		mmsProtocol = 0;
		rtspProtocol = 0;
		rtmpProtocol = 0;
		m_audioMode = 0;
		isSeeked = false;

		m_url = para.url;

		this.messageHandler = messageHandler;

		m_channel_name = para.channelName;
		m_channel_RecordPath = para.recordPath;
		m_channel_enname = para.channelEnName;
		m_channel_ID = para.channelId;
		m_channel_logo = para.channelLogo;
		m_demandTotalTime = 0;
		recordFileDuration = 0;
		m_TotalDuration = para.totalDuration;

		if (para.demandType == 3) { // 播放录音
			// A path containing "/" is taken as complete, and only the duration is copied from the
			// record item.
			if(para.recordItem.playbackPath.toLowerCase().indexOf("/") >= 0)
			{
				m_record_FileFullPath = para.recordItem.playbackPath;
				recordFileDuration = para.recordItem.durationSec;
				AppLog.logTrace("recordFileDuration "+recordFileDuration);
			}
			else
			{
				m_record_FileFullPath = m_channel_RecordPath + "/" + para.recordItem.fileName;
				m_record_AudioMode = para.recordItem.AudioMode;
				m_record_standardWmaTime = para.recordItem.standardWmaTime;			
				m_record_AACCurrentTime = para.recordItem.aacCurTime;
				m_record_MP3CurrentTime=para.recordItem.mp3CurTime;
				m_record_RaCurrentTime=para.recordItem.raCurTime;
				wFormatTag = CommUtils.parseInt(para.recordItem.wFormatTag);
				nChannels = CommUtils.parseInt(para.recordItem.nChannels);
				nSamplesPerSec = CommUtils.parseInt(para.recordItem.nSamplesPerSec);
				nAvgBytesPerSec = CommUtils.parseInt(para.recordItem.nAvgBytesPerSec);
				nBlockAlign = CommUtils.parseInt(para.recordItem.nBlockAlign);
				wBitsPerSample = CommUtils.parseInt(para.recordItem.wBitsPerSample);
				encoudOptPara = CommUtils.parseInt(para.recordItem.encoudOptPara);
				m_nChannels_decoder_t=para.recordItem.nChannels_decoder;
				m_aacSample_Index=para.recordItem.aacSample_Index;
				m_mp3RecordMtaint_t=para.recordItem.mp3Mtaint;
				m_haveTimeStamp_t=para.recordItem.haveTimeStamp;
				recordFileDuration = para.recordItem.durationSec;
				if(CommUtils.endsWith(m_record_FileFullPath, ".mp3"))
				{
					// Stores plain seconds here with no colons, so getCurTime returns 0 for these
					// recordings.
					m_TotalDuration = "" + para.recordItem.durationSec;
					para.demandType = 1;
					para.url = m_record_FileFullPath;	

				}
			}

		}

		current_error_type = 0;
		m_capacity = 0;

	}

	/**
	 * Clears the URL list, cache list and temp-file handle, then starts a manager at m_persent. It
	 * does not stop an existing manager: Play tears that down first, and seek and Pause call this
	 * only when the manager is null.
	 */
	private void initPlayManagerThread() {
		playUrlIndex = 0;
		playUrlList.clear();
		cacheList.clear();
		mTmpWriteFile = null;

		AppLog.logMarker("---playEngineManager = new PlayEngineManager(this, para, m_persent);---");

		playEngineManager = new PlayEngineManager(this, para, m_persent);
		playEngineManager.start();
	}
   
	/**
	 * With the new engine, stops and drops the manager and stops the cue audio, then returns
	 * before the old-engine teardown below.
	 */
	public void Stop() {
		if (UseNewEngine) {
			AppLog.logDebugText("test 。。。停止引擎playEngineManager.Stop");
			if (playEngineManager != null) {
				playEngineManager.stopPlayback();
				playEngineManager.interrupt();
				// Clearing the reference makes the next seek or Pause start a fresh manager.
				playEngineManager = null;
			}
			StopBufingAudio();
			return;
		}

		AppLog.logDebug("playbackEngine Stop");

		m_persent = 0.0;
		m_currentTime = 0;

		StopSound();

		// stopFlag 0 means data is still arriving, so recording is stopped only in that state.
		if (stopFlag == 0) {
			StopToRecord();
		}

		setLiveStopDecodePcm(true);
		CancelCurrentTimer();
		gCancelDelayHide();

		stopRecordFlag = 1;

		// Wakes threads blocked on keyToWaitString while paused, so they can see the stop.
		if (m_pauseState) {
			synchronized (keyToWaitString) {
				keyToWaitString.notifyAll();
			}
		}

	}

	/**
	 * m_recordFlag is set in both modes, after the manager call in new-engine mode.
	 */
	public void StartToRecord() {
		if (UseNewEngine) {
			if (playEngineManager != null) {
				playEngineManager.startRecording();
			}
		}

		m_recordFlag = 1;
		AppLog.logDebug("StartToRecord m_recordFlag:" + m_recordFlag);
	}

	/**
	 * Only forwards to the manager in new-engine mode; m_recordFlag is left as it is.
	 */
	public void StopToRecord() {
		if (UseNewEngine) {
			if (playEngineManager != null) {
				playEngineManager.stopRecording();
			}
		}
	}

	/**
	 * New-engine mode reports the manager's state, or false when there is no manager.
	 */
	public boolean Recording() {
		if (UseNewEngine) {
			if (playEngineManager != null) {
				return playEngineManager.isRecording();
			}
		} else {
			if (m_recordFlag == 1) {
				return true;
			}
		}
		return false;
	}


	/**
	 * New-engine mode ignores the call while cue audio plays. Otherwise it stores persent, so a
	 * manager created later starts there, and it either seeks the live manager or creates one. The
	 * old path restarts when the position changed or the play thread is still marked finished.
	 */
	public void seek(final double persent) {
		if (UseNewEngine) {
			if (!getAudioBufState()) {
				m_persent = persent;
				if (playEngineManager != null) {
					playEngineManager.seekTo(persent);
				} else {
					initPlayManagerThread();
				}
			}
			return;
		}

		// ------------下为老引擎代码
		if (m_persent != persent || m_playThreadFinish != 0) {
			sendStop = false;
			CancelCurrentTimer();
			// Exact double comparison: only 1.0 jumps to the end; 0.9999 still takes the seek
			// branch.
			if (persent == 1.0) {
				m_currentTime = m_demandTotalTime;
				DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_CURRENT_TIME, m_currentTime);
				stopPcmByDemandFinish = 1;
				this.Stop();
			} else {
				this.Stop();
				m_persent = persent;
				if (demandMp3Len != -1) {
					// Byte offset from the fraction: a length of 1,000,000 and persent 0.25 give
					// 250000.
					m_seekPos = (int) ((double) demandMp3Len * m_persent);
					seekMP3Pos = m_seekPos;

				} else {

					seekMP3Pos = 0;
					m_seekNoLength = 1;
					m_sendTotalTimeToUI = 1;

					// Length unknown: a demandType 1 URL containing "sdcard" is read as a local
					// file, and its size gives the seek offset.
					if (para.demandType == 1 && m_url.toLowerCase().indexOf("sdcard") >= 0) {
						m_LocalFile = 1;
						File sourceFile;
						String string = m_url;
						sourceFile = new File(string);
						if (!sourceFile.exists()) {
							// Reports not-found and returns without scheduling a restart.
							DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_PLAY_STATE, MSG_ARG2_DEMAND_FILE_NOTFOUND);
							return;
						}

						demandMp3Len = (int) sourceFile.length();
						m_seekPos = (int) ((double) demandMp3Len * m_persent);
						seekMP3Pos = m_seekPos;
					}
				}
				// Starts one-second polling that replays at m_persent once the data thread flag is
				// 1.
				StopToPlay(STOP_FINISH_TOSEEKPLAY);
			}
		}
	}

	/**
	 * What codes for m_Backgroundhandler. STOP_FINISH_TOPLAY is 1, and STOP_TO_DECODE_AND_PCM
	 * compares the finish flags against it, which relies on 1 meaning idle.
	 */
	private final int STOP_TO_DECODE_AND_PCM = 1001;
	private final int SEND_MSG_TOUI = 0;
	private final int SEND_DISABLE = 1010;
	private final int SEND_ENABLE = 1011;
	private final int STOP_FINISH_TOPLAY = 1;
	private final int GET_CURRENT_TIME = 2;
	private final int DEMAND_FINISH = 3;
	private final int STOP_FINISH_TOSEEKPLAY = 102;
	/**
	 * Drives the GET_CURRENT_TIME ticks that count playing seconds.
	 */
	private Timer m_CurrentTimer = null;
	public int httpProtocol = 0;
	public int mmsProtocol = 0;
	public int rtspProtocol = 0;
	public int rtmpProtocol = 0;

	/**
	 * Static, so all instances share one polling timer; each scheduler cancels the previous one,
	 * so at most one polling task is scheduled at a time.
	 */
	private static Timer m_BackgroundTimer = null;

	private static int MaxPoolSize = 2;

	/**
	 * Static flags shared by all instances; the handlers restart playback only after the flags
	 * they check read 1.
	 */
	private static int m_playThreadFinish = 1; // 1 线程无效 0线程有效
	private static int m_dataThreadFinish = 1;
	private static int m_decodeThreadFinish = 1;
	private static int stopFlag = 1; // 1：无数据 0：接受数据
	private static boolean stopDecode = false;
	private static boolean stopPcm = false;

	private static ExecutorService dataThreadExecutor;

	private static void initDataThreadExecutor() {

		if (dataThreadExecutor == null) {
			dataThreadExecutor = Executors.newFixedThreadPool(MaxPoolSize, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread th = new Thread(r);
					th.setPriority(5);
					return th;
				}
			});
		}
	}

	/**
	 * Created with the no-argument Handler, so it binds to the Looper of the thread that builds
	 * the engine; that thread must have one, and every case below runs on it in order with the
	 * timer ticks.
	 */
	private Handler m_Backgroundhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			AppLog.logDebug("MeidaPlay m_Backgroundhandler " + msg.what);
			switch (msg.what) {
			// Once both the MP3 connect thread and the demand data thread report finished, stops
			// polling and reports STOP.
			case 0:

				if (connectMp3DataFinish == 1 && demandDataThreadFinish == 1) {
					if (m_BackgroundTimer != null) {
						m_BackgroundTimer.cancel();
						m_BackgroundTimer = null;
					}

					DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_PLAY_STATE, MSG_ARG2_PLAY_STATE_STOP);

				}

				break;
			// Replays only when decode, play and data threads all read 1; otherwise the next tick
			// checks again.
			case STOP_TO_DECODE_AND_PCM:

				AppLog.logDebug("playbackEngine STOP_TO_DECODE_AND_PCM m_playThreadFinish ="
						+ m_playThreadFinish
						+ "m_decodeThreadFinish = "
						+ m_decodeThreadFinish);

				// 只有当线程都停止工作的时候,才继续播放
				if (m_decodeThreadFinish == STOP_FINISH_TOPLAY
						&& m_playThreadFinish == STOP_FINISH_TOPLAY
						&& m_dataThreadFinish == STOP_FINISH_TOPLAY) {
					if (m_BackgroundTimer != null) {
						m_BackgroundTimer.cancel();
						m_BackgroundTimer = null;
					}
					Play(m_persent);
				}


				break;
			case STOP_FINISH_TOPLAY:
				AppLog.logDebug("playbackEngine STOP_FINISH_TOPLAY m_dataThreadFinish="
						+ m_dataThreadFinish);

				// stopPcm set means a stop was requested, so the pending reconnect is cancelled
				// instead of replaying.
				if (m_decodeThreadFinish == 1
						&& m_playThreadFinish == 1
						&& m_dataThreadFinish == 1) {
					if (m_BackgroundTimer != null) {
						m_BackgroundTimer.cancel();
						m_BackgroundTimer = null;
					}
					AppLog.logDebug("ReStart Play");
					if (stopPcm) {
						gCancelDelayHide();
					} else {
						Play(m_persent);
					}

				}
				break;
			// Each one-second tick adds a second while m_playing is 1.
			case GET_CURRENT_TIME:

				if (m_playing == 1) {
					m_currentTime++;
				}
				// sendStop starts true and the old seek path clears it; while it is false, seconds
				// are counted but not reported.
				if (sendStop) {
					// Clamping lets the equality below trigger: with a duration of 30, the tick
					// that reaches 30 clamps it and, in mode 1007, stops playback and reports
					// finish.
					if (m_currentTime >= recordFileDuration) {
						m_currentTime = recordFileDuration;
					}
					DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND_TIME, m_currentTime, recordFileDuration);

					if (m_audioMode == 1007) {
						AppLog.logDebug("PlayEngineManager recordFileDuration:  "	+ recordFileDuration + " m_currentTime "	+ m_currentTime);
						if (m_currentTime == recordFileDuration) {
							Stop();
							SendPlayFinishState();
						}
					}

				}

				break;

			// Marks data, decode and PCM to stop, and jumps the displayed time to the total.
			case DEMAND_FINISH:
				AppLog.logDebug("playbackEngine Finish :seekMP3Pos: " + seekMP3Pos
						+ " demandMp3Len:" + demandMp3Len + "stopFlag: "
						+ stopFlag);

				AppLog.logDebug("playbackEngine Finish :seekMP3Pos: " + seekMP3Pos
						+ " demandMp3Len:" + demandMp3Len + "m_playing: "
						+ m_playing);

				// 数据线程停止

				setLiveStopData(1);

				// 解码停止
				setLiveStopDecodePcm(true);

				m_currentTime = m_demandTotalTime;
				DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_CURRENT_TIME, m_currentTime);

				stopPcmByDemandFinish = 1;
				break;
			// Waits only for the data thread, not for decode or play.
			case STOP_FINISH_TOSEEKPLAY:
				AppLog.logDebug("playbackEngine STOP_FINISH_TOSEEKPLAY m_dataThreadFinish="
						+ m_dataThreadFinish);
				if (m_dataThreadFinish == 1) {
					if (m_BackgroundTimer != null) {
						m_BackgroundTimer.cancel();
						m_BackgroundTimer = null;
					}
					AppLog.logDebug("ReStart Play");
					Play(m_persent);

				}
				break;

			// Sends the seek-bar enable or disable codes (18 and 17) to the UI as play states, on
			// this handler's thread.
			case SEND_ENABLE:
				SendPlayState(MSG_ARG2_ENABLE_SEEKBAR);
				break;
			case SEND_DISABLE:
				SendPlayState(MSG_ARG2_DISABLE_SEEKBAR);
				break;
			}

		}

	};

	/**
	 * Replaces any running poll with a task whose first tick comes after 1 s and then every 1 s;
	 * the handler cancels it once its condition holds. DisConnectToPlay and StopToPlay below
	 * schedule the same way with STOP_FINISH_TOSEEKPLAY.
	 */
	private void StopThreadToDecodeAndPcm() {
		TimerTask tt = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = STOP_TO_DECODE_AND_PCM;

				m_Backgroundhandler.sendMessage(message);
			}
		};

		if (m_BackgroundTimer != null) {
			m_BackgroundTimer.cancel();
			m_BackgroundTimer = null;
		}

		if (m_BackgroundTimer == null) {
			m_BackgroundTimer = new Timer();
			m_BackgroundTimer.schedule(tt, 1000, 1000);
		}
	}

	/**
	 * Used by the reconnect delay in pHandler: polls until the data thread reads finished, then
	 * replays at m_persent.
	 */
	private void DisConnectToPlay() {
		TimerTask tt = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = STOP_FINISH_TOSEEKPLAY;

				m_Backgroundhandler.sendMessage(message);
			}
		};

		if (m_BackgroundTimer != null) {
			m_BackgroundTimer.cancel();
			m_BackgroundTimer = null;
		}

		if (m_BackgroundTimer == null) {
			m_BackgroundTimer = new Timer();
			m_BackgroundTimer.schedule(tt, 1000, 1000);
		}
	}

	private void StopToPlay(int waitTime) {
		TimerTask tt = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = STOP_FINISH_TOSEEKPLAY;

				m_Backgroundhandler.sendMessage(message);
			}
		};

		if (m_BackgroundTimer != null) {
			m_BackgroundTimer.cancel();
			m_BackgroundTimer = null;
		}

		if (m_BackgroundTimer == null) {
			m_BackgroundTimer = new Timer();
			m_BackgroundTimer.schedule(tt, 1000, 1000);
		}
	}

	/**
	 * Forwards only capacities above 1024 and then resets m_capacity; 2048 is sent, while 1024 is
	 * dropped.
	 */
	public void sendCapacityToUI(int capacity) {
		if (capacity > MAX_CAPACITY) {
			DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_CAPACITY, capacity);
			m_capacity = 0;
		}
	}

	private int m_seekNoLength = 0;
	private int m_sendTotalTimeToUI = 0;
	private String currentAddress = "";

	private String m_demandFileNameString = "";
	private String m_demandFilePath = "";
	/**
	 * Play position as a fraction; Play and the old seek treat 1.0 as the end.
	 */
	private double m_persent = 0.0;
	public String m_channel_name = "";
	public String m_channel_logo = "";
	public String m_channel_enname = "";
	public String m_channel_ID = "";
	private int stopRecordFlag = 0;
	private final int MAX_CAPACITY = 1024;
	private int m_LocalFile = 0;
	/**
	 * AudioPlayer for the local cue file, created once by PlayBufingAudio and reused afterwards.
	 */
	private AudioPlayer meidaPlay = null;
	private Boolean m_pauseState = false;
	/**
	 * Lock object for the wait in pause; Stop notifies it while m_pauseState is true.
	 */
	private String keyToWaitString = "";
	private final int TIMEOUTFORPCM = 5000;
	private int timeoutForPcm = 0;
	private int lastSourceDataLen = 0;
	public int m_demandFinish = 0;
	private PcmBuffer itemPcm = null;
	private int stopPcmByDemandFinish = 0;
	private int loop = 1;
	private int seekMP3Pos = 0;
	private int m_seekPos = 0;
	private File mp3File = null;
	private int connectMp3DataFinish = 1;
	private int INPUT_BUFFER_SIZE = 16000;
	private int mp3FileReadDataLength = 0;
	private DataInputStream mp3Din = null;
	private int bufferingFirstMp3Data = 1;
	private int blockDecodeMp3 = 0;
	/**
	 * -1 means the source length is unknown, which makes the old seek look for a local file size.
	 */
	private int demandMp3Len = -1;
	public int iInitMp3Decoder = 0;
	private int iInitAudioFinish = 0;
	
	public PlayEngineManager getPlayEngineManager() {
		return playEngineManager;
	}

    /**
     * 1.0 only reports finish without starting anything. Otherwise any manager is torn down,
     * CONNECTION and HEART_CONNECTION are sent, and a new manager starts at persent. While paused,
     * CONNECTION is filtered out but HEART_CONNECTION (16) still goes through. It always returns
     * 0.
     */
    public int Play(final double persent) {
		if (persent == 1.0) {
			this.SendPlayFinishState();
		} else {
			m_persent = persent;
			if (UseNewEngine) {
				if (playEngineManager != null) {
					playEngineManager.stopPlayback();
					playEngineManager.interrupt();
					playEngineManager = null;
				}
				DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_PLAY_STATE, MSG_ARG2_PLAY_STATE_CONNECTION);
				DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_PLAY_STATE, MSG_ARG2_HEART_CONNECTION);

				AppLog.logMarker("---initPlayManagerThread---");
				initPlayManagerThread();
				return 0;
			}
		}
		return 0;

	}
    
    /**
     * Acts only if the first file exists. It posts SEND_DISABLE, which disables the seek bar later
     * on the handler thread, then starts playing both paths. It always returns 0.
     */
    public int PlayBufingAudio(String localRingFilePath,String localRingAudioFilePath)
    {
    	File m_file = new File(localRingFilePath);
    	if (m_file.exists())
		{
    		if (meidaPlay == null) {
				meidaPlay = new AudioPlayer(this);
			}
    		Message m = new Message();
    		m.what = SEND_DISABLE;
    		m_Backgroundhandler.sendMessage(m);
    		
    		meidaPlay.play(localRingFilePath,localRingAudioFilePath);
    		
		}
    	return 0;
    	
    }

	/**
	 * Posts the counterpart of PlayBufingAudio's SEND_DISABLE.
	 */
	public void SendEnableSeekbar(){
		Message m = new Message();
		m.what = SEND_ENABLE;
		m_Backgroundhandler.sendMessage(m);
	}

    /**
     * Clears the player's playing flag but keeps the instance for reuse.
     */
    public void StopBufingAudio()
    {
    	if (meidaPlay != null) {
    		meidaPlay.setPlaying(false);
		}
    }
    
    public void PauseBufAudio(){
    	if (meidaPlay != null) {
    		meidaPlay.pauseBuffering();
		}
    }
    
    public void ResumeBufAudio(){
    	if (meidaPlay != null) {
    		meidaPlay.resumeBuffering();
		}
    }

	/**
	 * Reads false when no cue player exists; seek and Pause use it to choose a route.
	 */
	public boolean getAudioBufState() {
		boolean bl = false;
		if (meidaPlay != null) {
			bl = meidaPlay.isPlaying();
		}
		return bl;
	}

	private void StopSound() {
		// Acts only once the output or record audio is marked initialised; clearing m_playing
		// stops the elapsed-time count.
		if (iInitAudioFinish == 1 || iInitAudioRecordFinish == 1) {
			m_playing = 0;
			if (m_audio != null) {
				m_audio.pause();
				m_audio.stop();
			}

			iInitAudioFinish = 0;
			iInitAudioRecordFinish = 0;

		}
	}

	/**
	 * Used when a terminal state is sent; ResumeSound restarts the track with play().
	 */
	private void PauseSound() {
		if (m_audio != null) {
			m_audio.pause();
			m_audio.stop();
		}
	}

	private void ResumeSound() {
		if (m_audio != null) {
			m_audio.play();
		}
	}

	/**
	 * Also cancels the shared polling timer, so any pending replay check stops as well.
	 */
	public void CancelCurrentTimer() {

		if (m_CurrentTimer != null) {
			m_CurrentTimer.cancel();
			m_CurrentTimer = null;
		}

		if (m_BackgroundTimer != null) {
			m_BackgroundTimer.cancel();
			m_BackgroundTimer = null;
		}

	}

	/**
	 * Sets m_Pause first so DemandSendMsgToUI starts filtering connecting and buffering states.
	 * Routes to the cue player while it plays, otherwise to the manager. With no manager, a new
	 * one is started, even when pause is true.
	 */
	public void Pause(boolean pause) // pause为true 暂停 pause为false开始
	{
		if (UseNewEngine) {
			this.m_Pause = pause;
			if (getAudioBufState()) {
				if (meidaPlay != null) {
					if (pause) {
						meidaPlay.pauseBuffering();
					}else {
						meidaPlay.resumeBuffering();
					}
				}
			}else {
				if (playEngineManager != null) {
					if (pause) {
						playEngineManager.pausePlayback();
					} else {
						playEngineManager.resumePlayback();
					}
				} else {
					initPlayManagerThread();
				}
			}
			return;
		}
	}
	 
	
	private boolean m_Pause = false;
	
	/**
	 * Only stopPcm follows pFlag; decode and data are always marked stopped.
	 */
	private void setLiveStopDecodePcm(boolean pFlag) {
		stopPcm = pFlag;
		setLiveStopDecode(true);
		setLiveStopData(1);
		AppLog.logDebug("PlaybackEngine setLiveStopDecodePcm stopPcm=" + stopPcm);
	}

	private void setLiveStopDecode(boolean pFlag) {
		stopDecode = pFlag;
		AppLog.logDebug("PlaybackEngine setLiveStopDecode stopDecode=" + stopDecode);
	}

	private void setLiveStopData(int pFlag) {
		stopFlag = pFlag;
		AppLog.logDebug("PlaybackEngine setLiveStopData stopFlag=" + stopFlag);
	}

	/**
	 * Seconds of playback shown to the UI, advanced by GET_CURRENT_TIME ticks while m_playing is
	 * 1.
	 */
	public int m_currentTime = 0;
	public int m_playing = 0;

	/**
	 * After release the field is null, so InitAudio builds a new track.
	 */
	private void ReleaseAudioTrack() {
		if (m_audio != null) {
			AppLog.logDebug("playback ReleaseAudioTrack");
			m_audio.release();
			m_audio = null;
		}
	}


	/**
	 * Clears the flag before the thread starts, so the case-0 poll keeps waiting until the thread
	 * sets it back to 1.
	 */
	private synchronized void RunConnectDemandMP3() {

		connectMp3DataFinish = 0;
		ConnectDemandMp3Thread threadmp3 = new ConnectDemandMp3Thread();
		threadmp3.setName("connectdemandmp3");
		threadmp3.start();

	}

	/**
	 * Guarded by iInitMp3Decoder, so the native frees run once per initialisation.
	 */
	public void FreeDecoder() {
		if (iInitMp3Decoder == 1) {
			FreeMp3Decoder();
			FreeMp3DecoderPro();
			iInitMp3Decoder = 0;
		}
	}

	public void setMinbufSize(int minbufSize) {
		this.gMinBufSize = minbufSize;
	}

	public int getMinbufSize() {
		return this.gMinBufSize;
	}

	/**
	 * Chooses mono only for nChannels 1, so any other count is stereo, and 8-bit only for
	 * wBitsPerSample 8, otherwise 16-bit. The buffer is the minimum size times gMinBufNums: a
	 * minimum of 3528 gives 35280 bytes. getMinBufferSize returns a negative error code for
	 * unsupported values, which makes bufferSize negative too.
	 */
	private void InitAudio() {

		AppLog.logDebug("PlaybackEngine nChannels:" + nChannels
				+ " nSamplesPerSec " + nSamplesPerSec);
		int streamType = AudioManager.STREAM_MUSIC;
		int chanelconfig;
		if (nChannels == 1) {
			chanelconfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else {
			chanelconfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		int audioFormat;
		int mode = AudioTrack.MODE_STREAM;

		if (wBitsPerSample == 8) {
			audioFormat = AudioFormat.ENCODING_PCM_8BIT;
		} else {
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		}

		m_intSize = AudioTrack.getMinBufferSize(nSamplesPerSec, chanelconfig, audioFormat);
		gMinBufSize = m_intSize;
		int bufferSize = m_intSize * gMinBufNums;

		// An existing track is kept, so format changes apply only after ReleaseAudioTrack.
		if (m_audio == null) {
			m_audio = new AudioTrack(streamType, nSamplesPerSec, chanelconfig, audioFormat, bufferSize, mode);
		}

	}

	/**
	 * CancelCurrentTimer also cancels the polling timer, so starting the clock ends any pending
	 * replay poll; the first tick comes 1 s after the call.
	 */
	public void beginStartTime() {
		TimerTask task = new TimerTask() {

			public void run() {
				CommUtils.onThreadStart();
				Message message = new Message();
				message.what = GET_CURRENT_TIME;

				m_Backgroundhandler.sendMessage(message);
			}
		};
		CancelCurrentTimer();
		if (m_CurrentTimer == null) {
			m_CurrentTimer = new Timer();
			m_CurrentTimer.schedule(task, 1000, 1000);
		}
	}

	public void SendPlayInfo(int first, int second) {
		DemandSendMsgToUI(MSG_WHAT_PLAY_INFO, first, second);
	}

	/**
	 * For demandType 1 with a manager, sends buffered seconds as both current and total so
	 * progress shows as complete, then sends FINISH, which also pauses the track.
	 */
	public void SendPlayFinishState() {
		CancelCurrentTimer();

		if(playEngineManager != null && para.demandType == 1 ){
			DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND_TIME, playEngineManager.getBufferedSeconds(), playEngineManager.getBufferedSeconds());
		}
		SendPlayState(MSG_ARG2_RECORD_FILE_FINISH);
	}

	public void SendPlayState(int state) {
		DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_PLAY_STATE, state);
	}

	/**
	 * The last accepted what/arg1/arg2, used by DemandSendMsgToUI to drop repeats.
	 */
	private int lastWhat = 0;
	private int lastarg1 = 0;
	private int lastarg2 = 0;

	/**
	 * A message identical to the last accepted one is dropped: BUFFERING twice sends once, while
	 * A, B, A sends all three. Messages filtered during a pause do not update last*, so they can
	 * still go out after resume. With a null handler the state is updated but nothing is sent.
	 */
	public void DemandSendMsgToUI(int msgWhat, int arg1, int arg2) {
		if (lastWhat != msgWhat || lastarg1 != arg1 || lastarg2 != arg2) {
			if (m_Pause && (arg2 == MSG_ARG2_PLAY_STATE_CONNECTION ||
					arg2 == MSG_ARG2_PLAY_STATE_INTERACTION ||
							arg2 == MSG_ARG2_PLAY_STATE_BUFFERING ||
							arg2 == MSG_ARG2_PLAY_STATE_FAILED))
			{
				return;
			}
			lastWhat = msgWhat;
			lastarg1 = arg1;
			lastarg2 = arg2;

			// FINISH, STOP and SEEK pause the track, and reset the clock when nothing is playing.
			if (msgWhat == MSG_WHAT_PLAY_DEMAND && arg1 == MSG_ARG1_PLAY_STATE
					&& (arg2 == MSG_ARG2_RECORD_FILE_FINISH || arg2 == MSG_ARG2_PLAY_STATE_STOP || arg2 == MSG_ARG2_PLAY_STATE_SEEK)) {
				if (m_playing == 0) {
					m_currentTime = 0;
				}
				PauseSound();
			}

			if (messageHandler != null) {
				Message message = new Message();
				message.what = msgWhat;
				message.arg1 = arg1;
				message.arg2 = arg2;

				messageHandler.sendMessage(message);
			}
		}

	}

	/**
	 * Skips the repeat and pause filters. arg1 1 equals MSG_ARG1_PLAY_STATE, and the HeartParam
	 * travels in the Bundle under "HeartPara".
	 */
	public void SendHeartParaToUI(HeartParam heartPara){
		if (messageHandler != null) {
			Message message = new Message();
			message.what = MSG_WHAT_PLAY_DEMAND;
			message.arg1 = 1;
			message.arg2 = MSG_ARG2_PLAY_STATE_FIRSTPLAY;

			Bundle bundle = new Bundle();
			bundle.putSerializable("HeartPara",heartPara);
			message.setData(bundle);
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Set by SetPara; every UI message goes through it.
	 */
	private Handler messageHandler = null;
	private Vector<PcmBuffer> iMP3BufBlocks = new Vector<PcmBuffer>();
	private int isPcmBuffering = 1;
	public int iInitAACDecoder;
	public int packetLen;
	public int payloadLen;
	public int sourceDataLen;
	public int aacSample_Index;
	private int gMaxPcmNums = 10;
	/**
	 * Multiplier applied to the minimum AudioTrack buffer in InitAudio.
	 */
	private int gMinBufNums = 10;
	public int mHourBegin;
	public int mMinuteBegin;
	public int mSecBegin;
	public int mHourlast;
	public int mMinutelast;
	public int RtspHeaderLen;
	public int challengeLen;
	public int challenge2Len;
	public int checksumLen;
	private byte[] pcmBuf;
	private int demandDataThreadFinish = 1;

	/**
	 * Does nothing once a stop is requested. Otherwise it pauses and reports PAUSE, which is not a
	 * filtered state, so it reaches the UI.
	 */
	private void DemandError() {

		if (!stopPcm) {
			Pause(true);
			DemandSendMsgToUI(MSG_WHAT_PLAY_DEMAND, MSG_ARG1_PLAY_STATE,
					MSG_ARG2_PLAY_STATE_PAUSE);
			AppLog.logDebug("playback send Stop To UI");
			reConnectDemand = 0;
		}
	}

	private int m_demandTotalTime = 0;
	public int m_demandNeedData = 5000;
	private int reConnectDemand = 0;
	private String subAddressDemandString = "";
	private int get_ID3_Pos = 0;
	private int id3_pos = 0;

	/**
	 * Always allocates the requested size; INPUT_BUFFER_SIZE only decides whether to log. A
	 * negative size throws NegativeArraySizeException.
	 */
	private byte[] mallocBytes(int m_intSize) {
		if (m_intSize > INPUT_BUFFER_SIZE) {
			AppLog.logDebug("playback mallocBytes len =" + m_intSize);
		}
		return new byte[m_intSize];
	}

	private synchronized void ConnectDemandMP3() {
	}

	private int iInitWmaDec = 0;

	public void freeAACDecoder() {

		iInitAACDecoder = 0;

	}

	/**
	 * Maps index 0–11 to a rate in Hz, highest first: 4 gives 44100 and 11 gives 8000. Any other
	 * index, 12 or a negative one for example, returns 0.
	 */
	int getSampleRate(int index) {

		int fs = 0;

		switch (index) {
		case 0:
			fs = 96000;
			break;
		case 1:
			fs = 88200;
			break;
		case 2:
			fs = 64000;
			break;
		case 3:
			fs = 48000;
			break;
		case 4:
			fs = 44100;
			break;
		case 5:
			fs = 32000;
			break;
		case 6:
			fs = 24000;
			break;
		case 7:
			fs = 22050;
			break;
		case 8:
			fs = 16000;
			break;
		case 9:
			fs = 12000;
			break;
		case 10:
			fs = 11025;
			break;
		case 11:
			fs = 8000;
			break;

		}
		return fs;

	}

	public int m_bufferTime = 0;

	/**
	 * Stores the limit in m_limitTime (default 3).
	 */
	public void SetBufferTime(int limitTime) {
		m_limitTime = limitTime;
	}

	private boolean sendStop = true;

	public int m_limitTime = 3;
	public byte[] wmaHeader = null;
	public int wmaHeaderLen = 0;

	// ---------------------native method----------------------------------
	public native void InitMp3Decoder(int engineType);
	/**
	 * The native methods below are implemented in the library loaded in the static block; a method
	 * whose symbol is missing there throws UnsatisfiedLinkError when first called.
	 */
	public native void FreeMp3DecoderPro();
	public native int InitMp3Pro(int bitrate);
	private native int mp3BufFullPro(int mp3FilelengthInput);
	public native byte[] decodeMp3FrameProNew(byte[] pcmBufferyou,int realLength, int frameSize);
	public native byte[] decodeMp3FrameProNewEngine(byte[] pcmBufferyou,int realLength, int frameSize, int hasAudio1116);
	public native int Bufferingframe(byte[] mp3BufToInput, int mp3FilelengthInput);
	private native int BufferingframePro(byte[] mp3BufToInput, int mp3FilelengthInput,int fileSize);
	private native byte[] decodeMp3FramePro(int realLength, int framesize,int hasAudio1116);
	private native void FreeMp3Decoder();
	private native int FindFrame();
	private native byte[] GetFrameData();
	private native int GetFrameLength();
	private native void ResetMp3Time();
	public native int ResyncID3Pos(byte[] data, int len);
	public native int ResyncMp3Frame(byte[] data, int len);
	
	//recordMP3
	public native byte[] DecodeRecordMp3File(byte[] newSourceData, int filePostion, int audioLength, int startPosition);	
	private native byte[] AnalyseMp3Frame(int dataPosition,int frameLength, int mp3DataSize,int startPosition);	
	private native int CloseRecordMp3File();
	public native int mp3BufFull(int mp3FilelengthInput);
	
	public native int Getstreamids(); 
	public  native void DealMMSHeader(byte[]data, int headerlen, int pakgetlen); // 处理MMS头

	public native byte[] GetFlvStandardHeader(byte[] data); //得到标准头数据

	public native byte[] SendCommand(byte[] buf, int len, int offset, int size, int timestamp, int streamid); //产生用户控制消息

	public native int confirmMediaFormat(byte[] data); //确认媒体格式
	private native int getWmaDuration(byte[] data); // 得到asf长度

	public native int getStrV(byte[] srcstr, byte[] buf, byte[] key);

	public native void realChecksum(byte[] src, byte[]seed,byte[] checkSum);

	public native int GetErrorPara(); // 获得错误类型

	public native int get16M(byte[] buffer, int inI);

	public native byte[] Get15SendString(byte[] CheckSum, int Timestamp);

	public native byte[] Get33SendString(byte[] guid, int Timestamp);

	public native byte[] Get48SendString(byte[] transport, int ID);

	public native void audecNew(); // 生成audec结构

	public native int audecInit(); // 初始化 audec

	public native byte[] audecGetPCM(int len); // 得到pcm数据

	public native int audecDecode(); // audec decode

	public	 native void audecDelete(); // 释放audec结构

	public  native int audecInput(byte[] wmaBuffer, int bufLen); // audec传输数据

	public native int GetaudecState(); // 获得audec状态

	public  native byte[] stringutf16(byte[] srcstr, int srclen);

	public native byte[] stringutf16f8(byte[] srcstr, int srclen, byte[] buf,int buflen);

	public native int getWmaPacketLen(byte[] wmaHead);

	public native int InitAAcFile(int AudioMode, int samplerate,  byte[] buffer,int len); 

	private native void FreeAAcDecoder();

	public native byte[] AnalyseAAcFrame(byte[] pData, int frameLen,int demandAACLength);
	
	public native byte[] decodeMp3Frame(int realLen,int frameLen);
	public  native byte[] GetHandShakeMsg();
	public native void recordAudecInit(int nBitrate,int nChannels,int nSamplesPerSec,int wFormatTag,int nBlockAlign,int waveType, int size);
	
	public native byte[] GetAMFCreateStream();

	public native byte[] GetAMFConnection(String app, String pageurl);

	public native byte[] GetAMFConPart(byte[] data);

	public native byte[] GetAMFConPartHeader();

	public native byte[] GetMMSASFHeader(int handype); // 得到ASF头

	public native byte[] GetSendPlayHeader2();

	public native byte[] GetSetT(byte[] pHdr);
	public native byte[] GetSetT2(byte[] pHdr);

	public native int GetpHdr(byte[] data);

	public native int getWmaPara(byte[] wmafileHead, int len);// 获得wma参数

	public native byte[] GetSessionID(byte[] pRecvBuf);   // 获得sessionID

	public native int HttpGetPacketLen(byte[] pRecvBuf, int nRecLen);

	public native int interpheader(byte[] decoderBuf, int offset, int len);

	public native byte[] AnalysePayloadJNI(byte[] data, int realDataSize,int mode);

	public native int AnalyseFromHeaderJNI(byte[] decoderBuf, int offset,int frameLen); //解析头文件

	public native int DecodeRaData(byte[] raData, int iSipr, int iInter); // 解析RA

	public native byte[] Base64Decode(byte[] buf);  //BASE64 解码
	
	public native byte[] GetRaPacketData(byte[] raData, int filelength);
	public native byte[] GetRaPCM(); //获取RA PCM数据
	
	public  native byte[] GetHandShakeServerData(byte[] data,byte[] SignBuff);
	public native byte[] GetRtmpAACPing(int mode);

	public native byte[] GetHeaderObject();
	public native byte[] GetHeaderExtensionObject();
	public native byte[] GetHeaderExtendedContentDesObject();
	public native byte[] GetHeaderCodecListObject();
	
	//RTMP
	public native int GetTagLenFromFile(byte[] pRecvBuf);			
	public native byte[] GetFileObject(int source,int streamId,int activeFlag,int axt_type,int res);	
	public native byte[] GetDataObject(int metaData,int streamId);			
	public native byte[] GetControl(byte[] encBootIV);			
	public native byte[] GetControl0(byte[] strvidfore);			
	public native int GetPacketLen(byte[] pRecvBuf);			
	public native int GetMetaLen(byte[] pRecvBuf);			
	public native byte[] GetRtspPacket(byte[] rtspPacket, int rtspPacketLen);		
	public native int GetRtmpServerData(byte[] pRecvBuf);
	
	public native byte[] GetSendPlay(String playPara);   //获取播放指令		
	public native byte[] GetStreamObject(byte[] pRecvBuf, int dataLen); //获取StreamObj	
	public native int GetContentLengthJNI(byte[] pRecvBuf);		
	public  native  byte[] GetSendServerBW(); //获取发送服务器包		
	public  native  byte[] GetSendServerBWHeader(); //获取发送服务器头数据
	public  native  byte[] GetSendConnectionHeader(); //获取发送连接头数据
	public  native byte[]  GetSendPlayHeader();
	public  native byte[]  GetSendStreamHeader();	
	public  native byte[]  GetSendPing(); 
	public  native byte[]  GetSendPingHeader(); //PING数据头	


	/**
	 * Static, so it can be called without an engine instance.
	 */
	static public native int GetIntFromBytes(byte[] data);  //获取整形数据
	// ----------------------------------------------------------------

	public int m_audioMode = 0;
	/**
	 * Set by SetPara for recordings stored under the channel record path.
	 */
	private int IsBuffering = 1;
	public long AACTimeStamp = 0;
	public long AACTimeLastStamp = 0;
	public int timeStamp = -1;
	public byte[] flvRealFile = null;

	// FLV添加项
	public int flvStandardTimeStamp = 0; //标准时间
	public String m_channel_RecordPath = "";
	public String m_record_FileFullPath ="";
	private int m_record_AudioMode = 0;
	private int m_record_AACCurrentTime = 0;
	private int m_record_MP3CurrentTime = 0;
	private int m_record_standardWmaTime = 0;
	private int m_haveTimeStamp_t = 0;
	private int m_record_RaCurrentTime = 0;
	private int m_nChannels_decoder_t = 0; 
	private int m_aacSample_Index = 0;
	private int m_mp3RecordMtaint_t = 0;
	
	/**
	 * Either "H:M:S" from para or plain seconds for MP3 recordings; getCurTime parses only the
	 * first form.
	 */
	private String m_TotalDuration = "";
	/**
	 * Duration in seconds; the clock clamps to it and mode 1007 stops when reaching it.
	 */
	public int recordFileDuration = 0;

	public String raAsfHeader = ""; // ASF头文件
	public int raAsfHeaderLength = 0; // 文件头长度

	private final int RECONNECTLIVEMODE = 1000;
	private final int RECONNECTDEMANDMODE = 1001;

	public int wmaDecodeError = 0; // 解码进去的数据错误
	public int aacDecodeError = 0;
	public int mp3DecodeError = 0;

	/**
	 * Reset to 0 by each SetPara.
	 */
	private int current_error_type = 0; // 错误的类型

	// ----------------------------------

	public int reconnectCount = 0;

	private String currentUrl = "";
	public HeartParam heartPara;
	/**
	 * Built on the constructing thread's Looper. A RECONNECT_DELAY_MESSAGE that arrives after a
	 * stop request drops pending reconnects; otherwise it starts polling that replays once the
	 * data thread is finished.
	 */
	private Handler pHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        AppLog.logDebug("RECONNECT_DELAY_MESSAGE");
	        switch(msg.what) {
	            case RECONNECT_DELAY_MESSAGE: {
	                AppLog.logDebug("PlaybackEngine pHandler stopPcm :=" + stopPcm);
	                if(stopPcm){
	                    gCancelDelayHide();
	                }else{
	                    DisConnectToPlay();
	                }
	            }
	        break;
	        }
	    }
	};

	/**
	 * Schedules the reconnect check 3000 ms ahead; gCancelDelayHide removes it if it has not run
	 * yet.
	 */
	private void gControllerDelay() {
		pHandler.sendEmptyMessageDelayed(RECONNECT_DELAY_MESSAGE, RECONNECT_DELAY_TIME);
	}

	private void gCancelDelayHide() {
		pHandler.removeMessages(RECONNECT_DELAY_MESSAGE);
	}

	/**
	 * Public wrappers over the private natives.
	 */
	public int confirm_MediaFormat(byte[] data) {
		return confirmMediaFormat(data);
	}

	public int get_WmaDuration(byte[] data) {
		return getWmaDuration(data);
	}

	/**
	 * Position in the uppercase hex digits; any other character gives -1.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Uppercases the string and reads it in pairs, high digit first: "0aFF" gives 0x0A and 0xFF.
	 * An odd trailing digit is ignored, so "A1F" gives only 0xA1. Null or empty input returns
	 * null, and non-hex characters are not rejected.
	 */
	public byte[] hexStringToBytes(String hexString) {
		byte[] result;
		if (hexString != null && !hexString.equals("")) {
			String upper = hexString.toUpperCase();
			int length = upper.length() / 2;
			char[] hexChars = upper.toCharArray();
			result = new byte[length];
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				int high = charToByte(hexChars[pos]) << 4;
				result[i] = (byte) (charToByte(hexChars[pos + 1]) | high);
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Dots separate the time fields; it uses the default locale and time zone.
	 */
	public String getNowDate() {
		Date date = new Date();
		return new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(date);
	}

	/**
	 * Widens each byte to two bytes, the source byte first and then 0, and caps input at 499 bytes
	 * so the two-byte terminator fills the 1000-byte buffer exactly. "ab" becomes 61 00 62 00 00
	 * 00 and the rest stays zero. src must hold at least len bytes.
	 */
	byte[] string_utf16(byte[] src, int len) {
		byte[] dest = new byte[1000];
		if (len > 499) {
			len = 499;
		}
		int i;
		for (i = 0; i < len; i++) {
			dest[i * 2] = src[i];
			dest[i * 2 + 1] = 0;
		}
		dest[i * 2] = 0;
		dest[i * 2 + 1] = 0;
		return dest;
	}

	// 小端读取32位整数
	public int get_32(byte[] bt, int nOff) {
		// The lower three bytes are masked against sign extension; the top byte needs no mask
		// because shifting by 24 drops the extended bits. Bytes 01 00 00 80 give 0x80000001. Needs
		// nOff+3 inside the array.
		return (bt[nOff] & 0xFF) | (bt[nOff + 1] & 0xFF) << 8 | (bt[nOff + 2] & 0xFF) << 16 | bt[nOff + 3] << 24;
	}

	/**
	 * Builds a plain http URL on HttpUtils' server host and passes theMap with the fixed arguments
	 * 30000 and 1 to requestData, returning its bytes unchanged.
	 */
	public static byte[] GetHttpData(String subUrl, String theMap) {
		String url = "http://" + HttpUtils.getServerHost() + "/" + subUrl;
		AppLog.logDebug("getIPbyServer url:" + url + " InputParam:" + theMap);
		return HttpUtils.requestData(url, theMap, 30000, 1);
	}

	/**
	 * Sends the domain, encoded together with the common params, and expects errcode "100000", a
	 * "result" array, and an "ip" array in its first element. With {"ip":["x","y"]} and
	 * indexForgetByName 1 it returns "y". Any other code, empty arrays, an index past the end, or
	 * a parse failure returns "".
	 */
	public static String getIPbyServer(String domain) {
		String ip = "";
		byte[] data = GetHttpData("api/ServiceCenter.do",
				"action=getIpByDomain&" + CommUtils.encodeParams(CommUtils.getCommonParams() + "&dom=" + domain) + "&format=json");
		AppLog.logDebug("getIPbyServer Data:" + (data != null ? new String(data) : null));
		if (data != null && data.length > 0) {
			try {
				String string = EncodingUtils.getString(data, "utf-8");
				JSONObject object = new JSONObject(string);
				if (object.getString("errcode").equals("100000")) {
					JSONArray result = JsonUtils.getJSONArray(object, "result");
					if (result.length() > 0) {
						JSONArray ips = JsonUtils.getJSONArray(result.getJSONObject(0), "ip");
						if (ips.length() > 0) {
							ip = ips.getString(indexForgetByName);
						}
					}
				}
			} catch (Exception e) {
				AppLog.logStackTrace(e);
			}
		}
		AppLog.logDebug("getIPbyServer end ip:" + ip);
		return ip;
	}


	/**
	 * StopSound treats either this flag or iInitAudioFinish as meaning audio output is running.
	 */
	private int iInitAudioRecordFinish = 0;

	public int aac_frameLen = 0;
	public int demandWholeTime = 0;
	public int bitrate_mp3 = 1;

}
