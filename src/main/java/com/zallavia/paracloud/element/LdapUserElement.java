/*
 * Holds one user record: identity fields, location and department, an account status flag and the
 * names of three default policies. Every field is plain state behind a getter and setter with no
 * checks, so null strings pass through as given.
 */
package com.zallavia.paracloud.element;

public class LdapUserElement {

	private String userName;
	private String emailId;
	private String displayName;
	private String location;
	private String department;
	/**
	 * Defaults to false when a record never sets it.
	 */
	private boolean accountStatus;
	/**
	 * defaultPolicy, defaultSyncPolicy and defaultO365Policy are independent names, and nothing
	 * here checks that the named policies exist.
	 */
	private String defaultPolicy;
	private String defaultSyncPolicy;
	private String defaultO365Policy;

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

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public boolean isAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(boolean accountStatus) {
		this.accountStatus = accountStatus;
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

	public String getDefaultO365Policy() {
		return defaultO365Policy;
	}

	public void setDefaultO365Policy(String defaultO365Policy) {
		this.defaultO365Policy = defaultO365Policy;
	}
}
