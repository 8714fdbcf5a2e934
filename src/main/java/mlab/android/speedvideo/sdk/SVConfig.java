/*
 * Holds process-wide settings as mutable public static fields; SpeedSDKAgent's setters overwrite
 * them at runtime, and later readers see the new values.
 */
package mlab.android.speedvideo.sdk;

public class SVConfig {
	public static boolean DEBUG = false;
	
	public static boolean ENABLE_FIRST_REACHABLE_HOP_MEASURE = false;
	public static boolean ENABLE_USER_IMSI_DATA_OBTAIN = false;
	public static boolean ENABLE_DATA_UPLOAD = false;
	public static boolean ENABLE_GPS_LOCATION = true;
	public static boolean ENABLE_BAIDU_LOCATION = false;
	public static boolean ENABLE_DATA_FILTER = false;
	public static boolean ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP = false;
	/**
	 * Stays empty until setDataUploadToAlternateServer receives an address starting with http.
	 */
	public static String ALTERNATE_SERVER_ADDRESS = "";
	/** The primary server the records are uploaded to. */
	public static String SERVER_ADDRESS = "https://records.example/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload";
	public static String DB_TABLE_NAME = "clean_videoinfocollection_export";
	public static String DB_NAME = "remoteqoe";
}
