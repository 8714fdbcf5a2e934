package mlab.android.speedvideo.sdk.recorder;

/**
 * 设备与网络的基础信息索引集
 */
public final class RecordInfo implements IndexSet {
    private String appId;
    private String deviceId;
    private String deviceModel;
    private String osVersion;
    /**
     * Written both by DeviceInfoCollector and by the signal listener. It ends up as "WiFi" or a
     * normalized cellular type, whichever write comes last.
     */
    private String networkType;
    private String operator;
    private String imei;
    private String cellInfo;
    /**
     * Holds SignalInfo.getDbm() as set by SessionRecorder on each signal update.
     */
    private int signalStrength;
    /**
     * Holds SignalInfo.getSignalQuality() as set by SessionRecorder.
     */
    private int networkGeneration;
    private int cpuCores;
    private int ramSize;
    /**
     * Stays null unless SVConfig.ENABLE_USER_IMSI_DATA_OBTAIN is on.
     */
    private String imsi;
    private String userId;
    private String carrier;
    private int videoWidth;
    private int videoHeight;
    private int duration;
    private String videoCodec;
    private int videoProfile;
    private String cdnIp;
    private String cdnHost;

    /**
     * Plain mutable holder with no validation. The recorder argument is not stored. Unset ints
     * read 0 and unset strings read null.
     */
    public RecordInfo(SessionRecorder recorder) {
    }

    public final String getAppId() {
        return this.appId;
    }

    public final void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void setNetworkGeneration(int networkGeneration) {
        this.networkGeneration = networkGeneration;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceModel() {
        return this.deviceModel;
    }

    public final void setCpuCores(int cpuCores) {
        this.cpuCores = cpuCores;
    }

    public final void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final String getNetworkType() {
        return this.networkType;
    }

    public final void setRamSize(int ramSize) {
        this.ramSize = ramSize;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final String getOperator() {
        return this.operator;
    }

    public final void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final String getImei() {
        return this.imei;
    }

    public final void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final String getCellInfo() {
        return this.cellInfo;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setCellInfo(String cellInfo) {
        this.cellInfo = cellInfo;
    }

    public final int getSignalStrength() {
        return this.signalStrength;
    }

    public final void setVideoProfile(int videoCodecLevel) {
        this.videoProfile = videoCodecLevel;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final int getNetworkGeneration() {
        return this.networkGeneration;
    }

    public final void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public final int getCpuCores() {
        return this.cpuCores;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final int getRamSize() {
        return this.ramSize;
    }

    public final void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public final String getImsi() {
        return this.imsi;
    }

    public final void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public final String getCarrier() {
        return this.carrier;
    }

    public final int getVideoWidth() {
        return this.videoWidth;
    }

    public final int getVideoHeight() {
        return this.videoHeight;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getVideoCodec() {
        return this.videoCodec;
    }

    public final int getVideoProfile() {
        return this.videoProfile;
    }

    public final String getCdnHost() {
        return this.cdnHost;
    }

    public final String getCdnIp() {
        return this.cdnIp;
    }
}
