/*
 * Runs refresh callbacks on its own looper thread. start launches the thread, builds a Handler on
 * its looper and sends one message, whose handling posts RefreshTask, so the listener gets one
 * onRefresh right after start. refresh posts another at once, refreshAfter first blocks the
 * calling thread, and stopRefresh drops pending work and quits the looper.
 */
package cn.com.qualezo.sdk.show.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public final class RefreshThread extends HandlerThread implements Handler.Callback {

    private Handler handler;

    private RefreshTask refreshTask;

    RefreshListener listener;

    private boolean running = true;

    public RefreshThread() {
        super("AdHandlerThread");
    }

    public final void stopRefresh() {
        this.handler.removeCallbacksAndMessages(null);
        getLooper().quit();
        quit();
        this.running = false;
    }

    public final void refreshAfter(long delay) {
        try {
            // delay is in seconds, and the calling thread sleeps, not this one: 8 blocks the
            // caller for 8000 ms.
            Thread.sleep(delay * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler.post(this.refreshTask);
    }

    public final void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void refresh() {
        this.handler.post(this.refreshTask);
    }

    @Override
    public final boolean handleMessage(Message what) {
        this.handler.post(this.refreshTask);
        // Returning false lets the Handler go on to its own handleMessage after the task is
        // posted.
        return false;
    }

    /**
     * 开始新线程
     */
    @Override
    public final void start() {
        super.start();
        // getLooper waits until the started thread has its looper, so the handler exists once
        // start returns; refresh, refreshAfter and stopRefresh depend on this.
        handler = new Handler(this.getLooper(), this);
        refreshTask = new RefreshTask(this);
        this.handler.sendEmptyMessage(0);
    }
}
