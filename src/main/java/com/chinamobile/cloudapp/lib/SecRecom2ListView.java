/*
 * List view for a recommendation page that pulls two feeds through protocol objects and shows the
 * slide feed as a swiping pager header above list rows built from the triple feed. loadData stores
 * the activity and request data and runs init, which creates both protocols on the shared handler,
 * adds the header, builds the adapter and starts a refresh through clearData. Replies arrive as
 * messages on the handler: triple results set the activity title and rebuild dataList for the
 * adapter, and slide results record the refresh time and rebuild the header pager. Once
 * enableFindMode clears the adapter, the handler ignores every later message.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;

import java.util.ArrayList;

public class SecRecom2ListView extends BaseFindListView
{
    protected static final String TAG = "SecRecom2ListView";
    private LinearLayout headerContainer;
    private ImageView[] indicatorDots;
    private SlideView indicatorView;
    private BaseFragmentActivity activity;
    private ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
    private CommonListAdapter listAdapter;
    private UpRecommendTripleData tripleData;
    private RecommendTripleProtocol tripleProtocol;
    private RecommendSlideProtocol slideProtocol;
    private RefreshCallback refreshListener;
    private long lastRefreshTime;
    /**
     * Both protocols post into this one switch, so their message codes must be distinct constants
     * or the switch would not compile; the handler runs on the looper of the thread that
     * constructs the view.
     */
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
                // On failure, rows already in the adapter are left as they are;
                // notifyLoadSucceeded is added only when the protocol holds no rows at all.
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
            case RecommendSlideProtocol.MSG_WHAT_OK:
                // The time stamp lets clearData skip refetching slides until
                // CommUtils.REFRESH_INTERVAL has passed; an unchanged reply resets it in the same
                // way.
                lastRefreshTime = System.currentTimeMillis();
                setupHeaderSlide();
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

    private SecRecom2ListView(Context context)
    {
        super(context);
    }

    public SecRecom2ListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SecRecom2ListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void enableFindMode()
    {
        // A null listAdapter also makes the next init build a fresh adapter.
        setAdapter(null);
        listAdapter = null;
    }

    @Override
    public void bindAdapter()
    {
        // Unlike clearData, this requests both feeds again with no interval check.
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
     * Call only after loadData has set activity and tripleData: the header inflater needs
     * activity, and both protocols are built from tripleData. The steps run in this order because
     * setupHeaderSlide reads slideProtocol and headerContainer, and fillDataList reads
     * tripleProtocol. The null checks let a repeated call reuse the existing protocols and
     * adapter.
     */
    private void init()
    {
        if (slideProtocol == null)
        {
            slideProtocol = new RecommendSlideProtocol(null, tripleData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }
        addHeaderPlaceholder();
        setupHeaderSlide();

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
        // The adapter is attached only once; later rebuilds just hand it new data.
        if (getAdapter() == null)
        {
            setAdapter(listAdapter);
        }
        // clearData asks the protocols to refresh, and their results come back through the
        // handler.
        clearData();

    }

    private void fillDataList()
    {
        // dataList is rebuilt only when the triple feed has rows; with an empty feed the previous
        // rows stay in place. Each feed entry is handed to addItem in feed order.
        if (tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0)
        {
            dataList.clear();
            int size = slideProtocol.mData.size();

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
        // rows the view switches to its loading state.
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
    public void loadData(UpRecommendTripleData upTripleData, BaseFragmentActivity activity1)
    {
        // These must be set before init, which reads activity and tripleData while building the
        // header and protocols.
        activity = activity1;
        tripleData = upTripleData;
        CommUtils.initListView(this);
        init();

    }

    @Override
    public void loadData(Context context, UpRecommendTripleData recomData, UpRankListData rankData)
    {

    }

    private void addHeaderPlaceholder()
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        headerContainer = (LinearLayout) inflater.inflate(R.layout.list_header_empty, this, false);
        addHeaderView(headerContainer);
    }

    /**
     * Rebuilds the header only when slides exist; otherwise it just empties the placeholder. The
     * old pager's auto-slide is stopped before its reference is dropped.
     */
    private void setupHeaderSlide()
    {
        int size = slideProtocol.mData.size();
        if (size > 0)
        {
            headerContainer.removeAllViews();
            if (viewPager != null)
            {
                viewPager.stopAutoSlide();
                viewPager = null;
            }
            RelativeLayout headerLayout = (RelativeLayout) activity.getLayoutInflater().inflate(
                    R.layout.home_header_layout, this, false);
            // Header height comes from CommUtils.getSlideHeight, and one indicator dot is made per
            // slide.
            headerLayout.getLayoutParams().height = CommUtils.getSlideHeight();
            indicatorView = (SlideView) headerLayout.findViewById(R.id.page_indicator);
            indicatorView.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            indicatorView.setTagImage(slideProtocol.mData.size());
            final TextView title = (TextView) headerLayout.findViewById(R.id.title);

            headerContainer.addView(headerLayout);

            // The pager is looked up through the list only after headerLayout has been added to
            // the header container, so the addView above must come first.
            viewPager = (CustomViewpager) findViewById(R.id.viewpager);
            viewPager.setAutoSlide(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {

                @Override
                public void onPageSelected(int position)
                {
                    AppLog.logDebug("onPageSelected " + position);
                    indicatorView.updateSelectedDot(position);
                    updateTitle(title, position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    AppLog.logDebug("onPageScrollStateChanged " + state);
                    // Auto-sliding runs only while the pager is idle: any drag or settle stops it,
                    // and the return to idle restarts it.
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                    {
                        viewPager.startAutoSlide();
                    }
                    else
                    {
                        viewPager.stopAutoSlide();
                    }
                }
            });
            // Pager positions run past the slide count, so the listeners reduce them modulo that
            // count: with 5 slides, the start item 500 gives 500 % 5 = 0, the first slide and the
            // first dot.
            viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));
            // start far from the first page so the pager can be swiped in both directions
            viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
            CommUtils.initViewPager(viewPager);
        }
        else
        {
            headerContainer.removeAllViews();
        }
    }

    private void updateIndicator(int position)
    {
        if (indicatorDots != null)
        {

            for (int i = 0; i < indicatorDots.length; ++i)
            {
                if (i == position % slideProtocol.mData.size())
                {
                    CommUtils.setImageResource(indicatorDots[i], R.drawable.ppt_page_indicator_focused);
                }
                else
                {
                    CommUtils.setImageResource(indicatorDots[i], R.drawable.ppt_page_indicator);
                }
            }
        }
    }

    /**
     * Maps a pager position onto a slide: with 5 slides, position 503 gives index 3, and that
     * slide's hint_text becomes the title. A missing protocol or list, or a null item, leaves the
     * title unchanged.
     */
    private void updateTitle(TextView title, int position)
    {
        if (slideProtocol == null || slideProtocol.mData == null)
            return;
        ArrayList<RecommendSlideItem> slideData = slideProtocol.mData;
        int index = position % slideData.size();
        if (index >= 0 && index < slideData.size())
        {
            RecommendSlideItem item = slideData.get(index);
            if (item != null)
            {
                title.setText(item.hint_text);
            }
        }
    }

}
