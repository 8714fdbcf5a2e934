/*
 * Single no-argument callback; implementers run their refresh when it is invoked.
 */
package com.chinamobile.cloudapp.lib;

/**
 * 列表刷新回调
 */
public interface RefreshCallback {
	void onRefresh();
}
