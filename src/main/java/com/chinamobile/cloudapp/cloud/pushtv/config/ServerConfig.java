package com.chinamobile.cloudapp.cloud.pushtv.config;

import cn.soltetro.net.HostResolver;
import cn.soltetro.utils.UrlUtils;

/**
 * 服务器配置
 */
public class ServerConfig {

    /**
     * 服务器地址
     */
	public static final String SERVER_ADDRESS = "http://203.0.113.10";

    /** 推送服务端口: pushEquiment.jsp is on the app server's host at this port. */
    public static String serverPort = "8080";

    /**
     * 推送音乐类型
     */
    public static final String MUSIC_TYPE = "music";

    /**
     * 推送视频类型
     */
    public static final String VIDEO_TYPE = "video";

    
    /** 获取服务器域名地址 */
    public static String getServerUrl() {
        // Keeps only the scheme and resolved host of the server URL. Callers append the port and
        // path themselves.
        return "http://" + HostResolver.resolve(UrlUtils.getServerUrl()).getHost();
    }
}
