/*
 * Static, mutable defaults for traceroute probing. Traceroute copies pingCount, maxHops,
 * packetSize and timeoutMs into each instance at construction, so later changes reach only new
 * instances, while intervalMs is read on every ping.
 */
package mlab.android.speedvideo.sdk.traceroute;

public final class TracerouteConfig {
    /** 每跳发送包个数 */
    public static int pingCount = 5;
    /** 默认最大跳数 */
    public static int maxHops = 5;
    /** 每个ICMP包大小 */
    public static int packetSize = 512;
    /** 每个包超时时间,单位ms */
    public static int timeoutMs = 1000;
    /** 每个包之间的时间间隔 */
    public static int intervalMs = 1000;
    /** 是否显示详细信息 */
    public static boolean verbose = false;
    /** 是否为调试状态 */
    public static boolean debug = false;
    /** 采样标签 */
    public static String[] sampleTags = { "P7" };
    /** traceroute总开关 */
    public static boolean enabled = true;
    /** 跳检测点是否stop */
    public static boolean stopOnFirst = false;
    /** 重试次数 */
    public static int retryCount = 5;

    public static int basePort = 33434;
    /** 等待响应超时时间(ms) */
    public static int waitTimeMs = 2000;

    public static int maxThreads = 5;
}
