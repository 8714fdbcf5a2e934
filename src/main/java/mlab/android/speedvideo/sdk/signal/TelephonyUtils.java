package mlab.android.speedvideo.sdk.signal;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * TelephonyUtils class
 * provide a abstract operator-supplied data.
 */
public final class TelephonyUtils {

	/**
	 * res info of an object
	 * @param context
	 * @return info
	 */
    public static TelephonyInfoProvider createProvider(Context context) {
            // A new provider is built on every call, and nothing is cached.
            return new ReflectiveTelephonyInfo(context);
    }


	/**
	 * check info of multiple sim
	 * @param context
	 * @return true or false
	 */
    public static boolean isMultiSimEnabled(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isMultiSim = false;
        // The hidden getDefault and isMultiSimEnabled methods are called by reflection on the
        // runtime class. Any failure yields false, including a null TelephonyManager, a missing
        // method or a null Boolean result.
        try {
            Class<?>c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getMethod("getDefault");
            Object telephonyManagerObj = m.invoke(telephonyManager);

            // get whether multiple sim is enabled
            if (telephonyManagerObj != null) {
                c = Class.forName(telephonyManagerObj.getClass().getName());
                m = c.getMethod("isMultiSimEnabled");
                isMultiSim = (Boolean) m.invoke(telephonyManagerObj);
            } // end if
        } catch (Exception e) {}

        return isMultiSim;
    }

}
