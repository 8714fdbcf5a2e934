/*
 * Scores video quality with the vMOS library. Both calculate overloads pass VideoFullInfo records
 * to mCalcVMOSValue_Full and replace NaN results with 0. They store the first four values, each
 * passed through NetworkUtils.roundDecimal with 2, as the overall, quality, smoothness and buffer
 * scores. The getters return -1 until a calculate call and afterwards reflect only the latest
 * call.
 */
package mlab.android.speedvideo.sdk.measure;

import com.huawei.mlab.VideoFullInfo;
import com.huawei.mlab.vMOS;

import mlab.android.speedvideo.sdk.upload.NetworkUtils;

public class VmosCalculator {
    private static final String TAG = VmosCalculator.class.getName();

    private double vmos = -1D;
    private double qualityScore = -1D;
    private double smoothnessScore = -1D;
    private double bufferScore = -1D;

    /**
     * Wraps the arguments in a single VideoFullInfo and asks for one record. The result array must
     * hold at least four values, since indices 0 to 3 are read.
     */
    public final double calculate(double initialBufferTime, double videoPlayDuration,
                                  double stallingRatio, double videoBitrate,
                                  int videoResolution, int videoCode, int videoCodeProfile) {

        vMOS v = new vMOS();

        VideoFullInfo[] info = new VideoFullInfo[1];
        info[0] = new VideoFullInfo();
        info[0].setInitialBufferTime(initialBufferTime);
        info[0].setVideoPlayDuration(videoPlayDuration);
        info[0].setStallingRatio(stallingRatio);
        info[0].setVideoBitrate(videoBitrate);
        info[0].setVideoResolution(videoResolution);
        info[0].setVideoCode(videoCode);
        info[0].setVideoCodeProfile(videoCodeProfile);

        double val[] = v.mCalcVMOSValue_Full(info, 1);
        // NaN scores are reported as 0
        for(int iter = 0; iter < val.length; iter++){
            // Double.toString gives "NaN" only for NaN, so infinite values pass through unchanged.
            if(Double.toString(val[iter]).contains("NaN")){
                val[iter] = 0.0;
            }
        }

        this.vmos = NetworkUtils.roundDecimal(val[0], 2);
        this.qualityScore = NetworkUtils.roundDecimal(val[1], 2);
        this.smoothnessScore = NetworkUtils.roundDecimal(val[2], 2);
        this.bufferScore = NetworkUtils.roundDecimal(val[3], 2);

        return this.vmos;
    }

    /**
     * Scores every record in the array, with the count taken from its length. A null array throws
     * before any score changes.
     */
    public final double calculate(VideoFullInfo[] infos){
        vMOS v = new vMOS();

        double val[] = v.mCalcVMOSValue_Full(infos, infos.length);
        for(int iter = 0; iter < val.length; iter++){
            if(Double.toString(val[iter]).contains("NaN")){
                val[iter] = 0.0;
            }
        }

        this.vmos = NetworkUtils.roundDecimal(val[0], 2);
        this.qualityScore = NetworkUtils.roundDecimal(val[1], 2);
        this.smoothnessScore = NetworkUtils.roundDecimal(val[2], 2);
        this.bufferScore = NetworkUtils.roundDecimal(val[3], 2);

        return this.vmos;
    }


    public final double getBufferScore() {
        return bufferScore;
    }

    public final double getQualityScore() {
        return qualityScore;
    }

    public final double getSmoothnessScore() {
        return smoothnessScore;
    }

    public final double getVmos() {
        return vmos;
    }

}
