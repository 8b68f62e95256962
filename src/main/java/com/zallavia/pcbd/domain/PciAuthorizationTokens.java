/*
 * Holds only a user ObjectId, which stays null until setUserId is called.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;

public class PciAuthorizationTokens {

	private ObjectId userId;

	public ObjectId getUserId() {
		return userId;
	}

	public void setUserId(ObjectId userId) {
		this.userId = userId;
	}
}
