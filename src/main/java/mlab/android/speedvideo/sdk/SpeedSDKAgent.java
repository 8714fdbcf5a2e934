/*
 * Exposes the SDK as static calls: playback lifecycle methods switch to the application context,
 * wrap it with a MessageType and any arguments in an EnhancedMessage, and post it to the
 * EventLooper handler, so the work runs later on that looper's thread rather than in the caller.
 * SDKInit prepares SdkEnv and the upload manager's file path, upload requests go straight to
 * UploadTaskManager, and the set methods write SVConfig fields that other code reads.
 * onKillProcess is the one lifecycle call that stops the looper and passes its message directly
 * instead of posting it.
 */
package mlab.android.speedvideo.sdk;

import android.content.Context;
import android.util.Log;

import mlab.android.speedvideo.sdk.auth.KeyVerifier;
import mlab.android.speedvideo.sdk.auth.SdkEnv;
import mlab.android.speedvideo.sdk.events.SVEvent;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.message.EventLooper;
import mlab.android.speedvideo.sdk.message.MessageType;
import mlab.android.speedvideo.sdk.recorder.VideoSessionManager;
import mlab.android.speedvideo.sdk.upload.UploadTaskManager;

public class SpeedSDKAgent {
	private static final String TAG = SpeedSDKAgent.class.getName();

	/**
	 * Passes the caller's context to both SdkEnv and UploadTaskManager; unlike the other methods,
	 * it does not convert it to the application context first.
	 */
	public static void SDKInit(Context context) {

		SdkEnv.initialize(context);
		UploadTaskManager.getInstance().initFilePath(context);
		Log.d(TAG, "SpeedSDKAgent SDKInit");
	}

	/**
	 * The JSON string is read from testResult once, at call time; since Java strings are
	 * immutable, later edits to testResult do not change the string passed here.
	 */
	public static void UploadTestResultToServerInBackground(
			Context context, SVVideoResult testResult, String uploadServerAddress) {
		Log.d(TAG,
				"SpeedSDKAgent UploadTestResultToServerInBackground to Server:"
						+ uploadServerAddress + ", jsonResult: "
						+ testResult.getUploadJsonContent());		
		
		UploadTaskManager.getInstance();		
		// The server address is saved through the context before the payload is queued for it.
		UploadTaskManager.saveServerAddress(context, uploadServerAddress, "3");
		UploadTaskManager.getInstance().addToUploadTask(
				testResult.getUploadJsonContent(), uploadServerAddress);
	}

	public static void callSDKEventInterface(
			Context context, SVEvent sdkEvent) {
		// sdkEvent must be non-null, because its class name and toString are read for the log.
		Log.d(TAG,
				"SpeedSDKAgent callSDKEventInterface event: "
						+ sdkEvent.getClass().getSimpleName() + ", vars:"
						+ sdkEvent.toString());
		// The message is handled later on the looper thread, so the long-lived application context
		// is stored instead of a component's context; a null context is passed through as null.
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_SDK_INTERFACE_EVENT, context,
				sdkEvent);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onInitBufferStart(Context context) {
		Log.d(TAG, "SpeedSDKAgent onInitBufferStart ");
		if (context != null)
			context = context.getApplicationContext();
		
		// A failed key check is only logged; the buffer-start message is still sent.
		if(!KeyVerifier.verify(context))
			Log.e(TAG, "Authentication AppKey failed");
		
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_INIT_BUFFER_START, context);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onKillProcess(Context context) {
		Log.d(TAG, "SpeedSDKAgent onKillProcess ");
		if (context != null)
			context = context.getApplicationContext();
		Log.d(TAG, "SpeedSDKAgent looper quit");
		// The looper is quit before the destroy message is built, so that message is handed
		// directly to VideoSessionManager.onKillProcess; posting it to the quit looper's handler
		// would not deliver it.
		EventLooper.getInstance().getLooper().quit();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_VIDEO_DESTROY, context);
		VideoSessionManager.getInstance();
		VideoSessionManager.onKillProcess(msg);
	}

	public static void onPlayStart(Context context) {
		Log.d(TAG, "SpeedSDKAgent onPlayStart ");
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_PLAY_START, context);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onRebufferEnd(Context context) {
		Log.d(TAG, "SpeedSDKAgent onRebufferEnd ");
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_REBUFFER_END, context);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onRebufferInfo(Context context,
			long rebufferDuration, int stallingCount) {
		Log.d(TAG, "SpeedSDKAgent onRebufferInfo, rebufferDuration:"
				+ rebufferDuration + "ms, stallingCount:" + stallingCount);		
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_REBUFFER_INFO, context,
				rebufferDuration, stallingCount);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onRebufferStart(Context context) {
		Log.d(TAG, "SpeedSDKAgent onRebufferStart ");
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_REBUFFER_START, context);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onTriggerNetworkinfoEvent(
			Context context, String eventName) {
		Log.d(TAG, "SpeedSDKAgent onTriggerNetworkinfoEvent eventName: "
				+ eventName);
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_TRIGER_NETWORKINFO_EVENT, context,
				eventName);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onVideoComplete(Context context,
			SVResCallback cb) {
		// Logs as onVideoDestroy and sends ON_VIDEO_DESTROY, the same type onKillProcess uses,
		// carrying the caller's callback.
		Log.d(TAG, "SpeedSDKAgent onVideoDestroy ");
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_VIDEO_DESTROY, context, cb);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	
	public static void onVideoInitInfo(
			Context context, SVInitInfo videoInitInfo) {
		// videoInitInfo must be non-null, as its toString is called before the message is built.
		Log.d(TAG, "SpeedSDKAgent onVideoInitInfo " + videoInitInfo.toString());
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_VIDEO_INIT_INFO, context,
				videoInitInfo);
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void onVideoTestStateReset(Context context) {
		Log.d(TAG, "SpeedSDKAgent onVideoTestStateReset");
		if (context != null)
			context = context.getApplicationContext();
		EnhancedMessage msg = new EnhancedMessage(
				MessageType.ON_VIDEO_STATE_RESET, context,
				new EmptyResCallback());
		EventLooper.getInstance().getHandler().sendMessage(msg.createMessage());
	}

	public static void setDataUpload(boolean enable) {
		// Written immediately to the shared static field, so it applies to whatever reads
		// SVConfig.ENABLE_DATA_UPLOAD after this call.
		SVConfig.ENABLE_DATA_UPLOAD = enable;
		Log.d(TAG, "SpeedSDKAgent setDataUpload " + enable);
	}
	
	public static void setDataUploadToAlternateServer(boolean enable, String address) {
		// Null database and table names leave SVConfig.DB_NAME and DB_TABLE_NAME unchanged.
		setDataUploadToAlternateServer(enable, address, null, null);
	}
	
	//提供备用服务器上传功能
	public static void setDataUploadToAlternateServer(boolean enable, String address, String dbName, String tableName) {		
		// An address that is null or does not start with http, which also admits https, is
		// rejected and nothing changes, including the enable flag, so a call with enable false and
		// a bad address does not turn the alternate upload off.
		if (address == null
				|| !address.startsWith("http")) {
			Log.e(TAG,
					"SpeedSDKAgent setDataUploadToAlternateServer server address format error: "
							+ address);
		} else {
			SVConfig.ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP = enable;
			SVConfig.ALTERNATE_SERVER_ADDRESS = address;
			// Empty or null names keep the current database and table names.
			if(dbName != null && !dbName.equals(""))
				SVConfig.DB_NAME = dbName;
			if(tableName != null && !tableName.equals(""))
				SVConfig.DB_TABLE_NAME = tableName;
			Log.d(TAG, "SpeedSDKAgent setDataUploadToAlternateIp:"
					+ enable + ", " + address + ", " + dbName + ", " + tableName);
		}

	}
	
	
	public static void setDebugMode(boolean enable) {
		Log.d(TAG, "SpeedSDKAgent setDebugMode: " + enable);
		SVConfig.DEBUG = enable;
	}
	
	public static void setEnableBaiduLocation(boolean enable) {
		SVConfig.ENABLE_BAIDU_LOCATION = enable;
		Log.d(TAG, "SpeedSDKAgent setEnableBaiduLocation " + enable);
	}
	
	public static void setEnableDataFilter(boolean enable) {
		SVConfig.ENABLE_DATA_FILTER = enable;
		Log.d(TAG, "SpeedSDKAgent setEnableDataFilter " + enable);
	}
	
	public static void setEnableFirstReachableHop(boolean enable) {
		SVConfig.ENABLE_FIRST_REACHABLE_HOP_MEASURE = enable;
		Log.d(TAG, "SpeedSDKAgent setEnableFirstReachableHop " + enable);
	}
	
	public static void setEnableGPSLocation(boolean enable) {
		SVConfig.ENABLE_GPS_LOCATION = enable;
		Log.d(TAG, "SpeedSDKAgent setEnableGPSLocation " + enable);
	}
	
	public static void setEnableUserIMSIObtain(boolean enable) {
		SVConfig.ENABLE_USER_IMSI_DATA_OBTAIN = enable;
		Log.d(TAG, "SpeedSDKAgent setEnableUserIMSIObtain: " + enable);
	}
	
}
