package mlab.android.speedvideo.sdk.upload;

/**
 * The network type and number formats of an uploaded record, in the text form that RecordInfo
 * keeps; the rules themselves are NetworkUtils'.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static double roundDecimal(double number, int scale) {
        return NetworkUtils.roundDecimal(number, scale);
    }

    public static String normalizeNetworkType(String networkTypeName) {
        return NetworkUtils.normalizeNetworkType(networkTypeName);
    }

    /** The name of a TelephonyManager network type constant. */
    public static String networkTypeCode(int networkType) {
        return NetworkUtils.networkTypeName(networkType);
    }

    /** The upload code of a network type name ("2G", "3G", "4G", "WiFi"). */
    public static int networkTypeCode(String networkType) {
        return NetworkUtils.networkTypeCode(networkType);
    }
}
