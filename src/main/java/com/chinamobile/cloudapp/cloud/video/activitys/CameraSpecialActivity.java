/*
 * Shows a camera list for the CategoryRecommend passed in the intent and plays the selected camera
 * in a VideoMainView. After the views are built, the list is requested by the recommendation's id.
 * When the reply arrives, the list is refilled, the first entry starts playing and the ListView is
 * refreshed. Playing an entry, whether automatic or tapped, starts the channel, requests that
 * video's detail and marks only the matching row as selected. The detail reply then sets the
 * player's definition options and titles. Both protocols report back through one handler, which
 * ignores messages once the activity is finishing.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.CategoryRecommend;
import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.video.bean.CameraPlayData;
import com.chinamobile.cloudapp.cloud.video.protocol.CameraSpecialListProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.GetVideoDetailProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.UpVideoDetailData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoMainView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩景区详情
 */
public class CameraSpecialActivity extends CloudBaseFragmentActivity implements VideoMainView.VideoPlayListener {
    /**
     * Intent extra key for a serializable GeneralBaseData; only a CategoryRecommend stored under
     * it is kept.
     */
    public static final String VIDEO_DATA_KEY = "vdata";
    /**
     * Stays null when the intent has no CategoryRecommend; then no list is requested and no push
     * click is reported on destroy.
     */
    private CategoryRecommend categoryRecommend;
    private VideoMainView videoPlayer;
    private ImageView backButton;

    private CameraOrientationListener orientationListener;
    /**
     * Shared by the handler, playVideo and the adapter; after refreshList the adapter holds this
     * same list instance, so clearing it here also empties what the ListView shows on its next
     * notify.
     */
    private List<CameraPlayData> playList = new ArrayList<CameraPlayData>();
    private CameraSpecialListProtocol listProtocol;
    private ListView listView;
    private PlayListAdapter adapter;

    /**
     * Built on the first playVideo call and reused for every later id.
     */
    private GetVideoDetailProtocol detailProtocol;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * protocol replies are handled there; replies arriving after finish() are dropped so torn-down
     * views are not touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case GetVideoDetailProtocol.MSG_WHAT_OK:
                case GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    if (detailProtocol != null && detailProtocol.mData != null) {
                        String def = detailProtocol.mData.res;
                        if (!TextUtils.isEmpty(def)) {
                            // The definition list arrives as one bar-separated string; split takes
                            // a regex, so the bar is escaped, and "a|b|c" yields three options.
                            String[] defs = def.split("\\|");
                            videoPlayer.setDefinData(defs);
                        }
                        videoPlayer.setTitle2(detailProtocol.mData.name);
                        setCloudTitle(detailProtocol.mData.name);
                    }
                    break;
                case CameraSpecialListProtocol.MSG_WHAT_OK:
                case CameraSpecialListProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    // The list is rebuilt on every reply rather than appended to; a null or empty
                    // reply leaves it empty and nothing is played.
                    playList.clear();
                    if (listProtocol.videoData != null) {
                        playList.addAll(listProtocol.videoData);
                    }
                    if (playList.size() > 0) {
                        // Auto-plays the first entry, which also marks that row as selected.
                        String rid = playList.get(0).id;
                        playVideo(rid);
                    }
                    refreshList();
                    break;
                case 376513:
                    // 关闭播放列表页
                    ActivityNavigator.finishActivity(CameraSpecialActivity.this);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initOrientationListener, which starts requestSpecialList and reads
        // categoryRecommend.
        readIntentData();
        setContentView(R.layout.activity_camera_special);

        // Order matters: initViews creates the adapter and the back button, initVideoView finds
        // the player, and initOrientationListener uses the player and sends the list request.
        initViews();
        initVideoView();
        initOrientationListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onHostResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Stops orientation callbacks, which would otherwise keep calling into the released
        // player.
        orientationListener.disable();

        // 访问推送点击统计接口
        if (categoryRecommend != null && categoryRecommend.pushId != GeneralBaseData.NO_PUSH_ID) {
            // Only when the page was opened from a push (pushId differs from NO_PUSH_ID) is a
            // click report sent, with type "2"; no handler is given, so no reply comes back here.
            UpClickPushData info = new UpClickPushData();
            info.hid = CommUtils.convertToString(categoryRecommend.pushId);
            info.rtp = "2";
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
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back first lets the player leave landscape; only if it did not is the activity finished, and
     * the key is consumed in both cases.
     */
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

    /**
     * Landscape puts the player in fullscreen; portrait and any other orientation take it out.
     */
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
     * Any GeneralBaseData other than a CategoryRecommend is ignored and leaves categoryRecommend
     * null.
     */
    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            GeneralBaseData data = (GeneralBaseData) bundle.getSerializable(VIDEO_DATA_KEY);
            if (data instanceof CategoryRecommend) {
                categoryRecommend = (CategoryRecommend) data;
            }
        }
    }

    /**
     * Besides enabling rotation tracking, this configures the player and sends the list request,
     * so it must run after initVideoView.
     */
    private void initOrientationListener() {
        orientationListener = new CameraOrientationListener(this);
        orientationListener.enable();

        videoPlayer.setTouSheView(false);

        requestSpecialList();
    }

    private void initVideoView() {
        videoPlayer = (VideoMainView) findViewById(R.id.video_detail_vieo_play);
        videoPlayer.setVideoPlayInterface(this);
        videoPlayer.attachActivity(this, false);
        // The player's height is fixed at 200dp, converted to pixels for the current screen
        // density.
        videoPlayer.setPlayInfo("", CommUtils.dip2px(this, 200.0F));
    }

    private void initViews() {
        // 标题
        initTitleBar();
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        setCloudSecPageTitle();

        setCloudTitle("景区");
        backButton = (ImageView) findViewById(R.id.video_back);
        // Clicks go to onClick, which hands them to the player's back handling; the button stays
        // hidden until fullscreen.
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.camera_special_list);
        adapter = new PlayListAdapter();
        listView.setAdapter(adapter);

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

    /**
     * Mirrors onEnterFullscreen: in fullscreen the title bar is hidden and the overlay back button
     * is shown, and here that is reversed.
     */
    @Override
    public void onExitFullscreen() {
        backButton.setVisibility(View.GONE);
        findViewById(R.id.included_camera_special_title).setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnterFullscreen() {
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.included_camera_special_title).setVisibility(View.GONE);
    }

    @Override
    public void onPause2() {
        // Re-applies the detail name as the player title, but only when the player reports a
        // positive duration and detail data has arrived.
        if (videoPlayer != null && videoPlayer.getCurduration() > 0) {
            if (detailProtocol != null && detailProtocol.mData != null) {
                videoPlayer.setTitle2(detailProtocol.mData.name);
            }
        }
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void onPrepared2() {
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onNext() {
    }

    /**
     * An empty id is ignored; the first call builds the protocol with the shared handler, and
     * later calls refresh it with the new request.
     */
    private void requestVideoDetail(String videoID) {
        if (TextUtils.isEmpty(videoID)) {
            return;
        }

        UpVideoDetailData info = new UpVideoDetailData();
        info.rid = videoID;

        if (detailProtocol == null) {
            detailProtocol = new GetVideoDetailProtocol(null, info, handler, this, true);
            detailProtocol.setShowWaitDialogState(false);
        }

        detailProtocol.refresh(info);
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
     * Requests the list with rkt "fromid" and the recommendation's id; nothing is sent without an
     * id.
     */
    private void requestSpecialList() {
        if (categoryRecommend == null || TextUtils.isEmpty(categoryRecommend.id)) {
            return;
        }
        String rID = categoryRecommend.id;

        UpRankListData data = new UpRankListData();
        data.rkt = "fromid";
        data.rid = rID;
        data.oby = "";
        // A new protocol is built for each call; its results reach the handler as
        // CameraSpecialListProtocol messages.
        listProtocol = new CameraSpecialListProtocol(null, data, handler, this, "");
        listProtocol.setShowWaitDialogState(false);
        listProtocol.refresh(data);
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    /**
     * Hands the adapter the shared playList and redraws the rows.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.setItems(playList);
            adapter.notifyDataSetChanged();
        }
    }

    private class PlayListAdapter extends BaseAdapter {
        private List<CameraPlayData> items = new ArrayList<CameraPlayData>();

        /**
         * Keeps the given list by reference; null is ignored, so the previous items stay.
         */
        public void setItems(List<CameraPlayData> it) {
            if (it != null) {
                items = it;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the list is empty.
            return items.size() > 0 ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CameraPlayData item = (CameraPlayData) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with the application context and no parent, so the row keeps its own
                // layout parameters.
                convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.camera_special_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.camera_special_item_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.camera_special_item_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(item.name);
            // Resets to the black, unselected look first, because a recycled view may still carry
            // the red style of the row it showed before.
            holder.nameView.setTextColor(getResources().getColor(R.color.item_name_black));
            holder.iconView.setImageResource(R.drawable.camera_icon_black);
            if (item.isSelect) {
                holder.nameView.setTextColor(getResources().getColor(R.color.baseColor));
                holder.iconView.setImageResource(R.drawable.camera_icon_red);
            }
            // A new listener is set on each bind and captures this row's item, so a recycled view
            // plays the entry it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playVideo(item.id);
                }
            });
            return convertView;
        }

    }

    /**
     * Starts the channel, requests its detail, then moves the selection: with entries a, b, c and
     * id "b", only b ends with isSelect true. The list is then redrawn, and an empty id does
     * nothing.
     */
    public void playVideo(String id) {
        if (!TextUtils.isEmpty(id)) {
            videoPlayer.playChannel(id, "", 0, true);
            requestVideoDetail(id);
            for (CameraPlayData item : playList) {
                item.isSelect = false;
                if (item != null && id.equals(item.id)) {
                    item.isSelect = true;
                }
            }
            refreshList();
        }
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

    /**
     * Passes every raw device angle (0 to 359 degrees, or ORIENTATION_UNKNOWN) straight to the
     * player, which decides whether to rotate.
     */
    class CameraOrientationListener extends OrientationEventListener {

        public CameraOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            videoPlayer.onOrientationChanged(orientation);
        }
    }

}
