/*
 * Runnable that RefreshThread posts to its handler; on the handler thread it calls the current
 * listener's onRefresh, or does nothing if none is set.
 */
package cn.com.qualezo.sdk.show.media;

final class RefreshTask implements Runnable {

    final RefreshThread refreshThread;

    RefreshTask(RefreshThread thread) {
        refreshThread = thread;
    }

    @Override
    public final void run() {
        if (refreshThread.listener != null)
            refreshThread.listener.onRefresh();
    }
}
