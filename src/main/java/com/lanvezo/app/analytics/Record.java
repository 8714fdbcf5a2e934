package com.lanvezo.app.analytics;

/**
 * One stored tracker record: the list key it is sent under (e.g. "activity_list") and its JSON
 * text.
 */
public final class Record {
	private final String key;
	private final String value;

	public Record(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getJson() {
		return value;
	}
}
