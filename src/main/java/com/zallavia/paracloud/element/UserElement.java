/*
 * Carries the full view of one user: identity and login ids, profile fields, string timestamps,
 * boolean role and feature flags, backup target state, and the user's policies both as names and
 * as embedded policy elements. It also holds the admin lists of backup, sync and odb policy names
 * and the mini clouds tied to the user. SearchUserElement extends it and UserListElement collects
 * it. Every setter stores its argument as given, so related fields such as userName and
 * userNameLowerCase, or a policy name and its element, agree only if callers set both.
 */
package com.zallavia.paracloud.element;

import org.bson.types.ObjectId;

public class UserElement {

	/**
	 * BSON ObjectId from the MongoDB driver's types; null until set.
	 */
	private ObjectId userId;
	private String userName;
	/**
	 * Kept as its own field rather than derived from userName. setUserName does not touch it, so
	 * for userName "AbC" a caller must also call setUserNameLowerCase("abc") or the two disagree.
	 */
	private String userNameLowerCase;
	private String emailId;
	/**
	 * Holds whatever hash string the caller supplies; this class neither computes nor checks it.
	 */
	private String passwdHash;
	private String displayName;
	private String department;
	private String location;
	private String migratedBy;
	/**
	 * policyName, syncPolicyName and odbPolicyName name the user's policies. The matching
	 * backupPolicyElement, syncPolicyElement and officeBackupPolicyElement fields are set
	 * separately and are never looked up from these names.
	 */
	private String policyName;
	private String syncPolicyName;
	private String odbPolicyName;
	private String securityRecoveryKey;
	/**
	 * odbLoginId and aadLoginId are extra login identifiers kept beside userName and emailId, and
	 * nothing here requires them to match either one.
	 */
	private String odbLoginId;
	private String aadLoginId;
	/**
	 * Timestamps are plain strings, so no format is enforced, and sorting by them depends on the
	 * format callers write.
	 */
	private String createdTimestamp;
	private String lastModifiedTimestamp;
	private String lastLoggedInTime;
	/**
	 * Every boolean flag below is a primitive that starts false on a new instance, except
	 * localUser.
	 */
	private boolean active;
	private boolean admin;
	private boolean readOnlyAdmin;
	private boolean guest;
	private boolean deleted;
	private boolean shareEnabled;
	private boolean serverBackupEnabled;
	private boolean backupEnabled;
	private boolean syncEnabled;
	private boolean onedriveBkpEnabled;
	private boolean exchangeBkpEnabled;
	private boolean firstLogin;
	/**
	 * The only flag initialised to true, so a new UserElement counts as a local user until
	 * setLocalUser(false) is called.
	 */
	private boolean localUser = true;
	/**
	 * Separate from active; the class does not link the two, so a user can be active while
	 * accountStatus is false.
	 */
	private boolean accountStatus;
	/**
	 * backupTargetAssigned and backupTargetErrorCode are set independently. The int starts at 0,
	 * and nothing here ties a non-zero code to the flag being false.
	 */
	private boolean backupTargetAssigned;
	private int backupTargetErrorCode;
	/**
	 * Free-form status string beside the boolean flags; null until set.
	 */
	private String status;
	/**
	 * Null until set, not an empty wrapper. A caller that reads
	 * getMiniCloudElementList().getMiniClouds() must check both the wrapper and its list for null.
	 */
	private MiniCloudElementList miniCloudElementList;
	/**
	 * Admin lists use one wrapper per policy kind. As with the mini cloud list, each wrapper and
	 * the list inside it may be null.
	 */
	private BackupPoliciesAdminList backupPoliciesAdminList;
	private SyncPoliciesAdminList syncPoliciesAdminList;
	private OdbPolicesAdminList odbPoliciesAdminList;
	/**
	 * Embedded policy details that match the three policy name fields above.
	 */
	private BackupPolicyElement backupPolicyElement;
	private SyncPolicyElement syncPolicyElement;
	private OfficeBackupPolicyElement officeBackupPolicyElement;
	private boolean externalStorageAuthorized;
	private boolean userUnderOdbMigration;

	public ObjectId getUserId() {
		return userId;
	}

	public void setUserId(ObjectId userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Sets only userName; userNameLowerCase keeps its previous value.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNameLowerCase() {
		return userNameLowerCase;
	}

	public void setUserNameLowerCase(String userNameLowerCase) {
		this.userNameLowerCase = userNameLowerCase;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getPasswdHash() {
		return passwdHash;
	}

	public void setPasswdHash(String passwdHash) {
		this.passwdHash = passwdHash;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMigratedBy() {
		return migratedBy;
	}

	public void setMigratedBy(String migratedBy) {
		this.migratedBy = migratedBy;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getSyncPolicyName() {
		return syncPolicyName;
	}

	public void setSyncPolicyName(String syncPolicyName) {
		this.syncPolicyName = syncPolicyName;
	}

	public String getOdbPolicyName() {
		return odbPolicyName;
	}

	public void setOdbPolicyName(String odbPolicyName) {
		this.odbPolicyName = odbPolicyName;
	}

	public String getSecurityRecoveryKey() {
		return securityRecoveryKey;
	}

	public void setSecurityRecoveryKey(String securityRecoveryKey) {
		this.securityRecoveryKey = securityRecoveryKey;
	}

	public String getOdbLoginId() {
		return odbLoginId;
	}

	public void setOdbLoginId(String odbLoginId) {
		this.odbLoginId = odbLoginId;
	}

	public String getAadLoginId() {
		return aadLoginId;
	}

	public void setAadLoginId(String aadLoginId) {
		this.aadLoginId = aadLoginId;
	}

	public String getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(String createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public String getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public void setLastModifiedTimestamp(String lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public String getLastLoggedInTime() {
		return lastLoggedInTime;
	}

	public void setLastLoggedInTime(String lastLoggedInTime) {
		this.lastLoggedInTime = lastLoggedInTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isReadOnlyAdmin() {
		return readOnlyAdmin;
	}

	public void setReadOnlyAdmin(boolean readOnlyAdmin) {
		this.readOnlyAdmin = readOnlyAdmin;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	/**
	 * Reports the stored deleted flag only; no other field is cleared or changed when it is true.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isShareEnabled() {
		return shareEnabled;
	}

	public void setShareEnabled(boolean shareEnabled) {
		this.shareEnabled = shareEnabled;
	}

	public boolean isServerBackupEnabled() {
		return serverBackupEnabled;
	}

	public void setServerBackupEnabled(boolean serverBackupEnabled) {
		this.serverBackupEnabled = serverBackupEnabled;
	}

	public boolean isBackupEnabled() {
		return backupEnabled;
	}

	public void setBackupEnabled(boolean backupEnabled) {
		this.backupEnabled = backupEnabled;
	}

	public boolean isSyncEnabled() {
		return syncEnabled;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	public boolean isOnedriveBkpEnabled() {
		return onedriveBkpEnabled;
	}

	public void setOnedriveBkpEnabled(boolean onedriveBkpEnabled) {
		this.onedriveBkpEnabled = onedriveBkpEnabled;
	}

	public boolean isExchangeBkpEnabled() {
		return exchangeBkpEnabled;
	}

	public void setExchangeBkpEnabled(boolean exchangeBkpEnabled) {
		this.exchangeBkpEnabled = exchangeBkpEnabled;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}

	public boolean isLocalUser() {
		return localUser;
	}

	/**
	 * Needed to clear the default true for users who are not local.
	 */
	public void setLocalUser(boolean localUser) {
		this.localUser = localUser;
	}

	public boolean isAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(boolean accountStatus) {
		this.accountStatus = accountStatus;
	}

	public boolean isBackupTargetAssigned() {
		return backupTargetAssigned;
	}

	public void setBackupTargetAssigned(boolean backupTargetAssigned) {
		this.backupTargetAssigned = backupTargetAssigned;
	}

	/**
	 * Returns 0 for an object whose code was never set, which cannot be told apart from an
	 * explicitly stored 0.
	 */
	public int getBackupTargetErrorCode() {
		return backupTargetErrorCode;
	}

	public void setBackupTargetErrorCode(int backupTargetErrorCode) {
		this.backupTargetErrorCode = backupTargetErrorCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public MiniCloudElementList getMiniCloudElementList() {
		return miniCloudElementList;
	}

	public void setMiniCloudElementList(MiniCloudElementList miniCloudElementList) {
		this.miniCloudElementList = miniCloudElementList;
	}

	public BackupPoliciesAdminList getBackupPoliciesAdminList() {
		return backupPoliciesAdminList;
	}

	public void setBackupPoliciesAdminList(BackupPoliciesAdminList backupPoliciesAdminList) {
		this.backupPoliciesAdminList = backupPoliciesAdminList;
	}

	public SyncPoliciesAdminList getSyncPoliciesAdminList() {
		return syncPoliciesAdminList;
	}

	public void setSyncPoliciesAdminList(SyncPoliciesAdminList syncPoliciesAdminList) {
		this.syncPoliciesAdminList = syncPoliciesAdminList;
	}

	public OdbPolicesAdminList getOdbPoliciesAdminList() {
		return odbPoliciesAdminList;
	}

	public void setOdbPoliciesAdminList(OdbPolicesAdminList odbPoliciesAdminList) {
		this.odbPoliciesAdminList = odbPoliciesAdminList;
	}

	public BackupPolicyElement getBackupPolicyElement() {
		return backupPolicyElement;
	}

	public void setBackupPolicyElement(BackupPolicyElement backupPolicyElement) {
		this.backupPolicyElement = backupPolicyElement;
	}

	public SyncPolicyElement getSyncPolicyElement() {
		return syncPolicyElement;
	}

	public void setSyncPolicyElement(SyncPolicyElement syncPolicyElement) {
		this.syncPolicyElement = syncPolicyElement;
	}

	public OfficeBackupPolicyElement getOfficeBackupPolicyElement() {
		return officeBackupPolicyElement;
	}

	public void setOfficeBackupPolicyElement(OfficeBackupPolicyElement officeBackupPolicyElement) {
		this.officeBackupPolicyElement = officeBackupPolicyElement;
	}

	public boolean isExternalStorageAuthorized() {
		return externalStorageAuthorized;
	}

	public void setExternalStorageAuthorized(boolean externalStorageAuthorized) {
		this.externalStorageAuthorized = externalStorageAuthorized;
	}

	public boolean isUserUnderOdbMigration() {
		return userUnderOdbMigration;
	}

	public void setUserUnderOdbMigration(boolean userUnderOdbMigration) {
		this.userUnderOdbMigration = userUnderOdbMigration;
	}
}
