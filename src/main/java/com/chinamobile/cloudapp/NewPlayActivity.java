/*
 * Runs the player screen. It turns the shared PlayerManager's state, and the messages it posts,
 * into the seek bar, time labels, titles, cover art and button icons. It turns taps on those
 * controls back into play, seek, record, collect, share and download calls. Most results from the
 * player, the collection store, network pages and the one-second live timer arrive on playHandler,
 * which is registered with those sources and dispatches by message code. Play type types 1 and 5
 * are timed against a program schedule in seconds since midnight, while the other types use the
 * track's own duration. The launch intent is played on first window focus rather than in onCreate,
 * and onDestroy unregisters listeners and nulls playHandler so late callbacks are dropped.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.soltetro.dlna.MDLNAManager;
import cn.soltetro.dlna.dialog.DlnaDeviceDialog;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AlbumDetailsPage;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.ApraisePage;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChapterDetailsPage;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.ChatUserInfoPage;
import cn.soltetro.protocol.CommentData;
import cn.soltetro.protocol.CommentPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetTaskDetailPage;
import cn.soltetro.protocol.PostsListPage;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.RecordListData;
import cn.soltetro.protocol.SubmitResultData;
import cn.soltetro.protocol.SubmitTaskPage;
import cn.soltetro.protocol.UpApraiseData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.task.TaskRewardToast;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AlbumMessageData;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PlaylistStore;
import cn.soltetro.utils.PraiseData;
import cn.soltetro.utils.PraiseStore;
import cn.soltetro.utils.PrefUtils;
import cn.soltetro.utils.UserManager;
import cn.soltetro.widget.MarqueeTextView;
import cn.soltetro.widget.SleepTimerPopup;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectMusicBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectRadioBean;
import com.chinamobile.cloudapp.cloud.lrc.LrcView;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.cloud.music.utils.AudioFormatUtils;
import com.chinamobile.cloudapp.cloud.pushtv.bean.BindTvData;
import com.chinamobile.cloudapp.cloud.pushtv.dialog.TvListDialog;
import com.chinamobile.cloudapp.cloud.pushtv.manager.PushTvManager;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.FooterStateListener;
import com.easemob.chat.EMChatManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.android.model.Status;
import com.weibo.net.WeiboUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cybergarage.upnp.Device;

/**
 * Activity that is also the time-picker, sleep-timer, collection-change, SD card and
 * share-response listener, so those sources call straight into its methods. Nearly every method
 * branches on PlayerManager.getPlayType(), so adding a play type means visiting each switch and
 * if-chain that compares against 1, 2, 3, 4, 5 and 7.
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class NewPlayActivity extends BaseSecondFragmentActivity implements
		TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnTouchListener,
		PlayerManager.CollectionChangeListener, SleepTimerPopup.OnTimerSetListener,
		FooterStateListener, IWeiboHandler.Response {
	private static final int REQUEST_CODE = 123;
	public final static int PROGRESS_MAX = 100;
	// Codes for image-download results; playHandler turns each into a toast.
	public final static int MSG_IMAGE_DOWNLOAD_DONE = 100001;
	public final static int MSG_IMAGE_DOWNLOAD_FAILED = 100002;
	// Sent by schedulePlayPreparation after a new intent has started playback; its handler
	// reconfigures menus, icons, pages and titles for the current play type.
	public final static int MSG_PREPARE_PLAY_DATA = 100003;
	// Posted from onResume about a second after resume; its handler refreshes the play and record
	// buttons and hides the stop-time label.
	public final static int MSG_REFRESH_PLAY_STATE = 100004;

	public final static int CODE_WEIBO_SHARE = 10001;

	public final static int CODE_WEIBO_SHARE_OK = 10002;

	// Posted once a second by the TimerTask built in startPlaybackTimer. It is handled only while
	// play type is 1; any other type cancels the timer on the first tick.
	protected static final int MSG_PLAYBACK_TICK = 2001;

	public static QQAuth qqAuth;

	// Bundle keys read by playFromIntent: the Serializable play list and the int index to start
	// at.
	public static String EXTRA_PLAY_DATA = "PlayData";
	public static String EXTRA_PLAY_INDEX = "PlayIndex";

	// Static, so statuses gathered by finishWeiboShare outlive this activity instance and are
	// shared with any other instance. Entries are added only when WeiboUtils.containsStatus
	// reports they are not already present.
	public static ArrayList<Status> weiboStatusList = new ArrayList<Status>();

	// Static flag toggled by onPlayStateChanged and returned by the seek bar's touch listener.
	// While true, the touch listener consumes every touch, so the bar cannot be dragged even
	// though it stays enabled.
	public static boolean seekDisabled = false;

	private LrcView lrcView;
	private ImageView priorButton;
	private ImageView nextButton;
	private ImageView playPauseButton;
	private ImageView programListButton;
	private ImageView recordButton;
	private ImageView weiboCommentButton;
	private TextView playTimeButton;
	private TextView collectButton;
	private TextView stereoButton;
	private TextView downloadButton;
	private TextView shareButton;

	private ProgressBar loadingBar;

	private Tencent mTencent;
	private Layout_CommunityItem_Enter_1x1 communityEnterView;

	private ImageButton backButton;
	private TextView stopTimeText;

	private AlertDialog mWarningDialog;
	private com.weibo.android.api.WeiboApi weiboApi;
	private ChapterDetailsPage chapterDetailsPage;
	private CommentPage commentPage;
	private boolean intentPending;
	private Intent launchIntent;
	private ShareDialog dialog;
	private SleepTimerPopup fixedTimeDialog;

	private ImageView dlnaIcon;

	private View morePopView;
	private View pushLayout;
	private View collectLayout;
	private View shareLayout;
	private ImageView collectIcon;
	private TextView collectText;

	private TextView cancelText;
	private ViewPager viewPager;
	private RelativeLayout playMainFrame;
	private ImageView backgroundImage;
	private ProgramData programData;
	private AlbumDetailsPage albumDetailsPage;

	private AuthInfo mWeiboAuthInfo;
	private SsoHandler mSsoHandler;
	private IWXAPI api;
	private TextView signText;
	private GetTaskDetailPage taskDetailPage;

	private SubmitTaskPage submitTaskPage;

	private TextView albumNameText;
	private MarqueeTextView programNameText;
	private RelativeLayout progressIndicatorWrapper;
	private SeekBar progressSeekBar;
	private TextView lengthText;
	private TextView currentTimeText;
	// Holds the my_praise field of the first result from the praise reply handled in playHandler
	// case 9; "-1" until a reply arrives.
	private String praiseState = "-1";
	// what-code of comment messages; onCommentDataLoaded and finishWeiboShare remove any still
	// queued under this code once data has arrived.
	public final int commentMessageId = 10215;
	// Second title line shown in programNameText for play types 1 and 5. It is written by
	// initProgramData2, updateTitleFromData and, as a side effect, findPreviousBackIndex. For type
	// 1, updateTitleArea clears it when it is empty or the current id is longer than six
	// characters.
	private String subTitle = "";

	// Set to true by mainHandler message 0 and to false by messages 1 and 2.
	private boolean playInitialized = false;
	private int listMode = 1;
	private int maxItems = 15;
	// 1 while a finger is on the seek bar, 0 otherwise. While it is 1, timer ticks and
	// updateProgressBar leave the bar alone and updateProgressTime skips the label, so the drag
	// preview from onProgressChanged is not overwritten.
	private int seekTracking = 0;
	// Index into the configured share account list and the page number passed to the timeline and
	// topic fetches in shareNextWeibo.
	private int weiboShareIndex = 0;
	private int weiboSharePage = 1;

	// Statuses gathered during the current share walk. finishWeiboShare sorts them, merges the new
	// ones into weiboStatusList and then empties this list.
	public ArrayList<Status> pendingStatuses = new ArrayList<Status>();
	// Fraction 0..1 of the user's last seek, 0.0 meaning none. The live tick keeps the bar from
	// showing less than this until the stream catches up. updateProgressBar shows it once and then
	// clears it. Previous/next and a finished recording reset it.
	private double pendingSeekPercent = 0.0;
	// Backing list of the ViewPager. initPages always fills it with exactly two pages: the list
	// page for the current type, then liveFragment.
	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private PlayListFragment playListFragment = new PlayListFragment();
	private PlayLiveBackReplayFragment liveBackReplayFragment = new PlayLiveBackReplayFragment();
	private PlayLiveFragment liveFragment = new PlayLiveFragment();
	private IWeiboShareAPI weiboShareApi = null;
	private WeiboMultiMessage weiboMessage = null;
	private final int playStartMsg = 100;
	private final int playEndMsg = 101;

	public final int pollDelay = 300;
	public final int pollPeriod = 300;

	// Null until the first initPages call. After that, initPages uses it to tell whether the pages
	// were already built.
	private PlayPagerAdapter pagerAdapter = null;

	private ChatUserInfoPage chatUserInfoPage = null;

	// Decoded once by loadBackgroundBitmap on a worker thread and recycled in onDestroy after the
	// frame background is detached.
	private Bitmap backgroundBitmap = null;

	// Created on the main thread during construction, so its messages run on the UI thread.
	// Messages arriving after finish() are ignored.
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				switch (msg.what) {
				case 0:
					playInitialized = true;
					break;
				case 1: {
					playInitialized = false;
					break;
				}
				case 2: {
					playInitialized = false;
					break;
				}
				case ChatUserInfoPage.MSG_WHAT_OK:
					hideWaitDialog();
					// Proceeds only when the chat user page returned at least one user; the first
					// user's chat credentials are saved before the chat login is started.
					if (chatUserInfoPage != null && chatUserInfoPage.mData != null && chatUserInfoPage.mData.size() > 0) {
						UserInfoData data = chatUserInfoPage.mData.get(0);
						CommUtils.saveChatAccount(data.chatroom_username, data.chatroom_password, "0", "0", "1");
						// This handler already runs on the UI thread, so runOnUiThread executes
						// the login call inline rather than queueing it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UserManager.getInstance().loginChat(getApplicationContext());
							}
						});

						// The room opens only if the chat manager already reports a connection at
						// this point; otherwise a toast is shown and nothing else happens.
						if (EMChatManager.getInstance().isConnected()) {
							openChatRoom();
						} else {
							CommUtils.showToast(getApplicationContext(), "没有登录环信账号");
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	// Central dispatcher for this screen. PlayerManager, CollectManager, PushTvManager, the task
	// and comment pages, the location helper and the live timer all post here. Cases read
	// PlayerManager's current state rather than trusting message payloads, except where arg1 and
	// arg2 carry codes.
	private Handler playHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int progress = 0;
			// Once the activity is finishing, every message is only logged, so no view is touched
			// after the screen starts closing.
			if (isFinishing()) {
				AppLog.logDebug("PlayActivity handleMessage isFinishing what: " + msg.what);
				return;
			}
			switch (msg.what) {
			// For arg1 21, a toast naming the current item is shown at most once per
			// PlayerManager.errorToastShown flag; the flag is set here and never cleared in this
			// class.
			case 6:
				if (msg.arg1 == 21) {
					PlayerManager pm = PlayerManager.getInstance();
					if (!pm.errorToastShown && SolteTroApplication.mContext != null) {
						String error = "" + pm.getCurPlayData().name + "";
						Toast.makeText(NewPlayActivity.this, error, Toast.LENGTH_SHORT).show();
						pm.errorToastShown = true;
					}
					AppLog.logMarker("服务器地址播放源出现问题了！");
				}
				break;
			// Reads a JSON string from the message bundle under "praise". A non-empty errcode
			// aborts. Otherwise the first element of "result" supplies my_praise. A parse failure
			// is logged and leaves praiseState unchanged.
			case 9:
				if (msg.arg1 >= 0) {
					try {
						JSONObject json = new JSONObject(msg.getData().getString("praise"));
						if (json.has("errcode") && !json.getString("errcode").equals("")) {
							break;
						}
						JSONArray array = json.getJSONArray("result");
						AppLog.logDebug("raiseHandler = " + msg.getData());
						JSONObject jobj = array.getJSONObject(0);
						praiseState = jobj.getString("my_praise");
					} catch (JSONException e) {
						AppLog.logStackTrace(e);
					}
				}
				break;
			// Both sleep-timer messages pass the remaining time text, built from msg.obj, to
			// onTimerSet, which decides whether the stop-time label is shown.
			case PlayerManager.MSG_WHAT_STOP_EPISODES: {
				String time = "" + msg.obj;
				onTimerSet(time);
				break;
			}
			case PlayerManager.MSG_WHAT_SLEEP_TIME: {
				String time = "" + msg.obj;
				onTimerSet(time);
				break;
			}
			// These codes only re-evaluate whether previous/next items exist and swap the two
			// button icons accordingly.
			case 200:
			case 202:
				refreshPreviousButton();
				refreshNextButton();
				break;
			case 230:
				AppLog.logDebug("Comment 获取评论成功");
				onCommentDataLoaded();
				break;
			case 231:
				AppLog.logDebug("");
				break;
			case 370:
				onAlbumDataLoaded();
				break;
			case GetTaskDetailPage.MSG_WHAT_OK:
			case GetTaskDetailPage.MSG_WHAT_DATA_NOT_CHANGE:
				if (taskDetailPage != null && taskDetailPage.mData != null && taskDetailPage.mData.size() > 0) {
					if (taskDetailPage.mData.get(0).isFinish()) {
						setSignButtonText(true);
					} else {
						setSignButtonText(false);
					}
				}
				break;
			// Demand-play status, with arg1 as the event kind. 0 and 3 refresh the progress bar. 2
			// does nothing. 1 is a state change whose state is in arg2. 5 reports a recording
			// outcome, with arg2 19 or 20 choosing the toast. 12 shows arg2 as a toast only when
			// debug logging is on.
			case PlaybackEngine.MSG_WHAT_PLAY_DEMAND:
				setControlsVisibility(msg.arg1);
				if (msg.arg1 == 0) {
					updateProgressBar();
				} else if (msg.arg1 != 2) {
					if (msg.arg1 == 3) {
						updateProgressBar();
					} else if (msg.arg1 == 1) {
						// For an album list, the title area is refreshed and the album name is
						// pushed into both list fragments. The generic refresh below runs again
						// for any type other than 5 and recordings.
						BaseListData blData = PlayerManager.getInstance().getPlayList();
						if (blData instanceof AlbumChaptersListData) {
							AlbumChaptersListData aData = (AlbumChaptersListData) blData;
							updateTitleArea();
							setAlbumTitle(aData.album.name);
						}
						if (PlayerManager.getInstance().getPlayType() != 5 && !(blData instanceof RecordListData)) {
							updateTitleArea();
						}
						if (liveBackReplayFragment != null)
							liveBackReplayFragment.refreshList();
						if (liveFragment != null)
							liveFragment.refreshView();
						onPlayStateChanged(msg.arg2);
					} else if (msg.arg1 == 5) {
						if (msg.arg2 == 19) {
							Toast.makeText(NewPlayActivity.this, com.chinamobile.cloudapp.R.string.record_success,
									Toast.LENGTH_LONG).show();
						} else if (msg.arg2 == 20) {
							Toast.makeText(NewPlayActivity.this, com.chinamobile.cloudapp.R.string.record_fial,
									Toast.LENGTH_LONG).show();
						}
						updateButtonState();
					} else if (msg.arg1 == 12 && AppLog.debugEnabled) {
						CommUtils.showToast(NewPlayActivity.this, "" + msg.arg2 + "");
					}
				}
				break;
			case PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME:
				updateProgressBar();
				break;
			// The buffered amount goes straight into the seek bar's secondary progress, on the
			// same 0..100 scale as the primary progress.
			case PlaybackEngine.MSG_WHAT_PLAY_BUFFER_SIZE:
				progressSeekBar.setSecondaryProgress((int) PlayerManager.getInstance().getSecondaryProgress());
				break;
			case 1105:
				playListFragment.refreshList();
				updateAlbumArt();
				break;
			// The playing program changed. Cover, album title and station/track title are
			// refreshed, and PlayerManager's refresh flag is cleared so it is not handled twice.
			case PlayerManager.MSG_WHAT_PROGRAM_CHANGED: {
				updateAlbumArt();

				PlayerManager pm = PlayerManager.getInstance();
				// Cleared before any view work so PlayerManager does not report the same change
				// again.
				pm.setNeedRefresh(false);

				BaseListData baseListData1 = PlayerManager.getInstance().getPlayList();
				if (baseListData1 instanceof AlbumChaptersListData) {
					AlbumChaptersListData aData = (AlbumChaptersListData) baseListData1;
					setAlbumTitle(aData.album.name);
				}

				if (albumNameText != null) {
					if (baseListData1 instanceof RadioDetailsPageData) {
						RadioDetailsPageData rData = (RadioDetailsPageData) baseListData1;
						if (rData.radio != null) {
							albumNameText.setText(formatTitle(rData.radio.name));
							setTitle(formatTitle(rData.radio.name));
						} else {
							String name = PlayerManager.getInstance().getCurPlayData().name;
							albumNameText.setText(formatTitle(name));
							setTitle(formatTitle(name));
						}
					} else {
						String name = PlayerManager.getInstance().getCurPlayData().name;
						albumNameText.setText(formatTitle(name));
						setTitle(formatTitle(name));
					}
				}

				// For type 1, the current program is re-read from schedule page 0 and
				// initProgramData2 restarts the one-second timer for it. The record icon reflects
				// whether recording is still on. Type 5 always shows the disabled record icon.
				if (pm.getPlayType() == 1) {
					programData = pm.getProgramSchedulePage(0).getCurProgram();
					initProgramData2();
					if (PlayerManager.getInstance().isRecording()) {
						CommUtils.setImage(NewPlayActivity.this, recordButton,
								com.chinamobile.cloudapp.R.drawable.play_record_mode);
					} else {
						CommUtils.setImage(NewPlayActivity.this, recordButton,
								com.chinamobile.cloudapp.R.drawable.new_play_record);
					}
					updateCollectButton();
				} else if (pm.getPlayType() == 5) {
					CommUtils.setImage(NewPlayActivity.this, recordButton,
							com.chinamobile.cloudapp.R.drawable.play_button_false_click);
				}

				updateTitleArea();
				liveBackReplayFragment.refreshList();
				liveFragment.refreshView();
				break;
			}
			// A new item started. trackDurationSeconds and lastSeekPercent are reset to -1 so the
			// next updateProgressBar always writes the bar, even if the new item's percent equals
			// the old one.
			case PlayerManager.MSG_WHAT_ITEM_STARTED: {
				initDlnaIcon();
				trackDurationSeconds = -1;
				lastSeekPercent = -1.0;
				PlayerManager pm = PlayerManager.getInstance();
				updateAlbumArt();
				// The switch has only a default branch, so every play type takes this path. It is
				// split inside by type 1, type 5 and the rest.
				switch (pm.getPlayType()) {
				default: {
					refreshPreviousButton();
					refreshNextButton();
					int playType1 = PlayerManager.getInstance().getPlayType();
					updateTitleArea();

					if (playType1 == 1) {
						liveFragment.refreshView();
						if (PlayerManager.getInstance().isRecording()) {
							CommUtils.setImage(NewPlayActivity.this, recordButton,
									com.chinamobile.cloudapp.R.drawable.play_record_mode);
						} else {
							CommUtils.setImage(NewPlayActivity.this, recordButton,
									com.chinamobile.cloudapp.R.drawable.new_play_record);
						}
						if (liveBackReplayFragment != null)
							liveBackReplayFragment.refreshList();
						if (liveFragment != null)
							liveFragment.refreshView();
					} else if (playType1 == 5) {
						CommUtils.setImage(NewPlayActivity.this, recordButton,
								com.chinamobile.cloudapp.R.drawable.play_button_false_click);
					} else {
						updatePlayModeIcon();
					}
				}
				}
				break;
			}
			// Lyrics are loaded only when play type is 7 and the current item is a SongData. The
			// cover is refreshed with them.
			case 1203: {
				PlayerManager pm = PlayerManager.getInstance();
				if (pm.getPlayType() == 7) {
					GeneralBaseData baseData = pm.getCurPlayData();
					if (baseData instanceof SongData) {
						String lrc = ((SongData) baseData).lrc;
						showLyric(lrc);
						updateAlbumArt();
					}
				}
				break;
			}
			// arg1 less 2 is taken as the lyric position in seconds and scaled to milliseconds.
			// For example, arg1 62 seeks the lyric view to 60000 ms. This happens only for type 7
			// while the lyric view is not GONE.
			case 1205: {
				int current = msg.arg1 - 2;
				int sum = msg.arg2;
				if (PlayerManager.getInstance().getPlayType() == 7 && lrcView.getVisibility() != View.GONE) {
					lrcView.seekTo(current * 1000);
				}
				break;
			}
			// The community entry is hidden only when the posts page came back missing or empty; a
			// non-empty list leaves it as it was.
			case PostsListPage.MSG_WHAT_OK:
				if (mPostsListPage != null && mPostsListPage.mData != null
						&& mPostsListPage.mData.size() > 0) {
					break;
				}
				communityEnterView.setVisibility(View.GONE);
				break;
			case PostsListPage.MSG_WHAT_FAIL:
				AppLog.logTrace("PostsListPage.MSG_WHAT_FAIL");
				break;
			case 2000:
			case 2020:
				refreshPreviousButton();
				refreshNextButton();
				break;
			// One-second live tick. It is only meaningful for type 1, so for any other type the
			// timer is cancelled and the tick dropped.
			case MSG_PLAYBACK_TICK:
				if (PlayerManager.getInstance().getPlayType() != 1) {
					if (playbackTimer != null) {
						playbackTimer.cancel();
						playbackTimer = null;
					}
					break;
				}
				// Counts seconds since the program's start. Its base value comes from the wall
				// clock in startPlaybackTimer, or from a user seek in onStopTrackingTouch.
				elapsedSeconds++;
				// the live program has ended, reload the schedule
				if (programStartSeconds + elapsedSeconds >= programEndSeconds) {
					liveBackReplayFragment.refreshList();
					liveFragment.refreshView();
					initProgramData2();
				}
				// Integer percent of the program aired. For example, 900 s into a 3600 s program
				// gives 900*100/3600 = 25. A zero duration leaves progress at 0 instead of
				// dividing.
				if (programDurationSeconds != 0) {
					progress = elapsedSeconds * 100 / programDurationSeconds;
				}
				// While a seek is pending, the bar is not allowed to show less than the seek
				// point. With pendingSeekPercent 0.4 and progress 25 it shows 40, but progress 41
				// is shown as 41. pendingSeekPercent is not cleared here.
				if (progress <= pendingSeekPercent * 100.0 && pendingSeekPercent != 0.0) {
					progress = (int) (pendingSeekPercent * 100.0);
				}
				// The bar is left alone while the user is dragging, so the drag position is not
				// overwritten every second.
				if (seekTracking == 0) {
					progressSeekBar.setProgress(progress);
				}
				// The label shows clock time, not elapsed time. A program starting at 08:00 (28800
				// s) with 900 s elapsed shows the parts 8, 15 and 0.
				updateProgressTime(currentTimeText, elapsedSeconds + programStartSeconds);
				break;
			// A successful sign-in submission shows the reward points of the first result, if any,
			// then marks the sign button as done even when the result list was empty.
			case SubmitTaskPage.MSG_WHAT_OK:
				if (submitTaskPage != null && submitTaskPage.mData != null && submitTaskPage.mData.size() > 0) {
					SubmitResultData data = submitTaskPage.mData.get(0);
					TaskRewardToast.showPointsToast(NewPlayActivity.this, data.task_points, "");
				}
				setSignButtonText(true);
				break;
			case MSG_IMAGE_DOWNLOAD_DONE:
				CommUtils.showToast(NewPlayActivity.this,
						"图片下载完成，下载路径为:" + SolteTroApplication.gFileFolderDownImage);
				break;
			case MSG_IMAGE_DOWNLOAD_FAILED:
				CommUtils.showToast(NewPlayActivity.this, "图片下载失败");
				break;
			// Runs stateDelayMs after handleIntent has started playback. preparePlay comes first,
			// so PlayerManager's current type and list are the new ones. Every later step reads
			// them to choose collect icons, menu entries, error mode, pages and titles.
			case MSG_PREPARE_PLAY_DATA: {
				PlayerManager pm = PlayerManager.getInstance();
				AppLog.logDebug("*** preparePlayData add mHandler");
				// Must precede the getPlayType read below, because the branches that follow depend
				// on the prepared state.
				PlayerManager.getInstance().preparePlay();

				int playType = pm.getPlayType();
				AppLog.logMarker("playType " + playType);
				// Type 1: channel collect icon, live error mode and the network warning dialog,
				// which may pause playback.
				if (playType == 1) {
					updateCollectButton();
					setErrorType(BaseFragmentActivity.ERRORMODELIVE);
					if (!CommUtils.isNetworkAvailable(getApplicationContext())) {
						CommUtils.showToast(getApplicationContext(), "");
					}
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel);
					showNetworkWarningDialog();
				} else if (playType == 2) {
					// Album playback adds the album info menu entry, plus DJ info and community
					// entries when the current chapter's album carries those ids. A DJ name, when
					// present, is stored in djname.
					mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_album_info);
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel_album);
					setErrorType(BaseFragmentActivity.ERRORMODEALBUM);
					if (!CommUtils.isNetworkAvailable(getApplicationContext())) {
						CommUtils.showToast(getApplicationContext(), "");
					}
					showNetworkWarningDialog();
					updateCollectButton();

					GeneralBaseData data = PlayerManager.getInstance().getCurPlayData();
					if (data instanceof ChaptersData) {
						if (((ChaptersData) data).album != null
								&& ((ChaptersData) data).album.getAlbumDJData() != null
								&& !TextUtils.isEmpty(((ChaptersData) data).album.getAlbumDJData().id)) {
							mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_dj_info);
							if (!TextUtils.isEmpty(((ChaptersData) data).album.getAlbumDJData().name)) {
								djname = ((ChaptersData) data).album.getAlbumDJData().name;
							}
						}
						if (((ChaptersData) data).album != null
								&& !TextUtils.isEmpty(((ChaptersData) data).album.getAlbumCommunityID())) {
							mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_incommunity);
						}
						// Only the first community in the album's list is loaded and bound to the
						// entry view.
						if (((ChaptersData) data).album != null && ((ChaptersData) data).album.communityInfoList.size() > 0) {
							refreshMycommnity(playHandler, ((ChaptersData) data).album.communityInfoList.get(0).id);
							communityEnterView.bindData(((ChaptersData) data).album.communityInfoList.get(0));
						}
					}

					// The play-mode icon on the record button applies only when the list really is
					// an album chapter list.
					BaseListData blData = pm.getPlayList();
					if (blData != null && blData instanceof AlbumChaptersListData) {
						updatePlayModeIcon();
					}
				} else {
					// Every remaining type uses the album error mode and the play-mode icon; only
					// type 7 also triggers the network warning check.
					if (playType == 7) {
						showNetworkWarningDialog();
					}
					setErrorType(BaseFragmentActivity.ERRORMODEALBUM);
					updatePlayModeIcon();
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel);
				}

				// The common refresh runs in this order: buttons, collect visibility, then
				// initUiByPlayType. initUiByPlayType builds the pager pages and, for type 1,
				// starts the live timer.
				updateButtonState();
				updateCollectVisibility();
				initUiByPlayType();

				// Station name for radio detail lists. Otherwise the current item name is used,
				// except for recordings, whose titles updateTitleArea sets from the record item.
				BaseListData blData = pm.getPlayList();
				if (albumNameText != null) {
					if (blData instanceof RadioDetailsPageData) {
						RadioDetailsPageData rData = (RadioDetailsPageData) blData;
						if (rData.radio != null) {
							albumNameText.setText(formatTitle(rData.radio.name));
							setTitle(formatTitle(rData.radio.name));
						} else {
							String name = PlayerManager.getInstance().getCurPlayData().name;
							albumNameText.setText(formatTitle(name));
							setTitle(formatTitle(name));
						}
					} else if (!(blData instanceof RecordListData)) {
						String name = PlayerManager.getInstance().getCurPlayData().name;
						albumNameText.setText(formatTitle(name));
						AppLog.logTrace("playactivity settitle1");
						setTitle(formatTitle(name));
					}
				}

				updateTitleArea();
				onPlayStateChanged(pm.getPlayState());
				// Type 2 recomputes the album collect icon from the database here, because the
				// earlier branch ran before initUiByPlayType.
				if (PlayerManager.getInstance().getPlayType() == 1) {
					updateCollectButton();
				} else if (PlayerManager.getInstance().getPlayType() == 2) {
					BaseListData baseListData = pm.getPlayList();
					if (baseListData != null && baseListData instanceof AlbumChaptersListData) {
						AlbumChaptersListData aData = (AlbumChaptersListData) baseListData;
						if (CollectionManager.getInstance().getCollType(SoltetroDbHelper.getInstance(getApplicationContext()),
								aData.album.id) == CollectionManager.CollType.COLL_HAVE) {
							setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.havesavechannel_album);
						} else {
							setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel_album);
						}
					}
				}

				// A fresh task page queries task "1001". Its reply returns to this handler under
				// GetTaskDetailPage.MSG_WHAT_OK or MSG_WHAT_DATA_NOT_CHANGE, where the sign button
				// text is set from isFinish.
				taskDetailPage = new GetTaskDetailPage(null, null, playHandler, null);
				taskDetailPage.setShowWaitDialogState(false);
				taskDetailPage.refresh("1001");
				break;
			}
			// clearStopTimeText passes an empty string to onTimerSet, which hides the stop-time
			// label.
			case MSG_REFRESH_PLAY_STATE:
				updateButtonState();
				clearStopTimeText();
				break;
			case 111077:
				playListFragment.refreshList();
				updateAlbumArt();
				break;
			// After content is pushed to a TV, local playback is paused unless it is already
			// stopped.
			case PushTvManager.MSG_PUSH_RESULT:
				if (!PlayerManager.getInstance().isStopped()) {
					PlayerManager.getInstance().pause();
				}
				break;
			// Add and cancel replies change the collected flag only when arg1 is 1. Any other arg1
			// only repaints the icon from the unchanged flag.
			case CollectManager.MUSIC_ADD_CODE:
			case CollectManager.RADIO_ADD_CODE:
				if (msg.arg1 == 1) {
					collected = true;
				}
				updateCollectIcon();
				break;
			case CollectManager.MUSIC_CANCEL_CODE:
			case CollectManager.RADIO_CANCEL_CODE:
				if (msg.arg1 == 1) {
					collected = false;
				}
				updateCollectIcon();
				break;
			// These replies set the flag straight from arg1, so they report state rather than a
			// change. They answer the queries that updateCollectState sends each time the title
			// area refreshes.
			case CollectManager.MUSIC_REMOVE_CODE:
			case CollectManager.RADIO_REMOVE_CODE: {
				int collect = msg.arg1;
				collected = (collect == 1);
				updateCollectIcon();
				break;
			}
			default:
				break;
			}
		}

	};

	// Single live timer. startPlaybackTimer and every cancel site cancel it and set it to null
	// before another one starts, so at most one ticks at a time.
	private Timer playbackTimer = null;
	// Seconds since the live program's start; added to programStartSeconds for the clock-time
	// label.
	private int elapsedSeconds = 0;
	// Start and end of the current program in seconds since midnight. An end falling after
	// midnight can exceed 86400, for example 00:00 stored as 86400.
	private int programStartSeconds = 0;
	private int programEndSeconds = 0;
	// Program length in seconds, used as the divisor for the bar percent. For type 5,
	// updateProgressBar replaces it with the player's duration when that differs and is non-zero.
	private int programDurationSeconds = 0;
	// Duration last shown for non-schedule types. It is reset to -1 when an item starts.
	private int trackDurationSeconds = -1;
	// Last percent written to the bar for non-schedule types. It is compared with the new percent
	// so the bar is set only on change, and reset to -1 on item start.
	private double lastSeekPercent = -1.0;
	// Delay in milliseconds before MSG_PREPARE_PLAY_DATA and MSG_REFRESH_PLAY_STATE are delivered.
	private int stateDelayMs = 150;
	private int pendingCount = 0;

	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			CommUtils.refreshState();
		}
	};

	// Repaints the DLNA icon whenever the device manager reports a changed device list. It is
	// registered in onCreate and removed in onDestroy.
	private Handler dlnaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case MDLNAManager.MSG_DEVICE_LIST_CHANGED:
					initDlnaIcon();
					break;
				default:
					break;
				}
			}
		}
	};

	// Collection state used by the popup collect icon and by onCollectClick. It is changed only by
	// CollectManager replies in playHandler, never directly by a click.
	private boolean collected = false;

	// Types 2, 3, 4 and 7 enable the button only when PlayerManager has a previous item. Type 5
	// needs an earlier schedule entry with a replay URL. Any other type always shows it enabled.
	private void refreshPreviousButton() {
		if (priorButton != null) {
			PlayerManager pm = PlayerManager.getInstance();
			if (pm.getPlayType() != 2 && pm.getPlayType() != 3 && pm.getPlayType() != 4
					&& pm.getPlayType() != 7) {
				// findPreviousBackIndex also sets subTitle to the current entry's name, so this
				// refresh updates the subtitle for type 5 as a side effect.
				if (pm.getPlayType() == 5) {
					if (findPreviousBackIndex() >= 0) {
						CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
					} else {
						CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
					}
				} else {
					CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
				}
			} else if (pm.getPreviousData() != null) {
				CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
			} else {
				CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
			}
			// Runs last so type 1 hides the buttons whatever icon was just chosen.
			updatePrevNextVisibility();
		}
	}

	// Mirror of refreshPreviousButton for the next button, using getNextData or findNextBackIndex.
	private void refreshNextButton() {
		if (nextButton != null) {
			PlayerManager pm = PlayerManager.getInstance();
			if (pm.getPlayType() != 2 && pm.getPlayType() != 3 && pm.getPlayType() != 4
					&& pm.getPlayType() != 7) {
				if (pm.getPlayType() == 5) {
					if (findNextBackIndex() >= 0) {
						CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
					} else {
						CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
					}
				} else {
					CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
				}
			} else if (pm.getNextData() != null) {
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
			} else {
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
			}
			updatePrevNextVisibility();
		}
	}

	// Writes seconds as hours, minutes and seconds, each part passed through
	// CommUtils.padTwoDigits. For example, 3725 gives 1, 2 and 5. Hours are not wrapped, so 90000
	// gives 25. Nothing is written while seekTracking is 1, which keeps the drag preview visible.
	private void updateProgressTime(TextView textView, int time) {
		if (seekTracking != 1) {
			int hour = time / 3600;
			int min = (time - (hour * 3600)) / 60;
			int sec = time - (hour * 3600) - (min * 60);

			textView.setText(CommUtils.padTwoDigits(String.valueOf(hour)) + ":"
					+ CommUtils.padTwoDigits(String.valueOf(min)) + ":"
					+ CommUtils.padTwoDigits(String.valueOf(sec)));
			textView.invalidate();
		}
	}

	// Same formatting as updateProgressTime but without the tracking check and without invalidate.
	// onProgressChanged uses it to preview the position during a drag.
	private void showTimeLabel(TextView textView, int time) {
		int hour = time / 3600;
		int min = (time - (hour * 3600)) / 60;
		int sec = time - (hour * 3600) - (min * 60);

		textView.setText(CommUtils.padTwoDigits(String.valueOf(hour)) + ":"
				+ CommUtils.padTwoDigits(String.valueOf(min)) + ":"
				+ CommUtils.padTwoDigits(String.valueOf(sec)));
	}

	// Converts programData.start_time into seconds since midnight and stores it in
	// programStartSeconds. Seconds in the text are ignored. For example, "08:30" gives 30600. Text
	// with fewer than two parts gives 0. A null programData returns 0 and leaves the field
	// unchanged.
	private int computeProgramStartSeconds() {
		int curSencond = 0;
		if (programData != null) {
			AppLog.logTrace("当前节目的时间 programData.start_time " + programData.start_time);

			// Assumes start_time is non-null once programData is set; split on ":" yields hour and
			// minute first.
			String[] curStrings = programData.start_time.split(":");
			int curHour = 0;
			int curMin = 0;
			if (curStrings.length >= 2) {
				curHour = CommUtils.toInt(curStrings[0]);
				curMin = CommUtils.toInt(curStrings[1]);
			}
			curSencond = curHour * 3600 + curMin * 60;
			programStartSeconds = curSencond;
		}

		return curSencond;
	}

	// Same conversion for end_time into programEndSeconds, with no next-day adjustment.
	// updateProgressBar wraps a non-positive difference by adding a day.
	private int computeProgramEndSeconds() {
		int curSencond = 0;
		if (programData != null) {
			String[] curStrings = programData.end_time.split(":");
			int curHour = 0;
			int curMin = 0;
			if (curStrings.length >= 2) {
				curHour = CommUtils.toInt(curStrings[0]);
				curMin = CommUtils.toInt(curStrings[1]);
			}
			curSencond = curHour * 3600 + curMin * 60;

			programEndSeconds = curSencond;
		}
		return curSencond;
	}

	// Positions the type 1 bar from the wall clock and starts a one-second Timer. Callers must set
	// programData first; initProgramData2 checks it for null before calling. Nothing is scheduled
	// when the start time cannot be parsed or the clock is before the start.
	private void startPlaybackTimer() {
		int progress = 0;
		AppLog.logTrace("record startTimerForPlayback");

		// TimerTask runs on the Timer's own thread, so it only posts MSG_PLAYBACK_TICK; the UI
		// work happens on playHandler. The null check lets ticks stop silently after onDestroy
		// nulls the handler.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_PLAYBACK_TICK;
				if (playHandler != null)
					playHandler.sendMessage(message);
			}
		};

		// Cancels any earlier timer so restarts, for example on each program change, never leave
		// two timers ticking.
		if (playbackTimer != null) {
			playbackTimer.cancel();
			playbackTimer = null;
		}

		// Now, in seconds since midnight, compared against schedule times on the same scale.
		Calendar calendar = Calendar.getInstance();
		int curSencond = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
				+ calendar.get(Calendar.SECOND);
		// Both times are "HH:mm". A start without two parts skips the whole setup, leaving the
		// previous timer cancelled and the fields unchanged.
		String[] curStrings = programData.start_time.split(":");
		if (curStrings.length >= 2) {
			int curHour = CommUtils.toInt(curStrings[0]);
			int curMin = CommUtils.toInt(curStrings[1]);
			String[] endStrings = programData.end_time.split(":");
			int endHour;
			int endMin;
			if (endStrings.length >= 2) {
				endHour = CommUtils.toInt(endStrings[0]);
				endMin = CommUtils.toInt(endStrings[1]);
			} else {
				endMin = 0;
				endHour = 0;
			}
			// An end at or before the start (such as 00:00) falls on the next day.
			if (endHour * 3600 + endMin * 60 <= curHour * 3600 + curMin * 60) {
				// Example: start 23:00 and end 00:00. Since 0 <= 82800, endHour becomes 24 and the
				// duration is 86400 - 82800 = 3600.
				endHour += 24;
			}
			// Computed before the elapsed check, so it is updated even when no timer is started
			// below.
			programDurationSeconds = endHour * 3600 + endMin * 60 - curHour * 3600 - curMin * 60;

			// Seconds aired so far. For example, now 23:30:10 against a 23:00 start gives 1810.
			elapsedSeconds = curSencond - curHour * 3600 - curMin * 60;
			// A clock earlier than the start makes this negative; then no timer starts and the
			// start and end fields keep their old values. A program that began at 23:00 read at
			// 00:10 falls in this case.
			if (elapsedSeconds >= 0) {
				programStartSeconds = curHour * 3600 + curMin * 60;
				// Stored with the possible next-day offset, so the tick's comparison start +
				// elapsed >= end works across midnight.
				programEndSeconds = endMin * 60 + endHour * 3600;

				if (programDurationSeconds != 0) {
					progress = elapsedSeconds * 100 / programDurationSeconds;
				}
				// Same pending-seek floor as in the tick. With 1810 of 3600 s aired the bar shows
				// 50, or the pending percent if that is higher.
				if (progress <= pendingSeekPercent * 100.0 && pendingSeekPercent != 0.0) {
					progress = (int) (pendingSeekPercent * 100.0);
				}
				if (seekTracking == 0)
					progressSeekBar.setProgress(progress);
				updateProgressTime(currentTimeText, elapsedSeconds + programStartSeconds);

				// First tick after one second, then one every second. Each tick adds one to
				// elapsedSeconds.
				playbackTimer = new Timer();
				playbackTimer.schedule(task, 1000L, 1000L);
			}
		}
	}

	// Refreshes bar and labels for every type except 1, whose bar the live timer drives. Type 5
	// measures against the program slot in clock time; the other types use the player's own
	// duration.
	private void updateProgressBar() {
		double percent = 0.0;
		PlayerManager pm = PlayerManager.getInstance();
		// Leaving type 1 handling to the timer keeps the two writers from fighting over the bar.
		if (pm.getPlayType() != 1) {
			if (pm.getPlayType() == 5) {
				if (playbackTimer != null) {
					playbackTimer.cancel();
					playbackTimer = null;
				}
				// Type 5 cancels the live timer, since it is not timed by the clock. For a
				// ProgramData item it recomputes the slot: start and end from the schedule times,
				// a non-positive difference wrapped by one day.
				if (PlayerManager.getInstance().getCurPlayData() instanceof ProgramData) {
					progressSeekBar.setEnabled(true);
					programData = (ProgramData) PlayerManager.getInstance().getCurPlayData();
					int startSeconds = computeProgramStartSeconds();
					programDurationSeconds = computeProgramEndSeconds() - startSeconds;
					// Example: start 23:30 and end 00:30 give 1800 - 84600 = -82800, which plus
					// 86400 is 3600.
					if (programDurationSeconds <= 0) {
						programDurationSeconds += 24 * 3600;
					}
					// The player's reported duration wins whenever it is non-zero and differs from
					// the schedule slot, since the replay file may be longer or shorter than the
					// slot.
					if (pm.getDurationSeconds() != 0 && programDurationSeconds != pm.getDurationSeconds()) {
						programDurationSeconds = pm.getDurationSeconds();
					}
				} else {
					progressSeekBar.setEnabled(true);
				}

				int curSencond = pm.getPlayedSeconds();

				double backPercent;
				if (programDurationSeconds != 0) {
					backPercent = (double) curSencond / programDurationSeconds * 100.0;
				} else {
					backPercent = 0.0;
				}
				// A pending seek is shown once in place of the measured percent, then cleared.
				// Unlike the live tick, the next update shows the real position.
				if (backPercent != pendingSeekPercent * 100.0 && pendingSeekPercent != 0.0) {
					backPercent = pendingSeekPercent * 100.0;
					pendingSeekPercent = 0.0;
				}
				// Below 1% the value is floored, otherwise rounded up. For example, 0.6 shows 0
				// and 12.1 shows 13.
				int ceilPercent = (int) Math.ceil(backPercent);
				int shownPercent = backPercent < 1.0 ? (int) Math.floor(backPercent) : ceilPercent;
				if (seekTracking == 0)
					progressSeekBar.setProgress(shownPercent);
				// Both labels are clock times. With start 10:00 (36000 s), 600 s played and a 3600
				// s slot, the bar shows 17 and the labels get 36600 and 39600 s. The current label
				// is written only while the played time is within the slot.
				if (programStartSeconds + curSencond <= programStartSeconds + programDurationSeconds) {
					updateProgressTime(currentTimeText, programStartSeconds + curSencond);
				}
				updateProgressTime(lengthText, programStartSeconds + programDurationSeconds);
			} else {
				// Other types: percent = played / duration * 100. For example, 30 of 240 s gives
				// 12.5, written as 12. A zero duration gives 0.
				int duration = pm.getDurationSeconds();
				int curSencond = pm.getPlayedSeconds();
				if (duration != 0) {
					percent = (double) curSencond / duration * 100.0;
				}
				// The bar is written only when the percent changed, avoiding redundant updates.
				// The labels are always rewritten.
				if (lastSeekPercent != percent) {
					lastSeekPercent = percent;
					if (seekTracking == 0)
						progressSeekBar.setProgress((int) percent);
				}
				updateProgressTime(currentTimeText, curSencond);
				trackDurationSeconds = duration;
				updateProgressTime(lengthText, duration);
			}
		}
	}

	// Returns the current item as RadioData, or null when there is none or it is another kind.
	private RadioData getCurrentRadio() {
		GeneralBaseData baseData = PlayerManager.getInstance().getCurPlayData();
		return baseData != null && baseData instanceof RadioData ? (RadioData) baseData : null;
	}

	// Reloads the current program from schedule page 0 and puts its name into subTitle. For type 1
	// it then shows the schedule times in the labels and restarts the live timer. An empty or
	// missing page leaves programData as it was.
	private void initProgramData2() {
		AppLog.logTrace("record initProgromData");
		RadioProgramSchedulePage page = PlayerManager.getInstance().getProgramSchedulePage(0);
		// programData is replaced only when the page has entries; getCurProgram may still return
		// null, which empties subTitle.
		if (page != null && page.mData != null && page.mData.size() > 0) {
			programData = page.getCurProgram();
			if (programData != null) {
				subTitle = programData.name;
				AppLog.logTrace("sync playactivity title1 " + subTitle);
			} else {
				subTitle = "";
			}
			updateTitleArea();
		}

		// The timer needs programData, hence the null check. The labels first show the raw
		// schedule text until the timer's first update overwrites the current one.
		if (PlayerManager.getInstance().getPlayType() == 1 && programData != null) {
			currentTimeText.setText(programData.start_time);
			lengthText.setText(adjustEndTime(programData.end_time));
			startPlaybackTimer();
		}
	}

	// Appends seconds to "HH:mm" text so it matches the h:m:s labels. For example, "09:00" becomes
	// "09:00:00", while "09:00:00" has three parts and is returned unchanged.
	private String adjustEndTime(String endTime) {
		String[] timePart = endTime.split(":");
		return timePart != null && timePart.length == 2 ? endTime + ":00" : endTime;
	}

	// Only logs the first chapter name; it assumes chapterDetailsPage has been created.
	private void onAlbumDataLoaded() {
		if (chapterDetailsPage.mData.size() > 0) {
			AppLog.logDebug("process initData");
			AppLog.logDebug("process initData data.aod.name="
					+ chapterDetailsPage.mData.get(0).chapter.name);
		}
	}

	// When comments arrived, any queued comment message is dropped and CommUtils.commentIndex is
	// set to 3.
	private void onCommentDataLoaded() {
		AppLog.logDebug("CommentData commPage.mData size" + commentPage.mData.size());
		if (commentPage.mData.size() > 0) {
			AppLog.logDebug("CommentData initData");
			CommentData data = commentPage.mData.get(0);
			// Removes pending messages under commentMessageId so none fires after data is already
			// loaded.
			playHandler.removeMessages(commentMessageId);
			CommUtils.commentIndex = 3;
			AppLog.logDebug("CommentData initData data.nickname=" + data.nickname);
		}
	}

	private void initAlbumView() {
	}

	// Setup order matters: both handlers are registered before the layout, views are found only
	// after setContentView, and the launch intent is stored but played later, on first window
	// focus.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Resets the DLNA manager's duration to 0 before this screen starts using it.
		MDLNAManager.getInstance((Context) this).duration = 0;
		// Makes onWindowFocusChanged hand the launch intent to handleIntent exactly once.
		intentPending = true;

		count = 0;
		// Both handlers are registered with the base activity, together with the SD card,
		// collection-change and DLNA listeners below. onDestroy detaches several of these.
		addHandler(mainHandler);
		addHandler(playHandler);
		setContentView(com.chinamobile.cloudapp.R.layout.new_play1);
		// Location results are delivered to playHandler.
		new LocationHelper(getApplicationContext(), playHandler).startLocation();
		mCurActivityResId = com.chinamobile.cloudapp.R.id.menu_defualt_radio;

		// The cast picks the CollectionChangeListener role of this object. onDestroy removes it
		// the same way, so both calls must keep the cast.
		PlayerManager.getInstance().addListener((PlayerManager.CollectionChangeListener) this);
		mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_err);
		mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_like);
		mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_set);
		mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_exit);
		mCurActivityShowMenu.add(com.chinamobile.cloudapp.R.id.menu_defualt_radio);

		playMainFrame = (RelativeLayout) findViewById(com.chinamobile.cloudapp.R.id.play_main_frame);
		// Volume keys control the music stream even while nothing is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		SDCardBroadcastReceiver.getInstance().addListener(this);

		// Must run before loadBackgroundImage and registerDlna, which use views found here.
		initViews();
		loadBackgroundImage();

		// Kept for onWindowFocusChanged. onNewIntent does not replace it; it calls handleIntent
		// directly.
		launchIntent = getIntent();

		// Register first, then paint the icon from the current device list, so later list changes
		// repaint it through dlnaHandler.
		registerDlna();
		initDlnaIcon();
		initPopuptWindow();
	}

	// Decodes the background on a new thread to keep the UI thread free, then applies it through
	// playHandler.post on the main thread. If decoding runs out of memory, the frame gets the
	// default color instead.
	public void loadBackgroundImage() {
		if (backgroundBitmap == null) {
			// The bitmap is checked again inside the thread because another caller may have filled
			// it meanwhile.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (backgroundBitmap == null) {
							backgroundBitmap = loadBackgroundBitmap();
						}
					} catch (OutOfMemoryError error) {
					}
					// Posting hands the view work back to the main looper, since views must not be
					// touched from the worker thread.
					playHandler.post(new Runnable() {
						@Override
						public void run() {
							if (backgroundBitmap != null) {
								playMainFrame.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
							} else {
								playMainFrame.setBackgroundColor(getResources()
										.getColor(com.chinamobile.cloudapp.R.color.play_bg_default));
							}
						}
					});
				}
			}).start();
		}
	}

	// Waits 200 ms, then queues MSG_PREPARE_PLAY_DATA and starts playback. The message is queued
	// first but delivered stateDelayMs later, after playFromIntent has run, so preparation sees
	// the new play list.
	public void handleIntent(final Intent intent) {
		playHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Must stay before playFromIntent only in queueing terms; the message itself runs
				// afterwards because of its delay.
				schedulePlayPreparation(intent);
				playFromIntent(intent);
				updateAlbumArt();
			}
		}, 200L);
	}

	// Starts playback from an intent's extras. A BaseListData starts at EXTRA_PLAY_INDEX. Any
	// other Serializable shows a toast and falls through. Without usable data, a paused player
	// resumes and anything else replays PlayerManager's current list. Without extras, nothing is
	// started.
	private void playFromIntent(Intent _intent) {
		PlayerManager playerManager = PlayerManager.getInstance();

		// Registers playHandler with the player before any play call, so state messages from the
		// start of playback are not missed.
		playerManager.addHandler(playHandler, true);
		Bundle bundle = _intent.getExtras();
		if (bundle != null) {
			Serializable playData = bundle.getSerializable(EXTRA_PLAY_DATA);
			playerManager.addHandler(playHandler, true);

			if (playData != null) {
				// The return skips the resume logic below, which would otherwise restart the old
				// list.
				if (playData instanceof BaseListData) {
					playerManager.play((BaseListData) playData, bundle.getInt(EXTRA_PLAY_INDEX), getApplicationContext());
					return;
				}
				// An unsupported payload does not return, so the resume or replay below still
				// runs.
				CommUtils.showToast(getApplicationContext(),
						"不支持播放：" + playData.getClass().getSimpleName());
			}
			// play(null, -1, ...) asks the manager to play its current list rather than a new one.
			if (playerManager.isPaused()) {
				playerManager.play();
			} else {
				playerManager.play(null, -1, getApplicationContext());
			}
		}
	}

	private void initRecordView() {
	}

	// Rebuilds views and listeners and queues the new intent through handleIntent. The share SDK
	// then inspects the intent for a share response; when it finds one it calls onResponse, which
	// finishes the screen.
	@Override
	protected void onNewIntent(Intent intent) {
		// initViews re-adds the collection listener and re-creates view listeners each time it
		// runs.
		initViews();
		handleIntent(intent);
		super.onNewIntent(intent);
		// The share API is checked for null before it is asked to handle the intent.
		if (weiboShareApi != null) {
			weiboShareApi.handleWeiboResponse(intent, this);
		}
	}

	// Looks up views and wires listeners for the current layout. It runs from onCreate and again
	// on every new intent. Listeners whose behavior depends on play type read PlayerManager when
	// they fire, not when they are set.
	private void initViews() {
		// playHandler receives collection add, cancel and state replies through this registration;
		// onDestroy removes it.
		CollectManager.getInstance(this).addListener(playHandler);
		api = WXAPIFactory.createWXAPI(this, com.weibo.android.ui.AppConstants.WX_APP_ID, true);
		api.registerApp(com.weibo.android.ui.AppConstants.WX_APP_ID);

		PlayerManager pm = PlayerManager.getInstance();

		viewPager = (ViewPager) findViewById(com.chinamobile.cloudapp.R.id.mPager);
		CommUtils.setupPager(viewPager);
		// Only page 0 matters: its selection flag is passed to playListFragment so it knows when
		// it is on screen.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0 && playListFragment != null) {
					playListFragment.setPageSelected(true);
				} else if (position != 0 && playListFragment != null) {
					playListFragment.setPageSelected(false);
				}
			}
		});

		dialog = new ShareDialog(this);
		communityEnterView = (Layout_CommunityItem_Enter_1x1) findViewById(com.chinamobile.cloudapp.R.id.community);
		communityEnterView.setVisibility(View.GONE);

		findViewById(com.chinamobile.cloudapp.R.id.iv_setting).setOnClickListener(this);

		playTimeButton = (TextView) findViewById(com.chinamobile.cloudapp.R.id.btn_play_time);
		setTopDrawable(playTimeButton, com.chinamobile.cloudapp.R.drawable.btn_play_time);
		playTimeButton.setContentDescription("");
		initLrcView();
		collectButton = (TextView) findViewById(com.chinamobile.cloudapp.R.id.addButtontext);
		collectButton.setContentDescription("点击后，收藏正在播放的的节目或者电台");
		shareButton = (TextView) findViewById(com.chinamobile.cloudapp.R.id.btn_share);
		shareButton.setContentDescription("后弹出分享菜单,并在屏幕下方选择您要分享的平台");
		setTopDrawable(shareButton, com.chinamobile.cloudapp.R.drawable.new_play_share);

		downloadButton = (TextView) findViewById(com.chinamobile.cloudapp.R.id.downloadBtn);
		setTopDrawable(downloadButton, com.chinamobile.cloudapp.R.drawable.download_btn);
		downloadButton.setContentDescription("点击后选择要下载回播或者专辑");

		stereoButton = (TextView) findViewById(com.chinamobile.cloudapp.R.id.sterocontrlBtn);
		setTopDrawable(stereoButton, com.chinamobile.cloudapp.R.drawable.stereo_concrl);

		stopTimeText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.stopTimeText);

		backButton = (ImageButton) findViewById(com.chinamobile.cloudapp.R.id.backBtn);
		signText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.signButton);
		signText.setContentDescription("");
		// An empty label counts as already signed in and only shows a toast. Otherwise, when a
		// user is logged in, task "1001" is submitted; the reply returns to playHandler under
		// SubmitTaskPage.MSG_WHAT_OK.
		signText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (signText.getText().equals("")) {
					Toast.makeText(NewPlayActivity.this, "您今天已经签到了", Toast.LENGTH_SHORT).show();
				} else if (UserManager.getInstance().isLogin()) {
					submitTaskPage = new SubmitTaskPage(null, null, playHandler, null);
					submitTaskPage.setShowWaitDialogState(false);
					submitTaskPage.refresh("1001");
				}
			}

		});
		weiboCommentButton = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.iv_weibo_comment);

		PlayerManager.getInstance().getCurPlayData();

		lrcView = (LrcView) findViewById(com.chinamobile.cloudapp.R.id.lrc_view);
		lrcView.setVisibility(View.GONE);
		albumNameText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.albumName);
		programNameText = (MarqueeTextView) findViewById(com.chinamobile.cloudapp.R.id.programName);
		albumNameText.setTextColor(Color.WHITE);
		programNameText.setTextColor(Color.WHITE);

		progressIndicatorWrapper = (RelativeLayout) findViewById(com.chinamobile.cloudapp.R.id.ll_progress_indicator_wrapper);
		lengthText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.tv_play_length);
		currentTimeText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.current_time);
		progressSeekBar = (SeekBar) findViewById(com.chinamobile.cloudapp.R.id.sb_progress_indicator);
		progressSeekBar.setMax(100);
		// The bar runs 0..100. Drags preview a time label live and seek only on release, in a way
		// that depends on play type.
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Fraction of the bar. For example, progress 30 of max 100 gives 0.3.
				int progressMax = progressSeekBar.getMax();
				double persent = (double) seekBar.getProgress() / progressMax;
				AppLog.logMarker("MediaPlay persent: " + persent);
				seekTracking = 0;
				// Type 1 seeks within the live program. Only the already-aired part can be
				// reached; a target beyond now is only logged.
				if (PlayerManager.getInstance().getPlayType() == 1) {
					double curSencond = programDurationSeconds * persent;
					AppLog.logTrace("" + curSencond);
					Calendar calendar = Calendar.getInstance();
					int curHour = calendar.get(Calendar.HOUR_OF_DAY);
					int curMin = calendar.get(Calendar.MINUTE);
					int nowSeconds = calendar.get(Calendar.SECOND) + (curHour * 3600 + curMin * 60);
					// Example: program 08:00 to 09:00, now 08:40. A drag to 0.7 targets 28800 +
					// 2520, which is past now and so is ignored.
					if (programStartSeconds + curSencond >= nowSeconds) {
						AppLog.logTrace("向后拖动过时间");
					} else {
						// The live timer stops so it does not move the bar during the seek.
						// elapsedSeconds and pendingSeekPercent take the target so the bar holds
						// the chosen point.
						if (playbackTimer != null) {
							playbackTimer.cancel();
							playbackTimer = null;
						}
						pendingSeekPercent = persent;
						elapsedSeconds = (int) curSencond;
						RadioProgramSchedulePage page = PlayerManager.getInstance().getProgramSchedulePage(0);
						if (page.mData.size() > 0) {
							RadioDetailsPageData data = page.mData.get(0);
							if (data.mList.size() > 0) {
								int index = CommUtils.getCurProgramIndex(page.getProgramList());
								// The seek fraction is relative to the part aired so far, not the
								// whole program. Dragging to 0.3 of a 3600 s program with 2400 s
								// aired gives 1080 / 2400 = 0.45.
								double seekPercent = curSencond / (nowSeconds - programStartSeconds);
								PlayerManager.getInstance().playWithSeek(data, index, NewPlayActivity.this, seekPercent);
							}
						}
					}
				} else if (PlayerManager.getInstance().getPlayType() == 5) {
					// Type 5: when the replay's slot is today's (backDate "0") and airing now, the
					// bar maps onto clock time like type 1. Any other replay seeks straight to the
					// bar fraction.
					ProgramData pData = (ProgramData) PlayerManager.getInstance().getCurPlayData();
					try {
						AppLog.logTrace("hls programData.start_time" + pData.start_time + " programData.end_time "
								+ pData.end_time + " programData.backDate " + pData.backDate);
						// Any failure in this branch, for example a non-ProgramData item, is
						// caught and printed, leaving playback unchanged.
						if (CommUtils.isInTimeRange(pData.start_time, pData.end_time) && "0".equals(pData.backDate)) {
							double curSencond = programDurationSeconds * persent;
							Calendar calendar = Calendar.getInstance();
							int curHour = calendar.get(Calendar.HOUR_OF_DAY);
							int curMin = calendar.get(Calendar.MINUTE);
							int nowSeconds = calendar.get(Calendar.SECOND) + (curHour * 3600 + curMin * 60);
							AppLog.logTrace("hls 拖动的时间 program_startTime " + programStartSeconds + " curSencond "
									+ nowSeconds);
							// Seeking past the present of a program still on air leaves the replay
							// and plays the station's live stream from a one-entry radio list.
							if (programStartSeconds + curSencond >= nowSeconds) {
								// seeking past "now" switches back to the live stream
								RadioDetailsPageData data = (RadioDetailsPageData) PlayerManager.getInstance().getPlayList();
								RadioListData rListData = new RadioListData();
								rListData.mList.add(data.radio);
								AppLog.logTrace("" + rListData.getCurPlayData().url);
								PlayerManager.getInstance().play(rListData, 0, NewPlayActivity.this);
							} else {
								pendingSeekPercent = persent;
								// Same aired-part scaling as type 1. The loading circle is shown
								// only when the player is not paused, since a paused seek does not
								// buffer visibly.
								double seekPercent = curSencond / (nowSeconds - programStartSeconds);
								AppLog.logTrace("" + seekPercent);
								if (!PlayerManager.getInstance().isPaused()) {
									setLoadingVisibility(View.VISIBLE);
								}
								PlayerManager.getInstance().seek(seekPercent);
							}
						} else {
							// Replays of other days, or slots not airing now, take the whole file
							// as the bar's range.
							pendingSeekPercent = persent;
							if (!PlayerManager.getInstance().isPaused()) {
								setLoadingVisibility(View.VISIBLE);
							}
							PlayerManager.getInstance().seek(persent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Every other type seeks to the raw fraction and keeps it as pending, so
					// updateProgressBar shows the target once before the real position.
					pendingSeekPercent = persent;
					AppLog.logMarker("" + pendingSeekPercent);
					if (!PlayerManager.getInstance().isPaused()) {
						setLoadingVisibility(View.VISIBLE);
					}
					PlayerManager.getInstance().seek(persent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Freezes programmatic bar and label updates until release.
				seekTracking = 1;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also called for programmatic setProgress, so the label is rewritten then too.
				// Types 2 and 3 show fraction × track duration. Types 1 and 5 show clock time in
				// the slot. Other types show nothing here.
				int progressMax = progressSeekBar.getMax();
				double persent = (double) seekBar.getProgress() / progressMax;
				int playType = PlayerManager.getInstance().getPlayType();

				if (playType != 5 && playType != 1) {
					if (playType == 3 || playType == 2) {
						int duration = PlayerManager.getInstance().getDurationSeconds();
						showTimeLabel(currentTimeText, (int) (persent * duration));
					}
				} else {
					// Example: start 08:00 (28800 s) and a 3600 s program at 0.25 show 29700 s,
					// that is 08:15:00.
					double curSencond = persent * programDurationSeconds;
					showTimeLabel(currentTimeText, (int) curSencond + programStartSeconds);
				}
			}
		});
		progressSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch so the bar ignores drags; false lets the
				// SeekBar handle it normally.
				return seekDisabled;
			}

		});
		// Initial buffered amount, so a rebuilt view does not start at zero buffer.
		progressSeekBar.setSecondaryProgress((int) PlayerManager.getInstance().getSecondaryProgress());
		programListButton = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.iv_five);
		CommUtils.setImage(this, programListButton, com.chinamobile.cloudapp.R.drawable.program_menu_uplistview);
		programListButton.setContentDescription("展开播放节目列表");
		updateCollectButton();

		PlayerManager pm3 = PlayerManager.getInstance();
		priorButton = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.iv_second);
		CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
		priorButton.setContentDescription("播放上一个节目");
		playPauseButton = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.iv_third);

		nextButton = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.iv_four);
		CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
		nextButton.setContentDescription("播放下一个节");
		recordButton = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.iv_fist);
		recordButton.setContentDescription("");

		// The record button's icon is chosen for the type known when views are built. Type 1 keeps
		// two offscreen pages alive. Later messages repaint the icon as the type changes.
		if (pm3.getPlayType() == 1) {
			viewPager.setOffscreenPageLimit(2);
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.new_play_record);
		} else if (pm3.getPlayType() == 2) {
			updatePlayModeIcon();
		} else if (pm3.getPlayType() == 5) {
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.play_button_false_click);
		}

		loadingBar = (ProgressBar) findViewById(com.chinamobile.cloudapp.R.id.roundbar_isloading);
		backgroundImage = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.play_imageView1);

		// Listeners are attached after every view is found, since they reference those fields. The
		// popup views are set up last.
		setWrapperClickable();
		setClickListeners();
		setTouchListeners();
		updateProgressBar();
		updatePrevNextVisibility();
		initPopupWindowViews();
	}

	private void initLrcView() {
	}

	// Only a completed share triggers the share task reward; cancel and error are ignored.
	private void shareToQzone(Bundle param) {
		mTencent.shareToQzone(this, param, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object data) {
				TaskManager.doShareTask(NewPlayActivity.this);
			}
		});
	}

	private void setWrapperClickable() {
		progressIndicatorWrapper.setClickable(true);
	}

	private void setTouchListeners() {
		programListButton.setOnTouchListener(this);
		priorButton.setOnTouchListener(this);
		playPauseButton.setOnTouchListener(this);
		nextButton.setOnTouchListener(this);
		recordButton.setOnTouchListener(this);
	}

	// Swaps the next button image between enabled and disabled resources, using the guarded setter
	// so a failing resource load is only printed.
	public void setNextEnabled(boolean enableNext) {
		if (enableNext) {
			setImageResourceSafe(nextButton, com.chinamobile.cloudapp.R.drawable.action_btn_player_next_normal);
		} else {
			setImageResourceSafe(nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
		}
	}

	public void setSeekProgress(int percentage) {
		if (progressSeekBar != null)
			progressSeekBar.setProgress(percentage);
	}

	// Applies one engine play state. The buttons and play list are refreshed first for every
	// state. The switch then sets the loading circle and the live fragment's animation, and for
	// some states resets progress, stops the player or toggles seek permission.
	private void onPlayStateChanged(int playState) {
		AppLog.logTrace("sync playactivity updateState " + playState);
		// Has an empty body, so only updateButtonState and the list refresh do work before the
		// switch.
		resetPlayerUi();
		updateButtonState();
		if (playListFragment != null) {
			playListFragment.refreshList();
		}

		AppLog.logDebug("PlayActivity updateState playState: " + playState);
		PlayerManager pm = PlayerManager.getInstance();
		switch (playState) {
		// Error, connecting and buffering states all show the loading circle and stop the live
		// animation; only playing and stop start it again.
		case PlaybackEngine.MSG_ARG2_PLAY_URL_ERROR:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		// A finished recording resets the bar, the pending seek and both labels to zero.
		case PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH:
			progressSeekBar.setProgress(0);
			pendingSeekPercent = 0.0;
			updateProgressTime(currentTimeText, 0);
			updateProgressTime(lengthText, 0);
			break;
		// When a file is missing the player is stopped, unless it is already stopped.
		case PlaybackEngine.MSG_ARG2_DEMAND_FILE_NOTFOUND:
			if (!pm.isStopped()) {
				pm.stop();
			}
			break;
		case PlaybackEngine.MSG_ARG2_LIVE_URL_FORMAT_ERROR:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_RECORD_FILE_ERROR:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_DECODE_ERROR:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_RECORD_FILE_NOTFOUND:
			if (!pm.isStopped()) {
				pm.stop();
			}
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_UNSUPPORT:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_FAILED:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case 0:
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION:
			setLiveRefreshing(false);
			setLoadingVisibility(View.VISIBLE);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		// The only state that hides the loading circle and starts the live animation together.
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING:
			AppLog.logTrace("sync newplayactiivty MSG_ARG2_PLAY_STATE_PLAYING");
			setLoadingVisibility(View.GONE);
			setLiveRefreshing(true);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_STOPING:
			setLoadingVisibility(View.GONE);
			setLiveRefreshing(false);
			break;
		// Stop also starts the live animation, resets the bar to zero and blanks the current-time
		// label.
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP:
			setLoadingVisibility(View.GONE);
			setLiveRefreshing(true);
			progressSeekBar.setProgress(0);
			currentTimeText.setText("");
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE:
			setLoadingVisibility(View.GONE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_SLOW_NET_RATE:
			CommUtils.showToast(this, "");
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFER_START:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		case PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFER_END:
			setLoadingVisibility(View.GONE);
			break;
		case PlaybackEngine.MSG_ARG2_HEART_CONNECTION:
			setLoadingVisibility(View.VISIBLE);
			setLiveRefreshing(false);
			break;
		// Sets the static seekDisabled, which the bar's touch listener returns, so touches on the
		// bar are swallowed until the enable state arrives.
		case PlaybackEngine.MSG_ARG2_DISABLE_SEEKBAR:
			seekDisabled = true;
			AppLog.logDebug("MediaPlay seek set disable enableSeekbar " + seekDisabled);
			break;
		case PlaybackEngine.MSG_ARG2_ENABLE_SEEKBAR:
			seekDisabled = false;
			AppLog.logDebug("MediaPlay seek set disable enableSeekbar " + seekDisabled);
			break;
		default:
			break;
		}
	}

	private void resetPlayerUi() {
	}

	// Refreshes the record and play/pause icons from PlayerManager and re-enables the bar, except
	// for type 1, where it leaves the bar disabled and the timer drives it.
	private void updateButtonState() {
		PlayerManager pm = PlayerManager.getInstance();
		// Enabled first so that leaving type 1 always turns the bar back on.
		progressSeekBar.setEnabled(true);
		if (pm.getPlayType() == 1) {
			if (pm.isRecording()) {
				CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.play_record_mode);
				recordButton.setContentDescription("");
			} else {
				CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.new_play_record);
				recordButton.setContentDescription("");
			}
			// Type 1 seeks therefore only arrive if another path re-enables the bar; this call
			// leaves it display-only.
			progressSeekBar.setEnabled(false);
		} else if (pm.getPlayType() == 5) {
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.play_button_false_click);
			recordButton.setContentDescription("");
		} else if (pm.getPlayType() == 7) {
			lrcView.setVisibility(View.VISIBLE);
		}
		AppLog.logTrace("sync NewPlayActivity updateButtonState playstate " + pm.getPlayState() + "-- pm.isstop "
				+ (pm.isStopped() || pm.isPaused()) + "-- getRealPLay" + pm.isRealPlaying());
		// The pause icon shows when not stopped and either not paused or the engine reports real
		// playback. A paused flag with isRealPlaying still true therefore keeps the pause icon.
		if (!pm.isStopped() && (!pm.isPaused() || pm.isRealPlaying())) {
			if (backgroundImage != null) {
			}
			CommUtils.setImage(this, playPauseButton, com.chinamobile.cloudapp.R.drawable.play_pause);
			playPauseButton.setContentDescription("");
		} else {
			CommUtils.setImage(this, playPauseButton, com.chinamobile.cloudapp.R.drawable.play_play);
			playPauseButton.setContentDescription("");
			if (backgroundImage != null) {
			}
		}
	}

	// The intent argument is not read. Only a delayed MSG_PREPARE_PLAY_DATA is queued,
	// stateDelayMs (150 ms) ahead.
	@SuppressLint("HandlerLeak")
	private void schedulePlayPreparation(Intent _intent) {
		Message msg = new Message();
		msg.what = MSG_PREPARE_PLAY_DATA;
		// The delay lets playFromIntent, which runs right after this call, start playback before
		// preparation reads PlayerManager.
		playHandler.sendMessageDelayed(msg, stateDelayMs);
	}

	// Id of the newest gathered status from the account at weiboShareIndex, found by scanning
	// weiboStatusList from its end. Returns "0" when the ids are not loaded or no status matches.
	private String getCurrentWeiboId() {
		if (com.weibo.android.ui.AppConstants.CURRENT_IDS != null) {
			String id = com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).ID;
			// The scan runs backwards so the entry nearest the end of the list wins.
			for (int i = weiboStatusList.size() - 1; i >= 0; i--) {
				if (weiboStatusList.get(i).getUser().getUid().equals(id)) {
					return weiboStatusList.get(i).getId();
				}
			}
		}
		return "0";
	}

	// Walks the configured account list one entry per call. Names containing a dj, program or
	// radio marker fetch that user's timeline; a topic marker runs a topic search. Results go to
	// playHandler. An index past the end or an unknown name moves on through finishWeiboShare.
	private void shareNextWeibo() {
		if (com.weibo.android.ui.AppConstants.CURRENT_IDS != null) {
			// Past the last entry, finishWeiboShare takes its merge branch, since its index check
			// fails.
			if (weiboShareIndex >= com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.size()) {
				finishWeiboShare();
			} else if (com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).Name.indexOf("sina_dj") >= 0) {
				weiboApi.getUserTimeline(com.weibo.android.ui.AppConstants.APP_KEY_VALUE, com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).ID, "0",
						getCurrentWeiboId(), weiboSharePage, 1, 0, 0, 0, playHandler);
			} else if (com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).Name.indexOf("sina_program") >= 0) {
				weiboApi.getUserTimeline(com.weibo.android.ui.AppConstants.APP_KEY_VALUE, com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).ID, "0",
						getCurrentWeiboId(), weiboSharePage, 1, 0, 0, 0, playHandler);
			} else if (com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).Name.indexOf("sina_radio") >= 0) {
				weiboApi.getUserTimeline(com.weibo.android.ui.AppConstants.APP_KEY_VALUE, com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).ID, "0",
						getCurrentWeiboId(), weiboSharePage, 1, 0, 0, 0, playHandler);
			} else if (com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).Name.indexOf("sina_topic") >= 0) {
				// The topic search passes weiboSharePage as both of its page arguments.
				weiboApi.searchTopics(com.weibo.android.ui.AppConstants.APP_KEY_VALUE, com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.get(weiboShareIndex).ID,
						weiboSharePage, weiboSharePage, playHandler);
			} else {
				finishWeiboShare();
			}
		}
	}

	// Advances to the next account and recurses until the last entry, then merges the gathered
	// statuses. The merge sorts them and adds only those not yet in the static list, then empties
	// pendingStatuses.
	private void finishWeiboShare() {
		// Assumes CURRENT_IDS is non-null; shareNextWeibo checks that before reaching here.
		if (weiboShareIndex < com.weibo.android.ui.AppConstants.CURRENT_IDS.currentIDS.size() - 1) {
			weiboShareIndex++;
			shareNextWeibo();
		} else {
			CommUtils.sortStatuses(pendingStatuses);
			for (int i = 0; i < pendingStatuses.size(); i++) {
				if (!WeiboUtils.containsStatus(weiboStatusList, pendingStatuses.get(i))) {
					weiboStatusList.add(pendingStatuses.get(i));
				}
			}
			pendingStatuses.clear();

			// Once statuses exist, queued comment messages are removed.
			if (weiboStatusList.size() > 0) {
				playHandler.removeMessages(commentMessageId);
			}
		}
	}

	// Shows the progress area and the collect button per type. Type 3 hides collect for local
	// files. Type 4 never collects. Types 1 and 5 also refresh the collect icon. Any other type
	// leaves both views unchanged.
	private void updateCollectVisibility() {
		switch (PlayerManager.getInstance().getPlayType()) {
		case 1:
			progressIndicatorWrapper.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.VISIBLE);
			updateCollectButton();
			break;
		case 2:
			progressIndicatorWrapper.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.VISIBLE);
			break;
		case 3:
			// A current item that is not AodData throws here. The exception is swallowed, leaving
			// the collect button's visibility unchanged.
			try {
				if (!((AodData) PlayerManager.getInstance().getCurPlayData()).isLocalFile()) {
					collectButton.setVisibility(View.VISIBLE);
				} else {
					collectButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			progressIndicatorWrapper.setVisibility(View.VISIBLE);
			break;
		case 4:
			progressIndicatorWrapper.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.GONE);
			break;
		case 5:
			progressIndicatorWrapper.setVisibility(View.VISIBLE);
			collectButton.setVisibility(View.VISIBLE);
			updateCollectButton();
			break;
		default:
			break;
		}
	}

	// All these views share this activity's onClick, which dispatches on view id.
	private void setClickListeners() {
		programListButton.setOnClickListener(this);
		priorButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		playTimeButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		stereoButton.setOnClickListener(this);

		setBackClickListeners();
	}

	// Back on the title bar opens the custom radio page instead of finishing this screen. The
	// comment button toggles the menu for types 1, 2 and 5 only.
	private void setBackClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matches onKeyDown, which also navigates there when the main frame is visible.
				ActivityNavigator.openCustomRadio(NewPlayActivity.this);
			}
		});

		weiboCommentButton.setOnTouchListener(this);
		// Also registered for touch, so onTouch sees it first; onTouch returns false, so the click
		// still fires.
		weiboCommentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerManager pm = PlayerManager.getInstance();
				if (pm.getPlayType() == 2) {
					showOrHideMenu(weiboCommentButton);
				}
				if (pm.getPlayType() == 1 || pm.getPlayType() == 5) {
					showOrHideMenu(weiboCommentButton);
				}
			}
		});
	}

	// Outside type 1 the record button doubles as the play-mode button. Modes 0 to 3 each pick an
	// icon and an accessibility text. Any other mode leaves the previous icon.
	private void updatePlayModeIcon() {
		switch (PlayerManager.getInstance().getPlayMode()) {
		case 0:
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.order_play);
			recordButton.setContentDescription("更改播放顺序 当前为顺序播放");
			break;
		case 1:
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.loop_play);
			recordButton.setContentDescription("更改播放顺序 当前为单曲循环播放");
			break;
		case 2:
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.loop_play2);
			recordButton.setContentDescription("更改播放顺序 当前为循环播放");
			break;
		case 3:
			CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.random_play);
			recordButton.setContentDescription("更改播放顺序 当前为随机播放播放");
			break;
		default:
			break;
		}
	}

	// Sets the collect button's icon from the collection database. Type 1 checks the current
	// radio's channel id. Type 2 checks the album id of an album chapter list. Type 5 checks the
	// station of the radio detail list. Any other type leaves the button as it was.
	private void updateCollectButton() {
		PlayerManager pm = PlayerManager.getInstance();
		SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(getApplicationContext());
		CollectionManager collMan = CollectionManager.getInstance();
		if (pm.getPlayType() == 1) {
			// Null when the current item is not a RadioData, in which case the icon is left
			// unchanged.
			RadioData radioData = getCurrentRadio();
			if (radioData != null) {
				if (collMan.getCollType(dbHelper, CollectionBean.convertRadio2CollectionBean(radioData).ChannelID)
						== CollectionManager.CollType.COLL_HAVE) {
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.havesavechannel);
					collectButton.setText("");
					collectButton.setContentDescription("");
				} else {
					collectButton.setText("");
					collectButton.setContentDescription("");
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel);
				}
			}
		} else if (pm.getPlayType() == 2) {
			BaseListData blData = pm.getPlayList();
			if (blData != null && blData instanceof AlbumChaptersListData) {
				if (collMan.getCollType(dbHelper, ((AlbumChaptersListData) blData).album.id)
						== CollectionManager.CollType.COLL_HAVE) {
					collectButton.setContentDescription("");
					collectButton.setText("");
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.havesavechannel_album);
				} else {
					collectButton.setContentDescription("");
					collectButton.setText("");
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel_album);
				}
			}
		} else if (pm.getPlayType() == 5) {
			// Type 5 assumes the play list is a RadioDetailsPageData; no instanceof check is made.
			RadioDetailsPageData info = (RadioDetailsPageData) pm.getPlayList();
			if (info.radio != null) {
				if (collMan.getCollType(dbHelper, CollectionBean.convertRadio2CollectionBean(info.radio).ChannelID)
						== CollectionManager.CollType.COLL_HAVE) {
					collectButton.setContentDescription("");
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.havesavechannel);
				} else {
					setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel);
					collectButton.setContentDescription("");
				}
			}
		}
	}

	// Relabels the like menu entry from PraiseStore before the base class builds the menu. The
	// current item's id goes in albumID, whatever the play type.
	@Override
	public void refreshMenu(View v, int id) {
		if (id == com.chinamobile.cloudapp.R.id.menu_like) {
			PraiseData data = new PraiseData();
			data.albumID = PlayerManager.getInstance().getCurPlayData().id;
			TextView tv = (TextView) ((RelativeLayout) v.findViewById(id))
					.findViewById(com.chinamobile.cloudapp.R.id.menu_tv);
			// Praise is looked up by the data object built above, so the same id must be used when
			// adding and removing praise.
			if (PraiseStore.getInstance().isPraised(data)) {
				tv.setText("");
			} else {
				tv.setText("");
			}
		}
		super.refreshMenu(v, id);
	}

	// One handler for every view that registered this activity. playType is read once here, though
	// several branches ask PlayerManager again. Unmatched ids go to the base class.
	@Override
	public void onClick(View v) {
		PlayerManager pm = PlayerManager.getInstance();
		// Captured before any branch can change playback, so the next-button switch acts on the
		// type at the moment of the tap.
		int playType = pm.getPlayType();
		switch (v.getId()) {
		// For types 1 and 5, opens the program download screen once schedule page 0 has entries.
		case -2000000: {
			if (PlayerManager.getInstance().getPlayType() != 1 && PlayerManager.getInstance().getPlayType() != 5) {
				break;
			}
			RadioProgramSchedulePage page = PlayerManager.getInstance().getProgramSchedulePage(0);
			if (page != null && page.mData != null && page.mData.size() > 0) {
				ActivityNavigator.openProgramDownloadControl(this, "", "");
			}
			break;
		}
		case com.chinamobile.cloudapp.R.id.iv_setting:
			showMorePopView();
			break;
		case com.chinamobile.cloudapp.R.id.menu_incommunity: {
			GeneralBaseData data = PlayerManager.getInstance().getCurPlayData();
			if (data instanceof ChaptersData && !TextUtils.isEmpty(((ChaptersData) data).album.getAlbumCommunityID())
					&& ((ChaptersData) data).album != null) {
				StringBuffer buffer = new StringBuffer();
				CommUtils.appendParam(buffer, "mid", "" + ((ChaptersData) data).album.getAlbumCommunityID());
				ActivityNavigator.openActionPage(this, GetConf.getInstance().getAlbumCommunityUrl(), "",
						buffer.toString());
			}
			break;
		}
		case com.chinamobile.cloudapp.R.id.dlna_control_icon:
			new DlnaDeviceDialog(v.getContext(), 0).show();
			break;
		case com.chinamobile.cloudapp.R.id.play_pop_collect_layout:
			onCollectClick();
			break;
		// Share guards run in order. First an unsupported type 1 station with the chat room
		// closed, then local files, then type 4 and local type 3 items, then missing network. Only
		// after all of them is the dialog shown.
		case com.chinamobile.cloudapp.R.id.play_pop_share_layout: {
			// Type 1 with an unsupported radio and the chat room closed silently does nothing.
			if (pm.getPlayType() == 1 && !pm.isSupportedRadio() && !GetConf.getInstance().isChatRoomOpen()) {
				break;
			}
			// Local files are rejected before any statistics event is sent.
			if (CommUtils.isLocalFile(pm.getPlayUrl())) {
				Toast.makeText(this, "本地音频不可分享", Toast.LENGTH_SHORT).show();
				break;
			}
			if (pm.getPlayType() == 1) {
				StatService.onEvent(getApplicationContext(), "radio_ply_clk_share", "", 1);
			} else if (pm.getPlayType() == 2) {
				StatService.onEvent(getApplicationContext(), "audio_ply_clk_share", "", 1);
			} else {
				if (pm.getPlayType() == 4) {
					int rs = pm.isBackPlayFile() ? com.chinamobile.cloudapp.R.string.Warn_backplayfile_cannot_share
							: com.chinamobile.cloudapp.R.string.Warn_record_cannot_share;
					CommUtils.showToastRes(getApplicationContext(), rs);
					break;
				}
				if (pm.getPlayType() == 3 && ((AodData) pm.getCurPlayData()).isLocalFile()) {
					CommUtils.showToast(getApplicationContext(),
							getResources().getString(com.chinamobile.cloudapp.R.string.Warn_dfile_cannot_share));
					break;
				}
			}
			// Without network, a long toast is shown instead of the dialog.
			if (!CommUtils.isNetworkAvailable(getApplicationContext())) {
				AppLog.showToast(getApplicationContext(), getString(com.chinamobile.cloudapp.R.string.Warn_isp),
						Toast.LENGTH_LONG);
				break;
			}
			// A second tap while the dialog is open closes it, so the button toggles.
			if (dialog.isShowing()) {
				dialog.cancel();
				break;
			}
			// Share data comes from the current item; share results go to playHandler.
			SharedData sharedData = new SharedData();
			pm.getPlayType();
			sharedData.init(pm.getCurPlayData());
			dialog.setShareData(sharedData, playHandler);
			dialog.show();
			break;
		}
		// Play/pause. Statistics are sent for types 1, 2 and 7 only, then play is toggled unless
		// the bar sits at the end.
		case com.chinamobile.cloudapp.R.id.iv_third:
			Log.v("playerapp", "iv_third onclick!");
			if (pm.getPlayType() == 1) {
				StatService.onEvent(getApplicationContext(), "radio_ply_clk_play", "", 1);
			} else if (pm.getPlayType() == 2 || pm.getPlayType() == 7) {
				StatService.onEvent(getApplicationContext(), "audio_ply_clk_play", "", 1);
			}
			// A bar at 100 means the item finished, so the tap rewinds to the start instead of
			// toggling.
			if (progressSeekBar.getProgress() == 100) {
				PlayerManager.getInstance().seek(0.0);
				AppLog.logMarker("PlayManager.getInstance().seek(0)");
				break;
			}
			// The icon is refreshed right away rather than waiting for the engine's state message.
			togglePlayPause();
			updateButtonState();
			break;
		// Record for type 1, play-mode cycling for every type except 1 and 5. Type 5 only shows a
		// toast that replays cannot be recorded.
		case com.chinamobile.cloudapp.R.id.iv_fist:
			if (pm.getPlayType() == 1) {
				StatService.onEvent(getApplicationContext(), "", "", 1);
				// Recording needs active playback and an SD card, which hasSdCard checks. A
				// running recording is stopped instead of restarted.
				if (!pm.isPaused() && !pm.isStopped()) {
					if (CommUtils.hasSdCard()) {
						// A second tap stops the recording and restores the normal record icon.
						if (pm.isRecording()) {
							pm.stopRecord();
							CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.new_play_record);
							recordButton.setContentDescription("");
							break;
						}
						pm.startRecord();
						CommUtils.showToast(getApplicationContext(),
								getResources().getString(com.chinamobile.cloudapp.R.string.record_start));
						CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.play_record_mode);
						recordButton.setContentDescription("");
						break;
					}
					CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.no_sdcard_or_size);
					break;
				}
				CommUtils.showToast(getApplicationContext(), "");
				break;
			}
			// Types 2 and 3 differ from the fallback below only by sending a statistics event.
			if (pm.getPlayType() == 2) {
				StatService.onEvent(getApplicationContext(), "", "", 1);
				PlayerManager.getInstance().switchPlayMode();
				updatePlayModeIcon();
				break;
			}
			if (pm.getPlayType() == 3) {
				StatService.onEvent(getApplicationContext(), "", "", 1);
				PlayerManager.getInstance().switchPlayMode();
				updatePlayModeIcon();
				break;
			}
			// Only type 5 rejects this button; every other type falls through to mode cycling.
			if (pm.getPlayType() == 5) {
				CommUtils.showToast(getApplicationContext(), "回播文件不支持录音功能");
				break;
			}
			PlayerManager.getInstance().switchPlayMode();
			updatePlayModeIcon();
			break;
		// Previous. Type 1 walks the schedule; types 4, 5 and the album types 2, 3 and 7 use
		// PlayerManager's previous item. The bar, pending seek and labels are reset before
		// switching, so no stale position shows.
		case com.chinamobile.cloudapp.R.id.iv_second:
			if (pm.getPlayType() == 1) {
				StatService.onEvent(getApplicationContext(), "radio_ply_clk_prev", "电台播放页点击上一首", 1);
				// Type 1 needs a loaded schedule. Index 0 means the first program, so the button
				// is disabled and a toast shown.
				RadioProgramSchedulePage sPage = pm.getProgramSchedulePage(0);
				if (sPage != null && sPage.mData != null && sPage.mData.size() > 0) {
					// A successful step re-enables the next icon, since there is now something
					// after the current item.
					if (sPage.mData.get(0).getCurProgramIndex() > 0) {
						pm.playPrevious(v.getContext());
						CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
						break;
					}
					CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
					CommUtils.showToast(this, "已经到第一个");
				}
				break;
			}
			// This block handles types other than 2, 3 and 7. Types other than 1, 4 and 5 end up
			// doing nothing.
			if (pm.getPlayType() != 3 && pm.getPlayType() != 2 && pm.getPlayType() != 7) {
				if (pm.getPlayType() == 4) {
					if (pm.getPreviousData() != null) {
						// Resetting before playPrevious stops the old item's position from
						// flashing on the new one.
						progressSeekBar.setProgress(0);
						pendingSeekPercent = 0.0;
						updateProgressTime(currentTimeText, 0);
						updateProgressTime(lengthText, 0);
						pm.playPrevious(v.getContext());
						CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
						break;
					}
					CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
					CommUtils.showToast(this, "已经到第一个");
					break;
				}
				// Type 5 only moves to entries that have a replay URL. findPreviousBackIndex is
				// asked again after the move to set the previous icon for the new position.
				if (pm.getPlayType() == 5) {
					if (findPreviousBackIndex() >= 0) {
						progressSeekBar.setProgress(0);
						pendingSeekPercent = 0.0;
						updateProgressTime(currentTimeText, 0);
						updateProgressTime(lengthText, 0);
						pm.playPrevious(v.getContext());
						CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
						// The second lookup decides whether yet another earlier replay exists and
						// sets the previous icon to match.
						if (findPreviousBackIndex() >= 0) {
							CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
							break;
						}
						CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
						break;
					}
					CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
					CommUtils.showToast(this, "已经到第一个");
				}
				break;
			}
			// Album types 2, 3 and 7 share this path, keyed on getPreviousData.
			StatService.onEvent(getApplicationContext(), "audio_ply_clk_prev", "专辑播放页点击前一首", 1);
			if (pm.getPreviousData() != null) {
				progressSeekBar.setProgress(0);
				pendingSeekPercent = 0.0;
				updateProgressTime(currentTimeText, 0);
				updateProgressTime(lengthText, 0);
				pm.playPrevious(v.getContext());
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
				break;
			}
			CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.pre_playbtn_false);
			CommUtils.showToast(this, "已经到第一个");
			break;
		// Next, branching on the type captured at the start of onClick.
		case com.chinamobile.cloudapp.R.id.iv_four:
			switch (playType) {
			// Type 1 has no next program to play; it only shows a toast.
			case 1:
				StatService.onEvent(getApplicationContext(), "radio_ply_clk_next", "电台播放页点击下一首", 1);
				CommUtils.showToast(this, "已经到最后一个");
				break;
			// Types 2 and 7 share this path. Type 3 below is identical apart from being a separate
			// case. With no next item, the button is disabled.
			case 2:
			case 7:
				StatService.onEvent(getApplicationContext(), "audio_ply_clk_next", "专辑播放页点击下一首", 1);
				if (pm.getNextData() != null) {
					progressSeekBar.setProgress(0);
					pendingSeekPercent = 0.0;
					updateProgressTime(currentTimeText, 0);
					updateProgressTime(lengthText, 0);
					pm.playNext(v.getContext());
					break;
				}
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
				CommUtils.showToast(this, "已经到最后一个");
				break;
			case 3:
				StatService.onEvent(getApplicationContext(), "audio_ply_clk_next", "专辑播放页点击下一首", 1);
				if (pm.getNextData() != null) {
					progressSeekBar.setProgress(0);
					pendingSeekPercent = 0.0;
					updateProgressTime(currentTimeText, 0);
					updateProgressTime(lengthText, 0);
					pm.playNext(v.getContext());
					break;
				}
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
				CommUtils.showToast(this, "已经到最后一个");
				break;
			// Recordings re-enable the previous icon after moving forward.
			case 4:
				if (pm.getNextData() != null) {
					progressSeekBar.setProgress(0);
					pendingSeekPercent = 0.0;
					updateProgressTime(currentTimeText, 0);
					updateProgressTime(lengthText, 0);
					pm.playNext(v.getContext());
					CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
					break;
				}
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
				CommUtils.showToast(this, "已经到最后一个");
				break;
			// Type 5: when the next schedule entry is today's and airing now, playback switches to
			// the station's live stream instead of a replay.
			case 5:
				if (pm.getNextData() != null) {
					ProgramData pData = (ProgramData) pm.getNextData();
					try {
						// Exceptions, for example from the ProgramData cast, are swallowed, and
						// control falls through to the replay search below.
						if (CommUtils.isInTimeRange(pData.start_time, pData.end_time) && "0".equals(pData.backDate)) {
							// the next program is live, switch back to the live stream
							RadioDetailsPageData data = (RadioDetailsPageData) PlayerManager.getInstance().getPlayList();
							RadioListData rListData = new RadioListData();
							rListData.mList.add(data.radio);
							AppLog.logTrace("" + rListData.getCurPlayData().url);
							PlayerManager.getInstance().play(rListData, 0, this);
							break;
						}
					} catch (Exception e) {
					}
				}
				// Moves to the next entry that has a replay URL, then asks again to set the next
				// icon for the new position.
				if (findNextBackIndex() >= 0) {
					progressSeekBar.setProgress(0);
					pendingSeekPercent = 0.0;
					updateProgressTime(currentTimeText, 0);
					updateProgressTime(lengthText, 0);
					pm.playNext(v.getContext());
					CommUtils.setImage(this, priorButton, com.chinamobile.cloudapp.R.drawable.prior_play);
					if (findNextBackIndex() >= 0) {
						CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_play);
						break;
					}
					CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
					break;
				}
				CommUtils.setImage(this, nextButton, com.chinamobile.cloudapp.R.drawable.next_playbtn_false);
				CommUtils.showToast(this, "已经到最后一个");
				break;
			default:
				break;
			}
			break;
		case com.chinamobile.cloudapp.R.id.iv_five:
			showPopupWindow();
			break;
		// Toggles the database collection for types 1, 2 and 5, then repaints the icon with
		// updateCollectButton. A delete counts as done when its result is above 0; an add counts
		// as failed when its result is below 0.
		case com.chinamobile.cloudapp.R.id.addButtontext: {
			CollectionManager collMan = CollectionManager.getInstance();
			SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(getApplicationContext());
			// Type 1 also drops the station from PlaylistStore by its rid when un-collecting,
			// whatever the delete result.
			if (playType == 1) {
				StatService.onEvent(getApplicationContext(), "", "", 1);
				RadioData radioData = getCurrentRadio();
				if (radioData != null) {
					CollectionBean collBean = CollectionBean.convertRadio2CollectionBean(radioData);
					// Collected is checked by channel id, and the same bean is used for delete and
					// add so the keys match.
					if (collMan.getCollType(dbHelper, collBean.ChannelID) == CollectionManager.CollType.COLL_HAVE) {
						int dbResult = collMan.addOrUpdateCollection(dbHelper, collBean, "delete");
						PlaylistStore.getInstance().removeItem(collBean.rid);
						if (dbResult > 0) {
							CommUtils.showToast(this, "");
						}
					} else if (collMan.addOrUpdateCollection(dbHelper, collBean, "add") < 0) {
						CommUtils.showToast(this, "");
					} else {
						CommUtils.showToast(this, "");
					}
					updateCollectButton();
				}
				break;
			}
			// Type 2 needs an album chapter list; anything else skips straight to the icon
			// refresh.
			if (playType == 2) {
				StatService.onEvent(getApplicationContext(), "", "", 1);
				BaseListData blData = pm.getPlayList();
				if (blData != null && blData instanceof AlbumChaptersListData) {
					AlbumChaptersListData aData = (AlbumChaptersListData) blData;
					CollectionBean collBean = CollectionBean.convertAlbum2CollectionBean(aData);
					if (collMan.getCollType(dbHelper, aData.album.id) == CollectionManager.CollType.COLL_HAVE) {
						if (collMan.addOrUpdateCollection(dbHelper, collBean, "delete") > 0) {
							CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.Select_Save_delete);
							setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel_album);
						}
					} else if (collMan.addOrUpdateCollection(dbHelper, collBean, "add") < 0) {
						CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.Select_Save_Failed);
						setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel_album);
					} else {
						CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.Select_Save_Succeed);
						setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.havesavechannel_album);
					}
				}
				updateCollectButton();
				break;
			}
			// Type 5 collects the station behind the replay list, keyed like type 1 by channel id.
			if (playType == 5) {
				RadioDetailsPageData info = (RadioDetailsPageData) pm.getPlayList();
				if (info.radio != null) {
					CollectionBean collBean = CollectionBean.convertRadio2CollectionBean(info.radio);
					if (collMan.getCollType(dbHelper, collBean.ChannelID) == CollectionManager.CollType.COLL_HAVE) {
						if (collMan.addOrUpdateCollection(dbHelper, collBean, "delete") > 0) {
							CommUtils.showToast(this, "");
							setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.savechannel);
						}
					} else if (collMan.addOrUpdateCollection(dbHelper, collBean, "add") < 0) {
						CommUtils.showToast(this, "");
					} else {
						CommUtils.showToast(this, "");
						setTopDrawable(collectButton, com.chinamobile.cloudapp.R.drawable.havesavechannel);
					}
					updateCollectButton();
				}
			}
			break;
		}
		// Download. Local files are refused. Types 1 and 5 open program download. Types 2 and 3
		// open album download when an SD card is present. Any other type does nothing.
		case com.chinamobile.cloudapp.R.id.downloadBtn: {
			if (CommUtils.isLocalFile(pm.getPlayUrl())) {
				Toast.makeText(this, "本地音频不可下载", Toast.LENGTH_SHORT).show();
				break;
			}
			AppLog.logMarker(" PlayManager.getInstance().getPlayType()" + PlayerManager.getInstance().getPlayType());
			// Types 1 and 5 skip this block and reach the program download call after it.
			if (PlayerManager.getInstance().getPlayType() != 1 && PlayerManager.getInstance().getPlayType() != 5) {
				if (PlayerManager.getInstance().getPlayType() != 2 && PlayerManager.getInstance().getPlayType() != 3) {
					break;
				}
				BaseListData blData = PlayerManager.getInstance().getPlayList();
				if (!CommUtils.hasSdCard()) {
					CommUtils.showToast(this, "");
					break;
				}
				// A list that is not an album chapter list leaves aData null.
				if (blData != null) {
					AlbumChaptersListData aData;
					if (blData instanceof AlbumChaptersListData) {
						aData = (AlbumChaptersListData) blData;
					} else {
						aData = null;
					}
					// The call sits in a try block, so any exception from it is only printed.
					try {
						ActivityNavigator.openAlbumDownloadControl(this, aData.album.id, aData.album.url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			ActivityNavigator.openProgramDownloadControl(this, "", "");
			break;
		}
		case com.chinamobile.cloudapp.R.id.sterocontrlBtn:
			break;
		// Opens the sleep timer popup; its result comes back through onTimerSet.
		case com.chinamobile.cloudapp.R.id.btn_play_time:
			new SleepTimerPopup(this).show();
			break;
		case com.chinamobile.cloudapp.R.id.menu_back_home:
			mMenuPopWindow.dismiss();
			ActivityNavigator.openUrlPage(this, "");
			break;
		case com.chinamobile.cloudapp.R.id.menu_download_program:
			ActivityNavigator.openProgramDownloadControl(this, "", "");
			mMenuPopWindow.dismiss();
			break;
		// Closes the menu, then opens album download when an SD card is present and the list is
		// not null.
		case com.chinamobile.cloudapp.R.id.menu_download_album: {
			mMenuPopWindow.dismiss();
			BaseListData blData = PlayerManager.getInstance().getPlayList();
			if (!CommUtils.hasSdCard()) {
				CommUtils.showToast(this, "");
				break;
			}
			if (blData != null) {
				AlbumChaptersListData aData;
				if (blData instanceof AlbumChaptersListData) {
					aData = (AlbumChaptersListData) blData;
				} else {
					aData = null;
				}
				ActivityNavigator.openAlbumDownloadControl(this, aData.album.id, aData.album.url);
			}
			break;
		}
		case com.chinamobile.cloudapp.R.id.menu_album_info:
			mMenuPopWindow.dismiss();
			if (pm.getPlayType() == 2) {
				ChaptersData chapter = (ChaptersData) pm.getCurPlayData();
				if (chapter.album != null) {
					ActivityNavigator.openAlbumInfo(getApplicationContext(), chapter.album.url, chapter.album.id,
							false, chapter.album.name, chapter.album.sort_by);
				}
			}
			break;
		case com.chinamobile.cloudapp.R.id.menu_download_manager:
			mMenuPopWindow.dismiss();
			ActivityNavigator.openDownloads(this);
			break;
		case com.chinamobile.cloudapp.R.id.menu_history:
			mMenuPopWindow.dismiss();
			ActivityNavigator.openHistoryPlay(this);
			break;
		case com.chinamobile.cloudapp.R.id.menu_dj_info:
			if (pm.getPlayType() == 2) {
				ChaptersData data = (ChaptersData) pm.getCurPlayData();
				if (data.album != null && data.album.getAlbumDJData() != null
						&& !TextUtils.isEmpty(data.album.getAlbumDJData().id)) {
					ActivityNavigator.openDjDetails(getApplicationContext(), data.album.getAlbumDJData());
				}
			}
			break;
		// Toggles the local praise record for the current item. Removal is local only. Adding also
		// shows a toast and sends an appraise request with ari set to the item id, aro "chapter"
		// and arv "1".
		case com.chinamobile.cloudapp.R.id.menu_like: {
			mMenuPopWindow.dismiss();
			if (CommUtils.isLocalFile(pm.getPlayUrl())) {
				Toast.makeText(this, "本地音频不可点赞", Toast.LENGTH_SHORT).show();
				break;
			}
			PraiseStore ps = PraiseStore.getInstance();
			PraiseData data = new PraiseData();
			data.albumID = pm.getCurPlayData().id;
			// Already praised: the mark is removed and no request is sent.
			if (ps.isPraised(data)) {
				ps.removePraise(data);
				break;
			}
			ps.addPraise(data);
			Toast.makeText(v.getContext(), "", Toast.LENGTH_SHORT).show();
			// The request object is built from the same item id that PraiseStore was keyed by.
			UpApraiseData upApraiseData = new UpApraiseData();
			upApraiseData.ari = pm.getCurPlayData().id;
			upApraiseData.aro = "chapter";
			upApraiseData.arv = "1";
			ApraisePage raisePage = new ApraisePage("", upApraiseData, null, null, false);
			raisePage.setShowWaitDialogState(false);
			raisePage.refresh(upApraiseData);
			break;
		}
		// Offers to make the current station the default start-up station, or to remove it when it
		// already is. Type 1 uses the current item; type 5 uses the detail list's station.
		case com.chinamobile.cloudapp.R.id.menu_defualt_radio: {
			mMenuPopWindow.dismiss();
			RadioListData rData = CommUtils.getDefaultRadioList();
			RadioData radioData3 = null;
			// For any other type radioData3 stays null.
			if (pm.getPlayType() == 1) {
				radioData3 = (RadioData) pm.getCurPlayData();
			} else if (pm.getPlayType() == 5) {
				radioData3 = ((RadioDetailsPageData) pm.getPlayList()).radio;
			}

			// Default and current are compared with equals; a match offers removal through
			// DeleteRadio.
			if (rData != null && rData.getCurPlayData() != null && rData.getCurPlayData().equals(radioData3)) {
				new AlertDialog.Builder(this)
						.setTitle("")
						.setMessage("" + radioData3.name + "为开机启动播放电台？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeleteRadio();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				break;
			}

			// Copied into a final local so the dialog callback can capture it.
			final RadioData radioData4 = radioData3;
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage("" + radioData3.name + "为开机启动播放电台？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppSettings.getInstance().setDefaultRadio(true);
							AddedRadioToDefault(radioData4);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		}
		case com.chinamobile.cloudapp.R.id.menu_set:
			mMenuPopWindow.dismiss();
			ActivityNavigator.openSettings(this);
			break;
		case com.chinamobile.cloudapp.R.id.menu_exit:
			CommUtils.exitApp(this);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	// Toggles playback from the player's own flags. Paused resumes after the network warning.
	// Playing stops any recording, then pauses. Stopped runs the warning, then plays the manager's
	// current list.
	private void togglePlayPause() {
		PlayerManager pm = PlayerManager.getInstance();
		// The warning runs before play. It may pause again right away, or stop and wait for the
		// user on a metered network.
		if (pm.isPaused()) {
			showNetworkWarningDialog();
			AppLog.logMarker("");
			pm.play();
		} else if (!pm.isStopped()) {
			AppLog.logMarker("");
			// Recording is stopped before pausing, so a recording never continues while playback
			// is paused.
			if (pm.isRecording()) {
				pm.stopRecord();
				CommUtils.setImage(this, recordButton, com.chinamobile.cloudapp.R.drawable.new_play_record);
				recordButton.setContentDescription("");
			}
			pm.pause();
		} else if (pm.isStopped()) {
			// play(null, -1, ...) restarts PlayerManager's current list.
			showNetworkWarningDialog();
			AppLog.logMarker("PlayActivity 处于停止状态，开始播放");
			pm.play(null, -1, this);
		}
	}

	// Back is always consumed. With the main frame visible it opens the custom radio page.
	// Otherwise it shows the frame again and hides the list fragment: tag "album" for non-live
	// types, tag "live" for types 1 and 5.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PlayerManager pm = PlayerManager.getInstance();
			// The fragment tag must match the type. A type 1 or 5 screen looks up "live",
			// everything else "album".
			if (pm.getPlayType() != 1 && pm.getPlayType() != 5) {
				if (playMainFrame.getVisibility() == View.VISIBLE) {
					ActivityNavigator.openCustomRadio(this);
				} else {
					playMainFrame.setVisibility(View.VISIBLE);
					// The hide is committed and run at once, so the frame and list do not both
					// show for a frame.
					FragmentManager fragmentManager = getSupportFragmentManager();
					PlayListFragment listFragment = (PlayListFragment) fragmentManager.findFragmentByTag("album");
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.hide(listFragment);
					transaction.commit();
					// Forces the committed hide to take effect before the key event returns.
					getSupportFragmentManager().executePendingTransactions();
				}
			} else if (playMainFrame.getVisibility() == View.VISIBLE) {
				ActivityNavigator.openCustomRadio(this);
			} else {
				playMainFrame.setVisibility(View.VISIBLE);
				FragmentManager fragmentManager = getSupportFragmentManager();
				PlayLiveBackReplayFragment replayFragment = (PlayLiveBackReplayFragment) fragmentManager
						.findFragmentByTag("live");
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.hide(replayFragment);
				transaction.commit();
				getSupportFragmentManager().executePendingTransactions();
			}
			// Returning true stops the default back action from finishing the activity.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// Listeners are removed before super.onDestroy. The needClear path resets the app through
	// CommUtils.clearState and skips the handler, bitmap and timer cleanup below.
	@Override
	protected void onDestroy() {
		// Released first, before the collection, player and DLNA listeners are removed.
		PushTvManager.release();
		CollectManager.getInstance(this).removeListener(playHandler);
		PlayerManager.getInstance().removeListener((PlayerManager.CollectionChangeListener) this);
		unregisterDlna();
		if (backgroundImage != null) {
		}

		// Listener removal happens before this call; the remaining cleanup runs after it.
		super.onDestroy();

		// needClear is reset before clearState so the branch runs once.
		if (needClear) {
			needClear = false;
			CommUtils.clearState(this);
		} else {
			// Each removal may throw; the whole block is wrapped so one failure does not abort
			// onDestroy.
			try {
				SDCardBroadcastReceiver.getInstance().removeListener(this);
				PlayerManager playManager = SolteTroApplication.gPlayManager;
				if (playManager != null) {
					playManager.removeHandler(playHandler);
				}
				if (commentPage != null) {
					commentPage.delAllActivity();
					commentPage.delAllHandler();
					commentPage = null;
				}
				// Queued messages are dropped and the handler nulled. Timer ticks and callbacks
				// that still arrive find no handler and do nothing.
				if (playHandler != null) {
					playHandler.removeCallbacksAndMessages(null);
					playHandler = null;
				}
			} catch (Exception e) {
			}
			// The drawable is detached before the bitmap is recycled, so the frame never draws a
			// recycled bitmap.
			if (playMainFrame != null) {
				playMainFrame.setBackgroundDrawable(null);
			}
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
			}
			// The timer is cancelled after the handler is gone; any tick that slips through sees a
			// null handler.
			if (playbackTimer != null) {
				playbackTimer.cancel();
				playbackTimer = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean toKill = extras.getBoolean("ClearState", false);
			if (toKill) {
			}
		}
	}

	// Returning false lets each view's click listener still run after this touch callback.
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		PlayerManager pm = PlayerManager.getInstance();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case com.chinamobile.cloudapp.R.id.iv_second:
				if (pm.getPlayType() != 4 && pm.getPlayType() != 3 && pm.getPlayType() == 2) {
				}
				break;
			case com.chinamobile.cloudapp.R.id.iv_four:
				if (pm.getPlayType() != 4 && pm.getPlayType() != 3 && pm.getPlayType() == 2) {
				}
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case com.chinamobile.cloudapp.R.id.iv_second:
				if (pm.getPlayType() != 4 && pm.getPlayType() != 3 && pm.getPlayType() == 2) {
				}
				break;
			case com.chinamobile.cloudapp.R.id.iv_four:
				if (pm.getPlayType() != 4 && pm.getPlayType() != 3 && pm.getPlayType() == 2) {
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// false means the touch is never consumed here.
		return false;
	}

	// Refreshes state when the screen returns, unless the intent carries ClearState true. Type 1
	// sends a grade-0 appraise request for the station. The collect icon is repainted. About one
	// second later the title area is refreshed and MSG_REFRESH_PLAY_STATE follows 150 ms after
	// that.
	@Override
	protected void onResume() {
		super.onResume();

		Bundle extras = getIntent().getExtras();
		// A missing extras bundle counts as not clearing.
		if (extras == null || !extras.getBoolean("ClearState", false)) {
			if (PlayerManager.getInstance().getPlayType() == 1) {
				// The reply comes back to playHandler.
				sendRadioAppraise(PlayerManager.getInstance().getCurPlayData().id, 0);
			}

			updateCollectButton();

			// The delay lets PlayerManager settle after resume before titles and buttons are read.
			playHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					updateTitleArea();

					Message msg = new Message();
					msg.what = MSG_REFRESH_PLAY_STATE;
					playHandler.sendMessageDelayed(msg, stateDelayMs);
				}
			}, 1000L);
			// The stereo button is always hidden on resume.
			setStereoVisible(false);
		}
	}

	// An empty string makes onTimerSet hide the label.
	private void clearStopTimeText() {
		onTimerSet("");
	}

	// Shows or hides the stop-time label. "", "01" and "-1" hide it. Any other value shows the
	// label, whose text is built only when exactly one of two stored stop settings is set. The
	// second setting also needs a positive integer value. When neither case holds, the label shows
	// empty text.
	@Override
	public void onTimerSet(String showtime) {
		String time = "";
		if (stopTimeText != null) {
			// The literal "01" is treated like empty and hides the label.
			if (!showtime.equals("") && !showtime.equals("01") && !showtime.equals("-1")) {
				stopTimeText.setVisibility(View.VISIBLE);
				String secondsStop = PrefUtils.getString(this, "stopSeconds", "");
				String timeStop = PrefUtils.getString(this, "", "");
				// Two stored preferences decide which text form is used; both empty or both set
				// leave the text empty.
				if (!secondsStop.equals("") && timeStop.equals("")) {
					time = "" + showtime;
				} else if (secondsStop.equals("") && !timeStop.equals("")
						&& CommUtils.toInteger(showtime) > 0) {
					time = showtime + "";
				}
			} else {
				stopTimeText.setVisibility(View.GONE);
			}
			// Text is set even when the label was just hidden, clearing any earlier value.
			stopTimeText.setText(time);
		}
	}

	// Builds the pager pages for the current type, then sets up per type. Type 1 starts the live
	// program and timer. Types 2 and 3 warn without an SD card. Type 4 cancels the timer. Type 5
	// takes its subtitle from the current item.
	private void initUiByPlayType() {
		// Pages come first, because initProgramData2 refreshes fragments that must already be
		// attached to the pager.
		initPages();
		switch (PlayerManager.getInstance().getPlayType()) {
		case 1:
			AppLog.logTrace("record initUpListView");
			initProgramData2();
			break;
		case 2:
			if (!CommUtils.hasSdCard()) {
				CommUtils.showToast(this, "专辑播放需要安装SDcard才能播放!");
			}
			initAlbumView();
			break;
		case 3:
			if (!CommUtils.hasSdCard()) {
				CommUtils.showToast(this, "点播播放需要安装SDcard才能播放!");
			}
			break;
		// Recordings are not clock-timed, so any leftover live timer is stopped.
		case 4:
			if (playbackTimer != null) {
				playbackTimer.cancel();
				playbackTimer = null;
			}
			initRecordView();
			break;
		// Type 5 takes its subtitle from the current replay item instead of the schedule.
		case 5:
			updateTitleFromData();
			break;
		default:
			break;
		}
	}

	/**
	 * The swipe pages: first the list of what is played (a station's schedule, to replay, book or
	 * reach the replays; else the list's chapters), then the page on what plays now, shown first.
	 */
	private void initPages() {
		// Types 1 and 5 list the schedule; every other type lists the play list chapters.
		int playType = PlayerManager.getInstance().getPlayType();
		BaseFragment listPage = playType == 1 || playType == 5 ? liveBackReplayFragment : playListFragment;
		// Pages are rebuilt only when the kind of list page changes. Two album items in a row keep
		// the adapter; going from album to live builds a new one.
		if (pagerAdapter != null && fragments.get(0) == listPage) {
			return;
		}
		// The adapter keeps this same list object, so it is cleared and refilled before the new
		// adapter is created.
		fragments.clear();
		fragments.add(listPage);
		fragments.add(liveFragment);
		pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the second page, liveFragment, rather than the list.
		viewPager.setCurrentItem(1);
	}

	// Copies the current item's name into subTitle and the program title view in one step.
	private void updateTitleFromData() {
		String name = subTitle = PlayerManager.getInstance().getCurPlayData().name;
		AppLog.logTrace("sync playactivity title2 " + subTitle);
		programNameText.setText(name);
	}

	// Rejects the current hour and minute with a toast. Any other time is handed to PlayerManager
	// as the stop time and confirmed in a long toast with zero-padded parts; for example 7 and 5
	// show as 07:05.
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Date now = new Date(System.currentTimeMillis());
		// Compared against the local time via the Date getters, to the minute only.
		if (now.getHours() == hourOfDay && now.getMinutes() == minute) {
			CommUtils.showToast(view.getContext(), "请设定和当前时间不一样的时间");
		} else {
			PlayerManager.getInstance().setStopTime(hourOfDay, minute);
			clearStopTimeText();
			AppLog.showToast(this,
					getString(com.chinamobile.cloudapp.R.string.Warn_FixedTimeMessage1)
							+ CommUtils.padTwoDigits("" + hourOfDay) + ":"
							+ CommUtils.padTwoDigits("" + minute),
					Toast.LENGTH_LONG);
		}
	}

	// Called by PlayerManager when its collection data changes. A running recording is stopped, so
	// it does not continue into different content.
	@Override
	public void onDataChanged() {
		PlayerManager pm = PlayerManager.getInstance();
		if (pm.isRecording()) {
			pm.stopRecord();
		}
	}

	@Override
	public void onStateChanged() {
	}

	// Visibility is set only when it differs from the current one, saving a relayout when states
	// repeat.
	private void setLoadingVisibility(int visibility) {
		AppLog.logTrace("sync setLoadingCircleVisibility " + visibility);
		if (visibility != loadingBar.getVisibility())
			loadingBar.setVisibility(visibility);
	}

	// Starts or stops the live fragment's animation, when that fragment exists.
	private void setLiveRefreshing(boolean state) {
		if (state) {
			if (liveFragment != null)
				liveFragment.startAnimation();
		} else if (liveFragment != null) {
			liveFragment.stopAnimation();
		}
	}

	// Context menu. Item 0 opens details for the current item's type. Type 1 first rejects
	// stations PlayerManager does not support. Item 1 opens a sleep-timer popup that is created
	// once and reused. Item 2 opens the traffic monitor. Items 3 and 4 do nothing.
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			PlayerManager pm = PlayerManager.getInstance();
			if (pm.getPlayType() == 1) {
				if (!pm.isSupportedRadio()) {
					CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.self_radio_not_supported);
					return super.onContextItemSelected(item);
				}
			} else {
				switch (pm.getPlayType()) {
				case 2:
					ActivityNavigator.openAlbumDetails(this, ((ChaptersData) pm.getCurPlayData()).album);
					break;
				case 3:
					if (((AodData) pm.getCurPlayData()).isLocalFile()) {
						CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.local_play_not_supported);
						break;
					}
					ActivityNavigator.openAodDetails(this, pm.getCurPlayData());
					break;
				case 4:
					CommUtils.showToastRes(this, com.chinamobile.cloudapp.R.string.record_play_not_supported);
					break;
				default:
					break;
				}
			}
		}
		if (item.getItemId() == 1) {
			// Created lazily with this activity as listener, so later selections show the same
			// popup.
			if (fixedTimeDialog == null) {
				fixedTimeDialog = new SleepTimerPopup(this, this);
			}
			fixedTimeDialog.show();
		}
		if (item.getItemId() == 2) {
			ActivityNavigator.openActivity(this, FlowMonitor.class);
		}
		if (item.getItemId() == 3) {
		}
		if (item.getItemId() == 4) {
		}
		return super.onContextItemSelected(item);
	}

	// Builds a form-encoded appraise request for a station id and grade and posts it; the reply is
	// delivered to playHandler.
	private void sendRadioAppraise(String id, int grade) {
		com.weibo.android.api.WeiboApi raiseApi = new com.weibo.android.api.WeiboApi(null);
		String paramsSubmit = CommUtils.getCommonParams();
		// Id, target kind "radio" and grade are URL-encoded and joined with the common parameters.
		// That block is encoded again as a whole, then prefixed with the action and followed by
		// format=json.
		String para = "action=appraiseRadio&"
				+ CommUtils.encodeParams("" + CommUtils.urlEncode(id) + ""
						+ CommUtils.urlEncode("radio") + ""
						+ CommUtils.urlEncode(Integer.toString(grade)) + "&"
						+ paramsSubmit) + "&format=json";
		AppLog.logDebug("paraRaise = " + para);
		// A new API object is made per call, with the handler as the reply target.
		raiseApi.postPraise(para, playHandler);
	}

	private String formatTitle(String title) {
		return CommUtils.trimTitle(title);
	}

	public void refreshInfo() {
		updateCollectButton();
	}

	// Share SDK response. Code 0 also counts the share task. Codes 0, 1 and 2 show a toast and
	// finish this activity. Other codes are ignored.
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			TaskManager.doShareTask(this);
			CommUtils.showToast(this, "");
			// Finishing here closes the player screen after every handled share result.
			finish();
			break;
		case 1:
			CommUtils.showToast(this, "");
			finish();
			break;
		case 2:
			CommUtils.showToast(this, "");
			finish();
			break;
		default:
			break;
		}
	}

	// Makes share text. Blank input gets the default line. Input longer than 61 characters keeps
	// its first 57 and adds "...", giving 60. Exactly 61 is kept. Input must be non-null, since
	// trim is called on it.
	protected String buildShareText(String pText) {
		if (TextUtils.isEmpty(pText.trim())) {
			pText = "我正在使用和我看收听哦，一起来听吧！";
		} else if (pText.length() > 61) {
			pText = pText.substring(0, 57) + "...";
		}

		return pText;
	}

	// For type 1 the menu key toggles this screen's own menu instead of the system one.
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (PlayerManager.getInstance().getPlayType() == 1) {
			showOrHideMenu(weiboCommentButton);
		}
		// false stops the system options menu from opening.
		return false;
	}

	// Index of the first entry after playIndex whose ProgramData has a non-empty replay URL, or -1
	// when there is none. For example, with playIndex 2, an empty entry 3 and a filled entry 4, it
	// returns 4. Every entry is cast to ProgramData, so it is only meaningful for type 5.
	public int findNextBackIndex() {
		BaseListData listData = PlayerManager.getInstance().getPlayList();
		for (int i = listData.playIndex + 1; i < listData.mList.size(); i++) {
			// Entries without a replay URL are skipped, so the buttons jump over programs that
			// cannot be replayed.
			if (!TextUtils.isEmpty(((ProgramData) listData.mList.get(i)).playback_url)) {
				return i;
			}
		}
		return -1;
	}

	public void setProgressVisibility(int visibility) {
		progressIndicatorWrapper.setVisibility(visibility);
	}

	// Backward counterpart of findNextBackIndex. It also sets subTitle to the current entry's
	// name, so each previous-button refresh updates the subtitle.
	public int findPreviousBackIndex() {
		BaseListData listData = PlayerManager.getInstance().getPlayList();
		int lastIndex = listData.playIndex;
		// The bounds check guards only the name read; the scan below starts just before playIndex.
		if (lastIndex < listData.mList.size()) {
			subTitle = ((ProgramData) listData.mList.get(lastIndex)).name;
			AppLog.logTrace("sync playactivity title3 " + subTitle);
		}
		// A playIndex of 0 skips the loop and returns -1.
		for (int i = lastIndex - 1; i >= 0; i--) {
			if (!TextUtils.isEmpty(((ProgramData) listData.mList.get(i)).playback_url)) {
				return i;
			}
		}
		return -1;
	}

	public void showPlayerView() {
		playMainFrame.setVisibility(View.VISIBLE);
	}

	// Clears the pending seek so the next bar update shows the real position.
	public void resetSeekPending() {
		pendingSeekPercent = 0.0;
	}

	// Sends the title to both list fragments rather than to the window title.
	@Override
	public void setTitle(String title) {
		if (playListFragment != null)
			playListFragment.setTitleText(title);

		if (liveBackReplayFragment != null)
			liveBackReplayFragment.setTitleText(title);
	}

	public void setAlbumTitle(String name) {
		if (playListFragment != null)
			playListFragment.setAlbumName(name);
		if (liveBackReplayFragment != null)
			liveBackReplayFragment.setAlbumName(name);
	}

	// Appends the current milliseconds to the text. A null argument gives the milliseconds alone.
	private String appendTimestamp(String extra) {
		return extra == null ? String.valueOf(System.currentTimeMillis()) : extra + System.currentTimeMillis();
	}

	// For types 1 and 5 with a loaded schedule, opens the chat for the schedule's station when its
	// chat_room_enable is "open". Otherwise nothing happens.
	private void openChatRoom() {
		PlayerManager pm = PlayerManager.getInstance();
		if (pm.getPlayType() == 5 || pm.getPlayType() == 1) {
			RadioProgramSchedulePage page = pm.getProgramSchedulePage(0);
			if (page != null && page.mData != null && page.mData.size() > 0) {
				String chatRoomId = page.getRadioData().chat_room_id;
				// The comparison is written constant-first, so a null flag simply does not match.
				if ("open".equals(page.getRadioData().chat_room_enable)) {
					ActivityNavigator.openChat(this, page.getRadioData());
				}
			}
		}
	}

	// Same as shareToQzone: only a completed share triggers the share task reward.
	private void shareToQQ(Bundle params) {
		mTencent.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onComplete(Object response) {
				TaskManager.doShareTask(NewPlayActivity.this);
			}
		});
	}

	// Rewrites the title views for the current type. It first sends the collection state query and
	// sets up the push row. Both time labels are made visible before the switch, so only type 1
	// can hide them.
	private void updateTitleArea() {
		// The collect query is sent on each title refresh, so the popup icon follows the current
		// item.
		updateCollectState();
		updatePushLayout();
		PlayerManager pm = PlayerManager.getInstance();
		String name = PlayerManager.getInstance().getCurPlayData().name;
		int playType = pm.getPlayType();
		BaseListData blData = pm.getPlayList();
		lengthText.setVisibility(View.VISIBLE);
		currentTimeText.setVisibility(View.VISIBLE);
		switch (playType) {
		case 1:
			if (albumNameText != null) {
				setTitle(formatTitle(name));
				PlayerManager.getInstance().getCurPlayData();
				albumNameText.setText(formatTitle(name));

				AppLog.logTrace("sync default radio title " + name + " subTitle " + subTitle);
				// The subtitle is dropped when empty or when the current id is longer than six
				// characters; an id such as "1234567" therefore shows no program line.
				if (TextUtils.isEmpty(subTitle) || pm.getCurPlayData().id.length() > 6) {
					subTitle = "";
				}
				if (subTitle.equals("")) {
					// Without a program, the thumb is replaced with an empty drawable and the bar
					// reset, so there is nothing to drag. The time labels become invisible but
					// keep their space.
					if (progressSeekBar != null) {
						progressSeekBar.setThumb(new BitmapDrawable());
						progressSeekBar.setProgress(0);
					}
					lengthText.setVisibility(View.INVISIBLE);
					currentTimeText.setVisibility(View.INVISIBLE);
				} else {
					if (progressSeekBar != null) {
						progressSeekBar.setThumb(getResources()
								.getDrawable(com.chinamobile.cloudapp.R.drawable.play_progress_thumb));
					}
					lengthText.setVisibility(View.VISIBLE);
					currentTimeText.setVisibility(View.VISIBLE);
				}
				programNameText.setText(subTitle);
			}
			break;
		case 2:
			// Album: album name on top, chapter name below. The thumb is restored in case a
			// thumbless type 1 screen came before.
			if (blData instanceof AlbumChaptersListData) {
				AlbumChaptersListData aData = (AlbumChaptersListData) blData;
				if (albumNameText != null) {
					albumNameText.setText(aData.album.name);
				}
				setAlbumTitle(aData.album.name);
				if (programNameText != null) {
					programNameText.setVisibility(View.VISIBLE);
					programNameText.setText(formatTitle(name));
				}
				progressSeekBar.setThumb(getResources().getDrawable(
						com.chinamobile.cloudapp.R.drawable.play_progress_thumb));
			}
			break;
		case 3:
			// A non-AodData item throws here; the exception is swallowed and the titles are left
			// unchanged.
			try {
				AodData file = (AodData) pm.getCurPlayData();
				String path = file.url;
				if (file.isLocalFile()) {
					AppLog.logMarker("initAodListData path " + path);
					// A local file's parent folder becomes the album line. For example,
					// "/sdcard/music/Artist/song.mp3" splits into five parts, and index 3 gives
					// "Artist". Paths with two or fewer parts leave that line unchanged.
					String[] strs = path.split(File.separator);
					if (strs.length > 2) {
						int index = strs.length - 2;
						if (albumNameText != null) {
							albumNameText.setText(strs[index]);
						}
					}
					if (programNameText != null) {
						programNameText.setVisibility(View.VISIBLE);
						programNameText.setText(formatTitle(name));
					}
				}
			} catch (Exception e) {
			}
			break;
		// Recordings: an empty playbackPath means the name is built from showName's time part plus
		// the station name. Otherwise, as for local files, the parent folder name is shown.
		case 4: {
			RecordItemBean item = ((RecordListData) PlayerManager.getInstance().getPlayList()).getCurRecordItemBean();
			if (item != null) {
				// break leaves the switch at once, skipping the folder branch.
				if (item.playbackPath.equals("")) {
					String programName = "" + formatProgramTime(item.showName);
					if (programNameText != null) {
						programNameText.setVisibility(View.VISIBLE);
						programNameText.setText(programName);
					}
					if (albumNameText != null) {
						albumNameText.setText(item.chineseName);
					}
					break;
				}
				// Same split as type 3; the element before the file name is the folder.
				String[] strs = item.playbackPath.split(File.separator);
				if (strs.length > 2) {
					int index = strs.length - 2;
					albumNameText.setText(strs[index]);
				}
				if (programNameText != null) {
					programNameText.setVisibility(View.VISIBLE);
					programNameText.setText(formatTitle(name));
				}
			}
			break;
		}
		// Replay: the station name is on top with the program subtitle below. The item name is
		// used when the detail list has no station.
		case 5:
			if (blData instanceof RadioDetailsPageData) {
				RadioDetailsPageData info = (RadioDetailsPageData) blData;
				if (info.radio != null) {
					albumNameText.setText(formatTitle(info.radio.name));
					setTitle(formatTitle(info.radio.name));
				} else {
					String name1 = PlayerManager.getInstance().getCurPlayData().name;
					albumNameText.setText(formatTitle(name1));
					setTitle(formatTitle(name1));
				}
			}
			if (programNameText != null) {
				programNameText.setVisibility(View.VISIBLE);
				programNameText.setText(subTitle);
			}
			break;
		// Music: the album name goes to the list fragments, and the singer goes on top, falling
		// back to the list's author when the singer is empty. The lyrics are re-synced.
		case 7:
			if (blData instanceof SingleMusicListData) {
				SingleMusicListData aData = (SingleMusicListData) blData;
				setAlbumTitle(aData.music.name);
				if (albumNameText != null) {
					String singer = "";
					if (aData.getCurPlayData() != null && aData.getCurPlayData() instanceof SongData) {
						singer = ((SongData) aData.getCurPlayData()).getSingerStr();
						refreshLyric();
					}
					// The author fallback applies only when music is present and the singer is
					// empty; otherwise the singer string is used, even if empty.
					String author = aData.music != null && TextUtils.isEmpty(singer) ? aData.music.author : singer;
					albumNameText.setText(author);
				}
				if (programNameText != null) {
					programNameText.setVisibility(View.VISIBLE);
					programNameText.setText(formatTitle(name));
				}
				progressSeekBar.setThumb(getResources().getDrawable(
						com.chinamobile.cloudapp.R.drawable.play_progress_thumb));
			}
			break;
		default:
			break;
		}
	}

	// Turns a recording folder name into h:m:s text. For example, "show_10.30.00.mp3" splits at
	// "_" into "10.30.00.mp3", then at dots into four parts, giving "10:30:00". Fewer parts give
	// "".
	public String formatProgramTime(String folderName) {
		String timeString = "";
		String[] strings = folderName.split("_");
		// The dot is bracketed because split takes a regular expression, where a bare dot matches
		// any character.
		if (strings != null && strings.length > 1) {
			String[] parts = strings[1].split("[.]");
			if (parts != null && parts.length >= 4) {
				timeString = parts[0] + ":" + parts[1] + ":" + parts[2];
			}
		}
		return timeString;
	}

	private void setSignButtonText(boolean signed) {
		if (signed) {
			signText.setText("");
		} else {
			signText.setText("");
		}
	}

	// Decodes the background resource once and caches it. It is called from the worker thread in
	// loadBackgroundImage.
	public Bitmap loadBackgroundBitmap() {
		if (backgroundBitmap == null) {
			backgroundBitmap = CommUtils.decodeBitmap(this,
					com.chinamobile.cloudapp.R.drawable.newplay_mainpage_background);
		}
		return backgroundBitmap;
	}

	public void refreshCover() {
		updateAlbumArt();
	}

	public void initLyric() {
		initLrcView();
	}

	// Album id of a chapter that has an album, otherwise the current item's own id.
	@Override
	public String getCreateCommunityAlbumId() {
		GeneralBaseData data = PlayerManager.getInstance().getCurPlayData();
		if (data instanceof ChaptersData) {
			ChaptersData data1 = (ChaptersData) data;
			if (data1.album != null) {
				return data1.album.id;
			}
		}
		// Assumes a current item exists.
		return data.id;
	}

	private void setImageResourceSafe(ImageView view, int resId) {
		try {
			view.setImageResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The launch intent is handled on the first focus gain, when the window is shown. The flag is
	// cleared so later focus changes do not replay it.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// intentPending is set true in onCreate; new intents go through onNewIntent instead.
		if (hasFocus && intentPending) {
			handleIntent(launchIntent);
			intentPending = false;
		}
	}

	private void setStereoVisible(boolean visible) {
		if (stereoButton != null) {
			if (visible) {
				stereoButton.setVisibility(View.VISIBLE);
			} else {
				stereoButton.setVisibility(View.GONE);
			}
		}
	}

	// Places an icon above the text. setCompoundDrawables uses the drawable's own bounds, so they
	// are set to its minimum size first; unbounded drawables would not show.
	private void setTopDrawable(TextView views, int resId) {
		Drawable topDrawable = getResources().getDrawable(resId);
		// Bounds of zero size would make the icon invisible, hence the explicit size.
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		views.setCompoundDrawables(null, topDrawable, null, null);
	}

	// Shows the DLNA icon in one of three states from the device manager. A device list with none
	// selected gives state 1; a selected device gives 2. Types 1, 3, 4 and 5 force it hidden
	// whatever devices exist.
	private void initDlnaIcon() {
		dlnaIcon = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.dlna_control_icon);
		dlnaIcon.setOnClickListener(this);

		// A null or empty list leaves the state at 0.
		List<Device> devicelist = MDLNAManager.getInstance((Context) this).getDevices();
		// 0: hidden, 1: devices found, 2: connected to a device
		int state = devicelist != null && devicelist.size() > 0
				? MDLNAManager.getInstance((Context) this).getCurrentDevice() != null ? 2 : 1 : 0;

		int playType = PlayerManager.getInstance().getPlayType();
		// This override runs after the device check, so those types never show the icon.
		if (playType == 1 || playType == 5 || playType == 3 || playType == 4) {
			state = 0;
		}

		switch (state) {
		case 0:
			dlnaIcon.setVisibility(View.GONE);
			break;
		case 1:
			dlnaIcon.setVisibility(View.VISIBLE);
			dlnaIcon.setImageResource(com.chinamobile.cloudapp.R.drawable.dlna_find_icon);
			break;
		case 2:
			dlnaIcon.setVisibility(View.VISIBLE);
			dlnaIcon.setImageResource(com.chinamobile.cloudapp.R.drawable.dlna_connect_icon);
			break;
		default:
			break;
		}
	}

	private void registerDlna() {
		MDLNAManager.getInstance((Context) this).addListener(dlnaHandler);
	}

	private void unregisterDlna() {
		MDLNAManager.getInstance((Context) this).removeListener(dlnaHandler);
	}

	// Picks a cover URL per play type and loads it into backgroundImage. The URL stays "" when
	// nothing fits. For type 2, the chapter's own logo overrides the album picture when present.
	private void updateAlbumArt() {
		PlayerManager pm = PlayerManager.getInstance();
		String url = "";
		DebugLog.debug("push", "", "pm.getPlayType()=" + pm.getPlayType());
		switch (pm.getPlayType()) {
		// The station logo is preferred. Otherwise the schedule's logo is used, but only when
		// schedule page 0 belongs to this same station id.
		case 1: {
			RadioData radioData = (RadioData) pm.getCurPlayData();
			if (!TextUtils.isEmpty(radioData.logo)) {
				url = radioData.logo;
				break;
			}
			// The id check keeps a schedule left over from another station from supplying the
			// logo.
			RadioProgramSchedulePage schedulePage = pm.getProgramSchedulePage(0);
			if (schedulePage != null && schedulePage.getRadioData().id.equals(radioData.id)
					&& !TextUtils.isEmpty(schedulePage.getRadioData().logo)) {
				url = schedulePage.getRadioData().logo;
			}
			break;
		}
		// Album play picture first, then the album logo when that is empty.
		case 2: {
			BaseListData list = pm.getPlayList();
			if (list instanceof AlbumChaptersListData) {
				AlbumChaptersListData albumData = (AlbumChaptersListData) list;
				url = albumData.album.play_pic;
				if (TextUtils.isEmpty(url)) {
					url = albumData.album.logo;
				}
			}
			break;
		}
		case 3:
			url = ((AodData) pm.getCurPlayData()).logo;
			break;
		// Recording: the file name when there is no replay path. Otherwise the logo stored for the
		// replay's folder, found by the path up to and including its last separator.
		case 4: {
			RecordItemBean item = ((RecordListData) PlayerManager.getInstance().getPlayList()).getCurRecordItemBean();
			if (item != null) {
				if (item.playbackPath.equals("")) {
					url = item.fileName;
				} else {
					String playbackPath = item.playbackPath;
					// For "/a/b/c.aac", the lookup key is "/a/b/".
					AlbumMessageData albumMessageData = AlbumMessageData.getMessage(playbackPath.substring(0,
							playbackPath.lastIndexOf(File.separator) + 1));
					if (albumMessageData != null) {
						url = albumMessageData.logo;
					}
				}
			}
			break;
		}
		case 5:
			if (pm.getPlayList() instanceof RadioDetailsPageData) {
				RadioDetailsPageData data = (RadioDetailsPageData) pm.getPlayList();
				url = data.radio != null ? data.radio.logo : "";
			}
			break;
		// Song picture first, then the music list's picture.
		case 7: {
			BaseListData listData = pm.getPlayList();
			if (listData instanceof SingleMusicListData) {
				GeneralBaseData data = pm.getCurPlayData();
				if (data instanceof SongData) {
					url = ((SongData) data).pic;
				}
				if (TextUtils.isEmpty(url)) {
					url = ((SingleMusicListData) listData).music.pic;
				}
			}
			break;
		}
		default:
			break;
		}
		// Runs after the switch so a chapter-level logo wins over the album pictures chosen above.
		if (PlayerManager.getInstance().getPlayType() == 2) {
			GeneralBaseData data = PlayerManager.getInstance().getCurPlayData();
			if (data instanceof ChaptersData) {
				String logo = ((ChaptersData) data).logo;
				if (!TextUtils.isEmpty(logo)) {
					url = logo;
				}
			}
		}
		// The load always runs, even with an empty URL.
		CommUtils.loadImage(backgroundImage, url, SolteTroApplication.getDjOption());
	}

	// Type 1 hides previous, next and the record button together. Every other type shows all
	// three.
	private void updatePrevNextVisibility() {
		if (PlayerManager.getInstance().getPlayType() == 1) {
			priorButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
		} else {
			priorButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * SDCardBroadcastReceiver: the storage card went away, so a running recording is stopped.
	 */
	@Override
	public void onStateChanged(boolean hasNext) {
		PlayerManager pm = PlayerManager.getInstance();
		if (pm.isRecording()) {
			pm.stopRecord();
		}
	}

	void setControlsVisibility(int state) {
		switch (state) {
		case -9:
		case 5:
		case 6:
		case 8:
			if (backgroundImage != null) {
			}
			break;
		case 1:
		case 4:
			if (backgroundImage != null) {
			}
			break;
		default:
			break;
		}
	}

	// Finds the "more" popup rows. Push and share start hidden. Push opens a TV list and sends the
	// current item and position to the chosen TV. Collect and share go through onClick. The push
	// and collect rows are then sized to the current item.
	public void initPopupWindowViews() {
		morePopView = findViewById(com.chinamobile.cloudapp.R.id.play_more_pop);
		pushLayout = findViewById(com.chinamobile.cloudapp.R.id.play_pop_push_layout);
		collectLayout = findViewById(com.chinamobile.cloudapp.R.id.play_pop_collect_layout);
		shareLayout = findViewById(com.chinamobile.cloudapp.R.id.play_pop_share_layout);
		// Share stays hidden here and nothing in this class makes it visible again.
		shareLayout.setVisibility(View.GONE);
		collectIcon = (ImageView) findViewById(com.chinamobile.cloudapp.R.id.play_pop_collect_icon);
		collectText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.play_pop_collect_txt);
		cancelText = (TextView) findViewById(com.chinamobile.cloudapp.R.id.play_pop_cancel);
		pushLayout.setVisibility(View.GONE);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMorePopView();
			}
		});

		// On TV selection playHandler is registered with PushTvManager, so MSG_PUSH_RESULT pauses
		// local playback afterwards.
		pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TvListDialog tvListDialog = new TvListDialog(NewPlayActivity.this);
				tvListDialog.setOnTvSelectListener(new TvListDialog.OnTvSelectListener() {
					@Override
					public void onTvSelected(View view, BindTvData tvData) {
						PushTvManager.getInstance(NewPlayActivity.this).addHandler(playHandler);
						// Position in milliseconds; 95 s played is sent as "95000".
						int currentTime = PlayerManager.getInstance().getPlayedSeconds() * 1000;
						String id = PlayerManager.getInstance().getCurPlayData().id;
						PushTvManager.getInstance(SolteTroApplication.mContext).pushToTv("music", id, tvData.getId(),
								"" + currentTime);
					}
				});
				tvListDialog.show();
			}
		});

		// These rows reach onClick through their ids, play_pop_collect_layout and
		// play_pop_share_layout.
		collectLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		updatePushLayout();
		updateCollectState();
	}

	// Shows the popup only when it is fully gone, so a repeat tap changes nothing.
	public void showMorePopView() {
		if (morePopView != null && morePopView.getVisibility() == View.GONE) {
			morePopView.setVisibility(View.VISIBLE);
		}
	}

	public void hideMorePopView() {
		if (morePopView != null && morePopView.getVisibility() == View.VISIBLE) {
			morePopView.setVisibility(View.GONE);
		}
	}

	// Repaints the popup collect icon and label from the collected flag.
	private void updateCollectIcon() {
		if (collected) {
			collectIcon.setImageResource(com.chinamobile.cloudapp.R.drawable.collect_big);
			collectText.setText("");
		} else {
			collectIcon.setImageResource(com.chinamobile.cloudapp.R.drawable.collect_big_no);
			collectText.setText("");
		}
	}

	// The push row replaces the collect row only for type 2 items whose name AudioFormatUtils
	// detects as surround. Every other item shows collect.
	private void updatePushLayout() {
		if (pushLayout != null) {
			pushLayout.setVisibility(View.GONE);
			collectLayout.setVisibility(View.VISIBLE);

			PlayerManager pm = PlayerManager.getInstance();
			// The row is reset to collect first, so a non-surround item after a surround one
			// switches back.
			if (pm.getPlayType() == 2 && pm.getCurPlayData() != null
					&& AudioFormatUtils.isSurround(pm.getCurPlayData().name)) {
				pushLayout.setVisibility(View.VISIBLE);
				collectLayout.setVisibility(View.GONE);
			}
		}
	}

	// Asks CollectManager to cancel or add the current item, according to the collected flag and
	// the list's type field. The flag itself changes only when the reply reaches playHandler.
	// Albums use the radio calls with the album's id.
	public void onCollectClick() {
		PlayerManager pm = PlayerManager.getInstance();
		BaseListData data = pm.getPlayList();
		// collected reflects the last reply, so a tap before any reply acts on the initial false
		// and adds.
		if (collected) {
			if (data.type == 7) {
				GeneralBaseData baseData = pm.getCurPlayData();
				if (baseData instanceof SongData) {
					SongData musicData = (SongData) baseData;
					CollectManager.getInstance(this).cancelMusic(musicData.id);
				}
			} else if (data.type == 1) {
				GeneralBaseData baseData = pm.getCurPlayData();
				if (baseData instanceof RadioData) {
					RadioData radioData = (RadioData) baseData;
					CollectManager.getInstance(this).cancelRadio(radioData.id);
				}
			} else if (data.type == 2 && data instanceof AlbumChaptersListData) {
				AlbumChaptersListData aData = (AlbumChaptersListData) data;
				if (aData.album != null) {
					CollectManager.getInstance(this).cancelRadio(aData.album.id);
				}
			}
		} else if (data.type == 7) {
			GeneralBaseData baseData = pm.getCurPlayData();
			if (baseData instanceof SongData) {
				CollectMusicBean collectMusicBean = BeanConverter.songToCollectMusic((SongData) baseData);
				CollectManager.getInstance(this).addMusic(collectMusicBean);
			}
		} else if (data.type == 1) {
			GeneralBaseData baseData = pm.getCurPlayData();
			if (baseData instanceof RadioData) {
				CollectRadioBean collectRadioBean = BeanConverter.radioToCollectRadio((RadioData) baseData);
				CollectManager.getInstance(this).addRadio(collectRadioBean);
			}
		} else if (data.type == 2 && data instanceof AlbumChaptersListData) {
			AlbumChaptersListData aData = (AlbumChaptersListData) data;
			AlbumData albumData = aData.album;
			// fall back to the chapter's album when the list has no named album
			if ((aData.album == null || TextUtils.isEmpty(aData.album.name))
					&& !TextUtils.isEmpty(aData.getCurPlayData().id)
					&& aData.getCurPlayData() instanceof ChaptersData) {
				albumData = ((ChaptersData) aData.getCurPlayData()).album;
			}
			// An album is added through the radio call after converting it to a radio bean.
			CollectRadioBean collectRadioBean = BeanConverter.albumToCollectRadio(albumData);
			CollectManager.getInstance(this).addRadio(collectRadioBean);
		}
	}

	// Sends CollectManager a state query for the current item: music by item id, radio by item id,
	// album by album id. Replies arrive as *_REMOVE_CODE in playHandler, which sets collected from
	// arg1.
	private void updateCollectState() {
		PlayerManager pm = PlayerManager.getInstance();
		BaseListData data = pm.getPlayList();
		GeneralBaseData baseData = pm.getCurPlayData();
		// The list's type field, not getPlayType, selects the query.
		if (data.type == 7) {
			CollectManager.getInstance(this).removeMusic(baseData.id);
		} else if (data.type == 1) {
			CollectManager.getInstance(this).removeRadio(baseData.id);
		} else if (data.type == 2 && data instanceof AlbumChaptersListData) {
			AlbumChaptersListData aData = (AlbumChaptersListData) data;
			if (aData.album != null) {
				CollectManager.getInstance(this).removeRadio(aData.album.id);
			}
		}
	}

	// Loads new lyrics after clearing the old ones. When visible, it rewinds to 0 because the song
	// starts from the top.
	private void showLyric(String lrc) {
		if (lrcView != null) {
			lrcView.clear();
			lrcView.setLrc(lrc);
			// Hidden views are not seeked, so a later show starts wherever the lyric view last
			// stopped.
			if (lrcView.getVisibility() != View.GONE) {
				lrcView.seekTo(0);
			}
		}
	}

	// Reloads the current song's lyrics and syncs them to the played seconds, in milliseconds.
	// Empty lyrics clear the view.
	private void refreshLyric() {
		if (lrcView != null) {
			String lrc = "";
			if (PlayerManager.getInstance().getCurPlayData() != null
					&& PlayerManager.getInstance().getCurPlayData() instanceof SongData) {
				lrc = ((SongData) PlayerManager.getInstance().getCurPlayData()).lrc;
			}
			// A non-song item yields empty lyrics and a cleared view.
			if (TextUtils.isEmpty(lrc)) {
				lrcView.clear();
			} else {
				lrcView.setLrc(lrc);
				// Played seconds × 1000 matches LrcView's millisecond scale; for example 42 s
				// seeks to 42000.
				int current = PlayerManager.getInstance().getPlayedSeconds();
				if (lrcView.getVisibility() != View.GONE) {
					lrcView.seekTo(current * 1000);
				}
			}
		}
	}

	// Returns 0 for no warning, 1 when there is no network, 2 when the network is not wifi.
	// Warnings apply only when overflow checking is off and the service-provider flag is on.
	public int getNetworkWarningType(Context context) {
		boolean checkOverflow = AppSettings.getInstance().isCheckOverflow();
		boolean hasProvider = AppSettings.getInstance().isServiceProvider();
		DebugLog.debug("unwifi", "", "isCheckOverflow=" + checkOverflow + "" + hasProvider);
		// With the flag combination not met, every network gives 0 and playback proceeds unwarned.
		if (!checkOverflow && hasProvider) {
			if (!CommUtils.isNetworkAvailable(context)) {
				return 1;
			}
			if (!CommUtils.getNetworkType(context).equals("wifi")) {
				return 2;
			}
		}
		return 0;
	}

	// Warns before playing on a restricted network. Type 2 uses the flow tip dialog and returns.
	// Type 1 shows a confirm dialog, dismisses any earlier one, and pauses playback until the user
	// answers.
	private void showNetworkWarningDialog() {
		int warningType = getNetworkWarningType(this);
		if (warningType != 0) {
			String warningMessage;
			if (warningType == 1) {
				warningMessage = getString(com.chinamobile.cloudapp.R.string.Warn_isp);
			} else {
				if (warningType == 2) {
					// If the tip is actually shown, the player stops until the user picks an
					// action. Continue replays the current list at its index. Cancel stops
					// playback and closes the screen.
					if (new FlowTipManager(this).setListener(new FlowTipCallbacks.FlowTipListener() {

						@Override
						public void onCancel(Dialog dialog) {
							dialog.dismiss();
							CommUtils.cancelPlay(NewPlayActivity.this);
							ActivityNavigator.finishActivity(NewPlayActivity.this);
						}

						@Override
						public void onOrder(Dialog dialog) {
						}

						@Override
						public void onContinue(Dialog dialog) {
							dialog.dismiss();
							PlayerManager pm = PlayerManager.getInstance();
							pm.play(pm.getPlayList(), pm.getPlayList().playIndex,
									SolteTroApplication.mContext.getApplicationContext());
						}
					}).tryShow(1)) {
						// The stop happens only when tryShow reports the tip was shown.
						PlayerManager.getInstance().stop();
					}
					return;
				}
				warningMessage = "";
			}

			// The checkbox starts checked when the provider flag is on.
			boolean hasProvider = AppSettings.getInstance().isServiceProvider();
			View layout = LayoutInflater.from(this).inflate(com.chinamobile.cloudapp.R.layout.wifi_prompt, null);
			final CheckBox checkbox = (CheckBox) layout.findViewById(com.chinamobile.cloudapp.R.id.checkBox1);
			// Continue stores the inverse of the checkbox, so leaving it checked turns the
			// provider flag off and silences later warnings.
			checkbox.setChecked(hasProvider);
			// Only one warning dialog is kept; an open one is dismissed before a new one is shown.
			if (mWarningDialog != null && mWarningDialog.isShowing()) {
				mWarningDialog.dismiss();
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog
					.setView(layout)
					.setTitle(com.chinamobile.cloudapp.R.string.Warn_Title)
					.setMessage(warningMessage)
					.setPositiveButton(com.chinamobile.cloudapp.R.string.Warn_Continue,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PlayerManager pm = PlayerManager.getInstance();
									boolean isChecked = checkbox.isChecked();
									// Playback restarts from the current list at its current
									// index, using the application context.
									AppSettings.getInstance().setServiceProvider(!isChecked);
									pm.play(pm.getPlayList(), pm.getPlayList().playIndex,
											SolteTroApplication.mContext.getApplicationContext());
								}
							})
					.setNegativeButton(com.chinamobile.cloudapp.R.string.Warn_No1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CommUtils.cancelPlay(NewPlayActivity.this);
									ActivityNavigator.finishActivity(NewPlayActivity.this);
								}
							});
			// The returned dialog is kept so the next warning can dismiss it.
			mWarningDialog = alertDialog.show();
			// Playback pauses right after the dialog appears and waits for the user's choice.
			PlayerManager.getInstance().pause();
		}
	}

	// Authorization callback whose three methods ignore their input.
	class WeiboAuthCallback implements WeiboAuthListener {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	// Pager adapter over the activity's own fragment list, the same object initPages clears and
	// refills, so pages come straight from that list by position.
	private class PlayPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<BaseFragment> fragments;

		public PlayPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
			super(fm);
			// The list is stored, not copied, so it must already hold the pages when the adapter
			// is created.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
