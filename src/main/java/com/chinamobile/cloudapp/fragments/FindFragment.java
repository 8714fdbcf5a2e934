/*
 * Builds a row of tabs from MainTabTextProtocol's list and a ViewPager whose pages are created on
 * demand per position and cached in the pages list, which both the fragment and the adapter read
 * and write. The first setup runs 50 ms after the view is inflated; later onCreateView calls only
 * reapply the selected tab. Selecting a tab slides an indicator, styles the tab labels and tells
 * each created page to stop loading more or stop refreshing. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy refreshes the categories on page 1 when
 * "action.location_change" arrives. Public methods let callers preset the tab, refresh or scroll
 * the first page, or detach the adapter.
 */
package com.chinamobile.cloudapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.MainTabTextData;
import cn.soltetro.protocol.MainTabTextProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.FindCategoryLayout;
import com.chinamobile.cloudapp.FindLiveLayout;
import com.chinamobile.cloudapp.FindRankingLayout;
import com.chinamobile.cloudapp.FindRecommLayout;
import com.chinamobile.cloudapp.FindSpecialLayout;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;
import com.chinamobile.cloudapp.lib.FindLiveListView;

import java.util.ArrayList;

public class FindFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "FindFragment";

    private View tabBgView;
    private int indicatorOffset;

    private ViewPager viewPager;

    private View rootView;

    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * -1 means unset; setSelectedTab can store an index before the pager exists, and selectTab
     * turns -1 into 0.
     */
    private int selectedTab = -1;
    /**
     * This holds one slot per tab, null until the adapter instantiates that page; the adapter sets
     * slots to null again when pages are destroyed.
     */
    private ArrayList<RankRecommendView> pages = new ArrayList<RankRecommendView>();
    private ArrayList<MainTabTextData> tabData = new ArrayList<MainTabTextData>();

    /**
     * If page 1 has not been created, the null slot or a missing index throws inside the try and
     * only a stack trace is printed.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.location_change")) {
                try {
                    FindLiveListView livePage = (FindLiveListView) (pages.get(1)).listView;
                    livePage.refreshCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to onDestroy, so it receives broadcasts even while this
        // fragment's view is not attached.
        registerLocationReceiver();
    }

    private void registerLocationReceiver() {
        getActivity().registerReceiver(locationReceiver,
                new IntentFilter("action.location_change"));
    }

    private void unregisterLocationReceiver() {
        getActivity().unregisterReceiver(locationReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        indicatorOffset = CommUtils.dip2px(getActivity(), 10);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find, container, false);
            // The runnable calls setupTabsAndPager first, which sets selectedTab to 0 or above
            // through selectTab, so showTab never receives -1.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupTabsAndPager();
                    showTab(selectedTab);
                }
            }, 50L);
        }
        // the cached view is detached from its old parent before being reused
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        // On the first call pages is still empty, so this is skipped and the delayed runnable
        // selects the tab instead; on later calls it reapplies the current tab.
        if (pages.size() > 0) {
            showTab(selectedTab);
        }
        return rootView;
    }

    private void setupTabsAndPager() {
        // The tabs are built once, one per entry in tabData; if the protocol list is null, none
        // are built. Each tab gets layout weight 1 for an equal share of the row and captures its
        // own index for onTabClicked.
        if (tabViews.size() == 0) {
            MainTabTextProtocol tabProtocol = new MainTabTextProtocol();
            tabData = tabProtocol.mList;
            if (tabData != null) {
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.tab_item_container);
                for (int i = 0; i < tabData.size(); ++i) {
                    final int tabIndex = i;
                    TextView tv = new TextView(getActivity());
                    tv.setTextAppearance(getActivity(), R.style.tabtextstyle);
                    tv.setText(tabProtocol.getTabText(i));

                    tv.setBackgroundColor(Color.TRANSPARENT);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    tv.setLayoutParams(params);
                    tv.setGravity(Gravity.CENTER);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onTabClicked(tabIndex);
                        }
                    });

                    ll.addView(tv);
                    tabViews.add(tv);
                }
            }
        }

        if (tabBgView == null) {
            tabBgView = rootView.findViewById(R.id.tab_bg_view);
            // With five tabs on a 1080 px screen and a 30 px offset (10 dp at density 3), the
            // indicator is 216 - 60 = 156 px wide.
            tabBgView.getLayoutParams().width = CommUtils.getScreenWidth() / tabViews.size() - indicatorOffset * 2;
        }

        // pages are created lazily by the adapter
        if (pages.size() == 0) {
            for (int i = 0; i < tabData.size(); ++i) {
                pages.add(null);
            }
        }

        if (viewPager == null) {
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            // The pager keeps up to three pages on each side of the current one alive, so with
            // five tabs every page stays alive once it has been created.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(new PageLayoutAdapter(pages));
            viewPager.setOnPageChangeListener(mOnPageChangeListener);
            CommUtils.initViewPager(viewPager);
        }
        // This keeps a tab index set earlier, or selects tab 0 when none was set.
        selectTab(selectedTab < 0 ? 0 : selectedTab);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pages that were never created, or were destroyed by the adapter, are null and are
        // skipped.
        for (RankRecommendView pageView : pages) {
            if (pageView != null) pageView.stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (RankRecommendView pageView : pages) {
            if (pageView != null) pageView.stopLoadMore();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        System.out.println("jdoe " + getClass().getSimpleName() + " onDestroy is called.");
        unregisterLocationReceiver();
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            selectTab(arg0);
            onPageShown(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    /**
     * The page that becomes visible has its list cleared; an index beyond the list is ignored.
     */
    private void onPageShown(int position) {
        if (position >= pages.size()) return;
        RankRecommendView pageView = pages.get(position);
        if (pageView != null) {
            pageView.clearList();
        }
    }

    /**
     * The slot width uses pages.size(), which setupTabsAndPager makes equal to the tab count.
     * After styling the labels, only the chosen page gets stopLoadMore and every other created
     * page gets stopRefreshing.
     */
    private synchronized void selectTab(int index) {
        if (selectedTab == -1) {
            selectedTab = 0;
        }

        // slide the tab indicator from the old tab to the new one
        int partWidth = CommUtils.getScreenWidth() / pages.size();
        TranslateAnimation ta = new TranslateAnimation(indicatorOffset + partWidth * selectedTab, indicatorOffset + partWidth * index, 0, 0);
        ta.setDuration(300);
        ta.setFillAfter(true);
        tabBgView.startAnimation(ta);
        selectedTab = index;

        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabView = tabViews.get(i);
            if (i == selectedTab) {
                TextPaint tp = tabView.getPaint();
                tp.setFakeBoldText(true);
                float font = getResources().getDimension(R.dimen.tab_text_hl_font);
                tabView.setTextColor(getResources().getColor(R.color.tab_sel));
            } else {
                TextPaint tp = tabView.getPaint();
                tp.setFakeBoldText(false);
                float font = getResources().getDimension(R.dimen.tab_text_font);
                tabView.setTextColor(getResources().getColor(R.color.tab_def));
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            RankRecommendView pageView = pages.get(i);
            if (pageView != null) {
                if (index == i) {
                    pageView.stopLoadMore();
                } else {
                    pageView.stopRefreshing();
                }
            }
        }
    }

    /**
     * When the index differs from the current item, setCurrentItem fires onPageSelected, which
     * runs selectTab again (now from index to index) and then onPageShown.
     */
    public void showTab(int index) {
        selectTab(index);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * An index outside the tab data is ignored. Clicking the tab that is already selected also
     * scrolls its page to the top.
     */
    private void onTabClicked(int clickedTabIndex) {
        if (clickedTabIndex >= 0 && clickedTabIndex < tabData.size()) {
            if (selectedTab != clickedTabIndex) {
                showTab(clickedTabIndex);
            } else {
                showTab(clickedTabIndex);
                RankRecommendView pageView = pages.get(clickedTabIndex);
                if (pageView != null) pageView.scrollToTop();
            }
        }
    }


    /**
     * Positions 0 to 4 each map to a fixed layout class. A created page is stored back into the
     * shared list so later instantiations reuse it.
     */
    private class PageLayoutAdapter extends PagerAdapter {
        private ArrayList<RankRecommendView> pageList;

        PageLayoutAdapter(ArrayList<RankRecommendView> mlist) {
            this.pageList = mlist;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so this identity check is enough.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the slot forces a fresh page on the next instantiateItem, and clearAll lets
            // the destroyed page release its content.
            container.removeView((View) object);
            System.out.println("jdoe pagerdapter destroy: " + position);
            pageList.set(position, null);
            ((RankRecommendView) object).clearAll();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View listView = pageList.get(position);
            System.out.println("jdoe pagerdapter instant:" + position + " v: " + listView);
            if (listView == null) {
                // This data object is built for every new page but passed only to the position-0
                // layout.
                UpRecommendTripleData dropMenutripleData = new UpRecommendTripleData();
                dropMenutripleData.rtp = "info";
                dropMenutripleData.rid = "home";
                Context context = container.getContext();
                if (position == 0) {
                    listView = new FindRecommLayout(context, dropMenutripleData);
                } else if (position == 1) {
                    listView = new FindLiveLayout(context);
                } else if (position == 2) {
                    listView = new FindCategoryLayout(context);
                } else if (position == 3) {
                    listView = new FindSpecialLayout(context);
                } else if (position == 4) {
                    listView = new FindRankingLayout(context);
                }
                ((ArrayList) pageList).set(position, listView);
            }
            container.addView(listView, 0);
            return listView;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation, matching the
         * empty restoreState.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * This only stores the index; it takes effect at the next selectTab or showTab.
     */
    public void setSelectedTab(int nTab) {
        selectedTab = nTab;
    }

    /**
     * This has an effect only if page 0 currently exists.
     */
    public void refreshFirstPage() {
        if (pages.size() > 0) {
            RankRecommendView pageView = pages.get(0);
            if (pageView != null) pageView.refreshList();
        }
    }

    /**
     * Despite its name, this calls scrollToSection on page 0 when that page exists.
     */
    public void stopFirstPage() {
        if (pages.size() > 0) {
            RankRecommendView pageView = pages.get(0);
            if (pageView != null) pageView.scrollToSection();
        }
    }

    public void clearPager() {

        viewPager.setAdapter(null);
    }
}
