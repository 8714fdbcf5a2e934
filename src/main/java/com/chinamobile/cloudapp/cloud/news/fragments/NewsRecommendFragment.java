/*
 * Hosts the news tabs: two fixed pages, recommended and local, followed by one page for each
 * column the user chose. requestData fetches the full column list. When that list arrives, the
 * handler merges it with the stored UserLabelBean, saves the result and calls setupTabs. setupTabs
 * rebuilds the title row, the fragment list and the pager. applySubscription takes the choice made
 * on the subscribe page and follows the same save-and-rebuild path. The static tabCount and the
 * fragments list must agree, because the pager adapter reads its count from one and its pages from
 * the other.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.LocationItem;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.news.bean.UserLabelBean;
import com.chinamobile.cloudapp.cloud.news.cache.UserLabelStore;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedListPage;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedListPageData;
import com.chinamobile.cloudapp.cloud.news.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻
 */
public class NewsRecommendFragment extends BaseInitFragment implements View.OnClickListener {
    /**
     * The host implements this to open the subscribe page when the more button is tapped.
     */
    public interface OnMoreClickListener {
        void openSubscribe();

    }
    CNGetSelectedListPage selectedListPage;

    OnMoreClickListener moreListener;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout titleLayout; // 标题容器
    private ImageView moreButton; // 更多按钮
    private UserLabelBean userLabel; // 用户标签
    private NewsRecFragment recFragment;
    private NewsLocalRecFragment localFragment;
    private NewsGanZiWebViewFragment ganZiFragment;
    /**
     * Pages in tab order, rebuilt by every setupTabs call; TabPagerAdapter serves pages straight
     * from this list.
     */
    private ArrayList<CloudBaseFragment> fragments = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; setupTabs sets it to fixedTabCount plus the
     * number of selected columns before getCount reads it.
     */
    private static int tabCount = 5;
    private static int fixedTabCount = 2; // 固定的两个标签，推荐和本地
    /**
     * Only the column-list success reply is acted on, and only while the activity is alive.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                    case CNGetSelectedListPage.MSG_WHAT_OK: {
                        //获取当前用户已选中栏目列表
                        syncUserLabels();
                        break;
                    }

                    default:
                        break;
                }
            }
        }


        ;
    };

    /**
     * Splits the fetched columns by the stored choice and keeps the server's order within each
     * group. Matching uses contains, so it relies on CNGetSelectedListPageData equality. For
     * example, server columns A, B, C, D with stored selected [A] and unselected [B] give selected
     * [A] and unselected [C, D, B].
     */
    private void syncUserLabels() {
        ArrayList<CNGetSelectedListPageData> allDatas = selectedListPage.datas;
        UserLabelBean savedLabelBean = UserLabelStore.loadUserLabel();
        if (savedLabelBean != null) {
            if (ListUtils.isNotEmpty(savedLabelBean.getUserUnselected())) {
                //已经有缓存，则不要清除这部分标签
                ArrayList<CNGetSelectedListPageData> userSelected = new ArrayList<>();
                ArrayList<CNGetSelectedListPageData> userUnselected = new ArrayList<>();
                ArrayList<CNGetSelectedListPageData> newSourceUnselected = new ArrayList<>();

                for (int i = 0; i < allDatas.size(); i++) {
                    CNGetSelectedListPageData tmpSource = allDatas.get(i);
                    if (savedLabelBean.getUserSelected().contains(tmpSource)) {
                        userSelected.add(tmpSource);
                    } else if (savedLabelBean.getUserUnselected().contains(tmpSource)) {
                        userUnselected.add(tmpSource);
                    } else {
                        newSourceUnselected.add(tmpSource);
                    }
                }
                //新标签 放在最前面
                userUnselected.addAll(0, newSourceUnselected);

                //重新设置两个列表
                savedLabelBean.setUserSelected(userSelected);
                savedLabelBean.setUserUnselected(userUnselected);
            } else {
                //没有未选中的缓存，则认为都是选中栏目
                savedLabelBean.setUserSelected(allDatas);
            }
        } else {
            // With no stored choice, every fetched column starts out selected.
            savedLabelBean = new UserLabelBean();
            savedLabelBean.setUserSelected(allDatas);
        }

        // Saving and rebuilding happen on every column-list reply, even when nothing changed.
        saveUserLabel(savedLabelBean);
    }

    // 保存用户修改后的标签到缓存中，同时更新页面的标签
    private void saveUserLabel(UserLabelBean userLabelBean) {
        this.userLabel = userLabelBean;
        UserLabelStore.saveUserLabel(this.userLabel);
        // 根据新的UserLabel，更新titleTabs
        setupTabs();
    }

    /**
     * Maps each name to the first fetched column with that name, in the order of names. Names with
     * no match are dropped, and null input gives an empty list.
     */
    private ArrayList<CNGetSelectedListPageData> namesToItems(ArrayList<String> names) {
        ArrayList<CNGetSelectedListPageData> sourceList = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                for (int i = 0; i < selectedListPage.datas.size(); i++) {
                    if (name != null && name.equals(selectedListPage.datas.get(i).name)) {
                        sourceList.add(selectedListPage.datas.get(i));
                        break;
                    }
                }
            }
        }
        return sourceList;
    }

    /**
     * The inverse of namesToItems; keeps the list order.
     */
    private ArrayList<String> itemsToNames(ArrayList<CNGetSelectedListPageData> list) {
        ArrayList<String> other = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            other.add(list.get(i).name);
        }
        return other;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                if (moreListener != null) {
                    moreListener.openSubscribe();
                }
                break;
        }
    }

    @Override
    public void initViews() {
        // Only the more button is wired here; the tabs are built after the column list arrives.
        moreButton = contentView.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        requestData();

    }

    /**
     * Creates the column request once and refreshes it on every call; the reply goes to handler.
     */
    public void requestData() {
        if (selectedListPage == null) {
            selectedListPage = new CNGetSelectedListPage(handler);
        }
        selectedListPage.refresh("");
    }


    private void setupTabs() {
        // 根据用户标签设置标签的viewpager数量
        tabCount = fixedTabCount + userLabel.getUserSelected().size();

        // The title row is cleared and refilled each time, so the tabs match the current choice.
        titleLayout = contentView.findViewById(R.id.layout_title);
        titleLayout.removeAllViews();

        // 动态创建标签
        for (int i = 0; i < fixedTabCount + userLabel.getUserSelected().size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_main_tab, titleLayout, false);
            titleLayout.addView(tab);

            // 设置文本，前两个标签是固定的
            if (i == 0) {
                tab.setText("推荐");
            } else if (i == 1) {
                tab.setText("本地");
            } else {
                // A tab at index 2 or above shows the selected column at index i - 2.
                tab.setText(userLabel.getUserSelected().get(i - fixedTabCount).name);
            }
        }

        // 创建Fragment

        if (fragments.size() != 0) {
            // The fragment list is rebuilt from scratch. The recommend, local and Ganzi instances
            // are kept in fields and reused, while each column page is created anew.
            fragments.clear();
        }
        for (int i = 0; i < tabCount; i++) {
            if (i == 0) {
                if(recFragment == null)
                {
                    recFragment = NewsRecFragment.newInstance("news_root", "1000");
                }

                fragments.add(recFragment);
            } else if (i == 1) {
                // The second tab depends on the current city: a name containing 甘孜 gets the web
                // page fragment, and any other city gets the local list fragment. Both are cached
                // separately.
                if(LocationItem.getInstance().getCity().contains("甘孜"))

                {
                    if(ganZiFragment == null)
                    {
                        ganZiFragment = new NewsGanZiWebViewFragment();
                    }
                    fragments.add(ganZiFragment);
                }
                else {
                    if(localFragment == null)
                    {
                        localFragment = NewsLocalRecFragment.newInstanceWithSrid("news_root", "19", "1001");
                    }
                    fragments.add(localFragment);

                }
            } else {

                ClassifyRecFragment childFragment1 = new ClassifyRecFragment();
                Bundle bundle = new Bundle();
                // Each column page receives its column object as the "data" argument.
                bundle.putSerializable("data", (Serializable) userLabel.getUserSelected().get(i - fixedTabCount));
                childFragment1.setArguments(bundle);

                fragments.add(childFragment1);
            }
        }

        // 设置ViewPager
        if (viewPager == null) {
            viewPager = (ViewPager) contentView.findViewById(R.id.container);
        }
        // A new adapter is set on each rebuild so that the pager picks up the new fragment list
        // and count.
        viewPager.setAdapter(new TabPagerAdapter(getActivity().getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(1);

        // 设置PagerSlidingTabStrip
        if (tabStrip == null) {
            tabStrip = contentView.findViewById(R.id.pagerSlidingTabStrip);
        }

        // Two selected columns give a tabCount of 4 and allowWidthFull true; three give 5 and
        // false.
        if (tabCount <= 4) {
            tabStrip.setAllowWidthFull(true);
        } else {
            tabStrip.setAllowWidthFull(false);
        }
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                DebugLog.debug("newspulldown","","position=" + i);
                // Selecting a page triggers that page's own refresh. Column pages scroll to the
                // top and refresh, the recommend page starts a pull refresh, and the local list
                // refreshes from the top.
                if( i >= 0 && i <= fragments.size())
                {
                    CloudBaseFragment fragment = fragments.get(i);
                    if(fragment instanceof ClassifyRecFragment)
                    {
                        ((ClassifyRecFragment) fragment).scrollToTopAndRefresh();
                    }
                    else if(fragment instanceof NewsRecFragment)
                    {
                        ((NewsRecFragment) fragment).refreshOnPageSelected();
                    }
                    else if(fragment instanceof NewsLocalRecFragment)
                    {
                        ((NewsLocalRecFragment)fragment).refreshFromTop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_main;
    }

    /**
     * 栏目管理完成后，更新栏目标签
     */
    public void applySubscription(CustomSubscribeFragment subscribeFragment) {
        // Does nothing without a subscribe fragment or when no names are selected.
        if (subscribeFragment != null) {

            ArrayList<String> names = subscribeFragment.getSelectedNames();
            for (String str : names) {
                DebugLog.debug("subb", "", "str=" + str);
            }

            if (names == null || names.size() == 0) {
                return;
            }
            // The two removals drop the leading fixed entries, the same two that getTabTitles puts
            // first, so only column names are mapped to columns.
            names.remove(0); // 删除“推荐”项
            names.remove(0); // 删除“本地”项

            // Names are matched against the last fetched column list, so any name missing from
            // that list is lost.
            userLabel.setUserSelected(namesToItems(names));
            userLabel.setUserUnselected(namesToItems(subscribeFragment.getUnselectedNames()));

            saveUserLabel(userLabel);

            // Resets the more button icon once the new choice is applied.
            moreButton.setImageResource(R.drawable.btn_nav_sub);
        }
    }

    public void setMoreListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    /**
     * Titles in tab order: the two fixed tabs, then the selected column names. Needs userLabel,
     * which is set once the column list has arrived.
     */
    public ArrayList<String> getTabTitles() {
        ArrayList<String> names = new ArrayList<>();
        names.add("推荐");
        names.add("本地");
        names.addAll(itemsToNames(userLabel.getUserSelected()));
        return names;
    }

    public ArrayList<String> getUnselectedNames() {
        return itemsToNames(userLabel.getUserUnselected());
    }

    /**
     * Ignored until labels exist. The index counts the two fixed tabs, so 2 selects the first
     * column page.
     */
    public void selectTab(int index) {
        if (userLabel != null && userLabel.getUserSelected() != null) {
            DebugLog.debug("subb", "", "index111=" + index + ":container.getChildCount()=" + viewPager.getChildCount());
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * Serves the prebuilt fragments instead of creating pages on demand.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        public CloudBaseFragment getFragmentAt(int position) {
            CloudBaseFragment fragment;
            fragment = fragments.get(position);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty here; the visible labels are the TextViews that setupTabs adds to
            // the title row.
            return "";
        }

        @Override
        public int getCount() {
            // Returns the static tabCount, which setupTabs sets to the size of fragments.
            return tabCount;
        }
    }

}
