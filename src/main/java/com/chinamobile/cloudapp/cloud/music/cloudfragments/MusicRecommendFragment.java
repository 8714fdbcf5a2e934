/*
 * Shows music recommendations in a ViewPager with one MusicRecommLayout page and listens for a
 * location-change broadcast while the fragment exists. The receiver is registered in onCreate and
 * unregistered in onDestroy, both against the host activity. The root view is inflated once and
 * reused; setupViewPager creates the pager only on that first inflation. The shared pages list
 * holds null slots that the adapter fills on instantiation and resets to null when a page is
 * destroyed. Lifecycle hooks and startFirstPage and stopFirstPage act only on slots that currently
 * hold a view.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.music.layout.MusicRecommLayout;
import com.chinamobile.cloudapp.lib.FindLiveListView;

import java.util.ArrayList;

public class MusicRecommendFragment extends CloudBaseFragment implements View.OnClickListener {

    private View rootView;
    private ArrayList<RankRecommendView> pages = new ArrayList<RankRecommendView>();
    private ViewPager viewPager;

    public MusicRecommendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        initReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and pager setup run only the first time. Later calls reuse the same root and
        // pager.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_music_recommend, container, false);
            //初始化控件
            initPager();
        }
        if (rootView != null) {
            // A reused root may still sit in its previous container, so it is detached before
            // being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Each onCreateView sends the pager back to page 0.
        selectPage(0);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null slots are pages not yet built, or pages the adapter has already destroyed.
        for (RankRecommendView v : pages) {
            if (null != v) {
                v.stopRefreshing();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (RankRecommendView v : pages) {
            if (null != v) {
                v.stopLoadMore();
            }
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate. Both go through getActivity, so the
        // receiver is removed from the same activity it was added to.
        unregisterLocationReceiver();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initReceiver() {
        //注册定位改变广播
        registerLocationReceiver();
    }

    private void initPager() {
        setupViewPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /** 注册定位改变广播 */
    private void registerLocationReceiver() {
        // The filter matches only this action, and onReceive checks the action again before
        // acting.
        this.getActivity().registerReceiver(locationReceiver,
                new IntentFilter("action.location_change"));
    }

    /** 注销定位改变广播 */
    private void unregisterLocationReceiver() {
        this.getActivity().unregisterReceiver(locationReceiver);
    }

    /** 初始化ViewPager */
    private void setupViewPager() {
        // Each slot is a null placeholder for one page. The loop runs once, giving a single page.
        if(pages.size() == 0) {
            for(int i = 0; i < 1; i++){
                pages.add(null);
            }
        }

        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // The offscreen limit equals the page count, so the page is kept built instead of
            // being destroyed when offscreen.
            viewPager.setOffscreenPageLimit(pages.size());
            viewPager.setAdapter(new MusicRecommendPagerAdapter(pages));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    notifyPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            CommUtils.initViewPager(viewPager);
        }
    }

    /**
     * The selected page's list is cleared only if its view exists. Positions outside the list are
     * ignored.
     */
    private void notifyPageSelected(int position) {
        if (position < pages.size()) {
            RankRecommendView v = pages.get(position);
            if (null != v) {
                v.clearList();
            }
        }
    }

    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /** 切换到推荐列表刷新数据 */
    public void startFirstPage() {
        if(pages.size() > 0){
            RankRecommendView v = pages.get(0);
            if(v!=null){
                v.refreshList();
            }
        }
    }

    /**
     * Like startFirstPage, this acts only on page 0 and does nothing until that page has been
     * built.
     */
    public void stopFirstPage() {
        if(pages.size() > 0){
            RankRecommendView v = pages.get(0);
            if(v!=null){
                v.scrollToSection();
            }
        }
    }

    /** 定位改变广播 */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The handler takes the page at index 1 and refreshes its list's categories. Any
            // exception from the lookup, the cast or the refresh is caught and printed, so
            // onReceive returns normally.
            if (intent.getAction().equals("action.location_change")) {
                try {
                    RankRecommendView v = pages.get(1);
                    ((FindLiveListView) v.listView).refreshCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void clearAdapter() {
        // When its adapter is replaced, ViewPager destroys the old adapter's items. That runs
        // destroyItem, which empties the slots in pages.
        viewPager.setAdapter(null);
    }

    private class MusicRecommendPagerAdapter extends PagerAdapter {
        private ArrayList<RankRecommendView> pages;

        MusicRecommendPagerAdapter(ArrayList<RankRecommendView> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Besides removing the view, this resets the slot to null and clears the view. The
            // next instantiateItem for this position then builds a new layout.
            container.removeView((View) object);
            System.out.println("lzf pagerdapter destroy: " + position);
            pages.set(position, null);
            ((RankRecommendView) object).clearAll();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A cached view is reused. Otherwise a new one is built with fresh request data; only
            // position 0 has a layout.
            View v = pages.get(position);
            System.out.println("lzf pagerdapter instant:" + position + " v: " + v);
            if (v == null) {
                UpRecommendTripleData data = new UpRecommendTripleData();
                v = null;
                Context context = container.getContext();
                if (0 == position) {
                    v = new MusicRecommLayout(context, data);
                }
                ((ArrayList) pages).set(position, v);
            }
            container.addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
