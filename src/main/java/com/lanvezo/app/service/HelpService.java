/*
 * Started and bound service that hands clients a HelpServiceBinder, through which they can start
 * or stop BestvService. START_STICKY asks the system to recreate the service after it is killed.
 */
package com.lanvezo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HelpService extends Service {
	private String processName = "com.example.servicetest2:service1";
    private String className = this.getClass().getName();
    private ServiceControl binder = new HelpServiceBinder(this);
    @Override
    public IBinder onBind(Intent arg0) {
        // The cast holds because the binder's base class, ServiceStub, extends Binder.
        return (IBinder) binder;
    }

    @Override
    public void onCreate() {
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
    }

}
