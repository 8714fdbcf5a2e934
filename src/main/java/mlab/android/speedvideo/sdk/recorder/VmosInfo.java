/*
 * Carries the scores and figures from one VmosCalculator.calcVmos call as plain fields with
 * getters and setters. Unset numbers stay 0 and unset strings null, so a session that failed
 * validation or ran with the engine disabled reports zero scores.
 */
package mlab.android.speedvideo.sdk.recorder;

/**
 * VMOS指数
 */
public final class VmosInfo implements IndexSet {

    /**
     * Set from InitBufferEstimator, or from the truncated load ratio when the estimate is not
     * positive.
     */
    private int steadySpeed;
    //整场vmos
    private double vmos;
    /**
     * Like vmos, the three component scores come from the engine and stay 0 when it is disabled.
     */
    private double qualityScore;
    private double bufferScore;
    private double smoothnessScore;
    /**
     * Holds -1 when no first-buffer bytes or no valid create-to-play time were available.
     */
    private int averageBitrate;
    /**
     * Includes eight times the average ping latency, in ms.
     */
    private int createToPlayTime;
    //卡顿率
    private double stallingRatio;
    //分辨率标签, 如720P
    private String resolutionLabel;
    /**
     * VmosCalculator sets this only on its adaptive path; it stays null on the fixed path.
     */
    private String hdVerifyResult;

    /**
     * The calculator argument is not stored.
     */
    public VmosInfo(VmosCalculator calculator) {
    }

    public final double getVmos() {
        return this.vmos;
    }

    public final void setVmos(double vmos) {
        this.vmos = vmos;
    }

    public final void setAverageBitrate(int averageBitrate) {
        this.averageBitrate = averageBitrate;
    }

    public final void setResolutionLabel(String resolutionLabel) {
        this.resolutionLabel = resolutionLabel;
    }

    public final double getQualityScore() {
        return this.qualityScore;
    }

    public final void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    public final void setCreateToPlayTime(int createToPlayTime) {
        this.createToPlayTime = createToPlayTime;
    }

    public final void setHdVerifyResult(String verifyResult) {
        this.hdVerifyResult = verifyResult;
    }

    public final double getBufferScore() {
        return this.bufferScore;
    }

    public final void setBufferScore(double bufferScore) {
        this.bufferScore = bufferScore;
    }

    public final void setSteadySpeed(int steadySpeed) {
        this.steadySpeed = steadySpeed;
    }

    public final double getSmoothnessScore() {
        return this.smoothnessScore;
    }

    public final void setSmoothnessScore(double smoothnessScore) {
        this.smoothnessScore = smoothnessScore;
    }

    public final int getAverageBitrate() {
        return this.averageBitrate;
    }

    public final void setStallingRatio(double stallingRatio) {
        this.stallingRatio = stallingRatio;
    }

    public final int getCreateToPlayTime() {
        return this.createToPlayTime;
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
