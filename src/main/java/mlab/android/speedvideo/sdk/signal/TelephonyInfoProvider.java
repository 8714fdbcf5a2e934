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
     * get info of carrier name
     * @param subscriptionId
     * @return info
     */
    String getCarrierName(int subscriptionId);

    /**
     * get info of operator name
     * @param context
     * @return info
     */
    String getOperatorName(Context context);

    /**
     * get info of subscriber id
     * @param context
     * @param subscriptionId
     * @return info
     */
    String getSubscriberId(Context context, int subscriptionId);

    /**
     * get info of sim state
     * @param context
     * @return info
     */
    String getSimState(Context context);

    /**
     * get info of network name
     * @param networkType
     * @return info
     */
    String getNetworkName(int networkType);

    /**
     * get info of signal type
     * @param networkType
     * @return info
     */
    int getSignalType(int networkType);

    /**
     * get info of network type name
     * @param networkType
     * @return info
     */
    String getNetworkTypeName(int networkType);

    /**
     * get info of radio name
     * @param networkType
     * @return info
     */
    String getRadioName(int networkType);

    /**
     * get info of network label
     * @param networkType
     * @return info
     */
    String getNetworkLabel(int networkType);

}
