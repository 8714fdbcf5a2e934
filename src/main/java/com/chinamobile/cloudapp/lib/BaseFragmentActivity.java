/*
 * Base activity for the app's screens: it sets up shared state in onCreate, runs the title bar,
 * the cloud title bar and several popups, and releases its handlers and protocol pages in
 * onDestroy. Timed UI work goes through the private fHandler as messages: showing and hiding the
 * wait dialog, popup slide animations and their delayed dismissals, Action loads and error-report
 * results. Subclasses fill mCurActivityShowMenu and set mCurActivityResId to choose which
 * title-menu rows appear. They also override hooks such as titleRight1OnClick or
 * getCreateCommunityAlbumId. PlayerManager's play type decides which adapter the play-list popup
 * uses and which play-related menu rows show. The class also handles traffic warnings, saving the
 * default radio, error reports and update prompts.
 */
package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.alarm.PrefsUtil;
import cn.soltetro.dlna.MDLNAManager;
import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.BaseProtocolPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetAccountInfoPage;
import cn.soltetro.protocol.PostsListPage;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.UpErrorReportPage;
import cn.soltetro.protocol.UpErrorReportParams;
import cn.soltetro.thirdparty.QQUtils;
import cn.soltetro.thirdparty.ThirdPartyManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.SerializationUtil;
import cn.soltetro.utils.UpdateService;
import cn.soltetro.utils.UserManager;
import cn.soltetro.widget.SleepTimerPopup;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.AlbumInfoActivity;
import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.NewPlayActivity;
import com.chinamobile.cloudapp.PlayListAdapter;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RadioProgramAdapter;
import com.chinamobile.cloudapp.SharedSuccessDialog;
import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.cloud.customview.PopPlayIconView;
import com.chinamobile.cloudapp.cloud.mine.activitys.SelfActivity;
import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Subclasses inherit the click routing through onClick, so any view wired with
 * setOnClickListener(this) needs a case there; ids without one fall to default and do nothing. The
 * activity is also a background listener of the application, but backGroudNotify only logs.
 */
@SuppressLint("HandlerLeak")
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, SolteTroApplication.ActivityBackGroudListener {

    private static final int DIALOG_WAIT = 102;// 网络请求时，显示的等待界面
    private static final String MSG_PARAM_ACTION = "action";// 放置Action对象的Key名
    private static final int MSG_WHAT_ACTION_LOAD = 103;// Action.load() 消息体
    private static final int MSG_WHAT_SHOW_WAIT_DIALOG = 104;// 显示Dialog
    private static final int MSG_WHAT_HIDE_WAIT_DIALOG = 105;// 关闭Dialog
    /**
     * Milliseconds for the play-list slide in and out; hidePopupWindow waits the same time before
     * posting the dismissal, so the window closes as the slide ends.
     */
    private static final int POPWINDOW_DURATION = 300;
    /**
     * Item ids for the bottom grid menu. onPrepareOptionsMenu adds items with MenuHome, MenuSet,
     * MenuAlarm and MenuExit, and the grid click switch in initPopuptWindow(Menu) maps each id
     * back to an action.
     */
    private static final int MenuSetDefaultPlay = 0;
    private static final int MenuShare = 1;
    private static final int MenuBackgroundRun = 2;
    private static final int MenuExit = 3;
    private static final int MenuHome = 4;
    private static final int MenuAlarm = 5;
    private static final int MenuSet = 6;
    /**
     * Starts the play-list slide-in once the popup is on screen. It shares fHandler with the other
     * what codes, so its value must stay distinct from theirs.
     */
    private static final int PLAY_LIST_ANIM = 1006;

    /************** title ****************/
    public TextView cloudTitleView;
    public ImageView cloudMineBtn;
    public TextView cloudEditView;
    public ImageView cloudReturnBtn;
    public ImageView cloudSearchBtn;
    public ImageView cloudShareBtn;
    public RelativeLayout mClientLayout;
    /**********************************/
    public TextView mTitleView;
    public ImageButton mLeftBtn;
    public TextView mDelTextView;
    public ImageButton mRight1Btn;
    public ImageButton mRight2Btn;
    public RelativeLayout sec_title_layout;
    /**
     * Title drop-down menu. showOrHideMenu builds it on first use and reuses it; finish and most
     * menu cases in onClick dismiss it.
     */
    public PopupWindow mMenuPopWindow;

    /**
     * 是否是首页,如果是首页,则不提供返回首页的按钮
     */
    public boolean mIsHome = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 用于存放 showDialog或dismissDialog 的id
     * 如果显示等待框时缓存为 null,则显示一个
     * 如果显示等待框时缓存不为 null,则不显示
     * 如果隐藏等待框时缓存不为空,则关闭一个
     * 如果隐藏等待框时缓存为空,则不关闭
     */
    private int dialogId = -1;
    public boolean needClear = false;
    public final int ClearFinish = 12;

    /**
     * Pages registered through addProtocolPage. onDestroy cancels each one, detaches its handlers
     * and activity, then empties the list.
     */
    private ArrayList<BaseProtocolPage> mProtocolPageList = new ArrayList<BaseProtocolPage>();
    /**
     * Text for the next wait dialog. sendShowWaitDialogMsg sets it, and onCreateDialog and
     * onPrepareDialog read it, using the loading string when it is empty.
     */
    private String showMessage = "";

    private ListView listView;
    private LinearLayout listLayout;
    private PopupWindow popupWindow;
    private TextView countItem;
    private TextView title;
    public int count;
    private TextView playBar;
    /************** 布局读取 ******************/
    public LayoutInflater mInflater;
    /**
     * Public what codes for fHandler. PLAY_ANIM_OK closes the play-animation popup and
     * HIDE_PLAY_LIST_ANIM_OK closes the play list after its slide-out; both are posted with
     * delays.
     */
    public final int LOAD_UI_OK = 1003;
    public final int PLAY_ANIM_OK = 1004;
    public final int HIDE_PLAY_LIST_ANIM_OK = 1005;
    private PopupWindow mPlayAnimPopWindow;
    /**
     * Window alpha values for backgroundAlpha: 1 restores the screen, and 0.3 dims it behind the
     * error-report popup.
     */
    private static final float PopupWinAlpha = 1f;
    private static final float PopupWinAlphaerro = 0.3f;
    private final int Menu_Show = 1007;
    private final int Menu_Hide = 1008;
    private PopupWindow menuWindow;

    private final int POPWINDOW_DURATION_MENU = 150;
    /**
     * Becomes true once the window first gains focus; showPlayAnim returns at once before then.
     */
    private boolean isWindowShow = false;

    /***************** 公用Handler *******************/
    private Handler fHandler = null; // 提供一个公用的 Handler

    /***************** PlayState *****************/

    private boolean hidePopupWindowing = false;
    // PlayState
    private PlayStateFragment playStateFragment = null;

    public PostsListPage mPostsListPage;

    /**
     * Released in onDestroy when a subclass has set it.
     */
    public PopPlayIconView mPopPlayIconView;
    private PopupWindow mErrorPopupWindow = null;
    public static String ERRORMODELIVE = "liveerror";
    public static String ERRORMODEALBUM = "albumerror";
    /**
     * Compared with ERRORMODELIVE when the error popup is first built. Any other value, including
     * the empty default, selects the album reason texts.
     */
    private String mErrorType = "";

    /**
     * Shared by the play list, title menu and error popups. Whichever one closes, the more button
     * gets its normal icon back and the window alpha returns to 1, undoing the 0.3 dim set by
     * showErrorPage.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            if (mRight2Btn != null) {
                mRight2Btn.setImageResource(R.drawable.selector_tab_more);
            }
            backgroundAlpha(PopupWinAlpha);
        }
    };
    private AlbumData albumData = null;
    /**
     * Subclasses set this to R.id.menu_defualt_radio so setPlayRadioMenu and setPlayAlbumMenu can
     * show their play-related rows; any other value keeps those rows hidden.
     */
    protected int mCurActivityResId = 0;
    protected ArrayList<Integer> mCurActivityHideMenu = new ArrayList<Integer>();
    /**
     * Row ids that refreshMenu makes visible each time the title menu opens; any row not listed is
     * hidden.
     */
    protected ArrayList<Integer> mCurActivityShowMenu = new ArrayList<Integer>();

    private TextView userName;
    private ImageView headView;
    /**
     * Read by initMenuData when the title menu is first built; if it is empty at that moment, the
     * DJ row shows a placeholder label.
     */
    protected String djname = "";

    private String head = "";
    private String qqName = "";
    private String sex = "";
    public String wxhead = "";
    public String wxName = "";
    public String wxsex = "";
    private String sinahead = "";
    private String sinaName = "";
    private String sinasex = "";
    private AlertDialog stopDialog;//流量异常提示框
    private AlertDialog warningDialog;//流量异常提示框

    /**
     * Holds the current update prompt; each call to ShowForceInstallDialog or ShowInstallDialog
     * replaces the reference.
     */
    private MessageDialog dialog;
    private final int BindSuccessNoShowMessage = 105;
    private final int BindFailedNoShowMessage = 106;
    private final int LoginSuccess = 102;

    private SharedPreferences preferences;

    /**
     * The first call creates the posts page with that call's handler and with its wait dialog
     * turned off. Later calls reuse that page, so a different handler passed later is not
     * attached. Each call refreshes with a new parameter string carrying mid.
     */
    public void refreshMycommnity(Handler mHandler, String mid) {
        if (mPostsListPage == null) {
            mPostsListPage = new PostsListPage(null, mHandler, this);
            mPostsListPage.setShowWaitDialogState(false);
        }
        StringBuffer apiParam = new StringBuffer();
        CommUtils.appendParam(apiParam, "mid", mid);
        mPostsListPage.refresh(apiParam.toString());
    }

    /**
     * Duplicates are ignored, so onDestroy cancels a page only once. The log records the list size
     * after the call.
     */
    public void addProtocolPage(BaseProtocolPage protocolPage) {
        if (!mProtocolPageList.contains(protocolPage)) {
            mProtocolPageList.add(protocolPage);
        }
        AppLog.logDebug(getClass().getCanonicalName() + " addProtocolPage mProtocolPageList size: " + mProtocolPageList.size() + " " + protocolPage);
    }

    /********************************************/
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with the application listener and the DLNA manager happens before the
        // ClearState check. When the launch extras carry ClearState true, the method returns
        // before the handlers are created and before the shared context, globals and environment
        // are set up.
        super.onCreate(savedInstanceState);
        // 处于后台运行检测
        SolteTroApplication.mSolteTroApplication.registerActivityBackGroudListener(this);
        MDLNAManager.getInstance(this).addListener(dlanHandler);
        AppLog.logMarker("onCreate " + getClass().getName());
        AppLog.logTrace("onCreate " + getClass().getName());
        DebugLog.debug("devactivityname", "", "onCreate " + getClass().getName());
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            boolean clearState = mBundle.getBoolean("ClearState", false);
            if (clearState) {
                return;
            }
        }
        // fHandler belongs to the thread that runs onCreate and drives all timed UI here. Messages
        // that arrive while the activity is finishing are dropped without handling.
        fHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!isFinishing()) {
                    switch (msg.what) {
                        case PLAY_ANIM_OK:
                            if (mPlayAnimPopWindow != null && mPlayAnimPopWindow.isShowing()) {
                                mPlayAnimPopWindow.dismiss();
                            }
                            break;
                        case HIDE_PLAY_LIST_ANIM_OK:
                            hidePopupWindowing = false;
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            break;
                        case PLAY_LIST_ANIM:
                            // showPopupWindow left the root layout invisible. Here it is made
                            // visible and slid from its own height down to 0, so it rises from
                            // below. Example: a 600 px list starts 600 px lower and reaches its
                            // place after 300 ms; fill-after keeps it there.
                            View rootView = popupWindow.getContentView().findViewById(R.id.root_layout);
                            rootView.setVisibility(View.VISIBLE);
                            int h = rootView.getHeight();
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, h, 0);
                            translateAnimation.setDuration(POPWINDOW_DURATION);
                            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                            translateAnimation.setFillAfter(true);
                            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // 动画结束后定位到当前播放项
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        PlayerManager playerManager = PlayerManager.getInstance();
                                        if (playerManager.getPlayType() == 1) {
                                            listView.setSelection(CommUtils.getCurProgramIndex(playerManager.getProgramSchedulePage(0).getProgramList()));
                                        } else {
                                            listView.setSelection(PlayerManager.getInstance().getPlayList().playIndex);
                                        }
                                    }
                                }
                            });
                            rootView.startAnimation(translateAnimation);
                            break;
                        case Menu_Show:
                            // The same slide-in as the play list, applied to the grid menu over
                            // 150 ms.
                            View listView = menuWindow.getContentView().findViewById(R.id.listView);
                            listView.setVisibility(View.VISIBLE);
                            int h2 = listView.getHeight();
                            TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, h2, 0);
                            translateAnimation2.setDuration(POPWINDOW_DURATION_MENU);
                            translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
                            translateAnimation2.setFillAfter(true);
                            listView.startAnimation(translateAnimation2);
                            break;
                        case Menu_Hide:
                            // Clears the hiding flag before dismissing, so hideMenuWindow can
                            // start a new slide next time.
                            hideMenuWindowing = false;
                            if (menuWindow != null && menuWindow.isShowing()) {
                                menuWindow.dismiss();
                            }
                            break;
                        case MSG_WHAT_ACTION_LOAD: {
                            // 执行所有本页面的 Action.onLoad()
                            Bundle data = msg.getData();
                            if (data != null) {
                                @SuppressWarnings("unchecked")
                                ArrayList<Action> actList = (ArrayList<Action>) data.getSerializable(MSG_PARAM_ACTION);
                                if (actList != null) {
                                    for (int i = 0; i < actList.size(); i++) {
                                        actList.get(i).onLoad(getWindow().getDecorView());
                                    }
                                }
                            }
                        }
                        break;
                        case MSG_WHAT_SHOW_WAIT_DIALOG:
                            // dialogId allows at most one wait dialog. A show while one is up does
                            // nothing, and only a hide that finds DIALOG_WAIT dismisses it and
                            // resets dialogId to -1.
                            if (!isFinishing() && dialogId == -1) {
                                dialogId = DIALOG_WAIT;
                                showDialog(DIALOG_WAIT);
                            }
                            break;
                        case MSG_WHAT_HIDE_WAIT_DIALOG:
                            if (!isFinishing() && dialogId == DIALOG_WAIT) {
                                dialogId = -1;
                                // dismissDialog throws if this activity never showed the dialog;
                                // the exception is dropped because dialogId is already reset.
                                try {
                                    dismissDialog(DIALOG_WAIT);
                                } catch (Exception e) {
                                }
                            }

                            break;
                        case UpErrorReportPage.MSG_WHAT_OK:
                            // arg1 of the report result decides the toast: 0 or above shows the
                            // success text, and a negative value shows nothing.
                            if (msg.arg1 >= 0) {
                                Toast.makeText(BaseFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                    }
                    super.handleMessage(msg);
                }
            }

        };
        // Only logs a failed account-info request. Like fHandler, it is registered through
        // addHandler, so onDestroy empties its queue.
        upDatehandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!isFinishing()) {
                    switch (msg.what) {
                        case GetAccountInfoPage.MSG_WHAT_FAIL: {
                            Log.d("", "app:获取用户积分失败:");
                        }
                        break;
                        default:
                    }

                }
            }

        };
        addHandler(fHandler);
        addHandler(upDatehandler);
        /******************************/
        AppLog.logDebug(getClass().getCanonicalName() + " BaseFragmentActivity onCreate()");
        isWindowShow = false;
        mInflater = getLayoutInflater();
        // Points the application's shared context at this activity; onResume does so again.
        // StopPlayDialog and CheckNewVersion read it later.
        SolteTroApplication.mContext = this;
        CommUtils.initGlobalState();
        CommUtils.bindContext(this);
        CommUtils.initDefaults();
        SolteTroApplication.setIntChannelIDCode(this);
        // A sample size of -1 counts as unset and is replaced by 1.
        if (SolteTroApplication.BitmapInSampleSize == -1) {
            SolteTroApplication.BitmapInSampleSize = 1;
        }
        CommUtils.prepareEnvironment();
        isUpApk = false;
    }

    @Override
    protected void onDestroy() {
        // 处于后台运行检测
        SolteTroApplication.mSolteTroApplication.unregisterActivityBackGroudListener(this);

        // Each registered handler's queue is emptied before the list is dropped, so pending
        // delayed messages such as popup dismissals are removed. Protocol pages are cancelled and
        // detached. Exceptions from this cleanup are swallowed, so super.onDestroy and
        // releaseContext still run.
        try {
            if (mPopPlayIconView != null) {
                mPopPlayIconView.release();
            }
            MDLNAManager.getInstance(this).removeListener(dlanHandler);
            if (mHandlerList != null) {
                for (Handler handler : mHandlerList) {
                    handler.removeCallbacksAndMessages(null);
                }
                mHandlerList.clear();
                mHandlerList = null;
            }

            if (mProtocolPageList != null) {
                for (int i = 0; i < mProtocolPageList.size(); i++) {
                    AppLog.logDebug(getClass().getCanonicalName() + " onDestroy mProtocolPageList " + i + " " + mProtocolPageList.get(i));
                    mProtocolPageList.get(i).cancel();
                    mProtocolPageList.get(i).delAllHandler();
                    mProtocolPageList.get(i).delAllActivity();
                }
                mProtocolPageList.clear();
            }
            hideWaitDialog();
        } catch (Exception e) {
        }

        super.onDestroy();
        CommUtils.releaseContext(this);
    }

    @Override
    protected void onPause() {
        AppLog.logDebug(getClass().getCanonicalName() + " BaseFragmentActivity onPause()");
        // Clearing this flag stops dlanHandler from showing the disconnect dialog while the
        // activity is not in front; onResume sets it again.
        isToastQiangResume = false;
        super.onPause();

        MobclickAgent.onPause(this);

        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        boolean clearState = false;
        if (mBundle != null) {
            clearState = mBundle.getBoolean("ClearState", false);
        }
        if (clearState) {
            super.onResume();
        } else {
            StatService.onPause(this);
        }
    }

    public void finish() {
        // Closes the title menu first so it does not stay on the window that is closing.
        if (mMenuPopWindow != null && mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        AppLog.logDebug(getClass().getCanonicalName() + " BaseFragmentActivity onResume()");
        isToastQiangResume = true;
        // Asks the DLNA manager for its disconnect dialog on every resume. The flag set just above
        // lets later device-taken messages show it while this activity is resumed.
        MDLNAManager.getInstance(this).showDisconnectDialog(this);
        SolteTroApplication.mContext = this;
        super.onResume();
        AppLog.logTrace("onResume " + getClass().getName());
        MobclickAgent.onResume(this);

        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        boolean clearState = false;
        if (mBundle != null) {
            clearState = mBundle.getBoolean("ClearState", false);
        }
        if (clearState) {
            super.onResume();
        } else {
            StatService.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        AppLog.logDebug(getClass().getCanonicalName() + " BaseFragmentActivity onStart()");
        super.onStart();
    }

    protected void onStop() {
        AppLog.logDebug(getClass().getCanonicalName() + " onStop()");
        // With ClearState true, the wait dialog is left as it is; otherwise any wait dialog is
        // hidden before stopping.
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        if (mBundle != null) {
            boolean clearState = mBundle.getBoolean("ClearState", false);
            if (clearState) {
                super.onStop();
                return;
            }
        }
        hideWaitDialog();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The menu key is consumed (returns true) without opening anything when the more button is
        // missing, gone or invisible. Otherwise it falls to super.onKeyDown and the options-menu
        // path, which onMenuOpened takes over.
        if (keyCode == KeyEvent.KEYCODE_MENU && (mRight2Btn == null || mRight2Btn.getVisibility() == View.GONE || mRight2Btn.getVisibility() == View.INVISIBLE)) {

            return ret;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes through ActivityNavigator instead of the default handling, and the key
            // is reported as handled.
            ActivityNavigator.finishActivity(this);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // While a DLNA device is current, the volume keys change the remote volume and return
            // true, leaving the local volume alone; with no device they go to the default
            // handling.
            if (MDLNAManager.getInstance(this).hasCurrentDevice()) {
                MDLNAManager.getInstance(this).volumeDown();
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (MDLNAManager.getInstance(this).hasCurrentDevice()) {
                MDLNAManager.getInstance(this).volumeUp();
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void showWaitDialog() {
        sendShowWaitDialogMsg(getString(R.string.loading));
    }

    /**
     * Removing pending show messages first collapses bursts of calls into one. The text is kept in
     * a field, so the last caller wins. Example: showWaitDialog("A") then showWaitDialog("B")
     * before the queue runs leaves one message, and the dialog reads B.
     */
    private void sendShowWaitDialogMsg(String message) {
        fHandler.removeMessages(MSG_WHAT_SHOW_WAIT_DIALOG);
        showMessage = message;
        Message msg = new Message();
        msg.what = MSG_WHAT_SHOW_WAIT_DIALOG;
        fHandler.sendMessage(msg);
    }

    /**
     * Hide goes through the same queue as show, so a show followed by a hide is handled in that
     * order.
     */
    private void sendHideWaitDialogMsg() {
        fHandler.removeMessages(MSG_WHAT_HIDE_WAIT_DIALOG);
        Message msg = new Message();
        msg.what = MSG_WHAT_HIDE_WAIT_DIALOG;
        fHandler.sendMessage(msg);
    }

    public void showWaitDialog(String message) {
        sendShowWaitDialogMsg(message);
    }

    /**
     * Uses fHandler directly, so it depends on the handler that onCreate creates. Only one hide
     * message is ever left pending.
     */
    public void hideWaitDialog() {
        fHandler.removeMessages(MSG_WHAT_HIDE_WAIT_DIALOG);
        sendHideWaitDialogMsg();
    }

    /**
     * Managed dialogs are created once per id, so the message for each later show is set here,
     * just before display.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DIALOG_WAIT) {
            if (!TextUtils.isEmpty(showMessage)) {
                ((ProgressDialog) dialog).setMessage(showMessage);
            } else {
                ((ProgressDialog) dialog).setMessage(getString(R.string.loading));
            }
        }
    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_WAIT:
                ProgressDialog waitingDialog = new ProgressDialog(this);
                dialog = waitingDialog;
                if (!TextUtils.isEmpty(showMessage)) {
                    waitingDialog.setMessage(showMessage);
                } else {
                    waitingDialog.setMessage(getString(R.string.loading));
                }
                waitingDialog.setIndeterminate(true);
                // Back inside the dialog goes through hideWaitDialog instead of a plain dismiss.
                // This resets dialogId to -1, so the next showWaitDialog is not skipped.
                waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        if (arg1 == KeyEvent.KEYCODE_BACK) {
                            hideWaitDialog();
                            return true;
                        }
                        return false;
                    }
                });
                waitingDialog.setCancelable(true);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    public void FlowWarningDialog() {
        // A new warning is built only when none is showing, so repeated traffic alerts do not
        // stack. Choosing play keeps the reference; choosing stop clears it.
        if (warningDialog == null || !warningDialog.isShowing()) {
            warningDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.set_Warning)
                    .setMessage(R.string.traffic_overflow)
                    .setPositiveButton(R.string.to_playing, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PlayerManager.getInstance().play();
                        }
                    })
                    .setNegativeButton(R.string.to_stop, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PlayerManager.getInstance().stop();
                            warningDialog = null;
                        }
                    }).show();
        }
    }

    public void StopPlayDialog() {
        // The traffic warning is closed and dropped first, so only the stop notice remains. The
        // stop notice itself is built only when none is showing.
        if (warningDialog != null) {
            if (warningDialog.isShowing()) {
                warningDialog.dismiss();
            }
            warningDialog = null;
        }
        if (stopDialog == null || !stopDialog.isShowing()) {
            stopDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.set_Warning)
                    .setMessage(R.string.traffic_overflow_stop)
                    .setNegativeButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            stopDialog = null;
                        }
                    }).show();
            // This finishes the activity held in SolteTroApplication.mContext, which may not be
            // this one, and only when that is NewPlayActivity.
            stopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseFragmentActivity mActivity = (BaseFragmentActivity) SolteTroApplication.mContext;
                    if (mActivity instanceof NewPlayActivity) {
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * The actions are passed in a message instead of being run here, so onLoad runs on fHandler's
     * thread after the current event returns. A null list is ignored.
     */
    public void actionLoadOnClick(ArrayList<Action> actions) {
        if (actions != null) {
            Message msg = new Message();
            msg.what = MSG_WHAT_ACTION_LOAD;
            Bundle data = new Bundle();
            msg.setData(data);
            data.putSerializable(MSG_PARAM_ACTION, actions);
            fHandler.sendMessage(msg);
            AppLog.logDebug("BaseFragmentActivity.actionLoadOnClick size: " + actions.size());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logDebug(getClass().getCanonicalName() + " SaveInstance onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    public void DeleteRadio() {
        // Writing null into the per-system file clears the default radio. The path is gFilePath
        // plus the system id plus a fixed suffix; for system id 3 it is gFilePath +
        // "3_radiolocal.dat".
        SerializationUtil.writeObjectToFile(null, SolteTroApplication.gFilePath + Integer.valueOf(SolteTroApplication.getSysID()).toString() + "_radiolocal.dat");
        AppLog.showToast(this, getString(R.string.radio_default_cancel), Toast.LENGTH_LONG);
    }

    public void AddedRadioToDefault() {
        String mfileName = SolteTroApplication.gFilePath + Integer.valueOf(SolteTroApplication.getSysID()).toString() + "_radiolocal.dat";
        // Saves the whole current play list. The checks in onClick and setPlayRadioMenu later
        // compare that list's current entry with what is playing.
        SerializationUtil.writeObjectToFile(PlayerManager.getInstance().getPlayList(), mfileName);
        AppLog.showToast(this, PlayerManager.getInstance().getPlayTitle() + getString(R.string.radio_default), Toast.LENGTH_LONG);
    }

    public void AddedRadioToDefault(RadioData radioData) {
        // Wraps the single radio in a new one-item list, so the file has the same shape as the one
        // the no-argument overload writes.
        RadioListData localRadioListData = new RadioListData();
        localRadioListData.mList.add(radioData);
        String mfileName = SolteTroApplication.gFilePath + Integer.valueOf(SolteTroApplication.getSysID()).toString() + "_radiolocal.dat";
        SerializationUtil.writeObjectToFile(localRadioListData, mfileName);
        AppLog.showToast(this, radioData.name + getString(R.string.radio_default), Toast.LENGTH_LONG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each preparation. The home item is added only when mIsHome is
        // false; settings, alarm and exit follow, all with order 3.
        if (menu != null) {
            menu.clear();
        }
        if (!mIsHome) {
            menu.add(Menu.NONE, MenuHome, 1, getString(R.string.back_home)).setIcon(R.drawable.home_normal);
        }
        menu.add(Menu.NONE, MenuSet, 3, getString(R.string.set)).setIcon(R.drawable.set_icon);
        menu.add(Menu.NONE, MenuAlarm, 3, getString(R.string.alarm)).setIcon(R.drawable.alarm_icon);
        menu.add(Menu.NONE, MenuExit, 3, getString(R.string.exit)).setIcon(R.drawable.exit_icon);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request whose code and result both equal 10055 counts as a share result. An empty
        // or missing post_id shows a failure toast; otherwise a success dialog gets that id. The
        // method returns in either case.
        if (requestCode == resultCode && resultCode == 10055) {
            if (data != null) {
                String postId = data.getStringExtra("post_id");
                if (TextUtils.isEmpty(postId)) {
                    Toast.makeText(BaseFragmentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                } else {
                    SharedSuccessDialog dialog = new SharedSuccessDialog(this);
                    dialog.setPostId(postId);
                    dialog.show();
                }
            }
            return;
        }// QQ 登录/分享回调
        else if (requestCode == 11101) {
            // Request 11101 goes to the login handler when that is a QQUtils, otherwise to the
            // share handler when that is one. Requests 10103, 10104 and 11104 go only to a share
            // handler that is a QQUtils.
            if (ThirdPartyManager.getInstance().getLoginHandler() != null && ThirdPartyManager.getInstance().getLoginHandler() instanceof QQUtils) {
                ThirdPartyManager.getInstance().getLoginHandler().handle(requestCode, resultCode, data);
            } else if (ThirdPartyManager.getInstance().getShareHandler() != null && ThirdPartyManager.getInstance().getShareHandler() instanceof QQUtils) {
                ((QQUtils) ThirdPartyManager.getInstance().getShareHandler()).handle(requestCode, resultCode, data);
            }
        } else if (requestCode == 10103 || requestCode == 10104 || requestCode == 11104) {
            if (ThirdPartyManager.getInstance().getShareHandler() != null && ThirdPartyManager.getInstance().getShareHandler() instanceof QQUtils) {
                ((QQUtils) ThirdPartyManager.getInstance().getShareHandler()).handle(requestCode, resultCode, data);
            }
        }

    }

    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    /******************** PopupWindow *********************/

    public void initPopuptWindow() {
        // Builds the play-list popup. showPopupWindow and hidePopupWindow use popupWindow without
        // a null check, so this must run before either of them.
        View upListView = getLayoutInflater().inflate(R.layout.play_list_popup, null, false);

        listView = (ListView) upListView.findViewById(R.id.listView);
        listLayout = (LinearLayout) upListView.findViewById(R.id.listLayout);

        title = (TextView) upListView.findViewById(R.id.title);
        // The title view stays hidden, though the init methods still set its text.
        title.setVisibility(View.GONE);
        countItem = (TextView) upListView.findViewById(R.id.count);
        playBar = (TextView) upListView.findViewById(R.id.playBar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The popup starts closing before playback switches. Types 2, 3 and 4 play from
                // PlayListAdapter's list at the clicked position, and type 7 from the music
                // adapter's list; every other type ignores the click.
                hidePopupWindow();
                PlayerManager playerManager = PlayerManager.getInstance();
                switch (playerManager.getPlayType()) {
                    case 2:
                    case 3:
                    case 4: {
                        PlayListAdapter playListAdapter = (PlayListAdapter) listView.getAdapter();
                        if (playListAdapter != null) {
                            playerManager.play(playListAdapter.getListData(), arg2, BaseFragmentActivity.this);
                        }
                    }
                    break;
                    case 7: {
                        com.chinamobile.cloudapp.cloud.music.adapter.PlayListAdapter playListAdapter = (com.chinamobile.cloudapp.cloud.music.adapter.PlayListAdapter) listView.getAdapter();
                        if (playListAdapter != null) {
                            playerManager.play(playListAdapter.getListData(), arg2, BaseFragmentActivity.this);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        playBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PlayerManager playerManager = PlayerManager.getInstance();
                // The play bar toggles playback: when stopped it resumes with play(null, -1), when
                // playing it pauses, and in any other state it stops.
                if (playerManager.isStopped()) {
                    playerManager.play(null, -1, BaseFragmentActivity.this);
                } else if (playerManager.isPlaying()) {
                    playerManager.pause();
                } else {
                    playerManager.stop();

                }

            }
        });

        // Any key on the list layout closes the popup and is consumed, so it does not reach the
        // activity.
        listLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                hidePopupWindow();
                return true;
            }
        });

        // Full-screen and focusable, so touches outside the list land on the content view. Its
        // touch listener starts the slide-out and returns false, so list rows still receive the
        // touch.
        popupWindow = new PopupWindow(upListView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        upListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hidePopupWindow();
                return false;
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
    }

    public void showPopupWindow() {

        // A second call while the list is shown slides it out. When opening, the data is loaded
        // first and the root is hidden so it is not drawn in its final place before the slide.
        // PLAY_LIST_ANIM is then posted with no delay, so the slide starts after showAtLocation
        // returns.
        if (popupWindow.isShowing()) {
            hidePopupWindow();
        } else {
            initUpListView();
            popupWindow.getContentView().findViewById(R.id.root_layout).setVisibility(View.INVISIBLE);
            backgroundAlpha(PopupWinAlpha);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            fHandler.sendEmptyMessageDelayed(PLAY_LIST_ANIM, 0);
        }
    }

    public void hidePopupWindow() {
        // Ignored when the list is closed or already closing. The root slides down by its own
        // height over 300 ms, and the message posted with the same delay dismisses the window as
        // the slide ends.
        if (!popupWindow.isShowing() || hidePopupWindowing) {
            return;
        }
        hidePopupWindowing = true;
        View rootView = popupWindow.getContentView().findViewById(R.id.root_layout);
        int h = rootView.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, h);
        translateAnimation.setDuration(POPWINDOW_DURATION);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        rootView.startAnimation(translateAnimation);
        fHandler.sendEmptyMessageDelayed(HIDE_PLAY_LIST_ANIM_OK, POPWINDOW_DURATION);
    }

    //遍历播放列表数据
    private void initUpListView() {
        // Sets a count text from the public count field first; the per-type init may then replace
        // the title, the count and the adapter. Types 1, 2, 3, 4, 5 and 7 go to initRadioData,
        // initAlbumData, initAodListData, initRecordData, initProgramData and initMusicData; any
        // other type leaves the previous adapter in place.
        PlayerManager playerManager = PlayerManager.getInstance();
        int type = playerManager.getPlayType();
        countItem.setText("播放列表" + "(" + count + ")");

        switch (type) {
            case 1:
                initRadioData();
                break;

            case 2:
                initAlbumData();
                break;
            case 3:
                initAodListData();
                break;
            case 4:
                initRecordData();
                break;
            case 5:
                initProgramData();
                break;
            case 7:
                initMusicData();
                break;
            default:
                break;
        }
    }

    private void initProgramData() {
        BaseListData d = PlayerManager.getInstance().getPlayList();
        AppLog.logDebugTagged("soltetro", "initAlbumData d: " + d);
        // Only a RadioDetailsPageData list gets a new adapter; any other list type keeps the
        // previous one. A missing radio gives an empty title.
        if (d instanceof RadioDetailsPageData) {
            RadioDetailsPageData programListdata = (RadioDetailsPageData) d;
            if (programListdata.radio != null) {
                title.setText(programListdata.radio.name);
            } else {
                title.setText("");
            }

            RadioProgramAdapter adapter = new RadioProgramAdapter(BaseFragmentActivity.this, programListdata);
            listView.setAdapter(adapter);
        }
    }

    private void initAlbumData() {
        BaseListData d = PlayerManager.getInstance().getPlayList();
        AppLog.logDebugTagged("soltetro", "initAlbumData d: " + d);
        // The title and count come only from an AlbumChaptersListData. An empty list keeps the
        // plain label with no number, while 12 chapters give the label followed by (12). The
        // adapter is set for any list type.
        if (d instanceof AlbumChaptersListData) {
            AlbumChaptersListData albumData = (AlbumChaptersListData) d;
            title.setText(albumData.album.name);
            countItem.setText("播放列表");
            int size = d.mList.size();
            if (size > 0) {
                countItem.setText("播放列表" + "(" + size + ")");
            }
        }

        PlayListAdapter adapter = new PlayListAdapter(BaseFragmentActivity.this, PlayerManager.getInstance().getPlayList());
        listView.setAdapter(adapter);
    }


    private void initMusicData() {

        BaseListData d = PlayerManager.getInstance().getPlayList();
        // Same rule as the album case, with the title taken from the music list's name; the music
        // adapter is set for any list type.
        if (d instanceof SingleMusicListData) {
            SingleMusicListData musicListData = (SingleMusicListData) d;
            title.setText(musicListData.music.name);
            countItem.setText("播放列表");
            int size = d.mList.size();
            if (size > 0) {
                countItem.setText("播放列表" + "(" + size + ")");
            }
        }

        com.chinamobile.cloudapp.cloud.music.adapter.PlayListAdapter adapter = new com.chinamobile.cloudapp.cloud.music.adapter.PlayListAdapter(BaseFragmentActivity.this, PlayerManager.getInstance().getPlayList());
        listView.setAdapter(adapter);
    }

    private void initAodListData() {
        // The title depends on whether the current item is a local file: remote items show the
        // list's djName, local ones its programName. Any exception, such as a current item that is
        // not AodData, is swallowed and the list stays as it was.
        try {
            PlayerManager playerManager = PlayerManager.getInstance();
            AodData aodData = (AodData) playerManager.getCurPlayData();
            if (!aodData.isLocalFile()) {
                BaseListData d = playerManager.getPlayList();
                if (d instanceof AodListData) {
                    AodListData aodListData = (AodListData) d;
                    title.setText(aodListData.djName);
                }
                PlayListAdapter adapter = new PlayListAdapter(BaseFragmentActivity.this, d);
                listView.setAdapter(adapter);
            } else {

                BaseListData d = playerManager.getPlayList();
                if (d instanceof AodListData) {
                    AodListData aodListData = (AodListData) d;
                    title.setText(aodListData.programName);
                }
                PlayListAdapter adapter = new PlayListAdapter(BaseFragmentActivity.this, d);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    private void initRadioData() {
        PlayerManager playerManager = PlayerManager.getInstance();
        // Schedule page 0 comes first. If its radio matches the playing one, the adapter is set
        // even for an empty schedule; otherwise only when it has programs. With no schedule data,
        // a radio whose own programList is non-empty gets an adapter built with null data.
        RadioData radioData = (RadioData) playerManager.getCurPlayData();
        title.setText(radioData.name);

        RadioProgramSchedulePage mProgramSchedulePage = playerManager.getProgramSchedulePage(0);
        if (mProgramSchedulePage != null && mProgramSchedulePage.mData.size() > 0) {
            RadioDetailsPageData programListdata = mProgramSchedulePage.mData.get(0);
            int size = programListdata.program.size();
            if (mProgramSchedulePage.getRadioData().id.equals(radioData.id)) {
                RadioProgramAdapter adapter = new RadioProgramAdapter(BaseFragmentActivity.this, programListdata);
                listView.setAdapter(adapter);
            } else {
                if (size > 0) {
                    RadioProgramAdapter adapter = new RadioProgramAdapter(BaseFragmentActivity.this, programListdata);
                    listView.setAdapter(adapter);
                }

            }
            if (size > 0) {
                countItem.setText("播放列表" + "(" + size + ")");
            } else {
                countItem.setText("播放列表");
            }
        } else {
            if (radioData.programList != null && radioData.programList.size() > 0) {
                RadioProgramAdapter adapter = new RadioProgramAdapter(BaseFragmentActivity.this, null);
                listView.setAdapter(adapter);
            }
        }
    }

    private void initRecordData() {
        // An empty playbackPath picks the local-recording title; any other value picks the
        // playback-download title. The current item must be a RecordItemBean.
        BaseListData baseListData = PlayerManager.getInstance().getPlayList();
        PlayListAdapter adapter = new PlayListAdapter(BaseFragmentActivity.this, baseListData);
        listView.setAdapter(adapter);
        RecordItemBean recordData = (RecordItemBean) baseListData.getCurPlayData();
        if (recordData.playbackPath.equals("")) {
            title.setText("本地录音");
        } else {
            title.setText("回播下载");
        }
    }

    //播放控制栏
    protected void initPlayState() {
        // The fragment is added only when the layout has playbar_layout, and only once.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        if (findViewById(R.id.playbar_layout) != null) {
            if (playStateFragment == null) {
                playStateFragment = new PlayStateFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.playbar_layout, playStateFragment);
                ft.commitAllowingStateLoss();
            }

        }
    }


    // 等待框动画
    private View wait_progress;

    /**
     * Must run after setContentView; showWaitGIF and hideWaitGIF do nothing while the view is
     * null.
     */
    public void initWaitGIF() {
        wait_progress = findViewById(R.id.wait_progress);
    }

    public void hideWaitGIF() {
        if (wait_progress != null) {
            wait_progress.setVisibility(View.GONE);
        }
    }

    public void showWaitGIF() {
        if (wait_progress != null) {
            wait_progress.setVisibility(View.VISIBLE);
        }
    }

    /**********************************************/
    public void initTitleBar() {
        // Every title view is optional: a missing one stays null and gets no listener. Buttons
        // that exist send their clicks to onClick; then the title is left-aligned and the cloud
        // title bar is wired.
        mTitleView = (TextView) findViewById(R.id.sec_title_tv);
        mLeftBtn = (ImageButton) findViewById(R.id.title_left_img);
        sec_title_layout = (RelativeLayout) findViewById(R.id.included_sec_title);
        if (mLeftBtn != null) {
            mLeftBtn.setOnClickListener(this);
            mLeftBtn.setContentDescription("返回上一页");
        }
        mRight1Btn = ((ImageButton) findViewById(R.id.title_right_img_1));
        if (mRight1Btn != null) {
            mRight1Btn.setOnClickListener(this);
        }
        mRight2Btn = ((ImageButton) findViewById(R.id.title_right_img_2));
        if (mRight2Btn != null) {
            mRight2Btn.setOnClickListener(this);
            mRight2Btn.setContentDescription("展开下拉菜单");
        }
        mDelTextView = ((TextView) findViewById(R.id.title_right_tv));
        if (mDelTextView != null) {
            mDelTextView.setOnClickListener(this);

        }
        setTitleLeftShow();
        initCloudTitleBar();
    }

    public void setTitleLeftShow() {
        if (mTitleView != null) {
            mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    public void setTitle(String titile) {
        if (mTitleView != null) {
            mTitleView.setText(titile);
        }
    }

    public void setCloudTitle(String title) {
        if (cloudTitleView != null) {
            cloudTitleView.setText(title);
        }
        DebugLog.debug("dev", "", "setCloudTitle=" + title);
    }

    private Handler upDatehandler = null;

    @Override
    public void onClick(View view) {
        AppLog.logMarker("app:onClick");
        // Menu rows close mMenuPopWindow before acting. The account and points rows need a login
        // and show a tip otherwise. The account row opens the first-party or the third-party
        // detail page, depending on how the user logged in.
        switch (view.getId()) {
            case R.id.title_left_img:
                titleLeftOnClick(view);
                break;

            case R.id.home_cloud_title_left_mine:
                cloudTitleMineOnClick(view);
                break;
            case R.id.home_cloud_title_left_return:
                cloudTitleReturnOnClick(view);
                break;
            case R.id.home_cloud_title_right_search:
                cloudTitleSearchOnClick(view);
                break;
            case R.id.home_cloud_title_right_share:
                cloudTitleShareOnClick(view);
                break;
            case R.id.pop_play_icon:
                cloudPopGotoPlayOnClick(view);
                break;
            case R.id.pop_return_icon:
                cloudPopReturnOnClick(view);
                break;

            case R.id.title_right_img_2:
                titleRight2OnClick(view);
                break;
            case R.id.title_right_img_1:
                titleRight1OnClick(view);
                break;
            case R.id.menu_account:
                mMenuPopWindow.dismiss();
                if (!UserManager.getInstance().isLogin()) {
                    CommUtils.showLoginTip(this, getString(R.string.send_comment_no_login));
                    return;
                }
                if (UserManager.getInstance().isLoginByYouTing()) {
                    ActivityNavigator.openUserDetail(BaseFragmentActivity.this);
                } else {
                    ActivityNavigator.openThirdUserDetail(BaseFragmentActivity.this);
                }
                break;
            case R.id.menu_my_integral:
                mMenuPopWindow.dismiss();
                if (!UserManager.getInstance().isLogin()) {
                    CommUtils.showLoginTip(this, getString(R.string.send_comment_no_login));
                    return;
                }
                ActivityNavigator.openTasks(this);
                break;
            case R.id.menu_back_home:
                mMenuPopWindow.dismiss();
                ActivityNavigator.openUrlPage(view.getContext(), "");
                break;
            case R.id.menu_download_program:
                ActivityNavigator.openProgramDownloadControl(getApplicationContext(), "", "");
                mMenuPopWindow.dismiss();
                break;
            case R.id.menu_download_manager:
                mMenuPopWindow.dismiss();
                ActivityNavigator.openDownloads(view.getContext());
                break;
            case R.id.menu_history:
                mMenuPopWindow.dismiss();
                ActivityNavigator.openHistoryPlay(view.getContext());
                break;
            case R.id.menu_forum:
                // The forum row needs a login and an album id from getCreateCommunityAlbumId. The
                // base version returns an empty string, so here the row ends at the toast unless a
                // subclass overrides that method.
                if (mMenuPopWindow != null) {
                    mMenuPopWindow.dismiss();
                }
                if (!UserManager.getInstance().isLogin()) {
                    ActivityNavigator.openSelectLogin(BaseFragmentActivity.this);
                    return;
                }


                String album_id = getCreateCommunityAlbumId();
                if (TextUtils.isEmpty(album_id)) {
                    CommUtils.showToast(getApplicationContext(), "未获取到需要创建社区的专辑");
                    return;
                }
                ActivityNavigator.openActionPage(this, GetConf.getInstance().getCreateCommunityUrl(), "申请创建社区", "amd=" + album_id);
                break;
            case R.id.menu_alarm:

                mMenuPopWindow.dismiss();
                SleepTimerPopup pptimer = new SleepTimerPopup(BaseFragmentActivity.this);
                pptimer.show();
                break;
            case R.id.menu_defualt_radio: {

                mMenuPopWindow.dismiss();
                PlayerManager playerManager = PlayerManager.getInstance();
                RadioListData mRadioListData = CommUtils.getDefaultRadioList();
                // The dialog depends on whether the saved default list's current entry equals what
                // is playing: if equal it offers to cancel through DeleteRadio, otherwise to set
                // through AddedRadioToDefault. The cancel buttons do nothing.
                if (mRadioListData != null && mRadioListData.getCurPlayData() != null && mRadioListData.getCurPlayData().equals(playerManager.getCurPlayData())) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否取消《" + playerManager.getCurPlayData().name + "》为默认播放电台？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            DeleteRadio();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否设置《" + playerManager.getCurPlayData().name + "》为默认播放电台？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AddedRadioToDefault();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }
            }
            break;
            case R.id.menu_err:
                if (mMenuPopWindow != null) {
                    mMenuPopWindow.dismiss();
                }
                // The error popup opens only after the menu has been closed.
                showErrorPage();
                break;
            case R.id.menu_set:
                mMenuPopWindow.dismiss();
                ActivityNavigator.openSettings(view.getContext());
                break;

            case R.id.menu_exit:
                CommUtils.exitApp(this);
                break;
            default:
                break;
        }
    }

    /**
     * 统一标题栏左侧点击事件
     */
    public void titleLeftOnClick(View v) {
        // Closes through ActivityNavigator, the same path as the back key; subclasses may override
        // it.
        ActivityNavigator.finishActivity(BaseFragmentActivity.this);
    }

    /**
     * 统一标题栏右侧第一个按钮点击事件
     */
    public void titleRight1OnClick(View v) {
        // Subclasses override this hook; the base version only shows a toast naming itself.
        CommUtils.showToast(BaseFragmentActivity.this, "BaseFragmentActivity.titleRight1OnClick");
    }

    /**
     * 统一显示更多的事件
     *
     * @param v
     */
    public void titleRight2OnClick(View v) {
        showOrHideMenu(v);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    protected void setErrorType(String value) {
        // Takes effect only before showErrorPage first builds its popup, because the reason texts
        // are set once.
        mErrorType = value;
    }

    protected void setAlubmData(AlbumData item) {
        // Supplies the id and name for reports sent from AlbumInfoActivity.
        albumData = item;
    }

    /**
     * The report fields depend on the concrete activity. Album info pages send the album held by
     * setAlubmData; play pages map play types 2, 1 and 5 to their rtp and plt values. Other play
     * types leave those unset but still send the current item's id and name. The chosen reason
     * text goes into ect.
     */
    private void applyErrorToServer(String content, String continfo) {
        UpErrorReportParams params = new UpErrorReportParams();
        if (BaseFragmentActivity.this instanceof AlbumInfoActivity) {
            params.rtp = "albuminfo";
            params.plt = "aodplay";
            if (albumData != null) {
                params.rid = albumData.id;
                params.ren = albumData.name;
            }
        } else if (BaseFragmentActivity.this instanceof NewPlayActivity) {
            //播放界面
            PlayerManager p = PlayerManager.getInstance();
            int curPlayType = p.getPlayType();
            GeneralBaseData gb = p.getCurPlayData();
            if (curPlayType == 2) {
                params.rtp = "aodplay";
                params.plt = "aodplay";
            } else if (curPlayType == 1) {
                params.rtp = "radioplay";
                params.plt = "live";
            } else if (curPlayType == 5) {
                params.rtp = "playbackplay";
                params.plt = "playback";
            }
            params.rid = gb.id;
            params.ren = gb.name;
        }
        params.ect = continfo;
        // The result returns to fHandler as UpErrorReportPage.MSG_WHAT_OK. The wait dialog is
        // hidden and the popup closed right after sending, without waiting for the reply.
        UpErrorReportPage upPage = new UpErrorReportPage(null, params, fHandler, null);
        hideWaitDialog();
        upPage.refresh(params);
        if (mErrorPopupWindow != null) {
            mErrorPopupWindow.dismiss();
        }
    }


    public void showErrorPage() {
        AppLog.logMarker("showErrorPage mErrorType " + mErrorType);
        // The popup and its texts are built only on the first call, so mErrorType is read only
        // then. Live mode hides the fifth reason. Each reason sends its index string, "0" to "4",
        // together with its text.
        if (mErrorPopupWindow == null) {
            //首先加载出弹出框的内容
            View errorView = LayoutInflater.from(this).inflate(R.layout.error_layout, null);
            LinearLayout errorLayout = (LinearLayout) errorView.findViewById(R.id.errorLayout);
            final TextView reason1 = (TextView) errorView.findViewById(R.id.reason1);
            final TextView reason2 = (TextView) errorView.findViewById(R.id.reason2);
            final TextView reason3 = (TextView) errorView.findViewById(R.id.reason3);
            final TextView reason4 = (TextView) errorView.findViewById(R.id.reason4);
            final TextView reason5 = (TextView) errorView.findViewById(R.id.reason5);
            if (mErrorType.equals(ERRORMODELIVE)) {
                reason1.setText(getString(R.string.reason1_live));
                reason2.setText(getString(R.string.reason2_live));
                reason3.setText(getString(R.string.reason3_live));
                reason4.setText(getString(R.string.reason4_live));
                reason5.setVisibility(View.GONE);
            } else {// 专辑
                reason1.setText(getString(R.string.reason1_album));
                reason2.setText(getString(R.string.reason2_album));
                reason3.setText(getString(R.string.reason3_album));
                reason4.setText(getString(R.string.reason4_album));
                reason5.setText(getString(R.string.reason5_album));
            }
            reason1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    applyErrorToServer("0", reason1.getText().toString());
                }
            });
            reason2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    applyErrorToServer("1", reason2.getText().toString());
                }
            });
            reason3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    applyErrorToServer("2", reason3.getText().toString());

                }
            });
            reason4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    applyErrorToServer("3", reason4.getText().toString());
                }
            });
            reason5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    applyErrorToServer("4", reason5.getText().toString());
                }
            });

            // Any key closes the popup and is consumed.
            errorLayout.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                    if (mErrorPopupWindow.isShowing()) {
                        mErrorPopupWindow.dismiss();
                    }
                    return true;
                }
            });

            mErrorPopupWindow = new PopupWindow(errorView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
            mErrorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mErrorPopupWindow.setOutsideTouchable(true);
            mErrorPopupWindow.setFocusable(true);
            mErrorPopupWindow.setOnDismissListener(dismissListener);
        }
        // Dims the window to 0.3 on every show; dismissListener restores full opacity.
        backgroundAlpha(PopupWinAlphaerro);
        mErrorPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 to 1.0, so a popup on top stands
        // out against the dimmed screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    public void showOrHideMenu(View v) {
        // Rows are inflated and labelled once; their visibility is recomputed from
        // mCurActivityShowMenu each time the menu opens. setPlayRadioMenu and setPlayAlbumMenu run
        // after refreshMenu has set the default-radio row, so their play-type rules decide the
        // final visibility of the default-radio, program-download, album-download and album-info
        // rows.
        if (mMenuPopWindow == null) {
            //首先加载出弹出框的内容
            View menuView = LayoutInflater.from(this).inflate(R.layout.title_menu, null);
            LinearLayout menuLayout = (LinearLayout) menuView.findViewById(R.id.menuLayout);
            //设置"我的积分"按钮
            initMenuData(menuView, R.id.menu_my_integral, R.string.my_integral, R.drawable.image_titlemenu_jf);
            initMenuData(menuView, R.id.menu_back_home, R.string.title_menu_home, R.drawable.title_menu_home);
            //设置"分享"按钮
            initMenuData(menuView, R.id.menu_share, R.string.share, R.drawable.icon_menu_share);
            //设置"设置默认电台"按钮
            initMenuData(menuView, R.id.menu_defualt_radio, R.string.title_menu_defualt, R.drawable.defualt_radio);

            //设置"回播下载"按钮
            initMenuData(menuView, R.id.menu_download_program, R.string.title_menu_program_download, R.drawable.image_titlemenu_download);

            //设置"添加专辑下载"按钮
            initMenuData(menuView, R.id.menu_download_album, R.string.title_menu_download_album, R.drawable.image_titlemenu_download);
            //专辑详情
            initMenuData(menuView, R.id.menu_album_info, R.string.title_menu_album_info, R.drawable.image_titlemenu_ablum);


            initMenuData(menuView, R.id.menu_stereo_sceneadd, R.string.title_menu_addsence, R.drawable.image_titlemenu_addsence);
            initMenuData(menuView, R.id.menu_stereo_add, R.string.title_menu_addstereo, R.drawable.image_titlemenu_addstereo);

            initMenuData(menuView, R.id.menu_dj_info, R.string.title_menu_dj, R.drawable.image_titlemenu_dj);
            initMenuData(menuView, R.id.menu_similar, R.string.title_menu_similar, R.drawable.image_titlemenu_sim);

            initMenuData(menuView, R.id.menu_err, R.string.title_menu_err, R.drawable.image_titlemenu_err);
            initMenuData(menuView, R.id.menu_forum, R.string.title_menu_forum, R.drawable.image_titlemenu_froum);
            initMenuData(menuView, R.id.menu_incommunity, R.string.title_menu_community, R.drawable.image_titlemenu_froum);

            initMenuData(menuView, R.id.menu_download_manager, R.string.title_menu_download_manager, R.drawable.image_titlemenu_download);
            initMenuData(menuView, R.id.menu_alarm, R.string.title_menu_alarm, R.drawable.image_titlemenu_alarm);

            initMenuData(menuView, R.id.menu_like, R.string.title_menu_like, R.drawable.btn_play_zan);

            initMenuData(menuView, R.id.menu_set, R.string.title_menu_setting, R.drawable.image_titlemenu_setting);
            initMenuData(menuView, R.id.menu_history, R.string.title_menu_history, R.drawable.title_menu_history);
            initMenuData(menuView, R.id.menu_exit, R.string.title_menu_exit, R.drawable.image_titlemenu_exit);
            mMenuPopWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mMenuPopWindow.setOnDismissListener(dismissListener);
            menuLayout.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                    if (mMenuPopWindow.isShowing()) {
                        mMenuPopWindow.dismiss();
                    }
                    return true;
                }
            });

            mMenuPopWindow.setOutsideTouchable(true);
            mMenuPopWindow.setFocusable(true);
        }
        // The account row is refreshed on every call when it is allowed, so login changes appear
        // the next time the menu opens.
        if (mCurActivityShowMenu.contains(R.id.menu_account)) {
            initAccountView(mMenuPopWindow.getContentView());
        }
        // If the menu is open it closes, and dismissListener restores the button icon. Otherwise
        // the button gets its pressed icon and the menu drops down below v.
        if (mMenuPopWindow.isShowing()) {
            mMenuPopWindow.dismiss();
        } else {
            if (mRight2Btn != null) {
                mRight2Btn.setImageResource(R.drawable.home_title_more_press);
            }
            View menuView = mMenuPopWindow.getContentView();
            refreshMenu(menuView, R.id.menu_share);
            refreshMenu(menuView, R.id.menu_back_home);
            refreshMenu(menuView, R.id.menu_account);
            refreshMenu(menuView, R.id.menu_my_integral);
            refreshMenu(menuView, R.id.menu_defualt_radio);

            setPlayRadioMenu(menuView);
            setPlayAlbumMenu(menuView);

            refreshMenu(menuView, R.id.menu_download_manager);
            refreshMenu(menuView, R.id.menu_history);
            refreshMenu(menuView, R.id.menu_alarm);
            refreshMenu(menuView, R.id.menu_like);
            refreshMenu(menuView, R.id.menu_set);
            refreshMenu(menuView, R.id.menu_exit);
            refreshMenu(menuView, R.id.menu_dj_info);
            refreshMenu(menuView, R.id.menu_similar);
            refreshMenu(menuView, R.id.menu_err);
            refreshMenu(menuView, R.id.menu_forum);
            refreshMenu(menuView, R.id.menu_incommunity);
            refreshMenu(menuView, R.id.menu_album_info);

            refreshMenu(menuView, R.id.menu_stereo_sceneadd);
            refreshMenu(menuView, R.id.menu_stereo_add);
            backgroundAlpha(PopupWinAlpha);
            mMenuPopWindow.showAsDropDown(v, 0, 0);
        }
    }

    private void initLoginFinishByThirdLayout() {
        userName.setText("");
    }

    private void initAccountView(View menuView) {
        // Made clickable so a tap reaches onClick's menu_account case. When logged in it shows the
        // photo and display name and hides the logout hint; when logged out it shows the default
        // photo, an empty name and an empty tag, and shows the hint.
        RelativeLayout accountRL = (RelativeLayout) menuView.findViewById(R.id.menu_account);
        accountRL.setClickable(true);
        accountRL.setOnClickListener(this);
        headView = (ImageView) menuView.findViewById(R.id.title_menu_head_iv);
        userName = (TextView) menuView.findViewById(R.id.title_menu_account);
        View textLogout = menuView.findViewById(R.id.title_menu_text_logout);
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            textLogout.setVisibility(View.GONE);
            AppLog.logTrace("initAccountView head " + userManager.getPhotoUrl());
            CommUtils.displayImage(headView, userManager.getPhotoUrl(), SolteTroApplication.getDjOption());
            userName.setText(userManager.getDisplayName());
        } else {
            userName.setText("");
            CommUtils.setImageResource(headView, R.drawable.mine_user_photo_default);
            headView.setTag("");
            textLogout.setVisibility(View.VISIBLE);

        }

    }

    private void setPlayAlbumMenu(View menuView) {
        PlayerManager playerManager = PlayerManager.getInstance();
        RelativeLayout dialog = (RelativeLayout) menuView.findViewById(R.id.menu_download_album);
        RelativeLayout album_info = (RelativeLayout) menuView.findViewById(R.id.menu_album_info);

        // The album rows show only for play type 2, and only when mCurActivityResId is the
        // default-radio id.
        if (playerManager.getPlayType() == 2) {
            if (mCurActivityResId == R.id.menu_defualt_radio) {
                dialog.setVisibility(View.VISIBLE);
                album_info.setVisibility(View.VISIBLE);
            } else {
                dialog.setVisibility(View.GONE);
                album_info.setVisibility(View.GONE);
            }
        } else {
            dialog.setVisibility(View.GONE);
            album_info.setVisibility(View.GONE);
        }
    }

    private void setPlayRadioMenu(View menuView) {
        PlayerManager playerManager = PlayerManager.getInstance();
        RadioListData mRadioListData = CommUtils.getDefaultRadioList();
        RelativeLayout dialog = (RelativeLayout) menuView.findViewById(R.id.menu_defualt_radio);
        RelativeLayout program = (RelativeLayout) menuView.findViewById(R.id.menu_download_program);
        // For play types 1 and 5, the default-radio label reads "cancel" when the saved default
        // equals the playing item and "set" otherwise. These rows show only when mCurActivityResId
        // is the default-radio id; every other play type hides both.
        if (playerManager.getPlayType() == 1 || playerManager.getPlayType() == 5) {
            if (mRadioListData != null && mRadioListData.getCurPlayData() != null && mRadioListData.getCurPlayData().equals(playerManager.getCurPlayData())) {
                TextView txtView = (TextView) dialog.findViewById(R.id.menu_tv);
                txtView.setText("取消默认电台");
            } else {
                TextView txtView = (TextView) dialog.findViewById(R.id.menu_tv);
                txtView.setText("设置默认电台");
            }
            if (mCurActivityResId == R.id.menu_defualt_radio) {
                dialog.setVisibility(View.VISIBLE);
                program.setVisibility(View.VISIBLE);
            } else {
                dialog.setVisibility(View.GONE);
                program.setVisibility(View.GONE);
            }
        } else {
            dialog.setVisibility(View.GONE);
            program.setVisibility(View.GONE);
        }
    }


    public void showPlayAnim(View v) {
        // Flies an icon from v toward the bottom-right corner inside a popup the size of the root
        // view, and only after the window has had focus once.
        if (isWindowShow == false) {
            return;
        }
        int position[] = new int[2];
        View rootView = v.getRootView();
        v.getLocationOnScreen(position);
        int rootWidth = rootView.getWidth();
        int rootHeight = rootView.getHeight();
        AppLog.logDebugTagged("PLAYANIM", "showPlayAnim x:" + position[0] + " y:" + position[1] + " w: " + v.getRootView().getWidth() + " h: " + v.getRootView().getHeight());
        ImageView image;
        if (mPlayAnimPopWindow == null) {
            View root = LayoutInflater.from(this).inflate(R.layout.pop_play_anim, null);
            image = (ImageView) root.findViewById(R.id.anim_image);
            mPlayAnimPopWindow = new PopupWindow(root, rootWidth, rootHeight, false);
            mPlayAnimPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mPlayAnimPopWindow.setOutsideTouchable(true);
        } else {
            mPlayAnimPopWindow.setWidth(rootWidth);
            mPlayAnimPopWindow.setHeight(rootHeight);
            image = (ImageView) mPlayAnimPopWindow.getContentView().findViewById(R.id.anim_image);
        }
        mPlayAnimPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        int d = CommUtils.dip2px(v.getContext(), 40);
        AppLog.logDebugTagged("PLAYANIM", "showPlayAnim w:" + rootWidth + " h:" + rootHeight + " off:" + d);
        AnimationSet animationSet1 = new AnimationSet(true);
        Animation alphaAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.alpha_scale_translate);
        animationSet1.addAnimation(alphaAnimation);
        // The icon moves from near v's position to near the bottom-right corner. Example: d = 80
        // px, v at (100, 300), root 720 x 1280. x goes from 40 + 100 = 140 to 720 - 80 = 640, and
        // y goes from 300 + 40 = 340 to 1280 - 80 - 20 = 1180.
        TranslateAnimation translateAnimation = new TranslateAnimation(d / 2 + position[0], rootWidth - d, position[1] + d / 2, rootHeight - d - d / 4);
        translateAnimation.setDuration(800);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet1.addAnimation(translateAnimation);
        translateAnimation.setFillAfter(true);
        image.setAnimation(animationSet1);

        // The popup closes after 1000 ms, 200 ms after the 800 ms move ends, so the icon finishes
        // its flight before the window goes.
        fHandler.sendEmptyMessageDelayed(PLAY_ANIM_OK, 1000);
    }


    public void refreshMenu(View menuView, int menuId) {
        RelativeLayout layout = (RelativeLayout) menuView.findViewById(menuId);
        // A row shows only when its id is in mCurActivityShowMenu; otherwise it is set to GONE.
        if (!mCurActivityShowMenu.contains(menuId)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one row with an icon, a label and this click listener. The DJ row's label uses djname
     * as it is when the menu is first built. The row gets the spoken description: a fixed text for
     * the listed ids, otherwise an entry prefix plus the label. The inner label gets a
     * non-breaking space as its own description.
     */
    private void initMenuData(View menuView, int resId, int menuTitle, int menuImg) {
        RelativeLayout view = (RelativeLayout) menuView.findViewById(resId);
        ImageView image = (ImageView) view.findViewById(R.id.menu_img);
        TextView title = (TextView) view.findViewById(R.id.menu_tv);
        ImageLoader.getInstance().displayImage("", image);
        CommUtils.setImageResource(image, menuImg);
        if (menuTitle == R.string.title_menu_dj) {
            if (TextUtils.isEmpty(djname)) {
                title.setText("主播：暂无信息");
            } else {
                title.setText("主播：" + djname);
            }
        } else {
            title.setText(menuTitle);
        }
        title.setContentDescription("\u00A0");

        view.setOnClickListener(this);
        if (R.id.menu_exit == resId) {
            view.setContentDescription("退出爱上客户端");
        } else if (R.id.menu_back_home == resId) {
            view.setContentDescription("返回首页");
        } else if (R.id.menu_defualt_radio == resId) {
            view.setContentDescription("设置默认电台");
        } else if (R.id.menu_download_program == resId) {
            view.setContentDescription("添加回播下载");
        } else if (R.id.menu_alarm == resId) {
            view.setContentDescription("设置睡眠时间");
        } else if (R.id.menu_download_album == resId) {
            view.setContentDescription("添加专辑下载");
        } else if (R.id.menu_set == resId) {
            view.setContentDescription("进入设置页面");
        } else if (R.id.menu_album_info == resId) {
            view.setContentDescription("进入专辑详情页");
        } else if (R.id.menu_my_integral == resId) {
            view.setContentDescription("进入我的积分");
        } else {
            view.setContentDescription("进入" + getResources().getString(menuTitle));
        }
    }

    public void setTitle(int resId) {
        // Unlike setTitle(String), this uses mTitleView without a null check, so the title view
        // must exist.
        mTitleView.setText(resId);
    }

    public void setEditBtnImage(int resId) {
        if (mRight1Btn != null) {
            // Also makes the first right button visible, as does setEditBtnClickListenser.
            mRight1Btn.setVisibility(View.VISIBLE);
            CommUtils.setImageResource(mRight1Btn, resId);
        }
    }

    public void setEditBtnClickListenser(View.OnClickListener listenser) {
        if (mRight1Btn != null) {
            mRight1Btn.setVisibility(View.VISIBLE);
            mRight1Btn.setOnClickListener(listenser);
        }

    }

    public void setContentDescription(String description) {
        if (mRight1Btn != null) {
            mRight1Btn.setContentDescription(description);
        }

    }

    public void setTitleBackgoundColor(int color) {
        if (sec_title_layout != null) {
            sec_title_layout.setBackgroundColor(color);
        }

    }

    public boolean onMenuOpened(int featureId, Menu menu) {

        // Replaces the system options menu with the title popup, anchored to the more button or,
        // if the field is unset, to the view with that id. Returning false keeps the system menu
        // from opening.
        if (mRight2Btn != null) {
            showOrHideMenu(mRight2Btn);
        } else {
            View rightButtom = findViewById(R.id.title_right_img_2);
            if (rightButtom != null) {
                showOrHideMenu(rightButtom);
            }
        }
        return false;
    }


    private boolean hideMenuWindowing = false;

    private void hideMenuWindow() {

        // The same guard as hidePopupWindow, using hideMenuWindowing. The grid slides down over
        // 150 ms, and Menu_Hide, posted with that delay, clears the flag and dismisses the window.
        if (!menuWindow.isShowing() || hideMenuWindowing) {
            return;
        }
        hideMenuWindowing = true;
        View rootView = menuWindow.getContentView().findViewById(R.id.listView);
        int h = rootView.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, h);
        translateAnimation.setDuration(POPWINDOW_DURATION_MENU);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setFillAfter(true);
        rootView.startAnimation(translateAnimation);
        fHandler.sendEmptyMessageDelayed(Menu_Hide, POPWINDOW_DURATION_MENU);
    }

    protected void initPopuptWindow(final Menu menu) {
        // Builds a bottom grid with one column per menu item, so all items sit in one row; four
        // items give four columns. The grid starts invisible for the slide-in, and the transparent
        // background lets outside touches register.
        View menuView = getLayoutInflater().inflate(R.layout.menu_layout, null, false);

        GridView listView = (GridView) menuView.findViewById(R.id.listView);
        listView.setNumColumns(menu.size());
        listView.setAdapter(new MenuAdapter(BaseFragmentActivity.this, menu));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                hideMenuWindow();
                // The popup starts closing first, and the position guard skips clicks beyond the
                // menu's items. MenuExit starts the main activity with CLEAR_TOP, NEW_TASK and an
                // Exit extra instead of finishing here.
                if (menu.size() > arg2) {
                    PlayerManager playerManager = PlayerManager.getInstance();
                    switch (menu.getItem(arg2).getItemId()) {
                        case MenuSetDefaultPlay: {
                            RadioListData mRadioListData = CommUtils.getDefaultRadioList();
                            if (mRadioListData != null && mRadioListData.getCurPlayData() != null && mRadioListData.getCurPlayData().equals(playerManager.getCurPlayData())) {
                                DeleteRadio();
                            } else {
                                AddedRadioToDefault();
                            }
                        }
                        break;
                        case MenuShare:
                            CommUtils.share(BaseFragmentActivity.this);
                            break;
                        case MenuBackgroundRun:
                            CommUtils.runInBackground(BaseFragmentActivity.this);
                            break;
                        case MenuExit:

                            Intent intent = new Intent(BaseFragmentActivity.this, SolteTroMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("Exit", true);
                            startActivity(intent);

                            break;
                        case MenuHome:
                            ActivityNavigator.openUrlPage(BaseFragmentActivity.this, "");
                            break;
                        case MenuAlarm:
                            SleepTimerPopup pptimer = new SleepTimerPopup(BaseFragmentActivity.this);
                            pptimer.show();
                            break;
                        case MenuSet:
                            ActivityNavigator.openSettings(BaseFragmentActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Any key on the grid, or a touch on its content view, starts the slide-out. The touch
        // listener returns false so grid cells still get the tap.
        listView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                hideMenuWindow();
                return true;
            }
        });
        listView.setVisibility(View.INVISIBLE);
        menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        ColorDrawable background = new ColorDrawable(0x00000000);
        menuWindow.setBackgroundDrawable(background);
        menuWindow.setOutsideTouchable(true);
        menuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (menuWindow.isShowing()) {
                    hideMenuWindow();
                }
                return false;
            }
        });

        menuWindow.setFocusable(true);
        menuWindow.setTouchable(true);
    }

    public void hideKeySoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus, that view has a window token and the
        // input method is active; otherwise it does nothing.
        if (imm != null && (getCurrentFocus() != null)) {
            IBinder binder = getCurrentFocus().getWindowToken();
            if (imm.isActive() && binder != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void CheckNewVersion(boolean showMessage, boolean isLoad) {
        // Goes on only when updates are supported and the stored version code is above 0 and equal
        // to the running version id; a stored 0 or a mismatch does nothing.
        if (SolteTroApplication.supportUpdataVersion()) {
            int verCode = PrefsUtil.getInt(SolteTroApplication.mContext.getApplicationContext(), GetConf.VERSION_FILENAME, GetConf.VERSION_KEY, 0);
            DebugLog.debug("getconversion", "", "verCode1111=" + verCode);
            if (verCode > 0) {
                DebugLog.debug("getconversion", "", "SolteTroApplication.getVersionID()=" + SolteTroApplication.getVersionID());
                if (verCode == SolteTroApplication.getVersionID()) {
                    //首先判断下载地址存不存在
                    String apk = GetConf.getInstance().getApk();
                    String force = GetConf.getInstance().getForce();
                    DebugLog.debug("getconversion", "", "apk=" + apk + ":apk.length()=" + apk.length() + ":force=" + force);
                    DebugLog.debug("uplv", "", "apk=" + apk + ":apk.length()=" + apk.length() + ":force=" + force);
                    // An address longer than 15 characters brings up a prompt: forced when force
                    // is "1", normal otherwise. With no usable address, a "latest version" toast
                    // shows unless isLoad is true.
                    if (!TextUtils.isEmpty(apk) && apk.length() > 15) {
                        if (!TextUtils.isEmpty(force) && force.equals("1")) {
                            ShowForceInstallDialog();// 强制升级
                        } else {
                            ShowInstallDialog(showMessage);//普通升级
                        }
                    } else {
                        if (!isLoad) {
                            CommUtils.showToast(this, "当前已是最新版本");
                        }
                    }
                }
            }
        }
    }

    /**
     * Set when the forced-update button is pressed and read by that dialog's dismiss listener;
     * onCreate resets it.
     */
    private boolean isUpApk = false;

    /**
     * The dialog has only an upgrade button. Closing it without pressing that button force-exits
     * the app. Pressing it starts UpdateService and sets isUpApk, so the dismissal passes and the
     * flag is reset.
     */
    public void ShowForceInstallDialog() {
        String title = getString(R.string.Install_title1);
        String message = getString(R.string.Install_msg) + "\n\n" + SplitUpdateString();
        dialog = new MessageDialog(BaseFragmentActivity.this, title, message, "升级", "", "", null,
                new MessageDialog.ClickCallback() {

                    @Override
                    public void onClick3(View v) {
                        isUpApk = true;
                        startService(new Intent(BaseFragmentActivity.this, UpdateService.class));
                    }
                }, null, null, null, false);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (isUpApk) {
                    isUpApk = false;
                } else {
                    CommUtils.forceExit(BaseFragmentActivity.this);
                }
            }
        });

    }

    public void ShowInstallDialog(boolean showMessage) {
        String title = getString(R.string.Install_title1);
        String message = getString(R.string.Install_msg) + "\n\n" + SplitUpdateString();

        // The checkbox holds the inverse of the check-update setting, and its listener stores the
        // inverse back. With checking on, the box starts unchecked, and ticking it turns checking
        // off.
        Boolean ischeck = !AppSettings.getInstance().isCheckUpdate();

        dialog = new MessageDialog(BaseFragmentActivity.this, title, message, "升级", "暂不升级", "", ischeck,
                new MessageDialog.ClickCallback() {

                    @Override
                    public void onClick3(View v) {
                        startService(new Intent(BaseFragmentActivity.this, UpdateService.class));
                    }
                },
                new MessageDialog.ClickCallback() {

                    @Override
                    public void onClick3(View v) {

                    }
                }, null, new MessageDialog.CheckListener() {

            @Override
            public void onChecked(Boolean isCheck) {
                AppSettings.getInstance().setCheckUpdateValue(!isCheck);
            }
        }, false);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        DebugLog.debug("uplv", "", "普通升级");
    }

    /**
     * Splits the update text on "|" and puts each part on its own line, each followed by a
     * newline; "a|b" gives a, newline, b, newline. Empty or null text gives an empty string.
     */
    private String SplitUpdateString() {
        String dest = "";
        String src = GetConf.getInstance().getUpdateContext();
        if (!TextUtils.isEmpty(src)) {
            String[] dts = src.split("\\|");
            if (dts != null && dts.length > 0) {
                for (int i = 0; i < dts.length; i++)
                    dest = dest + dts[i] + "\n";
            }
        }
        return dest;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Set only here, and back to false only in onCreate, so losing focus later does not stop
        // showPlayAnim.
        if (hasFocus) {
            isWindowShow = true;
        }
    }


    /**
     * Created on first use. onDestroy clears every handler's queue and then sets the list to null,
     * so a handler added after that starts a new list.
     */
    private ArrayList<Handler> mHandlerList = null;

    public void addHandler(Handler handler) {
        if (mHandlerList == null) {
            mHandlerList = new ArrayList<Handler>();
        }
        if (handler != null && !mHandlerList.contains(handler)) {
            mHandlerList.add(handler);
        }
    }

    /**
     * 获取需要创建社区的专辑ID
     *
     * @return
     */
    public String getCreateCommunityAlbumId() {
        // Subclasses return the album id for the forum menu row; with this empty default, that row
        // shows a toast.
        return "";
    }

    /**
     * 初始化云客户端版本title
     */
    private void initCloudTitleBar() {
        // The edit text and the share button start hidden; subclasses reveal them. Each view that
        // exists sends its clicks to onClick.
        cloudTitleView = (TextView) findViewById(R.id.home_cloud_title);
        cloudEditView = (TextView) findViewById(R.id.home_cloud_edit);
        if (cloudEditView != null) {
            cloudEditView.setVisibility(View.GONE);
        }
        cloudMineBtn = (ImageView) findViewById(R.id.home_cloud_title_left_mine);
        cloudReturnBtn = (ImageView) findViewById(R.id.home_cloud_title_left_return);
        cloudSearchBtn = (ImageView) findViewById(R.id.home_cloud_title_right_search);
        cloudShareBtn = (ImageView) findViewById(R.id.home_cloud_title_right_share);
        if (cloudMineBtn != null) {
            cloudMineBtn.setOnClickListener(this);
        }
        if (cloudReturnBtn != null) {
            cloudReturnBtn.setOnClickListener(this);
        }
        if (cloudSearchBtn != null) {
            cloudSearchBtn.setOnClickListener(this);
        }
        if (cloudEditView != null) {
            cloudEditView.setOnClickListener(this);
        }
        if (cloudShareBtn != null) {
            cloudShareBtn.setOnClickListener(this);
            cloudShareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 云客户端初始化title
     * type: 1 二级页面，隐藏"我的"和搜索按钮
     */
    public void initCloudTitleBar(int type) {
        initCloudTitleBar();
        // Type 1 hides the mine and search buttons; both must exist in the layout for this call.
        if (type == 1) {
            cloudMineBtn.setVisibility(View.GONE);
            cloudSearchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 播放浮标视图
     */
    View popPlayView;

    private int screenHeight = 0;
    private int screenWidth = 0;

    /**
     * 添加播放浮标
     *
     * @param rootView
     * @param xMarginDip
     * @param yMarginDip
     */
    public void addPopPlayIcon(RelativeLayout rootView, int xMarginDip, int yMarginDip) {
    }

    /**
     * 删除播放浮标
     *
     * @param rootView
     */
    public void removePopPlayIcon(RelativeLayout rootView) {
        // Removes the view only when both the root and popPlayView are non-null.
        if (rootView != null && popPlayView != null) {
            rootView.removeView(popPlayView);
        }
    }

    /**
     * 添加返回浮标
     *
     * @param rootView
     */
    public void addPopReturnIcon(ViewGroup rootView) {
        if (rootView != null) {
            // Inflates a new return icon on each call, 50 dp square. Its click reaches
            // cloudPopReturnOnClick through onClick's pop_return_icon case.
            View popReturnView = LayoutInflater.from(this).inflate(R.layout.cloud_return_pop_layout, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(CommUtils.dip2px(this, 50), CommUtils.dip2px(this, 50));
            ImageView iconImageView = (ImageView) popReturnView.findViewById(R.id.pop_return_icon);
            iconImageView.setOnClickListener(this);
            rootView.addView(popReturnView, layoutParams);
        }
    }

    /**************************** 云客户端公用事件 ***********************************/

    /**
     * 标题栏返回事件
     *
     * @param v
     */
    public void cloudTitleReturnOnClick(View v) {
        ActivityNavigator.finishActivity(BaseFragmentActivity.this);
    }

    /**
     * 标题栏搜索事件
     *
     * @param v
     */
    public void cloudTitleSearchOnClick(View v) {
    }

    public void cloudTitleShareOnClick(View v) {
    }

    /**
     * 标题栏我的事件
     *
     * @param v
     */
    public void cloudTitleMineOnClick(View v) {
        ActivityNavigator.openActivity(BaseFragmentActivity.this, SelfActivity.class);
    }

    /**
     * 播放浮标公用事件
     *
     * @param v
     */
    public void cloudPopGotoPlayOnClick(View v) {
        // Opens the play page with no data and index -1.
        ActivityNavigator.openPlayPage(BaseFragmentActivity.this, null, -1, null);
    }

    /**
     * 返回按钮事件
     *
     * @param v
     */
    public void cloudPopReturnOnClick(View v) {
        ActivityNavigator.finishActivity(BaseFragmentActivity.this);
    }

    /**
     * 设置二级页面样式
     */
    public void setCloudSecPageTitle() {
        if (cloudMineBtn != null) {
            cloudMineBtn.setVisibility(View.GONE);
        }
        if (cloudSearchBtn != null) {
            cloudSearchBtn.setVisibility(View.GONE);
        }
    }

    public void showToast(String bindFailedMessage) {
        Toast.makeText(this, bindFailedMessage, Toast.LENGTH_SHORT).show();
    }

    // 使用默认配置，不随系统字体设置缩放
    @Override
    public Resources getResources() {
        // Runs on every call: the shared Resources are reset to a default configuration, whose
        // font scale is 1, before being returned.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private boolean isToastQiangResume = false;
    /**
     * Added to the DLNA manager in onCreate and removed in onDestroy. A device-taken message shows
     * the disconnect dialog only while isToastQiangResume marks this activity as resumed.
     */
    private Handler dlanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                switch (msg.what) {
                    case MDLNAManager.MSG_DEVICE_TAKEN: {
                        if (isToastQiangResume) {
                            MDLNAManager.getInstance(BaseFragmentActivity.this).showDisconnectDialog(BaseFragmentActivity.this);
                        }
                    }
                    break;
                    default:
                }
            }
        }

    };

    @Override
    public void backGroudNotify(boolean isBackGround) {
        // Called by the application's background listener; here it only logs the new state.
        DebugLog.debug("BackGroud", "", "backGroudNotify:" + isBackGround);
    }
}
