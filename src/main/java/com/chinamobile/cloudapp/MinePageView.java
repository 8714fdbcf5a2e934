/*
 * Builds the "mine" tab as a LinearLayout: the constructor inflates the layout, binds views and
 * click handlers, registers this view with the task, subscription and collection managers and a
 * broadcast receiver, and then starts a community-posts request. Results come back on Handlers
 * created on the constructing thread. postsHandler fills up to three community rows. Collection
 * and subscription changes are coalesced through collectionCountHandler with a 100 ms delay.
 * refresh() is the public reload entry point. release() undoes every registration made during
 * construction, so the host must call it before dropping the view.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.alarm.AlarmClockManager;
import cn.soltetro.alarm.AlarmSettingActivity;
import cn.soltetro.protocol.GetAccountInfoPage;
import cn.soltetro.protocol.GetTaskDetailPage;
import cn.soltetro.protocol.PostsListPage;
import cn.soltetro.protocol.SubmitTaskPage;
import cn.soltetro.protocol.TastUserInfo;
import cn.soltetro.task.TaskListener;
import cn.soltetro.task.TaskManager;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadRecord;
import cn.soltetro.utils.GetConf;
import cn.soltetro.utils.MineItemData;
import cn.soltetro.utils.MineItemManager;
import cn.soltetro.utils.PlaybackListener;
import cn.soltetro.utils.SubscribeRecordManager;
import cn.soltetro.utils.UserManager;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 我的页面
 */
public class MinePageView extends LinearLayout implements View.OnClickListener, TaskListener, SubscribeRecordManager.OnRefreshListener {
    /**
     * Host context. It is cast to BaseFragmentActivity on the first community load and to
     * SolteTroMainActivity in some postsHandler cases, so the view must be hosted by an activity
     * of that kind.
     */
    private Context context;
    private TextView jfMallText;
    private TextView item0Text;
    private TextView item1Text;
    private TextView item2Text;
    private TextView clockStarText;// 明星闹钟
    private RelativeLayout selfFmLayout;
    private ImageView selfFmImage;
    private LinearLayout orderAlbumLayout;
    private LinearLayout collectLayout;
    private LinearLayout flowLayout;
    private TextView moreItemText;
    private LinearLayout historyLayout;
    private LinearLayout settingLayout;
    private LinearLayout communityLayout;
    private LinearLayout communityContainer;
    private FrameLayout communityLoadLayout;
    private ImageView communityRefreshView;
    private Layout_CommunityItem_1x1 communityItem1;
    private Layout_CommunityItem_1x1 communityItem2;
    private Layout_CommunityItem_1x1 communityItem3;
    private TextView moreText;
    private String tempTextA = "";
    private String tempTextB = "";
    private String tempTextC = "";
    public String publicTextA = "";
    public String publicTextB = "";
    public String publicTextC = "";
    /**
     * Filled from the bundle of a userInfoWhat message on postsHandler. Each value is null when
     * its key is absent from the bundle.
     */
    private String avatarUrl = "";
    private String screenName = "";
    private String gender = "";

    /**
     * Message code that postsHandler handles by hiding the host's wait dialog and copying the
     * profile fields out of the message bundle.
     */
    private final int userInfoWhat = 105;
    private final int win = 106;
    private final int gendershow = 102;
    private BroadcastReceiver receiver;
    private SharedPreferences prefs;
    private TextView taskCountText;

    private GetTaskDetailPage taskDetailPage;
    private SubmitTaskPage submitTaskPage;
    private PostsListPage postsListPage;

    private TextView channelCountText;
    private TextView collectionAlbumCountText;

    // 联通专用
    private TextView liantongStateText;
    private boolean initialized = false;
    private GetAccountInfoPage accountInfoPage = null;

    private int selectedIndex = -1;

    /**
     * The receiver built in registerReceiver() filters on exactly these three actions.
     */
    static final String loginStateAction = "android.login.action.state";
    static final String allPointsAction = "android.login.action.allpoints";
    public static final String liantongOrderChangeAction = "action.liantong.order.change";

    /**
     * All setup runs here, so listeners and the receiver are registered as soon as the view
     * exists, and release() is needed to undo them.
     */
    public MinePageView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Shared by the account-info page, the task-detail page and the subscription check started in
     * refresh(). A MSG_HAVE_REFRESH from the subscription check ends in the same
     * refreshMainActivity() call that refresh() makes directly when an album mark exists.
     */
    private Handler pointsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GetAccountInfoPage.MSG_WHAT_OK:
                // accountInfoPage is assigned in refresh() before its request is started, and only
                // the first entry of its result list is read.
                if (accountInfoPage.mData != null && accountInfoPage.mData.size() > 0) {
                    TastUserInfo info = accountInfoPage.mData.get(0);
                }
                break;
            case GetAccountInfoPage.MSG_WHAT_FAIL:
                Log.d("", "lmn:获取用户积分失败:");
                break;
            case SubscribeRecordManager.MSG_HAVE_REFRESH:
                Log.d("*", "有更新");
                refreshMainActivity();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Receives PostsListPage results. It stops early once context is null, so none of the view
     * updates below run after that.
     */
    private Handler postsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (context == null) {
                return;
            }
            switch (msg.what) {
            case PostsListPage.MSG_WHAT_FAIL:
                AppLog.logTrace("PostsListPage.MSG_WHAT_FAIL");
                // The refresh icon appears only when there are no cached posts. A failed reload
                // therefore leaves previously shown posts in place and only hides the spinner.
                if (postsListPage == null || postsListPage.mData == null || postsListPage.mData.size() <= 0) {
                    communityRefreshView.setVisibility(View.VISIBLE);
                }
                communityLoadLayout.setVisibility(View.GONE);
                break;
            case PostsListPage.MSG_WHAT_OK:
            // "Data not changed" is handled like success: the cached mData is rebound and the
            // section is shown again.
            case PostsListPage.MSG_WHAT_DATA_NOT_CHANGE:
                AppLog.logTrace("PostsListPage.MSG_WHAT_OK " + msg.what);
                refreshCommunity();
                communityLayout.setVisibility(View.VISIBLE);
                communityLoadLayout.setVisibility(View.GONE);
                break;
            // Hides the host's wait dialog. This cast, like the one in the userInfoWhat case,
            // requires a SolteTroMainActivity host.
            case 331:
                ((SolteTroMainActivity) context).hideWaitDialog();
                break;
            case 1001:
                if (msg.arg1 == 1) {
                }
                else if (msg.arg1 == 0) {
                }
                break;
            case userInfoWhat:
                ((SolteTroMainActivity) context).hideWaitDialog();
                // Reads the profile fields from the message bundle under the keys
                // profile_image_url, screen_name and sex.
                Bundle bundle2 = msg.getData();
                avatarUrl = bundle2.getString("profile_image_url");
                screenName = bundle2.getString("screen_name");
                gender = bundle2.getString("sex");
                break;
            default:
                break;
            }
        }
    };

    protected void refreshCommunity() {
        if (postsListPage != null && postsListPage.mData != null && postsListPage.mData.size() > 0) {
            communityContainer.setVisibility(View.VISIBLE);
            communityItem1.bindData(postsListPage.mData.get(0));
            if (postsListPage.mData.size() > 1) {
                communityItem2.bindData(postsListPage.mData.get(1));
                communityItem2.setVisibility(View.VISIBLE);
                findViewById(R.id.commuity_line1).setVisibility(View.VISIBLE);
                if (postsListPage.mData.size() > 2) {
                    communityItem3.bindData(postsListPage.mData.get(2));
                    communityItem3.setVisibility(View.VISIBLE);
                    findViewById(R.id.commuity_line2).setVisibility(View.VISIBLE);
                }
                else {
                    communityItem3.setVisibility(View.GONE);
                    findViewById(R.id.commuity_line2).setVisibility(View.GONE);
                }
            }
            else {
                findViewById(R.id.commuity_line1).setVisibility(View.GONE);
                findViewById(R.id.commuity_line2).setVisibility(View.GONE);
                communityItem2.setVisibility(View.GONE);
                communityItem3.setVisibility(View.GONE);
            }
        }
        else {
            communityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. bindViews and bindClickListeners need the inflated children.
     * loadCommunityPosts needs the community views that bindViews assigns. All Handler fields are
     * already set, because field initializers run before the constructor body calls this method.
     */
    private void initialize(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as a child and returns this view, so
        // rView.findViewById searches this view's own subtree.
        View rView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mine, this);
        prefs = this.context.getSharedPreferences("SolteTro", Context.MODE_PRIVATE);

        bindViews(rView);
        bindClickListeners();

        registerReceiver();
        loadCommunityPosts();
    }

    /**
     * Creates the PostsListPage only once and reuses it, so its mData survives across reloads. The
     * loading spinner is shown only when nothing is cached yet. refresh("") sends the request, and
     * its outcome arrives on postsHandler.
     */
    private void loadCommunityPosts() {
        if (postsListPage == null) {
            // Throws ClassCastException unless the host context is a BaseFragmentActivity.
            postsListPage = new PostsListPage(null, postsHandler, (BaseFragmentActivity) context);
            postsListPage.setShowWaitDialogState(false);
        }
        communityRefreshView.setVisibility(View.GONE);
        communityLayout.setVisibility(View.VISIBLE);
        if (postsListPage.mData == null || postsListPage.mData.size() <= 0) {
            communityLoadLayout.setVisibility(View.VISIBLE);
        }
        postsListPage.refresh("");
    }

    /**
     * Must run after bindViews, because every view field it uses is still null before that.
     */
    private void bindClickListeners() {
        // 流量包
        flowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 积分商城
        jfMallText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, CreditActivity.class);
				intent.putExtra("navColor", "#fc6137");
				intent.putExtra("titleColor", "#ffffff");
				// The request URL is built from the server address returned by
				// fetchServerIp(false) plus CommUtils.getCommonParams(""), and CreditActivity
				// receives it in the "url" extra.
				String wapDuibaIntegralUrl = "http://" + AppServerUtils.getInstance().fetchServerIp(false) + "/api/ServiceCenter.do?action=getDuibaPage&format=json&" + CommUtils.getCommonParams("");
				intent.putExtra("url", wapDuibaIntegralUrl);
				context.startActivity(intent);
            }
        });

        // 收藏专辑
        orderAlbumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 百度统计
                StatService.onEvent(context, "clk_my_favorite", "点击我的收藏", 1);
                ActivityNavigator.openCollectionAlbum(context);
            }
        });
        // 收藏
        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 百度统计
                StatService.onEvent(context, "clk_my_favorite", "点击我的收藏", 1);
                ActivityNavigator.openCollection(context);
            }
        });
        moreItemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openActivity(context, MineMoreActivity.class);
            }
        });
        clockStarText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.openActivity(context, AlarmSettingActivity.class);
            }
        });

        // 历史
        historyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 百度统计
                StatService.onEvent(context, "clk_my_history", "点击收听历史", 1);
                ActivityNavigator.openHistoryPlay(context);
            }
        });
    }

    /**
     * Besides assigning view fields, this method registers this view with TaskManager,
     * SubscribeRecordManager and CollectionManager. release() removes all three.
     */
    private void bindViews(View rView) {
        // 圆形头像
        selfFmImage = (ImageView) rView.findViewById(R.id.mine_selffm_iv);
        // 自己电台
        selfFmLayout = (RelativeLayout) rView.findViewById(R.id.mine_selffm_layout);
        selfFmLayout.setOnClickListener(this);

        // 订购专辑
        orderAlbumLayout = (LinearLayout) rView.findViewById(R.id.mine_orderAlbum_layout);

        // 积分任务
        LinearLayout jfTaskLayout = (LinearLayout) rView.findViewById(R.id.mine_jfTask_layout);
        communityLayout = (LinearLayout) rView.findViewById(R.id.mine_commuity_layout);
        communityLoadLayout = (FrameLayout) rView.findViewById(R.id.mine_commuity_load);
        communityRefreshView = (ImageView) rView.findViewById(R.id.mine_commuity_refresh);
        communityRefreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCommunityPosts();
			}
		});
		jfTaskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to the login screen instead of the task
				// list.
				if (!UserManager.getInstance().isLogin()) {
					CommUtils.openLogin(context, "");
				}
				else {
					ActivityNavigator.openTasks(context);
				}
			}
		});

		// 积分商城
		jfMallText = (TextView) rView.findViewById(R.id.mine_jfMall_tv);
		taskCountText = (TextView) rView.findViewById(R.id.mine_task_count);
		// 监听任务列表变化
		TaskManager.getInstance().addOnChangeListener(this);

		// 监听专辑订阅数量变化
		SubscribeRecordManager.getInstance().addListener(this);

		// 收听历史
		historyLayout = (LinearLayout) rView.findViewById(R.id.mine_history_layout);

		// 电台收藏
		collectLayout = (LinearLayout) rView.findViewById(R.id.mine_collect_layout);
		flowLayout = (LinearLayout) rView.findViewById(R.id.mine_flow_layout);
		item0Text = (TextView) rView.findViewById(R.id.mine_item_0);
		item1Text = (TextView) rView.findViewById(R.id.mine_item_1);
		clockStarText = (TextView) rView.findViewById(R.id.mine_clockStar_tv);
		// 按闹钟管理器状态决定是否显示积分商城
		if (!AlarmClockManager.initDefaultRing) {
			rView.findViewById(R.id.mine_jfMall_layout).setVisibility(View.GONE);
		}

		moreItemText = (TextView) rView.findViewById(R.id.mine_item_more);
		item2Text = (TextView) rView.findViewById(R.id.mine_item_2);

		// 设置
		settingLayout = (LinearLayout) rView.findViewById(R.id.mine_setting_layout);
		communityContainer = (LinearLayout) rView.findViewById(R.id.mine_commuity);
		communityItem1 = (Layout_CommunityItem_1x1) rView.findViewById(R.id.mine_commuity_item_1);
		communityItem2 = (Layout_CommunityItem_1x1) rView.findViewById(R.id.mine_commuity_item_2);
		communityItem3 = (Layout_CommunityItem_1x1) rView.findViewById(R.id.mine_commuity_item_3);
		settingLayout.setOnClickListener(MinePageView.this);

		// 联通专用
		liantongStateText = (TextView) rView.findViewById(R.id.mine_liantong_state);

		moreText = (TextView) rView.findViewById(R.id.mine_more);
		channelCountText = (TextView) rView.findViewById(R.id.mine_channel_count);
		collectionAlbumCountText = (TextView) rView.findViewById(R.id.mine_collection_album_count);
		moreText.setOnClickListener(MinePageView.this);

		orderAlbumLayout.setContentDescription("进入专辑订阅");
		collectLayout.setContentDescription("进入电台收藏");
		historyLayout.setContentDescription("进入收听历史");
		flowLayout.setContentDescription("进入联通流量订阅");
		clockStarText.setContentDescription("进入明星闹钟设置");

		// 更新收藏数量
		CollectionManager.getInstance().addListener(collectionChangeListener);
		// Called right after registering the listener, so the counts appear before any collection
		// change is reported.
		updateCollectCount();

		// 处于关闭状态则隐藏
		if (!GetConf.getInstance().isChatRoomOpen()) {
			item2Text.setVisibility(View.GONE);
		}
		else {
			item2Text.setVisibility(View.VISIBLE);
		}

	}

	// 收藏变化
	private PlaybackListener collectionChangeListener = new PlaybackListener(){
		@Override
		public void onFinished() {
			int count = CollectionManager.getInstance().countByType(SoltetroDbHelper.getInstance(context.getApplicationContext()), "radio");
			AppLog.logTrace("CollectionManager CollectChange listenered count "+count);
			collectionCountHandler.removeMessages(0);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = count;
			collectionCountHandler.sendMessageDelayed(msg, 100);
		}
	};

	/**
	 * The receiver object is created once, but each call registers it again. initialize() is the
	 * only caller in this class.
	 */
	private void registerReceiver() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// 登陆状态变化广播
					if (action.equals(MinePageView.loginStateAction)) {
					}
					// 总积分变化广播
					else if (action.equals(MinePageView.allPointsAction)) {
						String totalPoints = intent.getStringExtra("all_points");
						if (totalPoints != null) {
						}
					}
					else if (action.equals(MinePageView.liantongOrderChangeAction)) {
						AppLog.logTrace("minepageview receiver ReFresh_LT_FLOW");
					}
				}
			};
		}
		// Registration needs both the receiver and a context. unregisterReceiver() uses the same
		// guard.
		if (receiver != null && context != null) {
			IntentFilter filter = new IntentFilter(loginStateAction);
			filter.addAction(allPointsAction);
			filter.addAction(liantongOrderChangeAction);
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so this should run once per registration.
	 */
	private void unregisterReceiver() {
		if (receiver != null && context != null)
			context.unregisterReceiver(receiver);
	}

	/**
	 * Reloads the whole page. It notifies the main activity about subscription changes, reloads
	 * community posts, fetches task and account data for a logged-in user, and refreshes the task
	 * count and the three configurable items.
	 */
	public void refresh() {
		boolean hasAnyMark = DownloadRecord.getInstance().hasAnyAlbumMark();
		// With an album mark present the host is notified at once. Otherwise, for a logged-in
		// user, the check is delegated and its answer arrives on pointsHandler.
		if (hasAnyMark) {
			refreshMainActivity();
		}
		else {
	     	if (UserManager.getInstance().isLogin()) {
				SubscribeRecordManager.getInstance().checkAlbumsRefresh(pointsHandler, context);
			}
		}
		// 更新社区列表
		loadCommunityPosts();
		if (UserManager.getInstance().isLogin()) {
			// New page objects are created on every call and replace the previous references. Both
			// deliver their results to pointsHandler.
			taskDetailPage = new GetTaskDetailPage(null, null, pointsHandler, null);
			taskDetailPage.setShowWaitDialogState(false);
			taskDetailPage.refresh("1001");

			accountInfoPage = new GetAccountInfoPage("", "", pointsHandler, null);
			accountInfoPage.setShowWaitDialogState(false);
			accountInfoPage.refresh("");
		}

		// 更新未完成任务数量
		updateTaskCount();

		updateMineItems();
	}

    // 更新界面item
    private void updateMineItems() {
		ArrayList<MineItemData> items = MineItemManager.getInstance().getItems();
		item0Text.setText(items.get(0).getText());
		item0Text.setOnClickListener(items.get(0).getClickListener());
		Drawable drawable = context.getResources().getDrawable(items.get(0).getDrawableId());
		// setCompoundDrawables draws using the drawable's own bounds. Without setting them to the
		// minimum size, the icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		item0Text.setCompoundDrawables(null, drawable, null, null);

		item1Text.setText(items.get(1).getText());
		item1Text.setOnClickListener(items.get(1).getClickListener());
		drawable = context.getResources().getDrawable(items.get(1).getDrawableId());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		item1Text.setCompoundDrawables(null, drawable, null, null);

		item2Text.setText(items.get(2).getText());
		item2Text.setOnClickListener(items.get(2).getClickListener());
		drawable = context.getResources().getDrawable(items.get(2).getDrawableId());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		item2Text.setCompoundDrawables(null, drawable, null, null);
	}

    // 更新收藏数量
	private void updateCollectCount(){
		int count = CollectionManager.getInstance().countByType(SoltetroDbHelper.getInstance(context.getApplicationContext()), "radio");
		// The count is put in front of a string resource. For example, 3 radio collections give
		// "3" followed by the mine_collect_des text.
		channelCountText.setText(count + context.getResources().getString(R.string.mine_collect_des));
		updateAlbumCount();
	}

	// 更新订阅数量
	private void updateAlbumCount(){
		int count = SubscribeRecordManager.getInstance().records.size();
		if (count > 0) {
			collectionAlbumCountText.setText(count + context.getResources().getString(R.string.mine_collect_album_des));
		}
		else {
			count = CollectionManager.getInstance().countByType(SoltetroDbHelper.getInstance(context), "album");
			collectionAlbumCountText.setText(count + "个订阅专辑");
		}
	}

    /**
     * Undoes the manager registrations made in bindViews and the receiver registration. Without
     * this call those managers keep calling back into this view and its context.
     */
    public void release() {
		TaskManager.getInstance().removeOnChangeListener(this);
		CollectionManager.getInstance().unregisterListener(collectionChangeListener);
		SubscribeRecordManager.getInstance().removeListener(this);
		unregisterReceiver();
	}

	public void refreshMainActivity() {
		// Only SolteTroMainActivity is notified. With any other host context this does nothing.
		if (this.context instanceof SolteTroMainActivity) {
			((SolteTroMainActivity) context).onSubscribeClosed();
		}
	}

	/**
	 * Only a SolteTroMainActivity host is notified, here through onSubscribeOpened(). Any other
	 * host context is ignored.
	 */
	public void reloadMainActivity() {
		if (this.context instanceof SolteTroMainActivity) {
			((SolteTroMainActivity) context).onSubscribeOpened();
		}
	}

    public void onHide() {
    }

    /**
     * Shared click handler for views that registered this object. Ids not listed here fall through
     * to default and do nothing.
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.mine_setting_layout: {
				ActivityNavigator.openSettings(context);
			}
			break;
			case R.id.mine_more:
				ActivityNavigator.openActionPage(context, GetConf.getInstance().getCommunityUrl(), "我的社区", "");
			break;
			default:
			break;
    	}
    }

    /**
     * Called by TaskManager when its task list changes, so the label is rebuilt from
     * countUnfinished().
     */
    @Override
    public void onTasksChanged() {
    	AppLog.logTrace("TaskManager onRefresh count"+ TaskManager.getInstance().countUnfinished());
    	updateTaskCount();
    }

    // 更新任务数量
    private void updateTaskCount() {
    	if (taskCountText != null) {
    		// For example, two unfinished tasks give "还有2个任务未完成".
    		taskCountText.setText("还有" + TaskManager.getInstance().countUnfinished() + "个任务未完成");
		}
    }

    // 专辑订阅信息变化监听
    @Override
    public void onRefreshed() {
		int count = SubscribeRecordManager.getInstance().records.size();
		AppLog.logTrace("SubscribeManager listenered "+ count);
		collectionCountHandler.removeMessages(1);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = count;
		collectionCountHandler.sendMessageDelayed(msg, 100);
	}

	// 收藏专辑数量变化监听
	private Handler collectionCountHandler = new Handler(){
    	@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 0: {
					channelCountText.setText(msg.obj + context.getResources().getString(R.string.mine_collect_des));
				}
				break;
				case 1: {
					updateAlbumCount();
				}
				break;
				default:
					break;
			}
		}
	};
}
