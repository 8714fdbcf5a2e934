/*
 * Callback with no arguments and no result, fired for one action.
 */
package cn.com.qualezo.sdk.show.mraid;

public interface ActionListener {
    void onAction();
}
