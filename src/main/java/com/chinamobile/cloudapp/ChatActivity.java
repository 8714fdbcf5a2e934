/*
 * Runs the group chat screen for the radio station that is playing. onCreate reads the station's
 * chat room id from the intent and posts a delayed MSG_CONNECT_CHAT to msgHandler. connectChat
 * then logs in to the chat server, first fetching chat credentials from a server page if none are
 * stored, and joins the group. The MSG_INIT_ROOM message then loads the conversation and server
 * history, fetches group info and announces the user's entry. Outgoing text and shared-station
 * messages go into the local conversation, are sent through the chat SDK and are also posted to a
 * server page. Two broadcast receivers refresh the list on new messages and show a join banner;
 * releaseChat and onDestroy tear this down, and the screen then reports its exit and leaves the
 * group.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.adapter.ChatMessageAdapter;
import cn.soltetro.adapter.ExpressionGridAdapter;
import cn.soltetro.adapter.ExpressionPagerAdapter;
import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChatHistoryListData;
import cn.soltetro.protocol.ChatHistoryPageData;
import cn.soltetro.protocol.ChatRoomMemberPage;
import cn.soltetro.protocol.ChatUserInfoPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetChatHistoryPage;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.SendChatGroupMessagePage;
import cn.soltetro.protocol.UpChatGroupMessageParam;
import cn.soltetro.protocol.UpChatHistoryData;
import cn.soltetro.protocol.UpChatRoomMemberData;
import cn.soltetro.protocol.UpChatUserInfoData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.ChatUserData;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.MessageDispatcher;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PlaylistStore;
import cn.soltetro.utils.UserManager;
import cn.soltetro.utils.cb;
import cn.soltetro.widget.ExpandGridView;
import cn.soltetro.widget.PasteEditText;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.PullDownListView;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.android.ui.AppConstants;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One screen handles all bound buttons through a single onClick switch. Pull-down on the list
 * calls onRefresh to load older history, and Weibo share results delivered to onNewIntent come
 * back through onResponse.
 */
public class ChatActivity extends BaseFragmentActivity implements OnClickListener, PullDownListView.RefreshListener, IWeiboHandler.Response {
	public final static int SHARE_TYPE_RADIO = 0x01;// 电台
	public final static int SHARE_TYPE_ALBUM = 0x02;// 专辑
	
	/**
	 * Keys for extended attributes on chat messages. Outgoing messages, the join command and
	 * imported history all write them, and getMessageAttribute reads them back, so every sender
	 * and reader must use these exact strings.
	 */
	public final static String KEY_USER_HEAD = "userhead";
	public final static String KEY_USERNAME = "username";
	public final static String KEY_USER_SEX = "usersex";
	public final static String KEY_RADIO_ID = "RadioID";
	public final static String KEY_RADIO_LOGO = "RadioLogo";
	public final static String KEY_RADIO_NAME = "RadioName";
	public final static String KEY_RADIO_URL = "RadioURL";
	public final static String KEY_EASEMOB_IMG = "EASEMOBIMG";

	/**
	 * 根整布局
	 */
	private RelativeLayout rootLayout;
	private RelativeLayout secTitleLayout;
	/**
	 * 返回上一页
	 */
	private ImageButton titleLeftButton;
	private LinearLayout sendLocationLayout;

	/**
	 * 发送询问歌名的消息
	 */
	private LinearLayout sendSongLayout;
	/**
	 * 收藏当前电台
	 */
	private LinearLayout sendCollectLayout;
	private View sendCollectLine;
	
	/**
	 * 发送我的收藏电台
	 */
	private LinearLayout sendMyCollectionLayout;
	/**
	 * 收藏按钮
	 */
	private ImageView collectionButton;
	/** setModeKeyboard区域 */
	private View keyboardModeButton;
	/** 语音模式区域 */
	private View voiceModeButton;
	/** 发送语音区域 */
	private View pressToSpeakButton;
	/** 发送文字按钮 */
	private View sendButton;
	/** 其他选项按钮 */
	private Button moreButton;
	/** 更多功能区域 */
	private View moreLayout;
	/** 输入文字编辑框 */
	private PasteEditText inputEdit;
	/** 分享按钮 */
	private Button shareButton;
	/** Title 右边进入群成员列表区 */
	private ImageButton titleRightEnterGroup;
	/**
	 * The adapter is created in loadConversation and set to null by releaseChat and onDestroy,
	 * which is why every handler checks it before calling notifyDataSetChanged.
	 */
	private ChatMessageAdapter chatAdapter;
	private int chatMode;
	/**
	 * Starts in keyboard mode; the MODE_ constants below give the possible values.
	 */
	private int inputState = MODE_KEYBOARD;// 默认为键盘模式
	/**
	 * Assigned in loadConversation on the main thread and again in loginAndJoinGroup's worker
	 * thread. While it is null, sendTextMessage and sendCollectionMessage call connectChat instead
	 * of sending.
	 */
	private EMConversation conversation;
	private final int enterGroupRequestCode = 12;
	/**
	 * Posted from loginAndJoinGroup's worker thread; msgHandler then builds the room UI, or shows
	 * the failure banner on MSG_JOIN_GROUP_FAILED.
	 */
	protected static final int MSG_INIT_ROOM = 30;
	protected static final int MSG_JOIN_GROUP_FAILED = 31;
	/**
	 * Request code for picking one of the user's collected stations; the returned "radio" extra is
	 * sent by sendCollectionMessage.
	 */
	private final int collectionRequestCode = 1003;
	private ListView messageList;
	/** 表情面板 */
	private ViewPager expressionPager;
	/**
	 * Holds one dot per expression page. Index 0 starts with the highlighted badge, and
	 * onPageSelected moves the highlight.
	 */
	private ImageView[] indicatorImages;
	/** 表情页指示器 */
	private ViewGroup indicatorGroup;
	private List<String> expressionNames;
	private final int LOAD_PAGE_SIZE = 100;
	private final int SHARE_PAGE_SIZE = 101;

	/**显示表情的面板*/
	private LinearLayout faceContainer;
	
	/**显示按钮的面板*/
	private LinearLayout btnContainer;
	/**表情图标*/
	private ImageView emoticonsNormal,emoticonsChecked;
		
	public static final int MSG_SEND_SONG = 6;
	public static final int MSG_SEND_COLLECTION = 7;
	/**
	 * Set in initViews to the number of expression pages built (five), and used to size the
	 * indicator array.
	 */
	private int expressionPageCount = 0;
	
	private RelativeLayout intoLayout;
	private ImageView intoUserHead;
	private TextView intoUserText;
	private TextView sayHelloText;
	
	private RelativeLayout failLayout;
	
	private PullDownListView pullDownList ;
	private LinearLayout refreshLayout;
	private final int ROOM_DEFAULT = 0;
	
	private InputMethodManager inputMethodManager;
	/**
	 * These three ids default to "" and are filled only when the intent carries an "rd" RadioData
	 * extra. exitGroupAsync resets chatRoomId to "" after leaving the group.
	 */
	String radioId = "";
	String chatRoomId = "";
	String chatRoomEnable = "";
	/**
	 * Cached player singleton; the collect branch of onClick fetches it again before reading the
	 * play type.
	 */
	private PlayerManager playInfo = PlayerManager.getInstance();
	private ChatUserInfoPage userInfoPage = null;
	/**
	 * Page number sent with history requests. It is incremented after each successful response
	 * received while connected, but only sent as-is while lastMessageId is still "0".
	 */
	private int historyPageNo = 0;
	/**
	 * Created on the first loadChatHistory call and reused afterwards, so every refresh reports to
	 * msgHandler through the same page object.
	 */
	private GetChatHistoryPage historyPage = null;
	/**
	 * Created lazily by initUserPopup on the first head tap and reused for later taps.
	 */
	private PopupWindow userHeadPopup;
	/**
	 * Duration in milliseconds of both the slide-in (message 1003) and the slide-out in
	 * dismissUserPopup.
	 */
	public final int popupDurationMs = 300;

	/**
	 * Registered in loadConversation for the SDK's new-message broadcast with priority 5. It
	 * refreshes the list only for messages that belong to this room.
	 */
	private class NewMessageReceiver extends BroadcastReceiver {
		/**
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the ordered broadcast here for every new message, including messages for other
			// conversations, so lower-priority receivers never see it.
			abortBroadcast();
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// The first message seen becomes the history cursor. From then on, loadChatHistory
			// sends page 0 with this id instead of a page number.
			if(lastMessageId.equals("0")){
				lastMessageId = message.getMsgId();
			}
			String msgUser = "";
			ChatType chatType = message.getChatType();
			// Group messages are addressed to the room id, so the recipient identifies the room;
			// for one-to-one chats the sender does.
			if (chatType == ChatType.GroupChat) {
				msgUser = message.getTo();
			} else {
				msgUser = from;
			}
			// Only a message for this room moves the list. Scrolling to the last row after
			// notifyDataSetChanged keeps the newest message in view.
			if (msgUser.equals(chatRoomId)){
				chatAdapter.notifyDataSetChanged();
				messageList.setSelection(messageList.getCount() - 1);
			}
		}
	}

	/**
	 * Builds the names "ee_1" to "ee_size" in order; size 3 gives ee_1, ee_2, ee_3. Each name is
	 * later looked up reflectively as a static field of cb.
	 */
	public List<String> buildExpressionNames(int size) {
		List<String> expressions = new ArrayList<String>();
		for (int i = 1; i <= size; i++) {
			String filename = "ee_" + i;
			expressions.add(filename);
		}
		return expressions;
	}


	private BroadcastReceiver cmdReceiver;

		/**
		 * "0" means no cursor yet. It is set by the first message sent or received, and
		 * overwritten with the first item's id after each history page.
		 */
		private String lastMessageId = "0";
		
		/**
		 * Private message codes handled by msgHandler; the two scroll codes are posted with a 10
		 * ms delay after the adapter changes.
		 */
		private final int MSG_SCROLL_TO_INDEX = 10021;
		private final int MSG_SCROLL_BOTTOM = 10022;
		private final int MSG_INIT = 10001;
		private final int MSG_LOGIN_OK = 10002;
		private final int MSG_LOGIN_ERR = 10003;

		/** 进入提示相关消息 */
		private final int MSG_INTRO_SHOW = 10;
		private final int MSG_INTRO_HIDE = 11;
		private final int MSG_INTRO_FAIL = 12;
	   
		 /** 退出房间*/
		 public static final int MSG_EXIT_ROOM = 20;

		 /** 设置标题*/
		 public static final int MSG_SET_TITLE = 21;

		 /** 位置信息*/
	     public static final int MSG_GET_LOCATION = 23;
	     
		 /** 音频播放停止*/
		 public static final int MSG_PLAY_AUDIO_STOP = 24;
		 
		/**keyboard 模式*/
		public static final int MODE_KEYBOARD = 1;

		/**表情 模式*/
		public static final int MODE_EMOTICON = 2;

		/**更多 模式*/
		public static final int MODE_MORE = 3;
		
		/**分享按钮 模式*/
		public static final int MODE_SHARE = 4;
		
		/**语音模式*/
		public static final int MODE_VOICE = 5;

		

		private Tencent mTencent;
		
		/**
		 * Last unread count seen by uiHandler. The adapter is refreshed only when
		 * MessageDispatcher reports a different count, so this starting value makes the first
		 * check refresh unless the count happens to equal it.
		 */
		private int lastUnreadCount = -101010;
		/**
		 * 更新UI页面
		 * 
		 */
		private Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages that arrive while the activity is finishing are dropped, so views that
				// may already be torn down are not touched.
				if (!ChatActivity.this.isFinishing()) {
					switch (msg.what) {
					case -3:
						int unreadCount = MessageDispatcher.getInstance().getUnreadCount();
						if (lastUnreadCount != unreadCount) {
							lastUnreadCount = unreadCount;
							if (chatAdapter != null) {
								chatAdapter.notifyDataSetChanged();
							}
						}
						break;
					case 1000:
						unreadCount = MessageDispatcher.getInstance().getUnreadCount();
						if (lastUnreadCount != unreadCount) {
							lastUnreadCount = unreadCount;
							if (chatAdapter != null) {
								chatAdapter.notifyDataSetChanged();
							}
						}
						break;
					default:
						break;
					}
				}
			}
		};

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addHandler(introHandler);
			addHandler(msgHandler);
			mCurActivityShowMenu.add(R.id.menu_set);
			mCurActivityShowMenu.add(R.id.menu_exit);
			
			setContentView(R.layout.activity_chatroom_layout);

			Intent intent = getIntent();
			// "rd" is optional; without it radioId and chatRoomId stay "", and fetchGroupInfo and
			// exitGroupAsync skip their work.
			RadioData radioData = (RadioData) intent.getSerializableExtra("rd");
			if(radioData != null){		
				radioId = radioData.id;
				chatRoomId = radioData.chat_room_id;
				chatRoomEnable = radioData.chat_room_enable;
				
				AppLog.logClassDebug(getClass(), "chat_room_id "+ chatRoomId +"-- radioId "+ radioId);
			}

			// 获取地理位置信息
			LocationHelper lh = new LocationHelper(this.getApplicationContext(), msgHandler);
			lh.startLocation();
			
			wxApi = WXAPIFactory.createWXAPI(this, AppConstants.SCREEN_NAME_CACHE, true);
		    wxApi.registerApp(AppConstants.SCREEN_NAME_CACHE);
		    
			// 初始化View
			initViews();
			
			// 绑定事件
			bindClickListeners();

			// 初始化界面状态
			hideKeyboard();
			// Posting through the handler makes connectChat run from the main loop about 100 ms
			// after onCreate returns, rather than inside it.
			msgHandler.sendEmptyMessageDelayed(MSG_CONNECT_CHAT, 100);
			
			MessageDispatcher.getInstance().registerHandler(uiHandler, false);
		}

	private ShareDialog shareDialog;
	private String currentRadioName;
	private String currentProgramName;
	private String currentRadioId;

	private IWeiboShareAPI weiboApi = null;
	private WeiboMultiMessage weiboMessage = null;
	
	private IWXAPI wxApi;

	private String shareTitle = "";
	private String shareContent = "";
	private String shareImageUrl = "";
	private String shareUrl = "";
	private String shareLogo = "";

	private ImageView headerIcon;
	private TextView headerText;
	private View headerView;
	/**
	 * Finds every view, sets the title from the playing station and builds five expression pages
	 * with their indicator dots. It also installs the focus, click and text listeners on the input
	 * box. Must run after radioId is read from the intent.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {

		initTitleBar();
		mRight2Btn.setVisibility(View.GONE);
		sendSongLayout = (LinearLayout) findViewById(R.id.send_song_layout);
		sendMyCollectionLayout = (LinearLayout) findViewById(R.id.send_my_collection);
		sendLocationLayout = (LinearLayout) findViewById(R.id.send_location_layout);
		sendCollectLayout = (LinearLayout) findViewById(R.id.send_collect_layout);
		sendCollectLine = findViewById(R.id.send_collect_line);

		
		// For this particular radioId the collect row and its divider are hidden, and a fixed
		// title replaces the station name.
		if(radioId.equals("-987654321")){
			sendCollectLayout.setVisibility(View.GONE);
			sendCollectLine.setVisibility(View.GONE);
		}
		
		collectionButton = (ImageView) findViewById(R.id.btn_collection);
		
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		secTitleLayout = (RelativeLayout) findViewById(R.id.sec_title_layout);

		if(radioId.equals("-987654321")){
			setTitle("爱上聊天室");
		}else{
			PlayerManager play = PlayerManager.getInstance();
			// Play type 1 takes the station from the current play data and the program from
			// today's schedule. Type 5 takes the station from the RadioDetailsPageData playlist
			// and the program from the current play data. Other types leave these fields as they
			// were.
			if (play.getPlayType() == 1) {
				currentRadioName = play.getCurPlayData().name;
				currentRadioId = play.getCurPlayData().id;
				
				int programPos = CommUtils.getCurProgramIndex(play.getProgramSchedulePage(0).getProgramList());
				// Only a positive index sets currentProgramName; an index of 0 or a negative
				// result leaves it unset.
				if(programPos > 0){
					currentProgramName = play.getProgramSchedulePage(0).getProgramList().get(programPos).name;
				}
			} else if (play.getPlayType() == 5) {
				currentRadioId = ((RadioDetailsPageData) play.getPlayList()).radio.id;
				currentRadioName = ((RadioDetailsPageData) play.getPlayList()).radio.name;
				currentProgramName = ((ProgramData) play.getCurPlayData()).name;
			}
			setTitle(currentRadioName + "聊天室");
		}
		
		titleLeftButton = (ImageButton) findViewById(R.id.title_left_img);
		titleRightEnterGroup = (ImageButton) findViewById(R.id.title_right_enter_group);
		inputEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
		voiceModeButton = findViewById(R.id.btn_set_mode_voice);
		editLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		moreLayout = findViewById(R.id.more);
		moreButton = (Button) findViewById(R.id.btn_more);
		sendButton = findViewById(R.id.btn_send);
		pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
		expressionPager = (ViewPager) findViewById(R.id.vPager);
		indicatorGroup = (ViewGroup) findViewById(R.id.viewGroupIndicator);
		emoticonsNormal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsChecked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		
		// Starts with the inactive input background; the focus listener switches between the
		// active and normal backgrounds.
		editLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
		editLayout.requestFocus();
		messageList = (ListView) findViewById(R.id.list);
		shareButton = (Button) findViewById(R.id.btn_set_mode_share);
		intoLayout = (RelativeLayout) findViewById(R.id.intoLayout);
		
		failLayout = (RelativeLayout) findViewById(R.id.failLayout);
		
		intoUserHead = (ImageView) findViewById(R.id.intoUserHead);
		intoUserText = (TextView) findViewById(R.id.intoUserText);
		sayHelloText = (TextView) findViewById(R.id.sayHello);
		
		
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		pullDownList = ((PullDownListView) findViewById(R.id.pullDownList));
		refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
		
		
		// The loading layout stays visible until a history result or showLoadFailed hides it. The
		// pull-down list stays hidden until MSG_INIT_ROOM, and setMore(false) turns off the
		// load-more footer.
		refreshLayout.setVisibility(View.VISIBLE);
		pullDownList.setRefreshListioner(this);
		pullDownList.setMore(false);
		pullDownList.setVisibility(View.GONE);
		shareDialog = new ShareDialog(this);
		
		// 表情
		expressionNames = buildExpressionNames(100);
		List<View> views = new ArrayList<View>();
		View gv1 = createExpressionPage(1);
		View gv2 = createExpressionPage(2);
		View gv3 = createExpressionPage(3);
		View gv4 = createExpressionPage(4);
		View gv5 = createExpressionPage(5);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		views.add(gv5);
		expressionPageCount = views.size();
		// 添加指示器
		indicatorGroup.removeAllViews();
		indicatorImages = new ImageView[expressionPageCount];
		for (int i = 0; i < expressionPageCount; i++) {
			indicatorImage = new ImageView(this);
			indicatorImage.setPadding(CommUtils.dip2px(getApplicationContext(), 5), 0, CommUtils.dip2px(getApplicationContext(), 5), 0);
			indicatorImages[i] = indicatorImage;
			if (i == 0) {
				CommUtils.setImageResource(indicatorImages[i], R.drawable.main_badge_draft);
			} else {
				CommUtils.setImageResource(indicatorImages[i],R.drawable.main_badge);
			}
			indicatorGroup.addView(indicatorImages[i]);
		}
		expressionPager.setAdapter(new ExpressionPagerAdapter(views));
		CommUtils.setupViewPager(expressionPager);
		expressionPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Each loop pass re-marks the selected dot as highlighted and resets every other
				// dot. For example, selecting page 2 leaves index 2 highlighted and 0, 1, 3, 4
				// plain.
				if (indicatorImages != null && arg0 < indicatorImages.length) {
					for (int i = 0, length = indicatorImages.length; i < length; i++) {
						CommUtils.setImageResource(indicatorImages[arg0],R.drawable.main_badge_draft);
						if (arg0 != i) {
							CommUtils.setImageResource(indicatorImages[i], R.drawable.main_badge);
						}
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 监听文字框
		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the more panel, the emoticon grid and the button grid, so
				// the soft keyboard does not share space with them. It also jumps to the newest
				// message.
				if (hasFocus) {
					editLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
					moreLayout.setVisibility(View.GONE);
					emoticonsNormal.setVisibility(View.VISIBLE);
					emoticonsChecked.setVisibility(View.GONE);
					faceContainer.setVisibility(View.GONE);
					btnContainer.setVisibility(View.GONE);

					if(messageList.getCount()>0){
						messageList.setSelection(messageList.getCount() -1);
					}
				} else {
					editLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}
				
			}
		});
		inputEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				moreLayout.setVisibility(View.GONE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.GONE);
				faceContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
			}
		});
		
		// 监听文字框
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace is stripped before the check, so "  " counts as empty and keeps the
				// more button showing. Any visible character swaps it for the send button.
				if (!TextUtils.isEmpty(s.toString().replaceAll("\\s*", ""))) {
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// At 200 or more characters this only shows a warning toast; it does not cut the
				// text.
				if(inputEdit.getText().toString().length() >= 200){
					CommUtils.showToast(getApplicationContext(), "最多只能输入200字哦");
				}
			}
		});
	}

	/**
	 * 初始化群组聊天界面<br>
	 * @param
	 * @return void
	 */
	private void loadConversation() {
		SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(getApplicationContext());
		CollectionManager manager = CollectionManager.getInstance();
		
		if (manager.getCollType(dbHelper, currentRadioId) == CollectionManager.CollType.COLL_HAVE) {
			CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon_yet);
		} else {
			CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon);
		}
		
		// The history request goes out before the conversation is opened. Its result arrives later
		// on msgHandler, which reads this.conversation, so the assignment below is in place by
		// then.
		loadChatHistory();
		// 初始化聊天对象
		conversation = EMChatManager.getInstance().getConversation(chatRoomId);
		conversation.resetUnsetMsgCount();
		chatAdapter = new ChatMessageAdapter(this, chatRoomId, conversation);
		messageList.setAdapter(chatAdapter);

		// Touching the list closes the keyboard and every panel. Returning false lets the list
		// still scroll and handle clicks.
		messageList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				moreLayout.setVisibility(View.GONE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.GONE);
				faceContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				return false;
			}
		});
		
		// 设置当前聊天模式
		chatMode = MODE_EMOTICON;
		
		// loadConversation can run more than once, so any earlier receiver is removed first;
		// otherwise it would be registered twice and refresh twice.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
		messageReceiver = new NewMessageReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Priority 5 places this receiver in the ordered broadcast chain, where it calls
		// abortBroadcast.
		intentFilter.setPriority(5);
		registerReceiver(messageReceiver, intentFilter);
		unregisterCmdReceiver();
		registerCmdReceiver();
	}
	
    private static final int MSG_CONNECT_CHAT = 10000;
	private NewMessageReceiver messageReceiver;
	private ImageView indicatorImage;
	private RelativeLayout editLayout;


	/**
	 * Takes one of three paths. With stored chat credentials and a live connection it joins the
	 * group directly. With credentials but no connection it logs in first. With no credentials but
	 * a logged-in app user it asks the server for chat credentials through ChatUserInfoPage, and
	 * msgHandler continues the flow when the answer arrives.
	 */
	private void connectChat() {
		UserManager userManager = UserManager.getInstance();
		if (!TextUtils.isEmpty(userManager.getChatRoomUsername()) && !TextUtils.isEmpty(userManager.getChatRoomPassword())) {
			if (!EMChatManager.getInstance().isConnected()) {
				CommUtils.showToast(getApplicationContext(), "连接中,请稍后");
				loginEasemob(this);
			}else{
				loginAndJoinGroup();
			}
		} else {
			// If the app user is not logged in, nothing happens: no login, no banner and no
			// message.
			if (userManager.isLogin()) {
				// Third-party logins send the platform type name and third-party id; other logins
				// send an empty tpf and the app user name as uid.
				if (!userManager.isLoginByYouTing()) {
					UpChatUserInfoData userInfoData = new UpChatUserInfoData();
					userInfoData.tpf = userManager.getThirdPartyTypeName();
					userInfoData.uid = userManager.getThirdPartyId();
					showWaitDialog("连接中,请稍后...");
					userInfoPage = new ChatUserInfoPage("", msgHandler, null);
					userInfoPage.refresh(userInfoData);
				} else {
					UpChatUserInfoData userInfoData = new UpChatUserInfoData();
					userInfoData.tpf = "";
					userInfoData.uid = CommUtils.getUserName();
					showWaitDialog("连接中,请稍后...");
					userInfoPage = new ChatUserInfoPage("", msgHandler, null);
					userInfoPage.refresh(userInfoData);
				}
			}
		}
	}


	/**
	 * Requests one page of server history for the room. For example, the first call sends pno "0"
	 * and cmd "0". After a successful page, historyPageNo is 1 and lastMessageId holds the first
	 * item's id, so the next pull sends pno "0" with that id as cmd.
	 */
	private void loadChatHistory() {
		UpChatHistoryData param = new UpChatHistoryData();
		param.crd = chatRoomId;
		param.pno = historyPageNo + "";
		param.cmd = lastMessageId;
		// A known cursor id overrides the page counter, so the server is always asked for page 0
		// relative to that message.
		if(!lastMessageId.equals("0")){
			param.pno = 0 + "";
		}
		
		// Wait-dialog display is turned off only when the page object is created, and that setting
		// carries over to every later refresh.
		if(historyPage == null){
			historyPage = new GetChatHistoryPage(null, param, msgHandler, this);
			historyPage.setShowWaitDialogState(false);
			historyPage.refresh(param);
		}else{
			historyPage.refresh(param);
		}
	}


	/**
	 * Builds one grid page of expressions. Pages 1–5 take fixed 20-name slices (page 5 takes 80 to
	 * the end), and any other page number gets only the delete key.
	 */
	private View createExpressionPage(int page) {
		View view = View.inflate(this,R.layout.expression_gridview, null);
		ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> expressionNames = new ArrayList<String>();
		if (page == 1)
			expressionNames.addAll(this.expressionNames.subList(0, 20));
		else if (page == 2)
			expressionNames.addAll(this.expressionNames.subList(20, 40));
		else if (page == 3)
			expressionNames.addAll(this.expressionNames.subList(40, 60));
		else if (page == 4)
			expressionNames.addAll(this.expressionNames.subList(60, 80));
		else if (page == 5)
			expressionNames.addAll(this.expressionNames.subList(80, this.expressionNames.size()));
		// The delete key is always the last cell on each page.
		expressionNames.add("delete_expression");
		final ExpressionGridAdapter adapter = new ExpressionGridAdapter(this, 1,expressionNames);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = adapter.getItem(position);

				try {
					// Taps are handled only while the keyboard-mode button is hidden, meaning the
					// text input is showing. In voice mode the grid ignores taps.
					if (keyboardModeButton.getVisibility() != View.VISIBLE) {
						if (filename != "delete_expression") {
							// The cell name is the name of a public static String field on cb.
							// That field's value is turned into an emoticon span and appended. A
							// missing field throws, the catch below swallows it, and the tap does
							// nothing.
							Class<?> clazz = Class.forName("cn.soltetro.utils.cb");
							Field field = clazz.getField(filename);
							String tempString = (String) field.get(null);
							inputEdit.append(cb.toEmoticonSpannable(ChatActivity.this, tempString));
						} else {
							if (!TextUtils.isEmpty(inputEdit.getText())) {
								// 删除最后一文字或者表情
								int selectionStart = inputEdit.getSelectionStart();
								if (selectionStart > 0) {
									String textBody = inputEdit.getText().toString().substring(0, selectionStart);
									int startEmotionSymbolIndex = textBody.lastIndexOf("[");
									if (startEmotionSymbolIndex != -1) {
										String emotionTxt = textBody.substring(startEmotionSymbolIndex, selectionStart).toString();
										if (cb.containsEmoticon(emotionTxt)) {
											inputEdit.getEditableText().delete(startEmotionSymbolIndex, selectionStart);
										} else {
											inputEdit.getEditableText().delete(selectionStart-1, selectionStart);
										}
									}else {
										inputEdit.getEditableText().delete(selectionStart-1, selectionStart);
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	
	/**
	 * 为控件绑定事件<br>
	 * @param
	 * @return void
	 */
	private void bindClickListeners() {
		titleLeftButton.setOnClickListener(this);
		titleRightEnterGroup.setOnClickListener(this);
		keyboardModeButton.setOnClickListener(this);
		voiceModeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		emoticonsNormal.setOnClickListener(this);
		emoticonsChecked.setOnClickListener(this);
		sendSongLayout.setOnClickListener(this);
		sendCollectLayout.setOnClickListener(this);
       
		shareButton.setOnClickListener(this);
		sendMyCollectionLayout.setOnClickListener(this);
	}
    

	/**
	 * Fetches the group from the server on a worker thread and stores it in the SDK's local
	 * database. Errors are only printed, and nothing is reported back to the UI.
	 */
	private void fetchGroupInfo() {
		if (!TextUtils.isEmpty(chatRoomId)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EMGroup groupFromServer = EMGroupManager.getInstance().getGroupFromServer(chatRoomId);
						// 保存群组到本地数据库
						EMGroupManager.getInstance().createOrUpdateLocalGroup(groupFromServer);
						List<String> members = groupFromServer.getMembers();
						String owner = groupFromServer.getOwner();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * The keyboard is hidden only when the window's soft input mode is not already STATE_HIDDEN
	 * and some view has focus to supply the window token.
	 */
	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Voice mode hides the text box and shows the hold-to-talk button, the keyboard-mode toggle
	 * and the button grid.
	 */
	public void switchToVoiceMode() {
		hideKeyboard();
		editLayout.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);

		keyboardModeButton.setVisibility(View.VISIBLE);
		voiceModeButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		pressToSpeakButton.setVisibility(View.VISIBLE);
		emoticonsNormal.setVisibility(View.VISIBLE);
		emoticonsChecked.setVisibility(View.GONE);
		btnContainer.setVisibility(View.VISIBLE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * Restores the text box and picks send or more from the current text. This checks plain
	 * emptiness, whereas the text watcher strips whitespace first.
	 */
	public void switchToKeyboardMode() {
		editLayout.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);

		voiceModeButton.setVisibility(View.VISIBLE);
		keyboardModeButton.setVisibility(View.GONE);
		inputEdit.requestFocus();
		pressToSpeakButton.setVisibility(View.GONE);
		if (TextUtils.isEmpty(inputEdit.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Has three states. A hidden panel opens on the button grid; a panel showing the expression
	 * grid switches to the button grid; a panel already showing buttons closes.
	 */
	public void toggleMorePanel() {
		if (moreLayout.getVisibility() == View.GONE) {
			System.out.println("more gone");
			hideKeyboard();
			moreLayout.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
		} else {
			if(faceContainer.getVisibility() == View.VISIBLE){
				faceContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.VISIBLE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.GONE);
				
			}else{
				moreLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right_enter_group:
				hideKeyboard();
				Intent intent = new Intent(this,GroupListActivity.class);
				intent.putExtra("gid", chatRoomId);
				// The chosen member comes back in onActivityResult under enterGroupRequestCode.
				startActivityForResult(intent, enterGroupRequestCode);
				break;
			// 点击语音模式的按钮
			case R.id.btn_set_mode_voice:
				switchToVoiceMode();
				break;
	
			// 点击键盘模式的按钮
			case R.id.btn_set_mode_keyboard:
				switchToKeyboardMode();
				break;
			// 点击分享按钮
			case R.id.btn_set_mode_share:
				// Closes every panel and the keyboard before the share dialog opens. A second tap
				// while it is showing cancels the dialog instead.
				moreLayout.setVisibility(View.GONE);
				emoticonsNormal.setVisibility(View.VISIBLE);
				emoticonsChecked.setVisibility(View.GONE);
				faceContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				hideKeyboard();
				if (shareDialog.isShowing()) {
					shareDialog.cancel();
				} else {
					SharedData sharedData = new SharedData();
					// For live radio (type 1) with a non-empty schedule, the current program is
					// shared if one is found. Every other case shares the current play data.
					switch (playInfo.getPlayType()) {
					case 1:
						RadioProgramSchedulePage schePageData = playInfo.getProgramSchedulePage(0);
						if (schePageData != null && schePageData.mData != null && schePageData.mData.size() > 0) {
							ProgramData program = schePageData.getCurProgram();
							if (program != null) {
								sharedData.init(program);
							} else {
								sharedData.init(playInfo.getCurPlayData());
							}
						} else {
							sharedData.init(playInfo.getCurPlayData());
						}
						break;
					default:
						sharedData.init(playInfo.getCurPlayData());
						break;
					}
	
					shareDialog.setShareData(sharedData, msgHandler);
					shareDialog.show();
				}
				break;
			// Opens the more panel on the expression grid and swaps the emoticon icon to its
			// checked state.
			case R.id.iv_emoticons_normal:
					moreLayout.setVisibility(View.VISIBLE);
					emoticonsNormal.setVisibility(View.GONE);
					emoticonsChecked.setVisibility(View.VISIBLE);
					btnContainer.setVisibility(View.GONE);
					faceContainer.setVisibility(View.VISIBLE);
					hideKeyboard();
				break;
			case R.id.iv_emoticons_checked:
					emoticonsNormal.setVisibility(View.VISIBLE);
					emoticonsChecked.setVisibility(View.GONE);
					btnContainer.setVisibility(View.VISIBLE);
					faceContainer.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_more:
				toggleMorePanel();
				break;
			case R.id.btn_send:
				sendTextMessage(inputEdit.getText().toString());
				break;
			case R.id.send_song_layout:
				sendTextMessage("这首歌的名字是什么？");
				break;
			// Toggles the playing station in the user's collection. A positive result from a
			// delete, or any non-negative result from an add, is treated as success. Type 1
			// deletions also remove the station from PlaylistStore. Other play types do nothing.
			case R.id.send_collect_layout:
				
				playInfo = PlayerManager.getInstance();
				int type = playInfo.getPlayType();
				
				CollectionManager manager = CollectionManager.getInstance();
				SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(this.getApplicationContext());
				
				if (type == 1)
				{
					StatService.onEvent(this.getApplicationContext(), "radio_ply_clk_fav", "电台播放页点击收藏", 1);
					
					RadioData radioData = getCurrentRadio();
					if (radioData != null)
					{
						CollectionBean collecBean = CollectionBean.convertRadio2CollectionBean(radioData);
						if (manager.getCollType(dbHelper,collecBean.ChannelID) == CollectionManager.CollType.COLL_HAVE)
						{
							int nUpdateRet = manager.addOrUpdateCollection(dbHelper, collecBean, "delete");
							PlaylistStore.getInstance().removeItem(collecBean.rid);
							if (nUpdateRet > 0)
							{
								CommUtils.showToastRes(this, R.string.Select_Save_delete);
							}
						}
						else
						{
							int nUpdateRet = manager.addOrUpdateCollection(dbHelper, collecBean, "add");
							if (nUpdateRet < 0)
							{
								CommUtils.showToastRes(this, R.string.Select_Save_Failed);
							}
							else
							{
								CommUtils.showToastRes(this, R.string.Select_Save_Succeed);
							}
						}
						
						// Redraws the icon from the database state, whatever the toast above
						// reported.
						refreshCollectionIcon();
					}
				}
				else if (type == 5)
				{
					RadioDetailsPageData radioDetailsData = (RadioDetailsPageData)playInfo.getPlayList();
					
					if (radioDetailsData.radio != null)
					{
						CollectionBean collecBean = CollectionBean.convertRadio2CollectionBean(radioDetailsData.radio);
						if (manager.getCollType(dbHelper,collecBean.ChannelID) == CollectionManager.CollType.COLL_HAVE)
						{
							int nUpdateRet = manager.addOrUpdateCollection(dbHelper, collecBean, "delete");
							if (nUpdateRet > 0)
							{
								CommUtils.showToastRes(this, R.string.Select_Save_delete);	
								CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon);
								
							}
						}
						else
						{
							int nUpdateRet = manager.addOrUpdateCollection(dbHelper, collecBean, "add");
							if (nUpdateRet < 0)
							{
								CommUtils.showToastRes(this, R.string.Select_Save_Failed);
							}
							else
							{
								CommUtils.showToastRes(this, R.string.Select_Save_Succeed);
								CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon_yet);
							}
						}
						
						refreshCollectionIcon();
					}
				}
				
				break;
			case R.id.send_my_collection:
				Intent in = new Intent(this, SelectCollectionRadioActivity.class);
				startActivityForResult(in, collectionRequestCode);
				break;
			case R.id.title_left_img:
				// Finishing happens before releaseChat; teardown of the dispatcher handler,
				// receivers and adapter follows immediately, and onDestroy later reports the exit.
				ActivityNavigator.finishActivity(this);
				releaseChat();
				break;
			default:
				break;
		}
	}
	
	public static final int MSG_HIDE_INTO = 13;
	/**
	 * 发送文本消息<br>
	 *
	 * @param
	 * @return void
	 */
	private void sendTextMessage(String content) {
		String toSendMsg = content.trim();
		// ALWAYS_SCROLL makes the list follow the new message. A history load switches the mode
		// back to NORMAL so that older pages prepend without jumping.
		if (messageList.getTranscriptMode() != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
			messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}
		if (EMChatManager.getInstance().isConnected() && conversation != null) {
				if (toSendMsg.length() > 0) {
					
					// create a chat message and add it to conversation
					EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
					message.setChatType(ChatType.GroupChat);
					TextMessageBody txtBody = new TextMessageBody(toSendMsg);
					message.addBody(txtBody);
					// 增加自己特定的属性
					
					UserManager userManager = UserManager.getInstance();
					
					// Null profile values are replaced with "", so every outgoing message carries
					// all three keys that showUserPopup reads.
					if(userManager.getHeadPhoto() != null){
						message.setAttribute(KEY_USER_HEAD, userManager.getHeadPhoto());
					}else{
						message.setAttribute(KEY_USER_HEAD, "");
					}
					
					if(userManager.getDisplayName() != null){
						message.setAttribute(KEY_USERNAME, userManager.getDisplayName());
					}else{
						message.setAttribute(KEY_USERNAME, "");
					}
					
					if(userManager.getSex() != null){
						message.setAttribute(KEY_USER_SEX, userManager.getSex());
					}else{
						message.setAttribute(KEY_USER_SEX, "");
					}
					
					
					// Sets the room id as the message's recipient, which NewMessageReceiver later
					// reads back with getTo.
					message.setReceipt(chatRoomId);
					conversation.addMessage(message);
					if(lastMessageId.equals("0")){
						lastMessageId = message.getMsgId();
					}

					// The SDK callbacks post code 0 so that the adapter redraws the message's new
					// status from the main thread. Success and error are handled the same way.
					EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
						@Override
						public void onError(int arg0, String arg1) {
							msgHandler.sendEmptyMessage(0);
						}
						@Override
						public void onProgress(int progress, String status) {
						}
						@Override
						public void onSuccess() {
							msgHandler.sendEmptyMessage(0);
						}
					});
					
					chatAdapter.notifyDataSetChanged();
					
					// The 10 ms delay lets the adapter change reach the list before it scrolls to
					// the new last row.
					Message scrollmsg = new Message();
					scrollmsg.what = MSG_SCROLL_BOTTOM;
					msgHandler.sendMessageDelayed(scrollmsg, 10);
					inputEdit.setText("");
					
					SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");  
					
					UpChatGroupMessageParam param = new UpChatGroupMessageParam();
					param.crd = chatRoomId;
					param.cui = UserManager.getInstance().getChatRoomUsername();
					param.cun = userManager.getDisplayName();
					param.cup = userManager.getHeadPhoto();
					param.cus = userManager.getSex();
					param.cmi = toSendMsg;
					param.cmt = format.format(new Date());
					// The SDK message id goes with the server copy as cmd, the same field
					// loadChatHistory uses as its cursor.
					param.cmd = message.getMsgId();
					
					SendChatGroupMessagePage page = new SendChatGroupMessagePage(null, param, msgHandler, this);
					page.refresh(param);
				}
		} else {
			connectChat();
		}
	}
    
	/** 第三方请求返回结果 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if(null != weiboApi) {
			weiboApi.handleWeiboResponse(intent, this);
		}
	}
	


	@Override
	protected void onDestroy() {
		//移除uiHandler
		if (uiHandler != null) {
			MessageDispatcher.getInstance().unregisterHandler(uiHandler);
			uiHandler = null;
		}
		// Any exception from unregistering the receiver is ignored so the rest of the teardown
		// still runs.
		try {
			if (messageReceiver != null) {
				unregisterReceiver(messageReceiver);
				messageReceiver = null;
			}
		} catch (Exception e) {
		}
		unregisterCmdReceiver();
		
		if(chatAdapter != null){
			chatAdapter.release();
			chatAdapter.clear();
			chatAdapter = null;
		}
		super.onDestroy();
		
		unregisterCmdReceiver();
		
		notifyRoomExit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public static final int MSG_SHOW_INTO = 11;
	public static final int MSG_SHOW_FAIL = 12;

	public static final int MSG_REFRESH_EXPRESSION = 5;

	public static final int MSG_SHARE = 6;

	public static final int MSG_SHOW_GROUP = 3;

	public static final int MSG_COLLECT = 7;

	public static final int MSG_CHAT_MORE = 8;

	public static final int MSG_SEND = 9;

	public static final int MSG_INTO_ROOM = 10;

	public static final int MSG_SCROLL_LOAD = 14;

	public static final int MSG_LOAD_MORE = 15;
	
	public static final int MSG_REFRESH_HISTORY = 16;
	
	private static final int TYPE_HISTORY = 2;
	public static final int MSG_ROOM_INFO = 17;
	public static final int MSG_ROOM_MEMBERS = 18;
	public static final int MSG_LOGIN_DONE = 19;
	
	private static final int TYPE_HISTORY_MORE = 4;
	
	/**
	 * Drives the join and failure banners. SHOW displays the join banner and hides it after 10 s;
	 * FAIL displays the failure banner and hides it after 3 s. Callers clear pending messages
	 * before posting, so an old hide timer cannot cut a new banner short.
	 */
	private Handler introHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!ChatActivity.this.isFinishing()) {
				switch (msg.what) {
				case MSG_INTRO_SHOW:
					failLayout.setVisibility(View.GONE);
					intoLayout.setVisibility(View.VISIBLE);
					introHandler.sendEmptyMessageDelayed(MSG_INTRO_HIDE, 10000);
					break;
				case MSG_INTRO_HIDE:
					failLayout.setVisibility(View.GONE);
					intoLayout.setVisibility(View.GONE);
					break;
				case MSG_INTRO_FAIL:
					intoLayout.setVisibility(View.GONE);
					failLayout.setVisibility(View.VISIBLE);
					introHandler.sendEmptyMessageDelayed(MSG_INTRO_HIDE, 3000);
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Central main-thread handler. It receives SDK login, join and send callbacks, server page
	 * results (credentials, history, message copies, room membership), the delayed connect and
	 * scroll requests, and the popup slide-in.
	 */
	private Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!ChatActivity.this.isFinishing()) {
				if (!ChatActivity.this.isFinishing()) {
					switch (msg.what) {
					case 0:
						if (chatAdapter!=null){
							chatAdapter.notifyDataSetChanged();
						}
						break;
					// loginAndJoinGroup posts this before calling joinGroup, so the room UI is
					// built while the join is still in progress; a failed join later posts
					// MSG_JOIN_GROUP_FAILED.
					case MSG_INIT_ROOM:
						if(pullDownList != null){
							pullDownList.setVisibility(View.VISIBLE);
						}
						loadConversation();
						fetchGroupInfo();
						sendIntoGroupCmd();
						notifyRoomEnter();
						break;
					case MSG_JOIN_GROUP_FAILED:
						showLoadFailed();
						break;
						
					case MSG_SCROLL_TO_INDEX:
						if (chatAdapter!=null){
							chatAdapter.notifyDataSetChanged();
						}
						// msg.arg1 is the row to show; it is used only when the list has more rows
						// than that index.
						if(messageList.getCount() > msg.arg1){
							messageList.setSelection(msg.arg1);
						}
						break;
					case MSG_SCROLL_BOTTOM:
						messageList.setSelection(messageList.getCount() -1);
						break;
					// 聊天用户信息获取完成
					case ChatUserInfoPage.MSG_WHAT_OK:
					case ChatUserInfoPage.MSG_WHAT_DATA_NOT_CHANGE:
						hideWaitDialog();
						// Uses the first credential record. It saves the chat username and
						// password along with three fixed flag values, then logs in; an empty
						// result counts as failure.
						if (userInfoPage != null
								&& userInfoPage.mData != null
								&& userInfoPage.mData.size() > 0) {
							UserInfoData loginData = userInfoPage.mData.get(0);
							CommUtils.saveChatLoginInfo(loginData.chatroom_username,loginData.chatroom_password, "0", "0", "1");
							loginEasemob(ChatActivity.this);
						} else {
							showLoadFailed();
						}
						break;
					case ChatUserInfoPage.MSG_WHAT_FAIL:
						showLoadFailed();
						break;
					case MSG_CONNECT_CHAT:
						connectChat();
						break;
					case MSG_LOGIN_OK:
						loginAndJoinGroup();
						break;
					case MSG_LOGIN_ERR:
						showLoadFailed();
						break;
					// 聊天记录加载完成
					case GetChatHistoryPage.MSG_WHAT_OK:
		                    // NORMAL transcript mode stops the list from jumping to the bottom
		                    // while older rows are inserted above.
		                    if(messageList.getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL){
		                        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		                    }
		                    refreshLayout.setVisibility(View.GONE);
		                    // While disconnected the response is dropped: the page counter does
		                    // not advance and the pull-down stays in its refreshing state.
		                    if(EMChatManager.getInstance().isConnected()){
		                    	historyPageNo++;
		                    	pullDownList.onRefreshComplete();
			                    if(historyPage != null && historyPage.mData != null && historyPage.mData.size() > 0){
			                    	ChatHistoryListData listData = historyPage.mData.get(0);
			                    	int hisCount = 0;
			                    	if(listData != null && listData.mData != null && listData.mData.size() > 0){
			                    		
			                    		// The first item of each page becomes the cursor for the
			                    		// next pull.
			                    		lastMessageId = listData.mData.get(0).msg_id;
			                    		hisCount = listData.mData.size();
				                    	for(int i = 0;i < listData.mData.size();i++){
				                    		ChatHistoryPageData pageData = listData.mData.get(i);
				                    		EMMessage convertMsg = convertHistoryToMessage(pageData);
				                    		if(convertMsg != null){
				                    			EMChatManager.getInstance().importMessage(convertMsg, false);
				                    		}
				                    	}
			                    	}
			                    	int positionToScroll = 0;
			                    	// This local list of loaded messages shadows the ListView
			                    	// field of the same name inside this case.
			                    	List<EMMessage> messageList = null;
			                    	if((ChatActivity.this.chatAdapter != null ? ChatActivity.this.chatAdapter.getCount() : 0) == 0){
			                    		messageList = ChatActivity.this.conversation.loadMoreGroupMsgFromDB(null, 20);
			                    		positionToScroll = 1;
			                    	}else{
			                    		messageList = ChatActivity.this.conversation.loadMoreGroupMsgFromDB(ChatActivity.this.conversation.getMessage(0).getMsgId(), hisCount);
			                    	}
			                    	// Pull-down stays enabled only while the server reports a next
			                    	// page with the string "true".
			                    	if(listData.next.equals("true")){
			                    		pullDownList.setRefresh(true);
			                    	}else{
			                    		pullDownList.setRefresh(false);
			                    	}
			                    	if(positionToScroll == 1){
			                    		Message scrollmsg = new Message();
			                    		scrollmsg.arg1 = messageList.size();
			                    		scrollmsg.what = MSG_SCROLL_TO_INDEX;
			                			msgHandler.sendMessageDelayed(scrollmsg, 10);
			                    	}else{
			                    		if(messageList != null){
			                    			Message scrollmsg = new Message();
			                    			scrollmsg.arg1 = messageList.size();
			                        		scrollmsg.what = MSG_SCROLL_TO_INDEX;
			                    			msgHandler.sendMessageDelayed(scrollmsg, 10);
			                    		}
			                    	}
			                    }
		                    }
		
							break;
					// 聊天记录加载失败
					case GetChatHistoryPage.MSG_WHAT_FAIL:
						introHandler.removeCallbacksAndMessages(null);
						intoLayout.setVisibility(View.GONE);
						failLayout.setVisibility(View.GONE);
						introHandler.sendEmptyMessageDelayed(MSG_INTRO_FAIL, 50);
						refreshLayout.setVisibility(View.GONE);
						pullDownList.onRefreshComplete();
						pullDownList.setRefresh(true);
						break;
					// Results of the server copy of a sent message are only logged; the chat
					// delivery itself does not depend on them.
					case SendChatGroupMessagePage.MSG_WHAT_OK:
					case SendChatGroupMessagePage.MSG_WHAT_DATA_NOT_CHANGE:
						Log.d("", "dev:记录发送成功:");
						break;
					case SendChatGroupMessagePage.MSG_WHAT_FAIL:
						Log.d("", "dev:记录发送失败:");
						break;
					// The slide-in for the user popup. showUserPopup posts it right after
					// showAtLocation, so it runs on a later main-loop pass. The content is made
					// visible and moved up from its own height to 0. Its end clears
					// popupAnimating.
					case 1003:
						View contentLayout = userHeadPopup.getContentView().findViewById(R.id.contentLayout);
						contentLayout.setVisibility(View.VISIBLE);
						int contentHeight = contentLayout.getHeight();
						TranslateAnimation anim = new TranslateAnimation(0, 0, contentHeight, 0);
						anim.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								popupAnimating = false;
							}
						});
						anim.setDuration(popupDurationMs);
						anim.setInterpolator(new AccelerateDecelerateInterpolator());
						anim.setFillAfter(true);

						contentLayout.startAnimation(anim);
						break;
					default:
						break;
					}
				}
			}
		}
	};
	
	
	/**
	 * Shows the sender's photo, name and sex from the message attributes in a bottom popup. The
	 * popup offers "call him", which mentions the user in the input, a details screen, and cancel;
	 * cancel and taps on the background both dismiss it.
	 */
	public void showUserPopup(final EMMessage message) {
		// 隐藏软键盘
		hideKeyboard();
		if(userHeadPopup == null)
		{
			initUserPopup();
		}
		
		TextView callHim  = (TextView)userHeadPopup.getContentView().findViewById(R.id.callHe);
		TextView showDetail  = (TextView)userHeadPopup.getContentView().findViewById(R.id.showUserDetail);
		TextView cancel  = (TextView)userHeadPopup.getContentView().findViewById(R.id.cancel);
	
		TextView name = (TextView) userHeadPopup.getContentView().findViewById(R.id.userName);
		ImageView head = (ImageView) userHeadPopup.getContentView().findViewById(R.id.userHead);
		ImageView sex = (ImageView) userHeadPopup.getContentView().findViewById(R.id.userSex);
		View mainView = userHeadPopup.getContentView().findViewById(R.id.contentMainLayout);
		final String headUrl = getMessageAttribute(message,KEY_USER_HEAD);
		final String userName = getMessageAttribute(message,KEY_USERNAME);
		final String userSex = getMessageAttribute(message,KEY_USER_SEX);

		if(!TextUtils.isEmpty(headUrl)){
			// An empty photo URL is still passed to the loader as "", so the head view is reset
			// instead of keeping the previous user's image.
			CommUtils.loadImage(head, headUrl, 2);
		}else{
			CommUtils.loadImage(head, "", 2);
		}
		
		if(!TextUtils.isEmpty(userName) && name != null){
			name.setText(userName);
		}
		
		// Only "male" and "female" show an icon; any other value or an empty value hides it.
		if(!TextUtils.isEmpty(userSex) && sex != null){
			if(userSex.equals("male")){
				sex.setVisibility(View.VISIBLE);
				CommUtils.setImageResource(sex, R.drawable.sex_man);
			}else if(userSex.equals("female")){
				sex.setVisibility(View.VISIBLE);
				CommUtils.setImageResource(sex, R.drawable.sex_woman);
			}else{
				sex.setVisibility(View.GONE);
			}
		}else{
			sex.setVisibility(View.GONE);
		}
		
		callHim.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Appends a mention and moves the cursor to the end. For example, "hello" with
				// user Ann becomes "hello@Ann ".
				String sendText = inputEdit.getText().toString()+"@" + userName + " ";
				inputEdit.setText(sendText);	
				CharSequence text = inputEdit.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
				dismissUserPopup();
				inputEdit.requestFocus();
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		showDetail.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChatUserData data = new ChatUserData();
				data.userHead = headUrl;
				data.userName = userName;
				data.userSex = userSex;
				
				ActivityNavigator.openChatUserDetail(ChatActivity.this, data);
				dismissUserPopup();
			}
		});
		
		cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissUserPopup();
			}
		});
		
		mainView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissUserPopup();
			}
		});
		
		// The content starts INVISIBLE so it does not flash in its final place before message 1003
		// slides it in.
		userHeadPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		userHeadPopup.getContentView().findViewById(R.id.contentLayout).setVisibility(View.INVISIBLE);
		
		msgHandler.sendEmptyMessageDelayed(1003, 0);
		
	}


	/**
	 * Builds a full-screen focusable popup. A key press while it is showing dismisses it and is
	 * consumed, and a touch on the root view starts the dismiss but returns false.
	 */
	private void initUserPopup() {
		View view = getLayoutInflater().inflate(R.layout.chat_user_head_click, null, false);
		userHeadPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		userHeadPopup.setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (userHeadPopup.isShowing()) {
					dismissUserPopup();
					handled = true;
				}
				return handled;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
			    boolean handled = false;
			    if (userHeadPopup.isShowing()) {
			    	dismissUserPopup();
			    }
			    return handled;
            }
		});
		
		userHeadPopup.setFocusable(true);
		userHeadPopup.setTouchable(true);
		
	}
	
	/**
	 * Set when a slide-out starts and cleared only by the slide-in's end listener. While it is
	 * true, dismissUserPopup ignores further calls, so a slide-out cannot restart midway.
	 */
	private boolean popupAnimating = false;
	/**
	 * Has the same value as the literal 1003 that showUserPopup posts and msgHandler handles.
	 */
	private final int POPUP_ANIM_MSG = 1003;
	public static final int MSG_CLOSE_POPUP = 25;
	
	/**
	 * Slides the content down by its own height over popupDurationMs and dismisses the window when
	 * the animation ends; setFillAfter keeps it off-screen until then.
	 */
	protected void dismissUserPopup() {
		if (userHeadPopup.isShowing() && !popupAnimating) {
			popupAnimating = true;
			View view = null;
			view = userHeadPopup.getContentView().findViewById(R.id.contentLayout);
			int contentHeight = view.getHeight();
			TranslateAnimation anim = new TranslateAnimation(0,0,0,contentHeight); 
			anim.setDuration(popupDurationMs);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setFillAfter(true);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					userHeadPopup.dismiss();
				}
			});
			view.startAnimation(anim);
		}
	}
	
	
	/**
	 * get extAttribute
	 * 
	 * @param message
	 * @param attributeName
	 * @return String
	 */
	public String getMessageAttribute(EMMessage message,String attributeName){
	    String value = "";
	    try {
	        value = message.getStringAttribute(attributeName);
	    } catch (EaseMobException e) {
	        e.printStackTrace();
	    }
	    return value;
	}

	
	    /**
	     * Returns the prefix followed by the current time in milliseconds, or only the
	     * milliseconds when the prefix is null.
	     */
	    private String makeUniqueId(String prefix){
	        if(prefix == null){
	            return String.valueOf(System.currentTimeMillis());
	        }else{
	            return prefix +System.currentTimeMillis();
	        }
	    }

	
		/**
		 * Blank text becomes a fixed invitation line. Text over 61 characters is cut to the first
		 * 57 plus "...", so a 70-character text becomes 60 characters, while a 61-character text
		 * is kept whole.
		 */
		protected String getShareText(String content) {
			String text = content;
			if (TextUtils.isEmpty(text.trim())) {
				text = "我正在使用和我看收听哦，一起来听吧！";
			} else {
				if (text.length() > 61) {
					text = text.substring(0, 57) + "...";
				}
			}
			return text;
		}

	
		

		/**
		 * A completed QQ Zone share records the share task through TaskManager; cancel and error
		 * are ignored.
		 */
		private void shareToQzone(final Bundle bundle) {
			mTencent.shareToQzone(this, bundle, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onComplete(Object arg0) {
					TaskManager.doShareTask(ChatActivity.this);
				}
			});
		}

		/**
		 * Same as shareToQzone but for QQ: only completion records the share task.
		 */
		private void shareToQq(final Bundle bundle) {
			mTencent.shareToQQ(this, bundle, new IUiListener() {

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(UiError arg0) {
				}

				@Override
				public void onComplete(Object arg0) {
					TaskManager.doShareTask(ChatActivity.this);
				}
			});
		}
		
		/**
		 * Returns the current play data only when it is a RadioData, and null otherwise.
		 */
		private RadioData getCurrentRadio()
		{
			RadioData radioData = null;
			GeneralBaseData gData = PlayerManager.getInstance().getCurPlayData();
			if (gData != null && gData instanceof RadioData)
			{
				radioData = (RadioData)gData;
			}
			
			return radioData;
		}
		
		/**
		 * Sets the collect icon from the database. Type 1 checks the current station, type 2 the
		 * album id, and type 5 the station in the radio details playlist; other types leave the
		 * icon unchanged.
		 */
		private void refreshCollectionIcon()
		{
			PlayerManager play = PlayerManager.getInstance();
			SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(this.getApplicationContext());
			CollectionManager manager = CollectionManager.getInstance();
			
			if (play.getPlayType() == 1)
			{
				RadioData radioData = getCurrentRadio();
				if (radioData != null)
				{
					CollectionBean collecBean = CollectionBean.convertRadio2CollectionBean(radioData);
					if (manager.getCollType(dbHelper,collecBean.ChannelID) == CollectionManager.CollType.COLL_HAVE)
					{
						CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon_yet);
					}
					else
					{
						CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon);
					}
				}
			}
			else if (play.getPlayType() == 2)
			{
				BaseListData iData = play.getPlayList();
				if (iData != null && iData instanceof AlbumChaptersListData)
				{
					AlbumChaptersListData albumData = (AlbumChaptersListData)iData;
					if (manager.getCollType(dbHelper, albumData.album.id) == CollectionManager.CollType.COLL_HAVE)
					{
						CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon_yet);
					}
					else
					{
						CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon);
					}
				}
			}
			else if (play.getPlayType() == 5)
			{
				RadioDetailsPageData radioDetailsData = (RadioDetailsPageData)play.getPlayList();
				
				if (radioDetailsData.radio != null)
				{
					CollectionBean collecBean = CollectionBean.convertRadio2CollectionBean(radioDetailsData.radio);
					if (manager.getCollType(dbHelper,collecBean.ChannelID) == CollectionManager.CollType.COLL_HAVE)
					{
						CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon_yet);
					}
					else
					{
						CommUtils.setImageBackground(collectionButton, R.drawable.chat_collection_icon);
					}
				}
			}
		}


		@Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
				case 0:
					TaskManager.doShareTask(this);
					CommUtils.showToast(this,"发布成功");
					finish();
					break;
				case 1:
					CommUtils.showToast(this,"发布取消");
					finish();
					break;
				case 2:
					CommUtils.showToast(this,"发布失败");
					finish();
					break;
				default:
					break;
			}
		}
	
		/**
		 * Listens for the SDK's command-message broadcast. An "IntoGroup" action cancels pending
		 * banner messages and fills the banner with the newcomer's name and photo. It also binds
		 * "say hello" to send a greeting mentioning them, then shows the banner one second later.
		 */
		private void registerCmdReceiver() {
			cmdReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					EMMessage message = intent.getParcelableExtra("message");
					CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
					String action = cmdMsgBody.action;//获取自定义action
					if(action.equals("IntoGroup")){
						introHandler.removeCallbacksAndMessages(null);
						
						intoLayout.setVisibility(View.GONE);
						
						final String headUrl = getMessageAttribute(message,KEY_USER_HEAD);
						final String userName = getMessageAttribute(message,KEY_USERNAME);
						
						intoUserText.setText("用户(" + userName + ")进入聊天室啦！");
						CommUtils.loadImage(intoUserHead, headUrl, 2);
						sayHelloText.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
									sendTextMessage("嗨，@" + userName + ",你好啊");
									intoLayout.setVisibility(View.GONE);
							}
						});
						introHandler.sendEmptyMessageDelayed(MSG_INTRO_SHOW, 1000);
					}
				}
			};
			IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
			registerReceiver(cmdReceiver,cmdIntentFilter);
			cmdIntentFilter.setPriority(5);
			// Called after both receivers are registered.
			EMChat.getInstance().setAppInited();
		}
		


		/**
		 * The null check and reset make repeat calls harmless; onDestroy relies on this because it
		 * calls this method more than once.
		 */
		private void unregisterCmdReceiver() {
			if(cmdReceiver != null){
				unregisterReceiver(cmdReceiver);
				cmdReceiver = null;
			}
		}
		
		
		/**
		 * Announces entry to the room with a command message whose action is "IntoGroup". It
		 * carries the user's photo and name, or "" when null, for the other members' cmdReceiver.
		 * Send results are ignored.
		 */
		private void sendIntoGroupCmd(){
			EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
			cmdMsg.setChatType(ChatType.GroupChat);
			String action = "IntoGroup";
			CmdMessageBody cmdBody = new CmdMessageBody(action);
			
			UserManager userManager = UserManager.getInstance();
			
			if(userManager.getHeadPhoto() != null){
				cmdMsg.setAttribute(KEY_USER_HEAD, userManager.getHeadPhoto());
			}else{
			
				cmdMsg.setAttribute(KEY_USER_HEAD, "");
			}
			
			if(userManager.getDisplayName() != null){
				cmdMsg.setAttribute(KEY_USERNAME, userManager.getDisplayName());
			}else{
			
				cmdMsg.setAttribute(KEY_USERNAME, "");
			}
			
			cmdMsg.setReceipt(chatRoomId);
			cmdMsg.addBody(cmdBody);
			EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
				@Override
				public void onSuccess() {
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
				
				@Override
				public void onError(int code, String arg1) {
				}
			});
		}
		
		
		/**
		 * Turns one server history row into a group text message. Rows from the current chat user
		 * are marked as sent so they render on the user's side. A time that does not parse makes
		 * the whole row return null, and the caller skips it.
		 */
		private EMMessage convertHistoryToMessage(ChatHistoryPageData historyData){
			String nowUserName = UserManager.getInstance().getChatRoomUsername();
			EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setChatType(ChatType.GroupChat);
			message.setFrom(historyData.username);
			TextMessageBody txtBody = new TextMessageBody(historyData.msg_info);
			message.addBody(txtBody);
			message.status = Status.SUCCESS;
			message.setTo(chatRoomId);
			if(nowUserName.equals(historyData.username)){
				message.direct = Direct.SEND;
			}else{
				message.direct = Direct.RECEIVE;
			}
			
			Date msgDate = parseDate(historyData.msg_time);
			if(msgDate != null){
				message.setMsgTime(msgDate.getTime());
		
				// History rows carry the same attribute keys as live messages, including the
				// shared-station fields, so the adapter and the popup read both kinds the same
				// way.
				message.setAttribute(KEY_USER_HEAD, historyData.userphoto);
				message.setAttribute(KEY_USERNAME, historyData.usernickname);
				message.setAttribute(KEY_USER_SEX, historyData.usersex);
				message.setAttribute(KEY_RADIO_ID, historyData.radio_id);
	
				message.setAttribute(KEY_RADIO_NAME, historyData.radio_name);
				message.setAttribute(KEY_RADIO_LOGO, historyData.radio_logo_url);
				message.setAttribute(KEY_RADIO_URL, historyData.radio_url);
				Log.d("", "dev:logo:"+historyData.radio_logo_url);
			}else{
				message = null;
			}
			
			return message;
			
		}
		
		
		/**
		 * Reports entering the room to the server with the user's id, name, photo and sex; the
		 * result goes to msgHandler.
		 */
		public void notifyRoomEnter(){
			UserManager userManager = UserManager.getInstance();
			String userId = userManager.getChatRoomUsername();	
			ChatRoomMemberPage userPage = new ChatRoomMemberPage("", null, msgHandler, null);
			UpChatRoomMemberData param = new UpChatRoomMemberData();
			param.crd = chatRoomId;
			param.cra = "enter";
			param.cui = userId;
			param.cun = userManager.getDisplayName();
			param.cup = userManager.getHeadPhoto();
			param.cus = userManager.getSex();
			
			userPage.refresh(param);
		}
		
		/**
		 * Reports leaving with only the room and user id, then leaves the chat group on a worker
		 * thread.
		 */
		public void notifyRoomExit(){
			UserManager userManager = UserManager.getInstance();
			String userId = userManager.getChatRoomUsername();	
			ChatRoomMemberPage userPage = new ChatRoomMemberPage("", null, msgHandler, null);
			UpChatRoomMemberData param = new UpChatRoomMemberData();
			param.crd = chatRoomId;
			param.cra = "exit";
			param.cui = userId;
			userPage.refresh(param);
			
			exitGroupAsync();
			
		}
	


		@Override
		protected void onActivityResult(final int requestCode, final int resultCode,
				final Intent data) {
			if (android.app.Activity.RESULT_OK == resultCode) {
				if (requestCode == enterGroupRequestCode) {
					String userName = data.getStringExtra("username");
					String sendText = inputEdit.getText().toString()+"@" + userName + " ";
					inputEdit.setText(sendText);	
					CharSequence text = inputEdit.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
						inputEdit.requestFocus();
						// toggleSoftInput is called after the input takes focus, so the soft
						// keyboard comes up for typing the rest of the message.
						inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (requestCode == collectionRequestCode) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						CollectionBean collectionBean = (CollectionBean) extras.getSerializable("radio");
						sendCollectionMessage(collectionBean);
					}
				}
			}
		}

		 /**
		  * Parses text in the pattern "yyyy-MM-dd HH:mm:ss" with a new formatter on each call. Any
		  * exception, such as text that does not match, is printed and null is returned.
		  */
		 public static Date parseDate(String string){
		        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");  
		        Date date = null;
		       
		        try {
		            date = format.parse(string);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return date;
		    }


		@Override
		public void onRefresh() {
			loadChatHistory();
		}


		@Override
		public void onLoadMore() {
		}

		
	   
	    
	    /**
	     * Logs in to the chat server with the stored chat credentials. Success and failure are
	     * posted as MSG_LOGIN_OK and MSG_LOGIN_ERR so the follow-up runs on the main thread. Empty
	     * stored credentials show the failure banner at once.
	     */
	    public void loginEasemob(final Context context) { 
	    	Log.d("", "dev:setHXLogin1");
	    	if(!"".equals(UserManager.getInstance().getChatRoomUsername()) && !"".equals(UserManager.getInstance().getChatRoomPassword())){   	
		        // 调用sdk登陆方法登陆聊天服务器
		    	EMChatManager.getInstance().login(UserManager.getInstance().getChatRoomUsername(),
		    									  UserManager.getInstance().getChatRoomPassword(), 
		    									  new EMCallBack() {
			
					@Override
					public void onSuccess() {
						msgHandler.sendEmptyMessage(MSG_LOGIN_OK);
					}
					
					@Override
					public void onProgress(int progress, String status) {
					}
					
					@Override
					public void onError(int code, String message) {
						msgHandler.sendEmptyMessage(MSG_LOGIN_ERR);
					}
				});
	        }else{
	        	showLoadFailed();
	        }
	    }
		
	    /**
	     * Joins on a worker thread because joinGroup is a blocking server call. MSG_INIT_ROOM is
	     * posted before the join, and on an EaseMobException MSG_JOIN_GROUP_FAILED follows it.
	     */
	    protected void loginAndJoinGroup() {
	    	new Thread(new Runnable() {
				public void run() {
					try {
						  msgHandler.sendEmptyMessage(MSG_INIT_ROOM);
				          EMGroupManager.getInstance().joinGroup(chatRoomId);
				          conversation = EMChatManager.getInstance().getConversation(chatRoomId);
					} catch (EaseMobException e) {
						e.printStackTrace();
						msgHandler.sendEmptyMessage(MSG_JOIN_GROUP_FAILED);
					}
				}
			}).start();
		}
	    /**
	     * Hides the loading layout and both banners, dropping pending banner messages first. It
	     * then shows the failure banner 50 ms later, which hides itself after 3 s.
	     */
	    private void showLoadFailed() {
	    	refreshLayout.setVisibility(View.GONE);
			introHandler.removeCallbacksAndMessages(null);
			
			intoLayout.setVisibility(View.GONE);
			
			failLayout.setVisibility(View.GONE);
			introHandler.sendEmptyMessageDelayed(MSG_INTRO_FAIL, 50);
		}

		/**
		 * Sends a collected station as a group text message whose body is the station name. Its
		 * id, logo, name and URL ride along as attributes and as extra server fields. An empty
		 * name sends nothing. Without a connection it calls connectChat, and the chosen station is
		 * not kept.
		 */
		private void sendCollectionMessage(CollectionBean collectionBean) {
			if (EMChatManager.getInstance().isConnected() && conversation != null) {
					if (collectionBean.ChannelName.length() > 0) {
						// create a chat message and add it to conversation
						EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
						message.setChatType(ChatType.GroupChat);
						TextMessageBody txtBody = new TextMessageBody(collectionBean.ChannelName);
						message.addBody(txtBody);
						UserManager userManager = UserManager.getInstance();

						if (userManager.getHeadPhoto() != null) {
							message.setAttribute(KEY_USER_HEAD,userManager.getHeadPhoto());
						} else {
							message.setAttribute(KEY_USER_HEAD, "");
						}

						if (userManager.getDisplayName() != null) {
							message.setAttribute(KEY_USERNAME, userManager.getDisplayName());
						} else {
							message.setAttribute(KEY_USERNAME, "");
						}

						if (userManager.getSex() != null) {
							message.setAttribute(KEY_USER_SEX, userManager.getSex());
						} else {
							message.setAttribute(KEY_USER_SEX, "");
						}
						message.setAttribute(KEY_RADIO_ID,collectionBean.rid);
						message.setAttribute(KEY_RADIO_LOGO,collectionBean.logo);
						message.setAttribute(KEY_RADIO_NAME,collectionBean.ChannelName);
						message.setAttribute(KEY_RADIO_URL,collectionBean.url);

						message.setReceipt(chatRoomId);
						conversation.addMessage(message);
						if(lastMessageId.equals("0")){
							lastMessageId = message.getMsgId();
						}

						EMChatManager.getInstance().sendMessage(message,new EMCallBack(){
							@Override
							public void onError(int arg0, String arg1) {
								msgHandler.sendEmptyMessage(0);
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onSuccess() {
								msgHandler.sendEmptyMessage(0);
							}
						});
						chatAdapter.notifyDataSetChanged();
						// 滚动到最后一条消息
						messageList.setSelection(messageList.getCount() - 1);
						inputEdit.setText("");

						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						UpChatGroupMessageParam param = new UpChatGroupMessageParam();
						param.crd = chatRoomId;
						param.cui = UserManager.getInstance().getChatRoomUsername();
						param.cun = userManager.getDisplayName();
						param.cup = userManager.getHeadPhoto();
						param.cus = userManager.getSex();
						param.cmi = collectionBean.ChannelName;
						param.cmt = format.format(new Date());
						param.cmd = message.getMsgId();

						param.chi = collectionBean.rid;
						param.chu = collectionBean.url;
						param.rdn = collectionBean.ChannelName;
						param.rlu = collectionBean.logo;

						SendChatGroupMessagePage page = new SendChatGroupMessagePage(
								null, param, msgHandler, this);
						// Turns off the wait dialog so sharing a station does not block the
						// screen.
						page.setShowWaitDialogState(false);
						page.refresh(param);
					}
			} else {
				connectChat();
			}
		}
		
	  
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ActivityNavigator.finishActivity(this);
				releaseChat();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}

	
	/**
	 * Detaches the list adapter, unregisters the dispatcher handler and both receivers, and
	 * releases the adapter. It sets each field to null so that onDestroy's matching steps are
	 * skipped. It does not leave the group; onDestroy does that.
	 */
	public void releaseChat(){
		messageList.setAdapter(null);		
		if (uiHandler != null) {
			MessageDispatcher.getInstance().unregisterHandler(uiHandler);
			uiHandler = null;
		}
		try {
			if (messageReceiver != null) {
				unregisterReceiver(messageReceiver);
				messageReceiver = null;
			}
		} catch (Exception e) {
		}
		unregisterCmdReceiver();
		if(chatAdapter != null){
			chatAdapter.release();
			chatAdapter.clear();
			chatAdapter = null;
		}
	}
	
	/**
	 * On a worker thread, clears the local conversation and leaves the group, then empties
	 * chatRoomId. An EaseMobException is printed, and the id is kept in that case.
	 */
	private void exitGroupAsync(){
		new Thread(new Runnable() {
			public void run() {
				try {
					
					if(!TextUtils.isEmpty(chatRoomId)){
						EMChatManager.getInstance().clearConversation(chatRoomId);
						EMGroupManager.getInstance().exitFromGroup(chatRoomId);
						chatRoomId = "";
					}

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	

}
