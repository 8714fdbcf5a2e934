/*
 * Plays a movie or a series episode passed in the launch intent, loads its details, episode list
 * and share picture, and keeps viewing history and the collect state in CollectManager. onCreate
 * reads the intent and builds the views, then initPlayer sends the requests. For a movie, the
 * detail result starts playback. For a series, the episode-list result picks an episode rid and
 * requests that rid's detail, and the detail result then starts playback. All protocol, push and
 * collect results come back through the one handler. The handler and the other methods share
 * playData, whose EpisodeData id is the current rid, along with episodeItems and each protocol's
 * mData.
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
import com.chinamobile.cloudapp.video.BstVideoView;
import com.chinamobile.cloudapp.video.VideoMainView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情播放页面
 *
 */
public class BstVideoDetailActivity extends CloudBaseFragmentActivity implements VideoMainView.VideoPlayListener {

	/**
	 * Intent extra key under which the caller puts a Serializable GeneralBaseData (a VideoPlayData
	 * or an EpisodePlayData); loadIntentData reads it.
	 */
	public static final String EXTRA_BST_DATA = "bstdata";
	private BstVideoView videoView;
	private TextView episodeUpdateView;
	/**
	 * 是否收藏
	 */
	private boolean collected;
	/**
	 * 播放数据（视频主数据or,当前剧集数据）
	 */
	private GeneralBaseData playData;
	/**
	 * 全剧集列表
	 */
	private List<EpisodeSelectItemData> episodeItems = new ArrayList<EpisodeSelectItemData>();
	/**
	 * 电影或指定剧集的剧集信息
	 */
	private GetVideoDetailProtocol videoDetailProtocol;
	/**
	 * 指定剧集的详细信息
	 */
	private GetEpisodeDetailProtocol episodeDetailProtocol;
	/**
	 * 全剧集列表协议
	 */
	private GetEpisodeListProtocol episodeListProtocol;
	private ShareDialog shareDialog;
	/**
	 * 剧集选择Fragment
	 */
	private EpisodeSelectFragment episodeSelectFragment;

	/**
	 *	 剧集选择提示view
	 */
	private View episodeSelectLayout;

	/**
	 * 分享
	 */
	private ImageView shareIcon;

	/**
	 * 返回按钮
	 */
	private ImageView backView;

	/**
	 * Single callback for asynchronous results: every protocol is built with this handler, and
	 * onCreate registers it with PushTvManager and CollectManager. It is created while the
	 * activity is being constructed, so messages run on that thread, and they are dropped once the
	 * activity is finishing.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (isFinishing())
				return;
			switch (msg.what)
			{
			case GetEpisodeListProtocol.MSG_WHAT_OK: // 获取全剧集结果
			{
				// The list is replaced wholesale; getNextRid, updateNextButton and showEpisodeList
				// all read episodeItems afterwards.
				episodeItems = episodeListProtocol.mData;
				if (episodeSelectFragment != null)
				{
					episodeSelectFragment.setEpisodes(episodeItems);
				}

				if (playData instanceof EpisodePlayData)
				{
					if (episodeItems.size() > 0)
					{
						EpisodePlayData episodePlayData = (EpisodePlayData) playData;
						// Example: for 10 items and an incoming episode id that matches none of
						// them, index becomes 9 (the last episode). With no episodeData at all,
						// index stays -1 and checkIndex below is 0, the first episode.
						int index = -1;
						if (episodePlayData.episodeData != null && !TextUtils.isEmpty(episodePlayData.episodeData.id)) // 剧集信息中存在rid
						{
							for (EpisodeSelectItemData itemData : episodeItems)
							{
								if (itemData != null && !TextUtils.isEmpty(itemData.getRid())
										&& itemData.getRid().equals(episodePlayData.episodeData.id))
								{
									index = episodeItems.indexOf(itemData);
									break;
								}
							}
						}
						if (index < 0 && episodePlayData.episodeData != null) // 有剧集信息但未匹配到，定位最后一集
						{
							index = episodeItems.size() - 1;
						}
						// The index comes from indexOf or from size() - 1, or stays -1 when no
						// episode was given. Anything outside 0..size()-1 falls back to the first
						// episode rather than throwing.
						int checkIndex = 0;
						if (index < 0 || index > episodeItems.size() - 1)
						{
							checkIndex = 0;
						}
						else
						{
							checkIndex = index;
						}

						String curRid;
						// A fresh EpisodeData replaces the incoming one, so getCurrentRid on the
						// next line returns the chosen rid; other fields of the old EpisodeData
						// are not carried over.
						EpisodeData episodeData = new EpisodeData();
						curRid = episodeItems.get(checkIndex).getRid();
						episodeData.id = curRid;
						episodePlayData.episodeData = episodeData;
						curRid = getCurrentRid();
						// Playback for a series does not start here: the video-detail result for
						// this rid calls playVideo.
						loadVideoDetail(curRid);
						if (episodeSelectFragment != null)
						{
							episodeSelectFragment.setSelectedRid(curRid);
						}
					}
				}
				// The next button can only be judged now, because getNextRid needs the list.
				updateNextButton();
				if (episodeItems != null && episodeItems.size() > 0)
				{
					EpisodeSelectItemData lastItem = episodeItems.get(episodeItems.size() - 1);
					// The label uses the last item's cid; for example, a cid of "20" shows 更新至20集.
					episodeUpdateView.setText("更新至" + lastItem.getCid() + "集");
				}
				break;
			}
			case GetVideoDetailProtocol.MSG_WHAT_OK: // 视频详情数据
			case GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
			case GetEpisodeDetailProtocol.MSG_WHAT_OK:
			case GetEpisodeDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				// Both detail protocols arrive here, but only the video-detail codes start
				// playback. Episode-detail codes only refresh the picture, the history and the
				// text views, and they do so only once video detail data exists.
				if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
				{
					if (msg.what == GetVideoDetailProtocol.MSG_WHAT_DATA_NOT_CHANGE
							|| msg.what == GetVideoDetailProtocol.MSG_WHAT_OK)
					{
						String playRes = videoDetailProtocol.mData.res;
						playVideo(getCurrentRid(), "");
					}
					DebugLog.debug("History", "", "getVideoDetailProtocol.mData.name=" + videoDetailProtocol.mData.name);
					String videoPic = videoDetailProtocol.mData.pic;
					// For a series, a non-empty picture from the episode detail replaces the video
					// picture. It is written back into videoDetailProtocol.mData, so
					// buildHistoryBean and getShareImageUrl pick it up.
					if (playData instanceof EpisodePlayData && episodeDetailProtocol.mData != null
							&& !TextUtils.isEmpty(episodeDetailProtocol.mData.pic))
					{
						videoPic = episodeDetailProtocol.mData.pic;
						DebugLog.debug("History", "", "video pic11=" + videoPic);
					}
					DebugLog.debug("History", "", "video pic=" + videoPic);
					videoDetailProtocol.mData.pic = videoPic;
					videoView.setVideoName(videoDetailProtocol.mData.name);
					DebugLog.debug("videocol", "", "detail");
					// History is saved on every detail result, using the player's current position
					// and duration.
					CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
					loadShareImage();
				}

				refreshDetailViews();
				break;
			// Playback still starts for the current rid when the detail request fails; only the
			// title and description views stay empty.
			case GetVideoDetailProtocol.MSG_WHAT_FAIL: // 播放当前视频
				playVideo(getCurrentRid(), "");
				break;
			// Once the video has been pushed to a TV, the page is closed.
			case PushTvManager.MSG_PUSH_RESULT: // 关闭页面
				ActivityNavigator.finishActivity(BstVideoDetailActivity.this);
				break;
			case CollectManager.VIDEO_ADD_CODE:
				// arg1 equal to 1 marks a successful add; any other value leaves collected
				// unchanged, but the icon is redrawn either way.
				if (msg.arg1 == 1)
				{ // 收藏操作
					collected = true;
				}
				refreshCollectIcon();
				break;
			case CollectManager.VIDEO_CANCEL_CODE:
				// arg1 equal to 1 marks a successful cancel; otherwise the previous state is kept.
				if (msg.arg1 == 1)
				{ // 收藏操作
					collected = false;
				}
				refreshCollectIcon();
				break;
			case CollectManager.VIDEO_REMOVE_CODE: // 更新收藏状态
				// Unlike the two cases above, this message sets collected directly: arg1 equal to
				// 1 means collected, and anything else means not collected.
				collected = msg.arg1 == 1 ? true : false;
				refreshCollectIcon();
				break;
			}
		}

		;
	};
	private OrientationListener orientationListener;

	/**
	 * Passes raw orientation degrees to the video view. initPlayer enables it and onDestroy
	 * disables it.
	 */
	class OrientationListener extends OrientationEventListener
	{
		public OrientationListener(Context context)
		{
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation)
		{
			videoView.onOrientationChanged(orientation);
		}
	}

	MediaPlayer mediaPlayer;

	/**
	 * Order matters here. The handler is registered before any request is sent, and loadIntentData
	 * runs before initViews, which reads playData.type. initVideoView runs before initPlayer and
	 * updateNextButton, which both use videoView. When the page opens already in landscape, no
	 * configuration change follows, so full screen is entered here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushTvManager.getInstance(this).addHandler(handler);
		CollectManager.getInstance(this).addListener(handler);
		loadIntentData();
		setContentView(R.layout.activity_bst_video_detail);
		initViews();
		initVideoView();
		initPlayer();
		updateNextButton();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (videoView != null)
			{
				videoView.enterFullScreen();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (videoView != null)
		{
			videoView.onActivityResume();
		}
	}

	/**
	 * Releases the player, stops orientation events and unregisters the collect listener. When the
	 * page was opened from a push (pushId differs from NO_PUSH_ID), a click report is sent with
	 * hid set to that push id.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (videoView != null)
		{
			videoView.release();
		}
		orientationListener.disable();
		PushTvManager.release();
		CollectManager.getInstance(this).removeListener(handler);
		if (playData != null && playData.pushId != GeneralBaseData.NO_PUSH_ID) {
			UpClickPushData upClickPushData = new UpClickPushData();
			upClickPushData.hid = CommUtils.convertToString(playData.pushId);
			upClickPushData.rtp = "2";
			new ClickPushPage(upClickPushData,null,null).refresh(upClickPushData);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (videoView != null)
		{
			videoView.onActivityPause();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Back is first offered to the video view. If handleBackPress returns false, the activity
	 * finishes. The key counts as consumed in both cases, and all other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			consumed = videoView.handleBackPress();
			if (!consumed)
			{
				ActivityNavigator.finishActivity(this);
				consumed = true;
			}
		}
		else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) // 进入横屏
		{
			if (videoView != null)
			{
				videoView.enterFullScreen();
			}
		}
		else
		// 竖屏
		{
			if (videoView != null)
			{
				videoView.exitFullScreen();
			}
		}
	}

	/**
	 * 加载播放数据
	 */
	private void loadIntentData()
	{
		// Without extras, playData stays null; getCurrentRid and getPlayId then return empty
		// strings.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			playData = (GeneralBaseData) bundle.getSerializable(EXTRA_BST_DATA);
		}
	}

	/**
	 * 开始播放
	 */
	private void initPlayer()
	{
		orientationListener = new OrientationListener(this);
        orientationListener.enable();
		/*
		 * 数据处理，判断是电影还是连续剧， 加载剧集选择列表，加载剧集播放列表 如果是点播的内容则开始播放，
		 * 如果是连续剧，则要通过请求剧集详情知道第一集的rid然后才能开始播放
		 */
		String currentRid = getCurrentRid();

		// Only movies request detail right away. A series waits until the episode-list result has
		// chosen a rid.
		if (playData != null && playData instanceof VideoPlayData) // 电影
		{
			loadVideoDetail(currentRid);
		}
		loadEpisodeList(); // 请求剧集列表
		loadEpisodeDetail(); // 请求剧集详情
		loadShareImage();

		// Called with the movie or series id from getPlayId, not the episode rid. The handler's
		// VIDEO_REMOVE_CODE case sets the collected flag from arg1.
		CollectManager.getInstance(this).removeVideo(getPlayId());
		videoView.setTouSheView(isTouSheShown());
	}



	/**
	 * 获取当前rid 如果电影为传递过来的rid,如果连续剧则为EpisodeData中的rid
	 */
	private String getCurrentRid()
	{
		String result = "";
		if (playData instanceof VideoPlayData)
		{
			result = playData.id;
		}
		else if (playData instanceof EpisodePlayData)
		{
			EpisodePlayData episodePlayData = (EpisodePlayData) playData;
			if (episodePlayData.episodeData != null) // 存在剧集id
			{
				result = episodePlayData.episodeData.id;
			}
		}
		return result;
	}

	/**
	 * 审计显示
	 */
	private Boolean isTouSheShown()
	{
		Boolean isTouSheShown = false;
		return isTouSheShown;
	}

	/**
	 * Returns playData.id for both kinds. For a series this is the series id, which differs from
	 * the current episode rid; collect, cancel and remove calls use it.
	 */
	private String getPlayId()
	{
		String playId = "";
		if (playData instanceof VideoPlayData)
		{
			playId = playData.id;
		}
		else if (playData instanceof EpisodePlayData)
		{
			EpisodePlayData episodePlayData = (EpisodePlayData) playData;
			if (episodePlayData != null)
			{
				playId = episodePlayData.id;
			}
		}
		return playId;
	}

	/**
	 * Binds the player view to this activity and starts it with an empty URL at a height of 200dp
	 * converted to pixels. In the flow-tip dialog, "order" pauses playback and opens the VIP page,
	 * "continue" turns the tip off on that dialog and resumes, and "cancel" only dismisses it.
	 */
	private void initVideoView()
	{
		videoView = (BstVideoView) findViewById(R.id.video_detail_vieo_play);
		videoView.setVideoPlayInterface(this);
		videoView.setActivity(this);
		videoView.setVideoUrl("", CommUtils.dip2px(this, 200));
		videoView.setFlowTipListener(new FlowTipManager(BstVideoDetailActivity.this).setListener(new FlowTipCallbacks.FlowTipListener() {

			@Override
			public void onOrder(Dialog dialog) {
				dialog.dismiss();
				videoView.pausePlayback();
				ActivityNavigator.openVipPage(BstVideoDetailActivity.this);
			}

			@Override
			public void onContinue(Dialog dialog) {
				dialog.dismiss();
				((FlowTipDialog) dialog).setTipEnabled(false);
				videoView.resumePlayback();
			}

			@Override
			public void onCancel(Dialog dialog) {
				dialog.dismiss();
			}
		}));
	}

	private void initViews()
	{
		episodeSelectLayout = findViewById(R.id.video_episode_select_layout);
		episodeUpdateView = (TextView) findViewById(R.id.video_episode_update);
		// The episode selector appears only when playData.type equals 55; onExitFullscreen applies
		// the same test when it restores the selector.
		if (playData.type == 55) // 剧集类型
		{
			episodeSelectLayout.setVisibility(View.VISIBLE);
			episodeSelectLayout.setOnClickListener(this);
		}
		else
		{
			episodeSelectLayout.setVisibility(View.GONE);
		}
		collectIcon = (ImageView) findViewById(R.id.video_collect_icon);
		collectIcon.setOnClickListener(this);

		shareIcon = (ImageView) findViewById(R.id.video_share_icon);
		shareIcon.setOnClickListener(this);
		// The share icon starts hidden.
		shareIcon.setVisibility(View.GONE);

		refreshCollectIcon();
		backView = (ImageView) findViewById(R.id.video_back);
		backView.setOnClickListener(this);
	}

	private ImageView collectIcon;

	/**
	 * Looks up the same view as collectIcon, and shows collect_small when collected and
	 * collect_small_no otherwise.
	 */
	private void refreshCollectIcon()
	{
		ImageView video_collect_icon = (ImageView) findViewById(R.id.video_collect_icon);

		if (collected)
		{
			video_collect_icon.setImageResource(R.drawable.collect_small);
		}
		else
		{
			video_collect_icon.setImageResource(R.drawable.collect_small_no);
		}
	}

	/**
	 * Called from showEpisodeList the first time the list opens; the fragment is added into the
	 * list_content container.
	 */
	private void initEpisodeFragment()
	{
		episodeSelectFragment = new EpisodeSelectFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.list_content, episodeSelectFragment);
		ft.commit();

		episodeSelectFragment.setSelectListener(new EpisodeSelectFragment.OnEpisodeSelectListener() {
			@Override
			public void onClose() {
				hideEpisodeList();
			}

			@Override
			public void onEpisodeSelected(EpisodeSelectItemData item) {
				// Rewriting the episode id in playData makes getCurrentRid, getNextRid and the
				// history follow the new episode.
				if (playData instanceof EpisodePlayData)
				{
					EpisodePlayData episodePlayData = (EpisodePlayData) playData;
					if (episodePlayData.episodeData != null)
					{
						episodePlayData.episodeData.id = item.getRid();
					}
				}
				if (videoView != null)
				{
					videoView.stopPlayback();
				}
				String curRid = item.getRid();
				// Playback of the chosen episode begins when its detail result reaches the
				// handler; stopPlayback above ends the old episode first.
				loadVideoDetail(curRid);
				hideEpisodeList();

				if (episodeSelectFragment != null)
				{
					episodeSelectFragment.setSelectedRid(curRid);
				}
				updateNextButton();
			}
		});
	}

	private void showEpisodeList()
	{
		findViewById(R.id.list_content).setVisibility(View.VISIBLE);
		if (episodeSelectFragment == null)
		{
			initEpisodeFragment();
		}
		else
		{
			getSupportFragmentManager().beginTransaction().show(episodeSelectFragment);
		}
		// episodeItems may still be empty if the list request has not returned; the handler passes
		// the list to the fragment when it arrives.
		episodeSelectFragment.setEpisodes(episodeItems);
		if (episodeSelectFragment != null)
		{
			episodeSelectFragment.setSelectedRid(getCurrentRid());
		}
	}

	private void hideEpisodeList()
	{
		if (episodeSelectFragment != null)
		{
			getSupportFragmentManager().beginTransaction().hide(episodeSelectFragment);
		}
		findViewById(R.id.list_content).setVisibility(View.GONE);
	}

	@Override
	public void onBack()
	{
		ActivityNavigator.finishActivity(this);
	}

	@Override
	public void onShare()
	{
	}

	@Override
	public void onCast()
	{
		// The push sends the current rid and the playback position as a string. The result message
		// reaches the handler, which closes this page.
		final TvListDialog dialog = new TvListDialog(this);
		dialog.setOnTvSelectListener(new TvListDialog.OnTvSelectListener() {
			@Override
			public void onTvSelected(View view, BindTvData tvData) {
				int castSkipDuration = videoView.getCurDuration();
				PushTvManager.getInstance(SolteTroApplication.mContext).pushToTv("video", getCurrentRid(), tvData.getId(), castSkipDuration + "");
			}
		});
		dialog.show();
	}

	@Override
	public void onExitFullscreen()
	{
		if (episodeSelectLayout != null && playData != null && playData.type == 55)
		{
			episodeSelectLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEnterFullscreen()
	{
		if (episodeSelectLayout != null)
		{
			episodeSelectLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNext()
	{
		DebugLog.debug("videocol", "", "next");
		// History for the episode being left is saved before the rid changes, because
		// buildHistoryBean reads the current detail data and position.
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
		String nextRid = getNextRid();
		if (!TextUtils.isEmpty(nextRid))
		{
			if (playData instanceof EpisodePlayData)
			{
				EpisodePlayData episodePlayData = (EpisodePlayData) playData;
				if (episodePlayData.episodeData != null)
				{
					episodePlayData.episodeData.id = nextRid;
				}
			}
			// The next episode plays at once, and the detail request refreshes the title, text
			// views and history for it.
			playVideo(nextRid, "");
			loadVideoDetail(nextRid);
			
			if (episodeSelectFragment != null)
			{
				episodeSelectFragment.setSelectedRid(nextRid);
			}
		}
		updateNextButton();
	}

	@Override
	public void onPause2()
	{
		DebugLog.debug("videocol", "", "pause ");
		// History is saved on pause only when some position has been played and detail data
		// exists.
		if (videoView != null && videoView.getCurduration() > 0 && videoDetailProtocol != null && videoDetailProtocol.mData != null)
		{
			videoView.setVideoName(videoDetailProtocol.mData.name);
			CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
		}
	}

	@Override
	public void onResume2()
	{
		DebugLog.debug("videocol", "", "resume ");
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
	}

	@Override
	public void onPrepared2()
	{
		DebugLog.debug("videocol", "", "start ");
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
	}

	@Override
	public void onPlayStarted()
	{
		DebugLog.debug("videocol", "", "seekStop ");
		CollectManager.getInstance(getApplicationContext()).addHistoryVideo(buildHistoryBean());
	}

	/**
	 * An empty rid is ignored. The saved position for this rid is set on the player before
	 * playVideo, so playback resumes where history left off.
	 */
	private void playVideo(String resId, String gId)
	{
		if (!TextUtils.isEmpty(resId))
		{
			restoreSkipDuration(resId);
			videoView.playVideo(resId, gId, -1, true);
		}
	}

	/**
	 * The protocol is created once and reused; later calls only refresh it with the new rid. An
	 * empty rid sends no request.
	 */
	private void loadVideoDetail(String resId)
	{
		if (!TextUtils.isEmpty(resId))
		{
			UpVideoDetailData upVideoDetailData = new UpVideoDetailData();
			upVideoDetailData.rid = resId;
			if (videoDetailProtocol == null)
			{
				videoDetailProtocol = new GetVideoDetailProtocol(null, upVideoDetailData, handler, this, true);
				videoDetailProtocol.setShowWaitDialogState(false);
				refreshDetailViews();
			}
			videoDetailProtocol.refresh(upVideoDetailData);
		}
	}

	/**
	 * Does nothing until detail data exists; it is called again on each detail result.
	 */
	private void refreshDetailViews()
	{
		if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
		{
			TextView videoTitle = (TextView) findViewById(R.id.video_detail_title);
			TextView videoDir = (TextView) findViewById(R.id.video_detail_dir);
			TextView videoAct = (TextView) findViewById(R.id.video_detail_act);
			TextView videoDesc = (TextView) findViewById(R.id.video_detail_desc);

			videoTitle.setText(videoDetailProtocol.mData.name);
			videoAct.setText("演员:" + videoDetailProtocol.mData.act);
			videoDir.setText("导演:" + videoDetailProtocol.mData.dir);
			videoDesc.setText(videoDetailProtocol.mData.des);
		}
	}

	/**
	 * 加载剧集列表
	 */
	public void loadEpisodeList()
	{
		// Runs only for a series with a non-empty series id. The protocol is created and refreshed
		// only on the first call, so at most one list request is made per page.
		if (playData instanceof EpisodePlayData) // 剧集
		{
			String resId = playData.id;
			if (!TextUtils.isEmpty(resId))
			{
				if (episodeListProtocol == null)
				{
					UpEpisodeListData upEpisodeListData = new UpEpisodeListData();
					upEpisodeListData.rid = resId;
					episodeListProtocol = new GetEpisodeListProtocol(null, upEpisodeListData, handler, null);
					episodeListProtocol.setShowWaitDialogState(false);
					episodeListProtocol.refresh(upEpisodeListData);
				}
			}
		}
	}

	/**
	 * 获取下一集的rid
	 *
	 * @return 下一集rid
	 */
	private String getNextRid()
	{
		String nextRid = "";
		if (episodeItems != null && episodeItems.size() > 1)
		{
			String currentRid = getCurrentRid();
			if (!TextUtils.isEmpty(currentRid))
			{
				for (int i = 0; i < episodeItems.size(); i++)
				{
					EpisodeSelectItemData item = episodeItems.get(i);
					if (item != null)
					{
						if (currentRid.equals(item.getRid()))
						{
							if (i < episodeItems.size() - 1)
							{
								nextRid = episodeItems.get(i + 1).getRid();
							}
							break;
						}
					}
				}
			}
		}
		return nextRid;
	}

	/**
	 * 更新下一集按钮状态
	 */
	private void updateNextButton()
	{
		if (videoView != null)
		{
			boolean showNextButton = !TextUtils.isEmpty(getNextRid());
			videoView.setIsShowNextBtn(showNextButton);
		}
	}

	/**
	 * Returns null until the matching detail data has loaded. A movie uses the video detail with
	 * type "radio", and a series uses the episode detail with type "episode".
	 */
	private CollectVideoBean buildCollectBean()
	{
		CollectVideoBean bean = null;
		if (playData != null)
		{
			if (playData instanceof VideoPlayData)
			{
				if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
				{
					String type = "radio";
					bean = BeanConverter.videoDetailToCollectVideo(videoDetailProtocol.mData, type);
				}
			}
			else if (playData instanceof EpisodePlayData) // 剧集
			{
				if (episodeDetailProtocol != null && episodeDetailProtocol.mData != null)
				{
					String type = "episode";
					bean = BeanConverter.videoDetailToCollectVideo(episodeDetailProtocol.mData, type);
				}
			}
		}
		return bean;

	}

	/**
	 * 构建历史电影
	 */
	private HistoryVideoBean buildHistoryBean()
	{
		String type = "radio";
		if (playData != null && playData instanceof EpisodePlayData) // 剧集
		{
			type = "episode";
		}
		HistoryVideoBean bean = null;
		if (videoDetailProtocol != null && videoDetailProtocol.mData != null)
		{
			int skipDuration = videoView.getCurduration();
			int duration = videoView.getDuration();
			DebugLog.debug("videocol", "", "skipDuration=" + skipDuration + ":duration=" + duration);
			bean = BeanConverter.videoDetailToHistoryVideo(videoDetailProtocol.mData, skipDuration, duration, type);
		}
		return bean;
	}

	/**
	 * 加载剧集详情
	 */
	private void loadEpisodeDetail()
	{
		// Requested with the series id rather than the episode rid. Its data supplies the series
		// picture and the collect bean.
		if (playData != null && playData instanceof EpisodePlayData)
		{
			UpVideoDetailData upVideoDetailData = new UpVideoDetailData();
			upVideoDetailData.rid = ((EpisodePlayData) playData).id;
			if (episodeDetailProtocol == null)
			{
				episodeDetailProtocol = new GetEpisodeDetailProtocol(null, upVideoDetailData, handler, this, true);
				episodeDetailProtocol.setShowWaitDialogState(false);
				refreshDetailViews();
			}
			episodeDetailProtocol.refresh(upVideoDetailData);
		}
	}

	/**
	 * 恢复到指定rid存储的上次播放位置
	 */
	private void restoreSkipDuration(String videoId)
	{
		int skipDuration = 0;
		HistoryVideoBean historyVideoBean = CollectManager.getInstance(getApplicationContext()).historyVideoDao.findById(videoId);
		if (historyVideoBean != null)
		{
			skipDuration = historyVideoBean.getSkipDuration();
		}
		if (videoView != null)
		{
			videoView.setSkipDuration(skipDuration);
			DebugLog.debug("duration", "", "video sd=" + skipDuration);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.video_collect_icon:
			// Collect and cancel results come back through the handler, which updates collected
			// and the icon.
			if (collected)
			{ // 已收藏,点击取消收藏
				CollectManager.getInstance(this).cancelVideo(getPlayId());
			}
			else
			{
				CollectManager.getInstance(this).addVideo(buildCollectBean());
			}
			break;
		case R.id.video_share_icon:
			String videoTitle = "";
			String desUrl = GetConf.getInstance().getShareVideoUrl();
			;
			// The share link gets a query string. A movie adds tpe and its id. A series adds eid
			// with the series id and id with the current episode rid; for example, series s1 on
			// episode e5 gives "?tpe=6&eid=s1&id=e5". The click returns without a dialog when the
			// needed detail data has not loaded.
			if (playData instanceof VideoPlayData)
			{
				if (videoDetailProtocol == null || videoDetailProtocol.mData == null)
				{
					return;
				}
				videoTitle = videoDetailProtocol.mData.name;
				VideoPlayData videoPlayData = (VideoPlayData) playData;
				StringBuffer sb = new StringBuffer();
				sb.append("?");
				sb.append("tpe=8");
				if (!TextUtils.isEmpty(videoPlayData.id))
				{
					sb.append("&id=" + videoPlayData.id);
				}
				desUrl += sb.toString();
			}
			else if (playData instanceof EpisodePlayData)
			{
				if (episodeDetailProtocol == null || episodeDetailProtocol.mData == null || videoDetailProtocol == null || videoDetailProtocol.mData == null)
				{
					return;
				}
				videoTitle = videoDetailProtocol.mData.name;
				EpisodePlayData episodePlayData = (EpisodePlayData) playData;
				StringBuffer sb = new StringBuffer();
				sb.append("?");
				sb.append("tpe=6");
				if (!TextUtils.isEmpty(episodePlayData.id))
				{
					sb.append("&eid=" + episodePlayData.id);
				}
				if (episodePlayData.episodeData != null && !TextUtils.isEmpty(episodePlayData.id))
				{
					sb.append("&id=" + episodePlayData.episodeData.id); // 当前剧集id
				}
				desUrl += sb.toString();
			}
			String imageUrl = getShareImageUrl();

			if (shareDialog == null)
			{
				shareDialog = new ShareDialog(this);
			}
			ShareDialog sd = shareDialog;
			SharedData sharedData = new SharedData();
			sharedData.title = videoTitle;
			sharedData.subTitle = "分享";
			sharedData.share_url = desUrl;
			sharedData.isPlay = false;
			sharedData.image_url = imageUrl;
			sharedData.longStr = videoTitle + ",点击查看更多（来自@示例应用）";
			sd.setShareData(sharedData, handler);
			sd.setQqVisible(true);
			sd.setSinaWeiboVisible(true);
			sd.setQzoneVisible(true);
			// Clicking while the dialog is shown closes it, so the icon toggles the dialog.
			if (sd.isShowing())
			{
				sd.cancel();
			}
			else
			{
				sd.show();
			}
			DebugLog.debug("videoshare", "", "sd.title=" + sharedData.title + ":sd.share_url=" + sharedData.share_url + ":sd.image_url=" + sharedData.image_url + ":sd.longStr=" + sharedData.longStr);
			break;
		case R.id.video_episode_select_layout: // 显示剧集选择列表
		{
			showEpisodeList();
			break;
		}
		case R.id.video_back:
			videoView.onBackClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分享图片链接
	 */
	private String getShareImageUrl()
	{
		// A movie uses the video detail picture. A series uses the video detail picture, which the
		// handler may have replaced with the episode picture, and falls back to the episode detail
		// picture. DEFAULT_IMAGE_URL is used when no picture is found or the details are missing.
		String url = "";
		if (playData instanceof VideoPlayData) // 电影
		{
			if (videoDetailProtocol == null || videoDetailProtocol.mData == null)
			{
				return url;
			}
			url = videoDetailProtocol.mData.pic;
		}
		else if (playData instanceof EpisodePlayData) // 剧集
		{
			if (episodeDetailProtocol == null || episodeDetailProtocol.mData == null || videoDetailProtocol == null || videoDetailProtocol.mData == null)
			{
				return url;
			}
			url = videoDetailProtocol.mData.pic;
			if (TextUtils.isEmpty(url))
			{
				url = episodeDetailProtocol.mData.pic;
			}
		}
		if (TextUtils.isEmpty(url))
		{
			url = AppConstants.DEFAULT_IMAGE_URL;
		}
		return url;
	}

	/**
	 * 加载分享图片
	 */
	private void loadShareImage()
	{
		// Loads the share picture ahead of use through the image loader; only completion is
		// logged, and the bitmap is not stored here.
		String url = getShareImageUrl();
		imageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view)
			{

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				DebugLog.debug("videoshare", "", "下载完成 bitmap=" + loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{

			}
		});
	}

}
