/*
 * Holds a device's model, API level, release and brand as filled in by NetworkUtils.getDeviceInfo;
 * only the brand can be read back, and toString renders all four as labelled text.
 */
package mlab.android.speedvideo.sdk.signal;

public final class DeviceInfo {
	private String model;
	private String sdk;
	private String release;
	private String brand;

	public final String getBrand() {
		return this.brand;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public final void setRelease(String release) {
		this.release = release;
	}

	public final void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * Each label is preceded by a space, e.g. " model: X sdk: 21 release_num: 5.0 brand: Y"; unset
	 * fields print as null.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" model: " + model).append(" sdk: " + sdk)
				.append(" release_num: " + release)
				.append(" brand: " + brand);
		return sb.toString();
	}
}
