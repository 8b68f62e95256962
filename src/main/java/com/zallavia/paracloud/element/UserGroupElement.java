/*
 * Holds one group name and its assigned users as a single string, not a list; any separator inside
 * assignedUsers is up to the caller.
 */
package com.zallavia.paracloud.element;

public class UserGroupElement {

	private String groupName;
	private String assignedUsers;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAssignedUsers() {
		return assignedUsers;
	}

	public void setAssignedUsers(String assignedUsers) {
		this.assignedUsers = assignedUsers;
	}
}
