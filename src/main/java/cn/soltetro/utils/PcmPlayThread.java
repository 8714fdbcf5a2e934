/*
 * Plays decoded PCM audio on its own thread. It takes chunks from a DataDecodeThread and writes
 * them to an AudioTrack, which createTrack must build before any sound is written. The run loop
 * continues until stopPlayback. pause and resumePlayback flip a flag; while paused, the loop
 * pauses the track and parks on a shared lock object. Each write sets a notification marker, and
 * its callback turns the marker position into a play time that is reported through the
 * PlaybackEngine. The engine also receives playing, first-output and finish notices. Write size
 * and sleep time grow with a frame counter and are exposed through getters.
 */
package cn.soltetro.utils;

import android.media.AudioTrack;

import java.util.Vector;

import com.chinamobile.cloudapp.CrashHandler;
import com.chinamobile.cloudapp.bean.PcmBuffer;

public class PcmPlayThread extends Thread {

    /**
     * baseSize is the size last passed to setBufferSize and stays fixed as the unit of scaling.
     * writeSize starts equal to it and is then rescaled by computeNextSize.
     */
    private int baseSize;
    private int writeSize;
    PlaybackEngine engine = null;
    private DataDecodeThread source;
    private PcmBuffer currentChunk = null;
    /**
     * Callers of stopPlayback, pause and resumePlayback write these flags, and the run loop reads
     * them. Every change that must wake a parked loop is paired with a notify on lock.
     */
    private boolean stopRequested = false;
    private boolean paused = false;
    private boolean running;
    private Object lock;
    /**
     * Starts at -1 so the first position computed in handleMarker always counts as a change.
     */
    private double lastPosition = -1;
    /**
     * Holds at most the two most recently taken chunks. In run, the older one is cleared as it is
     * evicted.
     */
    private Vector<PcmBuffer> chunkQueue = new Vector<PcmBuffer>();
    /**
     * Set when startTrack calls play and cleared only by pauseTrack.
     */
    private boolean started;
    private long lastReportTime;
    /**
     * frameCounter counts writes from 1 and drives the growth in computeNextSize. sleepTime starts
     * at 10 and is lowered there.
     */
    private int frameCounter=1;
    private int sleepTime=10;
    public AudioTrack audioTrack = null;
    private AudioTrack.OnPlaybackPositionUpdateListener positionListener;

    public PcmPlayThread(PlaybackEngine engine, DataDecodeThread source) {
        this.engine = engine;
        this.source = source;
        lock = new Object();
        frameCounter=1;
        sleepTime=10;
    }

    /**
     * Sets the flag and wakes a loop parked in the pause branch so it can leave. A loop that is
     * not parked exits at its next check.
     */
    public void stopPlayback() {
        stopRequested = true;
        SerializationUtil.notifyAllOn(lock);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Only sets the flag. The run loop pauses the track and parks at the top of its next pass.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Clears the flag and notifies lock so a parked run loop restarts the track.
     */
    public void resumePlayback() {
        paused = false;
        SerializationUtil.notifyAllOn(lock);
    }

    private PcmBuffer fetchNextChunk() {
        currentChunk = this.source.takeBuffer();
        return currentChunk;
    }

    /**
     * Exceptions thrown in a pass are swallowed and the loop goes on. On exit, the track is paused
     * and released and running turns false.
     */
    public void run() {
        AppLog.logDebug("PlayPcmThread run begin " + this);
        running = true;
        CommUtils.initThread();
        while (!stopRequested) {
            try {
                if (paused) {
                    pauseTrack();
                    AppLog.logDebug("PlayPcmThread run WaitPause begin");
                    // Blocks on the shared lock until stopPlayback or resumePlayback calls
                    // notifyAllOn with it.
                    SerializationUtil.waitOn(lock);
                    AppLog.logDebug("PlayPcmThread run WaitPause end");
                    if (!stopRequested) {
                        startTrack();
                        continue;
                    } else {
                        break;
                    }
                } else {
                    currentChunk = fetchNextChunk();
                    // No chunk is available yet, so the loop simply tries again on the next pass.
                    if (currentChunk == null) {
                        continue;
                    }
                    // A chunk flagged last ends playback. The engine is told playback finished,
                    // and the loop exits without writing that chunk.
                    if (currentChunk.last) {
                        AppLog.logDebug("PlayEngineManager PlayPcmThread finish.");
                        engine.SendPlayFinishState();
                        break;
                    } else {
                        if (chunkQueue != null) {
                            // When two chunks are already held, the oldest is removed and cleared
                            // before the new one is added, so the queue never exceeds two.
                            if (chunkQueue.size() > 1) {
                                PcmBuffer pv = chunkQueue.get(0);
                                if (chunkQueue.size() > 0) {
                                    chunkQueue.remove(0);
                                }
                                pv.clear();
                            }
                        }

                        chunkQueue.addElement(currentChunk);
                        writeChunk();
                    }
                }
            } catch (Exception e) {

            }
        }
        pauseTrack();
        releaseTrack();
        running = false;
        AppLog.logDebug("PlayPcmThread run end " + this);
    }

    /**
     * Does nothing until createTrack has built a track, so chunks taken before then are dropped.
     */
    private void writeChunk() {
        if (audioTrack == null) {
            return;
        }
        ensurePlaying();
        long now = System.currentTimeMillis();
        // Play state goes to the engine at most once a second, and only while getAudioBufState is
        // false. lastReportTime advances only when a report is sent, so a skipped report is
        // retried on the next write.
        if (now - lastReportTime > 1000) {
            if(!engine.getAudioBufState()) {
                lastReportTime = now;
                engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING);
            }
        }

        // Unless playType is 2, the chunk's sequence is clamped to the track's current playback
        // head and set as the notification marker. That marker later fires onMarkerReached and so
        // handleMarker.
        if (engine.para.playType != 2) {
            if (currentChunk.sequence > audioTrack.getPlaybackHeadPosition()) {
                currentChunk.sequence = audioTrack.getPlaybackHeadPosition();
            }
            audioTrack.setNotificationMarkerPosition(currentChunk.sequence);
        }
        audioTrack.write(currentChunk.getBuffer(), 0,
                currentChunk.getLength());
        engine.m_playing = 1;
        // Its return value is unused here; the call updates writeSize and sleepTime for the
        // getters.
        computeNextSize();
    }

    private void ensurePlaying() {
        // The first-output report is sent whenever started is false at write time, before
        // startTrack sets it.
        if (!started) {
            reportFirstOutput();
        }
        startTrack();
    }

    // 计算并回传当前播放位置给UI---------------
    private void handleMarker(AudioTrack track) {

        if (audioTrack == null) {
            AppLog.logDebug("audioWrite onMarkerReached m_audio is null");
            return;
        }

        if (track == null) {
            AppLog.logDebug("audioWrite onMarkerReached track is null");
            return;
        }

        // The position is read back from the marker that writeChunk set, not from the playback
        // head.
        int curPlayPos = track.getNotificationMarkerPosition();
        if (source == null) {
            return;
        }
        int nChannelPlay = source.getChannelCount();
        int nDuration = source.getDuration();
        double p = 0;

        // Example: if curPlayPos / aac_frameLen gives 430 and nSamplesPerSec is 44100, then 1024.0
        // / 44100 * 430 is about 9.98. That truncates to 9, and a channel count of 2 makes p equal
        // 11.
        if (engine.aac_frameLen != 0) {
            p = (int) (1024.0 / engine.nSamplesPerSec * (float) (curPlayPos / engine.aac_frameLen));
            p += nChannelPlay;
        } else {
            // Otherwise curPlayPos plus the channel count is divided by bitrate_mp3 with no
            // rounding.
            p = (double) (curPlayPos + nChannelPlay) / (double) engine.bitrate_mp3;

        }

        // The UI is told only when the value changes and playback is not paused. Values above
        // getDuration's result are not sent. lastPosition is updated even when nothing is sent.
        if (p != lastPosition) {
            if (!paused) {
                if (p > nDuration)
                    return;
                engine.DemandSendMsgToUI(
                        PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME, (int) (p), nDuration);
            }
        }
        lastPosition = p;
    }

    // 创建播放器---------------
    public void createTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        // Any existing track is released first, so each call replaces the track and the null check
        // below always passes.
        releaseTrack();
        if (null == audioTrack) {
            audioTrack = new android.media.AudioTrack(streamType,
                    sampleRateInHz, channelConfig, audioFormat,
                    bufferSizeInBytes, mode);
            positionListener = new AudioTrack.OnPlaybackPositionUpdateListener() {

                @Override
                public void onMarkerReached(AudioTrack track) {
                    // Exceptions from handleMarker are logged here so they do not propagate out of
                    // the track callback.
                    try {
                        handleMarker(track);
                    } catch (Exception e) {
                        AppLog.logDebug("audioWrite onMarkerReached error: "
                                + CrashHandler.getStackTrace(e));
                    }

                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {

                }

            };
            audioTrack.setPlaybackPositionUpdateListener(positionListener);
        }
    }

    // 销毁播放器
    private void releaseTrack() {
        if (null != audioTrack) {
            AppLog.logDebug("PlayPcmThread ReleaseAudioTrack");
            // The listener is detached before release so no marker callback reaches handleMarker
            // for a released track. Nulling the field makes writeChunk drop chunks until
            // createTrack runs again.
            audioTrack.setPlaybackPositionUpdateListener(null);
            audioTrack.release();
            audioTrack = null;
        }
    }

    // 开始播放
    private void startTrack() {
        // Does nothing without a track or when the track already plays. play is called only while
        // started is false.
        if (null == audioTrack
                || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        if(!started) {
            started = true;
            audioTrack.play();
        }

    }

    private void reportFirstOutput() {
        AppLog.logMarker("DataDecodeThread 第一次出声音");
        engine.SendHeartParaToUI(engine.heartPara);
    }

    // 暂停播放
    private void pauseTrack() {
        // Only a playing track is paused. Clearing started lets the next startTrack call play
        // again.
        if (null == audioTrack
                || audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        audioTrack.pause();
        started = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void setBufferSize(int bufSize) {
        writeSize = bufSize;
        baseSize = writeSize;

    }

    public int getBaseSize() {
        return baseSize;
    }

    public int getWriteSize() {
        return writeSize;
    }

    private int computeNextSize() {
        // Only every tenth call, up to frameCounter 100, recomputes; other calls just count. At
        // frameCounter 20, writeSize becomes twice baseSize and sleepTime becomes 8. From 70 on,
        // sleepTime is held at 3.
        if(frameCounter>100||frameCounter%10!=0){
            frameCounter++;
            return writeSize;
        }
        writeSize = baseSize * frameCounter / 10;
        sleepTime = 10-frameCounter/10;
        if(sleepTime<=3){
            sleepTime = 3;
        }
        int fc = frameCounter;
        // Above 150000, the size is rebuilt as baseSize times a falling fc, without the divide by
        // ten. Example: with baseSize 20000 and frameCounter 80, 160000 is too large. fc then
        // steps down by 2 from 78 until fc 6 gives 120000.
        while(writeSize>150000){
            fc = fc-2;
            writeSize = baseSize * fc;
        }
        // If fc falls to zero or below, the product is not positive and the size falls back to
        // baseSize.
        if(writeSize<=0) {
            writeSize = baseSize;
        }
        frameCounter++;
        return writeSize;
    }
    public int getSleepTime(){
        return sleepTime;
    }
}
