package mlab.android.speedvideo.sdk.dnsping.ping;

import java.util.concurrent.Callable;

import mlab.android.speedvideo.sdk.traceroute.TracerouteConfig;

/**
 * Socket Ping 本地内部类。用于并发进程，等待socket ping结果返回。
 *
 */
final class SocketPingTask implements Callable<String> {
	
	private Pinger pinger;
	
	/**
	 * 包装类，便于获取成员。
	 * @param pinger
	 */
	SocketPingTask(Pinger pinger){
		this.pinger = pinger;
	}
	
	/** Callable接口唯一方法 */
	@Override
	public final String call() {
		
		//待发报文数
		int seq = TracerouteConfig.maxThreads;
		//已发送报文计数
		long i = 0;
		//非超时累计延时数
		long totalDelay = 0;
		//满足条件的延时数
		long numDelays = 0;
		//平均RTT
		float averageDelay = -1;
		//最大延时
		long maxDelay = -1;
		//最小延时
		long minDelay = 65535;
		//最终丢包率
		float pingFailPercent = -1;

		// Connects maxThreads times in sequence. Only latencies above 0 and up to waitTimeMs
		// count; a failed connect (-1) or a slower one counts as lost.
		// Stops once pingIp has given up and cancelled this task, so the result stays as passed on.
		while (i < seq && !Thread.currentThread().isInterrupted()) {
			//发Ping
			long ptime = pinger.measureSocketLatency();
			// 有延时淘汰异常延时，否则不淘汰
			if (0 < ptime && TracerouteConfig.waitTimeMs >= ptime) {
				numDelays++;
                totalDelay += ptime;
                if (ptime > maxDelay) {
                    maxDelay = ptime;
                }
                if (ptime < minDelay) {
                	minDelay = ptime;
                }
			}
			i++;
		}

		if (Thread.currentThread().isInterrupted()) {
			return null;
		}

		if (seq != 0) {
			// Example: 4 probes with 3 counted give (4-3)/4 = 0.25, stored as "25%". Zero probes
			// report "100%".
			pingFailPercent = (float) (seq - numDelays) / seq;
		} else {
			pingFailPercent = 1;
		}

		String pingFailPercentStr = Long.toString((long) Math.floor(pingFailPercent * 100)) + "%";
		pinger.pingResult.PingLostRate= pingFailPercentStr;

		if (0 < numDelays) {
			// Long division truncates before the floor: 10 and 11 ms average to 10. With no
			// counted samples, avg, max and min all end as "-1".
			averageDelay = totalDelay / numDelays;
		} else {
			averageDelay = -1;
		}
		//向下取整
		pinger.pingResult.PingAvgRTT = Long.toString((long) Math.floor(averageDelay));
		pinger.pingResult.PingMaxRTT = Long.toString(maxDelay);
		if(minDelay >= 65535){
			minDelay = -1;
		}
		pinger.pingResult.PingMinRTT = Long.toString(minDelay);
		
		return "\u95b2\u56e9\u6564Socket Ping\u6d93\u7ed8\u6e80\u93b4\u612c\u59db\u6769\u65bf\u6d16";
	}
}
