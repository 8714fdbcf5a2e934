// Stand-in for the Easemob chat SDK's EMChatManager and the chat server behind it, which can't be had;
// it does the chat's work in this process. The server knows the chat accounts the app's server
// registered with it (registerAccount; the app server's stand-in in stubs/server registers its
// users'): a login with one of them and its password connects, any other or an empty one is refused.
// While connected, a sent message (not a command) is kept in its conversation, as imported messages
// are; no message from others arrives.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {

	public static final int ERROR_SERVER_UNAVAILABLE = -1001;
	public static final int ERROR_INVALID_PASSWORD_USERNAME = -1005;

	private static final EMChatManager INSTANCE = new EMChatManager();
	/** The chat server's accounts: user name to password. */
	private static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private volatile boolean connected;
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** The app's server registers a user's chat account with the chat server. */
	public static void registerAccount(String username, String password) {
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username != null && !username.isEmpty() && password != null && password.equals(accounts.get(username))) {
			currentUser = username;
			connected = true;
			callback.onSuccess();
		} else {
			connected = false;
			callback.onError(ERROR_INVALID_PASSWORD_USERNAME, "wrong user name or password");
		}
	}

	public void logout() {
		connected = false;
		currentUser = null;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg";
	}

	/** The conversation with a user or group, made when first asked for. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Looks a message up in every conversation; null when none has it. */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage m = conversation.findMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Stores a message in its conversation (the group, the recipient of a sent message or the sender
	 * of a received one); addToConversation also puts it among the loaded messages.
	 */
	public void importMessage(EMMessage message, boolean addToConversation) {
		String peer = message.getChatType() == EMMessage.ChatType.GroupChat || message.direct == EMMessage.Direct.SEND
				? message.getTo() : message.getFrom();
		EMConversation conversation = getConversation(peer);
		if (addToConversation) {
			conversation.addMessage(message);
		} else {
			conversation.putInStore(message);
		}
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (connected) {
			message.setFrom(currentUser);
			// a command (such as "IntoGroup") goes to the others' receivers; no conversation keeps it
			if (message.getType() != EMMessage.Type.CMD) {
				getConversation(message.getTo()).putInStore(message);
			}
			message.status = EMMessage.Status.SUCCESS;
			callback.onSuccess();
		} else {
			message.status = EMMessage.Status.FAIL;
			callback.onError(ERROR_SERVER_UNAVAILABLE, "not connected to the chat server");
		}
	}

	public synchronized void clearConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation != null) {
			conversation.clear();
		}
	}
}
