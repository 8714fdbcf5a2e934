package cn.com.qualezo.sdk.ad.model;

/**
 * Kind of ad slot; the name is the type string sent in requests and received in an ad's "type".
 */
public enum AdType {
	Banner("banner"),
	Itst("itst"),
	Video("video");

	private final String name;

	AdType(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final String getValue() {
		return this.name;
	}
}
