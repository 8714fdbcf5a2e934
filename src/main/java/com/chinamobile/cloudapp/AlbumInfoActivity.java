/*
 * Shows one album: a header with the cover, a blurred backdrop, the host and the counts, and a
 * single list whose adapter switches between intro, chapters and comments as the radio tabs
 * change. parseIntent starts a thread that fetches chapter pages in a loop, numbers them through
 * processChapters and records each request with its item count in uploadRequests. When that thread
 * posts MSG_LOAD_CACHE_COMPLETED, handler builds the adapter and replays those requests one at a
 * time through detailsPage. Each result replaces its own slice of chaptersData. The thread, the
 * handler, the range picker and load-more all share chaptersData, uploadRequests, pageOffset and
 * sortOrder, while updateMoreLayout and updateTabLoadMore keep the has-more flags.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.ActivityItem;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumDetailsPage;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.ApraisePage;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.CommentData;
import cn.soltetro.protocol.CommentPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ItemCounter;
import cn.soltetro.protocol.MoreData;
import cn.soltetro.protocol.PostsListPage;
import cn.soltetro.protocol.UmengData;
import cn.soltetro.protocol.UpApraiseData;
import cn.soltetro.protocol.UploadAlbumData;
import cn.soltetro.protocol.UploadCommentData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PlaylistStore;
import cn.soltetro.utils.PraiseData;
import cn.soltetro.utils.PraiseStore;
import cn.soltetro.utils.SerializationUtil;
import cn.soltetro.utils.UserManager;
import cn.soltetro.utils.uMengShow;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.FloatCallback;
import com.chinamobile.cloudapp.lib.HeaderListView1;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.android.api.WeiboLogoLoader;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;

/**
 * 专辑信息界面
 */
@SuppressLint("ResourceAsColor")
public class AlbumInfoActivity extends BaseSecondFragmentActivity implements PlayerManager.CollectionChangeListener, FloatCallback, IWeiboHandler.Response {

    /**
     * Broadcast action that commentReceiver is registered for in onCreate. Receiving it clears the
     * loaded comments and requests them again, whether or not loadComments has already run.
     */
    public static final String ACTION_FLASH = "android.demand.action.flash";   //update CommentView

    /**
     * Intent extra keys read by parseIntent. EXTRA_URL and EXTRA_ID become url and albumId, which
     * every chapter, comment and download request in this activity is built from.
     */
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_ID = "ID";
    /**
     * Only the exact value "desc" sets sortDesc. Any other value is kept as sortOrder, and a
     * missing one leaves it empty until the album's sort_by or initSortOrder fills it.
     */
    public static final String EXTRA_SORT_BY = "SORTBY";
    /**
     * 如果需要立刻显示播放动画，通过此属性传入
     */
    public static final String EXTRA_SHOW_PLAY_ANIM = "showPlayAnim";

    /**
     * When non-empty this becomes the page title; when empty, refreshHeaderViews uses the album
     * name instead.
     */
    public static final String EXTRA_TAB_TITLE = "Tab_Title";
    /**
     * The value 2 selects the third radio button, the comment tab, both at launch and in
     * onNewIntent. A missing extra reads as 0 and changes nothing.
     */
    public static final String EXTRA_TAB_INDEX = "Tab_Index";

    /**
     * Posted by loadChaptersInBackground when its loop ends, even after an exception, so the main
     * thread always builds the adapter. mainHandler uses the same value only to clear
     * headerLoaded.
     */
    protected static final int MSG_LOAD_CACHE_COMPLETED = 1;
    /**
     * Posted by loadChaptersFromPage when its loop ends. handler then renews detailsPage without
     * building a new adapter.
     */
    protected static final int MSG_REFRESH_DETAILS = 4;

    /**
     * Handled only by mainHandler, where it clears headerLoaded just as MSG_LOAD_CACHE_COMPLETED
     * does there.
     */
    protected static final int STATE_TWO = 2;

    /**
     * 显示播放动画
     */
    protected static final int MSG_SHOW_PLAY_ANIM = 3;
    /**
     * Posted 500 ms after every successful details result. Each arrival decrements
     * needRefreshCount and loads one more page only while the result stays at zero or above.
     */
    protected static final int MSG_LOAD_NEXT_PAGE = 5;
    /**
     * In handler, this blurs headerBitmap into backImage01 once ImageLoader has delivered the
     * album logo. In mainHandler, the same value sets headerLoaded.
     */
    protected static final int MSG_LOAD_IMAGE = 0;
    public static QQAuth qqAuth;

    /**
     * Label of the 20-item range the picker highlights, for example "21-40". Being static, it is
     * shared by every instance of this activity and survives between them. onResume,
     * showSelectWindow and a grid click write it.
     */
    private static String sCurrentRange = "";
    /**
     * Created only when null and started in parseIntent, which runs once per onCreate. A Thread
     * object can be started only once.
     */
    private Thread loadThread;
    /**
     * Null until the first chapter page arrives. The background loop adopts the first page's
     * album, and each details result replaces it in refreshAlbumDetails.
     */
    private AlbumData album; // 专辑信息
    /**
     * 播放列表
     */
    private HeaderListView1 listView;
    /**
     * 专辑信息头
     */
    private View headerView;
    /**
     * 上拉加载及数据底部
     */
    private View footerView;
    /**
     * Stays null until MSG_LOAD_CACHE_COMPLETED calls setupAdapter. updateMoreLayout,
     * updateTabLoadMore and the tab listener therefore do nothing before then. The adapter holds
     * chaptersData, comments and selectRangeLabels by reference.
     */
    private AlbumInfoAdapter2 adapter; // 专辑信息界面的播放列表适配器

    /**
     * 加载更多布局
     */
    private LinearLayout moreLayout;

    /**
     * 加载更多
     */
    private TextView addMsgText;

    /**
     * 专辑名称
     */
    private TextView albumNameText;
    /**
     * 听过人数
     */
    private TextView listenNameText;
    /**
     * 播放次数
     */
    private TextView playCountText;
    /**
     * 专辑介绍
     */
    private TextView introText;
    /**
     * 订阅人数
     */
    private TextView booksText;
    /**
     * 几小时/分钟更新
     */
    private TextView updateTimeText;
    /*收藏数*/
    private TextView collectionCountText;
    //收藏飞
    private TextView collectionFlyText;
    /**
     * 评论数
     */
    private TextView commentCountText;
    /**
     * 收藏
     */
    private ImageView collectionImage;
    /**
     * 分享
     */
    private ImageView shareImage;
    /**
     * 播放
     */
    private ImageView playImage;
    /**
     * 主播头像
     */
    private ImageView authorImage;
    /*主播点击标识*/
    private ImageView authorTipsImage;

    //FOR WEIBO
    private AuthInfo weiboAuthInfo;
    private Oauth2AccessToken weiboAccessToken;
    private SsoHandler weiboSsoHandler;


    // FOR WX
    private Tencent tencentClient;
    private IWXAPI wxApi;
    /**
     * 社区入口
     */
    private Layout_CommunityItem_Enter_1x1 communityView;
    /**
     * 选集窗口
     **/
    private PopupWindow selectPopup;
    /**
     * 收藏
     */
    private LinearLayout collectionLayout;
    /**
     * 分享
     */
    private LinearLayout shareLayout;

    /**
     * 播放
     */
    private LinearLayout playLayout;

    /**
     * 专辑封面
     */
    private ImageView backImage;
    /**
     * 模糊图片
     */
    private ImageView backImage01;
    /**
     * 标签容器
     */
    private RadioGroup tabGroup;

    /**
     * 评论列表
     */
    private CommentPage commentPage;
    /**
     * 评论布局
     */
    private RelativeLayout commLayout;
    /**
     * 简介布局
     */
    private RelativeLayout introLayout;
    /**
     * 添加评论
     */
    private TextView addCommentText;
    /**
     * 下载
     */
    private LinearLayout downloadLayout;
    /**
     * Divider line that applyCustomTitle makes visible.
     */
    private View linesView;
    private Tencent tencentApi;
    /**
     * Built lazily by showChapterMenu on first use and reused for every chapter after that.
     */
    private PopupWindow morePopup;
    /**
     * Created at the end of onCreate. shareItem and shareAlbum both close it when it is already
     * showing and open it otherwise.
     */
    ShareDialog shareDialog;
    /**
     * Last visible list position, recorded each time scrolling comes to rest.
     */
    int lastVisiblePosition;// 滑到何处
    /**
     * The list every view and loader works on. pageNumber is the 1-based page last requested and
     * allNumber is the page count, ceil(chapters_count / PAGE_SIZE): 45 chapters give 3 pages. Its
     * album field carries the id that the collection icon looks up.
     */
    private AlbumChaptersListData chaptersData;
    /**
     * Created on MSG_LOAD_CACHE_COMPLETED or MSG_REFRESH_DETAILS with handler as its target.
     * Load-more, the range picker and the replay loop then reuse it, so its results arrive as
     * AlbumDetailsPage.MSG_WHAT_* messages.
     */
    private AlbumDetailsPage detailsPage;
    private String url; // 请求Url
    private String albumId;
    /**
     * Number of pages past the first one that the shown slice starts at. processChapters uses it
     * to number items: in ascending order, pageOffset 2 numbers the first item 41.
     */
    private int pageOffset = 0; // 页码偏移
    /**
     * 上拉加载的信息
     */
    private ArrayList<UploadAlbumData> uploadRequests = new ArrayList<UploadAlbumData>(); // 加载缓存数据的信息
    private String tabTitle = "";
    /**
     * -1 until parseIntent reads the extra. setupAdapter puts the adapter in mode 2 only when this
     * is 2.
     */
    private int tabIndex = -1;
    private final int defaultCode = 100;
    /**
     * Index into uploadRequests of the request whose result is awaited. It is set to -1 once the
     * replay has gone through the whole list, and refreshAlbumDetails then appends instead of
     * replacing a slice.
     */
    private int currentPageIndex = -1; // 正在加载第几页
    /**
     * Comments shown in mode 2. updateCommentState appends to it and commentReceiver clears it
     * before a reload.
     */
    private ArrayList<CommentData> comments = new ArrayList<CommentData>();
    /**
     * Labels for the range grid, such as "1-20". showSelectWindow pads them with empty strings,
     * and clicks on those empty cells are ignored.
     */
    private ArrayList<String> selectRangeLabels = new ArrayList<String>();
    /**
     * hasMoreTop and hasMoreBottom are written by updateMoreLayout for the chapter and comment
     * lists. Switching tabs passes them back to updateMoreLayout, which redraws the footer for the
     * new tab.
     */
    private boolean hasMoreTop = false;         // 标签一是否有更多数据
    private boolean hasMoreBottom = false;         // 标签二是否有更多数据
    /**
     * hasMoreTabOne and hasMoreTabTwo are the matching flags kept by updateTabLoadMore, which
     * drives the "load more" text rather than the footer layout.
     */
    private boolean hasMoreTabOne = false;         // 标签一是否有更多数据
    private boolean hasMoreTabTwo = false;         // 标签二是否有更多数据
    /**
     * Cleared the first time MSG_AUTO_PLAY is scheduled, so the scroll to the playing chapter
     * happens at most once per activity.
     */
    private boolean firstLoad = true; // 仅自动执行一次
    /**
     * Runs scrollToCurrentChapter. It is scheduled 500 ms after the first load when showPlayAnim
     * is set.
     */
    private final int MSG_AUTO_PLAY = 1001; // 滚动到当前播放的节目
    private boolean refreshPending = true;
    private boolean loadingFromCache = true; // 如果有缓存，首次加载从缓存读取
    private boolean headerLoaded = false;
    private int filterMode = 1; // 默认全部
    private IWeiboShareAPI weiboShareApi = null;
    private WeiboMultiMessage weiboMessage = null;
    /**
     * Makes loadComments issue its request only once. commentReceiver does not check it.
     */
    private boolean commentLoaded = false;
    /**
     * Lets refreshHeaderViews put the logo into backImage only once, even though it runs after
     * every details result.
     */
    private boolean logoLoaded = false;
    /**
     * Length in milliseconds of the chapter menu's slide in and out. MSG_HIDE_MORE is delayed by
     * the same amount, so the popup closes only after the slide-out ends.
     */
    public final int animDuration = 300;
    /**
     * Index of the chapter whose share button was pressed. The header share sets -1, and
     * shareAlbum then falls back to the first chapter.
     */
    private int selectedItemIndex = 0; // 选择的哪个index

    /**
     * Either "asc" or "desc" once set. loadChaptersInBackground replaces it with the album's
     * sort_by on the first page, and toggleSortOrder flips it.
     */
    private String sortOrder = ""; // 排序方式
    /**
     * Set true when the intent or initSortOrder yields "desc". toggleSortOrder branches on it but
     * never changes it.
     */
    private Boolean sortDesc = false;  // 标志当前排序为降序
    /**
     * Set once a range is picked in the grid. After that, load-more in descending order walks back
     * one page with "asc" requests, and processChapters numbers each page down from its upper end.
     */
    private boolean rangeSelected = false; // 是否手动选择选集
    /**
     * Incremented by toggleSortOrder. Each new detailsPage gets a RequestTokenProvider holding its
     * value at that moment, and MSG_WHAT_FAIL acts only when the message's arg2 equals the current
     * value.
     */
    private int requestToken = 0;   // 请求专辑时生成的唯一标志
    /**
     * -1 until refreshHeaderViews first fills it from the album. A local decrement after removing
     * the album from collections is kept while the server count differs from it by exactly one.
     */
    private int collectionCount = -1;
    /**
     * 收藏飞
     */
    private final int MSG_HIDE_COLLECTION_FLY = 1013;
    /**
     * Posted 800 ms after playPraiseAnimation starts. mainHandler then shows the praised state in
     * the chapter menu.
     */
    private final int MSG_PRAISE_DONE = 1014;

    private boolean showPlayAnim = false; // 显示播放动画

    /**
     * Handler for header flags and the chapter menu's animations. Its message values are separate
     * from handler's, so equal numbers in both do not clash. Messages arriving after finish() are
     * dropped.
     */
    private Handler mainHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_IMAGE:
                    headerLoaded = true;
                    break;
                case MSG_LOAD_CACHE_COMPLETED:
                    headerLoaded = false;
                    break;
                case STATE_TWO:
                    headerLoaded = false;
                    break;
                case MSG_HIDE_COLLECTION_FLY:
                    collectionFlyText.setVisibility(View.GONE);
                    break;
                // Runs from the queue after showChapterMenu has shown the popup with its content
                // INVISIBLE. The content is made visible and slides from one content height below
                // its place up to its place.
                case MSG_SHOW_MORE_ANIM: {
                    View contentView = morePopup.getContentView().findViewById(R.id.contentLayout);
                    contentView.setVisibility(View.VISIBLE);
                    int contentHeight = contentView.getHeight();
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                            0, 0, contentHeight, 0);
                    translateAnimation.setDuration(animDuration);
                    translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Keeps the content at its final position after the animation ends.
                    translateAnimation.setFillAfter(true);
                    contentView.startAnimation(translateAnimation);
                }
                break;
                // Arrives animDuration after dismissMorePopup started the slide-out. Clearing
                // morePopupHiding here lets the next dismissal animate again.
                case MSG_HIDE_MORE:
                    morePopupHiding = false;
                    if (morePopup != null && morePopup.isShowing()) {
                        morePopup.dismiss();
                    }
                    break;
                // Switches the menu's praise icon and text to the praised look, the same colour
                // and text that showChapterMenu uses for an already praised chapter.
                case MSG_PRAISE_DONE:
                    if (morePopup != null) {
                        TextView praiseText = (TextView) morePopup.getContentView().findViewById(R.id.praise_text);
                        ImageView praiseImage = (ImageView) morePopup.getContentView().findViewById(R.id.praise_image);
                        CommUtils.setImageResource(praiseImage, R.drawable.praise_checked);
                        praiseText.setTextColor(0xFFFC6137);
                        praiseText.setText("已赞");
                    }
                    break;
            }
        }
    };

    /**
     * Handed to the share dialog with every share. The only code it reacts to, 608009, shows a
     * prompt to install the WeChat client.
     */
    private Handler shareHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 608009:
                    CommUtils.showToast(getApplicationContext(), "您没有安装微信客户端，请下载后使用！");
                    break;
            }
        }
    };


    /**
     * For a launch that is part of a pushed page sequence, this only schedules the sequence tick
     * and returns. Otherwise it builds the views, then reads the intent, which starts the chapter
     * load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // count is the tick counter that message 12 advances every 500 ms, so it restarts at zero
        // for each launch.
        count = 0;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // ClearState marks a launch that belongs to a pushed sequence. Its UmengData lists the
            // pages to show and the index of the current one.
            boolean clearState = bundle.getBoolean("ClearState", false);
            AppLog.logDebug("Umeng newalbuminfoactivity clearState " + clearState);
            if (clearState) {
                UmengData data = (UmengData) this.getIntent().getSerializableExtra("ClearData");
                Message msgKill = new Message();
                msgKill.what = 12;
                // The current entry in the sequence. Its showTime, in seconds, becomes the tick
                // message's arg1.
                ActivityItem activityItem = data.mActivityList.get(data.index);
                //该目标activity
                if (activityItem.activityName.toLowerCase().equals("newalbuminfoactivity")) //防止父类子类递归情况
                {
                    msgKill.arg1 = activityItem.showTime;
                    AppLog.logDebug("Umeng newalbuminfoactivity message.arg1 " + msgKill.arg1);
                    Bundle tempBundle = new Bundle();
                    tempBundle.putSerializable("UmengData", data);
                    msgKill.setData(tempBundle);
                    // First tick after 500 ms. Returning here skips all UI setup, the receiver
                    // registration and the load thread.
                    handler.sendMessageDelayed(msgKill, 500L);
                    return;
                }
            }
        }

        addHandler(handler);
        addHandler(mainHandler);

        // Creates the WeChat API client and registers this app's id with it.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, true);
        wxApi.registerApp(AppConstants.WX_APP_ID);
        setContentView(R.layout.activity_album_info);

        mCurActivityShowMenu.add(R.id.menu_err);
        mCurActivityShowMenu.add(R.id.menu_exit);
        setErrorType(ERRORMODEALBUM);

        commentLoaded = false;
        // Player callbacks arrive through onStateChanged and onDataChanged, which redraw the list.
        // onDestroy removes this listener again.
        PlayerManager.getInstance().addListener((PlayerManager.CollectionChangeListener) this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FLASH);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(commentReceiver, filter);

        // Must exist before parseIntent, which writes the album id and url into it and starts the
        // thread that fills it.
        chaptersData = new AlbumChaptersListData();

        // Header and footer views are inflated before bindClickListeners, which attaches listeners
        // to their children, including moreLayout. parseIntent comes last because it may check the
        // comment tab's radio button.
        initTitleBar();
        setCloudSecPageTitle();
        setTitleLeftShow();
        initListView();
        initHeaderViews();
        initFooterViews();
        bindClickListeners();

        parseIntent(getIntent());

        // The icon reflects whether this album id is already in the local collection database.
        if (chaptersData != null && !"".equals(chaptersData.album.id)) {
            updateCollectionIcon(chaptersData.album.id);
        }

        shareDialog = new ShareDialog(this);
        RelativeLayout allLayout = (RelativeLayout) findViewById(R.id.allLayout);
        addPopPlayIcon(allLayout, 0, 0);
    }

    /**
     * Handles two menu items here and passes every click to the base class first.
     */
    @Override
    public void onClick(View v) {
        AppLog.logMarker("xyz:onClick");
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_dj_info:
                OpenDjActivity(v);
                break;
            case R.id.menu_incommunity:
                StringBuffer buffer = new StringBuffer();
                // menu_incommunity is added to the menu only on a details result whose album has a
                // community id, so album is set whenever this runs.
                CommUtils.appendParam(buffer, "mid", album.getAlbumCommunityID() + "");
                ActivityNavigator.openActionPage(AlbumInfoActivity.this, GetConf.getInstance().getAlbumCommunityUrl(),
                        "社区", buffer.toString());
                break;
            default:
                break;
        }
    }

    /**
     * A relaunch can only switch to the comment tab. The chapter data and the load are not redone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            tabIndex = extras.getInt(EXTRA_TAB_INDEX);
            if (tabIndex == 2) {
                RadioButton tabBtn1 = (RadioButton) tabGroup.getChildAt(tabIndex);
                tabBtn1.setChecked(true);
            }
        }
        if (weiboShareApi != null) {
            weiboShareApi.handleWeiboResponse(intent, this);
        }
    }

    /**
     * The footer holds moreLayout and its text. setupAdapter adds it to the list once.
     */
    private void initFooterViews() {
        footerView = LayoutInflater.from(this)
                .inflate(R.layout.bottom_item_addmore2, null);
        moreLayout = (LinearLayout) footerView.findViewById(R.id.moreLayout);
        addMsgText = (TextView) footerView.findViewById(R.id.add_msg);
    }

    /**
     * Wires the tab group and the header and footer controls. It must run after initHeaderViews
     * and initFooterViews.
     */
    private void bindClickListeners() {
        // Before setupAdapter has run, a tab change only moves the radio selection. After that, it
        // sets the adapter mode, shows the comment or intro layout, and redraws the footer from
        // the saved flags.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (adapter != null) {
                    switch (checkedId) {
                        case R.id.tabBtn0:
                            adapter.setMode(0);
                            commLayout.setVisibility(View.GONE);
                            introLayout.setVisibility(View.VISIBLE);
                            // Mode 0 always hides moreLayout. Index -1 records no flag.
                            updateMoreLayout(-1, false);
                            break;
                        case R.id.tabBtn1:
                            adapter.setMode(1);
                            commLayout.setVisibility(View.GONE);
                            introLayout.setVisibility(View.GONE);
                            // The chapter tab uses the index-0 flags and the comment tab uses the
                            // index-1 flags, so each tab gets back the state it had.
                            updateMoreLayout(0, hasMoreTop);
                            updateTabLoadMore(0, hasMoreTabOne);
                            break;
                        case R.id.tabBtn2:
                            adapter.setMode(2);
                            commLayout.setVisibility(View.VISIBLE);
                            introLayout.setVisibility(View.GONE);
                            updateMoreLayout(1, hasMoreBottom);
                            updateTabLoadMore(1, hasMoreTabTwo);
                            break;
                        default:
                            break;
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Toggles the album in the local collection. This needs at least one loaded chapter,
        // because the stored bean is built from chaptersData.
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CollectionManager instance = CollectionManager.getInstance();
                SoltetroDbHelper db = SoltetroDbHelper.getInstance(getApplicationContext());
                if (chaptersData != null && chaptersData.mList != null && chaptersData.mList.size() > 0) {
                    CollectionBean album = CollectionBean.convertAlbum2CollectionBean(chaptersData);
                    CollectionManager.CollType tag = instance.getCollType(db,
                            chaptersData.album.id);
                    if (tag == CollectionManager.CollType.COLL_HAVE) {
                        // On removal the album is also dropped from PlaylistStore by rid. The
                        // displayed count goes down only when the delete changed at least one row.
                        int del = instance.addOrUpdateCollection(db, album, "delete");
                        PlaylistStore.getInstance().removeItem(album.rid);
                        if (del > 0) {
                            collectionCount--;
                            collectionCountText.setText(CommUtils.formatCount(collectionCount));
                            CommUtils.showToastResource(
                                    AlbumInfoActivity.this,
                                    R.string.Select_Save_delete);
                            updateCollectionIcon(chaptersData.album.id);
                        }
                    } else {
                        int ret = instance.addOrUpdateCollection(db, album, "add");
                        if (ret > 0) {
                            CommUtils.showToastResource(
                                    AlbumInfoActivity.this,
                                    R.string.Select_Save_Succeed);
                            updateCollectionIcon(chaptersData.album.id);
                        }
                    }
                }

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                shareAlbum();
            }
        });

        // Opens the player on the first loaded chapter. Nothing happens before any chapter has
        // loaded.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (chaptersData != null && chaptersData.mList != null && chaptersData.mList.size() > 0) {
                    ActivityNavigator.openPlayPageChecked(AlbumInfoActivity.this, chaptersData, 0, arg0, true);
                }
            }
        });

        // Load-more for the chapter tab. It replaces the replay queue with one request and drops
        // every pending handler message, including a scheduled MSG_LOAD_NEXT_PAGE.
        // needRefreshCount 0 means the next-page message after this result decrements it to -1 and
        // loads nothing further.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (1 == adapter.getMode()) {
                    if (detailsPage != null) {
                        // With a picked range in descending order, more means earlier pages: from
                        // page 3 this requests page 2 as "asc", never below 1. processChapters
                        // then reverses it and numbers it downward.
                        if (sortOrder.equals("desc") && rangeSelected) {
                            pageOffset--;
                            chaptersData.pageNumber--;
                            if (chaptersData.pageNumber <= 1) {
                                chaptersData.pageNumber = 1;
                            }
                            // Hides the load-more text while the request is in flight. The
                            // MSG_WHAT_OK branch sets the chapter flag back to true.
                            updateTabLoadMore(0, false);
                            UploadAlbumData uploadAlbumData = new UploadAlbumData();
                            uploadAlbumData.amd = albumId;
                            uploadAlbumData.csb = "asc";
                            uploadAlbumData.pno = "" + chaptersData.pageNumber;
                            currentPageIndex = 0;
                            uploadRequests.clear();
                            needRefreshCount = 0;
                            handler.removeCallbacksAndMessages(null);
                            uploadRequests.add(uploadAlbumData);
                            detailsPage.refresh(uploadRequests.get(currentPageIndex));
                        } else {
                            // Otherwise more means the next page in the current order, capped at
                            // allNumber: from page 3 of 5 this requests page 4 and pageOffset
                            // grows by one.
                            pageOffset++;
                            chaptersData.pageNumber++;
                            if (chaptersData.pageNumber >= chaptersData.allNumber) {
                                chaptersData.pageNumber = chaptersData.allNumber;
                            }
                            updateTabLoadMore(0, false);
                            UploadAlbumData uploadAlbumData = new UploadAlbumData();
                            uploadAlbumData.amd = albumId;
                            uploadAlbumData.csb = sortOrder;
                            uploadAlbumData.pno = "" + chaptersData.pageNumber;
                            currentPageIndex = 0;
                            uploadRequests.clear();
                            needRefreshCount = 0;
                            handler.removeCallbacksAndMessages(null);
                            uploadRequests.add(uploadAlbumData);
                            detailsPage.refresh(uploadRequests.get(currentPageIndex));
                        }
                    }
                } else {
                    addMsgText.setVisibility(View.GONE);
                    updateTabLoadMore(1, false);
                }
            }
        });

        // Opens the comment editor for this album when the user is logged in, otherwise a login
        // prompt. The album name is empty until the first page has loaded.
        addCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (UserManager.getInstance().isLogin()) {
                    String albumName = "";
                    if (album != null) {
                        albumName = album.name;
                    }
                    UploadCommentData data = new UploadCommentData();
                    data.rid = albumId;
                    data.rtp = "album";
                    ActivityNavigator.openCommentEditor(AlbumInfoActivity.this, data, albumName);
                } else {
                    CommUtils.showLoginPrompt(AlbumInfoActivity.this, getString(R.string.send_comment_no_login));
                }
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                downloadAlbum();
            }
        });

        // Tapping the name does the same as tapping the host avatar, which is OpenDjActivity.
        albumNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authorImage.performClick();
            }
        });

        // Cover and intro text both open the full intro page for the current album.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openAlbumIntro(AlbumInfoActivity.this, album, showPlayAnim);
            }
        });

        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openAlbumIntro(AlbumInfoActivity.this, album, showPlayAnim);
            }
        });

        authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDjActivity(v);
            }
        });
    }

    /**
     * Share for a single chapter. A null item does nothing, and a second call while the dialog
     * shows closes it.
     */
    protected void shareItem(GeneralBaseData data) {
        if (data != null) {
            if (shareDialog.isShowing()) {
                shareDialog.cancel();
            } else {
                SharedData shared = new SharedData();
                shared.init(data);
                shareDialog.setShareData(shared, shareHandler);
                shareDialog.show();
            }
        }
    }

    /**
     * 分享专辑
     */
    protected void shareAlbum() {
        // A second tap closes the dialog. The album url is taken from the first loaded chapter, if
        // there is one. share_play_url comes from the selected chapter, or from the first chapter
        // when selectedItemIndex is out of range.
        if (shareDialog.isShowing()) {
            shareDialog.cancel();
        } else if (album != null) {
            // Once filled, share_play_url stays on the album, so later album shares keep the
            // chapter chosen the first time.
            if (TextUtils.isEmpty(album.share_play_url)) {
                if (chaptersData.mList.size() > selectedItemIndex && selectedItemIndex >= 0) {
                    album.share_play_url = chaptersData.mList.get(selectedItemIndex).share_play_url;
                } else if (chaptersData.mList.size() > 0) {
                    album.share_play_url = chaptersData.mList.get(0).share_play_url;
                }
            }
            if (chaptersData.mList.size() > 0) {
                album.url = (chaptersData.mList.get(0).url);
            }
            SharedData shared = new SharedData();
            shared.init(album);
            shareDialog.setShareData(shared, shareHandler);
            shareDialog.show();
        }
    }

    /**
     * Delegates to the host data's own click handling. A toast appears when there is no album yet,
     * no host data, or a host without an id.
     */
    public void OpenDjActivity(View v) {
        if (album != null && album.getAlbumDJData() != null) {
            if (TextUtils.isEmpty(album.getAlbumDJData().id)) {
                Toast.makeText(this, "暂无主播信息", Toast.LENGTH_SHORT).show();
            } else {
                album.getAlbumDJData().onClick(v);
            }
        } else {
            Toast.makeText(this, "暂无主播信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips sortOrder, reverses the loaded items in memory without a new request, and decides
     * whether load-more shows. Items keep their nums, so a list numbered 1 to 20 now reads 20 down
     * to 1. The requestToken bump makes failure messages of earlier requests stop matching.
     */
    public void toggleSortOrder() {
        requestToken++;
        if (sortDesc) {
            // With a picked range, the footer hides when switching to "asc" on the last page or to
            // "desc" on page 1, whether or not sortDesc is set.
            if (rangeSelected) {
                if (sortOrder.equals("desc")) {
                    sortOrder = "asc";
                    if (chaptersData.pageNumber == chaptersData.allNumber) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                } else {
                    sortOrder = "desc";
                    if (chaptersData.pageNumber == 1) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                }
            } else {
                // With sortDesc set and no picked range, "asc" hides the footer on page 1 or when
                // pageNumber - pageOffset is 1, and "desc" hides it on the last page.
                if (sortOrder.equals("desc")) {
                    sortOrder = "asc";
                    if (chaptersData.pageNumber == 1
                            || (chaptersData.pageNumber - pageOffset) == 1) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                } else {
                    sortOrder = "desc";
                    if (chaptersData.pageNumber == chaptersData.allNumber) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                }
            }
        } else {
            if (rangeSelected) {
                if (sortOrder.equals("desc")) {
                    sortOrder = "asc";
                    if (chaptersData.pageNumber == chaptersData.allNumber) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                } else {
                    sortOrder = "desc";
                    if (chaptersData.pageNumber == 1) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                }
            } else {
                // Without sortDesc and no picked range, the reverse holds: "asc" hides on the last
                // page, and "desc" hides on page 1 or when pageNumber - pageOffset is 1. For
                // example, page 3 with pageOffset 2 gives 1, so it hides.
                if (sortOrder.equals("desc")) {
                    sortOrder = "asc";
                    if (chaptersData.pageNumber == chaptersData.allNumber) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                } else {
                    sortOrder = "desc";
                    if (chaptersData.pageNumber == 1
                            || (chaptersData.pageNumber - pageOffset) == 1) {
                        updateMoreLayout(0, false);
                    } else {
                        updateMoreLayout(0, true);
                    }
                }
            }
        }
        AppLog.logMarker("orderLayout csb " + sortOrder);
        // Copies the items in reverse order and refills the same list object, because the adapter
        // holds a reference to chaptersData.mList.
        AlbumChaptersListData listData = new AlbumChaptersListData();
        for (int i = chaptersData.mList.size() - 1; i >= 0; i--) {
            listData.mList.add(chaptersData.mList.get(i));
        }
        chaptersData.mList.clear();
        chaptersData.mList.addAll(listData.mList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Skipped for pushed-sequence launches. Otherwise it refreshes the collection icon and derives
     * the picker's highlighted range from the first item's number.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bundle extras = this.getIntent().getExtras();
        if (extras == null || !extras.getBoolean("ClearState", false)) {
            if (chaptersData != null && !"".equals(chaptersData.album.id)) {
                updateCollectionIcon(chaptersData.album.id);
            }
            if (chaptersData != null && chaptersData.mList.size() >= 1) {
                // A first item numbered "1" clears the range, so showSelectWindow computes its
                // default.
                if (((ChaptersData) chaptersData.mList.get(0)).nums.equals("1")) {
                    sCurrentRange = "";
                } else {
                    int first = Integer.parseInt(((ChaptersData) chaptersData.mList.get(0)).nums);
                    // In descending order the range ends at the first number: 45 gives "26-45",
                    // and 10 gives "1-10". In ascending order it starts there: 21 gives "21-40".
                    if (sortOrder.equals("desc")) {
                        int nums = first > 19 ? first - 19 : 1;
                        sCurrentRange = nums + "-" + first;
                    } else {
                        int nums = first + 19;
                        sCurrentRange = first + "-" + nums;
                    }
                }
            } else {
                sCurrentRange = "";
            }
        }
    }

    /**
     * 下载专辑
     */
    private void downloadAlbum() {
        // Downloads need an SD card and at least one loaded chapter that getDownloadPoint does not
        // report as 99999. The download page is then opened with the album id and url.
        if (!CommUtils.hasSdCard()) {
            CommUtils.showToast(this, "请插入SD卡");
            return;
        }
        if (hasDownloadableChapters()) {
            ActivityNavigator.openAlbumDownload(this, albumId, url);
        } else {
            Toast.makeText(this, "此资源暂不支持下载。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 是否有可下载的节目
     */
    private boolean hasDownloadableChapters() {
        // Only chapters already in chaptersData are checked. An empty list gives false.
        boolean canDownload = false;
        for (int i = 0; i < chaptersData.mList.size(); i++) {
            if (getDownloadPoint(chaptersData.mList.get(i)) != 99999) {
                canDownload = true;
                break;
            }
        }
        return canDownload;
    }

    /**
     * 获取指定的下载节点
     *
     * @param data 项目
     * @return 下载节点
     */
    private int getDownloadPoint(GeneralBaseData data) {
        // Returns 99999 for null or for items that are neither AodData nor ChaptersData.
        // hasDownloadableChapters counts every other value as downloadable.
        if (data != null) {
            if (data instanceof AodData) {
                return ((AodData) data).download_point;
            } else if (data instanceof ChaptersData) {
                return ((ChaptersData) data).download_point;
            }
        }
        return 99999;
    }

    /**
     * Called from the MSG_LOAD_CACHE_COMPLETED branch. The count checks keep the header and footer
     * from being added twice.
     */
    private void setupAdapter() {
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeader(headerView);
        }
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooter(footerView);
        }
        // The adapter gets handler so its buttons can post MSG_ORDER, MSG_LOAD_MORE, share and
        // download messages back to this activity.
        adapter = new AlbumInfoAdapter2(this, chaptersData, comments, selectRangeLabels, handler);
        // Other tab indexes leave the adapter in whatever mode it starts in.
        if (tabIndex == 2) {
            adapter.setMode(tabIndex);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Looks up every header control once. The fields set here are used by bindClickListeners and
     * refreshHeaderViews.
     */
    private void initHeaderViews() {
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.album_list_info_header2, null);


        communityView = (Layout_CommunityItem_Enter_1x1) headerView.findViewById(R.id.community);
        communityView.setTextColor(0xFFFFFFFF);
        albumNameText = (TextView) headerView.findViewById(R.id.album_name);
        listenNameText = (TextView) headerView.findViewById(R.id.listen_name);
        playCountText = (TextView) headerView.findViewById(R.id.play_count);
        introText = (TextView) headerView.findViewById(R.id.intro_album);
        booksText = (TextView) headerView.findViewById(R.id.books);
        updateTimeText = (TextView) headerView.findViewById(R.id.update);

        collectionCountText = (TextView) headerView.findViewById(R.id.collection_count);
        collectionFlyText = (TextView) headerView.findViewById(R.id.collection_fly);

        authorImage = (ImageView) headerView.findViewById(R.id.authorImage);
        authorTipsImage = (ImageView) headerView.findViewById(R.id.authorTips);
        collectionImage = (ImageView) headerView.findViewById(R.id.collection);
        shareImage = (ImageView) headerView.findViewById(R.id.share);
        playImage = (ImageView) headerView.findViewById(R.id.play);
        collectionLayout = (LinearLayout) headerView.findViewById(R.id.collectionLayout);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.shareLayout);
        playLayout = (LinearLayout) headerView.findViewById(R.id.playLayout);
        backImage01 = (ImageView) headerView.findViewById(R.id.backImage01);
        backImage = (ImageView) headerView.findViewById(R.id.backImage);
        ImageLoader.getInstance().displayImage("",
                backImage,
                SolteTroApplication.getAlbumHeadOption());
        // If decoding the backdrop drawable runs out of memory, both images fall back to a plain
        // colour instead of failing the screen.
        try {
            backImage01.setBackgroundResource(R.drawable.list_header_image_1);
        } catch (OutOfMemoryError oom) {
            backImage.setBackgroundColor(getResources().getColor(R.color.play_bg_default));
            backImage01.setBackgroundColor(getResources().getColor(R.color.play_bg_default));
        }

        tabGroup = (RadioGroup) headerView.findViewById(R.id.radioGroup);
        commLayout = (RelativeLayout) headerView.findViewById(R.id.commLayout);
        introLayout = (RelativeLayout) headerView.findViewById(R.id.introLayout);
        addCommentText = (TextView) headerView.findViewById(R.id.addComment);
        downloadLayout = (LinearLayout) headerView.findViewById(R.id.downloadLayout);
        commentCountText = (TextView) headerView.findViewById(R.id.commentCount);


        // Stays hidden until a posts-list result shows the album has a community.
        communityView.setVisibility(View.GONE);
        booksText.setText("0人订阅");
        updateTimeText.setText("刚刚更新");
    }

    /**
     * Besides the list view, this sets an idle-scroll check that works as endless paging for
     * chapters.
     */
    private void initListView() {
        listView = (HeaderListView1) findViewById(R.id.listView);
        listView.setFooterDividersEnabled(true);
        linesView = findViewById(R.id.lines);
        listView.setTitleBackInterface(AlbumInfoActivity.this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Reaching the last row with chapter pages left and the load-more text
                        // visible clicks moreLayout. The hidden text while a request is in flight
                        // keeps this from firing twice.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (hasMoreTop && addMsgText.getVisibility() != View.GONE) {
                                moreLayout.performClick();
                            }
                        }

                        lastVisiblePosition = view.getLastVisiblePosition();
                        if (view.getFirstVisiblePosition() == 0) {
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Used by the adapter's MSG_END_REACHED to jump to the row given in arg1.
     */
    private void scrollToPosition(int position) {
        listView.setSelection(position);
    }

    /**
     * Reads the extras into fields and starts the background load. Without extras only a log line
     * is written and nothing loads.
     */
    private void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            url = extras.getString(EXTRA_URL);
            albumId = extras.getString(EXTRA_ID);
            tabTitle = extras.getString(EXTRA_TAB_TITLE);
            // 如果需要立刻显示播放动画，通过此属性传入
            showPlayAnim = extras.getBoolean(EXTRA_SHOW_PLAY_ANIM);
            // Empty when the extra is missing. sortDesc turns true only for exactly "desc", and
            // processChapters fills in an empty order later.
            sortOrder = extras.getString(EXTRA_SORT_BY, "");
            if (TextUtils.equals(sortOrder, "desc")) {
                sortDesc = true;
            }
            if (showPlayAnim) {
            }

            if (!"".equals(tabTitle)) {
                setCloudTitle(tabTitle);
            }

            // getInt returns 0 when the extra is missing, so a missing extra never selects the
            // comment tab.
            tabIndex = extras.getInt(EXTRA_TAB_INDEX);
            if (tabIndex == 2) {
                RadioButton tabBtn1 = (RadioButton) tabGroup.getChildAt(tabIndex);
                tabBtn1.setChecked(true);

                commLayout.setVisibility(View.VISIBLE);
                introLayout.setVisibility(View.GONE);
            }

            // The thread reads these two values when it builds its requests, so they are set
            // before it starts.
            chaptersData.album.id = albumId;
            chaptersData.refreshUrl = url;
            AppLog.logMarker("请传入正确的参数：" + url + " " + albumId + "tab_title " + tabTitle);

            if (loadThread == null) {
                loadThread = new Thread() {
                    public void run() {
                        loadChaptersInBackground();
                    }
                };
            }
            loadThread.start();
        } else {
            AppLog.logMarker("请传入正确的参数：" + url + " " + albumId);
        }
    }

    /**
     * Requests the album's comments once. handler receives the result as CommentPage.MSG_WHAT_OK
     * or MSG_WHAT_FAIL, and updateCommentState moves the entries into comments.
     */
    private void loadComments() {
        if (!commentLoaded) {
            commentLoaded = true;
            UploadCommentData uploadCommentData = new UploadCommentData();
            uploadCommentData.rtp = "album";
            uploadCommentData.rid = albumId;
            uploadCommentData.mcd = "-1";
            commentPage = new CommentPage(
                    null,
                    uploadCommentData, handler, this);
            commentPage.setShowWaitDialogState(false);
            commentPage.refresh(uploadCommentData);
        }
    }

    /**
     * @param newChapterData 加载数据
     * @return 按排序方式整理并编号后的数据
     */
    private AlbumChaptersListData processChapters(
            AlbumChaptersListData newChapterData) {
        // Rewrites the nums field of every item on the page so it shows the chapter's position in
        // the whole album, and updates the chapter load-more state. The items are the same objects
        // as in newChapterData, changed in place; only the list is new. The adapter's order and the
        // load-more view are left alone before setupAdapter has run (the first load's thread).
        AppLog.logMarker(sortOrder + " indexForNums " + pageOffset);
        AlbumChaptersListData data = new AlbumChaptersListData();
        // initSortOrder reads album.sort_by, so album must already be set. Both loaders assign it
        // before calling here.
        if (TextUtils.isEmpty(sortOrder)) {
            initSortOrder();
        }
        if (adapter != null) {
            adapter.setOrder(sortOrder);
        }
        if (sortOrder.equals("desc")) { // 降序
            // allnum is the upper number of the picked block, min(chapters_count, (pageOffset + 1)
            // * 20). With 45 chapters, pageOffset 1 gives 40, so a 20-item page is reversed and
            // numbered 40 down to 21. pageOffset 2 gives 45, so 5 items become 45 down to 41.
            if (rangeSelected) {
                //选中
                int allnum = CommUtils.parseInt(album.chapters_count) > (pageOffset + 1)
                        * PAGE_SIZE ? (pageOffset + 1) * PAGE_SIZE : CommUtils
                        .parseInt(album.chapters_count);
                for (int i = (newChapterData.mList.size() - 1); i >= 0; i--) {
                    data.mList.add(newChapterData.mList.get(i));
                }
                for (int i = 0; i < data.mList.size(); i++) {
                    int num = allnum - i;
                    ((ChaptersData) data.mList.get(i)).nums = "" + num;
                    AppLog.logMarker(sortOrder + " ((ChaptersData)data.mList.get(i)).nums "
                            + ((ChaptersData) data.mList.get(i)).nums
                            + " mChaptersListData.pageNumber "
                            + chaptersData.pageNumber);
                }
                // In this mode load-more walks backwards, so there is nothing more on page 1.
                if (chaptersData.pageNumber == 1) {
                    updateMoreLayout(0, false);
                } else {
                    updateMoreLayout(0, true);
                }
            } else {
                //默认降序
                int indexForNums = 0;

                // Descending without a picked range: the top number is the chapter count on the
                // first slice, then count - pageOffset * 20 while at least 20 remain, else count %
                // 20. With 45 chapters, offsets 0, 1 and 2 give 45, 25 and 5.
                if (album != null) {
                    int allnum = CommUtils.parseInt(album.chapters_count);
                    if (pageOffset == 0) {
                        indexForNums = allnum;
                    } else if ((allnum - pageOffset * PAGE_SIZE) >= PAGE_SIZE) {
                        indexForNums = allnum - pageOffset * PAGE_SIZE;
                    } else {
                        indexForNums = allnum % PAGE_SIZE;
                    }
                }
                for (int i = 0; i < newChapterData.mList.size(); i++) {
                    data.mList.add(newChapterData.mList.get(i));
                }
                for (int i = 0; i < data.mList.size(); i++) {
                    int num = indexForNums - i;
                    ((ChaptersData) data.mList.get(i)).nums = "" + num;
                }
                // There is more until pageNumber reaches allNumber.
                if (chaptersData.pageNumber >= chaptersData.allNumber) {
                    updateMoreLayout(0, false);
                } else {
                    updateMoreLayout(0, true);
                }
            }
        } else {
            // Ascending: numbers continue from pageOffset * 20. With pageOffset 2 the page's items
            // become 41, 42 and so on.
            int temp = pageOffset * PAGE_SIZE;
            for (int i = 0; i < newChapterData.mList.size(); i++) {
                int k = temp + i + 1;
                ((ChaptersData) newChapterData.mList.get(i)).nums = "" + k;
                AppLog.logMarker(sortOrder + " ((ChaptersData)data.mList.get(i)).nums "
                        + ((ChaptersData) newChapterData.mList.get(i)).nums
                        + " mChaptersListData.pageNumber "
                        + chaptersData.pageNumber);
                data.mList.add(newChapterData.mList.get(i));
            }
            if (chaptersData.pageNumber == chaptersData.allNumber) {
                updateMoreLayout(0, false);
            } else {
                updateMoreLayout(0, true);
            }
        }
        return data;
    }

    /**
     * 后台线程加载节目列表
     */
    private void loadChaptersInBackground() {
        // Runs on loadThread. The first request is page 1 in "asc". Each loop fetches a page by
        // constructing AlbumDetailsPage and reading its mData straight away, appends the numbered
        // items, and records the request with its count. The next page number comes from
        // moreData.id.
        try {
            UploadAlbumData uploadAlbumData = new UploadAlbumData();
            uploadAlbumData.pno = "1";
            uploadAlbumData.amd = albumId;
            uploadAlbumData.csb = "asc";
            chaptersData.pageNumber = CommUtils
                    .parseInt(uploadAlbumData.pno);
            while (true) {
                AlbumDetailsPage loadPage = new AlbumDetailsPage(url,
                        uploadAlbumData, null, null, true);
                if (loadPage.mData.size() > 0
                        && loadPage.mData.get(0).mData.mList.size() > 0) {
                    AlbumChaptersListData newChaptersData = loadPage.mData.get(0).mData;
                    // Only the first page sets the album and replaces sortOrder with the album's
                    // sort_by, before processChapters numbers anything.
                    if (album == null) { //专辑信息只第一次刷新
                        album = newChaptersData.album;
                        album.uptime = loadPage.uptime;
                        sortOrder = album.sort_by;
                        chaptersData.album = album;
                    }
                    AlbumChaptersListData data = processChapters(newChaptersData);
                    // More than 40 chapters allows one automatic extra page through
                    // MSG_LOAD_NEXT_PAGE. For example, 45 chapters give 1 and 40 give 0.
                    int albumCount = CommUtils.parseInt(album.chapters_count);
                    if (albumCount > PAGE_SIZE * 2) {
                        needRefreshCount = 1;
                    } else {
                        needRefreshCount = 0;
                    }
                    chaptersData.pageNumber = CommUtils
                            .parseInt(uploadAlbumData.pno);
                    // allNumber is the ceiling of chapters over PAGE_SIZE: 45 gives 3, 40 gives 2,
                    // and 0 gives 0.
                    if (albumCount % PAGE_SIZE == 0) {
                        chaptersData.allNumber = CommUtils
                                .parseInt(album.chapters_count) / PAGE_SIZE;
                    } else {
                        chaptersData.allNumber = CommUtils
                                .parseInt(album.chapters_count)
                                / PAGE_SIZE + 1;
                    }


                    AppLog.logMarker("第" + uploadAlbumData.pno + "页: "
                            + data.mList.size() + " uploadAlbumData.csb "
                            + uploadAlbumData.csb + " mChaptersListData.allNumber "
                            + chaptersData.allNumber + " needRefreshNums "
                            + needRefreshCount
                            + " mChaptersListData.pageNumber "
                            + chaptersData.pageNumber);

                    // The count lets refreshAlbumDetails later swap exactly this page's items for
                    // fresh ones.
                    uploadAlbumData.count = data.mList.size();
                    chaptersData.mList.addAll(data.mList);
                    chaptersData.moreData = data.moreData;
                    uploadRequests.add(uploadAlbumData);

                    // 判断是否有更多数据可以加载
                    if (data.moreData == null) {
                        break;
                    }

                    int moreId = CommUtils.parseInt(data.moreData.id);
                    int dataPno = CommUtils.parseInt(uploadAlbumData.pno);
                    // Stops when the server's next page id does not grow, for example a moreData
                    // id of 1 on page 1, which would otherwise request the same page forever.
                    if (moreId <= dataPno) {
                        // dead loop
                        AppLog.logDebugTagged("albumInfo", "更多的页码小于当前页面，退出循环 moreData: "
                                + data.moreData.id + " "
                                + uploadAlbumData.pno);
                        break;
                    }
                    uploadAlbumData = new UploadAlbumData();
                    uploadAlbumData.amd = albumId;
                    uploadAlbumData.pno = data.moreData.id;
                    uploadAlbumData.csb = sortOrder;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
        // Sent whatever happened in the loop, so the main thread always builds the adapter and
        // starts the network replay.
        if (handler != null) {
            handler.sendEmptyMessage(MSG_LOAD_CACHE_COMPLETED);
        }
    }

    /**
     * 从指定页加载数据
     */
    private void loadChaptersFromPage() {
        // Same loop as loadChaptersInBackground, but it starts from lastPageNumber, or page 1 when
        // that is empty, and uses the current sortOrder. It keeps sortOrder and allNumber and ends
        // by posting MSG_REFRESH_DETAILS.
        try {
            UploadAlbumData uploadAlbumData = new UploadAlbumData();
            if (TextUtils.isEmpty(lastPageNumber)) {
                uploadAlbumData.pno = "1";
            } else {
                uploadAlbumData.pno = lastPageNumber;
            }
            AppLog.logMarker("uploadAlbumData.pno  " + uploadAlbumData.pno + " csb " + sortOrder);
            uploadAlbumData.amd = albumId;
            uploadAlbumData.csb = sortOrder;
            while (true) {
                AlbumDetailsPage loadPage = new AlbumDetailsPage(
                        url, uploadAlbumData, null, null, true);
                if (loadPage.mData.size() > 0
                        && loadPage.mData.get(0).mData.mList.size() > 0) {
                    AlbumChaptersListData newChaptersData = loadPage.mData.get(0).mData;
                    AppLog.logMarker("第" + uploadAlbumData.pno + "页: "
                            + newChaptersData.mList.size() + " moreData: "
                            + newChaptersData.moreData);
                    if (album == null) {
                        album = newChaptersData.album;
                        album.uptime = loadPage.uptime;
                        chaptersData.album = album;
                    }
                    AlbumChaptersListData data = processChapters(newChaptersData);
                    uploadAlbumData.count = data.mList.size();
                    chaptersData.mList.addAll(data.mList);
                    chaptersData.moreData = data.moreData;
                    uploadRequests.add(uploadAlbumData);
                    if (data.moreData == null) {
                        break;
                    }
                    int moreId = CommUtils.parseInt(data.moreData.id);
                    int dataPno = CommUtils.parseInt(uploadAlbumData.pno);
                    if (moreId <= dataPno) {
                        // dead loop
                        AppLog.logDebugTagged("albumInfo", "更多的页码小于当前页面，退出循环 moreData: "
                                + data.moreData.id + " "
                                + uploadAlbumData.pno);
                        break;
                    }
                    uploadAlbumData = new UploadAlbumData();
                    uploadAlbumData.amd = albumId;
                    uploadAlbumData.pno = data.moreData.id;
                    uploadAlbumData.csb = sortOrder;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }

        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH_DETAILS);
        }

    }

    /**
     * 刷新专辑页面
     */
    public void refreshAlbumDetails(boolean needMerge) {
        // With needMerge false this only redraws the list. With true, it takes the first entry of
        // detailsPage, refreshes album and allNumber, renumbers the page, and puts it in place of
        // the slice belonging to uploadRequests[currentPageIndex].
        if (needMerge && detailsPage.mData.size() > 0) {
            AlbumChaptersListData newChaptersData = detailsPage.mData
                    .get(0).mData;
            // Only the last queued page may set moreData, so a page in the middle of the replay
            // does not end paging.
            if (currentPageIndex == uploadRequests.size() - 1) {
                chaptersData.moreData = newChaptersData.moreData;
            }

            album = newChaptersData.album;

            setAlubmData(album);
            chaptersData.album = album;
            album.uptime = detailsPage.uptime;
            String chaptersCount = "0";
            if (album != null) {
                chaptersCount = album.chapters_count;
            }
            if (CommUtils.parseInt(chaptersCount) % PAGE_SIZE == 0) {
                chaptersData.allNumber = CommUtils.parseInt(chaptersCount)
                        / PAGE_SIZE;
            } else {
                chaptersData.allNumber = CommUtils.parseInt(chaptersCount)
                        / PAGE_SIZE + 1;
            }
            AlbumChaptersListData data = processChapters(newChaptersData);
            AppLog.logMarker(" mChaptersListData.allNumber " + chaptersData.allNumber +
                    " needRefreshNums " + needRefreshCount
                    + " mChaptersListData.pageNumber "
                    + chaptersData.pageNumber);
            // Example: counts [20, 20, 5] with currentPageIndex 1 give start 20. The old 20 items
            // at index 20 are removed and the new ones inserted there, then the count is updated
            // to the new page size.
            if (currentPageIndex >= 0
                    && currentPageIndex < uploadRequests.size()) {
                UploadAlbumData nextUploadItem = uploadRequests
                        .get(currentPageIndex);
                int start = countPreviousChapters();
                // A request with count 0 has no slice yet, as with a main-thread load-more or
                // range pick, so its items are merged at the end of the list.
                if (start >= 0 && nextUploadItem.count > 0) {
                    AppLog.logDebugTagged("albumInfo", "remove begin: start: " + start
                            + " count: " + nextUploadItem.count + " size: " + chaptersData.mList.size());
                    for (int i = 0; i < nextUploadItem.count; i++) {
                        // Removal stops early if the list is shorter than the recorded count.
                        if (chaptersData.mList.size() > start) {
                            chaptersData.mList.remove(start);
                        }
                    }
                    AppLog.logDebugTagged("albumInfo", "remove end: start: " + start
                            + " count: " + nextUploadItem.count + " size: " + chaptersData.mList.size());
                    mergeChapters(data, chaptersData, start);
                    nextUploadItem.count = data.mList.size();
                } else {
                    mergeChapters(data, chaptersData, -1);
                    nextUploadItem.count = data.mList.size();
                }
            } else {
                // No request is being replayed (currentPageIndex -1), so new items are appended
                // after the existing ones.
                mergeChapters(data, chaptersData, -1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds every item of loadData that does not equal an item already in chapters. With start >=
     * 0, kept items go to start, start + 1 and so on, preserving their order; a start past the end
     * falls back to appending. Each item is compared against the whole list.
     */
    private void mergeChapters(AlbumChaptersListData loadData, AlbumChaptersListData chapters, int start) {
        int added = 0;
        for (int i = 0; i < loadData.mList.size(); i++) {
            boolean repeated = false;
            for (int j = 0; j < chapters.mList.size(); j++) {
                if (loadData.mList.get(i).equals(chapters.mList.get(j))) {
                    repeated = true;
                    break;
                }
            }
            if (!repeated) {
                if (start >= 0 && start + added <= chapters.mList.size()) {
                    chapters.mList.add(start + added, loadData.mList.get(i));
                    added++;
                } else {
                    chapters.mList.add(loadData.mList.get(i));
                }
            }
        }
    }

    /**
     * 获取当前页前已加载页面节目项的总个数
     */
    private int countPreviousChapters() {
        // Sums the counts of requests before currentPageIndex, which is the list index where that
        // page begins. An index of 0, -1, or one past the end of the list gives 0.
        int start = 0;
        if (currentPageIndex < uploadRequests.size()) {
            for (int i = 0; i < currentPageIndex; i++) {
                start += uploadRequests.get(i).count;
            }
        }
        return start;
    }

    /**
     * 初始化排序类型
     */
    private void initSortOrder() {
        // An empty order takes the album's sort_by, or "desc" when the album has none. sortDesc
        // follows whenever the result is "desc".
        if (TextUtils.isEmpty(sortOrder)) {
            if (TextUtils.isEmpty(album.sort_by)) {
                sortOrder = "desc";
            } else {
                if (album != null) {
                    sortOrder = album.sort_by;
                }
            }
        }
        if (sortOrder.equals("desc")) {
            sortDesc = true;
        }
    }

    /**
     * Runs after each load and result, so each line here must give the same result when repeated.
     * The logo is set only once, and the collection count keeps a local change of one.
     */
    private void refreshHeaderViews() {
        if (album != null) {
            if (!TextUtils.isEmpty(album.logo)
                    && !logoLoaded) {
                logoLoaded = true;
                CommUtils.displayImage(backImage, album.logo,
                        SolteTroApplication.getAlbumHeadOption());
            }
            int bottomMargins = CommUtils.dip2px(this, 156f);
            int imageHeight = CommUtils.getScreenWidth() - bottomMargins;
            new WeiboLogoLoader(null).loadLogo(album.logo, mainHandler);

            // The name line shows the first owner's nickname and avatar when the album has owners,
            // otherwise the album name. A later details result may overwrite it with the host's
            // name.
            if (album.ownerList.size() > 0) {
                albumNameText.setText(album.ownerList.get(0).nickname.trim());
                if (!TextUtils.isEmpty(album.ownerList.get(0).user_photo)) {
                    authorImage.setVisibility(View.VISIBLE);
                    CommUtils.displayImage(authorImage,
                            album.ownerList.get(0).user_photo,
                            SolteTroApplication.getDjOption());
                }
            } else {
                albumNameText.setText(album.name.trim());
            }
            if (TextUtils.isEmpty(tabTitle)) {
                setCloudTitle(album.name);
            }
            listenNameText.setText(album.listened_count);
            if (TextUtils.isEmpty(album.intro)) {
                introText.setVisibility(View.INVISIBLE);
                introText
                        .setText(album.intro);
            } else {
                introText.setVisibility(View.VISIBLE);
                introText
                        .setText(album.intro);
            }
            booksText.setText(album.collectionCount + "人订阅");
            updateTimeText.setText(CommUtils.formatUpdateTime(album.uptime)
                    + "更新");
            collectionLayout.setContentDescription("点击收藏专辑"
                    + album.name);
            shareLayout.setContentDescription("点击分享专辑"
                    + album.name);
            playLayout.setContentDescription("点击播放专辑"
                    + album.name);
            collectionLayout.setContentDescription("收藏专辑"
                    + album.name);
            shareLayout.setContentDescription("分享专辑"
                    + album.name);
            playLayout.setContentDescription("播放专辑"
                    + album.name);
            albumNameText.setContentDescription("专辑名称"
                    + album.name);
            commentCountText.setText("共" + album.comment_count + "条评论");
            commentCountText.setContentDescription("专辑评论共" + album.comment_count + "条评论");
            playCountText.setText(album.listened_count);
            playCountText.setContentDescription("专辑收听量" + CommUtils.describePlayCount(album.listened_count_));
            // Example: the local count is 11 after removing the album and the server still says
            // 12, so 11 is kept because it is one below. If the server says 15, the count resets
            // to 15.
            if (collectionCount == -1 || (collectionCount != album.collectionCount + 1
                    && collectionCount != album.collectionCount - 1)) {
                collectionCount = album.collectionCount;
            }
            collectionCountText.setText(CommUtils.formatCount(collectionCount));
            collectionCountText.setContentDescription("专辑收藏量" + CommUtils.describeCount(collectionCount));
            updateCollectionIcon(chaptersData.album.id);
            // Requests the community's posts. The result comes back as PostsListPage messages that
            // show or hide communityView.
            if (album.communityInfoList.size() > 0) {
                refreshMycommnity(handler, album.communityInfoList.get(0).id);
            }
        }
    }

    /**
     * Looks up the collection database on each call and picks the selected or plain icon.
     */
    private void updateCollectionIcon(String albumId2) {
        CollectionManager instance = CollectionManager.getInstance();
        SoltetroDbHelper db = SoltetroDbHelper.getInstance(getApplicationContext());

        CollectionManager.CollType tag = instance.getCollType(db,
                albumId2);
        if (tag == CollectionManager.CollType.COLL_HAVE) {
            CommUtils.setImageDrawable(this, collectionImage, R.drawable.album_collection_select);
        } else {
            CommUtils.setImageDrawable(this, collectionImage, R.drawable.album_collection);
        }
    }

    /**
     * Appends every entry of the comment page except those whose moryType is "more". A trailing
     * "more" entry means more comments exist, which sets the comment footer flag.
     */
    private void updateCommentState() {
        for (int i = 0; i < commentPage.mData.size(); i++) {
            if (!commentPage.mData.get(i).moryType
                    .equals("more")) {
                comments.add(commentPage.mData.get(i));
            }
        }
        if (comments.size() > 0) {
            if (commentPage.mData.size() > 0
                    && commentPage.mData.get(commentPage.mData.size() - 1).moryType.equals("more")) {
                updateMoreLayout(1, true);
            } else {
                updateMoreLayout(1, false);
            }
        } else {
            updateMoreLayout(1, false);
        }
    }

    /**
     * 根据当前标签更新加载更多提示
     *
     * @param index 0 节目列表，1 评论列表
     * @param value 是否显示加载更多
     */
    private void updateTabLoadMore(int index, boolean value) {
        // Like updateMoreLayout, but for the load-more text and the tab flags. Nothing is recorded
        // before setupAdapter has run. The text changes only when index matches the tab shown, and
        // mode 0 never touches it.
        if (adapter == null) {
            return;
        }
        switch (adapter.getMode()) {
            case 0:
                if (index == 0) {
                    hasMoreTabOne = value;
                } else if (index == 1) {
                    hasMoreTabTwo = value;
                }
                break;
            case 1:
                if (value && index == 0) {
                    addMsgText.setVisibility(View.VISIBLE);
                } else if (!value && index == 0) {
                    addMsgText.setVisibility(View.GONE);
                }
                if (index == 0) {
                    hasMoreTabOne = value;
                } else if (index == 1) {
                    hasMoreTabTwo = value;
                }
                break;
            case 2:
                if (value && index == 1) {
                    addMsgText.setVisibility(View.VISIBLE);
                } else if (!value && index == 1) {
                    addMsgText.setVisibility(View.GONE);
                }
                if (index == 0) {
                    hasMoreTabOne = value;
                } else if (index == 1) {
                    hasMoreTabTwo = value;
                }
                break;
            default:
                break;

        }
    }

    /**
     * 更新加载更多布局
     *
     * @param index 0 节目列表，1 评论列表
     * @param value 是否显示加载更多
     */
    private void updateMoreLayout(int index, boolean value) {

        // Returns without effect before setupAdapter has run. The has-more flags are always recorded
        // after that. The view changes only when index matches the tab on screen, and mode 0 always
        // hides it.
        if (adapter == null) {
            return;
        }
        switch (adapter.getMode()) {
            case 0:
                moreLayout.setVisibility(View.GONE);
                if (index == 0) {
                    hasMoreTop = value;
                } else if (index == 1) {
                    hasMoreBottom = value;
                }
                break;
            // Example: in mode 1, a call with index 1 and true only records hasMoreBottom, because
            // the comment footer is not on screen.
            case 1:
                if (value && index == 0) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (!value && index == 0) {
                    moreLayout.setVisibility(View.GONE);
                }
                if (index == 0) {
                    hasMoreTop = value;
                } else if (index == 1) {
                    hasMoreBottom = value;
                }
                break;
            case 2:
                if (value && index == 1) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else if (!value && index == 1) {
                    moreLayout.setVisibility(View.GONE);
                }
                if (index == 0) {
                    hasMoreTop = value;
                } else if (index == 1) {
                    hasMoreBottom = value;
                }
                break;
            default:
                break;
        }

    }

    /**
     * When the pushed sequence has finished, needClear is set and only the task is cleared.
     * Otherwise the list adapter, receiver, player listener and header bitmap are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needClear) {
            needClear = false;
            CommUtils.clearTask(this);
        } else {
            try {
                if (listView != null) {
                    listView.setAdapter(null);
                }
                if (adapter != null) {
                    adapter = null;
                }

                try {
                    // A pushed-sequence launch returns from onCreate before registering the
                    // receiver. Unregistering an unknown receiver throws IllegalArgumentException,
                    // which the surrounding catch absorbs.
                    if (commentReceiver != null) {
                        unregisterReceiver(commentReceiver);
                    }
                    PlayerManager.getInstance().removeListener((PlayerManager.CollectionChangeListener) this);
                } catch (Exception e) {
                }
                if (headerBitmap != null) {
                    headerBitmap = null;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posted by the range grid's thread with the chosen page number in arg1.
     */
    private final int MSG_PLAY_SELECTED = 101;

    /**
     * Finds the playing chapter in the list by equals and scrolls to it only when it sits past
     * index 5. Nothing happens if the player's item is not a ChaptersData or is not in the list,
     * since the index then stays 0.
     */
    public void scrollToCurrentChapter() {
        int index = 0;
        if (chaptersData != null) {
            GeneralBaseData item = PlayerManager.getInstance().getCurPlayData();
            if (item != null && item instanceof ChaptersData) {
                ChaptersData selItem = (ChaptersData) item;
                for (int i = 0; i < chaptersData.mList.size(); i++) {
                    ChaptersData it = (ChaptersData) chaptersData.mList.get(i);
                    if (selItem.equals(it)) {
                        index = i;
                        break;
                    }
                }
            } else {
                return;
            }
        }
        if (index > 5) {
            listView.scrollToItem(index);
        }
    }

    /**
     * Receives the loader signals, page and comment results, adapter button messages and
     * push-sequence ticks. Everything is dropped once the activity is finishing.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_IMAGE:
                    // Blurs the logo only when the adapter has no header background of its own.
                    if (headerBitmap != null && !headerBitmap.isRecycled() && adapter.getHeaderBackground() == null) {
                        try {
                            backImage01.setImageBitmap(FastBlur.blurBitmap(headerBitmap));
                        } catch (OutOfMemoryError oom) {
                        }
                    }
                    break;
                // An empty background load still queues a page-1 request in the current order, so
                // the network fetch runs. A successful load also requests comments. The replay
                // then begins at index 0.
                case MSG_LOAD_CACHE_COMPLETED: {
                    AppLog.logMarker("MsgWhatLoadCacheCompleted cacheList.size() "
                            + uploadRequests.size());
                    if (uploadRequests.size() == 0) {
                        UploadAlbumData uploadAlbumData = new UploadAlbumData();
                        uploadAlbumData.pno = "1";
                        uploadAlbumData.amd = albumId;
                        uploadAlbumData.csb = sortOrder;
                        uploadRequests.add(uploadAlbumData);
                    } else {
                        // 只有加载有效的数据后，才说明可以不从缓存加载了
                        loadingFromCache = false;
                        loadComments();
                    }
                    setupAdapter();

                    refreshAlbumDetails(false);
                    refreshHeaderViews();
                    if (firstLoad && showPlayAnim) {
                        firstLoad = false;
                        handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 500);
                    }
                    currentPageIndex = 0;
                    detailsPage = new AlbumDetailsPage(url,
                            uploadRequests.get(currentPageIndex), handler, AlbumInfoActivity.this, true);
                    // The provider holds requestToken as it is now; later increments of the field
                    // do not change it.
                    detailsPage.setExtraInterface(new RequestTokenProvider(requestToken));
                    detailsPage.setShowWaitDialogState(false);
                    UploadAlbumData data = uploadRequests.get(currentPageIndex);
                    AppLog.logMarker("MsgWhatLoadCacheCompleted data.csb " + data.csb + " data.pno " + data.pno);
                    detailsPage.refresh(data);
                }
                break;
                case MSG_SHOW_PLAY_ANIM:
                    if (playImage != null) {
                        showPlayAnim(playImage);
                    }
                    break;
                // Follows loadChaptersFromPage. It repeats the replay setup without building a new
                // adapter or loading comments, so the adapter must already exist.
                case MSG_REFRESH_DETAILS:
                    if (uploadRequests.size() == 0) {
                        UploadAlbumData uploadAlbumData = new UploadAlbumData();
                        uploadAlbumData.pno = "1";
                        uploadAlbumData.amd = albumId;
                        uploadAlbumData.csb = sortOrder;
                        uploadRequests.add(uploadAlbumData);
                    } else {
                        // 只有加载有效的数据后，才说明可以不从缓存加载了
                        loadingFromCache = false;
                    }

                    refreshAlbumDetails(false);
                    refreshHeaderViews();

                    currentPageIndex = 0;
                    detailsPage = new AlbumDetailsPage(url,
                            uploadRequests.get(currentPageIndex), handler, AlbumInfoActivity.this, true);
                    detailsPage.setExtraInterface(new RequestTokenProvider(requestToken));
                    detailsPage.setShowWaitDialogState(false);
                    detailsPage.refresh(uploadRequests.get(currentPageIndex));

                    if (chaptersData.mList.size() > 0) {
                    }
                    break;
                // Example: with 45 chapters needRefreshCount starts at 1. The first arrival drops
                // it to 0 and requests the next page, capped at allNumber. The arrival after that
                // result drops it to -1 and stops. refreshSelectedPage acts only in the chapter
                // tab.
                case MSG_LOAD_NEXT_PAGE:
                    // 开始加载下一页数据
                    needRefreshCount--;
                    if (needRefreshCount >= 0) {
                        chaptersData.pageNumber++;
                        if (chaptersData.pageNumber >= chaptersData.allNumber) {
                            chaptersData.pageNumber = chaptersData.allNumber;
                        }
                        pageOffset++;
                        refreshSelectedPage("" + chaptersData.pageNumber);
                    }
                    break;
                // Message 100 only shows a toast that everything has been added to the download
                // queue.
                case 100:
                    CommUtils.showToast(AlbumInfoActivity.this, "全部添加到下载任务");
                    break;
                // Clearing the list first makes the picked page replace everything shown, since
                // its request has count 0 and is appended.
                case MSG_PLAY_SELECTED:
                    chaptersData.mList.clear();
                    refreshSelectedPage("" + msg.arg1);
                    dismissSelectPopup();
                    break;
                // A details result, changed or not: it merges the page, refreshes the header,
                // marks more chapters, loads comments, and updates the menu and host avatar.
                case AlbumDetailsPage.MSG_WHAT_OK:
                case AlbumDetailsPage.MSG_WHAT_DATA_NOT_CHANGE:

                    AppLog.logMarker("AlbumDetailsPage OK");
                    adapter.setInfoState(1);
                    loadingFromCache = false;
                    refreshAlbumDetails(true);
                    refreshHeaderViews();
                    updateTabLoadMore(0, true);
                    loadComments();
                    if (album != null && !TextUtils.isEmpty(album.getAlbumCommunityID())) {
                        // An album with a community swaps the forum entry for the community entry
                        // that onClick handles.
                        mCurActivityShowMenu.remove(Integer.valueOf(R.id.menu_forum));
                        mCurActivityShowMenu.add(R.id.menu_incommunity);
                    }
                    if ((album != null) && (album.getAlbumDJData() != null)) {
                        if (!TextUtils.isEmpty(album.getAlbumDJData().id)) {
                            mCurActivityShowMenu.add(R.id.menu_dj_info);
                            if (!TextUtils.isEmpty(album.getAlbumDJData().name)) {
                                djname = album.getAlbumDJData().name;
                                albumNameText.setText(album
                                        .getAlbumDJData().name.trim());
                            }
                            AppLog.logMarker("album.getAlbumDJData().logo " + album.getAlbumDJData().logo);
                            if (!TextUtils
                                    .isEmpty(album.getAlbumDJData().logo)) {
                                authorImage.setVisibility(View.VISIBLE);
                                CommUtils.displayImage(authorImage,
                                        album.getAlbumDJData().logo,
                                        SolteTroApplication.getDjOption());
                            }
                        }
                    } else {
                        authorImage.setVisibility(View.GONE);
                        authorTipsImage.setVisibility(View.GONE);
                    }

                    // The logo is also loaded as a bitmap so MSG_LOAD_IMAGE can blur it into the
                    // header backdrop.
                    if ((album != null) && (!TextUtils.isEmpty(album.logo))) {
                        ImageLoader.getInstance().loadImage(
                                album.logo,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String arg0,
                                                                View arg1, FailReason arg2) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1,
                                                                  Bitmap arg2) {
                                        headerBitmap = arg2;
                                        handler.sendEmptyMessage(MSG_LOAD_IMAGE);
                                    }
                                });
                    }

                    if (firstLoad && showPlayAnim) {
                        firstLoad = false;
                        handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 500);
                    }

                    // 如果还有未加载的节目，继续加载
                    if (currentPageIndex < uploadRequests.size() - 1) {
                        currentPageIndex++;
                        detailsPage.refresh(uploadRequests
                                .get(currentPageIndex));
                    } else {
                        currentPageIndex = -1;
                        uploadRequests.clear();
                    }
                    // Always scheduled, and needRefreshCount decides whether it loads anything.
                    handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT_PAGE, 500);
                    break;
                case AlbumDetailsPage.MSG_WHAT_FAIL:
                    // A failure is handled only when its arg2 matches the current requestToken.
                    // Older ones are ignored.
                    if (msg.arg2 == requestToken) {
                        loadingFromCache = false;
                        refreshPending = false;
                        adapter.setLoading(true);
                        adapter.setCommentState(0);
                        adapter.setInfoState(0);
                        adapter.notifyDataSetChanged();
                        if (chaptersData != null && chaptersData.mList.size() == 0) {
                        }
                        updateTabLoadMore(0, true);
                    }
                    break;
                // Comment results mark the comment footer from the trailing "more" entry and put
                // the comment list out of its loading state.
                case CommentPage.MSG_WHAT_OK:
                    AppLog.logDebug("刷新章节信息界面数据");
                    refreshPending = false;
                    if (adapter != null && adapter.getMode() == 2) {
                    }
                    updateTabLoadMore(1, true);
                    updateCommentState();
                    adapter.setLoading(true);
                    adapter.setCommentState(1);
                    adapter.notifyDataSetChanged();
                    break;
                case CommentPage.MSG_WHAT_FAIL:
                    refreshPending = false;
                    if (adapter != null && adapter.getMode() == 2) {
                    }
                    // Without a picked range, a failed comment load also moves pageOffset and
                    // pageNumber back by one.
                    if (!rangeSelected) {
                        pageOffset--;
                        chaptersData.pageNumber--;
                    }
                    adapter.setLoading(true);
                    adapter.setCommentState(0);
                    if (comments.size() > 0) {
                        updateMoreLayout(1, true);
                    } else {
                        updateMoreLayout(1, false);
                    }
                    updateTabLoadMore(1, true);
                    break;
                // The adapter asks for a scroll to the row in arg1.
                case AlbumInfoAdapter2.MSG_END_REACHED:
                    scrollToPosition(msg.arg1);
                    break;
                // Toggles praise for a chapter from a list row. The local PraiseStore is keyed by
                // the chapter id in albumID. Adding also sends an ApraisePage request with the
                // chapter id, "chapter" and "1"; removing only updates the store and the item's
                // count.
                case AlbumInfoAdapter2.MSG_POINT_GOOD: {
                    ChaptersData item = (ChaptersData) msg.obj;
                    if (item != null) {
                        PraiseStore praiseStore = PraiseStore.getInstance();
                        PraiseData data = new PraiseData();
                        data.albumID = item.id;
                        if (praiseStore.isPraised(data)) {//点过赞->取消点赞
                            praiseStore.removePraise(data);
                            item.deleteApraise();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {//未点赞->点赞
                            praiseStore.addPraise(data);

                            UpApraiseData upData = new UpApraiseData();
                            upData.ari = item.id;
                            upData.aro = "chapter";
                            upData.arv = "1";

                            ApraisePage page = new ApraisePage("", upData, null, null, false);
                            //不显示请求过程的提示框
                            page.setShowWaitDialogState(false);
                            page.refresh(upData);

                            item.addApraise();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
                // Queues one chapter for download.
                case AlbumInfoAdapter2.MSG_DOWNLOAD_CHAPTER: {
                    ChaptersData item = (ChaptersData) msg.obj;
                    if (item != null) {
                        DownloadQueueManager.getInstance().addDownload(item, AlbumInfoActivity.this);
                    }
                }
                break;
                // arg1 is the chapter's list index, and it is stored in selectedItemIndex, which
                // shareAlbum also reads.
                case AlbumInfoAdapter2.MSG_SHARE_CHAPTER:
                    selectedItemIndex = msg.arg1;
                    AppLog.logTrace("albuminfoactivity shared by AlbumInfoAdapter2.MSG_SHARE_ITEM");
                    shareItem(chaptersData.mList.get(selectedItemIndex));
                    break;
                case AlbumInfoAdapter2.MSG_DOWNLOAD_HEADER:
                    downloadAlbum();
                    break;
                // -1 makes shareAlbum fall back to the first chapter for share_play_url.
                case AlbumInfoAdapter2.MSG_SHARE_HEADER:
                    selectedItemIndex = -1;
                    shareAlbum();
                    AppLog.logTrace("albuminfoactivity shared by AlbumInfoAdapter2.MSG_SHARE");
                    break;
                // The adapter's order button and range button map to toggleSortOrder and the range
                // picker.
                case AlbumInfoAdapter2.MSG_ORDER:
                    toggleSortOrder();
                    break;
                case AlbumInfoAdapter2.MSG_LOAD_MORE:
                    showSelectWindow();
                    break;
                case MSG_AUTO_PLAY:
                    scrollToCurrentChapter();
                    break;
                // The community header is shown and bound to the first community only when the
                // posts page returned entries. hasCommunity records the outcome.
                case PostsListPage.MSG_WHAT_OK:
                case PostsListPage.MSG_WHAT_DATA_NOT_CHANGE:
                    if (mPostsListPage != null && mPostsListPage.mData != null
                            && mPostsListPage.mData.size() > 0) {
                        communityView.bindData(album.communityInfoList
                                .get(0));
                        communityView
                                .updateBrowseCount(mPostsListPage.mData);
                        communityView.setVisibility(View.VISIBLE);
                        hasCommunity = true;
                        if (headerBitmap != null && !headerBitmap.isRecycled()) {
                            try {
                                backImage01.setImageBitmap(FastBlur.blurBitmap(headerBitmap));
                            } catch (OutOfMemoryError oom) {

                            }
                        }
                    } else {
                        communityView.setVisibility(View.GONE);
                        hasCommunity = false;
                    }
                    break;
                case PostsListPage.MSG_WHAT_FAIL:
                    AppLog.logTrace("PostsListPage.MSG_WHAT_FAIL");
                    break;
                // The pushed page sequence's tick that onCreate posts: every 500 ms until arg1
                // seconds have passed, then the sequence's next page opens and this one closes.
                // Leaving the foreground ends the sequence and uploads its data as it stands.
                case 12: {
                    count++;
                    UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
                    if (!CommUtils.isAppForeground(AlbumInfoActivity.this)) {
                        finish();
                        uMengShow.getInstance(AlbumInfoActivity.this).uploadAsync(AlbumInfoActivity.this, data);
                    } else if (count / 2 >= msg.arg1) {
                        data.index++;
                        if (data.index < data.mActivityList.size()) {
                            String name = data.mActivityList.get(data.index).activityName.toLowerCase();
                            // Each name opens its page from the push data. An unmatched name opens
                            // nothing, but this activity still finishes below.
                            if (name.equals("anyradiomainactivity")) {
                                ActivityNavigator.openMainFromPush(AlbumInfoActivity.this, data);
                            }
                            if (name.equals("welcome")) {
                                ActivityNavigator.openWelcomeFromPush(AlbumInfoActivity.this, data);
                            }
                            if (name.equals("newplayactivity")) {
                                ActivityNavigator.openPlayFromPush(AlbumInfoActivity.this, data);
                            }
                            if (name.equals("classifymain")) {
                                ActivityNavigator.openClassifyFromPush(AlbumInfoActivity.this, data);
                            }
                        } else {
                            // After the last page the stored sequence is prepared again and
                            // onDestroy clears the stack.
                            uMengShow show = uMengShow.getInstance(AlbumInfoActivity.this);
                            show.prepareProperties(AlbumInfoActivity.this,
                                    (UmengData) SerializationUtil.readObjectFromFile(show.getActParserPath()));
                            needClear = true;
                        }
                        finish();
                    } else {
                        // A fresh message carries the same arg1 and data, because a handled
                        // Message must not be sent again.
                        Message message = new Message();
                        message.what = 12;
                        message.arg1 = msg.arg1;
                        Bundle bundleData = new Bundle();
                        bundleData.putSerializable("UmengData", data);
                        message.setData(bundleData);
                        handler.sendMessageDelayed(message, 500);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Acts only in the chapter tab and only once detailsPage exists. The queue is replaced by one
     * request for the given page, and every message pending on handler is dropped, including a
     * scheduled MSG_LOAD_NEXT_PAGE.
     */
    private void refreshSelectedPage(String pageNumber) {
        AppLog.logMarker("select refreshSelectNums num " + pageNumber);
        if (1 == adapter.getMode()) {
            if (rangeSelected) {
                if (detailsPage != null) {
                    updateTabLoadMore(0, false);
                    UploadAlbumData uploadAlbumData = new UploadAlbumData();
                    uploadAlbumData.amd = albumId;
                    // A picked range always fetches in "asc". In descending order processChapters
                    // then reverses the page and numbers it down from the top of the block.
                    uploadAlbumData.csb = "asc";
                    uploadAlbumData.pno = "" + pageNumber;
                    currentPageIndex = 0;
                    uploadRequests.clear();
                    handler.removeCallbacksAndMessages(null);
                    uploadRequests.add(uploadAlbumData);
                    detailsPage.refresh(uploadRequests.get(currentPageIndex));
                }
            } else {
                if (detailsPage != null) {
                    updateTabLoadMore(0, false);
                    UploadAlbumData uploadAlbumData = new UploadAlbumData();
                    uploadAlbumData.amd = albumId;
                    uploadAlbumData.csb = sortOrder;
                    // Remembered so loadChaptersFromPage can restart from this page.
                    lastPageNumber = pageNumber + "";
                    uploadAlbumData.pno = "" + pageNumber;
                    currentPageIndex = 0;
                    uploadRequests.clear();
                    handler.removeCallbacksAndMessages(null);
                    uploadRequests.add(uploadAlbumData);
                    detailsPage.refresh(uploadRequests.get(currentPageIndex));
                }
            }
        }
    }

    /**
     * Set by the posts-list result when the community view is shown.
     */
    boolean hasCommunity = false;
    /**
     * 收到广播后重新加载评论
     */
    BroadcastReceiver commentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads comments after ACTION_FLASH. The comment tab switches to a loading state
            // (-1) until CommentPage reports back to handler.
            comments.clear();
            if (adapter != null) {
                if (adapter.getMode() == 2) {
                    adapter.setCommentState(-1);
                    adapter.notifyDataSetChanged();
                }
            }
            UploadCommentData uploadCommentData = new UploadCommentData();
            uploadCommentData.rtp = "album";
            uploadCommentData.rid = albumId;
            uploadCommentData.mcd = "-1";
            commentPage = new CommentPage(null,
                    uploadCommentData, handler, AlbumInfoActivity.this);
            commentPage.setShowWaitDialogState(false);
            commentPage.refresh(uploadCommentData);
        }
    };

    /**
     * How many extra pages MSG_LOAD_NEXT_PAGE may still fetch automatically. The range picker,
     * load-more and the background loop reset it.
     */
    private int needRefreshCount = 0;
    /**
     * Last page number requested without a picked range, and the start page for
     * loadChaptersFromPage.
     */
    private String lastPageNumber = "";

    /**
     * Gives AlbumDetailsPage a fixed number through the ItemCounter interface: the requestToken at
     * the time the page was created.
     */
    private class RequestTokenProvider implements ItemCounter {
        private int requestToken = 0;

        public RequestTokenProvider(int requestToken) {
            this.requestToken = requestToken;
        }

        @Override
        public int getCount() {
            return requestToken;
        }

    }

    @Override
    public void onProgress(float distance) {

    }

    /**
     * Switches the title bar to a light background with the divider shown and fits the text to the
     * title view's current width.
     */
    public void applyCustomTitle(String title) {
        setTitleBackgoundColor(0xFFF8F8F8);
        linesView.setVisibility(View.VISIBLE);
        CommUtils.setTitleText(mTitleView, title, mTitleView.getWidth());
    }

    /**
     * Weibo share result. Code 0 also runs the share task. Codes 0, 1 and 2 each show a toast and
     * finish the activity; other codes are ignored.
     */
    @Override
    public void onResponse(BaseResponse arg0) {
        switch (arg0.errCode) {
            case 0:
                CommUtils.showToast(this, "发布成功");
                TaskManager.doShareTask(this);
                AlbumInfoActivity.this.finish();
                break;
            case 1:
                CommUtils.showToast(this, "发布取消");
                AlbumInfoActivity.this.finish();
                break;
            case 2:
                CommUtils.showToast(this, "发布失败");
                AlbumInfoActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Titles longer than 61 characters are cut to 57 plus "...", so a 70-character title becomes
     * 60.
     */
    protected String shortenTitle(String title) {
        return title.length() > 61 ? (title.substring(0, 57) + "...") : title;
    }

    /**
     * Setting the field to null makes the next showSelectWindow build a new popup and new labels.
     */
    private void dismissSelectPopup() {
        if (selectPopup != null && selectPopup.isShowing()) {
            try {
                selectPopup.dismiss();
                selectPopup = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Full-screen range popup. Any key or touch on its content dismisses it and returns false, so
     * the event still goes on.
     */
    private void initSelectPopup() {
        View view = getLayoutInflater().inflate(
                R.layout.activity_album_select, null, false);
        selectPopup = new PopupWindow(view, CommUtils.getScreenWidth(),
                CommUtils.getScreenHeight());
        selectPopup.setOutsideTouchable(true);

        // 使其聚集
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismissSelectPopup();
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissSelectPopup();
                return false;
            }
        });
        selectPopup.setTouchable(true);
    }

    /**
     * Items per server page. The numbering in processChapters, the allNumber ceiling and
     * needRefreshCount all assume it.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Items per label in the range grid. It equals PAGE_SIZE, so label i is server page i + 1.
     */
    private int selectPageSize = 20; // 选集每组的节目数

    /**
     * Builds the labels once per popup: 45 chapters give "1-20", "21-40" and "41-45". Then the
     * grid is padded to at least 9 cells, or to a multiple of 3. Auto paging is switched off and
     * the popup waits until the album and its chapter count are known.
     */
    private void showSelectWindow() {

        needRefreshCount = 0;
        if (album == null) {
            CommUtils.showToast(this, "正在更新选集，请稍候");
            return;
        } else {
            int count = CommUtils.parseInt(album.chapters_count);
            if (count <= 0) {
                CommUtils.showToast(this, "正在更新选集，请稍候");
                return;
            }
            if (selectPopup == null) {
                initSelectPopup();
                selectRangeLabels.clear();
                int index;
                for (index = 0; index < count / selectPageSize; index++) {

                    String select = (selectPageSize * index + 1) + "-"
                            + ((index + 1) * selectPageSize);
                    selectRangeLabels.add(select);
                }
                if (count % selectPageSize != 0) {
                    String select = (selectPageSize * index + 1)
                            + "-"
                            + (index * selectPageSize + (count % selectPageSize));
                    selectRangeLabels.add(select);
                }
                AppLog.logMarker("showSelectWindow csb " + sortOrder);

            }
            int realSize = selectRangeLabels.size();
            // Example: 3 labels get 6 blanks to fill 9 cells, and 10 labels get 2 blanks to reach
            // 12.
            if (realSize < 9) {
                for (int i = 0; i < 9 - realSize; i++) {
                    selectRangeLabels.add("");
                }
            } else if (realSize % 3 > 0) {
                for (int i = 0; i < 3 - (realSize % 3); i++) {
                    selectRangeLabels.add("");
                }
            }
            AppLog.logMarker("realSize " + realSize + " selectData.size() "
                    + selectRangeLabels.size());
            GridView gridView = (GridView) selectPopup.getContentView()
                    .findViewById(R.id.gridselectView);
            AlbumInfoAdapter2 adapter = new AlbumInfoAdapter2(this, chaptersData,
                    comments, selectRangeLabels, handler);
            adapter.setMode(3);
            // With no remembered range the default is the first block in the current order:
            // "45-26" descending for 45 chapters, "1-20" ascending.
            if (TextUtils.isEmpty(sCurrentRange)) {
                if (sortOrder.equals("desc")) {
                    if (count > 20) {
                        sCurrentRange = (album.chapters_count) + "-"
                                + (count - 19);
                    } else {
                        sCurrentRange = (album.chapters_count) + "-"
                                + 1;
                    }
                } else {
                    if (count > 20) {
                        sCurrentRange = "1" + "-"
                                + 20;
                    } else {
                        sCurrentRange = "1" + "-"
                                + (album.chapters_count);
                    }
                }
            }

            adapter.setSelectedTitle(sCurrentRange);
            gridView.setAdapter(adapter);
            /**
             * 点击事件
             */
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, final int arg2,
                                        long arg3) {
                    AppLog.logMarker("arg2 " + arg2);
                    // Cells past the real labels or blank ones do nothing.
                    if (arg2 > realSize - 1
                            || TextUtils.isEmpty(selectRangeLabels.get(arg2))) {
                        return;
                    }
                    rangeSelected = true;
                    new Thread() {
                        public void run() {
                            // In both orders the cell position becomes pageOffset and the page
                            // number is position + 1: the third cell, "41-45", gives pageOffset 2
                            // and page 3. The request itself is posted to handler as
                            // MSG_PLAY_SELECTED.
                            int position = arg2;
                            sCurrentRange = selectRangeLabels.get(arg2);
                            AppLog.logMarker("csb " + sortOrder + " selectIndex "
                                    + sCurrentRange);
                            int num = 1;
                            if (sortOrder.equals("asc")) { // 升序
                                pageOffset = position;
                                if (arg2 == selectRangeLabels.size()) {
                                    needRefreshCount = 0;
                                } else {
                                    num += position;
                                }
                                if (num == 0) {
                                    num = 1;
                                }
                                AppLog.logMarker("select item" + pageOffset + " num "
                                        + num + "selectData.size() "
                                        + selectRangeLabels.size() + " arg2 "
                                        + arg2);
                                chaptersData.pageNumber = num;
                                Message msg = new Message();
                                msg.what = MSG_PLAY_SELECTED;
                                msg.arg1 = num;
                                handler.sendMessage(msg);
                            } else { // 降序
                                pageOffset = position;
                                pageOffset = arg2;
                                if (arg2 == selectRangeLabels.size()) {
                                    needRefreshCount = 0;
                                } else {
                                    num += arg2;
                                }
                                if (num == 0) {
                                    num = 1;
                                }
                                chaptersData.pageNumber = num;
                                Message msg = new Message();
                                msg.what = MSG_PLAY_SELECTED;
                                msg.arg1 = num;
                                handler.sendMessage(msg);
                            }

                        }
                    }.start();
                }
            });
            // The window is dimmed to a quarter opacity while the picker shows, and the dismiss
            // listener restores full opacity.
            selectPopup.showAtLocation(this.getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.25f;
            getWindow().setAttributes(params);
            selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
        }

    }

    /**
     * 显示节目操作弹窗
     *
     * @param chapter 节目
     */
    public void showChapterMenu(final ChaptersData chapter, int y) {
        // Listeners are bound again on each call so they act on this chapter. Share here shares
        // the whole album through shareAlbum.
        if (morePopup == null) {
            initMorePopup();
        }
        TextView title = (TextView) morePopup.getContentView().findViewById(R.id.title);
        RelativeLayout shareLayout = (RelativeLayout) morePopup.getContentView().findViewById(R.id.share);
        RelativeLayout downloadLayout = (RelativeLayout) morePopup.getContentView().findViewById(R.id.download);
        RelativeLayout praiseLayout = (RelativeLayout) morePopup.getContentView().findViewById(R.id.praise);
        final TextView praiseText = (TextView) morePopup.getContentView().findViewById(R.id.praise_text);
        final ImageView praiseImage = (ImageView) morePopup.getContentView().findViewById(R.id.praise_image);
        final ImageView animImage = (ImageView) morePopup.getContentView().findViewById(R.id.anim_image);

        PraiseStore ps = PraiseStore.getInstance();
        PraiseData data = new PraiseData();
        data.albumID = chapter.id;
        // The praise row starts in the state PraiseStore holds for this chapter id.
        if (ps.isPraised(data)) {
            CommUtils.setImageResource(praiseImage, R.drawable.praise_checked);
            praiseText.setTextColor(0xFFFC6137);
            praiseText.setText("已赞");
        } else {
            CommUtils.setImageResource(praiseImage, R.drawable.praise);
            praiseText.setTextColor(0xFF565656);
            praiseText.setText("点赞");
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                shareAlbum();
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter != null) {
                    DownloadQueueManager.getInstance().addDownload(chapter, AlbumInfoActivity.this);
                    dismissMorePopup();
                }
            }
        });
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraiseStore ps = PraiseStore.getInstance();
                PraiseData data = new PraiseData();
                data.albumID = chapter.id;
                // Unpraising only updates the store, the row and the item's count. Praising also
                // plays the animation and sends the request, and MSG_PRAISE_DONE then marks the
                // row.
                if (ps.isPraised(data)) {//点过赞->取消点赞
                    ps.removePraise(data);
                    CommUtils.setImageResource(praiseImage, R.drawable.praise);
                    praiseText.setTextColor(0xFF565656);
                    praiseText.setText("点赞");
                    chapter.deleteApraise();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {//未点赞->点赞
                    //播放动画
                    playPraiseAnimation(praiseImage, animImage);
                    ps.addPraise(data);

                    UpApraiseData upData = new UpApraiseData();
                    upData.ari = chapter.id;
                    upData.aro = "chapter";
                    upData.arv = "1";

                    ApraisePage page = new ApraisePage("", upData, null, null, false);
                    //不显示请求过程的提示框
                    page.setShowWaitDialogState(false);
                    page.refresh(upData);

                    chapter.addApraise();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        title.setText(chapter.name);
        morePopup.showAtLocation(this.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        //内容布局先隐藏，再由动画从底部移入
        morePopup.getContentView().findViewById(R.id.contentLayout).setVisibility(View.INVISIBLE);
        // The slide-in runs from the queue, after the popup has been shown.
        mainHandler.sendEmptyMessageDelayed(MSG_SHOW_MORE_ANIM, 0);
    }

    /**
     * The popup is focusable, so keys reach its content. While it shows, any key closes it and is
     * consumed; any touch on the content closes it as well.
     */
    private void initMorePopup() {
        View view = getLayoutInflater().inflate(
                R.layout.album_more_layout, null, false);
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        morePopup.setOutsideTouchable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (morePopup.isShowing()) {
                    dismissMorePopup();
                    return true;
                } else {
                    return false;
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (morePopup.isShowing()) {
                    dismissMorePopup();
                }
                return false;
            }
        });
        morePopup.setFocusable(true);
        morePopup.setTouchable(true);
    }

    private final int MSG_SHOW_MORE_ANIM = 1003;
    private final int MSG_HIDE_MORE = 1004;
    /**
     * Guards against starting a second slide-out while one runs. MSG_HIDE_MORE clears it.
     */
    private boolean morePopupHiding = false;

    /**
     * Slides the content down by its own height over animDuration and dismisses the popup when
     * MSG_HIDE_MORE arrives.
     */
    public void dismissMorePopup() {
        if (!morePopupHiding) {
            morePopupHiding = true;
            View contentView = morePopup.getContentView().findViewById(R.id.contentLayout);
            int contentHeight = contentView.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0, 0, 0, contentHeight);
            translateAnimation.setDuration(animDuration);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setFillAfter(true);
            contentView.startAnimation(translateAnimation);
            mainHandler.sendEmptyMessageDelayed(MSG_HIDE_MORE, animDuration);
        }
    }

    /**
     * Player callbacks: a state or data change only redraws the list, if it exists.
     */
    @Override
    public void onStateChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 赞的动画
     *
     * @param view_ 起始位置的控件
     * @param anim  执行动画的控件
     */
    public void playPraiseAnimation(View view_, View anim) {
        //获取控件在屏幕上的坐标
        int[] fromLocation = new int[2];
        // The translation starts at the source view's screen y and ends three of its heights
        // higher: a view at y 1000 and 50 high moves from 1000 to 850 over 800 ms.
        view_.getLocationOnScreen(fromLocation);
        int cellHeight = view_.getHeight();

        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnim = AnimationUtils.loadAnimation(view_.getContext(),
                R.anim.alpha_scale_translate_paise);
        animationSet.addAnimation(alphaAnim);

        TranslateAnimation translateAnim = new TranslateAnimation(
                fromLocation[0],
                fromLocation[0],
                fromLocation[1],
                fromLocation[1] - cellHeight * 3);
        translateAnim.setDuration(800);
        translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(translateAnim);
        translateAnim.setFillAfter(true);

        anim.setAnimation(animationSet);

        //通知点赞完毕
        mainHandler.sendEmptyMessageDelayed(MSG_PRAISE_DONE, 800);
    }

    /**
     * 收藏成功动画，飞
     *
     * @param view_ 起始位置的控件
     * @param anim  执行动画的控件
     */
    public void playCollectAnimation(View view_, View anim) {
        // Ignored while the fly text is already visible, so a repeated call during the flight
        // starts nothing. The text travels from two to four source heights above, and
        // MSG_HIDE_COLLECTION_FLY hides it after 800 ms.
        if (collectionFlyText.getVisibility() != View.VISIBLE) {
            collectionFlyText.setVisibility(View.VISIBLE);
            //获取控件在屏幕上的坐标
            int[] fromLocation = new int[2];
            view_.getLocationOnScreen(fromLocation);
            int cellHeight = view_.getHeight();

            AnimationSet animationSet = new AnimationSet(true);
            Animation alphaAnim = AnimationUtils.loadAnimation(view_.getContext(),
                    R.anim.alpha_scale_translate_paise);
            animationSet.addAnimation(alphaAnim);

            TranslateAnimation translateAnim = new TranslateAnimation(
                    fromLocation[0],
                    fromLocation[0],
                    fromLocation[1] - cellHeight * 2,
                    fromLocation[1] - cellHeight * 4);
            translateAnim.setDuration(800);
            translateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.addAnimation(translateAnim);
            translateAnim.setFillAfter(true);

            anim.setAnimation(animationSet);

            //隐藏收藏飞
            mainHandler.sendEmptyMessageDelayed(MSG_HIDE_COLLECTION_FLY, 800);
        }
    }

    /**
     * 在字符串后追加当前时间戳
     */
    private String appendTimestamp(String base) {
        // A null base gives just the current milliseconds; otherwise the milliseconds are appended
        // to base.
        if (null == base) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return base + System.currentTimeMillis();
        }
    }

    /**
     * The album id, or an empty string while no page has loaded.
     */
    @Override
    public String getCreateCommunityAlbumId() {
        if (album != null) {
            return album.id;
        } else {
            return "";
        }
    }

    /**
     * Set by the ImageLoader callback for the album logo and blurred into backImage01. onDestroy
     * drops the reference.
     */
    private Bitmap headerBitmap = null;
}
