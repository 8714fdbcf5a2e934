// Stand-in for the Easemob chat SDK's EMGroup: a chat group (room) as the server describes it.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String owner;
	private final List<String> members;

	public EMGroup(String groupId, String groupName, String owner, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
		this.members = new ArrayList<String>(members);
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return members;
	}
}
