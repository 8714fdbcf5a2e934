/*
 * Shows a list built only from slide items requested with rtp "special_single", each slide item
 * becoming one row of type 16 with a spacer before it. The slide protocol reports to the Handler,
 * which stamps the refresh time, calls buildItems, pushes items to the adapter and notifies the
 * refresh callback. loadData must run first, because it creates the protocol and the adapter;
 * clearData then issues the throttled request. clearData and bindAdapter touch adProtocol only
 * when it is non-null, and enableFindMode releases the adapter and protocols.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendAdTripleProtocol;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import java.util.ArrayList;

public class FindSpecialListView extends BaseFindListView {
    protected static final String TAG = "FindSpecialListView";
    private static final int MSG_LOAD = 1;
    /**
     * Cast from the context passed to bindData or loadData; the handler checks it before doing any
     * work.
     */
    private BaseFragmentActivity activity;
    private RecommendSlideProtocol slideProtocol;
    private UpRecommendTripleData slideRequestData;
    private RecommendAdTripleProtocol adProtocol;
    private UpRecommendTripleData adRequestData;
    private ArrayList<RecomBaseData> items = new ArrayList<RecomBaseData>();
    private CommonListAdapter adapter;
    private RefreshCallback refreshListener;

    /**
     * Both start at 0, so the first clearData always sends the slide request.
     */
    private long adRefreshTime = 0;
    private long slideRefreshTime = 0;

    private FindSpecialListView(Context context) {
        super(context);
    }

    public FindSpecialListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public FindSpecialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both data constructors start loading at once through bindData, so the context must be a
     * BaseFragmentActivity.
     */
    public FindSpecialListView(Context context, UpRecommendTripleData data, boolean afterLogin) {
        super(context);
        bindData(context, data);
    }

    public FindSpecialListView(Context context, UpRecommendTripleData data) {
        super(context);
        bindData(context, data);
    }

    @Override
    public void enableFindMode() {
        super.enableFindMode();
        System.out.println("lzf " + this.getClass().getSimpleName() + " clearData is called.");
        // Pending messages are dropped before the adapter and protocols are nulled, and the
        // handler also returns early whenever findMode is set.
        handler.removeCallbacksAndMessages(null);
        items.clear();
        adapter.setRecomData(items);
        setAdapter(null);
        adapter = null;
        this.slideProtocol = null;
        this.adProtocol = null;
    }

    @Override
    public void bindAdapter() {
        // Forces a refresh of each protocol that exists, ignoring the REFRESH_INTERVAL throttle
        // that clearData applies.
        if (this.slideProtocol != null) {
            this.slideProtocol.refresh(this.slideRequestData);
        }
        if (this.adProtocol != null) {
            this.adProtocol.refresh(this.adRequestData);
        }
    }

    public void bindData(Context context, UpRecommendTripleData data) {
        activity = (BaseFragmentActivity) context;
        CommUtils.initListView(this);
        loadData();
    }

    @Override
    public void loadData(Context context, UpRecommendTripleData data, UpRankListData rankData) {
        activity = (BaseFragmentActivity) context;
        CommUtils.initListView(this);
        loadData();
    }

    /**
     * Creates the slide request and protocol once and the adapter once, shows rows from whatever
     * the protocol already holds, then calls clearData to start the request.
     */
    private void loadData() {
        if (slideProtocol == null) {
            // The request is created together with its protocol, so both are rebuilt after
            // enableFindMode nulls the protocol.
            slideRequestData = new UpRecommendTripleData();
            slideRequestData.rtp = "special_single";
            slideProtocol = new RecommendSlideProtocol(null, slideRequestData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }
        if (adProtocol == null) {
        }
        if (adapter == null) {
            adapter = new CommonListAdapter(getContext());
        }
        buildItems();
        adapter.setRecomData(items);
        if (getAdapter() == null)
            setAdapter(adapter);

        clearData();
    }

    private void buildItems() {
        // Returns early on null or empty slide data and leaves the earlier rows in place, so an
        // empty response does not blank the list.
        if (slideProtocol.mData == null || slideProtocol.mData.size() <= 0)
            return;
        items.clear();
        int size = slideProtocol.mData.size();
        for (int i = 0; i < size; i++) {
            RecommendSlideItem data = slideProtocol.mData.get(i);
            RecomAdData adData = new RecomAdData();
            // For three slides the rows are: spacer (flagged as first), row, spacer, row, spacer,
            // row.
            addSpace(items, i == 0);
            addItem(items, adData);
            // The type is set after addItem; because the list holds the same object, the row still
            // sees type 16.
            adData.type = 16;
            adData.contentList.add(data);
        }
    }

    @Override
    public void clearData() {
        // Each protocol is refreshed only when its last success is older than REFRESH_INTERVAL;
        // nothing happens before loadData has created the slide protocol.
        if (this.slideProtocol == null)
            return;
        long curTime = System.currentTimeMillis();
        if (curTime - this.slideRefreshTime > CommUtils.REFRESH_INTERVAL) {
            this.slideProtocol.refresh(this.slideRequestData);
        }
        if (curTime - this.adRefreshTime > CommUtils.REFRESH_INTERVAL && this.adProtocol != null) {
            this.adProtocol.refresh(this.adRequestData);
        }
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback listener) {
        this.refreshListener = listener;
    }

    @Override
    public void resetData() {

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing() || findMode)
                return;
            switch (msg.what) {
                case MSG_LOAD:
                    loadData();
                    break;
                // ad list refreshed
                case RecommendAdTripleProtocol.MSG_WHAT_OK: {
                    adRefreshTime = System.currentTimeMillis();
                    // The activity title is replaced only when the ad response carries non-empty
                    // title text.
                    if (!TextUtils.isEmpty(adProtocol.mData.title.text))
                        activity.setTitle(adProtocol.mData.title.text);
                    if (adapter != null) {
                        buildItems();
                        adapter.setRecomData(items);
                    }
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();
                    break;
                }
                // ad list failed
                case RecommendAdTripleProtocol.MSG_WHAT_FAIL:
                    if (adProtocol.mData.dataList.size() <= 0) {
                        notifyLoadSucceeded();
                    }
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();
                    break;
                case RecommendAdTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    adRefreshTime = System.currentTimeMillis();
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();
                    break;
                // slide data refreshed
                case RecommendSlideProtocol.MSG_WHAT_OK: {
                    slideRefreshTime = System.currentTimeMillis();
                    // Rows are rebuilt from the new slide data and pushed to the adapter before
                    // the refresh callback fires.
                    buildItems();
                    adapter.setRecomData(items);
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    break;
                }
                case RecommendSlideProtocol.MSG_WHAT_FAIL:
                    // A failed slide request only notifies the callback; the current rows stay as
                    // they are.
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    break;
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
                    slideRefreshTime = System.currentTimeMillis();
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

}
