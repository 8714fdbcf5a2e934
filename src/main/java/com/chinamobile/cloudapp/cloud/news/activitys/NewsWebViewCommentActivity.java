/*
 * Hosts the comment web page in a NewsWebViewCommentFragment and reports viewing of the news item
 * as a play session. onCreate reads url, id and pushid from the intent, places the fragment and
 * sends a this-play record that starts the session. onPause and onResume keep a running total of
 * paused time. onDestroy sends the click-push report and then a last-play record with the total
 * duration and the duration with pauses removed.
 */
package com.chinamobile.cloudapp.cloud.news.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.PlayHeartBeatLogPage;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.protocol.UpPlayHeartBeatLogPageData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.Last_play;
import com.chinamobile.cloudapp.bean.PlayHeartBeatBean;
import com.chinamobile.cloudapp.bean.This_play;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsWebViewCommentFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 评论界面
 */

public class NewsWebViewCommentActivity extends CloudBaseFragmentActivity {
    //标识id
    private String contentId;
    //推送ID 为-10891时，未收到推送进行启动此页面 （点击推送上报参数用）
    private int pushId = GeneralBaseData.NO_PUSH_ID;

    //上报参数
    private long sessionStart = 0;
    /**
     * Time the session began, in milliseconds. It is set once in reportThisPlay and is the base
     * for both durations.
     */
    private long playStart = 0;
    /**
     * Sum of all paused intervals, subtracted from the total to give valid_duration.
     */
    private long pausedDuration = 0;
    /**
     * Time of the latest resume. onDestroy compares it with pauseTime to tell whether a pause is
     * still open.
     */
    private long resumeTime = 0;
    /**
     * Time of the latest pause, or 0 before the first pause.
     */
    private long pauseTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web_view_comment);
        addPopPlayIcon((RelativeLayout)findViewById(R.id.activity_news_web_view_commnet), 0, 170);
        Intent intent = getIntent();
        //获取url
        String url = intent.getStringExtra("url");
        //获取id
        contentId = intent.getStringExtra("id");
        //获取推送id
        pushId = intent.getIntExtra("pushid", GeneralBaseData.NO_PUSH_ID);
        // The fragment receives url and contentId through newInstance. contentId is read before
        // reportThisPlay below, which puts it in the record.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                NewsWebViewCommentFragment.newInstance(url, contentId)).commit();

        //上传播放对象
        reportThisPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //上报点击推送
        reportClickPush();
        //播放上报
        //如果播放了
        if (sessionStart > 0) {
            // onPause has already marked a pause after the last resume, so that final interval is
            // added up to now. Example: session at 0, pause at 100, resume at 160, pause at 200,
            // destroy at 230 gives pausedDuration 60 + 30 = 90.
            if (pauseTime > resumeTime) {
                pausedDuration += System.currentTimeMillis() - pauseTime;
            }
            reportLastPlay();
        }
        // Zeroing sessionStart marks the session as ended, so the guards in onPause and onResume
        // no longer count time.
        sessionStart = 0;
    }

    /**
     * 播放对象
     */
    private void reportLastPlay() {
        // Sends a one-element JSON array whose entry carries only last_play. With the example from
        // onDestroy, duration is 230 and valid_duration is 230 - 90 = 140; each value reads the
        // clock separately.
        Gson gson = new Gson();
        ArrayList<PlayHeartBeatBean> arrayList = new ArrayList<>();
        PlayHeartBeatBean playHeartBeatBean = new PlayHeartBeatBean();
        //ID
        Last_play entity = new Last_play();
        entity.record_type = "news";
        entity.record_id = contentId;
        entity.datetime = String.valueOf(playStart);
        entity.session_id = String.valueOf(sessionStart);
        entity.duration = String.valueOf(System.currentTimeMillis() - playStart);
        entity.valid_duration = String.valueOf(System.currentTimeMillis() - playStart - pausedDuration);
        playHeartBeatBean.last_play = entity;
        playHeartBeatBean.this_play = null;
        arrayList.add(playHeartBeatBean);
        String gsonString = gson.toJson(arrayList);
        UpPlayHeartBeatLogPageData data = new UpPlayHeartBeatLogPageData();
        data.plg = gsonString;
        PlayHeartBeatLogPage obj = new PlayHeartBeatLogPage(data, null, null);
        obj.refresh(data);
    }

    /**
     * 播放对象
     */
    private void reportThisPlay() {
        // Starts the session. playStart and sessionStart get the same current time, which also
        // becomes the record's datetime and session_id, and the entry carries only this_play.
        Gson gson = new Gson();
        ArrayList<PlayHeartBeatBean> arrayList = new ArrayList<>();
        PlayHeartBeatBean playHeartBeatBean = new PlayHeartBeatBean();
        //ID
        This_play entity = new This_play();
        entity.record_type = "news";
        entity.record_id = contentId;
        playStart = System.currentTimeMillis();
        sessionStart = playStart;
        entity.datetime = String.valueOf(playStart);
        entity.session_id = String.valueOf(playStart);
        playHeartBeatBean.this_play = entity;
        playHeartBeatBean.last_play = null;
        arrayList.add(playHeartBeatBean);
        String gsonString = gson.toJson(arrayList);
        UpPlayHeartBeatLogPageData data = new UpPlayHeartBeatLogPageData();
        data.plg = gsonString;
        PlayHeartBeatLogPage obj = new PlayHeartBeatLogPage(data, null, null);
        obj.refresh(data);
    }

    /**
     * 点击推送上报
     */
    private void reportClickPush(){
        // Reported only when the page was opened with a pushid different from NO_PUSH_ID.
        if (pushId != GeneralBaseData.NO_PUSH_ID) {
            UpClickPushData upClickPushData = new UpClickPushData();
            upClickPushData.hid = CommUtils.convertId(pushId);
            upClickPushData.rtp = "2";
            ClickPushPage obj = new ClickPushPage(upClickPushData, null, null);
            obj.refresh(upClickPushData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses inside a started session are marked.
        if (sessionStart > 0) {
            // Only marks the pause; its length is added on the next onResume or in onDestroy.
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sessionStart > 0) {
            // Recorded so onDestroy can tell whether a pause is still open.
            resumeTime = System.currentTimeMillis();
            // 首次恢复时尚未暂停过，不计入暂停时长
            if (pauseTime > 0) {
                pausedDuration += resumeTime - pauseTime;
            }
        }
    }
}
