/*
 * Keeps a deleted user's id and name, a last-modified timestamp string, and the UUIDs of the
 * devices tied to that user.
 */
package com.zallavia.pcbd.domain;

import java.util.List;
import org.bson.types.ObjectId;

public class DeletedUser {

	private ObjectId userId;
	private String userName;
	/**
	 * Held as a String; this class neither parses it nor checks its format.
	 */
	private String lastModifiedTimestamp;
	/**
	 * Null until set. The getter returns the stored list itself, so edits made through it change
	 * this object.
	 */
	private List<String> deviceUUIDs;

	public ObjectId getUserId() {
		return userId;
	}

	public void setUserId(ObjectId userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public List<String> getDeviceUUIDs() {
		return deviceUUIDs;
	}

	public void setDeviceUUIDs(List<String> deviceUUIDs) {
		this.deviceUUIDs = deviceUUIDs;
	}
}
