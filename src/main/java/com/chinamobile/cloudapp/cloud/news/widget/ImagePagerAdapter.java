package com.chinamobile.cloudapp.cloud.news.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

/**
 * 新闻轮播图 adapter: like the home page's lib.ImagePagerAdapter, but the page layout is the
 * caller's (it holds R.id.image and R.id.clickview). Positions loop over the slides by modulo; a
 * tap hands the slide's action to RecommendSlideItem.OnClick.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final View[] pageViews;
    private final RecommendSlideProtocol slideProtocol;

    public ImagePagerAdapter(RecommendSlideProtocol slideProtocol, int layoutId, Context context) {
        this.slideProtocol = slideProtocol;
        int size = slideProtocol.mData.size();
        // Two slides get four pages (A B A B), so the neighbours of the current page are never the
        // page itself.
        if (size == 2) {
            size = 4;
        }
        pageViews = new View[size];
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < size; i++) {
            pageViews[i] = inflater.inflate(layoutId, null);
            RecommendSlideItem item = slideProtocol.mData.get(i % slideProtocol.mData.size());
            View clickView = pageViews[i].findViewById(R.id.clickview);
            if (clickView != null) {
                clickView.setTag(item);
                clickView.setOnClickListener(onItemClickListener);
            }
        }
    }

    private final View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendSlideItem item = (RecommendSlideItem) v.getTag();
            item.OnClick(v);
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (pageViews.length == 0) {
            return null;
        }
        View view = pageViews[position % pageViews.length];
        // Pages are reused by position modulo length, so one may still sit in the pager.
        if (view.getParent() == null) {
            container.addView(view, 0);
        }
        RecommendSlideItem item = slideProtocol.mData.get(position % slideProtocol.mData.size());
        View image = view.findViewById(R.id.image);
        if (image instanceof ImageView) {
            AppUtils.loadGifImage((ImageView) image, SolteTroApplication.getSlideHeadOption(), item.pic_url);
        }
        return view;
    }

    /**
     * Pages stay attached and are reused by position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        if (slideProtocol.mData.size() <= 1) {
            // 如果只有一个,不需要循环
            return slideProtocol.mData.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
