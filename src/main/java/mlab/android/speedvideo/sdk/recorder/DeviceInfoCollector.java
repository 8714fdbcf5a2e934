/*
 * Fills the owning SessionRecorder's RecordInfo with device, SIM, cell and network details on a
 * separate thread, so the caller of start does not wait on the telephony and network queries. It
 * reads the recorder's context and writes straight into its recordInfo, so startRecording must set
 * the context before starting this thread. Values first come from the default telephony and
 * network helpers; on multi-SIM devices the device id, operator and network type are then replaced
 * by those of the active subscription. SessionRecorder.onNetworkInfo also writes networkType and
 * networkTypeSeq, so whichever runs last decides the stored pair.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.device.NetInfo;
import mlab.android.speedvideo.sdk.device.PackageInfoUtil;
import mlab.android.speedvideo.sdk.device.ScreenUtil;
import mlab.android.speedvideo.sdk.network.NetworkUtils;
import mlab.android.speedvideo.sdk.signal.TelephonyInfoProvider;
import mlab.android.speedvideo.sdk.signal.TelephonyUtils;
import mlab.android.speedvideo.sdk.upload.FormatUtils;

final class DeviceInfoCollector extends Thread {
    //设备信息收集器,
    //需要获取sessionRecorder执行信息的录入;
    private SessionRecorder recorder;

    DeviceInfoCollector(SessionRecorder sessionRecorder) {
        this.recorder = sessionRecorder;
    }

    @Override
    public final void run() {
        // No Runnable was passed to the Thread constructor, so this call does nothing and the
        // collection below is the whole body.
        super.run();
        TelephonyManager telephonyManager = (TelephonyManager) this.recorder.context.getSystemService(Context.TELEPHONY_SERVICE);
        //接下来设置SessionRecorder中的索引集; appId格式为PackageName_VersionName
        recorder.recordInfo.setAppId(this.recorder.context.getPackageName() +
                "_" + PackageInfoUtil.getVersionName(this.recorder.context, this.recorder.context.getPackageName()));
        recorder.recordInfo.setDeviceId(NetworkUtils.getInstance().getDeviceId(this.recorder.context));
        // The IMSI stays null unless this build flag allows reading it.
        if (SVConfig.ENABLE_USER_IMSI_DATA_OBTAIN) {
            recorder.recordInfo.setImsi(NetworkUtils.getInstance().getSubscriberId(this.recorder.context));
        }

        recorder.recordInfo.setDeviceModel(Build.MODEL);
        recorder.recordInfo.setOsVersion(Build.VERSION.RELEASE);

        recorder.recordInfo.setOperator(telephonyManager.getNetworkOperator());
        recorder.recordInfo.setNetworkOperatorName(NetworkUtils.getInstance().getNetworkOperatorName(this.recorder.context));
        recorder.recordInfo.setLac(NetworkUtils.getInstance().getOperatorInfo(this.recorder.context).getLac());
        recorder.recordInfo.setENodeBId(NetworkUtils.getInstance().getCellCid(this.recorder.context));
        recorder.recordInfo.setLocalCellId(NetworkUtils.getInstance().getCellLac(this.recorder.context));
        recorder.recordInfo.setUeIp(NetworkUtils.getInstance().getLocalIpAddress());
        recorder.recordInfo.setCellId(NetworkUtils.getInstance().getRawCellInfo(this.recorder.context));

        NetInfo netInfo = SessionRecorder.queryDeviceInfo(this.recorder.context);
        recorder.recordInfo.setApn(netInfo.getApn());
        recorder.recordInfo.setMcc(netInfo.getMcc());
        recorder.recordInfo.setMnc(netInfo.getMnc());
        recorder.recordInfo.setUeResolution(ScreenUtil.getMinScreenSize(recorder.context));

        // On multi-SIM devices the values above act as defaults, and they are overwritten only
        // when the provider reports a subscription id other than -1.
        if (TelephonyUtils.isMultiSimEnabled(this.recorder.context)) {
            new TelephonyUtils();
            TelephonyInfoProvider telephonyInfoProvider = TelephonyUtils.createProvider(this.recorder.context);
            int subscriptionId = telephonyInfoProvider.getSubscriptionId(this.recorder.context);
            if (subscriptionId != -1) {
                recorder.recordInfo.setDeviceId(telephonyInfoProvider.getDeviceId(this.recorder.context, subscriptionId));
                recorder.recordInfo.setOperator(telephonyInfoProvider.getNetworkOperator(subscriptionId));
                // The raw type is mapped to a numeric code, and that code is normalised to a
                // label. A WiFi connection then replaces the label, and networkTypeSeq is derived
                // from the final label so both fields agree.
                recorder.recordInfo.setNetworkType(FormatUtils.normalizeNetworkType(FormatUtils.networkTypeCode(telephonyInfoProvider.getNetworkType(subscriptionId))));
                if (NetworkUtils.getInstance().isWifiConnected(this.recorder.context)) {
                    recorder.recordInfo.setNetworkType("WiFi");
                }
                recorder.recordInfo.setNetworkTypeSeq(FormatUtils.networkTypeCode(recorder.recordInfo.getNetworkType()));
            }
        }
    }
}
