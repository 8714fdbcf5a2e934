/*
 * Static helpers for the upload code: decimal rounding, timestamp formatting and differences,
 * subscription id lookup by reflection on SubscriptionManager, network type naming and grouping, a
 * form-encoded HTTP(S) POST, and a traceroute-then-ping probe. The network type helpers form a
 * chain. networkTypeName turns a code into a name, normalizeNetworkType reduces that name to 2G,
 * 3G, 4G or WiFi, and networkTypeCode turns the group into an integer. runTest writes shared
 * static fields of TracerouteConfig, so callers running at the same time see each other's
 * settings.
 */
package mlab.android.speedvideo.sdk.upload;

import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;
import mlab.android.speedvideo.sdk.dnsping.ping.SyncPingRunner;
import mlab.android.speedvideo.sdk.traceroute.TracerouteConfig;
import mlab.android.speedvideo.sdk.traceroute.TracerouteResult;
import mlab.android.speedvideo.sdk.traceroute.TracerouteRunner;

public class NetworkUtils {
    /**
     * Rounds half up at the given number of decimal places, starting from the double's shortest
     * decimal string. For example, 2.675 with scale 2 gives 2.68, whereas multiplying the stored
     * binary value by 100 and rounding gives 2.67.
     */
    public static double roundDecimal(double number, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Double.toString(number));
        BigDecimal one = new BigDecimal("1");

        // Dividing by one with a scale only applies the rounding. Ties round away from zero, so
        // -1.5 with scale 0 gives -2.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Resolves a SIM slot index to a subscription id through SubscriptionManager.getSubId, called
     * by reflection and expected to return a long[]. On API 20 and below, or on any reflection
     * failure, including a different return type, the slot index itself is returned.
     */
    public static long getSubscriptionIdLong(int SIM_INDEX) {
        long subId = SIM_INDEX;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                long[] mSubId = (long[]) invokeStatic ("android.telephony.SubscriptionManager", "getSubId",
                        new Class[]{int.class}, new Object[]{SIM_INDEX});
                // Only the first id for the slot is used. An empty array throws, and the exception
                // is swallowed, so the slot index is kept.
                subId = mSubId[0];
            } catch (Exception e) {
            }
        }

        return subId;
    }


    public static long getTimeDifference(String start, String end) {
        long diff = 0;
        if(start == null || end == null)
            return diff;

        // A new formatter is created on each call, because SimpleDateFormat is not thread-safe and
        // must not be shared between callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");
        try {

            Date endDate = format.parse(end);
            Date startDate = format.parse(start);

            //in milliseconds
            diff = endDate.getTime() - startDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }


    /**
     * Invokes a declared static method by name, also when it is hidden.
     */
    public static Object invokeStatic(String classPathStr, String methodStr, Class[] c,
                                      Object[] params) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // getDeclaredMethod finds only methods declared on that exact class, not inherited ones,
        // and setAccessible allows non-public ones to be called. invoke ignores its receiver for
        // static methods, so passing the Class object works.
        Class cl = Class.forName(classPathStr);
        Method m = cl.getDeclaredMethod(methodStr, c);
        m.setAccessible(true);
        return m.invoke(cl, params);
    }

    /**
     * Writes a declared, possibly private field of clazz on obj, or the static field when obj is
     * null.
     */
    public static void setField(Class<?> clazz, String fieldName, Object obj,
                                Object newValue) throws IllegalAccessException, NoSuchFieldException {
        final Field builderField = clazz.getDeclaredField(fieldName);
        builderField.setAccessible(true);
        builderField.set(obj, newValue);
    }



    public static String getCurrentTimeString() {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");
        String date = df.format(new Date());
        return date;
    }

    /**
     * Performs the same lookup as getSubscriptionIdLong, but only on API 22 and above and
     * expecting an int[]. If a long[] comes back, the cast throws, and because the exception is
     * swallowed, sub_id is returned unchanged.
     */
    public static int getSubscriptionIdInt(int sub_id) {
        int subId = sub_id;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            try {
                int[] mSubId = (int[]) invokeStatic ("android.telephony.SubscriptionManager", "getSubId",
                        new Class[]{int.class}, new Object[]{sub_id});
                subId = mSubId[0];
            } catch (Exception e) {
            }
        }

        return subId;
    }

    /**
     * Maps a telephony network type code to its constant name.
     */
    public static String networkTypeName(int value) {
        String retVal;


        // Codes 17 and 18 both give TD_SCDMA, and 13, 19 and 139 all give LTE. Code 0 gives plain
        // UNKNOWN, while an unlisted code such as 16 gives "NETWORK_TYPE_UNKNOWN:16", with no
        // space before the number.
        switch (value) {
            case 1:
                retVal = "NETWORK_TYPE_GPRS";
                break;
            case 2:
                retVal = "NETWORK_TYPE_EDGE";
                break;
            case 3:
                retVal = "NETWORK_TYPE_UMTS";
                break;
            case 4:
                retVal = "NETWORK_TYPE_CDMA";
                break;
            case 5:
                retVal = "NETWORK_TYPE_EVDO_0";
                break;
            case 6:
                retVal = "NETWORK_TYPE_EVDO_A";
                break;
            case 7:
                retVal = "NETWORK_TYPE_1xRTT";
                break;
            case 8:
                retVal = "NETWORK_TYPE_HSDPA";
                break;
            case 9:
                retVal = "NETWORK_TYPE_HSUPA";
                break;
            case 10:
                retVal = "NETWORK_TYPE_HSPA";
                break;
            case 17:
            case 18:
                retVal = "NETWORK_TYPE_TD_SCDMA";
                break;
            case 11:
                retVal = "NETWORK_TYPE_IDEN";
                break;
            case 12:
                retVal = "NETWORK_TYPE_EVDO_B";
                break;
            case 13:
                retVal = "NETWORK_TYPE_LTE";
                break;

            case 19:
            case 139:
                retVal = "NETWORK_TYPE_LTE";
                break;

            case 14:
                retVal = "NETWORK_TYPE_EHRPD";
                break;
            case 15:
                retVal = "NETWORK_TYPE_HSPA+";
                break;
            case 0:
                retVal = "NETWORK_TYPE_UNKNOWN";
                break;
            default:
                retVal = "NETWORK_TYPE_UNKNOWN:" + value;
        }

        return retVal;
    }

    /**
     * Groups a network type name into 2G, 3G, 4G or WiFi.
     *
     * @return Uniform network type name for categorization, or the given name if no group matches
     */
    public static String normalizeNetworkType(String networkTypeName) {
        boolean possible3G = false;
        boolean possible2G = false;
        boolean possible4G = false;
        boolean possibleWiFi = false;

        // Saved before lowercasing, so a name that matches no group is returned in its original
        // case. For example, "NETWORK_TYPE_IDEN" comes back unchanged.
        String retName = networkTypeName;

        if (networkTypeName == null) {
            return null;
        }
        networkTypeName = networkTypeName.toLowerCase();

        // These are substring tests on the lowercased name, and 3G is tested first and wins. For
        // example, "network_type_evdo_a" contains "evd" and becomes "3G", while
        // "network_type_edge" hits no 3G test and falls through to "ed", giving "2G". The
        // "unknown" tests accept both spacings, with and without a space after the colon.
        possible3G = networkTypeName.contains("hs") || networkTypeName.contains("um") ||
                networkTypeName.contains("cd") || networkTypeName.contains("unknown: 17") ||
                networkTypeName.contains("unknown: 18") || networkTypeName.contains("unknown:17")
                || networkTypeName.contains("unknown:18") || networkTypeName.contains("unknown:14")
                || networkTypeName.contains("evd") || networkTypeName.contains("eh") ||
                networkTypeName.contains("ce") ||
                networkTypeName.contains("1x");

        possible4G = networkTypeName.contains("lte");
        possible2G = networkTypeName.contains("ed") || networkTypeName.contains("gp");
        possibleWiFi = networkTypeName.contains("wifi");

        // Priority order is 3G, then 4G, then WiFi, then 2G. A name matching several groups takes
        // the first one in that order.
        if (possible3G) {
            retName = "3G";
        } else if (possible4G) {
            retName = "4G";
        } else if (possibleWiFi) {
            retName = "WiFi";
        } else if (possible2G) {
            retName = "2G";
        }


        return retName;
    }

    /**
     * Returns 1 for 3G, 2 for 2G, 3 for WiFi, 6 for 4G, and 0 for null or anything else. The input
     * is normalized only when its lowercase form contains "networktype" with no separator. Any
     * other input must already be exactly "3G", "4G", "WiFi" or "2G", with matching case, to get a
     * non-zero code.
     */
    public static int networkTypeCode(String networkType) {
        int typeCode = 0;

        if (networkType == null) {
            return typeCode;
        }

        if (networkType.toLowerCase().contains("networktype")) {
            networkType = normalizeNetworkType(networkType);
        }


        if (networkType.equals("3G")) {
            typeCode = 1;
        } else if (networkType.equals("4G")) {
            typeCode = 6;
        } else if (networkType.equals("WiFi")) {
            typeCode = 3;
        } else if (networkType.equals("2G")) {
            typeCode = 2;
        }

        return typeCode;
    }

    /**
     * Sends the map entries as a UTF-8 form-encoded body and returns the response text with its
     * line breaks removed, because readLine strips them and the lines are appended directly.
     * secondResult must not be null, since it is iterated before the try block. Any failure inside
     * the try is printed, and whatever had been read by then is returned, possibly an empty
     * string.
     */
    public static String httpPost(String url, Map<String, String> secondResult, boolean trustAllCert) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        Iterator it = secondResult.entrySet().iterator();
        Map.Entry pairs;

        while (it.hasNext()) {
            pairs = (Map.Entry) it.next();
            String key = (String) pairs.getKey();
            String value = (String) pairs.getValue();
            nameValuePairs.add(new BasicNameValuePair(key, value));
        }
        StringBuilder builder = new StringBuilder();
        HttpClient client = createHttpClient();
        HttpParams params = client.getParams();
        // 20 seconds applies both to connecting and to each wait for response data.
        int CONNECTION_TIMEOUT = 20000;
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
        try {
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = client.execute(httppost);
            HttpEntity entity = response.getEntity();

            InputStream content = entity.getContent();
            // Decodes the response with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in every case and closes the client's connections, so each call uses a fresh
            // client from createHttpClient.
            client.getConnectionManager().shutdown();
        }

        return builder.toString();
    }

    /**
     * Registers plain http on port 80 and https on port 443 through TrustAllSocketFactory, whose
     * sockets accept a server only when CertValidityTrustManager does. If building this setup
     * throws, a DefaultHttpClient with default settings is returned instead.
     */
    private static org.apache.http.client.HttpClient createHttpClient() {
        org.apache.http.client.HttpClient client;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, since a KeyStore must be loaded before
            // the SSLSocketFactory constructor can use it.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // A thread-safe connection manager lets one client serve requests from several
            // threads, though httpPost shuts it down after its single request.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);

        } catch (Exception e) {
            e.printStackTrace();
            client = new DefaultHttpClient();
        }

        return client;
    }

    /**
     * Traces the route to targetUrl, pings the traceroute result's firstReachableHopIp with 512 as
     * the second argument, and returns the ping info with WebServerIPs set to that hop. Any
     * exception, from either step, yields a new empty DnsAndPingInfo.
     */
    public static DnsAndPingInfo runTest(String targetUrl) {

        // These are static settings, so they stay in place after this call and affect any other
        // code that reads TracerouteConfig.
        TracerouteConfig.packetSize = 32;
        TracerouteConfig.enabled = true;
        TracerouteConfig.intervalMs = 200;
        TracerouteConfig.verbose = false;
        TracerouteConfig.stopOnFirst = true;
        TracerouteConfig.pingCount = 3;
        TracerouteConfig.maxHops = 10;

        TracerouteRunner runner = new TracerouteRunner();
        DnsAndPingInfo info;

        try {
            TracerouteResult traceResult = runner.traceroute(targetUrl);
            // Set only after the traceroute returns and before the ping runner is created. It
            // keeps the value 1000 until the next runTest resets it to 200.
            TracerouteConfig.intervalMs = 1000;

            SyncPingRunner pingRunner = new SyncPingRunner();
            info = pingRunner.pingHost(traceResult.firstReachableHopIp, 512);
            info.WebServerIPs = traceResult.firstReachableHopIp;


        }catch (Exception e){
            info = new DnsAndPingInfo();
        }
        return info;
    }
}
