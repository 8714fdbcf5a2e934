/*
 * Carries one player event and its payload to the event looper thread. Each constructor stamps
 * createTime with the wall-clock time and fills only the payload its type needs, leaving the rest
 * null or zero. createMessage wraps the object in an android Message whose what is the type's
 * value and whose obj is the object itself. EventLooper casts obj back before passing it to
 * VideoSessionManager.
 */
package mlab.android.speedvideo.sdk.message;

import android.content.Context;
import android.os.Message;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.SVResCallback;
import mlab.android.speedvideo.sdk.events.SVEvent;

public final class EnhancedMessage
{
    private MessageType type;
    private Context context;
    private String url;
    private SVInitInfo initInfo;
    private SVResCallback resCallback;
    /**
     * Set when the event is created on the caller's thread, not when the looper processes it.
     * Recorders take their timings from this value, so those timings mark when the event was
     * reported.
     */
    private long createTime;
    private long rebufferDuration;
    private int stallCount;
    private SVEvent event;

    public EnhancedMessage(final MessageType type, final Context context) {
        createTime         = System.currentTimeMillis();

        this.type           = type;
        this.context        = context;
    }

    /**
     * The int argument is stored as the stall count, beside the given rebuffer duration;
     * BasicIndexSetRecorder.onRebufferInfo reads both.
     */
    public EnhancedMessage(MessageType type, Context context, long rebufferDuration, int first) {
        createTime              = System.currentTimeMillis();

        this.type                = type;
        this.context            = context;
        this.rebufferDuration   = rebufferDuration;
        this.stallCount = first;
    }

    public EnhancedMessage(final MessageType type, final Context context, final String url) {
        createTime         = System.currentTimeMillis();

        this.type           = type;
        this.context        = context;
        this.url            = url;
    }

    public EnhancedMessage(final MessageType type, final Context context, final SVInitInfo initInfo) {
        createTime         = System.currentTimeMillis();

        this.type           = type;
        this.context        = context;
        this.initInfo       = initInfo;
    }

    public EnhancedMessage(final MessageType type, final Context context,
            final SVResCallback resCallback) {
        createTime         = System.currentTimeMillis();

        this.type           = type;
        this.context        = context;
        this.resCallback    = resCallback;
    }

    public EnhancedMessage(final MessageType type, final Context context, final SVEvent event) {
        createTime = System.currentTimeMillis();

        this.type           = type;
        this.context        = context;
        this.event          = event;
    }

    public final Message createMessage() {
        // Each call builds a new Message around this same object, so the handler receives the
        // original instance rather than a copy.
        final Message message   = new Message();
        message.what            = this.type.getValue();
        message.obj             = this;
        return message;
    }

    public final MessageType getType() {
        return this.type;
    }

    public final Context getContext() {
        return this.context;
    }

    public final SVInitInfo getInitInfo() {
        return this.initInfo;
    }

    public final SVResCallback getResCallback() {
        return this.resCallback;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getRebufferDuration() {
        return rebufferDuration;
    }

    public final int getStallCount() {
        return stallCount;
    }

    public final SVEvent getEvent() {
        return event;
    }
}
