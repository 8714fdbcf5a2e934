package com.chinamobile.cloudapp;

import android.os.AsyncTask;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The app the tests run (robolectric.properties): the manifest's SolteTroApplication, which, when a test ends, waits for
 * the AsyncTasks that the test started. Robolectric makes the Application again for each test and, once the test's
 * onTerminate has run, resets the framework's state on the main thread, where a device's process lives on: the video
 * SDK's InitTask, which SolteTroApplication.onCreate starts, could still be reading its preferences then, and on a busy
 * machine ran into that reset (a NullPointerException in ContextImpl.getSharedPreferences ended the run).
 */
public class TestSolteTroApplication extends SolteTroApplication {

    @Override
    public void onTerminate() {
        super.onTerminate();
        // the serial executor runs its tasks in turn: this one runs once those before it have ended
        FutureTask<Void> drained = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        try {
            drained.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("the test's AsyncTasks did not end", e);
        }
    }
}
