package com.lorvatec.monitor;

/**
 * Settings of the monitor: the app's key and secret, the collection server (uploadUrl, with
 * uploadUrlBackup tried when it fails; initLorvatec picks a pair of hostList by the app key),
 * debug mode and the log tags.
 */
public final class GlobalConfig {
	public static String appKey = "";
	public static String appSecret = "";
	public static String uploadUrl = "";
	public static String uploadUrlBackup = "";
	public static String[] hostList = {
			"c0a.monitor.example", "c0b.monitor.example", "c1a.monitor.example", "c1b.monitor.example",
			"c2a.monitor.example", "c2b.monitor.example", "c3a.monitor.example", "c3b.monitor.example",
			"c4a.monitor.example", "c4b.monitor.example", "c5a.monitor.example", "c5b.monitor.example",
			"c6a.monitor.example", "c6b.monitor.example", "c7a.monitor.example", "c7b.monitor.example",
			"c8a.monitor.example", "c8b.monitor.example", "c9a.monitor.example", "c9b.monitor.example"
	};
	public static boolean debugMode = false;
	public static String logTag = "LorvatecMonitor";
	public static String debugTag = "LorvatecMonitorDebug";
}
