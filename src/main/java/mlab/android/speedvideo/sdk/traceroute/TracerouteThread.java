/*
 * Runs one of two runner jobs on its own thread, chosen by the taskName string, and reports the
 * outcome through public flags that TracerouteRunner polls. finished is set only after succeeded,
 * so a poller that sees finished can read succeeded.
 */
package mlab.android.speedvideo.sdk.traceroute;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TracerouteThread extends Thread {

	private String argument;

	private String taskName;
	
	private TracerouteRunner runner;

	public boolean succeeded = false;

	public boolean finished = false;

	private List<Thread> runningThreads = new ArrayList<Thread>();

	public TracerouteThread(TracerouteRunner runner,String taskName, String arg) {
		super();
		this.runner = runner;
		this.argument = arg;
		this.taskName = taskName;
	}

	@Override
	public final void run() {
		synchronized (runningThreads) {
			runningThreads.add(this);
		}

		// The names must match those TracerouteRunner passes exactly. Any other name runs neither
		// branch and ends with finished true and succeeded false.
		if ("runUdpTracerouteWithTimeOut".equals(taskName)) {
			// 子线程方式启动UDP traceroute
			succeeded = runner.runUdpWithTimeout(argument);
		} else if ("startAndGetAllTracerouteInfoInThread".equals(taskName)) {
			// 子线程方式启动ICMP traceroute
			Traceroute traceroute = new Traceroute();
			traceroute.payloadSize = TracerouteConfig.packetSize - 8;

			runner.result.tracerouteTimes = TracerouteConfig.pingCount;
			// Runs the full trace with retryCount as the second argument. The text is then parsed
			// into runner.result.
			String traceInfo = traceroute.traceRoute(argument, TracerouteConfig.retryCount);
			runner.fillResult(traceInfo, "ICMP");

			if (traceInfo != null && traceInfo.contains("ms")) {
				succeeded = true;
			} else {
				succeeded = false;
			}
			Log.d(runner.tag, "PingOrTracerouteThread get ICMP Traceroute result:\n" + traceInfo);
		}

		finished = true;
		synchronized (runningThreads) {
			runningThreads.remove(this);
		}
	}

}
