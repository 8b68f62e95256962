/*
 * Declares the user, device, group, policy, migration and report operations that callers run
 * against one cloud. Most methods name the cloud by its int id, often together with its name,
 * while a few take the Cloud object itself. Element types such as UserElement are used at the
 * caller's edge and domain types such as User, Group and Device elsewhere, and several operations
 * come in both forms as overloads. The example gets an implementation from the Spring context
 * under the bean id userManagementService and calls createMultipleUsers, getAllUsers, searchUsers
 * and then createExcelForUsers.
 */
package com.zallavia.bluvault.udc.service;

import com.zallavia.bluvault.sync.element.SyncOverviewElement;
import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.paracloud.element.AADUserElement;
import com.zallavia.paracloud.element.LdapUserElement;
import com.zallavia.paracloud.element.SearchUserElement;
import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserGroupElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.paracloud.element.response.UserErrorReponse;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.DeletedUser;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.Group;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserGroup;
import com.zallavia.pcsd.domain.SyncPolicy;
import java.util.List;
import javax.servlet.http.HttpServletResponse;
import org.bson.types.ObjectId;

/**
 * The user management surface of a cloud: users, their devices, groups, policies and reports.
 */
public interface UserManagementService {

	/**
	 * This overload takes an element plus the name of the acting user, while the overload that
	 * takes a domain User has no acting user.
	 */
	UserElement createUser(int cloudId, String cloudName, UserElement userElement, String currentUserName);

	/**
	 * Declares the checked Exception, so callers must catch it or rethrow it. The example prints
	 * the user name and error message of each UserErrorReponse it gets back.
	 */
	List<UserErrorReponse> createMultipleUsers(Cloud cloud, UserListElement usersListElement, String currentUserName) throws Exception;

	long countOfPresentUsers(int cloudId);

	void multipleUserBlockOrDeleteMail(String cloudName, int cloudId, String blockOrDeletedBy, String userName, String emailId, String action);

	/**
	 * getAllUsers has three overloads: by cloud id and name, by cloud id and a skipValue, and by
	 * cloud id, skipValue and the logged-in User.
	 */
	List<UserElement> getAllUsers(int cloudId, String cloudName);

	UserElement getUserInfo(int cloudId, String cloudName, String userName);

	UserElement getUserInfoLatest(Cloud cloud, String userName);

	UserElement getUserByUserNameOrEmail(Cloud cloud, String userName);

	/**
	 * Element form; the overload that takes a domain User returns a User instead of an element.
	 */
	UserElement updateUserInfo(int cloudId, String cloudName, UserElement userElement);

	UserElement deleteUser(int cloudId, String cloudName, String userId);

	/**
	 * toBlock picks between the two operations: true blocks and false unblocks. The affected
	 * Device list is returned.
	 */
	List<Device> blockUnblockDevicebyUserName(int cloudId, String cloudName, String userName, boolean toBlock);

	/**
	 * Takes the password as its fourth argument; authenticateV2 takes only the user name.
	 */
	User authenticate(int cloudId, String cloudName, String username, String passowrd);

	User authenticateV2(int cloudId, String cloudName, String username);

	void verifyRecoveryKey(int cloudId, String cloudName, String userName, String key);

	User updateUserInfo(int cloudId, String cloudName, User user);

	UserElement validateRecoveryParams(int cloudId, String cloudName, UserElement userElement);

	User getUserDetails(int cloudId, String cloudName, String userName);

	List<User> getAllActiveUsers(int cloudId);

	List<User> getAllUsersDetails(int cloudId, String cloudName);

	List<User> getAllAdmins(int cloudId, String cloudName);

	UserElement createUser(int cloudId, String cloudName, User user);

	/**
	 * The four trailing booleans come in the order isSyncEnabled, isBackupEnabled, odbBkpEnabled,
	 * exchangeBkpEnabled. Since they share a type, swapping two of them still compiles, so check
	 * the order at call sites.
	 */
	boolean createUserFromLdap(int cloudId, String cloudName, LdapUserElement ldapUserElement, String migratedBy, boolean isSyncEnabled, boolean isBackupEnabled, boolean odbBkpEnabled, boolean exchangeBkpEnabled) throws Exception;

	List<User> getAllShareEnabledActiveUsers(int cloudId, String cloudName);

	void saveFailedLogin(int cloudId, String cloudName, FailedLogin failedLogin);

	User getUserInfoById(int cloudId, String cloudName, String userId);

	List<UserElement> searchUsers(int cloudId, String userName);

	List<UserElement> searchUserbyUsernameOrDisplaynameOrEmailId(int cloudId, String userName);

	/**
	 * Takes skipValue, as the other getAllUsers overloads and getAllGroups do.
	 */
	List<UserElement> getAllUsers(int cloudId, int skipValue);

	long getAllUsersCount(int cloudId, List<String> policyNames);

	List<UserElement> getAllUsers(int cloudId, int skipValue, User logedInUser);

	/**
	 * showBlockedDevicesBol and productType are passed through with the skipValue and the policy
	 * names.
	 */
	List<UserElement> getAllUsersWithoutdevice(int cloudId, int skipValue, List<String> policyNames, boolean showBlockedDevicesBol, String productType);

	void markUserAsDelete(int cloudId, String cloudName, String userName, String deletedBy);

	/**
	 * These two overloads differ in both parameters and result: this one returns DeletedUser
	 * records and needs the cloud name, the next returns User records and needs only the id.
	 */
	List<DeletedUser> getAllDeletedUsers(int cloudId, String cloudName);

	List<User> getAllDeletedUsers(int cloudId);

	List<UserElement> getAllDeletedUsersById(int cloudId, String cloudName, List<ObjectId> userIds);

	/**
	 * Legal hold is checked by user id here and by user name in the next method.
	 */
	boolean isUserUnderLegalHold(int cloudId, String userId);

	boolean isUserUnderLegalHoldForUserName(int cloudId, String userName);

	List<UserElement> getAllLegalHoldUsers(int cloudId, String cloudName);

	boolean isUserOwnerOfAnyMiniCloud(int cloudId, String userName);

	boolean checkIfEmailAlreadyExists(int cloudId, String emailId);

	boolean checkIfEmailAlreadyExistsAsUserName(int cloudId, String emailId);

	List<User> getAllUsersForNames(int cloudId, List<String> usersNames);

	Group getGroupByName(int cloudId, String groupName);

	List<UserGroup> getAllUsersForGroup(int cloudId, String groupName, String groupId);

	void saveGroup(int cloudId, List<String> list, String groupName);

	List<Group> getAllGroups(int cloudId);

	UserGroupElement getGroupElement(int cloudId, String groupName);

	void deleteGroup(int cloudId, Group group);

	List<Group> getAllGroups(int cloudId, int skipValue);

	List<Group> searchGroups(int cloudId, String groupName);

	Group getUserGroup(int cloudId, User user);

	User getAdminUserWithServerBackupEnabled(int cloudId);

	User getUserDetailsForEmail(int cloudId, String email);

	/**
	 * Reads the totals back as a SyncOverviewElement of Strings, while saveSyncOverview below
	 * takes the same totals as longs.
	 */
	SyncOverviewElement getSyncOverview(int cloudId);

	void saveSyncOverview(int cloudId, long totalSizeUploaded, long totalSizeDownloaded, long filesShared, long filesDownloaded);

	void deleteOldSyncOverView(int cloudId);

	void updateUserLoggedInTime(int cloudId, String userName);

	void syncExistingUsersAttributes(Cloud cloud);

	List<SearchUserElement> searchUsersWithDevices(int cloudId, String userName, User currentUser);

	/**
	 * Takes an HttpServletResponse and declares Exception, so it can only be called where a
	 * servlet response is at hand.
	 */
	List<UserElement> getUserListByNames(Cloud cloud, List<String> userNames, String currentUserName, HttpServletResponse response, CloudLicenseTo cl, String oppType) throws Exception;

	boolean createUserWithoutExcel(CloudLicenseTo cl, int cloudId, int skipValue, List<String> policyNames, boolean incloudBlockedDevices, String productType);

	User getOneADUser(int cloudId, String cloudName);

	void saveMigrationStatus(int cloudId, MigrationStatus migrationStatus);

	List<String> getUserNamesByBackupPoliciesAdmin(int cloudId, List<String> backupPoliciesAdmin);

	List<String> getUserNamesByOfficePoliciesAdmin(int cloudId, List<String> officePoliciesAdmin);

	/**
	 * The example passes an empty user name and a null User, and only prints a report path when
	 * the result is true.
	 */
	boolean createExcelForUsers(CloudLicenseTo cl, int cloudId, String userName, User user);

	void removeUsersByName(int cloudId, List<String> userNames);

	/**
	 * Unlike createUserFromLdap, this takes three service flags plus the whole Cloud.
	 */
	boolean createUserFromAAD(int cloudId, String cloudName, AADUserElement aadUserElement, String migratedBy, boolean isSyncEnabled, boolean isBackupEnabled, boolean isO365BackupEnabled, Cloud cloud) throws Exception;

	SyncPolicyElement getSyncPolicyElement(int cloudId, String cloudName, String syncPolicyName);

	List<User> getUsersWithoutDevices(int cloudId);

	/**
	 * The four booleans come in the order isAllUser, secAdmin, newOdbUser, failedMailBox, so their
	 * positions must match at call sites.
	 */
	boolean createTextForBlackListAndMappedUser(int cloudId, String cloudName, boolean isAllUser, boolean secAdmin, boolean newOdbUser, boolean failedMailBox);

	BackupPolicy getBackupPolicy(int cloudId, String policyName);

	SyncPolicy getSyncPolicyByPolicyName(int cloudId, String policyName);

	long getSyncPolicyMappedUserCountbyPolicyName(int cloudId, String policyName);

	void mapODBIdsByFilePath(UserListElement userListElement);

	UserElement getUserByUserName(Cloud cloud, String userName);

	UserElement getUserByAADLoginId(Cloud cloud, String aadLoginId);

	void autoDeviceBlockBasedOnPolicy(Cloud cloud);

	List<User> getUsersForDataMigration(int cloudId);

	List<UserElement> getAllBlockedUsersForDataMigration(int cloudId, int skipValue);

	boolean startMigration(int cloudId, String userName, String destOdbId);

	List<User> getUsersWithoutOutlookDevices(int cloudId);

	List<User> getAllOneDriveBkpEnabledUsers(int cloudId);

	void updateMigrationStatusAndFolderName(int cloudId, String userName, String migratedFolderName);

	void updateMailBoxFailStatus(int cloudId, String userName, boolean failMailBox);

	void mapODBIdAndErrorCode(UserListElement userListElement, Cloud cloud);

	boolean mapODBIds(int cloudId, String userName, String odbId);

	List<UserElement> loadAllUsersEmailIds(int cloudId);

	List<UserElement> getAllUnMapedUsers(int cloudId);

	List<UserElement> searchUsersForReport(int cloudId, String userName);

	List<User> getAllExchangeBkpEnabledUsers(int cloudId);

	/**
	 * The three seat counts below take the same active flag to pick which state of user is
	 * counted.
	 */
	long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active);

	long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active);

	long countOfPresentODBBackupUsers(int cloudId, String cloudName, boolean active);

	OfficeBackupPolicy getOfficeBackupPolicy(int cloudId, String policyName);
}
