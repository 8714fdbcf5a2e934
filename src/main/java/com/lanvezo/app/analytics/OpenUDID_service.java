package com.lanvezo.app.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Serves this app's OpenUDID to other apps that bind to it (UdidBinder).
 */
public class OpenUDID_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new UdidBinder(this);
	}
}
