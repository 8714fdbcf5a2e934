package mlab.android.speedvideo.sdk.recorder;

/**
 * VMOS指数
 */
public final class VmosInfo implements IndexSet {

    private int steadySpeed;
    //整场vmos
    private double vmos;
    private double initialBufferTime;
    private double videoPlayDuration;
    private double bitrate;
    /**
     * Set from calcAverageBitrate, which is -1 when there are no bytes or no play time.
     */
    private int resolution;
    /**
     * Set from calcCreateToPlayTime in ms, which is 0 when the buffer count is out of range.
     */
    private int codecLevel;
    //卡顿率
    private double stallingRatio;
    //分辨率标签, 如720P
    private String resolutionLabel;
    /**
     * Only the adaptive path sets this. Otherwise it is null.
     */
    private String hdVerifyResult;

    public VmosInfo(VmosCalculator calculator) {
    }

    public final double getVmos() {
        return this.vmos;
    }

    public final void setVmos(double vmos) {
        this.vmos = vmos;
    }

    public final void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public final void setResolutionLabel(String resolutionLabel) {
        this.resolutionLabel = resolutionLabel;
    }

    public final double getInitialBufferTime() {
        return this.initialBufferTime;
    }

    public final void setInitialBufferTime(double initialBufferTime) {
        this.initialBufferTime = initialBufferTime;
    }

    public final void setCodecLevel(int codecLevel) {
        this.codecLevel = codecLevel;
    }

    public final void setHdVerifyResult(String verifyResult) {
        this.hdVerifyResult = verifyResult;
    }

    public final double getVideoPlayDuration() {
        return this.videoPlayDuration;
    }

    public final void setVideoPlayDuration(double videPlayDuration) {
        this.videoPlayDuration = videPlayDuration;
    }

    public final void setSteadySpeed(int steadySpeed) {
        this.steadySpeed = steadySpeed;
    }

    public final double getBitrate() {
        return this.bitrate;
    }

    public final void setBitrate(double bitrate) {
        this.bitrate = bitrate;
    }

    public final int getResolution() {
        return this.resolution;
    }

    public final void setStallingRatio(double stallingRatio) {
        this.stallingRatio = stallingRatio;
    }

    public final int getCodecLevel() {
        return this.codecLevel;
    }

    public final double getStallingRatio() {
        return this.stallingRatio;
    }

    public final String getResolutionLabel() {
        return this.resolutionLabel;
    }

    public final String getHdVerifyResult() {
        return this.hdVerifyResult;
    }

    public final int getSteadySpeed() {
        return this.steadySpeed;
    }
}
