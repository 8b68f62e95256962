/*
 * Declares the group operations of a cloud: saving a group with its members, finding groups by
 * name, page or text, listing a group's memberships, finding a user's group and deleting a group.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.Group;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserGroup;
import java.util.List;

public interface UserGroupDao {

	void saveGroup(int cloudId, Group group, List<String> userNames);

	Group getGroupByName(int cloudId, String groupName);

	List<Group> getAllGroups(int cloudId);

	List<Group> getAllGroups(int cloudId, int skipValue);

	List<Group> searchGroups(int cloudId, String groupName);

	List<UserGroup> getAllUsersForGroup(int cloudId, String groupName, String groupId);

	Group getUserGroup(int cloudId, User user);

	void deleteGroup(int cloudId, Group group);
}
