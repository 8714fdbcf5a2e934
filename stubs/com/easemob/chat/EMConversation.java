// Stand-in for the Easemob chat SDK's EMConversation: the messages of one chat (user or group),
// kept in this process. All messages of the chat lie in its store (the SDK's local database);
// those the app shows are the loaded ones, oldest first, which loadMoreGroupMsgFromDB extends back
// in time from the store.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private final List<EMMessage> store = new ArrayList<EMMessage>();
	private final List<EMMessage> loaded = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/** Adds a message to the store and to the loaded (shown) messages. */
	public synchronized void addMessage(EMMessage message) {
		putInStore(message);
		if (!loaded.contains(message)) {
			loaded.add(message);
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	/** Adds a message to the store only, in time order. */
	synchronized void putInStore(EMMessage message) {
		if (store.contains(message)) {
			return;
		}
		int i = store.size();
		while (i > 0 && store.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		store.add(i, message);
	}

	synchronized EMMessage findMessage(String msgId) {
		for (EMMessage m : store) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Loads up to pageSize stored messages older than the message startMsgId (null: the newest ones
	 * not loaded yet) in front of the loaded messages, and returns them oldest first.
	 */
	public synchronized List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		int end;
		if (startMsgId == null) {
			end = store.size();
			while (end > 0 && loaded.contains(store.get(end - 1))) {
				end--;
			}
		} else {
			EMMessage start = findMessage(startMsgId);
			end = start == null ? 0 : store.indexOf(start);
		}
		List<EMMessage> page = new ArrayList<EMMessage>();
		for (int i = Math.max(0, end - pageSize); i < end; i++) {
			if (!loaded.contains(store.get(i))) {
				page.add(store.get(i));
			}
		}
		loaded.addAll(0, page);
		return page;
	}

	/** The loaded message at a position (0 is the oldest loaded). */
	public synchronized EMMessage getMessage(int position) {
		return loaded.get(position);
	}

	public synchronized int getMsgCount() {
		return loaded.size();
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(loaded);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnsetMsgCount() {
		unreadMsgCount = 0;
	}

	synchronized void clear() {
		store.clear();
		loaded.clear();
		unreadMsgCount = 0;
	}
}
