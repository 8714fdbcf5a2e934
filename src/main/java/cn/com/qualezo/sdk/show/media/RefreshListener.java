/*
 * Callback that RefreshThread runs on its own handler thread each time a refresh is posted.
 */
package cn.com.qualezo.sdk.show.media;

/**
 *
 * 刷新接口
 *
 */
public interface RefreshListener {

    void onRefresh();
}
