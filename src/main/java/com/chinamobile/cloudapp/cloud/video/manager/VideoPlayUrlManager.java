package com.chinamobile.cloudapp.cloud.video.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.cloud.engine.net.BaseRequest;
import com.chinamobile.cloudapp.cloud.engine.net.CompletionListener;
import com.chinamobile.cloudapp.cloud.engine.net.HttpTypeEnum;
import com.chinamobile.cloudapp.cloud.engine.net.ObjectUtils;
import com.chinamobile.cloudapp.cloud.engine.net.ReturnDataClassTypeEnum;
import com.chinamobile.cloudapp.cloud.engine.net.TaskInfo;
import com.chinamobile.cloudapp.cloud.engine.net.TaskRunnable;
import com.chinamobile.cloudapp.cloud.utils.Md5Utils;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayUrlData;
import com.chinamobile.cloudapp.cloud.video.config.VideoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放地址: asks the video server (VideoConstants) for the play address of a resource, or of a
 * live channel's past program, through the engine.net request classes, and hands the answer
 * (VideoPlayUrlData) to the registered handlers as HANDLER_VIDEO_PLAY_URL. Only the answer to the
 * latest request is delivered; reset() drops the one in flight.
 */
public class VideoPlayUrlManager {

    /** 播放地址获取成功, obj: VideoPlayUrlData */
    public static final int HANDLER_VIDEO_PLAY_URL = 76410;

    private static VideoPlayUrlManager instance = null;

    private final List<Handler> handlers = new ArrayList<Handler>();
    /** id of the latest request */
    private String currentId = "";
    /** resource code the server answered for it */
    private String currentCode = "";
    private String playUrl = "";
    /** counts requests, so an answer to an older one is dropped */
    private int requestSerial = 0;

    public static VideoPlayUrlManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayUrlManager.class) {
                if (instance == null) {
                    instance = new VideoPlayUrlManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized String getCurrentId() {
        return currentId;
    }

    public synchronized String getCurrentCode() {
        return currentCode;
    }

    public synchronized String getPlayUrl() {
        return playUrl;
    }

    /**
     * Forgets the current resource; an answer still on its way is not delivered.
     */
    public synchronized void reset() {
        requestSerial++;
        currentId = "";
        currentCode = "";
        playUrl = "";
    }

    /**
     * 请求点播/直播地址
     */
    public void requestPlayUrl(String resourceId, String definition) {
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }
        PlayUrlRequest request = new PlayUrlRequest(false);
        request.contid = resourceId;
        request.definition = TextUtils.isEmpty(definition) ? VideoConstants.DEFAULT_DEFINITION : definition;
        start(resourceId, request, false);
    }

    /**
     * 请求回看地址 of a live channel's program
     */
    public void requestTimeShiftPlayUrl(String channelId, String definition, String programId, String programName) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        PlayUrlRequest request = new PlayUrlRequest(true);
        request.contid = channelId;
        request.definition = TextUtils.isEmpty(definition) ? VideoConstants.DEFAULT_DEFINITION : definition;
        request.programid = programId;
        request.programname = programName;
        start(channelId, request, true);
    }

    private void start(final String resourceId, PlayUrlRequest request, final boolean liveBack) {
        final int serial;
        synchronized (this) {
            serial = ++requestSerial;
            currentId = resourceId;
            currentCode = "";
            playUrl = "";
        }
        request.timestamp = String.valueOf(System.currentTimeMillis());
        // Signed over the other parameters' values in order (sign itself is still null here).
        request.sign = Md5Utils.md5Hex(ObjectUtils.concatValues(request) + VideoConstants.SIGN_KEY);

        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setRequestModel(request);
        taskInfo.setRequestType(HttpTypeEnum.get);
        taskInfo.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        taskInfo.setReturnModelClass(VideoPlayUrlData.class);
        new Thread(new TaskRunnable(taskInfo, new CompletionListener() {
            @Override
            public void onComplete(TaskInfo info) {
                Object model = info.getReturnModel();
                DebugLog.debug("videoplayurl", "", "url=" + info.getRequestUrl() + " code=" + info.getCode());
                if (!(model instanceof VideoPlayUrlData)) {
                    return;
                }
                VideoPlayUrlData data = (VideoPlayUrlData) model;
                if (TextUtils.isEmpty(data.getPlayurl())) {
                    return;
                }
                data.setIsLiveBack(liveBack);
                deliver(serial, resourceId, data);
            }
        })).start();
    }

    private void deliver(int serial, String resourceId, VideoPlayUrlData data) {
        List<Handler> targets;
        synchronized (this) {
            if (serial != requestSerial) {
                return;
            }
            playUrl = data.getPlayurl();
            currentCode = TextUtils.isEmpty(data.getResourceId()) ? resourceId : data.getResourceId();
            targets = new ArrayList<Handler>(handlers);
        }
        for (Handler handler : targets) {
            Message msg = handler.obtainMessage(HANDLER_VIDEO_PLAY_URL, data);
            handler.sendMessage(msg);
        }
    }

    /**
     * The parameters of a play address request (sent as the query string).
     */
    public static class PlayUrlRequest extends BaseRequest {
        /** 回看: no getter, so it is not sent */
        private final boolean replay;
        private String appid = VideoConstants.APP_ID;
        private String userphone = VideoConstants.USER_PHONE;
        private String contid;
        private String definition;
        private String programid;
        private String programname;
        private String timestamp;
        private String sign;

        PlayUrlRequest(boolean replay) {
            this.replay = replay;
        }

        @Override
        public String getDomainName() {
            return VideoConstants.serverBaseUrl;
        }

        @Override
        public String getAction() {
            return replay ? VideoConstants.GET_MIGU_REPLAY_URL_PATH : VideoConstants.GET_MIGU_URL_PATH;
        }

        public String getAppid() {
            return appid;
        }

        public String getUserphone() {
            return userphone;
        }

        public String getContid() {
            return contid;
        }

        public String getDefinition() {
            return definition;
        }

        public String getProgramid() {
            return programid;
        }

        public String getProgramname() {
            return programname;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
