/*
 * List view for a recommendation page that pulls the same two feeds but places the slides inside
 * the list as ad rows, ahead of the triple-feed rows. loadData stores the activity and request
 * data and runs init, which creates both protocols on the shared handler, attaches the adapter and
 * triggers a refresh through clearData. A success message from either feed rebuilds dataList from
 * both feeds and hands it to the adapter. Once enableFindMode clears the adapter, every later
 * message is dropped.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.RecommendListFrameLayout;

import java.util.ArrayList;

public class SecRecomListView extends BaseListView
{
    protected static final String TAG = "SecRecomListView";
    private BaseFragmentActivity activity;
    private ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
    private CommonListAdapter listAdapter;
    private UpRecommendTripleData tripleData;
    private RecommendTripleProtocol tripleProtocol;
    private RecommendSlideProtocol slideProtocol;
    private RefreshCallback refreshListener;
    private long lastRefreshTime;
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (listAdapter == null)
            {
                return;
            }
            switch (msg.what)
            {
            case RecommendTripleProtocol.MSG_WHAT_OK:
                if (!TextUtils.isEmpty(tripleProtocol.mData.title.text))
                {
                    activity.setTitle(tripleProtocol.mData.title.text);
                }
                if (listAdapter != null)
                {
                    fillDataList();
                    listAdapter.setRecomData(dataList);
                }
                if (refreshListener != null)
                {
                    refreshListener.onRefresh();
                }
                notifyLoadFailed();
                break;
            case RecommendTripleProtocol.MSG_WHAT_FAIL:
                notifyLoadFailed();
                if (tripleProtocol.mData.dataList.size() <= 0)
                {
                    notifyLoadSucceeded();
                }
                if (refreshListener != null)
                {
                    refreshListener.onRefresh();
                }
                break;
            case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                if (refreshListener != null)
                {
                    refreshListener.onRefresh();
                }
                notifyLoadFailed();
                break;
            // Because slides are list rows here, a slide reply rebuilds the whole list.
            // fillDataList does nothing while the triple feed is still empty, so slides appear
            // only together with triple rows.
            case RecommendSlideProtocol.MSG_WHAT_OK:
                lastRefreshTime = System.currentTimeMillis();
                fillDataList();
                listAdapter.setRecomData(dataList);
                break;

            case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                lastRefreshTime = System.currentTimeMillis();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    private SecRecomListView(Context context)
    {
        super(context);
    }

    public SecRecomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SecRecomListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void enableFindMode()
    {
        // A null listAdapter also lets the next init build a new adapter.
        setAdapter(null);
        listAdapter = null;
    }

    @Override
    public void bindAdapter()
    {
        // Requests both feeds again and ignores the slide refresh interval.
        if (slideProtocol != null)
        {
            slideProtocol.refresh(tripleData);
        }
        if (tripleProtocol != null)
        {
            tripleProtocol.refresh(tripleData);
        }
    }

    /**
     * Needs activity and tripleData from loadData. Both protocols must exist before fillDataList,
     * which reads their data, and the null checks let a second call reuse them.
     */
    private void init()
    {
        if (slideProtocol == null)
        {
            slideProtocol = new RecommendSlideProtocol(null, tripleData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }
        if (tripleProtocol == null)
        {
            tripleProtocol = new RecommendTripleProtocol(null, tripleData, handler, activity);
            tripleProtocol.setShowWaitDialogState(false);
            if (!TextUtils.isEmpty(tripleProtocol.mData.title.text))
            {
            }
        }
        if (listAdapter == null)
        {
            listAdapter = new CommonListAdapter(getContext());
        }
        fillDataList();
        listAdapter.setRecomData(dataList);
        if (getAdapter() == null)
        {
            setAdapter(listAdapter);
        }
        clearData();

    }

    /**
     * dataList is built as a spacer from addSpace, then one RecomAdData per pair of slides, then
     * each triple-feed entry through addItem. Nothing changes when the triple feed is empty.
     */
    private void fillDataList()
    {
        if (tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0)
        {
            dataList.clear();
            int size = slideProtocol.mData.size();
            if (size > 0)
            {
                addSpace(dataList, true);
                // ad starts null but is set on the first pass, because i = 0 is even, so every
                // slide lands in a row.
                RecomAdData ad = null;
                // slides are grouped two per ad row
                for (int i = 0; i < size; ++i)
                {
                    if (i % 2 == 0)
                    {
                        ad = new RecomAdData();
                        dataList.add(ad);
                        // With 5 slides, the rows hold slides 0-1, 2-3 and 4. Each row's type
                        // comes from getAd4Type with the row's first slide index and the total,
                        // here (0,5), (2,5) and (4,5).
                        ad.type = ad.getAd4Type(i, size);
                    }
                    RecommendSlideItem data = slideProtocol.mData.get(i);
                    ad.contentList.add(data);
                }

            }

            ArrayList<RecomBaseData> tempList = tripleProtocol.mData.dataList;
            int count = tempList.size();
            for (int i = 0; i < count; i++)
            {
                RecomBaseData grid = tempList.get(i);
                addItem(dataList, grid);
            }
        }
    }

    @Override
    public void clearData()
    {
        // Slides are refetched only after more than CommUtils.REFRESH_INTERVAL milliseconds since
        // the last slide reply. The triple feed is refetched on every call, and while it has no
        // rows the view shows its loading state.
        long curTime = System.currentTimeMillis();
        if (slideProtocol != null && curTime - lastRefreshTime > CommUtils.REFRESH_INTERVAL)
        {
            slideProtocol.refresh(tripleData);
        }
        if (tripleProtocol != null)
        {
            tripleProtocol.refresh(tripleData);
            if (tripleProtocol.mData.dataList.size() == 0)
            {
                notifyLoading();
            }

        }
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    @Override
    public void resetData()
    {

    }

    /*
     * 接口加载数据
     */
    public void loadData(UpRecommendTripleData upTripleData, BaseFragmentActivity activity1, RecommendListFrameLayout parent)
    {
        // activity and tripleData must be set before init builds the protocols.
        activity = activity1;
        tripleData = upTripleData;
        CommUtils.initListView(this);
        init();
    }

    @Override
    public void loadData(Context context, UpRecommendTripleData recomData, UpRankListData rankData)
    {

    }

}
