/*
 * Measures round-trip time, loss and TTL to one IP address, fills pingResult and hands it to a
 * PingCallback. pingIp first runs the system ping binary with a count of
 * TracerouteConfig.maxThreads, waits for it on a separate thread and parses its text output. If
 * that yields no average RTT, it falls back to timing TCP connects through SocketPingTask, which
 * writes into the same pingResult. pingIp sets targetIp before either method reads it, and setPort
 * must be called before pingIp for the fallback to use another port.
 */
package mlab.android.speedvideo.sdk.dnsping.ping;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mlab.android.speedvideo.sdk.dnsping.DnsAndPingInfo;
import mlab.android.speedvideo.sdk.traceroute.TracerouteConfig;
import mlab.android.speedvideo.sdk.upload.NetworkUtils;

/**
 * @说明: Ping 的包装类
 *
 */
public class Pinger {

	private static String LOG_TAG = Pinger.class.getName();
	
	/** 一次性进程 */
	private Process process = null;
	/** Ping结果的出口 */
	private BufferedReader outputReader = null;

	/** Ping结果 */
	DnsAndPingInfo pingResult = new DnsAndPingInfo();
	
	/** 目标ip */
	private String targetIp = null;
	
	/** 目标Port */
	private int port = 80;

	/**
	 * Returns -1 for null or non-numeric text, which adjustAvgRtt treats as a missing value.
	 */
	private static int parseIntSafe(String num) {
		int parsedNum = -1;

		try {
			parsedNum = Integer.parseInt(num);
		} catch (Exception e) {
		}

		return parsedNum;
	}

	/**
	 * 建立一次Socket连接，返回连接耗时，失败时返回-1
	 */
	final long measureSocketLatency() {
		Socket s = null;
		long socketCreateTime = -1;

		try {
			// 开始时间
			String sConnClickTime = NetworkUtils.getCurrentTimeString();

			// The latency is the time the Socket constructor takes, since it connects to
			// targetIp:port before returning.
			s = new Socket(targetIp, port);

			// 结束时间
			String sConnComTime = NetworkUtils.getCurrentTimeString();

			// Socket创建耗时
			socketCreateTime = NetworkUtils.getTimeDifference(sConnClickTime, sConnComTime);
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			socketCreateTime = -1;
		} finally {
			// Closing again in finally releases a socket even when an exception skipped the first
			// close; closing twice has no further effect.
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return socketCreateTime;
	}

	public final void setPort(int p) {
		port = p;
	}

	/**
	 * 先执行系统ping，失败时使用socket ping
	 */
	public final boolean pingIp(PingCallback pc, String ip, int pingBytes) {
		boolean succ = true;

		targetIp = ip;

		Log.d(LOG_TAG, "runPingWithTimeOut: start Ping - IP "+ip+" pingBytes:"+pingBytes);

		// run ping exe
		this.runSystemPing(pingBytes);

		// The return value of runSystemPing is ignored. Success is judged by whether it set an
		// average RTT, which stays "-1" on timeout or failure.
		String avgRTT = this.pingResult.PingAvgRTT;

		if (avgRTT == null || avgRTT.equals("-1")) {
			// succ is false whenever the socket fallback is used, even if that fallback produces
			// values.
			succ = false;

			Log.d(LOG_TAG, "runPingWithTimeOut: run Ping exe failed, use socket ping, port:"+port);

			Executor executor = Executors.newSingleThreadExecutor();
			FutureTask<String> future = new FutureTask<String>(new SocketPingTask(this));
			executor.execute(future);

			try {
				// Waits at most maxThreads × waitTimeMs, the same bound as the system ping. On
				// timeout the task is cancelled with interruption, and an interrupted
				// SocketPingTask writes nothing, leaving the defaults.
				future.get(TracerouteConfig.maxThreads * TracerouteConfig.waitTimeMs, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				future.cancel(true);
			} catch (ExecutionException e) {
				future.cancel(true);
			} catch (TimeoutException e) {
				future.cancel(true);
			}
		}

		// The pinged address replaces any address list, so the result names exactly one IP.
		this.pingResult.WebServerIPs = ip;
		
		//调整时延
		adjustAvgRtt(this.pingResult);
		
		pc.onPingResult(this.pingResult);

		return succ;
	}
	
	/**
	 * 调整平均时延（去掉最大时延后重新计算平均值）
	 */
	private void adjustAvgRtt(DnsAndPingInfo pr){
		// Removes the single slowest reply from the average: avg × n gives the total, the max is
		// subtracted, and the rest is divided by n − 1. With n = 4, an average of 30 and a maximum
		// of 60, this gives (120 − 60) / 3 = 20, using integer division.
		String avgRTTStr = pr.PingAvgRTT;
		String maxRTTStr = pr.PingMaxRTT;
		int avgRTTInt = parseIntSafe(avgRTTStr);
		int maxRTTInt = parseIntSafe(maxRTTStr);
		// Skipped when either value is -1 or cannot be parsed.
		if(avgRTTInt < 0 || maxRTTInt < 0){
			return;
		}
		else{
			if(TracerouteConfig.maxThreads > 1){
				String adjustedAvgRtt = "" + (avgRTTInt * TracerouteConfig.maxThreads - maxRTTInt) / (TracerouteConfig.maxThreads - 1);
				pr.PingAvgRTT = adjustedAvgRtt;
			}
		}
	}

	/**
	 * 执行系统ping exe
	 */
	private boolean runSystemPing(int pingBytes) {
		boolean succ = false;

		final String pingPacketSizeOptionalStr = "-s";// run ping option: set packet size
		final String pingTimeToLiveOptionalStr = "-t255";// run ping option: set ttl
		final String pingWaitTimeOptionalStr = "-w5";// run ping option: wait time
		final String pingCountOptionalStr = "-c";// run ping option: count
		final String pingCountLocal = TracerouteConfig.maxThreads + "";

		ProcessWaitTask taskWaitProcess;

		String iPaddress = targetIp;
		String cmd = "/system/bin/ping " + pingTimeToLiveOptionalStr +
				" " + pingCountOptionalStr + pingCountLocal +
				" " + pingWaitTimeOptionalStr +
				" " + pingPacketSizeOptionalStr + (pingBytes - 8) + " ";

		if (iPaddress == null || iPaddress.equals(""))
			return false;

		cmd += iPaddress;
		try {
			process = Runtime.getRuntime().exec(cmd);
			
			Executor executor = Executors.newSingleThreadExecutor();
			taskWaitProcess = new ProcessWaitTask(this, process);
			FutureTask<String> future = new FutureTask<String>(taskWaitProcess);

			executor.execute(future);

			boolean timeout = true;

			try {
				// Bounds the wait for the process to exit. Any exception, including a timeout,
				// leaves timeout true, so the process is destroyed and false is returned before
				// any output is read.
				future.get(TracerouteConfig.maxThreads * TracerouteConfig.waitTimeMs, TimeUnit.MILLISECONDS);
				timeout = false;
			} catch (Exception e) {
				future.cancel(true);
			}

			if(timeout){
				if (process != null) {
					process.destroy();
					System.gc();
				}
				return succ;
			}
			
			// Output is read only after the process has exited, from its buffered standard output.
			outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			try {
				// Captures the digits and the percent sign, e.g. "25%" from "4 packets
				// transmitted, 3 received, 25% packet loss".
				String lostRateStr = "[0-9]+%";// 正则表达式：抓取X%丢包率的X值
				Pattern pattern = Pattern.compile(lostRateStr);
				String shortOutput = "";
				int ttlSum = 0;
				int ttlCount = 0;
				for (String line = outputReader.readLine(); line != null; line = outputReader.readLine()) {
					Log.d(LOG_TAG, line);
					shortOutput += line + "\r";

					if (line.contains("packet loss")) {
						String loss = "";
						Matcher matcher = pattern.matcher(line);
						if (matcher.find()) {
							loss = matcher.group();
						}

						pingResult.PingLostRate = loss;
					}

					if (line.contains("min/avg/max")) {
						// For "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234 ms", this finds
						// the "=" after index 20 and takes the text before each decimal point.
						// That gives min "10", avg "20" and max "30", so each value is cut to
						// whole milliseconds.
						int startIndex = line.indexOf("=", 20);
						int endIndex = line.indexOf(".", startIndex);
						pingResult.PingMinRTT = line.substring(startIndex + 2, endIndex);
						startIndex = line.indexOf("/", endIndex);
						endIndex = line.indexOf(".", startIndex);
						pingResult.PingAvgRTT = line.substring(startIndex + 1, endIndex);
						startIndex = line.indexOf("/", endIndex);
						endIndex = line.indexOf(".", startIndex);
						pingResult.PingMaxRTT = line.substring(startIndex + 1, endIndex);
					}
					
					if(line.contains("ttl")){
						ttlCount ++;
						int startTtlIndex = line.indexOf("ttl=");
						int endTtlIndex = line.indexOf("time", startTtlIndex);
						Integer ttl = Integer.parseInt(line.substring(startTtlIndex+4, endTtlIndex-1));
						ttlSum += ttl;
						// The -1 default marks "no TTL yet", so the first reply sets the minimum.
						// The maximum needs no such case because -1 is below any TTL.
						if(pingResult.PingMinTTL == -1){
							pingResult.PingMinTTL = ttl;
						}
						if(pingResult.PingMaxTTL < ttl){
							pingResult.PingMaxTTL = ttl;
						}
						if(pingResult.PingMinTTL > ttl){
							pingResult.PingMinTTL = ttl;
						}
					}
				}
				if(ttlCount > 0){
					// Integer average, e.g. TTLs 55, 55 and 56 give 166 / 3 = 55.
					pingResult.PingAvgTTL = ttlSum / ttlCount;
				}
				succ = true;
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}

		} 
		
		catch (Exception e) {
			succ = false;
			e.printStackTrace();
		}
		
		finally {

			// Also runs after the timeout return above, so the process is destroyed and the reader
			// closed on every path.
			if (process != null)
				process.destroy();

			if (outputReader != null) {
				try {
					outputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			System.gc();
		}

		return succ;
	}
}
