/*
 * Holds one mail recipient as a user name plus an email address, the element type of the list in
 * EmailProps.
 */
package com.zallavia.paracloud.element;

public class EmailRecipent {

	private String userName;
	private String email;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
