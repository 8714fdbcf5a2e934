/*
 * Drives one video session at a time through a small static state machine and forwards each SDK
 * message to the current VideoStateInstance. The state goes from 0 to 1 on ON_INIT_BUFFER_START,
 * from 1 to 3 on ON_PLAY_START, and back to 0 on destroy or reset. A start or play message in the
 * wrong state forces a stop and returns the state to 0. Destroy and reset discard the
 * VideoStateInstance and create a fresh one for the next session. All session data is static, so
 * the object from getInstance holds none of it, and onMessage can be called without it.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.message.MessageType;

/**
 * Receives SDK manager events and passes them to the recorders.
 */
public class VideoSessionManager {
    private static final String tag = VideoSessionManager.class.getName();
    /**
     * Double-checked singleton; volatile stops another thread from seeing a partly built instance.
     */
    private static volatile VideoSessionManager manager;

    /**
     * 当前会话状态
     */
    private static int state = 0;

    /**
     * Holds the last ON_VIDEO_INIT_INFO message; it is cleared after a destroy but kept across
     * ON_VIDEO_STATE_RESET.
     */
    private static EnhancedMessage videoInitInfo = null;

    /**
     * Receives every forwarded message. It is replaced by a new instance after destroy or reset,
     * but not after a forced stop caused by a start or play message in the wrong state.
     */
    private static VideoStateInstance sessionState = new VideoStateInstance();

    public static VideoSessionManager getInstance() {
        if (manager == null) {
            synchronized (VideoSessionManager.class) {
                if (manager == null) {
                    manager = new VideoSessionManager();
                }
            }
        }

        return manager;
    }


    /**
     * 根据消息类型驱动当前视频会话状态，并将消息传给VideoStateInstance。
     *
     * @param enhancedMessage 封装了type, context, createTime等信息的消息
     */
    public static void onMessage(EnhancedMessage enhancedMessage) {
        // Any exception, including the one from a null message, is caught and logged here and does
        // not reach the caller.
        try {
            //获取消息类型
            MessageType type = enhancedMessage.getType();
            // The state is logged in binary, so state 3 prints as 11.
            Log.d(tag, "State Received: " + type.name() + " Prior State:" + Integer.toBinaryString(state) + " Thread-id: " + Thread.currentThread().getId());
            long msgStart = System.currentTimeMillis();

            switch (type) {
                case ON_VIDEO_INIT_INFO:
                    videoInitInfo = enhancedMessage;
                    sessionState.onInitInfo(enhancedMessage);
                    break;
                case ON_INIT_BUFFER_START:
                    if (state == 0) {
                        sessionState.onCreate(enhancedMessage);
                        state = 1;
                    } else {
                        Log.e(tag, "state error in ON_INIT_BUFFER_START\u951b\ufffd current State: " + Integer.toBinaryString(state));
                        state = 0;
                        if (sessionState != null) {
                            sessionState.onForceStop(enhancedMessage);
                        }
                    }
                    break;
                case ON_PLAY_START:
                    if (state == 1) {
                        sessionState.onPlay(enhancedMessage);
                        state = 3;
                    } else {
                        Log.e(tag, "state error in ON_PLAY_START, current State: " + Integer.toBinaryString(state));
                        state = 0;
                        if (sessionState != null) {
                            sessionState.onForceStop(enhancedMessage);
                        }
                    }
                    break;
                case ON_REBUFFER_START:
                    sessionState.onRebufferStart(enhancedMessage);
                    break;
                case ON_REBUFFER_END:
                    sessionState.onRebufferEnd(enhancedMessage);
                    break;
                // Does not change state; like the rebuffer start and end cases, it is forwarded in
                // any state.
                case ON_REBUFFER_INFO:
                    if (sessionState != null) {
                        sessionState.onInitBufferStart(enhancedMessage);
                    }
                    // 无break, 继续执行网络信息处理
                case ON_TRIGER_NETWORKINFO_EVENT:
                    if (sessionState != null) {
                        sessionState.onNetworkInfo(enhancedMessage);
                    }
                    break;
                case ON_SDK_INTERFACE_EVENT:
                    if (sessionState != null) {
                        sessionState.onVideoDestroy(enhancedMessage);
                    }
                    break;
                case ON_VIDEO_DESTROY:
                    // With no init info, no experience result can be computed, so the session is
                    // force-stopped and replaced, and the method returns before the end-of-message
                    // log.
                    if (videoInitInfo == null) {
                        Log.e(tag, "Video Init Info not initialized, Cannot calculate video experience info");
                        state = 0;
                        if (sessionState != null) {
                            sessionState.onForceStop(enhancedMessage);
                        }
                        sessionState = new VideoStateInstance();
                        return;
                    }
                    // Only a session that reached state 1 or 3 finishes normally through
                    // onDestroyed; from state 0 it is force-stopped instead.
                    if (state == 1 || state == 3) {
                        sessionState.onDestroyed(enhancedMessage);
                        state = 0;
                    } else {
                        Log.e(tag, "state error in ON_VIDEO_DESTROY\u951b\ufffd current State: " + Integer.toBinaryString(state));
                        state = 0;
                        if (sessionState != null) {
                            sessionState.onForceStop(enhancedMessage);
                        }
                    }
                    videoInitInfo = null;
                    sessionState = new VideoStateInstance();
                    break;
                case ON_VIDEO_STATE_RESET:
                    // Unlike destroy, reset keeps videoInitInfo for the next session.
                    state = 0;
                    if (sessionState != null) {
                        sessionState.onForceStop(enhancedMessage);
                    }
                    sessionState = new VideoStateInstance();
                    break;

            }
            Log.d(tag, "State End:  " + (System.currentTimeMillis() - msgStart) + "ms: " + type.name() + " After State:" + Integer.toBinaryString(state) + " Thread-id: " + Thread.currentThread().getId());
        } catch (Exception ex) {
            Log.e(tag, "VideoSessionManager onMessage fatal error: ", ex);
        }

    }

    /**
     * Forwards to the current instance in any state so it can save its data; the state and init
     * info are left unchanged.
     */
    public static void onKillProcess(EnhancedMessage enhancedMessage) {
        if (sessionState != null) {
            sessionState.onKillProcess(enhancedMessage);
        } else {
            Log.d(tag, "VideoSessionManager onKillProcess: currentVideoStateInstance is null, will not save data to local");
        }

    }
}
