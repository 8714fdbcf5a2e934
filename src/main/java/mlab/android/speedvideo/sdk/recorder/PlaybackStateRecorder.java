/*
 * Tracks playback flags and a numeric state for one session, from explicit mark calls and from SDK
 * events routed through onSdkEvent. start must come first: seek and pause events are ignored until
 * it has run, and a seek also needs markReady. The stopped and sizeChanged flags only go from
 * false to true, so one seek, pause or height change marks the rest of the session. VmosCalculator
 * reads isSizeChanged to choose its adaptive path.
 */
package mlab.android.speedvideo.sdk.recorder;

import android.util.Log;

import mlab.android.speedvideo.sdk.events.SVEvent;
import mlab.android.speedvideo.sdk.events.SVEventOnSeek;
import mlab.android.speedvideo.sdk.events.SVEventOnUserPressPause;
import mlab.android.speedvideo.sdk.events.SVEventOnUserPressStart;
import mlab.android.speedvideo.sdk.events.SVEventOnVideoSizeChanged;
import mlab.android.speedvideo.sdk.message.EnhancedMessage;
import mlab.android.speedvideo.sdk.recorders.Recorder;

/**
 * 视频播放状态记录器
 */
public class PlaybackStateRecorder implements Recorder {
    private static final String tag = PlaybackStateRecorder.class.getName();

    //是否已调用start
    private boolean started;
    //是否已调用markReady
    private boolean ready;
    //终止标志,针对拖动进度条和暂停
    private boolean stopped;
    //视频状态
    private int state;
    //视频高度
    private int videoHeight;
    //视频尺寸已更改
    private boolean sizeChanged;

    /**
     * The provider argument is not stored, and state stays 0 until start is called.
     */
    public PlaybackStateRecorder(RecorderProvider provider) {
        this.started = false;
        this.ready = false;
        this.stopped = false;
        this.videoHeight = 0;
        this.sizeChanged = false;
    }

    public final void start() {
        this.started = true;
        this.state = 5;
    }

    public final void onSdkEvent(EnhancedMessage enhancedMessage) {
        // Messages with no context or a zero creation time are dropped silently; only a present
        // message with a null event is logged.
        if (enhancedMessage != null && enhancedMessage.getContext() != null && enhancedMessage.getCreateTime() != 0) {
            SVEvent svEvent = enhancedMessage.getEvent();
            if (svEvent != null) {
                //屏幕尺寸改变事件
                if (svEvent instanceof SVEventOnVideoSizeChanged) {
                    // Example: heights 720 then 1080 set the flag, and 720 then 720 do not. A
                    // first height, or any height of 0, only updates the stored value.
                    int h = ((SVEventOnVideoSizeChanged) svEvent).getHeight();
                    //如果视频高度大于0且高度不相等则 视频尺寸已经更改
                    if (this.videoHeight > 0 && h > 0 && this.videoHeight != h) {
                        this.sizeChanged = true;
                    }
                    //如果高度大于0，
                    if (h > 0) {
                        this.videoHeight = h;
                    }
                }
                // 拖动进度条事件
                //若已start且已ready,设置终止标志;
                if (svEvent instanceof SVEventOnSeek && this.started && this.ready) {
                    this.stopped = true;
                    Log.d(tag, "VideoPlayBackStateRecorder callSDKEventInterface SVEventOnSeek is called, should stop all recorders");
                }
                //暂停事件
                if (svEvent instanceof SVEventOnUserPressPause && this.started) {
                    this.stopped = true;
                    this.state = 2;
                    Log.d(tag, "VideoPlayBackStateRecorder callSDKEventInterface SVEventUserPressPause is called, should stop all recorders");
                }
                //启动事件; 从暂停状态恢复
                if (svEvent instanceof SVEventOnUserPressStart && this.started && this.state == 2) {
                    // Only a pause received through onSdkEvent (state 2) is undone here; state 3,
                    // set by markPaused, is not left by a user start event.
                    this.state = 1;
                }
            } else {
                Log.e(tag, "EventBasedIndexSetRecorder callSDKEventInterface failed, svEvent not valid ");
            }
        }
    }

    public final void markReady() {
        this.ready = true;
        this.state = 1;
    }

    public final void markPaused() {
        this.state = 3;
    }

    public final void markResumed() {
        this.state = 1;
    }

    public final void markStopped() {
        this.state = 0;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean isSizeChanged() {
        return this.sizeChanged;
    }
}
