/*
 * Wraps a single user name string, which stays null until it is set.
 */
package com.zallavia.pcbd.domain;

public class O365BlackListUser {

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
