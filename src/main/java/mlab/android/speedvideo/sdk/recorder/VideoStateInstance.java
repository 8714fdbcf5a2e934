/*
 * Tracks one video playback session: lifecycle calls from the player are forwarded to the
 * recorders it owns, which can also reach each other through getRecorders. Boolean flags reject
 * calls made out of order: onPlay counts once, rebuffer starts and ends must alternate after play,
 * and completion runs at most once, whether onVideoDestroy or finalizing triggers it. The usual
 * order is onCreate, onInitInfo, onPlay, rebuffer pairs, then onDestroyed. onDestroyed finalizes
 * the recorders, builds the JSON payload, hands the result to ResultDispatcher and may upload it.
 * onForceStop and onKillProcess are the other ways to end, and onKillProcess stores the payload
 * for later upload instead of reporting it.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.os.Debug;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.recorders.Recorder;
import mlab.android.speedvideo.sdk.auth.SdkEnv;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.measure.ResultDispatcher;
import mlab.android.speedvideo.sdk.signal.PhoneSignalService;
import mlab.android.speedvideo.sdk.upload.UploadTaskManager;
import mlab.android.speedvideo.sdk.upload.VideoInfoUploader;

public class VideoStateInstance implements RecorderProvider {

    private static final String logTag = VideoStateInstance.class.getName();

    /**
     * Lifecycle flags: created is set by onCreate and destroyed by onDestroyed; completed keeps
     * completeSession to one run, while played and rebuffering reject duplicate or unpaired
     * playback calls.
     */
    private boolean created = false;
    private boolean played = false;
    private boolean completed = false;
    private boolean destroyed = false;
    private boolean rebuffering = false;

    private BasicIndexSetRecorder playbackTracker = new BasicIndexSetRecorder(this);
    private PingIndexSetRecorder probeTracker = new PingIndexSetRecorder(this);
    private VmosCalculator qoeTracker = new VmosCalculator();
    private SessionRecorder networkMonitor = new SessionRecorder(this);
    /**
     * Chosen in the constructor; the Baidu-backed variant is used only when both the config flag
     * and the environment allow location.
     */
    private LocationIndexSetRecorder locationTracker;
    private EventBasedIndexSetRecorder eventHandler = new EventBasedIndexSetRecorder(this);
    private PlaybackStateRecorder timingTracker = new PlaybackStateRecorder(this);

    /**
     * Keyed by each recorder's runtime class, so a Baidu location recorder is found under its own
     * class, not under LocationIndexSetRecorder; getRecorders returns this map itself.
     */
    private Map<Class, Recorder> recorderMap = new HashMap<>();

    /**
     * Stored init info that each valid onInitInfo call replaces.
     */
    private SVInitInfo initInfo = new SVInitInfo();

    public VideoStateInstance() {
        Log.d(logTag, "VideoStateInstance onConstruct");

        // initialize locationTracker
        if (SVConfig.ENABLE_BAIDU_LOCATION && SdkEnv.isLocationEnabled()) {
            locationTracker = new BaiduLocationIndexSetRecorder(this);
        } else {
            locationTracker = new LocationIndexSetRecorder(this);
        }

        // put object to map
        recorderMap.put(playbackTracker.getClass(), playbackTracker);
        recorderMap.put(probeTracker.getClass(), probeTracker);
        recorderMap.put(qoeTracker.getClass(), qoeTracker);
        recorderMap.put(networkMonitor.getClass(), networkMonitor);
        recorderMap.put(locationTracker.getClass(), locationTracker);
        recorderMap.put(eventHandler.getClass(),eventHandler);
        recorderMap.put(timingTracker.getClass(),timingTracker);
    }

    /**
     * Both callers run this after finalizeTracking, so the payload is built from recorders that
     * have stopped and completed; the timing recorder is not passed to the builder.
     */
    private String buildJsonPayload(EnhancedMessage enhancedMessage){
        new VideoInfoUploader(enhancedMessage);
        return VideoInfoUploader.buildVideoInfo(playbackTracker, networkMonitor, probeTracker, qoeTracker,locationTracker,eventHandler).toJSONQuietly();

    }

    private void finalizeTracking(EnhancedMessage enhancedMessage) {
        // Timing stops before completion, which passes the timing recorder to onPlayComplete and
        // calcVmos.
        timingTracker.markStopped();

        eventHandler.onDestroy(enhancedMessage);

        playbackTracker.onDestroyed(enhancedMessage);

        // complete the session if it has not been completed yet
        if (!completed) {
            // Skipped when onVideoDestroy has already completed the session.
            completeSession(enhancedMessage);
        }
    }

    private void completeSession(EnhancedMessage enhancedMessage){
        // Set first, so no path can run completion twice.
        completed = true;

        Log.d(logTag, "VideoStateInstance onComplete");
        eventHandler.onFinish(enhancedMessage);

        playbackTracker.onPlayComplete(enhancedMessage, timingTracker);

        // stop listening to phone signal
        PhoneSignalService.getInstance().removeListener(networkMonitor);
        PhoneSignalService.getInstance().stop();

        // reset ping recorder
        PingIndexSetRecorder.reset();

        // vMOS is computed after onPlayComplete, from the playback, ping, event and timing
        // recorders.
        qoeTracker.calcVmos(playbackTracker, probeTracker, eventHandler,timingTracker);


        // stop location service
        if (SVConfig.ENABLE_BAIDU_LOCATION || SVConfig.ENABLE_GPS_LOCATION){
            // Stopped under the same flags that gate startLocating in onCreate.
            locationTracker.stopLocating();

        }

    }

    @Override
    public final Map<Class, Recorder> getRecorders() {
        return recorderMap;
    }

    /**
     * Sets created, which onForceStop and onKillProcess require before finalizing; when
     * SVConfig.DEBUG is set, method tracing starts here.
     */
    public final void onCreate(EnhancedMessage enhancedMessage) {
        if (SVConfig.DEBUG) {
            Debug.startMethodTracing("speedvideo_sdk_tracing");
        }
        created = true;

        // start timing
        timingTracker.start();

        // 初始化PlaybackTracker
        playbackTracker.onInitBuffer(enhancedMessage);

        // 开始网络监听
        networkMonitor.startRecording(enhancedMessage);

        // 初始化SdkEventTracker
        eventHandler.onInitBuffer(enhancedMessage);

        // 开始位置监听
        if (SVConfig.ENABLE_BAIDU_LOCATION || SVConfig.ENABLE_GPS_LOCATION) {
            locationTracker.startLocating(enhancedMessage);
        }

    }

    public final void onPlay(EnhancedMessage enhancedMessage) {
        // Only the first call counts; later calls log and return, so timing readiness and playback
        // start are marked once.
        if (played) {
            Log.w(logTag, "VideoStateInstance onPlay Video is already played, will ignore");
            return;
        }
        played = true;

        timingTracker.markReady();

        // notify playback to play
        playbackTracker.onPlayStart(enhancedMessage);

        // record event
        eventHandler.onUserPause(enhancedMessage);


    }

    /**
     * Ignored before onPlay or while a rebuffer is already open, so each start pairs with exactly
     * one end.
     */
    public final void onRebufferStart(EnhancedMessage enhancedMessage) {
        if (!played) {
            Log.w(logTag, "VideoStateInstance onRebufferStart Video is not Played, will ignore");
            return;
        }

        if (rebuffering) {
            Log.w(logTag, "VideoStateInstance onRebufferStart Video Buffer is in progress, will ignore.");
            return;
        }

        rebuffering = true;

        timingTracker.markPaused();
        // notify playback to start re-buffer
        playbackTracker.onRebufferStart(enhancedMessage);

        // record event
        eventHandler.onUserStart(enhancedMessage);

    }


    /**
     * Requires play to have started and a rebuffer to be open; the timing recorder resumes before
     * the playback recorder is told.
     */
    public final void onRebufferEnd(EnhancedMessage enhancedMessage) {

        if (!played) {
            Log.w(logTag, "VideoStateInstance onRebufferStart Video is not Played, will ignore");
            return;
        }

        if (!rebuffering) {
            Log.w(logTag, "VideoStateInstance onRebufferEnd will ignore, because rebuffer is not started.");
            return;
        }

        rebuffering = false;

        timingTracker.markResumed();
        // notify playbackTracker to end re-buffer
        playbackTracker.onRebufferEnd(enhancedMessage);

        // record event
        eventHandler.onUserSeek(enhancedMessage);
    }


    /**
     * Not gated by any flag; forwards straight to the playback recorder.
     */
    public final void onInitBufferStart(EnhancedMessage enhancedMessage) {
        playbackTracker.onRebufferInfo(enhancedMessage);
    }


    public final void onNetworkInfo(EnhancedMessage enhancedMessage) {
        eventHandler.onNetworkInfo(enhancedMessage);
    }


    /**
     * If the timing recorder reports stopped after this event, the session is completed here, and
     * the later finalizeTracking skips completion.
     */
    public final void onVideoDestroy(EnhancedMessage enhancedMessage) {
        timingTracker.onSdkEvent(enhancedMessage);
        eventHandler.onSdkEvent(enhancedMessage);

        if (timingTracker.isStopped()&&!completed){
            completeSession(enhancedMessage);
        }
    }

    /**
     * The result is dispatched before the upload check, so the callback gets a result even when
     * the upload is skipped.
     */
    public final void onDestroyed(EnhancedMessage enhancedMessage) {
        if (SVConfig.DEBUG) {
            // Restarts tracing under a second name; TracingStopper ends it 20 seconds later on its
            // own thread.
            Debug.stopMethodTracing();
            Debug.startMethodTracing("speedvideo_sdk_after_oncomplete_20secs");

            new TracingStopper(this).start();
        }

        destroyed = true;

        finalizeTracking(enhancedMessage);

        String json = buildJsonPayload(enhancedMessage);

        // A message without a context or callback makes the dispatcher post an error instead of a
        // result.
        ResultDispatcher resultDispatcher = new ResultDispatcher(enhancedMessage);
        resultDispatcher.reportResult(playbackTracker, networkMonitor, probeTracker, qoeTracker,locationTracker, json);

        if ((SVConfig.ENABLE_DATA_UPLOAD || SVConfig.ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP)){
            // A start time of 0 in the playback index set skips the upload; the result has already
            // been dispatched by then.
            if (((IndexSetImpl)playbackTracker.getIndexSet()).getStartTime() == 0L){
                Log.d(logTag, "VideoStateInstance onDestroyed: startcreatetime is zero, will not upload");
                return;
            }

            VideoInfoUploader videoInfoUploader = new VideoInfoUploader(enhancedMessage);
            videoInfoUploader.upload(json);
        }
    }

    /**
     * Finalizes only a created session that is not yet destroyed; otherwise it reports an error
     * through a new dispatcher, with different messages for an already destroyed session and one
     * that was never created.
     */
    public final void onForceStop(EnhancedMessage enhancedMessage) {
        if (created && !destroyed) {
            onDestroyed(enhancedMessage);
        } else if (destroyed) {
            Log.d(logTag, "VideoStateInstance forceStopOnErr: instance is already destroyed, will do nothing.");
            ResultDispatcher resultDispatcher = new ResultDispatcher(enhancedMessage);
            resultDispatcher.reportError("instance is already destroyed, will do nothing");
        } else {
            Log.e(logTag, "VideoStateInstance forceStopOnErr: instance not initialized, will not complete!");
            ResultDispatcher resultDispatcher = new ResultDispatcher(enhancedMessage);
            resultDispatcher.reportError("instance not initialized, will not complete!");
        }
    }

    public final void onInitInfo(EnhancedMessage enhancedMessage) {
        if (enhancedMessage != null && enhancedMessage.getInitInfo() != null) {
            // The duration in the caller's object is multiplied by 1000 in place, so 30 becomes
            // 30000; each call multiplies again, so the same object must not be passed twice.
            SVInitInfo targetInitInfo = enhancedMessage.getInitInfo();

            // 时长转为毫秒
            targetInitInfo.setDuration(targetInitInfo.getDuration() * 1000L);

            // The stored info is replaced by the refresh result, and the caller's object is then
            // refreshed from it before the recorders read the message.
            initInfo = initInfo.refreshValuesWithNewInfo(targetInitInfo);
            targetInitInfo.refreshValuesWithNewInfo(initInfo);
        } else {
            Log.e(logTag, "VideoStateInstance\u951b\ufffd Video Init Info Not Valid");
            // Invalid input returns before any recorder is updated.
            return;
        }
        playbackTracker.onInitInfo(enhancedMessage);
        probeTracker.onInitInfo(enhancedMessage);
        qoeTracker.updateInitInfo(enhancedMessage);

        networkMonitor.updateSystemRate(enhancedMessage);
        // record event
        eventHandler.onBuffering(enhancedMessage);
    }

    /**
     * For a created session that is not yet destroyed, it finalizes and builds the payload as
     * onDestroyed does, but hands the JSON to UploadTaskManager with the context instead of
     * dispatching a result. The destroyed flag is left unchanged, and the elapsed time is logged
     * either way.
     */
    public final void onKillProcess(EnhancedMessage enhancedMessage){
        Log.d(logTag, "VideoStateInstance onKillProcess");
        long startTime = System.currentTimeMillis();
        if (created && !destroyed){
            finalizeTracking(enhancedMessage);
            String json = buildJsonPayload(enhancedMessage);

            // 保存未上传数据
            UploadTaskManager.getInstance().addToUploadTaskOnKillProcess(enhancedMessage.getContext(), json);

            Log.d(logTag, "VideoStateInstance onKillProcess execute success");
        }else {
            Log.d(logTag, "VideoStateInstance onKillProcess data up-to-date, isCreated(" + created + "), isDestroyed("+ destroyed +")");
        }
        long endTime = System.currentTimeMillis();
        Log.d(logTag, "VideoStateInstance finish executing onKillProcess time: " + (endTime - startTime));
    }
}
