/*
 * Shows the online members of a chat group in a grid and lets the user filter them by sex or open
 * an action sheet for one member. onCreate reads the group id from the intent, builds the views
 * and starts a ChatRoomMemberPage query, whose reply comes back as a message to the shared
 * handler. The handler copies the first page's user list into members, and MemberAdapter draws
 * whatever members holds at that moment. Tapping a member opens a bottom popup that slides in and
 * out through handler messages. The title-bar menu re-filters the stored query result on a
 * background thread and then posts a refresh.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ChatGroupUserMsg;
import cn.soltetro.protocol.ChatRoomMemberPage;
import cn.soltetro.protocol.UpChatRoomMemberData;
import cn.soltetro.protocol.UserInfoData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.ChatUserData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 群列表界面
 */
public class GroupListActivity extends BaseFragmentActivity implements View.OnClickListener  {

	private GridView memberGrid;

	private String groupName;
	private String groupId;
	/**
	 * 成员列表适配器
	 */
	private MemberAdapter memberAdapter;

	/**
	 * The list the grid currently draws. It is replaced, never edited in place: by the query
	 * result, by a filter result, or by an empty list while a filter runs.
	 */
	private ArrayList<ChatGroupUserMsg> members = new ArrayList<ChatGroupUserMsg>();

	private ImageButton backButton;
	
	private TextView titleView;
	private ImageButton menuButton;

	/**
	 * 用户信息弹出框
	 */
	private PopupWindow userPopup;

	/**
	 * 刷新成员列表UI
	 */
	private final int refreshMsg = 101;
	/**
	 * Holds the raw query result. Every filter starts again from its first entry's users, so
	 * applying one filter after another does not narrow the list twice.
	 */
	private ChatRoomMemberPage memberPage;
	/**
	 * Runs on the main thread and receives query replies, filter results and popup animation
	 * steps. The isFinishing check drops messages that arrive once the activity is closing, so
	 * they never touch views that are going away.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(GroupListActivity.this.isFinishing()){
				return;
			}

			switch (msg.what) {
			case ChatRoomMemberPage.MSG_WHAT_OK: {
				hideWaitGIF();
				// An OK reply with no pages leaves the list and title unchanged. Example: a first
				// page with 12 users sets the title to 在线成员(12人).
				if (memberPage.mData.size() > 0) {
					members = memberPage.mData.get(0).users;
					memberAdapter.notifyDataSetChanged();
					titleView.setText("在线成员" + "("+ members.size() +"人)");
				}
			}break;
			case ChatRoomMemberPage.MSG_WHAT_FAIL: {
				hideWaitGIF();
			}break;
			case refreshMsg: {
				hideWaitGIF();
				memberAdapter.notifyDataSetChanged();
			} break;
			case showPopupMsg: {
				// showUserPopup made the content invisible when it showed the window. Here the
				// content is revealed and slid up from its own height to its final place over
				// animDurationMs.
				View content_layout = userPopup.getContentView().findViewById(R.id.contentLayout);
				content_layout.setVisibility(View.VISIBLE);
				int hight = content_layout.getHeight();
				TranslateAnimation animation = new TranslateAnimation(0, 0, hight, 0);
				animation.setDuration(animDurationMs);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.setFillAfter(true);  
				content_layout.startAnimation(animation);
			}break;
			case hidePopupMsg: {
				// The flag is cleared only here, after the hide animation's delay, so
				// hideUserPopup can run again once the window is dismissed.
				popupAnimating = false;
				if(userPopup != null && userPopup.isShowing())
					userPopup.dismiss();
			}break;
			}
		}
	};

	/**
	 * 弹出框动画时长（毫秒）
	 */
	public final int animDurationMs = 300;
	/**
	 * 弹出框显示动画
	 */
	private final int showPopupMsg = 1003;
	/**
	 * 弹出框隐藏动画结束
	 */
	private final int hidePopupMsg = 1004;
	/**
	 * 弹出框正在执行隐藏动画
	 */
	private boolean popupAnimating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands the handler to the base activity before the member query below is started.
		addHandler(handler);
		setContentView(R.layout.activity_radio_grouplist);
		groupId = getIntent().getStringExtra("gid");
		
		// Fetches the group from the server off the main thread. On an EaseMobException it logs
		// the error and returns, leaving groupName null.
		new Thread(new Runnable() {
			public void run() {

				EMGroup group = null;
				try {
					group = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
				} catch (EaseMobException e) {
					e.printStackTrace();
					return;
				}

				groupName = group.getGroupName();
			}
		}).start();


		// Views must exist before listeners are bound to them and before the query's reply can
		// update the grid and the title.
		initViews();

		bindListeners();
		
		initWaitGIF();
		loadMembers();
	}

	private void loadMembers() {
		// The page object is kept in memberPage because both the handler and filterMembersBySex
		// read its mData after the reply arrives.
		memberPage = new ChatRoomMemberPage("", null, handler, this);
		UpChatRoomMemberData data = new UpChatRoomMemberData();
		data.crd = groupId;
		data.cra = "query";
		// 执行查询，查询结果(成员列表)通过handler返回
		memberPage.refresh(data);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.title_left_img);
		titleView = (TextView) findViewById(R.id.sec_title_tv);
		menuButton = (ImageButton) findViewById(R.id.title_right_icon_2);
		titleView.setText("在线成员");
		// 初始化成员列表
		memberGrid = (GridView) findViewById(R.id.listView_group);
		memberAdapter = new MemberAdapter();
		memberGrid.setAdapter(memberAdapter);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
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
	public void onClick(View v) {
		// Menu items added by addMenuItem also route here, since they use this activity as their
		// click listener. Each filter choice also closes the menu.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img: {
			// finish当前activity
			ActivityNavigator.finishActivity(this);
		} break;
		case R.id.title_right_icon_2: {
			this.showOrHideMenu(menuButton);
		} break;
		case R.id.menu_male: {
			filterMembersBySex(0);
			mMenuPopWindow.dismiss();
		} break;
		case R.id.menu_female: {
			filterMembersBySex(1);
			mMenuPopWindow.dismiss();
		} break;
		case R.id.menu_all: {
			filterMembersBySex(-1);
			mMenuPopWindow.dismiss();
		} break;
		default:
			break;
		}

	}
	
	/**
	 * The popup is built once and then reused. Its listeners are therefore set again on every
	 * call, so they capture the member being shown now.
	 */
	public void showUserPopup(ChatGroupUserMsg msg){
		if(userPopup == null){
			createUserPopup();
		}
		
		TextView callHe = (TextView) userPopup.getContentView().findViewById(R.id.callHe);
		TextView showUserDetail = (TextView) userPopup.getContentView().findViewById(R.id.showUserDetail);
		TextView cancel = (TextView) userPopup.getContentView().findViewById(R.id.cancel);
	
		TextView userName = (TextView) userPopup.getContentView().findViewById(R.id.userName);
		ImageView userHead = (ImageView) userPopup.getContentView().findViewById(R.id.userHead);
		ImageView userSex = (ImageView) userPopup.getContentView().findViewById(R.id.userSex);
		
		final String userphoto = msg.userphoto;
		final String nickname = msg.usernickname;
		final String sex = msg.usersex;
		//设置头像
		if(!TextUtils.isEmpty(userphoto)){
			CommUtils.loadImage(userHead, userphoto, 2);
		}else{
			CommUtils.loadImage(userHead, "", 2);
		}
		
		if(!TextUtils.isEmpty(nickname) && userName != null){
			userName.setText(nickname);
		}
		// Only the exact values male and female get an icon. Any other value, or an empty one,
		// hides the sex view.
		if(!TextUtils.isEmpty(sex) && userSex != null){
			if(sex.equals("male")){
				userSex.setVisibility(View.VISIBLE);
				CommUtils.setImageResource(userSex, R.drawable.sex_man);
			}else if(sex.equals("female")){
				userSex.setVisibility(View.VISIBLE);
				CommUtils.setImageResource(userSex, R.drawable.sex_woman);
			}else{
				userSex.setVisibility(View.GONE);
			}
		}else{
			userSex.setVisibility(View.GONE);
		}
		
		//設置监听事件
		callHe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the member's nickname to the calling activity as the username extra with
				// RESULT_OK, then closes this screen.
				Intent intent = new Intent();
				intent.putExtra("username", nickname);
				intent.setClass(GroupListActivity.this, UserDetailActivity.class);
				(GroupListActivity.this).setResult(RESULT_OK,intent);
				ActivityNavigator.finishActivity(GroupListActivity.this);
			}
		});
		showUserDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatUserData data = new ChatUserData();
				data.userHead = userphoto;
				data.userName = nickname;
				data.userSex = sex;
				ActivityNavigator.openChatUserDetail(GroupListActivity.this, data);
				hideUserPopup();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideUserPopup();
			}
		});
		
		// The window is shown with its content invisible. The slide-in is posted to the handler
		// rather than run inline, so the content's height is read after the window has been shown.
		userPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		userPopup.getContentView().findViewById(R.id.contentLayout).setVisibility(View. INVISIBLE);
		handler.sendEmptyMessageDelayed(showPopupMsg, 0);
	}
	
	private void createUserPopup(){
		View parent = getLayoutInflater().inflate(R.layout.chat_user_head_click, null, false);
		// A full-screen, focusable window, so the key and touch listeners below receive input
		// while it is shown.
		userPopup = new PopupWindow(parent, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
		userPopup.setOutsideTouchable(true);
		parent.setFocusableInTouchMode(true);
		parent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key event while the popup is showing, not only Back, starts the hide
				// animation and is consumed.
				boolean ret = false;
				if(userPopup.isShowing()){
					hideUserPopup();
					ret = true;
				}
				return ret;
			}
		});
		
		parent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the root layout itself start the hide. Returning false leaves
				// the event unconsumed.
				if(userPopup.isShowing()){
					hideUserPopup();
				}
				return false;
			}
		});
		userPopup.setFocusable(true);
		userPopup.setTouchable(true);
	}
	
	protected void hideUserPopup(){
		// popupAnimating stops a second tap during the 300 ms slide-out from starting another
		// animation and scheduling a second dismiss. The window is dismissed only when
		// hidePopupMsg arrives.
		if(userPopup.isShowing() && !popupAnimating){
			popupAnimating = true;
			View content_layout = userPopup.getContentView().findViewById(R.id.contentLayout);
			int hight = content_layout.getHeight();
			// Slides the content down by its own height, the reverse of the show animation.
			// Fill-after keeps it there until the dismissal.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, hight);
			animation.setDuration(animDurationMs);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setFillAfter(true);  
			content_layout.startAnimation(animation);
			handler.sendEmptyMessageDelayed(hidePopupMsg, animDurationMs);
		}
		
	}

	@Override
	public void showOrHideMenu(View v) { 
		// The menu is built on first use and afterwards only toggled: a tap while it is showing
		// closes it, otherwise it drops down under the button.
		if(mMenuPopWindow == null) {
	    	LayoutInflater lInflater = LayoutInflater.from(this);
	    	View menuView = lInflater.inflate(R.layout.chat_group_title_menu, null);
	    	LinearLayout menuLayout = (LinearLayout) menuView.findViewById(R.id.menuLayout);
	    	
	    	this.addMenuItem(menuView, R.id.menu_male, R.string.title_menu_male, R.drawable.menu_male);
	    	this.addMenuItem(menuView, R.id.menu_female, R.string.title_menu_female, R.drawable.menu_female);
	    	this.addMenuItem(menuView, R.id.menu_all, R.string.title_menu_all, R.drawable.menu_searchall);
	    	
	    	mMenuPopWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
	    	// A background drawable is set so that the outside-touch and focus settings below can
	    	// dismiss the window.
	    	mMenuPopWindow.setBackgroundDrawable(new BitmapDrawable());
	    	menuLayout.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Any key closes the menu and is always consumed.
					if(mMenuPopWindow.isShowing()) {
						mMenuPopWindow.dismiss();
					}
					return true;
				}
			});
	    	mMenuPopWindow.setOutsideTouchable(true);
	    	mMenuPopWindow.setFocusable(true);
	    }
	    if(mMenuPopWindow.isShowing()) {
	    	mMenuPopWindow.dismiss();
	    }else{
	    	mMenuPopWindow.showAsDropDown(v,0,0);
	    }
	}    
	/**
	 * 添加菜单
	 * @param menuView
	 */
    private void addMenuItem(View menuView, int itemId, int itemTitle, int itemImg) {
    	// itemId must name a RelativeLayout in menuView that holds menu_img and menu_tv. Clicks on
    	// that layout go to this activity's onClick.
    	RelativeLayout itemPopLayout = (RelativeLayout) menuView.findViewById(itemId);
		ImageView item_img = (ImageView)itemPopLayout.findViewById(R.id.menu_img);
  	  	TextView item_tv = (TextView)itemPopLayout.findViewById(R.id.menu_tv);
  	  	ImageLoader.getInstance().displayImage("", item_img);
  	  	CommUtils.setImageResource(item_img, itemImg);
  	  	item_tv.setText(itemTitle);
  	  	itemPopLayout.setOnClickListener(this);
	}

    private void filterMembersBySex(final int sex) {

    	// The grid is emptied at once, so no stale rows show while the wait animation runs.
    	this.members = new ArrayList<ChatGroupUserMsg>();
    	this.memberAdapter.notifyDataSetChanged();
    	
		this.showWaitGIF();
		// The filter runs on a background thread. It hands its result back by assigning members
		// and posting refreshMsg, which hides the wait animation and redraws the grid.
		new Thread() {
			public void run() {
				super.run();
				if (memberPage.mData.size() > 0) {
					ArrayList<ChatGroupUserMsg> data = new ArrayList<ChatGroupUserMsg>();
					ArrayList<ChatGroupUserMsg> _members = memberPage.mData.get(0).users;
					for(int i = 0; i < _members.size(); i++) {
						ChatGroupUserMsg msg = _members.get(i);
						// Sex 0 keeps male or 男, sex 1 keeps female or 女, and any other value
						// keeps the whole list. Example: users with sexes male, 女 and empty under
						// sex 1 give a one-item list. The adapter draws an icon only for male and
						// female, so a 男 or 女 member passes the filter but shows no sex icon.
						if(sex == 0) {
							if(msg.usersex.equals("male") || msg.usersex.equals("男")) {
								data.add(msg);
							}
						}else if(sex == 1) {
							if(msg.usersex.equals("female") || msg.usersex.equals("女")) {
								data.add(msg);
							}
						}else{
							data = _members; 
						}
					}
					// With no pages in memberPage, members stays the empty list set above.
					members = data;
				}
				handler.sendEmptyMessage(refreshMsg);
			}
		}.start();
	}

    /**
     * 用户信息加载任务
     */
    class UserInfoTask extends AsyncTask<String, Void, UserInfoData> {

    	/**
    	 * Produces a new, empty UserInfoData without reading params. onPostExecute adds nothing
    	 * beyond the base call.
    	 */
    	@Override
    	protected UserInfoData doInBackground(String... params) {
    		return new UserInfoData();
    	}

    	@Override
    	protected void onPostExecute(UserInfoData result) {
    		super.onPostExecute(result);
    	}
    }
	
    /**
     * 成员列表查询完成后加载的成员列表信息的适配器
     */
    class MemberAdapter extends BaseAdapter {
    	
    	@Override
    	public int getCount() {
    		// Reads members on every call, so assigning a new list and calling
    		// notifyDataSetChanged is enough to redraw the grid.
    		return members.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the position itself, not the member. getView reads members directly.
    		return position;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		final ViewHolder vHolder;
    		final ChatGroupUserMsg msg;
    		// Rows are recycled. A new row is inflated and its child views are cached in a
    		// ViewHolder tag, while a reused row takes its views from that tag.
    		if (convertView == null) {
				vHolder = new ViewHolder();
				LayoutInflater lInflater = LayoutInflater
						.from(getApplicationContext());
				convertView = lInflater.inflate(R.layout.item_group_member, null);
				vHolder.nameView = (TextView) convertView.findViewById(R.id.userName);
				vHolder.headView = (ImageView) convertView.findViewById(R.id.userHead);
				vHolder.sexView = (ImageView) convertView.findViewById(R.id.userSex);
				vHolder.clickArea = convertView.findViewById(R.id.click);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
    		
    		msg = members.get(position);
    		vHolder.nameView.setText(msg.usernickname);
    		CommUtils.loadImage(vHolder.headView, msg.userphoto, 2);
    		
    		//设置性别
    		if(msg.usersex.equals("male")){
    			vHolder.sexView.setVisibility(View.VISIBLE);
    			CommUtils.setImageResource(vHolder.sexView, R.drawable.sex_man);
    		}else if(msg.usersex.equals("female")){
    			vHolder.sexView.setVisibility(View.VISIBLE);
    			CommUtils.setImageResource(vHolder.sexView, R.drawable.sex_woman);
    		}else{
    			vHolder.sexView.setVisibility(View.GONE);
    		}
    		
    		// Rebound on every call because a recycled row may now show a different member. The
    		// listener captures this position's msg.
    		vHolder.clickArea.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showUserPopup(msg);
				}
			});
    		
    		return convertView;
    	}
    	
    	/**
    	 * 缓存layout的View
    	 */
    	class ViewHolder {

    		public TextView nameView;
    		public ImageView headView;
    		public ImageView sexView;
    		public View clickArea;
    	}
    }
}
