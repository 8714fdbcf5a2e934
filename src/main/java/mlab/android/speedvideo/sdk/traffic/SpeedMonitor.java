package mlab.android.speedvideo.sdk.traffic;

import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedList;

import mlab.android.speedvideo.sdk.measure.TaskExecutor;

public class SpeedMonitor {
	final static String logTag = SpeedMonitor.class.getName(); 
	
	long intervalMillis = 2000;

	int bytesPerUnit = 1024;
	/**
	 * Incremented by DownlinkMonitorThread, which only counts the receive entries 0 and 2.
	 */
	int[] cycleCounts = {0, 0, 0, 0}; // low-traffic cycles per counter: app rx, app tx, total rx, total tx

	private long[] baselineBytes;       // traffic counters at the time started counting
	private boolean started  = false;
	boolean stopRequested = false;
	
	private StringBuffer csvLog;
	
	public static int getUid(){
		return Process.myUid();
	}

	
    public SpeedMonitor(){
    	new LinkedList<TrafficSample>();
    	new LinkedList<TrafficSample>();
    	new LinkedList<TrafficSample>();
    	new LinkedList<TrafficSample>();
    	new ArrayList<String>();
    	csvLog = new StringBuffer();
    	csvLog.append("cycleSpeed,cycleDelay,startPoint,cycleTraffic\n");
    }
    
	int uid = 0;
	private long startTime = 0;
	
    public final void stop(){
    	if(started){
    		// The monitor thread checks this flag once per cycle, so it stops up to one interval
    		// later.
    		stopRequested = true;
    	}
    }
    
    /**
     * Start monitor downlink speed
     * @param uid specify the process owner
     */
    public final void start(int uid) {
    	// A uid of zero or below falls back to this process's uid.
    	if(uid <= 0)
    		this.uid = Process.myUid();
    	else 
    		this.uid = uid;
    	
    	started = true;

    	// set base bytes at this timestamp
    	baselineBytes = TrafficReader.getTrafficSnapshot(this.uid);
    	
    	// get the timestamp / baseline time
        startTime = System.currentTimeMillis();
    	
        // begins the downlink speed monitoring
    	DownlinkMonitorThread monThread = new DownlinkMonitorThread(this, "record downlink speed");
        TaskExecutor.getInstance().execute(monThread); 	
    }
    
    /**
     * The same array is overwritten and returned on every getSpeeds call.
     */
    private int[] speedResults = {0, 0, 0, 0}; // bits per millisecond
    
    /**
     * Gets the average speeds since SpeedMonitor started, leaving out
     * the low-traffic cycles
     * @return int array: 0-app data received, 1-app data sent,
     *                    2-total data received, 3-total data sent
     *    
     */
    public final int[] getSpeeds(){
    	if(!started)
    		return new int[]{0, 0, 0, 0};
    	
    	long[] current = TrafficReader.getTrafficSnapshot(uid);
        for (int i = 0; i < baselineBytes.length; i++) {
            long diff = current[i] - baselineBytes[i];
            
            long elapsedMillis = (System.currentTimeMillis() - startTime) -  
        		 (intervalMillis * this.cycleCounts[i]);
            
            // e.g. 500000 bytes over 10000 ms with 2 idle cycles: 4000000 bits / (10000 - 2*2000)
            // ms = 666 bits per millisecond. A read in the same millisecond as start() (play start
            // and destroy handled back to back) has no elapsed time and gives 0.
            speedResults[i] = elapsedMillis == 0 ? 0 : (int)((diff << 3) / elapsedMillis); // * 8 bits
        }
        
        return speedResults;
    }
}
