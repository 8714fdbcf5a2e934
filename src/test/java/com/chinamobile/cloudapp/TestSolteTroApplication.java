package com.chinamobile.cloudapp;

import android.os.AsyncTask;
import android.os.Handler;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import mlab.android.speedvideo.sdk.message.EventLooper;

/**
 * The app the tests run (robolectric.properties): the manifest's SolteTroApplication, which, when a test ends, waits for
 * the AsyncTasks that the test started and for the video SDK's device-info threads. Robolectric makes the Application
 * again for each test and, once the test's onTerminate has run, resets the framework's state on the main thread, where a
 * device's process lives on: the video SDK's InitTask, which SolteTroApplication.onCreate starts, could still be reading
 * its preferences then, and on a busy machine ran into that reset (a NullPointerException in
 * ContextImpl.getSharedPreferences ended the run).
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
        awaitVideoSessionCollectors();
    }

    /**
     * A played video's quality session (SpeedSDKAgent.onInitBufferStart) is opened on the SDK's own looper thread
     * (EventLooper), which starts a DeviceInfoCollector thread that reads the default display. Robolectric's reset,
     * right after onTerminate, clears the display (ShadowDisplayManagerGlobal.reset) until the next test sets up its
     * own, where a device's display stays: a collector still running then got a null display and its
     * NullPointerException ended the run. As the looper starts the collector a little after the test's last play, a
     * wait in a test's @After could look before it started. So here, with the display still there: the looper first
     * handles what the test sent it, then every collector ends.
     */
    private static void awaitVideoSessionCollectors() {
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Handler handler = thread instanceof EventLooper ? ((EventLooper) thread).getHandler() : null;
                if (handler != null) {
                    final CountDownLatch handled = new CountDownLatch(1);
                    // a looper that has quit (SpeedSDKAgent.onKillProcess) takes nothing and runs nothing more
                    if (handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handled.countDown();
                        }
                    }) && !handled.await(30, TimeUnit.SECONDS)) {
                        throw new AssertionError("the video SDK's looper did not handle the test's messages");
                    }
                }
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().equals("mlab.android.speedvideo.sdk.recorder.DeviceInfoCollector")) {
                    thread.join(TimeUnit.SECONDS.toMillis(30));
                    if (thread.isAlive()) {
                        throw new AssertionError("the video SDK's DeviceInfoCollector did not end");
                    }
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
