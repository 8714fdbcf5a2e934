package mlab.android.speedvideo.sdk.measure;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names TaskExecutor's threads and keeps them from holding the process open.
 */
final class ExecutorThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "SpeedSDK-task-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
