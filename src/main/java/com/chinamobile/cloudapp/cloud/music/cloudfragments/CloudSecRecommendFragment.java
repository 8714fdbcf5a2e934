/*
 * Hosts a ViewPager with one page, a PullDownRecomLayout built from the request data passed to
 * setUpData. onCreateView inflates the root view once and reuses it, detaching it from any earlier
 * parent before returning it. If no data was supplied, it shows a message and falls back to data
 * with rtp "home". The pageViews list starts with null slots that the private adapter fills on
 * first instantiation and keeps afterwards. Lifecycle pause and resume, and page selection, are
 * passed on to pages that are RecommendListFrameLayout instances.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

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
import com.chinamobile.cloudapp.RecommendListFrameLayout;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.music.layout.PullDownRecomLayout;

import java.util.ArrayList;

public class CloudSecRecommendFragment extends CloudBaseFragment implements View.OnClickListener {
    private View rootView;
    private UpRecommendTripleData upData;

    private ArrayList<View> pageViews = new ArrayList<View>();
    private ViewPager viewPager;

    /**
     * The page reads upData only when it is first built, so data set after that point does not
     * reach an existing page.
     */
    public void setUpData(UpRecommendTripleData _data) {
        upData = _data;
    }

    public CloudSecRecommendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives view re-creation, so inflation and initViews run only the first
        // time.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_cloud_sec_recommend, container, false);
            initViews();
        }
        if (rootView != null) {
            // A reused root may still be attached to its previous container, so it is detached
            // before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // This fallback ensures the page is never built with null request data.
        if (null == upData) {
            CommUtils.showMessage(getActivity(), "传入参数 mUpData 为空");
            upData = new UpRecommendTripleData();
            upData.rtp = "home";
        }

        // Each slot is a null placeholder for one page. The loop runs once, so the pager has
        // exactly one page.
        if (pageViews.size() == 0) {
            for (int i = 0; i < 1; i++) {
                pageViews.add(null);
            }
        }

        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // The offscreen limit equals the page count, so every page stays built while the pager
            // lives.
            viewPager.setOffscreenPageLimit(pageViews.size());
            viewPager.setAdapter(new SecRecommendPagerAdapter(pageViews));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onPageShown(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            CommUtils.initViewPager(viewPager);
        }

        // This runs on every onCreateView, so the pager goes back to the first page each time.
        selectPage(0);
        return rootView;
    }

    private void initViews() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Slots that were never instantiated are still null and fail the instanceof test, so they
        // are skipped.
        for (View v : pageViews) {
            if (v instanceof RecommendListFrameLayout) {
                ((RecommendListFrameLayout) v).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (View v : pageViews) {
            if (v instanceof RecommendListFrameLayout) {
                ((RecommendListFrameLayout) v).onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private class SecRecommendPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;

        /**
         * The adapter shares the fragment's list, so views it creates are written back where the
         * lifecycle loops read them.
         */
        SecRecommendPagerAdapter(ArrayList<View> p) {
            pageViews = p;
        }

        @Override
        public void destroyItem(ViewGroup container, int arg1, Object object) {
            // Only the view is removed. Its reference stays in pageViews, so instantiateItem
            // reuses the same view later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is built on first request and cached in the list. Only position 0 has a
            // layout.
            View v = pageViews.get(position);
            if (v == null) {
                v = null;
                if (0 == position) {
                    v = new PullDownRecomLayout(container.getContext(), upData);
                }
                pageViews.set(position, v);
            }

            container.addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The adapter uses the page view itself as the key, so matching is plain equality of
            // view and key.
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

    private void onPageShown(int position) {
        // Positions beyond the list are ignored, since the list size fixes the page count.
        if (position < pageViews.size()) {
            View v = pageViews.get(position);
            if (v instanceof RecommendListFrameLayout) {
                ((RecommendListFrameLayout) v).onShow();
            }
        }
    }

    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    public void refreshData() {

    }
}
