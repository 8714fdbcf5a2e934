/*
 * Turns the indexes gathered by the other recorders into a video quality score and related figures
 * when a session ends. calcVmos takes the basic, ping, event and playback recorders and keeps
 * references to their index sets. It then follows a fixed-resolution path fed from SVInitInfo, or
 * an adaptive path fed from the logged event infos when the playback recorder saw the video height
 * change. Each call builds a new VmosInfo, fills the scores through the measure-package engine
 * only when SdkEnv allows it, and adds a steady-speed estimate from InitBufferEstimator. Without a
 * prior updateInitInfo, the fixed path uses the default SVInitInfo created in the constructor.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

import com.huawei.mlab.VideoFullInfo;

import java.util.ArrayList;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.auth.SdkEnv;
import mlab.android.speedvideo.sdk.buffering.BufferConfig;
import mlab.android.speedvideo.sdk.buffering.FirstBufferStats;
import mlab.android.speedvideo.sdk.buffering.InitBufferEstimator;
import mlab.android.speedvideo.sdk.events.tracking.SdkEventFullInfoLogger;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.measure.BufferResult;
import mlab.android.speedvideo.sdk.measure.InitialBufferCalculator;
import mlab.android.speedvideo.sdk.measure.VideoStatsCalculator;
import mlab.android.speedvideo.sdk.upload.FormatUtils;
import mlab.android.speedvideo.sdk.recorders.Recorder;

public class VmosCalculator implements Recorder {
    private static final String TAG = VmosCalculator.class.getName();
    //MOS计算
    private VmosInfo vmosInfo;   //整场MOS计算数据
    /**
     * Starts as an empty SVInitInfo and is replaced by updateInitInfo; it becomes null if a
     * message carries no init info, which calcVmos checks.
     */
    private SVInitInfo svInitInfo;
    /**
     * Null until calcVmos reads it from the event recorder; only the adaptive path reads its
     * infos.
     */
    private SdkEventFullInfoLogger videoInfo;
    private IndexSetImpl basicIndexSet;
    private BasicIndexSetRecorder indexSet;
    private PingIndexSet networkInfo;
    /**
     * Fully qualified because it shares its simple name with this class; it holds the last
     * computed scores between calculate and the getters.
     */
    private mlab.android.speedvideo.sdk.measure.VmosCalculator vmosEngine;

    /**
     * 加载视频MOS指数统计工具
     */
    public VmosCalculator() {
        this.vmosEngine = new mlab.android.speedvideo.sdk.measure.VmosCalculator();
        this.vmosInfo = new VmosInfo(this);
        this.svInitInfo = new SVInitInfo();
        this.videoInfo = null;
    }

    /**
     * calcCreateToPlayTime treats create-to-play latencies above this many milliseconds (ten
     * minutes) as invalid.
     */
    private static long maxDelayMs = 600000L;
    /**
     * Factor applied to the average ping latency that calcCreateToPlayTime adds.
     */
    private static long rttMultiplier = 8L;


    //计算平均比特率
    private int calcAverageBitrate() {
        int averageBitrate = -1;
        long downloadData = this.basicIndexSet.getFirstBufRxBytes();
        //下载 Bytes 不为0 或负数
        if (downloadData > 0L) {
            long playTime = calcCreateToPlayTime();
            //播放时长大于0
            if (playTime > 0L) {
                averageBitrate = (int) ((downloadData << 3) / playTime);
            }

        }

        return averageBitrate;
    }

    //返回视频 初始化的缓冲时长; 常用来计算视频播放的响应时长;
    private int calcCreateToPlayTime() {
        int createToPlayTime = 0;
        long createToPlayLatency = this.basicIndexSet.getCreateToPlayLatency();
        if (createToPlayLatency > 0L && createToPlayLatency <= maxDelayMs) {
            createToPlayTime = (int) (createToPlayLatency + rttMultiplier * this.networkInfo.getAvgLatency());
        }

        return createToPlayTime;
    }

    //返回视频时长
    private int getVideoDuration() {
        int videoPlayTime = 0;
        long videoTime = this.basicIndexSet.getPlayTime();
        if (videoTime > 0L) {
            videoPlayTime = (int) videoTime;
        }

        return videoPlayTime;
    }

    //返回视频卡顿率,并保留三位小数;
    private double calcStallingRatio() {
        double ratio = 0.0D;
        long totalStallTime = this.basicIndexSet.getMaxRebufferDuration();
        int totalPlayTime = getVideoDuration();
        if (totalPlayTime > 0 && totalStallTime >= 0L) {
            ratio = FormatUtils.roundDecimal((double) totalStallTime / totalPlayTime, 3);
        }

        return ratio;
    }

    //获取VMOS数据信息;
    public final IndexSet getVmosInfo() {
        return this.vmosInfo;
    }

    /**
     * A null message leaves the previous init info in place.
     */
    public final void updateInitInfo(EnhancedMessage enhancedMessage) {
        if (enhancedMessage != null) {
            this.svInitInfo = enhancedMessage.getInitInfo();
        }

    }

    /**
     * The basic and ping recorders are required; without them only an error is logged and the
     * stored result stays as before. The event recorder must also be non-null, and a null
     * playbackStateRecorder selects the fixed path.
     */
    public final void calcVmos(BasicIndexSetRecorder basicIndexSetRecoder,
                         PingIndexSetRecorder pingIndexSetRecoder,
                         EventBasedIndexSetRecorder eventBasedIndexSetRecoder,
                         PlaybackStateRecorder playbackStateRecorder) {
        if (basicIndexSetRecoder != null && pingIndexSetRecoder != null) {
            this.indexSet = basicIndexSetRecoder;
            this.basicIndexSet = (IndexSetImpl) basicIndexSetRecoder.getIndexSet();
            this.networkInfo = (PingIndexSet) pingIndexSetRecoder.getPingIndexSet();
            this.videoInfo = eventBasedIndexSetRecoder.getEventRecorder();
            VmosInfo vmosInfo;
            // A null playback recorder or an unchanged video height selects the fixed path; a
            // height change during playback selects the adaptive path.
            if (playbackStateRecorder == null || !playbackStateRecorder.isSizeChanged()) {
                vmosInfo = new VmosInfo(this);
                if (this.svInitInfo == null) {
                    Log.e(TAG, "VMOSCalculator calcVMOSFull svInitInfo is null");
                } else if (this.basicIndexSet == null) {
                    Log.e(TAG, "VMOSCalculator calcVMOSFull basicIndexSet is null");
                } else {
                    int sdkVideoHeight = this.svInitInfo.getHeight();
                    int sdkVideoWidth = this.svInitInfo.getWidth();
                    // For portrait video the shorter side is used as the height, so 1080 wide by
                    // 1920 high becomes 1080 and falls in the 1080P bucket.
                    if (sdkVideoHeight > sdkVideoWidth && sdkVideoWidth > 0) {
                        sdkVideoHeight = sdkVideoWidth;
                    }

                    double sdkVideoBitrate = this.svInitInfo.getBitrate();
                    int sdkVideoCodec = this.svInitInfo.getVideoCodec().getIndex();
                    int sdkVideoProfile = this.svInitInfo.getVideoProfile().getIndex();
                    int createToPlayTime = this.basicIndexSet.getCreateToPlayLatency();
                    int vmosVideoResolution = -1;
                    double initialBufferTime;
                    // Maps the height to a resolution index from 0 to 5 with a label; heights
                    // above 2160 or below 0 leave the index at -1 and set no label.
                    if (sdkVideoHeight <= 360 && sdkVideoHeight >= 0) {
                        vmosVideoResolution = 0;
                        vmosInfo.setResolutionLabel("360P");
                    } else if (sdkVideoHeight <= 480 && sdkVideoHeight > 360) {
                        vmosVideoResolution = 1;
                        vmosInfo.setResolutionLabel("480P");
                    } else if (sdkVideoHeight <= 720 && sdkVideoHeight > 480) {
                        vmosVideoResolution = 2;
                        vmosInfo.setResolutionLabel("720P");
                    } else if (sdkVideoHeight <= 1080 && sdkVideoHeight > 720) {
                        vmosVideoResolution = 3;
                        vmosInfo.setResolutionLabel("1080P");
                    } else if (sdkVideoHeight <= 1440 && sdkVideoHeight > 1080) {
                        vmosVideoResolution = 4;
                        vmosInfo.setResolutionLabel("2K");
                    } else if (sdkVideoHeight <= 2160 && sdkVideoHeight > 1440) {
                        vmosVideoResolution = 5;
                        vmosInfo.setResolutionLabel("4K");
                    }

                    // Scores are computed only with a positive raw create-to-play latency, a
                    // height over 100 and a positive bitrate. The engine then gets the adjusted
                    // create-to-play time in seconds, e.g. 2000 ms becomes 2.0.
                    if (createToPlayTime > 0 && sdkVideoHeight > 100 && !(sdkVideoBitrate <= 0.0D)) {
                        initialBufferTime = (double) this.calcCreateToPlayTime() / 1000.0D;
                        double videoPlayDuration = (double) this.getVideoDuration() / 1000.0D;
                        double stallingRatio = this.calcStallingRatio();
                        if (SdkEnv.isVmosEnabled()) {
                            this.vmosEngine.calculate(initialBufferTime, videoPlayDuration, stallingRatio, sdkVideoBitrate,
                                    vmosVideoResolution, sdkVideoCodec, sdkVideoProfile);
                            vmosInfo.setVmos(this.vmosEngine.getVmos());
                            vmosInfo.setQualityScore(this.vmosEngine.getQualityScore());
                            vmosInfo.setBufferScore(this.vmosEngine.getBufferScore());
                            vmosInfo.setSmoothnessScore(this.vmosEngine.getSmoothnessScore());
                            if (vmosInfo.getVmos() <= 0.0D) {
                                Log.d(TAG, "VMOSIndexSetRecorder calcVMOSFull, vMOS is " + vmosInfo.getVmos() +
                                        ", params: " + initialBufferTime + "(initialBufferTime)," + videoPlayDuration + "(video_play_duration)," +
                                        stallingRatio + "(stallingRatio)," + sdkVideoBitrate + "(bitrate)," + vmosVideoResolution + "(resolution)," + sdkVideoCodec + "(codeLevel)," + sdkVideoProfile + "(codeProfile);");
                            }
                        } else {
                            Log.e(TAG, "vMOS engine lib check failed or SDK not init, will not calc vMOS");
                        }

                        // These summary values are filled even when SdkEnv disables the engine, in
                        // which case the four scores stay 0.
                        vmosInfo.setAverageBitrate(this.calcAverageBitrate());
                        vmosInfo.setCreateToPlayTime(this.calcCreateToPlayTime());
                        vmosInfo.setStallingRatio(this.calcStallingRatio());
                    } else {
                        Log.e(TAG, "VMOSCalculator calcVMOSFull data not valid [createToPlayTime: " + createToPlayTime + ", actualResolution:" + sdkVideoHeight + ", bitrate:" + sdkVideoBitrate + "]");
                    }
                }

                // The fresh object is stored even when validation failed, so an invalid session
                // reports zero scores rather than the previous session's.
                this.vmosInfo = vmosInfo;
            } else {
                vmosInfo = new VmosInfo(this);
                if (this.svInitInfo == null) {
                    Log.e(TAG, "VMOSCalculator calcVMOSFull svInitInfo is null");
                } else if (this.basicIndexSet == null) {
                    Log.e(TAG, "VMOSCalculator calcVMOSFull basicIndexSet is null");
                } else {
                    VideoStatsCalculator videoStats = new VideoStatsCalculator(this.basicIndexSet, this.videoInfo.getInfos());
                    double lowestBitrate = videoStats.getFirstBitrate();
                    int lowestBitrateInBytes = 0;
                    if (lowestBitrate > 0.0D) {
                        // Multiplies the first bitrate by 4 and divides by 8, e.g. 3000.0 gives
                        // 1500; a bitrate that is not positive leaves 0.
                        lowestBitrateInBytes = (int) (lowestBitrate * 4.0D / 8.0D);
                    }

                    BufferResult bufferResult = (new InitialBufferCalculator(this.basicIndexSet.getStartTime(),
                            lowestBitrateInBytes, this.indexSet.getRatioTracker().getSamples(),
                            this.indexSet.getIndexTracker().getCsvLog())).calculate();
                    // These write-backs must come before calcCreateToPlayTime and
                    // calcAverageBitrate below, which read createToPlayLatency and firstBufRxBytes.
                    this.basicIndexSet.setAverageBitrate(bufferResult.getSpeed());
                    this.basicIndexSet.setCreateToPlayLatency(bufferResult.getStartPoint());
                    this.basicIndexSet.setFirstBufRxBytes(bufferResult.getEndPoint());
                    this.basicIndexSet.setBufferEndTime(bufferResult.getTimestamp());
                    this.basicIndexSet.setLoadRatio(bufferResult.getDelay());
                    // The initial buffer time given to the stats uses the latency just written
                    // back, plus the ping term, in seconds.
                    videoStats.setInitialBufferTime((double) this.calcCreateToPlayTime() / 1000.0D);
                    videoStats.calculate();
                    String hdVerifyResult = videoStats.getReport();
                    int averageResolution = videoStats.getAverageResolution();
                    double averageBitrate = videoStats.getAverageBitrate();
                    VideoFullInfo[] videoFullInfoArray = videoStats.getVideoInfos();
                    if (videoFullInfoArray != null && videoFullInfoArray.length > 0) {
                        if (SdkEnv.isVmosEnabled()) {
                            this.vmosEngine.calculate(videoFullInfoArray);
                            vmosInfo.setVmos(this.vmosEngine.getVmos());
                            vmosInfo.setQualityScore(this.vmosEngine.getQualityScore());
                            vmosInfo.setBufferScore(this.vmosEngine.getBufferScore());
                            vmosInfo.setSmoothnessScore(this.vmosEngine.getSmoothnessScore());
                        } else {
                            Log.e(TAG, "vMOS engine lib check failed or SDK not init, will not calc vMOS");
                        }

                        vmosInfo.setAverageBitrate(this.calcAverageBitrate());
                        vmosInfo.setCreateToPlayTime(this.calcCreateToPlayTime());
                        vmosInfo.setStallingRatio(this.calcStallingRatio());
                        // The average resolution and bitrate overwrite the basic index set with
                        // width set to 0, so the steady-speed estimate below uses the adaptive
                        // average bitrate.
                        this.basicIndexSet.setHeight(averageResolution);
                        this.basicIndexSet.setWidth(0);
                        this.basicIndexSet.setBitrate(averageBitrate);
                        vmosInfo.setHdVerifyResult(hdVerifyResult);
                    } else {
                        Log.e(TAG, "VMOSIndexSetRecorder calcVMOSFullAdaptive videoFullInfoArray is null");
                    }
                }

                this.vmosInfo = vmosInfo;
            }

            // Steady-speed estimation runs on both paths, even when scoring was skipped; an
            // average ping that is not positive is replaced by 50 ms.
            int sdkPingRtt = this.networkInfo.getAvgLatency();
            if (sdkPingRtt <= 0) {
                Log.d(TAG, "VMOSIndexSetRecorder calcSteadySpeed, rtt is 0, will use 50ms");
                sdkPingRtt = 50;
            }

            // The estimator gets the first-buffer bytes, a fixed initial buffer size of 4, a fixed
            // site name, the create-to-play latency, the RTT as text and the start time, together
            // with the cumulative ratio records.
            FirstBufferStats bufferStats = new FirstBufferStats();
            bufferStats.setFirstBufRxBytes((long) this.basicIndexSet.getFirstBufRxBytes());
            bufferStats.setInitialBufferSize(4);
            bufferStats.setWebsiteName("youku_hpd");
            bufferStats.setCreateToPlayTime(this.basicIndexSet.getCreateToPlayLatency());
            bufferStats.setPingAvgRtt("" + sdkPingRtt);
            bufferStats.setStartCreateTime(this.basicIndexSet.getStartTime());
            new BufferConfig();
            ArrayList<String> bufferStatsList = this.indexSet.getRatioTracker().getCumulativeRecords();
            InitBufferEstimator.getInstance().updateSamples(bufferStatsList, bufferStats);
            // Uses the same ×4/8 scaling as the adaptive path, e.g. a bitrate of 3000.0 gives
            // 1500.
            int estimateBitrate = (int) (this.basicIndexSet.getBitrate() * 4.0D / 8.0D);
            int result = InitBufferEstimator.getInstance().estimate(estimateBitrate);
            if (bufferStatsList.size() > 1) {
                Log.d(TAG, "calcSteadySpeed result: " + result + ", dataInfo: " + bufferStats + ", bitrate:" + this.basicIndexSet.getBitrate() + ", hdVerifyResult: " + bufferStatsList.get(0) + ", hdVerifyResult size: " + bufferStatsList.size());
            }

            // When the estimate is not positive, the load ratio truncated to int is used instead;
            // on the adaptive path that ratio is the delay from InitialBufferCalculator.
            if (result <= 0) {
                result = (int) this.basicIndexSet.getLoadRatio();
            }

            // Written to the VmosInfo stored above, so it reaches the object that getVmosInfo now
            // returns.
            this.vmosInfo.setSteadySpeed(result);
        } else {
            Log.e(TAG, "VMOSIndexSetRecorder onDestroyed input params are null");
        }

    }
}
