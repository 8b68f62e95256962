/*
 * Describes one device by UUID, name and type. It names its owner both by user name and by user
 * ObjectId, and flags whether the device is blocked or deleted.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class Device {

	private String deviceUUID;
	private String deviceName;
	private String deviceType;
	/**
	 * userName and userId are set separately, and nothing here keeps them pointing at the same
	 * user.
	 */
	private String userName;
	private ObjectId userId;
	/**
	 * Both flags default to false and are independent, so a device can be blocked and deleted at
	 * once.
	 */
	private boolean blocked;
	private boolean deleted;

	public String getDeviceUUID() {
		return deviceUUID;
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public ObjectId getUserId() {
		return userId;
	}

	public void setUserId(ObjectId userId) {
		this.userId = userId;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
