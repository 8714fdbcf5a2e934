package mlab.android.speedvideo.sdk.signal;

import java.io.Serializable;

/**
 * SignalInfo class
 * 
 */
public final class SignalInfo implements Serializable {

	/**
	 * This is the short name from networkTypeName, and it stays null until the first signal
	 * update.
	 */
	private String networkType;
	/**
	 * Signal strength in dBm.
	 */
	private int dbm;

	/**
	 * The value is outside -20..50 only if the device returned it unchanged, since both listeners
	 * clamp other values to -1.
	 */
	private int signalQuality;

	/**
	 * @return the network type name.
	 */
	public final String getNetworkType() {
		return networkType;
	}

	/**
	 * @param dbm
	 */
	public final void setDbm(final int dbm) {
		this.dbm = dbm;
	}

	/**
	 * @param networkType
	 */
	public final void setNetworkType(final String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return Integer, this indicate the current signal strength.
	 */
	public final int getDbm() {
		return dbm;
	}

	/**
	 * @param signalQuality
	 *            LTE signal-to-noise ratio, -1 when not available.
	 */
	public final void setSignalQuality(final int signalQuality) {
		this.signalQuality = signalQuality;
	}

	/**
	 * @return LTE signal-to-noise ratio, -1 when not available.
	 */
	public final int getSignalQuality() {
		return signalQuality;
	}

	/**
	 * logcat information for this object.
	 * 
	 * @return information.
	 * @see String
	 */
	@Override
	public final String toString() {
		// rssi is always printed as 0, and signalQuality is not included.
		return new StringBuffer("networkType: " + this.networkType + "\n").append(
				"rssi: " + 0 + "\n").append("dbm: " + this.dbm + "\n")
				.toString();
	}
}
