/*
 * Reads, adds and removes UserCloudAccessControl mappings between users and mini clouds. Each call
 * runs on the template that the inherited getTemplate returns for cloudId. Lookups and the
 * user-wide delete filter on userFK alone.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.UserMiniCloudMappingDao;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import java.util.List;
import org.bson.types.ObjectId;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class UserMiniCloudMappingDaoImpl extends MongoDaoSupport implements UserMiniCloudMappingDao {

	/**
	 * Used by the lookup and both deletes. The pair delete also matches on a separate miniCloudFK
	 * literal.
	 */
	private static final String USER_FK = "userFK";

	@Override
	public List<UserCloudAccessControl> getAccessControlMappingsByUser(int cloudId, String cloudName, ObjectId userId) {
		return getTemplate(cloudId).find(query(USER_FK, userId), UserCloudAccessControl.class);
	}

	@Override
	public void saveMiniCloud(int cloudId, String cloudName, UserCloudAccessControl accessControl) {
		getTemplate(cloudId).insert(accessControl);
	}

	@Override
	public void deleteUserCloudAccessControlMapping(int cloudId, String cloudName, UserCloudAccessControl accessControl) {
		// Both criteria must match, so only that user's link to that one mini cloud is removed.
		// The user's other links stay, and every duplicate of the pair goes.
		getTemplate(cloudId).remove(new Query(Criteria.where(USER_FK).is(accessControl.getUserFK())
				.and("miniCloudFK").is(accessControl.getMiniCloudFK())), UserCloudAccessControl.class);
	}

	@Override
	public void deleteUserCloudAccessControlMappingWithUserFK(int cloudId, String cloudName, ObjectId userId) {
		getTemplate(cloudId).remove(query(USER_FK, userId), UserCloudAccessControl.class);
	}
}
