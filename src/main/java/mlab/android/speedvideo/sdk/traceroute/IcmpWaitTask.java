/*
 * Blocks until the TTL-probe ping process exits, so pingWithTtl can bound that wait with a timed
 * FutureTask; the returned string is discarded there.
 */
package mlab.android.speedvideo.sdk.traceroute;

import java.util.concurrent.Callable;

/**
 * 等待TTL探测ping进程结束的异步任务。
 */
final class IcmpWaitTask implements Callable {
	/** 线程处理的进程 */
	private Process process;

	/**
	 * @param process ping 进程
	 */
	IcmpWaitTask(Traceroute outer, Process process) {
		this.process = process;
	}

	public final Object call() throws InterruptedException {
		process.waitFor();
		return "ICMP\u93c2\u7470\u7d21\u947e\u5cf0\u5f47\u9357\u66da\u91dc\u947a\u509c\u5063IP\u93b4\u612c\u59db";
	}
}
