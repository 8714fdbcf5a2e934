/*
 * Adapts Android's MediaPlayer to the TMPCPlayer interface, or forwards every call to an inherited
 * delegate player when delegation is on. Each public operation checks the delegating flag first;
 * otherwise it drives the MediaPlayer and keeps the inherited play state, started flag and
 * listeners up to date. init must run before any non-delegated call, since it creates the
 * MediaPlayer and registers this object as all seven of its listeners. Playback is asynchronous:
 * start or startAt begins preparation, onPrepared either starts playback or applies a pending
 * seek, and onSeekComplete then starts playback.
 */
package com.dalretra.android.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Implements every MediaPlayer listener itself, so the one object that owns the MediaPlayer also
 * receives all of its callbacks and can update its own play state from them.
 */
public class MediaPlayerWrapper extends TMPCPlayer implements MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null until init runs, and null again after release, so every non-delegated call in between
     * depends on init having been called.
     */
    MediaPlayer mediaPlayer;

    private static final String TAG = "TAVPlayer";
    /**
     * Defaults to false, so calls go to the MediaPlayer unless setUseDelegate(0) ran. It is read
     * on each call, so switching it later redirects later calls but leaves the other side's state
     * as it was.
     */
    boolean delegating = false;

    // A flag of 0 forwards every call to the delegate player instead of the system MediaPlayer.
    public void setUseDelegate(int flag) {
        if (flag == 0) {
            delegating = true;
        } else {
            delegating = false;
        }
    }

    /**
     * Must be called before any non-delegated operation; super.onPlayerCreated runs last, after
     * all listeners are attached, so the player is fully wired when it is announced.
     */
    public void init() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        attachListeners();
        super.onPlayerCreated();
    }

    private void attachListeners() {
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
    }

    /**
     * Sets started before anything else, so isStarted reports true while preparation is still
     * pending. If already prepared, playback begins at once; otherwise state 2 is set and
     * prepareAsync is requested, and onPrepared later calls startPlayback.
     */
    @Override
    public void start() throws OperationException {
        Log.i(TAG, "start called!");
        started = true;
        if (delegating) {
            delegatePlayer.start();
        } else {
            if (prepared) {
                startPlayback();
            } else {
                setPlayState(2);
                prepareAsync();
            }
        }
    }

    /**
     * When prepared, this only seeks; pendingSeekPos stays 0, so onSeekComplete does not restart a
     * paused player. Unprepared, startAt(5000) stores 5000, onPrepared seeks there, and
     * onSeekComplete starts playback and clears it. Unlike start, the unprepared path sets no play
     * state.
     */
    @Override
    public void startAt(int msec) throws OperationException {
        Log.i(TAG, "start " + msec);
        if (delegating) {
            delegatePlayer.startAt(msec);
        } else {
            if (prepared) {
                mediaPlayer.seekTo(msec);
            } else {
                // The seek is applied once preparation has finished.
                pendingSeekPos = msec;
                mediaPlayer.prepareAsync();
            }
            started = true;
        }
    }

    public boolean isStarted() {
        // Reads the delegate's started field directly rather than calling a method on it.
        return delegating ? delegatePlayer.started : started;
    }

    @Override
    public void pause() throws OperationException {
        Log.i(TAG, "pause called!");
        if (delegating) {
            delegatePlayer.pause();
        } else {
            // State 4 is recorded before the MediaPlayer is paused.
            setPlayState(4);
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int msec, int flag) throws OperationException {
        Log.i(TAG, "seekTo msec=" + msec);
        if (delegating) {
            delegatePlayer.seekTo(msec, flag);
        } else {
            // The flag only reaches the delegate; completion of a MediaPlayer seek arrives later
            // in onSeekComplete.
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void stop() throws OperationException {
        Log.i(TAG, "stop called!");
        if (delegating) {
            delegatePlayer.stop();
        } else {
            setPlayState(1);
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again before it can start, so clearing this
            // sends the next start through the prepareAsync path.
            prepared = false;
        }
    }

    @Override
    public void startRecord(String path, int flag) {
        if (delegating) {
            delegatePlayer.startRecord(path, flag);
        } else {
            Log.w(TAG, "StartRecord is not supported!");
        }
    }

    @Override
    public void stopRecord() {
        if (delegating) {
            delegatePlayer.stopRecord();
        } else {
            Log.w(TAG, "StopRecord is not supported!");
        }
    }

    @Override
    public void release() {
        Log.i(TAG, "release called!");
        if (delegating) {
            delegatePlayer.release();
        } else {
            // After this branch mediaPlayer is null, so init must run again before any
            // non-delegated call.
            setPlayState(0);
            Log.i(TAG, "mMediaPlayer release start!");
            mediaPlayer.release();
            Log.i(TAG, "mMediaPlayer release end!");
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void setDataSource(String path)
        throws IllegalStateException, IOException, IllegalArgumentException {
        Log.i(TAG, "setDataSource path=" + path);
        if (delegating) {
            delegatePlayer.setDataSource(path);
        } else {
            // Exceptions from the MediaPlayer propagate unchanged to the caller.
            mediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (delegating) {
            delegatePlayer.setDisplay(surfaceHolder);
        } else {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * Reached from start when already prepared, from onPrepared without a pending seek, and from
     * onSeekComplete after one. onBufferingEnd pairs with the onBufferingStart sent from
     * onVideoSizeChanged.
     */
    private void startPlayback() {
        Log.i(TAG, "startVideoPlayback called!");
        setPlayState(6);
        mediaPlayer.start();
        if (bufferListener != null) {
            bufferListener.onBufferingEnd(this);
        }
    }

    /**
     * Without a delegate this does nothing and logs nothing; setVideoMode, setRenderMode,
     * setScaleMode, setTimeout and reset behave the same way.
     */
    @Override
    public void setAudioMode(int flag) {
        if (delegating) {
            delegatePlayer.setAudioMode(flag);
        }
    }

    @Override
    public void setVideoMode(int flag) {
        if (delegating) {
            delegatePlayer.setVideoMode(flag);
        }
    }

    @Override
    public void setMonitor(int fg) {
        if (delegating) {
            delegatePlayer.setMonitor(fg);
        } else {
            Log.w(TAG, "set_moniter is not supported!");
        }
    }

    @Override
    public void setBufferMode(int flag) {
        if (delegating) {
            delegatePlayer.setBufferMode(flag);
        } else {
            Log.w(TAG, "set_BufferMode is not supported!");
        }
    }

    @Override
    public void disableHardwareCodec(int flag) {
        if (delegating) {
            delegatePlayer.disableHardwareCodec(flag);
        } else {
            Log.w(TAG, "disableHardwareCodec is not supported");
        }
    }

    @Override
    public void setRenderMode(int flag) {
        if (delegating) {
            delegatePlayer.setRenderMode(flag);
        }
    }

    @Override
    public void setScaleMode(int flag) {
        if (delegating) {
            delegatePlayer.setScaleMode(flag);
        }
    }

    @Override
    public void disableHttpRangeField(boolean flag) {
        if (delegating) {
            delegatePlayer.disableHttpRangeField(flag);
        } else {
            Log.w(TAG, "DisableHttpRangeField is not supported!");
        }
    }

    @Override
    public void setInstantMode(boolean flag, int mode) {
        if (delegating) {
            delegatePlayer.setInstantMode(flag, mode);
        } else {
            Log.w(TAG, "SetInstantMode is not supported!");
        }
    }

    @Override
    public void setTimeout(int timeout) {
        if (delegating) {
            delegatePlayer.setTimeout(timeout);
        }
    }

    /**
     * Without a delegate these getters return fixed defaults: null for the URL and 0 for tracks,
     * program number and bitrate.
     */
    @Override
    public String getUrl() {
        return delegating ? delegatePlayer.getUrl() : null;
    }

    @Override
    public int getVideoTrack() {
        return delegating ? delegatePlayer.getVideoTrack() : 0;
    }

    @Override
    public int getCurProgramNum() {
        int num = 0;
        if (delegating) {
            num = delegatePlayer.getCurProgramNum();
        } else {
            Log.w(TAG, "getCurProgramNum is not supported!");
        }
        return num;
    }

    @Override
    public void setCurProgramNum(int programNum) {
        if (delegating) {
            delegatePlayer.setCurProgramNum(programNum);
        } else {
            Log.w(TAG, "setCurProgramNum is not supported!");
        }
    }

    @Override
    public int getAudioTrack() {
        return delegating ? delegatePlayer.getAudioTrack() : 0;
    }

    @Override
    public int getBitrate() {
        return delegating ? delegatePlayer.getBitrate() : 0;
    }

    @Override
    public void reset() {
        if (delegating) {
            delegatePlayer.reset();
        }
    }

    @Override
    public boolean isSeekable() {
        // Derived from getDuration, so a duration of 0 or below, as returned before state 3,
        // reports not seekable.
        return delegating ? delegatePlayer.isSeekable() : getDuration() > 0;
    }

    @Override
    public short[] getSpectrum() {
        short[] hz = null;
        if (delegating) {
            hz = delegatePlayer.getSpectrum();
        } else {
            // Fixed placeholder values when no delegate provides real data.
            hz = new short[10];
            // hz[0] keeps Java's default 0, so each entry equals its index from 0 to 9.
            hz[1] = 1;
            hz[2] = 2;
            hz[3] = 3;
            hz[4] = 4;
            hz[5] = 5;
            hz[6] = 6;
            hz[7] = 7;
            hz[8] = 8;
            hz[9] = 9;
        }
        return hz;
    }

    @Override
    public PlayInfo getPlayInfo() {
        // Returns the inherited playInfo object as it stands; this class never assigns it.
        return delegating ? delegatePlayer.getPlayInfo() : playInfo;
    }

    @Override
    public int getPlayState() {
        return delegating ? delegatePlayer.getPlayState() : playState;
    }

    @Override
    public boolean hasDuration() {
        return delegating ? delegatePlayer.hasDuration() : getDuration() > 0;
    }

    @Override
    public int getCurrentPosition() {
        return delegating ? delegatePlayer.getCurrentPosition() : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferedPosition() {
        return delegating ? delegatePlayer.getBufferedPosition() : 0;
    }

    @Override
    public int getDuration() {
        // Below state 3 the MediaPlayer is not queried. For example, after start sets state 2,
        // this returns 0 and hasDuration and isSeekable are false until onVideoSizeChanged raises
        // the state to 3.
        return delegating ? delegatePlayer.getDuration() : (playState < 3 ? 0 : mediaPlayer.getDuration());
    }

    @Override
    public int getVideoHeight() {
        return delegating ? delegatePlayer.getVideoHeight() : mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return delegating ? delegatePlayer.getVideoWidth() : mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return delegating ? delegatePlayer.isLooping() : mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return delegating ? delegatePlayer.isPlaying() : mediaPlayer.isPlaying();
    }

    @Override
    public int getStatus() {
        // Without a delegate this is the same value as getPlayState.
        return delegating ? delegatePlayer.getStatus() : playState;
    }

    /**
     * Blocks until preparation finishes. Exceptions are printed and not rethrown, so callers get
     * no failure signal, and this method does not set prepared itself.
     */
    @Override
    public void prepare() {
        Log.i(TAG, "prepare called!");
        if (delegating) {
            delegatePlayer.prepare();
        } else {
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync called!");
        if (delegating) {
            delegatePlayer.prepareAsync();
        } else {
            mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void setDisplayOutside(boolean flag) {
        if (delegating) {
            delegatePlayer.setDisplayOutside(flag);
        } else {
            Log.w(TAG, "SetDisplayOutside not supported!");
        }
    }

    @Override
    public void setPsdNum(int psdNum) {
        if (delegating) {
            delegatePlayer.setPsdNum(psdNum);
        } else {
            Log.w(TAG, "SetPsdNum not supported!");
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (delegating) {
            delegatePlayer.setLooping(looping);
        } else {
            mediaPlayer.setLooping(looping);

        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (delegating) {
            delegatePlayer.setScreenOnWhilePlaying(screenOn);
        } else {
            mediaPlayer.setScreenOnWhilePlaying(screenOn);

        }
    }

    /**
     * These setters store the listener either on the delegate or locally, never both. The
     * callbacks below read only the local fields, so a listener set while delegating is not told
     * of MediaPlayer events, and the reverse also holds.
     */
    @Override
    public void setBufferListener(TMPCPlayer.BufferListener listener) {
        if (delegating) {
            delegatePlayer.setBufferListener(listener);
        } else {
            bufferListener = listener;
        }
    }

    @Override
    public void setProgressListener(TMPCPlayer.ProgressListener listener) {
        if (delegating) {
            delegatePlayer.setProgressListener(listener);
        } else {
            progressListener = listener;
        }
    }

    @Override
    public void setCompletionListener(TMPCPlayer.CompletionListener listener) {
        if (delegating) {
            delegatePlayer.setCompletionListener(listener);
        } else {
            completionListener = listener;
        }
    }

    @Override
    public void setErrorListener(TMPCPlayer.ErrorListener listener) {
        if (delegating) {
            delegatePlayer.setErrorListener(listener);
        } else {
            errorListener = listener;
        }
    }

    @Override
    public void setOptionListener(TMPCPlayer.OptionListener listener) {
        if (delegating) {
            delegatePlayer.setOptionListener(listener);
        } else {
            optionListener = listener;
        }
    }

    @Override
    public void setVideoSizeListener(TMPCPlayer.VideoSizeListener listener) {
        if (delegating) {
            delegatePlayer.setVideoSizeListener(listener);
        } else {
            videoSizeListener = listener;
        }
    }

    @Override
    public int getRawPicture888(int[] bytes) {
        // -1 is returned when no delegate handles the call.
        int ret = -1;
        if (delegating) {
            ret = delegatePlayer.getRawPicture888(bytes);
        } else {
            Log.w(TAG, "getRawPicture888 is not supported!");
        }
        return ret;
    }

    /**
     * Always returns false. Buffering callbacks are sent only from state 3 upward, so they begin
     * after the first valid video size.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i(TAG, "onInfo: what=" + what + " extra=" + extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
                // State 6 is set even when no listener is registered or the state is below 3.
                if (bufferListener != null && playState >= 3) {
                    bufferListener.onBufferingEnd(this);
                }
                setPlayState(6);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
                Log.i(TAG, "w=" + mediaPlayer.getVideoWidth() + " h=" + mediaPlayer.getVideoHeight());
                // State 5 is set only inside this check, so without a buffer listener the state
                // does not change on buffering start.
                if (bufferListener != null && playState >= 3) {
                    bufferListener.onBufferingStart(this);
                    setPlayState(5);
                }

                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.e(TAG, "MEDIA_INFO_UNKNOWN");
                // Reported to the error listener as code 23, with MediaPlayer's extra value passed
                // through.
                if (errorListener != null) {
                    errorListener.onError(delegatePlayer, 23, extra);
                }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * pendingSeekPos above 0 means this seek was issued by onPrepared for startAt, so playback
     * starts now; clearing it keeps later seeks from restarting playback.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.i(TAG, "onSeekComplete!");
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
        if (pendingSeekPos > 0) {
            startPlayback();
            pendingSeekPos = 0;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
        // A size with a zero side is logged and ignored, so neither the state nor any listener
        // changes.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        } else {
            // The first valid size moves the state from below 3 to 3 and signals buffering start;
            // later size changes only reach the size listener.
            if (playState < 3) {
                setPlayState(3);
                if (bufferListener != null) {
                    bufferListener.onBufferingStart(this);
                }
            }
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(this, width, height);
            }
        }
    }

    /**
     * Set only by onPrepared and cleared by stop and release; start uses it to choose between
     * playing now and preparing first.
     */
    private boolean prepared = false;
    /**
     * 0 means no pending seek, so startAt(0) before preparation behaves like start and plays from
     * the beginning without a seek.
     */
    private int pendingSeekPos = 0;

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, "onPrepared called!");
        prepared = true;
        // Below state 3 this only logs the dimensions; no state changes here.
        if (playState < 3) {
            Log.i(TAG, "onPrepared w=" + mediaPlayer.getVideoWidth() + " h="
                + mediaPlayer.getVideoHeight());
        }
        // With a pending seek, playback is deferred to onSeekComplete; an OperationException from
        // seekTo is printed, and then playback does not start.
        if (pendingSeekPos > 0) {
            try {
                seekTo(pendingSeekPos, 0);
            } catch (OperationException e) {
                e.printStackTrace();
            }
        } else {
            startPlayback();
        }
    }

    /**
     * Clears started and sets state 1, the same state stop uses, so isStarted reports false after
     * the end of the media.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion called!");
        started = false;
        setPlayState(1);
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Returns true only when an error listener was notified; for other cases MediaPlayer treats
     * the error as unhandled and then calls onCompletion. Unknown errors map to code 8 and a dead
     * media server to 27; any other what value is not reported.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError: what=" + what + " extra=" + extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "MEDIA_ERROR_UNKNOWN");
                if (errorListener != null) {
                    errorListener.onError(this, 8, extra);
                    return true;
                }
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                if (errorListener != null) {
                    errorListener.onError(this, 27, extra);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


}
