/*
 * Turns the recorders' final measurements into an SVVideoResult and hands success or failure to
 * notifier objects posted on the Android main thread. The constructor takes the context and
 * callback from an EnhancedMessage. reportResult then checks them, the content string and the app
 * key, reads the index set of each of the five recorders, and copies their values into basic and
 * location result objects with the JSON content attached. Errors go out through ErrorNotifier with
 * status 2 and a Throwable carrying the message; a finished result goes out through
 * SuccessNotifier with status 0.
 */
package mlab.android.speedvideo.sdk.measure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import mlab.android.speedvideo.sdk.SVBasicIndexResult;
import mlab.android.speedvideo.sdk.SVLocationIndexResult;
import mlab.android.speedvideo.sdk.SVResCallback;
import mlab.android.speedvideo.sdk.SVVideoResult;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.recorder.BasicIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.SessionRecorder;
import mlab.android.speedvideo.sdk.recorder.PingIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.VmosCalculator;
import mlab.android.speedvideo.sdk.recorder.LocationIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.IndexSetImpl;
import mlab.android.speedvideo.sdk.recorder.RecordInfo;
import mlab.android.speedvideo.sdk.recorder.PingIndexSet;
import mlab.android.speedvideo.sdk.recorder.VmosInfo;
import mlab.android.speedvideo.sdk.recorder.LocationInfo;
import mlab.android.speedvideo.sdk.auth.KeyVerifier;

/**
 * This class processes the result of a SDK test.
 */
public class ResultDispatcher {

    private static final String logTag = ResultDispatcher.class.getName();

    /**
     * Bound to the main looper, so notifiers run on the UI thread whichever thread calls
     * reportResult or reportError.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Package-private, and left null when the constructor rejects its message; reportResult checks
     * it before doing any other work.
     */
    SVResCallback callback;

    /**
     * On a null message, callback or context the constructor only logs and returns, so nothing is
     * thrown here; the failure shows up as a posted error on the next reportResult.
     */
    public ResultDispatcher(EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null || enhancedMessage.getResCallback() == null || enhancedMessage.getContext() == null) {
            Log.e(logTag, "invalid param: enhancedMessage is null or SVResCallback is null");
            return;
        }
        this.context = enhancedMessage.getContext();
        this.callback = enhancedMessage.getResCallback();

    }

    /**
     * Every error hands ErrorNotifier a null result together with this dispatcher, the status code
     * and the cause.
     */
    private void postError(SVVideoResult message, int status, Throwable err) {
        mainHandler.post(new ErrorNotifier(this, null, status, err));
    }

    /**
     * Needs only mainHandler, so it still posts when the constructor left context and callback
     * null.
     */
    public final void reportError(String errMsg) {
        postError(null, 2, new Throwable(errMsg));
    }

    public final void reportResult(BasicIndexSetRecorder playbackTracker, SessionRecorder networkMonitor, PingIndexSetRecorder probeTracker,
                                   VmosCalculator qoeTracker, LocationIndexSetRecorder locationTracker, String content) {
        // The checks run in this order and stop at the first failure, each posting status 2; key
        // verification comes last, so KeyVerifier never receives a null context.
        if (callback == null || context == null) {
            Log.e(logTag, "invalid param: enhancedMessage is null or SVResCallback is null, please input correct input");
            postError(null, 2, new Throwable("invalid param"));
            return;
        }
        if (content == null) {
            Log.e(logTag, "internal result not valid");
            postError(null, 2, new Throwable("internal result not valid"));
            return;
        }
        if(!KeyVerifier.verify(context)){
            Log.e(logTag, "Auth failed, please input correct appkey");
            postError(null, 2, new Throwable("Auth failed, please input correct appkey"));
            return;
        }

        // tracker internal result
        IndexSetImpl indexSet = (IndexSetImpl) playbackTracker.getIndexSet();
        // Each cast assumes the recorder returns this concrete type; any other type throws
        // ClassCastException before anything is posted.
        RecordInfo recordInfo = (RecordInfo) networkMonitor.getRecordInfo();
        PingIndexSet pingIndexSet = (PingIndexSet) probeTracker.getPingIndexSet();
        VmosInfo vmosInfo = (VmosInfo) qoeTracker.getVmosInfo();
        LocationInfo locationInfo = (LocationInfo) locationTracker.getLocationInfo();

        // result wrapper
        SVVideoResult result = new SVVideoResult();
        SVBasicIndexResult basicIndexResult = new SVBasicIndexResult();

        // vMOS and its buffer, quality and smoothness scores come from the vMOS calculator's info.
        basicIndexResult.setvMOS(vmosInfo.getVmos());
        basicIndexResult.setsLoading(vmosInfo.getBufferScore());
        basicIndexResult.setsQuality(vmosInfo.getQualityScore());
        basicIndexResult.setsStalling(vmosInfo.getSmoothnessScore());
        basicIndexResult.setInitialBufferingDuration(vmosInfo.getCreateToPlayTime());
        basicIndexResult.setStallingRatio(vmosInfo.getStallingRatio());

        basicIndexResult.setTotalPlayDuration(indexSet.getPlayTime());
        basicIndexResult.setDlSpeedForPlay(indexSet.getDlSpeedForPlay());
        basicIndexResult.setDlSpeedForPlayUserPercept(indexSet.getDlSpeedForPlayUserPercept());
        basicIndexResult.setDLSpeedForTotalProcessFromCreate(indexSet.getDlSpeedForTotalProcess());
        basicIndexResult.setDLSpeedForTotalProcessFromCreateUserPercept(indexSet.getDlSpeedForTotalProcessUserPercept());
        basicIndexResult.setPeekDlSpeed(indexSet.getPeakDlSpeed());
        basicIndexResult.setInitPeekDLSpeed(indexSet.getLoadRatio());

        // ping index
        basicIndexResult.setPingNumBytesVideoServerAvgRTT(pingIndexSet.getAvgLatency());
        // Both round-trip times come from the ping recorder: the average latency to the video
        // server and the first reachable hop's average.
        basicIndexResult.setFirstReachableHopAvgRtt(pingIndexSet.getFirstHopAvgRtt());

        // device and connection info
        basicIndexResult.setIMEI(recordInfo.getDeviceId());
        // Device, operator and cell fields are copied from the session recorder's RecordInfo.
        basicIndexResult.setUEModel(recordInfo.getDeviceModel());
        basicIndexResult.setNetworkType(recordInfo.getNetworkType());
        basicIndexResult.setPLMN(recordInfo.getOperator());
        basicIndexResult.setNetworkOperatorName(recordInfo.getNetworkOperatorName());
        basicIndexResult.setLAC(recordInfo.getLac());
        basicIndexResult.setCellSignalStrength(recordInfo.getSignalStrength());
        basicIndexResult.setSINR(recordInfo.getSinr());
        basicIndexResult.setENodeBID(recordInfo.getENodeBId());
        basicIndexResult.setLocalCellID(recordInfo.getLocalCellId());
        basicIndexResult.setInitialBufferingDownlinkRateUserperceived(vmosInfo.getAverageBitrate());
        basicIndexResult.setCreate_to_play_timeOTT(indexSet.getCreateToPlayTime());

        result.setSvBasicIndexSet(basicIndexResult);

        // location index
        SVLocationIndexResult locationIndexResult = new SVLocationIndexResult();

        // Location fields are copied straight from LocationInfo, with GPS and Baidu coordinates
        // kept as separate pairs.
        locationIndexResult.setGPSLatitude(locationInfo.getLatitude());
        locationIndexResult.setGPSLongitude(locationInfo.getLongitude());
        locationIndexResult.setBaiduLatitude(locationInfo.getBaiduLatitude());
        locationIndexResult.setBaiduLongitude(locationInfo.getBaiduLongitude());
        locationIndexResult.setBaiduCity(locationInfo.getCity());
        locationIndexResult.setBaiduProvince(locationInfo.getProvince());
        locationIndexResult.setBaiduCountry(locationInfo.getCountry());
        locationIndexResult.setBaiduStreet(locationInfo.getStreet());

        result.setSvLocationIndexResult(locationIndexResult);
        // The JSON string built by the caller travels with the result, so the callback receives
        // the same payload that VideoStateInstance may upload.
        result.setUploadJsonContent(content);
        // Success is posted with status 0 and no Throwable, only after every field has been
        // filled.
        mainHandler.post(new SuccessNotifier(this, result, 0, null));
    }
}
