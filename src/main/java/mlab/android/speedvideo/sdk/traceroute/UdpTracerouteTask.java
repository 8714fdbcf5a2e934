/*
 * A Callable that runUdpWithTimeout runs on an executor. It resolves the target to an address,
 * runs the UDP traceroute command on that address, and writes the parsed output into the runner's
 * result tagged "UDP". It returns "failed" when resolution fails, and otherwise the output behind
 * a fixed prefix.
 */
package mlab.android.speedvideo.sdk.traceroute;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

/**
 * Runs a UDP Traceroute to the target and fills the runner's result.
 * @see UdpTracerouteTask#call()
 */
final class UdpTracerouteTask implements Callable<Object>{
	
	private TracerouteRunner runner;
	private String target;

	UdpTracerouteTask(TracerouteRunner traceroute, String target) {
		this.runner = traceroute;
		this.target=target;
	}
	
	private String runUdpTraceroute(){
		 UdpTracerouteCommand udpClient = new UdpTracerouteCommand();
		 
		udpClient.packetSize = TracerouteConfig.packetSize;
		 String ipAddr = null;
		try {
			// The command receives the resolved numeric address. "failed" is the exact value
			// runUdpWithTimeout checks for.
			ipAddr = InetAddress.getByName(target).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return "failed";
		}
		//get the result
		String result = udpClient.runCommand(ipAddr);
		// Runs on the executor thread and writes into runner.result before the string goes back to
		// the waiting caller.
		runner.fillResult(result, "UDP");
		return "\u6d63\u8de8\u6564UDP\u93c2\u7470\u7d21Traceroute\u93b4\u612c\u59db\u6769\u65bf\u6d16\u7f01\u64b4\u7049:"+result;
	}
	
	@Override
	public final Object call() {
		return runUdpTraceroute();
	}

}
