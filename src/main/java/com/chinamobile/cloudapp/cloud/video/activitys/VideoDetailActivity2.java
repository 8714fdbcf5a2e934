/*
 * Runs a detail screen that plays a single video or an episode of a series. The item is read from
 * the intent as a serialized GeneralBaseData. Three protocol requests (video detail, episode list,
 * episode detail) report back to one shared Handler, which picks a definition, starts playback,
 * records history and works out which episode to play. Player callbacks write history records and
 * save the last watched episode per series in preferences under "episode_new"; the episode-list
 * branch of the handler reads that value back. Collection state reaches the same handler through
 * CollectManager, and onDestroy unregisters it and releases the player.
 */
package com.chinamobile.cloudapp.cloud.video.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.alarm.PrefsUtil;
import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UpClickPushData;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.DebugLog;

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
import com.chinamobile.cloudapp.cloud.video.bean.EpisodeData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodeSelectItemData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipCallbacks;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipDialog;
import com.chinamobile.cloudapp.cloud.video.dialog.FlowTipManager;
import com.chinamobile.cloudapp.cloud.video.fragments.EpisodeSelectFragment;
import com.chinamobile.cloudapp.cloud.video.protocol.GetEpisodeDetailProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.GetEpisodeListProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.GetVideoDetailProtocol;
import com.chinamobile.cloudapp.cloud.video.protocol.UpEpisodeListData;
import com.chinamobile.cloudapp.cloud.video.protocol.UpVideoDetailData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoMainView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements VideoMainView.VideoPlayListener, so the player view calls back into onBack, onNext,
 * onCast, the fullscreen hooks and the playback-event methods below.
 */
public class VideoDetailActivity2 extends CloudBaseFragmentActivity implements VideoMainView.VideoPlayListener {

    /**
     * Intent extra key read by loadIntentData. The value is cast to GeneralBaseData; only the
     * VideoPlayData and EpisodePlayData subtypes produce a non-empty current id.
     */
    public static final String EXTRA_VDATA = "vdata";
    
	// 节目数据
    private GeneralBaseData playData;
    
    /**
     * Bound in setupVideoView. Several methods use it without a null check, so setupVideoView must
     * run before setupPlayer.
     */
    private VideoMainView videoView;
    /**
     * Created lazily by the first loadDetail and reused afterwards. Its mData holds the last
     * loaded detail, which feeds the title, the history records, the share title and the cover
     * URL.
     */
    private GetVideoDetailProtocol videoDetailProtocol;
    /**
     * Only created for EpisodePlayData, and requested with the series id rather than an episode
     * id.
     */
    private GetEpisodeDetailProtocol episodeDetailProtocol;
    
	MediaPlayer mediaPlayer;
	// 方向监听
	private OrientationListener orientationListener;
	
	/**
	 * Created at most once by loadEpisodeList; its non-null value blocks any further list request.
	 */
	private GetEpisodeListProtocol episodeListProtocol;
	
	/**
	 * Stays null until the user first opens the episode selector.
	 */
	private EpisodeSelectFragment episodeSelectFragment;
	
	/**
	 * Starts empty so the size checks in getNextEpisodeId work before the list arrives. It is then
	 * replaced by episodeListProtocol.mData.
	 */
	private List<EpisodeSelectItemData> episodeList = new ArrayList<EpisodeSelectItemData>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is a field initializer, so it already exists when it is registered here. The
        // intent must be read before initViews, which dereferences playData.type.
        super.onCreate(savedInstanceState);
        PushTvManager.getInstance(this).addHandler(handler);
        //注册收藏改变监听器
        CollectManager.getInstance(this).addListener(handler);
        loadIntentData();
        setContentView(R.layout.activity_video_detail);
        initViews();
        // The player view must be bound before setupPlayer, which calls videoView.setTouSheView.
        // updateNextButton then hides the next button because the list is still empty.
        setupVideoView();
        setupPlayer();
        updateNextButton();
		// onConfigurationChanged only reports later changes, so a screen that starts in landscape
		// enters fullscreen here.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(videoView != null){
				videoView.enterFullscreen();
			}
		}
    }
    
    /**
     * The one handler for every detail and list reply, the push result and collection changes.
     * Messages that arrive while the activity is finishing are dropped.
     */
    private Handler handler = new Handler (){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // All four codes share this branch, but it does nothing unless video detail data
                // exists, and only the video-detail codes start playback.
                case GetVideoDetailProtocol.MSG_WHAT_OK:
                case GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                case GetEpisodeDetailProtocol.MSG_WHAT_OK:
                case GetEpisodeDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                	if (videoDetailProtocol != null && videoDetailProtocol.mData != null) {
	                	if (msg.what == GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE || msg.what == GetVideoDetailProtocol.MSG_WHAT_OK) {
	                		String res = videoDetailProtocol.mData.res;
	                    	if (!TextUtils.isEmpty(res)) {
	                    		// The resolution string is "|"-separated. For example, "a|b"
	                    		// becomes ["a","b"], and playback uses whatever getMaxDefiniton
	                    		// then returns. An empty string is passed through as the
	                    		// definition.
	                    		String[] resArray = res.split("\\|");
	                    		videoView.setDefinData(resArray);
	                    		res = videoView.getMaxDefiniton().getDefinition();
	                    	} 
	                    	playVideo(getCurrentId(), res);
	                	}
	                	DebugLog.debug("History", "", "getVideoDetailProtocol.mData.name=" + videoDetailProtocol.mData.name);
	                	// For episodes, a non-empty episode-detail picture replaces the video
	                	// picture. It is written back into mData.pic so that createHistoryVideo
	                	// and getCoverUrl see it.
	                	String videoPic = videoDetailProtocol.mData.pic;
	                	if (playData instanceof EpisodePlayData) {
	                		if(episodeDetailProtocol.mData != null && !TextUtils.isEmpty(episodeDetailProtocol.mData.pic)){
	                			videoPic = episodeDetailProtocol.mData.pic;
	                			DebugLog.debug("History", "", "video pic11=" + videoPic);
	                		}	                	
	                	}
	                	DebugLog.debug("History", "", "video pic=" + videoPic);
	                	videoDetailProtocol.mData.pic = videoPic;
                	
	                	videoView.setTitle2(videoDetailProtocol.mData.name);
	                	
	                	DebugLog.debug("videocol", "", "detail");
	                	// A history record is added after every detail load. createHistoryVideo
	                	// yields null while the player reports no duration.
	                	CollectManager.getInstance(VideoDetailActivity2.this.getApplicationContext()).addHistoryVideo(createHistoryVideo());
	                	loadCoverImage();
                	}
                	updateDetailViews();
                	break;
                // If the detail request fails, playback still starts with an empty definition.
                case GetVideoDetailProtocol.MSG_WHAT_FAIL:
                	playVideo(getCurrentId(), "");
                	break;
                case GetEpisodeListProtocol.MSG_WHAT_OK:
                		// This reply is the only place the episode list changes, and also the only
                		// path to playback for EpisodePlayData, through the loadDetail call below.
                		episodeList = episodeListProtocol.mData;
                		if (episodeSelectFragment != null) {
                    		episodeSelectFragment.setEpisodes(episodeList);
                    	}
                		
                		// 初始化集数
                		if (playData instanceof EpisodePlayData && episodeList.size() > 0) {
                			EpisodePlayData edp = (EpisodePlayData) playData;
                			// 集数
                			int index = -1;
                			if (edp.episodeData != null && !TextUtils.isEmpty(edp.episodeData.id)) {
                        		for (EpisodeSelectItemData esd : episodeList) {
                        			if (esd != null && !TextUtils.isEmpty(esd.getRid())) {
                        				if (esd.getRid().equals(edp.episodeData.id)) {
                        					index = episodeList.indexOf(esd);
                        					break;
                        				}
                        			}
                        		}
                        		
                			}
                			if(index < 0 && playData instanceof EpisodePlayData && ((EpisodePlayData) playData).episodeData != null){
                				index = episodeList.size()-1;
                			}
        					if (index < 0 || index > episodeList.size() -1 ) {
        						index = 0;
        					} 
        					EpisodeData de = new EpisodeData();
        					de.id = episodeList.get(index).getRid();
        					// 读取保存的观看集数
        					if(!TextUtils.isEmpty(((EpisodePlayData) playData).id) && !playData.isHistory){
	        					String eid = PrefsUtil.getString(VideoDetailActivity2.this, "episode_new", ((EpisodePlayData) playData).id, "");
	        					DebugLog.debug("newViewHistory","","epd.id="+((EpisodePlayData) playData).id+":eid="+getCurrentId());
        					if(!TextUtils.isEmpty(eid)){
        						de.id = eid;
        					}
        					}
        					
        					// 如果是剧集历史过来的播放，就不需要去设置episodeData
        					if (!playData.isHistory) {
        						edp.episodeData = de;
        					}
        					// For history playback, getCurrentId keeps the incoming episodeData.id
        					// because de was not assigned. The detail reply to loadDetail then
        					// calls playVideo.
        					String currentId = getCurrentId();
        					loadDetail(currentId);    					
        					if (episodeSelectFragment != null) {
        						episodeSelectFragment.setSelectedRid(currentId);
        					}
                			
                		}
                		
                		// Now that the list is known, the next button's visibility is recomputed.
                		updateNextButton();
                		
                		if (episodeList != null && episodeList.size() > 0) {
                			// Uses the cid of the last list item; for example, a last cid of "24"
                			// shows "更新至24集".
                			episodeUpdateText.setText("更新至" + episodeList.get(episodeList.size() - 1).getCid() + "集");
                		}
                
                	break;
                	
                // MSG_PUSH_RESULT closes the screen.
                case PushTvManager.MSG_PUSH_RESULT:
                	ActivityNavigator.finishActivity(VideoDetailActivity2.this);
                    break;
                // Only arg1 == 1 sets the flag; any other value leaves isCollected unchanged but
                // still redraws the icon.
                case CollectManager.VIDEO_ADD_CODE:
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
                // Unlike the add and cancel cases, arg1 decides the flag in both directions: it is
                // true only when arg1 is 1.
                case CollectManager.VIDEO_REMOVE_CODE:
                	isCollected = msg.arg1 == 1 ? true : false;
                	updateCollectIcon();
                	break;
                default:
                	break;
            }
        };
    };
	
	@Override
    protected void onResume() {
        super.onResume();
        // Forwards the host lifecycle to the player view; onPause does the same for pause.
        if (videoView != null) {
        	videoView.onHostResume();
        }
    }
	
	@Override
	protected void onDestroy() {
		// orientationListener is dereferenced without a check, so setupPlayer must have run. The
		// collect listener is removed so the handler gets no more collection messages.
		super.onDestroy();
		
		if (videoView != null) {
			videoView.release();
		}
        orientationListener.disable();
        PushTvManager.release();
        CollectManager.getInstance(this).removeListener(handler);
        
        // When the screen was opened from a push (pushId differs from NO_PUSH_ID), a click report
        // is sent with the push id and rtp "2".
        if (playData != null && playData.pushId != GeneralBaseData.NO_PUSH_ID) {
			UpClickPushData upClickPushData = new UpClickPushData();
			upClickPushData.hid = CommUtils.intToString(playData.pushId);
			upClickPushData.rtp = "2";
			new ClickPushPage(upClickPushData, null, null).refresh(upClickPushData);
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
        	videoView.onHostPause();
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
		// Back first asks the player to leave landscape. Only when it did not does the activity
		// finish. The key is consumed either way.
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出全屏
			r = videoView.exitLandscapeIfNeeded();
			if (!r) {
				ActivityNavigator.finishActivity(this);
				r = true;
			}
		} else {
			r = super.onKeyDown(keyCode, event);
		}

		return r;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape enters fullscreen; every other orientation exits it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {            
			if(videoView != null){
				videoView.enterFullscreen();
			}
        } else {
        	if(videoView != null){
				videoView.exitFullscreen();
			}
        }
	}

    private void loadIntentData() {
        // Without extras, playData stays null.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            this.playData = (GeneralBaseData) bundle.getSerializable(EXTRA_VDATA);
        }
    }
    
    private void setupPlayer() {
    	// A single video loads its detail at once, because its own id is the current id. A series
    	// instead waits for the episode list to choose an episode. The two episode loaders return
    	// early for non-series data.
    	orientationListener = new OrientationListener(this);
        orientationListener.enable();
        
        String currentId = getCurrentId();
        if (playData != null && playData instanceof VideoPlayData) {
        	
        	loadDetail(currentId);
        }
        
        loadEpisodeList();
    
        loadEpisodeDetail();
    	
        // With no detail loaded yet, getCoverUrl falls back to DEFAULT_IMAGE_URL.
        loadCoverImage();
        
    	// 删除收藏
    	CollectManager.getInstance(this).removeVideo(getVideoId());
    	
    	// 显示吐槽
    	videoView.setTouSheView(true);
    }

    /**
     * Returns the id that is actually played: the VideoPlayData id, or for a series the selected
     * episodeData.id rather than the series id. It returns "" otherwise, which makes playVideo and
     * loadDetail return without doing anything.
     */
    private String getCurrentId() {
    	String currentId = "";
    	if (playData instanceof VideoPlayData) {
    		VideoPlayData vpd = (VideoPlayData) playData;
    		currentId = vpd.id;
    	} else if (playData instanceof EpisodePlayData) {
    		EpisodePlayData epd = (EpisodePlayData) playData;
    		if (epd.episodeData != null) {
    			currentId = epd.episodeData.id;
    		}
    	}
    	
    	return currentId;
    }
    
    /**
     * Returns true only when screen_projection equals "1"; a null value, any other value or a null
     * playData all give false.
     */
    private Boolean isScreenProjection() {
    	if(playData == null){
    		return false;
    	}
    	String isScreenStr="";
    	if(playData instanceof VideoPlayData){
    		VideoPlayData  vpd = (VideoPlayData) playData;
    		isScreenStr = vpd.screen_projection;
    		
    	}else if(playData instanceof EpisodePlayData){
    		EpisodePlayData epd = (EpisodePlayData)playData;
    		isScreenStr = epd.screen_projection;
    	}
    	DebugLog.debug("swscreen","","screen="+isScreenStr);
    	return (isScreenStr!=null && isScreenStr.equals("1"))? true:false;
    }
    
    /**
     * Returns the item-level id used for collecting and cancelling. For a series this is the
     * series id; for a single video it equals getCurrentId.
     */
    private String getVideoId() {
    	String id = "";
    	if (playData instanceof VideoPlayData) {
    		id = playData.id;
    	} else if (playData instanceof EpisodePlayData) {
    		EpisodePlayData epd = (EpisodePlayData) playData;
    		if (epd != null) {
    			id = epd.id;
    		}
    	}
    	
    	return id;
    }
    
    private void setupVideoView() {
    	videoView = (VideoMainView)findViewById(R.id.video_detail_vieo_play);
    	videoView.setVideoPlayInterface(this);
    	videoView.attachActivity(this, false);
    	// The 200 dp value is converted to pixels before it is passed to the player.
    	videoView.setPlayInfo("", CommUtils.dip2px(this, 200.0F));
    	
    	// 设置流量提示
    	videoView.setFlowTipListener(new FlowTipManager(this).setListener(new FlowTipCallbacks.FlowTipListener() {

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOrder(Dialog dialog) {
                dialog.dismiss();
                videoView.pause();
                ActivityNavigator.openVipPage(VideoDetailActivity2.this);
            }

            @Override
            public void onContinue(Dialog dialog) {
                dialog.dismiss();
                ((FlowTipDialog)dialog).setTipEnabled(false);
                videoView.resume();
            }
        }));
    }
    
    private View episodeSelectLayout;
    private TextView episodeUpdateText;
    private void initViews() {
    	episodeSelectLayout = findViewById(R.id.video_episode_select_layout);
    	episodeUpdateText = (TextView) findViewById(R.id.video_episode_update);
    	// The episode selector is shown only when playData.type is 55; onExitFullscreen repeats
    	// the same check.
    	if(this.playData.type == 55){
    		episodeSelectLayout.setVisibility(View.VISIBLE);
    		episodeSelectLayout.setOnClickListener(this);
    	}else{
    		episodeSelectLayout.setVisibility(View.GONE);
    	}
    	
    	collectIcon = (ImageView) findViewById(R.id.video_collect_icon);
    	collectIcon.setOnClickListener(this);
    	
    	shareIcon = (ImageView) findViewById(R.id.video_share_icon);
    	shareIcon.setOnClickListener(this);
    	
    	// No collection message has arrived yet, so isCollected is false and the unfilled icon is
    	// drawn.
    	updateCollectIcon();
    	
    	backButton = (ImageView) findViewById(R.id.video_back);
    	backButton.setOnClickListener(this);
    	
    }
    
    private boolean isCollected;
    private ImageView collectIcon;
    private ShareDialog shareDialog;
    private ImageView shareIcon;
    private ImageView backButton;
    private void updateCollectIcon() {
    	// Looks the view up again instead of using collectIcon; either way it refers to the same
    	// layout id.
    	ImageView collect = (ImageView) findViewById(R.id.video_collect_icon);
        if (isCollected) {
        	collect.setImageResource(R.drawable.collect_small);
        } else {
        	collect.setImageResource(R.drawable.collect_small_no);
        }
    }
    
    
    
    private void initEpisodeFragment() {
    	// Adds the fragment to the list_content container. The selection listener below drives
    	// episode switching from the list.
    	episodeSelectFragment = new EpisodeSelectFragment();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.add(R.id.list_content,
				episodeSelectFragment);
		transaction.commit();

		episodeSelectFragment.setSelectListener(
				new EpisodeSelectFragment.OnEpisodeSelectListener() {

					@Override
					public void onClose() {
						hideEpisodeList();
					}

					@Override
					public void onEpisodeSelected(EpisodeSelectItemData data) {
						// episodeData.id is updated first so that getCurrentId, saveEpisodeHistory
						// and getNextEpisodeId all see the new episode.
						if (VideoDetailActivity2.this.playData instanceof EpisodePlayData) {
							EpisodePlayData epd = (EpisodePlayData) VideoDetailActivity2.this.playData;
							if (epd.episodeData != null) {
								epd.episodeData.id = data.getRid();
							}
						}
						if (videoView != null) {
							videoView.pause();
						}
						String rid = data.getRid();
						// Playback starts immediately with the default definition. When the detail
						// reply arrives, the handler calls playVideo again with the highest
						// definition.
						loadDetail(rid);
						playVideo(rid, "");
						hideEpisodeList();
						
						if (episodeSelectFragment != null) {
				    		episodeSelectFragment.setSelectedRid(rid);
				    	}
						
						updateNextButton();
					}
				});
    }
    
    private void showEpisodeList() {
    	// The first call creates the fragment. Later calls reuse it and hand it the current list
    	// and the current id each time.
    	findViewById(R.id.list_content).setVisibility(View.VISIBLE);
    	if (episodeSelectFragment == null) {
			initEpisodeFragment();
		} else {
			getSupportFragmentManager().beginTransaction().show(episodeSelectFragment);
		}
    	episodeSelectFragment.setEpisodes(episodeList);
    	if (episodeSelectFragment != null) {
    		episodeSelectFragment.setSelectedRid(getCurrentId());
    	}
    }
    
    private void hideEpisodeList() {
    	if (episodeSelectFragment != null) {
			getSupportFragmentManager().beginTransaction().hide(episodeSelectFragment);
		}
    	// The container is hidden whether or not the fragment exists.
    	findViewById(R.id.list_content).setVisibility(View.GONE);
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
		
		// 投屏
		TvListDialog tvDialog = new TvListDialog(this);
		tvDialog.setOnTvSelectListener(new TvListDialog.OnTvSelectListener() {
			
			@Override
			public void onTvSelected(View view, BindTvData data) {
				int curDuration = videoView.getCurDuration();
				PushTvManager.getInstance(SolteTroApplication.mContext).pushToTv("video", getCurrentId(), data.getId(), "" + curDuration);
			}
		});
		tvDialog.show();
	}

	@Override
	public void onExitFullscreen() {
		// Restores the selector under the same type-55 condition used in initViews; entering
		// fullscreen hides it unconditionally.
		if(episodeSelectLayout != null && playData != null && playData.type == 55){
    		episodeSelectLayout.setVisibility(View.VISIBLE);
    	}
	}

	@Override
	public void onEnterFullscreen() {
		if(episodeSelectLayout != null){
    		episodeSelectLayout.setVisibility(View.GONE);
    	}
	}

	@Override
	public void onNext() {
		DebugLog.debug("videocol","","next");
		// History and the saved episode are written before episodeData.id changes, so they
		// describe the episode that just ended.
		CollectManager.getInstance(this.getApplicationContext()).addHistoryVideo(createHistoryVideo());
		saveEpisodeHistory();
		// For example, with rids [a,b,c] and b playing, the next episode is c. With c playing the
		// result is "", nothing new plays, and the button is hidden.
		String nextVideoId = getNextEpisodeId();
		if (!TextUtils.isEmpty(nextVideoId)) {
			
			if (this.playData instanceof EpisodePlayData) {
				EpisodePlayData epd = (EpisodePlayData) playData;
				if(epd.episodeData != null){
					epd.episodeData.id = nextVideoId;
				}
			}
			
			playVideo(nextVideoId, "");
			
			loadDetail(nextVideoId);
			
			
			if (episodeSelectFragment != null) {
        		episodeSelectFragment.setSelectedRid(nextVideoId);
        	}
			
		}
			
		updateNextButton();
	}

	@Override
	public void onPause2() {
		DebugLog.debug("videocol","","pause ");
		// Skips recording while the position is 0 or less. It also needs detail data before it
		// writes a history record.
		if(videoView!= null && videoView.getCurduration() > 0){
			if(videoDetailProtocol != null && videoDetailProtocol.mData != null){
				videoView.setTitle2(videoDetailProtocol.mData.name);
				CollectManager.getInstance(this.getApplicationContext()).addHistoryVideo(createHistoryVideo());
			}
			saveEpisodeHistory();
		}
	}

	@Override
	public void onResume2() {
		DebugLog.debug("videocol","","resume ");
		// Each player event records history and the current episode, as onPrepared2 and
		// onPlayStarted do too.
		CollectManager.getInstance(this.getApplicationContext()).addHistoryVideo(createHistoryVideo());
		saveEpisodeHistory();
	}
	
	@Override
	public void onPrepared2(){
		DebugLog.debug("videocol","","start ");
		CollectManager.getInstance(this.getApplicationContext()).addHistoryVideo(createHistoryVideo());
		saveEpisodeHistory();
	}
	
	@Override
	public void onPlayStarted(){
		DebugLog.debug("videocol","","seekStop ");
		CollectManager.getInstance(this.getApplicationContext()).addHistoryVideo(createHistoryVideo());
		saveEpisodeHistory();
	}
	
	private void playVideo(String videoId, String videoDefine) {
		// An empty id is ignored. The saved position is set before playChannel so that playback
		// resumes from it.
		if (TextUtils.isEmpty(videoId)) {
			return;
		}
		// 设置秒数
		restoreSkipDuration(videoId);
		videoView.playChannel(videoId, videoDefine, -1, true);
	}
	
	// ============================详情页============================================//
	
	/**
	 * 请求详情数据
	 * 
	 * @param eid
	 */
	private void loadDetail(String eid) {
		// An empty id is ignored. The first call creates the protocol bound to the handler, and
		// later calls refresh it with the new rid. The reply arrives as a detail message.
		if (TextUtils.isEmpty(eid)) {
			return;
		}
		DebugLog.debug("requestDetailData","","requestDetailData");

		UpVideoDetailData vplayData = new UpVideoDetailData();
		vplayData.rid = eid;
		if (videoDetailProtocol == null) {
			videoDetailProtocol = new GetVideoDetailProtocol(null, vplayData, handler, this, true);
			videoDetailProtocol.setShowWaitDialogState(false);
			updateDetailViews();
		}
		videoDetailProtocol.refresh(vplayData);
		
	}
	
	private void updateDetailViews() {
		// Does nothing until detail data exists; each call re-reads the four text views.
		if (videoDetailProtocol != null && videoDetailProtocol.mData != null) {
			TextView title = (TextView) findViewById(R.id.video_detail_title);
			TextView director = (TextView) findViewById(R.id.video_detail_dir);
			TextView actor = (TextView) findViewById(R.id.video_detail_act);
			TextView desc = (TextView) findViewById(R.id.video_detail_desc);
			
			title.setText(videoDetailProtocol.mData.name);
			actor.setText("演员:" + videoDetailProtocol.mData.act);
			director.setText("导演:" + videoDetailProtocol.mData.dir);
			desc.setText(videoDetailProtocol.mData.des);
		}
	}
	
	/**
	 * 请求剧集列表
	 */
	public void loadEpisodeList() {
		// Runs only for series with a non-empty id, and at most once per activity.
		if (this.playData instanceof EpisodePlayData) {
			EpisodePlayData epd = (EpisodePlayData) this.playData;
			String rid = epd.id;
			if (!TextUtils.isEmpty(rid) && episodeListProtocol == null) {
				UpEpisodeListData upEpisodeListData = new UpEpisodeListData();
				upEpisodeListData.rid = epd.id;
				
				episodeListProtocol = new GetEpisodeListProtocol(null, upEpisodeListData, handler, null);
				episodeListProtocol.setShowWaitDialogState(false);
				episodeListProtocol.refresh(upEpisodeListData);
			}
		}
	}
	
	private String getNextEpisodeId() {
		// Returns "" for lists of zero or one item, an empty current id, an id not in the list, or
		// the last episode.
		if (episodeList == null || episodeList.size() <= 1) {
			return "";
		}
		
		String currentVid = getCurrentId();
		if (TextUtils.isEmpty(currentVid)) {
			return "";
		}
		for (int i = 0; i < episodeList.size(); i++) {
			EpisodeSelectItemData episode = episodeList.get(i);
			if (episode != null && currentVid.equals(episode.getRid())) {
				if (i < episodeList.size() - 1) {
					return episodeList.get(i + 1).getRid();
				}
			}
		}
		return "";
	}
	
	private void updateNextButton() {
		if (videoView != null) {
			// The next button is shown only when getNextEpisodeId finds a successor.
			boolean isShowNext = TextUtils.isEmpty(getNextEpisodeId()) ? false : true;
			videoView.setIsShowNextBtn(isShowNext);
		}
	}
	
	// ========================== 收藏相关 ====================================//
	
	private CollectVideoBean createCollectVideo() {
		// Tagged "radio" for single videos and "episode" for series. Returns null until the
		// matching detail has loaded, and onClick passes that result to addVideo as is.
		CollectVideoBean videoBean = null;
		if (playData != null) {
			if (playData instanceof VideoPlayData) {
				if (videoDetailProtocol != null && videoDetailProtocol.mData != null) {
					videoBean = BeanConverter.videoDetailToCollectVideo(videoDetailProtocol.mData, "radio");
				}
			} else if (playData instanceof EpisodePlayData) {
				if (episodeDetailProtocol != null && episodeDetailProtocol.mData != null) {
					videoBean = BeanConverter.videoDetailToCollectVideo(episodeDetailProtocol.mData, "episode");
				}
			}
		}
		
		return videoBean;
	}
	
	private HistoryVideoBean createHistoryVideo() {
		HistoryVideoBean videoBean = null;
		// Always builds from the video detail, which for a series holds the current episode
		// because loadDetail is given the episode id. Returns null unless the duration is greater
		// than 0.
		String rtp = "radio";
		if (playData != null && playData instanceof EpisodePlayData) {
			rtp = "episode";
		}
		if (videoDetailProtocol != null && videoDetailProtocol.mData != null) {
			int skipDuration = videoView.getCurduration();
			int duration = videoView.getDuration();
			if(duration>0){
				DebugLog.debug("videocol","","skipDuration="+skipDuration+":duration="+duration);
				videoBean = BeanConverter.videoDetailToHistoryVideo(videoDetailProtocol.mData, 
						skipDuration, duration, rtp);
			}
		}
		
		return videoBean;
		
	}

	private void loadEpisodeDetail() {
		// Requested with the series id; the reply shares the detail branch of the handler.
		if (this.playData != null && playData instanceof EpisodePlayData) {
			EpisodePlayData epd = (EpisodePlayData) playData;
			UpVideoDetailData episodeDetailData = new UpVideoDetailData();
			episodeDetailData.rid = epd.id;
			if (episodeDetailProtocol == null) {
				episodeDetailProtocol = new GetEpisodeDetailProtocol(null, episodeDetailData, handler, this, true);
				episodeDetailProtocol.setShowWaitDialogState(false);
				updateDetailViews();
			}
			episodeDetailProtocol.refresh(episodeDetailData);
		} 
	}
	
	private void restoreSkipDuration(String videoId) {
		// 读取视频播放跳过的时间
		int skipDuration = 0;
		
		// Looks up history by the played id and passes 0 to the player when there is no record.
		HistoryVideoBean historyVideo = CollectManager.getInstance(this.getApplicationContext()).historyVideoDao.findById(videoId);
		if (historyVideo != null) {
			skipDuration = historyVideo.getSkipDuration();
		} 
		if (videoView != null) {
			videoView.setSkipDuration(skipDuration);
			DebugLog.debug("pduration","","id="+videoId+":video sd="+skipDuration);
		}
	}
	
	// ========================== 方向监听类 ===================================
	class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			// Created and enabled in setupPlayer, and disabled in onDestroy.
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Forwards the raw orientation in degrees to the player, so videoView must already be
			// bound when the listener is enabled.
			videoView.onOrientationChanged(orientation);
		}

	}
	
	// ========================== override function ===================================
	@Override
	public void onClick(View v) {
		// The base class handles the click first. Collecting and cancelling are asynchronous, and
		// the icon only changes once the handler receives the CollectManager reply.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.video_collect_icon:
				if (isCollected) {
		        	CollectManager.getInstance(this).cancelVideo(getVideoId());
		        } else {
		        	CollectManager.getInstance(this).addVideo(createCollectVideo());
		        }
				break;
				
			// Builds the share link. A single video becomes host?tpe=8&id=<id>, for example
			// host?tpe=8&id=123. A series becomes host?tpe=6&eid=<series id>&id=<episode id>.
			// Missing detail data breaks out before the dialog is built.
			case R.id.video_share_icon:
				String shareHost = GetConf.getInstance().getShareVideoUrl();
				String shareTitle = "";
				if (this.playData instanceof VideoPlayData) {
					if (videoDetailProtocol == null || videoDetailProtocol.mData == null) {
						break;
					}
					shareTitle = videoDetailProtocol.mData.name;
					VideoPlayData vpd = (VideoPlayData) playData;
		            StringBuffer param = new StringBuffer();
		            param.append("?");
		            param.append("tpe=8");
		            if (!TextUtils.isEmpty(vpd.id)) {
		            	param.append("&id=" + vpd.id);
		            }
		            shareHost = shareHost + param.toString();
				} else if (this.playData instanceof EpisodePlayData) {
					if (episodeDetailProtocol == null || episodeDetailProtocol.mData == null || 
							videoDetailProtocol == null || videoDetailProtocol.mData == null) {
						break;
					}
					shareTitle = videoDetailProtocol.mData.name;
					EpisodePlayData epd = (EpisodePlayData) playData;
		            StringBuffer param = new StringBuffer();
		            param.append("?");
		            param.append("tpe=6");
		            if (!TextUtils.isEmpty(epd.id)) {
		            	param.append("&eid=" + epd.id);
		            }
		            if (epd.episodeData != null && !TextUtils.isEmpty(epd.id)) {
		            	param.append("&id=" + epd.episodeData.id);
		            }
		            shareHost = shareHost + param.toString();
				}
				// Uses the same cover URL that loadCoverImage requested earlier.
				String imgPath = getCoverUrl();
		        if (shareDialog == null) {
					shareDialog = new ShareDialog(VideoDetailActivity2.this);
				}
		        
		        SharedData sd = new SharedData();
		        sd.title = shareTitle;
		        sd.subTitle = "分享";
		        sd.share_url = shareHost;
		        sd.isPlay = false;
		        sd.image_url = imgPath;
		        sd.longStr = shareTitle + ",点击查看更多（来自@示例视频）";
		        

		        shareDialog.setShareData(sd, handler);
		        
		        // Tapping share while the dialog is showing closes it instead of showing it again.
		        if(shareDialog.isShowing()){
		        	shareDialog.cancel();
		        }else{
		        	shareDialog.show();
		        }
		        
		        DebugLog.debug("videoshare","","sd.title="+sd.title+
		        		":sd.share_url="+sd.share_url+":sd.image_url="+sd.image_url+":sd.longStr="+sd.longStr);
			
				
				break;
				
			case R.id.video_episode_select_layout:
				//剧集选择
				showEpisodeList();
				break;
			case R.id.video_back:
				//返回
				videoView.onBackPressed();
				break;

			default:
				break;
		}
		
	
	}
	
	/**
	 * For a single video, returns the video detail picture. For a series, both details must be
	 * loaded; the video picture is preferred and the episode picture is the fallback. An empty
	 * result becomes DEFAULT_IMAGE_URL.
	 */
	private String getCoverUrl() {
		String imgPath = "";
		if (this.playData instanceof VideoPlayData) {
			if (videoDetailProtocol == null || videoDetailProtocol.mData == null) {
				return imgPath;
			}
			imgPath = videoDetailProtocol.mData.pic;
		} else if (this.playData instanceof EpisodePlayData) {
			if (episodeDetailProtocol == null || episodeDetailProtocol.mData == null || 
					videoDetailProtocol == null || videoDetailProtocol.mData == null) {
				return imgPath;
			}
			imgPath = videoDetailProtocol.mData.pic;
			if(TextUtils.isEmpty(imgPath)){
				imgPath = episodeDetailProtocol.mData.pic;
			}
		}
		if (TextUtils.isEmpty(imgPath)) {
			imgPath = AppConstants.DEFAULT_IMAGE_URL;
		}
		return imgPath;
	}
	
	private void loadCoverImage() {
		String url = getCoverUrl();
		// Loads the cover without a target view; none of the listener methods act on the result,
		// and only completion is logged.
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// ImageLoader有缓存
				DebugLog.debug("videoshare","","下载完成 bitmap="+bitmap);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		
	}
	
	private  void saveEpisodeHistory() {
		// Stores the played episode id under the series id in "episode_new". The episode-list
		// branch of the handler reads it back on the next visit unless the screen was opened from
		// history.
		if (this.playData instanceof EpisodePlayData) {
			EpisodePlayData epd = (EpisodePlayData) this.playData;
			if (epd.episodeData != null && !TextUtils.isEmpty(epd.episodeData.id)) {
				PrefsUtil.putString(this, "episode_new", epd.id, epd.episodeData.id);
				DebugLog.debug("newViewHistory","","save epd.id="+epd.id+":eid="+epd.episodeData.id);
			}
		} 
	}

	@Override
	public void backGroudNotify(boolean isBackground) {
		// Going to the background flushes the player's last play log; returning to the foreground
		// does nothing here.
		if (isBackground) {
			if (videoView != null) {
				videoView.flushLastPlayLog();
			}
		}
	}

}
