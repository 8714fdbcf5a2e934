package mlab.android.speedvideo.sdk.traffic;

import android.util.Log;

/**
 * Samples the counters every intervalMillis and counts low-traffic cycles until stop is requested
 * or the thread is interrupted.
 */
final class DownlinkMonitorThread extends Thread {

	private SpeedMonitor monitor;
	DownlinkMonitorThread(SpeedMonitor speedMonitor, String name){
		super(name);
		monitor = speedMonitor;
	}
	
	/** 
	 * Method called to run the thread
	 * Counts the sampling cycles in which little traffic was seen.
	 */
	public final void run() {		
		try {
			Log.d(SpeedMonitor.logTag, "start downlink speed monitor");
				
			// Get traffic counters for the uid at this instance
			long[] startBytes = TrafficReader.getTrafficSnapshot(monitor.uid);
			long[] endBytes;
			long[] costBytes;
			
			while(true){
				if(monitor.stopRequested)
					break;
				
				// sleep for some time
				sleep(monitor.intervalMillis);
				
				// Get traffic counters for the uid at this instance
				endBytes = TrafficReader.getTrafficSnapshot(monitor.uid);
							
				// Store the bytes counted since the last sleep
				costBytes = new long[4];
				for (int i = 0; i < costBytes.length; i++) {
					costBytes[i] = endBytes[i] - startBytes[i];
				}
				
				// prepare for next cycle.
				for (int i = 0; i < monitor.cycleCounts.length; i++) {	
					// count cycles with little traffic so that they are
					// left out of the elapsed time
					if(costBytes[i] <= monitor.intervalMillis/1000 * monitor.bytesPerUnit){
						// The threshold above is intervalMillis/1000*bytesPerUnit, 2048 bytes with
						// the defaults; the integer division makes it 0 for intervals under one
						// second.
						if( i == 0 || i == 2)
							monitor.cycleCounts[i]++;
					}
					
				}
				// Each cycle's end is the next cycle's start, so no traffic falls between cycles.
				startBytes = endBytes;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d(SpeedMonitor.logTag, "downlink speed monitor is finished.");
	}
}
