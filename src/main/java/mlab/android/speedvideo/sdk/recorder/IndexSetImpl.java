/*
 * Holds the metrics of one playback session as plain fields that BasicIndexSetRecorder fills
 * through setters and readers take through getters. Most setters overwrite their field. The stall
 * count and rebuffer total only grow, through incrementStallCount and addRebufferDuration, and no
 * method resets them. playTime has no setter: computePlayTime derives it from the stop and start
 * play times and the rebuffer total.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

public final class IndexSetImpl implements IndexSet
{
    /**
     * Set by the recorder in onInitBuffer to the same epoch-ms value as startTime.
     */
    private long                        startTimestamp;
    /**
     * Creation time of the destroy message, set by the recorder's onDestroyed.
     */
    private long                        destroyTimestamp;
    /**
     * Starts false; setFinished sets it to true, and the recorder calls it at play start.
     */
    private boolean                     finished;

    /**
     * 1 from construction until play start, when the recorder sets 0.
     */
    private int                         playStarted;
    /**
     * Fields from vipUserId to videoHmsIps are copied unchanged from the init info in onInitInfo.
     */
    private String                      vipUserId;
    private String                      videoSourceType;
    private String                      accessId;
    private String                      contentId;
    private String                      epgCauseText;
    private long                        epgDelay;
    private int                         epgSuccessFlag;
    private String                      videoFormat;
    private String                      contentName;
    private String                      videoHmsIps;
    /**
     * Session start formatted as yyyy-MM-dd HH:mm:ss.SSS in the device's default time zone.
     */
    private String                      startTimeText;
    /**
     * Init-buffer time in epoch ms; it is the base for createToPlayTime and is passed to
     * InitialBufferCalculator.
     */
    private long                        startTime;
    private long                        totalRxBytes;
    private long                        playRxBytes;
    private int                         dlSpeedForPlay;

    private int                         dlSpeedForTotalProcess;
    private int                         firstBufRxBytesOtt;
    /**
     * Completion and play-start message times in epoch ms, which computePlayTime subtracts.
     */
    private long                        stopPlayTime;
    private long                        startPlayTime;
    private int                         dlSpeedForPlayUserPercept;
    private int                         dlSpeedForTotalProcessUserPercept;
    /**
     * Startup delay in ms from init buffer to play start, narrowed to int.
     */
    private int                         createToPlayTime;
    /**
     * Fields from averageBitrate to loadRatio are filled in onPlayComplete from one
     * InitialBufferCalculator result, and only when no size change was reported; otherwise they
     * keep their defaults.
     */
    private double                      averageBitrate;
    private int                         createToPlayLatency;
    private int                         firstBufRxBytes;
    private long                        bufferEndTime;
    private double                      loadRatio;
    /**
     * Longest single counted rebuffer in ms; the recorder only ever raises it.
     */
    private long                        maxRebufferDuration;
    /**
     * Net play time; 0 until computePlayTime runs, or when the result is out of range.
     */
    private long                        playTime;
    /**
     * Computed by PeakDownloadRateCalculator over the traffic log at completion.
     */
    private double                      peakDlSpeed;
    private String                      codec;

    /**
     * Size and duration as given by init info, the same inputs used to derive a missing bitrate.
     */
    private long                        duration;
    private long                        videoSize;
    private int                         height;
    private int                         width;
    /**
     * Capped to 254 characters by the recorder.
     */
    private String                      originalUrl;
    /**
     * Capped to 1,023 characters by the recorder.
     */
    private String                      videoUrl;

    /**
     * Either the given bitrate or one derived from size and duration; it may be 0 or negative when
     * neither is usable.
     */
    private double                      bitrate;
    /**
     * Only grows: +1 per counted rebuffer end and +n per rebuffer report of n stalls.
     */
    private int                         stallCount;
    /**
     * Sum in ms of counted rebuffers and reported totals; computePlayTime subtracts it.
     */
    private long                        rebufferDuration;

    /**
     * Defaults are not finished, playStarted 1, zero stalls and zero rebuffer time; all other
     * fields start at Java defaults.
     */
    public IndexSetImpl(final BasicIndexSetRecorder recorder) {
        finished                = false;
        playStarted             = 1;
        stallCount              = 0;
        rebufferDuration        = 0L;
    }

    public final long getDuration() {
        return duration;
    }

    public final long getVideoSize() {
        return videoSize;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final String getOriginalUrl() {
        return originalUrl;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final String getVipUserId() {
        return vipUserId;
    }

    public final String getVideoSourceType() {
        return videoSourceType;
    }

    public final String getVideoFormat() {
        return videoFormat;
    }

    public final String getAccessId() {
        return accessId;
    }

    public final String getContentId() {
        return contentId;
    }

    public final long getStartTimestamp() {
        return startTimestamp;
    }

    public final long getDestroyTimestamp() {
        return destroyTimestamp;
    }

    public final int getPlayStarted() {
        return playStarted;
    }

    public final int getEpgSuccessFlag() {
        return epgSuccessFlag;
    }

    public final String getEpgCauseText() {
        return epgCauseText;
    }

    public final long getEpgDelay() {
        return epgDelay;
    }

    public final String getContentName() {
        return contentName;
    }

    public final String getVideoHmsIps() {
        return videoHmsIps;
    }

    public final String getStartTimeText() {
        return startTimeText;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getTotalRxBytes() {
        return totalRxBytes;
    }

    public final long getPlayRxBytes() {
        return playRxBytes;
    }

    public final int getDlSpeedForPlay() {
        return dlSpeedForPlay;
    }

    public final int getDlSpeedForTotalProcess() {
        return dlSpeedForTotalProcess;
    }

    public final int getFirstBufRxBytesOtt() {
        return firstBufRxBytesOtt;
    }

    public final long getStopPlayTime() {
        return stopPlayTime;
    }

    public final long getStartPlayTime() {
        return startPlayTime;
    }

    public final int getDlSpeedForPlayUserPercept() {
        return dlSpeedForPlayUserPercept;
    }

    public final int getDlSpeedForTotalProcessUserPercept() {
        return dlSpeedForTotalProcessUserPercept;
    }

    public final int getCreateToPlayTime() {
        return createToPlayTime;
    }

    public final double getAverageBitrate() {
        return averageBitrate;
    }

    public final int getCreateToPlayLatency() {
        return createToPlayLatency;
    }

    public final int getFirstBufRxBytes() {
        return firstBufRxBytes;
    }

    public final long getBufferEndTime() {
        return bufferEndTime;
    }

    public final double getLoadRatio() {
        return loadRatio;
    }

    public final int getStallCount() {
        final int stallCount    = this.stallCount;

        return stallCount;
    }

    /**
     * Adds one stall; onRebufferInfo calls it once per reported stall.
     */
    public final void incrementStallCount() {
        ++this.stallCount;
    }

    public final long getRebufferDuration() {
        final long rebufferDuration         = this.rebufferDuration;

        return rebufferDuration;
    }

    public final long getMaxRebufferDuration() {
        return maxRebufferDuration;
    }

    // Net play time: completion minus play start minus rebuffering; values outside (0, 10h] become 0.
    public final synchronized void computePlayTime() {
        // Example: completion 100,000, play start 40,000 and rebuffering 5,000 give 55,000 ms. A
        // completion earlier than play start plus rebuffering gives 0. Must run after
        // setStopPlayTime and setStartPlayTime for the session.
        final long requestStartUpTime = this.stopPlayTime - this.startPlayTime - this.rebufferDuration;
        // 36,000,000 ms is 10 hours, so a result of 40,000,000 gives 0, as does exactly 0.
        if (requestStartUpTime <= 0L || (requestStartUpTime > 36000000)) {
          this.playTime = 0;
        } else {
          this.playTime = requestStartUpTime;
        }
    }

    /**
     * Returns 0 until computePlayTime has run.
     */
    public final long getPlayTime() {
        return this.playTime;
    }

    /**
     * Stays 0.0 until onPlayComplete computes it.
     */
    public final double getPeakDlSpeed() {
        return this.peakDlSpeed;
    }

    public final double getBitrate() {
        final double bitrate    = this.bitrate;

        return bitrate;
    }

    public final String getCodec() {
        return this.codec;
    }

    public final void setStartTimeText(final String startTimeText) {
      this.startTimeText = startTimeText;
    }

    public final void setFinished(final boolean finished) {
        this.finished           = true;
    }

    public final void setAverageBitrate(final double averageBitrate) {
      this.averageBitrate = averageBitrate;
    }

    public final void setDlSpeedForPlay(int i) {
        this.dlSpeedForPlay = i;
    }

    public final void setStartTime(final long startTime) {
      this.startTime = startTime;
    }

    public final void setCodec(final String codec) {
        this.codec      = codec;
    }

    public final void setLoadRatio(double loadRatio) {
        this.loadRatio = loadRatio;
    }

    public final void setDlSpeedForTotalProcess(int dlSpeedForTotalProcess) {
        this.dlSpeedForTotalProcess = dlSpeedForTotalProcess;
    }

    public final void setTotalRxBytes(long totalRxBytes) {
        this.totalRxBytes = totalRxBytes;
    }

    public final void setOriginalUrl(final String originalUrl) {
      this.originalUrl = originalUrl;
    }

    public final void setPeakDlSpeed(double peakDlSpeed) {
        this.peakDlSpeed = peakDlSpeed;
    }

    public final void setFirstBufRxBytesOtt(int firstBufRxBytesOtt) {
        this.firstBufRxBytesOtt = firstBufRxBytesOtt;
    }

    public final void setPlayRxBytes(long playRxBytes) {
        this.playRxBytes = playRxBytes;
    }

    public final void setVideoUrl(final String videoUrl) {
      this.videoUrl = videoUrl;
    }

    /**
     * Logs each value at debug level before storing it.
     */
    public final void setBitrate(double bitrate) {
        Log.d(BasicIndexSetRecorder.tag, "BasicvIndexSetRecorder setBitrate" + bitrate);
        this.bitrate = bitrate;
    }

    public final void setDlSpeedForPlayUserPercept(int dlSpeedForPlayUserPercept) {
        this.dlSpeedForPlayUserPercept = dlSpeedForPlayUserPercept;
    }

    public final void setStopPlayTime(final long stopPlayTime) {
      this.stopPlayTime = stopPlayTime;
    }

    public final void setDlSpeedForTotalProcessUserPercept(int dlSpeedForTotalProcessUserPercept) {
        this.dlSpeedForTotalProcessUserPercept = dlSpeedForTotalProcessUserPercept;
    }

    public final void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public final void setVipUserId(final String vipUserId) {
      this.vipUserId = vipUserId;
    }

    public final void setCreateToPlayTime(int createToPlayTime) {
        this.createToPlayTime = createToPlayTime;
    }

    public final void setBufferEndTime(final long bufferEndTime) {
      this.bufferEndTime = bufferEndTime;
    }

    public final void setVideoSourceType(final String videoSourceType) {
      this.videoSourceType = videoSourceType;
    }

    /**
     * Receives BufferResult's start point. setFirstBufRxBytes receives its end point and setLoadRatio
     * its delay.
     */
    public final void setCreateToPlayLatency(int createToPlayLatency) {
        this.createToPlayLatency = createToPlayLatency;
    }

    /**
     * Adds to the running total rather than replacing it: 3,000 then 1,500 leave 4,500.
     */
    public final void addRebufferDuration(long rebufferDuration) {
      this.rebufferDuration += rebufferDuration;
    }

    public final void setVideoFormat(final String videoFormat) {
      this.videoFormat = videoFormat;
    }

    public final void setFirstBufRxBytes(int firstBufRxBytes) {
        this.firstBufRxBytes = firstBufRxBytes;
    }

    /**
     * Overwrites without comparing; the recorder calls it only when the value exceeds the previous
     * maximum.
     */
    public final void setMaxRebufferDuration(long maxRebufferDuration) {
        this.maxRebufferDuration = maxRebufferDuration;
    }

    public final void setAccessId(final String accessId) {
      this.accessId = accessId;
    }

    public final void setContentId(final String contentId) {
      this.contentId = contentId;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setDuration(final long duration) {
      this.duration = duration;
    }

    public final void setEpgCauseText(final String epgCauseText) {
      this.epgCauseText = epgCauseText;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setVideoSize(final long videoSize) {
      this.videoSize = videoSize;
    }

    public final void setContentName(final String contentName) {
      this.contentName = contentName;
    }

    public final void setPlayStarted(int playStarted) {
        this.playStarted = playStarted;
    }

    public final void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public final void setEpgSuccessFlag(int epgSuccessFlag) {
        this.epgSuccessFlag = epgSuccessFlag;
    }

    public final void setVideoHmsIps(final String videoHmsIps) {
      this.videoHmsIps = videoHmsIps;
    }

    public final void setDestroyTimestamp(long destroyTimestamp) {
        this.destroyTimestamp = destroyTimestamp;
    }

    public final void setEpgDelay(long epgDelay) {
        this.epgDelay = epgDelay;
    }
}
