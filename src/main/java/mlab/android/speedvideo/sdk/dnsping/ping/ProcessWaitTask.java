/*
 * Blocks a worker thread until the ping process exits and returns its exit code as text, so Pinger
 * can bound the wait.
 */
package mlab.android.speedvideo.sdk.dnsping.ping;

import java.util.concurrent.Callable;

/**
 * 等待系统Ping执行结果
 *
 */
final class ProcessWaitTask implements Callable<String> {
	/** 等待结束的ping进程 */
	private Process process;

	ProcessWaitTask(Pinger pinger, Process process) {
		this.process = process;
	}

	/** 继承Callable，完成等待系统Ping执行后返回值 */
	@Override
	public final String call() throws InterruptedException {
		int rv = process.waitFor();
		return "" + rv;
	}
}
