/*
 * Pairs a group's ObjectId with its name; both stay null until their setters run.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class Group {

	private ObjectId id;
	private String groupName;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
