/*
 * Wraps Android's MediaPlayer behind the TMPCPlayer API, passing calls to the inherited
 * implementation when useSystemPlayer is false and otherwise driving a MediaPlayer tracked by its
 * own state field. There are two system-player modes. In the first, the static
 * create/openSystemPlayer path shares one async instance, which is reset and reloaded on each call
 * and starts itself from onPrepared. In the second, createPlayer keeps a static list of at most
 * two tasks, and only the first of them plays. That player is built on a worker thread and started
 * through EventHandler, and releasing the first task starts the second. MediaPlayer callbacks
 * update state, playState, the cached duration and the retry count, then notify listeners stored
 * in inherited fields.
 */
package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体播放器，用于播放节目。该类集成了Android的系统播放器和Tmpc播放器，通过调用方法{@link #create(String, String, byte, String, int, String, SurfaceHolder)}
 * 或{@link #createPlayer(Context, String, SurfaceHolder)}方法获得一个多媒体播放器。
 */
public class DualModePlayer extends TMPCPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Runs on the Looper of the thread that constructed the player. A SLOT_FIRST message finishes
     * starting the MediaPlayer that the worker thread created for the first task. A SLOT_SECOND
     * message retries releasing the first task. Both cases act on whatever task is in the first
     * slot when the message runs, not on the task that posted it.
     */
    static final class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SLOT_FIRST:
                    Log.d(TAG, "Sync TmbPlayer is created");
                    // MediaPlayer.create hands back a player that is already prepared, so only
                    // listeners, the screen flag and start remain. If create failed and stored
                    // null, registerListeners and startSystemPlayer both return early.
                    DualModePlayer tmbPlayer = instances.get(SLOT_FIRST);
                    tmbPlayer.registerListeners();
                    tmbPlayer.setScreenOnWhilePlaying(true);
                    tmbPlayer.startSystemPlayer();
                    break;
                case SLOT_SECOND:
                    // The lookup holds the list's monitor, as createPlayer does when it replaces
                    // the second slot.
                    synchronized (instances) {
                        tmbPlayer = instances.get(SLOT_FIRST);
                    }
                    tmbPlayer.release();
                    break;
            }
        }
    }

    /**
     * In list mode this is null until the worker thread creates it, and it is null again after
     * release. It is volatile because that worker writes it while the handler thread and callers
     * read it. isPlayerReleased cannot tell a player not yet created from a released one.
     */
    private volatile MediaPlayer mediaPlayer;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the list-mode start
     * and the delayed release retries run on that thread.
     */
    private Handler handler = new EventHandler();

    /**
     * Shared player for the create/openSystemPlayer path. release clears it so that the next
     * openSystemPlayer call builds a fresh one.
     */
    private static DualModePlayer instance = null;

    /**
     * 异步执行模式
     */
    private boolean asyncMode;
    /**
     * 标记系统播放器是否已收到prepared通知（{@link #onPrepared(MediaPlayer)}）。
     */
    private boolean prepared = false;

    /**
     * Set by the first MEDIA_INFO_VIDEO_RENDERING_START. Until then onSeekComplete does not
     * forward to the seek listener.
     */
    private boolean renderStarted = false;

    /**
     * Forwards every argument to openSystemPlayer and returns its result, which is null if the
     * data source could not be set.
     */
    public static TMPCPlayer create(String packageName, String path, byte channel, String ip, int port, String vsPara,
        SurfaceHolder sh) throws ParamaterFormatException {
        return openSystemPlayer(packageName, path, channel, ip, port, vsPara, sh);
    }

    /**
     * Internal MediaPlayer lifecycle in system mode. These values are not what callers see:
     * getPlaybackState translates them into the codes used by the inherited getState.
     */
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_IDLE = 0; 
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_BUFFERING = 4;
    private static final int STATE_STARTED = 5;
    private static final int STATE_PAUSED = 6;
    private static final int STATE_SEEKING = 7;
    private static final int STATE_STOPPED = 8;
    private static final int STATE_ERROR = 9;
    private static final int STATE_RELEASED = 10;
    /**
     * Volatile because in list mode the worker thread sets STATE_PREPARED while release, on
     * another thread, tests for STATE_PREPARING.
     */
    private volatile int state = STATE_UNKNOWN;

    /**
     * Start position in ms that startFrom requested before preparation finished. onPrepared seeks
     * to it when it is positive and then clears it.
     */
    private int pendingSeekMs = 0;

    /**
     * Cached media length. -2 means not read yet, and getDuration returns any value of -1 or more
     * without asking the MediaPlayer again.
     */
    private int duration = -2;

    /**
     * Index of the task allowed to play, and also the message code that asks EventHandler to start
     * it.
     */
    private static final int SLOT_FIRST = 0;

    /**
     * Index of the waiting task, and also the message code that asks EventHandler to retry
     * releasing the first task.
     */
    private static final int SLOT_SECOND = 1;

    /**
     * 系统播放器在播放音视频文件时监听到错误后重试的次数标识。
     */
    private int retriesLeft = 3;

    private static final String TAG = "TmbPlayer";

    /**
     * 标记系统播放器和Tmpc播放器的使用。true: 使用系统的播放库；false: 使用Tmpc播放库
     */
    private boolean useSystemPlayer = true;

    /**
     * 应用程序的包名
     */
    private String packageName = null;

    /**
     * 要打开的播放URL地址
     */
    private String dataUrl = null;

    /**
     * Only set in list mode, where the worker thread passes it to MediaPlayer.create.
     */
    private Context context;

    /**
     * Async-mode constructor. The MediaPlayer exists from the start and receives every listener,
     * including the prepared listener that drives auto-start.
     */
    private DualModePlayer(boolean async) {
        if (async) {
            asyncMode = true;
            mediaPlayer = new MediaPlayer();
            setState(STATE_IDLE);
            registerListeners();
        }
    }

    /**
     * List-mode constructor. It only stores what the worker thread later needs for
     * MediaPlayer.create; no MediaPlayer exists until the first-slot task is started.
     */
    private DualModePlayer(Context context, String dataUrl, SurfaceHolder sh) {
        this.context = context;
        this.dataUrl = dataUrl;
        surfaceHolder = sh;
        asyncMode = false;

        setState(STATE_IDLE);
    }

    /**
     * Returns the same value as getPlaybackState.
     */
    @Override
    @Deprecated
    public final int getState() {
        return getPlaybackState();
    }

    /**
     * Example: after pause() the state is STATE_PAUSED (6) and the result is 4, so internal and
     * returned numbers differ. STATE_IDLE and STATE_PREPARING double as the returned codes 0 and
     * 2. STATE_UNKNOWN and STATE_ERROR fall to the default branch and return -1.
     */
    public final int getPlaybackState() {
        int ret = STATE_UNKNOWN;
        if (!useSystemPlayer) {
            ret = super.getState();
        } else {
            switch (state) {
            case STATE_IDLE:
            case STATE_INITIALIZED:
            case STATE_RELEASED:
                ret = STATE_IDLE;
                break;
            case STATE_PREPARING:
            case STATE_PREPARED:
                ret = STATE_PREPARING;
                break;
            case STATE_STARTED:
                ret = 6;
                break;
            case STATE_PAUSED:
                ret = 4;
                break;
            case STATE_BUFFERING:
                ret = 5;
                break;
            case STATE_SEEKING:
            case STATE_STOPPED:
                ret = 1;
                break;
            default:
                Log.e(TAG, "Error: current status is unknowned");
            }
        }
        return ret;
    }

    /**
     * Attaches this object for buffering, completion, size, seek, error and info callbacks. The
     * prepared listener is only set in async mode, because in list mode MediaPlayer.create returns
     * a player that is already prepared.
     */
    private void registerListeners() {
        if (mediaPlayer == null) {
            Log.e(TAG, "Can't register listener by system player is null");
            return;
        }
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);

        if (asyncMode) {
            mediaPlayer.setOnPreparedListener(this);
        }

    }

    /**
     * Records the holder in the inherited state and, while a MediaPlayer exists, hands it to that
     * player too.
     */
    @Override
    public final void setDisplay(SurfaceHolder sh) {
        super.setDisplay(sh);
        applyDisplay(sh);
    }

    private void applyDisplay(SurfaceHolder sh) {
        if (isPlayerReleased()) {
            return;
        }

        mediaPlayer.setDisplay(sh);
    }

    /**
     * In system mode an IllegalStateException is logged and the state stays as it was. IOException
     * and IllegalArgumentException reach the caller: openSystemPlayer turns them into a null
     * result, and the onError retry turns them into another error pass.
     */
    @Override
    public void setDataSource(String uri) throws IllegalStateException, IOException, IllegalArgumentException {
        Log.i(TAG, "setDataSource path= " + uri);

        if (!useSystemPlayer) {
            super.setDataSource(uri);
        } else {
            try {
                mediaPlayer.setDataSource(uri);
                setState(STATE_INITIALIZED);
            } catch (IllegalStateException e) {
                logException(e);
            }
        }
    }

    private boolean isPlayerReleased() {
        return mediaPlayer == null;
    }

    /**
     * step1. 首次调用start，初始化系统播放器。<br>
     * step2. 收到播放器prepared通知时（{@link #onPrepared(MediaPlayer)}），立即调用 {@link #start5()}，开始播放。<br>
     */
    @Override
    public void start5() throws OperationException {
        Log.i(TAG, "start called!");

        // In system mode only the async path acts; list mode starts through startFrom. When
        // prepared is true (set by onPrepared, cleared by stop and reset), playback resumes.
        // Otherwise playState becomes 2 and preparation is requested, and onPrepared then calls
        // this again.
        if (!useSystemPlayer) {
            super.start5();
        } else {
            if (asyncMode) {
                if (prepared) {
                    resume();
                } else {
                    setPlayState(2);
                    prepareAsync();
                }
            }
        }
    }

    /**
     * step1. 首次调用start，初始化系统播放器。<br>
     * step2. 收到播放器prepared通知时（{@link #onPrepared(MediaPlayer)}），从指定位置{@code position}开始播放。<br>
     * 
     * @param position 开始播放的位置，单位毫秒
     */
    @Override
    public void startFrom(int position) throws OperationException {
        Log.i(TAG, "start" + " " + position);

        if (!useSystemPlayer) {
            super.startFrom(position);
        } else {
            // A negative position starts at once, with no seek or prepare. Example:
            // startFrom(30000) before preparation stores 30000 in pendingSeekMs, and onPrepared
            // seeks there before resuming. Once prepared, it seeks directly, and 0 resumes from
            // the current position without a seek.
            if (asyncMode) {
                if (position < 0) {
                    mediaPlayer.start();
                    setState(STATE_STARTED);
                } else {
                    if (prepared) {
                        if (position > 0) {
                            seekTo(position, 0);
                        }
                        resume();
                    } else {
                        pendingSeekMs = position;
                        mediaPlayer.prepareAsync();
                    }

                    startPending = true;
                }
            } else {
                if (position < 0) {
                    mediaPlayer.start();
                    setState(STATE_STARTED);
                } else {
                    // Only the first-slot task may create and play a MediaPlayer. A second task
                    // returns here; the first task's release later starts it through startFrom(0).
                    if (this != instances.get(SLOT_FIRST)) {
                        Log.d(TAG, "Try to start non-first task, delay to the first task finished");
                        return;
                    }

                    // A player that already exists is reused and started directly on the calling
                    // thread.
                    if (mediaPlayer != null) {
                        registerListeners();
                        setState(STATE_PREPARED);
                        startSystemPlayer();
                        setState(STATE_STARTED);
                    } else {
                        // 在新线程中创建系统播放器，通过message转移到Handler所在线程启动播放
                        // Preparing marks the creation under way, which release waits for.
                        setState(STATE_PREPARING);
                        // MediaPlayer.create prepares synchronously, which is why it runs off the
                        // calling thread.
                        new Thread() {

                            @Override
                            public void run() {
                                // The worker reads the first slot when it runs, so it builds the
                                // player for whichever task is first at that moment.
                                if (instances != null && instances.size() > 0) {
                                    DualModePlayer tmbPlayer = instances.get(SLOT_FIRST);
                                    tmbPlayer.mediaPlayer = MediaPlayer.create(tmbPlayer.context,
                                        Uri.parse(tmbPlayer.dataUrl), tmbPlayer.surfaceHolder);
                                    tmbPlayer.setState(STATE_PREPARED);

                                    Log.i(TAG, "System Player is available now");
                                    Message message = tmbPlayer.handler.obtainMessage(SLOT_FIRST);
                                    tmbPlayer.handler.sendMessageDelayed(message, 1);
                                } else {
                                    Log.e(TAG, "Error: can't create System player by TmbPlayer list is invalid");
                                }
                            }
                        }.start();
                    }
                }
            }
        }
    }

    /**
     * Sets STATE_STARTED before calling start. It does nothing when the player is null, which
     * covers MediaPlayer.create having returned null.
     */
    private void startSystemPlayer() {
        if (isPlayerReleased()) {
            return;
        }

        setState(STATE_STARTED);
        mediaPlayer.start();
    }

    /**
     * Reads the inherited flag that startFrom sets and that onCompletion and configureTmpc clear.
     */
    private boolean isStartPending() {
        return startPending;
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() throws OperationException {
        Log.i(TAG, "pause called!");

        // playState is set to 4 before the MediaPlayer pauses, the same code getPlaybackState
        // reports for the resulting STATE_PAUSED.
        if (!useSystemPlayer) {
            super.pause();
        } else {
            setPlayState(4);
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * Shared by start5 and startFrom once preparation is done. playState 6 matches the code
     * getPlaybackState returns for STATE_STARTED.
     */
    private void resume() {
        setPlayState(6);
        mediaPlayer.start();
        setState(STATE_STARTED);
    }

    /**
     * 设置当前播放位置
     */
    @Override
    public void seekTo(int msec, int flag) throws OperationException {
        Log.i(TAG, "seekTo msec= " + msec);
        // In system mode flag is ignored and state is not changed; the result arrives through
        // onSeekComplete.
        if (!useSystemPlayer) {
            super.seekTo(msec, flag);
        } else {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public final void stop() {
        if (!useSystemPlayer) {
            try {
                super.stop();
            } catch (OperationException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing prepared matters because a stopped MediaPlayer must be prepared again, so
            // the next start5 goes through prepareAsync instead of resume. In list mode stop has
            // no effect, and release ends playback instead.
            if (asyncMode) {
                setPlayState(1);
                mediaPlayer.stop();
                setState(STATE_STOPPED);
                prepared = false;
                if (keepScreenOn && surfaceHolder != null) {
                    surfaceHolder.setKeepScreenOn(false);
                }
            } else {
                Log.e(TAG, "Stop do nothing");
            }
        }
    }

    /**
     * 重置
     */
    @Override
    public final void reset() {
        // Leaves the player needing a new data source and a fresh prepare before it can play;
        // openSystemPlayer and the onError retry rely on this. Without a player it does nothing.
        if (!isPlayerReleased()) {
            mediaPlayer.reset();
            setState(STATE_IDLE);
            prepared = false;
        }
    }

    @Override
    public void startRecord(String savePath, int recordTime) {
        if (!useSystemPlayer) {
            super.startRecord(savePath, recordTime);
        } else {
            Log.w(TAG, "StartRecord is not supported!");
        }
    }

    @Override
    public void stopRecord() {
        if (!useSystemPlayer) {
            super.stopRecord();
        } else {
            Log.w(TAG, "StopRecord is not supported!");
        }
    }

    /**
     * In system mode the code is only stored in the inherited field, which pause, resume, onInfo
     * and getBufferMode read or write.
     */
    @Override
    protected final void setPlayState(int state) {
        if (!useSystemPlayer) {
            super.setPlayState(state);
        } else {
            playState = state;
        }
    }

    /**
     * 关闭播放器平台，不能再次使用
     */
    @Override
    public final void release() {
        if (!useSystemPlayer) {
            super.release();
            instance = null;
        } else {
            // Nulling the player makes later isPlayerReleased checks true, so a second release
            // returns early. Clearing instance makes openSystemPlayer build a new player.
            if (asyncMode) {
                if (isPlayerReleased()) {
                    return;
                }
                mediaPlayer.release();
                mediaPlayer = null;
                setPlayState(0);
                setState(STATE_RELEASED);

                instance = null;
                Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
            } else {
                // In list mode the action depends on how many tasks are queued; only sizes 1 and 2
                // are handled.
                int taskSize = instances.size();
                switch (taskSize) {
                // A single task must be this one. Its player, if any, is released and the slot
                // removed, or, if the player is still being created, release is retried through
                // the handler.
                case 1:
                    if (this != instances.get(SLOT_FIRST)) {
                        Log.e(TAG, "Error: task size is 1 and curent task isn't equal it");
                        return;
                    }

                    // Proceeds unless the player is still missing while the state is
                    // STATE_PREPARING, that is, while the worker has not stored it yet. A task
                    // that was never started (STATE_IDLE, no player) is removed directly.
                    if (mediaPlayer != null || state != STATE_PREPARING) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        instances.remove(SLOT_FIRST);
                        Log.i(TAG, "-------------- TmbPlayer is closed -----------------------");
                    } else {
                        // The player is still being created on the worker thread. The handler
                        // releases the first-slot task again, which re-posts every 20 ms until the
                        // worker has finished.
                        Message message = handler.obtainMessage(SLOT_SECOND);
                        handler.sendMessageDelayed(message, 20);
                    }
                    break;
                case 2:
                    // Releasing the first of two tasks promotes the second. After the remove it
                    // sits at index 0, so startFrom(0) passes the first-slot check and creates its
                    // own player.
                    if (this == instances.get(SLOT_FIRST)) {
                        if (mediaPlayer != null || state != STATE_PREPARING) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                            }
                            mediaPlayer = null;
                            instances.remove(SLOT_FIRST);

                            // start the second task directly
                            DualModePlayer tmbPlayer2 = instances.get(SLOT_FIRST);
                            try {
                                tmbPlayer2.startFrom(0);
                            } catch (Exception e) {
                                Log.e(TAG, "Error: try to start task2 fail");
                            }
                        } else {
                            // 系统播放器尚未创建，延时再释放
                            Message message = handler.obtainMessage(SLOT_SECOND);
                            handler.sendMessageDelayed(message, 20);
                        }
                    } else if (this == instances.get(SLOT_SECOND)) {
                        // The waiting task is only dropped from the list; no MediaPlayer is
                        // released for it.
                        instances.remove(SLOT_SECOND);
                    } else {
                        Log.e(TAG, "Error: Release a unknown TmbPlayer object");
                    }
                    break;
                default:
                    Log.e(TAG, "taskSize is invalid when release: " + taskSize);
                    break;
                }
            }
        }
    }

    /**
     * 是否在播放
     * 
     * @return true表示播放中，false表示没有播放
     */
    @Override
    public final boolean isPlaying() {
        // In system mode only STATE_STARTED counts, so paused, preparing or stopped players report
        // false.
        return !useSystemPlayer ? super.isPlaying() : STATE_STARTED == state;
    }

    /**
     * 调用该接口前，需要保证已经接收到{@link #onPrepared(MediaPlayer)}事件，否则返回false。
     * 
     * @return true表示可以拖动，false表示不许拖动
     * 
     */
    @Override
    public final boolean isSeekable() {
        // Needs a positive duration, which getDuration only reads once the player is at least
        // prepared. A cached -1 or 0 makes the content unseekable and, through isLive, live.
        return !useSystemPlayer ? super.isSeekable() : getDuration() > 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Buffer, timeout, retry and program settings only apply to the Tmpc path; in system mode they
     * are dropped without a log.
     */
    @Override
    public void setBufferSize(int size) {
        if (!useSystemPlayer) {
            super.setBufferSize(size);
        }
    }

    @Override
    public void setBufferTime(int time) {
        if (!useSystemPlayer) {
            super.setBufferTime(time);
        }
    }

    @Override
    public void setMonitor(int value) {
        if (!useSystemPlayer) {
            super.setMonitor(value);
        } else {
            Log.w(TAG, "set_moniter is not supported!");
        }
    }

    @Override
    public void setBufferMode(int mode) {
        if (!useSystemPlayer) {
            super.setBufferMode(mode);
        } else {
            Log.w(TAG, "set_BufferMode is not supported!");
        }
    }

    @Override
    public void disableHardwareCodec(int enable) {
        if (!useSystemPlayer) {
            super.disableHardwareCodec(enable);
        } else {
            Log.w(TAG, "disableHardwareCodec is not supported");
        }
    }

    @Override
    public void setTimeout(int timeout) {
        if (!useSystemPlayer) {
            super.setTimeout(timeout);
        }
    }

    @Override
    public void setRetryCount(int retry) {
        if (!useSystemPlayer) {
            super.setRetryCount(retry);
        }
    }

    @Override
    public void disableHttpRangeField(boolean enable) {
        if (!useSystemPlayer) {
            super.disableHttpRangeField(enable);
        } else {
            Log.w(TAG, "DisableHttpRangeField is not supported!");
        }
    }

    @Override
    public void setInstantMode(boolean enable, int maxDelay) {
        if (!useSystemPlayer) {
            super.setInstantMode(enable, maxDelay);
        } else {
            Log.w(TAG, "SetInstantMode is not supported!");
        }
    }

    @Override
    public void setProgramIndex(int index) {
        if (!useSystemPlayer) {
            super.setProgramIndex(index);
        }
    }

    /**
     * System mode has no matching data, so a fixed value is returned: null for the URL and 0 for
     * the counts and bitrate.
     */
    @Override
    public String getUrl() {
        return !useSystemPlayer ? super.getUrl() : null;
    }

    @Override
    public int getProgramCount() {
        return !useSystemPlayer ? super.getProgramCount() : 0;
    }

    @Override
    public int getCurProgramNum() {
        int programNumber = 0;
        if (!useSystemPlayer) {
            programNumber = super.getCurProgramNum();
        } else {
            Log.w(TAG, "getCurProgramNum is not supported!");
        }
        return programNumber;
    }

    @Override
    public void setCurProgramNum(int programNumber) {
        if (!useSystemPlayer) {
            super.setCurProgramNum(programNumber);
        } else {
            Log.w(TAG, "setCurProgramNum is not supported!");
        }
    }

    @Override
    public int getChannelCount() {
        return !useSystemPlayer ? super.getChannelCount() : 0;
    }

    @Override
    public int getBitrate() {
        return !useSystemPlayer ? super.getBitrate() : 0;
    }

    @Override
    public void clearCache() {
        if (!useSystemPlayer) {
            super.clearCache();
        }
    }

    /**
     * Content without a positive duration counts as live, so one getDuration result decides
     * isSeekable and isLive in opposite ways.
     */
    @Override
    public boolean isLive() {
        return !useSystemPlayer ? super.isLive() : getDuration() <= 0;
    }

    @Override
    public short[] getAudioSamples() {
        return !useSystemPlayer ? super.getAudioSamples() : null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return !useSystemPlayer ? super.getPlayerInfo() : playerInfo;
    }

    /**
     * 获取当前播放时间点
     */
    @Override
    public int getCurrentPosition() {
        return !useSystemPlayer ? super.getCurrentPosition() : mediaPlayer.getCurrentPosition();
    }

    /**
     * 获取当前缓冲时间点
     */
    @Override
    public int getBufferedPosition() {
        return !useSystemPlayer ? super.getBufferedPosition() : 0;
    }

    /**
     * 获取该播放内容的总长度
     */
    @Override
    public int getDuration() {
        // Only STATE_PREPARED, STARTED, PAUSED, SEEKING or STOPPED query the MediaPlayer, and the
        // first such answer is cached. Example: onPrepared stores 120000, and every later call
        // returns 120000 at once. In any other state an error is logged and the cached -2 is
        // returned.
        int currentDuration = 0;

        if (!useSystemPlayer) {
            currentDuration = super.getDuration();
        } else {
            if (duration >= -1) {
                return duration;
            }

            switch (state) {
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
            case STATE_SEEKING:
            case STATE_STOPPED:
                duration = mediaPlayer.getDuration();
                currentDuration = duration;
                break;
            default:
                Log.e(TAG, "Error: Can't get duration in " + state + "status");
                currentDuration = duration;
            }
        }
        return currentDuration;
    }

    /**
     * 获取高度
     * 
     * @return 视频高度
     */
    @Override
    public int getVideoHeight() {
        return !useSystemPlayer ? super.getVideoHeight() : mediaPlayer.getVideoHeight();
    }

    /**
     * 获取宽度
     * 
     * @return 视频宽度
     */
    @Override
    public int getVideoWidth() {
        return !useSystemPlayer ? super.getVideoWidth() : mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return !useSystemPlayer ? super.isLooping() : mediaPlayer.isLooping();
    }

    @Override
    public int getBufferMode() {
        // In system mode this returns playState rather than a buffer mode.
        return !useSystemPlayer ? super.getBufferMode() : playState;
    }

    /**
     * System-mode failures are printed and swallowed, and state is left unchanged.
     */
    @Override
    public void prepare() {
        Log.i(TAG, "prepare called!");
        if (!useSystemPlayer) {
            super.prepare();
        } else {
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync called!");

        if (!useSystemPlayer) {
            super.prepareAsync();
        } else {
            mediaPlayer.prepareAsync();
            // STATE_PREPARING is set after the request; onPrepared later moves it to
            // STATE_PREPARED.
            setState(STATE_PREPARING);
        }
    }

    @Override
    public final void setAudioMute(boolean isMute) {
        if (!useSystemPlayer) {
            super.setAudioMute(isMute);
        }
    }

    @Override
    public void setPsdNum(int psdNum) {
        if (!useSystemPlayer) {
            super.setPsdNum(psdNum);
        } else {
            Log.w(TAG, "SetPsdNum not supported!");
        }
    }

    /**
     * 设置循环播放
     * 
     * @param enable
     *            true表示循环播放；false表示不循环播放
     */
    @Override
    public void setLooping(boolean enable) {
        if (!useSystemPlayer) {
            super.setLooping(enable);
        } else {
            mediaPlayer.setLooping(enable);
        }
    }

    /**
     * 设置缓冲事件监听器
     * 
     * @param listener
     *            缓冲事件监听器
     */
    @Override
    public void setBufferingListener(BufferingListener listener) {
        // In system mode these setters store straight into the inherited listener fields, which
        // this class's MediaPlayer callbacks read.
        if (!useSystemPlayer) {
            super.setBufferingListener(listener);
        } else {
            bufferingListener = listener;
        }
    }

    @Override
    public void setCompletionListener(CompletionListener completionlistener) {
        if (!useSystemPlayer) {
            super.setCompletionListener(completionlistener);
        } else {
            completionListener = completionlistener;
        }
    }

    @Override
    public void setErrorListener(ErrorListener errorlistener) {
        if (!useSystemPlayer) {
            super.setErrorListener(errorlistener);
        } else {
            errorListener = errorlistener;
        }
    }

    @Override
    public void setPreparedListener(PreparedListener preparedlistener) {
        if (!useSystemPlayer) {
            super.setPreparedListener(preparedlistener);
        } else {
            preparedListener = preparedlistener;
        }
    }

    @Override
    public void setVideoSizeChangedListener(VideoSizeListener videosizelistener) {
        // Stored in both modes. A null listener is refused and any earlier listener stays.
        if (videosizelistener == null) {
            Log.e(TAG, "Error: video_size_change_listener is null");
        } else {
            Log.e(TAG, "set Listner");
            videoSizeListener = videosizelistener;
        }
    }

    @Override
    public int getRawPicture(int[] picBuf) {
        int ret = -1;
        if (!useSystemPlayer) {
            ret = super.getRawPicture(picBuf);
        } else {
            Log.w(TAG, "getRawPicture888 is not supported!");
        }
        return ret;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: what = " + what + " extra = " + extra);

        // Only the buffering and rendering-start events change anything; the other codes are only
        // logged. Returning false leaves every event unhandled for MediaPlayer.
        switch (what) {
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            Log.e(TAG, "MEDIA_INFO_UNKNOWN");
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
            Log.i(TAG, "w=" + mediaPlayer.getVideoWidth() + " h=" + mediaPlayer.getVideoHeight());

            // The buffering-start notice is only forwarded when a listener exists and playState is
            // 3 or more, and only then does playState become 5. BUFFERING_END sets 6
            // unconditionally.
            if (infoListener != null && playState >= 3) {
                infoListener.onBufferingStart(this);
                setPlayState(5);
            }
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
            setPlayState(6);
            break;
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            // The first rendered frame restores the full three retries, so onError counts failures
            // since the last successful render. It also enables seek-complete notifications.
            retriesLeft = 3;
            renderStarted = true;

            if (infoListener != null) {
                infoListener.onRenderingStart(this);
            }
            break;

        case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
            Log.e(TAG, "Subtile timed out");
            break;
        case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            Log.e(TAG, "Unsupported subtile");
            break;
        case 703:
            Log.e(TAG, "703: what=" + what + " extra=" + extra);
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete!");

        // A seek that finishes before the first frame has rendered is not reported.
        if (renderStarted && seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged width=" + width + " height=" + height);

        // A zero dimension is only logged, so listeners only ever see non-zero sizes.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
        } else {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(this, width, height);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only reached in async mode, where the prepared listener is registered. The duration
        // cached here is what later getDuration calls return. surfaceHolder is non-null because
        // openSystemPlayer rejects a null holder.
        setState(STATE_PREPARED);

        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        Log.i(TAG, String.format(null, "Video width: %d, height: %d, duration: %d",
            new Object[] {videoWidth, videoHeight, mp.getDuration()}));
        duration = mp.getDuration();

        // 设置视频按实际的大小播放
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        prepared = true;

        try {
            // The pending seek is applied before start5, which now takes the resume branch, so
            // playback begins at the requested position. The value is cleared so that a later
            // prepare does not repeat it.
            if (pendingSeekMs > 0) {
                seekTo(pendingSeekMs, 0);
                pendingSeekMs = 0;
            }
            start5();
        } catch (OperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion called!");

        // Sets playState to 1, the same code getPlaybackState reports for STATE_STOPPED, but
        // leaves state itself unchanged.
        startPending = false;
        setPlayState(1);
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Each error sets STATE_ERROR and spends one retry. Starting from 3, the first three errors
     * reset the player, reload dataUrl and call start5 (3→2→1→0). The fourth takes the count to -1
     * and reports code 6 to the error listener. If reloading throws, onError is re-entered with
     * -1024, which spends another retry.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "Error: TmbPlayer is error, errorID: " + what + " ,more info:" + extra);
        setState(STATE_ERROR);

        switch (what) {
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
            // Code 8 is only reported when the count was already below zero before this error's
            // decrement, which means from the fifth consecutive error on.
            if (retriesLeft < 0) {
                if (errorListener != null) {
                    errorListener.onError(this, 8, extra);
                }
            }
            break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
            // A died media server is reported with code 27 every time, and the retry below still
            // runs.
            if (errorListener != null) {
                errorListener.onError(this, 27, extra);
            }
            break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            Log.e(TAG, "Timeout Error");
            break;
        case MediaPlayer.MEDIA_ERROR_IO:
            Log.e(TAG, "IO Error");
            break;
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            Log.e(TAG, "MALFORMED Error");
            break;
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            Log.e(TAG, "unsupported Error");
            break;
        case Integer.MIN_VALUE:
            Log.e(TAG, "System Error");
            break;
        default:
            Log.e(TAG, "Default error id");
            break;
        }

        retriesLeft--;
        // reset clears prepared, so in async mode start5 goes back through prepareAsync and
        // onPrepared. In list mode start5 does nothing here.
        if (retriesLeft >= 0) {
            reset();
            try {
                setDataSource(dataUrl);
                start5();
            } catch (Exception e) {
                Log.e(TAG, "Error: TmbPlayer set data source occurs exception, url: " + dataUrl);
                e.printStackTrace();

                onError(null, -1024, -1);
            }
        }

        else if (-1004 == extra || -1004 == what) {
            Log.e(TAG, "Error: Stream IO is invalid");
            if (errorListener != null) {
                errorListener.onError(this, 6, extra);
            }
        } else {
            if (errorListener != null) {
                errorListener.onError(this, 6, extra);
            }
        }

        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * 设置播放时是否保持屏幕常亮，同时作用于SurfaceHolder和系统播放器。
     * 
     * @param screenOn true表示屏幕保持常亮，false表示不保持。
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Each half is skipped when its target is missing, so this can run before the list-mode
        // player exists.
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOn);
        }

        if (!isPlayerReleased()) {
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    private void logException(Exception e) {
        Log.e(TAG, "Error: tmbPlayer occurs exception: " + e.toString() + " while inside status: "
            + state);
        e.printStackTrace();
    }

    /**
     * 创建使用系统播放器的播放任务，最多同时保留两个任务。
     * 
     * @param context 应用程序的上下文
     * @param url 播放的地址
     * @param sh 播放器视频显示的容器
     * @return DualModePlayer对象
     * @throws Exception 当播放器超出两个时抛出异常
     * @throws ParamaterFormatException 参数为空时抛出
     */
    public static DualModePlayer createPlayer(Context context, String url, SurfaceHolder sh) throws ParamaterFormatException,
        Exception {
        // The new task does not start by itself; startFrom must be called on it. Example: with
        // task A playing and B waiting, creating C replaces B in slot 1, so B leaves the list and
        // C plays after A is released.
        if (context == null || sh == null || url == null) {
            throw new ParamaterFormatException("Parameters are invalid");
        }

        initInstances();
        DualModePlayer tmbPlayer = new DualModePlayer(context, url, sh);
        int instanceSize = getInstanceCount();
        switch (instanceSize) {
        case 0:
        case 1:
            instances.add(tmbPlayer);
            break;
        case 2:
            synchronized (instances) {
                instances.set(SLOT_SECOND, tmbPlayer);
            }
            break;
        default:
            String errorMsg = "TmbPlayer instance size exceeded two, current size: " + instanceSize;
            Log.e(TAG, errorMsg);
            throw new Exception(errorMsg);
        }
        return tmbPlayer;
    }

    /**
     * Slot 0 holds the task allowed to play and slot 1 at most one waiting task. createPlayer
     * creates the list, and the worker thread and EventHandler read it.
     */
    private static volatile List<DualModePlayer> instances = null;

    private static void initInstances() {
        if (null == instances) {
            instances = new ArrayList<DualModePlayer>();
        }
    }

    private static int getInstanceCount() {
        return instances != null ? instances.size() : 0;
    }

    /**
     * Switches this object to the Tmpc path. The system player is released, configureTmpc turns
     * off useSystemPlayer so that later calls go to the inherited implementation, and the same
     * dataUrl is loaded and started there. Failures are only logged.
     */
    private void fallbackToTmpc() {
        try {
            if (mediaPlayer == null) {
                Log.e(TAG, "Error: TmbPlayer is invalid");
            } else {
                mediaPlayer.release();
            }

            delegatePlayer = configureTmpc(this);

            delegatePlayer.setDataSource(dataUrl);
            delegatePlayer.start5();
        } catch (Exception e) {
            Log.e(TAG, "Error: Use TMPCPlayer to play occurs exception");
            e.printStackTrace();
        }
    }

    /**
     * useSystemPlayer is cleared first so that every overridden method from here on delegates to
     * the superclass. The rest sets the inherited fields to a fresh-start state, builds a
     * TmpcPlayer for packageName and dataUrl, and returns this same object. surfaceHolder must be
     * set for getSurface.
     */
    private static TMPCPlayer configureTmpc(DualModePlayer tmbPlayer) {
        Log.i(TAG, "Create TMPCPlayer version: 16.06.14.7");

        tmbPlayer.useSystemPlayer = false;
        tmbPlayer.initTmpc();

        tmbPlayer.videoRenderer = null;
        tmbPlayer.audioRenderer = null;

        try {
            tmbPlayer.tmpcPlayer = new TmpcPlayer(tmbPlayer.packageName, tmbPlayer.dataUrl, (byte) 0, null, 0, null);
        } catch (ParamaterFormatException e) {
            e.printStackTrace();
        }
        tmbPlayer.programIndex = 0;
        tmbPlayer.bufferedPercent = 0;
        tmbPlayer.playState = 1;
        tmbPlayer.surface = tmbPlayer.surfaceHolder.getSurface();
        tmbPlayer.startPosition = 0;
        tmbPlayer.recording = false;
        try {
            tmbPlayer.urlType = tmbPlayer.parseUrlType(tmbPlayer.dataUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tmbPlayer.currentUrl = tmbPlayer.dataUrl;
        tmbPlayer.paused = false;
        tmbPlayer.startPending = false;

        return tmbPlayer;
    }

    /**
     * 使用系统中媒体Framework层操作多媒体资源，打开Url <br/>
     * 例如：http或者rtsp Url
     * 
     * @param packageName 应用程序的包名
     * @param path 播放的地址
     * @param sh 播放器视频显示的容器
     * @return DualModePlayer 对象<code>DualModePlayer</code>
     */
    public static DualModePlayer openSystemPlayer(String packageName, String path, byte channel, String ip, int port,
        String vsPara, SurfaceHolder sh) throws ParamaterFormatException {
        Log.i(TAG, "Jni_version : 16.06.14.7");

        // When both the package name and the holder are missing, the holder message is the one
        // thrown.
        if (TextUtils.isEmpty(packageName) || sh == null) {
            String errorMsg = "Error: TmbPlayer need your package name";
            if (sh == null) {
                errorMsg = "Error: TmbPlayer need your surface holder";
            }

            Log.e(TAG, errorMsg);
            throw new ParamaterFormatException(errorMsg);
        }

        // There is one shared async player. The first call creates it with this package name.
        // Later calls reset it and keep the first package name; each call loads its own path.
        if (instance == null) {
            instance = new DualModePlayer(true);
            instance.packageName = packageName;
            instance.dataUrl = path;
        } else {
            instance.reset();
            instance.dataUrl = path;
        }

        try {
            // Every call sets the data source, so the shared player reaches STATE_INITIALIZED but
            // still needs start5 to prepare and play. On failure null is returned while instance
            // stays set.
            instance.setDataSource(instance.dataUrl);
        } catch (Exception e) {
            Log.e(TAG, "Set data source occurs exception");
            return null;
        }
        instance.surfaceHolder = sh;
        // Goes through the overridden setDisplay, so the holder reaches both the inherited state
        // and the MediaPlayer.
        instance.setDisplay(instance.surfaceHolder);

        return instance;
    }

}
