/*
 * Describes a mini cloud by ObjectId and name. Its owner is kept as a plain string, not as an id
 * or a User reference.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class MiniCloud {

	private ObjectId id;
	private String miniCloudName;
	private String owner;

	public ObjectId getId() {
		return id;
	}

	public void setId(ObjectId id) {
		this.id = id;
	}

	public String getMiniCloudName() {
		return miniCloudName;
	}

	public void setMiniCloudName(String miniCloudName) {
		this.miniCloudName = miniCloudName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
