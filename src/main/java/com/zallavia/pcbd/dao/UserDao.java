/*
 * Declares the user store for a cloud. It covers save, update and delete; lookups by name, email,
 * ODB or AAD login id; list and count queries filtered by role, feature or policy; login and
 * mailbox status updates; migration steps; and policy fetches by name. Every method takes the
 * cloud id first, and some also take the cloud name. Single-user lookups return one User, while
 * lookups by ODB login id return a list.
 */
package com.zallavia.pcbd.dao;

import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcsd.domain.SyncPolicy;
import java.util.List;
import org.bson.types.ObjectId;

public interface UserDao {

	/**
	 * saveUser and updateUser return a User rather than void, which hands the stored record back
	 * to the caller.
	 */
	User saveUser(int cloudId, String cloudName, User user);

	User updateUser(int cloudId, String cloudName, User user);

	void deleteUser(int cloudId, String cloudName, User user);

	void deleteUsersByName(int cloudId, List<String> userNames);

	User getUserInfo(int cloudId, String userId);

	User getUserInfoByName(int cloudId, String cloudName, String userName);

	User getUserByName(int cloudId, String userName);

	User getUserByUserName(int cloudId, String userName);

	User getUserByUserNameOrEmail(int cloudId, String userNameOrEmail);

	User getUserByUserNameOrAADLoginId(int cloudId, String userNameOrAADLoginId);

	User getUserByAADLoginId(int cloudId, String aadLoginId);

	User getUserDetailsForEmail(int cloudId, String email);

	User getAdminUserWithServerBackupEnabled(int cloudId);

	User getOneADUser(int cloudId, String cloudName);

	List<User> getUserByODBLoginIdOrEmailId(int cloudId, String odbLoginIdOrEmailId);

	List<User> getUserByODBLoginId(int cloudId, String odbLoginId);

	List<User> getAllUsers(int cloudId);

	/**
	 * Three overloads: cloud id only, cloud id and name, and a third that adds an int skipValue.
	 * getUsersForDataMigration repeats the skipValue pattern.
	 */
	List<User> getAllUsers(int cloudId, String cloudName);

	List<User> getAllUsers(int cloudId, String cloudName, int skipValue);

	List<User> getAllActiveUsers(int cloudId);

	List<User> getAllAdmins(int cloudId, String cloudName);

	List<User> getAllShareEnabledActiveUsers(int cloudId, String cloudName);

	List<User> getAllLdapUser(int cloudId);

	List<User> getAllDeletedUsers(int cloudId);

	List<User> getAllDeletedUsersById(int cloudId, String cloudName, List<ObjectId> userIds);

	List<User> getAllUsersForNames(int cloudId, List<String> userNames);

	List<User> getUsersByBackupPolicyName(int cloudId, String policyName);

	/**
	 * Takes a backupEnabled flag beside the id list; getODBUsersNotConnectedToDevice has the same
	 * shape without the flag.
	 */
	List<User> getUsersNotConnectedToDevice(int cloudId, List<ObjectId> userIds, boolean backupEnabled);

	List<User> getODBUsersNotConnectedToDevice(int cloudId, List<ObjectId> userIds);

	List<User> getAllOneDriveBkpEnabledUsers(int cloudId);

	List<User> getAllExchangeBkpEnabledUsers(int cloudId);

	List<User> getAllFailedMailBox(int cloudId);

	List<User> getAllBackupTargetNotAssignedUser(int cloudId);

	List<User> getUsersForDataMigration(int cloudId);

	List<User> getUsersForDataMigration(int cloudId, int skipValue);

	List<User> searchUsers(int cloudId, List<String> userNames);

	List<User> searchUserbyUsernameOrDisplaynameOrEmailId(int cloudId, List<String> searchTexts);

	List<User> searchUsersForReport(int cloudId, List<String> userNames);

	List<String> getUserNamesByBackupPoliciesAdmin(int cloudId, List<String> backupPoliciesAdmin);

	List<String> getUserNamesByOfficePoliciesAdmin(int cloudId, List<String> officePoliciesAdmin);

	List<String> loadAllUsersEmailIds(int cloudId);

	List<String> getAllUnMapedUserNames(int cloudId);

	List<O365BlackListUser> getAllO365BlockedListUser(int cloudId);

	/**
	 * The four count methods share one shape: cloud id, cloud name and an active flag.
	 */
	long countOfPresentUsers(int cloudId, String cloudName, boolean active);

	long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active);

	long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active);

	long countOfPresentODBBackupUsers(int cloudId, String cloudName, boolean active);

	long getAllUsersCount(int cloudId, List<String> policyNames);

	long getSyncPolicyMappedUserCountbyPolicyName(int cloudId, String policyName);

	boolean checkIfEmailAlreadyExists(int cloudId, String emailId);

	boolean checkIfEmailAlreadyExistsAsUserName(int cloudId, String emailId);

	void saveFailedLogin(int cloudId, String cloudName, FailedLogin failedLogin);

	void updateUserLoggedInTime(int cloudId, String userName);

	void updateMailBoxFailStatus(int cloudId, String userName, boolean failMailBox);

	void updateUserfailedMailBox(int cloudId, String userName, boolean failedMailBox);

	/**
	 * Sets the error code, assigned flag and ODB login id in one call, so all three must be
	 * supplied even when only one changes.
	 */
	void updateUserBkpTargetStatus(int cloudId, String userName, int backupTargetErrorCode,
			boolean backupTargetAssigned, String odbLoginId);

	/**
	 * updateODBId and startMigration report their result as a boolean, while the other update
	 * methods return nothing.
	 */
	boolean updateODBId(int cloudId, String userName, String odbId);

	boolean startMigration(int cloudId, String userName, String destOdbId);

	void updateMigrationStatusAndFolderName(int cloudId, String userName, String migratedFolderName);

	/**
	 * Policy lookups by name; getSyncPolicyByPolicyName returns a SyncPolicy from the pcsd domain
	 * package rather than pcbd.
	 */
	BackupPolicy getBackupPolicyByPolicyName(int cloudId, String policyName);

	SyncPolicy getSyncPolicyByPolicyName(int cloudId, String policyName);

	OfficeBackupPolicy getOfficeBackupPolicyByPolicyName(int cloudId, String policyName);
}
