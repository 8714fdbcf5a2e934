package cn.com.qualezo.sdk.show.listener;

/**
 * Declares no methods; BannerView stores it as listener2 but calls nothing on it.
 */
public interface ShowCallback {
}
