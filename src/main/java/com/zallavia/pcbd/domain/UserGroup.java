/*
 * Pairs a group id with a user. The user is mapped with @DBRef, so MongoDB stores a reference to
 * the user document rather than an embedded copy.
 */
package com.zallavia.pcbd.domain;

import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.mapping.DBRef;

public class UserGroup {

	private ObjectId groupId;
	@DBRef
	private User user;

	public ObjectId getGroupId() {
		return groupId;
	}

	public void setGroupId(ObjectId groupId) {
		this.groupId = groupId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
