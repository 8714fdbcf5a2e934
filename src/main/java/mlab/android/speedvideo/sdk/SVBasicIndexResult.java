package mlab.android.speedvideo.sdk;

/**
 * The basic indexes of one video session, as ResultDispatcher fills them for the app's callback.
 */
public class SVBasicIndexResult {
    private double vMOS;
    private double sLoading;
    private double sQuality;
    private double sStalling;
    private int initialBufferingDuration;
    private double stallingRatio;
    private long totalPlayDuration;
    private int dlSpeedForPlay;
    private int dlSpeedForPlayUserPercept;
    private int dLSpeedForTotalProcessFromCreate;
    private int dLSpeedForTotalProcessFromCreateUserPercept;
    private double peekDlSpeed;
    private double initPeekDLSpeed;
    private int pingNumBytesVideoServerAvgRTT;
    private int firstReachableHopAvgRtt;
    private String iMEI;
    private String uEModel;
    private String networkType;
    private String pLMN;
    private String networkOperatorName;
    private String lAC;
    private int cellSignalStrength;
    private int sINR;
    private int eNodeBID;
    private int localCellID;
    private int initialBufferingDownlinkRateUserperceived;
    private int create_to_play_timeOTT;

    public void setvMOS(double vMOS) {
        this.vMOS = vMOS;
    }

    public void setsLoading(double sLoading) {
        this.sLoading = sLoading;
    }

    public void setsQuality(double sQuality) {
        this.sQuality = sQuality;
    }

    public void setsStalling(double sStalling) {
        this.sStalling = sStalling;
    }

    public void setInitialBufferingDuration(int initialBufferingDuration) {
        this.initialBufferingDuration = initialBufferingDuration;
    }

    public void setStallingRatio(double stallingRatio) {
        this.stallingRatio = stallingRatio;
    }

    public void setTotalPlayDuration(long totalPlayDuration) {
        this.totalPlayDuration = totalPlayDuration;
    }

    public void setDlSpeedForPlay(int dlSpeedForPlay) {
        this.dlSpeedForPlay = dlSpeedForPlay;
    }

    public void setDlSpeedForPlayUserPercept(int dlSpeedForPlayUserPercept) {
        this.dlSpeedForPlayUserPercept = dlSpeedForPlayUserPercept;
    }

    public void setDLSpeedForTotalProcessFromCreate(int dLSpeedForTotalProcessFromCreate) {
        this.dLSpeedForTotalProcessFromCreate = dLSpeedForTotalProcessFromCreate;
    }

    public void setDLSpeedForTotalProcessFromCreateUserPercept(int dLSpeedForTotalProcessFromCreateUserPercept) {
        this.dLSpeedForTotalProcessFromCreateUserPercept = dLSpeedForTotalProcessFromCreateUserPercept;
    }

    public void setPeekDlSpeed(double peekDlSpeed) {
        this.peekDlSpeed = peekDlSpeed;
    }

    public void setInitPeekDLSpeed(double initPeekDLSpeed) {
        this.initPeekDLSpeed = initPeekDLSpeed;
    }

    public void setPingNumBytesVideoServerAvgRTT(int pingNumBytesVideoServerAvgRTT) {
        this.pingNumBytesVideoServerAvgRTT = pingNumBytesVideoServerAvgRTT;
    }

    public void setFirstReachableHopAvgRtt(int firstReachableHopAvgRtt) {
        this.firstReachableHopAvgRtt = firstReachableHopAvgRtt;
    }

    public void setIMEI(String iMEI) {
        this.iMEI = iMEI;
    }

    public void setUEModel(String uEModel) {
        this.uEModel = uEModel;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPLMN(String pLMN) {
        this.pLMN = pLMN;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public void setLAC(String lAC) {
        this.lAC = lAC;
    }

    public void setCellSignalStrength(int cellSignalStrength) {
        this.cellSignalStrength = cellSignalStrength;
    }

    public void setSINR(int sINR) {
        this.sINR = sINR;
    }

    public void setENodeBID(int eNodeBID) {
        this.eNodeBID = eNodeBID;
    }

    public void setLocalCellID(int localCellID) {
        this.localCellID = localCellID;
    }

    public void setInitialBufferingDownlinkRateUserperceived(int initialBufferingDownlinkRateUserperceived) {
        this.initialBufferingDownlinkRateUserperceived = initialBufferingDownlinkRateUserperceived;
    }

    public void setCreate_to_play_timeOTT(int create_to_play_timeOTT) {
        this.create_to_play_timeOTT = create_to_play_timeOTT;
    }

}
