// Stand-in for the Baidu location SDK's LocationClient. No location service is part of this build:
// a started client reports no location (its listeners are never called), unless a test's own call
// set one (setTestLocation), which start() and requestLocation() then deliver on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static volatile BDLocation testLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	/** For tests: the fix started clients report; null (default): none. */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** 0: the request was made; 1: the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation location = testLocation;
		if (location == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> targets;
				synchronized (LocationClient.this) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : targets) {
					if (started) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
