/*
 * Hosts a three-page ViewPager of child fragments (DownloadFragment_BackPlay,
 * DownLondFragment_Child1, DownLondFragment_Child2) under a row of tab views with a sliding
 * indicator. Below the pager it shows one of two bars: a normal bar with a file count and an edit
 * button, or an edit bar with a select-all checkbox, a selected count and delete and cancel
 * buttons. Every edit action is sent to the child whose index matches viewPager.getCurrentItem().
 * The children are built with this fragment as their PlaybackListener, and those callbacks update
 * the checkbox, the selected count, edit mode, the lists and the storage line. initViews must run
 * before any method that touches the pager, the indicator or the bars.
 */
package com.chinamobile.cloudapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadPathConfig;
import cn.soltetro.widget.FoolSeekBar;

import com.chinamobile.cloudapp.DownLondFragment_Child1;
import com.chinamobile.cloudapp.DownLondFragment_Child2;
import com.chinamobile.cloudapp.DownloadFragment_BackPlay;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.PlaybackListener;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Each PlaybackListener callback is mapped to a bar action: onBuffering sets the select-all box,
 * onProgress sets the selected count, onPlayingChanged enters or leaves edit mode, onPrepared
 * reloads the first two pages and onCompletion reloads the third.
 */
public class DownloadFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PlaybackListener {

    protected static final String TAG = "DownloadFragment";

    private View rootView;

    private ViewPager viewPager;

    private DownloadFragment_BackPlay backPlayFragment;
    private DownLondFragment_Child1 audioFragment;
    private DownLondFragment_Child2 downloadingFragment;

    private TextView storageText;
    private FoolSeekBar storageProgressBar;
    private RelativeLayout editBar;
    private Button editButton;
    private Button deleteButton;
    private Button cancelButton;
    private TextView fileCountText;
    private RelativeLayout normalBar;
    private CheckBox selectCheck;
    private TextView selectCountText;

    /**
     * The order of this list fixes the pager positions 0, 1 and 2 that every getCurrentItem()
     * branch relies on, and its size divides the screen width in selectTab.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * These hold formatted megabyte values and start at "0" until refreshStorageInfo runs; an
     * empty string skips the matching text or progress-bar update.
     */
    private String availableSize = "0";
    private String usedSize = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated and initViews runs only while rootView is null, so later
        // onCreateView calls reuse the same view, pager and child fragments instead of adding
        // three more to the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_download, container, false);
            initViews(rootView);
        }
        // the cached view is detached from its old parent before being reused
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    @SuppressWarnings("deprecation")
    private void refreshStorageInfo() {
        // The free space comes from the configured download path, while the used size is measured
        // on gFilePath + "download/"; if that directory is missing, usedSize keeps its previous
        // value.
        availableSize = CommUtils.formatDouble((double) CommUtils.getAvailableSize(new DownloadPathConfig().getDownloadPath()));
        File file = new File(SolteTroApplication.gFilePath + "download/");
        if (file.exists())
            usedSize = CommUtils.formatDouble((double) CommUtils.getFileSize(file));
        if (!"".equals(availableSize) && !"".equals(usedSize)) {
            // The text reads "used X M / available Y M".
            storageText.setText("占用" + usedSize + "M/可用" + availableSize + "M");
        }
        if (!"".equals(availableSize)) {
            // The bar's maximum is the available amount and its progress the used amount, so the
            // fill shows used space relative to free space, not to total capacity.
            storageProgressBar.setMax(CommUtils.parseInt(availableSize));
        }
        if (!"".equals(usedSize)) {
            storageProgressBar.setProgress(CommUtils.parseInt(usedSize));
        }
    }

    private ArrayList<TextView> tabViews = new ArrayList<TextView>();

    private void initViews(View rootView) {
        indicatorOffset = CommUtils.dip2px(getActivity(), 15);

        if (tabViews.size() == 0) {
            // the tab ids are consecutive resources
            for (int i = R.id.downloadFragment_rb_0; i <= R.id.downloadFragment_rb_2; ++i) {
                // An id in the range that has no view is skipped, so tabViews can hold fewer views
                // than there are pages.
                TextView tabView = (TextView) rootView.findViewById(i);
                if (tabView != null) {
                    tabViews.add(tabView);
                    tabView.setBackgroundResource(R.drawable.btn_bg);
                    tabView.setOnClickListener(this);
                }
            }
        }

        if (tabBgView == null) {
            tabBgView = rootView.findViewById(R.id.tab_bg_view);
            // The indicator is one tab slot wide minus indicatorOffset on each side; for example,
            // on a 1080 px screen with three tabs and a 45 px offset (15 dp at density 3) it is
            // 360 - 90 = 270 px.
            tabBgView.getLayoutParams().width = CommUtils.getScreenWidth() / tabViews.size() - indicatorOffset * 2;
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.downloadFragment_vp);
        viewPager.setOnPageChangeListener(this);
        CommUtils.initViewPager(viewPager);
        // Each child gets this fragment as its listener, which is how the selection and reload
        // callbacks below reach this class.
        backPlayFragment = new DownloadFragment_BackPlay(this);
        audioFragment = new DownLondFragment_Child1(this);
        downloadingFragment = new DownLondFragment_Child2(this);

        fragments.add(backPlayFragment);
        fragments.add(audioFragment);
        fragments.add(downloadingFragment);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), getActivity(), fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never rebuilds a child.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setCurrentItem(0);
        // selectedTab is still -1 here, so selectTab treats the start as tab 0 and animates from 0
        // to 0, placing the indicator under the first tab.
        selectTab(0);

        storageProgressBar = (FoolSeekBar) rootView.findViewById(R.id.sb_progress_indicator);
        editBar = (RelativeLayout) rootView.findViewById(R.id.edit_bar);
        normalBar = (RelativeLayout) rootView.findViewById(R.id.edit_bar2);
        editButton = (Button) normalBar.findViewById(R.id.edit_btn);
        cancelButton = (Button) editBar.findViewById(R.id.cancel_btn);
        deleteButton = (Button) editBar.findViewById(R.id.delete_btn);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        fileCountText = (TextView) normalBar.findViewById(R.id.file_count);
        selectCheck = (CheckBox) editBar.findViewById(R.id.select_check);
        selectCountText = (TextView) editBar.findViewById(R.id.select_count);
        storageText = (TextView) rootView.findViewById(R.id.progressTxt);
        selectCheck.setOnCheckedChangeListener(this);
        // This must come after the bars are found, because it writes into fileCountText.
        updateCountText();
    }

    /**
     * The current child decides through toggleEditMode's return value whether edit mode starts;
     * only a true result swaps the normal bar for the edit bar.
     */
    public void enterEditMode() {
        if (viewPager.getCurrentItem() == 0) {
            if (backPlayFragment.toggleEditMode()) {
                editBar.setVisibility(View.VISIBLE);
                normalBar.setVisibility(View.GONE);
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (audioFragment.toggleEditMode()) {
                editBar.setVisibility(View.VISIBLE);
                normalBar.setVisibility(View.GONE);
            }
        } else {
            if (downloadingFragment.toggleEditMode()) {
                normalBar.setVisibility(View.GONE);
                editBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every child leaves edit mode, not just the visible one. Unchecking the box through
     * onBuffering(false) fires onCheckedChanged only if the box was checked, and the selected
     * count resets to "selected 0".
     */
    public void exitEditMode() {
        backPlayFragment.setEditMode(false);
        audioFragment.setEditMode(false);
        downloadingFragment.setEditMode(false);

        onBuffering(false);
        onProgress(0);

        updateCountText();

        editBar.setVisibility(View.GONE);
        normalBar.setVisibility(View.VISIBLE);
    }

    /**
     * The first two counts come from the children, while the downloading count is the size of
     * DownloadQueueManager's full task list.
     */
    private void updateCountText() {
        if (viewPager.getCurrentItem() == 0) {
            fileCountText.setText("共" + backPlayFragment.totalFileCount() + "个回播文件");
        } else if (viewPager.getCurrentItem() == 1) {
            fileCountText.setText("共" + audioFragment.getTotalFileCount() + "个音频文件");
        } else {
            fileCountText.setText("共" + DownloadQueueManager.getInstance().getAllTasks().size() + "个文件正在下载");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Storage is measured again on each resume, because files may have changed while the
        // fragment was hidden.
        refreshStorageInfo();
        // This reapplies the tab colors and indicator for the page that is already current,
        // animating from that index to itself.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        System.out.println("jdoe " + getClass().getSimpleName() + " onDestroy is called.");
        super.onDestroy();
    }


    /**
     * The tab views and the bar buttons share this listener. A tab click only moves the pager; the
     * tab styling and the exit from edit mode happen when onPageSelected fires.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                exitEditMode();
                break;
            case R.id.delete_btn:
                if (viewPager.getCurrentItem() == 0) {
                    backPlayFragment.deleteSelected();
                } else if (viewPager.getCurrentItem() == 1) {
                    audioFragment.deleteSelected();
                } else {
                    downloadingFragment.deleteSelected();
                }
                break;
            case R.id.edit_btn:
                enterEditMode();
                break;
            case R.id.downloadFragment_rb_0:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.downloadFragment_rb_1:
                try {
                    viewPager.setCurrentItem(1, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.downloadFragment_rb_2:
                viewPager.setCurrentItem(2, true);
            default:
                break;
        }
    }

    /**
     * This empties the shared fragments list, detaches the adapter and drops the child references;
     * after it, only onPrepared and onCompletion check the children for null.
     */
    private void releaseViews() {
        if (viewPager != null) {
            fragments.clear();
            if (viewPager != null) {
                viewPager.removeAllViews();
                viewPager.setAdapter(null);
            }
        }
        backPlayFragment = null;
        audioFragment = null;
        downloadingFragment = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This maps the same tab ids as onClick to pager positions with a smooth scroll.
        switch (checkedId) {
            case R.id.downloadFragment_rb_0:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.downloadFragment_rb_1:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.downloadFragment_rb_2:
                viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }

    /**
     * getItem returns the prebuilt instances from the shared list rather than creating new ones,
     * so each position always maps to the same child object.
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {

        ArrayList<Fragment> pages;

        public TabFragmentAdapter(FragmentManager fm, Activity act,
                                  ArrayList<Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int arg0) {
            return pages.get(arg0);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tab row is drawn by the fragment's own views.
            return "";
        }
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Any page change, by swipe or by tab click, leaves edit mode, which also refreshes the count
     * text for the new page.
     */
    public void onPageSelected(int arg0) {
        selectTab(arg0);
        exitEditMode();
    }

    private View tabBgView;
    private int indicatorOffset;
    /**
     * -1 means no tab has been selected yet; selectTab then uses 0 as the animation start.
     */
    private int selectedTab = -1;

    /**
     * The indicator is translated from the old slot to the new one. For example, a 1080 px screen
     * with three fragments gives partWidth 360, and with a 45 px offset a move from tab 0 to tab 2
     * goes from x = 45 to x = 765. setFillAfter keeps it at the end position, and then the chosen
     * tab is set bold with the selected color and the others are reset.
     */
    private synchronized void selectTab(int index) {
        if (selectedTab == -1) {
            selectedTab = 0;
        }

        // slide the tab indicator from the old tab to the new one
        int partWidth = CommUtils.getScreenWidth() / fragments.size();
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
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.select_check:
                if (isChecked) {
                    if (viewPager.getCurrentItem() == 0) {
                        selectCheck.setContentDescription("取消全选回播内容");
                        backPlayFragment.selectAll(true);
                    } else if (viewPager.getCurrentItem() == 1) {
                        audioFragment.selectAll(true);
                        selectCheck.setContentDescription("取消全选专辑内容");
                    } else {
                        downloadingFragment.pauseAll();
                        selectCheck.setContentDescription("取消全选下载中内容");
                        handler.sendEmptyMessageDelayed(0, 500l);
                    }
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        if (backPlayFragment.isAllSelected()) {
                            selectCheck.setContentDescription("选择所有回播内容");
                            backPlayFragment.selectAll(false);
                        }
                    } else if (viewPager.getCurrentItem() == 1) {
                        if (audioFragment.isAllSelected()) {
                            selectCheck.setContentDescription("选择所有专辑内容");
                            audioFragment.selectAll(false);
                        }
                    } else {
                        if (downloadingFragment.isAllSelected()) {
                            selectCheck.setContentDescription("选择所有下载中内容");
                            downloadingFragment.setAllSelected(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // selects all downloading items when the delayed message arrives
    private Handler handler = new Handler() {
        // The message content is ignored; any message selects every item on the downloading page.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            downloadingFragment.setAllSelected(true);
        }
    };

    @Override
    public void onBuffering(boolean state) {
        // setChecked fires onCheckedChanged only when the state actually changes, so the box's
        // select-all or deselect-all logic runs as a side effect.
        selectCheck.setChecked(state);
    }

    @Override
    public void onProgress(int progress) {
        // This shows the selected count as "selected N".
        selectCountText.setText("已选" + progress);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // A true value goes through enterEditMode, so the current child's toggleEditMode still
        // decides whether the edit bar appears.
        if (playing) {
            enterEditMode();
        } else {
            exitEditMode();
        }
    }

    @Override
    public void onPrepared() {
        // Only the first two pages are reloaded here; the downloading page is reloaded in
        // onCompletion.
        if (backPlayFragment != null) {
            backPlayFragment.reloadList();
        }
        if (audioFragment != null) {
            audioFragment.reloadFiles();
        }
        updateCountText();
        refreshStorageInfo();
    }

    /**
     * Only the adapter is detached; the fragments list and the child references stay in place.
     */
    public void clearAdapter() {
        viewPager.setAdapter(null);
    }

    @Override
    public void onCompletion() {
        if (downloadingFragment != null) {
            downloadingFragment.reloadListData();
        }
    }
}
