/*
 * Declares how a user's access-control mappings to mini clouds are listed, saved and deleted,
 * either one mapping at a time or all those that carry the user's id.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.UserCloudAccessControl;
import java.util.List;
import org.bson.types.ObjectId;

public interface UserMiniCloudMappingDao {

	List<UserCloudAccessControl> getAccessControlMappingsByUser(int cloudId, String cloudName, ObjectId userId);

	void saveMiniCloud(int cloudId, String cloudName, UserCloudAccessControl accessControl);

	void deleteUserCloudAccessControlMapping(int cloudId, String cloudName, UserCloudAccessControl accessControl);

	void deleteUserCloudAccessControlMappingWithUserFK(int cloudId, String cloudName, ObjectId userId);
}
