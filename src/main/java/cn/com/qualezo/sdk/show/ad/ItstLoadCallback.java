/*
 * Refresh callback for interstitials: each refresh calls requestAd on the owner, but only once
 * start has set started.
 */
package cn.com.qualezo.sdk.show.ad;

import cn.com.qualezo.sdk.show.media.RefreshListener;

/**
 * remark:  插屏加载回调
 */
final class ItstLoadCallback implements RefreshListener {
	final ItstAdController owner;

	ItstLoadCallback(ItstAdController fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onRefresh() {
		if (this.owner.started)
			owner.requestAd();
	}
}
