/*
 * Runs a live-video screen with a category list, the channels of the chosen category, a player and
 * a program panel that sits behind a tab. The arguments give a SpecialByType. Its rtp drives the
 * category request, and its optional live_id is played at once; without a live_id, the first
 * channel row drawn starts playing. Network replies and favourites-store results all arrive on one
 * handler, which fills specialItems, videoList and collectedLiveList and refreshes the two
 * adapters. playingId records the channel in the player and is read by the rows, the program panel
 * and view recreation. Favourites are shown as an extra last category.
 */
package com.chinamobile.cloudapp.cloud.video.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.SpecialByType;
import cn.soltetro.protocol.SpecialByTypeData;
import cn.soltetro.protocol.SpecialListByTypeProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpSpecialListByTypeData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.cloud.video.protocol.GetSpecialListProtocol;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.video.VideoMainView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveFragment  extends CloudBaseFragment implements View.OnClickListener, VideoMainView.VideoPlayListener{
	
	private View contentView;
	/**
	 * Defaults to an empty object, so requestSpecialList and readArguments can read its fields
	 * even when no arguments were passed.
	 */
	private SpecialByType special = new SpecialByType();
	public static final String DATA_KEY = "data";
	
	private BaseFragmentActivity activity;
	private SpecialListByTypeProtocol specialProtocol;
	private GetSpecialListProtocol channelProtocol;
	
	/** 
	 * 根据专辑获取频道列表
	 */
	private ListView specialList;
	private SpecialAdapter specialAdapter;
	
	private ListView childList;
	private LiveVideoAdapter childAdapter;
	private ImageView backButton;
	private VideoMainView playerView;
	
	/**
	 * The list shown in childList. While favourites are selected it is the same object as
	 * collectedLiveList, so adding or removing favourites changes it directly.
	 */
	private List<VideoPlayData> videoList = new ArrayList<VideoPlayData>();
	
	/** 收藏的电台*/
	private List<VideoPlayData> collectedLiveList = new ArrayList<VideoPlayData>();
	
	private List<SpecialByTypeData> specialItems = new ArrayList<SpecialByTypeData>();
	/**
	 * Id of the channel in the player, or null before anything plays. A row is highlighted when
	 * its holder.playId equals this.
	 */
	String playingId;
	/**
	 * When true, the first channel row drawn by LiveVideoAdapter starts playback. It is cleared
	 * when that happens or when a live_id was passed in.
	 */
	boolean autoPlay = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored for the player and the protocols, which take a BaseFragmentActivity; the cast
		// fails if the host is any other kind of activity.
		activity = (BaseFragmentActivity)getActivity();
		// contentView survives view recreation, so the layout is inflated only once. On later calls the
		// player is re-initialised and resumes playingId instead.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.video_live_fragment, container, false);
			initViews();
		}else {
			playerView.init();
			playerView.ensureVideoView();
			playerView.playChannel(playingId, "", 0,true);
		} 
		
		// A reused contentView can still be attached to the previous container. It must be detached here,
		// because Android refuses to add a view that already has a parent.
		if (contentView != null) {
			ViewGroup viewParent = (ViewGroup) contentView.getParent();
			if (viewParent != null) {
				viewParent.removeView(contentView);
			}
		}
		
		return contentView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initViews() {
		specialList = (ListView)contentView.findViewById(R.id.video_live_special_list);
		specialAdapter = new SpecialAdapter();
		specialList.setAdapter(specialAdapter);
		
		childList = (ListView)contentView.findViewById(R.id.video_live_special_child_list);
		childAdapter = new LiveVideoAdapter();
		childList.setAdapter(childAdapter);
		
		backButton = (ImageView)contentView.findViewById(R.id.video_back);
		backButton.setOnClickListener(this);
		
		liveTab = (TextView)contentView.findViewById(R.id.live_tv_tab);
		programTab = (TextView)contentView.findViewById(R.id.live_program_tab);
		liveTab.setOnClickListener(this);
		programTab.setOnClickListener(this);
		
		updateTabColors();
		
		
		initPlayer();
		requestSpecialList();
		// This runs before initProgramFragment so that playingId is already set when the check
		// below hands it to the program panel.
		if (special != null && !TextUtils.isEmpty(special.live_id)) { // 直接播放传入的直播
			autoPlay = false;
			playerView.init();
			playerView.ensureVideoView();
			playerView.playChannel(special.live_id, "", 0,true);
			playerView.setTitle2(special.l_title);
			playingId = special.live_id;
		}
		
		initProgramFragment();
		if (!TextUtils.isEmpty(playingId)) {
			programFragment.setLiveId(playingId);
		}
		// Hides the panel and sets tabIndex to 0, which matches the tab colours already applied
		// above.
		hidePrograPanel();
		
	}
	/**
	 * Called from onCreate so that autoPlay is settled before any row can be drawn. Only a
	 * SpecialByType stored under DATA_KEY replaces the default; any other type is ignored.
	 */
	private void readArguments(){
		Bundle bundle = getArguments();
		if(bundle != null){
			GeneralBaseData s = (GeneralBaseData) bundle.getSerializable(DATA_KEY);
			if(s != null && s instanceof SpecialByType){
				special = (SpecialByType)s;
			}
		}
	
		if (special != null && !TextUtils.isEmpty(special.live_id)) { // 传入了直播时不自动播放第一条
			autoPlay = false;
		}
	}
	
	private void initPlayer() {
		playerView = (VideoMainView)contentView.findViewById(R.id.video_live_view_play);
		playerView.setTouSheView(false);
		playerView.setVideoPlayInterface(this);
		playerView.attachActivity(activity,false);
		playerView.setPlayInfo("", CommUtils.dip2px(activity,200.0f));
		// The handler receives the favourites-store results (VIDEO_*_CODE) and is removed again in
		// onDestroy. The query result fills collectedLiveList.
		CollectManager.getInstance(getActivity()).addListener(handler);
		CollectManager.getInstance(getActivity()).queryVideos(1, 10);
	}
	
	/**
	 * Nothing is requested when rtp is empty, so both lists stay empty. One protocol object is
	 * created and then reused for every refresh.
	 */
	private void requestSpecialList() {
		if (!TextUtils.isEmpty(special.rtp)) {
			UpSpecialListByTypeData data = new UpSpecialListByTypeData();
			data.rtp = special.rtp;
			
			if (specialProtocol == null) {
				specialProtocol = new SpecialListByTypeProtocol("",data,handler,activity);
			}
			specialProtocol.refresh(data);
		}
	}
	
	/**
	 * Picks the id to load for the selected category: its first action item's id, or else its
	 * special_id. With no selected category or no id, it falls back to the first category's first
	 * action id. For example, if B is selected, has an empty actionList and has special_id "s",
	 * "s" is requested. A new GetSpecialListProtocol is made on each call, and its reply reaches
	 * onVideoListLoaded through the handler.
	 */
	private void requestVideoList() {
		
		String id = "";
		for (SpecialByTypeData st: specialItems) {
			if (st.isSelect) {
				if (st.actionList != null && st.actionList.size() > 0) {
					id = st.actionList.get(0).iData.id;
				}
				
				if (TextUtils.isEmpty(id)) {
					id = st.special_id;
				}
				break;
			}
		}
		if (TextUtils.isEmpty(id)) {
			if (specialItems == null || specialItems.size() == 0) {
				return;
			}
			id = specialItems.get(0).actionList.get(0).iData.id;
		}
		
		UpRankListData upData = new UpRankListData();
		upData.rkt = "fromid";
		upData.rid = id;
		upData.oby = "";
		channelProtocol = new GetSpecialListProtocol(null,upData,handler,activity,"");
		channelProtocol.setShowWaitDialogState(false);
		channelProtocol.refresh(upData);
	}
	
	
	private class SpecialAdapter extends BaseAdapter {
		private List<SpecialByTypeData> specialItemList = new ArrayList<SpecialByTypeData>();
		public void setSpecialItems(List<SpecialByTypeData> items) {
			if (items != null) {
				// Keeps the caller's list instead of copying it, so the favourites entry appended
				// below is also added to the fragment's specialItems.
				specialItemList = items;
				if(!collectAdded){//只添加一次收藏项
					SpecialByTypeData specialData = new SpecialByTypeData();
					specialData.name = "收藏";
					// The entry's index equals its position. With three categories it gets index 3
					// and the list size becomes 4, so the click check position == size-1 (3 == 3)
					// identifies it.
					specialData.index = specialItemList.size();
					specialItemList.add(specialData);
					collectAdded = true;
				}
				
			}
		}
		
		@Override
		public int getCount() {
			return specialItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return specialItemList.size() > 0 ? specialItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SpecialByTypeData item =(SpecialByTypeData)getItem(position);
			final SpecialItemHolder holder;
			if (convertView == null) {
				holder = new SpecialItemHolder();
				convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.video_live_special_list_item,null);
				holder.nameView = (TextView)convertView.findViewById(R.id.video_live_special_item_name);
				convertView.setTag(holder);
			}else {
				holder = (SpecialItemHolder)convertView.getTag();
			}
			holder.nameView.setText(item.name);
			if (item.isSelect) {
				convertView.setBackgroundResource(R.color.item_back_gray);
				holder.nameView.setTextColor(getResources().getColor(R.color.baseColor));
			}else {
				convertView.setBackgroundResource(R.color.write);
				holder.nameView.setTextColor(getResources().getColor(R.color.item_name_gray));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every selection flag is cleared, then the entry whose index matches the
					// clicked item is marked. This works because index was set to the list
					// position when the categories arrived.
					for (SpecialByTypeData st: specialItems) {
						st.isSelect = false;
					}
					for (SpecialByTypeData s: specialItems) {
						s.isSelect =false;
						if (s != null && s.index == item.index) {
							s.isSelect = true;
							break;
						}
					}
					
					
					// 选中的是收藏项
					if(position == specialItems.size()-1){
						// Shows the favourites list itself, not a copy, so later additions and
						// removals appear in the list.
						videoList = collectedLiveList;
						showingCollected = true;
						refreshVideoAdapter();
					}else{
						showingCollected = false;
						requestVideoList();
					}
					// Redraws the category list so the highlight moves to the new selection.
					refreshSpecialAdapter();
				}
			});
			return convertView;
		}
		
	}
	
	class SpecialItemHolder {
		TextView nameView;
	}
	
	private class LiveVideoAdapter extends BaseAdapter {

		private List<VideoPlayData> videoItems = new ArrayList<VideoPlayData>();
		public void setVideoItems(List<VideoPlayData> items) {
			if (items != null) {
				videoItems = items;
			}
		}
		@Override
		public int getCount() {
			return videoItems.size();
		}

		@Override
		public Object getItem(int position) {
			return videoItems.size() > 0 ? videoItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final VideoPlayData item =(VideoPlayData)getItem(position);
			final LiveItemHolder holder;
			if (convertView == null) {
				holder = new LiveItemHolder();
				convertView = LayoutInflater.from(SolteTroApplication.mContext).inflate(R.layout.item_video_live_right,null);
				holder.headImage = (ImageView)convertView.findViewById(R.id.headImage);
				holder.titleView = (TextView)convertView.findViewById(R.id.title);
				holder.stateView =(TextView)convertView.findViewById(R.id.textview_live_state);
				holder.playIcon = (ImageView)convertView.findViewById(R.id.imageview_play_icon);
				holder.loveIcon = (ImageView)convertView.findViewById(R.id.imageview_love_icon);
				convertView.setTag(holder);
			}else {
				holder = (LiveItemHolder)convertView.getTag();
			}
			holder.titleView.setText(item.name);
			DisplayImageOptions collectOption = SolteTroApplication.getCollectOption();
	        CommUtils.displayImage(holder.headImage, item.pic, collectOption);
	        holder.playId =item.id+"";
	        // Auto-play happens while row 0 is being drawn, so the first channel list to load
	        // starts playback. The flag is cleared first so that later redraws do not restart it.
	        if (autoPlay && position == 0) {
	        	autoPlay = false;
	        	playerView.playChannel(item.id, "", 0,true);
				playingId = item.id;
				programFragment.setLiveId(item.id);
			}
			// Only the row whose id matches playingId gets the highlight colour and the play icon,
			// and it also sets the player's title.
			if(holder.playId.equals(playingId) ){
				holder.titleView.setTextColor(getResources().getColor(R.color.baseColor));
				holder.playIcon.setImageResource(R.drawable.icon_live_play_on);
				holder.stateView.setText("播放");
				holder.stateView.setTextColor(getResources().getColor(R.color.baseColor));
				playerView.setTitle2(item.name);
			}else{
				holder.titleView.setTextColor(getResources().getColor(R.color.item_name_gray));
				holder.playIcon.setImageResource(R.drawable.icon_live_play_pause);
				holder.stateView.setText("播放");
				holder.stateView.setTextColor(getResources().getColor(R.color.item_name_gray));
			}
			// Linear scan of collectedLiveList by id to choose the filled or empty heart.
			boolean isCollected = false;
			for(int ii=0;ii< collectedLiveList.size();ii++){
				if(collectedLiveList.get(ii).id.equals(item.id)){
					isCollected = true;
				}
			}
			if(isCollected){
				holder.loveIcon.setImageResource(R.drawable.icon_live_love_1);
			}else{
				holder.loveIcon.setImageResource(R.drawable.icon_live_love_2);
			}
			// Returning true consumes every touch on the heart, so it does not reach the row's
			// click handler. Only ACTION_DOWN changes anything.
			holder.loveIcon.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						// In the favourites view the heart always removes the entry. Because
						// videoList is collectedLiveList there, notifyDataSetChanged drops the
						// row.
						if(showingCollected){
							CollectManager.getInstance(SolteTroApplication.mContext).cancelVideo(item.id);
							collectedLiveList.remove(item);
							notifyDataSetChanged();
						}else{
							boolean isCollected = false;
							for(int ii=0;ii< collectedLiveList.size();ii++){
								if(collectedLiveList.get(ii).id.equals(item.id)){
									isCollected = true;
								}
							}
							if(isCollected){// 取消收藏
								CollectManager.getInstance(SolteTroApplication.mContext).cancelVideo(item.id);
								collectedLiveList.remove(item);
								if(holder.playId.equals(item.id)){//该行仍是此项时更新图标
									holder.loveIcon.setImageResource(R.drawable.icon_live_love_2);
								}
							}else{ // 加入收藏
								// Stored with the tag "live", the same tag the VIDEO_LIST_CODE
								// handling filters on when it rebuilds collectedLiveList.
								CollectManager.getInstance(SolteTroApplication.mContext).addVideo(toCollectBean(item));
								collectedLiveList.add(item);
								if(holder.playId.equals(item.id)){//该行仍是此项时更新图标
									holder.loveIcon.setImageResource(R.drawable.icon_live_love_1);
								}
							}
						}
					}
					return true;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking the row that is already playing does nothing. Any other row
					// switches the player and the program panel, then redraws the list to move the
					// highlight.
					if(holder.playId ==null || !holder.playId.equals(playingId) ){
						playerView.playChannel(item.id, "", 0,true);
						
						programFragment.setLiveId(item.id);
						playingId = holder.playId;
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		
	}
	class LiveItemHolder {
		ImageView headImage;
		TextView titleView;
		TextView stateView;
		ImageView playIcon;
		ImageView loveIcon;
		String playId;
	}
	private CollectVideoBean toCollectBean(VideoPlayData dialData) {
		return BeanConverter.videoPlayToCollectVideo(dialData,"live");
        
    }

	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While the fragment is being removed, replies are dropped so that views are not
			// touched.
			if (isRemoving()){  //fragment已释放
                return;
            }
			int what = msg.what;
			switch (what) {
			// Both a fresh reply and a "data not changed" reply reload the list from
			// channelProtocol.videoData.
			case GetSpecialListProtocol.MSG_WHAT_OK:
			case GetSpecialListProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				onVideoListLoaded();
				break;
				
			case CollectManager.VIDEO_ADD_CODE:
				if (msg.arg1 == 1) {
				}
				break;
			case CollectManager.VIDEO_DELETE_CODE:
				if (msg.arg1 == 1) {
				}
				break;
			// Rebuilds the favourites from the stored rows tagged "live", turning each into a
			// VideoPlayData marked isLive.
			case CollectManager.VIDEO_LIST_CODE:
				if(msg.obj != null){
					List<CollectVideoBean> queryList = (List<CollectVideoBean>)msg.obj;
					if(msg.what <= 1){
						collectedLiveList.clear();
					}
					for(int ii=0;ii< queryList.size();ii++){
						if(queryList.get(ii).getTag().equals("live")){
							VideoPlayData videoData = new VideoPlayData();
							videoData.id = queryList.get(ii).getId();
							videoData.pic =  queryList.get(ii).getLogo();
							videoData.isLive = true;
							videoData.name = queryList.get(ii).getName();
							
							collectedLiveList.add(videoData);
						}
					}
					// Redraws only while favourites are shown, because otherwise videoList holds
					// the network list.
					if(showingCollected){//显示的是收藏的内容
						refreshVideoAdapter();
					}
				}
				break;

				///////////////////////////////////////////////////////////////////////三级栏目
			case SpecialListByTypeProtocol.MSG_WHAT_OK:
				specialItems = specialProtocol.mData;
				if (specialItems == null) {
					specialItems = new ArrayList<SpecialByTypeData>();
				}
				if (specialItems.size() > 0) {
					// index is set to each item's position, and every selection is reset. The
					// first category is selected only when no live_id was passed in, since a
					// passed channel is already playing.
					for (SpecialByTypeData st: specialItems) {
						st.index = specialItems.indexOf(st);
						st.isSelect = false;
					}
					if(special != null && TextUtils.isEmpty(special.live_id)){ // 未传入直播时选中第一个
						specialItems.get(0).isSelect = true;
					}
					
				}
				
				// The video request reads the category list as received, before
				// refreshSpecialAdapter appends the favourites entry to it.
				requestVideoList();
				refreshSpecialAdapter();
				break;
			}
		};
	};
	
	/**
	 * Does nothing until initViews has created the adapter.
	 */
	public void refreshSpecialAdapter() {
		if (specialAdapter != null) {
			specialAdapter.setSpecialItems(specialItems);
			specialAdapter.notifyDataSetChanged();
		}
	}
	public void refreshVideoAdapter() {
		if (childAdapter != null) {
			childAdapter.setVideoItems(videoList);
			childAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onVideoListLoaded() {
			
		// The current list is kept when the response carries no data or favourites are shown.
		if (channelProtocol.videoData != null && !showingCollected) {
			videoList = channelProtocol.videoData ;
			
			refreshVideoAdapter();
		}
	}
	
	
	@Override
	public void onBack() {
		ActivityNavigator.finishActivity(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Pauses and resumes the player together with the fragment, when the player exists.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(playerView != null){
			playerView.onHostPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(playerView != null){
			playerView.onHostResume();
		}
	}
	
	/**
	 * Removes the handler that initPlayer registered and releases the player.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		CollectManager.getInstance(getActivity()).removeListener(handler);
		if(playerView != null){
			playerView.release();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onShare() {
		
	}
	@Override
	public void onCast() {
		
	}
	/**
	 * Entering fullscreen is reported to the optional PlayStateListener as onPrevious, and leaving
	 * fullscreen as onNext.
	 */
	@Override
	public void onEnterFullscreen() {
		if (listener!=null){
			listener.onPrevious();
		}	

	}
	@Override
	public void onNext() {

	}
	/**
	 * Set once SpecialAdapter appends the favourites entry and never reset here, so a later
	 * category reply does not add a second one.
	 */
	boolean collectAdded = false;
	/**
	 * True while the favourites category is selected. It decides what the heart does and whether
	 * loaded lists replace videoList.
	 */
	boolean showingCollected = false;
	@Override
	public void onExitFullscreen() {
		if (listener!=null){
			listener.onNext();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.video_back: // 返回
			playerView.onBackPressed();
			break;
			case R.id.live_tv_tab:
			selectTab(0);
			break;
			case R.id.live_program_tab:
			selectTab(1);
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape puts the player into fullscreen, and any other orientation takes it out.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(playerView != null){
				playerView.enterFullscreen();
			}
		} else {
			if(playerView != null){
				playerView.exitFullscreen();
			}
		}
	}
	
	public interface PlayStateListener{
		void onPrevious();
		void onNext();
	}
	
	/**
	 * 播放状态监听器
	 */
	private PlayStateListener listener;
	
	public void setListener(PlayStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns whatever exitLandscapeIfNeeded returns, or false when there is no player.
	 */
	public boolean isPlayerFullScreen(){
		return playerView!=null ?playerView.exitLandscapeIfNeeded():false;
	}
	@Override
	public void onPause2() {
	}
	@Override
	public void onResume2() {
		
	}
	@Override
	public void onPlayStarted() {
		
	}

	@Override
	public void onPrepared2() {
		
	}
	
	
	private TextView liveTab, programTab;
	
	private LiveProgramFragment programFragment;
	/**
	 * 0 means the live tab and 1 the program tab. The panel methods set it and updateTabColors
	 * reads it.
	 */
	private int tabIndex = 0;
	private void initProgramFragment() {
		programFragment = new LiveProgramFragment();
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.live_program_content, programFragment);
		ft.commit();
		// State 2 is ignored. For the others the player is paused first; state 0 replays the live
		// channel and state 1 plays the startTime to endTime span of playingId.
		programFragment.setListener(new LiveProgramFragment.OnProgramClickListener() {
			
			@Override
			public void onProgramClick(int state, String startTime, String endTime) {
				if (state != 2) {
					if(playerView != null){
						playerView.pause();
					}
					if (state == 0) {
						playerView.playChannel(playingId, "", state,true);
					}
					if (state == 1) {
						playerView.playLiveProgram(playingId, "", startTime, endTime);
					}
					
				}
				
			}
		});
		
	}
	
	/**
	 * The panel methods update tabIndex, so the colours are applied after them.
	 */
	public void selectTab(int index) {
		if (index == 1) {
			showProgramPanel();
		}else {
			hidePrograPanel();
		}
		updateTabColors();
	}
	public void updateTabColors(){

		// Both tabs are reset to black, then the one chosen by tabIndex is coloured baseColor.
		liveTab.setTextColor(getResources().getColor(R.color.black));
		programTab.setTextColor(getResources().getColor(R.color.black));
		
		if(tabIndex == 1){
			programTab.setTextColor(getResources().getColor(R.color.baseColor));
		}else{
			liveTab.setTextColor(getResources().getColor(R.color.baseColor));
		}

	}
	
	private void showProgramPanel() {
		contentView.findViewById(R.id.live_program_content).setVisibility(View.VISIBLE);
		if (programFragment == null) {
			initProgramFragment();
		}else {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(programFragment);
		}
		tabIndex = 1;
	}
	
	private void hidePrograPanel() {
		contentView.findViewById(R.id.live_program_content).setVisibility(View.GONE);
		if (programFragment != null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(programFragment);
		}
		tabIndex = 0;
	}


	/**
	 * Only becoming visible has an effect, which is to flush the player's last play log.
	 */
	public void setUserVisible(boolean isVisible) {
		if(isVisible){
			if (playerView != null) {
				playerView.flushLastPlayLog();
			}
		}
	}


}
