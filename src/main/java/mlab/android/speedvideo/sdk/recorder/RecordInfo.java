/*
 * Holds the device, subscriber, cell and network values reported for one session as plain fields
 * with getters and setters, with no validation or derived logic. DeviceInfoCollector fills most
 * fields once on its own thread. SessionRecorder.onNetworkInfo refreshes network type, signal
 * strength and SINR on each signal update, and updateSystemRate adds the CPU and memory rates.
 * Unset strings stay null and unset numbers stay 0.
 */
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
     * Holds a normalised label, or "WiFi" when WiFi is connected; both DeviceInfoCollector and
     * SessionRecorder.onNetworkInfo write it.
     */
    private String networkType;
    /**
     * Starts as TelephonyManager.getNetworkOperator and, on multi-SIM devices with a valid
     * subscription, becomes that subscription's operator.
     */
    private String operator;
    private String networkOperatorName;
    private String lac;
    /**
     * Taken from SignalInfo.getDbm in SessionRecorder.onNetworkInfo.
     */
    private int signalStrength;
    /**
     * Taken from SignalInfo.getSignalQuality in SessionRecorder.onNetworkInfo.
     */
    private int sinr;
    /**
     * Filled from NetworkUtils.getCellCid.
     */
    private int eNodeBId;
    /**
     * Filled from NetworkUtils.getCellLac.
     */
    private int localCellId;
    /**
     * Null unless SVConfig.ENABLE_USER_IMSI_DATA_OBTAIN was set when DeviceInfoCollector ran.
     */
    private String imsi;
    private String ueIp;
    private String apn;
    private int mcc;
    private int mnc;
    private int ueResolution;
    /**
     * Filled from NetworkUtils.getRawCellInfo and kept as a string.
     */
    private String cellId;
    /**
     * Both writers set this from networkType through FormatUtils.networkTypeCode right after
     * setting networkType, so the pair stays in step.
     */
    private int networkTypeSeq;
    /**
     * These CPU and memory rates are copied as strings from SVInitInfo by
     * SessionRecorder.updateSystemRate.
     */
    private String cpuRate;
    private String memRate;

    /**
     * The recorder argument is not kept; the instance is filled only through its setters.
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

    public final void setSinr(int sinr) {
        this.sinr = sinr;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceModel() {
        return this.deviceModel;
    }

    public final void setENodeBId(int eNodeBId) {
        this.eNodeBId = eNodeBId;
    }

    public final void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final String getNetworkType() {
        return this.networkType;
    }

    public final void setLocalCellId(int localCellId) {
        this.localCellId = localCellId;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final String getOperator() {
        return this.operator;
    }

    public final void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public final void setOperator(String operator) {
        this.operator = operator;
    }

    public final String getNetworkOperatorName() {
        return this.networkOperatorName;
    }

    public final void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public final void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public final String getLac() {
        return this.lac;
    }

    public final void setUeResolution(int ueResolution) {
        this.ueResolution = ueResolution;
    }

    public final void setLac(String lac) {
        this.lac = lac;
    }

    public final int getSignalStrength() {
        return this.signalStrength;
    }

    public final void setNetworkTypeSeq(int networkTypeSeq) {
        this.networkTypeSeq = networkTypeSeq;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final int getSinr() {
        return this.sinr;
    }

    public final void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public final int getENodeBId() {
        return this.eNodeBId;
    }

    public final void setUeIp(String ueIp) {
        this.ueIp = ueIp;
    }

    public final int getLocalCellId() {
        return this.localCellId;
    }

    public final void setApn(String apn) {
        this.apn = apn;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public final String getImsi() {
        return this.imsi;
    }

    public final void setMemRate(String memRate) {
        this.memRate = memRate;
    }

    public final String getUeIp() {
        return this.ueIp;
    }

    public final void setCpuRate(String cpuRate) {
        this.cpuRate = cpuRate;
    }

    public final String getApn() {
        return this.apn;
    }

    public final int getMcc() {
        return this.mcc;
    }

    public final int getMnc() {
        return this.mnc;
    }

    public final int getUeResolution() {
        return this.ueResolution;
    }

    public final String getCellId() {
        return this.cellId;
    }

    public final int getNetworkTypeSeq() {
        return this.networkTypeSeq;
    }

    public final String getMemRate() {
        return this.memRate;
    }

    public final String getCpuRate() {
        return this.cpuRate;
    }
}
