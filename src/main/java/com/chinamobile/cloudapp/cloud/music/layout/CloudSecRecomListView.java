/*
 * Loads one list of recommendation items through RecommendTripleProtocol and shows it in this list
 * through a CommonListAdapter. initialize must run first, because it stores the activity and the
 * request that initProtocol hands to the protocol. The protocol then reports results to the
 * handler. The handler copies the protocol's list into dataItems, pushes it to the adapter and
 * sets the activity title, and after each result it tells the registered RefreshCallback.
 * enableFindMode detaches the adapter, after which results are ignored.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BaseListView;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.RefreshCallback;

import java.util.ArrayList;

/**
 * 云空间推荐音乐页面RecomListView
 *
 */
public class CloudSecRecomListView extends BaseListView {

    private CommonListAdapter adapter;

    // 数据
    private ArrayList<RecomBaseData> dataItems = new ArrayList<RecomBaseData>();

    // 协议相关
    private RecommendTripleProtocol protocol;
    private UpRecommendTripleData requestData;

    private BaseFragmentActivity activity;

    private long lastRequestTime;

    private RefreshCallback refreshListener;

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Null after enableFindMode, so a response that arrives later changes nothing.
            if (adapter == null) {
                return;
            }

            switch (msg.what) {
                case RecommendTripleProtocol.MSG_WHAT_OK:
                    // The title changes only when the response carries non-empty title text;
                    // otherwise the activity keeps its current title.
                    if (!TextUtils.isEmpty(protocol.mData.title.text)) {
                        activity.setTitle(protocol.mData.title.text);
                    }
                    if (adapter != null) {
                        fillDataItems();
                        adapter.setRecomData(dataItems);
                    }

                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case RecommendTripleProtocol.MSG_WHAT_FAIL:
                    notifyLoadFailed();
                    if (protocol.mData.dataList.size() <= 0) {
                        notifyLoadSucceeded();
                    }

                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    break;

                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:

                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void enableFindMode() {
        // Detaching and then clearing the field makes the handler's null check drop any response
        // still pending.
        setAdapter(null);
        adapter = null;
    }

    @Override
    public void bindAdapter() {
        if (protocol != null) {
            // Sends the stored request again; the result comes back through the handler.
            protocol.refresh(requestData);
        }
    }

    /**
     * 初始化协议和适配器
     */
    private void initProtocol() {
        if (protocol == null) {
            // Built once with no wait dialog; whatever data the protocol holds on creation is
            // shown at once below, before the request sent by clearData returns.
            protocol = new RecommendTripleProtocol(null, requestData, handler, activity);
            protocol.setShowWaitDialogState(false);

            if (!TextUtils.isEmpty(protocol.mData.title.text)) {
                activity.setTitle(protocol.mData.title.text);
            }
        }
        if (adapter == null) {

            adapter = new CommonListAdapter(getContext());
        }

        fillDataItems();

        adapter.setRecomData(dataItems);

        // Set only when the list has no adapter, so repeated calls keep the one already attached.
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        clearData();
    }

    private void fillDataItems() {

        // Only a non-empty result replaces dataItems; a null or empty list leaves the items
        // already shown in place.
        if (protocol.mData.dataList != null && protocol.mData.dataList.size() > 0) {

            dataItems.clear();

            ArrayList<RecomBaseData> dataList = protocol.mData.dataList;
            int size = dataList.size();

            for (int i = 0; i < size; i++) {
                RecomBaseData data = dataList.get(i);

                addItem(dataItems, data);
            }
        }
    }


    @Override
    public void clearData() {

        lastRequestTime = System.currentTimeMillis();
        if (protocol != null) {
            protocol.refresh(requestData);

            // Shows the loading state only while the protocol holds no items, so a refresh over
            // existing items does not show it.
            if (protocol.mData.dataList.size() == 0) {
                notifyLoading();
            }
        }
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback listener) {
        this.refreshListener = listener;
    }

    private CloudSecRecomListView(Context context) {
        super(context);
    }

    public CloudSecRecomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CloudSecRecomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing; this view is set up through initialize instead.
     */
    @Override
    public void loadData(Context context, UpRecommendTripleData data, UpRankListData rankData) {

    }

    @Override
    public void resetData() {

    }

    public void initialize(UpRecommendTripleData data, BaseFragmentActivity activity,
                           PullDownRecomLayout parent) {

        this.activity = activity;
        // Both fields must be set before initProtocol, which passes them to the protocol and uses
        // the activity for the title.
        this.requestData = data;

        CommUtils.initListView(this);
        initProtocol();

    }


}
