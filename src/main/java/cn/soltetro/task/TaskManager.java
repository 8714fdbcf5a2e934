/*
 * Keeps one shared copy of the task list and tells registered listeners when a reload succeeds.
 * refresh builds the list page on first use and reloads it. Its OK message reaches the main-looper
 * handler, which calls notifyAllListeners, and listeners then read the data through
 * getTaskListPage, countUnfinished or getSignTask. doShareTask submits the share task and toasts
 * the points earned, which triggers another refresh.
 */
package cn.soltetro.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.GetTaskListPage;
import cn.soltetro.protocol.SubmitResultData;
import cn.soltetro.protocol.SubmitTaskPage;
import cn.soltetro.protocol.TaskData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BooleanListener;

import java.util.ArrayList;

public class TaskManager {
	private static TaskManager instance;
	private GetTaskListPage taskListPage;
	private Handler messageHandler;
	private ArrayList<TaskListener> listeners;
	
	public final static String SIGN_DATE_KEY = "sign_date";	// 签到日期
	public final static String SIGN_TASK_MARK = "1001";	// 签到任务ID
	public final static String SHARE_TASK_MARK = "1003";	// 分享任务ID
	public final static String TASK_MARK_1002 = "1002";
	public final static String TASK_MARK_1004 = "1004";

	/**
	 * Fires for both login and logout, reloading with the default handler so listeners see the
	 * task list for the new account state.
	 */
	private BooleanListener loginStateListener = new BooleanListener() {
		@Override
		public void onToggled(boolean isLogin) {
			refresh(null, null);
			AppLog.logTrace("TaskManager LoginStateInterface isLogin " + isLogin);
		}
	};

	private TaskManager() {
		CommUtils.init();
		UserManager.getInstance().addListener(loginStateListener);
		// On the main looper: the first getInstance comes from Welcome's start-up thread, whose looper never runs.
		messageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void dispatchMessage(Message msg) {
				// Only MSG_WHAT_OK notifies listeners; any other message is just logged after
				// normal handling.
				super.dispatchMessage(msg);
				AppLog.logTrace("TaskManager mHandler msg " + msg.what);
				switch (msg.what) {
				case GetTaskListPage.MSG_WHAT_OK:
					notifyAllListeners();
					break;
				}
			}
		};
	}

	public static TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * Only drops the static reference; a later getInstance runs the constructor again, including
	 * another CommUtils.init and another listener registration with UserManager.
	 */
	public static void releaseInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 通知所有界面任务数据变化
	 */
	public void notifyAllListeners() {
		if (listeners == null) {
			AppLog.logTrace("TaskManager notifyAllListeners mListeners == null");
		} else {
			AppLog.logTrace("TaskManager notifyAllListeners ");
			for (TaskListener listener : listeners) {
				if (listener != null) {
					listener.onTasksChanged();
				}
			}
		}
	}

	/**
	 * 统计未完成任务数
	 */
	public int countUnfinished() {
		// Counts tasks whose isFinish is false, e.g. three tasks with one finished give 2; with no
		// page or no data yet it returns 0.
		int result = 0;
		if (taskListPage != null && taskListPage.mData != null) {
			ArrayList<TaskData> tasks = taskListPage.mData;
			for (TaskData data : tasks) {
				if (!data.isFinish()) {
					result++;
				}
			}
			return result;
		} else {
			return 0;
		}
	}
	
	// 获取任务信息
	public GetTaskListPage getTaskListPage(){
		return taskListPage;
	}
	
	// 获取签到信息
	public TaskData getSignTask(){
		TaskData result = null;
		if(getTaskListPage() != null){
			for(TaskData task : getTaskListPage().mData){
				if(task.task_mark == Integer.valueOf(SIGN_TASK_MARK)){
					result = task;
					break;
				}
			}
		}
		return result;
	}

	// 刷新任务数据
	public void refresh(Handler handler, BaseFragmentActivity activity) {
		// With no activity given, falls back to the application context; if that is not a
		// BaseFragmentActivity the cast fails, is logged, and activity stays null.
		if (activity == null) {
			try {
				activity = (BaseFragmentActivity) SolteTroApplication.mContext;
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.logTrace("TaskManager refresh err , " + e);
			}
		}
		// The page is built once, with the first handler seen; later calls only add their handler,
		// defaulting to messageHandler so listeners get notified.
		if (taskListPage == null) {
			taskListPage = new GetTaskListPage(null, null, handler == null ? messageHandler
					: handler, activity);
		}
		taskListPage.addHandler(handler == null ? messageHandler : handler);
		taskListPage.setShowWaitDialogState(false);
		taskListPage.refresh("");
	}

	// 注册任务变化监听器
	public void addOnChangeListener(TaskListener onChangeListener) {
		if (listeners == null) {
			listeners = new ArrayList<TaskListener>();
		}
		AppLog.logTrace("TaskManager setOnChangeListener " + (onChangeListener == null?true:false));
		// Duplicates are ignored, so a listener is notified once per reload; notifyAllListeners
		// skips null entries.
		if (!listeners.contains(onChangeListener)) {
			listeners.add(onChangeListener);
		}
	}

	// 注销任务变化监听器
	public void removeOnChangeListener(TaskListener onChangeListener) {
		if (listeners != null) {
			if (listeners.contains(onChangeListener)) {
				listeners.remove(onChangeListener);
			}
		}
	}
	
	// 提交分享任务
	public static void doShareTask(final Context context) {
		AppLog.logClassDebug(TaskManager.class, "try doShareTask" );
		final SubmitTaskPage page = new SubmitTaskPage(null, null, null, null);
		// new Handler() binds to the calling thread's looper, so doShareTask must run on a thread
		// that has one.
		page.addHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 显示获得的积分
				if (msg.what == SubmitTaskPage.MSG_WHAT_OK) {
					if (page != null && page.mData != null && page.mData.size() > 0) {
						SubmitResultData data = page.mData.get(0);
						TaskRewardToast.showPointsToast(context,
								data.task_points, "分享内容给好友");
					}
				}
			}
		});
		// The submission is only sent for a logged-in user; otherwise the page and handler are
		// created but nothing is requested.
		if (UserManager.getInstance().isLogin()) {
			page.setShowWaitDialogState(false);
			page.refresh(SHARE_TASK_MARK);
		}
	}
	
}
