/*
 * Reports a failure for one user as a user name, email id and error message text. All three are
 * unchecked strings, so any may be null.
 */
package com.zallavia.paracloud.element.response;

public class UserErrorReponse {

	private String userName;
	private String emailId;
	private String errorMessage;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
