/*
 * Wraps a list of UserElement objects so a set of users travels as one object.
 */
package com.zallavia.paracloud.element;

import java.util.List;

public class UserListElement {

	private List<UserElement> userList;

	public List<UserElement> getUserList() {
		return userList;
	}

	public void setUserList(List<UserElement> userList) {
		this.userList = userList;
	}
}
