package cn.com.qualezo.sdk.ad.model;

import java.util.List;

/**
 * The ads of one ad response, in server order.
 */
public final class AdResult {
	private List<AdData> ads;

	public final List<AdData> getAds() {
		return this.ads;
	}

	public final void setAds(List<AdData> ads) {
		this.ads = ads;
	}

	public final List<AdData> getAdRequests() {
		return this.ads;
	}

	public final List<AdData> getAdSettingsList() {
		return this.ads;
	}
}
