/*
 * Blocks until the RTT ping in pingHop exits, letting pingHop cap the wait through a timed
 * FutureTask; its string result goes unused.
 */
package mlab.android.speedvideo.sdk.traceroute;

import java.util.concurrent.Callable;

/**
 * 等待单跳RTT测量ping进程结束的异步任务。
 */
final class TraceWaitTask implements Callable {
	/** 线程处理的进程 */
	private Process process;

	/**
	 * @param process ping 进程
	 */
	TraceWaitTask(Traceroute outer, Process process) {
		this.process = process;
	}

	public final Object call() throws InterruptedException {
		process.waitFor();
		return "ICMP\u93c2\u7470\u7d21Traceroute Ping\u9357\u66da\u91dc\u947a\u509c\u5063\u93b4\u612c\u59db";
	}
}
