package com.lorvatec.monitor.storage;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs the monitor's tasks one at a time on its own thread, in order; an urgent task goes to the
 * front of the queue.
 */
public final class TaskScheduler {
	private static TaskScheduler instance;
	private final Handler handler;

	private TaskScheduler() {
		HandlerThread thread = new HandlerThread("LorvatecMonitor");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public TaskScheduler schedule(Runnable task, boolean urgent) {
		if (urgent) {
			handler.postAtFrontOfQueue(task);
		} else {
			handler.post(task);
		}
		return this;
	}

	/**
	 * Drops task if it has not run yet.
	 */
	public TaskScheduler removeTask(Runnable task) {
		handler.removeCallbacks(task);
		return this;
	}
}
