/*
 * Turns the measurements collected for one video session into a VideoInfoNew object, and queues a
 * prepared text payload for the configured servers. buildVideoInfo reads, in turn, the basic
 * playback indices, location, ping results, session and device details, quality scores and
 * event-based indices. It casts each recorder's getter result to its concrete type. upload saves
 * the server address in preferences and queues the payload through the upload manager once for the
 * primary server. If enabled, it queues it once more for the alternate server, with two names in
 * the text replaced.
 */
package mlab.android.speedvideo.sdk.upload;

import android.content.Context;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.recorder.BasicIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.EventBasedIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.EventIndexSet;
import mlab.android.speedvideo.sdk.recorder.IndexSetImpl;
import mlab.android.speedvideo.sdk.recorder.LocationIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.LocationInfo;
import mlab.android.speedvideo.sdk.recorder.PingIndexSet;
import mlab.android.speedvideo.sdk.recorder.PingIndexSetRecorder;
import mlab.android.speedvideo.sdk.recorder.RecordInfo;
import mlab.android.speedvideo.sdk.recorder.SessionRecorder;
import mlab.android.speedvideo.sdk.recorder.VmosCalculator;
import mlab.android.speedvideo.sdk.recorder.VmosInfo;

public class VideoInfoUploader {
    /**
     * Used only to reach the shared preferences when server addresses are saved.
     */
    private Context context;

    static {
        VideoInfoUploader.class.getName();
    }

    public VideoInfoUploader(EnhancedMessage enhancedMessage) {
        this.context = enhancedMessage.getContext();
    }

    public static VideoInfoNew buildVideoInfo(BasicIndexSetRecorder basicIndexSetRecorder,
                                              SessionRecorder sessionRecorder,
                                              PingIndexSetRecorder pingIndexSetRecorder,
                                              VmosCalculator vmosCalculator,
                                              LocationIndexSetRecorder locationIndexSetRecorder,
                                              EventBasedIndexSetRecorder eventBasedIndexSetRecorder) {

        // Created before the try, so a partly filled object is still returned if a step throws.
        VideoInfoNew videoInfo = new VideoInfoNew();
        // All steps share one try: an exception in any getter or cast skips every later field, so
        // the order of the sections decides which fields survive a failure.
        try {
            // 1.  record videoInfo
            videoInfo.setTmpStartCreateTime(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getStartTimeText());
            // The start time is copied twice, as text above and as a number here, into separate
            // fields.
            videoInfo.setStartCreateTime(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getStartTime());
            // Byte counts and speeds are copied as the index set holds them; no unit conversion
            // happens here.
            videoInfo.setTotalRxBytes(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getTotalRxBytes());
            videoInfo.setPlayRxBytes(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getPlayRxBytes());
            videoInfo.setDlSpeedForPlay(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getDlSpeedForPlay());
            videoInfo.setDLSpeedForTotalProcessFromCreate(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getDlSpeedForTotalProcess());
            videoInfo.setFirstBufRxBytesFromCreateOTT(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getFirstBufRxBytesOtt());
            videoInfo.setStopPlayTime(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getStopPlayTime());
            videoInfo.setStartPlayTime(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getStartPlayTime());
            videoInfo.setDlSpeedForPlayUserPercept(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getDlSpeedForPlayUserPercept());
            videoInfo.setDLSpeedForTotalProcessFromCreateUserPercept(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getDlSpeedForTotalProcessUserPercept());
            videoInfo.setCreate_to_play_timeOTT(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getCreateToPlayTime());
            // Setter names do not always match the getter they copy from, e.g. the average bitrate
            // goes into the init-end download speed field and the load ratio into the initial peak
            // speed field, so map fields by the getter.
            videoInfo.setInitEndDLSpeed(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getAverageBitrate());
            videoInfo.setCreateToPlayLatency(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getCreateToPlayLatency());
            videoInfo.setFirstBufRxBytesFromCreate(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getFirstBufRxBytes());
            videoInfo.setBufferEndTime4Seconds(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getBufferEndTime());
            videoInfo.setInitPeekDLSpeed4Seconds(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getLoadRatio());
            // Stall count, total rebuffer duration and longest rebuffer fill the rebuffer fields;
            // the total rebuffer duration is copied again into the whole-stage stalling field
            // further down.
            videoInfo.setCountRebufTimes(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getStallCount());
            videoInfo.setTotalRebufLatency(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getRebufferDuration());
            videoInfo.setMaxSingleRebufLatency(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getMaxRebufferDuration());
            videoInfo.setTotalPlayDuration(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getPlayTime());
            videoInfo.setPeekDlSpeed(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getPeakDlSpeed());
            videoInfo.setBitRate(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getBitrate());
            videoInfo.setVideoEncoding(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getCodec());
            videoInfo.setVideoDuration(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getDuration());
            videoInfo.setVideoSize(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVideoSize());
            videoInfo.setHeight(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getHeight());
            videoInfo.setWidth(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getWidth());
            videoInfo.setVideoURL(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVideoUrl());
            // isFinished fills the play success flag, while getPlayStarted fills the Seq variant
            // further down.
            videoInfo.setPlaySuccessFlag(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).isFinished());
            videoInfo.setVideoURL(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVideoUrl());
            videoInfo.setOriginalURL(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getOriginalUrl());
            videoInfo.setVipUserId(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVipUserId());
            videoInfo.setVideoSourceType(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVideoSourceType());
            videoInfo.setVideoFormat(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVideoFormat());
            videoInfo.setAccessID(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getAccessId());
            videoInfo.setContentID(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getContentId());
            videoInfo.setStallingDurationWholeStage(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getRebufferDuration());
            // The start and destroy timestamps fill the two Seq time fields.
            videoInfo.setStartCreateTimeSeq(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getStartTimestamp());
            videoInfo.setCurrentTimeSeq(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getDestroyTimestamp());
            videoInfo.setPlaySuccessFlagSeq(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getPlayStarted());
            // EPG success flag, cause text and delay are copied as the index set gives them.
            videoInfo.setEPGSuccessFlag(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getEpgSuccessFlag());
            videoInfo.setEPGCauseCode(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getEpgCauseText());
            videoInfo.setEPGDelay(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getEpgDelay());
            videoInfo.setContentName(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getContentName());
            videoInfo.setVideoHMSIPs(((IndexSetImpl) basicIndexSetRecorder.getIndexSet()).getVideoHmsIps());

            // 2. location
            videoInfo.setGPSLatitude(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getLatitude());
            videoInfo.setGPSLongitude(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getLongitude());
            // A second coordinate pair from the same LocationInfo goes into its own fields next to
            // the GPS pair.
            videoInfo.setBaiduLat(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getBaiduLatitude());
            videoInfo.setBaiduLon(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getBaiduLongitude());
            videoInfo.setCity(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getCity());
            videoInfo.setProvince(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getProvince());
            videoInfo.setCountry(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getCountry());
            videoInfo.setStreet(((LocationInfo) locationIndexSetRecorder.getLocationInfo()).getStreet());

            // 3. ping ip list
            videoInfo.setPingNumBytesVideoServerAvgRTT(((PingIndexSet) pingIndexSetRecorder.getPingIndexSet()).getAvgLatency());
            // The ping target IP fills the video server IP field, and the router IP fills the
            // first reachable hop field.
            videoInfo.setNumBytesVideoServerIPs(((PingIndexSet) pingIndexSetRecorder.getPingIndexSet()).getTargetIp());
            videoInfo.setFirstReachableHopIp(((PingIndexSet) pingIndexSetRecorder.getPingIndexSet()).getRouterIp());
            videoInfo.setFirstReachableHopAvgRtt(((PingIndexSet) pingIndexSetRecorder.getPingIndexSet()).getFirstHopAvgRtt());
            videoInfo.setVideoServerISPName(((PingIndexSet) pingIndexSetRecorder.getPingIndexSet()).getHostName());

            // 4. session record
            videoInfo.setAPPVersionName(((RecordInfo) sessionRecorder.getRecordInfo()).getAppId());
            // Device and subscriber identifiers such as the device id and IMSI are copied into the
            // payload unchanged.
            videoInfo.setIMEI(((RecordInfo) sessionRecorder.getRecordInfo()).getDeviceId());
            videoInfo.setUEModel(((RecordInfo) sessionRecorder.getRecordInfo()).getDeviceModel());
            videoInfo.setOSNum(((RecordInfo) sessionRecorder.getRecordInfo()).getOsVersion());
            videoInfo.setNetworkType(((RecordInfo) sessionRecorder.getRecordInfo()).getNetworkType());
            videoInfo.setPLMN(((RecordInfo) sessionRecorder.getRecordInfo()).getOperator());
            videoInfo.setNetworkOperatorName(((RecordInfo) sessionRecorder.getRecordInfo()).getNetworkOperatorName());
            videoInfo.setLAC(((RecordInfo) sessionRecorder.getRecordInfo()).getLac());
            videoInfo.setCellSignalStrength(((RecordInfo) sessionRecorder.getRecordInfo()).getSignalStrength());
            videoInfo.setSINR(((RecordInfo) sessionRecorder.getRecordInfo()).getSinr());
            videoInfo.setENodeBID(((RecordInfo) sessionRecorder.getRecordInfo()).getENodeBId());
            videoInfo.setLocalCellID(((RecordInfo) sessionRecorder.getRecordInfo()).getLocalCellId());
            videoInfo.setIMSI(((RecordInfo) sessionRecorder.getRecordInfo()).getImsi());
            videoInfo.setUEIP(((RecordInfo) sessionRecorder.getRecordInfo()).getUeIp());
            videoInfo.setAPN(((RecordInfo) sessionRecorder.getRecordInfo()).getApn());
            videoInfo.setMCC(((RecordInfo) sessionRecorder.getRecordInfo()).getMcc());
            videoInfo.setMNC(((RecordInfo) sessionRecorder.getRecordInfo()).getMnc());
            videoInfo.setUEResolution(((RecordInfo) sessionRecorder.getRecordInfo()).getUeResolution());
            videoInfo.setCellID(((RecordInfo) sessionRecorder.getRecordInfo()).getCellId());
            videoInfo.setNetworkTypeSeq(((RecordInfo) sessionRecorder.getRecordInfo()).getNetworkTypeSeq());
            videoInfo.setCPURate(((RecordInfo) sessionRecorder.getRecordInfo()).getCpuRate());
            videoInfo.setMemRate(((RecordInfo) sessionRecorder.getRecordInfo()).getMemRate());

            // 5. calculate index
            videoInfo.setVMOS4Seconds(((VmosInfo) vmosCalculator.getVmosInfo()).getVmos());
            // The sub-scores map as quality to quality, buffer to loading, and smoothness to
            // stalling.
            videoInfo.setSQuality4Seconds(((VmosInfo) vmosCalculator.getVmosInfo()).getQualityScore());
            videoInfo.setSLoading4Seconds(((VmosInfo) vmosCalculator.getVmosInfo()).getBufferScore());
            videoInfo.setSStalling4Seconds(((VmosInfo) vmosCalculator.getVmosInfo()).getSmoothnessScore());
            // This average bitrate and create-to-play time come from the VMOS calculator, apart
            // from the values with the same names read from the basic index set above.
            videoInfo.setInitialBufferingDownlinkRateUserperceived4Seconds(((VmosInfo) vmosCalculator.getVmosInfo()).getAverageBitrate());
            videoInfo.setInitialBufferingDurationUserPercept4Seconds(((VmosInfo) vmosCalculator.getVmosInfo()).getCreateToPlayTime());
            videoInfo.setStallingRatio(((VmosInfo) vmosCalculator.getVmosInfo()).getStallingRatio());
            videoInfo.setQuality((((VmosInfo) vmosCalculator.getVmosInfo()).getResolutionLabel()));
            // The HD verify result fills the full-info field, and the steady speed fills the
            // initial buffer peak threshold.
            videoInfo.setVMOSFullInfo((((VmosInfo) vmosCalculator.getVmosInfo()).getHdVerifyResult()));
            videoInfo.setInitBufPeekThr((((VmosInfo) vmosCalculator.getVmosInfo()).getSteadySpeed()));

            // 6. eventBasedIndexSetRecorder
            videoInfo.setNetworkInfoDetail(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getNetworkInfoDetail());
            // The event-based section comes last, so it is the first to be lost when an earlier
            // step throws.
            videoInfo.setSDKEventFullInfo(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getSdkEventFullInfo());
            videoInfo.setVideoAccessDelay(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getVideoAccessDelay());
            videoInfo.setPauseDurationWholeStage(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getPauseDurationWholeStage());
            videoInfo.setBufferedDuration(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getBufferedDuration());
            videoInfo.setRebufferInfo(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getRebufferInfo());
            videoInfo.setSeekDelay(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getSeekDelay());
            videoInfo.setSeekCount(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getSeekCount());
            videoInfo.setTotalPlayDurationWholeStage(((EventIndexSet) eventBasedIndexSetRecorder.getEventIndexSet()).getTotalPlayDurationWholeStage());

        } catch (Exception e) {
            // The stack trace is printed and the partial object is returned; callers get no other
            // sign of the failure.
            e.printStackTrace();
        }

        return videoInfo;
    }

    public final void upload(String uploadContent) {
        // SVConfig flags decide which of the two servers get the payload; with both flags off
        // nothing is queued.
        if (SVConfig.ENABLE_DATA_UPLOAD) {
            // The returned instance is discarded; saveServerAddress is static, and the next line
            // fetches the instance again.
            UploadTaskManager.getInstance();
            // Saving the address under key "1" lets the kill-process path write records for the
            // primary server later.
            UploadTaskManager.saveServerAddress(this.context, SVConfig.SERVER_ADDRESS, "1");
            UploadTaskManager.getInstance().addToUploadTask(uploadContent, SVConfig.SERVER_ADDRESS);
        }
        if (SVConfig.ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP) {
            // uploadContent is rewritten only after the primary upload was queued, so the primary gets the
            // original text. replace() changes every occurrence: a payload with "remoteqoe" twice
            // gets SVConfig.DB_NAME in both places.
            String alternateServer = SVConfig.ALTERNATE_SERVER_ADDRESS;
            uploadContent = uploadContent.replace("remoteqoe", SVConfig.DB_NAME).replace("clean_videoinfocollection_export",
                    SVConfig.DB_TABLE_NAME);
            UploadTaskManager.getInstance();
            // Key "2" holds the alternate address for the same kill-process path.
            UploadTaskManager.saveServerAddress(this.context, alternateServer, "2");
            // Queued with the rewritten text; the manager's checks run again on it, so this copy
            // can be dropped apart from the primary one.
            UploadTaskManager.getInstance().addToUploadTask(uploadContent, alternateServer);
        }
    }
}
