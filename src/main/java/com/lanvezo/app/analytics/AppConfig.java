/*
 * Process-wide settings kept as plain public static fields that any class can read or overwrite:
 * identifiers, names, version strings, sample rates and URL lists. Of these,
 * Tracker.buildClientData reads packageName when it builds client data.
 */
package com.lanvezo.app.analytics;

import java.util.ArrayList;

public final class AppConfig {

    public static String channel = "";
    public static String trackingId = "YOUR_TRACKING_ID";
    public static String appVersion = "";
    public static String customDimension = "";

    public static String userId = "";
    public static String campaignName = "";
    public static String referrer = "";
    /**
     * Empty by default, so client data carries an empty "package_name" until something assigns
     * this.
     */
    public static String packageName = "";
    /**
     * Default sample rate, used until something assigns another value.
     */
    public static double sampleRate = 0.95;

    public static ArrayList<String> trackedUrls = new ArrayList<>();
    public static ArrayList<Double> sampleRates = new ArrayList<>();
    public static boolean screenAvailable = false;

    public static String sessionData = "";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String pageName = "", eventName = "";
    public static String screenName = "";

    public static String sdkVersion = "3.5.0.6|160927";
    /**
     * Set when the configuration picks the SDK's own tracker settings (sdk_percent).
     */
    public static boolean debugEnabled = false;

    public static ArrayList<String> excludedUrls = new ArrayList<>();
    public static ArrayList<Double> excludedRates = new ArrayList<>();

}
