/*
 * Decorates a ListView with a title header, an empty-state image header and a footer built from
 * recommendation items. The constructor adds both headers, creates an UpRecommendTripleData
 * request carrying rtp and a RecommendTripleProtocol that reports to the inner handler, then
 * starts the first request. Handler messages decide how the footer is rebuilt from the protocol's
 * mData.dataList, so the footer only changes on the thread that owns that handler's Looper.
 * Callers invoke refreshHeadView after changing the adapter, so the empty image follows whether
 * any data rows exist.
 */
package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.LayoutTitle;
import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;

/**
 * 推荐列表辅助
 */
public class RecommendListHelper {

    private ListView listView;

    private RecommendTripleProtocol recommendProtocol;

    private UpRecommendTripleData requestData;

    private LinearLayout headerLayout;

    /**
     * Created once by createEmptyHeaderView; once it is non-null, no second header is built.
     */
    private ImageView emptyImage;

    private int emptyImageRes = R.drawable.image_order_nothing;

    // footer
    private LinearLayout footerLayout;

    private String title;

    /**
     * lv must be non-null, because header creation reads its context immediately. emptyImageRes
     * replaces the default drawable before the empty header is built.
     */
    public RecommendListHelper(ListView lv, String title, int emptyImageRes,
            String rtp) {
        this.listView = lv;
        initList(title, emptyImageRes, rtp);
    }

    /**
     * Counts only data rows, because the adapter count includes header and footer views. Example:
     * a count of 5 with 2 headers and 1 footer leaves 2 rows, so the list is not empty; a count of
     * 2 with 2 headers leaves 0, so it is empty. A missing ListView or adapter also counts as
     * empty.
     */
    private boolean isEmptyList() {
        boolean isEmpty = true;
        if (listView != null && listView.getAdapter() != null) {
            AppLog.logTrace("refreshHeadView isEmptyList else");
            isEmpty = listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() <= 0;
        } else {
            AppLog.logTrace("refreshHeadView isEmptyList if");
        }

        return isEmpty;

    }

    /**
     * Order matters: title and emptyImageRes must be set before addHeaderViews uses them, and the
     * protocol must exist before refreshData calls it.
     */
    private void initList(String title, int emptyImageRes, String rtp) {
        this.title = title;
        this.emptyImageRes = emptyImageRes;
        addHeaderViews();

        // 初始化请求数据
        requestData = new UpRecommendTripleData();
        requestData.rtp = rtp;
        recommendProtocol = new RecommendTripleProtocol(null, requestData,
                handler, null);
        recommendProtocol
                .setShowWaitDialogState(false);
        refreshData();

        // Adds a footer now only if the protocol already holds items; otherwise the handler adds
        // it when results arrive.
        updateFooter(false);
    }

    /**
     * The title header goes first, so the empty image shows below it.
     */
    private void addHeaderViews() {
        LayoutTitle layoutTitle = new LayoutTitle(listView.getContext());
        layoutTitle.setTitle(title);
        listView.addHeaderView(layoutTitle);
        listView.addHeaderView(createEmptyHeaderView());
    }

    /**
     * 刷新头布局(显示缺省提示图)
     */
    public void refreshHeadView() {
        // Needs emptyImage, which exists once the constructor has built the headers.
        if (listView != null) {
            boolean isEmptyList = isEmptyList();
            AppLog.logTrace("refreshHeadView " + isEmptyList);
            emptyImage.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 创建一个缺省提示图的头布局
     */
    private View createEmptyHeaderView() {
        // Builds the nested header layout, holder layout and image only on the first call; later
        // calls return the same headerLayout.
        if (emptyImage == null) {
            headerLayout = new LinearLayout(listView.getContext());
            // Uses AbsListView.LayoutParams because this layout becomes a direct child of the
            // ListView as a header.
            headerLayout.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout searchLayout = new LinearLayout(listView.getContext());
            searchLayout.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            searchLayout.setOrientation(LinearLayout.VERTICAL);

            emptyImage = new ImageView(listView.getContext());
            emptyImage.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            emptyImage.setScaleType(ScaleType.FIT_CENTER);
            // Stays hidden until refreshHeadView finds the list empty.
            emptyImage.setVisibility(View.GONE);
            // xZoom is the pixel size of one dp, so the padding is 40 and 32 times that; at 2
            // pixels per dp this gives 80 and 64 pixels.
            int xZoom = CommUtils.dip2px(listView.getContext(), 1);
            emptyImage.setPadding(0, 40 * xZoom, 0, 32 * xZoom);
            CommUtils.setImageRes(emptyImage, emptyImageRes);
            searchLayout.addView(emptyImage);
            headerLayout.addView(searchLayout);
        }
        return headerLayout;
    }

    /**
     * 请求数据
     */
    public void refreshData() {
        // Resends the same requestData; the result comes back through the handler, not as a return
        // value.
        recommendProtocol.refresh(requestData);
    }

    /**
     * Field initialisers run before the constructor body, so this handler already exists when
     * initList passes it to the protocol. The no-argument Handler binds to the Looper of the
     * constructing thread.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            // 推荐数据请求成功
            case RecommendTripleProtocol.MSG_WHAT_OK:
                // New results: drop the old footer and rebuild it from the fresh list.
                updateFooter(true);
                break;
            case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                // Unchanged data: keep an existing footer, and add one only if none is attached.
                updateFooter(false);
                break;

            default:
                break;
            }
        }

    };

    /**
     * A forced update removes the current footer; then any non-empty data list gets a new footer
     * if none is attached. Example: a forced update with an empty list removes the footer and adds
     * nothing; an unforced update with a footer already attached changes nothing.
     */
    private void updateFooter(boolean isForceUpdate) {
        if (listView == null || recommendProtocol == null) {
            return;
        }
        // 强制更新时，如果footer视图已存在，就删除
        if (isForceUpdate && listView.getFooterViewsCount() > 0
                && footerLayout != null) {
            listView.removeFooterView(footerLayout);
        }

        // 内容不为空，但footer视图不存在，就添加
        if (recommendProtocol.mData != null
                && recommendProtocol.mData.dataList != null
                && recommendProtocol.mData.dataList.size() > 0
                && listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(buildFooterView(recommendProtocol.mData.dataList));
        }

    }

    /**
     * Reuses footerLayout by clearing its children. Each item becomes a view through
     * LayoutFactory.createLayout; items whose holder or itemView is null are skipped, so the
     * footer can hold fewer views than there are items.
     */
    private View buildFooterView(ArrayList<RecomBaseData> baseData) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(listView.getContext());
            footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            footerLayout.removeAllViews();
        }

        if (baseData != null && baseData.size() > 0) {
            for (RecomBaseData data : baseData) {
                RecomHolder holder = new LayoutFactory().createLayout(listView.getContext(), data,
                        null);
                if (holder != null && holder.itemView != null) {
                    footerLayout.addView(holder.itemView);
                }
            }
        }

        return footerLayout;
    }
}
