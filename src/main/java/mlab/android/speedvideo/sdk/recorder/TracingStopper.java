/*
 * Thread that, once started, sleeps 20 seconds and then ends Android method tracing; an
 * interrupted sleep is printed and tracing still stops.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.os.Debug;

/**
 * Stops method tracing after a delay of 20 seconds.
 */
final class TracingStopper extends Thread {

    TracingStopper(VideoStateInstance Instance) {
    }

    @Override
    public final void run() {
        super.run();
        try {
            sleep(20000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Debug.stopMethodTracing();
    }
}
