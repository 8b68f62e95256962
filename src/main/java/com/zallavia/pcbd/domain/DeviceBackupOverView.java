/*
 * Flattens one device's backup state into a single row: device UUID, owner name and email, policy
 * name, blocked and deleted flags, and a last-heard time.
 */
package com.zallavia.pcbd.domain;

public class DeviceBackupOverView {

	private String deviceUUID;
	private String userName;
	private String emailId;
	private String policyName;
	/**
	 * Defaults to false, as deleted does; the two flags are set independently.
	 */
	private boolean deviceBolcked;
	private boolean deleted;
	/**
	 * A long that defaults to 0; this class sets no unit and does no conversion.
	 */
	private long lastHeardTime;

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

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

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public boolean isDeviceBolcked() {
		return deviceBolcked;
	}

	public void setDeviceBolcked(boolean deviceBolcked) {
		this.deviceBolcked = deviceBolcked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public long getLastHeardTime() {
		return lastHeardTime;
	}

	public void setLastHeardTime(long lastHeardTime) {
		this.lastHeardTime = lastHeardTime;
	}
}
