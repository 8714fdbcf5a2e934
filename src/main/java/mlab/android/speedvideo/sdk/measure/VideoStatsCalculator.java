/*
 * Splits one playback session's event timeline into stretches of constant video height and reports
 * play time, stalling time, bitrate and a resolution class for each. calculate first maps each
 * height to its bitrate from size-change events. It then walks play, rebuffer and size-change
 * events before the stop time to build timestamped state segments. Finally it sums the gaps
 * between segments into play or stall time and emits a VideoFullInfo record and a CSV report row
 * whenever the height changes. getAverageResolution and getAverageBitrate weight those records by
 * play duration, and setInitialBufferTime must be called before calculate for the first record to
 * carry it.
 */
package mlab.android.speedvideo.sdk.measure;

import com.huawei.mlab.VideoFullInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mlab.android.speedvideo.sdk.events.SVEvent;
import mlab.android.speedvideo.sdk.events.SVEventOnVideoSizeChanged;
import mlab.android.speedvideo.sdk.events.tracking.SdkEventFullInfo;
import mlab.android.speedvideo.sdk.recorder.IndexSetImpl;

/**
 * 视频统计指标计算方法
 */

public class VideoStatsCalculator {

    private static final String logTag = VideoStatsCalculator.class.getName();

    private  List<VideoFullInfo> videoInfos = new ArrayList<VideoFullInfo>();
    /**
     * Parallel to videoInfos: holds the raw height for the record at the same index.
     */
    private  List<Integer> resolutions = new ArrayList<Integer>();
    private double initialBufferTime;
    private long endTime;
    private int firstHeight;
    private double firstBitrate;
    private final IndexSetImpl metrics;
    /**
     * Built by calculate: one entry per kept event, holding the height and bitrate in force, the
     * playback state code and the timestamp.
     */
    private List<VideoStateInfo> segments;
    private List<SdkEventFullInfo> events;
    /**
     * CSV text that starts with a header line; appendVideoInfo adds one row per record.
     */
    private String report = "VideoResolution(P),VideoBitrate(kbps),initialBufferTime(s),VideoPlayDuration(s),"
            + "StallingDuration(s),StallingRatio,VideoCode,VideoCodeProfile,StartTimestamp,DlSpeedForPlay(kbps),DlSpeedForPlayUserPercept(kbps),DlTraffic(Bytes)\n";

    /**
     * Filled by calculate; a height seen again with a new positive bitrate overwrites the earlier
     * value.
     */
    private Map<Integer,Double> bitrateByHeight;
    /**
     * Set once the first height change is flushed; from then on records get zero initial buffer
     * time.
     */
    private boolean switched = false;

    /**
     * Copies the events into a new list, so later changes to the caller's list do not reach
     * calculate.
     */
    public VideoStatsCalculator(IndexSetImpl metrics,final List<SdkEventFullInfo> events) {
        this.firstHeight = 0;
        this.firstBitrate = 0;
        this.endTime = 0;
        this.events = null;
        this.segments = new ArrayList<>();
        this.bitrateByHeight = new HashMap<>();
        this.metrics = metrics;
        this.events = new ArrayList();
        this.events.addAll(events);
    }

    /**
     * Builds one record and buckets the height into a class: 0 to 432 gives 0, 433 to 532 gives 1,
     * 533 to 720 gives 2, 721 to 1439 gives 3, exactly 1440 gives 4 and exactly 2160 gives 5; any
     * other height, such as 1600, gives -1.
     */
    private void appendVideoInfo(long startTime, int height, long playMillis, long stallMillis,boolean sumInitialBufferTime) {
        int resolution = 0;
        if (height <= 432 && height >= 0) {
            resolution = 0;
        } else if (height <= 532 && height >= 433) {
            resolution = 1;
        } else if (height <= 720 && height >= 533) {
            resolution = 2;
        } else if (height <= 1439 && height >= 721) {
            resolution = 3;
        } else if (height == 1440) {
            resolution = 4;
        } else if (height == 2160) {
            resolution = 5;
        } else {
            resolution = -1;
        }
        // Classes of 2 or lower, including -1, get profile 1 and the rest get profile 2; for
        // example 720 gives class 2 and profile 1, while 1080 gives class 3 and profile 2.
        int codeProfile = resolution <= 2 ? 1 : 2;

        // Only records flagged by the caller carry the stored initial buffer time, which is copied
        // as set with no unit conversion.
        double initialBufferTimeInSeconds = sumInitialBufferTime ? (this.initialBufferTime) : 0;
        double videoPlayDurationInSeconds= playMillis / 1000.;

        // Stall milliseconds over play milliseconds, so 1000 and 7000 give about 0.143; zero play
        // time leaves the ratio at 0 instead of dividing by zero.
        double stallingRatio = 0.;
        if(playMillis>0){
            stallingRatio = (double)stallMillis / (double)playMillis ;
        }

        // The unboxing lookup requires the height to be a key of bitrateByHeight; a missing key
        // throws NullPointerException.
        double bitrate = this.bitrateByHeight.get(height);
        VideoFullInfo info = new VideoFullInfo();
        info.setInitialBufferTime(initialBufferTimeInSeconds);
        info.setVideoPlayDuration(videoPlayDurationInSeconds);
        info.setStallingRatio(stallingRatio);
        info.setVideoBitrate(bitrate);
        info.setVideoResolution(resolution);
        info.setVideoCode(0); // now always h.264
        info.setVideoCodeProfile(codeProfile);
        this.videoInfos.add(info);
        this.resolutions.add(height);

        int codecIndex = info.getVideoCode();
        int profileIndex = info.getVideoCodeProfile();
        String videoCode = "";
        String videoCodeProfile = "";
        // Codec and profile codes are mapped back to names for the report; with the codec fixed at
        // 0 the name is h.264, and profile 1 or 2 gives main or high.
        if (codecIndex == 0) {
            videoCode = "h.264";
        } else if (codecIndex == 2) {
            videoCode = "vp9";
        } else if (codecIndex == 1) {
            videoCode = "h.265";
        }

        if (profileIndex == 0) {
            videoCodeProfile = "base";
        } else if (profileIndex == 2) {
            videoCodeProfile = "high";
        } else if (profileIndex == 1) {
            videoCodeProfile = "main";
        }

        // Row columns: height, bitrate, initial buffer time, play seconds, stall seconds, ratio,
        // codec, profile and the stretch's start timestamp.
        this.report += height + "," + info.getVideoBitrate() + ","
                + info.getInitialBufferTime() + ","
                + info.getVideoPlayDuration() + ","
                + (double)stallMillis / 1000. + ","
                + info.getStallingRatio() + "," + videoCode + ","
                + videoCodeProfile + ","
                + startTime + "\n";
    }

    /**
     * Should run once per instance: segments, videoInfos, report and switched are never cleared,
     * so a second call appends the records again.
     */
    public final void calculate(){
        this.endTime = metrics.getStopPlayTime();
        this.firstHeight = 0;
        // First pass: records every size change with a positive height and bitrate, and keeps the
        // first such height as the height in force before any later change.
        for (int i = 0; i < this.events.size(); ++i) {
            SVEvent provider = this.events.get(i).getEvent();
            if (provider != null && provider instanceof SVEventOnVideoSizeChanged ) {
                int height = ((SVEventOnVideoSizeChanged)provider).getHeight();
                double bitrate = ((SVEventOnVideoSizeChanged)provider).getBitrate();
                if (height > 0 && bitrate > 0.0D) {
                    this.bitrateByHeight.put(height, bitrate);
                    if (this.firstHeight <= 0) {
                        this.firstHeight = height;
                    }
                }
            }
        }
        int previousHeight = this.firstHeight;
        boolean videoStarted = false;
        boolean removedLastStartTimeDueToStall = false;

        // Second pass: only events before the first one at or after the stop-play time are read,
        // because the loop breaks there.
        for(int i = 0; i <= this.events.size() - 1; ++i) {
            SdkEventFullInfo currentEvent = this.events.get(i);
            if (currentEvent.getTimestamp() >= this.endTime) {
                break;
            }

            if (currentEvent.getEventName().equals("OnPlay") ||
                    currentEvent.getEventName().equals("OnRebufferStart")
                    || currentEvent.getEventName().equals("OnRebufferEnd") ||
                    currentEvent.getEventName().equals("SVEventOnVideoSizeChanged")) {

                // Events before the first OnPlay are ignored; once OnPlay arrives, every later
                // matching event is considered.
                if(!videoStarted && currentEvent.getEventName().equals("OnPlay")){
                    videoStarted = true;
                }

                if(videoStarted || currentEvent.getEventName().equals("OnPlay")) {
                    // A size change to a height with no known bitrate keeps the previous height,
                    // so the bitrate lookup below stays valid.
                    if (currentEvent.getEventName().equals("SVEventOnVideoSizeChanged")) {
                        int newHeight = ((SVEventOnVideoSizeChanged) currentEvent.getEvent()).getHeight();
                        if (this.bitrateByHeight.containsKey(newHeight)) {
                            previousHeight = newHeight;
                        }
                    }

                    // A size change followed within 100 ms by OnRebufferStart adds no segment; for
                    // example, a size change at 5000 and a rebuffer at 5060 leave only the
                    // rebuffer segment, which already carries the new height.
                    if (i < this.events.size() - 1) {
                        SdkEventFullInfo nextEvent = this.events.get(i + 1);
                        if (currentEvent.getEventName().equals("SVEventOnVideoSizeChanged") && nextEvent.getEventName().equals("OnRebufferStart")) {
                            if (Math.abs(nextEvent.getTimestamp() - currentEvent.getTimestamp()) < 100) {
                                continue;
                            }
                        }
                    }

                    // The flag is true between a rebuffer start and its end; size changes inside
                    // that window update the height but add no segment.
                    if (currentEvent.getEventName().equals("OnRebufferStart")) {
                        removedLastStartTimeDueToStall = true;
                    } else if (currentEvent.getEventName().equals("OnRebufferEnd")) {
                        removedLastStartTimeDueToStall = false;
                    }

                    if (!removedLastStartTimeDueToStall || !currentEvent.getEventName().equals("SVEventOnVideoSizeChanged")) {
                        // The unboxing lookup needs previousHeight to be a key, which holds
                        // whenever the first pass found a height.
                        double bitrate = this.bitrateByHeight.get(previousHeight);
                        VideoStateInfo segment = new VideoStateInfo();
                        segment.setBitrate(bitrate);
                        segment.setResolution(previousHeight);
                        segment.setState(currentEvent.getPlaybackStateCode());
                        segment.setTimestamp(currentEvent.getTimestamp());
                        this.segments.add(segment);
                    }
                }
            }
        }

        // Third pass: each gap between consecutive segments goes to stall time when the earlier
        // state code is 3 and to play time when it is 1; other codes add nothing.
        if (this.segments != null && this.segments.size() != 0) {

            long playTime = 0L;
            long stallingTime = 0L;
            long startTime = this.segments.get(0).getTimestamp();
            // A single segment counts as play from its timestamp to the stop time and always
            // carries the initial buffer time, whatever its state.
            if (this.segments.size() == 1) {
                VideoStateInfo states = this.segments.get(0);
                playTime += this.endTime - states.getTimestamp();
                this.appendVideoInfo(startTime, states.getResolution(), playTime, stallingTime, true);
            } else {

                // Example with stop time 12000 and segments at 1000 (state 1, height 720), 5000
                // (state 3), 6000 (state 1) and 9000 (state 1, height 1080): the gaps add play
                // 4000, stall 1000 and play 3000. The change to 1080 emits a 720 record with play
                // 7000 and stall 1000, then the last segment adds play 3000 for 1080.
                for(int i = 0; i < this.segments.size(); ++i) {
                    VideoStateInfo current = this.segments.get(i);

                    if (i + 1 >= this.segments.size()) {
                        // the last segment lasts until the end time
                        if (current.getState() == 3) {
                            stallingTime += this.endTime - current.getTimestamp();
                        } else {
                            playTime += this.endTime - current.getTimestamp();
                        }
                        // The closing record always includes the last stretch; it gets the initial
                        // buffer time only if no earlier change was flushed.
                        this.appendVideoInfo(startTime, current.getResolution(), playTime, stallingTime, !this.switched);
                        break;
                    }

                    VideoStateInfo next = this.segments.get(i + 1);
                    if (current.getState() == 3) {
                        //Add to stall time.
                        stallingTime += next.getTimestamp() - current.getTimestamp();
                    }else if (current.getState() == 1) {
                        //Add to play time.
                        playTime += next.getTimestamp() - current.getTimestamp();
                    }

                    // When the next segment is a stall, no record is flushed and the accumulated
                    // time carries on into the following stretch.
                    if (next.getResolution() != current.getResolution() && next.getState() != 3) {

                        this.appendVideoInfo(startTime, current.getResolution(), playTime, stallingTime, !this.switched);
                        playTime = 0L;
                        stallingTime = 0L;

                        // The next stretch starts at the changing segment, with the counters reset
                        // so each record covers only its own time.
                        startTime = next.getTimestamp();
                        this.switched = true;
                    }
                }
            }
        }
    }

    public final void setInitialBufferTime(double initialBufferTime) {
        this.initialBufferTime = initialBufferTime;
    }

    /**
     * Rescans the events and returns the bitrate of the first size change with a positive height
     * and bitrate, or 0.0 if there is none; it also resets firstHeight to that height, overwriting
     * what calculate set.
     */
    public final double getFirstBitrate() {
        this.firstHeight = 0;
        this.firstBitrate = 0.0D;

        for(int i = 0; i < this.events.size(); ++i) {
            SVEvent provider = this.events.get(i).getEvent();
            if (provider != null && provider instanceof SVEventOnVideoSizeChanged) {
                int height = ((SVEventOnVideoSizeChanged)provider).getHeight();
                double bitrate = ((SVEventOnVideoSizeChanged)provider).getBitrate();
                if (height > 0 && bitrate > 0.0D && this.firstHeight <= 0) {
                    this.firstHeight = height;
                    this.firstBitrate = bitrate;
                    break;
                }
            }
        }

        int previousHeight = this.firstHeight;
        return this.firstBitrate;
    }


    public final VideoFullInfo[] getVideoInfos() {
        // Returns the records as a new array, in the order calculate emitted them.
        return this.videoInfos.toArray(new VideoFullInfo[this.videoInfos.size()]);
    }

    public final String getReport(){
        return this.report ;
    }

    /**
     * With one record it returns that height; otherwise it returns the play-duration weighted
     * mean, rounded half up by adding 0.5 before truncation. For example, 7 s at 720 and 3 s at
     * 1080 give 504 + 324 = 828. No records give 0.
     */
    public final int getAverageResolution(){
        int ave = 0;
        if(this.videoInfos.size() == 1){
            ave = this.resolutions.get(0);
        }else{
            double sum = 0;
            for(int i=0;i<this.videoInfos.size();i++){
                VideoFullInfo videoInfo = this.videoInfos.get(i);
                sum += videoInfo.getVideoPlayDuration();
            }

            double tempSum = 0;
            for(int i=0;i<this.videoInfos.size();i++){
                VideoFullInfo videoInfo = this.videoInfos.get(i);
                double tempResolution = this.resolutions.get(i);
                tempSum += videoInfo.getVideoPlayDuration() * tempResolution / sum;
            }
            ave = (int) (tempSum+0.5);
        }
        return ave;
    }

    /**
     * Uses the same weighting as getAverageResolution, without rounding; 7 s at 800 kbps and 3 s
     * at 2000 give 560 + 600 = 1160. With no records it returns 0; with several records whose
     * durations are all zero, the divisions give NaN.
     */
    public final double getAverageBitrate(){
        double ave = 0;
        if(this.videoInfos.size() == 1){
            ave = this.videoInfos.get(0).getVideoBitrate();
        }else{
            double sum = 0;
            for(int i=0;i<this.videoInfos.size();i++){
                VideoFullInfo videoInfo = this.videoInfos.get(i);
                sum += videoInfo.getVideoPlayDuration();
            }

            for(int i=0;i<this.videoInfos.size();i++){
                VideoFullInfo videoInfo = this.videoInfos.get(i);
                double tempBitrate = this.videoInfos.get(i).getVideoBitrate();
                ave += videoInfo.getVideoPlayDuration() * tempBitrate / sum;
            }
        }
        return ave;
    }
}
