/*
 * Declares no methods, so implementing it adds only a type.
 */
package cn.com.qualezo.sdk.show.listener;

public interface ShowObserver {
}
