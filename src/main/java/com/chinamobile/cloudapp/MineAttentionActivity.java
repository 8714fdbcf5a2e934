/*
 * Shows the user's followed DJs, stored in PlayHeartBeatDb, and lets several be unfollowed at
 * once. For a logged-in user, onCreate starts a GetFriendListPage request. The handler copies each
 * returned FriendsPageData into the database and reloads the list. loadData re-reads the database
 * into djList on create and on every onResume, then passes the list to the adapter and refreshes
 * the header helper. The title edit button toggles editMode, which swaps the play bar for the edit
 * bar, and deletion goes through a confirmation dialog built once in onCreate.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.FriendsPageData;
import cn.soltetro.protocol.GetFriendListPage;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayHeartBeatDb;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.FollowedAdapter;
import com.chinamobile.cloudapp.lib.RecommendListHelper;

import java.util.ArrayList;

public class MineAttentionActivity extends BaseSecondFragmentActivity {

	private FollowedAdapter adapter;
	private ListView listView;
	
	private ArrayList<DjData> djList;
	private LinearLayout failLayout;
	private RelativeLayout editBar;
	private RelativeLayout playbarLayout;
	private boolean editMode = false;
	private Button deleteBtn = null;
	private Button cancelBtn = null;
	private TextView selectCount;
	private CheckBox selectCheck;
	private PlayHeartBeatDb attentionManager;
	private RecommendListHelper headView;
	private UserManager userSession;
	private GetFriendListPage friendListPage;
	private Dialog deleteDialog;
	
	
	/**
	 * The success result and the data-not-changed result are handled the same way: every entry of
	 * friendListPage.mData is synced into the database, then the list is rebuilt from it. No work
	 * is done once the activity is finishing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				switch(msg.what)
				{
				case GetFriendListPage.MSG_WHAT_OK:
					{
						ArrayList<FriendsPageData> mData = friendListPage.mData;
						for (int i = 0; i < mData.size(); i++) {
							attentionManager.syncFriend(mData.get(i));
						}
					}
					loadData(false);
					break;
				case GetFriendListPage.MSG_WHAT_DATA_NOT_CHANGE:
					{
						ArrayList<FriendsPageData> mData = friendListPage.mData;
						for (int i = 0; i < mData.size(); i++) {
							attentionManager.syncFriend(mData.get(i));
						}
					}
					loadData(false);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.activity_collection);
		if(UserManager.getInstance().isLogin()){
			// The request is made only for a logged-in user; otherwise friendListPage stays null
			// and the screen shows only what the database already holds.
			friendListPage = new GetFriendListPage("", "", handler, this);
			friendListPage.refresh("", "", handler, this);
		}
		
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);

		failLayout = (LinearLayout)findViewById(R.id.failLayout);
		editBar = (RelativeLayout)findViewById(R.id.edit_bar);
		deleteBtn = (Button)findViewById(R.id.delete_btn);
		cancelBtn = (Button)findViewById(R.id.cancel_btn);
		deleteBtn.setText("删除");
		selectCount = (TextView)findViewById(R.id.select_count);
		selectCheck = (CheckBox)findViewById(R.id.select_check);
		playbarLayout = (RelativeLayout)findViewById(R.id.playbar_layout);
		
		attentionManager = PlayHeartBeatDb.getInstance(getApplicationContext());
		userSession = UserManager.getInstance();
		// djList must be non-null before loadData runs, because loadData skips the database read
		// when djList is null.
		djList = new ArrayList<DjData>();
		createDeleteDialog();
		// adapter and headView are still null at this point, so this call only fills djList; the
		// adapter created below is built from that list.
		loadData(true);
		
		initTitleBar();
		initPlayState();
		
		setTitle("关注主播");

		initEditButton();
		
		listView = (ListView)findViewById(R.id.cList);
		adapter = new FollowedAdapter(djList,this,selectCheck);
		headView = new RecommendListHelper(listView,"已关注",R.drawable.image_no_intersst_dj, "dj_atten");
		AppLog.logTrace("refreshHeadView "+(adapter==null)+"--"+(listView==null));
		listView.setAdapter(adapter);
		headView.refreshHeadView();
		initListeners();
	}
	
	private void initEditButton(){
		
		setEditBtnImage(R.drawable.title_delete_btn);
		setContentDescription("进行批量删除");
		setEditBtnClickListenser(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the list is empty, so edit mode cannot be entered with
				// nothing to delete.
				if (djList != null && djList.size() > 0) {
					if (!editMode) {
						setContentDescription("退出编辑状态");
						setEditMode(true);
					} else {
						setContentDescription("进行批量删除");
						setEditMode(false);
					}
					updateEditBar();
					if (adapter != null) {
						adapter.setEditMode(editMode);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadData(false);
	}
	
	/**
	 * In edit mode the play bar is hidden and made unclickable while the edit bar is shown;
	 * leaving edit mode reverses both and restores the normal delete icon.
	 */
	private void updateEditBar()	{
		if (editMode){
			editBar.setVisibility(View.VISIBLE);
			setEditBtnImage(R.drawable.title_delete_btn_ok);
			playbarLayout.setClickable(false);
			playbarLayout.setVisibility(View.GONE);
		}
		else {
			setEditBtnImage(R.drawable.title_delete_btn);
			editBar.setVisibility(View.GONE);
			playbarLayout.setClickable(true);
			playbarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void initListeners(){
		
		selectCheck.setContentDescription("选择所有主播");
		
		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (adapter != null) {
					if (isChecked) {
						selectCheck.setContentDescription("取消全选");
						adapter.selectAll(true);
						adapter.notifyDataSetChanged();
					} else {
						// Unchecking clears the selection only when every item is currently
						// selected; otherwise the adapter's selection is left as it is.
						if (adapter.isAllSelected()) {
							selectCheck.setContentDescription("选择所有主播");
							adapter.selectAll(false);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is switched off in both the adapter and the activity before the bars
				// are swapped back.
				adapter.setEditMode(false);
				setEditMode(false);
				updateEditBar();
			}
		});
		
		deleteBtn.setContentDescription("删除所选主播");
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.show();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
			}
		});
	}
	
	private void createDeleteDialog() {
		deleteDialog = new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("是否要取消关注DJ")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (adapter != null) {
					// With a network connection and a logged-in user, the selected items go
					// through collectSelected; otherwise they go through deleteSelected. In both
					// cases the list is then reloaded from the database.
					if(CommUtils.isNetworkAvailable(SolteTroApplication.mContext)&&UserManager.getInstance().isLogin()){//网络连接
						adapter.collectSelected();
					}else{
						adapter.deleteSelected();
					}
					djList.clear();
					// The cleared list is replaced by a fresh one from the database and handed to
					// the adapter, so the activity and the adapter share the same instance.
					djList = attentionManager.getFriendList();
					adapter.setItems(djList);
					adapter.setEditMode(false);
					adapter.notifyDataSetChanged();
					if (headView !=	 null) {
						headView.refreshHeadView();
					}
					setEditMode(false);
					updateEditBar();
				}
			}
		})
		.setNegativeButton("取消",new	DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
	}

	
	
	/**
	 * The database is re-read only when djList exists, and the adapter is updated only once it has
	 * been created.
	 */
	private void loadData(boolean isNeedRefresh){
		if (djList != null) {
			djList = attentionManager.getFriendList();
			if (adapter != null) {
				adapter.setItems(djList);
				adapter.notifyDataSetChanged();
			}
		}
		
		if (headView != null) {
			headView.refreshHeadView();
		}
	}
	
	public void setEditMode(boolean status){
		this.editMode = status;
	}
	
	/**
	 * Shows the count after the prefix 已选; for example, 3 gives 已选3.
	 */
	public void setSelectedCount(int num){
		selectCount.setText("已选" + num);
	}
}
