package mlab.android.speedvideo.sdk.signal;

import android.content.Context;

/**
 * Access to common operator-supplied data.
 */
public interface TelephonyInfoProvider {

	/**
	 * Get info of subscription id
	 * @param context
	 * @return info
	 */
    int getSubscriptionId(Context context);

    /**
     * get info of subscriber id
     * @param subscriptionId
     * @return info
     */
    String getSubscriberId(int subscriptionId);

    /**
     * get info of cell id
     * @param context
     * @return info
     */
    String getCellId(Context context);

    /**
     * get info of device id
     * @param context
     * @param subscriptionId
     * @return info
     */
    String getDeviceId(Context context, int subscriptionId);

    /**
     * get info of lac
     * @param context
     * @return info
     */
    String getLac(Context context);

    /**
     * get info of network operator name
     * @param subscriptionId
     * @return info
     */
    String getNetworkOperatorName(int subscriptionId);

    /**
     * get info of network type
     * @param subscriptionId
     * @return info
     */
    int getNetworkType(int subscriptionId);

    /**
     * get info of network operator
     * @param subscriptionId
     * @return info
     */
    String getNetworkOperator(int subscriptionId);

    /**
     * get info of lac
     * @param subscriptionId
     * @return info
     */
    String getLac(int subscriptionId);

    /**
     * get info of cell id
     * @param subscriptionId
     * @return info
     */
    String getCellId(int subscriptionId);

}
