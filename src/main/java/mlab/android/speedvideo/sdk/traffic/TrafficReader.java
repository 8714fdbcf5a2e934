/*
 * Reads byte counters per uid from TrafficStats and totals across interfaces from
 * /proc/self/net/dev. The static getTrafficSnapshot returns both kinds of counts as one array.
 * recordBaseline, updateDeltas and getDeltas keep per-instance differences from a stored baseline.
 */
package mlab.android.speedvideo.sdk.traffic;

import android.net.TrafficStats;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TrafficReader {
	static {
		TrafficReader.class.getName();
	}
	
    public static int getUid(){
    	return Process.myUid();
    }
    
	/**
	 * Sums received bytes (field 0) and transmitted bytes (field 8) over the interface lines. On a
	 * read or parse error, the sums gathered so far are returned.
	 */
	private static long[] readProcNetDevTotals(){
		long[] bytes = new long[]{0,0,0,0,0,0,0,0,0,0,0,0};
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader("/proc/self/net/dev"), 500);
			String line;
			while((line = br.readLine()) != null){
				String[] trunks = line.trim().split(":");
				// Header lines have no colon and are skipped by the length check; any line
				// containing "lo", including the loopback interface, is skipped.
				if (line.contains("lo") || trunks.length != 2)
					continue;
				String[] cells = trunks[1].trim().split("\\s+");
				for(int i=0,k=0;i<12;i++){
					if(i<cells.length && cells[i].length()>0)
						bytes[k++] += Long.parseLong(cells[i]);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// total received and transmitted bytes
		return new long[]{bytes[0],bytes[8]};
	}

	/**
	 * Gets the received and transmitted traffic status for a given process owner
	 * The statuses for total traffic are also gathered.
	 * 
	 * @return  (long[]) rx_cellphone, tx_cellphone, rx_lan, tx_lan
	 */
	public static long[] getTrafficSnapshot(int uid){
		
		// Indexes 0 and 1 hold the uid's counts and 2 and 3 hold the interface totals.
		long rx_cellphone, tx_cellphone, rx_lan, tx_lan;
		
		// app traffic
		rx_cellphone = TrafficStats.getUidRxBytes(uid);
		tx_cellphone = TrafficStats.getUidTxBytes(uid);
		// total traffic
		long[] total = readProcNetDevTotals();
		rx_lan = total[0];
		tx_lan = total[1];
		
		return new long[]{rx_cellphone, tx_cellphone, rx_lan, tx_lan};
	}
	
	private long uidRxBase = 0L;
	private long uidTxBase = 0L;  
	
	private long procRxBase = 0L;
	private long procTxBase = 0L;

	private long[] deltas  = new long[]{0,0,0,0};

	private boolean started = false;
	
	public final void recordBaseline(int uid){
		started = true;
		uidRxBase = TrafficStats.getUidRxBytes(uid);	
		uidTxBase = TrafficStats.getUidTxBytes(uid);
		long[] total = readProcNetDevTotals();
		procRxBase = total[0];
		procTxBase = total[1];
	}
	
	/**
	 * Returns zeros before recordBaseline; after that, it returns the array from the last
	 * updateDeltas, or zeros if updateDeltas has not yet run.
	 */
	public final long[] getDeltas(){
		if(!started){
			return new long[]{0, 0, 0, 0};
		}
		// update before access this value.
		return deltas;
	}
	
	public final void updateDeltas(int uid){
		long deltaUidRx = TrafficStats.getUidRxBytes(uid) - uidRxBase;
		long deltaUidTx = TrafficStats.getUidTxBytes(uid) - uidTxBase;
		long[] total = readProcNetDevTotals();
		long deltaProcRx = total[0] - procRxBase;
		long deltaProcTx = total[1] - procTxBase;
		
		deltas = new long[]{deltaUidRx, deltaUidTx, deltaProcRx, deltaProcTx};
	}
}
