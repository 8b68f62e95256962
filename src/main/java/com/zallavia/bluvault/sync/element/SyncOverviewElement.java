/*
 * A plain holder for the sync totals of one cloud, which UserManagementService.getSyncOverview
 * returns. Every total is a String, while saveSyncOverview takes the same figures as longs, so a
 * caller must convert numbers to text when filling this bean. Nothing is validated, and unset
 * fields stay null.
 */
package com.zallavia.bluvault.sync.element;

public class SyncOverviewElement {

	private String totalUsers;
	private String totalFilesShared;
	private String totalFilesDownloaded;
	private String totalSizeUploaded;
	private String totalSizeDownloaded;

	public String getTotalUsers() {
		return totalUsers;
	}

	public void setTotalUsers(String totalUsers) {
		this.totalUsers = totalUsers;
	}

	public String getTotalFilesShared() {
		return totalFilesShared;
	}

	public void setTotalFilesShared(String totalFilesShared) {
		this.totalFilesShared = totalFilesShared;
	}

	public String getTotalFilesDownloaded() {
		return totalFilesDownloaded;
	}

	public void setTotalFilesDownloaded(String totalFilesDownloaded) {
		this.totalFilesDownloaded = totalFilesDownloaded;
	}

	public String getTotalSizeUploaded() {
		return totalSizeUploaded;
	}

	public void setTotalSizeUploaded(String totalSizeUploaded) {
		this.totalSizeUploaded = totalSizeUploaded;
	}

	public String getTotalSizeDownloaded() {
		return totalSizeDownloaded;
	}

	public void setTotalSizeDownloaded(String totalSizeDownloaded) {
		this.totalSizeDownloaded = totalSizeDownloaded;
	}
}
