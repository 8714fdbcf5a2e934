/*
 * Shared tunables and constants for the tracking code: session timeout, client-data resend
 * interval, lock objects, endpoints, record-type strings, preference prefix and upload batch size.
 */
package com.lanvezo.app.analytics;

public final class CipherConstants {
    /**
     * session超时时间  ms
     */
    public static long sessionTimeoutMs = 30000;
    /**
     * 3 × 3,600,000 = 10,800,000 ms, or three hours; refreshInit resends client data once the
     * stored init time is older than this.
     */
    public static long initIntervalMs = 3600000 * 3;
    public static final Object lock = new Object();
    /**
     * Tracking object to synchronize on
     */
    public static final Object trackingLock = new Object();
    public static String hmtEndpoint = "https://m.irs01.com/hmt?_t=i&_z=m";
    public static String imtEndpoint = "https://m.irs01.com/imt?_t=i&_z=m";
    public static String configBaseUrl = "https://m.irs01.com/hmt_pro/project/";
    public static String libVersion = "1.7.1";
    public static String protocolVersion = "1.0.6";
    public static String[] trackedUrlArray;
    public static String signatureKey = "YOUR_SIGNATURE_KEY";
    public static String fallbackKey = "YOUR_FALLBACK_KEY";
    /**
     * Matches the "hmtInfo" table name that UploadThread uses as a literal.
     */
    public static String hmtInfoType = "hmtInfo";
    public static String reqInfoType = "reqInfo";
    public static String prefsPrefix = "hmt_agent_commonutill_";
    /**
     * Number of rows UploadThread requests per query; a batch smaller than this ends its upload
     * loop.
     */
    public static int batchSize = 50;
}
