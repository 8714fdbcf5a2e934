package cn.com.qualezo.sdk.model.constant;

/**
 * An extra key/value sent with an ad request.
 */
public final class AdRequestExtra {
	private final String key;
	private final String value;

	public AdRequestExtra(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public final String getKey() {
		return this.key;
	}

	public final String getValue() {
		return this.value;
	}
}
