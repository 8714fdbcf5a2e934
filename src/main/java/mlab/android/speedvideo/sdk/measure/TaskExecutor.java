/*
 * Lazily built shared thread pool to which callers hand Runnables. getInstance builds a new pool
 * when none exists or needsRecreate is set. execute drops a task with a log line once the pool is
 * shut down.
 */
package mlab.android.speedvideo.sdk.measure;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskExecutor {

  private static final String TAG = TaskExecutor.class.getName();

  private static TaskExecutor instance;

  private static AtomicBoolean needsRecreate = new AtomicBoolean(false);

  private static final ThreadFactory threadFactory = new ExecutorThreadFactory();

  private ThreadPoolExecutor executor;

  private TaskExecutor() {
    // With an unbounded queue, the pool never grows past its core size. So newer systems get ten
    // threads that exit after 60 s idle, and older ones get two.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
              threadFactory);
      executor.allowCoreThreadTimeOut(true);
    } else
      executor = new ThreadPoolExecutor(2, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
              threadFactory);
  }

  public static TaskExecutor getInstance() {
    if (instance == null || needsRecreate.get()) {
      instance = new TaskExecutor();
      needsRecreate.set(false);
    }

    return instance;
  }

  static String lastTask;

  public final void execute(Runnable task) {
    if (!this.executor.isShutdown()) {
      this.executor.execute(task);
      lastTask = task.toString();
    } else {
      Log.d(TAG, "ThreadPool is shutdown one thread quest in:" + task.toString());
    }
  }
}
