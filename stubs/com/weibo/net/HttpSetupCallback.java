package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's HTTP set-up hook (proxy and TLS of its client).
 */
public class HttpSetupCallback {
}
