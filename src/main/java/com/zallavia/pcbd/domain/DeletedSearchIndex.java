/*
 * Records a deleted search index entry under an ObjectId, tagged with a cloud id, a cloud name and
 * a user name.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class DeletedSearchIndex {

	private ObjectId id;
	private int cloudId;
	private String cloudName;
	private String userName;
	/**
	 * Defaults to false. The class does not tie this flag to the userName field or require either
	 * one to be set.
	 */
	private boolean userDelete;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isUserDelete() {
		return userDelete;
	}

	public void setUserDelete(boolean userDelete) {
		this.userDelete = userDelete;
	}
}
