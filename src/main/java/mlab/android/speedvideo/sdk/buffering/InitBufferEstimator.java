/*
 * Derives a playback-start throughput from cumulative traffic samples and the inputs in
 * FirstBufferStats. updateSamples must run first: it stores the stats and replaces the static
 * sample list with parsed traffic,time pairs. estimate trims samples that precede the start time.
 * It then models TCP slow start through RateCalculator to find the smallest throughput whose
 * predicted start fits the measured create-to-play time. That result becomes a time offset, and
 * estimate measures the real rate from that point to a sample index chosen by buffer size.
 */
package mlab.android.speedvideo.sdk.buffering;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * <p>初始缓冲预测器类，主要解析实时流量采样。</p>
 *
 */
public final class InitBufferEstimator {
    /**
     * Static, so shared by every caller. updateSamples swaps in a new ArrayList, and estimate
     * removes leading entries from whichever list is current.
     */
    private static List<TrafficSample> samples = new CopyOnWriteArrayList<TrafficSample>();
    private static final InitBufferEstimator instance = new InitBufferEstimator();
    private FirstBufferStats stats;

    /**
     * Takes the first sample, at indices up to size-2, whose time is at or after start_time. It
     * returns traffic difference times 8 over time difference to the sample at the_current_state;
     * the two factors of 1000 cancel. For example, 400000 bytes over 4000 units gives 800. It
     * returns 0 if no sample qualifies or either difference is zero.
     */
    private static int computeRate(long start_time, int the_current_state) {
        int avg_rate_temp = 0;
        int j;
        for (j = 0; j < samples.size() - 1; ++j) {

            if (samples.get(j).time >= start_time) {
                long traffic_diff =  samples.get(the_current_state).traffic - samples.get(j).traffic;
                long time_diff = samples.get(the_current_state).time - samples.get(j).time;

                if ((time_diff == 0) || (traffic_diff == 0)) break;
                avg_rate_temp = (int) (((traffic_diff << 3) * 1000) / (time_diff * 1000));
                break;
            }
        }
        return avg_rate_temp;
    }

    public static InitBufferEstimator getInstance() {
        return instance;
    }

    /**
     * Accepts only unsigned digits with an optional fraction, so "12.5" passes while "-3", "1e3"
     * and "" fail.
     */
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
        boolean valid = pattern.matcher(str).matches();

        return valid;
    }


    /**
     * Returns 0 unless at least three samples exist and a positive time offset results. stats is
     * dereferenced without a null check.
     */
    public final int estimate(int buffer_size) {
        int avg_rate = 0;
        long start_time, traffic_use_from_create;
        if (samples != null && samples.size() >= 3) {
            start_time = stats.getStartCreateTime();
            List<TrafficSample> tempSamples = samples;
            int the_current_state;
            if (tempSamples != null && tempSamples.size() >= 3) {
                // Trimming is skipped only when start_time lies strictly between the first two
                // sample times. The loop keeps the last i with time[i] <= start_time < time[i+1]
                // and removes i samples from the shared list. For example, times 0,1000,2000,3000
                // with a start of 2500 leave 2000,3000.
                if ((start_time >= tempSamples.get(1).time) || (start_time <= tempSamples.get(0).time)) {
                    the_current_state = 0;

                    for (int i = 0; i < tempSamples.size() - 1; i++) {
                        if (start_time >= tempSamples.get(i).time && start_time < tempSamples.get(i + 1).time) {
                            the_current_state = i;
                        }
                    }

                    if (the_current_state > 0) {
                        for (int k = 0; k < the_current_state; k++) {
                            tempSamples.remove(0);
                        }
                    }

                }
            }

            int max_samples = tempSamples.size() - 1;
            int i;
            if (tempSamples.size() >= 3 && buffer_size > 0) {
                // Scans down to the highest i whose traffic since sample 0 is below buffer_size KB
                // and uses i+1, capped at size-1. For example, 100 KB with relative traffic
                // 0,50000,90000,150000,200000 gives max_samples 3.
                for (i = tempSamples.size() - 1; i > 0; --i) {
                    traffic_use_from_create = tempSamples.get(i).traffic - tempSamples.get(0).traffic;
                    if (traffic_use_from_create < buffer_size * 1024) {
                        max_samples = i + 1;
                        break;
                    }
                }

                if (max_samples >= tempSamples.size() - 1) {
                    max_samples = tempSamples.size() - 1;
                }
            }

            if (max_samples == 0) {
                max_samples = 1;
            }

            StreamParams sp = new StreamParams();
            RateCalculator rc = new RateCalculator();
            // Long division: 200000 bytes gives 1600000/4000 = 400.
            sp.bandwidth = (stats.getFirstBufRxBytes() << 3) / 4000L;
            sp.segmentCount = stats.getInitialBufferSize();
            if (stats.getWebsiteName().equals("youtube")) {
                sp.platformType = 2;
            } else if (!stats.getWebsiteName().equals("youku") && !stats.getWebsiteName().equals("migu")) {
                sp.platformType = 1;
            } else {
                sp.platformType = 0;
            }

            if (stats.getWebsiteName().equals("youtube")) {
                sp.streamType = 1;
            } else {
                sp.streamType = 0;
            }

            // Non-numeric RTT text is replaced by "0" in the stats object itself, so the parses
            // below succeed.
            if (!isNumeric(stats.getPingAvgRtt())) {
                stats.setPingAvgRtt("0");
            }

            // From here this variable holds the create-to-play budget; later it is reused as a
            // timestamp.
            traffic_use_from_create = (int) stats.getCreateToPlayTime();

            double delay_jiffies = Double.parseDouble(stats.getPingAvgRtt());
            // video server's avg rtt
            double servers_avg_rtt = Double.parseDouble(stats.getPingAvgRtt());

            // m3u8文件下载的网络延迟
            int sub_segment_download_latency = 0;
            // 以KB为单位的第一个视频分段的大小
            // pre buffer
            int from_m3u8_to_first_medsegment = (int) (sp.bandwidth * sp.segmentCount / 8.0);
            Log.d("InitBuffer", "" + from_m3u8_to_first_medsegment);
            // optional, when the platform type is youku, the segment metafiles or dynamic m3u8 file will be downloaded
            if (sp.platformType == 0) {
                // Platform 0 subtracts the 53 KB initial buffer from bandwidth*segmentCount/8, for
                // example 400*4/8 - 53 = 147. It adds a playlist time when both the buffer and the
                // RTT are positive.
                from_m3u8_to_first_medsegment = (int) (sp.bandwidth * sp.segmentCount / 8.0 - sp.initialBuffer);

                if (sp.initialBuffer > 0.0 && servers_avg_rtt > 0.0) {
                    sub_segment_download_latency = rc.computeSegments(sp, servers_avg_rtt, 0);
                }
            }
            Log.d("m3u8DownloadLatency", "" + sub_segment_download_latency);
            /* TCP bandwidth estimation *///带宽估算
            double linkBWEst = sp.mss << 3;
            // mss*8/(1000*rtt*sqrt(variance)) gives about 3795/rtt with the defaults, for example
            // 75.9 at an RTT of 50.
            linkBWEst = linkBWEst / (rc.kbpsUnit * servers_avg_rtt * Math.sqrt(sp.variance));
            Log.d("TcpRate", "" + linkBWEst);
            // 以kb为单位的拥塞窗口 (Cwnd)
            double cwnd = linkBWEst * servers_avg_rtt * rc.kbpsUnit;
            // 初始窗口大小 (Wmax)
            double wmax = (double) (sp.initWindow * sp.mss << 3);
            // For any positive RTT the RTT cancels and this is about 3794733/120000 = 31.6, so the
            // ceiling of log2 gives 5 rounds.
            cwnd /= wmax;
            // 慢启动所需的RTT数
            int buffer_level_duration = (int) Math.ceil(Math.log(cwnd) / Math.log(2.0));

            if (buffer_level_duration < 0) {
                buffer_level_duration = 0;
            }
            Log.d("RttNum", "" + buffer_level_duration);

            // KB sent in those rounds: ceil(10*31*1460/1000) = 453.
            double s1_ = Math.ceil((sp.initWindow * (Math.pow(2.0, (double) buffer_level_duration) - 1.0) * sp.packetSize) / rc.kbpsUnit);
            Log.d("HaveInitBuffer", "" + s1_);
            // The cast applies before multiplying, so an RTT of 50.7 over 5 rounds gives 250.
            int a1 = (int) delay_jiffies * buffer_level_duration;

            /* normal time */ //正常时间
            double normal_time = 0;
            if (s1_ < from_m3u8_to_first_medsegment) {
                normal_time = Math.ceil((from_m3u8_to_first_medsegment - s1_) * 8 / (linkBWEst * rc.utilization));
            }
            Log.d("normalTime", "" + normal_time);
            int normal_time2;
            // This is the predicted start at the TCP estimate: transfer time plus maxLevel, with
            // 2.5 RTTs and the playlist time added for stream type 0.
            if (sp.streamType == 0) {
                if (s1_ < from_m3u8_to_first_medsegment) {
                    normal_time2 = (int) (sub_segment_download_latency +
                            Math.ceil(normal_time + a1 + rc.rateScale * servers_avg_rtt) + rc.maxLevel);
                } else {
                    double b0 = Math.ceil(Math.abs(Math.log(
                            from_m3u8_to_first_medsegment * rc.kbpsUnit / (sp.packetSize * sp.initWindow)) / Math.log(2)));
                    normal_time2 = (int) Math.ceil(
                            sub_segment_download_latency +
                                    (b0 + rc.rateScale) * servers_avg_rtt + rc.maxLevel);
                }
            } else if (sp.streamType == 1) {
                if (s1_ < from_m3u8_to_first_medsegment) {
                    normal_time2 = (int) (Math.ceil(a1 + normal_time) + rc.maxLevel);
                } else {
                    double b0 = Math.ceil(Math.abs(Math.log((from_m3u8_to_first_medsegment) *
                            rc.kbpsUnit / (sp.packetSize * sp.initWindow) + 1.0) / Math.log(2)));
                    normal_time2 = (int) Math.ceil(b0 * servers_avg_rtt + rc.maxLevel);
                }
            } else {
                normal_time2 = 0;
            }

            int b_rtt_num;
            int result;
            if (normal_time2 > traffic_use_from_create) {
                result = -1;
            } else {
                // 逐级缩小步长，搜索满足播放时间的最小吞吐量
                double k;
                // Coarse-to-fine search: each loop advances k until the predicted time fits the
                // budget, then steps back one step and retries with a tenth of it. If k=1 already
                // fits, the step-backs make k negative and result ends negative.
                for (k = 1.0; rc.computeRequiredBytes(sp, k, delay_jiffies, servers_avg_rtt) > traffic_use_from_create; k += 10000.0) {}
                for (k = k - 10000.0; rc.computeRequiredBytes(sp, k, delay_jiffies, servers_avg_rtt) > traffic_use_from_create; k += 1000.0) {}
                for (k = k - 1000.0; rc.computeRequiredBytes(sp, k, delay_jiffies, servers_avg_rtt) > traffic_use_from_create; k += 100.0) {}
                for (k = k - 100.0; rc.computeRequiredBytes(sp, k, delay_jiffies, servers_avg_rtt) > traffic_use_from_create; k += 10.0) {}
                for (k = k - 10.0; rc.computeRequiredBytes(sp, k, delay_jiffies, servers_avg_rtt) > traffic_use_from_create; k += 1.0) {}
                // Kept for the youku and migu branch below.
                rc.lastResult = rc.computeSegments(sp, servers_avg_rtt, k);
                result = (int) (k);
            }

            //checking rtt number per duration based on the average rtt
            int B_size = 0;


            if (result > 0) {
                // Integer division by one initial window in bits (120000): for example, k=800 and
                // an RTT of 50 give 40000/120000 = 0. log2(0) casts to a negative value, which is
                // clamped to 1 round.
                B_size = result * (int) Double.parseDouble(stats.getPingAvgRtt());
                int w = sp.initWindow;
                b_rtt_num = (int) Math.ceil(Math.log(B_size / (sp.mss * w << 3)) / Math.log(2));
                if (b_rtt_num <= 0) {
                    b_rtt_num = 1;
                }

                int b_requiredrtt;
                if (b_rtt_num > 0) {
                    if (!stats.getWebsiteName().equals("youku") && !stats.getWebsiteName().equals("migu")) {
                        b_requiredrtt = b_rtt_num * (int) Double.parseDouble(stats.getPingAvgRtt());
                    } else {
                        b_requiredrtt = b_rtt_num * (int) Double.parseDouble(stats.getPingAvgRtt()) + rc.lastResult;
                    }
                } else {
                    b_requiredrtt = 0;
                }
                B_size = b_requiredrtt;
            }

            if (B_size == 0) {
                avg_rate = 0;
            } else {
                // For example, offset 50 plus start 10000, plus 2.5*50 for non-youtube sites,
                // gives 10175.
                traffic_use_from_create = B_size + stats.getStartCreateTime();
                if (!stats.getWebsiteName().equals("youtube") && isNumeric(stats.getPingAvgRtt())) {
                    traffic_use_from_create = (long) ((double) traffic_use_from_create + 2.5D * Double.parseDouble(stats.getPingAvgRtt()));
                }
                int video_play_state = computeRate(traffic_use_from_create, max_samples);
                avg_rate = video_play_state;
            }
        }

        return avg_rate;

    }

    /**
     * Stores stats before checking, so stats is set even when the previous samples are kept. Each
     * line is split as traffic,time; both fields must pass isNumeric and fractions are truncated.
     * For example, "204800,1500.7" becomes traffic 204800 at time 1500.
     */
    public final void updateSamples(ArrayList<String> strArr, FirstBufferStats stats) {
        this.stats = stats;
        if (strArr == null || strArr.size() < 3 || stats == null) {
            return;
        }
        List<TrafficSample> tempSamples = new ArrayList<TrafficSample>();

        for (int i = 0; i < strArr.size(); i++) {
            TrafficSample s = new TrafficSample();
            String[] data = strArr.get(i).toString().split(",");
            if (data.length >= 2) {
                if (data[0] != null && isNumeric(data[0]) && data[1] != null && isNumeric(data[1])) {
                    s.time = (long) Double.parseDouble(data[1]);
                    s.traffic = (long) Double.parseDouble(data[0]);
                    tempSamples.add(s);
                }
            }
        }

        // Replaced even if fewer than three lines parsed, in which case estimate returns 0.
        samples = tempSamples;
    }

}
