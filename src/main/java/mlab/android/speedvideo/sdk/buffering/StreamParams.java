/*
 * Groups fixed TCP constants with the bandwidth, segment count, platform and stream type that
 * estimate fills in for RateCalculator.
 */
package mlab.android.speedvideo.sdk.buffering;

/**
 * <p>流参数封装类。</p>
 *
 */
public final class StreamParams {
    /** 拥塞链吞吐量，单位：kb. */
    double bandwidth;

    /** 拥塞链吞吐量的变化范围 */
    double variance = 1.0e-5;

    /** 最大报文大小，单位：byte. */
    int mss = 1500;

    /** 包大小，单位：byte. */
    int packetSize = 1460;

    /** 初始窗口大小，即初始发包大小，单位：包数量. */
    int initWindow = 10;

    /** 包延迟确认比率. */
    int ackRatio = 2;

    /** 拥塞链吞吐量慢启动包数，默认：4. */
    int segmentCount = 4;

    /** 是否为切片下载标志位：0——不是切片下载；1——切片下载 */
    int spareFlag = 0;

    /** 初始缓冲大小过去某个阶段的平均值，单位：kbytes */
    float initialBuffer = 53;

    /**
     * Platform 2 is youtube, 0 is youku or migu, 1 is any other site; stream 1 is youtube only.
     */
    int platformType, streamType;

}
