/*
 * Carries a person's directory details: display and full name, department, location, an AD group
 * type string and an account status flag.
 */
package com.zallavia.pcbd.domain;

public class Person {

	private String displayName;
	private String fullName;
	private String department;
	private String location;
	/**
	 * A free string; no set of allowed values is defined here.
	 */
	private String adGroupType;
	/**
	 * A boolean that defaults to false, so a Person whose status was never set reads as false.
	 */
	private boolean accountStatus;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAdGroupType() {
		return adGroupType;
	}

	public void setAdGroupType(String adGroupType) {
		this.adGroupType = adGroupType;
	}

	public boolean isAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(boolean accountStatus) {
		this.accountStatus = accountStatus;
	}
}
