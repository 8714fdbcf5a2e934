/*
 * Shows the user's task list under two header rows. The first header holds the avatar, the sign-in
 * button and the points digits; the second holds the points-mall and points-history entries. Task
 * rows come straight from the TaskManager singleton's cached task-list page, which the adapter
 * reads on every call, so a refresh only needs notifyDataSetChanged. One Handler receives the
 * task-list reload, the account-info request and the sign-in submission, updates points, sign
 * state and list, then ends the pull-down animation once the list and, for a logged-in user, the
 * account info have arrived.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.GetAccountInfoPage;
import cn.soltetro.protocol.GetTaskListPage;
import cn.soltetro.protocol.SubmitResultData;
import cn.soltetro.protocol.SubmitTaskPage;
import cn.soltetro.protocol.TaskData;
import cn.soltetro.protocol.TastUserInfo;
import cn.soltetro.stickylist.SectionListAdapter;
import cn.soltetro.task.TaskManager;
import cn.soltetro.task.TaskRewardToast;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.chinamobile.cloudapp.lib.PullDownListView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineTaskActivity  extends BaseSecondFragmentActivity implements PullDownListView.RefreshListener{

	/*  内容列表，下拉刷新  */
	private PullDownListView contentContainer;
	
	/* 数据管理 */
	private TaskListAdapter adapter = null;
	
	private ListView listView;
	/* 头布局 */
	private View headView;
	/**
	 * Second header row, added below headView, holding the mall and history entries.
	 */
	private View headView2;
	private ImageView userPhoto;
	private TextView userName;
	private TextView jfHistory; // 积分历史
	private TextView intoMall;//进入积分商城
	private TextView allPoints;//累计积分
	/* 积分商城 */
	private FrameLayout jfMallLayout;
	/* 积分历史 */
	private FrameLayout jfHistoryLayout;
	
	/* 累计积分 */
	private LinearLayout jfNumLayout;
	
	/**
	 * Cached reference to the manager's page; the adapter reads the manager directly rather than
	 * this field.
	 */
	private GetTaskListPage taskListPage;
	/**
	 * Created lazily by requestAccountInfo; the handler reads its mData to show the points.
	 */
	private GetAccountInfoPage accountInfoPage;
	
	private BroadcastReceiver loginReceiver;
	
	private ImageView signButton;
	
	/**
	 * Created on the first sign-in tap and reused; its results come back to the handler as
	 * SubmitTaskPage messages.
	 */
	private SubmitTaskPage signTaskPage;
	/**
	 * Set by the first task-list message; together with accountInfoLoaded it decides when the
	 * pull-down animation ends.
	 */
	private boolean taskListLoaded = false;
	private boolean accountInfoLoaded = false;
	
	/**
	 * Rebuilds the digits row with one inflated TextView per character, e.g. "1250" gives four
	 * views showing 1, 2, 5 and 0. A null or empty score leaves the digits already shown.
	 */
	protected void showPoints(String score) {
		if ( jfNumLayout == null ) {
			// Looked up once from the activity's view hierarchy and then reused.
			jfNumLayout = (LinearLayout)findViewById(R.id.jf_num_layout);
		}
		if ( !TextUtils.isEmpty(score) ) {
			jfNumLayout.removeAllViews();
			for ( int i = 0; i < score.length(); i++ ) {
				TextView tv = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_jf_tv, null);
				tv.setText("" + score.charAt(i));
				jfNumLayout.addView(tv);
			}
		}
	}
	
	
	/**
	 * Requires initHeaderViews to have run, since every listener here is set on a header view.
	 */
	private void setupClickListeners() {
		signButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap after sign-in only shows a toast and sends no request.
				if ( signed ) {
					Toast.makeText(v.getContext(), "", Toast.LENGTH_SHORT).show();
				} else {
					if ( signTaskPage == null ) {
						// No wait dialog is shown; the result arrives at the handler as
						// SubmitTaskPage.MSG_WHAT_OK or MSG_WHAT_FAIL.
						signTaskPage = new SubmitTaskPage(null, null, handler, null);
						signTaskPage.setShowWaitDialogState(false);
					}
					String taskId = "1001";
					signTaskPage.refresh(taskId);
				}
			}
		
		});
		
		// Opens the points mall without a login check, unlike intoMall below.
		jfMallLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MineTaskActivity.this, CreditActivity.class);
				intent.putExtra("navColor", "");
				intent.putExtra("titleColor", "");
				// The page address is built from the current server IP plus the common query
				// parameters.
				intent.putExtra("url", "http://" + AppServerUtils.getInstance().fetchServerIp(false)  + "/api/ServiceCenter.do?action=getDuibaPage&format=json&" + CommUtils.getCommonParams(""));
				startActivity(intent);
			}
		});
		
		jfHistoryLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				ActivityNavigator.openActivity(MineTaskActivity.this, TaskHistoryActivity.class);
			}
		});
		
		userPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Logged-in users get no action from tapping the photo.
				if ( !UserManager.getInstance().isLogin() ) {
					CommUtils.promptLogin(MineTaskActivity.this, getString(R.string.send_comment_no_login));
				}
			}
		});
		
		intoMall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if ( !UserManager.getInstance().isLogin() ) {
					CommUtils.promptLogin(MineTaskActivity.this, getString(R.string.send_comment_no_login));
				} else {
					Intent intent = new Intent();
					intent.setClass(MineTaskActivity.this, CreditActivity.class);
					intent.putExtra("navColor", "");
					intent.putExtra("titleColor", "");
					intent.putExtra("url", "http://" + AppServerUtils.getInstance().fetchServerIp(false)  + "/api/ServiceCenter.do?action=getDuibaPage&format=json&" + CommUtils.getCommonParams(""));
					startActivity(intent);
				}
				
				
			}
		});
	}
	
	/*
	 * 监听刷新数据
	 */
	private Handler handler = new Handler(){
		// The case labels are compile-time constants from different classes, so Java requires
		// their values to be distinct for this switch to compile.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An unchanged list is handled like a fresh one so the loaded flag is still set and
			// the refresh can complete.
			case GetTaskListPage.MSG_WHAT_DATA_NOT_CHANGE: // task list loaded, the same as before
			case GetTaskListPage.MSG_WHAT_OK: // task list loaded
				AppLog.logTrace("GetTaskListPage.MSG_WHAT_OK");
				taskListLoaded = true;
				refreshList();
				
				
				
				break;
			case GetAccountInfoPage.MSG_WHAT_OK://获取到累计积分
				AppLog.logTrace("GetAccountInfoPage.MSG_WHAT_OK");
				accountInfoLoaded = true;
				// Only the first entry is used; an absent or empty list leaves the shown points as
				// they are.
				if(accountInfoPage.mData != null){
					if ( accountInfoPage.mData.size() > 0 ) {
						TastUserInfo info = accountInfoPage.mData.get(0);
						showPoints(info.left_points);
					}
				}
				break;
			case SubmitTaskPage.MSG_WHAT_OK: { // sign-in task submitted
				// signed only becomes true when the result carries data, but the signed image is
				// set in either case.
				if ( signTaskPage != null && signTaskPage.mData != null ) {
					if ( signTaskPage.mData.size() > 0 ) {
						SubmitResultData  data = signTaskPage.mData.get(0);
						signed = true;
						TaskRewardToast.showPointsToast(MineTaskActivity.this, data.task_points, "");
					} 
				}
				
				CommUtils.setImageResource(signButton, R.drawable.image_signed);
				
				// Reloads the tasks so the sign task reads as finished, and the account so the new
				// points total is shown.
				TaskManager.getInstance().refresh(handler, MineTaskActivity.this);
				requestAccountInfo();
			}
				break;
			case SubmitTaskPage.MSG_WHAT_FAIL: { // sign-in task failed
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
			// Runs after every message. For example, a logged-in user whose task list has arrived
			// but whose account info has not keeps the spinner showing; a logged-out user needs
			// only the list.
			if ((accountInfoLoaded || !UserManager.getInstance().isLogin()) && taskListLoaded) {
				contentContainer.onRefreshComplete();
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.mine_task);
		registerLoginReceiver();
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);
		initTitleBar();
		// Headers are inflated before initListView adds them to the list and before
		// setupClickListeners sets their listeners.
		initHeaderViews();
		initListView();
		setupClickListeners();
		
		taskListPage = TaskManager.getInstance().getTaskListPage();
		// With no cached page, a reload is started and the manager is asked again for whatever it
		// now holds.
		if ( taskListPage == null ) {
			// 请求数据
			TaskManager.getInstance().refresh(handler, this);
			// 拿到管理器缓存的数据
			taskListPage = TaskManager.getInstance().getTaskListPage();
		} 
		
		adapter = new TaskListAdapter(this);
		// setAdapter comes after addHeaderView in initListView, an order older Android versions
		// require.
		listView.setAdapter(adapter);
	}

	//刷新列表
	private void refreshList() {
		// Enough on its own because the adapter reads the manager's current list on each call.
		adapter.notifyDataSetChanged();
	}
	
	private void initHeaderViews() {
		// Inflated without a parent; the list attaches it as a header in initListView.
		headView = LayoutInflater.from(this).inflate(R.layout.mine_task_headview, null);
		userPhoto = (ImageView)headView.findViewById(R.id.userPhoto);
		userName = (TextView)headView.findViewById(R.id.userName);
		jfHistory = (TextView)headView.findViewById(R.id.jf_his);
		intoMall = (TextView)headView.findViewById(R.id.into_mall);
		allPoints = (TextView)headView.findViewById(R.id.all_points);
		
		headView2 = LayoutInflater.from(this).inflate(R.layout.mine_task_headview2, null);
		jfMallLayout = (FrameLayout)headView2.findViewById(R.id.mine_jfMall);//积分商城
		jfHistoryLayout = (FrameLayout)headView2.findViewById(R.id.mine_jfHistory);//积分历史
		
		signButton = (ImageView)headView.findViewById(R.id.sign);
	}
	
	private void initListView() {
		setTitle("");
		listView = (ListView)findViewById(R.id.listView);
		/*  内容列表，下拉刷新  */
		contentContainer = (PullDownListView) findViewById(R.id.content_container);
		contentContainer.setRefreshListioner(this);
		// Header order sets the list order: headView, then headView2, then the task rows.
		listView.addHeaderView(headView);
		listView.addHeaderView(headView2);
	}
	
	private void requestAccountInfo() {
		// Logged-out users get no request, and the handler's completion check then ignores
		// accountInfoLoaded.
		if (UserManager.getInstance().isLogin() ) {
			if ( accountInfoPage == null ) {
				accountInfoPage = new GetAccountInfoPage(null, null, handler, null);
				accountInfoPage.setShowWaitDialogState(false);
			}
			String userId = "";
			// The page reports back to the handler as GetAccountInfoPage.MSG_WHAT_OK.
			accountInfoPage.refresh(userId);
		} 
	}
	
	/**
	 * Read by the sign button; set from the sign task in updateSignState and after a successful
	 * sign-in.
	 */
	private boolean signed = false;
	
	/**
	 * Syncs the sign button with the manager's sign task; with no such task the flag and image
	 * stay unchanged.
	 */
	private void updateSignState() {
		TaskData task = TaskManager.getInstance().getSignTask();
		if ( task != null ) {
			if ( task.isFinish()) {
				signed = true;
				CommUtils.setImageResource(signButton, R.drawable.image_signed);
			} else {
				signed = false;
				CommUtils.setImageResource(signButton, R.drawable.image_sign);
			}
		}
	}
	
	/**
	 * Each return to the screen reloads sign state, points and tasks.
	 */
	protected void onResume() {
		super.onResume();
		updateSignState();
		requestAccountInfo();
		TaskManager.getInstance().refresh(handler, this);
	};
	
	/**
	 * Runs on pull-down; results flow through the handler, which ends the refresh.
	 */
	private void refreshData() {
		 //刷新列表数据
		 
		requestAccountInfo();
		
		if ( taskListPage == null ) {
			// 拿到管理器缓存的数据
			taskListPage = TaskManager.getInstance().getTaskListPage();
		} 
		TaskManager.getInstance().refresh(handler, this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
	}

	/**
	 * 加载用户头像
	 */
	public void loadUserPhoto(String url) {
		// Does nothing until initHeaderViews has set userPhoto.
		if ( userPhoto != null ) {
			ImageLoader.getInstance().displayImage(url,
					userPhoto, SolteTroApplication.getDjOption());
		}
	}

	private void registerLoginReceiver() {
		if (loginReceiver == null) {
			// Its onReceive body is empty, so the broadcast triggers no change here.
			loginReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
				}
			};
		}
		if (loginReceiver != null) {
			final IntentFilter filter = new IntentFilter("android.login.action.state");
			// Paired with unregisterLoginReceiver in onDestroy.
			registerReceiver(loginReceiver, filter);
		}
	}
	
	private void unregisterLoginReceiver() {
		if ( loginReceiver != null ) {
			unregisterReceiver(loginReceiver);
		}
	}
	
	
	@Override
	public void onRefresh() {
		refreshData();
	}


	@Override
	public void onLoadMore() {
		
	}
	
	/*************************  内部类  ***************************/

	class TaskListAdapter extends BaseAdapter implements View.OnClickListener,
			SectionIndexer,SectionListAdapter {

		/**
		 * Rows come from the manager's list; the section and header members below put every row in
		 * one section with an empty header. The context inflates rows and reads colors.
		 */
		private Context context;
		/**
		 * Always empty, so getSections reports no sections.
		 */
		private Character[] sections;

		@Override
		public Object getItem(int pos) {
			return getTaskAt(pos);
		}

		public TaskListAdapter(Context context) {
			this.context = context;		
			sections = new Character[0];
		}

		@Override
		public int getCount() {
			// The count follows the manager's list at call time, 0 when its data is null; the page
			// itself must be non-null.
			return (TaskManager.getInstance().getTaskListPage().mData == null ? 0 : TaskManager.getInstance()
					.getTaskListPage().mData.size());
		}

		/**
		 * 根据位置拿到当前任务
		 * @param pos
		 * @return
		 */
		public TaskData getTaskAt(int pos) {
			// Indexes the same list getCount measures, so positions 0 to getCount() - 1 are valid.
			return TaskManager.getInstance().getTaskListPage().mData.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they do not stay with a task when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			final ViewHolder viewHolder;

			// 创建界面
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(context).inflate(
						R.layout.item_mine_tasklist, parent, false);

				viewHolder.titleText = (TextView) contentView
						.findViewById(R.id.title);
				viewHolder.pointsText = (TextView) contentView
						.findViewById(R.id.points);
				viewHolder.stateText = (TextView) contentView
						.findViewById(R.id.state);
				viewHolder.layoutView = (RelativeLayout) contentView.findViewById(R.id.layout);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			// 设置界面
			final TaskData task = getTaskAt(position);
			viewHolder.titleText.setText(task.task_name);
			// For example task_points 5 is shown as "+5".
			viewHolder.pointsText.setText("+" + task.task_points + "");
			// Finished tasks use default_text_3 and unfinished ones default_text_1 for the state
			// text.
			if (task.isFinish()) {
				viewHolder.stateText.setText("");
				viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.default_text_3));
			} else {
				viewHolder.stateText.setText("");
				viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.default_text_1));
			}
			
			// Set on every bind so a recycled row opens the task at its current position.
			viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent intent = new Intent(MineTaskActivity.this, TaskDetailActivity.class);
					// Passing TaskData through putExtra means it is Serializable or Parcelable.
					intent.putExtra("extra", getTaskAt(position));
					ActivityNavigator.startActivityNewTask(MineTaskActivity.this, intent);
				}
			});
			return contentView;
			
		}

		@Override
		public void onClick(View view) {
		}
		
		private class ViewHolder {
			private TextView stateText;// 状态
			private TextView titleText;// 任务名称
			private TextView pointsText;// 积分
			private RelativeLayout layoutView;// 布局
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		/**
		 * Every position maps to section 0, and section 0 starts at position 0.
		 */
		@Override
		public int getPositionForSection(int section) {
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			// Each header is an empty View, and getHeaderId returns 0 for all rows, so all rows
			// share it.
			return new View(context);
		}

		@Override
		public long getHeaderId(int position) {
			return 0;
		}
	}
}
