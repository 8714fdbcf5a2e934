package com.chinamobile.cloudapp;

/**
 * Interface definition for a callback to be invoked when list needs be refresh.
 */
public interface OnRefreshListener {
	void onRefresh();
}
