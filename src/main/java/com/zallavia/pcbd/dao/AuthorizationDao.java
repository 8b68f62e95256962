/*
 * Declares removal of a user's auth tokens, either all of them or only those for one device UUID.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.User;

public interface AuthorizationDao {

	void deleteAllTokensForUser(int cloudId, String cloudName, User user);

	void deleteAuthTokenByUserAndUniqueID(int cloudId, User user, String deviceUUID);
}
