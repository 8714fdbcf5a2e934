/*
 * A mutable holder pairing a timestamp with accumulated traffic bytes, printable through toString.
 */
package mlab.android.speedvideo.sdk.traffic;

public final class TrafficSample {
		
	public long timeMillis;		// timestamp
	public long trafficBytes;	// traffic data accumulated

	public final String toString(){
		return "traffic: " + trafficBytes + " time: " + timeMillis;
	}
}
