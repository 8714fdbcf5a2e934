package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs one play of the PlaybackEngine's current PlayEngineData: plays a downloaded audio ad first
 * when there is one, then starts the data thread the source needs (on-demand MP3 or AAC download,
 * HLS list, recorded file or a live stream protocol) and the decode thread its audio format needs,
 * and hands the decode thread its packets. Pause, seek and recording go to those threads.
 */
public class PlayEngineManager extends Thread {

	public interface AdPlayCallback {
		void onAdFinished();
	}

	/** How long an empty buffer is waited for before the slow-network state is reported. */
	private static final int IDLE_TIMEOUT_MS = 10000;

	/** Started by onIdle while the decoder waits for data; the decoder cancels it on data. */
	public Timer timer = null;

	private final PlaybackEngine engine;
	private final PlayEngineData playData;
	private double startPercent;
	private PlayDataThread dataThread = null;
	private DataDecodeThread decodeThread = null;
	private RecordWriter recordWriter = null;
	private volatile boolean stopped = false;
	private volatile boolean paused = false;
	/** An HLS list or an AAC file on demand sends no time of its own: the engine's one-second clock (1001) times it. */
	private boolean clocked = false;
	/** Set at each start: the clock starts at the first frame, when an HLS list's length is known. */
	private volatile boolean clockDue = false;
	private final Object adLock = new Object();
	private boolean adPlaying = false;
	/** Taken on the starting (main) thread: the ad manager's handler needs its looper. */
	private final AudioAdManager audioAd = AudioAdManager.getInstance();

	private final AdPlayCallback adPlayCallback = new AdPlayCallback() {
		@Override
		public void onAdFinished() {
			synchronized (adLock) {
				adPlaying = false;
				adLock.notifyAll();
			}
		}
	};

	public PlayEngineManager(PlaybackEngine engine, PlayEngineData playData, double percent) {
		this.engine = engine;
		this.playData = playData;
		this.startPercent = percent;
		setName("PlayEngineManager");
	}

	public AdPlayCallback getAdPlayCallback() {
		return adPlayCallback;
	}

	@Override
	public void run() {
		CommUtils.prepareThread();
		playAdFirst();
		if (stopped) {
			return;
		}
		parseUrl(engine, playData, playData.url, "");
		startThreads(startPercent);
	}

	/** A downloaded audio ad plays before the program; the program waits for its end. */
	private void playAdFirst() {
		AudioAdManager ad = audioAd;
		if (startPercent != 0.0 || !ad.isDownloaded()) {
			return;
		}
		ad.setDownloaded(false);
		synchronized (adLock) {
			adPlaying = true;
		}
		engine.PlayBufingAudio(ad.getFilePath(), ad.getAdId());
		if (!engine.getAudioBufState()) {
			adPlaying = false;
			return;
		}
		synchronized (adLock) {
			while (adPlaying && !stopped) {
				try {
					adLock.wait(500);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private boolean isLocal(String url) {
		return !CommUtils.isHttpUrl(url);
	}

	/** A stop on another thread (stopThreads) clears dataThread and decodeThread meanwhile: each is used through a local. */
	private void startThreads(double percent) {
		String url = playData.url == null ? "" : playData.url;
		String lower = url.toLowerCase();
		if (playData.demandType != 0 && lower.endsWith(".aac")) {
			// an ADTS AAC file (a programme downloaded from its HLS list), read in blocks as an on-demand file
			Mp3DownloadThread aac = new Mp3DownloadThread(engine, playData);
			aac.setSeekRatio(percent);
			dataThread = aac;
			aac.start();
			decodeThread = new DecodeLiveAACThread(this, engine, playData);
			clocked = true;
		} else if (playData.demandType == 3) {
			// a recording that SetPara did not turn into an MP3 request, read in its own format
			int recordMode = playData.recordItem != null ? playData.recordItem.AudioMode : 0;
			FilePlayDataThread fileThread;
			if (recordMode == 1001) {
				fileThread = new FlvRecordThread(engine, playData);
			} else if (recordMode == 1004) {
				fileThread = new WmaRecordThread(engine, playData);
			} else {
				fileThread = new WmaRecordThread2(engine, playData);
			}
			fileThread.seekTo(percent);
			dataThread = fileThread;
			fileThread.start();
			int type = fileThread.waitDataType();
			decodeThread = stopped ? null : decoderForType(type);
		} else if (lower.indexOf(".m3u8") >= 0) {
			HlsDownloadTask hls = new HlsDownloadTask(engine, playData);
			if (percent > 0) {
				hls.setSeekRatio(percent);
			}
			dataThread = hls;
			hls.start();
			decodeThread = decoderForType(hls.waitDataType());
			clocked = playData.demandType != 0;
		} else if (playData.demandType != 0 && (isLocal(url) || lower.endsWith(".mp3")
				|| lower.indexOf(".mp3?") >= 0 || "http".equals(playData.protocol) || "https".equals(playData.protocol))) {
			Mp3DownloadThread mp3 = new Mp3DownloadThread(engine, playData);
			mp3.setSeekRatio(percent);
			dataThread = mp3;
			mp3.start();
			decodeThread = new DecodeMp3Thread(this, engine, playData);
		} else {
			LiveDataThread live = new LiveDataThread(engine, playData);
			dataThread = live;
			live.start();
			int type = live.waitDataType();
			decodeThread = stopped ? null : decoderForType(type);
		}
		PlayDataThread data = dataThread;
		if (stopped) {
			if (data != null) {
				data.stopData();
			}
			return;
		}
		DataDecodeThread decode = decodeThread;
		if (decode == null) {
			return;
		}
		if (paused) {
			decode.pause();
		}
		clockDue = clocked;
		decode.start();
	}

	/**
	 * The data type the data thread announces once it knows the format (notifyDataType): 1 for an
	 * HLS list (HlsDownloadTask, which reads its AAC frames), an audio mode (1000 MP3, 1001 AAC,
	 * 1002 MP3 over HTTP (shoutcast), 1004 RealAudio, 1005 a WMA recording, 1007 a RealAudio
	 * recording), a WMA format tag (MMS), or a negative play state when the source failed.
	 */
	private DataDecodeThread decoderForType(int type) {
		if (type < 0) {
			engine.SendPlayState(type);
			return null;
		}
		switch (type) {
		case 1:
		case 1001:
			return new DecodeLiveAACThread(this, engine, playData);
		case 1000:
		case 1002:
			return new DecodeLiveMp3Thread(this, engine, playData);
		case 1005:
		case WAVE_FORMAT_WMA1:
		case WAVE_FORMAT_WMA2:
		case WAVE_FORMAT_WMA_PRO:
		case WAVE_FORMAT_WMA_LOSSLESS:
			return new DecodeWmaThread(this, engine, playData);
		case 1004:
		case 1007:
			return new DecodeLiveRAThread(this, engine, playData);
		default:
			engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_UNSUPPORT);
			return null;
		}
	}

	/** WMA codec tags of the ASF header an MMS stream announces. */
	private static final int WAVE_FORMAT_WMA1 = 0x160;
	private static final int WAVE_FORMAT_WMA2 = 0x161;
	private static final int WAVE_FORMAT_WMA_PRO = 0x162;
	private static final int WAVE_FORMAT_WMA_LOSSLESS = 0x163;

	/** The next packet for the decoder; count -1 takes whatever packet comes next. */
	public AudioPacket getPlayData(int count) {
		PlayDataThread data = dataThread;
		if (data == null || stopped) {
			return null;
		}
		AudioPacket packet = data.readData(count);
		if (clockDue && packet != null && data == dataThread) {
			clockDue = false;
			startClock();
		}
		return packet;
	}

	/** Runs the clock from the position played, as the recording readers do (FilePlayDataThread.seekTo). */
	private void startClock() {
		if (dataThread instanceof HlsDownloadTask) {
			engine.recordFileDuration = engine.demandWholeTime;
		}
		engine.m_currentTime = (int) (engine.recordFileDuration * startPercent);
		if (!paused) {
			engine.beginStartTime();
		}
	}

	/** On-demand size in bytes (0 until known). */
	public int getTotalDuration() {
		if (dataThread instanceof LivePlayDataThread) {
			int size = ((LivePlayDataThread) dataThread).getReadPosition();
			return size > 0 ? size : 0;
		}
		return 0;
	}

	/** Byte position the download started from (the seek point). */
	public int getDownloadPercent() {
		if (dataThread instanceof LivePlayDataThread) {
			int pos = ((LivePlayDataThread) dataThread).getWritePosition();
			return pos > 0 ? pos : 0;
		}
		return 0;
	}

	public int getBufferedSeconds() {
		int rate = engine.bitrate_mp3 > 0 ? engine.bitrate_mp3 : 1;
		return getTotalDuration() / rate;
	}

	/** The decoder ran dry while playing: report a slow network unless data comes in time. */
	public synchronized void onIdle() {
		if (timer != null || stopped) {
			return;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				engine.isSlowNet = true;
				engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_SLOW_NET_RATE);
			}
		}, IDLE_TIMEOUT_MS);
	}

	/** The decoder reached its end (or gave up): the item is finished. */
	public void updateSeekPosition(boolean finished) {
		if (finished && !stopped) {
			engine.SendPlayFinishState();
		}
	}

	public void pausePlayback() {
		paused = true;
		if (dataThread != null) {
			dataThread.pause();
		}
		if (decodeThread != null) {
			decodeThread.pause();
		}
		if (clocked) {
			engine.CancelCurrentTimer();
		}
	}

	public void resumePlayback() {
		paused = false;
		if (dataThread != null) {
			dataThread.resumeData();
		}
		if (decodeThread != null) {
			decodeThread.resumePlayback();
		}
		if (clocked && !clockDue) {
			engine.beginStartTime();
		}
	}

	/** Restarts download and decoding from the given position (0.0 to 1.0). */
	public void seekTo(double percent) {
		if (stopped) {
			return;
		}
		engine.isSeeked = true;
		stopThreads();
		startPercent = percent;
		startThreads(percent);
	}

	public void stopPlayback() {
		stopped = true;
		synchronized (adLock) {
			adLock.notifyAll();
		}
		stopRecording();
		stopThreads();
	}

	private void stopThreads() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (clocked) {
			engine.CancelCurrentTimer();
		}
		if (decodeThread != null) {
			decodeThread.terminate();
			decodeThread.interrupt();
			decodeThread = null;
		}
		if (dataThread != null) {
			dataThread.stopData();
			dataThread.interrupt();
			dataThread = null;
		}
	}

	/** Records a live stream into the channel's record folder, in the stream's own format. */
	public void startRecording() {
		if (recordWriter != null || !(dataThread instanceof LiveDataThread)) {
			return;
		}
		switch (engine.m_audioMode) {
		case 1000:
		case 1002:
			recordWriter = new Mp3RecordWriter(engine, playData);
			break;
		case 1001:
			recordWriter = new FlvRecordWriter(engine, playData);
			break;
		case 1004:
			recordWriter = new RaRecorder(engine, playData);
			break;
		default:
			return;
		}
		recordWriter.start();
		((LiveDataThread) dataThread).setRecordThread(recordWriter);
	}

	public void stopRecording() {
		if (recordWriter != null) {
			recordWriter.finishAsync();
			recordWriter = null;
			if (dataThread instanceof LiveDataThread) {
				((LiveDataThread) dataThread).setRecordThread(null);
			}
		}
	}

	public boolean isRecording() {
		return recordWriter != null && recordWriter.isRecording();
	}

	/**
	 * Splits url into the parts the protocol code reads. host, when given, is kept as the Host the
	 * request names (a redirect keeps the original one).
	 */
	public static void parseUrl(PlaybackEngine engine, PlayEngineData data, String url, String host) {
		if (url == null) {
			url = "";
		}
		data.url = url;
		String rest = url;
		int sep = url.indexOf("://");
		if (sep > 0) {
			data.protocol = url.substring(0, sep).toLowerCase();
			rest = url.substring(sep + 3);
		} else {
			data.protocol = "";
		}
		int slash = rest.indexOf('/');
		String hostPart = slash >= 0 ? rest.substring(0, slash) : rest;
		data.m_path = slash >= 0 ? rest.substring(slash + 1) : "";
		int colon = hostPart.indexOf(':');
		if (colon >= 0) {
			data.m_domain = hostPart.substring(0, colon);
			data.m_port = hostPart.substring(colon + 1);
		} else {
			data.m_domain = hostPart;
			data.m_port = defaultPort(data.protocol);
		}
		data.m_host = host != null && host.length() > 0 ? host : hostPart;
		if ("rtmp".equals(data.protocol)) {
			int appEnd = data.m_path.indexOf('/');
			data.m_appPath = appEnd >= 0 ? data.m_path.substring(0, appEnd) : data.m_path;
			data.m_playPara = appEnd >= 0 ? data.m_path.substring(appEnd + 1) : "";
			data.m_tcUrl = data.protocol + "://" + hostPart + "/" + data.m_appPath;
		}
	}

	private static String defaultPort(String protocol) {
		if ("mms".equals(protocol)) {
			return "1755";
		} else if ("rtsp".equals(protocol)) {
			return "554";
		} else if ("rtmp".equals(protocol)) {
			return "1935";
		} else if ("https".equals(protocol)) {
			return "443";
		}
		return "80";
	}
}
