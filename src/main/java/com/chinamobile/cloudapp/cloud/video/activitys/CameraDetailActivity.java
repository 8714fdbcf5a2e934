/*
 * Shows one live camera stream passed in as a serialized extra: it plays the stream, fetches its
 * detail record, and keeps the title, quality list, watch history, collect icon and share link in
 * step with that record. onCreate registers one Handler with the push-to-TV and collect managers,
 * reads the extra, inflates the layout and then sets up views and the player, in that order,
 * because each step needs the one before. Detail replies, push results and collect-state changes
 * all come back as messages to that Handler, which ignores them once the activity is finishing.
 * Playback events from VideoMainView arrive through the VideoPlayListener callbacks and mostly
 * write a history entry.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;
import com.chinamobile.cloudapp.cloud.pushtv.bean.BindTvData;
import com.chinamobile.cloudapp.cloud.pushtv.dialog.TvListDialog;
import com.chinamobile.cloudapp.cloud.pushtv.manager.PushTvManager;
import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.cloud.video.protocol.GetVideoDetailProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.UpVideoDetailData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoMainView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weibo.android.ui.AppConstants;

public class CameraDetailActivity extends CloudBaseFragmentActivity implements VideoMainView.VideoPlayListener {
    /**
     * Intent extra key under which the caller puts the GeneralBaseData to show; most features act
     * only when that object is a CameraPlayData.
     */
    public static final String EXTRA_VIDEO_DATA = "vdata";

    private GetVideoDetailProtocol detailProtocol;
    private OrientationListener orientationListener;
    /**
     * Starts false and changes only in the Handler when the collect manager reports add, cancel or
     * remove results.
     */
    private boolean isCollected;
    private ImageView backIcon;
    private ImageView shareIcon;
    private ImageView collectIcon;
    private VideoMainView videoMainView;
    /**
     * Null when the intent has no extras; every reader checks for null or uses instanceof, which
     * is false for null.
     */
    private GeneralBaseData videoData;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered before any view exists, so a message arriving early still
        // finds the fields it touches set by the time it runs, since it runs later on the main
        // thread.
        PushTvManager.getInstance(this).addHandler(handler);
        CollectManager.getInstance(this).addListener(handler);
        loadIntentData();
        setContentView(R.layout.activity_camera_detail);
        initViews();
        initVideoView();
        setupPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoMainView != null){
            videoMainView.onHostResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(videoMainView != null){
            videoMainView.release();
        }
        // orientationListener is created in setupPlayer during onCreate, so it is set here unless
        // onCreate stopped early.
        orientationListener.disable();
        PushTvManager.release();
        CollectManager.getInstance(this).removeListener(handler);
        // A page opened from a push carries a pushId; on close the click is reported once with
        // that id as a string and rtp "2".
        if (videoData != null && videoData.pushId != GeneralBaseData.NO_PUSH_ID) {
            UpClickPushData upData = new UpClickPushData();
            upData.hid = CommUtils.convertToString(videoData.pushId);
            upData.rtp = "2";
            new ClickPushPage(upData, null, null).refresh(upData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoMainView != null){
            videoMainView.onHostPause();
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
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first lets the player leave landscape; only when it reports it did nothing is
            // the activity finished, so in fullscreen one press exits fullscreen and a second
            // press closes the page.
            result = videoMainView.exitLandscapeIfNeeded();
            if (!result) {
                ActivityNavigator.finishActivity(CameraDetailActivity.this);
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape means fullscreen; any other orientation, including undefined, exits
        // fullscreen.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if(videoMainView != null){
                videoMainView.enterFullscreen();
            }
        }else {
            if(videoMainView != null){
                videoMainView.exitFullscreen();
            }
        }
    }

    private void loadIntentData(){
        Bundle data = this.getIntent().getExtras();
        if(data != null) {
            videoData = (GeneralBaseData) data.getSerializable(EXTRA_VIDEO_DATA);
        }
    }

    private void setupPlayer(){
        // The listener is enabled here and only disabled in onDestroy, so it keeps forwarding
        // sensor angles to the player while the activity lives.
        orientationListener = new OrientationListener(this);
        orientationListener.enable();
        String rid = getVideoId();
        // Detail and playback start only for camera data with a non-empty id; other data still
        // gets the cover load and collect check below.
        if(videoData != null && videoData instanceof CameraPlayData){
            loadDetail(rid);
            playVideo(rid, "");
        }
        loadCoverImage();
        // Asks the collect manager about this id; its VIDEO_REMOVE_CODE reply sets isCollected
        // directly from arg1 in the Handler.
        CollectManager.getInstance(this).removeVideo(getCollectId());
        videoMainView.setTouSheView(false);
    }

    private String getVideoId(){
        String id = "";
        if(videoData instanceof CameraPlayData){
            id = ((CameraPlayData)videoData).id;
        }
        return id;
    }

    /**
     * Returns true only when videoData is a CameraPlayData whose screen_projection equals "1";
     * null data, other types, a null field or any other value give false.
     */
    private Boolean isScreenProjection(){
        if (videoData == null) {
            return false;
        }
        String screen = "";
        if (videoData instanceof CameraPlayData){
            screen = ((CameraPlayData)videoData).screen_projection;
        }
        DebugLog.debug("swscreen","","screen="+screen);
        if (screen != null && screen.equals("1")){
            return true;
        }else {
            return false;
        }
    }

    private String getCollectId(){
        String id = "";
        if(videoData instanceof CameraPlayData){
            id = ((CameraPlayData)videoData).id;
        }
        return id;
    }

    private void initVideoView(){
        videoMainView = (VideoMainView) findViewById(R.id.video_detail_vieo_play);
        videoMainView.setVideoPlayInterface(this);
        // setVideoPlayInterface makes this activity the receiver of the player's back, cast,
        // fullscreen and playback callbacks below.
        videoMainView.attachActivity(this, false);
        videoMainView.setPlayInfo("",CommUtils.dip2px(this,200.0f));
    }

    private void initViews() {
        initTitleBar();
        // cloudMineBtn and cloudSearchBtn come from initTitleBar in the base class, so they must
        // be used only after that call.
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        setCloudSecPageTitle();
        setCloudTitle("直播");
        collectIcon = (ImageView) findViewById(R.id.video_collect_icon);
        collectIcon.setOnClickListener(this);
        // Collect, share and back icons all start hidden; back appears only in fullscreen through
        // onEnterFullscreen.
        collectIcon.setVisibility(View.GONE);
        shareIcon = (ImageView) findViewById(R.id.video_share_icon);
        shareIcon.setOnClickListener(this);
        shareIcon.setVisibility(View.GONE);
        updateCollectIcon();
        backIcon = (ImageView) findViewById(R.id.video_back);
        backIcon.setOnClickListener(this);
        backIcon.setVisibility(View.GONE);
        TextView dirTV = (TextView) findViewById(R.id.video_detail_dir);
        TextView actTV = (TextView) findViewById(R.id.video_detail_act);
        if(videoData instanceof CameraPlayData){
            CameraPlayData data = (CameraPlayData)videoData;
            actTV.setText(data.l_title);
            dirTV.setText(data.l_subtitle);
        }
    }

    /**
     * Looks the icon up again instead of using the field, so it works even when called before the
     * field is assigned.
     */
    private void updateCollectIcon() {
        ImageView collectIcon = (ImageView) findViewById(R.id.video_collect_icon);
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.collect_small);
        } else {
            collectIcon.setImageResource(R.drawable.collect_small_no);
        }
    }

    private void onPlaybackCleared(){

    }

    @Override
    public void onBack() {
        ActivityNavigator.finishActivity(CameraDetailActivity.this);
    }

    @Override
    public void onShare() {

    }

    @Override
    public void onCast() {
        // After a TV is picked, the current play position is sent as a decimal string, e.g. 125
        // becomes "125"; the push result message later closes this page.
        TvListDialog dialog = new TvListDialog(this);
        dialog.setOnTvSelectListener(new TvListDialog.OnTvSelectListener() {
            @Override
            public void onTvSelected(View view, BindTvData device) {
                int time= videoMainView.getCurDuration();
                PushTvManager.getInstance(SolteTroApplication.mContext).pushToTv("video", getVideoId() , device.getId(),
                        time+"");
            }
        });
        dialog.show();
    }

    @Override
    public void onExitFullscreen(){
        backIcon.setVisibility(View.GONE);
        findViewById(R.id.included_camera_detail_title).setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnterFullscreen() {
        backIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.included_camera_detail_title).setVisibility(View.GONE);
    }

    @Override
    public void onNext() {

    }

    /**
     * The saved position must be handed to the player before playChannel so that playback can
     * start from it.
     */
    private void playVideo(String rid, String link){
        if(!TextUtils.isEmpty(rid)) {
            restoreSkipDuration(rid);
            videoMainView.playChannel(rid, link, 0, true);
        }
    }

    /**
     * The protocol is built once and reused; each call refreshes it with the new id, and its reply
     * reaches the Handler as MSG_WHAT_OK or MSG_WHAT_DATA_NOT_CHANGE.
     */
    private void loadDetail(String rid) {
        if(!TextUtils.isEmpty(rid)) {
            UpVideoDetailData upData = new UpVideoDetailData();
            upData.rid = rid;
            if(detailProtocol == null) {
                detailProtocol = new GetVideoDetailProtocol(null, upData, handler, this, true);
                detailProtocol.setShowWaitDialogState(false);
                updateDetailViews();
            }
            detailProtocol.refresh(upData);
        }
    }

    private void updateDetailViews() {
        // Does nothing until a detail record has arrived; the title and description are filled
        // only from that record.
        if (detailProtocol != null && detailProtocol.mData != null) {
            TextView titleTV = (TextView) findViewById(R.id.video_detail_title);
            TextView dirTV = (TextView) findViewById(R.id.video_detail_dir);
            TextView actTV = (TextView) findViewById(R.id.video_detail_act);
            TextView descTV = (TextView) findViewById(R.id.video_detail_desc);
            titleTV.setText(detailProtocol.mData.name);
            descTV.setText(detailProtocol.mData.des);
        }
    }

    /**
     * Returns null unless the data is camera data and a detail record is loaded; the record is
     * converted with the type string "radio".
     */
    private CollectVideoBean buildCollectBean(){
        CollectVideoBean bean = null;
        if(videoData != null && videoData instanceof CameraPlayData){
            if(detailProtocol != null && detailProtocol.mData != null){
                bean = BeanConverter.videoDetailToCollectVideo(detailProtocol.mData, "radio");
            }
        }
        return bean;
    }

    /**
     * Null until the detail record exists; otherwise it snapshots the player's current position
     * and total duration into a history bean.
     */
    private HistoryVideoBean buildHistoryBean(){
        HistoryVideoBean bean = null;
        if(detailProtocol != null && detailProtocol.mData != null){
            int skipDuration = videoMainView.getCurduration();
            int duration = videoMainView.getDuration();
            DebugLog.debug("videocol","","skipDuration="+skipDuration+":duration="+duration);
            bean = BeanConverter.videoDetailToHistoryVideo(detailProtocol.mData, skipDuration, duration, "radio");
        }
        return bean;
    }

    @Override
    public void onPause2() {
        DebugLog.debug("videocol","","pause ");
        // Pausing saves history only once playback has moved past 0 and detail is loaded, so an
        // unstarted stream leaves no entry.
        if(videoMainView != null && videoMainView.getCurduration() > 0 && detailProtocol != null && detailProtocol.mData != null) {
            videoMainView.setTitle2(detailProtocol.mData.name);
            CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
        }
    }

    @Override
    public void onResume2() {
        DebugLog.debug("videocol","","resume ");
        // Unlike onPause2, this passes whatever buildHistoryBean returns, which is null before the
        // detail record arrives.
        CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
    }

    @Override
    public void onPrepared2() {
        DebugLog.debug("videocol","","start ");
        CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
    }

    @Override
    public void onPlayStarted(){
        DebugLog.debug("videocol","","seekStop ");
        CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_back:
                videoMainView.onBackPressed();
                break;
            case R.id.video_collect_icon:
                // The click only sends the request; isCollected and the icon change later, when
                // the Handler gets the manager's add or cancel result.
                if (isCollected) {
                    CollectManager.getInstance(CameraDetailActivity.this).cancelVideo(getCollectId());
                } else {
                    CollectManager.getInstance(CameraDetailActivity.this).addVideo(buildCollectBean());
                }
                break;
            case R.id.video_share_icon:
                String title = "";
                String url = GetConf.getInstance().getShareVideoUrl();
                // For camera data the share URL becomes base plus "?tpe=8" and, when the id is
                // set, "&id=<id>", e.g. id 42 gives base?tpe=8&id=42; without a detail record the
                // case breaks and no dialog opens.
                if(videoData instanceof CameraPlayData) {
                    if (detailProtocol != null && detailProtocol.mData != null) {
                        title = detailProtocol.mData.name;
                        CameraPlayData playData = (CameraPlayData)videoData;
                        StringBuffer sb = new StringBuffer();
                        sb.append("?");
                        sb.append("tpe=8");
                        if(!TextUtils.isEmpty(playData.id)) {
                            sb.append("&id=" + playData.id);
                        }
                        url = url+sb.toString();
                    } else {
                        break;
                    }
                }
                String imageUrl = getCoverImageUrl();
                // The dialog is created once and reused; a click while it is showing closes it
                // instead of opening it again.
                if(shareDialog == null){
                    shareDialog = new ShareDialog(this);
                }
                SharedData sd = new SharedData();
                sd.title = title;
                sd.subTitle = "分享";
                sd.share_url = url;
                sd.isPlay = false;
                sd.image_url = imageUrl;
                sd.longStr = title + ","+"点击查看更多（来自@示例视频）";
                shareDialog.setShareData(sd, handler);
                shareDialog.setQqVisible(true);
                shareDialog.setSinaWeiboVisible(true);
                shareDialog.setQzoneVisible(true);
                if(shareDialog.isShowing()){
                    shareDialog.cancel();
                }else {
                    shareDialog.show();
                }
                DebugLog.debug("videoshare", "", "sd.title="+sd.title+":sd.share_url="+sd.share_url+":sd.image_url="+sd.image_url+":sd.longStr="+sd.longStr);
                break;
            default:
                break;
        }
    }

    private String getCoverImageUrl(){
        String imageUrl = "";
        // Camera data with no detail record yields the empty string and skips the default; in
        // every other case an empty result falls back to AppConstants.DEFAULT_IMAGE_URL.
        if(videoData instanceof CameraPlayData) {
            if (detailProtocol != null && detailProtocol.mData != null) {
                imageUrl = detailProtocol.mData.pic;
            }else{
                return imageUrl;
            }
        }
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = AppConstants.DEFAULT_IMAGE_URL;
        }
        return imageUrl;
    }

    /**
     * Loads the cover into ImageLoader with no target view; only completion is logged, presumably
     * so the image is cached for sharing.
     */
    private void loadCoverImage(){
        String imageUrl = getCoverImageUrl();
        ImageLoader.getInstance().loadImage(imageUrl ,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                DebugLog.debug("videoshare","","下载完成 bitmap="+loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    MediaPlayer player;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg){
            super.handleMessage(msg);
            // Messages that arrive while the activity is finishing are dropped, so no view is
            // touched after close starts.
            if(!isFinishing()) {
                switch (msg.what) {
                    //刷新详情、清晰度与历史记录
                    case GetVideoDetailProtocol.MSG_WHAT_OK:
                    case GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                        if (detailProtocol != null && detailProtocol.mData != null) {
                            String streamUrl = detailProtocol.mData.res;
                            DebugLog.debug("History","","getVideoDetailProtocol.mData.name="+detailProtocol.mData.name);
                            if(!TextUtils.isEmpty(streamUrl)) {
                                // The res field holds quality streams separated by '|', e.g. "a|b"
                                // becomes {"a","b"} for the quality menu; an empty value leaves
                                // the menu as is.
                                String[] resStrings = streamUrl.split("\\|");
                                videoMainView.setDefinData(resStrings);
                            }
                            videoMainView.setTitle2(detailProtocol.mData.name);
                            setCloudTitle(detailProtocol.mData.name);
                            DebugLog.debug("videocol", "", "detail");
                            CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
                            loadCoverImage();
                        }
                        updateDetailViews();
                        break;
                    //关闭页面
                    case PushTvManager.MSG_PUSH_RESULT:
                        ActivityNavigator.finishActivity(CameraDetailActivity.this);
                        break;
                    //更新收藏状态
                    case CollectManager.VIDEO_ADD_CODE:
                        // Add and cancel change state only when arg1 is 1; any other value keeps
                        // the old state and just redraws the icon.
                        if (msg.arg1 == 1) {
                            isCollected = true;
                        }
                        updateCollectIcon();
                        break;
                    case CollectManager.VIDEO_CANCEL_CODE:
                        if (msg.arg1 == 1) {
                            isCollected = false;
                        }
                        updateCollectIcon();
                        break;
                    case CollectManager.VIDEO_REMOVE_CODE:
                        // The remove reply always overwrites the state: arg1 1 means collected,
                        // anything else means not.
                        isCollected = (msg.arg1 == 1);
                        updateCollectIcon();
                        break;
                    default:
                        break;
                }
            }
        };
    };

    @Override
    public void backGroudNotify(boolean inBack) {
        if(inBack){
            // Going to the background flushes the player's last play log so it is written before
            // the process may be stopped.
            if(videoMainView != null)
                videoMainView.flushLastPlayLog();
        }
    }

    class OrientationListener extends OrientationEventListener{
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // OrientationEventListener passes degrees 0 to 359, or ORIENTATION_UNKNOWN (-1) when
            // the device is flat; the value goes to the player unchanged.
            videoMainView.onOrientationChanged(orientation);
        }
    }

    private void restoreSkipDuration(String id){
        // A stream with no history record resumes from 0; otherwise from the skip duration saved
        // by the history callbacks.
        HistoryVideoBean recVideoBean = CollectManager.getInstance(getApplicationContext()).historyVideoDao.findById(id);
        int skipDuration = 0;
        if(recVideoBean != null){
            skipDuration = recVideoBean.getSkipDuration();
        }
        if(videoMainView != null){
            videoMainView.setSkipDuration(skipDuration);
            DebugLog.debug("duration","","video sd="+skipDuration);
        }
    }

}
