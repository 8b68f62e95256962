/*
 * Records one user's migration: user name, email, who ran it, when it happened, and whether it
 * finished.
 */
package com.zallavia.pcbd.domain;

public class MigrationStatus {

	private String userName;
	private String emailId;
	private String migratedBy;
	/**
	 * A long that defaults to 0, so an unset time reads as 0 rather than null.
	 */
	private long migratededTimestamp;
	/**
	 * Set separately from the timestamp; this class does not require one to be set when the other
	 * is.
	 */
	private boolean migrated;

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

	public String getMigratedBy() {
		return migratedBy;
	}

	public void setMigratedBy(String migratedBy) {
		this.migratedBy = migratedBy;
	}

	public long getMigratededTimestamp() {
		return migratededTimestamp;
	}

	public void setMigratededTimestamp(long migratededTimestamp) {
		this.migratededTimestamp = migratededTimestamp;
	}

	public boolean isMigrated() {
		return migrated;
	}

	public void setMigrated(boolean migrated) {
		this.migrated = migrated;
	}
}
