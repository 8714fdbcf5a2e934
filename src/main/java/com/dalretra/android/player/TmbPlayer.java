/*
 * Wraps an LTMediaPlayer behind the TMPCPlayer interface in two modes, chosen by which constructor
 * builds the instance. In sync mode, createPlayer keeps one shared instance in currentPlayer and
 * configures its native player up front. Calling start() then runs prepareAsync, and its
 * onPrepared callback applies any pending seek and starts playback. In async mode,
 * createAsyncPlayer queues instances in the static playerList, with the head allowed to play and
 * one slot for a waiting task; startAt on the head builds the native player on a worker thread,
 * and the shared EventHandler finishes startup or retries releases on the head. The status field
 * holds the STATE_ constants that getPlayState, isPlaying and getDuration read, and onError
 * handles native errors with up to retryCount automatic retries.
 */
package com.dalretra.android.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.xbfxmedia.player.IMediaPlayer;
import com.xbfxmedia.player.LTMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also implements the system MediaPlayer.OnInfoListener; the system-player callbacks further down
 * (onInfo, onPlayerPrepared, onCompletion2, onError) sit beside the IMediaPlayer listeners that
 * registerListeners attaches to the LTMediaPlayer.
 */
public class TmbPlayer extends TMPCPlayer implements MediaPlayer.OnInfoListener {

    private static final int MSG_START_PLAYER = 0;
    private static final int MSG_RELEASE = 1;

    /**
     * STATUS_UNKNOWN is only the initial value of status; both constructors replace it with
     * STATUS_NONE, and getPlayState maps it, like any unlisted value, to -1.
     */
    private static final int STATUS_UNKNOWN = -1;
    private static final int STATUS_NONE = 0;
    private static final int STATUS_ACTIVE = 1;

    /**
     * Gates the extra logging in setDataSource, onInfo, onVideoSizeChanged2 and handleException.
     */
    private static final boolean DEBUG_ENABLED = true;

    /**
     * The STATE_ values run from 0 (idle) to 10 (released), with STATE_ERROR at 9; getPlayState
     * folds them into coarser caller codes, for example both PREPARED (3) and STARTED (5) report
     * 6.
     */
    private static final int STATE_IDLE = STATUS_NONE;
    private static final int STATE_INITIALIZED = STATUS_ACTIVE;
    private static final int STATE_PREPARING = STATUS_ACTIVE + 1;
    private static final int STATE_PREPARED = STATUS_ACTIVE + 2;

    private static final int STATE_STARTING = STATUS_ACTIVE + 3;
    private static final int STATE_STARTED = STATUS_ACTIVE + 4;

    private static final int STATE_PAUSED = STATUS_ACTIVE + 5;

    private static final int STATE_COMPLETED = STATUS_ACTIVE + 6;

    private static final int STATE_STOPPED = STATUS_ACTIVE + 7;

    private static final int STATE_ERROR = STATUS_ACTIVE + 8;

    private static final int STATE_RELEASED = STATUS_ACTIVE + 9;

    /**
     * Shared sync-mode instance: createPlayer reuses it while it is non-null, and sync release
     * clears it so the next createPlayer builds a fresh one.
     */
    private static TmbPlayer currentPlayer = null;

    /**
     * Async-mode queue: index 0 is the task allowed to play and index 1 the one waiting for it;
     * initPlayerList creates it lazily.
     */
    private volatile static List<TmbPlayer> playerList = null;

    private static final String TAG = TmbPlayer.class.toString();

    /* 当前面的status */
    private volatile int status = STATUS_UNKNOWN;

    /**
     * Set by the constructor and not changed afterwards; start, startAt, stop, release and
     * registerListeners branch on it.
     */
    private boolean isSyncMode;

    private static final void initPlayerList() {
        if (playerList == null) {
            playerList = new ArrayList<TmbPlayer>();
        }
    }

    /**
     * Returns 0 before the list exists, so callers can switch on the count without a null check.
     */
    private static final int getPlayerCount() {
        return playerList == null ? 0 : playerList.size();
    }

    private Context context;

    private SurfaceHolder sh;

    /**
     * Null in an async instance until startAt's worker thread assigns it, and null again after
     * release; isReleased tests exactly this.
     */
    private volatile LTMediaPlayer mediaPlayer;

    private String packageName = null;

    /**
     * Compared against 3 in onInfo before a buffering-start callback is sent.
     */
    private int bufferCount;

    /**
     * Set on the first rendering-start info; until then onSeekComplete does not forward seek
     * completions.
     */
    private boolean renderStarted = false;

    /**
     * Sync-mode entry point; delegates to createPlayer, which returns the shared instance, or null
     * if setting the data source throws.
     */
    public static TMPCPlayer create(String packageName, String url, byte streamtype, String pictureAddr,
            int width, String appKey, SurfaceHolder surfaceHolder)
            throws TMPCPlayer.ParamaterFormatException {

        return createPlayer(packageName, url, streamtype, pictureAddr, width,
                appKey, surfaceHolder);
    }

    public static TmbPlayer createAsyncPlayer(Context context, String url,
            SurfaceHolder sh) {
        // Invalid arguments are only logged; the player is still built and queued.
        if (context == null || sh == null || url == null) {
            Log.e(TAG, "parameters is invalid");
        }

        initPlayerList();

        // The new instance has no native player yet; startAt on the head creates it.
        TmbPlayer player = new TmbPlayer(context, url, sh);
        int playerCount = getPlayerCount();
        // With 0 or 1 entries the player is appended, as head or as waiting task. With 2 it
        // replaces the waiting task at index 1, so only the newest request waits. At any larger
        // count it is logged and not queued, but still returned.
        switch (playerCount) {
        case 0:
        case 1:
            playerList.add(player);
            break;
        case 2:
            synchronized (playerList) {
                playerList.set(1, player);
            }
            break;
        default:
            String errorInfo = "TmbPlayer instance size exceeded two, current size: "
                    + playerCount;
            Log.e(TAG, errorInfo);
            break;
        }
        return player;
    }

    public static TmbPlayer createPlayer(String packageName, String url,
            byte type, String pictureAddr, int width, String appKey, SurfaceHolder surfaceHolder) {
        Log.i(TAG, "createPlayer");
        // Missing arguments are logged, not rejected; the method goes on.
        if (TextUtils.isEmpty(packageName) || surfaceHolder == null) {
            String errorInfo = surfaceHolder == null ? "Error: TmbPlayer need your surface holder"
                    : "Error: TmbPlayer need your package name";
            Log.e(TAG, errorInfo);
        }

        // The packageName argument is stored only when a new instance is made; a reused
        // instance is reset and loads the url passed in.
        if (currentPlayer == null) {
            currentPlayer = new TmbPlayer(true);
            currentPlayer.packageName = packageName;
            currentPlayer.url = url;
        } else {
            currentPlayer.reset();
            currentPlayer.url = url;
        }

        try {
            // A null url skips setDataSource and leaves the player without a source.
            if (currentPlayer.url != null) {
                currentPlayer.setDataSource(currentPlayer.url);
            }
        } catch (Exception e) {
            Log.e(TAG, "Set data source occurs exception");
            // currentPlayer stays set after this failure, so the next createPlayer call resets and
            // reuses it.
            return null;
        }
        // The display is bound after the data source; setDisplay does nothing if the native player
        // was released.
        currentPlayer.sh = surfaceHolder;
        currentPlayer.setDisplay(surfaceHolder);
        return currentPlayer;
    }

    /**
     * Sync-mode prepare callback, registered only when isSyncMode is set. It marks the player
     * prepared first, so the start() at its end takes the resume branch instead of preparing
     * again. A pendingSeek left by startAt is applied and cleared before playback starts; for
     * example, startAt(5000) before prepare seeks to 5000 here.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.i(TAG, "Onprepared");
            isPrepared = true;
            status = STATE_PREPARED;
            if (playStateListener != null) {
                playStateListener.onPlayStarted(TmbPlayer.this);
            }
            if (pendingSeek > 0) {
                seekTo(pendingSeek, 0);
                pendingSeek = 0;
            }
            start();
        }

    };

    /**
     * Sync-mode constructor: only the true branch does work, creating the native player, setting
     * its options and attaching listeners before any data source is set.
     */
    private TmbPlayer(boolean isSyncMode) {
        if (isSyncMode) {
            this.isSyncMode = true;

            /** 播放器默认选项 */

            mediaPlayer = new LTMediaPlayer();

            // The log level and the options below are applied once, here; createPlayer's reuse
            // path calls reset and does not set them again.
            LTMediaPlayer.native_setLogLevel(8);
            // option categories: 1 format, 2 codec, 4 player
            mediaPlayer.setOption(4,
                    "mediacodec", 1L);
            mediaPlayer.setOption(4,
                    "mediacodec-auto-rotate", 0L);
            mediaPlayer.setOption(4,
                    "mediacodec-handle-resolution-change", 0L);
            mediaPlayer.setOption(
                    4, "opensles",
                    0L);

            mediaPlayer.setOption(4,
                    "overlay-format", 909203026L);
            mediaPlayer.setOption(
                    4, "framedrop",
                    1L);
            mediaPlayer.setOption(4,
                    "start-on-prepared", 0L);

            mediaPlayer.setOption(1,
                    "http-detect-range-support", 0L);

            mediaPlayer.setOption(
                    2,
                    "skip_loop_filter", 48L);

            // STATUS_NONE equals STATE_IDLE, so a fresh instance reports play state 0.
            setStatus(STATUS_NONE);

            registerListeners();
        }
    }

    /**
     * Async-mode constructor: it stores what startAt later needs to build the native player.
     * mediaPlayer stays null and no listeners are registered yet.
     */
    private TmbPlayer(Context context, String url, SurfaceHolder sh) {
        this.context = context;
        this.url = url;
        this.sh = sh;
        this.isSyncMode = false;
        setStatus(STATUS_NONE);
    }

    @Deprecated
    @Override
    public final int getState() {
        return getPlayState();
    }

    /**
     * Maps status to the caller code: idle, initialized and released give 0, stopped and completed
     * give 1, preparing 2, paused 4, starting 5, and prepared and started 6. STATE_ERROR and
     * STATUS_UNKNOWN fall to the default and give -1.
     */
    public final int getPlayState() {
        int ret = -1;
        switch (status) {
        case STATE_INITIALIZED:
        case STATE_IDLE:
        case STATE_RELEASED:
            ret = 0;
            break;
        case STATE_PREPARING:
            ret = 2;
            break;
        case STATE_PREPARED:
        case STATE_STARTED:
            ret = 6;
            break;
        case STATE_STARTING:
            ret = 5;
            break;
        case STATE_PAUSED:
            ret = 4;
            break;
        case STATE_STOPPED:
        case STATE_COMPLETED:
            ret = 1;
            break;
        default:
            Log.e(TAG, "Error: current status is unknowned");
            break;

        }
        return ret;
    }

    @Override
    public boolean isInPlaybackState() {
        // True only with a native player and status PREPARED, STARTED or PAUSED. Other states are
        // logged, while a released player returns false without a log.
        boolean ret = false;

        if (mediaPlayer != null) {
            switch (status) {
            case STATE_PREPARED:
            case STATE_STARTED:
            case STATE_PAUSED:
                ret = true;
                break;
            default:
                ret = false;
                Log.e(TAG, "Error, Player status is invalid: " + status);
                break;
            }

        }

        return ret;
    }

    /* 播放相关的状态 */
    private int pendingSeek = 0;

    /**
     * Each instance gets its own EventHandler, but its messages act on playerList.get(0), not on
     * the instance that posted them. The no-argument Handler constructor binds it to the looper of
     * the thread that builds the player.
     */
    private Handler handler = new EventHandler();
    /** 播放相关的回调函数集 */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int arg1, int arg2,
                int arg3, int arg4) {
            Log.i(TAG, "VideoSizeChanged");
        }

    };

    /**
     * Logs each native info event and names four codes in the log; returns true for every code.
     */
    IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, String.format("Info: what: %d, extra: %d", what, extra));
            switch (what) {
            case 3:
                Log.e(TAG, "Start video rendering");
                break;

            case 701:
                Log.e(TAG, "Buffering start");
                break;

            case 702:
                Log.e(TAG, "Buffering end");
                break;

            case 10002:
                Log.e(TAG, "Start audio Rendering");
                break;
            default:
                break;
            }
            return true;
        }
    };

    /**
     * Marks completion and notifies videoPlayEndListener; playback is not restarted here.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.i(TAG, "Completion");
            TmbPlayer.this.status = STATE_COMPLETED;
            if (videoPlayEndListener != null) {
                videoPlayEndListener.onVideoPlayEnd(TmbPlayer.this);
            }
        }
    };

    /**
     * Routes native errors into the shared onError with no system MediaPlayer, so retry and error
     * reporting work the same for both listener sets.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            return TmbPlayer.this.onError((MediaPlayer) null, what, extra);
        }
    };

    /**
     * Static, so it holds no player reference; both messages resolve the player from the head of
     * playerList.
     */
    final static class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Posted by release while the head's native player is still being created. Calling
            // release again rechecks and either finishes or reposts after another 20 ms.
            case MSG_RELEASE:
                TmbPlayer player;
                synchronized (TmbPlayer.playerList) {
                    player = TmbPlayer.playerList.get(0);
                }
                player.release();
                break;
            // Posted by startAt's worker thread once the native player is set up. Listener
            // registration, screen-on and start then run on the handler's thread instead of the
            // worker.
            case MSG_START_PLAYER:
                Log.d(TAG, "Sync TmbPlayer is created");
                player = TmbPlayer.playerList.get(0);

                player.registerListeners();
                player.setScreenOnWhilePlaying(true);
                player.startPlayback();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns early with a log when no native player exists, so async instances register only
     * after creation. The prepared listener is set only in sync mode; async startup goes through
     * MSG_START_PLAYER instead of onPrepared.
     */
    private void registerListeners() {
        if (mediaPlayer == null) {
            Log.e(TAG, "Can't register listener by system player is null");
            return;
        }

        if (isSyncMode) {
            mediaPlayer.setOnPreparedListener(preparedListener);
        }

        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
    }

    @Override
    public final void setDisplay(SurfaceHolder sh) {
        bindDisplay(sh);
    }

    private void bindDisplay(SurfaceHolder sh) {
        // A released player ignores display changes instead of touching a null native player.
        if (isReleased()) {
            return;
        } else {
            mediaPlayer.setDisplay(sh);
        }
    }

    /**
     * Only IllegalStateException is caught and logged, leaving status unchanged; IOException and
     * IllegalArgumentException reach the caller. On success status becomes STATE_INITIALIZED,
     * which has the same value as STATUS_ACTIVE.
     */
    @Override
    public void setDataSource(String path) throws IllegalStateException, IOException,
            IllegalArgumentException {
        if (DEBUG_ENABLED) {
            Log.i(TAG, "setDataSource path= " + path);
        }
        try {
            mediaPlayer.setDataSource(path);
            setStatus(STATUS_ACTIVE);
        } catch (IllegalStateException e) {
            handleException(e);
        }
    }

    /** 判断播放器是否已释放 */
    private boolean isReleased() {
        return mediaPlayer == null;
    }

    /**
     * Sync mode only. Before preparation it calls prepareAsync, whose onPrepared calls start again
     * and reaches resumePlayback; after preparation it resumes directly. In async mode it does
     * nothing, because playback there starts through startAt.
     */
    @Override
    public void start() {
        Log.i(TAG, "start called!");
        if (isSyncMode) {
            if (isPrepared) {
                resumePlayback();
            } else {
                // updatePlayState has an empty body in this class, so calls like this one leave
                // status unchanged; status moves only through setStatus and direct assignments.
                updatePlayState(STATE_PREPARING);
                prepareAsync();
            }
        }

    }

    /**
     * Remaining automatic retries in onError; reset to 3 when rendering starts.
     */
    private int retryCount = 3;

    /**
     * -2 marks a duration that has not been read yet; getDuration treats any value from -1 up as
     * cached.
     */
    private int duration = -2;

    /**
     * A negative msec starts the native player at once, with no seek. Otherwise, in sync mode, a
     * prepared player seeks when msec is above 0 and then resumes. An unprepared one stores msec
     * in pendingSeek for onPrepared and prepares the native player directly, so status is not set
     * to PREPARING on this path.
     */
    @Override
    public void startAt(int msec) {
        Log.i(TAG, "start " + msec);
        if (isSyncMode) {
            if (msec < 0) {
                mediaPlayer.start();
                setStatus(STATE_STARTED);
            } else {
                if (isPrepared) {
                    if (msec > 0) {
                        seekTo(msec, 0);
                    }
                    resumePlayback();
                } else {
                    pendingSeek = msec;
                    mediaPlayer.prepareAsync();
                }
                playStarted = true;
            }
        } else {
            if (msec < 0) {
                mediaPlayer.start();
                setStatus(STATE_STARTED);
            } else {
                // Only the head of playerList may start. A waiting task is started later, through
                // startAt(0), when the head is released.
                if (this != playerList.get(0)) {
                    Log.d(TAG,
                            "Try to start non-first task, delay to the first task finished");
                } else if (mediaPlayer != null) {
                    // The native player already exists, so listeners are attached and playback
                    // starts without a new prepare.
                    registerListeners();
                    setStatus(STATE_PREPARED);
                    startPlayback();
                    setStatus(STATE_STARTED);
                } else {
                    // Preparing marks the creation under way, which release waits for.
                    setStatus(STATE_PREPARING);
                    // The worker builds the native player on the current head of the list. Setup
                    // exceptions are only logged and status is still set to PREPARED, so a pending
                    // release sees a non-null player and can proceed. The 1 ms message hands the
                    // rest of startup to the handler thread.
                    new Thread() {

                        @Override
                        public void run() {
                            if (playerList != null && playerList.size() > 0) {
                                TmbPlayer player = playerList.get(0);
                                player.mediaPlayer = new LTMediaPlayer();
                                try {
                                    player.setDataSource(player.url);
                                    player.setDisplay(player.sh);
                                    player.prepareAsync();
                                } catch (Exception e) {
                                    player.handleException(e);
                                }
                                player.setStatus(STATE_PREPARED);
                                Log.i(TAG, "System Player is available now");
                                Message msg = player.handler.obtainMessage(MSG_START_PLAYER);
                                player.handler.sendMessageDelayed(msg, 1);
                            } else {
                                Log.e(TAG,
                                        "Error: can't create System player by TmbPlayer list is invalid");
                            }
                        }

                    }.start();

                }

            }
        }
    }

    private void startPlayback() {
        // Status is set to STARTED before the native start call.
        if (!isReleased()) {
            setStatus(STATE_STARTED);
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause called!");
        // Status becomes PAUSED, which isPaused and getPlayState (code 4) report.
        updatePlayState(STATE_STARTING);
        mediaPlayer.pause();
        setStatus(STATE_PAUSED);
    }

    /**
     * Shared by start and startAt once the player is prepared: native start first, then status
     * STARTED.
     */
    private void resumePlayback() {
        updatePlayState(STATE_PAUSED);
        mediaPlayer.start();
        setStatus(STATE_STARTED);
    }

    /**
     * Passes msec to the native player; a seek does not change status.
     */
    @Override
    public void seekTo(int msec, int arg2) {
        Log.i(TAG, "seekTo msec= " + msec);
        mediaPlayer.seekTo(msec);
    }

    @Override
    public final void stop() {
        // Clearing isPrepared makes the next start() prepare again instead of resuming; in async
        // mode stop only logs.
        if (isSyncMode) {
            updatePlayState(STATE_INITIALIZED);
            mediaPlayer.stop();
            setStatus(STATE_STOPPED);
            isPrepared = false;
        } else {
            Log.e(TAG, "Stop do nothing");
        }
    }

    @Override
    public final void reset() {
        // Returns the native player to idle and clears isPrepared. createPlayer's reuse path and
        // onError's retries rely on this before they set a new data source.
        if (!isReleased()) {
            mediaPlayer.reset();
            setStatus(STATE_IDLE);
            isPrepared = false;
        }
    }

    /**
     * Set by both prepare callbacks; start and startAt use it to choose between resuming and
     * preparing.
     */
    private boolean isPrepared = false;

    @Override
    public void startRecord(String path, int duration) {
        Log.w(TAG, "StartRecord is not supported!");

    }

    @Override
    public void stopRecord() {
        Log.w(TAG, "StopRecord is not supported!");
    }

    @Override
    protected final void updatePlayState(int isPlaying) {

    }

    @Override
    public final void release() {
        // Nulling mediaPlayer makes isReleased true, so a second release and later display or
        // screen-on calls do nothing. Clearing currentPlayer lets createPlayer build a new
        // instance.
        if (isSyncMode) {
            if (!isReleased()) {
                mediaPlayer.release();
                mediaPlayer = null;
                updatePlayState(STATE_IDLE);
                setStatus(STATE_RELEASED);

                currentPlayer = null;
                Log.i(TAG,
                        "-------------- TmbPlayer is closed -----------------------");
            }
        } else {
            int count = playerList.size();
            switch (count) {
            case 1:

                // While the head's native player is still being created, the release is posted
                // again every 20 ms through MSG_RELEASE.
                if (this == playerList.get(0)) {
                    // Proceeds unless the worker thread is still creating the native player, that
                    // is, status PREPARING with mediaPlayer still null.
                    if (mediaPlayer != null || status != STATE_PREPARING) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        playerList.remove(0);
                        Log.i(TAG,
                                "-------------- TmbPlayer is closed -----------------------");
                    } else {
                        Message msg = handler.obtainMessage(MSG_RELEASE);
                        handler.sendMessageDelayed(msg, 20);
                    }
                } else {
                    Log.e(TAG,
                            "Error: task size is 1 and curent task isn't equal it");
                }
                break;
            // Releasing the head promotes the waiting task: after removal, index 0 holds the
            // former index 1, which is started with startAt(0) and builds its native player on a
            // worker thread. Releasing the waiting task only dequeues it.
            case 2:
                if (this == playerList.get(0)) {
                    if (mediaPlayer != null || status != STATE_PREPARING) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                        playerList.remove(0);
                        TmbPlayer startup = playerList.get(0);
                        try {
                            startup.startAt(0);
                        } catch (Exception e) {
                            Log.e(TAG, "Error: try to start task2 fail");
                        }
                    } else {

                        Message msg = handler.obtainMessage(MSG_RELEASE);
                        handler.sendMessageDelayed(msg, 20);
                    }
                } else if (this == playerList.get(1)) {
                    playerList.remove(1);
                } else {
                    Log.e(TAG, "Error: Release a unknown TmbPlayer object");
                }
                break;
            // An empty list (count 0) lands here too and is only logged.
            default:
                String errorInfo = "taskSize is invalid when release: " + count;
                Log.e(TAG, errorInfo);
                break;
            }

        }
    }

    @Override
    public final boolean isPlaying() {
        return (STATE_STARTED == status);
    }

    @Override
    public final boolean isPaused() {
        return (STATE_PAUSED == status);
    }

    @Override
    public final boolean isSeekable() {
        // Seekable only once getDuration returns a value above 0.
        return (getDuration() > 0);
    }

    /** 以下函数均为厂商扩展接口，IjkPlayer不支持 */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * These extension settings are not passed to the native player; some log a warning and the
     * rest have empty bodies.
     */
    @Override
    public void setLimit(int limit) {
    }

    @Override
    public void setMonitorMode(int moniter) {
    }

    @Override
    public void setMoniter(int moniter0) {
        Log.w(TAG, "set_moniter is not supported!");
    }

    @Override
    public void setBufferMode(int mode) {
        Log.w(TAG, "set_BufferMode is not supported!");
    }

    @Override
    public void disableHardwareCodec(int length) {
        Log.w(TAG, "disableHardwareCodec is not supported");
    }

    @Override
    public void setTimeout(int secs) {
    }

    @Override
    public void sendCommand(int cmd) {
    }

    @Override
    public void disableHttpRangeField(boolean disable) {
        Log.w(TAG, "DisableHttpRangeField is not supported!");
    }

    @Override
    public void setInstantMode(final boolean recoverMode, int second) {
        Log.w(TAG, "SetInstantMode is not supported!");
    }

    @Override
    public void setUpgradeType(int upgrade_type) {
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public int getProgramCount() {
        return 0;
    }

    @Override
    public int getCurProgramNum() {
        Log.w(TAG, "getCurProgramNum is not supported!");
        return 0;
    }

    @Override
    public void setCurProgramNum(int programId) {
        Log.w(TAG, "setCurProgramNum is not supported!");

    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public int getDownloadSpeed() {
        return 0;
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean canSeek() {
        return getDuration() > 0;
    }

    @Override
    public short[] getAudioSamples() {
        return null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return null;
    }

    @Override
    public int getCurrentPosition() {
        return (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferedPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        // The first read in the prepared, started, paused, completed or stopped state asks the
        // native player and caches the value; later calls return the cache in any state. In any
        // other state nothing is cached and -2 comes back, for example during PREPARING.
        // onPlayerPrepared also fills the cache.
        if (duration >= -1) {
            return duration;
        }
        switch (status) {
        case STATE_PREPARED:
        case STATE_STARTED:
        case STATE_PAUSED:
        case STATE_COMPLETED:
        case STATE_STOPPED:
            duration = (int) mediaPlayer.getDuration();
            break;
        default:
            Log.e(TAG, "Error: Can't get duration in " + status + "status");
            break;
        }
        return duration;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public int getPlayerState() {
        return getPlayState();
    }

    @Override
    public void prepare() {
        // Only logs; nothing is passed to the native player.
        Log.i(TAG, "prepare called!");
    }

    @Override
    public void prepareAsync() {
        // Status becomes PREPARING after the native call; in sync mode, completion arrives through
        // preparedListener.
        Log.i(TAG, "prepareAsync called!");
        mediaPlayer.prepareAsync();
        setStatus(STATE_PREPARING);

    }

    @Override
    public void setRecordMode(boolean recordMode) {
    }

    @Override
    public void setPsdNum(int num) {
        Log.w(TAG, "SetPsdNum not supported!");
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVideoPlayListener(VideoPlayListener mVideoPlayListener) {
        // The listener fields belong to TMPCPlayer; these setters only store them for the
        // callbacks in this class.
        playStateListener = mVideoPlayListener;
    }

    @Override
    public void setVideoPlayEndListener(VideoPlayEndListener mVideoPlayEndListener) {
        videoPlayEndListener = mVideoPlayEndListener;
    }

    @Override
    public void setServRspErrorListener(ServRspErrorListener mServRspErrorListener) {
        servRspErrorListener = mServRspErrorListener;
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener mVideoSizeChangeListener) {
        // super is named explicitly because this class's own videoSizeListener field holds the
        // native size callback.
        super.videoSizeListener = mVideoSizeChangeListener;
    }

    @Override
    public void setVideoSizeChangeListener(VideoSizeChangeListener video_size_change_listener) {
        // A null listener is refused with a log, and the previous listener is kept.
        if (video_size_change_listener == null)
            Log.e(TAG, "Error: video_size_change_listener is null");
        else {
            Log.e(TAG, "set Listner");
            videoSizeChangeListener = video_size_change_listener;
        }
    }

    @Override
    public int getRawPicture888(int[] DecodedPictureAddr) {
        Log.w(TAG, "getRawPicture888 is not supported!");

        // -1 signals that no picture was copied.
        return -1;
    }

    /** Listng for system mediaplayer */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // System-player info handler: rendering start restores retryCount and notifies
        // playStateListener, and buffering start notifies only once bufferCount has reached 3.
        // Returns false for every code.
        if (DEBUG_ENABLED)
            Log.i(TAG, "onInfo: what = " + what + " extra = " + extra);

        switch (what) {
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            Log.e(TAG, "MEDIA_INFO_UNKNOWN");
            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");

            break;
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            // After a successful first frame, later errors get the full three retries again.
            retryCount = 3;
            renderStarted = true;
            if (playStateListener != null) {
                playStateListener.onPlayStarted(this);
            }
            break;

        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
            break;
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
            Log.i(TAG, "w=" + mediaPlayer.getVideoWidth() + " h=" + mediaPlayer.getVideoHeight());

            if (playStateListener != null) {
                if (bufferCount >= 3) {
                    playStateListener.onBufferingStart(this);
                    updatePlayState(STATE_STARTED);
                }
            }
            break;

        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
            updatePlayState(STATE_PAUSED);

            break;
        case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
            Log.e(TAG, "Subtile timed out");
            break;
        case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            Log.e(TAG, "Unsupported subtile");
            break;
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
            break;
        case 703:
            Log.e(TAG, "703: what=" + what + " extra=" + extra);
            break;
        }
        return false;
    }

    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete!");
        // Seek completions that arrive before the first rendered frame are dropped.
        if (renderStarted && seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }

    }

    /** Listng for system mediaplayer */
    public void onVideoSizeChanged2(MediaPlayer mediaPlayer, int width,
            int height) {
        if (DEBUG_ENABLED)
            Log.i(TAG, "onVideoSizeChanged width=" + width + " height=" + height);

        // A width or height of 0 is logged instead of forwarded.
        if (width != 0 && height != 0) {
            if (videoSizeChangeListener != null) {
                videoSizeChangeListener.onVideoSizeChanged(this, width, height);
            }
        } else {
            String errorInfo = "invalid video width(" + width + ") or height("
                    + height + ")";
            Log.e(TAG, errorInfo);
        }
    }

    public void onPlayerPrepared(MediaPlayer mediaPlayer) {
        // STATUS_ACTIVE + 2 is STATE_PREPARED.
        setStatus(STATUS_ACTIVE + 2);
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();
        String prepareInfo = String.format((Locale) null,
                "Video width: %d, height: %d, duration: %d", width, height,
                mediaPlayer.getDuration());

        Log.i(TAG, prepareInfo);
        // Caching duration here lets getDuration answer without querying the native player. The
        // surface is then fixed to the video's size.
        duration = mediaPlayer.getDuration();
        sh.setFixedSize(width, height);

        isPrepared = true;

        if (pendingSeek > 0) {
            seekTo(pendingSeek, 0);
            pendingSeek = 0;
        }
        if (playStateListener != null) {
            playStateListener.onPlayStarted(this);
        }

        // isPrepared is already true, so start() goes to resumePlayback.
        start();
    }

    public void onCompletion2(MediaPlayer mp) {
        Log.i(TAG, "onCompletion called!");
        // Clears playStarted, which startAt sets.
        playStarted = false;
        updatePlayState(1);
        if (videoPlayEndListener != null) {
            videoPlayEndListener.onVideoPlayEnd(this);
        }
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.e(TAG, "Error: TmbPlayer is error, errorID: " + what
                + " ,more info:" + extra);
        // Each error sets STATE_ERROR and is logged by kind. Server death is reported as code 27
        // at once; an unknown error is reported as code 8 only when retries were already exhausted
        // before this call.
        setStatus(STATE_ERROR);
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            Log.e(TAG, "MALFORMED Error");
            break;
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            Log.e(TAG, "Timeout Error");
            break;
        case MediaPlayer.MEDIA_ERROR_IO:
            Log.e(TAG, "IO Error");
            break;
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            Log.e(TAG, "unsupported Error");
            break;
        case MediaPlayer.MEDIA_ERROR_SYSTEM:
            Log.e(TAG, "System Error");
            break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
            if (servRspErrorListener != null) {
                servRspErrorListener.onError(this, 27, extra);
            }
            break;
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
            if (retryCount < 0) {
                if (servRspErrorListener != null) {
                    servRspErrorListener.onError(this, 8, extra);
                }
            }
            break;
        default:
            Log.e(TAG, "Default error id");
            break;
        }

        // Pre-decrement: with retryCount at 3, the first three errors retry (3→2→1→0). The fourth
        // reaches the else branch at -1 and reports 6. A fifth unknown error also reports 8 first,
        // because the earlier check sees -1.
        if (--retryCount >= 0) {
            // The retry resets, reloads the stored url and calls start(); in sync mode that
            // prepares again, while in async mode start() does nothing. If setDataSource throws,
            // onError is called again with what -1024 and spends another retry, so the recursion
            // ends once retries run out.
            reset();
            try {
                setDataSource(url);
                start();
            } catch (Exception e) {
                Log.e(TAG,
                        "Error: TmbPlayer set data source occurs exception, url: "
                                + url);
                e.printStackTrace();
                onError(null, -1024, -1);
            }
        } else {
            // Both branches report code 6; an IO error in either argument only adds a log line.
            if (MediaPlayer.MEDIA_ERROR_IO == extra || MediaPlayer.MEDIA_ERROR_IO == what) {
                Log.e(TAG, "Error: Stream IO is invalid");
                if (servRspErrorListener != null) {
                    servRspErrorListener.onError(this, 6, extra);
                }
            } else {
                if (servRspErrorListener != null) {
                    servRspErrorListener.onError(this, 6, extra);
                }
            }

        }

        // Returns true for every error, reporting it as handled.
        return true;
    }

    private void setStatus(int status) {
        // Single setter for status; the prepare and completion listeners and onPlayerPrepared
        // write the field directly or through it.
        this.status = status;
    }

    /**
     * Set by createPlayer or the async constructor, and read again on each onError retry.
     */
    private String url = null;

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        if (!isReleased()) {
            mediaPlayer.setScreenOnWhilePlaying(on);
        }
    }

    private void handleException(Exception e) {
        // Logs with the current status and prints the stack trace; it neither changes status nor
        // rethrows.
        if (DEBUG_ENABLED) {
            Log.e(TAG, "Error: tmbPlayer occurs exception: " + e.toString()
                    + " while inside status: " + status);
        }
        e.printStackTrace();
    }

}
