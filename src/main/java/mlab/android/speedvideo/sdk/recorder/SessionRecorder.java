/*
 * Collects the per-session RecordInfo. startRecording checks the message, saves its context,
 * starts a DeviceInfoCollector thread and subscribes to PhoneSignalService, whose updates arrive
 * through onNetworkInfo. The context and recordInfo fields are package-private because the
 * collector thread reads context and writes recordInfo directly. CPU and memory rates are added
 * separately by updateSystemRate.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.device.NetInfo;
import mlab.android.speedvideo.sdk.device.NetInfoCollector;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.network.NetworkUtils;
import mlab.android.speedvideo.sdk.signal.NetworkStateListener;
import mlab.android.speedvideo.sdk.signal.PhoneSignalService;
import mlab.android.speedvideo.sdk.signal.SignalInfo;
import mlab.android.speedvideo.sdk.upload.FormatUtils;
import mlab.android.speedvideo.sdk.recorders.Recorder;

public class SessionRecorder implements NetworkStateListener, Recorder {
    private static final String TAG = SessionRecorder.class.getName();
    /**
     * Null until startRecording accepts a message; onNetworkInfo and the collector thread both
     * read it.
     */
    Context context;

    RecordInfo recordInfo;  //上报结果的基础;
    /**
     * 记录UE上报的索引集
     */
    public SessionRecorder(RecorderProvider recorderProvider) {
        this.recordInfo = new RecordInfo(this);
    }

    /**
     * Returns null when the context is null or the collector throws RemoteException; the failure
     * is only logged.
     */
    public static NetInfo queryDeviceInfo(Context context) {
        NetInfo netInfo = null;
        if (context == null) {
            Log.e(TAG, "\u947e\u5cf0\u5f47\u95c8\u6b10\ufffd\u4f77\u4fca\u93ad\u758context\u6d7c\u72b2\u5f2c\u6fb6\u8fab\u89e6");
        } else {
            NetInfoCollector netInfoCollector = new NetInfoCollector(context);
            try {
                netInfo = netInfoCollector.collect();
            } catch (RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "\u93b5\u5b2b\u6e80\u9369\u70d8\u6e70\u6dc7\u2103\u4f05\u947e\u5cf0\u5f47\u6fb6\u8fab\u89e6", e);
            }
        }
        return netInfo;
    }

    /**
     * Returns the live RecordInfo, so a reference taken earlier also shows later signal updates.
     */
    public final IndexSet getRecordInfo() {
        return recordInfo;
    }

    /**
     * 判断enhancedMessage的合法性，启动设备信息收集，并注册信号监听。
     */
    public final void startRecording(EnhancedMessage enhancedMessage) {
        if (enhancedMessage == null || enhancedMessage.getContext() == null
                || enhancedMessage.getCreateTime() == 0) {
            Log.e(TAG, "UEIndexSetRecorder onInitBuffer failed, enhancedMessage not valid ");
        } else {
            // The context must be stored before the collector thread starts, because that thread
            // reads it straight away.
            this.context = enhancedMessage.getContext();
            //收集常见信息
            new DeviceInfoCollector(this).start();
            //收集电话信息
            PhoneSignalService.getInstance().start(this.context);
            // 将当前类注册为信号监听器
            PhoneSignalService.getInstance().addListener(this);
        }
    }

    @Override
    public final void onNetworkInfo(SignalInfo signalInfo) {
        // A WiFi connection overrides the signal's network type, and networkTypeSeq is derived
        // from whichever label remains.
        this.recordInfo.setNetworkType(FormatUtils.normalizeNetworkType(signalInfo.getNetworkType()));
        if (NetworkUtils.getInstance().isWifiConnected(this.context)) {
            this.recordInfo.setNetworkType("WiFi");
        }
        this.recordInfo.setNetworkTypeSeq(FormatUtils.networkTypeCode(this.recordInfo.getNetworkType()));
        this.recordInfo.setSignalStrength(signalInfo.getDbm());
        this.recordInfo.setSinr(signalInfo.getSignalQuality());
    }

    private SVInitInfo svInitInfo;

    public final void updateSystemRate(EnhancedMessage enhancedMessage) {
        // Requires a non-null message that carries init info; the init info is kept and its CPU
        // and memory rates are copied into recordInfo.
        svInitInfo = enhancedMessage.getInitInfo();
        this.recordInfo.setCpuRate(svInitInfo.getCPURate());
        this.recordInfo.setMemRate(svInitInfo.getMemRate());
    }
}
