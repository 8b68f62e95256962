/*
 * Deletes device sign-in tokens from the cloud's authorizationToken collection, matching by user
 * name: either every token of a user or the token of one of the user's devices.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.domain.User;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/**
 * The sign-in tokens of the users' devices, one document each with the userName and deviceUUID it
 * was given for.
 */
public class AuthorizationDaoImpl extends MongoDaoSupport implements AuthorizationDao {

	/**
	 * The collection is named directly, so the removals work on the raw documents without a mapped
	 * domain class.
	 */
	static final String COLLECTION = "authorizationToken";

	@Override
	public void deleteAllTokensForUser(int cloudId, String cloudName, User user) {
		getTemplate(cloudId).remove(query("userName", user.getUserName()), COLLECTION);
	}

	@Override
	public void deleteAuthTokenByUserAndUniqueID(int cloudId, User user, String deviceUUID) {
		// Both fields must match, so the user's other devices keep their tokens.
		getTemplate(cloudId).remove(
				new Query(Criteria.where("userName").is(user.getUserName()).and("deviceUUID").is(deviceUUID)),
				COLLECTION);
	}
}
