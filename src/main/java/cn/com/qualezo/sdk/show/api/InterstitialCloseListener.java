/*
 * Type accepted by InterstitialAd.setCloseListener; it declares no methods.
 */
package cn.com.qualezo.sdk.show.api;

public interface InterstitialCloseListener {

}
