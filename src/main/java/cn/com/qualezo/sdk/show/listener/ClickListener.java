package cn.com.qualezo.sdk.show.listener;

/**
 * Told when an ad's web page has finished its first load.
 */
public interface ClickListener {
	void onComplete();
}
