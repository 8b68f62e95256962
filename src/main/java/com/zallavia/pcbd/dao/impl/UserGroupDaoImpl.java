/*
 * Stores groups and their memberships in a cloud's database, where each membership is a UserGroup
 * document that holds the group's id and the user. Saving inserts the group first so that its id
 * exists for the memberships, and deleting removes the memberships before the group. Listing a
 * group's users reads the memberships back and filters them in memory.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.UserGroupDao;
import com.zallavia.pcbd.domain.Group;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserGroup;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class UserGroupDaoImpl extends MongoDaoSupport implements UserGroupDao {

	private static final String GROUP_NAME = "groupName";
	private static final String GROUP_ID = "groupId";

	// Stores the group and one membership for each named user that is present (not marked deleted).
	@Override
	public void saveGroup(int cloudId, Group group, List<String> userNames) {
		MongoTemplate template = getTemplate(cloudId);
		// insert gives the group its id, which the memberships below need, so it must come before
		// them.
		template.insert(group);
		// Names of deleted or unknown users get no membership; each user found gets a document of
		// its own.
		for (User user : template.find(new Query(present().and("userName").in(userNames)), User.class)) {
			UserGroup userGroup = new UserGroup();
			userGroup.setGroupId(group.getId());
			userGroup.setUser(user);
			template.insert(userGroup);
		}
	}

	@Override
	public Group getGroupByName(int cloudId, String groupName) {
		return getTemplate(cloudId).findOne(query(GROUP_NAME, groupName), Group.class);
	}

	@Override
	public List<Group> getAllGroups(int cloudId) {
		return getTemplate(cloudId).findAll(Group.class);
	}

	@Override
	public List<Group> getAllGroups(int cloudId, int skipValue) {
		// A page of 50 groups sorted by name; skipValue 1 returns the 51st to 100th group.
		Query query = new Query().with(Sort.by(GROUP_NAME)).skip((long) skipValue * PAGE_SIZE)
				.limit(PAGE_SIZE);
		return getTemplate(cloudId).find(query, Group.class);
	}

	// Groups whose name holds the text, ignoring case.
	@Override
	public List<Group> searchGroups(int cloudId, String groupName) {
		// The text is quoted, so characters such as * or ( match literally.
		Pattern pattern = Pattern.compile(Pattern.quote(groupName), Pattern.CASE_INSENSITIVE);
		return getTemplate(cloudId).find(new Query(Criteria.where(GROUP_NAME).regex(pattern)), Group.class);
	}

	// The memberships whose user is still stored and not marked deleted.
	@Override
	public List<UserGroup> getAllUsersForGroup(int cloudId, String groupName, String groupId) {
		// groupId must be a valid hex ObjectId string, or the constructor throws. The user check
		// runs on the loaded documents, not in the query.
		return getTemplate(cloudId).find(query(GROUP_ID, new ObjectId(groupId)), UserGroup.class).stream()
				.filter(userGroup -> userGroup.getUser() != null && !userGroup.getUser().isDeleted())
				.collect(Collectors.toList());
	}

	// The group the user is a member of, null when none.
	@Override
	public Group getUserGroup(int cloudId, User user) {
		MongoTemplate template = getTemplate(cloudId);
		// When the user belongs to several groups, the first membership found decides.
		UserGroup userGroup = template.findOne(query("user", user), UserGroup.class);
		return userGroup == null ? null : template.findById(userGroup.getGroupId(), Group.class);
	}

	@Override
	public void deleteGroup(int cloudId, Group group) {
		MongoTemplate template = getTemplate(cloudId);
		// Memberships are removed first; removing only the group would leave memberships that
		// point at an id that no longer exists.
		template.remove(query(GROUP_ID, group.getId()), UserGroup.class);
		template.remove(query("_id", group.getId()), Group.class);
	}
}
