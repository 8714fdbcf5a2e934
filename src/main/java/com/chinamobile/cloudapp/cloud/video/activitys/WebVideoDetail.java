/*
 * Shows a video or an episode in an in-app X5 WebView and links the page to app features. onCreate
 * reads a VideoPlayData or EpisodePlayData extra, sends a play-start heartbeat and sets up the
 * WebView. It then asks VideoPlayUrlManager for the play URL and GetVideoDetailProtocol for the
 * details. Both reply through the shared handler, which loads the URL, fills the title, records
 * history and tracks the collect state. The page sends requests back through custom-scheme URLs
 * that are parsed into Action objects. Login, recording and picture picking start other screens
 * and answer by running javascript callbacks; onDestroy unregisters the handler and sends the
 * play-end heartbeat.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.CloseAndInLinkData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.InLinkData;
import cn.soltetro.protocol.LoginData;
import cn.soltetro.protocol.PlayHeartBeatLogPage;
import cn.soltetro.protocol.RecordData;
import cn.soltetro.protocol.SelPicdData;
import cn.soltetro.protocol.UpFilePage;
import cn.soltetro.protocol.UpFilePageData;
import cn.soltetro.protocol.UpPlayHeartBeatLogPageData;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.Mp3RecordActivity;
import com.chinamobile.cloudapp.MenuListAdapter;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.bean.Last_play;
import com.chinamobile.cloudapp.bean.PlayHeartBeatBean;
import com.chinamobile.cloudapp.bean.This_play;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayUrlData;
import com.chinamobile.cloudapp.cloud.video.manager.VideoPlayUrlManager;
import com.chinamobile.cloudapp.cloud.video.protocol.GetVideoDetailProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.UpVideoDetailData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weibo.android.ui.AppConstants;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The base class supplies the members used here but not declared in this file, such as
 * mCurActivityShowMenu, imageLoader, showWaitDialog, hideWaitDialog and setRightFlingExit.
 */
public class WebVideoDetail extends BaseSecondFragmentActivity
{
    
    /**
     * Alias for the activity, used inside anonymous listeners where this would point to the
     * listener object.
     */
    WebVideoDetail self = this;
    
    /**
     * Intent extra key for a serializable GeneralBaseData. Whether it holds a VideoPlayData or an
     * EpisodePlayData decides the id, the name and which detail protocol is used.
     */
    public static final String EXTRA_DATA = "data";
    
    /**
     * Set in initWebView. Most later calls depend on it, so that method must run before anything
     * else touches the page.
     */
    WebView webView;
    
    /**
     * Holds a javascript: URL built in onActivityResult after a recording. onResume runs it and
     * resets it to empty, and an empty value means nothing is queued.
     */
    String pendingScript = "";
    
    /**
     * Read from the intent, logged, and extended with account and token in appendAccountParams.
     */
    private String actionPageUrl = "";
    
    private ImageView refreshIcon;
    
    private View failLayout;
    private View downloadLayout;
    
    private String videoName = "";
    
    private String withParam = "";
    
    private String recordType = "";
    
    /**
     * Intent extra that appendAccountParams tests with InLinkData.isAd and isAd1.
     */
    private String js = "";
    
    private String newsId = "";
    
    /**
     * Set when the page asks for login (action code 24). onResume consumes it once, after the
     * login screen returns, and calls the page's success or error function.
     */
    private boolean loginPending = false;
    
    /**
     * Set when the page asks for a recording. onActivityResult accepts the recorder result only
     * while this is set, and onResume clears it.
     */
    private boolean recordPending = false;
    
    /**
     * Set while a picture choice is in progress. Gallery and camera results are handled only while
     * it is true, and uploadPhoto clears it on success and on cancel; an upload failure goes
     * through the cancel path, so that clears it too.
     */
    private boolean selectingPic = false;
    
    /**
     * Each of these holds the javascript function names taken from the Action that started the
     * login, picture or recording request.
     */
    private LoginData loginData;
    
    private SelPicdData selPicData;
    
    private RecordData recordData;
    
    private UpFilePage upFilePage;
    
    /**
     * Hidden in landscape and shown again in portrait by onConfigurationChanged.
     */
    public View titleLayout;
    
    private ImageView backIcon;
    
    private ImageView closeIcon;
    
    /**
     * 处理视频详情、播放地址、收藏状态及分享结果的handler
     */
    private Handler handler = new Handler()
    {
        
        @Override
        public void dispatchMessage(Message msg)
        {
            // The base dispatch runs first, so any callback or handleMessage still sees the
            // message before the switch acts on it.
            super.dispatchMessage(msg);
            switch (msg.what)
            {
                case GetVideoDetailProtocol.MSG_WHAT_OK:
                // Both codes are treated alike because either way the protocol's mData holds
                // usable details.
                case GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                {
                    // fetchDetail creates only the protocol that matches the type of currentData,
                    // so normally one of these two blocks runs. The title is replaced only when
                    // the intent gave no name, and a history entry is added on each detail reply.
                    if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
                    {
                        if (TextUtils.isEmpty(videoName))
                        {
                            videoName = videoDetailProtocol.mData.name;
                            setTitle(videoName);
                        }
                        loadCoverImage();
                        CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
                    }
                    if (episodeDetailProtocol != null && episodeDetailProtocol.mData != null)
                    {
                        if (TextUtils.isEmpty(videoName))
                        {
                            videoName = episodeDetailProtocol.mData.name;
                            setTitle(videoName);
                        }
                        loadCoverImage();
                        CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
                    }
                }
                    break;
                case VideoPlayUrlManager.HANDLER_VIDEO_PLAY_URL:
                {
                    if (msg.obj instanceof VideoPlayUrlData)
                    {
                        VideoPlayUrlData vpud = (VideoPlayUrlData) msg.obj;
                        // playUrl feeds the WebView load, the share link and the host check in
                        // isOwnPage, so actions from the page are ignored until this reply has
                        // arrived.
                        playUrl = vpud.getPlayurl();
                        loadPendingUrl();
                    }
                }
                    break;
                case CollectManager.VIDEO_ADD_CODE:
                    // Add and cancel change the flag only when arg1 is 1, so a failed request
                    // keeps the old state, while remove sets the flag straight from arg1. The icon
                    // is redrawn in all three cases.
                    if (msg.arg1 == 1)
                    {
                        collected = true;
                    }
                    updateCollectIcon();
                    break;
                case CollectManager.VIDEO_CANCEL_CODE:
                    if (msg.arg1 == 1)
                    {
                        collected = false;
                    }
                    updateCollectIcon();
                    break;
                case CollectManager.VIDEO_REMOVE_CODE:
                    collected = msg.arg1 == 1;
                    updateCollectIcon();
                    break;
                // These codes arrive through the handler given to ShareDialog and show a toast
                // that the needed sharing client app is not installed.
                case 608009:
                    CommUtils.showToast(getApplicationContext(), "您没有安装微信客户端，请下载后使用！");
                    break;
                case 6080091:
                    CommUtils.showToast(getApplicationContext(), "您没有安装新浪客户端，请下载后使用！");
                    break;
                default:
                    break;
            }
        }
    };
    
    private ImageView shareIcon;
    
    private ShareDialog shareDialog;
    
    private GetVideoDetailProtocol videoDetailProtocol;
    private GetVideoDetailProtocol episodeDetailProtocol;
    
    private boolean collected;
    
    private ImageView collectIcon;
    
    private GeneralBaseData currentData;
    
    public WebVideoDetail()
    {
        
    }
    
    /**
     * The body is empty and super is not called, so neither this class nor its base adds anything
     * to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        
        // Both managers get the handler before any request is made, so no reply can come before it
        // is registered. onDestroy removes both.
        VideoPlayUrlManager.getInstance().addHandler(handler);
        CollectManager.getInstance(this).addListener(handler);
        readExtras();
        
        // startTime is 0 on a new instance, so the start heartbeat goes out once per instance. The
        // same milliseconds value becomes both the start time and the session id, and onDestroy
        // resets it to 0 after the end report.
        if (startTime == 0)
        {
            startTime = playStartTime = System.currentTimeMillis();
            reportPlayStart();
        }
        
        setContentView(R.layout.video_web_activity);
        
        failLayout = findViewById(R.id.failLayout);
        downloadLayout = findViewById(R.id.com_webview_downutils_layout);
        
        // Ids of the inherited menu entries this screen shows.
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
        actionPageUrl = getIntent().getStringExtra("com.chinamobile.cloudapp.action_page");
        AppLog.logTrace("actionPageURL " + actionPageUrl);
        DebugLog.debug("webweb", "", "actionPageURL=" + actionPageUrl);
        // A non-empty name from the extra keeps detail replies and page titles from overwriting
        // the title.
        videoName = getVideoName();
        withParam = getIntent().getStringExtra("com.chinamobile.cloudapp.with_param");
        newsId = getIntent().getStringExtra("com.chinamobile.cloudapp.with_news_id");
        recordType = getIntent().getStringExtra("com.chinamobile.cloudapp.with_record_type");
        js = getIntent().getStringExtra("com.chinamobile.cloudapp.with_js");
        
        refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
        // Starts hidden; bindRefreshButton only wires its click.
        refreshIcon.setVisibility(View.GONE);
        
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);
        
        collectIcon = (ImageView) findViewById(R.id.web_video_collect_icon);
        collectIcon.setOnClickListener(this);
        // Starts hidden, although the handler keeps its image in step with the collect flag.
        collectIcon.setVisibility(View.GONE);
        
        backIcon = (ImageView) findViewById(R.id.yk_title_left_return);
        backIcon.setOnClickListener(this);
        
        closeIcon = (ImageView) findViewById(R.id.yk_title_left_close);
        closeIcon.setOnClickListener(this);
        
        titleLayout = findViewById(R.id.included_sec_title);
        
        initWebView();
        // playUrl is normally still empty here because startLoad runs later, so the real first
        // load comes from the handler's play-URL branch.
        loadPendingUrl();
        setupTouchListener();
        setRightFlingExit(false);
        // Tapping the error view reloads the page and hides the view; onReceivedError shows it
        // again if the reload fails.
        failLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                webView.reload();
                failLayout.setVisibility(View.GONE);
            }
        });
        
        // Stops the app's own player so it does not keep playing while the web video runs.
        PlayerManager.getInstance().stop();
        
        startLoad();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Forwards lifecycle pauses to the WebView so page media and timers pause with the
        // activity.
        webView.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
        // Example: with loginData.success set to cb and a logged-in user, the page runs
        // javascript:cb('<user info>');. Without a login it runs the error function with 'cancel'.
        if (loginPending)
        {
            loginPending = false;
            String url;
            if (UserManager.getInstance().isLogin())
            {
                url = loginData.success + "('" + CommUtils.getLoginUserInfo() + "');";
            }
            else
            {
                url = loginData.error + "('cancel');";
            }
            String jsCode = "javascript:" + url;
            webView.loadUrl(jsCode);
        }
        // onActivityResult runs before onResume, so the script it queued is run here and then
        // cleared.
        if (recordPending)
        {
            recordPending = false;
            if (!TextUtils.isEmpty(pendingScript))
            {
                AppLog.logTrace("mp3 resul onreume loadUrl " + pendingScript);
                webView.loadUrl(pendingScript);
                pendingScript = "";
            }
        }
    }
    
    @Override
    public void setTitle(String title)
    {
        TextView titleTV = (TextView) findViewById(R.id.home_cloud_title);
        if (titleTV != null)
        {
            titleTV.setText(title);
        }
    }
    
    /**
     * When AppLog.timingEnabled is set, the refresh icon opens the current URL through
     * ActivityNavigator, or shows a toast if there is none. Otherwise it reloads the page.
     */
    public void bindRefreshButton()
    {
        setTitle(videoName);
        refreshIcon.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (AppLog.timingEnabled)
                {
                    String url = webView.getUrl();
                    if (TextUtils.isEmpty(url))
                    {
                        CommUtils.showToast(self, "url为空");
                    }
                    else
                    {
                        ActivityNavigator.openUrl(self, url);
                    }
                }
                else
                {
                    webView.reload();
                }
            }
        });
    }
    
    /**
     * The listener swaps the background of the BtnBack view between pressed and normal drawables.
     * It returns false, so the touch still goes on to the view's other handlers.
     */
    private void setupTouchListener()
    {
        @SuppressWarnings("unused")
        android.view.View.OnTouchListener onTouchListener = new android.view.View.OnTouchListener()
        {
            public boolean onTouch(android.view.View view, MotionEvent motionevent)
            {
                switch (view.getId())
                {
                    case R.id.BtnBack:
                        if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            CommUtils.setViewBackground(view, R.drawable.playbutton_ground);
                        }
                        else if (motionevent.getAction() == MotionEvent.ACTION_UP)
                        {
                            CommUtils.setViewBackground(view, R.drawable.background);
                        }
                        break;
                }
                return false;
            }
        };
    }
    
    /**
     * Sets up app cache in the private cache dir, DOM storage, a database in the private database
     * dir, javascript, wide viewport and zoom, then attaches the download, page and chrome
     * clients. initNavButtons comes last because updateNavButtons reads webView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        webView = (WebView) findViewById(R.id.webview);
        
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);// 设置缓冲大小，我设的是10M
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();// 设置缓冲的路径
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);// 设置启用缓存
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);// 按照浏览器的策略（cache-control）决定是否使用缓存
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A transparent background lets the layout behind the page show until the page paints.
        webView.setBackgroundColor(0x00000000);
        webView.setDownloadListener(new VideoDownloadListener());
        webView.setOnTouchListener(this);
        webView.setWebViewClient(new WebVideoClient(this));
        webView.setWebChromeClient(new VideoChromeClient());
        
        // html5的localstorage
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(databasePath);
        
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The mixed-content setting exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= 21)
        {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        initNavButtons();
    }
    
    /**
     * Does nothing while the WebView is missing or playUrl is still empty. It is called from
     * onCreate and again when the play URL reply arrives.
     */
    public void loadPendingUrl()
    {
        if (webView != null && !TextUtils.isEmpty(playUrl))
        {
            webView.loadUrl(playUrl);
        }
    }
    
    /**
     * Builds the query from the common params plus chi (current player id), kwd (empty),
     * plt=android and log=1, passes it through CommUtils.encodeParams and appends it after ? to
     * the discuss address. Any encoding exception is logged and the result is null. The id comes
     * from PlayerManager's current data, not from this screen's currentData.
     */
    private String buildDiscussUrl()
    {
        String id = PlayerManager.getInstance().getCurPlayData().id;
        String arg;
        
        try
        {
            arg = CommUtils.encodeParams(CommUtils.getCommonParams() + "&chi=" + CommUtils.urlEncode(id) + "&kwd="
                    + CommUtils.urlEncode("") + "&plt=" + CommUtils.urlEncode("android") + "&log="
                    + CommUtils.urlEncode("1"));
        }
        catch (Exception e)
        {
            AppLog.logStackTrace(e);
            return null;
        }
        String ret = GetConf.getInstance().getDiscussAddress() + "?" + arg;
        AppLog.logDebug("soltetro discuss url:" + ret);
        
        return ret;
    }
    
    /**
     * data is a JSON array whose first element is parsed into an Action. doString picks the
     * branch, and inside it the _do code picks the native flow. Example: doString record with _do
     * 26 starts the recorder, while record with any other code calls iData.onClick(webView). A
     * parse failure is only logged.
     */
    public void handleActionData(String data)
    {
        Action action = new Action();
        try
        {
            action.parse(JsonUtils.getJSONObjectAt(new JSONArray(data), 0));
        }
        catch (Exception e)
        {
            
            e.printStackTrace();
        }
        
        if (action.event.equals("click"))
        {
            
            AppLog.logTrace("soltetro_action handleActionData " + action + "--" + data);
            
            if (TextUtils.equals(action.doString, "close_and_in_link"))
            {
                // Code 29 opens the target page as a new screen and finishes this one.
                if (action._do == 29)
                {
                    CloseAndInLinkData inLinkData = (CloseAndInLinkData) action.iData;
                    ActivityNavigator.openActionPage(this, inLinkData.url, inLinkData.name, "");
                    ActivityNavigator.finishActivity(this);
                }
                else
                {
                    action.iData.onClick(webView);
                }
            }
            else if (action.doString.equals("sel_pic"))
            {
                if (action._do == 28)
                {
                    selPicData = (SelPicdData) action.iData;
                    // The flag must be set before the popup is shown, because the gallery and
                    // camera results are ignored unless it is true.
                    selectingPic = true;
                    showPhotoPopup();
                }
                else
                {
                    action.iData.onClick(webView);
                }
            }
            else if (action.doString.equals("record"))
            {
                if (action._do == 26)
                {
                    recordData = (RecordData) action.iData;
                    // recordPending is set before the recorder starts so that onActivityResult
                    // accepts the result.
                    recordPending = true;
                    ActivityNavigator.startActivityForResult(this, new Intent(this, Mp3RecordActivity.class),
                            REQUEST_MP3_RECORD);
                }
                else
                {
                    action.iData.onClick(webView);
                }
            }
            else if (action.doString.equals("back"))
            {
                if (webView != null)
                {
                    webView.goBack();
                }
            }
            else if (action.doString.equals("close"))
            {
                ActivityNavigator.finishActivity(this);
            }
            else
            {
                // Actions not matched above: code 24 starts the login chooser and is answered in
                // onResume. Other codes with data call their own onClick, and an action without
                // data shows a not-supported toast with the raw JSON.
                if (action.iData != null)
                {
                    if (action._do == 24)
                    {
                        loginPending = true;
                        loginData = (LoginData) action.iData;
                        ActivityNavigator.openSelectLogin(this);
                    }
                    else
                    {
                        action.iData.onClick(webView);
                    }
                }
                else
                {
                    CommUtils.showToast(this, "暂不支持：" + data);
                }
            }
            
        }
        else
        {
            // Only click events are handled; any other event shows the same not-supported toast.
            CommUtils.showToast(this, "暂不支持：" + data);
        }
    }
    
    private PopupWindow popupWindow;
    
    /**
     * The request codes must stay distinct: 11 camera, 12 gallery, 1000 page file chooser, 1001
     * recorder.
     */
    private final int REQUEST_CAMERA = 11;
    
    private final int REQUEST_GALLERY = 12;
    
    private final static int REQUEST_FILE_CHOOSER = 1000;
    
    private final static int REQUEST_MP3_RECORD = 1001;
    
    /**
     * Callback from VideoChromeClient's chooser methods. onActivityResult answers it once, with
     * null on cancel, and then clears it.
     */
    private ValueCallback<Uri> fileChooserCallback;
    
    /**
     * Set together with startTime in onCreate. It is the datetime and session id of the start
     * report and the base of the duration in the end report.
     */
    private long playStartTime;
    
    /**
     * Builds the popup on first use and shows it at the bottom of the window only if it is not
     * already showing.
     */
    private void showPhotoPopup()
    {
        if (popupWindow == null)
            initPopuptWindow();
        if (!popupWindow.isShowing())
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    
    @Override
    public void initPopuptWindow()
    {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.menu_pop, null, false);
        ListView listView = (ListView) popupWindow_view.findViewById(R.id.listView);
        
        ArrayList<String> menuItemList = new ArrayList<String>();
        menuItemList.add("拍照");
        menuItemList.add("从手机相册中选择");
        menuItemList.add("取消");
        
        MenuListAdapter adapter = new MenuListAdapter(WebVideoDetail.this, menuItemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Row positions match the list order: 0 camera, 1 gallery, 2 cancel.
                switch (arg2)
                {
                    case 0:
                        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        
                        // The file is named by the current milliseconds, for example
                        // <folder>/<millis>.jpg. It is kept in photoPath because the camera writes
                        // to EXTRA_OUTPUT and the result intent carries no path.
                        photoPath = String.format(SolteTroApplication.gFileFolderUpImage + "/%d.jpg",
                                System.currentTimeMillis());
                        Uri uri = Uri.fromFile(new File(photoPath));
                        intent_camera.putExtra("orientation", 0);
                        intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定存储路径，这样就可以保存原图了
                        startActivityForResult(intent_camera, REQUEST_CAMERA);
                        popupWindow.dismiss();
                        break;
                    
                    case 1:
                        Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
                        intent_album.setType("image/*");
                        startActivityForResult(intent_album, REQUEST_GALLERY);
                        popupWindow.dismiss();
                        break;
                    case 2:
                        popupWindow.dismiss();
                        break;
                }
            }
        });
        
        // 让键盘监控此listView，变向操作popwindow
        listView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        
        // A focusable full-screen popup. The transparent drawable gives it a background, which
        // outside-touch dismissal needs on older platform versions.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        
        // A touch on the popup root dismisses it. Returning false lets the touch continue.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (popupWindow != null && popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        
    }
    
    /**
     * Clears back/forward history and the cache, including disk files because the argument is
     * true.
     */
    public void clearWebCache()
    {
        if (webView != null)
        {
            webView.clearHistory();
            webView.clearCache(true);
        }
        
    }
    
    /**
     * Path the camera was told to write to; it is read back when the camera result arrives.
     */
    private String photoPath;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        AppLog.logTrace("Soltetro_action onActivityResult mp3 resultCode " + resultCode + "-requestCode-" + requestCode);
        
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileChooserCallback != null) {
                // A cancelled or empty result gives the page null, which still completes its
                // pending file request.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        }
        else if (requestCode == REQUEST_MP3_RECORD)
        {
            // A recorder result with no pending request is ignored.
            if (!recordPending)
            {
                return;
            }
            // Example: url a.mp3 and duration 5000 give a.mp3?dur=5000, encoded as
            // a.mp3%3Fdur%3D5000 and passed to the success function. With no url, the error
            // function gets cancel?dur=0, encoded as cancel%3Fdur%3D0. A url that already has ?
            // gets &dur= instead.
            String url = "";
            long duration = 0;
            if (data != null)
            {
                url = data.getStringExtra("url");
                duration = data.getLongExtra("duration", 0);
            }
            AppLog.logTrace("mp3 webview result " + url);
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(url))
            {
                sb.append(recordData.success);
            }
            else
            {
                sb.append(recordData.error);
                url = "cancel";
            }
            sb.append("('");
            
            StringBuffer sb1 = new StringBuffer();
            sb1.append(url);
            if (url.contains("?"))
            {
                sb1.append("&");
            }
            else
            {
                sb1.append("?");
            }
            sb1.append("dur=");
            sb1.append(duration);
            // URL encoding also turns any quote into %27, so the value cannot end the
            // single-quoted javascript string early.
            String ddd = URLEncoder.encode(sb1.toString());
            sb.append(ddd);
            sb.append("');");
            AppLog.logTrace("mp3 resul loadUrl " + sb.toString());
            // Only queued here; onResume runs it once the activity is back in front.
            pendingScript = "javascript:" + sb.toString();
            
        }
        else if (requestCode == REQUEST_GALLERY && selectingPic)
        {
            if (resultCode == RESULT_OK)
            {
                getContentResolver();
                Uri originalUri = data.getData(); // 获得图片的uri
                // The content Uri is turned into a file path because uploadPhoto uploads from a
                // path.
                String path = CommUtils.getPathFromUri(this, originalUri);
                AppLog.logTrace("web sel pic ok path " + path + " uri " + originalUri);
                uploadPhoto(path);
            }
            else
            {
                AppLog.logTrace("web sel pic cancel");
                uploadPhoto("");
            }
            
        }
        else if (requestCode == REQUEST_CAMERA && selectingPic)
        {
            // 拍照
            if (resultCode == RESULT_OK)
            {
                AppLog.logTrace("web sel pic camera ok " + photoPath);
                // Uploads the file the camera wrote to photoPath.
                uploadPhoto(photoPath);
                
            }
            else
            {
                AppLog.logTrace("web sel pic camera cancel");
                uploadPhoto("");
            }
        }
        
    }
    
    /**
     * An empty path means cancel: the flag is cleared and the page's error function gets 'cancel'.
     * Otherwise a new UpFilePage uploads the file behind a wait dialog. Success passes the
     * uploaded url to the success function, and failure or no change goes through the cancel path,
     * so the page sees 'cancel'.
     */
    private void uploadPhoto(String photoPath)
    {
        if (TextUtils.isEmpty(photoPath))
        {
            selectingPic = false;
            AppLog.logTrace("web cancel sel pic ");
            StringBuffer sb = new StringBuffer();
            sb.append(selPicData.error);
            sb.append("('");
            sb.append("cancel");
            sb.append("');");
            String url = "javascript:" + sb.toString();
            webView.loadUrl(url);
            return;
        }
        // Each call replaces upFilePage, and the reply handler reads url from that latest
        // instance.
        upFilePage = new UpFilePage(new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                // The wait dialog is hidden on every reply, before the switch, so no result code
                // leaves it showing.
                hideWaitDialog();
                super.dispatchMessage(msg);
                switch (msg.what)
                {
                    case UpFilePage.MSG_WHAT_OK:
                        selectingPic = false;
                        AppLog.logTrace("web sel pic upload ok , url " + upFilePage.url);
                        StringBuffer sb = new StringBuffer();
                        sb.append(selPicData.success);
                        sb.append("('");
                        sb.append(upFilePage.url);
                        sb.append("');");
                        String url = "javascript:" + sb.toString();
                        webView.loadUrl(url);
                        break;
                    case UpFilePage.MSG_WHAT_FAIL:
                    case UpFilePage.MSG_WHAT_DATA_NOT_CHANGE:
                        AppLog.logTrace("web sel pic upload fail ");
                        uploadPhoto("");
                        break;
                    default:
                        break;
                        
                }
            }
        });
        UpFilePageData upFilePageData = new UpFilePageData();
        upFilePageData.phc = photoPath;
        // The second field is set to jpg for camera and gallery files alike.
        upFilePageData.phe = "jpg";
        showWaitDialog("正在上传...");
        upFilePage.refresh(upFilePageData);
        
    }
    
    /**
     * Returns whether a step back in page history was made; onKeyDown uses this to decide whether
     * to finish.
     */
    private boolean goBackInWeb()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Routes page navigation. It keeps the activity so scheme URLs can reach handleActionData.
     */
    final class WebVideoClient extends WebViewClient
    {
        WebVideoDetail activity;
        
        public WebVideoClient(WebVideoDetail activity)
        {
            this.activity = activity;
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            DebugLog.debug("webweb", "", "url111=" + url);
            // Always returns true, so the WebView never navigates on its own; any URL that
            // handleUrl does not take is loaded here through loadUrl.
            if (!handleUrl(url))
            {
                view.loadUrl(url);
            }
            return true;
        }
        
        /** Whether pageUrl is on the host of the play page this screen opened. */
        private boolean isOwnPage(String pageUrl)
        {
            // If playUrl has no host yet, host is null and every page counts as foreign. Hosts are
            // compared ignoring case; scheme and port are not compared.
            String host = Uri.parse(playUrl).getHost();
            return !TextUtils.isEmpty(pageUrl) && host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
        }
        
        /**
         * Returns true when the URL is consumed. A URL starting with the configured scheme and ://
         * is split on =, and it carries an action only when there are exactly two parts and the
         * current page is on the play host. Any other non-http URL is handed to the system as
         * ACTION_VIEW. The scheme URL also reaches that branch, and a failed startActivity is
         * caught, logged and still counts as handled.
         */
        private boolean handleUrl(String url)
        {
            boolean handled = true;
            AppLog.logTrace("web handleUrl " + url);
            DebugLog.debug("webweb", "", "url=" + url);
            boolean ret = false;
            if (url.indexOf(CommUtils.getConfigValue("scheme") + "://") == 0)
            {
                String[] arg = url.split("=");
                if (arg.length == 2 && isOwnPage(webView.getUrl()))
                {
                    String data = URLDecoder.decode(arg[1]);
                    System.out.println("data: " + data);
                    activity.handleActionData(data);
                }
                ret = true;
            }
            
            try
            {
                if (!url.startsWith("http") && !url.startsWith("https"))
                {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    DebugLog.debug("webweb", "", "uri=" + uri);
                }
                else
                {
                    // For http and https URLs the result is ret, which is false unless the scheme
                    // branch matched, so ordinary pages load in the WebView.
                    handled = ret;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            DebugLog.debug("webweb", "", "ret=" + handled);
            return handled;
        }
        
        /**
         * History changes and page starts both redraw the back and forward icons, since canGoBack
         * and canGoForward may have changed.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
        {
            updateNavButtons();
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            updateNavButtons();
        }
        
        @Override
        public void onPageFinished(WebView webView, String url)
        {
            super.onPageFinished(webView, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the tap-to-reload error view. When timing is enabled, a dialog also shows the
            // error code, description and URL.
            failLayout.setVisibility(View.VISIBLE);
            DebugLog.debug("webweb", "", "errorCode: " + errorCode + " description: " + description + " failingUrl: "
                    + failingUrl);
            if (AppLog.timingEnabled)
            {
                String msg = "errorCode: " + errorCode + " description: " + description + " failingUrl: " + failingUrl;
                CommUtils.showMessageDialog(self, "出错了", msg);
            }
        }
    }
    
    /**
     * Downloads are not saved in the app; the URL goes to the system as ACTION_VIEW.
     */
    private class VideoDownloadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength)
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    
    /**
     * 处理网页加载视频时候的页面变换应对策略
     */
    private class VideoChromeClient extends WebChromeClient
    {
        /**
         * 视频播放相关的变量.
         */
        private View customView = null;
        /**
         * 视频播放相关的变量.
         */
        private IX5WebChromeClient.CustomViewCallback customViewCallback = null;
        
        /**
         * On the first page a non-empty videoName always wins over the page title. After
         * navigating, the page title is used unless it is empty or contains &data=, in which case
         * videoName is shown instead.
         */
        @Override
        public void onReceivedTitle(WebView webView, String title)
        {
            super.onReceivedTitle(webView, title);
            if (self.webView.canGoBack())
            {
                if (TextUtils.isEmpty(title) || title.contains("&data="))
                {
                    title = videoName;
                }
            }
            else
            {
                if (!TextUtils.isEmpty(videoName))
                {
                    title = videoName;
                }
            }
            setTitle(title);
        }
        
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the estimated size; for example an estimate of 5 MB allows 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
        
        /**
         * Each of the three chooser entry points stores the callback and opens an image picker
         * under REQUEST_FILE_CHOOSER. A later call replaces a callback that has not yet been
         * answered.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
        }
        
        public void openChooserWithType(ValueCallback<Uri> uploadMsg, String acceptType)
        {
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
        }
        
        public void openChooser(ValueCallback<Uri> uploadMsg)
        {
            
            fileChooserCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), REQUEST_FILE_CHOOSER);
        }
        
        @Override
        // 播放网络视频时全屏会被调用的方法
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
        {
            DebugLog.debug("webweb", "", "onShowCustomView view=" + view);
            // If a callback is already held, the new view is not shown; the previous one is told
            // it was hidden and cleared. Otherwise the WebView is swapped out of its parent and
            // the full-screen view put in its place.
            if (customViewCallback != null)
            {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            else
            {
                Thread.currentThread().getId();
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.getClass().getName();
                parent.removeView(webView);
                parent.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }
        
        @Override
        // 视频播放退出全屏会被调用的
        public void onHideCustomView()
        {
            DebugLog.debug("webweb", "", "onHideCustomView");
            Thread.currentThread().getId();
            // Reverses onShowCustomView: it notifies the callback, removes the full-screen view
            // and puts the WebView back into the same parent. Nothing happens if no custom view is
            // shown.
            if (customView != null)
            {
                if (customViewCallback != null)
                {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // super.onClick runs after the switch for every view, except when sharing returns early
        // for lack of a URL.
        switch (v.getId())
        {
            case R.id.yk_title_left_return:
                // The title back icon only steps back in page history and never finishes the
                // activity; the close icon finishes it.
                goBack();
                break;
            case R.id.yk_title_left_close:
                ActivityNavigator.finishActivity(this);
                break;
            case R.id.iv_share:
                String title = "";
                // Sharing needs playUrl, so it is blocked until the play-URL reply has arrived.
                if (TextUtils.isEmpty(playUrl))
                {
                    CommUtils.showToast(self, "无分享地址");
                    return;
                }
                // Both data types use videoName as the title, and any other type leaves it empty.
                if (currentData instanceof VideoPlayData)
                {
                    title = videoName;
                }
                else if (currentData instanceof EpisodePlayData)
                {
                    title = videoName;
                    
                    EpisodePlayData data = (EpisodePlayData) currentData;
                    StringBuffer sb = new StringBuffer();
                    sb.append("?");
                    sb.append("tpe=6");// 类型
                    if (!TextUtils.isEmpty(data.id))
                    {
                        sb.append("&eid=" + data.id);
                    }
                    if (data.episodeData != null && !TextUtils.isEmpty(data.id))
                    {
                        sb.append("&id=" + data.episodeData.id);
                    }
                }
                // Uses the detail cover or the default image when no cover is known.
                String imageUrl = getCoverImage();
                
                // The dialog is created once and reused. Passing the handler lets share outcomes,
                // such as the missing-client codes, come back through it.
                if (shareDialog == null)
                {
                    shareDialog = new ShareDialog(this);
                }
                SharedData sd = new SharedData();
                
                sd.title = title;
                sd.subTitle = "分享";
                sd.share_url = playUrl;
                sd.isPlay = false;
                sd.image_url = imageUrl;
                sd.longStr = title + ",点击查看更多（来自@和我看）";
                
                shareDialog.setShareData(sd, handler);
                shareDialog.setQqVisible(true);
                shareDialog.setSinaWeiboVisible(true);
                shareDialog.setQzoneVisible(true);
                // The share icon toggles the dialog: a second tap closes it.
                if (shareDialog.isShowing())
                {
                    shareDialog.cancel();
                }
                else
                {
                    shareDialog.show();
                }
                DebugLog.debug("videoshare", "", "sd.title=" + sd.title + ":sd.share_url=" + sd.share_url
                        + ":sd.image_url=" + sd.image_url + ":sd.longStr=" + sd.longStr);
                break;
            case R.id.web_video_collect_icon:
                // The collect icon toggles on the cached flag. The result arrives in the handler
                // and updates the flag and icon; until the details have loaded, buildCollectBean
                // gives null.
                if (collected)
                {
                    CollectManager.getInstance(this).cancelVideo(getFavoriteId());
                }
                else
                {
                    CollectManager.getInstance(this).addVideo(buildCollectBean());
                }
                break;
        }
        super.onClick(v);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through page history first and finishes the activity only when there is none.
        // Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (goBackInWeb())
            {
                return false;
            }
            else
            {
                ActivityNavigator.finishActivity(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // All cleanup steps share one try block, so an exception in an early step skips the later
        // ones, including the end heartbeat.
        try
        {
            CollectManager.getInstance(getApplicationContext()).removeListener(handler);
            if (webView != null)
            {
                webView.destroy();
            }
            VideoPlayUrlManager.getInstance().removeHandler(handler);
            // A positive startTime means a start was reported and no end yet; resetting it to 0
            // stops a second end report.
            if(startTime>0){
                reportPlayEnd();
            }
            startTime=0;
        }
        catch (Exception e)
        {
            
        }
        
    }
    
    /**
     * These stay null until initNavButtons, and updateNavButtons checks for null so early
     * callbacks are harmless.
     */
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView reloadButton;
    
    /**
     * Wires the bottom back, forward and reload buttons and sets their icons to the current
     * history state.
     */
    private void initNavButtons()
    {
        backButton = (ImageView) findViewById(R.id.web_back);
        forwardButton = (ImageView) findViewById(R.id.web_forwrd);
        reloadButton = (ImageView) findViewById(R.id.web_reload);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                goBack();
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                goForward();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (webView != null)
                {
                    webView.reload();
                }
            }
        });
        updateNavButtons();
    }
    
    private void goBack()
    {
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
        }
        // The icons are redrawn right away, and again from doUpdateVisitedHistory and
        // onPageStarted once the navigation takes effect.
        updateNavButtons();
    }
    
    private void goForward()
    {
        if (webView != null && webView.canGoForward())
        {
            webView.goForward();
        }
        updateNavButtons();
    }
    
    /**
     * Each button shows its active drawable when that direction is possible and its _no drawable
     * when it is not.
     */
    private void updateNavButtons()
    {
        
        if (backButton != null)
        {
            if (webView.canGoBack())
            {
                backButton.setImageResource(R.drawable.web_back);
            }
            else
            {
                backButton.setImageResource(R.drawable.web_back_no);
            }
        }
        if (forwardButton != null)
        {
            if (webView.canGoForward())
            {
                forwardButton.setImageResource(R.drawable.web_forword);
            }
            else
            {
                forwardButton.setImageResource(R.drawable.web_forword_no);
            }
        }
    }
    
    /**
     * 广告页面时在地址后追加账号和令牌参数
     */
    public void appendAccountParams()
    {
        // Appends with &, so the URL is expected to already have a query. For example p?x=1
        // becomes p?x=1&account=<account>&token=<token>, with the token made from the account.
        if (InLinkData.isAd(js) || InLinkData.isAd1(js))
        {
            String account = CommUtils.getAccount();
            String token = CommUtils.makeToken(account);
            
            long ts = System.currentTimeMillis();
            actionPageUrl += "&account=" + account + "&token=" + token;
            DebugLog.debug("mobilead", "", "actionPageURL=" + actionPageUrl);
        }
    }
    
    /**
     * Empty until the play-URL reply arrives; it drives the page load, the share link and the host
     * check for page actions.
     */
    private String playUrl = "";
    
    /**
     * Non-zero means a start heartbeat was sent and the end one is still due.
     */
    private long startTime = 0; // 开始播放时间
    
    /**
     * Both requests use the same record id. The play URL is asked for with the NORMAL label, and
     * both replies come back through the handler.
     */
    private void startLoad()
    {
        VideoPlayUrlManager.getInstance().requestPlayUrl(getRecordId(), "NORMAL");
        fetchDetail(getRecordId());
    }
    
    /**
     * With no extras, currentData stays null; getRecordId then returns an empty id, so fetchDetail
     * returns early.
     */
    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            currentData = (GeneralBaseData) bundle.getSerializable(EXTRA_DATA);
        }
    }
    
    /**
     * A video uses its own id. An episode uses its inner episodeData id when present, else its own
     * id; for example outer id 7 with inner id 9 gives 9.
     */
    private String getRecordId()
    {
        String id = "";
        if (currentData instanceof VideoPlayData)
        {
            id = currentData.id;
        }
        else if (currentData instanceof EpisodePlayData)
        {
            EpisodePlayData epd = (EpisodePlayData) currentData;
            if (epd != null)
            {
                id = epd.id;
                if (epd.episodeData != null)
                {
                    id = epd.episodeData.id;
                }
            }
        }
        return id;
    }
    
    /**
     * Follows the same choice as getRecordId: the inner episode name when present, else the outer
     * one; an unknown type gives an empty name.
     */
    private String getVideoName()
    {
        
        String name = "";
        if (currentData instanceof VideoPlayData)
        {
            name = ((VideoPlayData) currentData).name;
        }
        else if (currentData instanceof EpisodePlayData)
        {
            EpisodePlayData epd = (EpisodePlayData) currentData;
            if (epd != null)
            {
                name = epd.name;
                if (epd.episodeData != null)
                {
                    name = epd.episodeData.name;
                }
            }
        }
        return name;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        DebugLog.debug("video", "", "newConfig.orientation=" + newConfig.orientation);
        // Landscape hides the title bar, download bar and share icon and makes the window full
        // screen without layout limits. Portrait restores them, and other orientations change
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 在横屏的情况下处理全屏效果.
            if (titleLayout != null)
            {
                titleLayout.setVisibility(View.GONE);
            }
            if (downloadLayout != null)
            {
                downloadLayout.setVisibility(View.GONE);
            }
            if (shareIcon != null)
            {
                shareIcon.setVisibility(View.GONE);
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // 在竖屏的情况下处理全屏效果
            if (titleLayout != null)
            {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (downloadLayout != null)
            {
                downloadLayout.setVisibility(View.VISIBLE);
            }
            if (shareIcon != null)
            {
                shareIcon.setVisibility(View.VISIBLE);
            }
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    
    /**
     * Starts with the episode cover; a video cover, if present, replaces it. When both are empty,
     * the default image constant is used.
     */
    private String getCoverImage()
    {
        String imageUrl="";
        if (episodeDetailProtocol != null && episodeDetailProtocol.mData != null)
        {
            imageUrl = episodeDetailProtocol.mData.pic;
        }
        if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
        {
            imageUrl= videoDetailProtocol.mData.pic;
        }
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = AppConstants.DEFAULT_IMAGE_URL;
        }
        return imageUrl;
    }
    
    /**
     * Returns at once for an empty id. Each protocol is created once, without a wait dialog, and
     * refresh sends the request, whose reply reaches the handler. If mData is already filled, the
     * title is set from it without waiting.
     */
    private void fetchDetail(String id)
    {
        if(TextUtils.isEmpty(id)){
            return;
        }
        if (currentData instanceof VideoPlayData)
        {
            UpVideoDetailData data = new UpVideoDetailData();
            data.rid = id;
            if (videoDetailProtocol == null)
            {
                videoDetailProtocol = new GetVideoDetailProtocol(null, data, handler, this, true);
                videoDetailProtocol.setShowWaitDialogState(false);
            }
            videoDetailProtocol.refresh(data);
            DebugLog.debug("History", "", "getVideoDetailProtocol");
            if (videoDetailProtocol.mData != null)
            {
                if (TextUtils.isEmpty(videoName))
                {
                    videoName = videoDetailProtocol.mData.name;
                    setTitle(videoName);
                }
            }
            
        }
        else if (currentData instanceof EpisodePlayData)
        {
            UpVideoDetailData data = new UpVideoDetailData();
            data.rid = id;
            if (episodeDetailProtocol == null)
            {
                episodeDetailProtocol = new GetVideoDetailProtocol(null, data, handler, this, true);
                episodeDetailProtocol.setShowWaitDialogState(false);
            }
           
            if (episodeDetailProtocol.mData != null)
            {
                if (TextUtils.isEmpty(videoName))
                {
                    videoName = episodeDetailProtocol.mData.name;
                    setTitle(videoName);
                }
            }
            episodeDetailProtocol.refresh(data);
            
            DebugLog.debug("History", "", "getEpisodeDetailProtocol");
        }
        
    }
    
    /**
     * Loads the cover through the inherited imageLoader with no target view. The listener only
     * logs when loading finishes.
     */
    private void loadCoverImage()
    {
        String imageUrl = getCoverImage();
        imageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
                
            }
            
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {
                
            }
            
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                DebugLog.debug("videoshare", "", "下载完成 bitmap=" + bitmap);
            }
            
            @Override
            public void onLoadingCancelled(String s, View view)
            {
                
            }
        });
    }
    
    /**
     * Unlike getRecordId, an episode is collected under its outer id even when it has an inner
     * episode; for example outer 7 with inner 9 gives 7.
     */
    private String getFavoriteId()
    {
        String id = "";
        if (null == currentData)
        {
            return id;
        }
        if (currentData instanceof VideoPlayData)
        {
            id = currentData.id;
        }
        else if (currentData instanceof EpisodePlayData)
        {
            EpisodePlayData data = (EpisodePlayData) currentData;
            if (data != null)
            {
                id = data.id;
            }
        }
        return id;
    }
    
    /**
     * Returns null when currentData is null or the matching detail has not arrived. Videos are
     * stored with the label radio and episodes with episode.
     */
    private CollectVideoBean buildCollectBean()
    {
        CollectVideoBean data = null;
        if (null == currentData)
        {
            return data;
        }
        if (currentData instanceof VideoPlayData)
        {
            if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
            {
                data = BeanConverter.videoDetailToCollectVideo(videoDetailProtocol.mData, "radio");
            }
        }
        else if (currentData instanceof EpisodePlayData)
        {
            if (episodeDetailProtocol != null && episodeDetailProtocol.mData != null)
            {
                data = BeanConverter.videoDetailToCollectVideo(episodeDetailProtocol.mData, "episode");
            }
        }
        return data;
    }
    
    private void updateCollectIcon()
    {
        if (collectIcon != null)
        {
            if (collected)
            {
                collectIcon.setImageResource(R.drawable.collect_small);
            }
            else
            {
                collectIcon.setImageResource(R.drawable.collect_small_no);
            }
        }
    }
    
    /**
     * Uses the same type labels as buildCollectBean and prefers the video detail, passing zeros
     * for the two numeric fields. It returns null without details, but the handler calls it only
     * after checking mData.
     */
    private HistoryVideoBean buildHistoryBean()
    {
        String type = "radio";
        if (currentData != null && currentData instanceof EpisodePlayData)
        {
            type = "episode";
        }
        if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
        {
            return BeanConverter.videoDetailToHistoryVideo(videoDetailProtocol.mData, 0, 0, type);
        }
        if (episodeDetailProtocol != null && episodeDetailProtocol.mData != null)
        {
            return BeanConverter.videoDetailToHistoryVideo(episodeDetailProtocol.mData, 0, 0, type);
        }
        return null;
    }
    
    /**
     * Sends a one-item JSON list with only this_play filled; datetime and session_id are both
     * playStartTime. Gson leaves null fields out by default, so last_play does not appear in the
     * payload.
     */
    private void reportPlayStart()
    {
        // 播放开始
        Gson gson = new Gson();
        
        ArrayList<PlayHeartBeatBean> list = new ArrayList<PlayHeartBeatBean>();
        PlayHeartBeatBean bean = new PlayHeartBeatBean();
        This_play this_play = new This_play();
        this_play.record_type = "video";
        this_play.record_id = getRecordId();
        this_play.datetime = String.valueOf(playStartTime);
        this_play.session_id = String.valueOf(playStartTime);
        
        bean.this_play = this_play;
        bean.last_play = null;
        list.add(bean);
        String plg = gson.toJson(list);
        UpPlayHeartBeatLogPageData upPlayHeartBeatLogPageData = new UpPlayHeartBeatLogPageData();
        upPlayHeartBeatLogPageData.plg = plg;
        
        PlayHeartBeatLogPage page = new PlayHeartBeatLogPage(upPlayHeartBeatLogPageData, null, null);
        page.refresh(upPlayHeartBeatLogPageData);
    }
    
    /**
     * Duration is now minus playStartTime; for example a start at 1000 and an end at 61000 give
     * 60000, copied into valid_duration. session_id is startTime, which equals playStartTime
     * because both were set together, so it matches the start report.
     */
    private void reportPlayEnd()
    {
        // 播放结束
        Gson gson = new Gson();
        
        ArrayList<PlayHeartBeatBean> list = new ArrayList<PlayHeartBeatBean>();
        PlayHeartBeatBean bean = new PlayHeartBeatBean();
        Last_play last_play = new Last_play();
        
        last_play.record_type = "video";
        last_play.record_id = getRecordId();
        last_play.datetime = String.valueOf(playStartTime);
        last_play.session_id = String.valueOf(startTime);
        last_play.duration = String.valueOf(System.currentTimeMillis() - playStartTime);
        last_play.valid_duration = last_play.duration;
        
        bean.last_play = last_play;
        bean.this_play = null;
        list.add(bean);
        String plg = gson.toJson(list);
        UpPlayHeartBeatLogPageData upPlayHeartBeatLogPageData = new UpPlayHeartBeatLogPageData();
        upPlayHeartBeatLogPageData.plg = plg;
        
        PlayHeartBeatLogPage page = new PlayHeartBeatLogPage(upPlayHeartBeatLogPageData, null, null);
        page.refresh(upPlayHeartBeatLogPageData);
    }
    
}
