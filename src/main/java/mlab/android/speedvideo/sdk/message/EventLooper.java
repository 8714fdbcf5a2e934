/*
 * Runs a single background HandlerThread that takes EnhancedMessage objects and passes each to
 * VideoSessionManager, one at a time on that thread. This happens only once SdkEnv.initialized is
 * set; otherwise the message is logged and dropped.
 */
package mlab.android.speedvideo.sdk.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import mlab.android.speedvideo.sdk.auth.SdkEnv;
import mlab.android.speedvideo.sdk.recorder.VideoSessionManager;

public class EventLooper extends HandlerThread
implements Handler.Callback
{

    private static final Object lock    = 0;

    private static final String tag     = EventLooper.class.getName();

    private volatile static EventLooper instance;

    private Handler handler;

    private EventLooper(final String name) {
        super(name);
    }

    /**
     * Double-checked locking on the volatile instance. The thread is started and its Handler
     * created before instance is published, so a caller that sees the instance also sees its
     * handler.
     */
    public static EventLooper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    final EventLooper looper    = new EventLooper("VideoEventLooperThread");
                    looper.start();
                    looper.handler    = new Handler(looper.getLooper(), looper);
                    instance        = looper;
                }
            }
        }
        return instance;
    }

    public final Handler getHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(final Message message) {
        if (SdkEnv.initialized) {
            final EnhancedMessage videoMessage   = (EnhancedMessage)message.obj;
            VideoSessionManager.getInstance();
            VideoSessionManager.onMessage(videoMessage);
        }
        else {
            Log.e(EventLooper.tag,
                    "SpeedVideo SDK is not initialized, make sure to call SpeedSDKAgent.SDKInit(Context)");
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
