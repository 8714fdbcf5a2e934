package mlab.android.speedvideo.sdk.auth;

import android.content.Context;
import android.util.Log;

public class SdkEnv {
	final static private String logTag = SdkEnv.class.getName();
	
	public static boolean initialized = false;
	private static boolean vmosEnabled = true;
	private static boolean locationEnabled = true;
	
	public static void initialize(Context context) {
		if (context == null) {
			Log.d(logTag, "SVEnv.SDKInit context is invalid, cannot initialize SDK");
			return;
		}
		
		// environment initialized
		initialized = true;
		
		// check third-party
		// load vMOS library
		try {
			System.loadLibrary("vMOS3.1");
		}  catch (UnsatisfiedLinkError ulk) {
			// if the library is not loaded, manage the error reaction
			ulk.printStackTrace();
			Log.e(logTag, "SVEnv: vMOS library 3.1 is not included in the project, " +
					"cannot calculate vMOS");
			// Once cleared, neither flag is set back to true by a later call.
			vmosEnabled = false;
		}
		
		// check Baidu Location SDK
		try {
			// if the class is not found, manage the error reaction
			Class.forName("com.baidu.location.LocationClient");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			Log.w(logTag, "SVEnv: Baidu Location SDK is not detected in the project, " +
					"will not location with baidu");
			locationEnabled = false;
		}
	}
	
	/**
	 * False until initialize has run with a non-null context.
	 */
	public static boolean isLocationEnabled() {
		return (initialized && locationEnabled);
	}
	
	public static boolean isVmosEnabled() {
		return (initialized && vmosEnabled);
	}
}
