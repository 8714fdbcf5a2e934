/*
 * Runs the launch screen in one of two modes, picked in onCreate by a "ClearState" extra. With it
 * set, the activity is one timed step of a pushed page sequence: a self-reposting message 12 on
 * the handler ticks every 500 ms until the current item's showTime passes, then advances the
 * shared UmengData index, opens the next page and finishes. Otherwise it runs normal startup: it
 * sets the layout, starts location and device setup, and queues MSG_INIT_CONFIG so config loading
 * and a background refresh thread start after onCreate returns. It also handles first-run
 * settings, the push service, alarms and push tags. onDestroy clears the activity stack only when
 * the sequence has ended.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import cn.soltetro.alarm.AlarmClockManager;
import cn.soltetro.openscreen.OpenScreenManager;
import cn.soltetro.protocol.ActivityItem;
import cn.soltetro.protocol.AdListProtocol;
import cn.soltetro.protocol.AdSwitchPage;
import cn.soltetro.protocol.MainTabTextProtocol;
import cn.soltetro.protocol.UmengData;
import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.AppSettings;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.PrefUtils;
import cn.soltetro.utils.SavedListRefresher;
import cn.soltetro.utils.SerializationUtil;
import cn.soltetro.utils.SubscribeRecordManager;
import cn.soltetro.utils.YtService;
import cn.soltetro.utils.uMengShow;

import com.chinamobile.cloudapp.alarm.AlarmScheduler2;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.LastPlayToast;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

public class Welcome extends BaseFragmentActivity 
{
	public static final String AD_FIRST_KEY = "adfirst"; 
	private static final int MSG_CHECK_AD = 3;	
	private static final int MSG_INIT_CONFIG = 4;

	private GestureDetector gestureDetector;
	private RelativeLayout  rootLayout; 
	
	private boolean isFirstRun;
	/**
	 * The returned string is used as the preference key that marks whether this is the first run.
	 */
	public static String  getVersionTag(){
		return "first_1.2.0.837";
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		AppLog.logDebug("Welcome.onCreate " + this);
		AlarmClockManager.initialized = true;
		LastPlayToast.canShow = true;
		super.onCreate(savedInstanceState);
		
		{	

			
			// Each page in the sequence starts with a fresh tick count, because the handler
			// measures elapsed time from it.
			count = 0;
			Bundle bundle = getIntent().getExtras();
			if ( bundle != null )	
			{
				boolean clearState = bundle.getBoolean("ClearState", false);
				AppLog.logDebug("Umeng welcome clearState " + clearState);
				if ( clearState )
				{	
					// Started as one step of a pushed page sequence: only wait out this page's show time
					UmengData data = (UmengData)getIntent().getSerializableExtra("ClearData");
					Message msg = new Message();
					msg.what = 12;
					// index points at the item this instance is meant to show.
					ActivityItem showActivity = data.mActivityList.get(data.index); 
					// Ticks are scheduled only when the current item is this screen; in either
					// case the method returns below, skipping layout and all normal startup.
					if ( showActivity.activityName.toLowerCase().equals("welcome"))
					{
						msg.arg1 = showActivity.showTime;
						AppLog.logDebug("Umeng welcome message.arg1 " + msg.arg1);
						Bundle bundleData = new Bundle();
						bundleData.putSerializable("UmengData", data);
						msg.setData(bundleData);
						handler.sendMessageDelayed(msg, 500);
					}
					return;
				}
			}	
			
			
			addHandler(handler);
			
			SolteTroApplication.mRunning = true;
			
			setContentView(R.layout.welcome);	
			
			{
				LocationHelper mLocation = new LocationHelper(this.getApplicationContext(),handler);
				mLocation.startLocation();			
				CommUtils.initDeviceParams(this);
			}
			
			// A zero delay still queues the message, so config work runs on the main thread only
			// after onCreate finishes.
			handler.sendEmptyMessageDelayed(MSG_INIT_CONFIG, 0);
			
			AppLog.logTrace("cid " + SolteTroApplication.getChannelID() + " --  sid " + SolteTroApplication.getSubVersionID() );
			
			OpenScreenManager.getInstance().initialize(this); 
			OpenScreenManager.getInstance().adjustLayoutHeight();
			OpenScreenManager.getInstance().restartWelcome();	
			
			
			rootLayout = (RelativeLayout)findViewById(R.id.RelativeLayout01);
			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					boolean isResult = false;
					// Without a detector the listener returns false and leaves the touch
					// unconsumed.
					if ( gestureDetector != null )
					{
						isResult = gestureDetector.onTouchEvent(event); 
						return isResult;
					}
					return isResult;
				}
			});
			
			// The default of true makes an absent key count as a first run, which turns the
			// service provider setting on and clears saved subscription records.
			isFirstRun = PrefUtils.getBoolean(this, getVersionTag(), true);
			if ( isFirstRun)
			{	
				AppSettings.getInstance().setServiceProvider(true);	
				SubscribeRecordManager.getInstance().clearRecords();
			}
			
			Intent serv = new Intent(this, YtService.class);
			serv.setAction("start_push_umeng");
			serv.putExtra("tig", "welcome");
			startService(serv);
			
			AlarmScheduler2.restoreAlarms(this);
			
			AlarmScheduler2.scheduleAlarms(this);

	        PushManager.getInstance().initialize(this.getApplicationContext());
	        // Five push tags are sent: system, version, channel and sub-version IDs as strings,
	        // plus their concatenation; IDs 1, 2, 3 and 4 give a fifth tag "1234".
	        Tag tag1 = new Tag();
	        tag1.setName("" + SolteTroApplication.getSysID());
	        Tag tag2 = new Tag();
	        tag2.setName("" + SolteTroApplication.getVersionID());
	        Tag tag3 = new Tag();
	        tag3.setName("" + SolteTroApplication.getChannelID());
	        Tag tag4 = new Tag();
	        tag4.setName("" + SolteTroApplication.getSubVersionID());
	        Tag tag5 = new Tag();
	        tag5.setName(tag1.getName() + tag2.getName() + tag3.getName() + tag4.getName());
            Tag[] tags = {tag1, tag2, tag3,tag4, tag5};
            PushManager.getInstance().setTag(this.getApplicationContext(), tags);
	        
			initFadeAnimation();
		}
	}
	
	protected void onResume()
	{
		super.onResume();
		
	}
	
    private Boolean loadMovie(String movie_path)
    {
    	if(movie_path == null)
    	{
    		return false;
    	}
    	
    	movie = Movie.decodeFile(movie_path);
    	
    	if(movie == null)
    	{
    		return false;
    	}
    	return true;
    }

		protected void onStop()
	{
		super.onStop();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    switch (keyCode) {
	    case KeyEvent.KEYCODE_VOLUME_UP:
	      return super.onKeyDown(keyCode, event);
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	      return super.onKeyDown(keyCode, event);
	    case KeyEvent.KEYCODE_BACK:
	    	// Only the first back press, not an auto-repeat from holding the key, exits the app
	    	// and stops its services; that event is consumed.
	    	if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
	    		
	    		CommUtils.exitApp(this);
	    		
	    		CommUtils.stopAppServices(getApplicationContext());
	    		
	    			    		
	    		return true;
	    	}
	    	else
	    		return super.onKeyDown(keyCode, event);
	    case KeyEvent.KEYCODE_MENU:
	      return super.onKeyDown(keyCode, event);
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// The open-screen manager set up in onCreate is released on every destroy.
		OpenScreenManager.getInstance().release();	
		
		// needClear is set by the handler when the last page of a pushed sequence finishes, so
		// only that exit clears the activity stack; the flag is reset first.
		if ( needClear )
		{
			needClear = false;
			CommUtils.clearActivityStack(this);
		}
		else
		{
			try
			{	
				AppLog.logDebug("Welcome.onDestroy " + this);
		    	// Any failure while removing pending ad-check messages is caught and ignored.
		    	handler.removeMessages(MSG_CHECK_AD);
			}
			catch(Exception e)
			{
				
			}
		}
	
	}
	
	/**
	 * Fade duration in milliseconds.
	 */
	private int animDuration =  1000;
	
	private AnimationSet fadeAnimationSet;
	private Movie movie = null;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, which also stops the 500 ms tick
			// chain, since nothing reposts it.
			if(!isFinishing())
			{
				switch (msg.what) {
				case MSG_INIT_CONFIG:
					// The background thread is started first, then the config refresh runs on the
					// main thread.
					startBackgroundTasks();
					GetConf.getInstance().refreshDataNoLimit();
					break;
				case 12:
				{					
					// Worked example: with showTime 3, the first tick comes at 500 ms with count
					// 1, and count / 2 first reaches 3 when count is 6, about 3000 ms in.
					count++;
						
					AppLog.logDebug("Umeng Welcome count " + count );
					
					
                    // If the app has left the foreground, the sequence stops here: the activity
                    // finishes and the data gathered so far is uploaded.
                    if (!CommUtils.isAppForeground(Welcome.this)) {
                        finish();
                        AppLog.logDebug("Umeng 被打断了，，，Welcome");
                        uMengShow show = uMengShow.getInstance(Welcome.this);
                        UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
                        show.uploadAsync(Welcome.this, data);
                        return;
                    }
					// ticks come every 500 ms, so count / 2 is the elapsed seconds
					if ( count / 2 >= msg.arg1 )
					{
						
						UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
						
						// The index is advanced inside the shared data object, so the next page
						// receives it already pointing at itself.
						data.index++;
						if ( data.index <  data.mActivityList.size() )
						{
							ActivityItem showActivity = data.mActivityList.get(data.index); 
							// Names are compared in lower case against four known pages; a name
							// matching none opens nothing, but this screen still finishes below.
							if ( showActivity.activityName.toLowerCase().equals("anyradiomainactivity"))
							{
								AppLog.logDebug("Umeng welcome startClearPlayActivity ");
								ActivityNavigator.openMainFromPush(Welcome.this,data);
							}
							
							if ( showActivity.activityName.toLowerCase().equals("newplayactivity"))
							{
								AppLog.logDebug("Umeng welcome startClearPlayActivity ");
								ActivityNavigator.openPlayFromPush(Welcome.this,data);
							}	
							
							if ( showActivity.activityName.toLowerCase().equals("classifymain"))
							{
								AppLog.logDebug("Umeng welcome startClearClassifyMainActivity ");
								ActivityNavigator.openClassifyFromPush(Welcome.this,data);						
							}	
							
							if ( showActivity.activityName.toLowerCase().equals("newalbuminfoactivity"))
							{
								ActivityNavigator.openAlbumFromPush(Welcome.this,data);						
							}	
						}
                        AppLog.logDebug("Umeng welcome data.mActivityList.size() " + data.mActivityList.size());
						// Once the list is exhausted, the stored sequence data is read back from
						// its file and prepared again.
						if ( data.index >= data.mActivityList.size() )
                        {
                            uMengShow show = uMengShow.getInstance(Welcome.this);
                            UmengData umengData = (UmengData) SerializationUtil.readObjectFromFile(show.getActParserPath());
                            show.prepareProperties(Welcome.this,umengData);
                        }
						
						if ( data.index >= data.mActivityList.size() ){
							needClear = true;
						}
						finish();
					}
					else
					{
						UmengData data = (UmengData) msg.getData().getSerializable("UmengData");
						// A new Message is built because the one being handled cannot be sent
						// again; it carries the same show time and data.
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
		}
	};
	
	private void loadAdList()
	{
		// The protocol is kept in a global field on the application class and reports through this
		// activity's handler, with no wait dialog shown.
		SolteTroApplication.gAdListProtocol = new AdListProtocol(null,handler, this);
		SolteTroApplication.gAdListProtocol.setShowWaitDialogState(false);
		SolteTroApplication.gAdListProtocol.refresh(null);		
	}

	private void startBackgroundTasks()
	{
		Thread bgThread = new Thread() {
			
			// Steps run one after another on this thread: app directories and local config are set
			// up before the network refreshes, ad list, tasks, collections and the startup check.
			public void run()
			{
				CommUtils.initAppDirs();
				
				CommUtils.loadLocalConfig();
				
				(new MainTabTextProtocol()).refresh("");
				
				SavedListRefresher.getInstance().refresh(0);
				
				AppServerUtils.getInstance().refetchServerIp(false); 
				
                AdSwitchPage.getInstance().refresh(null);
				
				loadAdList();
				
				TaskManager.getInstance().refresh(null, Welcome.this);
				
		    	CollectionManager.getInstance().refreshAllAsync();
		    	
				CommUtils.runStartupCheck(Welcome.this);
			}
		};
		bgThread.start();
	}
	
	private void initFadeAnimation()
	{
		// The animation set is built lazily, once, fading from fully transparent to opaque over
		// animDuration.
		if ( fadeAnimationSet == null )
		{
			fadeAnimationSet = new AnimationSet(true);
			AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
			fadeAnimation.setDuration(animDuration);
			fadeAnimationSet.addAnimation(fadeAnimation);
		}
	}
	
}
