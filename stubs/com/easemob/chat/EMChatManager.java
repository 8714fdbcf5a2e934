// Stand-in for the Easemob chat SDK's EMChatManager. The chat server is not part of this build:
// login reports it unavailable (onError) and the manager stays disconnected, so nothing is sent
// and no message arrives; only a test's own call to setTestLoginAccepted lets a login connect (and
// sends then succeed locally). Conversations and imported messages are kept in this process.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	public static final int ERROR_SERVER_UNAVAILABLE = -1001;

	private static final EMChatManager INSTANCE = new EMChatManager();
	private static volatile boolean testLoginAccepted;

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private volatile boolean connected;
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** For tests: whether logins connect (true) or report the server unavailable (false, the default). */
	public static void setTestLoginAccepted(boolean accepted) {
		testLoginAccepted = accepted;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (testLoginAccepted) {
			currentUser = username;
			connected = true;
			callback.onSuccess();
		} else {
			connected = false;
			callback.onError(ERROR_SERVER_UNAVAILABLE, "chat server not available");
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
			getConversation(message.getTo()).putInStore(message);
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
