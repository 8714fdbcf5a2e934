package com.lanvezo.app.view;

/**
 * Told on the UI thread how VideoViewShell.InitShellApplicationContext ended.
 */
public interface InitShellApplicationContextListener {
	void onInitComplete();

	void onInitFailed();
}
