/*
 * Shows a four-page swipeable introduction and closes it in one of three ways: the start button,
 * the button on the last page, or a drag past the last page. Each of these ways stores false under
 * the key from Welcome.getVersionTag() before finishing. onCreate inflates the layout and hands
 * off to initViews, which builds every page view once, gives them to MyAdapter and then creates
 * one indicator dot per page. The page-change listener keeps the dots in step with the selected
 * page and tracks scroll states in pendingExit to detect the drag past the end. The back key asks
 * before calling CommUtils.exitApp, and onDestroy detaches the adapter.
 */
package com.chinamobile.cloudapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PrefUtils;

import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 引导页
 */
public class IntroduceActivity extends BaseFragmentActivity{

    private ViewPager pager;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private ImageView startButton;

    /**
     * Holds the four prebuilt page views; MyAdapter shares this same list, and initIndicators
     * sizes the dots from it.
     */
    private ArrayList<View> pages = new ArrayList<View>();
    /**
     * One dot per page, null until initIndicators runs, which is why updateIndicators checks for
     * null.
     */
    private ImageView[] indicators;

    private ViewGroup indicatorContainer;

    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduce_layout);
        ImageView imageView = (ImageView) findViewById(R.id.bg_image);
        startButton = (ImageView) findViewById(R.id.startMain);
        indicatorContainer = (ViewGroup) findViewById(R.id.page_indicator);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        initViews();
    }

    private void loadPageBackground(View v, int resid) {
        ImageView imageView = (ImageView) v.findViewById(R.id.bg_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        CommUtils.setImage(imageView, resid);
    }

    /**
     * Inflates the layout and background for pages 0 to 3; any other index returns null. Only page
     * 3 wires the enter-home button, which records the intro as seen, finishes, and slides the
     * next screen in from the right.
     */
    private View createPage(LayoutInflater inflater, int page) {
        View v = null;
        if (page == 0) {
            v = inflater.inflate(R.layout.ppt_layout1, null);
            loadPageBackground(v, R.drawable.ppt1_top);
        } else if (page == 1) {
            v = inflater.inflate(R.layout.ppt_layout2, null);
            loadPageBackground(v, R.drawable.ppt2_top);
        } else if (page == 2) {
            v = inflater.inflate(R.layout.ppt_layout3, null);
            loadPageBackground(v, R.drawable.ppt3_top);
        } else if (page == 3) {
            v = inflater.inflate(R.layout.ppt_layout4, null);
            loadPageBackground(v, R.drawable.ppt4_top);
            View btn = v.findViewById(R.id.btn_into_home);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefUtils.putBoolean(IntroduceActivity.this, Welcome.getVersionTag(), false);
                    finish();
                    // 进入主页面时由右向左推
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
        }
        return v;
    }

    /**
     * Must run after onCreate has looked up startButton and indicatorContainer, since it attaches
     * a listener to the first and initIndicators fills the second.
     */
    public void initViews() {
        pager = (ViewPager) findViewById(R.id.ppt_pager);
        LayoutInflater inflater = LayoutInflater.from(this);
        View pageView1 = createPage(inflater, 0);
        View pageView2 = createPage(inflater, 1);
        View pageView3 = createPage(inflater, 2);
        View pageView4 = createPage(inflater, 3);
        pages.add(pageView1);
        pages.add(pageView2);
        pages.add(pageView3);
        pages.add(pageView4);
        adapter = new MyAdapter(pages);
        pager.setAdapter(adapter);
        CommUtils.setupViewPager(pager);
        pager.setOnPageChangeListener(pageChangeListener);
        initIndicators();
        // The start button finishes without overriding the transition, unlike the two last-page
        // exits.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.putBoolean(IntroduceActivity.this, Welcome.getVersionTag(), false);
                finish();
            }
        });
    }

    /**
     * Clears any earlier dots first so a second call does not duplicate them, then adds one
     * ImageView per page with 10dp of horizontal padding converted to pixels, and focuses dot 0.
     */
    private void initIndicators() {
        indicatorContainer.removeAllViews();
        int pageSize = pages.size();
        indicators = new ImageView[pageSize];
        int padding = CommUtils.dip2px(this, 10f);
        for (int i = 0; i < pageSize; i++) {
            ImageView indicator = new ImageView(this);
            indicator.setPadding(padding, 0, padding, 0);
            indicators[i] = indicator;
            indicatorContainer.addView(indicators[i]);
        }
        updateIndicators(0);
    }

    /**
     * Records the page and marks exactly one dot focused: the one at current modulo the page
     * count, so with 4 pages an index of 5 would light dot 1.
     */
    private void updateIndicators(int current) {
        currentPage = current;
        if (indicators == null) {
            return;
        }
        for (int i = 0; i < indicators.length; i++) {
            if (i == (current % pages.size())) {
                CommUtils.setImage(indicators[i], R.drawable.ppt_page_indicator_focused);
            } else {
                CommUtils.setImage(indicators[i], R.drawable.ppt_page_indicator_category);
            }
        }
    }

    private MyAdapter adapter;
    /**
     * Starts false, is cleared when a drag starts and set when the pager settles or goes idle;
     * still being false at idle means the drag moved no page.
     */
    private boolean pendingExit = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int page) {
            updateIndicators(page);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // From page 2, a swipe to page 3 goes DRAGGING, SETTLING, IDLE, so pendingExit is true at
        // idle and nothing happens. On page 3 a further leftward drag cannot move the pager, so it
        // goes DRAGGING then IDLE with pendingExit still false, and the intro finishes.
        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    pendingExit = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    pendingExit = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    if(pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !pendingExit){
                        PrefUtils.putBoolean(IntroduceActivity.this, Welcome.getVersionTag(), false);
                        finish();
                        // 进入主页面时由右向左推
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                    // Set at every idle so that a later idle without a fresh drag cannot trigger
                    // the exit.
                    pendingExit = true;
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Serves the fixed, prebuilt views instead of creating them per position: instantiateItem adds
     * the stored view to the container and returns that view as its key, isViewFromObject compares
     * by identity, and destroyItem only removes it, so each page keeps its state while offscreen.
     */
    public class MyAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;

        public MyAdapter(ArrayList<View> views) {
            pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }
    }
    
    /**
     * Consumes every key by returning true; only back acts, showing a dialog whose cancel button
     * does nothing and whose confirm button calls CommUtils.exitApp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                String title = getString(R.string.Warn_Title7);
                String message = getString(R.string.exit_message);
                MessageDialog exitMessage = new MessageDialog(this, title, message, "取消", "确定", "", null,
                        new MessageDialog.ClickCallback() {
                            @Override
                            public void onClick3(View v) {

                            }
                        }, new MessageDialog.ClickCallback() {
                            @Override
                            public void onClick3(View v) {
                                CommUtils.exitApp(v.getContext());
                            }
                        }, null, null, true);
                exitMessage.show();
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Detaching the adapter lets the pager remove its page views before the reference is
        // cleared.
        if(pager != null){
            pager.setAdapter(null);
            pager = null;
        }
    }
}
