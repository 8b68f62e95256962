/*
 * Models a user account as a mutable bean: identity and login fields, profile details, policy
 * names, timestamps, role and feature flags, and migration state. Every field is read and written
 * only through plain accessors with no checks. Keeping related fields consistent is therefore left
 * to the callers that set them.
 */
package com.zallavia.pcbd.domain;

import java.util.List;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;

public class User {

	/**
	 * Names two migration states. The migrationStatus field below is a String, and nothing in this
	 * class converts between it and this enum. Any mapping, such as through name() and valueOf,
	 * happens outside this class.
	 */
	public enum MIGRATION_STATUS {
		IN_PROGRESS, COMPLETED
	}

	/**
	 * Marks userId as the identifier for Spring Data mapping. It stays null on a new User until it
	 * is set or assigned by the store on insert.
	 */
	@Id
	private ObjectId userId;
	private String userName;
	/**
	 * Set independently of userName; setUserName does not refresh it. A rename must set both, for
	 * example userName Alice with userNameLowerCase alice, or the two disagree.
	 */
	private String userNameLowerCase;
	private String emailId;
	/**
	 * Stores whatever string the caller passes; this class does no hashing itself.
	 */
	private String passwdHash;
	private String displayName;
	private String department;
	private String location;
	private String migratedBy;
	/**
	 * The backup, sync and odb policy names are separate strings with no link to any policy
	 * object. A renamed policy therefore leaves these values unchanged.
	 */
	private String policyName;
	private String syncPolicyName;
	private String odbPolicyName;
	private String securityRecoveryKey;
	private String odbLoginId;
	private String aadLoginId;
	/**
	 * Creation, modification and last-login times are Strings, unlike the long policyModifiedTime.
	 * Their format is whatever the writer used. Comparing them as strings orders them lexically,
	 * which matches time order only if the format is fixed-width.
	 */
	private String createdTimestamp;
	private String lastModifiedTimestamp;
	private String lastLoggedInTime;
	private boolean active;
	/**
	 * admin, readOnlyAdmin and guest are independent booleans that all default to false. Nothing
	 * here stops a user from having several of them set at once.
	 */
	private boolean admin;
	private boolean readOnlyAdmin;
	private boolean guest;
	/**
	 * Only a flag: setting it does not clear other fields or remove the user.
	 */
	private boolean deleted;
	private boolean shareEnabled;
	private boolean serverBackupEnabled;
	private boolean backupEnabled;
	private boolean syncEnabled;
	private boolean onedriveBkpEnabled;
	private boolean exchangeBkpEnabled;
	private boolean firstLogin;
	/**
	 * The only field with a non-default initial value. A newly built User is local until
	 * setlocalUser(false) is called, while every other boolean starts false.
	 */
	private boolean localUser = true;
	private boolean accountStatus;
	private boolean backupTargetAssigned;
	/**
	 * An int that defaults to 0; no error codes are defined in this class.
	 */
	private int backupTargetErrorCode;
	/**
	 * A long that defaults to 0. It changes only through its setter and is not updated when the
	 * policy name fields change.
	 */
	private long policyModifiedTime;
	/**
	 * The three admin policy lists start null, not empty, so callers iterating them must check for
	 * null. The getters return the stored lists, so edits made through a getter change this User.
	 */
	private List<String> backupPoliciesAdmin;
	private List<String> syncPoliciesAdmin;
	private List<String> odbPoliciesAdmin;
	/**
	 * Any string is accepted here, including ones that match neither MIGRATION_STATUS constant.
	 */
	private String migrationStatus;
	private String migratedFolderName;
	private String destOdbId;
	/**
	 * newOdbUser and failedMailBox default to false and are set independently of destOdbId and the
	 * other migration fields.
	 */
	private boolean newOdbUser;
	private boolean failedMailBox;

	public ObjectId getUserId() {
		return userId;
	}

	public void setUserId(ObjectId userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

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

	public boolean getlocalUser() {
		return localUser;
	}

	public void setlocalUser(boolean localUser) {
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

	public int getBackupTargetErrorCode() {
		return backupTargetErrorCode;
	}

	public void setBackupTargetErrorCode(int backupTargetErrorCode) {
		this.backupTargetErrorCode = backupTargetErrorCode;
	}

	public long getPolicyModifiedTime() {
		return policyModifiedTime;
	}

	public void setPolicyModifiedTime(long policyModifiedTime) {
		this.policyModifiedTime = policyModifiedTime;
	}

	public List<String> getBackupPoliciesAdmin() {
		return backupPoliciesAdmin;
	}

	public void setBackupPoliciesAdmin(List<String> backupPoliciesAdmin) {
		this.backupPoliciesAdmin = backupPoliciesAdmin;
	}

	public List<String> getSyncPoliciesAdmin() {
		return syncPoliciesAdmin;
	}

	public void setSyncPoliciesAdmin(List<String> syncPoliciesAdmin) {
		this.syncPoliciesAdmin = syncPoliciesAdmin;
	}

	public List<String> getOdbPoliciesAdmin() {
		return odbPoliciesAdmin;
	}

	public void setOdbPoliciesAdmin(List<String> odbPoliciesAdmin) {
		this.odbPoliciesAdmin = odbPoliciesAdmin;
	}

	public String getMigrationStatus() {
		return migrationStatus;
	}

	public void setMigrationStatus(String migrationStatus) {
		this.migrationStatus = migrationStatus;
	}

	public String getMigratedFolderName() {
		return migratedFolderName;
	}

	public void setMigratedFolderName(String migratedFolderName) {
		this.migratedFolderName = migratedFolderName;
	}

	public String getDestOdbId() {
		return destOdbId;
	}

	public void setDestOdbId(String destOdbId) {
		this.destOdbId = destOdbId;
	}

	public boolean isNewOdbUser() {
		return newOdbUser;
	}

	public void setNewOdbUser(boolean newOdbUser) {
		this.newOdbUser = newOdbUser;
	}

	public boolean isFailedMailBox() {
		return failedMailBox;
	}

	public void setFailedMailBox(boolean failedMailBox) {
		this.failedMailBox = failedMailBox;
	}
}
