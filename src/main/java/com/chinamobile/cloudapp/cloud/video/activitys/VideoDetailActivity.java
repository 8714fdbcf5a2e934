/*
 * Shows one video or one episode of a series, plays it in an embedded VideoMainView, and offers
 * collecting, sharing, casting to a TV and switching episodes. The GeneralBaseData passed in
 * decides the path. A plain video requests its detail at once. An episode first requests the
 * episode list and episode detail, and the list reply picks the episode and then requests the
 * video detail, whose reply starts playback. Every network reply, push result and collection
 * result arrives on the single messageHandler, which changes shared state such as baseData's
 * episode id, episodeItems and isCollected. Playback callbacks from the view write watch history
 * and the current episode id, which later visits read back.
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
 * Receives playback events from VideoMainView through the listener callbacks and handles clicks on
 * the collect, share, episode and back views through onClick.
 */
public class VideoDetailActivity extends CloudBaseFragmentActivity implements VideoMainView.VideoPlayListener{
	/**
	 * Key of the intent extra holding the serializable GeneralBaseData that readIntentExtras
	 * reads.
	 */
	public static final String EXTRA_VIDEO_DATA = "vdata";
	/**
	 * Either a VideoPlayData or an EpisodePlayData. For an episode, its own id keys the episode
	 * list, the episode detail, collection and the saved-episode preference, while episodeData.id
	 * names the episode now playing; episode selection, onNext and the list reply overwrite that
	 * field in place.
	 */
	private GeneralBaseData baseData;
	/**
	 * Created on the first loadVideoDetail call and reused for later ids, so mData always holds
	 * the latest detail reply, which feeds the title, history, sharing and definitions.
	 */
	private GetVideoDetailProtocol videoDetailProtocol;
	private GetEpisodeDetailProtocol episodeDetailProtocol;
	private GetEpisodeListProtocol episodeListProtocol;
	private VideoMainView videoView;
	private TextView episodeUpdateView;

	private ImageView collectIcon;
	/**
	 * Starts false and changes only when a collection result message reaches messageHandler.
	 */
	private boolean isCollected;
	private ImageView shareIcon;

	private ImageView backView;

	private ShareDialog shareDialog;

	private OrientationListener orientationListener;
	private View episodeSelectLayout;
	private EpisodeSelectFragment episodeSelectFragment;
	/**
	 * Replaced as a whole by the episode list reply. Until then it is empty, so getNextEpisodeId
	 * finds no next episode.
	 */
	private List<EpisodeSelectItemData> episodeItems = new ArrayList<EpisodeSelectItemData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before any request is sent so that no push or collection reply is missed; the
		// CollectManager listener is removed again in onDestroy.
		PushTvManager.getInstance(this).addHandler(messageHandler);
		CollectManager.getInstance(this).addListener(messageHandler);
		// Must run before initViews, which reads baseData.type.
		readIntentExtras();
		setContentView(R.layout.activity_video_detail);
		initViews();
		initVideoView();
		initData();
		// episodeItems is still empty here, so this hides the next button until the list reply
		// calls it again.
		updateNextButton();
		// Starting in landscape produces no onConfigurationChanged call, so fullscreen has to be
		// entered here.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(videoView != null) {
				videoView.enterFullscreen();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(videoView != null ){
			videoView.onHostResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(videoView != null) {
			videoView.release();
		}
		// Stops the sensor callbacks, which would otherwise keep forwarding orientation changes to
		// the released view.
		orientationListener.disable();
		PushTvManager.release();
		CollectManager.getInstance(this).removeListener(messageHandler);
		// Only when the page was opened with a push id does it report the push click, with rtp
		// "2", as the page closes.
		if (baseData != null && baseData.pushId != GeneralBaseData.NO_PUSH_ID) {
			UpClickPushData upClickPushData = new UpClickPushData();
			upClickPushData.hid = CommUtils.convertToString(baseData.pushId);
			upClickPushData.rtp = "2";
			ClickPushPage page = new ClickPushPage(upClickPushData, null, null);
			page.refresh(upClickPushData);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(videoView != null ) {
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
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first leaves landscape, as on the other detail screens; only when there was
				// nothing to leave does the activity finish.
				result = videoView.exitLandscapeIfNeeded();
				if (!result) {
					ActivityNavigator.finishActivity(this);
					result = true;
				}
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the player's fullscreen state in step with the orientation whenever the change is
		// delivered here.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(videoView != null) {
				videoView.enterFullscreen();
			}
		} else {
			if(videoView != null) {
				videoView.exitFullscreen();
			}
		}
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// baseData stays null when the intent carries no extras.
			baseData = (GeneralBaseData)bundle.getSerializable(EXTRA_VIDEO_DATA);
		}
	}

	private void initData() {
		// The orientation listener is created here, not in initViews, and it is enabled before any
		// request goes out.
		orientationListener = new OrientationListener(this);
		orientationListener.enable();
		//视频类型时请求详情接口
		String id = getCurrentId();
		// Only a plain video requests its detail right away. An episode waits until the list reply
		// has chosen the episode, and that reply then calls loadVideoDetail.
		if (baseData != null) {
			if(baseData instanceof VideoPlayData){
				loadVideoDetail(id);

			}
		}
		// Both calls return without effect for a plain video.
		loadEpisodeList();
		loadEpisodeDetail();

		//预加载分享图片
		preloadShareImage();

		// removeVideo only checks the collection; the answer comes back as message 576515 and sets isCollected.
		CollectManager.getInstance(this).removeVideo(getPlayId());
		videoView.setTouSheView(true);
	}

	/**
	 * 获取视频或者分集的id
	 * @return
	 */
	private String getCurrentId() {
		// Returns "" when baseData is null or an episode has no episodeData; playVideo and
		// loadVideoDetail ignore an empty id.
		String id = "";
		if(baseData instanceof VideoPlayData){//视频类型
			id = ((VideoPlayData)baseData).id;
		}else if(baseData instanceof EpisodePlayData){
			EpisodePlayData episodePlayData = (EpisodePlayData)baseData;
			if(episodePlayData.episodeData != null){
				id = episodePlayData.episodeData.id;
			}
		}
		return id;
	}


	/**
	 * True only when screen_projection is exactly "1"; null, an empty string or any other value
	 * gives false.
	 */
	private Boolean isScreenProjection() {
		if (baseData == null) {
			return false;
		}
		String screen = "";
		if (baseData instanceof VideoPlayData) {
			screen = ((VideoPlayData) baseData).screen_projection;
		} else if (baseData instanceof EpisodePlayData) {
			screen = ((EpisodePlayData) baseData).screen_projection;
		}
		DebugLog.debug("swscreen", "", "screen=" + screen);
		if (screen == null || !screen.equals("1")) {
			return false;
		}
		return true;
	}


	/**
	 * 获取播放节id
	 * @return
	 */
	private String getPlayId() {
		// Unlike getCurrentId, for an episode this returns the outer EpisodePlayData id, not
		// episodeData.id, so collection state is kept per that outer id and not per single
		// episode.
		String id = "";
		if (baseData instanceof VideoPlayData) {//视频类型
			id = ((VideoPlayData)baseData).id;
		} else if (baseData instanceof EpisodePlayData) {
			EpisodePlayData episodePlayData = (EpisodePlayData)baseData;
			if (episodePlayData != null) {
				id = episodePlayData.id;
			}
		}
		return id;
	}

	private void initVideoView() {
		videoView = (VideoMainView) findViewById(R.id.video_detail_vieo_play);
		videoView.setVideoPlayInterface(this);
		videoView.attachActivity(this, false);
		videoView.setPlayInfo("", CommUtils.dip2px(this, 200.0F));

		// Cancel only closes the dialog. Order pauses playback and opens the VIP page. Continue
		// turns the tip off on that dialog and then resumes.
		FlowTipCallbacks.FlowTipListener flowTipListener = new FlowTipCallbacks.FlowTipListener() {
			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onOrder(Dialog dialog) {
				dialog.dismiss();
				videoView.pause();
				ActivityNavigator.openVipPage(VideoDetailActivity.this);
			}

			@Override
			public void onContinue(Dialog dialog) {
				dialog.dismiss();
				// The cast relies on FlowTipManager handing back a FlowTipDialog; any other Dialog
				// would throw ClassCastException here.
				FlowTipDialog flowTipDialog = (FlowTipDialog) dialog;
				flowTipDialog.setTipEnabled(false);
				videoView.resume();
			}
		};
		videoView.setFlowTipListener(new FlowTipManager(this).setListener(flowTipListener));

	}

	private void initViews() {
		episodeSelectLayout = findViewById(R.id.video_episode_select_layout);
		episodeUpdateView = (TextView)findViewById(R.id.video_episode_update);
		// The episode selector entry is shown only when type is 55; onExitFullscreen applies the
		// same test when it shows the entry again.
		if( baseData.type == 55){
			episodeSelectLayout.setVisibility(View.VISIBLE);
			episodeSelectLayout.setOnClickListener(this);
		}else{
			episodeSelectLayout.setVisibility(View.GONE);
		}
		collectIcon=(ImageView) findViewById(R.id.video_collect_icon);
		collectIcon.setOnClickListener(this);
		shareIcon = (ImageView) findViewById(R.id.video_share_icon);
		shareIcon.setOnClickListener(this);
		// isCollected is still false at this point, so the icon shows "not collected" until the
		// collection query reply arrives.
		updateCollectIcon();
		backView = (ImageView) findViewById(R.id.video_back);
		backView.setOnClickListener(this);
	}

	/**
	 * 更新收藏状态
	 */
	private void updateCollectIcon() {
		ImageView collectIcon = (ImageView) findViewById(R.id.video_collect_icon);
		if( isCollected )
			collectIcon.setImageResource(R.drawable.collect_small);
		else
			collectIcon.setImageResource(R.drawable.collect_small_no);
	}
	
	/**
	 * The fragment is added into list_content the first time the selector opens. Its listener
	 * writes the chosen rid into baseData before loading, because the detail reply and
	 * getNextEpisodeId read the current episode back through getCurrentId.
	 */
	private void createEpisodeSelector(){
		episodeSelectFragment=new EpisodeSelectFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.list_content, episodeSelectFragment).commit();
        episodeSelectFragment.setSelectListener(new EpisodeSelectFragment.OnEpisodeSelectListener() {
			@Override
			public void onEpisodeSelected(EpisodeSelectItemData data) {
                // 更新主界面分集id 并播放
                if(baseData instanceof EpisodePlayData){
                    EpisodePlayData episodePlayData = (EpisodePlayData)baseData;
                    if(episodePlayData.episodeData != null){
                        episodePlayData.episodeData.id = data.getRid();
                    }
                }
                if (videoView != null) {
                    videoView.pause();
                }
                String rid = data.getRid();
                // Playback starts at once with no definition. When the detail reply arrives,
                // messageHandler calls playVideo again with the highest definition.
                loadVideoDetail(rid);
                playVideo(rid, "");
                hideEpisodeSelector();
            	if(episodeSelectFragment!=null){
            		episodeSelectFragment.setSelectedRid(rid);
            	}
                updateNextButton();
			}

			@Override
			public void onClose() {
				hideEpisodeSelector();
				
			}
		});
	}
	
	/**
	 * The current list is passed in on every open, so episodes that arrived after the fragment was
	 * created still appear, and the playing episode is marked.
	 */
	private void showEpisodeSelector(){
		findViewById(R.id.list_content).setVisibility(View.VISIBLE);
		if(episodeSelectFragment==null){
			createEpisodeSelector();
		}else{
	        getSupportFragmentManager().beginTransaction().show(episodeSelectFragment);
		}
		// episodeSelectFragment is non-null here because it was either already present or created
		// just above.
		episodeSelectFragment.setEpisodes(episodeItems);
		if(episodeSelectFragment!=null){
			episodeSelectFragment.setSelectedRid(getCurrentId());
		}
	}
	
	private void hideEpisodeSelector(){
		if(episodeSelectFragment!=null){
	        getSupportFragmentManager().beginTransaction().hide(episodeSelectFragment);
		}
		findViewById(R.id.list_content).setVisibility(View.GONE);
	}

	@Override
	public void onBack() {
		ActivityNavigator.finishActivity(this);
	}

	@Override
	public void onShare() {

	}

	/**
	 * Sends the current id, the chosen TV's id and the current playback position as a string. The
	 * MSG_PUSH_RESULT reply later closes this page.
	 */
	@Override
	public void onCast() {
		// 投屏
		TvListDialog tvListDialog = new TvListDialog(this);
		tvListDialog.setOnTvSelectListener(new TvListDialog.OnTvSelectListener() {
			@Override
			public void onTvSelected(View view, BindTvData data) {
				int duration = videoView.getCurDuration();
				PushTvManager.getInstance(SolteTroApplication.mContext).pushToTv("video", getCurrentId(), data.getId(),duration+"");
			}
		});
		tvListDialog.show();
	}

	@Override
	public void onExitFullscreen() {
		// Shows the selector entry again after leaving fullscreen, but only for the same type 55
		// that initViews accepts.
		if(episodeSelectLayout != null && baseData != null && baseData.type == 55){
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
		// History is saved before switching, because getHistoryBean and saveEpisodeHistory read
		// the id of the episode that just ended. For example, with items [a,b,c] and b playing, c
		// starts, and the refresh at the end then hides the next button because c is last.
		DebugLog.debug("videocol", "", "next");

		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(getHistoryBean());
		saveEpisodeHistory();
		String nextId = getNextEpisodeId();
		if (!TextUtils.isEmpty(nextId)) {
			if(baseData instanceof EpisodePlayData){
                EpisodePlayData episodePlayData = (EpisodePlayData)baseData;
                if(episodePlayData.episodeData != null){
                    episodePlayData.episodeData.id = nextId;
                }
            }
			// Unlike manual selection, this starts playback before requesting the detail; the
			// detail reply then restarts playback with a definition.
			playVideo(nextId, "");
			loadVideoDetail(nextId);
			if (episodeSelectFragment != null) {
				episodeSelectFragment.setSelectedRid(nextId);;
			}
		}
		updateNextButton();
	}

	/**
	 * pause时保存历史记录
	 */
	@Override
	public void onPause2() {
		//get duration & add to DB
		DebugLog.debug("videocol", "", "pause ");

		// Nothing is recorded when nothing has played yet (position 0 or less), so an unplayed
		// item writes no history.
		if (videoView == null || videoView.getCurduration() <= 0) {
			return;
		}

		// Both the title and the history need the detail reply; without it only the episode id is
		// saved.
		if( videoDetailProtocol != null &&  videoDetailProtocol.mData != null ){
			videoView.setTitle2(videoDetailProtocol.mData.name);
			//add history
			CollectManager.getInstance(getApplicationContext()).addHistoryVideo(getHistoryBean());
		}
		saveEpisodeHistory();
	}

	/**
	 * 恢复播放时保存历史记录
	 */
	@Override
	public void onResume2() {
		DebugLog.debug("videocol", "", "resume ");
		//get duration & add to DB
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(getHistoryBean());
		saveEpisodeHistory();
	}

	@Override
	public void onPrepared2() {
		DebugLog.debug("videocol", "", "start ");
		//get duration & add to DB
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(getHistoryBean());
		saveEpisodeHistory();
	}


	@Override
	public void onPlayStarted() {
		DebugLog.debug("videocol", "", "seekStop ");
		//get duration & add to DB
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(getHistoryBean());
		saveEpisodeHistory();
	}

	
	/**
	 * An empty id is ignored. The saved position is restored before playChannel so that playback
	 * begins from it.
	 */
	private void playVideo(String id,String data){
		if(!TextUtils.isEmpty(id)){
			restoreSkipDuration(id);
			videoView.playChannel(id, data, -1, true);
		}
	}


	/**
	 * The protocol is built once with this handler and then reused: each later call only refreshes
	 * it with the new rid. Views are filled when the reply arrives.
	 */
	private void loadVideoDetail(String id){
		if(!TextUtils.isEmpty(id)){
			DebugLog.debug("requestDetailData", "", "requestDetailData");
			UpVideoDetailData param = new UpVideoDetailData();
			param.rid = id;
			if(videoDetailProtocol == null){
				videoDetailProtocol = new GetVideoDetailProtocol(null, param, messageHandler, this, true);
				videoDetailProtocol.setShowWaitDialogState(false);
				fillDetailViews();
			}
			videoDetailProtocol.refresh(param);
		}
	}

	/**
	 * Does nothing until a detail reply has filled mData.
	 */
	private void fillDetailViews() {
		if( videoDetailProtocol == null || videoDetailProtocol.mData == null )
			return;
		TextView nameView = (TextView) findViewById(R.id.video_detail_title);
		TextView dirView = (TextView) findViewById(R.id.video_detail_dir);
		TextView actView = (TextView) findViewById(R.id.video_detail_act);
		TextView desView = (TextView) findViewById(R.id.video_detail_desc);

		nameView.setText(videoDetailProtocol.mData.name);
		actView.setText("演员:"+videoDetailProtocol.mData.act);
		dirView.setText("导演:"+videoDetailProtocol.mData.dir);
		desView.setText(videoDetailProtocol.mData.des);
	}
	
	/**
	 * Runs at most once per activity: after the first request the protocol is non-null and later
	 * calls do nothing.
	 */
	public void loadEpisodeList(){
		if(baseData instanceof EpisodePlayData ){
			String id = baseData.id;
			if(!TextUtils.isEmpty(id) && episodeListProtocol==null){
				UpEpisodeListData param = new UpEpisodeListData();
				param.rid = id;
				episodeListProtocol = new GetEpisodeListProtocol(null, param, messageHandler, null);
				episodeListProtocol.setShowWaitDialogState(false);
				episodeListProtocol.refresh(param);
			}
		}
	}
	/**
	 * Created during construction on the main thread, so replies are handled on the UI thread;
	 * messages arriving after finish are dropped.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if( isFinishing() ) return;
			switch(msg.what){
				// 剧集列表返回
				case GetEpisodeListProtocol.MSG_WHAT_OK:
					//获取成功，更新集合数据
					episodeItems = episodeListProtocol.mData;
					if(episodeSelectFragment!=null){
						episodeSelectFragment.setEpisodes(episodeItems);
					}
					//找到当前播的剧集id，并查找索引
					if(baseData instanceof EpisodePlayData && episodeItems.size() > 0){
						EpisodePlayData episodePlayData = (EpisodePlayData)baseData;
						// Picks the episode to play. It takes the index whose rid matches
						// episodeData.id; if none matches and episodeData exists, it takes the
						// last episode; otherwise it takes the first. For example, with
						// [e1,e2,e3], an id "e9" gives e3, and a null episodeData gives e1.
						int index = -1;
						//按当前分集id查找索引
						if(episodePlayData.episodeData != null && !TextUtils.isEmpty(episodePlayData.episodeData.id)){
							for(EpisodeSelectItemData d:episodeItems){
								if(d != null && !TextUtils.isEmpty(d.getRid()) && d.getRid().equals(episodePlayData.episodeData.id)){
									index = episodeItems.indexOf(d);
									break;
								}
							}
						}
                        //已有分集数据但未匹配到时取最后一集
                        if(index < 0 && baseData instanceof EpisodePlayData && ((EpisodePlayData)baseData).episodeData != null)
                        {
                            index = episodeItems.size() -1;
                        }

						if(index < 0 || index > episodeItems.size() - 1){
							index = 0;
						}
						EpisodeData episodeData = new EpisodeData();
						episodeData.id = episodeItems.get(index).getRid();

						// For an opening that is not from history, the episode saved by
						// saveEpisodeHistory under the outer id overrides this choice. For
						// example, a stored "e2" wins over the computed e3.
						if (!TextUtils.isEmpty(episodePlayData.id)) {
							if (!baseData.isHistory) {
								String e = PrefsUtil.getString(VideoDetailActivity.this, "episode_new", episodePlayData.id, "");
								DebugLog.debug("newViewHistory", "", "epd.id="+episodePlayData.id+":eid="+getCurrentId());
								if (!TextUtils.isEmpty(e)) {
									episodeData.id = e;
								}
							}
						}

						// When opened from history, the passed episodeData is kept and the
						// computed one is discarded.
						if (!baseData.isHistory) {
							episodePlayData.episodeData = episodeData;
						}
						String id = getCurrentId();
						loadVideoDetail(id);
						if( episodeSelectFragment != null )
							episodeSelectFragment.setSelectedRid(id); // 剧集界面选中播放项.
					}
					
					updateNextButton();
					if (episodeItems != null && episodeItems.size() > 0) {
						// Shows the cid of the last list item as the latest episode released.
						episodeUpdateView.setText("更新至" + episodeItems.get(episodeItems.size() - 1).getCid() + "集");
					}

					break;
				// 详情请求返回
				case GetVideoDetailProtocol.MSG_WHAT_OK:
				case GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				case GetEpisodeDetailProtocol.MSG_WHAT_OK:
				case GetEpisodeDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
					// All four detail outcomes fall through to this case. Only video-detail
					// replies start playback; episode-detail replies just refresh the picture and
					// history.
					if(videoDetailProtocol != null && videoDetailProtocol.mData != null){
						if (msg.what == GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE || msg.what == GetVideoDetailProtocol.MSG_WHAT_OK) {
							String res=videoDetailProtocol.mData.res;
							if (!TextUtils.isEmpty(res)) {
								// The res field is split on "|". For example, "sd|hd" becomes two
								// definitions; the view receives both, and playback uses whatever
								// getMaxDefiniton returns.
								String[] definData=res.split("\\|");
								videoView.setDefinData(definData);
								res=videoView.getMaxDefiniton().getDefinition();
							}
							playVideo(getCurrentId(), res);
						}

						//分集时优先使用分集详情的图片
						DebugLog.debug("History", "", "getVideoDetailProtocol.mData.name="+videoDetailProtocol.mData.name);
						// For an episode, a non-empty episode picture replaces the video picture
						// inside mData, so history, sharing and the share-image preload all use
						// it.
						String pic = videoDetailProtocol.mData.pic;
						if (baseData instanceof EpisodePlayData) {
							if (episodeDetailProtocol.mData != null) {
								if (!TextUtils.isEmpty(episodeDetailProtocol.mData.pic)) {
									pic = episodeDetailProtocol.mData.pic;
									DebugLog.debug("History", "", "video pic11="+pic);
								}
							}
						}
						DebugLog.debug("History", "", "video pic="+pic);
						videoDetailProtocol.mData.pic = pic;

						videoView.setTitle2(videoDetailProtocol.mData.name);
						//add history
						DebugLog.debug("videocol", "", "detail");

						CollectManager.getInstance(getApplicationContext()).addHistoryVideo(getHistoryBean());
						preloadShareImage();
					}
					fillDetailViews();
					break;
				// 播放当前视频
				case GetVideoDetailProtocol.MSG_WHAT_FAIL:
					// When the detail request fails, the video still plays, with no definition.
					playVideo(getCurrentId(), "");
					break;
				// 关闭页面
				case PushTvManager.MSG_PUSH_RESULT:
					ActivityNavigator.finishActivity(VideoDetailActivity.this);
					break;
				// 添加收藏结果
				case CollectManager.VIDEO_ADD_CODE:
					// Only arg1 == 1 changes the flag, but the icon is refreshed either way.
					if( msg.arg1 == 1  )
						isCollected = true;
					updateCollectIcon();
					break;
				// 取消收藏结果
				case CollectManager.VIDEO_CANCEL_CODE:
					if( msg.arg1 == 1  )
						isCollected = false;
					updateCollectIcon();
					break;
				// 查询收藏结果
				case CollectManager.VIDEO_REMOVE_CODE:
					// The query result sets the flag in both directions, unlike the add and cancel
					// results.
					boolean bfind = (msg.arg1 == 1);
					isCollected = bfind;
					updateCollectIcon();
					break;
				default:
					break;
			}
		}	
	};

	/**
	 * Needs at least two items. It returns the rid after the current one, or "" when the current
	 * id is empty, missing from the list, or the last item. For example, with [a,b] and a playing
	 * it returns b; with b playing it returns "".
	 */
	private String getNextEpisodeId(){
		if(episodeItems == null || episodeItems.size() <= 1){
			return "";
		}
		String currentId = getCurrentId();
		if(!TextUtils.isEmpty(currentId)){
			for(int i = 0;i < episodeItems.size();i++){
				EpisodeSelectItemData item = episodeItems.get(i);
				if(item != null && currentId.equals(item.getRid()) && i < episodeItems.size() - 1){
					return episodeItems.get(i + 1).getRid();
				}
			}
		}
		return "";
	}

	private void updateNextButton(){
		if(videoView != null){
			boolean result = false;
			String nextId = getNextEpisodeId();
			if(!TextUtils.isEmpty(nextId)){
				result = true;
			}
			videoView.setIsShowNextBtn(result);
		}
	}


	/**
	 * Returns null until the detail matching the item's kind has arrived; a plain video is
	 * labelled "radio" and an episode "episode".
	 */
	private CollectVideoBean getCollectBean(){
		CollectVideoBean video = null;
		if(baseData != null){
			if(baseData instanceof VideoPlayData){
				if(videoDetailProtocol != null && videoDetailProtocol.mData != null){
					video = BeanConverter.videoDetailToCollectVideo(videoDetailProtocol.mData, "radio");
				}
			}else if(baseData instanceof EpisodePlayData){
				if(episodeDetailProtocol != null && episodeDetailProtocol.mData != null){
					video = BeanConverter.videoDetailToCollectVideo(episodeDetailProtocol.mData, "episode");
				}
			}
		}
		return video;
	}

	/**
	 * Returns null until the video detail exists and the view reports a duration above 0. An
	 * episode still uses the video detail's data, labelled "episode", with the current position
	 * stored as the skip duration.
	 */
	private HistoryVideoBean getHistoryBean(){
		HistoryVideoBean video = null;
		String type = "radio";
		if(baseData != null){
			//分集
			if(baseData instanceof EpisodePlayData){
				type = "episode";
			}
		}
		if (videoDetailProtocol != null && videoDetailProtocol.mData != null) {
			int skip = videoView.getCurduration();
			int duration = videoView.getDuration();

			if (duration > 0) {
				DebugLog.debug("videocol", "", "skipDuration="+skip+":duration="+duration);
				video = BeanConverter.videoDetailToHistoryVideo(videoDetailProtocol.mData, skip, duration, type);
			}
		}
		return video;
	}

	/**
	 * 请求分集详情
	 */
	private void loadEpisodeDetail() {
		if (baseData == null)
		    return;
		if (baseData instanceof EpisodePlayData) {
			UpVideoDetailData param = new UpVideoDetailData();
			param.rid = ((EpisodePlayData) baseData).id;
			if (episodeDetailProtocol == null){
				episodeDetailProtocol = new GetEpisodeDetailProtocol(null, param, messageHandler, this, true);
				episodeDetailProtocol.setShowWaitDialogState(false);
                fillDetailViews();
            }
			episodeDetailProtocol.refresh(param);
		}
	}

	/**
	 * 恢复视频的跳转时间
	 */
	private void restoreSkipDuration( String id) {
		int skipDuration = 0;
		HistoryVideoBean historyVideoBean = CollectManager.getInstance(getApplicationContext()).historyVideoDao.findById(id);
		if (historyVideoBean != null) {
			skipDuration = historyVideoBean.getSkipDuration();
		}
		if (videoView != null ) {
			videoView.setSkipDuration(skipDuration);
			DebugLog.debug("pduration", "", "id="+id+":video sd="+skipDuration);
		}
	}

	/**
	 * The collect icon toggles: it cancels by getPlayId when collected and otherwise adds a bean
	 * built from the detail. The result arrives later as a message that sets isCollected.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);

		int id = view.getId();
		switch (id) {
			case R.id.video_collect_icon:
				if( isCollected ){
					CollectManager.getInstance(this).cancelVideo(getPlayId());
				} else {
					CollectManager.getInstance(this).addVideo(getCollectBean());
				}
				break;
			case R.id.video_share_icon:
				// Builds the share link from the configured base URL. A video with id 42 gives
				// base + "?tpe=8&id=42&flag=true"; an episode gives "?tpe=6&eid=<outer
				// id>&id=<episodeData.id>". Without the needed detail replies it returns and shows
				// no dialog.
				String title = "";
				String url = GetConf.getInstance().getShareVideoUrl();
				if (baseData instanceof VideoPlayData) {
					if( videoDetailProtocol != null &&  videoDetailProtocol.mData != null ){
						title = videoDetailProtocol.mData.name;
					} else {
						return;
					}
					VideoPlayData videoPlayData = (VideoPlayData)baseData;
					StringBuffer sb = new StringBuffer();
					sb.append("?");
					sb.append("tpe=8");
					if (!TextUtils.isEmpty(videoPlayData.id)) {
						sb.append("&id=" + videoPlayData.id);
					}

					sb.append("&flag=true");
					url = url+sb.toString();
				} else if (baseData instanceof EpisodePlayData) {
					if( episodeDetailProtocol != null &&  episodeDetailProtocol.mData != null
					&& videoDetailProtocol != null && videoDetailProtocol.mData != null){
						title = videoDetailProtocol.mData.name;
					} else {
						return;
					}
					EpisodePlayData episodePlayData = (EpisodePlayData)baseData;
					StringBuffer sb = new StringBuffer();
					sb.append("?");
					sb.append("tpe=6");
					if (!TextUtils.isEmpty(episodePlayData.id)) {
						sb.append("&eid=" + episodePlayData.id);
					}
					if(episodePlayData.episodeData != null && !TextUtils.isEmpty(episodePlayData.id)){
						sb.append("&id=" + episodePlayData.episodeData.id);
					}
					url = url+sb.toString();
				}
				String imgUrl = getShareImageUrl();

				if( shareDialog == null )
					shareDialog = new ShareDialog(this);
				SharedData shareData = new SharedData();
				shareData.title = title;
				shareData.subTitle = "分享";
				shareData.share_url = url;
				shareData.isPlay = false;
				shareData.image_url = imgUrl;
				shareData.longStr = title + "," + "点击查看更多（来自@示例视频）";
				shareDialog.setShareData(shareData, messageHandler);
				shareDialog.setQqVisible(true);
				shareDialog.setSinaWeiboVisible(true);
				shareDialog.setQzoneVisible(true);
				// Tapping share while the dialog is open closes it instead of showing it again.
				if( shareDialog.isShowing() )
					shareDialog.cancel();
				else{
					shareDialog.show();
				}
				DebugLog.debug("videoshare", "", "sd.title="+shareData.title+":sd.share_url="+shareData.share_url+":sd.image_url="+shareData.image_url+":sd.longStr="+shareData.longStr);
				break;
				
			case R.id.video_episode_select_layout:
				showEpisodeSelector();
				break;
			case R.id.video_back:
				// The back view passes through the player, whose own handling decides whether to
				// leave fullscreen or close the page.
				videoView.onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取分享图片的连接地址
	 */
	private String getShareImageUrl(){
		String imgUrl = "";
		if (baseData instanceof VideoPlayData) {
			if( videoDetailProtocol != null &&  videoDetailProtocol.mData != null ){
				imgUrl = videoDetailProtocol.mData.pic;
			} else {
				return imgUrl;
			}
		} else if (baseData instanceof EpisodePlayData) {
			if( episodeDetailProtocol != null &&  episodeDetailProtocol.mData != null
					&& videoDetailProtocol != null && videoDetailProtocol.mData != null){
				imgUrl = videoDetailProtocol.mData.pic;
				if (TextUtils.isEmpty(imgUrl)) {
					imgUrl = episodeDetailProtocol.mData.pic;
				}
			} else {
				return imgUrl;
			}
		}

		if (TextUtils.isEmpty(imgUrl)) {
			imgUrl = AppConstants.DEFAULT_IMAGE_URL;
		}

		return imgUrl;
	}

	/**
	 * 预加载分享图片
	 */
	private void preloadShareImage(){
		String imgUrl = getShareImageUrl();
		ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				DebugLog.debug("videoshare", "", "下载完成 bitmap="+loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}

	/**
	 * Stores the playing episode id under the outer EpisodePlayData id in the "episode_new"
	 * preference; the episode list reply reads it on a later opening.
	 */
	private void saveEpisodeHistory() {
		if (baseData instanceof EpisodePlayData) {
			EpisodePlayData epd = (EpisodePlayData)baseData;
			if (!TextUtils.isEmpty(epd.episodeData.id)) {
				PrefsUtil.putString(VideoDetailActivity.this, "episode_new", epd.id, epd.episodeData.id);
				DebugLog.debug("newViewHistory", "", "save epd.id="+epd.id+":eid="+epd.episodeData.id);
			}
		}
		return;
	}

	@Override
	public void backGroudNotify(boolean img) {
		// When img is true, asks the player to flush its last play log.
		if( img ){
			if( videoView != null )
				videoView.flushLastPlayLog();
		}
	}

	/**
	 * Forwards raw sensor orientation in degrees to the player, which decides whether to rotate.
	 * Active from initData until onDestroy.
	 */
	class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			videoView.onOrientationChanged(orientation);
		}
	};
	MediaPlayer mediaPlayer;
}
