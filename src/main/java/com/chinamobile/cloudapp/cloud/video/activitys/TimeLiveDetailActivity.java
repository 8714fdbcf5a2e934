/*
 * Plays a timed live broadcast described by the TimeLiveActionData in the intent. The page
 * requests the broadcast's detail by its id. When the reply arrives, it fills the start time and
 * status tag, plays live_url and loads the content HTML into a WebView. The status comes from
 * AppUtils.getLiveStatus over the start and end times, except that a prepared player forces the
 * live state. Any non-live state shows a cover image and turns off player auto-rotation. The
 * handler is also registered with PushTvManager, and a push result finishes the activity.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.pushtv.manager.PushTvManager;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.TimeLiveActionData;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipDialog;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipManager;
import com.chinamobile.cloudapp.cloud.video.protocol.GetTimeLiveDetailProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.UpTimeLiveDetailData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoMainView;

public class TimeLiveDetailActivity extends CloudBaseFragmentActivity implements VideoMainView.VideoPlayListener {
    public static final String VIDEO_DATA_KEY = "vdata";
    /**
     * Null when the intent has no extras; getLiveId then returns "" and no detail request is sent.
     */
    private TimeLiveActionData actionData;
    private VideoMainView videoPlayer;
    private ImageView backButton;
    private WebView webView;

    private TimeLiveOrientationListener orientationListener;

    private GetTimeLiveDetailProtocol detailProtocol;
    /**
     * On a detail reply, the text and tag are updated first, then the stream is played and the
     * introduction is loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case GetTimeLiveDetailProtocol.MSG_WHAT_OK:
                case GetTimeLiveDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    updateLiveInfo();
                    if (detailProtocol != null && detailProtocol.mData != null) {
                        playUrl(detailProtocol.mData.live_url);
                    }
                    loadIntroduction();
                    break;
                case PushTvManager.MSG_PUSH_RESULT:
                    ActivityNavigator.finishActivity(TimeLiveDetailActivity.this);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Cover image laid over the player while the broadcast is not live.
     */
    private ImageView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so push results reach this handler; the manager is
        // released in onDestroy.
        PushTvManager.getInstance(this).addHandler(handler);
        readIntentData();
        setContentView(R.layout.activity_time_live_detail);

        initViews();
        initPlayer();
        initOrientationListener();
        // onConfigurationChanged does not fire for the starting orientation, so a page opened in
        // landscape goes to fullscreen here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoPlayer != null)
                videoPlayer.enterFullscreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onHostResume();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (webView != null) {
            webView.destroy();
        }
        orientationListener.disable();

        // Releases the shared manager obtained through getInstance in onCreate.
        PushTvManager.release();

        // 访问推送点击统计接口
        if (actionData != null && actionData.pushId != GeneralBaseData.NO_PUSH_ID) {
            UpClickPushData info = new UpClickPushData();
            info.hid = CommUtils.convertToString(actionData.pushId);
            // Same click report as the camera page, but with type "3".
            info.rtp = "3";
            ClickPushPage clickPushPage = new ClickPushPage(info, null, null);
            clickPushPage.refresh(info);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onHostPause();
        }
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handle = videoPlayer.exitLandscapeIfNeeded();
            if (!handle) {
                ActivityNavigator.finishActivity(this);
                handle = true;
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoPlayer != null) {
                videoPlayer.enterFullscreen();
            }
        } else {
            if (videoPlayer != null) {
                videoPlayer.exitFullscreen();
            }
        }
    }

    /**
     * The extra is cast directly, so it must be a TimeLiveActionData or absent.
     */
    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionData = (TimeLiveActionData) bundle.getSerializable(VIDEO_DATA_KEY);
        }
    }

    /**
     * Also sends the detail request, so it must run after initPlayer and initViews, whose views
     * the reply fills.
     */
    private void initOrientationListener() {
        orientationListener = new TimeLiveOrientationListener(this);
        orientationListener.enable();

        requestLiveDetail(getLiveId());
    }

    private String getLiveId() {
        String vID = "";
        if (actionData != null) {
            vID = actionData.id;
        }
        return vID;
    }

    private void initPlayer() {
        videoPlayer = (VideoMainView) findViewById(R.id.video_detail_vieo_play);
        videoPlayer.setVideoPlayInterface(this);
        videoPlayer.attachActivity(this, false);
        videoPlayer.setPlayInfo("", CommUtils.dip2px(this, 200.0F));

        // On the traffic warning, cancel only closes the dialog; order pauses playback and opens
        // the VIP page; continue turns further tips off on that dialog and resumes playback.
        videoPlayer.setFlowTipListener(new FlowTipManager(this).setListener(new FlowTipCallbacks.FlowTipListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOrder(Dialog dialog) {
                dialog.dismiss();
                videoPlayer.pause();
                ActivityNavigator.openVipPage(TimeLiveDetailActivity.this);
            }

            @Override
            public void onContinue(Dialog dialog) {
                dialog.dismiss();
                ((FlowTipDialog) dialog).setTipEnabled(false);
                videoPlayer.resume();
            }
        }));

        videoPlayer.liveType = 0;

        // rtmp 直播切换播放器
        if (actionData != null && "rtmp".equals(actionData.live_status)) {
            videoPlayer.setSettingsPlayer(0);
        }

        videoPlayer.setDefinitionSetting(false);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.video_back);
        backButton.setOnClickListener(this);

        surfaceView = (ImageView) findViewById(R.id.video_detail_surface);
        surfaceView.setVisibility(View.GONE);

        initWebView();
    }

    private void resetPlayerState() {
    }

    @Override
    public void onBack() {
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void onShare() {
    }

    @Override
    public void onCast() {
    }

    @Override
    public void onExitFullscreen() {
    }

    @Override
    public void onEnterFullscreen() {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onResume2() {
    }

    /**
     * A prepared player means the stream is playing, so the tag is forced to state 1 whatever the
     * clock times say. Prepared only follows playUrl, which is fed from mData.
     */
    @Override
    public void onPrepared2() {
        updateLiveTag(1);
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onNext() {
    }

    /**
     * An empty URL is ignored, so a detail without live_url still shows its info but plays
     * nothing.
     */
    private void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            videoPlayer.playUrl(url, false);
        }
    }

    /**
     * Only the first call builds the protocol and runs updateLiveInfo, which shows whatever data
     * the protocol already holds; every call then refreshes with the new id.
     */
    private void requestLiveDetail(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        UpTimeLiveDetailData info = new UpTimeLiveDetailData();
        info.rid = id;
        if (detailProtocol == null) {
            detailProtocol = new GetTimeLiveDetailProtocol(null, info, handler, this, true);
            detailProtocol.setShowWaitDialogState(false);
            updateLiveInfo();
        }
        detailProtocol.refresh(info);
    }

    /**
     * Passes -1 so the tag is computed from the start and end times rather than forced.
     */
    private void updateLiveInfo() {
        if (detailProtocol == null || detailProtocol.mData == null) {
            return;
        }
        TextView timeText = (TextView) findViewById(R.id.video_detail_live_time);
        timeText.setText("直播时间：" + detailProtocol.mData.statr_time);
        videoPlayer.setTitle2(detailProtocol.mData.name);
        updateLiveTag(-1);
    }

    /**
     * Needs detailProtocol.mData to be set. A type of 0 or more overrides the computed status:
     * with -1 and getLiveStatus returning 2, the tag shows "已结束" on yellow and the cover appears.
     * With 1, it shows "直播中" on green and the cover is hidden. Unknown values leave the text
     * unchanged but still count as not live.
     */
    private void updateLiveTag(int type) {
        TextView tagText = (TextView) findViewById(R.id.video_detail_live_tag);
        int sType = AppUtils.getLiveStatus(detailProtocol.mData.statr_time, detailProtocol.mData.end_time);
        if (type >= 0) {
            sType = type;
        }
        switch (sType) {
            case 0:
                tagText.setText("尚未开始");
                tagText.setBackgroundResource(R.drawable.time_live_tag_gary);
                break;
            case 1:
                tagText.setText("直播中");
                tagText.setBackgroundResource(R.drawable.time_live_tag_green);
                break;
            case 2:
                tagText.setText("已结束");
                tagText.setBackgroundResource(R.drawable.time_live_tag_yellow);
                break;
            default:
                break;
        }

        // The cover is only made visible when pic_url is non-empty; otherwise its visibility is
        // left as it was.
        if (sType != 1) {
            if (!TextUtils.isEmpty(detailProtocol.mData.pic_url)) {
                surfaceView.setVisibility(View.VISIBLE);
                CommUtils.displayImage(surfaceView, detailProtocol.mData.pic_url, SolteTroApplication.getLiveSurfaceOption());
            }
            if (videoPlayer != null) {
                videoPlayer.autoRotate = false;
            }
        } else {
            surfaceView.setVisibility(View.GONE);
            if (videoPlayer != null) {
                videoPlayer.autoRotate = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_back:
                videoPlayer.onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Passes every raw device angle straight to the player, which decides whether to rotate.
     */
    class TimeLiveOrientationListener extends OrientationEventListener {

        public TimeLiveOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            videoPlayer.onOrientationChanged(orientation);
        }
    }

    /**
     * Enables JavaScript, DOM storage and an app-private "database" directory, with file access
     * off and a transparent background. Mixed-content mode is only set on Lollipop and later,
     * where the setting exists.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.video_detail_introduction_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(0);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * The HTML is loaded from the content string with no base URL, so relative links inside it
     * have nothing to resolve against.
     */
    private void loadIntroduction() {
        if (detailProtocol == null || detailProtocol.mData == null) {
            return;
        }
        String content = detailProtocol.mData.content;
        webView.loadDataWithBaseURL(null, content.toString(), "text/html", "utf-8", null);
    }

    /**
     * When noPlay is true, the player's pending play log is flushed.
     */
    @Override
    public void backGroudNotify(boolean noPlay) {
        if (noPlay && videoPlayer != null) {
            videoPlayer.flushLastPlayLog();
        }
    }

}
