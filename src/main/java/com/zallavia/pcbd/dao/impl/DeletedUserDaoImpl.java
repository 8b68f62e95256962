/*
 * Keeps records of deleted users for each cloud. Records are inserted one by one, listed all
 * together and removed in bulk by user name.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.DeletedUserDao;
import com.zallavia.pcbd.domain.DeletedUser;
import java.util.List;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class DeletedUserDaoImpl extends MongoDaoSupport implements DeletedUserDao {

	@Override
	public void saveDeletedUser(int cloudId, String cloudName, DeletedUser deletedUser) {
		getTemplate(cloudId).insert(deletedUser);
	}

	@Override
	public List<DeletedUser> getAllDeletedUsers(int cloudId, String cloudName) {
		return getTemplate(cloudId).findAll(DeletedUser.class);
	}

	@Override
	public void removeDeletedUser(int cloudId, List<String> userNames) {
		// An empty name list matches nothing, so nothing is removed; repeated names do no harm.
		getTemplate(cloudId).remove(new Query(Criteria.where("userName").in(userNames)), DeletedUser.class);
	}
}
