package mlab.android.speedvideo.sdk.signal;

/**
 * LocationInfo class
 * 
 */
public final class LocationInfo {

	/**
	 * LAC (Location Area Code).
	 */
	private String lac;

	/**
	 * @return lac
	 */
	public final String getLac() {
		return lac;
	}

	/**
	 * @param lac
	 */
	public final void setLac(final String lac) {
		this.lac = lac;
	}

	/**
	 * @return the cell description; mcc, mnc and cid are always reported as 0.
	 * @see String
	 */
	@Override
	public final String toString() {
		// mcc, mnc and cid are fixed at 0. Only lac comes from this object, and it prints as
		// "null" when unset.
		return new StringBuffer(" mcc: " + 0).append(" mnc: " + 0).append(
				" lac: " + this.lac).append(" cid: " + 0).toString();
	}
}
