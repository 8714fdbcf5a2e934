package com.lorvatec.monitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvatec.monitor.collect.Uploader;
import com.lorvatec.monitor.util.SpStore;

/**
 * The monitor's collection service: each start uploads the records kept so far, off the main
 * thread.
 */
public class MonitorService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final long start = SpStore.getFirstTimeStamp(this);
		final long end = SpStore.getSecondTimeStamp(this);
		if (start > 0 && end > 0) {
			new Thread("MonitorService") {
				@Override
				public void run() {
					Uploader.getInstance(MonitorService.this, SpStore.getRecords(MonitorService.this, start, end)).upload();
				}
			}.start();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
