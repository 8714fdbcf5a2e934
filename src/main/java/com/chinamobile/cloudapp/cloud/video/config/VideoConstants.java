/*
 * Holds fixed settings for the live-video feature: server base address, request paths, keys, user
 * and app values, and quality names.
 */
package com.chinamobile.cloudapp.cloud.video.config;

public class VideoConstants {

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String SERVER_BASE_URL = "http://203.0.113.10:6061";
    /** Where the play-address and playbill requests go. */
    public static String serverBaseUrl = SERVER_BASE_URL;

    public static final String GET_MIGU_URL_PATH = "/OUTSIDE/getmiguurlbyid";

    public static final String USER_PHONE = "13800000000";

    /**
     * Same text as QUALITY_HIGH, so the default picks that quality.
     */
    public static final String DEFAULT_DEFINITION = "HIGH";

    public static final String APP_ID = "YOUR_APP_ID";

    //获取节目单的url
    public static final String GET_PLAYBILL_PATH = "/ZHIBO/getplaybillbyid";

    //获取回看地址的请求地址
    public static final String GET_MIGU_REPLAY_URL_PATH = "/OUTSIDE/getmigurerunsurlbyid";

    public static final String EPISODE_NEW_KEY = "episode_new";

    public final static String QUALITY_NORMAL = "NORMAL";
    public final static String QUALITY_HIGH = "HIGH";
    public final static String QUALITY_720P = "720P";
    public final static String QUALITY_1080P = "1080P";
}
