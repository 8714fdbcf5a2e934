// Stand-in for the Easemob chat SDK's EMGroupManager. The chat server's stand-in (EMChatManager) keeps
// no group's name, owner or members: fetching a group from the server always fails; joining and
// leaving need a connection (a login with an account the app's server registered). Groups stored
// locally stay here.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final Map<String, EMGroup> localGroups = new HashMap<String, EMGroup>();
	private final Set<String> joined = new HashSet<String>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		throw new EaseMobException("the chat server keeps no group description: group " + groupId + " can't be fetched");
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		localGroups.put(group.getGroupId(), group);
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		if (!EMChatManager.getInstance().isConnected()) {
			throw new EaseMobException("not connected to the chat server");
		}
		joined.add(groupId);
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		if (!EMChatManager.getInstance().isConnected()) {
			throw new EaseMobException("not connected to the chat server");
		}
		joined.remove(groupId);
		localGroups.remove(groupId);
	}
}
