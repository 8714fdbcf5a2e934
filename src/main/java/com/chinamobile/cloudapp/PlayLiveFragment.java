/*
 * Shows the now-playing panel for whatever the shared PlayerManager singleton is playing: a
 * play-type badge, program title, time span, DJ names, a live animation and an optional details
 * WebView. onCreateView binds the views. It then calls loadCurrentProgram, which picks the current
 * program, and updatePlayType and updateProgramInfo render it and switch the host
 * NewPlayActivity's controls. initChatRoom runs from onCreate and reload and requests chat room
 * data for game-info radio; the result arrives in chatRoomHandler. uiHandler runs dialog show and
 * dismiss, share results and Action loading on the main thread.
 */
package com.chinamobile.cloudapp;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.ChatRoomPage;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.UploadChatRoomData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.task.TaskManager;
import cn.soltetro.widget.SleepTimerPopup;

import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import org.json.JSONException;

import java.text.ParseException;
import java.util.ArrayList;

public class PlayLiveFragment extends BaseFragment {
	
	private SleepTimerPopup playerWidget;
	
	private TextView playTypeView;// 播放类型
	private TextView playTimeView;// 播放的时间 TextView
	private TextView albumNameView;// 节目名称 TextView
	private TextView authorNameView;
	private ImageView liveAnimView;

	private AnimationDrawable liveAnimation;
	
	private ProgramData currentProgram;
	private ChatRoomPage chatRoomPage;
	private String headerUrl;
	private WebView detailsWebView;
	
	private LinearLayout liveLayout;//包裹着详情和分享按钮
	
	private boolean ready = true;

	/**
	 * Dialog id passed to the activity's showDialog and dismissDialog, and also stored in
	 * dialogState while the wait dialog is showing.
	 */
	private static final int DIALOG_WAIT = 102;

	/** 点赞的状态标志 */
	private String praiseStatusFlag = "-1";
	
	/**
	 * uiHandler message whose bundle carries a serializable list of Action under ACTION_KEY; each
	 * Action is loaded into liveLayout.
	 */
	private static final int MSG_LOAD_ACTIONS = 103;
	private static final String ACTION_KEY="action"; 
	
	private static final int MSG_SHOW_DIALOG = 104;
	private static final int MSG_DISMISS_DIALOG = 105;
	
	/**
	 * Only controls logcat output; logMessage writes to AppLog either way.
	 */
	private boolean debugLog = false;
	/**
	 * Fallback title shown when there is no current program; refreshed from the current play
	 * data's name in onCreateView and reload.
	 */
	private String albumName = "";
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onActivityCreated(Bundle paramBundle) {
		
		super.onActivityCreated(paramBundle);
		
	};

	/***
	 * 创建时调用到这里,就像activity进来的一样
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before onCreateView, so detailsWebView is still null here; initChatRoom treats a
		// null WebView as not visible and sends the request.
		initChatRoom();
	}


	@Override
	public void onDestroy() {
		// After this, showLoading must not be called, because postShowDialog uses uiHandler
		// without a null check.
		uiHandler = null;
		super.onDestroy();
	}

	/**
	 * 加载了自己的XML文件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载自己的XML文件
		View whole = inflater.inflate(R.layout.play_live_frament, null);

		playTypeView = (TextView) whole.findViewById(R.id.play_type);
		playTimeView = (TextView) whole.findViewById(R.id.play_time);
		albumNameView = (TextView) whole.findViewById(R.id.album_name);
		// Initial title comes from the play data; updateProgramInfo replaces it with the program
		// name when a program exists.
		albumName = PlayerManager.getInstance().getCurPlayData().name;
		albumNameView.setText(albumName);
		authorNameView = (TextView) whole.findViewById(R.id.author_name);

		liveAnimView = (ImageView) whole.findViewById(R.id.play_live_anim);
		CommUtils.setImageResource(liveAnimView, R.drawable.play_live_animation);
		// The cast requires play_live_animation to be an animation-list drawable; startAnimation
		// and stopAnimation drive it.
		liveAnimation = (AnimationDrawable) liveAnimView.getDrawable();
		
		detailsWebView = (WebView)whole.findViewById(R.id.wb_details);
		detailsWebView.getSettings().setJavaScriptEnabled(true);
		setDetailsVisibility(View.GONE);
		
		PlayerManager.getInstance();
		liveLayout = (LinearLayout) whole.findViewById(R.id.playlivelayoutnba);
		
		//获取图片的实例
		String imgurl = PlayerManager.getInstance().getCurPlayData().logo;
		// Loads the current play data's logo URL and reports the result code to imageHandler.
		final com.weibo.android.api.WeiboApi weiboAPI = new com.weibo.android.api.WeiboApi(null);		
		//最后一个参数是CallBack类
		weiboAPI.loadImage(imgurl, imageHandler);

		// Must follow the view lookups, because the update methods write into these views and skip
		// any that are null.
		loadCurrentProgram();
		
		return whole;
	}
	
	/**
	 * Maps the logo load result code: 0 sets praising, 1 and 2 clear it, and any other code is
	 * ignored.
	 */
	private Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					praising = true;
					break;
				case 1:
					praising = false;
					break;
				case 2:
					praising = false;
					break;
				default:
					break;
			}
			
		}
	};

	/**
	 * Acts only while the play type is 1 (live). For game-info radio, MSG_WHAT_OK stores the first
	 * entry's header_url and the other results are only logged; for other radio the details view
	 * is hidden.
	 */
	protected Handler chatRoomHandler = new Handler() {
		public void handleMessage(Message msg) {
			PlayerManager playerManager = PlayerManager.getInstance();
			if (playerManager.getPlayType() == 1) { // 直播
				RadioData radioData = (RadioData)playerManager.getCurPlayData();
				if (radioData != null) {
					if (radioData.is_getgame_info) {
						switch (msg.what) {
						case ChatRoomPage.MSG_WHAT_OK:
							logMessage("handler get Message MSG_WHAT_OK");

							// chatRoomPage was assigned by initChatRoom before refresh, so it is
							// set when results arrive here.
							if (chatRoomPage.mData.size() > 0) {
								headerUrl = chatRoomPage.mData.get(0).header_url;
								if (!TextUtils.isEmpty(headerUrl)) {
								}
							}
							break;
						case ChatRoomPage.MSG_WHAT_FAIL:
							logMessage("handler get Message MSG_WHAT_FAIL");
							break;
						case ChatRoomPage.MSG_WHAT_DATA_NOT_CHANGE:
							logMessage("handler get Message MSG_WHAT_DATA_NOT_CHANGE");
							break;
						}
					} else {
						if(detailsWebView != null){
							setDetailsVisibility(View.GONE);
						}
					}
				}
			}
		}
	};
	
	/**
	 * 更新专辑名
	 */
	private void updateProgramInfo() {
		
		if (currentProgram != null) {
			// A non-empty playback_url shows the activity's playback controls; an empty one hides
			// them but keeps their layout space.
			if(!currentProgram.playback_url.equals("")){
				((NewPlayActivity)getActivity()).setControlsVisibility(View.VISIBLE);
			} else {
				((NewPlayActivity)getActivity()).setControlsVisibility(View.INVISIBLE);
			}
			
			// backDate "-1" gives the prefix "昨天 " (yesterday) and "0" gives "今天 " (today). For
			// example, backDate "0" with times 08:00 and 09:00 shows "今天 08:00 - 09:00".
			String strRegex = "";
			if(currentProgram.backDate != ""){
				if("-1".equals(currentProgram.backDate)){
					strRegex = "昨天 ";
				}else if("0".equals(currentProgram.backDate)){
					strRegex = "今天 ";	
				}
			}
			
			if (albumNameView != null)
				albumNameView.setText(currentProgram.name);
			
			if (playTypeView != null)
				playTimeView.setText(strRegex + currentProgram.start_time + " - "
						+ currentProgram.end_time);

			if (currentProgram.dj != null) {
				// Each name is added with a leading space, so DJs A and B give " A B"; an empty DJ
				// list leaves the label's earlier text.
				String djname = "";
				for (int i = 0; i < currentProgram.dj.size(); i++) {
					
					djname += " " + currentProgram.dj.get(i).name;
				}
				if (!"".equals(djname) && authorNameView != null) {
					authorNameView.setText(djname);
				}

			} else {
				if (authorNameView != null)
					authorNameView.setText(R.string.program_no);
			}
		} else {
			// With no program, the title falls back to albumName, the time is cleared and the
			// controls are hidden.
			if (authorNameView != null)
				authorNameView.setText(R.string.program_no);
			((NewPlayActivity)getActivity()).setControlsVisibility(View.INVISIBLE);
			if (playTimeView != null)
				playTimeView.setText("");
			if(albumNameView != null){		
				albumNameView.setText(albumName);
			}
		}
	}

	/**
	 * Sets the badge from the play type. Type 1 shows an orange live badge, disables next and
	 * renders the program. Type 2 only sets the on-demand text. Type 5 is shown as live when now
	 * falls inside the program's span and backDate is "0"; otherwise it gets a green "回播" badge
	 * and the seek bar is reset to 0. Nothing happens before the views are bound.
	 */
	private void updatePlayType() {
		PlayerManager pl = PlayerManager.getInstance();
		int playType = pl.getPlayType();
		
		if (authorNameView != null) {
			switch (playType) {
			case 1: // 直播
				if (playTypeView != null) {
					playTypeView.setText(R.string.broadcast);
					playTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_view_border_orange));
					((NewPlayActivity)getActivity()).setNextEnabled(false);
					updateProgramInfo();
				}
				break;
			case 2: // 点播

				if (playTypeView != null) {
					playTypeView.setText(R.string.aod);
				}
				break;
			case 5: // 回播
				if (playTypeView != null) {
					if (pl.getCurPlayData() instanceof ProgramData){
						ProgramData programData = (ProgramData)pl.getCurPlayData();
						try{
							if(CommUtils.isInTimeRange(programData.start_time,programData.end_time) && programData.backDate.equals("0")){
								playTypeView.setText(R.string.broadcast);
								playTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_view_border_orange));
								((NewPlayActivity)getActivity()).setNextEnabled(false);
							} else {
								playTypeView.setText("回播");
								 ((NewPlayActivity)getActivity()).setSeekProgress(0);
								playTypeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_view_border_green));
							}
						} catch(ParseException e) {
							// On a time parse failure the badge is left unchanged, but
							// updateProgramInfo still runs.
							e.printStackTrace();
						}
					}
					updateProgramInfo();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Type 1 takes the current program from schedule page 0, and type 5 uses the play data itself
	 * when it is a ProgramData. For any other type currentProgram keeps its previous value before
	 * updatePlayType renders.
	 */
	private void loadCurrentProgram() {
		PlayerManager pl = PlayerManager.getInstance();
		Log.e("www", "PlayLiveFragment===" + pl.getCurPlayData().id);
		if (pl.getPlayType() == 1) {
			currentProgram = pl.getProgramSchedulePage(0).getCurProgram();
			int size = CommUtils.getListSize(pl.getProgramSchedulePage(0).getProgramList());
			if (size > 0) {
				ArrayList<ProgramData> pdList = pl.getProgramSchedulePage(0).getProgramList();
				ProgramData pd = pdList.get(size - 1);
				if (pd != null) {
					String strUrl = pd.playback_url;
					if (strUrl != null && "".equals(strUrl)) {
					}
				}
			}
		} else if (pl.getPlayType() == 5) {
			if (pl.getCurPlayData() instanceof ProgramData) {
				currentProgram = (ProgramData) pl.getCurPlayData();
			}
		}

		updatePlayType();
	}

	/**
	 * Refreshes the fallback title, picks the program again and sends a new chat room request, in
	 * that order.
	 */
	public void reload() {
		albumName = PlayerManager.getInstance().getCurPlayData().name;
		loadCurrentProgram();	
		initChatRoom();
	}

	/**
	 * Shows the bundle's "response" string as a toast with commas turned into line breaks; msg.obj
	 * must be non-null because toString is called on it.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			getActivity().getApplicationContext();
			String str = msg.obj.toString();
			Bundle data = msg.getData();
			String s = data.getString("response");
			Log.d("TQQInfoActivity", "resposne = " + s + " scope = " + str);
			if (s != null)
			{
				s = s.replace(",", "\r\n");
			}
			CommUtils.showToast(getActivity(), s);
			
			super.handleMessage(msg);
		}
	};

	private boolean praising = false;
	
	/**
	 * For what 9 with arg1 >= 0, parses the "praise" JSON. The reply is accepted when errcode is
	 * absent or "100000"; my_praise of the first result is stored, and any value other than "0"
	 * marks the item praised in PlayerManager. Parse errors are only logged.
	 */
	private Handler praiseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 9: // 点赞结果
				Log.e("wwww", "=======args:" + msg.arg1);
				if (msg.arg1 >= 0) {
					Log.e("wwww", "=======");
					org.json.JSONArray jarray;
					try {
						org.json.JSONObject page = new org.json.JSONObject(msg.getData().getString("praise"));
						if (!page.has("errcode") || page.getString("errcode").equals("100000")) {
							jarray = page.getJSONArray("result");
							AppLog.logDebug("raiseHandler = " + msg.getData());
							org.json.JSONObject jsonObj = jarray.getJSONObject(0);
							praiseStatusFlag = jsonObj.getString("my_praise");
							Log.e("wwww", "=======praise_status_flag:" + praiseStatusFlag);
							if(!praiseStatusFlag.equals("0")){
								PlayerManager.getInstance().setPraised(true);
							}
						}
					} catch (JSONException e) {
						AppLog.logStackTrace(e);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 
	 * @param radioid
	 * @param arvimizi  点赞的状态
	 */
	private void praiseRadio(String radioid, int arvimizi) {
		final com.weibo.android.api.WeiboApi weiboAPI = new com.weibo.android.api.WeiboApi(null);
		String tmparam = CommUtils.getCommonParams();
		// With radioid "12" and arvimizi 1, the inner string is "ari=12&aro=radio&arv=1&" plus the
		// common params, which encodeParams then wraps between the action and format fields.
		String arivaule = "ari=" + CommUtils.urlEncode(radioid) + "&aro="
				+ CommUtils.urlEncode("radio") + "&arv="
				+ CommUtils.urlEncode(Integer.toString(arvimizi)) + "&" + tmparam;
		String url = "action=" + "appraiseRadio";
		url += "&" + CommUtils.encodeParams(arivaule);
		url += "&" + "format=json";
		
		AppLog.logDebug("paraRaise = " + url);
		weiboAPI.postPraise(url, praiseHandler);
	}
	
	/**
	 * 
	 * @param djid
	 * @param arvimizi  点赞的状态
	 */
	private void praiseDj(String djid, int arvimizi) {
		final com.weibo.android.api.WeiboApi weiboAPI = new com.weibo.android.api.WeiboApi(null);
		String tmparam = CommUtils.getCommonParams();
		// Same request as praiseRadio except that aro is "dj"; replies also go to praiseHandler.
		String arivaule = "ari=" + CommUtils.urlEncode(djid) + "&aro="
				+ CommUtils.urlEncode("dj") + "&arv="
				+ CommUtils.urlEncode(Integer.toString(arvimizi)) + "&" + tmparam;
		String url = "action=" + "appraiseRadio";
		url += "&" + CommUtils.encodeParams(arivaule);
		url += "&" + "format=json";
		
		AppLog.logDebug("paraRaise = " + url);
		weiboAPI.postPraise(url, praiseHandler);
	}
	
	Dialog loadingDialog;
	Dialog praiseDialog;

	/**
	 * -1 means no wait dialog is showing and DIALOG_WAIT means it is showing, so repeated show or
	 * dismiss messages do nothing.
	 */
	private int dialogState = -1;
	private String pendingAction = "";

	
	public Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is gone or finishing are dropped, since every
			// branch uses getActivity().
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MSG_LOAD_ACTIONS:
				Bundle bundle= msg.getData();
				if (bundle != null) {
					ArrayList<Action> list=(ArrayList<Action>) bundle.getSerializable(ACTION_KEY);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							Action action=list.get(i);
							action.onLoad(liveLayout);
						}
					}
				}
				break;
				
			case 1: // 发布成功
				// Success runs the share task before showing the toast.
				TaskManager.doShareTask(PlayLiveFragment.this.getActivity());
				CommUtils.showToast(getActivity(), "发布成功");
				break;
				
			case 2: // 发布失败
				CommUtils.showToast(getActivity(), "发布失败");
				break;
			case MSG_SHOW_DIALOG:
				if (!getActivity().isFinishing()) {
					if (dialogState == -1) {
						// 显示加载提示
						dialogState = DIALOG_WAIT;
						getActivity().showDialog(DIALOG_WAIT);
					}
				}
				break;
			case MSG_DISMISS_DIALOG:
				if (!getActivity().isFinishing()) {
					if (dialogState == DIALOG_WAIT) {
						dialogState = -1;
						try{
							// Any exception from dismissDialog is swallowed; dialogState is
							// already reset, so a later show still works.
							getActivity().dismissDialog(DIALOG_WAIT);
						}catch (Exception e) {
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void showLoading(String message) {
		postShowDialog(message);
	}
	
	private void postShowDialog(String message) {
		// Dropping queued show messages folds rapid repeat calls into one.
		uiHandler.removeMessages(MSG_SHOW_DIALOG);
		pendingAction = message;
		Message msg = new Message();
		msg.what = MSG_SHOW_DIALOG;
		uiHandler.sendMessage(msg);
	}
	
	public ProgramData getCurrentProgram() {
		return currentProgram;
	}
	
	private void logMessage(String message) {
		if (debugLog) {
			Log.d(this.getClass().getSimpleName(), message);
		}
		AppLog.logDebug(this.getClass().getSimpleName() + " " + message);
	}

	public void refreshView() {
		// Reloads only once the views have been bound in onCreateView.
		if (playTypeView != null)
			reload();
	}
	
	private void initChatRoom() {
		PlayerManager playerManager = PlayerManager.getInstance();
		if(playerManager.getPlayType() == 1){
			GeneralBaseData obj = playerManager.getCurPlayData();
			if(obj !=null)
			{
				RadioData radio = (RadioData)obj;
				
				if(!radio.is_getgame_info){
					if(detailsWebView != null){
						setDetailsVisibility(View.GONE);
					}
				} else {
					// Requests only when the details view is not already visible, or not created
					// yet.
					if(detailsWebView == null ||
							detailsWebView.getVisibility() != View.VISIBLE){
						UploadChatRoomData data = new UploadChatRoomData();
						data.rtp = "radio";
						data.rid = radio.id;
						chatRoomPage = new ChatRoomPage(null, data, chatRoomHandler, (BaseFragmentActivity)getActivity());
						// The chat room page shows no wait dialog of its own for this request.
						chatRoomPage.setShowWaitDialogState(false);
						chatRoomPage.refresh(data); 
					}
				}
			}
			
		}
	}
	
	/**
	 * Acts only when both views exist: a visible WebView puts liveLayout below it, and any other
	 * visibility centers liveLayout vertically.
	 */
	private void setDetailsVisibility(int visibility){
		if(detailsWebView != null
				&& liveLayout != null){
			detailsWebView.setVisibility(visibility);
			if(visibility == View.VISIBLE){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.BELOW, detailsWebView.getId());
				liveLayout.setLayoutParams(params);
			} else { 
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				
				params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				liveLayout.setLayoutParams(params);
			}
		}
	}
	
	public void startAnimation(){
		if(liveAnimation != null){
			liveAnimation.start();
		}
	}
	
	public void stopAnimation(){
		if(liveAnimation != null){
			liveAnimation.stop();
		}
	}
	
}
