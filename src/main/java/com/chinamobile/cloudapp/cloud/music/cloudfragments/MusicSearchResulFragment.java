/*
 * Hosts three search-result pages (song, singer and music) in a ViewPager with tab buttons and a
 * sliding indicator, and sends search keywords to every page. loadData builds the page fragments
 * and adapter first, then the tabs. It then replays any keyword that arrived before the pages
 * existed, so search can be called at any time. Tab clicks and pager swipes both go through
 * updateTabIndicator. It animates the indicator from currentTab to the new tab and restyles the
 * tab texts.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.NewsSearchResultActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsSearchResultFragment;

import java.util.ArrayList;

public class MusicSearchResulFragment extends BaseInitFragment implements NewsSearchResultActivity.SearchHost {
    /**
     * This constant sets both the pager's offscreen limit and the number of placeholders in
     * initTabs.
     */
    private static final int PAGE_COUNT = 3;//页数
    //基本控件
    private ViewPager viewPager;
    private int tabMargin;
    /**
     * -1 means no tab has been shown yet. updateTabIndicator treats it as tab 0 when it starts the
     * animation.
     */
    private int currentTab = -1;
    /**
     * This holds a keyword received while no pages exist. loadData replays it, and search clears
     * it once the pages receive a keyword.
     */
    private String pendingKeyword;

    //列表
    private ArrayList<NewsSearchResultActivity.SearchHost> fragments = new ArrayList<NewsSearchResultActivity.SearchHost>();
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    private View tabBgView;

    public MusicSearchResulFragment() {

    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) contentView.findViewById(R.id.mpager);
    }

    private void initTabs() {
        // This is the gap kept on each side of the indicator: 10dp converted to pixels.
        tabMargin = CommUtils.dip2px(getActivity(), 10);
        View tabView = contentView.findViewById(R.id.tab_container);
        if (tabViews.size() == 0) {
            // The loop walks every resource id from R.id.serch2_tab_bt_2 up to a fixed literal
            // bound. It keeps only ids that resolve to views in the tab container, so tab order
            // follows id order.
            for (int i = R.id.serch2_tab_bt_2; i <= 2131690334; i++) {
                TextView tab = (TextView) tabView.findViewById(i);
                if (null != tab) {
                    tabViews.add(tab);
                    tab.setBackgroundResource(R.drawable.btn_bg);
                    tab.setOnClickListener(this);
                }
            }
        }

        if (null == tabBgView) {
            tabBgView = tabView.findViewById(R.id.tab_bg_view);
            // The indicator is one tab slot wide minus the margin on both sides. For example, a
            // 1080-pixel screen, three tabs and a 30-pixel margin give 360 - 60 = 300.
            int wid = CommUtils.getScreenWidth() / tabViews.size() - tabMargin * 2;
            tabBgView.getLayoutParams().width = wid;
        }

        // Normally skipped, because loadData runs initFragments first and it has already filled
        // the list.
        if (fragments.size() == 0) {
            for (int i = 0; i < PAGE_COUNT; i++) {
                fragments.add(null);
            }
        }

        // Selecting tab 0 here also moves currentTab off -1.
        selectTab(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tab index is the click id minus the lower literal bound; an id one above it selects
        // tab 1. Clicking the current tab again does nothing, and other ids go to the base class.
        if (id >= 2131690332 && id <= 2131690334) {
            if (currentTab != id - 2131690332) {
                selectTab(id - 2131690332);
            }
        } else {
            super.onClick(view);
        }
    }

    public void selectTab(int position) {
        updateTabIndicator(position);
        viewPager.setCurrentItem(position);
    }

    synchronized private void updateTabIndicator(int position) {
        if (currentTab == -1) {
            currentTab = 0;
        }

        // Each tab slot is the screen width divided by the page count. The indicator moves from
        // margin plus slot times the old index to margin plus slot times the new index. With a 360
        // slot and a 30 margin, going from tab 0 to tab 2 moves it from 30 to 750.
        int wid = CommUtils.getScreenWidth() / fragments.size();
        TranslateAnimation taa = new TranslateAnimation(tabMargin + currentTab * wid, wid * position + tabMargin, 0, 0);
        taa.setDuration(300);
        // Fill-after holds the indicator at its end position, because a TranslateAnimation does
        // not move the view's layout.
        taa.setFillAfter(true);
        tabBgView.startAnimation(taa);

        // currentTab is updated before the loop so the new tab gets the highlighted style.
        currentTab = position;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabText = tabViews.get(i);
            if (i == currentTab) {
                tabText.getPaint().setFakeBoldText(true);
                getResources().getDimension(R.dimen.tab_text_hl_font);
                tabText.setTextColor(getResources().getColor(R.color.tab_sel));
            } else {
                tabText.getPaint().setFakeBoldText(false);
                getResources().getDimension(R.dimen.tab_text_font);
                tabText.setTextColor(getResources().getColor(R.color.tab_def));
            }
        }
    }

    @Override
    public void loadData() {
        initFragments();
        initTabs();
        if (!TextUtils.isEmpty(pendingKeyword)) {
            search(pendingKeyword);
        }
    }

    private void initFragments() {
        // The order of these additions fixes the page index that both the tabs and the adapter
        // use.
        NewsSearchResultFragment f1 = new NewsSearchResultFragment("song", 43);
        fragments.add(f1);

        NewsSearchResultFragment f2 = new NewsSearchResultFragment("singer", 44);
        fragments.add(f2);

        NewsSearchResultFragment f3 = new NewsSearchResultFragment("music", 45);
        fragments.add(f3);

        // FragmentPagerAdapter calls getItem only when its manager has no fragment yet for that
        // position.
        viewPager.setAdapter(new SearchResultPagerAdapter(getFragmentManager()));
        viewPager.setOffscreenPageLimit(PAGE_COUNT);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update only the indicator, because the pager has already moved; tab
                // clicks move the pager too, through selectTab.
                updateTabIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_search_result;
    }

    private class SearchResultPagerAdapter extends FragmentPagerAdapter {

        public SearchResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void search(String keyword) {
        // Empty keywords are ignored. Before loadData builds the pages, the keyword is stored;
        // afterwards it goes to every page and the stored keyword is cleared.
        if (!TextUtils.isEmpty(keyword)) {
            if (!ListUtils.isNotEmpty(fragments)) {
                pendingKeyword = keyword;
            } else {
                pendingKeyword = "";
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).search(keyword);
                }
            }
        }
    }

    @Override
    public CloudBaseFragment getFragment() {
        return this;
    }

}
