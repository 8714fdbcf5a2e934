/*
 * Lets the user choose the radio station for a timed-playback alarm from their collected stations.
 * The full list is loaded from CollectionManager when the activity is created, and loaded again
 * when the async refresh reports back through onFinished or when messageHandler receives message
 * 1. Typing in the search box filters that list into searchResults and shows either the matches or
 * the full list. Tapping a row stores the station in AlarmScheduler, calls SetAlarm.updateChannel
 * and closes the activity. showRadios keeps searchResults non-empty only while it is the list on
 * screen, and the click handler relies on this to pick the right list.
 */
package com.chinamobile.cloudapp.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.soltetro.adapter.Adapter_Search;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlaybackListener;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.SecondActivityTitleFragment;

import java.util.ArrayList;

/**
 * Select a Radio Activity 
 */
@SuppressLint("HandlerLeak")
public class SelectRadio extends BaseSecondFragmentActivity implements PlaybackListener{

    private EditText searchEdit;
    private ListView listView;
    private Adapter_Search adapter;
    private RelativeLayout failLayout;
    private ArrayList<CollectionBean> searchResults = new ArrayList<CollectionBean>();//查询到的电台
    private ArrayList<CollectionBean> allRadios = new ArrayList<CollectionBean>(); // 所有电台列表
    private SecondActivityTitleFragment titleFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers messageHandler with the base activity before the layout is built.
        addHandler(messageHandler);
        setContentView(R.layout.view_search_result);
        initWaitGIF();
        initViews();
    }

    private void initViews() {
        titleFragment = (SecondActivityTitleFragment) getSupportFragmentManager()
                .findFragmentById(R.id.title);
        titleFragment.setTitleText(getString(R.string.please_set_timing_channels));

        listView = (ListView) findViewById(R.id.ListChannels);
        searchEdit = (EditText) findViewById(R.id.search_key_id);
        failLayout = (RelativeLayout) findViewById(R.id.failLayout);
        adapter = new Adapter_Search(this);

        searchEdit.addTextChangedListener(searchWatcher);

        hideWaitGIF();

        // The list is filled from the local database right away, so stations appear before the
        // async refresh started by registerCollectionCallbacks has finished.
        allRadios = CollectionManager.getInstance().listByType(
                SoltetroDbHelper.getInstance(this), "radio");
        showRadios(allRadios);

        setListeners();
        registerCollectionCallbacks();
    }

    public void registerCollectionCallbacks(){
        // The activity listens until onDestroy unregisters it; when the refresh completes,
        // onFinished reloads allRadios.
        CollectionManager.getInstance().addListener(this);
        CollectionManager.getInstance().refreshRadioAsync();
    }

    private void setListeners() {

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the back button background while it is pressed and restores it on release;
                // returning false lets the touch event carry on to other handlers.
                switch (v.getId()) {
                    case R.id.BtnBack:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        CommUtils.setBackground(v, R.drawable.playbutton_ground);
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP) {
                        CommUtils.setBackground(v, R.drawable.background);
                    }
                        break;
                    default:
                        break;
                }
                return false;
            }
        };

        // 列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Both lists are set to null in onDestroy, so a click arriving after that does
                // nothing.
                if (searchResults != null || allRadios != null) {

                    // 查找（选中）电台
                    if (searchResults != null && searchResults.size() > 0) {
                        // The cast requires that the stored entries are RadioItemBean instances.
                        AlarmScheduler.setChannel(SelectRadio.this, (RadioItemBean) searchResults.get(position));
                    } else if (allRadios != null && allRadios.size() > 0) {
                        AlarmScheduler.setChannel(SelectRadio.this, (RadioItemBean) allRadios.get(position));
                    }

                    // 结束查找Activity
                    SetAlarm.updateChannel();
                    ActivityNavigator.finishActivity(SelectRadio.this);
                }
            }
        });
        // 监听滚动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is hidden only when the user starts dragging the list, not during a
                // fling.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    //为了隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(SelectRadio.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnTouchListener(SelectRadio.this);
    }

    private void showRadios(ArrayList<CollectionBean> radios) {
        if (radios.size() < 1) {
            failLayout.setVisibility(View.GONE);
        }
        // Clearing stale matches whenever a different list is shown keeps searchResults empty
        // unless it is the list on screen, which the click handler depends on.
        if (searchResults != null && radios != searchResults) {
            searchResults.clear();
        }
        // The same adapter is given the new list and attached again, so the view always reflects
        // the last list passed in.
        adapter.setData(radios);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showSearchCount() {

        // For example, three matches give the channels_search string, then "(", the search_number
        // string, "3" and ")".
        titleFragment.setTitleText(getString(R.string.channels_search) + "(" + getString(R.string.search_number) + searchResults.size() + ")");

    }

    private void showNoResult() {

        // 显示无结果
        titleFragment.setTitleText(getString(R.string.no_found_input));
        AppLog.showToast(this, getString(R.string.no_found_retry), Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        AppLog.logDebug("查询销毁");
        // The null lists act as a destroyed marker that the click handler checks.
        searchResults = null;
        allRadios = null;
        CollectionManager.getInstance().unregisterListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 收藏数据刷新后重新加载电台列表
     */
    @Override
    public void onFinished() {
        // Runs after CollectionManager's async refresh, replacing the list with the refreshed
        // database contents; any search results shown are cleared by showRadios.
        allRadios = CollectionManager.getInstance().listByType(
                SoltetroDbHelper.getInstance(this), "radio");
        showRadios(allRadios);
    }

    /**
     * 执行查询
     * @param keyWord 关键字
     */
    private void performSearch(String keyWord) {
        // The keyword is normalized again here, so both the keyword and the channel names pass
        // through normalizeText before they are compared.
        filterChannels(CommUtils.normalizeText(keyWord));

        if (searchResults != null && searchResults.size() > 0) {
            showSearchCount();
            showRadios(searchResults);
        } else {
            // When nothing matches, the full list is shown again alongside the no-result title and
            // toast.
            showRadios(allRadios);
            showNoResult();
        }
    }


    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence seq, int arg1, int arg2, int arg3) {
            // The text is lower-cased before it is normalized; an empty or single-space keyword
            // shows all stations and the no-result message instead of searching.
            String keyword = CommUtils.normalizeText(seq.toString().toLowerCase());//转小写
            if (keyword.equals("") || keyword.equals(" ")) {
                showRadios(allRadios);
                showNoResult();
                return;
            }
            AppLog.logDebug("查询关键字：" + keyword);

            performSearch(keyword);
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        }
        
    };

    /**
     * 按关键字查询电台列表
     * @param seq 关键字
     */
    public void filterChannels(String seq) {
        // Earlier matches are cleared first, so each call rebuilds searchResults from scratch.
        if (searchResults != null && searchResults.size() > 0) {
            searchResults.clear();
            adapter.notifyDataSetChanged();
        }
        if (allRadios != null && allRadios.size() > 0) {
            for (int i=0; i<allRadios.size(); i++) {
                // A station is added when seq occurs anywhere in its normalized Chinese name,
                // English name or FM name. Because of the || test, a station that matches in all
                // three fields is still added only once.
                if (CommUtils.normalizeText(allRadios.get(i).ChannelName).indexOf(seq) >= 0 ||
                    CommUtils.normalizeText(allRadios.get(i).ChannelEnName).indexOf(seq) >= 0 ||
                    CommUtils.normalizeText(allRadios.get(i).FMChannelName).indexOf(seq) >= 0
                        ) {
                    searchResults.add(allRadios.get(i));
                }
            }
        }
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped, so views are not
            // touched during teardown.
            if (SelectRadio.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1: // 刷新电台
                    // msg.obj is expected to be the full station list; a null payload sets
                    // allRadios to null and leaves the display unchanged.
                    allRadios = (ArrayList<CollectionBean>) msg.obj;
                    
                    if (allRadios != null) {
                        AppLog.logDebug("所有电台准备完毕 :" + allRadios.size());
                        hideWaitGIF();
                        showRadios(allRadios);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
