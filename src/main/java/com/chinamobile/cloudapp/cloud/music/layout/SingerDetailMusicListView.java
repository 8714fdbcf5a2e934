/*
 * Lists one singer's music as a ListView with a blank header and a count header that opens the
 * player. loadData builds a request for page "1" keyed by the given name, shows any data the
 * MusicDetailsProtocol already holds, attaches the CommonListAdapter and starts a refresh. Results
 * arrive as messages to the handler, which redraws the list and relays load states to the
 * PlayerControlListener. enableFindMode drops the adapter and protocol, so the next loadData
 * starts over.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.PlayerControlListener;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.protocol.MusicDetailsProtocol;
import com.chinamobile.cloudapp.cloud.music.protocol.UpMusicDetailData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BaseListView;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.RefreshCallback;

public class SingerDetailMusicListView extends BaseListView implements View.OnClickListener {
    private CommonListAdapter adapter;
    private UpMusicDetailData detailData;
    private MusicDetailsProtocol protocol;
    private BaseFragmentActivity activity;
    private TextView countView;
    private PlayerControlListener listener;

    private LinearLayout emptyHeader;

    public SingerDetailMusicListView(Context context) {
        super(context);
        this.init();
    }

    public SingerDetailMusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public SingerDetailMusicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public SingerDetailMusicListView(Context context, UpRecommendTripleData data) {
        super(context);
        this.init();
    }

    private void init() {
        // All constructors share this setup.
        CommUtils.initListView(this);
    }

    @Override
    public void enableFindMode() {
        // With protocol and adapter set to null, the next loadData creates new ones. Because
        // getAdapter is then null, it also sets the adapter again.
        this.setAdapter(null);
        adapter = null;
        protocol = null;
    }

    /**
     * 增加头布局
     */
    private void addEmptyHeader() {
        // The null check keeps repeated loadData calls from adding a second blank header.
        if (emptyHeader == null) {
            emptyHeader = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.list_header_empty, null);
            this.addHeaderView(emptyHeader);
        }
    }

    private void refreshList() {
        // Only a non-empty list updates the adapter, so an empty result leaves the previous rows
        // on screen. With 12 songs the count header reads "共12首".
        if (protocol.mData.mData.mList != null && protocol.mData.mData.mList.size() > 0) {
            adapter.setRecommendData(protocol.mData.mData.mList);
            adapter.notifyDataSetChanged();
            if (countView != null) {
                countView.setText("共" + protocol.mData.mData.mList.size() + "首");
            }
        }
    }

    public void setKeyword(String keyword) {
    }


    /**
     * 初始化布局并请求数据
     */
    public void loadData(BaseFragmentActivity activity, PlayerControlListener listener, String name) {
        // activity must be set before addCountHeader runs, because the header is created with it.
        this.activity = activity;
        this.detailData = new UpMusicDetailData();
        detailData.msd = name;
        detailData.pno = "1";
        this.listener = listener;
        // The protocol and adapter are created once and kept across calls. Only the request object
        // is new each time.
        if (protocol == null) {
            protocol = new MusicDetailsProtocol(null, detailData, handler, activity, true);
            protocol.setShowWaitDialogState(false);
        }
        if (adapter == null) {
            adapter = new CommonListAdapter(this.getContext());
        }
        // On the first call both headers are added before setAdapter, the order older ListView
        // versions require.
        addEmptyHeader();
        addCountHeader();
        // This shows whatever the protocol already holds before the new request returns.
        refreshList();  // 刷新列表值
        if (this.getAdapter() == null) {
            this.setAdapter(adapter);
        }
        if (protocol != null) {
            protocol.refresh(detailData);
        }
    }


    @Override
    public void notifyLoading() {
        if (listener != null) {
            listener.play();
        }
    }

    @Override
    public void notifyLoadFailed() {
        if (listener != null) {
            listener.pause();
        }
    }

    @Override
    public void notifyLoadSucceeded() {
        if (listener != null) {
            listener.stop();
        }
    }

    @Override
    public void notifyRefreshed() {
        if (listener != null) {
            listener.next();
        }
    }

    @Override
    public void clearData() {

    }

    @Override
    public void bindAdapter() {
        // Repeats the last request. It does nothing before loadData has created the protocol.
        if (this.protocol != null) {
            protocol.refresh(this.detailData);
        }
    }

    @Override
    public void loadData(Context context, UpRecommendTripleData data, UpRankListData data2) {

    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback refreshCallback) {

    }

    /**
     * 消息拦截
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the protocol, which received this handler in loadData. The
            // handler runs on the looper of the thread that constructed this view.
            switch (msg.what) {
                // MSG_WHAT_OK and MSG_WHAT_DATA_NOT_CHANGE are handled alike. The list is redrawn only once the adapter
                // exists.
                case MusicDetailsProtocol.MSG_WHAT_OK:
                case MusicDetailsProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    notifyLoadFailed();
                    if (adapter != null) {
                        refreshList();
                    }
                    break;
                case MusicDetailsProtocol.MSG_WHAT_FAIL:
                    notifyLoadFailed();
                    // The extra notification fires only when no entries have been loaded.
                    if (protocol.mData.mData.mList.size() <= 0) {
                        notifyLoadSucceeded();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void resetData() {

    }

    /**
     * 显示全部的head标题
     */
    private void addCountHeader() {
        // The header's main area sends clicks to onClick below. Its number view becomes countView,
        // which refreshList fills.
        View headView = new LayoutMusicAllListHeader(activity, null);
        headView.findViewById(R.id.music_head_main).setOnClickListener(this);
        countView = (TextView) headView.findViewById(R.id.music_head_num);
        this.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_head_main:
                // Opens the play page on the whole loaded list, starting at index 0. A tap before
                // any data arrives does nothing.
                if (protocol.mData.mData.mList != null && protocol.mData.mData.mList.size() > 0) {
                    ActivityNavigator.openPlayPage(v.getContext(), protocol.mData.mData, 0, null);
                }
                break;
            default:
                break;
        }
    }
}
