/*
 * Entry point for device and activity tracking. start registers activity lifecycle callbacks once,
 * reads a tracked-URL list from manifest meta-data, then on a background thread fetches remote
 * config and uploads device data. trackSession and trackActivity post to that same thread: the
 * first opens or refreshes an ActivitySession record and the session id, and the second removes
 * the matching record and sends it as JSON. Session id and timestamps are kept in
 * SharedPreferences, and activityRecords is only touched under CipherConstants.trackingLock. The
 * handler exists as soon as the class loads, because initializing the static instance runs the
 * private constructor.
 */
package com.lanvezo.app.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {

    /**
     * Application context stored on every initialize call.
     */
    static Context appContext;
    static Handler handler;
    /**
     * Passed to getLocation; no code in this class assigns it, so it stays true.
     */
    private static boolean useGps = true;
    /**
     * Open activity records; callers lock CipherConstants.trackingLock around every lookup, add
     * and remove.
     */
    final static List<ActivitySession> activityRecords = new ArrayList<ActivitySession>();
    /**
     * Current session id; stays null until createSessionId succeeds.
     */
    static String sessionId = null;
    static String appKey = "";
    private static String sessionIdCache = null;
    private static Tracker instance = new Tracker();
    private static boolean trackingEnabled = true;
    private static int sequenceNumber = 0;
    /**
     * Makes lifecycle registration, meta-data reading and the config fetch happen once per
     * process; initialize is synchronized, so two callers cannot both see true.
     */
    private static boolean firstInit = true;

    /**
     * Every posted task runs on this single looper thread one after another, so session, activity
     * and client-data work never overlap with each other.
     */
    private Tracker() {
        HandlerThread handlerThread = new HandlerThread("HMTAgent");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Linear scan that returns the first index whose record matchesEvent, or -1; it takes no lock
     * itself, so callers must hold trackingLock.
     */
    static int findRecordIndex(Context context, int type, boolean updateSessionId) {
        int size = activityRecords.size();
        for (int i = 0; i < size; ++i) {
            if (activityRecords.get(i).matchesEvent(context, type, updateSessionId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Close activity
     *
     * @param context
     */
    public static void trackActivity(final Context context) {
        // Lifecycle callbacks need API 14, and below it the call does nothing.
        if (Build.VERSION.SDK_INT >= 14) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Saves the time at close, so trackSession measures the gap from the last
                    // activity end: with the 30,000 ms timeout, returning after 20 s keeps the
                    // session and after 40 s makes a new id.
                    saveSessionTime(context);
                    new StringBuilder("type==>").append(0).append("   context===>").append(context);
                    JSONObject sessionData;
                    // The lock covers only lookup and removal; sending runs after it is released,
                    // so network I/O does not hold other tracking.
                    synchronized (CipherConstants.trackingLock) {
                        int i = findRecordIndex(context, 0, false);
                        // No open record for this context means nothing to send.
                        if (i == -1) {
                            return;
                        }
                        String token = ImeiProvider.getTimestamp();
                        sessionData = activityRecords.get(i).toEventJson(context, token);
                        // Removed under the lock, so a second close for the same context finds
                        // nothing.
                        activityRecords.remove(i);
                    }

                    sessionData = JsonUtil.mergeExtras(sessionData, null);
                    // Passes the handler so a send that cannot go out directly is queued as a
                    // SendTask.
                    JsonUtil
                            .sendRecord(handler, context, sessionData, CipherConstants.hmtEndpoint, "activity_list", CipherConstants.hmtInfoType);
                }
            });
        }
    }

    /**
     * new activity
     *
     * @param context
     */
    public static void trackSession(final Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    long nowTime = System.currentTimeMillis();
                    SharedPreferences s = context.getSharedPreferences("hmt_session_id_savetime", 0);
                    // Defaults to now when nothing is stored, giving a gap of 0; the first run
                    // gets its id from the null check below instead.
                    long sessionTime = s.getLong("session_save_time", nowTime);
                    if (nowTime - sessionTime > CipherConstants.sessionTimeoutMs) {
                        createSessionId(context);
                    }
                    String imei = ImeiProvider.getDeviceId(context);
                    try {
                        // If createSessionId finds no app key, sessionId stays null and the record
                        // below is built with null.
                        if (sessionId == null) {
                            createSessionId(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String token = ImeiProvider.getTimestamp();
                    synchronized (CipherConstants.trackingLock) {

                        // Reuses an existing record for this context instead of adding a
                        // duplicate.
                        int i = findRecordIndex(context, 0, true);
                        if (i == -1) {
                            ActivitySession record = new ActivitySession(context, imei, sessionId, token, 0);
                            activityRecords.add(record);
                        } else {
                            activityRecords.get(i).updateInfo(imei, sessionId, token, 0);
                        }
                    }
                    // Checked on each session start so client data is resent after the interval
                    // even without another start call.
                    refreshInit(context);
                }
            });
        }
    }

    public static void start(Context context) {
        initialize(context);
    }

    /**
     * getLong defaults to now, so a missing stored time sends nothing; a time stored four hours
     * ago exceeds three hours and triggers sendClientData, which stores a fresh time.
     */
    static synchronized void refreshInit(final Context context) {
        long nowTime = System.currentTimeMillis();
        SharedPreferences initSharedTime = context.getSharedPreferences("hmt_init_savetime", 0);
        long initTime = initSharedTime.getLong("init_save_time", nowTime);
        if (nowTime - initTime > CipherConstants.initIntervalMs) {
            sendClientData(context);
        }
    }

    /**
     * Builds md5(app key + timestamp), 32 hex characters, stores it, resets the session clock and
     * updates sessionId; with a null app key it returns "" and leaves sessionId unchanged.
     */
    static String createSessionId(Context context) {
        String id = "";
        String appId = ImeiProvider.getAppKey();
        if (appId != null) {
            id = Md5Util.md5(appId + ImeiProvider.getTimestamp());

            SharedPreferences.Editor editor = context.getSharedPreferences("hmt_session_id", 0).edit();
            editor.putString("session_id", id);
            // commit writes synchronously, so the id is persisted before saveSessionTime runs.
            editor.commit();

            saveSessionTime(context);
            sessionId = id;
        }
        return id;
    }

    static void saveSessionTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("hmt_session_id_savetime", 0)
                                                 .edit();
        editor.putLong("session_save_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Starts from the JSON stored under "client_data" by JsonStore, adds build fields, then adds
     * each optional device field only if its name is not in ImeiProvider's excluded-parameter
     * list.
     */
    private static JSONObject buildClientData(Context context) {
        JSONObject clientData = new JSONObject();
        try {
            String key1 = "client_data";
            // The stored object replaces the empty one created above.
            clientData = JsonStore.read(context, key1);

            clientData.put("network", ImeiProvider.getNetworkType(context));
            clientData.put("producer", Build.PRODUCT);
            clientData.put("manufacturer", Build.MANUFACTURER);
            clientData.put("model", Build.MODEL);

            String[] excludeParamArray = ImeiProvider.getExcludedParams(context);
            if (!ImeiProvider.contains(excludeParamArray, "package_name")) {
                clientData.put("package_name", AppConfig.packageName);
            }
            if (!ImeiProvider.contains(excludeParamArray, "_openudid")) {
                clientData.put("_openudid", ImeiProvider.getOpenUdid(context));
            }
            if (!ImeiProvider.contains(excludeParamArray, "_imei")) {
                clientData.put("_imei", ImeiProvider.getImei(context));
            }
            if (!ImeiProvider.contains(excludeParamArray, "_androidid")) {
                clientData.put("_androidid", ImeiProvider.getAndroidId(context));
            }
            if (!ImeiProvider.contains(excludeParamArray, "_mac")) {
                clientData.put("_mac", ImeiProvider.getMacAddress(context));
            }
            // Cell info is fetched only when at least one of the three cell fields is allowed; a
            // null result gives empty strings, and a counter such as 12345 becomes "12345".
            if (!ImeiProvider.contains(excludeParamArray, "cell_id") || !ImeiProvider.contains(excludeParamArray, "mccmnc")
                    || !ImeiProvider.contains(excludeParamArray, "lac")) {
                EventCounters cellCounters = ImeiProvider.getCellInfo(context);
                if (!ImeiProvider.contains(excludeParamArray, "cell_id")) {
                    String cellId = "";
                    if (cellCounters != null) {
                        cellId += cellCounters.count5;
                    }
                    clientData.put("cell_id", cellId);
                }
                if (!ImeiProvider.contains(excludeParamArray, "mccmnc")) {
                    String mccmnc = "";
                    if (cellCounters != null) {
                        mccmnc += cellCounters.count2;
                    }
                    clientData.put("mccmnc", mccmnc);
                }
                if (!ImeiProvider.contains(excludeParamArray, "lac")) {
                    String lac = "";
                    if (cellCounters != null) {
                        lac += cellCounters.count4;
                    }
                    clientData.put("lac", lac);
                }
            }
            if (!ImeiProvider.contains(excludeParamArray, "phone_type")) {
                clientData.put("phone_type", ImeiProvider.getPhoneType(context));
            }
            // One location lookup serves both lon and lat.
            if (!ImeiProvider.contains(excludeParamArray, "lon") || !ImeiProvider.contains(excludeParamArray, "lat")) {
                LocationInfo loc = ImeiProvider.getLocation(context, useGps);
                if (!ImeiProvider.contains(excludeParamArray, "lon")) {
                    clientData.put("lon", loc.longitude);
                }
                if (!ImeiProvider.contains(excludeParamArray, "lat")) {
                    clientData.put("lat", loc.latitude);
                }
            }
            if (!ImeiProvider.contains(excludeParamArray, "have_wifi")) {
                clientData.put("have_wifi", ImeiProvider.hasWifi(context));
            }
            if (!ImeiProvider.contains(excludeParamArray, "have_bt")) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                clientData.put("have_bt", mBluetoothAdapter != null);
            }
            if (!ImeiProvider.contains(excludeParamArray, "have_gps")) {
                LocationManager locMan = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                // True whenever a LocationManager service is returned; whether a GPS provider
                // exists is not checked.
                clientData.put("have_gps", locMan != null);
            }
            if (!ImeiProvider.contains(excludeParamArray, "have_gravity")) {
                clientData.put("have_gravity", ImeiProvider.hasGravitySensor(context));
            }
            if (!ImeiProvider.contains(excludeParamArray, "imsi")) {
                clientData.put("imsi", ImeiProvider.getImsi(context));
            }
            if (!ImeiProvider.contains(excludeParamArray, "is_mobile_device")) {
                clientData.put("is_mobile_device", true);
            }
            if (!ImeiProvider.contains(excludeParamArray, "is_jail_break")) {
                clientData.put("is_jail_break", ImeiProvider.isJailBroken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Both catch paths return whatever fields were filled before the failure.
            return clientData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientData;
    }

    /**
     * Runs on every start call; only the block under firstInit is one-time.
     */
    @SuppressLint("NewApi") private synchronized static void initialize(final Context context) {
        // Writes client-source untracked and delivery-type values on each call; server-source
        // values come later from the config fetch.
        ImeiProvider.setUntracked(context, null, "client");
        ImeiProvider.setDeliveryType(context, 10000, "client");
        appContext = context.getApplicationContext();

        /**
         * 监听生命周期
         */
        if (firstInit) {
            firstInit = false;
            if (Build.VERSION.SDK_INT >= 14) {
                // Only an Activity or Application context can register callbacks; any other
                // context gets none.
                if (context instanceof Activity) {
                    Application application = ((Activity) context).getApplication();
                    application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
                } else if (context instanceof Application) {
                    ((Application) context).registerActivityLifecycleCallbacks(new LifecycleCallbacks());
                }
            }
            if (context != null) {
                try {
                    ApplicationInfo ai = context.getPackageManager()
                                                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (ai != null) {
                        Bundle bundle = ai.metaData;
                        // The comma-separated HMT_TRACKEDURL value becomes trackedUrlArray, so
                        // "a,b" gives ["a","b"]; exceptions are swallowed so start continues
                        // without it.
                        String trackedUrl = bundle.getString("HMT_TRACKEDURL");
                        if (trackedUrl != null)
                            CipherConstants.trackedUrlArray = trackedUrl.split(",");
                    }
                } catch (Exception e) {
                }
            }
            // Network work is posted to the handler thread, off the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (ImeiProvider.isNetworkAvailable(context)) {
                        appKey = ImeiProvider.getAppKey();
                        if (appKey != null && !appKey.equals("")) {

                            if (ImeiProvider.isNetworkAvailable(context)) {

                                /**
                                 * 获取配置信息地址
                                 */
                                String url = CipherConstants.configBaseUrl + appKey + ".config";

                                final Result result = HttpUtil.get(url);
                                try {
                                    if (result.isSuccess()) {
                                        final JSONObject reObject = new JSONObject(result.getContent());
                                        Iterator<String> iterObject = reObject.keys();
                                        String value = null;
                                        String key = null;

                                        /**
                                         * 获取配置的code码,解码信息,并将配置的sdk的配置信息存入缓存
                                         */
                                        while (iterObject.hasNext()) {
                                            key = iterObject.next();
                                            if (key.equals("deliveryType")) {
                                                value = reObject.getJSONObject("deliveryType")
                                                                .getString("code");
                                                int code = Integer.parseInt(value);
                                                // The "code" string inside deliveryType is parsed to
                                                // an int and stored as the server-source delivery
                                                // type.
                                                ImeiProvider.setDeliveryType(context, code, "server");
                                            }
                                            if (key.equals("untracked")) {
                                                JSONArray jsonArray = reObject.getJSONArray("untracked");
                                                String[] untracked = new String[jsonArray.length()];
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    untracked[i] = jsonArray.getString(i);
                                                }
                                                // Copies the untracked JSON array into a String[]
                                                // and stores it as the server-source list.
                                                ImeiProvider.setUntracked(context, untracked, "server");
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Runs whether or not the config fetch happened, after any server delivery
                    // type has been stored.
                    sendClientData(context);
                }
            });
        }
    }

    /**
     * 用户基础信息上传
     *
     * @param context
     */
    static void sendClientData(Context context) {

        JSONObject clientData = buildClientData(context);
        JsonUtil.sendRecord(handler, context, clientData, CipherConstants.hmtEndpoint, "client_data_list", CipherConstants.hmtInfoType);
        if (ImeiProvider.isNetworkAvailable(context)) {
            new UploadThread(context).start();
        }
        SharedPreferences.Editor e = context.getSharedPreferences("hmt_init_savetime", 0).edit();
        e.putLong("init_save_time", System.currentTimeMillis());
        e.commit();

    }
}
