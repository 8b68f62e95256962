/*
 * A plain bean that pairs a mini cloud with a user through two MongoDB ObjectId foreign keys, with
 * a getter and setter for each.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class UserCloudAccessControl {

	private ObjectId miniCloudFK;
	private ObjectId userFK;

	public ObjectId getMiniCloudFK() {
		return miniCloudFK;
	}

	public void setMiniCloudFK(ObjectId miniCloudFK) {
		this.miniCloudFK = miniCloudFK;
	}

	public ObjectId getUserFK() {
		return userFK;
	}

	public void setUserFK(ObjectId userFK) {
		this.userFK = userFK;
	}
}
