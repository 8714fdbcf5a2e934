/*
 * Turns one playback session's events into the metrics held by an IndexSetImpl. onInitInfo copies
 * stream details and derives the buffer target, and onInitBuffer stamps the session start and
 * starts both traffic samplers. onPlayStart records the startup delay, and rebuffer events
 * accumulate stall counts and durations. onPlayComplete closes any open rebuffer, computes play
 * time and feeds the samplers into the buffer and peak-speed calculators. Once complete is set,
 * rebuffer start/end and init info are ignored.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.traffic.TrafficReader;
import mlab.android.speedvideo.sdk.measure.BufferResult;
import mlab.android.speedvideo.sdk.measure.InitialBufferCalculator;
import mlab.android.speedvideo.sdk.measure.InitialBufferSampler;
import mlab.android.speedvideo.sdk.measure.PeakDownloadRateCalculator;
import mlab.android.speedvideo.sdk.measure.SpeedResultCalculator;
import mlab.android.speedvideo.sdk.measure.TrafficSampler;
import mlab.android.speedvideo.sdk.recorders.Recorder;

public class BasicIndexSetRecorder implements Recorder
{
    static final String     tag             = BasicIndexSetRecorder.class.getName();

    /**
     * Bound to indexSet in onInitBuffer; it begins sampling at play start and computes its result
     * at completion.
     */
    private SpeedResultCalculator       sessionMetrics;
    private IndexSetImpl            indexSet;
    private SVInitInfo                  initInfo;
    private SimpleDateFormat            dateFormat;
    /**
     * Started with the app's uid at init buffer. Its CSV log feeds both the initial buffer and
     * peak speed calculators.
     */
    private TrafficSampler              indexTracker;
    /**
     * Started alongside indexTracker; its samples go to InitialBufferCalculator.
     */
    private InitialBufferSampler        ratioTracker;
    /**
     * Buffer target derived from bitrate in onInitInfo; stays 0 when no positive bitrate is found.
     */
    private int                         bufferSize;
    /**
     * True from onRebufferStart until onRebufferEnd; onPlayComplete uses it to close an open
     * rebuffer.
     */
    private boolean                     rebuffering;
    private boolean                     complete;
    private long                        rebufferStartTime;
    private long                        rebufferEndTime;
    /**
     * Longest single rebuffer from either onRebufferEnd or onRebufferInfo; copied into indexSet
     * whenever it grows.
     */
    private long                        maxRebufferDuration;

    /**
     * Each recorder starts with its own IndexSetImpl and samplers, with no rebuffer open and not
     * complete.
     */
    public BasicIndexSetRecorder(final RecorderProvider recorderProvider) {
        sessionMetrics          = new SpeedResultCalculator();
        indexSet                = new IndexSetImpl(this);
        dateFormat              = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        indexTracker            = new TrafficSampler();
        ratioTracker            = new InitialBufferSampler();
        bufferSize              = 0;
        rebuffering             = false;
        maxRebufferDuration     = 0L;
        complete                = false;
    }

    public final IndexSet getIndexSet() {
        return indexSet;
    }

    public final void onInitBuffer(final EnhancedMessage enhancedMessage) {
        // A null message or context, or a zero creation time, leaves startTime at 0 and the
        // samplers not started.
        if (enhancedMessage == null || enhancedMessage.getContext() == null
                || (enhancedMessage.getCreateTime()) == 0L) {
            Log.e(tag, "BasicIndexSetRecorder onInitBuffer failed, enhancedMessage not valid ");
        } else {
            final long currentTimestamp = enhancedMessage.getCreateTime();

            // One timestamp fills the start time text, startTime and startTimestamp. startTime is
            // the base for the startup delay in onPlayStart.
            indexSet.setStartTimeText(dateFormat.format(new Date(currentTimestamp)));
            indexSet.setStartTime(currentTimestamp);
            indexSet.setStartTimestamp(currentTimestamp);

            this.sessionMetrics.setResult(this.indexSet);
            this.sessionMetrics.collectSamples();
            this.indexTracker.start(TrafficReader.getUid());
            this.ratioTracker.start(TrafficReader.getUid());

        }
    }

    public final void onPlayComplete(final EnhancedMessage enhancedMessage,
            final PlaybackStateRecorder playbackStateRecorder) {
        // An unfinished rebuffer is closed with the completion message first, so its duration
        // enters the total before play time is computed. This works only because complete is still
        // false here; onRebufferEnd ignores calls once it is set.
        if (this.rebuffering) {
            this.onRebufferEnd(enhancedMessage);
        }
        this.complete   = true;

        final long completeTime       = enhancedMessage.getCreateTime();

        // stopPlayTime receives the completion timestamp itself. computePlayTime subtracts the
        // play-start timestamp and the rebuffer total from it.
        this.indexSet.setStopPlayTime(completeTime);

        this.dateFormat.format(new Date(completeTime));

        this.indexSet.computePlayTime();

        this.sessionMetrics.computeResult();
        // Samplers are stopped before the calculators below read their data.
        this.indexTracker.stop();
        this.ratioTracker.stop();
        // Buffer metrics are computed only when no playback state recorder was given or it reports
        // no size change.
        if ((playbackStateRecorder == null) || (!playbackStateRecorder.isSizeChanged())) {
            // The calculator receives the session start, the bitrate-based buffer target and both
            // samplers' data. Its speed, start point, end point, timestamp and delay fill the
            // matching indexSet fields.
            final BufferResult indexrecorder = new InitialBufferCalculator(this.indexSet.getStartTime(), this.bufferSize,
                    this.ratioTracker.getSamples(), this.indexTracker.getCsvLog()).calculate();
            this.indexSet.setAverageBitrate(indexrecorder.getSpeed());
            this.indexSet.setCreateToPlayLatency(indexrecorder.getStartPoint());
            this.indexSet.setFirstBufRxBytes(indexrecorder.getEndPoint());
            this.indexSet.setBufferEndTime(indexrecorder.getTimestamp());
            this.indexSet.setLoadRatio(indexrecorder.getDelay());
        }
        // Peak download speed is computed from the traffic log whether or not the size changed.
        final PeakDownloadRateCalculator distributionCalculator = new PeakDownloadRateCalculator(this.indexTracker.getCsvLog());
        this.indexSet.setPeakDlSpeed(distributionCalculator.calculatePeakSpeed());
    }

    public final TrafficSampler getIndexTracker() {
        return this.indexTracker;
    }

    public final void onPlayStart(final EnhancedMessage enhancedMessage) {
        final long currentTimestamp = enhancedMessage.getCreateTime();

        // startPlayTime holds the play-start timestamp, which computePlayTime uses later.
        indexSet.setStartPlayTime(currentTimestamp);
        dateFormat.format(new Date(currentTimestamp));
        // Startup delay in ms, stored as createToPlayTime. For example, init buffer at 1,000 and play
        // start at 3,500 give 2,500.
        indexSet.setCreateToPlayTime((int)(currentTimestamp - indexSet.getStartTime()));
        // Marks the index set finished once playback begins, and playStarted goes from its initial
        // 1 to 0.
        indexSet.setFinished(true);

        indexSet.setPlayStarted(0);

        this.sessionMetrics.beginSampling();
    }

    public final InitialBufferSampler getRatioTracker() {
        return this.ratioTracker;
    }

    public final void onRebufferStart(final EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null) {
            Log.e(tag, "BasicIndexSetRecorder onRebufferStart enhancedMessage = null");
        } else if (complete) {
            Log.d(tag, "BasicIndexSetRecorder onRebufferStart ignore, already complete");
        } else {
            rebuffering = true;
            // A second start before an end only moves the start time forward.
            rebufferStartTime = enhancedMessage.getCreateTime();
        }
    }

    public final void onRebufferEnd(final EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null) {
            Log.e(tag, "BasicIndexSetRecorder onRebufferEnd enhancedMessage = null");
        } else if (complete) {
            Log.d(tag, "BasicIndexSetRecorder onRebufferEnd ignore, already complete");
        } else {
            // The flag is cleared even when the duration below is not counted.
            this.rebuffering = false;
            this.rebufferEndTime = enhancedMessage.getCreateTime();
            // Duration runs from the latest start to this end. An end with no start ever recorded
            // measures from 0; with a wall-clock end time that exceeds the upper bound, so it is
            // not counted.
            final long rebufferDuration = this.rebufferEndTime - this.rebufferStartTime;
            // Only durations above 100 ms and below 600,000 ms count. Start 2,000 and end 2,080
            // give 80 ms and are skipped. End 5,000 gives 3,000 ms, which adds one stall and 3,000
            // to the total.
            if ((rebufferDuration <= 100L) || (rebufferDuration >= 600000L)) {
                Log.d(tag,
                        "BasicIndexSetRecorder onRebufferEnd, rebuffer duration less than min_rebuffer_threshold(100ms): "
                                + rebufferDuration + "ms, will not count as a rebuffer");
            } else {
                this.indexSet.incrementStallCount();
                this.indexSet.addRebufferDuration(rebufferDuration);
                // maxRebufferDuration keeps the longest single counted rebuffer.
                if (rebufferDuration > this.maxRebufferDuration) {
                    this.maxRebufferDuration = rebufferDuration;
                    this.indexSet.setMaxRebufferDuration(this.maxRebufferDuration);
                }
            }
        }
    }

    public final void onRebufferInfo(final EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null) {
            Log.e(tag, "BasicIndexSetRecorder onRebufferInfo enhancedMessage = null");
        } else {
            final long rebufferDuration        = enhancedMessage.getRebufferDuration();
            final int  rebufferCount           = enhancedMessage.getStallCount();

            // A report with zero stalls is rejected whole, so its duration is not added either.
            if (rebufferCount == 0) {
              Log.e(tag, "BasicIndexSetRecorder onRebufferInfo stalling count should be at least 1");
            } else {
                // Each reported stall increments the count, but the duration is added once as a
                // total, and the max check treats that total as one rebuffer. No duration bounds
                // or complete check apply here, unlike onRebufferEnd.
                for (int i = 0; i < rebufferCount; ++i) {
                    this.indexSet.incrementStallCount();
                }
                this.indexSet.addRebufferDuration(rebufferDuration);
                if (rebufferDuration > this.maxRebufferDuration) {
                    this.maxRebufferDuration = rebufferDuration;
                    this.indexSet.setMaxRebufferDuration(this.maxRebufferDuration);
                }
            }
        }
    }

    public final void onInitInfo(final EnhancedMessage enhancedMessage) {
        if (complete) {
            Log.e(tag, "BasicIndexSetRecorder onInitInfo ignore, already complete");
        } else {
            this.initInfo   = enhancedMessage.getInitInfo();
            double bitrate = this.initInfo.getBitrate();

            // With no positive bitrate given, it is derived from size and duration in long
            // arithmetic that truncates. Size 1,048,576 and duration 8 give 1,048,576 * 8 / 8 /
            // 1024 = 1,024.
            if (bitrate <= 0.0D && this.initInfo.getVideoSize() > 0L && this.initInfo.getDuration() > 0L) {
              bitrate = (this.initInfo.getVideoSize() << 3) / this.initInfo.getDuration() / 1024L;
            }
            if (bitrate > 0.0D) {
              // The buffer target is half the bitrate: 4 * 1,024 / 8 gives 512. Without a positive
              // bitrate, bufferSize keeps 0.
              this.bufferSize = (int)(4.0D * bitrate / 8.0D);
            }
            this.indexSet.setBitrate(bitrate);
            // The codec is stored as the string form of whatever getVideoCodec returns.
            this.indexSet.setCodec(String.valueOf(this.initInfo.getVideoCodec()));
            this.indexSet.setDuration(this.initInfo.getDuration());
            this.indexSet.setVideoSize(this.initInfo.getVideoSize());
            this.indexSet.setHeight(this.initInfo.getHeight());
            this.indexSet.setWidth(this.initInfo.getWidth());
            this.indexSet.setVipUserId(this.initInfo.getVipUserId());
            this.indexSet.setVideoSourceType(this.initInfo.getVideoSourceType());
            this.indexSet.setVideoFormat(this.initInfo.getVideoFormat());
            this.indexSet.setAccessId(this.initInfo.getAccessID());
            this.indexSet.setContentId(this.initInfo.getContentID());

            this.indexSet.setEpgSuccessFlag(initInfo.getEPGSuccessFlag());
            this.indexSet.setEpgCauseText(this.initInfo.getEPGCauseCode());
            this.indexSet.setEpgDelay(this.initInfo.getEPGDelay());
            this.indexSet.setContentName(this.initInfo.getContentName());
            this.indexSet.setVideoHmsIps(this.initInfo.getVideoHMSIPs());
            String originalUrl = this.initInfo.getOriginalUrl();
            // URLs are capped before storage. An original URL of 255 or more characters keeps its
            // first 254; a video URL of 1,024 or more keeps its first 1,023.
            if (originalUrl != null && originalUrl.length() >= 255) {
              originalUrl = originalUrl.substring(0, 254);
            }
            String videoUrl = this.initInfo.getVideoUrl();
            if (videoUrl != null && videoUrl.length() >= 1024) {
              videoUrl = videoUrl.substring(0, 1023);
            }
            this.indexSet.setOriginalUrl(originalUrl);
            this.indexSet.setVideoUrl(videoUrl);
        }
    }

    public final void onDestroyed(final EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null) {
            Log.e(tag, "BasicIndexSetRecorder onDestroyed enhancedMessage = null");
        } else {
            // Only the destroy time is recorded; no other field or sampler changes here.
            this.indexSet.setDestroyTimestamp(enhancedMessage.getCreateTime());
        }
    }
}
