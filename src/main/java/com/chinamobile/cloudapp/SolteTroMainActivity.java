package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.alarm.AlarmClockManager;
import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.ActivityItem;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.GetConfPage;
import cn.soltetro.protocol.PushMsgData;
import cn.soltetro.protocol.UmengData;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.recommend.RecommendPopManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PhoneNumberSync;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.SerializationUtil;
import cn.soltetro.utils.uMengShow;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.bean.WelcomeAd;
import com.chinamobile.cloudapp.cloud.dialog.MainPromptDialog;
import com.chinamobile.cloudapp.cloud.fragment.CloudRecommendFragment;
import com.chinamobile.cloudapp.cloud.guide.TeachGuide;
import com.chinamobile.cloudapp.cloud.mine.fragment.MineFragment;
import com.chinamobile.cloudapp.cloud.mine.fragment.SelfFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.CustomSubscribeFragment;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsRecommendFragment;
import com.chinamobile.cloudapp.cloud.video.fragments.LiveRecFragment;
import com.chinamobile.cloudapp.cloud.video.fragments.VideoRecFragment;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.igexin.sdk.PushManager;

@SuppressLint("HandlerLeak")
public class SolteTroMainActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener, CustomSubscribeFragment.SubscribeListener, NewsRecommendFragment.OnMoreClickListener,OnRefreshListener{

	public static final String appId="YOUR_APP_ID";
	// 播放intent和后台intent的key，标签和数据源分开两个key
	public static final String START_PLAY_ACTIVITY_KEY = "StartPlayActivity";
	public static final String START_APPLICATION_KEY = "StartApplication";
	public static final String START_APP_DATA_KEY = "StartAppData";
	public static final String START_PLAY_DATA_KEY = "StartPlayData";
	public static final String START_PLAY_INDEX_KEY = "StartPlayIndex";
	public static final String BACKGROUND_RUN_KEY = "BackgroundRun";
	public static final String WELCOME_MSG_KEY = "welcomeMsg";
	public static final String EXIT_KEY = "Exit";
	protected static final String MAIN_PAGE_KEY = "MainPage";
	
	CustomSubscribeFragment subscribeFragment;
	
	private CloudRecommendFragment cloudRecommendFragment;
	private NewsRecommendFragment newsRecommendFragment;
	private VideoRecFragment videoRecFragment;
	private LiveRecFragment liveRecFragment;
	private SelfFragment selfFragment;
	private MineFragment mineFragment;

	private RadioGroup bottomTabGroup;
	private RelativeLayout rootLayout;
	private RelativeLayout clientLayout;
	private RelativeLayout subContentLayout;
	
	private PreferenceBroadcastReceiver preferenceReceiver;
	
	private final int startPlayWhat = 100;
	
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Delayed messages can arrive after finish(); they are dropped here.
			if(isFinishing()){
				return;
			}
			switch (msg.what) {
			case 12:
				count++;
				AppLog.logDebug("Umeng SolteTroMainActivity count " +count);
				if (CommUtils.isAppForeground(SolteTroMainActivity.this)) {
					// count goes up once per 500 ms tick, so count / 2 is roughly the seconds
					// spent here and arg1 is the wanted show time in seconds. Example: arg1 = 3 is
					// reached at count 6, about 3000 ms after the first post.
					if (count / 2 >= msg.arg1) {
						UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
						// The index moves past the current item before the next one is read, so
						// each message opens exactly one following step.
						data.index++;
						if (data.index<data.mActivityList.size()) {
							ActivityItem item = data.mActivityList.get(data.index);
							
							if (item.activityName.toLowerCase().equals("newplayactivity")) {
								AppLog.logDebug("Umeng SolteTroMainActivity startClearPlayActivity ");
								ActivityNavigator.openPlayFromPush(SolteTroMainActivity.this, data);
							}
							
							if (item.activityName.toLowerCase().equals("welcome")) {
								AppLog.logDebug("Umeng SolteTroMainActivity startClearPlayActivity ");
								ActivityNavigator.openWelcomeFromPush(SolteTroMainActivity.this, data);
							}
							
							if (item.activityName.toLowerCase().equals("classifymain")) {
								AppLog.logDebug("Umeng SolteTroMainActivity startClearClassifyMainActivity ");
								ActivityNavigator.openClassifyFromPush(SolteTroMainActivity.this, data);
							}
							
							if (item.activityName.toLowerCase().equals("newalbuminfoactivity")) {
								ActivityNavigator.openAlbumFromPush(SolteTroMainActivity.this, data);
							}
							
						}
						
						AppLog.logDebug("Umeng SolteTroMainActivity data.mActivityList.size() "+data.mActivityList.size());
						// After the last item, a deep copy of the parser path is handed to
						// prepareProperties, so the next run starts from its own copy rather than
						// the shared object.
						if (data.index>=data.mActivityList.size()) {
							uMengShow show = uMengShow.getInstance(SolteTroMainActivity.this);
							Object copy = SerializationUtil.readObjectFromFile(show.getActParserPath());
							
							show.prepareProperties(SolteTroMainActivity.this, (UmengData) copy);
						}
						
						// needClear is set only when the list is exhausted; onDestroy then runs
						// finishClearState instead of the normal release path.
						if(data.index>=data.mActivityList.size())
							needClear = true;
						finish();
					}else {
						// Not yet due, so the same data and arg1 are posted again after 500 ms,
						// keeping the tick rate that count / 2 relies on.
						UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
						Message message = new Message(); 
						message.what=12;
						message.arg1 = msg.arg1;
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("UmengData", data);
						message.setData(mBundle);
						mainHandler.sendMessageDelayed(message, 500);
					}
				}else {
					// Leaving the foreground ends the timed sequence early; the data gathered so
					// far is uploaded instead of moving to the next step.
					finish();
					AppLog.logDebug("Umeng 被打断了，，，SolteTroMainActivity");
					UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
					uMengShow show = uMengShow.getInstance(SolteTroMainActivity.this);
					show.uploadAsync(SolteTroMainActivity.this, data);
				}
				break;
			case 1:
				{
					initFromIntent(getIntent(),true);
				}
				break;
			case GetConfPage.MSG_WHAT_OK:
				checkNewVersionIfNeeded();
				break;
			case GetConfPage.MSG_WHAT_DATA_NOT_CHANGE:
				checkNewVersionIfNeeded();
				break;
			// Opens the play page for a request that handleLaunchExtras queued with an 800 ms
			// delay.
			case startPlayWhat: // 通过后台intent启动播放页
				Bundle bundle = msg.getData();
				if(bundle != null){
					BaseListData dataSource = (BaseListData) bundle.getSerializable(START_PLAY_DATA_KEY);
					int index = bundle.getInt(START_PLAY_INDEX_KEY);
					if(dataSource == null){
						index = -1;
					}
					ActivityNavigator.openPlayPage(SolteTroMainActivity.this, dataSource, index,null);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GetConf.getInstance().addHandler(mainHandler);
		// The alarm manager sees the main activity as alive from here until onDestroy sets this
		// back to false.
		AlarmClockManager.initialized = true;
		// Runs before super.onCreate, so the Welcome screen is started before this activity builds
		// anything.
		handleGotoMain();
		super.onCreate(savedInstanceState);
		count=0;
		Bundle bundle = getIntent().getExtras();
		 if (bundle!=null) {
			boolean clearState = bundle.getBoolean("ClearState", false);
			AppLog.logDebug("Umeng SolteTroMainActivity clearState " +clearState);
			 // Clear-state launch: the layout is never set, no receiver is registered and the tabs
			 // are never built. The activity only waits out the item's show time.
			 if (clearState) {
				 UmengData data = (UmengData) getIntent().getSerializableExtra("ClearData");
				 Message msg = new Message();	
				msg.what=12;
				// Requires a ClearData extra whose index is inside mActivityList. Only an item
				// named anyradiomainactivity schedules the timed step.
				ActivityItem item = data.mActivityList.get(data.index);
				if (item.activityName.toLowerCase().equals("anyradiomainactivity")) {
					msg.arg1=item.showTime;
					AppLog.logDebug("Umeng SolteTroMainActivity message.arg1 " +msg.arg1);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("UmengData", data);
					msg.setData(mBundle);
					mainHandler.sendMessageDelayed(msg, 500);
				}
				// Returning here skips setContentView, so later callbacks must not assume the home
				// layout exists in this mode.
				return;
			}
		}
		
		addHandler(mainHandler);
		setContentView(R.layout.home);
		addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 170);
		StatService.onEvent(getApplicationContext(), "entry_home_f_app_launch_ex", "启动App进入首页EX", 1);//在代码内埋入自定义计数事件事件
		
		// A fromPPT launch defers the setup by 100 ms through message 1 instead of running it
		// inline.
		if(bundle!=null && bundle.getBoolean("fromPPT")){		
			this.mainHandler.sendEmptyMessageDelayed(1, 100);
		}else {
			initFromIntent(getIntent(),true);
		}
		PhoneNumberSync phoneNumberSync =new PhoneNumberSync();
		phoneNumberSync.fetchUnikey(this);
		
		registerPreferenceReceiver();
		
		//加载推荐弹窗
		RecommendPopManager.getInstance(getApplicationContext()).loadRecommend();
		
		initSubscribeFragment();
		
		showPromptDialog();
	}
	
	//注册接收设置改变的broadcast
	private void registerPreferenceReceiver(){
		// The null check keeps a single registration however often this is called.
		if(preferenceReceiver == null){
			preferenceReceiver = new PreferenceBroadcastReceiver();
			preferenceReceiver.setListener(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action.preference.change");
			registerReceiver(preferenceReceiver, intentFilter);
		}
	}
	
	private void unregisterPreferenceReceiver(){
		if(preferenceReceiver != null){
			unregisterReceiver(preferenceReceiver);
			preferenceReceiver = null;
		}
	}

	protected void initFromIntent(Intent intent,boolean isFirst) {
		if (AppLog.debugEnabled) {
			// With debug logging the refresh interval becomes 60 * 1000 ms = 60 s.
			CommUtils.refreshInterval = 60 * 1000;
		}
		mCurActivityShowMenu.add(R.id.menu_account);
		mCurActivityShowMenu.add(R.id.menu_my_integral);
		mCurActivityShowMenu.add(R.id.menu_alarm);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);

		SolteTroApplication.mRunning = true;
		// The handler is passed so that the configuration result can come back as a message.
		GetConf.getInstance().refreshData(mainHandler);
		
		initBottomTabs(isFirst);

		if (isFirst) {
			checkNewVersionIfNeeded();
		}
		
		handleLaunchExtras(intent);
	}

	//检查是否有新版本
	private void checkNewVersionIfNeeded() {
		if(CommUtils.isNetworkAvailable(this) && AppSettings.getInstance().isCheckUpdate()){
			CheckNewVersion(false, true);
		}
	}
	
	//其他界面返回Main时的各种操作
	private void handleLaunchExtras(Intent intent) {
		mIsHome = true;
		Bundle bundle = intent.getExtras();
		// No extras means a plain launch: show the first tab and clear the welcome marker.
		if (bundle == null) {
			selectTab(0);
			SolteTroApplication.isFromWelcome = -1;
			return;
		}
		bundle.getInt("TabIndex");
		if (bundle.getBoolean("FirstTab",false)) {
			String msg = bundle.getString(WELCOME_MSG_KEY);
			if(!TextUtils.isEmpty(msg)){
				// 显示欢迎信息
				new AlertDialog.Builder(this).setMessage(msg)
						.setTitle(R.string.app_name)
						.setPositiveButton(R.string.Warn_Yes, null).show();
			}		
		}

		if (bundle.getBoolean(START_APPLICATION_KEY)) {// 启应用
			Action action = (Action)bundle.getSerializable(START_APP_DATA_KEY);
			if(action != null){
				action.onClick(new View(this));
			}
		} 
			// Playback is reset now and the play page is opened 800 ms later through
			// startPlayWhat.
			if (bundle.getBoolean(START_PLAY_ACTIVITY_KEY)){
			 StatService.onEvent(getApplicationContext(), "entry_f_background_ex", "后台重新进入AppEX", 1);//在代码内埋入自定义计数事件事件
			// 播放活动
			BaseListData dataSource = (BaseListData) bundle.getSerializable(
					START_PLAY_DATA_KEY);
			int dataIndex = bundle.getInt(START_PLAY_INDEX_KEY);
			// Without a data source the index is forced to -1 so the play page does not index into
			// a missing list.
			if (dataSource == null) {
				dataIndex = -1;
			}
			PlayerManager.getInstance().resetPlayState();
			
			Message message = new Message();
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable(START_PLAY_DATA_KEY, dataSource);
			bundle2.putInt(START_PLAY_INDEX_KEY, dataIndex);
			message.what = startPlayWhat;
			message.setData(bundle2);
			mainHandler.sendMessageDelayed(message, 800);
		} else if (SolteTroApplication.isFromWelcome == 0 && AppSettings.getInstance().isDefaultRadio()){
			resumePlayIfNeeded();
		}
		
		// The marker is cleared after one use, so later intents do not resume playback again.
		SolteTroApplication.isFromWelcome = -1;
		// Exit wins over background-run and over push or ad handling.
		if (bundle.getBoolean("Exit")) {
			finish();
		} else if (bundle.getBoolean(BACKGROUND_RUN_KEY)) {// 后台运行
			ActivityNavigator.finishActivity(this);
		}else{
			//收到通知点击
			PushMsgData pushData = (PushMsgData) bundle.getSerializable("com.chinamobile.cloudapp.action_pushdata");
			if (pushData != null) {
					// 反馈给个推：通知被点击事件
					if(!TextUtils.isEmpty(pushData.gt_task_id) && !TextUtils.isEmpty(pushData.gt_msg_id)) {
						PushManager.getInstance().sendFeedbackMessage(this, pushData.gt_task_id, pushData.gt_msg_id, pushData.fb_click);
					}
					UpClickPushData upData = new UpClickPushData();
					upData.hid = CommUtils.convertId(pushData.pushId);
					upData.rtp = "1";
					ClickPushPage mObj = new ClickPushPage(upData,mainHandler,this);
					mObj.refresh(upData);
					ImageView view = new ImageView(this);
					Action.actionOnClick(pushData.actionList, view);
				DebugLog.debug("pushstate", "", "click into");
			}
			
			//从启动页的广告跳转过来的点击跳转
			WelcomeAd welAd = (WelcomeAd) bundle.getSerializable("WelcomeAd");
			// Only show_type 2 (open the URL) and 4 (open an action page) act on the click. Other
			// types, or an empty welcome_click, do nothing.
			if (welAd != null && !TextUtils.isEmpty(welAd.welcome_click)) {
				switch (welAd.show_type) {   
				case 2: {
					ActivityNavigator.openUrl(SolteTroMainActivity.this, welAd.welcome_click);
				}
					break;
				case 4: {
					ActivityNavigator.openActionPage(SolteTroMainActivity.this, welAd.welcome_click, welAd.title, "");
				}	
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A clear-state launch never set the layout, so it is set here before initFromIntent looks
		// up views.
		if (findViewById(R.id.root_layout) == null) {
			setContentView(R.layout.home);	
		}
		// isFirst is false, so no forced jump to tab 0 and no version check. The tab then follows
		// the new extras.
		initFromIntent(intent,false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves landscape, then closes the subscribe panel, and only then goes to
			// the app's exit handling.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if(findViewById(R.id.sub_content).getVisibility() == View.VISIBLE){
					hideSubscribePanel();
				}else{
					CommUtils.handleBackExit(this);
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// 如果需要，继续播放
	private void resumePlayIfNeeded() {
		PlayerManager player = PlayerManager.getInstance();
		if (player.canResumePlay()) {
			BaseListData playData = CommUtils.getLastPlayData();
			if (playData != null && playData.getCurPlayData() != null) {
				player.play(playData, playData.playIndex,
						this);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bundle bundle = getIntent().getExtras();
		// In clear-state mode the recommend fragment is left alone; it was never created.
		if (bundle!=null && bundle.getBoolean("ClearState", false)) {
		}else {
			try {
				if(cloudRecommendFragment != null){
					cloudRecommendFragment.onPause();
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null && bundle.getBoolean("ClearState", false)) {
		}else {
			if(cloudRecommendFragment != null){
				cloudRecommendFragment.onResume();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GetConf.getInstance().removeHandler(mainHandler);
		AlarmClockManager.initialized = false;
		// Clear-state teardown only finishes that state. Running flags, the adapter and the
		// receiver are handled on the normal path.
		if (needClear) {
			needClear = false;
			CommUtils.finishClearState(this);
		}else {
			try {
				if(cloudRecommendFragment != null){
					cloudRecommendFragment.clearAdapter();
				}
				SolteTroApplication.mRefreshRecommendList = false;
				SolteTroApplication.mRunning = false;
			} catch (Exception e) {
			}
			CommUtils.releaseOnExit(this);
			// Null-guarded, so it is harmless when the receiver was never registered.
			unregisterPreferenceReceiver();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title, the tabs and the floating play icon. Portrait restores them
		// with the same 0, 170 offsets used in onCreate.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			findViewById(R.id.title_layout).setVisibility(View.GONE);
			removePopPlayIcon((RelativeLayout) findViewById(R.id.root_layout));
			findViewById(R.id.tab_layout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 170);
			findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false so a message passed to this callback is treated as not handled.
		return false;
	}
	
	private int currentTab=0;//当前显示的主选项卡
	
	/**
	 * Needs bottomTabGroup, so initBottomTabs must have run first. Each call resets all tab
	 * colours and then highlights one.
	 */
	private void selectTab(int index){
		this.currentTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		TextView topBtn1 = (TextView)findViewById(R.id.root_bottom_home_tab_1);
		TextView topBtn2 = (TextView)findViewById(R.id.root_bottom_home_tab_2);
		TextView topBtn3 = (TextView)findViewById(R.id.root_bottom_home_tab_3);
		TextView topBtn4 = (TextView)findViewById(R.id.root_bottom_home_tab_4);
		TextView topBtn5 = (TextView)findViewById(R.id.root_bottom_home_tab_5);
		
		topBtn1.setTextColor(getResources().getColor(R.color.bottom_tab_txt));
		topBtn2.setTextColor(getResources().getColor(R.color.bottom_tab_txt));
		topBtn3.setTextColor(getResources().getColor(R.color.bottom_tab_txt));
		topBtn4.setTextColor(getResources().getColor(R.color.bottom_tab_txt));
		topBtn5.setTextColor(getResources().getColor(R.color.bottom_tab_txt));
		
		cloudSearchBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout).setVisibility(View.VISIBLE);

		switch (index) {
		case 0:
			if(this.cloudRecommendFragment==null){
				this.cloudRecommendFragment = new CloudRecommendFragment();
			}
			ft.replace(R.id.client_layout, cloudRecommendFragment);
			
			setCloudTitle(topBtn1.getText().toString());
			topBtn1.setTextColor(getResources().getColor(
					R.color.radio_check_text_color));
			// The title search button stays visible only on tab 2.
			cloudSearchBtn.setVisibility(View.GONE);
			break;
		case 1:
			if (this.newsRecommendFragment == null) {
				this.newsRecommendFragment = new NewsRecommendFragment();
				this.newsRecommendFragment.setMoreListener(this);
			}
			ft.replace(R.id.client_layout, newsRecommendFragment);

			setCloudTitle(topBtn2.getText().toString());
			topBtn2.setTextColor(getResources().getColor(
					R.color.radio_check_text_color));
			cloudSearchBtn.setVisibility(View.GONE);
			break;
		case 2:
			if (this.videoRecFragment == null) {
				this.videoRecFragment = new VideoRecFragment();
			}
			
			UpRecommendTripleData mObj = new UpRecommendTripleData();
			mObj.rtp = "video_root";
			mObj.rid = "";
			Bundle bundle = new Bundle();
			bundle.putSerializable("up_recommend", mObj);
			// Arguments are set once only; a fragment that was already added must not receive new
			// arguments.
			if (this.videoRecFragment.getArguments() == null)
				this.videoRecFragment.setArguments(bundle);
			
			ft.replace(R.id.client_layout, videoRecFragment);

			setCloudTitle(topBtn3.getText().toString());
			topBtn3.setTextColor(getResources().getColor(
					R.color.radio_check_text_color));
			break;
		case 3:
			if (this.liveRecFragment == null) {
				this.liveRecFragment = new LiveRecFragment();
			}
			ft.replace(R.id.client_layout, liveRecFragment);

			setCloudTitle(topBtn4.getText().toString());
			topBtn4.setTextColor(getResources().getColor(
					R.color.radio_check_text_color));
			cloudSearchBtn.setVisibility(View.GONE);
			break;
		case 4:
			if (this.mineFragment == null) {
				this.mineFragment = new MineFragment();
			}
			ft.replace(R.id.client_layout, mineFragment);

			setCloudTitle(topBtn5.getText().toString());
			topBtn5.setTextColor(getResources().getColor(
					R.color.radio_check_text_color));
			cloudSearchBtn.setVisibility(View.GONE);
			// The last tab also hides the title bar. selectTab shows it again for the other tabs.
			findViewById(R.id.title_layout).setVisibility(View.GONE);
			break;
		}
		
		// If the state-loss commit throws, a plain commit is tried, and any failure is only
		// printed.
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ft.commit();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		// replace() does not start or stop the reused recommend fragment's work, so onResume or
		// onPause is called by hand to match the chosen tab.
		if (this.cloudRecommendFragment != null) {
			if (index == 0) {
				this.cloudRecommendFragment.onResume();
			} else {
				this.cloudRecommendFragment.onPause();
			}
		}
		
		// 底部选项卡按钮的id从第一个选项卡起依次排列
		this.bottomTabGroup.check(index + 2131690421);
		
		findViewById(R.id.playbar_layout).setVisibility(View.VISIBLE);
		
		if (index == 0) {
			TeachGuide.showGuideOnce(this, (RelativeLayout)findViewById(R.id.drawer_layout), TeachGuide.TYPE_HOME);
		}else if (index == 4) {
			TeachGuide.showGuideOnce(this, (RelativeLayout)findViewById(R.id.drawer_layout), TeachGuide.TYPE_MINE);
		}
	}

	private void initBottomTabs(boolean isFirst) {
		super.initTitleBar();
		if (cloudReturnBtn != null) {
			cloudReturnBtn.setVisibility(View.GONE);
		}
		if (cloudMineBtn != null) {
			cloudMineBtn.setVisibility(View.GONE);
		}
		
		initPlaceholder();		
		
		this.bottomTabGroup = (RadioGroup) findViewById(R.id.root_bottom_tab_layout);
		this.bottomTabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.root_bottom_home_tab_1:
							selectTab(0);
							break;
						case R.id.root_bottom_home_tab_2:
							selectTab(1);
							break;
						case R.id.root_bottom_home_tab_3:
							selectTab(2);
							break;
						case R.id.root_bottom_home_tab_4:
							selectTab(3);
							break;
						case R.id.root_bottom_home_tab_5:
							selectTab(4);
							break;
						default:
							break;
						}
					}
				});

		// Only the first set-up forces tab 0. On a new intent the tab is left to
		// handleLaunchExtras.
		if (isFirst) {//如果为true则打开第一个选项卡
			this.selectTab(0);
		}
		
	}

	private void initPlaceholder(){
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_bottom_home_tab_1:
			this.selectTab(0);
			break;
		case R.id.root_bottom_home_tab_2:
			this.selectTab(1);
			break;
		case R.id.root_bottom_home_tab_3:
			this.selectTab(2);
			break;
		case R.id.root_bottom_home_tab_4:
			this.selectTab(3);
			break;
		case R.id.root_bottom_home_tab_5:
			this.selectTab(4);
			break;
		case R.id.title_right_img_1:
			StatService.onEvent(v.getContext(), "entry_search_by_clk_nav_tab", "通过点击底部导航标签进入搜索页", 1);
			ActivityNavigator.openActivity(v.getContext(), SearchFragment_Child.class);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void cloudTitleSearchOnClick(View v) {
		super.cloudTitleSearchOnClick(v);
		// Tabs 0 and 1 share news search type 0, tab 3 uses type 3 and tab 2 uses video search.
		// Tab 4 opens nothing.
		if (currentTab == 0 || currentTab == 1) {
			ActivityNavigator.openNewsSearch(v.getContext(),0);
		}else if (currentTab == 3) {
			ActivityNavigator.openNewsSearch(v.getContext(),3);
		}else if (currentTab == 2) {
			ActivityNavigator.openCloudVideoSearch(v.getContext(), 0, null);
		}
	}

	public void onSubscribeOpened() {
	}

	public void onSubscribeClosed() {
	}

	// 下拉刷新的回调
	@Override
	public void onRefresh() {
		if(this.cloudRecommendFragment != null){
			this.cloudRecommendFragment.refreshFirstPage();
		}
	}
	
	public void stopRecommendRefresh(){
		if(this.cloudRecommendFragment != null){
			this.cloudRecommendFragment.releaseFirstPage();
		}
	}
	
	private void handleGotoMain(){
		Intent intent = getIntent();
		if(intent != null){
			boolean goto_main = intent.getBooleanExtra("start_goto_main", false);
			if(goto_main){
				Intent next = new Intent(this, Welcome.class);
				ActivityNavigator.startActivityNoAnim(this, next);
			}
		}
		
	}
	
	private void initSubscribeFragment(){
		subscribeFragment = new CustomSubscribeFragment();
		subscribeFragment.setSubscribeListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.sub_content, subscribeFragment);
        ft.commit();
	}
	
	private void showSubscribePanel(){
		findViewById(R.id.sub_content).setVisibility(View.VISIBLE);
		findViewById(R.id.sub_content).setOnClickListener(this);
		if(subscribeFragment == null){
			initSubscribeFragment();
		}else{
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.show(subscribeFragment);
		}
        subscribeFragment.editMode = false;
        subscribeFragment.resetView();
        if(newsRecommendFragment != null){
        	subscribeFragment.setTabTitles(newsRecommendFragment.getTabTitles());
        	subscribeFragment.setUnselectedNames(newsRecommendFragment.getUnselectedNames());
        }
	}
	
	private void hideSubscribePanel(){
		if(subscribeFragment != null){
			FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.hide(subscribeFragment);
		}
		findViewById(R.id.sub_content).setVisibility(View.GONE);
	}
	
	private void showPromptDialog(){
		MainPromptDialog dialog = new MainPromptDialog(this);
		dialog.show();
	}

	
	/***************************************************************************************/
	/**** CustomSubscribeFragment的回调 BEGIN ****/
	
	@Override
	public void openSubscribe() {
		showSubscribePanel();
	}

	@Override
	public void refreshSubscribe() {
		if(newsRecommendFragment != null){
			newsRecommendFragment.applySubscription(subscribeFragment);
		}
	}

	@Override
	public void onSubscribeItemClick(int index) {
		DebugLog.debug("subb", "", "itemNoEditOnclick index="+index);
    	hideSubscribePanel();
		// Requires newsRecommendFragment to exist, because the panel is closed first and then its
		// tab is selected.
		newsRecommendFragment.selectTab(index);
	}
	@Override
	public void closeSubscribe() {
		hideSubscribePanel();
	}
	
	/**** CustomSubscribeFragment的回调 END ****/
	/***************************************************************************************/

}
