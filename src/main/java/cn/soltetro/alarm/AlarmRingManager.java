/*
 * Plays the alarm ring through one PlaybackEngine, using a downloaded local copy of the ring URL
 * when one exists and the URL itself otherwise. play() registers the caller's Handler and gives
 * the engine a one-entry play list along with playHandler. The engine reports status to
 * playHandler, which stores it and passes stopped, playing and paused on to every registered
 * Handler as MSG_* codes. Separately, rememberPlaying, pauseIfPlaying and resumeIfPaused pause the
 * app's main PlayerManager around the ring and resume it afterwards, gated by resumeOnFocus.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.alarm.download.DownloadFiles;
import cn.soltetro.protocol.PlayUrlData;
import cn.soltetro.utils.PlayEngineData;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.bean.HeartParam;

import java.util.ArrayList;
import java.util.List;

public class AlarmRingManager {
    private static AlarmRingManager sInstance;
    private PlaybackEngine playbackEngine;
    private String currentUrl = "";
    private int playState;
    private boolean autoReplay;
    private List<Handler> handlers = new ArrayList<Handler>();
    public static String DEFAULT_RING_URL = "default_ring"; 
    public static String DEFAULT_RING_NAME = "默认铃声"; 
    public static String DEFAULT_RING_PHOTO = "default_photo"; 
    public static String DEFAULT_RING_ID = "0";
    
    public static final int MSG_STOPPED = 111011;
    public static final int MSG_PLAYING = 111012;
    public static final int MSG_PAUSED = 111013;

    /**
     * Only what == 1000 with arg1 == 1 is acted on. arg2 is stored as playState, and the values
     * -9, 8 and 4 become stopped, playing and paused. On a stop the current URL is cleared, and if
     * play() set autoReplay the first entry starts again, so the ring repeats.
     */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1000: {
                switch (msg.arg1) {
                case 1:
                    playState = msg.arg2;
                    switch (msg.arg2) {
                    case -9:
                        currentUrl = "";
                        notifyHandlers(MSG_STOPPED);
                        if(autoReplay) {
                            resumePlayback();
                        }
                        break;
                    case 8:
                        notifyHandlers(MSG_PLAYING);
                        break;
                    case 4:
                        notifyHandlers(MSG_PAUSED);
                        break;
                        
                    default:
                        break;
                    }
                default:
                    break;
                }
                break;
            }

            default:
                break;
            }
        }
    };
    
    public static AlarmRingManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmRingManager();
        }
        return sInstance;
    }
    
    public AlarmRingManager() {
        if (playbackEngine == null) {
            playbackEngine = new PlaybackEngine();
            playbackEngine.heartPara = new HeartParam();
        }
    }
    
    /**
     * A null or empty URL does nothing. The main player is paused only if rememberPlaying recorded
     * it as playing. currentUrl keeps the requested URL rather than the local path, so
     * getCurrentUrl can be compared with the saved ring URL.
     */
    public void play(Context context , String url, Handler handler , boolean autoReplay) {
        if(!TextUtils.isEmpty(url)) {
            String localFilePath = DownloadFiles.getExistingMp3Path(context.getApplicationContext(), url);
            if (TextUtils.isEmpty(localFilePath)) { // 如果文件不存在，播放网络的
                localFilePath = url;
            }
            pauseIfPlaying();
            this.autoReplay = autoReplay;
            if(handler != null) {
                handlers.add(handler);
            }
            PlayEngineData md = new PlayEngineData();
            md.playType = 1;
            md.playUrlList = new ArrayList<PlayUrlData>();
            PlayUrlData playUrlData = new PlayUrlData();
            playUrlData.url = localFilePath; 
            md.playUrlList.add(playUrlData);
            md.url = localFilePath; 
            playbackEngine.SetPara(md, playHandler); 
            playbackEngine.Play(0);
            currentUrl = url;
        }
    }
    
    public String getCurrentUrl() {
        return currentUrl;
    }
    
    public void resumePlayback() { 
        playbackEngine.Play(0);
    } 
    
    public void stop() {
        currentUrl = "";
        playbackEngine.Pause(true);
    }
    
    /**
     * Set by rememberPlaying and cleared by clearResumeFlag. When true, the main player is paused
     * for the ring and resumed after it.
     */
    public boolean resumeOnFocus;
    public void pauseIfPlaying() {
        if(resumeOnFocus && isPlaying()) {
            PlayerManager.getInstance().pause();
        }
    }
    
    public void resumeIfPaused() {
        if(resumeOnFocus && !isPlaying()) {
            PlayerManager.getInstance().play();
        }
    }
    
    /**
     * Reports the main PlayerManager, not this engine; isInPlayState covers the ring engine.
     */
    public boolean isPlaying() {
        return !PlayerManager.getInstance().isPaused();
    }
    
    public void rememberPlaying() {
        resumeOnFocus = isPlaying();
    }
 
    /**
     * Each handler gets a new Message, because one Message can't be queued twice. The loop stops
     * at the first null entry.
     */
    public void notifyHandlers(int msgType) {
        for(Handler handler: handlers) {
            if(handler == null) break;
            Message message = new Message();
            message.what = msgType;
            handler.sendMessage(message);
        }
    }
    
    public boolean isInPlayState() {
        return playState == 8;
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }
    
    /**
     * Ends the ring, then resumes the main player if it was playing before the ring started.
     */
    public void pauseAndResume() { 
        stop();
        resumeIfPaused();
    }
    
    /**
     * 清除恢复播放的标记。
     */
    public  void clearResumeFlag() {
        this.resumeOnFocus = false;
    }
}
