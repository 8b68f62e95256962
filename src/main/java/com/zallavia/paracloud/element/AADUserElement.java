/*
 * Holds one AAD user's identity fields and its three default policy names, which
 * UserManagementService.createUserFromAAD takes as input. It is a plain bean with no validation,
 * and unset fields stay null.
 */
package com.zallavia.paracloud.element;

public class AADUserElement {

	private String userName;
	/**
	 * Kept apart from userName; the two are separate fields and may differ.
	 */
	private String userPrincipalName;
	private String mail;
	private String displayName;
	private String officeLocation;
	private String department;
	/**
	 * Default backup policy name; defaultSyncPolicy and defaultOdbPolicy below name the other two
	 * kinds.
	 */
	private String defaultPolicy;
	private String defaultSyncPolicy;
	private String defaultOdbPolicy;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPrincipalName() {
		return userPrincipalName;
	}

	public void setUserPrincipalName(String userPrincipalName) {
		this.userPrincipalName = userPrincipalName;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getOfficeLocation() {
		return officeLocation;
	}

	public void setOfficeLocation(String officeLocation) {
		this.officeLocation = officeLocation;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDefaultPolicy() {
		return defaultPolicy;
	}

	public void setDefaultPolicy(String defaultPolicy) {
		this.defaultPolicy = defaultPolicy;
	}

	public String getDefaultSyncPolicy() {
		return defaultSyncPolicy;
	}

	public void setDefaultSyncPolicy(String defaultSyncPolicy) {
		this.defaultSyncPolicy = defaultSyncPolicy;
	}

	public String getDefaultOdbPolicy() {
		return defaultOdbPolicy;
	}

	public void setDefaultOdbPolicy(String defaultOdbPolicy) {
		this.defaultOdbPolicy = defaultOdbPolicy;
	}
}
