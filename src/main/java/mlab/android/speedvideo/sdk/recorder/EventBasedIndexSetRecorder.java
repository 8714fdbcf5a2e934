/*
 * Turns the player's SDK event messages into the measurements stored in one EventIndexSet.
 * onInitBuffer must run first: it fetches the playback state recorder and the location recorder
 * from the RecorderProvider map, and starts the traffic logger, the ping logger and the
 * access-delay timer. Events that arrive afterward are appended to the SdkEventFullInfoLogger with
 * the current playback state. The first accepted buffered-duration report is forwarded as a new
 * init-info message. onFinish stores the ping log, the event log and the access delay. onDestroy
 * derives rebuffer records, total paused time, time spent in playback state 1 and seek statistics
 * from the logged events.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

import java.util.List;
import java.util.Map;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.events.SVEvent;
import mlab.android.speedvideo.sdk.events.SVEventOnClickUrlStart;
import mlab.android.speedvideo.sdk.events.SVEventOnSeek;
import mlab.android.speedvideo.sdk.events.SVEventOnUserPressPause;
import mlab.android.speedvideo.sdk.events.SVEventOnUserPressStart;
import mlab.android.speedvideo.sdk.events.SVEventOnVideoSizeChanged;
import mlab.android.speedvideo.sdk.events.SVEventReportBufferedDuration;
import mlab.android.speedvideo.sdk.events.tracking.BufferedTrafficLogger;
import mlab.android.speedvideo.sdk.events.tracking.DurationTracker;
import mlab.android.speedvideo.sdk.events.tracking.EmptyHolder;
import mlab.android.speedvideo.sdk.events.tracking.SdkEventFullInfo;
import mlab.android.speedvideo.sdk.events.tracking.SdkEventFullInfoLogger;
import mlab.android.speedvideo.sdk.events.tracking.SeekStatistics;
import mlab.android.speedvideo.sdk.events.tracking.TrafficRecorder;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.message.MessageType;
import mlab.android.speedvideo.sdk.measure.SpeedLogger;
import mlab.android.speedvideo.sdk.upload.NetworkUtils;
import mlab.android.speedvideo.sdk.recorders.Recorder;

public class EventBasedIndexSetRecorder implements Recorder {
    private static final String LOG_TAG = EventBasedIndexSetRecorder.class.getName();

    private EventIndexSet eventIndexSet;
    private SpeedLogger pingRecorder;
    private SdkEventFullInfoLogger eventRecorder;
    /**
     * Null until onInitBuffer finds it in the provider map. Every handler that logs an event calls
     * getState on it, so those handlers rely on onInitBuffer having found it.
     */
    private PlaybackStateRecorder playbackStateRecorder;
    private BufferedTrafficLogger basicIndexSetRecorder;
    /**
     * Null until onInitBuffer, and stays null if the provider holds no location recorder; ping
     * records then get a null location.
     */
    private LocationIndexSetRecorder locationRecorder;
    private RecorderProvider recorderProvider;

    /**
     * Its start time comes from SVEventOnClickUrlStart. onInitBuffer updates its elapsed time, and
     * onFinish reads that as the video access delay.
     */
    private DurationTracker clickRecorder;
    /**
     * An interval opens in onUserStart and closes in onUserSeek. onDestroy takes a final sample
     * and stores the records as rebuffer info.
     */
    private TrafficRecorder pauseRecorder;

    public EventBasedIndexSetRecorder(RecorderProvider recorderProvider) {
        SVInitInfo initInfo = new SVInitInfo();
        this.eventIndexSet = new EventIndexSet(this);
        this.pingRecorder = new SpeedLogger();
        this.eventRecorder = new SdkEventFullInfoLogger();
        this.playbackStateRecorder = null;
        this.basicIndexSetRecorder = new BufferedTrafficLogger();
        this.locationRecorder = null;

        this.clickRecorder = new DurationTracker();
        this.pauseRecorder = new TrafficRecorder();

        this.recorderProvider = recorderProvider;
    }

    public final IndexSet getEventIndexSet() {
        return this.eventIndexSet;
    }

    public final SdkEventFullInfoLogger getEventRecorder() {
        return this.eventRecorder;
    }

    public final void onNetworkInfo(EnhancedMessage enhancedMessage) {
        // A message without a context or with a zero create time is dropped with an error log.
        if (enhancedMessage == null || enhancedMessage.getContext() == null || enhancedMessage.getCreateTime() == 0) {
            Log.e(LOG_TAG, "EventBasedIndexSetRecorder onTriggerNetworkinfoEvent failed, enhancedMessage not valid ");
            return;
        }

        LocationInfo locationInfo = this.locationRecorder == null ? null : (LocationInfo)this.locationRecorder.getLocationInfo();
        this.pingRecorder.appendRecord(enhancedMessage, locationInfo);
    }

    public final void onSdkEvent(EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null || enhancedMessage.getContext() == null || enhancedMessage.getCreateTime() == 0) {
            Log.e(LOG_TAG, "EventBasedIndexSetRecorder callSDKEventInterface failed, enhancedMessage not valid ");
            return;
        }

        SVEvent svEvent = enhancedMessage.getEvent();
        if (svEvent == null) {
            Log.e(LOG_TAG, "EventBasedIndexSetRecorder callSDKEventInterface failed, svEvent not valid ");
            return;
        }

        // These four event types are only logged, together with the current playback state. Other
        // types are ignored, except the two handled below.
        if (svEvent instanceof SVEventOnVideoSizeChanged ||
                svEvent instanceof SVEventOnSeek ||
                svEvent instanceof SVEventOnUserPressPause ||
                svEvent instanceof SVEventOnUserPressStart) {
            this.eventRecorder.logSdkEvent(enhancedMessage, this.playbackStateRecorder.getState());
        } else if (svEvent instanceof SVEventReportBufferedDuration) {
            long bufferedDuration = ((SVEventReportBufferedDuration) svEvent).getBufferedDuration();

            // only receive first duration record, ignore subsequent
            if (bufferedDuration > 0 && !basicIndexSetRecorder.isStarted()) {
                this.basicIndexSetRecorder.reportBufferedDuration(bufferedDuration);
                this.eventIndexSet.setBufferedDuration(bufferedDuration);

                // The logger's bitrate is wrapped in a fresh SVInitInfo and sent back through
                // VideoSessionManager as an ON_VIDEO_INIT_INFO message, using the triggering
                // message's context.
                SVInitInfo svInitInfo = new SVInitInfo();
                svInitInfo.setBitrate(basicIndexSetRecorder.getBufferedBitrate());
                EnhancedMessage initInfoMessage = new EnhancedMessage(MessageType.ON_VIDEO_INIT_INFO,
                        enhancedMessage.getContext(), svInitInfo);
                VideoSessionManager.getInstance().onMessage(initInfoMessage);
            } else {
                Log.d(LOG_TAG, "EventBasedIndexSetRecorder " +
                      "SVEventReportBufferedDuration, please do not call SVEventReportBufferedDuration twice. duration:" + bufferedDuration);
            }
        } else if (svEvent instanceof SVEventOnClickUrlStart) {
            clickRecorder.setStartTime(enhancedMessage.getCreateTime());
        }

    }

    public final void onFinish(EnhancedMessage enhancedMessage) {
        // The ping log is copied before pingRecorder.stop(), so the stored detail holds every
        // record appended up to this point.
        this.eventIndexSet.setNetworkInfoDetail(this.pingRecorder.getLog());
        this.eventRecorder.logOnComplete(enhancedMessage, this.playbackStateRecorder.getState());
        this.eventIndexSet.setSdkEventFullInfo(this.eventRecorder.toLogString());
        this.pingRecorder.stop();

        // The delay is taken from the click tracker, combining the start time set by
        // SVEventOnClickUrlStart with the elapsed update made in onInitBuffer.
        this.eventIndexSet.setVideoAccessDelay(clickRecorder.getElapsed());
    }

    public final void onUserPause(EnhancedMessage enhancedMessage) {
        this.eventRecorder.logOnPlay(enhancedMessage, this.playbackStateRecorder.getState());
    }

    /**
     * Each user action is logged against the current playback state. onUserStart and onUserSeek
     * also open and close a pauseRecorder interval at the message's create time.
     */
    public final void onUserStart(EnhancedMessage enhancedMessage) {
        this.eventRecorder.logOnRebufferStart(enhancedMessage, this.playbackStateRecorder.getState());
        this.pauseRecorder.startRecording(enhancedMessage.getCreateTime());
    }

    public final void onUserSeek(EnhancedMessage enhancedMessage) {
        this.eventRecorder.logOnRebufferEnd(enhancedMessage, this.playbackStateRecorder.getState());
        this.pauseRecorder.stopRecording(enhancedMessage.getCreateTime());
    }

    public final void onDestroy(EnhancedMessage enhancedMessage) {
        this.eventRecorder.logOnDestroyed(enhancedMessage, this.playbackStateRecorder.getState());
        // A closing sample at destroy time is recorded before the records are stored as rebuffer
        // info.
        pauseRecorder.recordSample(enhancedMessage.getCreateTime());
        this.eventIndexSet.setRebufferInfo(pauseRecorder.getRecords());
        // The event log is serialized again so the stored string covers the logOnDestroyed call
        // above.
        eventIndexSet.setSdkEventFullInfo(eventRecorder.toLogString());

        // time spent paused by the user, summed over pause/start event pairs
        new NetworkUtils();
        List<SdkEventFullInfo> infos = eventRecorder.getInfos();
        long pausedTime = 0L;
        // Walks events in log order and skips any with a timestamp of zero or below. A pause opens
        // an interval only if none is open. A start closes the open interval and adds its length.
        // An OnDestroyed entry closes an open interval and ends the walk. For example, pauses at
        // 10000 and 20000, a start at 13000 and OnDestroyed at 21500 give 3000 + 1500 = 4500. A
        // second pause while paused is ignored, and an interval with no later start or OnDestroyed
        // adds nothing.
        if (infos != null && infos.size() != 0) {
            long pauseStart = 0L;
            boolean paused = false;
            for (int index = 0; index < infos.size(); index++) {
                SdkEventFullInfo info = infos.get(index);
                SVEvent event = info.getEvent();
                if (info.getTimestamp() > 0L) {
                    if (event != null && event instanceof SVEventOnUserPressPause && !paused) {
                        paused = true;
                        pauseStart = info.getTimestamp();
                    } else if (event != null && event instanceof SVEventOnUserPressStart && paused) {
                        paused = false;
                        pausedTime += info.getTimestamp() - pauseStart;
                    } else if (info.getEventName().equals("OnDestroyed") && paused) {
                        pausedTime += info.getTimestamp() - pauseStart;
                        break;
                    }
                }
            }
        }
        eventIndexSet.setPauseDurationWholeStage(pausedTime);

        // time between consecutive events that were logged in playback state 1
        new EmptyHolder();
        List<SdkEventFullInfo> stateInfos = eventRecorder.getInfos();
        long stateTime = 0L;
        if (stateInfos != null && stateInfos.size() != 0) {
            // A gap between adjacent entries counts when the earlier entry was logged in playback
            // state 1 and both timestamps are positive; the last entry can only end a gap. For
            // example, entries at 1000 (state 1), 4000 (state 2), 5000 (state 1) and 7000 give
            // 3000 + 2000 = 5000.
            for (int index = 0; index < stateInfos.size() - 1; index++) {
                SdkEventFullInfo current = stateInfos.get(index);
                SdkEventFullInfo next = stateInfos.get(index + 1);
                if (current.getTimestamp() > 0L && next.getTimestamp() > 0L && current.getPlaybackStateCode() == 1) {
                    stateTime += next.getTimestamp() - current.getTimestamp();
                }
            }
        }
        eventIndexSet.setTotalPlayDurationWholeStage(stateTime);

        // Seek count and seek stall duration are computed from the same event list.
        SeekStatistics ss = new SeekStatistics(eventRecorder.getInfos());
        this.eventIndexSet.setSeekCount(ss.getSeekCount());
        this.eventIndexSet.setSeekDelay(ss.getSeekStallDuration());
    }

    public final void onInitBuffer(EnhancedMessage enhancedMessage) {
        Map recorderList = this.recorderProvider.getRecorders();
        // Recorders are looked up by class as the map key, so an instance stored under a different
        // key is not found.
        if (recorderList != null && recorderList.containsKey(PlaybackStateRecorder.class)) {
            this.playbackStateRecorder = (PlaybackStateRecorder)recorderList.get(PlaybackStateRecorder.class);
        } else {
            Log.e(LOG_TAG, "unusual error occur: EventBasedIndexSetRecorder onInitBuffer cannot find VideoPlayBackStateRecorder");
        }

        if (recorderList != null && recorderList.containsKey(BasicIndexSetRecorder.class)) {
            recorderList.get(BasicIndexSetRecorder.class);
        } else {
            Log.e(LOG_TAG, "unusual error occur: EventBasedIndexSetRecorder onInitBuffer cannot find BasicIndexSetRecorder");
        }

        if (recorderList != null && recorderList.containsKey(LocationIndexSetRecorder.class)) {
            this.locationRecorder = (LocationIndexSetRecorder)recorderList.get(LocationIndexSetRecorder.class);
        }
        // Checked after the plain location recorder, so a Baidu recorder replaces it when both are
        // present.
        if (recorderList != null && recorderList.containsKey(BaiduLocationIndexSetRecorder.class)) {
          this.locationRecorder = (BaiduLocationIndexSetRecorder)recorderList.get(BaiduLocationIndexSetRecorder.class);
        }
        if (this.locationRecorder == null) {
            Log.e(LOG_TAG, "unusual error occur: EventBasedIndexSetRecorder onInitBuffer cannot find LocationIndexSetRecorder");
        }

        // Starts traffic and ping logging, then updates the click tracker's elapsed time with this
        // message's create time; onFinish later stores that as the access delay.
        this.basicIndexSetRecorder.start();
        enhancedMessage.getContext();
        this.pingRecorder.start();
        this.clickRecorder.updateElapsed(enhancedMessage.getCreateTime());
    }

    public final void onBuffering(EnhancedMessage enhancedMessage) {
        // Passes the message's init info on to the traffic logger.
        this.basicIndexSetRecorder.applyInitInfo(enhancedMessage.getInitInfo());
    }
}
