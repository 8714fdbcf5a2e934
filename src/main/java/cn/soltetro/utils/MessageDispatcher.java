package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;

/**
 * Counts the chat messages that arrive (the chat service's new-message broadcast) and tells the
 * registered screens with message MSG_NEW_MESSAGE.
 */
public class MessageDispatcher {

	public static final int MSG_NEW_MESSAGE = 1000;

	private static MessageDispatcher sInstance;

	private final ArrayList<Handler> handlers = new ArrayList<Handler>();
	private int unreadCount = 0;
	private BroadcastReceiver receiver;

	public static synchronized MessageDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new MessageDispatcher();
		}
		return sInstance;
	}

	public synchronized int getUnreadCount() {
		return unreadCount;
	}

	/** Registers handler; resetUnread starts the count again from 0. */
	public synchronized void registerHandler(Handler handler, boolean resetUnread) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
		if (resetUnread) {
			unreadCount = 0;
		}
		listen();
	}

	public synchronized void unregisterHandler(Handler handler) {
		handlers.remove(handler);
		if (handlers.isEmpty() && receiver != null && SolteTroApplication.mContext != null) {
			try {
				SolteTroApplication.mContext.getApplicationContext().unregisterReceiver(receiver);
			} catch (Exception e) {
				AppLog.logStackTrace(e);
			}
			receiver = null;
		}
	}

	private void listen() {
		Context c = SolteTroApplication.mContext;
		if (receiver != null || c == null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onMessage();
			}
		};
		c.getApplicationContext().registerReceiver(receiver,
				new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	private void onMessage() {
		ArrayList<Handler> list;
		synchronized (this) {
			unreadCount++;
			list = new ArrayList<Handler>(handlers);
		}
		for (Handler h : list) {
			h.sendEmptyMessage(MSG_NEW_MESSAGE);
		}
	}
}
