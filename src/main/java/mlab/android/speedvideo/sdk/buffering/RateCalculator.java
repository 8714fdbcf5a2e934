/*
 * Models video start-up time over TCP slow start. Both methods cap a TCP throughput derived from
 * mss, RTT and variance, count doubling rounds from a window ratio, and compare the data sent in
 * those rounds with a buffer or segment size. The terms 2.5 RTTs, 10 and 95% utilization are fixed
 * constants. computeRequiredBytes calls computeSegments for the playlist time.
 */
package mlab.android.speedvideo.sdk.buffering;

/**
 * <p>需要缓存视频段数的计算类。</p>
 *
 */
public final class RateCalculator {
    /**
     * <p>缓存视频播放时间与视频播放时间在某种程度上等同，但不局限于此。</p>
     */
    double rateScale = 2.5;

    /** 状态标志位. */
    private int state = 0;
    /** 单位换算常量，bps->kbps. */
    double kbpsUnit = 1000.0;

    /**
     * <p>带宽变化等级。</p>
     */
    int maxLevel = 10;

    /**
     * <p>服务端带宽利用率。</p>
     */
    double utilization = 0.95;

    /**
     * <p>最后所得结果。</p>
     */
    int lastResult = 0;

    private static double min(final double a, final double b) {
        return ((a < b) ? a : b);
    }

    /**
     * <p>计算需要缓冲的分段数</p>
     * @param p 拥塞链固定参数
     * @param avgQueue 平均RTT
     * @param pktLossRate 吞吐量，为0时采用TCP估算带宽
     * @return 需要缓冲的分段数
     */
    final int computeSegments(StreamParams p, double avgQueue, double pktLossRate) {
        // pktLossRate acts as a throughput and avgQueue as the RTT. A zero throughput falls back
        // to the TCP estimate.
        pktLossRate = pktLossRate / kbpsUnit;
        double pBandwidth;
        double pBaseRtt = p.initialBuffer;
        pBandwidth = p.mss << 3;
        pBandwidth = pBandwidth / (kbpsUnit * avgQueue * Math.sqrt(p.variance));
        // 未给出吞吐量时采用TCP估算带宽
        if (pktLossRate == 0) pktLossRate = pBandwidth;
        double pMinBW = min(pBandwidth, pktLossRate);
        // 以kbits为单位计算拥塞窗口
        double cwnd = pMinBW * avgQueue * kbpsUnit;
        // Here the window is ackRatio (2) packets. The defaults therefore give 3794733/24000 =
        // 158.1, level 8, and s1 = 745 KB, above the 53 KB buffer.
        double pWmax = (double) (p.ackRatio * p.mss << 3);
        // 最大拥塞窗口
        cwnd /= pWmax;
        int level = (int) Math.ceil(Math.log(cwnd) / Math.log(2.0));
        if (level < 0) {
            level = 0;
        }
        double s1 = p.ackRatio;
        s1 = s1 * (Math.pow(2.0, level)  - 1.0) * p.packetSize / kbpsUnit;
        s1 = Math.ceil(s1);

        int D = 0;
        if (s1 < pBaseRtt) {
            D = (int) Math.ceil((pBaseRtt - s1) * 8 / (utilization * min(pBandwidth, pktLossRate)));
        }

        // That else case takes ceil(log2(53000/2920)) = 5 rounds, so an RTT of 50 returns
        // (5+2.5)*50 = 375.
        if (s1 < pBaseRtt)
            return (int) Math.ceil(D + (Math.abs(level) + rateScale) * avgQueue);
        else
            return (int) Math.ceil((Math.ceil(Math.log(pBaseRtt * kbpsUnit / (p.packetSize * p.ackRatio)) / Math.log(2.0)) + rateScale) *
                    avgQueue);
    }

    /**
     * <p>计算需要缓冲的字节数。</p>
     * @param p 拥塞链固定参数
     * @param pBaseRtt 候选吞吐量
     * @param pktLoss 平均RTT
     * @param pBandwidth 服务器平均RTT，用于计算m3u8下载延迟
     * @return 需要缓冲的字节数
     */
    final int computeRequiredBytes(StreamParams p, double pBaseRtt, double pktLoss, double pBandwidth) {
        int result;
        // Returns -1 for a non-positive candidate or RTT, or a negative server RTT. Otherwise it
        // returns a time compared with the create-to-play budget.
        if (pBaseRtt <= 0.0) {
            result = -1;
        }
        else if (!(pktLoss <= 0.0) && !(pBandwidth < 0.0)) {
            double s0 = pBaseRtt / kbpsUnit;
            double s1 = p.bandwidth * p.segmentCount / 8.0;
            double herdinit = 0;
            // Only stream 0 on platform 0 subtracts the initial buffer and adds this candidate's
            // playlist time.
            if (p.streamType == 0 && p.platformType == 0) {
                s1 = p.bandwidth * p.segmentCount / 8.0 - p.initialBuffer;
                if (p.initialBuffer > 0.0 && pBandwidth > 0.0)
                    herdinit = computeSegments(p, pBandwidth, pBaseRtt);
            }

            double pBandwidth1;
            double pBaseRtt1 = p.mss << 3;
            pBandwidth1 = pBaseRtt1 / (kbpsUnit * pktLoss * Math.sqrt(p.variance));
            // Capping at candidate/1000 lets a larger candidate raise the rounds and cut transfer
            // time.
            double pMinBW = min(pBandwidth1, s0);
            double cwnd = pMinBW * pktLoss * kbpsUnit;
            double pWmax = (double) (p.initWindow * p.mss << 3);
            cwnd /= pWmax;
            int level = (int) Math.ceil(Math.log(cwnd) / Math.log(2.0));
            if (level < 0) {
                level = 0;
            }
            double s2 = p.initWindow;
            s2 = s2 * (Math.pow(2.0, level) - 1.0) * p.packetSize / kbpsUnit;
            s2 = Math.ceil(s2);
            int s3 = (int) (level * pktLoss);
            int D;
            if (s2 < s1) {
                D = (int) Math.ceil((s1 - s2) * 8 / (utilization * min(s0, pBandwidth1)));
            } else {
                D = 0;
            }

            if (p.streamType == 0) {
                if (s2 < s1)
                    result = (int)(Math.ceil(D + s3 + pktLoss * rateScale) + herdinit + maxLevel);
                else
                    result = (int)Math.ceil((Math.ceil(Math.abs(Math.log(s1 * kbpsUnit / (p.packetSize * p.initWindow)) / Math.log(2.0))) + rateScale)
                            * pktLoss + herdinit + maxLevel);
            } else if (p.streamType == 1) {
                // Stream type 1 drops the 2.5-RTT and playlist terms.
                if (s2 < s1)
                    result = (int)(Math.ceil(D + s3 + pktLoss * 0) + pktLoss * 0 + maxLevel);
                else
                    result = (int)Math.ceil((Math.ceil(Math.abs(Math.log(s1 * kbpsUnit / (p.packetSize * p.initWindow) + 1.0) / Math.log(2))) + 0)
                            * pktLoss + pktLoss * 0 + maxLevel);
            } else {
                result = 0;
            }
        }
        else {
            result = -1;
        }
        return result;
    }

}
