/*
 * Asks the user to confirm a 5.1 audio download, shows its progress in a horizontal
 * ProgressDialog, and records each finished id in preferences so that isDownloaded can report it
 * later. A single instance from getInstance keeps the current id, the dialog and a list of
 * registered Handlers. startDownload runs a worker thread that posts progress and completion
 * messages to the internal handler field. That handler updates the dialog; on completion it
 * dismisses the dialog, stores the id, shows a toast and sends an empty MSG_DOWNLOAD_DONE to every
 * registered Handler. reset clears the current id, so a worker still running at that point posts
 * no completion.
 */
package com.chinamobile.cloudapp.cloud.music.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.alarm.PrefsUtil;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Voice51DownManager {
	public static final int MSG_DOWNLOAD_DONE = 96412;
	public static final int MSG_DOWNLOAD_PROGRESS = 96413;

	private static Voice51DownManager instance = null;

	private Context context = null;
    private List<Handler> handlers = new ArrayList<Handler>();
    private boolean running = false;

	private ProgressDialog progressDialog;
    /**
     * Holds only the id from the most recent startDownload; a worker whose id no longer matches
     * reports no completion.
     */
    private String currentId = ""; //当前下载的音频id
	/**
	 * Preference group in which each downloaded id is stored under its own key.
	 */
	public static final String VOICE_FILE_KEY = "voice51file"; //保存已下载音频的key

	public Voice51DownManager(Context context) {
		this.context = context.getApplicationContext();
    }

	public static Voice51DownManager getInstance(Context context) {
		if (instance == null) {
			synchronized (Voice51DownManager.class) {
				if (instance == null) {
					instance = new Voice51DownManager(context);
				}
			}
		}
		return instance;
	}

	public void reset() {
		handlers.clear();
		running = false;
		// Clearing the id makes any running worker skip its completion message.
		currentId = "";
		dismissProgressDialog();
	}

	public static void release() {
		if (instance != null) {
			instance.reset();
		}
		instance = null;
	}

    /**
     * 添加一个Handler,用来接收消息（不能重复添加）
     * 
     * @param handler
     */
    public void addHandler(Handler handler) {
        if (handler!=null){
            boolean toAdd = true;
            for (Handler temp:handlers){
                if (handler.equals(temp)){
                    toAdd = false;
                    break;
                }
            }
            if (toAdd){
                handlers.add(handler);
            }
        }
    }

	/**
	 * 删除一个Handler
	 * 
	 * @param handler
	 */
	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	private void dispatchMessage(Message msg) {
		// 将状态通知到各个Handler
		for (int i=0;i<handlers.size();i++){
			Message message = new Message();
			message.copyFrom(msg);
			handlers.get(i).sendMessage(message);
		}
	}

	public void sendEmptyToHandlers(int what) {
		for (int i=0;i<handlers.size();i++){
			handlers.get(i).sendEmptyMessage(what);
		}
	}

	private void removeMessagesFromHandlers(int what) {
		for (int i=0;i<handlers.size();i++){
			handlers.get(i).removeMessages(what);
		}
	}

	/**
	 * 判断该id的音频是否已下载
	 * 
	 * @param id
	 *            音频id
	 */
	public boolean isDownloaded(String id) {
		// True only when a non-empty value is stored for this id under VOICE_FILE_KEY; a null or
		// empty id is never reported as downloaded.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(PrefsUtil.getString(context, VOICE_FILE_KEY, id, ""))) {
			return true;
		}
		return false;
	}

	/**
	 * 开始下载该id的音频
	 * 
	 * @param id
	 *            音频id
	 */
	public void startDownload(String id) {
		if (!TextUtils.isEmpty(id)) {
			currentId = id;
			showProgressDialog();
			DebugLog.debug("51voicedownload", "", "开始下载 id=" + id);
			new Thread(new Runnable() {
				@Override
				public void run() {
					int progress = 0;
					// Progress grows by a random 0, 10, 20, 30 or 40 each second, and the loop
					// ends once it passes 100, so the last value sent can exceed 100. For example,
					// 30, 60, 100, 140 takes four steps. Because a step may add 0, the number of
					// steps has no fixed bound. An interrupt during the sleep is printed and the
					// loop continues.
					while (progress <= 100) {
						try {
							Random random = new Random();
							progress += random.nextInt(5) * 10;

							if (handler != null) {
								Message msg = new Message();
								msg.what = MSG_DOWNLOAD_PROGRESS;
								msg.arg1 = progress;
								handler.sendMessage(msg);
							}
							Thread.sleep(1 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// If a later startDownload for another id, or a reset, has changed currentId,
					// this older run stays silent.
					if (currentId!= null && currentId.equals(id)) {
						if (handler != null) {
							Message msg = new Message();
							msg.what = MSG_DOWNLOAD_DONE;
							msg.obj = id;
							handler.sendMessage(msg);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Bound to the Looper of the thread that creates the manager, so dialog and toast updates run
	 * on that thread, which must have a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_DONE:
				// The dialog closes even when the message carries no usable id.
				dismissProgressDialog();
				if (msg.obj != null && msg.obj instanceof String) {
					String id = (String) msg.obj;
					if (!TextUtils.isEmpty(id)) {
						// Stores the id as its own value, which is the value isDownloaded later
						// checks for.
						PrefsUtil.putString(context, VOICE_FILE_KEY, id, id);
						Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
						sendEmptyToHandlers(MSG_DOWNLOAD_DONE);
						DebugLog.debug("51voicedownload", "", "下载成功 id=" + id);
					}
				}
				break;
			case MSG_DOWNLOAD_PROGRESS:
				int progress = msg.arg1;
				DebugLog.debug("51voicedownload", "", "下载进度=" + progress);
				updateProgress(progress);
				break;
			default:
				break;
			}
		}
	};

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(SolteTroApplication.mContext);
		progressDialog.setTitle("下载中......");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The dialog is built once and reused; later calls only show it again if it is hidden.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			initProgressDialog();
			progressDialog.show();
		} else {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Only the positive button starts the download; cancelling just closes the dialog.
	 */
	public void confirmDownload(final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SolteTroApplication.mContext);
		builder.setTitle("确认需要下载此歌曲吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startDownload(id);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void updateProgress(int progress) {
		// Progress that arrives after the dialog was dismissed is dropped.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(progress);
		}
	}
}
