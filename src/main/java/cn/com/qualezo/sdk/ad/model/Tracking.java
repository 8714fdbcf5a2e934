/*
 * Holds a name with two URL lists, one for clicks and one for impressions. The setters store the
 * given list objects and the getters return those same objects.
 */
package cn.com.qualezo.sdk.ad.model;

import java.util.List;

public final class Tracking {
	private String name;
	private List<String> clickUrls;
	private List<String> impressionUrls;

	public final String getName() {
		return this.name;
	}

	public final void setClickUrls(List<String> clickUrls) {
		this.clickUrls = clickUrls;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final List<String> getClickUrls() {
		return this.clickUrls;
	}

	public final void setImpressionUrls(List<String> impressionUrls) {
		this.impressionUrls = impressionUrls;
	}

	public final List<String> getImpressionUrls() {
		return this.impressionUrls;
	}
}
