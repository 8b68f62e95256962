/*
 * Holds one cloud's id and name, its list of customisable details, and per-kind user allowances as
 * long counts. The class only stores these values; it never compares a user count with an
 * allowance.
 */
package com.zallavia.pcbd.domain;

import java.util.List;

public class Cloud {

	private int cloudId;
	private String cloudName;
	private List<CloudCustomisableDetails> cloudCustomisableDetails;
	/**
	 * The three allowance fields default to 0 and accept any long, negatives included, with no
	 * check that they relate to each other.
	 */
	private long noOfBackupUsersAllowed;
	private long noOfSyncUsersAllowed;
	private long noOfOdbBackupUsersAllowed;
	/**
	 * Kept as an int rather than a boolean; this class gives its values no meaning and defaults it
	 * to 0.
	 */
	private int graphApiEnabled;

	public int getCloudId() {
		return cloudId;
	}

	public void setCloudId(int cloudId) {
		this.cloudId = cloudId;
	}

	public String getCloudName() {
		return cloudName;
	}

	public void setCloudName(String cloudName) {
		this.cloudName = cloudName;
	}

	public List<CloudCustomisableDetails> getCloudCustomisableDetails() {
		return cloudCustomisableDetails;
	}

	public void setCloudCustomisableDetails(List<CloudCustomisableDetails> cloudCustomisableDetails) {
		this.cloudCustomisableDetails = cloudCustomisableDetails;
	}

	public long getNoOfBackupUsersAllowed() {
		return noOfBackupUsersAllowed;
	}

	public void setNoOfBackupUsersAllowed(long noOfBackupUsersAllowed) {
		this.noOfBackupUsersAllowed = noOfBackupUsersAllowed;
	}

	public long getNoOfSyncUsersAllowed() {
		return noOfSyncUsersAllowed;
	}

	public void setNoOfSyncUsersAllowed(long noOfSyncUsersAllowed) {
		this.noOfSyncUsersAllowed = noOfSyncUsersAllowed;
	}

	public long getNoOfOdbBackupUsersAllowed() {
		return noOfOdbBackupUsersAllowed;
	}

	public void setNoOfOdbBackupUsersAllowed(long noOfOdbBackupUsersAllowed) {
		this.noOfOdbBackupUsersAllowed = noOfOdbBackupUsersAllowed;
	}

	public int getGraphApiEnabled() {
		return graphApiEnabled;
	}

	public void setGraphApiEnabled(int graphApiEnabled) {
		this.graphApiEnabled = graphApiEnabled;
	}
}
