/*
 * Shows one singer's page from the SingerData passed as the data extra. The data supplies the
 * name, the first background, three pager pages (song, music and info fragments built from the
 * singer id) and a detail request. When SingerDetailsProtocol reports MSG_WHAT_OK, the background
 * is reloaded from the first result's pic. Tab clicks, page swipes and the first selection all
 * pass through selectTab, which slides an indicator under the tabs, recolors the tab labels and
 * sets the pager page. readIntent must run before initViews, because the tabs and fragments read
 * singer.
 */
package com.chinamobile.cloudapp.cloud.music.cloudactivitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.music.bean.SingerData;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.MusicSingerDetailInfoFragment;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.MusicSingerDetailMusicFragment;
import com.chinamobile.cloudapp.cloud.music.cloudfragments.MusicSingerDetailSongFragment;
import com.chinamobile.cloudapp.cloud.music.protocol.SingerDetailsProtocol;
import com.chinamobile.cloudapp.cloud.music.protocol.UpSingerDetailData;

import java.util.ArrayList;

public class SingerDetaillActivity extends CloudBaseFragmentActivity {

    private SingerData singer;
    private SingerDetailsProtocol detailProtocol;
    private Bitmap bitmap;
    private TextView nameView;
    private ImageView bgView;
    String emptyText = "";
    String unknownSingerName = "未知歌手";

    /**
     * Horizontal inset of the indicator inside each tab slot; at 0 the indicator is exactly one
     * tab wide.
     */
    private int indicatorOffset = 0;
    private View indicatorView;
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();
    /**
     * Index of the tab the indicator last moved to; each new animation starts from it.
     */
    private int currentTab = 0;

    private ViewPager viewPager;
    private ArrayList<CloudBaseFragment> fragments = new ArrayList<CloudBaseFragment>();

    MusicSingerDetailInfoFragment infoFragment;
    /**
     * dispatchMessage is overridden, so the switch runs after the default dispatch for every
     * message, including posted callbacks, and no finishing check is made.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SingerDetailsProtocol.MSG_WHAT_OK:
                    updateSingerInfo();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singer_detail_activity);
        readIntent();
        initViews();
        requestSingerDetail();
    }


    protected void updateSingerInfo() {
        if(detailProtocol==null || !ListUtils.isNotEmpty(detailProtocol.mData)){
            return;
        }
        // Only the first result's pic is used; the displayed name stays the one from the intent,
        // not the response.
        loadBackground(detailProtocol.mData.get(0).pic);
        nameView.setText(singer.name);

    }

    private void requestSingerDetail() {
        // Without a singer from the intent, no request is sent.
        if(singer!=null){
            UpSingerDetailData data = new UpSingerDetailData();
            data.sid = singer.id;
            // The protocol is built once; each call refreshes it with a new UpSingerDetailData
            // carrying the singer id.
            if(detailProtocol==null){
                detailProtocol = new SingerDetailsProtocol("",data,handler,this,false);
            }
            detailProtocol.refresh(data);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            singer = (SingerData)intent.getSerializableExtra("data");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap!=null){
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public void initViews() {
        initNameAndBackground();
        initTabs();
        initPager();

        addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);
        addPopReturnIcon((RelativeLayout) findViewById(R.id.root_layout));
    }

    private void initNameAndBackground() {
        nameView = (TextView) findViewById(R.id.tv_name);
        bgView  = (ImageView) findViewById(R.id.iv_bg);
        if(singer!=null){
            nameView.setText(singer.name);

            // An empty pic leaves the background unset until the detail response supplies one.
            if(!TextUtils.isEmpty(singer.pic)){
                loadBackground(singer.pic);
            }
        }
    }

    private void loadBackground(String imgUrl) {
        if(bgView != null){
            CommUtils.loadImage(bgView,imgUrl);
        }
    }

    private void initTabs() {
        if(tabViews.size()==0){
            // Walks the integer ids from the first tab to the third, so it relies on those
            // resource ids being consecutive; an id in between that finds no TextView is skipped.
            for (int i = R.id.singer_detail_tab_bt_1; i <= R.id.singer_detail_tab_bt_3; i++) {
                TextView textView = (TextView)findViewById(i);
                if(textView!=null){
                    tabViews.add(textView);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                    // Tab clicks go to this activity's onClick, which maps the id back to a tab
                    // index.
                    textView.setOnClickListener(this);
                }
            }
        }
        if(indicatorView==null){
            indicatorView = findViewById(R.id.singer_detail_tab_bg_view);
            // Example: a 1080 px screen with three tabs and offset 0 gives a 360 px wide
            // indicator.
            indicatorView.getLayoutParams().width = CommUtils.getScreenWidth()/tabViews.size() - indicatorOffset*2;
        }

    }

    private void initPager() {
        if(fragments.size()==0){
            fragments.add(new MusicSingerDetailSongFragment(singer.id,"2",29));
            fragments.add(new MusicSingerDetailMusicFragment(singer.id,"1",45));
            infoFragment = new MusicSingerDetailInfoFragment(singer.id);
            fragments.add(infoFragment);
        }

        if(viewPager==null){
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            // The limit equals the page count, so all three fragments stay alive while swiping.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    onPageChanged(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            CommUtils.setupViewPager(viewPager);
        }
        // Selecting tab 0 here colors the labels and places the indicator, animating from
        // currentTab 0 to 0.
        selectTab(0);
    }

    private void onPageChanged(int index) {
        // Keeps selectTab within the fragments list.
        if(index<fragments.size()){
            selectTab(index);
        }
    }

    private synchronized void animateIndicator(int index) {
        // A value of -1 is treated as the first tab, so the animation starts from slot 0.
        if (currentTab == -1) {
            currentTab = 0;
        }
        int w = CommUtils.getScreenWidth()/ fragments.size();
        // Example: width 1080 and three tabs give w = 360; moving from tab 0 to tab 2 slides the
        // indicator from 0 to 720 px when the offset is 0.
        TranslateAnimation animation = new TranslateAnimation(indicatorOffset + currentTab * w, indicatorOffset + index * w, 0, 0);
        animation.setDuration(300);
        // fillAfter keeps the indicator at its end position, because the animation does not change
        // the view's layout position.
        animation.setFillAfter(true);
        indicatorView.startAnimation(animation);
        currentTab = index;

        for (int i = 0; i < tabViews.size(); i++) {
            TextView radioButton = tabViews.get(i);
            if(i==currentTab){
                radioButton.setTextColor(getResources().getColor(R.color.tab_sel));
            }else{
                radioButton.setTextColor(getResources().getColor(R.color.tab_def));
            }
        }
    }


    public void selectTab(int index) {
        animateIndicator(index);
        // When the page changes, the pager fires onPageSelected and selectTab runs again with the
        // same index; currentTab already equals it, so the indicator stays put, and setting the
        // same item again fires nothing more.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Example: the second tab's id minus the first tab's id gives index 1; this also relies on
        // consecutive ids.
        if (id >= R.id.singer_detail_tab_bt_1 && id <= R.id.singer_detail_tab_bt_3) {
            selectTab(id - R.id.singer_detail_tab_bt_1);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Pages come straight from the fragments list, so page i is fragments.get(i) and matches tab
     * i.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
