/*
 * Base for decoder threads that turn audio packets into PCM buffers for a PcmPlayThread. On the
 * decoder side, nextPacket supplies packets and queueBuffer takes decoded buffers, starting the
 * player once enough audio is queued and holding the decoder back when too much is. On the
 * consumer side, takeBuffer hands out the head of the queue, waits on underrun and raises the
 * engine's buffering target. The two sides share pendingBuffers, the bufferedBytes count and lock
 * objects: bufferLock wakes a starving consumer, dataLock releases a throttled decoder, pauseLock
 * a paused one, and syncLock the start-up wait.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.PcmBuffer;

import java.util.Vector;

@SuppressLint("HandlerLeak")
public abstract class DataDecodeThread extends Thread {
    protected PlaybackEngine engine;
    protected PcmPlayThread playThread;
    protected boolean finished = false;
    protected int bufferSeconds = 20;
    protected int minBufferSize = 0;
    /**
     * The decoder appends at the tail and the consumer removes from the head, each while holding
     * the list's own monitor.
     */
    protected Vector<PcmBuffer> pendingBuffers = new Vector<PcmBuffer>();
    protected PlayEngineData engineData;
    protected boolean paused = false;

    protected boolean terminated = false;
    protected PlayEngineManager controller = null;
    protected boolean adjusting = false;
    /**
     * Sum of getLength() over queued buffers; raised in queueBuffer, lowered in takeBuffer, and
     * compared in both against seconds of audio.
     */
    private long bufferedBytes = 0;
    protected Object bufferLock;
    protected Object dataLock;

    protected Object pauseLock;
    private Object syncLock;
    private boolean firstFrame = true;
    /**
     * Bytes per second from the latest queueBuffer call, reused by takeBuffer for the HLS refill
     * threshold.
     */
    private int bufferSize;
    /**
     * Makes BUFFER_START and BUFFER_END go out once per underrun, not on every empty poll.
     */
    private boolean underrunReported = false;
    private static final int MAX_DECODE_SECONDS = 10;
    private static final int MAX_LIMIT_SECONDS = 8;
    public DataDecodeThread(PlayEngineManager controller, PlaybackEngine playbackEngine,
                            PlayEngineData engineData) {
        engine = playbackEngine;
        this.controller = controller;
        this.engineData = engineData;
        bufferLock = new Object();
        dataLock = new Object();
        pauseLock = new Object();
        syncLock = new Object();
        adjusting = false;
        bufferedBytes = 0;
    }

    /**
     * playType 2 counts as adjustable, an HLS stream then turns that off, and a playType 1 source
     * that is not a local file turns it back on because that check runs last.
     */
    private boolean shouldAdjustBuffer() {
        boolean isLive = engine.para.playType == 2;
        if (engine.hls_flag == 1) {
            isLive = false;
        }
        if (engine.para.playType == 1 && !CommUtils.isLocalFile(engine.para.url)) {
            isLive = true;
        }
        AppLog.logDebug("DataDecodeThread 是否需要智能调整： " + isLive);
        return isLive;
    }

    protected void queueBuffer(PcmBuffer pcmBuffer) {
        if (pcmBuffer.last) {
            pendingBuffers.add(pcmBuffer);
        } else {
            // the player takes blocks from the head meanwhile: the tail is read and filled under the list's lock
            synchronized (pendingBuffers) {
                pcmBuffer.appendTo(pendingBuffers);
            }
        }
        bufferedBytes = bufferedBytes + pcmBuffer.getLength();
        // This is bytes per second: 2 channels × 16 bits × 44100 Hz / 8 = 176400. Zero or negative
        // format data falls back to 44100.
        int bitPerSec = engine.nChannels * engine.wBitsPerSample * engine.nSamplesPerSec / 8;
        if (bitPerSec <= 0) {
            bitPerSec = 44100;
        }
        bufferSize = bitPerSec;
        // Starts the player once the queue holds m_limitTime seconds scaled by coefficient (3 s at
        // coefficient 1 and 176400 B/s is 529200 bytes), at the final buffer, or at once when no
        // adjustment applies.
        if (bufferedBytes >= (engine.m_limitTime * bitPerSec * engine.coefficient) || pcmBuffer.last || !shouldAdjustBuffer()) {
            if (playThread == null) {
                engine.SendPlayInfo(14, bitPerSec);
                // Without a sample rate the track cannot be set up; returning leaves playThread
                // null, so a later call tries again, with these bytes already counted.
                if (engine.nSamplesPerSec == 0)
                    return;
                AppLog.logDebug("MeidaPlay bitPerSec " + bitPerSec * engine.coefficient * engine.m_limitTime + " m_limitTime " + engine.m_limitTime
                        + " playbackEngine.nChannels " + engine.nChannels + " playbackEngine.wBitsPerSample " + engine.wBitsPerSample
                        + " playbackEngine.nSamplesPerSec " + engine.nSamplesPerSec + " playbackEngine.nblock" + engine.nBlockAlign + " playbackEngine.getAudioBufState() "+engine.getAudioBufState());
                // While the engine reports this buffer state, start-up blocks on syncLock until
                // wakeWaiters is called.
                if (engine.getAudioBufState()) {
                    engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
                    SerializationUtil.waitOn(syncLock);
                }

                playThread = new PcmPlayThread(engine, this);

                if (paused) {
                    playThread.pause();
                }
                // Must follow the assignment of playThread, because setupAudioTrack configures it
                // directly.
                setupAudioTrack();

                playThread.start();
                AppLog.logDebug("MeidaPlay PlayPcmThread start");
            }

            // Wakes a consumer waiting in takeBuffer for its first data.
            synchronized (dataLock) {
                SerializationUtil.notifyAllOn(bufferLock);
            }
        }

        // Past 10 s of audio (1764000 bytes at 176400 B/s) the decoder wakes the consumer and
        // waits up to 1000 ms for takeBuffer to notify dataLock after a removal.
        if (bufferedBytes > (bitPerSec * MAX_DECODE_SECONDS)) {
            synchronized (dataLock) {
                SerializationUtil.notifyAllOn(bufferLock);
            }
            SerializationUtil.waitOnTimeout(dataLock, 1000);
        }

    }

    public void wakeWaiters() {
        synchronized (syncLock) {
            SerializationUtil.notifyAllOn(syncLock);
        }
    }

    /**
     * Returns the head buffer. Once decoding has finished and the queue is empty, it returns a
     * zero-length buffer marked last. After an underrun wait it returns null, and the caller has
     * to ask again.
     */
    public synchronized PcmBuffer takeBuffer() {
        PcmBuffer pcmBuffer = null;
        if (pendingBuffers.size() > 0) {
            engine.reconnectCount = 0;

            if (underrunReported) {
                underrunReported = false;
                engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFER_END);
            }
            if (controller.timer != null) {
                controller.timer.cancel();
                controller.timer = null;
            }
            try {// 有缓存
                // the decoder fills the tail under the list's lock: the head is taken off under it too
                synchronized (pendingBuffers) {
                    pcmBuffer = pendingBuffers.get(0);
                    try {
                        pendingBuffers.remove(0);
                        bufferedBytes = bufferedBytes - pcmBuffer.getLength();
                        if (engine.hls_flag == 1) {
                            // For HLS, once the remaining audio drops to hls_timeStamp seconds'
                            // worth, the engine is notified so it can fetch more.
                            if (bufferedBytes <= (bufferSize * engine.hls_timeStamp)) {
                                engine.notifyForHls();
                            }
                        }
                    } catch (Exception e) {
                        return pcmBuffer;
                    }
                }
                // Lets a decoder throttled in queueBuffer go on now that space has been freed.
                synchronized (dataLock) {
                    dataLock.notifyAll();
                }
            } catch (Exception e) {

            }
        } else {
            if (finished) {
                pcmBuffer = new PcmBuffer(0);
                pcmBuffer.last = true;
                AppLog.logDebug("DataDecodeThread getPcmBuffer 最后一帧数据解码完成");
            } else {
                engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
                if (!underrunReported) {
                    underrunReported = true;
                    engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFER_START);
                }
                if (!paused) {
                    controller.onIdle();
                }
                // the decoder may have queued (and notified) since the list was found empty: wait only while it still is
                synchronized (bufferLock) {
                    if (pendingBuffers.isEmpty()) {
                        SerializationUtil.waitOn(bufferLock);
                    }
                }
                // The first underrun is the initial fill and is skipped. Each later one raises the
                // target by 2 s, up to MAX_LIMIT_SECONDS: 3 becomes 5, 7 becomes 8, and at 8
                // nothing changes or is reported.
                if (firstFrame) {
                    firstFrame = false;
                } else {
                    int limitTime = engine.m_limitTime + 2;
                    if (limitTime > MAX_LIMIT_SECONDS) {
                        limitTime = MAX_LIMIT_SECONDS;
                    }
                    if (limitTime != engine.m_limitTime) {
                        AppLog.logDebug("getArrayBuffer from m_limitTime: "
                                + engine.m_limitTime + " -> " + limitTime
                                + " limitSize: " );
                        engine.m_limitTime = limitTime;
                        if (shouldAdjustBuffer() && engine != null) {
                            engine.SendPlayInfo(2, engine.m_limitTime);
                        }
                    }
                }
            }
        }
        return pcmBuffer;
    }

    //下一个音频数据包
    protected AudioPacket nextPacket() {
        // Polls the controller until it yields a packet; null is returned only once terminated has
        // been set.
        AudioPacket db = null;
        do {
            db = this.controller.getPlayData(-1);
            if(db != null) {
                break;
            }
        } while (!this.terminated);
        return db;
    }

    public abstract int getDuration();

    public abstract int getChannelCount();

    /**
     * Maps the engine's format to AudioTrack constants, sizes the track with getMinBufferSize and
     * records the format in heartPara; playThread must already be set.
     */
    public void setupAudioTrack() {
        // 声道配置：2 为单声道，3 为立体声
        int format = 2;
        if (engine.nChannels == 1) {
            format = 2;
        } else {
            format = 3;
        }
        // 编码：3 为 8 位 PCM，2 为 16 位 PCM
        int bits = 2;
        if (engine.wBitsPerSample == 8) {
            bits = 3;
        } else {
            bits = 2;
        }
        int minBufSize = AudioTrack.getMinBufferSize(engine.nSamplesPerSec, format, bits);
        engine.heartPara.audio_BitPerSample = engine.wBitsPerSample + "";
        engine.heartPara.audio_Channels = engine.nChannels + "";
        engine.heartPara.audio_SampleRate = engine.nSamplesPerSec + "";
        this.minBufferSize = minBufSize;
        this.playThread.setBufferSize(this.minBufferSize);

        int minBufferSizeShort = minBufSize;
        engine.setMinbufSize(minBufferSizeShort);
        if (playThread != null) {
            playThread.createTrack(AudioManager.STREAM_MUSIC, engine.nSamplesPerSec,
                    format, bits, minBufferSizeShort, AudioTrack.MODE_STREAM);

        }
    }

    /**
     * True only while a player exists and is not paused.
     */
    public boolean isPlaying(){
        if(playThread!=null){
            return !playThread.isPaused();
        }else{
            return false;
        }
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void pause() {
        // Remembered so that a player created later in queueBuffer starts paused.
        this.paused = true;
        if (playThread != null) {
            playThread.pause();
        }
    }

    public void resumePlayback() {
        this.paused = false;
        if (playThread != null) {
            playThread.resumePlayback();
        }
        // Releases a decoder blocked in checkPauseAndWait.
        SerializationUtil.notifyAllOn(pauseLock);
    }

    protected void checkPauseAndWait() {
        // Checked once, not in a loop, so any notify on pauseLock, including the one from
        // terminate, lets the decoder go on.
        if (paused) {
            AppLog
                    .logDebug("PlayEngineManager DecodeLiveAACThread checkPauseAndWait pause "
                            + paused);
            SerializationUtil.waitOn(pauseLock);
        }
    }

    protected void notifyEnd() {
        controller.updateSeekPosition(true);
    }

    /** Runs on this thread at its end and on the stopping one (terminate): the player is taken through a local. */
    protected void releasePlayer() {
        pendingBuffers.clear();
        PcmPlayThread player = playThread;
        playThread = null;
        if (player != null) {
            player.stopPlayback();
            player.interrupt();
        }
    }

    public void terminate() {
        // Set first so that the threads woken below see it; the three notifies free a waiting
        // consumer, a throttled decoder and a paused one.
        terminated = true;
        releasePlayer();
        SerializationUtil.notifyAllOn(bufferLock);
        SerializationUtil.notifyAllOn(dataLock);
        SerializationUtil.notifyAllOn(pauseLock);
    }

    private void logDebug(String str) {
        if (AppLog.debugEnabled) {
            AppLog.logDebugTagged("audioplayer", "DownloadMp3Thread " + str);
        }
    }

}
