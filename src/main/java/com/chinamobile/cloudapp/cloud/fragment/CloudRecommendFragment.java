/*
 * Hosts a ViewPager with one page of recommendation views and keeps that page in step with the
 * fragment's lifecycle and a location-change broadcast. The pages list is shared by the fragment
 * and its adapter. The adapter fills a null slot with a newly built view in instantiateItem and
 * sets it back to null in destroyItem, so the fragment's methods null-check each slot before using
 * it. The receiver is registered in onCreate and unregistered in onDestroy. The root view is
 * inflated once and reused by later onCreateView calls, and the pager is set up from a delayed
 * post after that first inflation.
 */
package com.chinamobile.cloudapp.cloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.layout.CloudRecommLayout;
import com.chinamobile.cloudapp.RankRecommendView;
import com.chinamobile.cloudapp.lib.FindLiveListView;

import java.util.ArrayList;

public class CloudRecommendFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "CloudRecommendFragment";

    private View rootView;

    private ViewPager viewPager;

    /**
     * One slot per pager page; a slot is null until the adapter builds its view, and becomes null
     * again when the adapter destroys it.
     */
    private ArrayList<RankRecommendView> pages = new ArrayList<RankRecommendView>();

    /**
     * Registered against the host activity from onCreate to onDestroy, so it can fire while the
     * view or the pages do not exist.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.location_change")) {
                // Exceptions from looking up or refreshing the page are caught and printed instead
                // of escaping onReceive.
                try {
                    FindLiveListView view = (FindLiveListView) pages.get(1).listView;
                    view.refreshCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerLocationReceiver();
    }

    private void registerLocationReceiver() {
        IntentFilter locationFilter = new IntentFilter("action.location_change");
        // Needs an attached activity; onCreate calls it, and the fragment is attached at that
        // point.
        getActivity().registerReceiver(locationReceiver, locationFilter);
    }

    private void unregisterLocationReceiver() {
        // Must pair with the registration above, because Context throws IllegalArgumentException
        // when asked to unregister a receiver it does not hold.
        getActivity().unregisterReceiver(locationReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated only on the first call; later calls return the same instance, which
        // keeps the pager and its built pages alive when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cloud_recommend_fragment, container, false);
            // Pager setup waits 50 ms, so viewPager stays null until this runnable runs;
            // clearAdapter depends on it having run.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViewPager();
                }
            }, 50);
        }
        // 因为共用一个Fragment视图，所以当前这个视图已被加载到Activity中，必须先清除后再加入Activity
        if (rootView != null) {
            // A view that still has a parent cannot be added to another one; addView would throw
            // IllegalStateException, so the old parent gives it up here.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViewPager() {
        // Seeds the list with PAGE_COUNT null slots, so getCount returns 1 and instantiateItem
        // builds the view lazily; the size check stops a repeat call from adding more slots.
        if (pages.size() == 0) {
            final int PAGE_COUNT = 1;
            for (int i = 0; i < PAGE_COUNT; i++) {
                pages.add(null);
            }
        }
        // The guard means the adapter, the listener and the CommUtils setup are attached only
        // once, even if initViewPager runs again.
        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new RecommendPagerAdapter(pages));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    notifyPageSelected(arg0);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            CommUtils.setupViewPager(viewPager);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only built pages are touched; null slots are skipped.
        for (RankRecommendView view : pages) {
            if (view != null) {
                view.stopRefreshing();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (RankRecommendView view : pages) {
            if (view != null) {
                view.stopLoadMore();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        System.out.println("qwb " + getClass().getSimpleName() + " onDestroy is called.");
        // Undoes the registration made in onCreate; the activity is still reachable at this stage.
        this.unregisterLocationReceiver();
        super.onDestroy();
    }

    /**
     * Positions at or past the list size are ignored; with one slot, position 1 does nothing. When
     * a built page is selected, its list is cleared.
     */
    private void notifyPageSelected(int position) {
        if (position < pages.size()) {
            RankRecommendView view = pages.get(position);
            if (view != null) {
                view.clearList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * 刷新第一页
     */
    public void refreshFirstPage() {
        // Does nothing while the list is empty or page 0 has not yet been instantiated.
        if (pages.size() > 0) {
            RankRecommendView view = pages.get(0);
            if (view != null) {
                view.refreshList();
            }
        }
    }

    /**
     * Scrolls page 0 to its section, with the same guards as refreshFirstPage.
     */
    public void releaseFirstPage() {
        if (pages.size() > 0) {
            RankRecommendView view = pages.get(0);
            if (view != null) {
                view.scrollToSection();
            }
        }
    }

    public void clearAdapter() {
        // Setting the adapter to null makes the ViewPager destroy the items it holds, which runs
        // destroyItem and so nulls the slots and clears those views.
        viewPager.setAdapter(null);
    }

    /**
     * Serves the shared pages list, using each page view as its own key object.
     */
    private class RecommendPagerAdapter extends PagerAdapter {

        private ArrayList<RankRecommendView> pages;

        RecommendPagerAdapter(ArrayList<RankRecommendView> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key is the view itself, so a view belongs to an item only if it is the same
            // object.
            return arg0.equals(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState ignores its input, so pages are always rebuilt
            // from the shared list.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            System.out.println("qwb pagerdapter destroy: " + position);
            // Nulling the slot makes instantiateItem build a fresh view the next time this
            // position is shown.
            pages.set(position, null);
            ((RankRecommendView) object).clearAll();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the slot's existing view or builds a new one; only position 0 maps to a
            // concrete layout, which is configured with rtp "info" and rid "home".
            View v = pages.get(position);
            System.out.println("qwb pagerdapter instant:" + position + " v: " + v);
            if (v == null) {
                UpRecommendTripleData data = new UpRecommendTripleData();
                data.rtp = "info";
                data.rid = "home";
                Context context = container.getContext();
                RankRecommendView view = null;
                switch (position) {
                    case 0:
                        view = new CloudRecommLayout(context, data);
                        break;
                    default:
                        break;
                }
                // Storing the view in the slot lets the fragment's lifecycle and refresh methods
                // reach it.
                pages.set(position, view);
                v = view;
            }
            // The same view is returned as the key, which is what isViewFromObject relies on.
            container.addView(v, 0);
            return v;
        }
    }
}
