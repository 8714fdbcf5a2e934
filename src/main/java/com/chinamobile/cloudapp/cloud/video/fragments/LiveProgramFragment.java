package com.chinamobile.cloudapp.cloud.video.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.lrc.DpUtil;
import com.chinamobile.cloudapp.cloud.engine.net.BaseRequest;
import com.chinamobile.cloudapp.cloud.engine.net.CompletionListener;
import com.chinamobile.cloudapp.cloud.engine.net.HttpTypeEnum;
import com.chinamobile.cloudapp.cloud.engine.net.ObjectUtils;
import com.chinamobile.cloudapp.cloud.engine.net.ReturnDataClassTypeEnum;
import com.chinamobile.cloudapp.cloud.engine.net.TaskInfo;
import com.chinamobile.cloudapp.cloud.engine.net.TaskRunnable;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.utils.Md5Utils;
import com.chinamobile.cloudapp.cloud.video.bean.LiveProgramData;
import com.chinamobile.cloudapp.cloud.video.config.VideoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目单 of a live channel (setLiveId): loads the playbill (VideoConstants.GET_PLAYBILL_PATH) and
 * lists its programs with their state. A tap reports the program to the listener as STATE_LIVE
 * (on now), STATE_REPLAY (over: 回看) or STATE_COMING (not started), with its start and end time.
 */
public class LiveProgramFragment extends CloudBaseFragment {

    public static final int STATE_LIVE = 0;
    public static final int STATE_REPLAY = 1;
    public static final int STATE_COMING = 2;

    public interface OnProgramClickListener {
        void onProgramClick(int state, String startTime, String endTime);
    }

    private final List<LiveProgramData> programs = new ArrayList<LiveProgramData>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgramClickListener listener;
    private ProgramAdapter adapter;
    private TextView emptyView;
    private String liveId = "";
    /** counts loads, so an answer for a channel no longer shown is dropped */
    private int loadSerial = 0;

    public void setListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the playbill of this channel (loaded again when the channel changes).
     */
    public void setLiveId(String liveId) {
        if (TextUtils.isEmpty(liveId) || liveId.equals(this.liveId)) {
            return;
        }
        this.liveId = liveId;
        programs.clear();
        refreshViews();
        loadPrograms();
    }

    /**
     * The state of a program now: STATE_LIVE, STATE_REPLAY, STATE_COMING, or -1 when its times
     * cannot be read.
     */
    public static int getProgramState(LiveProgramData data) {
        switch (AppUtils.getLiveStatus(data.getStartTime(), data.getEndTime())) {
            case AppUtils.LIVE_PLAYING:
                return STATE_LIVE;
            case AppUtils.LIVE_ENDED:
                return STATE_REPLAY;
            case AppUtils.LIVE_NOT_STARTED:
                return STATE_COMING;
            default:
                return -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        emptyView = new TextView(context);
        int pad = (int) DpUtil.dp2px(context, 10);
        emptyView.setPadding(pad, pad, pad, pad);
        root.addView(emptyView);

        ListView listView = new ListView(context);
        adapter = new ProgramAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveProgramData data = programs.get(position);
                int state = getProgramState(data);
                if (listener != null && state >= 0) {
                    listener.onProgramClick(state, data.getStartTime(), data.getEndTime());
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
        emptyView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadSerial++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void refreshViews() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setText(programs.isEmpty() ? "暂无节目单" : "");
            emptyView.setVisibility(programs.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadPrograms() {
        final int serial = ++loadSerial;
        PlaybillRequest request = new PlaybillRequest();
        request.contid = liveId;
        request.timestamp = String.valueOf(System.currentTimeMillis());
        request.sign = Md5Utils.md5Hex(ObjectUtils.concatValues(request) + VideoConstants.SIGN_KEY);

        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setRequestModel(request);
        taskInfo.setRequestType(HttpTypeEnum.get);
        taskInfo.setReturnDataClassType(ReturnDataClassTypeEnum.list);
        taskInfo.setReturnModelClass(LiveProgramData.class);
        new Thread(new TaskRunnable(taskInfo, new CompletionListener() {
            @Override
            public void onComplete(final TaskInfo info) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != loadSerial) {
                            return;
                        }
                        programs.clear();
                        if (info.getReturnModel() instanceof List) {
                            for (Object o : (List<?>) info.getReturnModel()) {
                                if (o instanceof LiveProgramData) {
                                    programs.add((LiveProgramData) o);
                                }
                            }
                        }
                        refreshViews();
                    }
                });
            }
        })).start();
    }

    private class ProgramAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public Object getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                int pad = (int) DpUtil.dp2px(parent.getContext(), 10);
                view.setPadding(pad, pad, pad, pad);
            }
            LiveProgramData data = programs.get(position);
            String label;
            switch (getProgramState(data)) {
                case STATE_LIVE:
                    label = "直播中";
                    break;
                case STATE_REPLAY:
                    label = "回看";
                    break;
                case STATE_COMING:
                    label = "未开始";
                    break;
                default:
                    label = "";
                    break;
            }
            view.setText(data.getStartTime() + "  " + data.getPlayName() + "  " + label);
            view.setTextColor(getProgramState(data) == STATE_LIVE ? Color.parseColor("#FF5A5A") : Color.parseColor("#333333"));
            return view;
        }
    }

    /**
     * The playbill request's parameters (sent as the query string).
     */
    public static class PlaybillRequest extends BaseRequest {
        private String appid = VideoConstants.APP_ID;
        private String contid;
        private String timestamp;
        private String sign;

        @Override
        public String getDomainName() {
            return VideoConstants.serverBaseUrl;
        }

        @Override
        public String getAction() {
            return VideoConstants.GET_PLAYBILL_PATH;
        }

        public String getAppid() {
            return appid;
        }

        public String getContid() {
            return contid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
