package cn.com.qualezo.sdk.show.listener;

/**
 * Declares no methods; BannerView stores it as showCallback but calls nothing on it.
 */
public interface ShowCallback {
}
