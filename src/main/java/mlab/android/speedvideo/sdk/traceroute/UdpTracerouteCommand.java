package mlab.android.speedvideo.sdk.traceroute;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * linux traceroute命令行支持
 * 
 * traceroute [ [--help] [-dFlInrvx] [-f first_ttl] [-g gateway] [-i iface] [-M method] [-N squeries] [-p port] [-P proto][-q nqueries] [-s src_addr] [-t tos]
 *   [-w wait] [-z pausemsecs] ]host [packetsize]
 */
public class UdpTracerouteCommand {

	/**
	 * Builds and runs the installed traceroute binary with options from TracerouteConfig.
	 */
	private String tag = UdpTracerouteCommand.class.getName();
	private int port = TracerouteConfig.basePort;
	private int queriesPerHop = TracerouteConfig.pingCount;
	private int maxHops = TracerouteConfig.maxHops;
	public int packetSize = TracerouteConfig.packetSize;
	/**
	 * -w takes seconds. Example: 2000 ms becomes 2.0.
	 */
	private float waitSeconds = TracerouteConfig.timeoutMs / 1000f;

	/**
	 * @param host
	 *            目标IP
	 * @return 执行日志信息, null on error
	 */
	public final String runCommand(String host) {

		// Returns the binary's stdout as "\n"-joined lines, or null when any exception occurs.
		Process proc = null;
		BufferedReader reader = null;
		String response = "";
		try {
			
            // run traceroute and read its output
            String cmd = TracerouteInstaller.getBinaryPath()+" -n -m " + maxHops + " -z " + TracerouteConfig.intervalMs / 1000f + " -q "
					+ queriesPerHop + " -p " + port + " -w " + waitSeconds + " " + host + " " + packetSize;
			Log.d(tag, "UDP mlab.android.speedvideo.sdk.traceroute cmd:" + cmd);
			proc = Runtime.getRuntime().exec(cmd);
			
			 if (proc !=null) {
	                // Output is read only after the process has exited.
	                proc.waitFor();
	            }
	            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	            String lineText;
	            if (reader != null) {
	            	if (proc != null) {
						 while ((lineText = reader.readLine()) != null) {
						 	response += lineText + "\n";
						 }
					}
	            }
	        
	            if (reader != null) {
	            	reader.close();
	            }
	            if (proc != null) {
	                proc.destroy();
	            }
		} catch (Exception e) {
			e.printStackTrace();
			// Callers treat null like output without any "ms".
			response = null;
		}finally{
			if (proc != null) {
                proc.destroy();
            }
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		return response;
		
	}
}
