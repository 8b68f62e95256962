/*
 * Declares storing, listing and removing deleted user records for a cloud; removal takes a batch
 * of user names.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.DeletedUser;
import java.util.List;

public interface DeletedUserDao {

	void saveDeletedUser(int cloudId, String cloudName, DeletedUser deletedUser);

	List<DeletedUser> getAllDeletedUsers(int cloudId, String cloudName);

	void removeDeletedUser(int cloudId, List<String> userNames);
}
