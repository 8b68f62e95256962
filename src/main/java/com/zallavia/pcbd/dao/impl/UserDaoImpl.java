/*
 * Queries and updates the users of a cloud, with one database per cloud id. Most lookups combine
 * present() from the base class, which skips users marked deleted, with field criteria, and run
 * them through the small find, findOne, count, page and search helpers. Only methods that build
 * their criteria without present() see deleted users. Single-field updates go by user name through
 * update, which reports whether a user matched. The same database also serves the policy,
 * failed-login and O365 blacklist lookups.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcsd.domain.SyncPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.bson.types.ObjectId;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class UserDaoImpl extends MongoDaoSupport implements UserDao {

	private static final String USER_NAME = "userName";
	private static final String EMAIL_ID = "emailId";
	private static final String ODB_LOGIN_ID = "odbLoginId";
	private static final String AAD_LOGIN_ID = "aadLoginId";
	private static final String POLICY_NAME = "policyName";

	/**
	 * Each call starts from a new present() criteria, so callers can keep chaining and() onto the
	 * result without affecting each other.
	 */
	private static Criteria present(String key, Object value) {
		return present().and(key).is(value);
	}

	private List<User> find(int cloudId, Criteria criteria) {
		return getTemplate(cloudId).find(new Query(criteria), User.class);
	}

	/**
	 * Returns null when no user matches, and the first one found when several do.
	 */
	private User findOne(int cloudId, Criteria criteria) {
		return getTemplate(cloudId).findOne(new Query(criteria), User.class);
	}

	private long count(int cloudId, Criteria criteria) {
		return getTemplate(cloudId).count(new Query(criteria), User.class);
	}

	private List<String> userNames(List<User> users) {
		return users.stream().map(User::getUserName).collect(Collectors.toList());
	}

	private boolean update(int cloudId, String userName, Update update) {
		// Updates at most one user. The matched count is 1 whenever a user of that name exists,
		// even if the values were already the same, so false means only that no such user was
		// found. The name query does not use present(), so a user marked deleted is updated as
		// well.
		return getTemplate(cloudId).updateFirst(query(USER_NAME, userName), update, User.class).getMatchedCount() > 0;
	}

	private List<User> page(int cloudId, Criteria criteria, int skipValue) {
		// Pages are numbered from 0 and sorted by user name so they do not overlap: skipValue 2
		// skips 100 users and returns the 101st to 150th. The long cast keeps skipValue times 50
		// from overflowing an int.
		Query query = new Query(criteria).with(Sort.by(USER_NAME)).skip((long) skipValue * PAGE_SIZE)
				.limit(PAGE_SIZE);
		return getTemplate(cloudId).find(query, User.class);
	}

	// Users whose field matches one of the texts as a part, ignoring case.
	private List<User> search(int cloudId, Criteria base, List<String> texts, String... keys) {
		List<Criteria> matches = new ArrayList<>();
		for (String text : texts) {
			// quote makes the text literal, so a search for a.b matches only a real dot, not any
			// character.
			Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
			for (String key : keys) {
				// One criterion is made for each text and key, so two texts over three keys give
				// six alternatives.
				matches.add(Criteria.where(key).regex(pattern));
			}
		}
		// andOperator keeps the base separate from the $or, so the base still applies to every
		// alternative.
		return find(cloudId, new Criteria().andOperator(base, new Criteria().orOperator(matches)));
	}

	@Override
	public User saveUser(int cloudId, String cloudName, User user) {
		// save inserts a user that has no id, and replaces the whole stored document when the id
		// already exists.
		return getTemplate(cloudId).save(user);
	}

	@Override
	public User updateUser(int cloudId, String cloudName, User user) {
		// Replaces the whole stored document with the given object, so the object must carry every
		// field that should be kept.
		return getTemplate(cloudId).save(user);
	}

	@Override
	public void deleteUser(int cloudId, String cloudName, User user) {
		// Removes by id, not by name, so only this exact document goes even if another stored user
		// shares the name.
		getTemplate(cloudId).remove(query("_id", user.getUserId()), User.class);
	}

	@Override
	public void deleteUsersByName(int cloudId, List<String> userNames) {
		// Removes deleted and present users alike; an empty list removes nothing.
		getTemplate(cloudId).remove(new Query(Criteria.where(USER_NAME).in(userNames)), User.class);
	}

	@Override
	public User getUserInfo(int cloudId, String userId) {
		// userId must be 24 hex characters, or the ObjectId constructor throws
		// IllegalArgumentException; null comes back when no user has that id.
		return getTemplate(cloudId).findById(new ObjectId(userId), User.class);
	}

	// The present user of that name.
	@Override
	public User getUserInfoByName(int cloudId, String cloudName, String userName) {
		return findOne(cloudId, present(USER_NAME, userName));
	}

	// The stored user of that name, deleted or not.
	@Override
	public User getUserByName(int cloudId, String userName) {
		return findOne(cloudId, Criteria.where(USER_NAME).is(userName));
	}

	@Override
	public User getUserByUserName(int cloudId, String userName) {
		// Delegates to getUserInfoByName, so users marked deleted are not found.
		return getUserInfoByName(cloudId, null, userName);
	}

	@Override
	public User getUserByUserNameOrEmail(int cloudId, String userNameOrEmail) {
		// Returns a present user whose name or email equals the text; if one user's name equals
		// another user's email, whichever is found first is returned.
		return findOne(cloudId, present().orOperator(Criteria.where(USER_NAME).is(userNameOrEmail),
				Criteria.where(EMAIL_ID).is(userNameOrEmail)));
	}

	@Override
	public User getUserByUserNameOrAADLoginId(int cloudId, String userNameOrAADLoginId) {
		return findOne(cloudId, present().orOperator(Criteria.where(USER_NAME).is(userNameOrAADLoginId),
				Criteria.where(AAD_LOGIN_ID).is(userNameOrAADLoginId)));
	}

	@Override
	public User getUserByAADLoginId(int cloudId, String aadLoginId) {
		return findOne(cloudId, present(AAD_LOGIN_ID, aadLoginId));
	}

	@Override
	public User getUserDetailsForEmail(int cloudId, String email) {
		return findOne(cloudId, present(EMAIL_ID, email));
	}

	@Override
	public User getAdminUserWithServerBackupEnabled(int cloudId) {
		// The first present admin with server backup on, or null when there is none.
		return findOne(cloudId, present("admin", true).and("serverBackupEnabled").is(true));
	}

	@Override
	public User getOneADUser(int cloudId, String cloudName) {
		return findOne(cloudId, ldapUsers());
	}

	// Directory users: not local and not from Azure AD.
	private static Criteria ldapUsers() {
		// is(null) matches an aadLoginId that is null or missing, but a missing localUser flag
		// does not match false.
		return present("localUser", false).and(AAD_LOGIN_ID).is(null);
	}

	@Override
	public List<User> getUserByODBLoginIdOrEmailId(int cloudId, String odbLoginIdOrEmailId) {
		// Returns a list because several present users may share an ODB login id or email.
		return find(cloudId, present().orOperator(Criteria.where(ODB_LOGIN_ID).is(odbLoginIdOrEmailId),
				Criteria.where(EMAIL_ID).is(odbLoginIdOrEmailId)));
	}

	@Override
	public List<User> getUserByODBLoginId(int cloudId, String odbLoginId) {
		return find(cloudId, present(ODB_LOGIN_ID, odbLoginId));
	}

	// Every stored user, deleted ones too: their names and emails stay taken.
	@Override
	public List<User> getAllUsers(int cloudId) {
		return getTemplate(cloudId).findAll(User.class);
	}

	@Override
	public List<User> getAllUsers(int cloudId, String cloudName) {
		return find(cloudId, present());
	}

	@Override
	public List<User> getAllUsers(int cloudId, String cloudName, int skipValue) {
		// One page of 50 present users sorted by name, where page 0 is the first.
		return page(cloudId, present(), skipValue);
	}

	@Override
	public List<User> getAllActiveUsers(int cloudId) {
		return find(cloudId, present("active", true));
	}

	@Override
	public List<User> getAllAdmins(int cloudId, String cloudName) {
		return find(cloudId, present("admin", true));
	}

	@Override
	public List<User> getAllShareEnabledActiveUsers(int cloudId, String cloudName) {
		return find(cloudId, present("shareEnabled", true).and("active").is(true));
	}

	@Override
	public List<User> getAllLdapUser(int cloudId) {
		return find(cloudId, ldapUsers());
	}

	@Override
	public List<User> getAllDeletedUsers(int cloudId) {
		// is(true) leaves out users that have no deleted flag, which is exactly the set that
		// present() keeps.
		return find(cloudId, Criteria.where("deleted").is(true));
	}

	@Override
	public List<User> getAllDeletedUsersById(int cloudId, String cloudName, List<ObjectId> userIds) {
		// Only the given ids that belong to deleted users come back; ids of present or unknown
		// users are dropped.
		return find(cloudId, Criteria.where("deleted").is(true).and("_id").in(userIds));
	}

	@Override
	public List<User> getAllUsersForNames(int cloudId, List<String> userNames) {
		// Names of deleted or unknown users are dropped, so the result may be shorter than the
		// list.
		return find(cloudId, present().and(USER_NAME).in(userNames));
	}

	@Override
	public List<User> getUsersByBackupPolicyName(int cloudId, String policyName) {
		return find(cloudId, present(POLICY_NAME, policyName));
	}

	// Present users whose backup licence equals the flag and whose id is not among the given ones.
	@Override
	public List<User> getUsersNotConnectedToDevice(int cloudId, List<ObjectId> userIds, boolean backupEnabled) {
		// nin with an empty list excludes nothing, so every present user with that flag comes
		// back.
		return find(cloudId, present("backupEnabled", backupEnabled).and("_id").nin(userIds));
	}

	// OneDrive or Exchange backup users whose id is not among the given ones.
	@Override
	public List<User> getODBUsersNotConnectedToDevice(int cloudId, List<ObjectId> userIds) {
		// The $or holds only the two office flags; present() and the id exclusion apply to both of
		// them.
		return find(cloudId, present().and("_id").nin(userIds).orOperator(officeBackupUsers()));
	}

	private static Criteria[] officeBackupUsers() {
		return new Criteria[] { Criteria.where("onedriveBkpEnabled").is(true),
				Criteria.where("exchangeBkpEnabled").is(true) };
	}

	@Override
	public List<User> getAllOneDriveBkpEnabledUsers(int cloudId) {
		return find(cloudId, present("onedriveBkpEnabled", true));
	}

	@Override
	public List<User> getAllExchangeBkpEnabledUsers(int cloudId) {
		return find(cloudId, present("exchangeBkpEnabled", true));
	}

	@Override
	public List<User> getAllFailedMailBox(int cloudId) {
		return find(cloudId, present("failedMailBox", true));
	}

	// OneDrive backup users that have no backup target assigned.
	@Override
	public List<User> getAllBackupTargetNotAssignedUser(int cloudId) {
		// ne(true) also keeps users whose backupTargetAssigned flag is missing.
		return find(cloudId, present("onedriveBkpEnabled", true).and("backupTargetAssigned").ne(true));
	}

	// Blocked users, whose data can be migrated.
	@Override
	public List<User> getUsersForDataMigration(int cloudId) {
		return find(cloudId, present("active", false));
	}

	@Override
	public List<User> getUsersForDataMigration(int cloudId, int skipValue) {
		// Paged form of the same query: 50 users per page, sorted by name.
		return page(cloudId, present("active", false), skipValue);
	}

	@Override
	public List<User> searchUsers(int cloudId, List<String> userNames) {
		// Each name is a case-insensitive partial match, so searching ann finds Joanna.
		return search(cloudId, present(), userNames, USER_NAME);
	}

	@Override
	public List<User> searchUserbyUsernameOrDisplaynameOrEmailId(int cloudId, List<String> searchTexts) {
		// A user matches when any of the texts is part of any of the three fields.
		return search(cloudId, present(), searchTexts, USER_NAME, "displayName", EMAIL_ID);
	}

	// Like searchUsers, but deleted users are reported too.
	@Override
	public List<User> searchUsersForReport(int cloudId, List<String> userNames) {
		return search(cloudId, new Criteria(), userNames, USER_NAME);
	}

	@Override
	public List<String> getUserNamesByBackupPoliciesAdmin(int cloudId, List<String> backupPoliciesAdmin) {
		// Matches users whose backupPoliciesAdmin holds any of the names; when the field is an
		// array, one shared element is enough.
		return userNames(find(cloudId, present().and("backupPoliciesAdmin").in(backupPoliciesAdmin)));
	}

	@Override
	public List<String> getUserNamesByOfficePoliciesAdmin(int cloudId, List<String> officePoliciesAdmin) {
		return userNames(find(cloudId, present().and("odbPoliciesAdmin").in(officePoliciesAdmin)));
	}

	@Override
	public List<String> loadAllUsersEmailIds(int cloudId) {
		// Gives one entry per present user, so an email shared by two users appears twice.
		return find(cloudId, present()).stream().map(User::getEmailId).collect(Collectors.toList());
	}

	// OneDrive backup users that have no ODB login id yet.
	@Override
	public List<String> getAllUnMapedUserNames(int cloudId) {
		// in(null, "") catches a login id that is missing, null or empty.
		return userNames(find(cloudId, present("onedriveBkpEnabled", true).and(ODB_LOGIN_ID).in(null, "")));
	}

	@Override
	public List<O365BlackListUser> getAllO365BlockedListUser(int cloudId) {
		return getTemplate(cloudId).findAll(O365BlackListUser.class);
	}

	@Override
	public long countOfPresentUsers(int cloudId, String cloudName, boolean active) {
		// The flag counts active users when true and blocked users when false; deleted users are
		// never counted.
		return count(cloudId, present("active", active));
	}

	@Override
	public long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active) {
		return count(cloudId, present("active", active).and("backupEnabled").is(true));
	}

	@Override
	public long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active) {
		return count(cloudId, present("active", active).and("syncEnabled").is(true));
	}

	@Override
	public long countOfPresentODBBackupUsers(int cloudId, String cloudName, boolean active) {
		// A user with OneDrive backup, Exchange backup or both is counted once.
		return count(cloudId, present("active", active).orOperator(officeBackupUsers()));
	}

	// Present users, of the given backup policies when any are named.
	@Override
	public long getAllUsersCount(int cloudId, List<String> policyNames) {
		Criteria criteria = present();
		if (policyNames != null && !policyNames.isEmpty()) {
			// and() adds the policy condition to the same criteria chain, so no reassignment is
			// needed; a null or empty list counts all present users.
			criteria.and(POLICY_NAME).in(policyNames);
		}
		return count(cloudId, criteria);
	}

	@Override
	public long getSyncPolicyMappedUserCountbyPolicyName(int cloudId, String policyName) {
		return count(cloudId, present("syncPolicyName", policyName));
	}

	@Override
	public boolean checkIfEmailAlreadyExists(int cloudId, String emailId) {
		// Only present users are checked, so the email of a deleted user can be given again.
		return count(cloudId, present(EMAIL_ID, emailId)) > 0;
	}

	@Override
	public boolean checkIfEmailAlreadyExistsAsUserName(int cloudId, String emailId) {
		// Checks the text against user names, so an email cannot be taken if it is already
		// someone's user name.
		return count(cloudId, present(USER_NAME, emailId)) > 0;
	}

	@Override
	public void saveFailedLogin(int cloudId, String cloudName, FailedLogin failedLogin) {
		// insert writes a new document each time, so every failed login is kept.
		getTemplate(cloudId).insert(failedLogin);
	}

	@Override
	public void updateUserLoggedInTime(int cloudId, String userName) {
		// The epoch milliseconds are stored as a decimal string, not as a number.
		update(cloudId, userName, Update.update("lastLoggedInTime", String.valueOf(System.currentTimeMillis())));
	}

	@Override
	public void updateMailBoxFailStatus(int cloudId, String userName, boolean failMailBox) {
		update(cloudId, userName, Update.update("failedMailBox", failMailBox));
	}

	@Override
	public void updateUserfailedMailBox(int cloudId, String userName, boolean failedMailBox) {
		// Delegates to updateMailBoxFailStatus; both methods write the same field.
		updateMailBoxFailStatus(cloudId, userName, failedMailBox);
	}

	@Override
	public void updateUserBkpTargetStatus(int cloudId, String userName, int backupTargetErrorCode,
			boolean backupTargetAssigned, String odbLoginId) {
		// All three fields are written in one update, so a null odbLoginId clears the stored one.
		update(cloudId, userName, Update.update("backupTargetErrorCode", backupTargetErrorCode)
				.set("backupTargetAssigned", backupTargetAssigned).set(ODB_LOGIN_ID, odbLoginId));
	}

	@Override
	public boolean updateODBId(int cloudId, String userName, String odbId) {
		// Returns true when a user of that name exists, even if the id was already the same.
		return update(cloudId, userName, Update.update(ODB_LOGIN_ID, odbId));
	}

	@Override
	public boolean startMigration(int cloudId, String userName, String destOdbId) {
		// Writes IN_PROGRESS by its enum name together with the destination id; returns false when
		// no user has that name.
		return update(cloudId, userName, Update.update("migrationStatus", User.MIGRATION_STATUS.IN_PROGRESS.toString())
				.set("destOdbId", destOdbId));
	}

	@Override
	public void updateMigrationStatusAndFolderName(int cloudId, String userName, String migratedFolderName) {
		// Writes COMPLETED by its enum name together with the folder name; when no user has that
		// name, nothing changes and nothing is reported.
		update(cloudId, userName, Update.update("migrationStatus", User.MIGRATION_STATUS.COMPLETED.toString())
				.set("migratedFolderName", migratedFolderName));
	}

	@Override
	public BackupPolicy getBackupPolicyByPolicyName(int cloudId, String policyName) {
		return getTemplate(cloudId).findOne(query(POLICY_NAME, policyName), BackupPolicy.class);
	}

	@Override
	public SyncPolicy getSyncPolicyByPolicyName(int cloudId, String policyName) {
		// SyncPolicy comes from another package but is read from the same cloud database, using
		// the same policyName field.
		return getTemplate(cloudId).findOne(query(POLICY_NAME, policyName), SyncPolicy.class);
	}

	@Override
	public OfficeBackupPolicy getOfficeBackupPolicyByPolicyName(int cloudId, String policyName) {
		return getTemplate(cloudId).findOne(query(POLICY_NAME, policyName), OfficeBackupPolicy.class);
	}
}
