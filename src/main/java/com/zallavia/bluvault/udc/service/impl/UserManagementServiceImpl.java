/*
 * Manages the users of one cloud: single, bulk, LDAP and AAD creation, lookups that build
 * UserElement views, updates, blocking, soft and hard deletion, groups, sync totals, AD attribute
 * sync, and spreadsheet or text exports. Nearly every method takes cloudId and passes it to DAOs
 * wired through setters or annotations, and those DAOs hold all persisted state. Creation always
 * goes through the inherited createUser with userDao. Afterwards the callers hash the recovery
 * key, send mail and write audit or migration records. The export methods turn user lists into
 * rows of strings that POI writes to fixed report paths.
 */
package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.ah.service.AuditHistoryService;
import com.zallavia.bluvault.sync.element.SyncOverviewElement;
import com.zallavia.bluvault.udc.controller.BaseController;
import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.helper.exceptions.UserLimitReachedException;
import com.zallavia.helper.utils.MD5Generator;
import com.zallavia.mail.service.CloudMailService;
import com.zallavia.mt.service.LdapService;
import com.zallavia.paracloud.constant.PCActionTypes;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.AADUserElement;
import com.zallavia.paracloud.element.BackupFolderElement;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.BackupPolicyElement;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailRecipent;
import com.zallavia.paracloud.element.LdapUserElement;
import com.zallavia.paracloud.element.MiniCloudElement;
import com.zallavia.paracloud.element.MiniCloudElementList;
import com.zallavia.paracloud.element.OdbPolicesAdminList;
import com.zallavia.paracloud.element.OfficeBackupPolicyElement;
import com.zallavia.paracloud.element.PrivacyGatewayMappingElement;
import com.zallavia.paracloud.element.SearchUserElement;
import com.zallavia.paracloud.element.SyncPoliciesAdminList;
import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserGroupElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.paracloud.element.bp.ExcludedFolderElement;
import com.zallavia.paracloud.element.response.UserErrorReponse;
import com.zallavia.pcbd.dao.AuditHistoryDao;
import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.DeletedUserDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.FileRevisionDao;
import com.zallavia.pcbd.dao.MigrationStatusDao;
import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.dao.PciAuthorizationTokensDao;
import com.zallavia.pcbd.dao.PersonDao;
import com.zallavia.pcbd.dao.SearchIndexDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.dao.UserGroupDao;
import com.zallavia.pcbd.dao.UserMiniCloudMappingDao;
import com.zallavia.pcbd.domain.AdCredentials;
import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.BackupFolders;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.DailySyncOverView;
import com.zallavia.pcbd.domain.DeletedSearchIndex;
import com.zallavia.pcbd.domain.DeletedUser;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.ExcludedFolders;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.Group;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.NetworkThrottling;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.OfficeBackupPolicy;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.Person;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.Schedule;
import com.zallavia.pcbd.domain.SyncOverView;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import com.zallavia.pcbd.domain.UserGroup;
import com.zallavia.pcsd.dao.SyncPolicyDao;
import com.zallavia.pcsd.domain.SyncPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.validator.routines.EmailValidator;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bson.types.ObjectId;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.util.CollectionUtils;

/**
 * User, group, legal hold and sync overview operations for one cloud, built on the DAOs below.
 * Every call is scoped by cloudId.
 */
public class UserManagementServiceImpl extends UserValidateService implements UserManagementService{

	/**
	 * Same pattern as the literal in getDateInFormat and in the parser in
	 * autoDeviceBlockBasedOnPolicy. Those two must stay identical, because one method's output is
	 * parsed with the other's format.
	 */
	public static final String DD_MMM_YYYY_HH_MM_SS = "dd-MMM-yyyy HH:mm:ss";

	/**
	 * Static, so log output from every instance goes to one category named after this class.
	 * Almost every catch block here logs through it instead of rethrowing.
	 */
	private static Logger logger=LoggerFactory.getLogger(UserManagementServiceImpl.class);
	
	/**
	 * These DAO fields have no injection annotation and are filled only through the setters below.
	 * A DAO whose setter was never called stays null and fails the first time a method uses it.
	 */
	private UserDao userDao;
	private MiniCloudDao miniCloudDao;
	private UserMiniCloudMappingDao userMiniCloudMappingDao;
	private DeviceDao deviceDao;
	private AuthorizationDao authorizationDao;
	private PciAuthorizationTokensDao pciAuthorizationTokensDao;
	private BackupPolicyDao backupPolicyDao;
	private SyncPolicyDao syncPolicyDao;
	/**
	 * Written by saveDeletedUser and read by getAllDeletedUsers(int, String). removeUsersByName
	 * clears names from it together with userDao, so the two stores stay in step.
	 */
	private DeletedUserDao deletedUserDao;
	private UserGroupDao userGroupDao;
	private FileRevisionDao fileRevisionDao;
	private PersonDao personDao;
	private MigrationStatusDao migrationStatusDao;
	
	/**
	 * All three mail builders in this class hand their EmailProps to this service: create,
	 * set-password, and block or delete. None of the builders catches its exceptions, so a mail
	 * failure reaches whoever called the builder.
	 */
	@Autowired
	private CloudMailService cloudMailService;

	/**
	 * Used for user-creation audits and for the per-device block audits. The user-level AD sync
	 * audits are written directly to auditHistoryDao by the private saveStatisticToDatabase.
	 */
	@Autowired
	private AuditHistoryService auditHistoryService;
	
	@Resource
	private AuditHistoryDao auditHistoryDao;
	
	/**
	 * Autowired and also settable through setLdapService, so an explicit setter call replaces the
	 * injected bean. It supplies the per-user AD lookup in syncExistingUsersAttributes.
	 */
	@Autowired
	private LdapService ldapService;

	/**
	 * Receives the user-delete index entry written by saveDeletedUser. No other method in this
	 * class uses it.
	 */
	private SearchIndexDao searchIndexDao;

	/**
	 * Number of successive MD5Generator rounds applied to a recovery key. The two createUser
	 * variants and verifyRecoveryKey all loop this many times, so changing it stops keys already
	 * handed out from verifying.
	 */
	private static final int NO_OF_HASHES = 5;
	/**
	 * Message for the BaseException thrown by updateUserInfo(int, String, UserElement).
	 * deleteUser, markUserAsDelete and the other lookups write the same text as a literal.
	 */
	private static final String USER_NOT_FOUND = "User not found.";
	private static final String BASE_EXCEPTION = " BaseException  :";
	private static final String EXCEPTION = " Exception  :";
	private static final String NUMBER_FORMAT_EXCEPTION = "NumberFormatException  ";
	private static final String MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Names of cloud customisable details whose presence alone turns a licence on.
	 * createMultipleUsers matches them ignoring case, and syncExistingUsersAttributes uses the
	 * same words as literals.
	 */
	private static final String SYNC_ENABLED = "Sync Enabled";
	private static final String BACKUP_ENABLED = "Backup Enabled";
	/**
	 * The BaseException status that syncExistingUsersAttributes treats as fatal and rethrows.
	 * Every other status raised inside that loop is logged and dropped.
	 */
	private static final int AD_CONNECTION_FAILED = 400;

	/**
	 * Setter injection point. The field is not assigned anywhere else in this class.
	 */
	public void setSearchIndexDao(SearchIndexDao searchIndexDao) {
		this.searchIndexDao = searchIndexDao;
	}

	/**
	 * Replaces the autowired LdapService, so the AD sync can run against a different
	 * implementation.
	 */
	public void setLdapService(LdapService ldapService) {
		this.ldapService = ldapService;
	}
	
	public SyncPolicyDao getSyncPolicyDao() {
		return syncPolicyDao;
	}

	public void setSyncPolicyDao(SyncPolicyDao syncPolicyDao) {
		this.syncPolicyDao = syncPolicyDao;
	}

	public void setFileRevisionDao(FileRevisionDao fileRevisionDao) {
		this.fileRevisionDao = fileRevisionDao;
	}

	public void setUserGroupDao(UserGroupDao userGroupDao) {
		this.userGroupDao = userGroupDao;
	}

	public MiniCloudDao getMiniCloudDao() {
		return miniCloudDao;
	}

	/**
	 * Mini cloud lookups by id and by name in the readers and in updateUserInfo all go through
	 * this DAO.
	 */
	public void setMiniCloudDao(MiniCloudDao miniCloudDao) {
		this.miniCloudDao = miniCloudDao;
	}

	public UserMiniCloudMappingDao getUserMiniCloudMappingDao() {
		return userMiniCloudMappingDao;
	}

	/**
	 * The mapping DAO holds the user-to-mini-cloud access records that updateUserInfo deletes and
	 * rebuilds, and that deleteUser and markUserAsDelete remove.
	 */
	public void setUserMiniCloudMappingDao(UserMiniCloudMappingDao userMiniCloudMappingDao) {
		this.userMiniCloudMappingDao = userMiniCloudMappingDao;
	}
	
	public void setDeviceDao(DeviceDao deviceDao) {
		this.deviceDao = deviceDao;
	}
	
	public void setAuthorizationDao(AuthorizationDao authorizationDao) {
		this.authorizationDao = authorizationDao;
	}
	
	public PciAuthorizationTokensDao getPciAuthorizationTokensDao() {
		return pciAuthorizationTokensDao;
	}

	public void setPciAuthorizationTokensDao(PciAuthorizationTokensDao pciAuthorizationTokensDao) {
		this.pciAuthorizationTokensDao = pciAuthorizationTokensDao;
	}

	public void setBackupPolicyDao(BackupPolicyDao backupPolicyDao) {
		this.backupPolicyDao = backupPolicyDao;
	}
	
	public void setPersonDao(PersonDao personDao) {
		this.personDao = personDao;
	}
	
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}
	
	/**
	 * Creates one user from an element an admin supplied and returns a copy of the created user
	 * carrying a hashed recovery key. A BaseException with USER_NAME_TAKEN becomes a
	 * DataIntegrityViolationException. Any other BaseException is rethrown unchanged, and in that
	 * case the key is not hashed and no mail is sent.
	 */
	@Override
	public UserElement createUser(int cloudId, String cloudName, UserElement userElement, String currentUserName) {

		UserElement userResponse = new UserElement();
		// A fresh random UUID in text form is the plain recovery key. The stored user keeps it in
		// plain form, and only the response carries its hash.
		UUID uuid = UUID.randomUUID();
		String recoveryKey = String.valueOf(uuid);

		try {
			User user = new User();

			// The key is written onto the caller's element, so after the call the passed
			// UserElement holds the plain key.
			userElement.setSecurityRecoveryKey(recoveryKey);
			// The creation path shared by every create method here. A null result means no user
			// was created. It is only logged below, so the returned element is then empty apart
			// from the hashed key.
			UserElement createdUser = createUser(cloudId, cloudName, userElement, false, userDao);

			if (createdUser != null) {
				BeanUtils.copyProperties(createdUser,userResponse);
				userResponse.setShareEnabled(createdUser.isShareEnabled());
				// The element is copied into a User so that the device backup overview can be
				// refreshed with the new user's fields.
				BeanUtils.copyProperties(createdUser, user);
				deviceDao.updateUserInfoInDeviceBkpOverview(cloudId, user);
			} else {
				logger.debug("user  creation failed....");
			}
		} catch (BaseException e) {
			logger.trace(" BaseException  :" + e);
			logger.error(" BaseException  :" + e.getMessage());
			// A name clash reaches the caller as Spring's DataIntegrityViolationException with the
			// original message, not as a BaseException.
			if (e.getErrorStatus() == USER_NAME_TAKEN) {
				throw new DataIntegrityViolationException(e.getMessage());
			}
			throw e;
		}

		// The response key is the plain key hashed NO_OF_HASHES times in a chain: k, then h1 =
		// hash(k), and so on up to h5 = hash(h4). verifyRecoveryKey rebuilds h5 from the stored
		// plain key and compares, so h5 is the value a client must present.
		String recoveryKeyHash = recoveryKey;
        for (int i = 0; i < NO_OF_HASHES; i++) {
            recoveryKeyHash = MD5Generator.generateMD5OfString(recoveryKeyHash);
        }
        
        userResponse.setSecurityRecoveryKey(recoveryKeyHash);
        
		// Runs even when the inner createUser returned null. It uses the name and email from the
		// input element, not from the created user.
		sendCreateUserMail(cloudName, currentUserName, userElement.getUserName(), userElement.getEmailId());

		return userResponse;
	}
	
	/**
	 * Creates each listed user independently and returns one UserErrorReponse per processed
	 * element, successes included with the message "User created". Licence flags start from the
	 * cloud's details and can only be switched off during the loop, never back on. Once a limit is
	 * hit, every later user in the batch is created without that licence. All failures are also
	 * written to the block-fail spreadsheet at the end.
	 */
	@Override
	public List<UserErrorReponse> createMultipleUsers(Cloud cloud, UserListElement usersListElement,
			String currentUserName) throws Exception {
		String cloudName = cloud.getCloudName();
		int cloudId = cloud.getCloudId();
		List<UserElement> userListElement = usersListElement.getUserList();
		List<UserErrorReponse> responseUserElementList = new ArrayList<UserErrorReponse>();
		UserErrorReponse errorReponse = new UserErrorReponse();
		Pattern pattern = Pattern.compile("^.+@.+\\..+$");
		// find() on this anchored pattern acts as a full match. A name needs 3 to 104 characters
		// drawn from letters, digits and ! . _ ' @, so "jo" is too short and "john doe" fails on
		// the space.
		Pattern userNamePattern = Pattern.compile("^[!\\._\\'A-Za-z0-9@.]{3,104}$");
		// An email containing any of these characters is rejected with "Unsupported character
		// found in email ID" before EmailValidator runs.
		List<String> unsupportedEmailIdCharacters = new ArrayList<String>();
		unsupportedEmailIdCharacters.add("/");
		unsupportedEmailIdCharacters.add("|");
		unsupportedEmailIdCharacters.add("=");
		unsupportedEmailIdCharacters.add("+");
		unsupportedEmailIdCharacters.add("*");
		unsupportedEmailIdCharacters.add("?");
		boolean syncEnabled = false;
		boolean odbBkpEnabled = false;
		boolean exchangeBkpEnabled = false;
		boolean backupEnabled =false;
		boolean sendSetPasswordLink = false;
		// The cloud's detail list must be non-null. Each of the four names below only has to be
		// present. Its value is never read.
		List<CloudCustomisableDetails> list = cloud.getCloudCustomisableDetails();
		// Existing users are read once, up front. Their names and emails drive the duplicate
		// checks, compared case-sensitively. Each successful creation is appended, so duplicates
		// within the same batch are caught as well.
		List<User> users = userDao.getAllUsers(cloudId);
		List<String> userNames = new ArrayList<String>();
		List<String> emailIds = new ArrayList<String>();
		for (CloudCustomisableDetails customisableDetails : list) {

			if (SYNC_ENABLED.equalsIgnoreCase(customisableDetails.getName())) {
				syncEnabled = true;
				

			}
			if (BACKUP_ENABLED.equalsIgnoreCase(customisableDetails.getName())) {
				backupEnabled = true;
				

			}
			if ("OneDrive Backup Enabled".equalsIgnoreCase(customisableDetails.getName())) {
				odbBkpEnabled = true;
				

			}
			if ("Exchange Backup Enabled".equalsIgnoreCase(customisableDetails.getName())) {
				exchangeBkpEnabled = true;		

			}
		}
		
		
		if (!CollectionUtils.isEmpty(users))
		{
			userNames = users.stream()
					  .filter(existingUser -> Objects.nonNull(existingUser.getUserName()))
			          .map(existingUser -> existingUser.getUserName())
			          .collect(Collectors.toList());
			
			emailIds = users.stream()
					  .filter(existingUser -> Objects.nonNull(existingUser.getEmailId()))
			          .map(existingUser -> existingUser.getEmailId())
			          .collect(Collectors.toList());
		}
		
		for (UserElement ue : userListElement) {
			// defaultString turns a null email or name into "", so the matchers never receive
			// null. The emptiness check below then reports the missing field.
			Matcher matcher = pattern.matcher(StringUtils.defaultString(ue.getEmailId()));
			Matcher userNameMatcher = userNamePattern.matcher(StringUtils.defaultString(ue.getUserName()));
			errorReponse = new UserErrorReponse();
			sendSetPasswordLink =false;
			boolean skip = false;
			// The counts are queried again for every element instead of once. A limit reached
			// partway through the batch therefore switches that licence off for all remaining
			// elements.
			if (cloud.getNoOfBackupUsersAllowed() <= userDao.countOfPresentBackupUsers(cloudId, cloudName, true)) {
				backupEnabled = false;
			}
			if (cloud.getNoOfSyncUsersAllowed() <= userDao.countOfPresentSyncUsers(cloudId, cloudName, true)) {
				syncEnabled = false;
			}
			
			// The OneDrive seat count governs Exchange backup too, so reaching it clears both
			// flags together.
			if(cloud.getNoOfOdbBackupUsersAllowed() <= userDao.countOfPresentODBBackupUsers(cloudId, cloudName, true))
			{
				odbBkpEnabled=false;
				exchangeBkpEnabled=false;
			}
			
			// With every licence off, the element is rejected before any field validation. A batch
			// past all limits therefore reports "user limit reached" even for malformed rows.
			if (!backupEnabled && !syncEnabled && !odbBkpEnabled && !exchangeBkpEnabled) {
				logger.debug("....no licenses are enabled.. user limit reached...");
				errorReponse.setUserName(ue.getUserName());
				errorReponse.setEmailId(ue.getEmailId());
				errorReponse.setErrorMessage("user limit reached");
				responseUserElementList.add(errorReponse);
				continue;
			}
			
			
			// Both fields must be non-empty. Otherwise the element reaches the final else and is
			// reported as "User name / Email Id empty".
			if (!StringUtils.isEmpty(ue.getUserName()) && !StringUtils.isEmpty(ue.getEmailId())) {
				if (!matcher.find()) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Invalid Email Id");
					responseUserElementList.add(errorReponse);
					continue;
				}

				// The loop stops at the first offending character. skip carries that result out so
				// the outer loop can move to the next element.
				for (String unsupportedEmailIdCharacter : unsupportedEmailIdCharacters) {
					if (ue.getEmailId().contains(unsupportedEmailIdCharacter)) {
						errorReponse.setUserName(ue.getUserName());
						errorReponse.setEmailId(ue.getEmailId());
						errorReponse.setErrorMessage("Unsupported character found in email ID");
						responseUserElementList.add(errorReponse);
						skip = true;
						break;
					}
				}

				if (skip) {
					continue;
				}

				// Commons Validator's EmailValidator is the strict check. A failure here reuses
				// the unsupported-character message instead of "Invalid Email Id".
				if (!EmailValidator.getInstance().isValid(ue.getEmailId())) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unsupported character found in email ID");
					responseUserElementList.add(errorReponse);
					continue;
				}

				// This runs after the email checks, so an element with both a bad email and a bad
				// name reports only the email problem.
				if (!userNameMatcher.find()) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unsupported character found in user name");
					responseUserElementList.add(errorReponse);
					continue;
				}
				
				// Duplicate names are found with List.contains, which is case-sensitive: "Bob" is
				// not a duplicate of a stored "bob" here. A USER_NAME_TAKEN error from createUser
				// is still handled by the catch further down.
				if (userNames.contains(ue.getUserName())) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("UserName already exist");
					responseUserElementList.add(errorReponse);
					continue;
				}

				if (emailIds.contains(ue.getEmailId())) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Email Id already in use");
					responseUserElementList.add(errorReponse);
					continue;
				}

				if (userNames.contains(ue.getUserName())) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Email Id already in use");
					responseUserElementList.add(errorReponse);
					continue;
				}
				
				// A supplied password shorter than six characters is rejected, so "abc12" fails
				// and "abc123" passes. An empty password is not an error; it starts the
				// set-password flow below.
				if(!StringUtils.isEmpty(ue.getPasswdHash()) && ue.getPasswdHash().length() < 6)
				{
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Invalid password");
					responseUserElementList.add(errorReponse);
					continue;
				}
				
				// A named backup policy has to exist only while the backup licence is still on.
				// With the licence off, the name is neither checked nor stored.
				if(backupEnabled)
				{
					if(!StringUtils.isEmpty(ue.getPolicyName()) && !(backupPolicyDao.checkIfBackupPolicyNameExists(cloudId, ue.getPolicyName())))
					{
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Backup policy doesn\u2019t exist");
					responseUserElementList.add(errorReponse);
					continue;
					}
				}
				// The sync policy follows the same rule: it is checked only while sync is on, and
				// only when a name was given.
				if(syncEnabled) {
					if(!StringUtils.isEmpty(ue.getSyncPolicyName()) && !(syncPolicyDao.checkIfSyncPolicyNameExists(cloudId, ue.getSyncPolicyName()))) {
						errorReponse.setUserName(ue.getUserName());
						errorReponse.setEmailId(ue.getEmailId());
						errorReponse.setErrorMessage("Sync policy doesn\u2019t exist");
						responseUserElementList.add(errorReponse);
						continue;
					}
				}
				// The Office 365 policy is checked with the ODB variant of the backup policy
				// lookup. It matters only while OneDrive or Exchange backup is still on.
				if(odbBkpEnabled || exchangeBkpEnabled)
				{
					if(!StringUtils.isEmpty(ue.getOdbPolicyName()) && !(backupPolicyDao.checkIfODBBackupPolicyNameExists(cloudId, ue.getOdbPolicyName())))
					{
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Office 365 policy doesn\u2019t exist");
					responseUserElementList.add(errorReponse);
					continue;
					}
				}

				// The User is built field by field rather than copied from the element, so only
				// the fields set below reach creation.
				User user = new User();

				// The acting admin's name is recorded as migratedBy on every user created in bulk.
				user.setMigratedBy(currentUserName);
				user.setActive(true);
				
				// With no password, the stored hash is that of a random UUID nobody knows. The
				// user gets a set-password link instead of the plain creation mail.
				if(StringUtils.isEmpty(ue.getPasswdHash()))
				{
				   sendSetPasswordLink =true;
				   user.setPasswdHash(generatePassWordhash(String.valueOf(UUID.randomUUID())));
				}else {
					// The supplied value goes through generatePassWordhash, and only the resulting
					// SHA-512 hex string is stored on the user.
					String passwdHash= generatePassWordhash(ue.getPasswdHash());
					user.setPasswdHash(passwdHash);
				}
				
				user.setUserName(ue.getUserName());
				user.setEmailId(ue.getEmailId());
				// The licence flags reflect the state after this element's limit checks, not the
				// cloud's original settings.
				user.setBackupEnabled(backupEnabled);
				user.setSyncEnabled(syncEnabled);
				user.setOnedriveBkpEnabled(odbBkpEnabled);
				user.setExchangeBkpEnabled(exchangeBkpEnabled);
				
				// An empty policy name falls back to the default from the property file, and only
				// for licences still on. A user created without backup gets no backup policy name
				// at all.
				if(backupEnabled) {
					if (StringUtils.isEmpty(ue.getPolicyName()))
						user.setPolicyName(PCHelperConstant.getPropertyFileValueDefaultBkpPolicy());
					else
						user.setPolicyName(ue.getPolicyName());
				}

				if(syncEnabled) {
					if (StringUtils.isEmpty(ue.getSyncPolicyName()))
						user.setSyncPolicyName(PCHelperConstant.getPropertyFileValueDefaultSyncPolicy());
					else
						user.setSyncPolicyName(ue.getSyncPolicyName());
				}
				logger.debug(ue.getOdbPolicyName()+"....odbpolicyname.... "+PCHelperConstant.getPropertyFileValueDefaultO365PolicyName());
				
				if(odbBkpEnabled || exchangeBkpEnabled) {
					if (StringUtils.isEmpty(ue.getOdbPolicyName()))
						user.setOdbPolicyName(PCHelperConstant.getPropertyFileValueDefaultO365PolicyName());
					else
						user.setOdbPolicyName(ue.getOdbPolicyName());
				}
				// This plain key is stored on the user and is the same value placed in the
				// set-password link, so the link and the stored key match.
				UUID uuid = UUID.randomUUID();
				String recoveryKey = String.valueOf(uuid);
				user.setSecurityRecoveryKey(recoveryKey);
				
				// Optional attributes are copied only when non-empty. Otherwise the User keeps its
				// defaults.
				if(!StringUtils.isEmpty(ue.getDepartment()))
				   user.setDepartment(ue.getDepartment());
				
				if(!StringUtils.isEmpty(ue.getLocation()))
				   user.setLocation(ue.getLocation());
				
				if(!StringUtils.isEmpty(ue.getDisplayName()))
					user.setDisplayName(ue.getDisplayName());
				
				if(!StringUtils.isEmpty(ue.getOdbLoginId()))
					user.setOdbLoginId(ue.getOdbLoginId());
			    
				// firstLogin starts as true, the creation time is stored as epoch milliseconds in
				// text, and a lower-cased copy of the name is stored alongside the name.
				user.setFirstLogin(true);
				user.setCreatedTimestamp(String.valueOf(System.currentTimeMillis()));
				user.setUserNameLowerCase(ue.getUserName().toLowerCase());
				
				UserElement userElement = new UserElement();
				// createUser takes a UserElement, so the User is copied into one. Only properties
				// with matching names on both classes are carried across.
				BeanUtils.copyProperties(user, userElement);
				UserElement createUserElement =null;
				// Only a name clash gets its own report entry here. Any other BaseException is
				// logged and leaves createUserElement null, which the next check reports as
				// "Unable to create". Exceptions of other types leave the method entirely.
				try {
					 createUserElement = createUser(cloudId, cloudName, userElement, false, userDao);
				}catch(BaseException e) {
					logger.trace(" BaseException  :" + e);
					logger.error(" BaseException  :" + e.getMessage());
					if (e.getErrorStatus() == USER_NAME_TAKEN) {
						errorReponse.setUserName(ue.getUserName());
						errorReponse.setEmailId(ue.getEmailId());
						errorReponse.setErrorMessage("UserName already exist");
						responseUserElementList.add(errorReponse);
						continue;
					}
				}
				if (createUserElement == null) {

					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unable to create");
					responseUserElementList.add(errorReponse);
					continue;
				}
				// A User copy of the created element is kept so that a failed mail can remove the
				// user again through userDao.deleteUser.
				User createdUser = new User();
				BeanUtils.copyProperties(createUserElement, createdUser);
				// If the mail step throws, the new user is deleted and the element is reported as
				// "Unable to create". No user created here survives a failed mail step.
				if(sendSetPasswordLink) {
				try {
					sendMail(cloudName, currentUserName,ue.getUserName(), ue.getEmailId(), recoveryKey);
				}catch(Exception e) {
					logger.debug("Exception "+e);
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unable to create");
					responseUserElementList.add(errorReponse);
					userDao.deleteUser(cloudId, cloudName, createdUser);
					continue;
				}
				}else {
				try {
					sendCreateUserMail(cloudName, currentUserName, user.getUserName(), user.getEmailId());
				}catch(Exception e) {
					logger.debug("Exception "+e);
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unable to create");
					responseUserElementList.add(errorReponse);
					userDao.deleteUser(cloudId, cloudName, createdUser);
					continue;
				}
				}
				// The audit entry is written only after the mail step, so a user that was rolled
				// back leaves no creation audit.
				auditHistoryService.saveStatisticToDatabase(cloudId, cloudName, "created  a new user",
						currentUserName, createdUser.getUserName(), "Portal", System.currentTimeMillis(), PCActionTypes.USER_CREATE.getActionTypeValue());				
				errorReponse.setUserName(ue.getUserName());
				errorReponse.setEmailId(ue.getEmailId());
				errorReponse.setErrorMessage("User created");
				responseUserElementList.add(errorReponse);
				
				if(!userNames.contains(ue.getUserName()))
				{
					userNames.add(ue.getUserName());
					
				}
				if(!emailIds.contains(ue.getEmailId()))
				{
					emailIds.add(ue.getEmailId());
				}
			}

			else {
				errorReponse.setUserName(ue.getUserName());
				errorReponse.setEmailId(ue.getEmailId());
				errorReponse.setErrorMessage("User name / Email Id empty");
				responseUserElementList.add(errorReponse);
				continue;
			}
		}
		
		// Successes are recognised by the exact message "User created", ignoring case. Every other
		// message, including each validation text above, becomes a row in the block-fail report
		// with that message as its status.
		if(!CollectionUtils.isEmpty(responseUserElementList))
		{
			List<UserElement> failedElements = new ArrayList<UserElement>();
			for(UserErrorReponse userError : responseUserElementList)
			{
				//failed reasons
				if((!StringUtils.isEmpty(userError.getErrorMessage())) && !userError.getErrorMessage().equalsIgnoreCase("User created"))
				{
					UserElement element = new UserElement();
					element.setUserName(userError.getUserName());
					element.setStatus(userError.getErrorMessage());
					logger.debug(userError.getUserName()+"..report..."+userError.getErrorMessage());
					failedElements.add(element);
				}
			}
			
			if(!CollectionUtils.isEmpty(failedElements))
			{
				// The report overwrites the previous Users_Block_Fail.xlsx under the mount point.
				// The returned list is not affected.
				createUsersExcelBlockFail(cloudId,failedElements);
			}
		}

		// The result keeps the input order and still includes the successful entries.
		return responseUserElementList;
	}

    /**
     * Counts active users across the cloud. The empty cloud name is passed to the DAO as it is.
     */
    @Override
    public long countOfPresentUsers(int cloudId)
    {
        return userDao.countOfPresentUsers(cloudId, "", true);
    }
    
    /**
     * Sends the "create-user" notice to the new user as the single recipient, with the cloud URL
     * from the property file. toAdmins is left as EmailProps sets it by default.
     */
    public void sendCreateUserMail(String cloudName, String actionBy, String actionOn, String emailId) {

        // With no acting user, nothing is sent. No error is raised, so callers can pass an empty
        // actionBy to suppress the mail.
        if (!StringUtils.isEmpty(actionBy)) {
            EmailProps email = new EmailProps();
            email.setAction("create-user");
            email.setActionOn(actionOn);
            email.setActionBy(actionBy);
            email.setCloudName(cloudName);
            email.setCloudURL(PCHelperConstant.getPropertyFileValueParacloudUrl());
            EmailRecipent emailRecipent = new EmailRecipent();
            emailRecipent.setUserName(actionOn);
            emailRecipent.setEmail(emailId);
            List<EmailRecipent> recipentsList = new ArrayList<EmailRecipent>();
            recipentsList.add(emailRecipent);
            logger.debug("calling email..");
            email.setRecipents(recipentsList);
            cloudMailService.sendMail(email);
        }

    }
    
    /**
     * Used by createMultipleUsers when no password was supplied. That caller passes the plain key
     * it stored on the user, not the hashed form createUser returns.
     */
    public void sendMail(String cloudName, String currentUserName, String userName, String emailId,
            String recoveryKey) {

        EmailProps email = new EmailProps();
        email.setAction("new-user-first-time-password-set");
        email.setActionOn(userName);
        // The set-password link is built by plain concatenation. The recovery key, user name and
        // cloud name go into the query exactly as passed.
        email.setDownloadLink(PCHelperConstant.getPropertyFileValueParacloudUrl()
                + "/portal/restPassword?tok=" + recoveryKey + "&user=" + userName + "&cloudname="
                + cloudName + "&setpassword=true");
        email.setActionBy(currentUserName);
        email.setCloudName(cloudName);
        // This mail and the block or delete mail go only to the listed recipient, not to admins.
        email.setToAdmins(false);
        email.setCloudURL(PCHelperConstant.getPropertyFileValueParacloudUrl());
        EmailRecipent emailRecipent = new EmailRecipent();
        emailRecipent.setUserName(userName);
        emailRecipent.setEmail(emailId);
        List<EmailRecipent> recipentsList = new ArrayList<EmailRecipent>();
        recipentsList.add(emailRecipent);
        logger.debug("calling email..");
        email.setRecipents(recipentsList);
        cloudMailService.sendMail(email);

    }

    /**
     * The action string is passed through unchanged as the mail action. Unlike the create mails,
     * no cloud URL is set here.
     */
    @Override
    public void multipleUserBlockOrDeleteMail(String cloudName, int cloudId,
            String blockOrDeletedBy, String userName, String emailId,
            String action) {

        EmailProps email = new EmailProps();
        email.setAction(action);
        email.setActionOn(userName);
        email.setActionBy(blockOrDeletedBy);
        email.setCloudName(cloudName);
        email.setToAdmins(false);
        EmailRecipent emailRecipent = new EmailRecipent();
        emailRecipent.setUserName(userName);
        emailRecipent.setEmail(emailId);
        List<EmailRecipent> recipentsList = new ArrayList<EmailRecipent>();
        recipentsList.add(emailRecipent);
        logger.debug("calling email..");
        email.setRecipents(recipentsList);
        cloudMailService.sendMail(email);

    }
    
    /**
     * Lists every user for the cloud id and name as elements. The DAO must return a list, which
     * may be empty. Null entries are handled below.
     */
    @Override
    public List<UserElement> getAllUsers(int cloudId, String cloudName) {
        List<UserElement> userElementList = new ArrayList<UserElement>();
        List<User> usersList = userDao.getAllUsers(cloudId, cloudName);
        // Null users in the DAO result are skipped rather than failing the whole listing.
        for (User user : usersList) {
            if(user == null){
                continue;
            }
            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            // shareEnabled is set explicitly after the bean copy, the same pattern every element
            // builder in this class follows.
            ue.setShareEnabled(user.isShareEnabled());
            BackupPoliciesAdminList backupPolicyList = new BackupPoliciesAdminList();
            // The admin policy wrappers are attached only when the user has such a list. Otherwise
            // this method leaves them unset on the element.
            if (user.getBackupPoliciesAdmin() != null) {
                backupPolicyList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
                ue.setBackupPoliciesAdminList(backupPolicyList);
            }

            SyncPoliciesAdminList syncPolicyList = new SyncPoliciesAdminList();
            if (user.getSyncPoliciesAdmin() != null) {
                syncPolicyList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
                ue.setSyncPoliciesAdminList(syncPolicyList);
            }
            userElementList.add(ue);
        }
        return userElementList;
    }
    
    /**
     * Returns the named user with their mini clouds, token status and a last-modified time that
     * falls back to the creation time. Unlike getUserInfoLatest, the mini cloud mappings are
     * loaded regardless of the cloud's sync entry.
     */
    @Override
    public UserElement getUserInfo(int cloudId, String cloudName, String userName) {

        List<MiniCloudElement> cloudElements = new ArrayList<>();
        UserElement usrElement = new UserElement();
        User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
        if (user != null) {
            logger.debug(userName + "&&@@@$$$$$$@@..sync disabled.....");

                List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao
                        .getAccessControlMappingsByUser(cloudId, cloudName, user.getUserId());
                if (!CollectionUtils.isEmpty(ucacList)) {
                    // Mappings whose mini cloud no longer resolves are dropped silently. The
                    // element therefore lists only existing mini clouds.
                    for (UserCloudAccessControl ucac : ucacList) {
                        MiniCloudElement cloudElement = new MiniCloudElement();
                        MiniCloud cloud = miniCloudDao.getMiniCloudByID(cloudId, cloudName,
                                ucac.getMiniCloudFK());
                        if (cloud != null) {
                            BeanUtils.copyProperties(cloud, cloudElement);
                            cloudElements.add(cloudElement);
                        }
                    }
                }

            MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
            miniCloudElementList.setMiniClouds(cloudElements);
            usrElement.setMiniCloudElementList(miniCloudElementList);
            BeanUtils.copyProperties(user, usrElement);
            // A user that was never modified reports its creation time here, so both timestamp
            // fields then hold the createdTimestamp string.
            if (StringUtils.isEmpty(user.getLastModifiedTimestamp())) {
                usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
            }
            usrElement.setShareEnabled(user.isShareEnabled());

            PciAuthorizationTokens authorizationTokens = pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName,user.getUserId());
            // External storage counts as authorized whenever any token record exists for the user.
            // Its contents are not checked.
            if(authorizationTokens != null){
                usrElement.setExternalStorageAuthorized(true);
            }else{
                usrElement.setExternalStorageAuthorized(false);
            }
            
            logger.debug(".....policy name.... "+usrElement.getPolicyName()+"...sync..."+usrElement.getSyncPolicyName());
          if(StringUtils.isEmpty(usrElement.getPolicyName()) && StringUtils.isEmpty(usrElement.getSyncPolicyName())){
              usrElement.setSyncPolicyName(usrElement.getSyncPolicyName());
              usrElement.setPolicyName(usrElement.getPolicyName());
          }
            return usrElement;
        } else {
            // A missing user is reported as an empty result where one row was expected.
            throw new EmptyResultDataAccessException(1);
        }
    }
    
    /**
     * Same as getUserInfo, but mini cloud lookups depend on the cloud-level sync entry. Read-only
     * admins also get their admin policy lists.
     */
    @Override
    public UserElement getUserInfoLatest(Cloud cloud, String userName) {

        List<MiniCloudElement> cloudElements = new ArrayList<>();
        UserElement usrElement = new UserElement();
        // The id and name come from the Cloud. The detail list cleaned below belongs to this same
        // object, so the caller's cloud loses its null entries as well.
        int cloudId = cloud.getCloudId();
        String cloudName = cloud.getCloudName();
        
        User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
        
        List<CloudCustomisableDetails> list = cloud.getCloudCustomisableDetails();
        // Entries are null-checked here because isCloudLevelSyncEnabled calls getName on every
        // entry. The list itself must be non-null and must support removal.
        list.removeAll(Collections.singleton(null));
        boolean isCloudLevelSyncEnabled = isCloudLevelSyncEnabled(list);
        
        if (user != null) {
            
            // A read-only admin gets all three wrappers, and each may hold a null list when the
            // user has none of that kind.
            if(user.isReadOnlyAdmin()){
                BackupPoliciesAdminList backupPolicyAdminList = new BackupPoliciesAdminList();
                backupPolicyAdminList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
                usrElement.setBackupPoliciesAdminList(backupPolicyAdminList);
                
                SyncPoliciesAdminList syncPolicyAdminList = new SyncPoliciesAdminList();
                syncPolicyAdminList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
                usrElement.setSyncPoliciesAdminList(syncPolicyAdminList);
                
                OdbPolicesAdminList odbPolicesAdminList = new OdbPolicesAdminList();
                odbPolicesAdminList.setOdbPoliciesAdminForUser(user.getOdbPoliciesAdmin());
                usrElement.setOdbPoliciesAdminList(odbPolicesAdminList);
            }
            
            logger.debug(userName + "&&@@@$$$$$$@@..sync ....."+isCloudLevelSyncEnabled);
           // Mini cloud mappings are loaded only when the cloud carries the sync entry. Otherwise
           // the returned element gets an empty mini cloud list rather than none.
           if(isCloudLevelSyncEnabled){

                List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao
                        .getAccessControlMappingsByUser(cloudId, cloudName, user.getUserId());
                if (!CollectionUtils.isEmpty(ucacList)) {
                    for (UserCloudAccessControl ucac : ucacList) {
                        MiniCloudElement cloudElement = new MiniCloudElement();
                        
                        MiniCloud mc = miniCloudDao.getMiniCloudByID(cloudId, cloudName,
                                ucac.getMiniCloudFK());
                        if (mc != null) {
                            BeanUtils.copyProperties(mc, cloudElement);
                            cloudElements.add(cloudElement);
                        }
                    }
                }
            }

            MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
            miniCloudElementList.setMiniClouds(cloudElements);
            usrElement.setMiniCloudElementList(miniCloudElementList);
            BeanUtils.copyProperties(user, usrElement);
            if (StringUtils.isEmpty(user.getLastModifiedTimestamp())) {
                usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
            }
            usrElement.setShareEnabled(user.isShareEnabled());
            
            PciAuthorizationTokens authorizationTokens = pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName,user.getUserId());
            if(authorizationTokens != null){
                usrElement.setExternalStorageAuthorized(true);
            }else{
                usrElement.setExternalStorageAuthorized(false);
            }
            
            logger.debug(".....policy name.... "+usrElement.getPolicyName()+"...sync..."+usrElement.getSyncPolicyName());
              // Policy names are taken directly from the user after the bulk copy, so they match
              // the stored user.
              usrElement.setSyncPolicyName(user.getSyncPolicyName());
              usrElement.setPolicyName(user.getPolicyName());
            return usrElement;
        } else {
            // A missing user is reported as an empty result where one row was expected. The cloud
            // details list has already been cleaned of nulls by this point.
            throw new EmptyResultDataAccessException(1);
        }
    }

    /**
     * Returns true as soon as any entry is named "Sync Enabled", ignoring case. The entry's value
     * is never read. An empty list gives false. An entry with a null name is simply skipped,
     * because equalsIgnoreCase is called on the literal.
     */
    private boolean isCloudLevelSyncEnabled(List<CloudCustomisableDetails> list) {
        for (CloudCustomisableDetails customisableDetails : list) {
            if("Sync Enabled".equalsIgnoreCase(customisableDetails.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the user up by name or email, then by AAD login id. Unlike getUserInfo and
     * getUserInfoLatest, a missing user gives null instead of an exception. Callers must check for
     * null.
     */
    @Override
    public UserElement getUserByUserNameOrEmail(Cloud cloud, String userName) {
        List<MiniCloudElement> cloudElements = new ArrayList<>();
        int cloudId = cloud.getCloudId();
        String cloudName = cloud.getCloudName();
        UserElement usrElement = new UserElement();
        // The first lookup accepts a user name or an email within the cloud. Only a miss there
        // triggers the AAD fallback.
        User user = userDao.getUserByUserNameOrEmail(cloud.getCloudId(), userName);
        
        // fall back to the AAD login id when the cloud has AAD enabled
        if (user == null && isAADEnabled(cloud.getCloudCustomisableDetails())) {
            user = userDao.getUserByUserNameOrAADLoginId(cloudId, userName);
        }
        if (user != null) {
            logger.debug("...................."+user.isSyncEnabled());
            logger.debug("USer not null :" + user.getUserName());

                // Mappings are loaded for every user found here, with no check of the cloud's sync
                // entry, unlike getUserInfoLatest.
                List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao
                        .getAccessControlMappingsByUser(cloudId, cloud.getCloudName(),
                                user.getUserId());
                if (!CollectionUtils.isEmpty(ucacList)) {
                    for (UserCloudAccessControl ucac : ucacList) {
                        MiniCloudElement cloudElement = new MiniCloudElement();
                        MiniCloud miniCloud = miniCloudDao.getMiniCloudByID(cloudId, cloudName,
                                ucac.getMiniCloudFK());
                        if (miniCloud != null) {
                            BeanUtils.copyProperties(miniCloud, cloudElement);
                            cloudElements.add(cloudElement);
                        }
                    }
                }
            logger.debug(user.getUserName()+".....loading policy......."+user.isBackupTargetAssigned());

            MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
            miniCloudElementList.setMiniClouds(cloudElements);
            usrElement.setMiniCloudElementList(miniCloudElementList);
            BeanUtils.copyProperties(user, usrElement);
            if (StringUtils.isEmpty(user.getLastModifiedTimestamp())) {
                usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
            }
            usrElement.setShareEnabled(user.isShareEnabled());
            // Set explicitly after the bean copy. getUserByUserName does not set this field
            // explicitly.
            usrElement.setBackupTargetAssigned(user.isBackupTargetAssigned());
            
            // Fetched before the policy lookups but read only further down, where
            // externalStorageAuthorized is set.
            PciAuthorizationTokens authorizationTokens = pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName,user.getUserId());
            // The policy name checked is the one copied onto the element from the user. The policy
            // itself is looked up by the user's own policy name. If the named policy no longer
            // exists, no policy element is attached.
            if(!StringUtils.isEmpty(usrElement.getPolicyName())){
                // The DAO read and the conversion both run twice. The first result only serves as
                // the null test and the second is what gets attached, so each attached policy
                // costs two reads.
                BackupPolicyElement backupPolicyElement = getBackupPolicyElement(cloudId,
                        backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName()));
                if(backupPolicyElement != null){
                    usrElement.setBackupPolicyElement(
                            getBackupPolicyElement(cloudId, backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName())));
                }
            }
            if(!StringUtils.isEmpty(usrElement.getSyncPolicyName())){
                SyncPolicyElement syncPolicyElement = getSyncPolicyElement(cloudId, syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName()));
                if(syncPolicyElement != null){
                    usrElement.setSyncPolicyElement(
                            getSyncPolicyElement(cloudId, syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName())));
                }
            }
            
            // office (OneDrive / Exchange) backup policy
            if((user.isOnedriveBkpEnabled() || user.isExchangeBkpEnabled()) && !StringUtils.isEmpty(user.getOdbPolicyName())) {
                OfficeBackupPolicyElement officeBackupPolicyElement =getOfficeBackupPolicyElement(cloudId, userDao.getOfficeBackupPolicyByPolicyName(cloudId,user.getOdbPolicyName()));
                if(officeBackupPolicyElement!=null) {
                    usrElement.setOfficeBackupPolicyElement(officeBackupPolicyElement);
                }		
             }
            
            // Admin policy lists are attached only for read-only admins. They may hold null lists
            // if the user has none.
            if(user.isReadOnlyAdmin()){
                BackupPoliciesAdminList backupPolicyAdminList = new BackupPoliciesAdminList();
                backupPolicyAdminList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
                usrElement.setBackupPoliciesAdminList(backupPolicyAdminList);
                
                SyncPoliciesAdminList syncPolicyAdminList = new SyncPoliciesAdminList();
                syncPolicyAdminList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
                usrElement.setSyncPoliciesAdminList(syncPolicyAdminList);
                
                OdbPolicesAdminList odbPolicesAdminList = new OdbPolicesAdminList();
                odbPolicesAdminList.setOdbPoliciesAdminForUser(user.getOdbPoliciesAdmin());
                usrElement.setOdbPoliciesAdminList(odbPolicesAdminList);
            }
            
            if(authorizationTokens != null){
                usrElement.setExternalStorageAuthorized(true);
            }else{
                usrElement.setExternalStorageAuthorized(false);
            }
            // The migration flag is only ever set to true, and only for IN_PROGRESS in any letter
            // case. Any other status leaves the element's default.
            if (!StringUtils.isEmpty(user.getMigrationStatus())
                    && User.MIGRATION_STATUS.IN_PROGRESS.toString()
                            .equalsIgnoreCase(user.getMigrationStatus())) {
                usrElement.setUserUnderOdbMigration(true);
            }
            
            logger.debug(".....loading getUserByUserNameOrEmail......."+usrElement.isSyncEnabled());
            return usrElement;
        } else {
            return null;
        }
    }
    
    /**
     * Builds the policy view sent with a user. A null policy gives null, and callers treat that as
     * "no policy element". Names are flattened into string lists in the policy's own order.
     */
    private BackupPolicyElement getBackupPolicyElement(int cloudId, BackupPolicy backupPolicy) {
        BackupPolicyElement element = null;
        List<String> folderPaths = new ArrayList<>();
        List<String> scheduleNames = new ArrayList<>();
        List<String> networkThrottlingNames = new ArrayList<>();
        List<String> calloutScriptStrs = new ArrayList<>();
        if (backupPolicy == null) {
            return null;
        }
        
        // Schedules, network throttlings and backup folders must all be non-null. A null schedule
        // or throttling entry fails here, while null folder entries are skipped below.
        for (Schedule schedule : backupPolicy.getSchedules()) {
            scheduleNames.add(schedule.getScheduleName());
        }
        // Throttling names keep the policy's order, so throttlings T1 then T2 give ["T1", "T2"].
        for (NetworkThrottling networkThrottling : backupPolicy.getNetworkThrottlings()) {
            networkThrottlingNames.add(networkThrottling.getNetworkThrottlingName());
        }
        
        for (BackupFolders backupFolder : backupPolicy.getBackupFolders()) {
            BackupFolderElement backupFolderElement = new BackupFolderElement();
            if(backupFolder == null){
                continue;
            }
            backupFolderElement.setFolderPath(backupFolder.getFolderPath());
            backupFolderElement.setOsType(backupFolder.getOs());
            folderPaths.add(backupFolder.getFolderPath());
        }
        if (backupPolicy != null) {
            element = new BackupPolicyElement();
            // copyProperties fills the matching fields first. Every explicit setter after it
            // replaces the copied value of the same property.
            BeanUtils.copyProperties(backupPolicy, element);
            // The policy's own name is exposed to callers as policygroupName.
            element.setPolicygroupName(backupPolicy.getPolicyName());
            // The exclusion exceptions are always reset to an empty list, whatever copyProperties
            // copied.
            element.setExceptionsToExclusions(new ArrayList<String>());
            // A fresh list is created and filled, so the element never shares the local list
            // object.
            element.setBackupFolderPaths(new ArrayList<String>());
            element.getBackupFolderPaths().addAll(folderPaths);
            // A non-positive MB figure falls back to the plain nwFromClientToPG value truncated to
            // a long. For example, 0.0 with nwFromClientToPG of 512.7 becomes 512. This requires
            // nwFromClientToPG to be non-null whenever the MB figure is not positive.
            if(element.getNwFromClientToPGMB() <= 0.0){
                element.setNwFromClientToPGMB(element.getNwFromClientToPG().longValue());
            }
            // calloutScriptStrs is never filled in this method, so the element always gets an
            // empty callout script list.
            element.setCalloutScripts(calloutScriptStrs);
            
            List<InclusionFilter> filters = backupPolicy.getInclusionFilter();
            List<String> filterNames = new ArrayList<>();
            
            if( filters != null){
                // Filters with a null name are dropped. When the policy has no filter list at all,
                // filterInclusionName keeps whatever copyProperties put there.
                filterNames = filters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> filter.getFilterName()).collect(Collectors.toList());
                element.setFilterInclusionName(filterNames);
            }
            
            // Fresh lists again, filled in the policy's order. Earlier values from the bean copy
            // are dropped.
            element.setNetworkThrottlingNames(new ArrayList<String>());
            element.setScheduleNames(new ArrayList<String>());
            element.getNetworkThrottlingNames().addAll(networkThrottlingNames);
            element.getScheduleNames().addAll(scheduleNames);
            // Both the enabled and the disabled UI preference values are carried over unchanged.
            element.setEndpointUiPreferences(backupPolicy.getEndpointUiPreferences());
            element.setEndpointDisabledUiPreferences(backupPolicy.getEndpointDisabledUiPreferences());
            List<PrivacyGateway> list = backupPolicy.getPrivacyGateways();
            PrivacyGatewayMappingElement mappingElement = new PrivacyGatewayMappingElement();
            List<String> pgList = new ArrayList<String>();
            // getPrivacyGateways must be non-null. Null gateways are skipped and the rest keep
            // their order in pgList.
            for (PrivacyGateway privacyGateway : list) {
                if (privacyGateway == null) {
                    continue;
                }
                // The gateway throttling name is a fixed string. It is set only if at least one
                // non-null gateway is present, so with no gateways it is left unset.
                mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
                pgList.add(privacyGateway.getGatewayName());

            }
            mappingElement.setPrivacyGatewayNames(new ArrayList<>());
            mappingElement.setPrivacyGatewayNames(pgList);
            element.setPrivacyGatewayMappingElement(mappingElement);
            element.setSearchAlgoForPg(backupPolicy.getSearchAlgoForPg());
            // The credential identity is set only when the policy has cloud credentials.
            if(backupPolicy.getCloudCredentials() != null){
                element.setCloudCredential(backupPolicy.getCloudCredentials().getIdentity());
            }
            
        }
        
        
        
        return element;
    }

	/**
	 * Builds the view of a sync policy, and a null policy gives null. Unlike
	 * getBackupPolicyElement, it accepts a null gateway list and always attaches a mapping
	 * element. It leaves exclusion exceptions and callout scripts as the bean copy set them.
	 */
	public SyncPolicyElement getSyncPolicyElement(int cloudId, SyncPolicy syncPolicy) {
		List<String> netWorkThrottlingNames = new ArrayList<>();

		if (syncPolicy == null) {
			return null;
		}

		// Every throttling entry must be non-null. The names keep the policy's order.
		for (NetworkThrottling netWorkThrottling : syncPolicy.getNetworkThrottlings()) {
			netWorkThrottlingNames.add(netWorkThrottling.getNetworkThrottlingName());
		}

		SyncPolicyElement element = new SyncPolicyElement();
		BeanUtils.copyProperties(syncPolicy, element);
		// Same policygroupName convention as the backup policy view.
		element.setPolicygroupName(syncPolicy.getPolicyName());
		element.setNetworkThrottlingNames(new ArrayList<>());
		element.getNetworkThrottlingNames().addAll(netWorkThrottlingNames);
		
		List<InclusionFilter> filters = syncPolicy.getInclusionFilter();
		List<String> filterNames = new ArrayList<>();
		// With no filter list at all, filterInclusionName keeps whatever the bean copy set.
		// Otherwise, filters with a null name are dropped.
		if(filters!=null) {
			filterNames = filters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> filter.getFilterName()).collect(Collectors.toList());
			element.setFilterInclusionName(filterNames);
		}

		List<PrivacyGateway> list = syncPolicy.getPrivacyGateways();
		PrivacyGatewayMappingElement mappingElement = new PrivacyGatewayMappingElement();
		
		// fall back to the older PG throttle value when the MB value is not set
		if(element.getNwFromClientToPGMB()<=0) {
			element.setNwFromClientToPGMB(element.getNwFromClientToPG().longValue());
		}

		// A null or empty gateway list still attaches a mapping element, with no names and no
		// throttling name set.
		if (!CollectionUtils.isEmpty(list)) {
			List<String> pgList = new ArrayList<>();
			// temporily set network throttling name for privacy gateway
			for (PrivacyGateway privacyGateway : list) {
				if (privacyGateway == null) {
					continue;
				}
				mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
				pgList.add(privacyGateway.getGatewayName());
			}
			mappingElement.setPrivacyGatewayNames(new ArrayList<>());
			mappingElement.setPrivacyGatewayNames(pgList);
			element.setPrivacyGatewayMappingElement(mappingElement);
		} else {
			element.setPrivacyGatewayMappingElement(mappingElement);
		}

		// Only the credential identity is exposed, and only when the policy has credentials.
		if (syncPolicy.getCloudCredentials() != null) {
			element.setCloudCredential(syncPolicy.getCloudCredentials().getIdentity());
		}

		element.setSearchAlgoForPg(syncPolicy.getSearchAlgoForPg());
		element.setEndpointUiPreferences(syncPolicy.getEndpointUiPreferences());
		element.setEndpointDisabledUiPreferences(syncPolicy.getEndpointDisabledUiPreferences());

		return element;

	}



	/**
	 * Overwrites the stored user with the element's fields while keeping the stored id, then
	 * rebuilds the user's mini cloud mappings from the element. An unknown name throws
	 * BaseException. The element must carry a non-null mini cloud list, and that list is rewritten
	 * in place to hold only the clouds that resolved.
	 */
	@Override
	public UserElement updateUserInfo(int cloudId, String cloudName, UserElement userElement) {
		UserElement usrResponse = new UserElement();
		User user = userDao.getUserInfoByName(cloudId, cloudName, userElement.getUserName());
		if (user == null) {
			throw new BaseException(USER_NOT_FOUND);
		}
		// copyProperties would overwrite userId with whatever the element carries, so the stored
		// id is saved first and restored right after.
		ObjectId userId = user.getUserId();
		BeanUtils.copyProperties(userElement, user);
		// Both flags are set explicitly from the element after the bean copy.
		user.setShareEnabled(userElement.isShareEnabled());
		user.setServerBackupEnabled(userElement.isServerBackupEnabled());
		user.setUserId(userId);
		// Stored as epoch milliseconds in text, the same form as createdTimestamp.
		user.setLastModifiedTimestamp(String.valueOf(System.currentTimeMillis()));
		// A user whose backup policy has legal hold enabled cannot stay an admin. An element with
		// admin set and policy "P" under legal hold is saved with admin false.
		if (StringUtils.isNotEmpty(user.getPolicyName())) {
			BackupPolicy bkpPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());
			if (bkpPolicy != null && bkpPolicy.isLegalHoldEnabled()) {
				user.setAdmin(false);
			}
		}
		logger.debug(" @@@@@@@@@@@@@@@ before updated USER .... " + userId);
		// Each admin list is replaced only when the element carries its wrapper. Without a
		// wrapper, the list stays as it was after the bean copy.
		BackupPoliciesAdminList backupPolicyAdminList = userElement.getBackupPoliciesAdminList();
		if (backupPolicyAdminList != null) {
			List<String> backupPoliciesAdmin = backupPolicyAdminList.getBackupPoliciesAdmin();
			user.setBackupPoliciesAdmin(backupPoliciesAdmin);
		}
		SyncPoliciesAdminList syncPolicyAdminList = userElement.getSyncPoliciesAdminList();
		if (syncPolicyAdminList != null) {
			List<String> syncPoliciesAdmin = syncPolicyAdminList.getSyncPoliciesAdmin();
			user.setSyncPoliciesAdmin(syncPoliciesAdmin);
		}
		OdbPolicesAdminList odbPolicyAdminList = userElement.getOdbPoliciesAdminList();
		if (odbPolicyAdminList != null) {
			List<String> odbPoliciesAdmin = odbPolicyAdminList.getOdbPoliciesAdminForUser();
			logger.debug("odbpolicies for admin..."+odbPoliciesAdmin);
			user.setOdbPoliciesAdmin(odbPoliciesAdmin);
		}
		// Stamped on every update, whether or not any policy changed.
		user.setPolicyModifiedTime(System.currentTimeMillis());
		User updatedUser = userDao.updateUser(cloudId, cloudName, user);
		// The device backup overview is refreshed with the saved user before its mappings are
		// rebuilt.
		deviceDao.updateUserInfoInDeviceBkpOverview(cloudId, updatedUser);
		logger.debug(" @@@@@@@@@@@@@@@ updated USER .... " + updatedUser);
		if (updatedUser != null) {
			// Mappings are rebuilt, not compared. Every existing mapping is deleted, then one is
			// saved for each mini cloud name that resolves.
			List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao.getAccessControlMappingsByUser(cloudId,
					cloudName, updatedUser.getUserId());
			logger.debug("mapping found: " + ucacList.size());
			for (UserCloudAccessControl ucac : ucacList) {
				userMiniCloudMappingDao.deleteUserCloudAccessControlMapping(cloudId, cloudName, ucac);
			}
			MiniCloudElementList cloudElementLists = userElement.getMiniCloudElementList();
			List<MiniCloudElement> cloudElements = cloudElementLists.getMiniClouds();
			List<MiniCloudElement> cloudElementsForResp = new ArrayList<>();
			for (MiniCloudElement cloudElement : cloudElements) {
				// Names that match no mini cloud are skipped without error and are missing from
				// the response.
				MiniCloud miniCloud = miniCloudDao.getMiniCloudByName(cloudId, cloudName,cloudElement.getMiniCloudName());
				if (miniCloud != null) {
					UserCloudAccessControl accessControl = new UserCloudAccessControl();
					accessControl.setMiniCloudFK(miniCloud.getId());
					accessControl.setUserFK(updatedUser.getUserId());
					userMiniCloudMappingDao.saveMiniCloud(cloudId, cloudName, accessControl);
					MiniCloudElement miniCloudForResp = new MiniCloudElement();
					BeanUtils.copyProperties(miniCloud, miniCloudForResp);
					cloudElementsForResp.add(miniCloudForResp);
				}
			}
			// The element's own list object is cleared and refilled. An input of [A, X] with X
			// unknown leaves [A], both in the response and in the caller's element.
			cloudElements.clear();
			cloudElements.addAll(cloudElementsForResp);
			cloudElementLists.setMiniClouds(cloudElements);
			BeanUtils.copyProperties(updatedUser, usrResponse);
			usrResponse.setShareEnabled(updatedUser.isShareEnabled());
			usrResponse.setMiniCloudElementList(cloudElementLists);
		}
		// When the DAO update returns null, the response is an empty element.
		return usrResponse;
	}


	/**
	 * Removes a user for good, looked up by id. Mappings, devices, device overview rows and tokens
	 * go first, then the user row. An unknown id throws BaseException. markUserAsDelete is the
	 * soft-delete counterpart.
	 */
	@Override
	public UserElement deleteUser(int cloudId, String cloudName, String userId) {
		UserElement usrResponse = new UserElement();
		User user = userDao.getUserInfo(cloudId, userId);
		if (user == null) {
			throw new BaseException("User not found.");
		}
		List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao.getAccessControlMappingsByUser(cloudId,
				cloudName, user.getUserId());
		logger.debug("mapping found: " + ucacList.size());
		for (UserCloudAccessControl ucac : ucacList) {
			userMiniCloudMappingDao.deleteUserCloudAccessControlMapping(cloudId, cloudName, ucac);
		}
		deviceDao.deleteAllDeviceByUser(cloudId, cloudName, user);
		deviceDao.deleteAllDeviceBkpoverviewByUser(cloudId, user);
		authorizationDao.deleteAllTokensForUser(cloudId, cloudName, user);

		// The snapshot is taken before deletion, so the response describes the user that was just
		// removed.
		BeanUtils.copyProperties(user, usrResponse);
		usrResponse.setShareEnabled(user.isShareEnabled());
		userDao.deleteUser(cloudId, cloudName, user);
		return usrResponse;
	}

	/**
	 * Changes only the devices whose blocked state differs from toBlock, and returns just those.
	 * With toBlock true and devices [blocked, unblocked], only the second is changed and returned.
	 * A null or empty device list returns an empty list.
	 */
	@Override
	public List<Device> blockUnblockDevicebyUserName(int cloudId, String cloudName, String userName, boolean toBlock) {
		List<Device> devices = new ArrayList<Device>();
		List<Device> blockedDevice = new ArrayList<Device>();
		devices = deviceDao.getDeviceByUserName(cloudId, userName);
		if (!CollectionUtils.isEmpty(devices)) {
			for (Device device : devices) {
				if (device.isBlocked() != toBlock) {
					deviceDao.blockUnblockDevice(cloudId, cloudName, device, toBlock);
					deviceDao.updateDeviceStatusInOverview(cloudId, device.getDeviceUUID(), toBlock);
					// Blocking also deletes the auth token for that device UUID. Unblocking does
					// not recreate a token.
					if (toBlock) {
						// The owner is looked up again for every device, by the user name stored
						// on that device.
						User user = userDao.getUserByName(cloudId, device.getUserName());
						authorizationDao.deleteAuthTokenByUserAndUniqueID(cloudId, user, device.getDeviceUUID());
					}
					blockedDevice.add(device);
				}
			}
		}
		return blockedDevice;
	}

	/**
	 * Compares the stored passwdHash with the given value by exact string equality, so the caller
	 * must pass the value in the stored form. A missing user and a mismatch both give 401, and an
	 * inactive user with a matching value gets 403.
	 */
	@Override
	public User authenticate(int cloudId, String cloudName, String username, String passowrd) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, username);
		if (user == null) {
			throw new BaseException("User not found.", 401);
		}
		// The value is checked before the active flag, so an inactive user who sends the wrong
		// value sees 401, not 403.
		if (!StringUtils.isEmpty(user.getPasswdHash()) && user.getPasswdHash().equals(passowrd)) {
			if (user.isActive()) {
				return user;
			}
			throw new BaseException("User is not active", 403);

		} else {
			throw new BaseException("Bad Credentials.", 401);
		}
	}
	
	/**
	 * Checks only that the user exists and is active. No credential is compared here.
	 */
	@Override
	public User authenticateV2(int cloudId, String cloudName, String username) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, username);
		if (user == null) {
			throw new BaseException("User not found.", 401);
		}
		if (user.isActive()) {
			return user;
		}
		throw new BaseException("User is not active", 403);
		
	}

	/**
	 * Hashes the stored plain key NO_OF_HASHES times and compares it with key, so key must be the
	 * hashed form that createUser returned. A match returns normally, and a mismatch throws
	 * BaseException.
	 */
	@Override
	public void verifyRecoveryKey(int cloudId, String cloudName, String userName, String key) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
		if (user == null) {
			throw new BaseException("User not found.");
		}
		String recoveryKey = user.getSecurityRecoveryKey();
		for (int i = 0; i < NO_OF_HASHES; i++) {
			recoveryKey = MD5Generator.generateMD5OfString(recoveryKey);
		}
		if (recoveryKey.equals(key)) {
			return;
		}
		throw new BaseException("Bad Credentials.");
	}
	
	/**
	 * Saves a User built by the caller as it stands. The device overview is refreshed first, then
	 * the user is written and the DAO's result returned.
	 */
	@Override
	public User updateUserInfo(int cloudId, String cloudName, User user) {
		deviceDao.updateUserInfoInDeviceBkpOverview(cloudId, user);
		return userDao.updateUser(cloudId, cloudName, user);
	}

	/**
	 * Returns the caller's element filled from the stored user when the name and email both match
	 * ignoring case and the user is active. Otherwise it returns null. The element's email must be
	 * non-null once a user is found.
	 */
	@Override
	public UserElement validateRecoveryParams(int cloudId, String cloudName, UserElement userElement) {
		String userName = userElement.getUserName();
		String email = userElement.getEmailId();
		User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
		if (user != null && userName.equalsIgnoreCase(user.getUserName())
				&& email.equalsIgnoreCase(user.getEmailId()) && user.isActive()) {
			BeanUtils.copyProperties(user, userElement);
			userElement.setShareEnabled(user.isShareEnabled());
			return userElement;
		} else {
			return null;
		}
	}

	/**
	 * Returns the DAO result unchanged, including null.
	 */
	@Override
	public User getUserDetails(int cloudId, String cloudName, String userName) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
		return user;
	}
	
	/**
	 * Delegates to the DAO. The active filter is applied there, not here.
	 */
	@Override
	public List<User> getAllActiveUsers(int cloudId) {
		return userDao.getAllActiveUsers(cloudId);
	}


	

	@Override
	public List<User> getAllUsersDetails(int cloudId,String cloudName) {
		return userDao.getAllUsers(cloudId,cloudName);
		
	}

	@Override
	public List<User> getAllAdmins(int cloudId,String cloudName) {
		return userDao.getAllAdmins(cloudId,cloudName);
		
	}
	
	
	/**
	 * Creates a user from a ready User and changes the passed object: it sets a recovery key,
	 * active, firstLogin, a lower-cased name and a creation time. The user name must be non-null.
	 * The response carries the hashed key even when the inner creation returned null.
	 */
	@Override
	public UserElement createUser(int cloudId, String cloudName, User user) {
		UserElement userResponse = new UserElement();
		
		UUID uuid = UUID.randomUUID();
		String recoveryKey = String.valueOf(uuid);
		user.setSecurityRecoveryKey(recoveryKey);

		user.setActive(true);
		user.setFirstLogin(true);
		user.setUserNameLowerCase(user.getUserName().toLowerCase());
		user.setCreatedTimestamp(String.valueOf(System.currentTimeMillis()));
		
		UserElement userElement = new UserElement();
		BeanUtils.copyProperties(user, userElement);
		
		// The boolean argument is false here, as in createUser(UserElement) and
		// createUserFromLdap. createUserFromAAD passes true.
		UserElement createduserElement = createUser(
				cloudId, cloudName, userElement, false,userDao);
		if (createduserElement != null) {
			logger.debug(user.isShareEnabled()+"&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&"+createduserElement.isShareEnabled());
			userResponse.setShareEnabled(createduserElement.isShareEnabled());
			BeanUtils.copyProperties(createduserElement, userResponse);
		}
		
		String recoveryKeyHash =recoveryKey;// the response carries the hashed recovery key
		for (int i = 0; i < NO_OF_HASHES; i++) {
			recoveryKeyHash = MD5Generator.generateMD5OfString(recoveryKeyHash);
		}
		userResponse.setSecurityRecoveryKey(recoveryKeyHash);
		
		return userResponse;
	}
	
	/**
	 * Creates a non-local, non-admin, share-enabled user from an LDAP record, and records a
	 * migration status when creation succeeds. The licence flags are used as passed, with no seat
	 * check, unlike createUserFromAAD. Any exception is wrapped in a new Exception, so callers see
	 * the original only as its cause.
	 */
	@Override
	public boolean createUserFromLdap(int cloudId,String cloudName, LdapUserElement ldapUserElement,String migratedBy,boolean isSyncEnabled,boolean isBackupEnabled,boolean odbBkpEnabled,boolean exchangeBkpEnabled)  throws Exception{
	
		boolean userMigrated = false;
		try {
		User user	=new User();
		UUID uuid = UUID.randomUUID();
		String recoveryKey = String.valueOf(uuid);
		user.setSecurityRecoveryKey(recoveryKey);
		user.setActive(true);
		user.setAdmin(false);
		user.setBackupEnabled(isBackupEnabled);
		user.setSyncEnabled(isSyncEnabled);
		user.setOnedriveBkpEnabled(odbBkpEnabled);// to set value of odb backup enabled
		user.setExchangeBkpEnabled(exchangeBkpEnabled);// to set exchange enabled
		user.setFirstLogin(true);
		user.setShareEnabled(true);
		user.setUserName(ldapUserElement.getUserName());
		user.setEmailId(ldapUserElement.getEmailId());
		
		user.setCreatedTimestamp(String.valueOf(System.currentTimeMillis()));
		user.setDisplayName(ldapUserElement.getDisplayName());
		user.setMigratedBy(migratedBy);
		user.setlocalUser(false);
		user.setLocation(ldapUserElement.getLocation());
		user.setDepartment(ldapUserElement.getDepartment());
		// The AD account status is copied from the LDAP record unchanged.
		user.setAccountStatus(ldapUserElement.isAccountStatus());
		user.setUserNameLowerCase(ldapUserElement.getUserName().toLowerCase());
		// Each policy name is set only when the record names one. Otherwise the user is created
		// without it.
		if (!StringUtils.isEmpty(ldapUserElement.getDefaultPolicy())) {
			user.setPolicyName(ldapUserElement.getDefaultPolicy());
		}
		if (!StringUtils.isEmpty(ldapUserElement.getDefaultSyncPolicy())) {
			user.setSyncPolicyName(ldapUserElement.getDefaultSyncPolicy());
		}
		if (!StringUtils.isEmpty(ldapUserElement.getDefaultO365Policy())) {
			user.setOdbPolicyName(ldapUserElement.getDefaultO365Policy());
		}
		UserElement userElement=new UserElement();
		BeanUtils.copyProperties(user, userElement);
		UserElement createduserElement=createUser(cloudId, cloudName, userElement, false,userDao);
		if(createduserElement!=null) {
			userMigrated = true;
			// The migration record is written only after a successful creation. If this save
			// throws, the wrapped Exception still propagates even though the user already exists.
			MigrationStatus migrationStatus = new MigrationStatus();
			migrationStatus.setMigratedBy(migratedBy);
			migrationStatus.setMigratededTimestamp(System.currentTimeMillis());
			migrationStatus.setMigrated(true);
			migrationStatus.setUserName(user.getUserName());
			migrationStatus.setEmailId(user.getEmailId());
			migrationStatusDao.saveMigrationStatus(cloudId, migrationStatus);
		}
		} catch (Exception e) {
			logger.error(" Exception  :" + e);
			logger.debug(" Exception  :" + e.getMessage());
			throw new Exception(e);
		}
		return userMigrated;
	}

	@Override
	public List<User> getAllShareEnabledActiveUsers(int cloudId, String cloudName) {
		return userDao.getAllShareEnabledActiveUsers(cloudId, cloudName);
	}

	@Override
	public void saveFailedLogin(int cloudId, String cloudName, FailedLogin failedLogin) {
		userDao.saveFailedLogin(cloudId, cloudName, failedLogin);
		
	}

	/**
	 * cloudName is not passed on. The DAO looks the user up by cloudId and userId only.
	 */
	@Override
	public User getUserInfoById(int cloudId, String cloudName, String userId) {
		return userDao.getUserInfo(cloudId, userId);
	}

	/**
	 * Splits a comma-separated name list, removes duplicates through a HashSet and returns one
	 * element per non-null match. The names therefore reach the DAO in set order, not input order.
	 */
	@Override
	public List<UserElement> searchUsers(int cloudId, String userName) {
		List<UserElement> userElementList = new ArrayList<>();
		List<String> list = new ArrayList<String>(Arrays.asList(userName.split(",")));
		Set<String> removeSet = new HashSet<String>();
		removeSet.addAll(list);
		list.clear();
		list.addAll(removeSet);
		List<User> users = userDao.searchUsers(cloudId, list);
		for (User user : users) {
			if(user!=null) {
				UserElement ue = new UserElement();
				BeanUtils.copyProperties(user, ue);
				ue.setShareEnabled(user.isShareEnabled());
				userElementList.add(ue);
			}

		}
		return userElementList;
	}
	
	/**
	 * Same splitting and de-duplication as searchUsers, but the DAO matches user name, display
	 * name or email id, and admin policy wrappers are added when present. userName must not be
	 * null.
	 */
	@Override
	public List<UserElement> searchUserbyUsernameOrDisplaynameOrEmailId(int cloudId, String userName) {
		List<UserElement> userElementList = new ArrayList<>();
		List<String> list = new ArrayList<String>(Arrays.asList(userName.split(",")));
		Set<String> removeSet = new HashSet<String>();
		removeSet.addAll(list);
		list.clear();
		list.addAll(removeSet);
		List<User> users = userDao.searchUserbyUsernameOrDisplaynameOrEmailId(cloudId, list);
		for (User user : users) {
			if(user!=null) {
				UserElement ue = new UserElement();
				BeanUtils.copyProperties(user, ue);
				ue.setShareEnabled(user.isShareEnabled());
				
				// only set the admin policy lists when the user has them
				BackupPoliciesAdminList backupPolicyList=new BackupPoliciesAdminList();
				if(user.getBackupPoliciesAdmin()!=null) {
					backupPolicyList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
					ue.setBackupPoliciesAdminList(backupPolicyList);
				}
				SyncPoliciesAdminList syncPolicyList=new SyncPoliciesAdminList();
				if(user.getSyncPoliciesAdmin()!=null) {
					syncPolicyList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
					ue.setSyncPoliciesAdminList(syncPolicyList);
				}
				userElementList.add(ue);
			}

		}
		return userElementList;
	}

	/**
	 * Returns one page of users selected by skipValue, with an empty cloud name passed to the DAO.
	 * Users whose migration status is IN_PROGRESS, in any case, are flagged as under ODB
	 * migration.
	 */
	@Override
	public List<UserElement> getAllUsers(int cloudId,int skipValue) {
		List<UserElement> userElementList = new ArrayList<>();
		List<User> usersList = userDao.getAllUsers(cloudId,"",skipValue);
		logger.debug(" user names list ... "+usersList.size());
		for (User user : usersList) {
			logger.debug(" user names ... "+user.getUserName());
			UserElement ue = new UserElement();
			BeanUtils.copyProperties(user, ue);
			ue.setShareEnabled(user.isShareEnabled());
			// Any other status, or none, leaves the flag at its default.
			if(!StringUtils.isEmpty(user.getMigrationStatus()) && User.MIGRATION_STATUS.IN_PROGRESS.toString().equalsIgnoreCase(user.getMigrationStatus())) {
				ue.setUserUnderOdbMigration(true);
			}
			userElementList.add(ue);
		}
		return userElementList;
	}
	
	

	/**
	 * The policy name list is passed to the DAO unchanged.
	 */
	@Override
	public long getAllUsersCount(int cloudId, List<String> policyNames) {
		return userDao.getAllUsersCount(cloudId, policyNames);
	}

    @Override
    public List<UserElement> getAllUsers(int cloudId, int skipValue, User logedInUser) {
        List<UserElement> userElementList = new ArrayList<>();

        List<User> usersList = userDao.getAllUsers(cloudId, "", skipValue);
        logger.debug(" user names list ... " + usersList.size());
        for (User user : usersList) {
            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            // shareEnabled is set explicitly from isShareEnabled after the bean copy.
            ue.setShareEnabled(user.isShareEnabled());
            userElementList.add(ue);
        }
        // getValidUsers is given the list after every user has been copied. Any filtering it does
        // applies to the returned list.
        getValidUsers(logedInUser, userElementList);
        return userElementList;
    }

    /**
     * Lists users with no qualifying device for the chosen product, optionally filtered by policy
     * name. Devices are first reduced to a list of owner ids. The DAO returns users outside that
     * list, and the licence and policy filters are applied here.
     */
    @Override
    public List<UserElement> getAllUsersWithoutdevice(int cloudId, int skipValue, List<String> policyNames, boolean showBlockedDevicesBol, String productType) {
        List<UserElement> userElementList = new ArrayList<>();
        List<Device> loadAllDeviceUserIds = new ArrayList<>();
        // Every device of the cloud is read in one call, whatever skipValue is.
        loadAllDeviceUserIds = deviceDao.getAllDevices(cloudId);
        boolean backup = true;
        boolean onedrive = true;
        boolean exchange = true;
        // An empty or unrecognised product type leaves all three products enabled. Each recognised
        // value, compared ignoring case, keeps only its own product.
        if(!StringUtils.isEmpty(productType)){
            if("BACKUP".equalsIgnoreCase(productType)){
                onedrive = false;
                exchange = false;
            }
            if("ONEDRIVE".equalsIgnoreCase(productType)){
                backup = false;
                exchange = false;
            }
            if("MAIL".equalsIgnoreCase(productType)){
                onedrive = false;
                backup = false;
            }
        }
        logger.debug(productType + "..show blocked devices ..." +showBlockedDevicesBol);
        logger.debug(productType + "..show devices ..." + backup+".." + onedrive+"..." + exchange);
        List<ObjectId> userIds = new ArrayList<>();
        // A user id can be added once per matching device. Duplicates in the exclusion list have
        // no effect on the result.
        for (Device dev : loadAllDeviceUserIds) {
            boolean allowDevices = true;
            // Deleted devices never count as a connection, so a user whose only device is deleted
            // is listed.
            if(dev != null && !dev.isDeleted()) {
                // When the flag is true, blocked devices are left out of userIds, so their owners
                // can still be listed as not connected.
                if(dev.isBlocked() && showBlockedDevicesBol) {
                    allowDevices = false;
                }
                logger.debug("...... " +dev.getDeviceName() + "..." + allowDevices);
                if(allowDevices) {
                    logger.debug("...devdevice...." + dev.getDeviceName());
                    if(onedrive && "ONEDRIVE".equalsIgnoreCase(dev.getDeviceType())){
                        userIds.add(dev.getUserId());
                    }
                    // Device type OUTLOOK counts for the MAIL product.
                    if(exchange && "OUTLOOK".equalsIgnoreCase(dev.getDeviceType())){
                        userIds.add(dev.getUserId());
                    }
                    if(backup && "BACKUP".equalsIgnoreCase(dev.getDeviceType())){
                        userIds.add(dev.getUserId());
                        logger.debug("...backupdevice...." + dev.getDeviceName());
                    }
                }

            }
        }
        logger.debug("....userIds....." + userIds.size());
        List<User> usersNotConnectedToDevice = new ArrayList<>();

        // Only the BACKUP and empty or unrecognised product types take the first query. ONEDRIVE
        // and MAIL both use the ODB query.
        if(backup){
            usersNotConnectedToDevice = userDao.getUsersNotConnectedToDevice(cloudId, userIds, true);
        } else {
            usersNotConnectedToDevice = userDao.getODBUsersNotConnectedToDevice(cloudId, userIds);
        }
        logger.debug(policyNames.size() + " user names list ... " + usersNotConnectedToDevice.size());
        for (User user : usersNotConnectedToDevice) {
            logger.debug(user.getPolicyName() + " user names ... " + user.getUserName());

            UserElement ue = new UserElement();
            // The user is copied before filtering, so rejected users still cost one bean copy.
            BeanUtils.copyProperties(user, ue);
            // With no product type all three flags stay on, so a user is kept only if backup,
            // OneDrive and Exchange backup are all enabled. With one product type, only that
            // product's flag is checked.
            if ((backup && !user.isBackupEnabled())||(onedrive && !user.isOnedriveBkpEnabled())||(exchange && !user.isExchangeBkpEnabled())) {
                continue;
            }
            // An empty policy list means no policy filter. Otherwise a user with no policy name is
            // always dropped.
            if (!CollectionUtils.isEmpty(policyNames)) {
                if (!StringUtils.isEmpty(user.getPolicyName()) && policyNames.contains(user.getPolicyName())) {
                    userElementList.add(ue);
                }
            } else {
                userElementList.add(ue);
            }
        }

        return userElementList;
    }

    @Override
    public void markUserAsDelete(int cloudId, String cloudName, String userName, String deletedBy) {
        // Soft delete by name: the user row stays with its deleted flag set, and a DeletedUser
        // record and a search index entry are added. An unknown name throws BaseException.
        User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
        if (user == null) {
            throw new BaseException("User not found.");
        }
        // Access mappings, devices and tokens are removed before the user row is flagged as
        // deleted. An exception at any step stops the rest, and no mail is sent.
        userMiniCloudMappingDao.deleteUserCloudAccessControlMappingWithUserFK(cloudId, cloudName, user.getUserId());
        deviceDao.markAllDevicesAsDeletedForUser(cloudId, cloudName, user);
        authorizationDao.deleteAllTokensForUser(cloudId, cloudName, user);
        // Only the deleted flag changes here. The active and licence flags keep their values.
        user.setDeleted(true);
        userDao.updateUser(cloudId, cloudName, user);
        deviceDao.markUserAndDeviceAsDeleteInDeviceBkpOverview(cloudId, user);
        // This runs after the devices are marked deleted, so the UUID list holds whatever
        // getAllDevicesByUser returns for them at that point.
        saveDeletedUser(cloudId, cloudName, userName, user);
        // The mail goes to the user's stored email with the action "user-delete", and only after
        // every write above has succeeded.
        multipleUserBlockOrDeleteMail(cloudName, cloudId,deletedBy, user.getUserName(), user.getEmailId(), "user-delete");
    }

    /**
     * Records the deleted user with the UUIDs of their devices and adds a user-delete search index
     * entry. Devices that are null or have no UUID are skipped. The DeletedUser gets the userName
     * argument, while the index entry gets the name stored on the user.
     */
    public void saveDeletedUser(int cloudId, String cloudName, String userName, User user) {
        logger.debug("saving deleted user on database");
        DeletedUser deletedUser = new DeletedUser();
        List<String> deviceUUIDs = new ArrayList<String>();
        List<Device> allDevicesForUser = deviceDao.getAllDevicesByUser(cloudId, user);
        if (allDevicesForUser != null) {
            for (Device device : allDevicesForUser) {
                if (device != null && device.getDeviceUUID() != null) {
                    deviceUUIDs.add(device.getDeviceUUID());
                }
            }
        }

        deletedUser.setUserName(userName);
        // The timestamp is stored as epoch milliseconds in text form.
        deletedUser.setLastModifiedTimestamp(String.valueOf(System.currentTimeMillis()));
        deletedUser.setDeviceUUIDs(deviceUUIDs);
        deletedUser.setUserId(user.getUserId());
        deletedUserDao.saveDeletedUser(cloudId, cloudName, deletedUser);

        DeletedSearchIndex deletedSearchIndex = new DeletedSearchIndex();
        // A new ObjectId is generated for every index entry, so repeated calls for one user add
        // separate entries.
        deletedSearchIndex.setId(new ObjectId());
        deletedSearchIndex.setCloudId(cloudId);
        deletedSearchIndex.setCloudName(cloudName);
        deletedSearchIndex.setUserDelete(true);
        deletedSearchIndex.setUserName(user.getUserName());
        searchIndexDao.addDeleteIndex(deletedSearchIndex);
        logger.debug("saved deleted user on database");
    }

    /**
     * Reads the DeletedUser records that saveDeletedUser writes.
     */
    @Override
    public List<DeletedUser> getAllDeletedUsers(int cloudId, String cloudName) {
        return deletedUserDao.getAllDeletedUsers(cloudId, cloudName);
    }

    /**
     * Reads from userDao, not from the DeletedUser records.
     */
    @Override
    public List<User> getAllDeletedUsers(int cloudId) {
        return userDao.getAllDeletedUsers(cloudId);
    }

    /**
     * One element per user the DAO returns for the given ids, with shareEnabled set explicitly.
     */
    @Override
    public List<UserElement> getAllDeletedUsersById(int cloudId, String cloudName, List<ObjectId> userIds) {
        List<UserElement> userElementList = new ArrayList<>();
        List<User> usersList = userDao.getAllDeletedUsersById(cloudId, cloudName, userIds);
        for (User user : usersList) {
            UserElement ue = new UserElement();
            BeanUtils.copyProperties(user, ue);
            ue.setShareEnabled(user.isShareEnabled());
            userElementList.add(ue);

        }
        return userElementList;
    }

    public void setDeletedUserDao(DeletedUserDao deletedUserDao) {
        this.deletedUserDao = deletedUserDao;
    }

    @Override
    public boolean isUserUnderLegalHold(int cloudId, String userId) {
        // Precondition: a user with this id exists. The result is false when the user's policy is
        // not found or has no legal hold.
        User user = userDao.getUserInfo(cloudId, userId);
        BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());
        if (backupPolicy != null && backupPolicy.isLegalHoldEnabled()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isUserUnderLegalHoldForUserName(int cloudId, String userName) {
        boolean userUnderLegalHold = false;
        // Precondition: a user with this name exists. The result is false when no policy matches
        // the user's policy name.
        User user = userDao.getUserByName(cloudId, userName);
        BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());
        if (backupPolicy != null && backupPolicy.isLegalHoldEnabled()) {
            logger.debug("User cannot be admin He/She is under legal hold .......");
            userUnderLegalHold = true;
        }
        return userUnderLegalHold;
    }

    /**
     * Runs one DAO query per legal-hold policy, each by policy name. Unlike the other list
     * builders here, these elements do not get shareEnabled set explicitly.
     */
    @Override
    public List<UserElement> getAllLegalHoldUsers(int cloudId, String cloudName) {
        List<BackupPolicy> legalHoldPolicies = backupPolicyDao.getAllLegalHoldBackupPolicies(cloudId, cloudName);
        List<UserElement> legalHoldUserElements = new ArrayList<UserElement>();
        for (BackupPolicy backupPolicy : legalHoldPolicies) {
            List<User> userList = userDao.getUsersByBackupPolicyName(cloudId, backupPolicy.getPolicyName());
            for (User user : userList) {
                UserElement element = new UserElement();
                // Null entries from the policy lookup are skipped.
                if (user == null) {
                    continue;
                }
                BeanUtils.copyProperties(user, element);
                legalHoldUserElements.add(element);
            }

        }

        return legalHoldUserElements;
    }

    @Override
    public boolean isUserOwnerOfAnyMiniCloud(int cloudId, String userName) {
        List<MiniCloud> list = miniCloudDao.getAllMiniCloudForUser(cloudId, userName);
        // Both a null and an empty list count as not owning any mini cloud.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates directly. The check is scoped by cloudId only.
     */
    @Override
    public boolean checkIfEmailAlreadyExists(int cloudId, String emailId) {
        return userDao.checkIfEmailAlreadyExists(cloudId, emailId);
    }

    @Override
    public boolean checkIfEmailAlreadyExistsAsUserName(int cloudId, String emailId) {
        return userDao.checkIfEmailAlreadyExistsAsUserName(cloudId, emailId);
    }

    @Override
    public List<User> getAllUsersForNames(int cloudId, List<String> usersNames) {
        return userDao.getAllUsersForNames(cloudId, usersNames);
    }

    /**
     * Delegates directly. saveGroup and getGroupElement both call this lookup before doing
     * anything else.
     */
    @Override
    public Group getGroupByName(int cloudId, String groupName) {
        return userGroupDao.getGroupByName(cloudId, groupName);
    }

    @Override
    public List<UserGroup> getAllUsersForGroup(int cloudId, String groupName, String groupId) {
        // Only groupId drives the lookup, and groupName is not passed on.
        return userGroupDao.getAllUsersForGroup(cloudId, null, groupId);

    }

    @Override
    public void saveGroup(int cloudId, List<String> list, String groupName) {
        Group group = getGroupByName(cloudId, groupName);
        // Saving does nothing if a group with this name already exists, and the user list is
        // ignored in that case.
        if (group == null) {
            group = new Group();
            group.setGroupName(groupName);
            userGroupDao.saveGroup(cloudId, group, list);
        }
    }

    /**
     * Returns every group of the cloud. The paged variant below takes a skipValue.
     */
    @Override
    public List<Group> getAllGroups(int cloudId) {
        return userGroupDao.getAllGroups(cloudId);
    }

    @Override
    public UserGroupElement getGroupElement(int cloudId, String groupName) {
        UserGroupElement groupElement = new UserGroupElement();
        Group group = userGroupDao.getGroupByName(cloudId, groupName);
        StringBuilder userNames = new StringBuilder("");
        // An unknown group name returns an empty element. assignedUsers stays unset when the group
        // has no members.
        if (group != null) {
            groupElement.setGroupName(group.getGroupName());
            // Members are looked up by the group's id, with null passed as the name.
            List<UserGroup> allUserGroups = getAllUsersForGroup(cloudId, null, group.getId().toString());
            for (UserGroup userGroup : allUserGroups) {
                // Every membership must carry a non-null user. For members u1 and u2, the loop
                // builds "u1,u2,", and the trailing comma is removed below.
                userNames.append(userGroup.getUser().getUserName() + ",");
            }
            if (userNames.length() > 0) {
                // drop the trailing comma
                userNames.setLength(userNames.length() - 1);
                groupElement.setAssignedUsers(userNames.toString());
            }
        }

        return groupElement;
    }

    /**
     * Delegates directly. Members are not touched by this method.
     */
    @Override
    public void deleteGroup(int cloudId, Group group) {
        userGroupDao.deleteGroup(cloudId, group);

    }

    @Override
    public List<Group> getAllGroups(int cloudId, int skipValue) {
        return userGroupDao.getAllGroups(cloudId, skipValue);
    }

    @Override
    public List<Group> searchGroups(int cloudId, String groupName) {
        return userGroupDao.searchGroups(cloudId, groupName);

    }

    /**
     * Delegates to the DAO. The two log lines mark only the entry and the exit.
     */
    @Override
    public Group getUserGroup(int cloudId, User user) {
        logger.debug("Group getUserGroup(int cloudId, User user) > BEGIN");
        Group group = userGroupDao.getUserGroup(cloudId, user);
        logger.debug("Group getUserGroup(int cloudId, User user) > BEFORE RETURN");
        return group;
    }

    @Override
    public User getAdminUserWithServerBackupEnabled(int cloudId) {
        logger.debug("User getAdminUserWithServerBackupEnableerd(int cloudId) > BEGIN");
        User user = userDao.getAdminUserWithServerBackupEnabled(cloudId);
        logger.debug("User getAdminUserWithServerBackupEnableerd(int cloudId) > BEFORE");
        return user;
    }

    /**
     * Delegates directly. The DAO decides what a missing email returns.
     */
    @Override
    public User getUserDetailsForEmail(int cloudId, String email) {
        return userDao.getUserDetailsForEmail(cloudId, email);
    }

    /**
     * Combines a live count of active sync users with the cloud's stored totals. Sizes are
     * formatted with formatFileSize.
     */
    @Override
    public SyncOverviewElement getSyncOverview(int cloudId) {
        SyncOverView syncOverview = fileRevisionDao.getSyncOverview(cloudId);
        SyncOverviewElement syncOverviewElement = new SyncOverviewElement();

        // An empty cloud name and active true are passed, as in countOfPresentUsers.
        long noOfUsers = userDao.countOfPresentSyncUsers(cloudId, "", true);
        syncOverviewElement.setTotalUsers(Long.toString(noOfUsers));
        // The user count is always set. The file and size fields stay unset when the cloud has no
        // overview record.
        if (syncOverview != null) {
            syncOverviewElement.setTotalFilesShared(Long.toString(syncOverview.getTotalFilesShared()));
            syncOverviewElement.setTotalFilesDownloaded(Long.toString(syncOverview.getTotalFilesDownloaded()));
            syncOverviewElement.setTotalSizeUploaded(formatFileSize(syncOverview.getTotalSizeUploaded()));
            syncOverviewElement.setTotalSizeDownloaded(formatFileSize(syncOverview.getTotalSizeDownloaded()));

        }

        return syncOverviewElement;

    }



    /**
     * Adds one batch of sync activity both to the cloud's running totals and to the current day's
     * record. Either record is created on first use.
     */
    @Override
    public void saveSyncOverview(int cloudId, long totalSizeUploaded, long totalSizeDownloaded, long filesShared, long filesDownloaded) {

        SyncOverView syncOverview = fileRevisionDao.getSyncOverview(cloudId);
        if (syncOverview == null) {
            syncOverview = new SyncOverView();
            syncOverview.setTotalFilesShared(filesShared);
            syncOverview.setTotalSizeUploaded(totalSizeUploaded);
            syncOverview.setTotalFilesDownloaded(filesDownloaded);
            syncOverview.setTotalSizeDownloaded(totalSizeDownloaded);

        } else {
            // Totals accumulate. For example, a stored 10 files shared plus filesShared 3 saves
            // 13. The first call for a cloud stores the arguments as they are.
            syncOverview.setTotalFilesShared(syncOverview.getTotalFilesShared() + filesShared);
            syncOverview.setTotalSizeUploaded(syncOverview.getTotalSizeUploaded() + totalSizeUploaded);
            syncOverview.setTotalFilesDownloaded(syncOverview.getTotalFilesDownloaded() + filesDownloaded);
            syncOverview.setTotalSizeDownloaded(syncOverview.getTotalSizeDownloaded() + totalSizeDownloaded);

        }
        fileRevisionDao.saveSyncOverview(cloudId, syncOverview);
        // The daily record is keyed by midnight of the current day in the JVM default time zone.
        // Calls on the same local day add to one record.
        long currentTimeMillis = getStartofDay(System.currentTimeMillis());
        DailySyncOverView dailySyncOverview = fileRevisionDao.getDailySyncOverview(cloudId, currentTimeMillis);
        if (dailySyncOverview == null) {

            dailySyncOverview = new DailySyncOverView();
            dailySyncOverview.setTotalFilesShared(filesShared);
            dailySyncOverview.setTotalFilesDownloaded(filesDownloaded);
            dailySyncOverview.setTotalSizeUploaded(totalSizeUploaded);
            dailySyncOverview.setTotalSizeDownloaded(totalSizeDownloaded);
            // getStartofDay returns the same value when given a value it has already truncated, so
            // applying it again keeps the day key.
            dailySyncOverview.setOverViewDate(getStartofDay(currentTimeMillis));

        } else {
            dailySyncOverview.setTotalFilesShared(dailySyncOverview.getTotalFilesShared() + filesShared);
            dailySyncOverview.setTotalFilesDownloaded(dailySyncOverview.getTotalFilesDownloaded() + filesDownloaded);
            dailySyncOverview.setTotalSizeUploaded(dailySyncOverview.getTotalSizeUploaded() + totalSizeUploaded);
            dailySyncOverview.setTotalSizeDownloaded(dailySyncOverview.getTotalSizeDownloaded() + totalSizeDownloaded);
            dailySyncOverview.setOverViewDate(getStartofDay(currentTimeMillis));

        }
        fileRevisionDao.saveDailySyncOverview(cloudId, dailySyncOverview);

    }

    /**
     * Clears the time of day in the JVM default time zone. For example, 14:35:20.123 becomes
     * 00:00:00.000 of the same date.
     */
    private static long getStartofDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Picks the largest unit whose value is strictly greater than 1. A value of exactly 1 falls
     * through to the next smaller unit. Zero and negative sizes reach the last branch and are
     * printed with two decimals.
     */
    public static String formatFileSize(long size) {
        String hrSize;
        // With 3,145,728 the value g is exactly 3.0, giving "3.00 GB". With 1,048,576, g is
        // exactly 1.0 and not greater than 1, so the result is "1024.00 MB". DecimalFormat uses
        // the default locale's decimal separator.
        double m = size / 1024.0;
        double g = size / 1024.0 / 1024.0;
        double t = size / 1024.0 / 1024.0 / 1024.0;
        DecimalFormat dec = new DecimalFormat("0.00");
        if (t > 1) {
            hrSize = dec.format(t).concat(" TB");
        } else if (g > 1) {
            hrSize = dec.format(g).concat(" GB");
        } else {
            hrSize = dec.format(m).concat(" MB");
        }
        return hrSize;
    }

    /**
     * Delegates to the file revision DAO, which decides which overview records count as old.
     */
    @Override
    public void deleteOldSyncOverView(int cloudId) {

        fileRevisionDao.deleteOldSyncOverView(cloudId);

    }

    /**
     * Delegates. The DAO stamps the login time.
     */
    @Override
    public void updateUserLoggedInTime(int cloudId, String userName) {
        userDao.updateUserLoggedInTime(cloudId, userName);
    }

  /**
   * Refreshes every LDAP-sourced user from AD. It copies department, display name and location,
   * reconciles the active flag with the AD account status, narrows licences by AD group type, and
   * saves. Users missing from AD are blocked. Only an AD connection failure is rethrown.
   */
  @Override
  public void syncExistingUsersAttributes(Cloud cloud) {
    int cloudId = cloud.getCloudId();
    // Credentials are read first so that the group-name check can end the sync before any user is
    // loaded.
    List<AdCredentials> allAdcredentials = personDao.getAllAdCredentials(cloudId);
    // Sync is skipped entirely when any AD credential has an empty group name. An empty credential
    // list never skips, because the helper returns false for it and the isEmpty check fails as
    // well.
    boolean result = checkADCredentialsHaveGroupName(allAdcredentials);
    if (!CollectionUtils.isEmpty(allAdcredentials) && result) {
      logger.debug("allAdcredentials is empty Ad creadentails have no group name don't sync");
      return;
    }
    // Read outside the try, so a DAO failure here is not handled by the catch below.
    List<User> ldapUsers = userDao.getAllLdapUser(cloud.getCloudId());
    String cloudName = cloud.getCloudName();
    try {
      boolean isCloudBackupEnabled = false;
      boolean isCloudSyncEnabled = false;

      // Only the presence of a detail with a matching name is checked, case-insensitively. Its
      // value is never read.
      for (CloudCustomisableDetails customisableDetails : cloud.getCloudCustomisableDetails()) {
        // Detail names must be non-null here. Unlike the private licence helpers, this loop does
        // not skip null entries or null names.
        if (customisableDetails.getName().equalsIgnoreCase("Sync Enabled")) {

          isCloudSyncEnabled = true;
        }
        if (customisableDetails.getName().equalsIgnoreCase("Backup Enabled")) {
          isCloudBackupEnabled = true;
        }
      }

      for (User user : ldapUsers) {

        // A null result means the user is absent from AD and is handled by the blocking branch
        // below.
        Person userInAD = ldapService.getPersonByUserNameForSync(user.getUserName());
        if (userInAD != null) {
          // licences are narrowed per user by the user's AD group type
          boolean isBackupEnabled = isCloudBackupEnabled;
          boolean isSyncEnabled = isCloudSyncEnabled;

          // An AD group type of "sync" removes the backup licence and "backup" removes the sync
          // licence. Any other value keeps both cloud-level flags.
          if (isBackupEnabled
              && "sync".equalsIgnoreCase(userInAD.getAdGroupType())) {
            isBackupEnabled = false;
          }
          if (isSyncEnabled
              && "backup".equalsIgnoreCase(userInAD.getAdGroupType())) {
            isSyncEnabled = false;
          }
          logger.debug(userInAD.getAdGroupType() + "...group and licens..." + isBackupEnabled + ".." + isSyncEnabled);
          // This is re-evaluated for every user rather than once before the loop.
          boolean isUserLimitReached = isUserLimitReached(cloud, cloudId, cloudName);
          logger.debug("....license check ..... " + isBackupEnabled + "..." + isSyncEnabled + "...." + isUserLimitReached);
          // Once both limits are reached, a user is left untouched if they are inactive, or active
          // without a backup licence. Active users who already hold a backup licence are still
          // refreshed.
          if (isUserLimitReached && user.isActive() && !user.isBackupEnabled()) {
            logger.debug("...user limit reached and user is active but license disabled so do not update for user contiue... " + user.getUserName());
            continue;
          } else if (isUserLimitReached && !user.isActive()) {
            logger.debug("...user limit reached and so do not update for user contiue... " + user.getUserName());
            continue;
          }
          logger.debug(user.getUserName() + "...UserName : " + userInAD.getFullName() + " acount status "
              + userInAD.isAccountStatus());
          // The AD values overwrite the stored ones, even when they are null or empty.
          user.setDepartment(userInAD.getDepartment());
          user.setDisplayName(userInAD.getDisplayName());
          user.setLocation(userInAD.getLocation());
          // The AD account status is copied before the active flag is reconciled against it.
          user.setAccountStatus(userInAD.isAccountStatus());
          if (!userInAD.isAccountStatus()) {
            logger.debug("...UserName : " + userInAD.getFullName() + " acount status "
                + userInAD.isAccountStatus() + " setting false");
            if (user.isActive()) {
              logger.debug("In AD user is not active but user is active so change the status");
              user.setActive(false);
              // Blocking writes a "Blocked" audit entry and also blocks and audits every device of
              // the user.
              saveAuditHistory(cloud, cloudId, user);
            }
          } else {
            if (!user.isActive()) {
              logger.debug("In AD user is active but user is not active in db so change the status");

              user.setActive(true);
              // Reactivation only records an "unblocked" audit entry. The user's devices are not
              // unblocked here.
              saveStatisticToDatabase(cloud, "unblocked", "AUTO", user.getUserName(),
                  "AD Sync", System.currentTimeMillis(),
                  PCActionTypes.AD_USER_MIGRATION.getActionTypeValue());
            }

          }
          // The narrowed flags replace the stored ones. With both cloud licences present and AD
          // group type "sync", the user is saved with backup false and sync true.
          user.setBackupEnabled(isBackupEnabled);
          user.setSyncEnabled(isSyncEnabled);
          // A user left with neither licence is deactivated, and their devices are blocked.
          if (!isBackupEnabled && !isSyncEnabled) {
            if (user.isActive()) {
              user.setActive(false);
              saveAuditHistory(cloud, cloudId, user);
            }
          }
          // Inactive users are always saved. Active users are saved when they hold at least one
          // licence.
          if (user.isActive()) {
            if (!isBackupEnabled && !isSyncEnabled) {
              logger.debug("...User limit reached....");
            } else {
              logger.debug("...Inside new logic check...");
              // Saved through updateUserInfo(int, String, User), which also refreshes the device
              // overview.
              updateUserInfo(cloud.getCloudId(), cloudName, user);
            }
          } else {
            updateUserInfo(cloud.getCloudId(), cloudName, user);
          }
        } else {
          logger.debug("...User not found in ad and no exception also so block the user..");

          // The user is saved before the audit and device blocking. Users already inactive are not
          // touched.
          if (user.isActive()) {
            user.setActive(false);
            updateUserInfo(cloud.getCloudId(), cloudName, user);
            saveAuditHistory(cloud, cloudId, user);
          }
        }

      }
    } catch (BaseException e) {
      logger.trace(" BaseException  :" + e);
      logger.error(" BaseException  :" + e.getMessage());
      // Only a BaseException with status 400 is rethrown to the caller. Any other BaseException is
      // logged and swallowed. The try wraps the whole loop, so the first failure of either kind
      // stops the remaining users from being processed.
      if (e != null && e.getErrorStatus() == AD_CONNECTION_FAILED) {
        logger.debug("Ad connection so stop sync failed reason :" + e.getMessage());
        throw e;
      }
    }

  }

  /**
   * Returns true only when both the backup and the sync counts have reached their allowed numbers.
   * For example, backup allowed 10 with 10 present gives reached, but sync allowed 5 with 3
   * present gives not reached, so the result is false.
   */
  private boolean isUserLimitReached(Cloud cloud, int cloudId, String cloudName) {
    boolean backupLimitReached = false;
    boolean syncLimitReached = false;
    boolean isUserLimitReached = false;
    // Counts only active users, through this class's public count methods, which delegate to
    // userDao.
    long countOfPresentBackupUsers = countOfPresentBackupUsers(cloudId, cloudName, true);
    if (cloud.getNoOfBackupUsersAllowed() <= countOfPresentBackupUsers) {
      backupLimitReached = true;
    }
    long countOfPresentSyncUsers = countOfPresentSyncUsers(cloudId, cloudName, true);
    if (cloud.getNoOfSyncUsersAllowed() <= countOfPresentSyncUsers) {
      syncLimitReached = true;
    }
    if (backupLimitReached && syncLimitReached) {
      isUserLimitReached = true;
    }
    logger.debug(".....license numbers....." + countOfPresentBackupUsers + "...." + countOfPresentSyncUsers + "...."
        + isUserLimitReached);
    return isUserLimitReached;
  }

  /**
   * Returns true at the first credential with an empty group name. Group names ["G1", ""] give
   * true. The list must be non-null.
   */
  private boolean checkADCredentialsHaveGroupName(List<AdCredentials> adCredentials) {
    boolean results = false;
    for (AdCredentials adCredentail : adCredentials) {
      if (StringUtils.isEmpty(adCredentail.getAdGroupName())) {
        logger.debug("In adcredntials " + adCredentail.getAdUrl()
            + " group name is empty so checkADCredentialsHaveGroupName return true");
        results = true;
        break;
      }
    }
    return results;
  }

  /**
   * Devices are audited only when the blocking call returns a non-null list, one DEVICE_BLOCK
   * entry per device.
   */
  private void saveAuditHistory(Cloud cloud, int cloudId, User user) {
    saveStatisticToDatabase(cloud, "Blocked", "AUTO", user.getUserName(),
        "AD Sync", System.currentTimeMillis(),
        PCActionTypes.AD_USER_MIGRATION.getActionTypeValue());
    // The returned list holds only devices that were not blocked yet, so the per-device audits
    // cover newly blocked devices only.
    List<Device> blockedDevices = blockUnblockDevicebyUserName(cloudId, cloud.getCloudName(), user.getUserName(), true);
    if (blockedDevices != null) {
      for (Device device : blockedDevices) {
        logger.debug("....blocking devices....");
        auditHistoryService.saveStatisticToDatabase(cloudId, cloud.getCloudName(),
            "blocked Device:" + device.getDeviceName() + " of User:", "AUTO", user.getUserName(),
            "AD Sync", System.currentTimeMillis(),
            PCActionTypes.DEVICE_BLOCK.getActionTypeValue());
      }
    }
  }

  /**
   * The order is: block the device, mark it blocked in the overview, delete its auth token for
   * this user, then audit. The last-heard time dt1 appears only in the audit text.
   */
  private void blockDeviceByUserAndAudit(Cloud cloud, Device device, User user, DateTime dt1) {
    logger.debug("...blockDeviceByUserAndAudit.........");
    // No state check is made here. autoDeviceBlockBasedOnPolicy skips devices whose overview
    // already shows them as blocked.
    deviceDao.blockUnblockDevice(cloud.getCloudId(), cloud.getCloudName(), device, true);
    deviceDao.updateDeviceStatusInOverview(cloud.getCloudId(), device.getDeviceUUID(), true);
    authorizationDao.deleteAuthTokenByUserAndUniqueID(cloud.getCloudId(), user, device.getDeviceUUID());
    auditHistoryService.saveStatisticToDatabase(cloud.getCloudId(), cloud.getCloudName(),
        "blocked Device:" + device.getDeviceName() + " owned by User:", "AUTO", user.getUserName(),
        "which was Last heard from on: " + dt1, System.currentTimeMillis(),
        PCActionTypes.DEVICE_BLOCK.getActionTypeValue());

  }

  /**
   * This only changes the in-memory active flag and writes audits. The caller must persist the
   * user.
   */
  private void changeUserStatusByADStatus(Cloud cloud, int cloudId, User user, Person userInAD) {
    if (!userInAD.isAccountStatus()) {
      if (user.isActive()) {
        user.setActive(false);
        logger.debug("In AD user is not active but user is active in DB so change the status"
            + user.isActive());
        updateStatusInDevice(cloud, cloudId, user);
      }
    } else {
      if (!user.isActive()) {
        logger.debug("In AD user is active but user is in active so change the status");

        user.setActive(true);
        saveStatisticToDatabase(cloud, "unblocked", "AUTO", user.getUserName(),
            "AD Sync", System.currentTimeMillis(),
            PCActionTypes.AD_USER_MIGRATION.getActionTypeValue());
      }
    }
  }

  /**
   * Performs the same steps as saveAuditHistory: a "Blocked" user audit, then the blocking of
   * every unblocked device with one DEVICE_BLOCK audit each.
   */
  private void updateStatusInDevice(Cloud cloud, int cloudId, User user) {
    saveStatisticToDatabase(cloud, "Blocked", "AUTO", user.getUserName(),
        "AD Sync", System.currentTimeMillis(),
        PCActionTypes.AD_USER_MIGRATION.getActionTypeValue());
    List<Device> blockedDevices = blockUnblockDevicebyUserName(cloudId, cloud.getCloudName(), user.getUserName(), true);
    if (blockedDevices != null) {
      for (Device device : blockedDevices) {
        logger.debug("....blocking devices....");
        auditHistoryService.saveStatisticToDatabase(cloudId, cloud.getCloudName(),
            "blocked Device:" + device.getDeviceName() + " of User:", "AUTO", user.getUserName(),
            "AD Sync", System.currentTimeMillis(),
            PCActionTypes.DEVICE_BLOCK.getActionTypeValue());
      }
    }
  }

  /**
   * actionOnUser is stored as the audit's action-on-object. The entry is saved under the given
   * cloud's id and name.
   */
  private void saveStatisticToDatabase(Cloud cloud, String action, String actionByUser,
      String actionOnUser, String actionUsingObject,
      long timeStamp, int actionType) {
    // Written through auditHistoryDao, not auditHistoryService. The entry itself carries no cloud
    // fields; the cloud id and name go to the DAO call.
    AuditHistory audit = new AuditHistory();
    audit.setAction(action);
    audit.setActionByUserName(actionByUser);
    audit.setActionOnObject(actionOnUser);
    audit.setTimestamp(timeStamp);
    audit.setActionUsingObject(actionUsingObject);
    audit.setActionType(actionType);

    auditHistoryDao.saveAudit(cloud.getCloudId(), cloud.getCloudName(), audit);
  }

  @Override
  public List<SearchUserElement> searchUsersWithDevices(int cloudId, String userName, User currentUser) {
    List<SearchUserElement> userElementList = new ArrayList<SearchUserElement>();
    // Comma-separated names are de-duplicated through a HashSet, so their order is lost. Names are
    // not trimmed, so "a" and " a" stay distinct. userName must not be null.
    List<String> list = new ArrayList<>(Arrays.asList(userName.split(",")));
    Set<String> removeSet = new HashSet<String>();
    removeSet.addAll(list);
    list.clear();
    list.addAll(removeSet);

    List<User> users = null;
    users = userDao.searchUsers(cloudId, list);
    // The read-only admin filter runs before devices are loaded, so removed users cost no device
    // query. users must be a non-null, modifiable list.
    getValidUsersByUserList(currentUser, users);
    for (User user : users) {
      // Null entries returned by the search are skipped.
      if (user != null) {
        // One device query per remaining user. A null result gives an empty name list.
        List<Device> devicesList = deviceDao.getAllDeviceByUserName(cloudId, user.getUserName());
        List<String> deviceNameList = new ArrayList<String>();
        if (devicesList != null) {
          for (Device device : devicesList) {
            deviceNameList.add(device.getDeviceName());
          }
        }
        SearchUserElement ue = new SearchUserElement();
        BeanUtils.copyProperties(user, ue);
        ue.setShareEnabled(user.isShareEnabled());
        ue.setDeviceNameList(deviceNameList);
        userElementList.add(ue);
      }
    }
    return userElementList;
  }

  @Override
  public List<UserElement> getUserListByNames(Cloud cloud, List<String> userNames, String currentUserName,
      HttpServletResponse response, CloudLicenseTo cl, String oppType) throws Exception {
    List<UserElement> userElementList = new ArrayList<UserElement>();

    int cloudId = cloud.getCloudId();
    List<UserElement> userListWithBlockFail = new ArrayList<UserElement>();
    // Empty names are skipped. The current user's own name is reported as "CurrentUser" whether or
    // not it exists in the database.
    for (String userName : userNames) {
      if (!StringUtils.isEmpty(userName)) {

        // The lookup runs for every non-empty name, including the current user's own.
        User user = userDao.getUserByName(cloudId, userName);
        UserElement ue = new UserElement();
        if (userName.equalsIgnoreCase(currentUserName)) {
          ue.setUserName(userName);
          ue.setStatus("CurrentUser");
        } else if (user != null) {
          ue.setUserName(user.getUserName());
          ue.setEmailId(user.getEmailId());
          ue.setActive(user.isActive());
          ue.setDeleted(user.isDeleted());
          ue.setLocalUser(user.getlocalUser());
          ue.setLastModifiedTimestamp(user.getLastModifiedTimestamp());
          // Statuses: active gives ACTIVE, inactive and not deleted gives BLOCKED, and inactive
          // and deleted gives DELETED.
          if (ue.isActive()) {
            ue.setStatus(PCHelperConstant.USER_STATUS.ACTIVE.toString());
          } else if (!ue.isActive() && !ue.isDeleted()) {
            ue.setStatus(PCHelperConstant.USER_STATUS.BLOCKED.toString());
          } else {
            ue.setStatus(PCHelperConstant.USER_STATUS.DELETED.toString());
          }
        } else {
          ue.setUserName(userName);
          ue.setStatus("User does not exist or invalid");
          // Unknown names go both into the failure report list and into the returned list.
          userListWithBlockFail.add(ue);
        }

        userElementList.add(ue);
      }
    }
    userElementList.removeAll(Collections.singleton(null));
    // Sorting is by status string, then by lower-cased user name. A pair with a null element or a
    // null name compares as -1.
    Collections.sort(userElementList, new Comparator<UserElement>() {
      @Override
      public int compare(UserElement u1, UserElement u2) {
        if (null != u1 && null != u2 && null != u1.getUserName() && null != u2.getUserName()) {
          return new CompareToBuilder().append(u1.getStatus(), u2.getStatus())
              .append(u1.getUserName().toLowerCase(), u2.getUserName().toLowerCase()).toComparison();
        }

        return -1;
      }
    });

    // For a "block" operation, the report adds every entry still ACTIVE. For any other operation,
    // it adds every entry that is not BLOCKED and not already in the report.
    if (StringUtils.isNotEmpty(oppType) && oppType.equals("block")) {
      userListWithBlockFail.addAll(userElementList.stream()
          .filter(user -> Objects.nonNull(user.getUserName()) && Objects.nonNull(user.getStatus())
              && user.getStatus().equals(PCHelperConstant.USER_STATUS.ACTIVE.toString()))
          .collect(Collectors.toList()));
    } else {
      userListWithBlockFail.addAll(userElementList.stream()
          .filter(user -> Objects.nonNull(user.getUserName()) && Objects.nonNull(user.getStatus())
              && !user.getStatus().equals(PCHelperConstant.USER_STATUS.BLOCKED.toString())
              && !userListWithBlockFail.contains(user))
          .collect(Collectors.toList()));
    }

    // The failure report is created only when at least one entry qualifies.
    if (!CollectionUtils.isEmpty(userListWithBlockFail)) {
      logger.debug("...userListWithBlockFail is exists..." + userListWithBlockFail.size());
      // Written to Users_Block_Fail.xlsx, where non-local users get the AD or AAD message instead
      // of their status.
      createUsersExcelBlockFail(cloudId, userListWithBlockFail);
    }
    return userElementList;
  }

  @Override
  public boolean createUserWithoutExcel(CloudLicenseTo cl, int cloudId, int skipValue, List<String> policyNames,
      boolean incloudBlockedDevices, String productType) {
    List<UserElement> userList = new ArrayList<UserElement>();

    // incloudBlockedDevices is passed on as showBlockedDevicesBol.
    userList = getAllUsersWithoutdevice(cloudId, skipValue, policyNames, incloudBlockedDevices, productType);
    // When there are no users, nothing is exported and false is returned.
    if (CollectionUtils.isEmpty(userList)) {
      logger.debug("Invalid users.....");
      return false;
    }
    createUsersExcelForXlsx(cl, cloudId, userList);
    return true;
  }

  @Override
  public User getOneADUser(int cloudId, String cloudName) {
    return userDao.getOneADUser(cloudId, cloudName);
  }

  @Override
  public void saveMigrationStatus(int cloudId, MigrationStatus migrationStatus) {
    // Delegates directly. The same DAO call records migrations in createUserFromLdap and
    // createUserFromAAD.
    migrationStatusDao.saveMigrationStatus(cloudId, migrationStatus);

  }

  public MigrationStatusDao getMigrationStatusDao() {
    return migrationStatusDao;
  }

  public void setMigrationStatusDao(MigrationStatusDao migrationStatusDao) {
    this.migrationStatusDao = migrationStatusDao;
  }

  @Override
  public List<String> getUserNamesByBackupPoliciesAdmin(int cloudId, List<String> backupPoliciesAdmin) {
    // Delegates directly, with the policy list passed unchanged.
    return userDao.getUserNamesByBackupPoliciesAdmin(cloudId, backupPoliciesAdmin);
  }

  @Override
  public List<String> getUserNamesByOfficePoliciesAdmin(int cloudId, List<String> officePoliciesAdmin) {
    return userDao.getUserNamesByOfficePoliciesAdmin(cloudId, officePoliciesAdmin);
  }

  @Override
  public boolean createExcelForUsers(CloudLicenseTo cl, int cloudId, String userName, User user) {
    List<UserElement> userList = new ArrayList<UserElement>();
    // An empty name exports all users of the cloud. Otherwise it exports the search matches for
    // username, display name or email id.
    if (StringUtils.isEmpty(userName)) {
      userList = getAllUsers(cloudId, cl.getCloud().getCloudName());
    } else {
      userList = searchUserbyUsernameOrDisplaynameOrEmailId(cloudId, userName);
      logger.debug(userName);
    }
    // No file is produced when the lookup is empty. The read-only filter runs first, so an
    // export with no user this admin may see produces no file either.
    getValidUsers(user, userList);
    if (CollectionUtils.isEmpty(userList)) {
      logger.debug("Invalid users.....");
      return false;
    }
    createUsersExcelForXlsx(cl, cloudId, userList);
    return true;
  }

  /**
   * Filters userList in place, and only for a read-only admin. A user is kept when any of their
   * backup, sync or ODB policy names is in the admin's matching list. Users with no policy names
   * are removed. A null or non-read-only user leaves the list unchanged.
   */
  private void getValidUsers(User user, List<UserElement> userList) {
    if (user != null && user.isReadOnlyAdmin()) {
      List<UserElement> inValidUsers = new ArrayList<>();

      for (UserElement userElement : userList) {
        boolean isValidUser = false;
        if (!CollectionUtils.isEmpty(user.getBackupPoliciesAdmin()) && !StringUtils.isEmpty(userElement.getPolicyName())) {
          if (user.getBackupPoliciesAdmin().contains(userElement.getPolicyName())) {
            isValidUser = true;
            logger.debug("...userName..." + userElement.getUserName() + "...backuppolicy have access to readonly admin..");
          }
        }

        if (!CollectionUtils.isEmpty(user.getSyncPoliciesAdmin()) && !StringUtils.isEmpty(userElement.getSyncPolicyName())) {
          if (user.getSyncPoliciesAdmin().contains(userElement.getSyncPolicyName())) {
            isValidUser = true;
            logger.debug("...userName..." + userElement.getUserName() + "...SyncPolicy have access to readonly admin..");
          }
        }

        if (!CollectionUtils.isEmpty(user.getOdbPoliciesAdmin()) && !StringUtils.isEmpty(userElement.getOdbPolicyName())) {
          if (user.getOdbPoliciesAdmin().contains(userElement.getOdbPolicyName())) {
            isValidUser = true;
            logger.debug("...userName..." + userElement.getUserName() + "...OdbPolicy have access to readonly admin..");
          }
        }

        if (!isValidUser) {
          inValidUsers.add(userElement);
        }
      }
      logger.debug(".......Users list count..." + userList.size() + "...inValidUsers.." + inValidUsers.size());
      userList.removeAll(inValidUsers);
      logger.debug(".......Users list count after..." + userList.size());
    }
  }

	// For a read-only admin, removes the users whose policies the admin does not manage
	private void getValidUsersByUserList(User user,
			List<User> userList) {
		// Only read-only admins are filtered. For a null user or any other role the list comes
		// back untouched.
		if (user != null
				&& (user.isReadOnlyAdmin())) {
			List<User> inValidUsers = new ArrayList<>();
			for (User userElement : userList) {
				boolean isValidUser = false;
				// A user is kept if any one of the backup, sync or OneDrive policy names is in the
				// admin's matching list. An empty admin list for a kind never grants access
				// through that kind.
				if (!CollectionUtils.isEmpty(
						user.getBackupPoliciesAdmin())
						&& !StringUtils
								.isEmpty(userElement.getPolicyName())
						&& user.getBackupPoliciesAdmin()
								.contains(userElement.getPolicyName())) {
					isValidUser = true;
					logger.debug("...userName..."
							+ userElement.getUserName()
							+ "...backuppolicy have access to readonly admin..");
				}
				if (!CollectionUtils.isEmpty(
						user.getSyncPoliciesAdmin())
						&& !StringUtils
								.isEmpty(userElement.getSyncPolicyName())
						&& user.getSyncPoliciesAdmin().contains(
								userElement.getSyncPolicyName())) {
					isValidUser = true;
					logger.debug("...userName..."
							+ userElement.getUserName()
							+ "...SyncPolicy have access to readonly admin..");
				}
				if (!CollectionUtils.isEmpty(
						user.getOdbPoliciesAdmin())
						&& !StringUtils
								.isEmpty(userElement.getOdbPolicyName())
						&& user.getOdbPoliciesAdmin().contains(
								userElement.getOdbPolicyName())) {
					isValidUser = true;
					logger.debug("...userName..."
							+ userElement.getUserName()
							+ "...OdbPolicy have access to readonly admin..");
				}
				if (!isValidUser) {
					inValidUsers.add(userElement);
				}
			}
			logger.debug(".......Users list count..."
					+ userList.size()
					+ "...inValidUsers.."
					+ inValidUsers.size());
			// This edits the caller's list in place, and removeAll matches by User.equals, so
			// every entry equal to a rejected one is dropped too.
			userList.removeAll(inValidUsers);
			logger.debug(".......Users list count after..."
					+ userList.size());
		}
	}

	/**
	 * Matches by license name, ignoring case. The entry only has to be present, and null entries
	 * are skipped.
	 */
	private boolean isODBEnabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isODBEnabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "ODB Enabled"
							.equalsIgnoreCase(license.getName())) {
				isODBEnabled = true;
				break;
			}
		}
		return isODBEnabled;
	}

	/**
	 * Same rule as isODBEnabled, applied to the "Backup Enabled" entry.
	 */
	private boolean isBackupEnabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isBackupEnabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "Backup Enabled"
							.equalsIgnoreCase(license.getName())) {
				isBackupEnabled = true;
				break;
			}
		}
		return isBackupEnabled;
	}

	/**
	 * Same rule, applied to "OneDrive Backup Enabled". The export labels these columns O365.
	 */
	private boolean isO365Enabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isO365Enabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "OneDrive Backup Enabled"
							.equalsIgnoreCase(license.getName())) {
				isO365Enabled = true;
				break;
			}
		}
		return isO365Enabled;
	}

	/**
	 * Same rule, applied to "Sync Enabled".
	 */
	private boolean isSyncEnabled(
			List<CloudCustomisableDetails> licenseDetails) {
		boolean isSyncEnabled = false;
		for (CloudCustomisableDetails license : licenseDetails) {
			if (license != null
					&& "Sync Enabled"
							.equalsIgnoreCase(license.getName())) {
				isSyncEnabled = true;
				break;
			}
		}
		return isSyncEnabled;
	}

	private void createUsersExcelForXlsx(CloudLicenseTo cl,
			int cloudId, List<UserElement> userList) {
		// An empty list writes no file, so any earlier Users.xlsx stays as it was.
		if (!userList.isEmpty()) {

			// Closing the workbook is handled by try-with-resources. Failures are only logged, so
			// the caller is not told that the export failed.
			try (XSSFWorkbook workbook = new XSSFWorkbook()) {
				List<List> recordToAdd = updateUserElementValuesToExcel(
						cl, userList);
				createExcelForUserXlsx(recordToAdd,
						workbook);

				writeExcelForUserXlsx(workbook);
			} catch (Exception e) {
				logger.trace(" Exception  :" + e);
				logger.error(" Exception  :" + e.getMessage());
			}
		}
	}

	private List<List> updateUserElementValuesToExcel(CloudLicenseTo cl,
			List<UserElement> userList) {
		// The licence flags are read once from cl's cloud, so every row of one export has the same
		// set of columns.
		List<CloudCustomisableDetails> list = cl.getCloud()
				.getCloudCustomisableDetails();
		boolean isODBEnabled = isODBEnabled(list);
		boolean isBackupEnabled = isBackupEnabled(list);
		boolean isSyncEnabled = isSyncEnabled(list);
		boolean isO365Enabled = isO365Enabled(list);
		List<List> recordToAdd = new ArrayList<>();
		// The header and each data row are built from the same four flags. Columns must be added
		// in the same order in both methods, or values land under the wrong headings.
		List<String> headerRow = createHeaderRowForUserXlsx(isODBEnabled,
				isBackupEnabled, isSyncEnabled, isO365Enabled);
		recordToAdd.add(headerRow);
		for (UserElement userElement : userList) {
			// Creating a data row
			List<String> firstRow = loadDataOnRowForUserXlsx(
					userElement, isODBEnabled, isBackupEnabled,
					isSyncEnabled, isO365Enabled);
			recordToAdd.add(firstRow);
		}
		return recordToAdd;
	}

	/**
	 * Ten fixed columns, then 3 for ODB, 3 for backup, 3 for sync and 2 for O365, in that order.
	 * With all flags on there are 21 columns.
	 */
	List<String> createHeaderRowForUserXlsx(boolean isODBEnabled,
			boolean isBackupEnabled, boolean isSyncEnabled,
			boolean isO365Enabled) {
		List<String> headerRow = new ArrayList<>();
		headerRow.add("User ID");
		headerRow.add("Display Name");
		headerRow.add("Email ID");
		headerRow.add("Department");
		headerRow.add("Location");
		headerRow.add("User Type");
		headerRow.add("User Status");
		headerRow.add("Is Local User");
		headerRow.add("Created Timestamp");
		headerRow.add("Last Logged In Time");

		if (isODBEnabled) {
			
			headerRow.add("Odb Login Id");
			headerRow.add("Backup Target Assigned");
			headerRow.add("Reason");
		}
		if (isBackupEnabled) {
			headerRow.add("Backup Policy Name");
			headerRow.add("Is Backup Enabled");
			headerRow.add("Backup Policies Admin");
		}
		if (isSyncEnabled) {
			headerRow.add("Sync Policy Name");
			headerRow.add("Is Sync Enabled");
			headerRow.add("Sync Policies Admin");
		}
		if (isO365Enabled) {
			headerRow.add("O365 Policy Name");
			headerRow.add("Is O365 Backup Enabled");
		}
		return headerRow;
	}

	/**
	 * Builds one data row in exactly the header's column order. Empty or missing text values
	 * become "", except the ODB login id and the policy names, which are added as they are, null
	 * included.
	 */
	List<String> loadDataOnRowForUserXlsx(
			UserElement userElement, boolean isODBEnabled,
			boolean isBackupEnabled, boolean isSyncEnabled,
			boolean isO365Enabled) {
		List<String> firstRow = new ArrayList<>();
		firstRow.add(userElement.getUserName());
		if (!StringUtils.isEmpty(userElement.getDisplayName())) {
			firstRow.add(userElement.getDisplayName());
		} else {
			firstRow.add("");
		} 
		if (!StringUtils.isEmpty(userElement.getEmailId())) {
			firstRow.add(userElement.getEmailId());
		} else {
			firstRow.add("");
		} 
		if (!StringUtils.isEmpty(userElement.getDepartment())) {
			firstRow.add(userElement.getDepartment());
		} else {
			firstRow.add("");
		} 
		try {
			if (!StringUtils.isEmpty(userElement.getLocation())) {
				firstRow.add(userElement.getLocation());
			} else {
				firstRow.add("");
			}
		} catch (Exception e) {
			logger.error(" Exception  :" + e.getMessage());
			logger.error(" Exception  :" + e);
		} 

		// When several flags are set, Admin wins over Read Only Admin, and Read Only Admin wins
		// over Guest User.
		if (userElement.isAdmin()) {
			firstRow.add("Admin");
		} else if (userElement.isReadOnlyAdmin()) {
			firstRow.add("Read Only Admin");
		} else if (userElement.isGuest()) {
			firstRow.add("Guest User");
		} else {
			firstRow.add("User");
		}

		// Deleted takes precedence over the active and blocked state.
		if (!userElement.isDeleted()) {
			if (userElement.isActive()) {
				firstRow.add("Active");
			} else {
				firstRow.add("Blocked");
			}
		} else {
			firstRow.add("Deleted");
		} 
		if (userElement.isLocalUser()) {
			firstRow.add("Y");
		} else {
			firstRow.add("N");
		} 
		try {
			String createdTimeDate = userElement.getCreatedTimestamp();
			if (!StringUtils.isEmpty(createdTimeDate)) {
				// Timestamps are stored as epoch milliseconds in a string. For example, "86400000"
				// is one day after the epoch.
				long dateLong = Long.parseLong(createdTimeDate);
				firstRow.add(getDate(dateLong));
			} else {
				firstRow.add("");
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		} 
		// The last login time is stored and formatted the same way as the creation time: epoch
		// milliseconds in text, printed as MM/dd/yyyy HH:mm:ss.
		try {
			String lastLoggedInDateInString = userElement.getLastLoggedInTime();
			if (!StringUtils.isEmpty(lastLoggedInDateInString)) {
				long dateLong = Long
						.parseLong(lastLoggedInDateInString);
				firstRow.add(getDate(dateLong));
			} else {
				firstRow.add("");
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		} 
		if (isODBEnabled) {
			firstRow.add(userElement.getOdbLoginId());
			if (userElement.isBackupTargetAssigned()) {
				firstRow.add("Yes");
			} else {
				firstRow.add("No");
			} 
			// Reason is filled only when no backup target is assigned.
			if (!userElement.isBackupTargetAssigned()) {
				// getCommentsForErrorCode turns the code into text. Code 0 gives "Newly created
				// user".
				firstRow.add(getCommentsForErrorCode(
						userElement.getBackupTargetErrorCode()));
			} else {
				firstRow.add("");
			} 
		}
		if (isBackupEnabled) {
			firstRow.add(userElement.getPolicyName());
			if (userElement.isBackupEnabled()) {
				firstRow.add("Y");
			} else {
				firstRow.add("N");
			}
			BackupPoliciesAdminList backupPolicyAdminList = userElement
					.getBackupPoliciesAdminList();
			if (backupPolicyAdminList != null) {
				List<String> backupPoliciesAdmin = backupPolicyAdminList
						.getBackupPoliciesAdmin();
				// The names are joined with commas, so ["P1", "P2"] gives "P1,P2". The wrapper's
				// list must be non-null.
				String backupPolicies = backupPoliciesAdmin.stream()
						.collect(Collectors.joining(","));
				firstRow.add(backupPolicies);
			} else {
				firstRow.add("");
			} 
		}

		if (isSyncEnabled) {
			firstRow.add(userElement.getSyncPolicyName());
			firstRow.add(userElement.isSyncEnabled() ? "Y" : "N");

			SyncPoliciesAdminList syncPolicyAdminList = userElement
					.getSyncPoliciesAdminList();
			if (syncPolicyAdminList != null) {
				List<String> syncPoliciesAdmin = syncPolicyAdminList
						.getSyncPoliciesAdmin();
				// Same comma joining for sync admin policies. The wrapper's list must be non-null
				// here as well.
				String syncPolicies = syncPoliciesAdmin.stream()
						.collect(Collectors.joining(","));
				firstRow.add(syncPolicies);
			} else {
				firstRow.add("");
			}
		}
		if (isO365Enabled) {
			firstRow.add(userElement.getOdbPolicyName());
			if (userElement.isOnedriveBkpEnabled()) {
				firstRow.add("Y");
			} else {
				firstRow.add("N");
			}
		}

		return firstRow;
	}

	/**
	 * Writes the rows in list order onto a new sheet named "FIRST SHEET". A fresh style and font
	 * are created for every header cell, so a 21-column header creates 21 of each.
	 */
	void createExcelForUserXlsx(List<List> l1, XSSFWorkbook workbook)
			throws Exception {

		XSSFSheet firstSheet = workbook.createSheet("FIRST SHEET");

		int rownum = 0;
		Cell cell;
		Row row;
		try {
			// Each inner list becomes one row, with list index k going to column k.
			for (int j = 0; j < l1.size(); j++) {
				// rownum advances together with j, so each row index matches its position in the
				// list.
				row = firstSheet.createRow(rownum);
				List<String> l2 = l1.get(j);
				for (int k = 0; k < l2.size(); k++) {
					cell = row.createCell(k);
					// Every value is written as a string cell, including dates and the Y/N flags.
					cell.setCellValue(l2.get(k));
					// Header row gets its own style
					if (rownum == 0) {
						XSSFCellStyle cellStyle = workbook.createCellStyle();
						cellStyle.setFillForegroundColor((short) 51);
						cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

						XSSFFont font = workbook.createFont();
						font.setFontName("Arial");
						font.setFontHeightInPoints((short) 10);
						font.setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
						cellStyle.setFont(font);
						cell.setCellStyle(cellStyle);
					}
				}
				rownum++;
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}
	}

	/**
	 * Always writes to reports/Users.xlsx under the mount point, replacing the last export.
	 */
	void writeExcelForUserXlsx(XSSFWorkbook workbook) { // write to fixed file directory
		
		// The stream is closed even when the write fails. A failure is only logged, so the
		// export's caller cannot tell it happened.
		try (FileOutputStream fos = new FileOutputStream(new File(
				PCHelperConstant.getPropertyFileValueParacloudMountPoint()
						+ "/reports/Users.xlsx"))) {
			XSSFCellStyle hsfstyle = workbook.createCellStyle();
			hsfstyle.setBorderBottom(CellStyle.BORDER_THIN);
			hsfstyle.setFillBackgroundColor((short) 245);

			workbook.write(fos);
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}
	}

	/**
	 * Formats as MM/dd/yyyy HH:mm:ss in the JVM's default time zone. A new SimpleDateFormat is
	 * made on each call because instances are not thread-safe.
	 */
	private String getDate(long dateVal) {

		String date = "";
		try {
			SimpleDateFormat df2 = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm:ss");

			Date dateD = new Date(dateVal);

			date = df2.format(dateD);
		} catch (NumberFormatException e) {
			logger.trace("NumberFormatException  " + e);
			logger.error("NumberFormatException  " + e.getMessage());
		}
		return date;
	}

	/**
	 * Returns the SHA-512 digest as 128 lowercase hex characters (64 bytes), computed over the
	 * input's bytes in the platform default charset.
	 */
	private String generatePassWordhash(String passHash) {

		// addProvider does nothing when BouncyCastle is already installed, so repeat calls do not
		// stack providers.
		Security.addProvider(new BouncyCastleProvider());
		byte[] digesta = null;

		try {

			// The "BC" provider name selects BouncyCastle's SHA-512 implementation over the JDK's
			// own.
			MessageDigest mda = MessageDigest.getInstance("SHA-512",
					"BC");

			digesta = mda.digest(passHash.getBytes());

		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {

			logger.trace("getSHA512hash : " + e);
			logger.trace(e.getMessage());
		}
		return Hex.encodeHexString(digesta);
	}

	@Override
	public void removeUsersByName(int cloudId,
			List<String> userNames) {
		// Removes the users from both the user store and the deleted-user store.
		userDao.deleteUsersByName(cloudId, userNames);
		deletedUserDao.removeDeletedUser(cloudId, userNames);
	}

	/**
	 * Creates a user from an AAD record. Any licence whose seat count is used up is switched off,
	 * and the user is refused only when no licence remains. The user principal name becomes the
	 * user name, the lower-cased name and the AAD login id. A UserLimitReachedException reaches
	 * the caller unwrapped; any other exception is wrapped in a new Exception.
	 */
	@Override
	public boolean createUserFromAAD(int cloudId, String cloudName,
			AADUserElement aadUserElement, String migratedBy,
			boolean isSyncEnabled, boolean isBackupEnabled,
			boolean isO365BackupEnabled, Cloud cloud)
			throws Exception {
		boolean userMigrated = false;
		try {
			userDao.getUserByUserNameOrEmail(cloudId,
					aadUserElement.getUserName());
			// Hitting a license limit turns off that one feature for the new user rather than
			// failing. For example, with 50 backup seats and 50 backup users present, the user is
			// created without backup.
			if (cloud.getNoOfBackupUsersAllowed()
					<= countOfPresentBackupUsers(cloudId, cloudName,
							true)) {
				isBackupEnabled = false;
			}
			if (cloud.getNoOfSyncUsersAllowed() <= countOfPresentSyncUsers(
					cloudId, cloudName, true)) {
				isSyncEnabled = false;
			}
			boolean odbBkpEnabled = false;
			boolean exchangeBkpEnabled = false;

			// One O365 flag turns on both OneDrive and Exchange backup.
			if (isO365BackupEnabled) {
				odbBkpEnabled = true;
				exchangeBkpEnabled = true;
			}

			// The OneDrive seat count governs both OneDrive and Exchange backup, so reaching it
			// turns off both.
			if (cloud.getNoOfOdbBackupUsersAllowed() <= countOfPresentODBBackupUsers(
					cloudId, cloudName, true)) {
				odbBkpEnabled = false;
				exchangeBkpEnabled = false;
			}
			// The user is refused only when every feature has been switched off by the request or
			// by a limit.
			if (!isBackupEnabled && !isSyncEnabled && !odbBkpEnabled
					&& !exchangeBkpEnabled) {
				throw new UserLimitReachedException("user limit reached");
			}

			User user = new User();
			UUID uuid = UUID.randomUUID();
			String recoveryKey = String.valueOf(uuid);
			user.setSecurityRecoveryKey(recoveryKey);
			user.setActive(true);
			user.setAdmin(false);
			user.setBackupEnabled(isBackupEnabled);
			user.setSyncEnabled(isSyncEnabled);
			user.setOnedriveBkpEnabled(odbBkpEnabled);
			user.setExchangeBkpEnabled(exchangeBkpEnabled);
			user.setFirstLogin(true);
			user.setShareEnabled(true);
			// The principal name, not the record's user name field, is stored as the user name.
			user.setUserName(aadUserElement.getUserPrincipalName());
			// Email falls back to the principal name when AAD has no mail value.
			if (StringUtils.isEmpty(aadUserElement.getMail())) {
				user.setEmailId(aadUserElement.getUserPrincipalName());
			} else {
				user.setEmailId(aadUserElement.getMail());
			}
			user.setCreatedTimestamp(
					String.valueOf(System.currentTimeMillis()));
			user.setDisplayName(aadUserElement.getDisplayName());
			user.setMigratedBy(migratedBy);
			user.setlocalUser(false);
			user.setLocation(aadUserElement.getOfficeLocation());
			user.setDepartment(aadUserElement.getDepartment());
			// AAD users are always created with account status true. No status is read from the
			// record.
			user.setAccountStatus(true);
			// A null principal name throws here, and the generic handler rethrows it wrapped in an
			// Exception.
			user.setUserNameLowerCase(aadUserElement.getUserPrincipalName().toLowerCase());
			user.setAadLoginId(aadUserElement.getUserPrincipalName());
			if (!StringUtils.isEmpty(aadUserElement.getDefaultPolicy())) {
				user.setPolicyName(aadUserElement.getDefaultPolicy());
			}
			if (!StringUtils
					.isEmpty(aadUserElement.getDefaultSyncPolicy())) {
				user.setSyncPolicyName(
						aadUserElement.getDefaultSyncPolicy());
			}
			if (!StringUtils.isEmpty(aadUserElement.getDefaultOdbPolicy())) {
				user.setOdbPolicyName(aadUserElement.getDefaultOdbPolicy());
			}
			UserElement userElement = new UserElement();
			// Copies properties whose names match from User into UserElement, so only those fields
			// reach createUser.
			BeanUtils.copyProperties(user, userElement);
			// The flag passed here is true, while the other creation paths pass false.
			UserElement createduserElement = createUser(cloudId, cloudName,
					userElement, true, userDao);
			// A migration record is saved only when createUser returns a user.
			if (createduserElement != null) {
				userMigrated = true;
				MigrationStatus migrationStatus = new MigrationStatus();
				migrationStatus.setMigratedBy(migratedBy);
				migrationStatus.setMigratededTimestamp(
						System.currentTimeMillis());
				migrationStatus.setMigrated(true);
				migrationStatus.setUserName(user.getUserName());
				migrationStatus.setEmailId(user.getEmailId());
				migrationStatusDao.saveMigrationStatus(cloudId,
						migrationStatus);
			}
		} catch (UserLimitReachedException e) {
			throw new UserLimitReachedException("user limit reached");
		} catch (Exception e) {
			logger.error(" Exception  :" + e);
			logger.debug(" Exception  :" + e.getMessage());
			throw new Exception(e);
		}
		return userMigrated;
	}

	/**
	 * Looks up the named sync policy and converts it. An unknown name gives null.
	 */
	@Override
	public SyncPolicyElement getSyncPolicyElement(int cloudId,
			String cloudName, String syncPolicyName) {
		SyncPolicyElement syncPolicyElement = getSyncPolicyElement(
				cloudId, syncPolicyDao.getSyncPolicy(cloudId, cloudName,
						syncPolicyName));
		return syncPolicyElement;
	}

	// Returns at most 100 OneDrive-backup users that have no OneDrive device yet
	@Override
	public List<User> getUsersWithoutDevices(int cloudId) {
		List<User> users = userDao.getAllOneDriveBkpEnabledUsers(cloudId);
		// Null or empty gives a new empty list, never null.
		if (CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			return new ArrayList<>();
		}
		List<User> usersWithoutDrive = new ArrayList<>();
				
		for (User user : users) {
			// One device lookup per user, until 100 users without a device have been found.
			Device device = deviceDao.getOneDriveDeviceforUser(cloudId,
					user.getUserName());
			if (device == null) {
				usersWithoutDrive.add(user);
				// Stops at 100 users, so later users get no device lookup on this call.
				if (usersWithoutDrive.size() >= 100) {
					return usersWithoutDrive;
				}
			}
		}
		return usersWithoutDrive;
	}

	/**
	 * Branch order matters: failedMailBox wins over secAdmin, and secAdmin wins over the default
	 * branch. So only one file kind is written per call. Returns false when the collected set is
	 * empty, the write fails, or any lookup throws.
	 */
	@Override
	public boolean createTextForBlackListAndMappedUser(int cloudId, String cloudName, boolean isAllUser, boolean secAdmin, boolean newOdbUser, boolean failedMailBox) {
		boolean result = false;

		try {
			logger.debug("...isAllUser..."+isAllUser+"....secAdmin..."+secAdmin);
			logger.debug("...newOdbUser..."+newOdbUser+"....failedMailBox..."+failedMailBox);
			if (failedMailBox) {
				//create text file for failed mail box user
				List<User> userList = userDao.getAllFailedMailBox(cloudId);
				Set<String> emaildIds = new HashSet<String>();
				for(User user : userList) {
					emaildIds.add(user.getEmailId());
				}
				result = createTextFileForOdb(emaildIds,"Failed MailBox");
			}else if(secAdmin) {
				if (isAllUser) {
					Set<String> mappedUserList = new HashSet<String>();
					List<User> usersList = new ArrayList<User>();
					// Fetches page i until the DAO returns an empty or null page. There is no
					// upper bound, so every user of the cloud is held in memory before the file is
					// written.
					for (int i = 0; ; i++) {
						List<User> users = userDao.getAllUsers(cloudId, cloudName, i);
						if (CollectionUtils.isEmpty(users)) {
							break;
						} else {
							usersList.addAll(users);
						}
					}
					for (User userData : usersList) {
						getListOfUserName(mappedUserList, userData);
					}
					result = createTextFileForOdb(mappedUserList, "Mapped Users");
				} else {
					Set<String> blackListUserList = new HashSet<String>();
					// Blacklist entries supply only names. The full users are loaded next so each
					// line can prefer the ODB login id.
					List<O365BlackListUser>  blackListUsers = userDao.getAllO365BlockedListUser(cloudId);
					logger.debug("........"+blackListUsers.size());
					List<String> blackListUsersNames = new ArrayList<String>();
					for(O365BlackListUser blackListUserData : blackListUsers) {
						blackListUsersNames.add(blackListUserData.getUserName());
					}
					List<User> userList = userDao.getAllUsersForNames(cloudId, blackListUsersNames);
					for (User user : userList) {
						getListOfUserName(blackListUserList, user);
					}
					result = createTextFileForOdb(blackListUserList,"Black List Users");
				}
			}else {
				// In muxed mode the file lists ODB login ids instead of email ids. Users without
				// an ODB login id are left out of the file but still go through the error-code
				// update below.
				boolean muxedEnabled = PCHelperConstant.isMuxedEnabled();
				logger.debug(".muxedEnabled..."+muxedEnabled);
				//create text file for target not assigned user
				List<User>  blackListUsers = userDao.getAllBackupTargetNotAssignedUser(cloudId);
				Set<String> blackListUsersNames = new HashSet<String>();
				for(User blackListUserData : blackListUsers) {
					if(blackListUserData != null) {
						if(!muxedEnabled) {
							if(!blackListUsersNames.contains(blackListUserData.getEmailId())) {
								blackListUsersNames.add(blackListUserData.getEmailId());
							}
						}else {
							if(StringUtils.isNotEmpty(blackListUserData.getOdbLoginId())) {
								if(!blackListUsersNames.contains(blackListUserData.getOdbLoginId())) {
									blackListUsersNames.add(blackListUserData.getOdbLoginId());	
								}					
							}
							// Writing the file also changes data. In muxed mode only, a user whose
							// error code is still 0 is stamped with 204 and saved. Users already
							// carrying a non-zero code are not saved again, so repeated calls do
							// not rewrite them.
							if(blackListUserData.getBackupTargetErrorCode() == 0) {
								blackListUserData.setBackupTargetErrorCode(204);
								userDao.saveUser(cloudId, cloudName, blackListUserData);
							}
						}
					}
				}
				// New ODB users from the failed-mailbox list are always added by email id, even in
				// muxed mode where the entries above are ODB login ids.
				List<User> userList = userDao.getAllFailedMailBox(cloudId);
				for(User user : userList) {
					if(user.isNewOdbUser()) {
						blackListUsersNames.add(user.getEmailId());
					}
				}
				// The header string is written verbatim as the first line of the file.
				result = createTextFileForOdb(blackListUsersNames,"size=50000");
			}
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}

		return result;
	}
	private void getListOfOdbOrEmailIdFromUser(List<String> odbOrEmailIdList, User userData) {
		odbOrEmailIdList.add(userData.getEmailId());
	}

	/**
	 * Prefers the ODB login id and falls back to the email id. The set removes duplicates, so two
	 * users sharing an id yield one line. A null email id is stored as null and later written as
	 * the text "null".
	 */
	private void getListOfUserName(Set<String> odbOrEmailIdList, User userData) {
		if (!StringUtils.isEmpty(userData.getOdbLoginId()))
			odbOrEmailIdList.add(userData.getOdbLoginId());
		else
			odbOrEmailIdList.add(userData.getEmailId());
	}
	
	/**
	 * Writes to one fixed path and replaces its previous content on each call. The layout is the
	 * header line, then one entry per line, with no trailing newline. Entry order follows set
	 * iteration, so it is not stable between runs. On an empty or null set the file is left
	 * untouched and false is returned.
	 */
	private boolean createTextFileForOdb(Set<String> odbOrEmailIdList, String excelHeader) {
		boolean result = false;
		if (!CollectionUtils.isEmpty(odbOrEmailIdList)) {
			// FileWriter uses the platform default charset. The try-with-resources closes the file
			// even when a write fails.
			try (FileWriter fileWriter = new FileWriter("/var/www/odbInfo/BlackList_And_Active_User.txt")) {
				fileWriter.write(excelHeader);

				for (String emailId : odbOrEmailIdList)
					fileWriter.write("\n" + emailId);

				result = true;
			} catch (IOException e1) {
				logger.error(" Exception  :" + e1);
				logger.debug(" Exception  :" + e1.getMessage());

			}
		}
		return result;
	}
	
	@Override
	public BackupPolicy getBackupPolicy(int cloudId, String policyName) {
		// Delegates the lookup by policy name. isUserUnderLegalHold and updateUserInfo use the
		// same DAO call.
		return userDao.getBackupPolicyByPolicyName(cloudId, policyName);
	}
	@Override
	public SyncPolicy getSyncPolicyByPolicyName(int cloudId, String policyName) {
		return userDao.getSyncPolicyByPolicyName(cloudId, policyName);
	}
	
	@Override
	public long getSyncPolicyMappedUserCountbyPolicyName(int cloudId, String policyName) {
		return userDao.getSyncPolicyMappedUserCountbyPolicyName(cloudId, policyName);
	}

	@Override
	public void mapODBIdsByFilePath(UserListElement userListElement) {

		// Each element has its own try, so one failing lookup does not stop the remaining
		// mappings.
		if (userListElement != null && !CollectionUtils.isEmpty(userListElement.getUserList())) {
			for (UserElement userElement : userListElement.getUserList()) {
				try {
					// Looks the user up by the element's email id under cloud id 1, not under any
					// caller-supplied cloud. An unknown email is skipped without error.
					User userByUserNameOrEmail = userDao.getUserByUserNameOrEmail(1, userElement.getEmailId());
					if (userByUserNameOrEmail != null) {
						// Setting the id on the loaded user does not persist anything. Only the
						// updateODBId call below writes it.
						userByUserNameOrEmail.setOdbLoginId(userElement.getOdbLoginId());
						// The write uses the stored user name, so the id is saved under the user's
						// name as stored, not as the input spelled it.
						userDao.updateODBId(1, userByUserNameOrEmail.getUserName(), userElement.getOdbLoginId());
						logger.debug("Updating " + userElement.getEmailId() + " ODB Id as :"
								+ userElement.getOdbLoginId());
					}
				} catch (Exception e) {
					logger.trace(" Exception  :" + e);
					logger.error(" Exception  :" + e.getMessage());
				}
			}
		}
		else {
			logger.debug("userListElement is empty......");
		}
	}
	
	/**
	 * Only the presence of an entry named "AAD Enabled" is checked; its value is not read. A null
	 * list throws here.
	 */
	private boolean isAADEnabled(List<CloudCustomisableDetails> list) {
		boolean isAADEnabled = false;
		
		for(CloudCustomisableDetails  customisableDetails : list) {
			// The match is case-sensitive, unlike the other licence checks here, so "aad enabled"
			// does not count. A null entry throws.
			if("AAD Enabled".equals(customisableDetails.getName())){
				isAADEnabled = true;
				break;
			}
		}
		return isAADEnabled;
	}
	
	@Override
	public UserElement getUserByUserName(Cloud cloud, String userName) {

		List<MiniCloudElement> cloudElements = new ArrayList<>();
		UserElement usrElement = new UserElement();
		int cloudId = cloud.getCloudId();
		String cloudName = cloud.getCloudName();
		User user = userDao.getUserByUserName(cloudId, userName);
		// The AAD login id lookup is a fallback. It runs only when the plain user name lookup
		// misses and the cloud carries the AAD entry.
		if(user == null && isAADEnabled(cloud.getCloudCustomisableDetails())) {
			user = userDao.getUserByUserNameOrAADLoginId(cloudId, userName);
		}
		// Returns null when neither lookup finds a user; callers must handle that.
		if (user != null) {
			BaseController.printLogs("USer not null :" + user.getUserName() + " user active:" + user.isActive(),
					PCHelperConstant.isBrevityLogging());

			List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao.getAccessControlMappingsByUser(cloudId,
					cloudName, user.getUserId());
			if (!CollectionUtils.isEmpty(ucacList)) {
				MiniCloudElement cloudElement;
				for (UserCloudAccessControl ucac : ucacList) {
					cloudElement = new MiniCloudElement();
					// Mappings whose mini cloud no longer resolves are skipped rather than added
					// as empty elements.
					MiniCloud miniCloud = miniCloudDao.getMiniCloudByID(cloudId, cloudName, ucac.getMiniCloudFK());
					if (miniCloud != null) {
						BeanUtils.copyProperties(miniCloud, cloudElement);
						cloudElements.add(cloudElement);
					}

				}
			}

			MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
			miniCloudElementList.setMiniClouds(cloudElements);
			usrElement.setMiniCloudElementList(miniCloudElementList);

			BeanUtils.copyProperties(user, usrElement);
			if (StringUtils.isEmpty(user.getLastModifiedTimestamp()))
				usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
			// Unlike getUserByUserNameOrEmail, this method never attaches an office backup policy
			// and does not set backupTargetAssigned explicitly.
			usrElement.setShareEnabled(user.isShareEnabled());
			
		PciAuthorizationTokens authorizationTokens	=	pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName, user.getUserId());
			
			// The policy name is checked on the copied element but looked up from the user. The
			// policy element is attached only when the conversion yields a non-null result.
			if (!StringUtils.isEmpty(usrElement.getPolicyName())) {
				BackupPolicyElement backupPolicyElement = getBackupPolicyElement(cloudId,
						backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName()));
				if (backupPolicyElement != null)
					usrElement.setBackupPolicyElement(getBackupPolicyElement(cloudId,
							backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName())));
			}
			if (!StringUtils.isEmpty(usrElement.getSyncPolicyName())) {
				SyncPolicyElement syncPolicyElement = getSyncPolicyElement(cloudId,
						syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName()));
				if (syncPolicyElement != null)
					usrElement.setSyncPolicyElement(getSyncPolicyElement(cloudId,
							syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName())));
			}
			// Only read-only admins get the lists of backup, sync and ODB policies they
			// administer; other users leave these unset.
			if (user.isReadOnlyAdmin()) {
				BackupPoliciesAdminList backupPolicyAdminList = new BackupPoliciesAdminList();
				backupPolicyAdminList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
				usrElement.setBackupPoliciesAdminList(backupPolicyAdminList);
				SyncPoliciesAdminList syncPolicyAdminList = new SyncPoliciesAdminList();
				syncPolicyAdminList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
				usrElement.setSyncPoliciesAdminList(syncPolicyAdminList);
				OdbPolicesAdminList odbPolicesAdminList = new OdbPolicesAdminList();
				odbPolicesAdminList.setOdbPoliciesAdminForUser(user.getOdbPoliciesAdmin());
				usrElement.setOdbPoliciesAdminList(odbPolicesAdminList);
			}
			// External storage counts as authorized exactly when a token record exists for the
			// user.
			if(authorizationTokens != null )
				usrElement.setExternalStorageAuthorized(true);
			else
				usrElement.setExternalStorageAuthorized(false);
			
			return usrElement;
		} else
			return null;
	}

	/**
	 * Same mapping as getUserByUserName, but with no user name fallback. It also attaches the
	 * office backup policy when ODB backup is enabled and a policy is named.
	 */
	@Override
	public UserElement getUserByAADLoginId(Cloud cloud, String aadLoginId) {
		
		int cloudId = cloud.getCloudId();
		String cloudName = cloud.getCloudName();
		
		List<MiniCloudElement> cloudElements = new ArrayList<>();
		UserElement usrElement = new UserElement();
		// Only the AAD login id is matched. A miss returns null at once.
		User user = userDao.getUserByAADLoginId(cloudId, aadLoginId);
		
		if (user != null) {
			BaseController.printLogs("USer not null :" + user.getUserName(), PCHelperConstant.isBrevityLogging());

			List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao.getAccessControlMappingsByUser(cloudId,
					cloudName, user.getUserId());
			if (!CollectionUtils.isEmpty(ucacList)) {
				MiniCloudElement cloudElement;
				for (UserCloudAccessControl ucac : ucacList) {
					cloudElement = new MiniCloudElement();
					MiniCloud miniCloud = miniCloudDao.getMiniCloudByID(cloudId, cloudName, ucac.getMiniCloudFK());
					if (miniCloud != null) {
						BeanUtils.copyProperties(miniCloud, cloudElement);
						cloudElements.add(cloudElement);
					}

				}
			}

			MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
			miniCloudElementList.setMiniClouds(cloudElements);
			usrElement.setMiniCloudElementList(miniCloudElementList);

			BeanUtils.copyProperties(user, usrElement);
			if (StringUtils.isEmpty(user.getLastModifiedTimestamp()))
				usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());
			usrElement.setShareEnabled(user.isShareEnabled());
			
		PciAuthorizationTokens authorizationTokens	=	pciAuthorizationTokensDao.getPciAuthorizationTokensForUserId(cloudId, cloudName, user.getUserId());
			
			if (!StringUtils.isEmpty(usrElement.getPolicyName())) {
				BackupPolicyElement backupPolicyElement = getBackupPolicyElement(cloudId,
						backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName()));
				if (backupPolicyElement != null)
					usrElement.setBackupPolicyElement(getBackupPolicyElement(cloudId,
							backupPolicyDao.getBackupPolicy(cloudId, cloudName, user.getPolicyName())));
			}
			if (!StringUtils.isEmpty(usrElement.getSyncPolicyName())) {
				SyncPolicyElement syncPolicyElement = getSyncPolicyElement(cloudId,
						syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName()));
				if (syncPolicyElement != null)
					usrElement.setSyncPolicyElement(getSyncPolicyElement(cloudId,
							syncPolicyDao.getSyncPolicy(cloudId, cloudName, user.getSyncPolicyName())));
			}
			// Only the OneDrive flag qualifies here, so a user with Exchange backup alone gets no
			// office policy element.
			if(user.isOnedriveBkpEnabled() && !StringUtils.isEmpty(user.getOdbPolicyName())) {
				OfficeBackupPolicyElement officeBackupPolicyElement = getOfficeBackupPolicyElement(cloudId, userDao.getOfficeBackupPolicyByPolicyName(cloudId,user.getOdbPolicyName()));
				if (officeBackupPolicyElement != null)
					usrElement.setOfficeBackupPolicyElement(officeBackupPolicyElement);
			}			
			if (user.isReadOnlyAdmin()) {
				BackupPoliciesAdminList backupPolicyAdminList = new BackupPoliciesAdminList();
				backupPolicyAdminList.setBackupPoliciesAdmin(user.getBackupPoliciesAdmin());
				usrElement.setBackupPoliciesAdminList(backupPolicyAdminList);
				SyncPoliciesAdminList syncPolicyAdminList = new SyncPoliciesAdminList();
				syncPolicyAdminList.setSyncPoliciesAdmin(user.getSyncPoliciesAdmin());
				usrElement.setSyncPoliciesAdminList(syncPolicyAdminList);
				OdbPolicesAdminList odbPolicesAdminList = new OdbPolicesAdminList();
				odbPolicesAdminList.setOdbPoliciesAdminForUser(user.getOdbPoliciesAdmin());
				usrElement.setOdbPoliciesAdminList(odbPolicesAdminList);
			}
			if(authorizationTokens != null )
				usrElement.setExternalStorageAuthorized(true);
			else
				usrElement.setExternalStorageAuthorized(false);
			
			return usrElement;
		} else
			return null;		
	}

	/**
	 * Blocks devices of active, backup-enabled users whose policy has a days-not-heard limit. A
	 * limit of 0 or -1 skips the user entirely. Already-blocked devices and devices never heard
	 * from (last heard 0) are skipped. The try wraps one user, so an exception abandons that
	 * user's remaining devices but not other users.
	 */
	@Override
	public void autoDeviceBlockBasedOnPolicy(Cloud cloud) {
		List<User> allActiveUsers = userDao.getAllActiveUsers(cloud.getCloudId());
		// getAllActiveUsers must return a list. Null entries inside it are skipped.
		for (User user : allActiveUsers) {
			try {
				if(user!=null) {
					// Users without backup or without a policy name are skipped before any policy
					// lookup.
					if (user.isBackupEnabled() && !StringUtils.isEmpty(user.getPolicyName())) {
						BackupPolicy backupPolicy = userDao.getBackupPolicyByPolicyName(cloud.getCloudId(),
								user.getPolicyName());
						if (backupPolicy != null && backupPolicy.getNoOfDaysToKeepDeviceNotHeard() != 0
								&& backupPolicy.getNoOfDaysToKeepDeviceNotHeard() != -1) {
							List<DeviceBackupOverView> allOverviews = deviceDao.getAllOverviews(cloud.getCloudId(),
									user.getUserName());
							for (DeviceBackupOverView bkpOverview : allOverviews) {
								if (bkpOverview != null && !bkpOverview.isDeviceBolcked()
										&& bkpOverview.getLastHeardTime() != 0) {
									// The round trip through the string drops milliseconds. Hours
									// and minutes are then zeroed, so days are counted from the
									// start of the last-heard day in the default time zone;
									// seconds are kept. Example: last heard 10th 23:50, now 13th
									// 00:10, gives 3 days instead of 2.
									DateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
									Date yourDate = format.parse(getDateInFormat(bkpOverview.getLastHeardTime()));
									yourDate.setHours(0);
									yourDate.setMinutes(0);
									DateTime dt1 = new DateTime(yourDate);
									DateTime dt2 = new DateTime();
									int daysDifference = Days.daysBetween(dt1, dt2).getDays();
									// The count must be strictly greater than the limit. With a
									// limit of 7, 7 days is kept and 8 is blocked. Devices heard
									// on the current day are never blocked, even under a negative
									// limit other than -1.
									if (daysDifference != 0
											&& daysDifference > backupPolicy.getNoOfDaysToKeepDeviceNotHeard()) {
										// The device is looked up by UUID with an empty cloud
										// name. blockDeviceByUserAndAudit then acts on it with no
										// further state check.
										Device device = deviceDao.getDeviceInfoByUUID(cloud.getCloudId(), "",
												bkpOverview.getDeviceUUID());
										blockDeviceByUserAndAudit(cloud, device, user, dt1);
									}
								}
							}
						}
					}
				}
			}catch(Exception e) {
				logger.error("Failed to block"+ e.getMessage());
				logger.trace("Failed to block"+ e);
			}
			
		}
		
	}
	@Override
	public List<User> getUsersForDataMigration(int cloudId) {
		
		// Delegates directly. The paged overload used by getAllBlockedUsersForDataMigration adds a
		// skipValue.
		return userDao.getUsersForDataMigration(cloudId);
	}
	
	/**
	 * Returns an empty string for null or 0. Callers that parse the result must filter those out
	 * first, because an empty string does not parse with this pattern.
	 */
	private static String getDateInFormat(Long deviceCreatedDate) {
		String dateStringFormat = "";
		if (deviceCreatedDate != null && deviceCreatedDate != 0) {
			try {
				// The month text in this pattern follows the default locale, and the parse in
				// autoDeviceBlockBasedOnPolicy uses the same default, so the round trip is
				// consistent within one JVM.
				SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
				Date dateD = new Date(deviceCreatedDate);
				dateStringFormat = df2.format(dateD);
			} catch (Exception e) {
				logger.error("Invalid date value ...." + deviceCreatedDate);
				logger.trace("Invalid date value ...." + e);
				logger.error("Invalid date value ...." + e.getMessage());
			}
		}
		return dateStringFormat;
	}
	/**
	 * Both lists are fetched with the same skipValue. A user is dropped only if the same name
	 * appears in the without-device result for that skip value.
	 */
	@Override
	public List<UserElement> getAllBlockedUsersForDataMigration(int cloudId, int skipValue) {
		
		List<UserElement> userElementList = new  ArrayList<>();
		List<User> usersList = userDao.getUsersForDataMigration(cloudId, skipValue) ;
		List<String> userNamesWithoutDevices = new  ArrayList<>();
		// An empty policy list, false and a null product type keep all three products on. A user
		// therefore counts as without devices only if backup, OneDrive and Exchange backup are all
		// enabled and they own no non-deleted device of those types.
		List<UserElement> userElementWithoutDevicesList = getAllUsersWithoutdevice(cloudId, skipValue, new  ArrayList<>(), false, null);
		for(UserElement userElement : userElementWithoutDevicesList) {
			userNamesWithoutDevices.add(userElement.getUserName());
		}
		logger.debug(" user names list ... "+usersList.size());
		for(User user : usersList) {
			logger.debug(" user names ... "+user.getUserName());
			// The names are matched with List.contains, which is case-sensitive.
			if(userNamesWithoutDevices.contains(user.getUserName())) {
				logger.debug("user does not have any device:"+user.getUserName());
				continue;
			}
			UserElement ue	=	new UserElement();
			BeanUtils.copyProperties(user, ue);
			ue.setShareEnabled(user.isShareEnabled());
			userElementList.add(ue);	
		}
		
		return userElementList;
	}
	@Override
	public boolean startMigration(int cloudId, String userName, String destOdbId) {
		// Returns the DAO's result unchanged.
		return userDao.startMigration(cloudId, userName, destOdbId);
	}

	@Override
	public List<User> getUsersWithoutOutlookDevices(int cloudId) {
		
		// The DAO list is only a starting set. Each user is then checked for an Outlook device, so
		// one call can make up to one device lookup per user.
		List<User> users = userDao.getAllExchangeBkpEnabledUsers(cloudId);
		if(CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			// Callers always get a list, never null. The list is empty when the DAO finds no
			// users.
			return new ArrayList<User>();
		}
		
		List<User> usersWithoutDrive = new ArrayList<User>();
		for(User user:users) {
			
			// At most 100 users are returned per call.
			
			Device device = deviceDao.getUsersWithoutOutlookDevices(cloudId, user.getUserName());
			// A null device means the user is counted as having no Outlook device. Only those
			// users are collected, up to the cap of 100.
			if(device==null) {
				usersWithoutDrive.add(user);
				if(usersWithoutDrive.size()>=100)
				{
					return usersWithoutDrive;
				}
			}
		}
		return usersWithoutDrive;
	}

	@Override
	public List<User> getAllOneDriveBkpEnabledUsers(int cloudId) {
		// A null or empty DAO result becomes a new empty list. Otherwise the DAO's own list is
		// returned.
		List<User> users = userDao.getAllOneDriveBkpEnabledUsers(cloudId);
		
		if(CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			return new ArrayList<User>();
		}		
		return users;
	}
	
	@Override
	public void updateMigrationStatusAndFolderName(int cloudId, String userName, String migratedFolderName) {
		// Delegates directly. The folder name and the status change are both written by the DAO.
		userDao.updateMigrationStatusAndFolderName(cloudId, userName, migratedFolderName);
		
	}
	
	/**
	 * Returns null for a null policy. Every other field is set only inside the non-null branch, so
	 * the closing log line always sees a non-null element.
	 */
	private OfficeBackupPolicyElement getOfficeBackupPolicyElement(int cloudId, OfficeBackupPolicy backupPolicy) {

		OfficeBackupPolicyElement element = null;
		List<String> odfolderPaths = new ArrayList<String>();
		List<String> mailfolderPaths = new ArrayList<String>();
		List<String> oduserExcludedFolderPaths = new ArrayList<String>();
		List<String> mailuserExcludedFolderPaths = new ArrayList<String>();
		List<String> odScheduleNames = new ArrayList<String>();
		List<String> mailScheduleNames = new ArrayList<String>();

		List<String> calloutScriptStrs = new ArrayList<String>();

		if (backupPolicy == null)
			return null;

		// getOdSchedules and getMailSchedules must both be non-null, and so must every schedule
		// entry in them.
		for (Schedule schedule : backupPolicy.getOdSchedules()) {
			odScheduleNames.add(schedule.getScheduleName());
		}
		
		for (Schedule schedule : backupPolicy.getMailSchedules()) {
			mailScheduleNames.add(schedule.getScheduleName());
		}
		
		// Null entries are skipped. Only the folder paths end up in the element, and the
		// per-folder BackupFolderElement is not added anywhere.
		for (BackupFolders backupFolder : backupPolicy.getOdBackupFolders()) {
			BackupFolderElement backupFolderElement = new BackupFolderElement();
			if (backupFolder == null)
				continue;
			backupFolderElement.setFolderPath(backupFolder.getFolderPath());
			backupFolderElement.setOsType(backupFolder.getOs());
			odfolderPaths.add(backupFolder.getFolderPath());
		}
		
		for (BackupFolders backupFolder : backupPolicy.getMailBackupFolders()) {
			BackupFolderElement backupFolderElement = new BackupFolderElement();
			if (backupFolder == null)
				continue;
			backupFolderElement.setFolderPath(backupFolder.getFolderPath());
			backupFolderElement.setOsType(backupFolder.getOs());
			mailfolderPaths.add(backupFolder.getFolderPath());
		}
		
		if (backupPolicy != null) {
			element = new OfficeBackupPolicyElement();
			// The explicit setters below run after copyProperties, so their values replace
			// anything copied under the same property names.
			BeanUtils.copyProperties(backupPolicy, element);
			// Same policygroupName convention as the backup and sync views.
			element.setPolicygroupName(backupPolicy.getPolicyName());
			element.setOdBackupFolderPaths(new ArrayList<>());
			element.getOdBackupFolderPaths().addAll(odfolderPaths);
			
			element.setMailBackupFolderPaths(new ArrayList<>());
			element.getMailBackupFolderPaths().addAll(mailfolderPaths);
			
		// Spring's StringUtils.isEmpty on a list is true only for null. An empty list still enters
		// the loop, and the path list then stays unset.
		if (!org.springframework.util.StringUtils.isEmpty(backupPolicy.getOdExcludedFolders())) {
			for (ExcludedFolders userExcludedFolders : backupPolicy.getOdExcludedFolders()) {
				ExcludedFolderElement userExcludedFolderElement = new ExcludedFolderElement();
				if (userExcludedFolders == null)
					continue;
				userExcludedFolderElement.setFolderPath(userExcludedFolders.getFolderPath());
				oduserExcludedFolderPaths.add(userExcludedFolders.getFolderPath());
			}
			// The excluded OD paths are set only when at least one non-null folder was found.
			if (!oduserExcludedFolderPaths.isEmpty())
				element.setExcludedOdFolderpaths(oduserExcludedFolderPaths);
			}
		
		if (!org.springframework.util.StringUtils.isEmpty(backupPolicy.getMailExcludedFolders())) {
			for (ExcludedFolders userExcludedFolders : backupPolicy.getMailExcludedFolders()) {
				ExcludedFolderElement userExcludedFolderElement = new ExcludedFolderElement();
				if (userExcludedFolders == null)
					continue;
				userExcludedFolderElement.setFolderPath(userExcludedFolders.getFolderPath());
				mailuserExcludedFolderPaths.add(userExcludedFolders.getFolderPath());
			}
			// The excluded mail paths are set only when at least one non-null folder was found.
			if (!mailuserExcludedFolderPaths.isEmpty())
				element.setExcludedMailFolderpaths(mailuserExcludedFolderPaths);
		}
			
		// calloutScriptStrs is never filled here, so the element always gets an empty callout
		// list.
		element.setCalloutScripts(calloutScriptStrs);
		
		// Unlike the search filter lists below, the main OneDrive and mail filter lists are
		// streamed without a null check, so the policy must supply both.
		List<InclusionFilter> filters = backupPolicy.getOdInclusionFilter();
    	
    	List<String> filterNames = filters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
    		filter.getFilterName()).collect(Collectors.toList());
    	// Filter names are set only when at least one filter has a non-null name. Filters with
    	// null names are dropped.
    	if(!CollectionUtils.isEmpty(filterNames)) {
    		element.setOdFilterInclusionName(filterNames);
    	}
    	
    	List<InclusionFilter> searchFilters = backupPolicy.getOdSearchInclusionFilter();
		if(!CollectionUtils.isEmpty(searchFilters)) {
			List<String> searchFlterNames = searchFilters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
				filter.getFilterName()).collect(Collectors.toList());
			if(!CollectionUtils.isEmpty(searchFlterNames)) {
				element.setSearchFilterInclusionName(searchFlterNames);
			}
		}
		
		List<InclusionFilter> mailfilters = backupPolicy.getMailInclusionFilter();
	    	
	    	List<String> mailfilterNames = mailfilters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
	    		filter.getFilterName()).collect(Collectors.toList());
	    	if(!CollectionUtils.isEmpty(mailfilterNames)) {
	    		element.setMailFilterInclusionName(mailfilterNames);
	    	}
	    	
	    	List<InclusionFilter> mailsearchFilters = backupPolicy.getMailSearchInclusionFilter();
			if(!CollectionUtils.isEmpty(mailsearchFilters)) {
				List<String> mailsearchFlterNames = mailsearchFilters.stream().filter(filter -> Objects.nonNull(filter.getFilterName())).map(filter -> 
					filter.getFilterName()).collect(Collectors.toList());
				if(!CollectionUtils.isEmpty(mailsearchFlterNames)) {
					element.setMailSearchFilterInclusionName(mailsearchFlterNames);
				}
			}
			
	    	element.setOdScheduleNames(new ArrayList<>());
			element.getOdScheduleNames().addAll(odScheduleNames);
			element.setMailScheduleNames(new ArrayList<>());
			element.getMailScheduleNames().addAll(mailScheduleNames);
			
			// Only the enabled UI preferences are copied. This view makes no call for the disabled
			// preferences.
			element.setEndpointUiPreferences(backupPolicy.getEndpointUiPreferences());
			
			//PG NAMES
			List<PrivacyGateway> list = backupPolicy.getOdPrivacyGateways();
			PrivacyGatewayMappingElement mappingElement = new PrivacyGatewayMappingElement();
			List<String> pgList = new ArrayList<>();
			for (PrivacyGateway privacyGateway : list) {
				if(privacyGateway == null) continue;
				// The fixed throttling name is set only when at least one non-null gateway exists.
				// With no gateways, the mapping has an empty name list and no throttling name.
				mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
				pgList.add(privacyGateway.getGatewayName());
			}
			mappingElement.setPrivacyGatewayNames(new ArrayList<>());
			mappingElement.setPrivacyGatewayNames(pgList);
			element.setOdPrivacyGatewayMappingElement(mappingElement);

			//MAIL PGS
			list = backupPolicy.getMailPrivacyGateways();
			mappingElement = new PrivacyGatewayMappingElement();
			pgList = new ArrayList<>();
			for (PrivacyGateway privacyGateway : list) {
				if(privacyGateway == null) continue;
				// The mail gateways follow the same rule as the OD gateways: a fresh mapping
				// element is used, so OD names never leak into the mail mapping.
				mappingElement.setGatewayNwThrottlingName("PGThrottle-name");
				pgList.add(privacyGateway.getGatewayName());
			}
			mappingElement.setPrivacyGatewayNames(new ArrayList<>());
			mappingElement.setPrivacyGatewayNames(pgList);
			element.setMailPrivacyGatewayMappingElement(mappingElement);

			// The search algorithm and the content-index flag are copied last and replace any
			// values the bean copy set.
			element.setSearchAlgoForPg(backupPolicy.getSearchAlgoForPg());
			element.setContentIndexEnabled(backupPolicy.isContentIndexEnabled());
		}
		logger.debug(element.isContentIndexEnabled()+"...content index enabled ... "+backupPolicy.isContentIndexEnabled());
		return element;
	}
	
	@Override
	public void updateMailBoxFailStatus(int cloudId, String userName, boolean failMailBox) {
		// Delegates directly. The flag passed is stored as the user's mailbox failure state.
		userDao.updateMailBoxFailStatus(cloudId, userName, failMailBox);
	}
	
	/**
	 * Code 0 returns "Newly created user" at once. Any code not listed here gives an empty string.
	 */
	private String getCommentsForErrorCode(int errorCode) {

		String comments = "";
		if (errorCode == 0) {
			return "Newly created user";
		}
		if (errorCode == 201) {
			comments = "User not present in SharePoint";
		}
		if (errorCode == 202) {
			comments = "User OneDrive license invalid";
		}
		if (errorCode == 203) {
			comments = "Insufficient space in OneDrive subscription to use for backup";
		}
		if (errorCode == 404) {
			comments = "User site not found. Make sure the email ID provided is valid";
		}
		if (errorCode == 403) {
			comments = "OneDrive permission denied";
		}
		// 204 is also the code that createTextForBlackListAndMappedUser stamps on users without a
		// target in muxed mode.
		if (errorCode == 204) {
			comments = "OneDrive target not assigned";
		}
		return comments;

	}
	
	// ODB ID MAPPING
	@Override
	public void mapODBIdAndErrorCode(UserListElement userListElement, Cloud cloud) {
		// A null wrapper or an empty user list ends the call without any DAO access.
		if (userListElement == null|| CollectionUtils.isEmpty(userListElement.getUserList())) {
			logger.debug("userListElement is empty......");
			return;
		}
		
		for (UserElement userElement : userListElement.getUserList()) {
			// Each element has its own try block, so a failure for one user is logged and the loop
			// goes on with the next.
			try {
				// The muxed setting is read again for every element, so a change during the loop
				// affects the later elements.
				boolean muxedEnabled = PCHelperConstant.isMuxedEnabled();
				logger.debug(muxedEnabled+":mux enabled................odb-login-id:" + userElement.getOdbLoginId());
				String emailId = userElement.getEmailId();
				logger.debug(emailId+".....email and odb..."+ userElement.getOdbLoginId());
				// Use Email-id to search in UDC
				if (StringUtils.isEmpty(emailId))
					emailId = userElement.getOdbLoginId();
				logger.debug(emailId+".....email and odb1..."+ userElement.getOdbLoginId());
				List<User> userList;
				
				
				// With mux on, the lookup matches the ODB login id only. With mux off, it matches
				// either field. Both lookups use cloud id 1, not the passed cloud.
				if (!muxedEnabled)
					userList = userDao.getUserByODBLoginIdOrEmailId(1, emailId);
				else
					userList = userDao.getUserByODBLoginId(1, emailId);
				
				// Every user the lookup returns is updated, not only the first, so an id matching
				// two users updates both.
				for (User userByUserNameOrEmail : userList) {
					if (userByUserNameOrEmail != null) {
						// The ODB login id is replaced in memory only when Graph API is not
						// enabled, mux is off and the incoming id is non-empty.
						// updateUserBkpTargetStatus then stores this value.
						if (cloud.getGraphApiEnabled() != 1) {
							if (!muxedEnabled && StringUtils.isNotEmpty(userElement.getOdbLoginId()))
								userByUserNameOrEmail.setOdbLoginId(userElement.getOdbLoginId());
						}
						updateUserBkpTargetStatus(userElement, userByUserNameOrEmail);
					}
				}

			} catch (Exception e) {
				logger.trace(" Exception  :" + e);
				logger.error(" Exception  :" + e.getMessage());

			}
		}
		
	}

	/**
	 * Error code 0 marks the target as assigned. Code 444 clears the failed-mailbox flag and
	 * removes the user from the O365 blacklist, then still updates the target status. Code 450
	 * only removes the blacklist entry and skips the status update. All writes use cloud id 1.
	 */
	private void updateUserBkpTargetStatus(UserElement userElement, User userByUserNameOrEmail) {
		int backupTargetErrorCode = userElement.getBackupTargetErrorCode();
		boolean backupTargetAssigned = false;
		if (userElement.getBackupTargetErrorCode() == 0) {
			backupTargetAssigned = true;
			logger.debug("Updating " + userElement.getEmailId() + " ODB Id as :" + userElement.getOdbLoginId());
		}
		
		// failedMailBox is read only inside the 444 branch, where it is always false.
		boolean failedMailBox = true;
		if(userElement.getBackupTargetErrorCode()==444) {
			failedMailBox = false;
			logger.debug("userByUserNameOrEmail..."+userByUserNameOrEmail.getUserName());
			logger.debug("Updating " + userElement.getEmailId() + " failedMailBox :" + userElement.getOdbLoginId());
			int cloudId=1;
			userDao.updateUserfailedMailBox(cloudId, userByUserNameOrEmail.getUserName(), failedMailBox);
			deviceDao.removeO365BlackListUser(cloudId, userByUserNameOrEmail.getUserName());
		}
		
		if(backupTargetErrorCode == 450){
			deviceDao.removeO365BlackListUser(1, userByUserNameOrEmail.getUserName());
		}else{
			// For example, code 203 saves status 203 with assigned false and the user's current
			// ODB login id, while code 0 saves assigned true.
			userDao.updateUserBkpTargetStatus(1, userByUserNameOrEmail.getUserName(), backupTargetErrorCode, backupTargetAssigned,
					userByUserNameOrEmail.getOdbLoginId());
		}
		logger.debug(userByUserNameOrEmail.getUserName() + "......target errorcode....." + backupTargetErrorCode);

	}
	
	/**
	 * Does nothing for an empty list. The workbook is closed on exit, and errors are logged, not
	 * thrown.
	 */
	private void createUsersExcelBlockFail(int cloudId, List<UserElement> userList) {
		
		if (CollectionUtils.isEmpty(userList))
			return;

		try (XSSFWorkbook workbook = new XSSFWorkbook();) {

			// Update the list of all Users Details to Object array list.
			List<List> recordToAdd = updateUserElementValuesToExcelForBlockFail(userList);

			// Reuses the row writer of the main export, so the header styling is the same in both
			// reports.
			createExcelForUserXlsx(recordToAdd, workbook);

			// Writes to Users_Block_Fail.xlsx, separate from the Users.xlsx written by the main
			// export.
			writeExcelForUserXlsxForBlackFail(workbook);
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		}

	}
	
	/**
	 * Row 0 is always the header, followed by one row per user in input order.
	 */
	private List<List> updateUserElementValuesToExcelForBlockFail(List<UserElement> userList) {
		// List to capture all users and their details
		List<List> recordToAdd = new ArrayList<>();

		// To create an column header for excel.
		List<String> headerRow = createHeaderRowForUserXlsxForBlockFail();

		recordToAdd.add(headerRow);

		// Update the Users Details to the object array list.
		for (UserElement userElement : userList) {

			// To store the first row Details
			List<String> firstRow = loadDataOnRowForUserXlsxForBlackFail(userElement);
			recordToAdd.add(firstRow);
		}
		return recordToAdd;
	}
	
	/**
	 * Two columns only, matching the two cells of every data row.
	 */
	List<String> createHeaderRowForUserXlsxForBlockFail() {
		List<String> headerRow = new ArrayList<>();
		headerRow.add("User ID");
		headerRow.add("Reason");
		return headerRow;
	}
	
	List<String> loadDataOnRowForUserXlsxForBlackFail(UserElement userElement) {
		List<String> firstRow = new ArrayList<>();
		firstRow.add(userElement.getUserName());
		// Non-local users get a fixed message in place of their status.
		if(!userElement.isLocalUser()) {
			firstRow.add("Not a Local User. Please remove from in AD or AAD group or Disable the user from AD or AAD");
		}else {
			firstRow.add(userElement.getStatus());
		}
		return firstRow;
	}
	
void writeExcelForUserXlsxForBlackFail(XSSFWorkbook workbook) {
		
		// The file name is fixed, so each run overwrites the previous report under the mount
		// point's reports folder.
		try(FileOutputStream fos = new FileOutputStream(
				new File(PCHelperConstant.getPropertyFileValueParacloudMountPoint()+"/reports/Users_Block_Fail.xlsx"));) {
			
			XSSFCellStyle hsfstyle = workbook.createCellStyle();
			hsfstyle.setBorderBottom(CellStyle.BORDER_THIN);
			hsfstyle.setFillBackgroundColor((short) 245);

			workbook.write(fos);
		} catch (Exception e) {
			logger.trace(" Exception  :" + e);
			logger.error(" Exception  :" + e.getMessage());
		} 
	}
	
	@Override
	public boolean mapODBIds(int cloudId, String userName, String odbId) {
		// Returns the DAO's result unchanged.
		return userDao.updateODBId(cloudId, userName, odbId);
	}
	
	
	@Override
	public List<UserElement> loadAllUsersEmailIds(int cloudId){
		// One element per email id, with only the email set. The DAO list must be non-null.
		List<String> loadAllUsersEmailIds = userDao.loadAllUsersEmailIds(cloudId);
		List<UserElement> elements = new ArrayList<UserElement>();
		for (String emailId : loadAllUsersEmailIds) {
			UserElement element = new UserElement();
			element.setEmailId(emailId);
			elements.add(element);
		}
		return elements;
	}
	
	@Override
	public List<UserElement> getAllUnMapedUsers(int cloudId){
		// Each value from this list is used as a user name. A user is returned only if at least
		// one device exists for that name, which costs one device query per name.
		List<String> userNames = userDao.getAllUnMapedUserNames(cloudId);
		List<UserElement> elements = new ArrayList<UserElement>();
		for (String emailId : userNames) {
			UserElement element = new UserElement();
			element.setUserName(emailId);
			//check for device is present or not
			List<Device> allDeviceByUserName = deviceDao.getAllDeviceByUserName(cloudId, emailId);
			if(!CollectionUtils.isEmpty(allDeviceByUserName)) {
				elements.add(element);
			}
		}
		return elements;
	}
	
	@Override
	public List<UserElement> searchUsersForReport(int cloudId, String userName) {
		List<UserElement> userElementList = new ArrayList<UserElement>();
		// userName must not be null. The parts are not trimmed, so "a" and " a" count as different
		// names. An empty input becomes a list with one empty string.
		List<String> list=new ArrayList<String>(Arrays.asList(userName.split(",")));
		Set<String> removeSet=new HashSet<String>();
		// Remove duplicate user names from the comma-separated list.
		removeSet.addAll(list);
		list.clear();
		list.addAll(removeSet);
		List<User> users = userDao.searchUsersForReport(cloudId, list);

		for (User user : users) {
			if (user != null) {
				UserElement ue = new UserElement();
				BeanUtils.copyProperties(user, ue);
				// shareEnabled is set explicitly after the bean copy.
				ue.setShareEnabled(user.isShareEnabled());
				userElementList.add(ue);
			}
		}
		return userElementList;
	}
	
	@Override
	public List<User> getAllExchangeBkpEnabledUsers(int cloudId) {
		List<User> users = userDao.getAllExchangeBkpEnabledUsers(cloudId);

		// An empty or null DAO result is turned into a new empty list.
		if (CollectionUtils.isEmpty(users)) {
			logger.debug("...no users found for odbBkp........");
			return new ArrayList<User>();
		}
		return users;
	}
	
	@Override
	public long countOfPresentBackupUsers(int cloudId, String cloudName, boolean active) {
		// Also used by the limit checks in the AD sync and in AAD creation. The active flag is
		// passed through to the DAO.
		return userDao.countOfPresentBackupUsers(cloudId, cloudName, active);
	}

	@Override
	public long countOfPresentSyncUsers(int cloudId, String cloudName, boolean active) {
		// Sync counterpart of the backup count, used by the same limit checks.
		return userDao.countOfPresentSyncUsers(cloudId, cloudName, active);
	}

	@Override
	public long countOfPresentODBBackupUsers(int cloudId, String cloudName, boolean active) {
		// This count decides both the OneDrive and the Exchange seats in createUserFromAAD.
		return userDao.countOfPresentODBBackupUsers(cloudId, cloudName, active);
	}
	@Override
	public OfficeBackupPolicy getOfficeBackupPolicy(int cloudId, String policyName) {
		// Delegates the lookup by policy name. The user readers use the same DAO call before
		// building an office policy element.
		return userDao.getOfficeBackupPolicyByPolicyName(cloudId, policyName);
	}
}
