package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.ah.service.AuditHistoryService;
import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.helper.utils.MD5Generator;
import com.zallavia.mail.service.CloudMailService;
import com.zallavia.mt.service.LdapService;
import com.zallavia.paracloud.constant.PCActionTypes;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserListElement;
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
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcsd.dao.SyncPolicyDao;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.util.CollectionUtils;

public class UserManagementServiceImpl extends UserValidateService implements UserManagementService{

	public static final String DD_MMM_YYYY_HH_MM_SS = "dd-MMM-yyyy HH:mm:ss";

	private static Logger logger=LoggerFactory.getLogger(UserManagementServiceImpl.class);
	
	private UserDao userDao;
	private MiniCloudDao miniCloudDao;
	private UserMiniCloudMappingDao userMiniCloudMappingDao;
	private DeviceDao deviceDao;
	private AuthorizationDao authorizationDao;
	private PciAuthorizationTokensDao pciAuthorizationTokensDao;
	private BackupPolicyDao backupPolicyDao;
	private SyncPolicyDao syncPolicyDao;
	private DeletedUserDao deletedUserDao;
	private UserGroupDao userGroupDao;
	private FileRevisionDao fileRevisionDao;
	private PersonDao personDao;
	private MigrationStatusDao migrationStatusDao;
	
	@Autowired
	private CloudMailService cloudMailService;

	@Autowired
	private AuditHistoryService auditHistoryService;
	
	@Resource
	private AuditHistoryDao auditHistoryDao;
	
	@Autowired
	private LdapService ldapService;

	private SearchIndexDao searchIndexDao;

	private static final int NO_OF_HASHES = 5;
	private static final String USER_NOT_FOUND = "User not found.";
	private static final String BASE_EXCEPTION = " BaseException  :";
	private static final String EXCEPTION = " Exception  :";
	private static final String NUMBER_FORMAT_EXCEPTION = "NumberFormatException  ";
	private static final String MM_DD_YYYY_HH_MM_SS = "MM/dd/yyyy HH:mm:ss";
	private static final String SYNC_ENABLED = "Sync Enabled";
	private static final String BACKUP_ENABLED = "Backup Enabled";
	private static final int AD_CONNECTION_FAILED = 400;

	public void setSearchIndexDao(SearchIndexDao searchIndexDao) {
		this.searchIndexDao = searchIndexDao;
	}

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

	public void setMiniCloudDao(MiniCloudDao miniCloudDao) {
		this.miniCloudDao = miniCloudDao;
	}

	public UserMiniCloudMappingDao getUserMiniCloudMappingDao() {
		return userMiniCloudMappingDao;
	}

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
	
	@Override
	public UserElement createUser(int cloudId, String cloudName, UserElement userElement, String currentUserName) {

		UserElement userResponse = new UserElement();
		UUID uuid = UUID.randomUUID();
		String recoveryKey = String.valueOf(uuid);

		try {
			User user = new User();

			UserElement createdUser = createUser(cloudId, cloudName, userElement, false, userDao);

			if (createdUser != null) {
				BeanUtils.copyProperties(createdUser,userResponse);
				userResponse.setShareEnabled(createdUser.isShareEnabled());
				BeanUtils.copyProperties(createdUser, user);
				deviceDao.updateUserInfoInDeviceBkpOverview(cloudId, user);
			} else {
				logger.debug("user  creation failed....");
			}
		} catch (BaseException e) {
			logger.trace(" BaseException  :" + e);
			logger.error(" BaseException  :" + e.getMessage());
			if (e.getErrorStatus() == 1200) {
				throw new DataIntegrityViolationException(e.getMessage());
			}
		}

		String recoveryKeyHash = recoveryKey;
        for (int i = 0; i < NO_OF_HASHES; i++) {
            recoveryKeyHash = MD5Generator.generateMD5OfString(recoveryKeyHash);
        }
        
        userResponse.setSecurityRecoveryKey(recoveryKeyHash);
        
		sendCreateUserMail(cloudName, currentUserName, userElement.getUserName(), userElement.getEmailId());

		return userResponse;
	}
	
	@Override
	public List<UserErrorReponse> createMultipleUsers(Cloud cloud, UserListElement usersListElement,
			String currentUserName) throws Exception {
		String cloudName = cloud.getCloudName();
		int cloudId = cloud.getCloudId();
		List<UserElement> userListElement = usersListElement.getUserList();
		List<UserErrorReponse> responseUserElementList = new ArrayList<UserErrorReponse>();
		UserErrorReponse errorReponse = new UserErrorReponse();
		Pattern pattern = Pattern.compile("^.+@.+\\..+$");
		Pattern userNamePattern = Pattern.compile("^[!\\._\\'A-Za-z0-9@.]{3,104}$");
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
		List<CloudCustomisableDetails> list = cloud.getCloudCustomisableDetails();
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
			Matcher matcher = pattern.matcher(StringUtils.defaultString(ue.getEmailId()));
			Matcher userNameMatcher = userNamePattern.matcher(StringUtils.defaultString(ue.getUserName()));
			errorReponse = new UserErrorReponse();
			sendSetPasswordLink =false;
			boolean skip = false;
			if (cloud.getNoOfBackupUsersAllowed() <= userDao.countOfPresentBackupUsers(cloudId, cloudName, true)) {
				backupEnabled = false;
			}
			if (cloud.getNoOfSyncUsersAllowed() <= userDao.countOfPresentSyncUsers(cloudId, cloudName, true)) {
				syncEnabled = false;
			}
			
			if(cloud.getNoOfOdbBackupUsersAllowed() <= userDao.countOfPresentODBBackupUsers(cloudId, cloudName, true))
			{
				odbBkpEnabled=false;
				exchangeBkpEnabled=false;
			}
			
			if (!backupEnabled && !syncEnabled && !odbBkpEnabled && !exchangeBkpEnabled) {
				logger.debug("....no licenses are enabled.. user limit reached...");
				errorReponse.setUserName(ue.getUserName());
				errorReponse.setEmailId(ue.getEmailId());
				errorReponse.setErrorMessage("user limit reached");
				responseUserElementList.add(errorReponse);
				continue;
			}
			
			
			if (!StringUtils.isEmpty(ue.getUserName()) && !StringUtils.isEmpty(ue.getEmailId())) {
				if (!matcher.find()) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Invalid Email Id");
					responseUserElementList.add(errorReponse);
					continue;
				}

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

				if (!EmailValidator.getInstance().isValid(ue.getEmailId())) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unsupported character found in email ID");
					responseUserElementList.add(errorReponse);
					continue;
				}

				if (!userNameMatcher.find()) {
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Unsupported character found in user name");
					responseUserElementList.add(errorReponse);
					continue;
				}
				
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
				
				if(!StringUtils.isEmpty(ue.getPasswdHash()) && ue.getPasswdHash().length() < 6)
				{
					errorReponse.setUserName(ue.getUserName());
					errorReponse.setEmailId(ue.getEmailId());
					errorReponse.setErrorMessage("Invalid password");
					responseUserElementList.add(errorReponse);
					continue;
				}
				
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
				if(syncEnabled) {
					if(!StringUtils.isEmpty(ue.getSyncPolicyName()) && !(syncPolicyDao.checkIfSyncPolicyNameExists(cloudId, ue.getSyncPolicyName()))) {
						errorReponse.setUserName(ue.getUserName());
						errorReponse.setEmailId(ue.getEmailId());
						errorReponse.setErrorMessage("Sync policy doesn\u2019t exist");
						responseUserElementList.add(errorReponse);
						continue;
					}
				}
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

				User user = new User();

				user.setMigratedBy(currentUserName);
				user.setActive(true);
				
				if(StringUtils.isEmpty(ue.getPasswdHash()))
				{
				   sendSetPasswordLink =true;
				   user.setPasswdHash("9b94cce4675a427ae7805a98c301edf03a044731ce1065e61eadb04ddc84050dcae124bac16fe43c9d203be572fb3ccbccb6b330b1fc1e7abda12c64914e6777");
				}else {
					String passwdHash= generatePassWordhash(ue.getPasswdHash());
					user.setPasswdHash(passwdHash);
				}
				
				user.setUserName(ue.getUserName());
				user.setEmailId(ue.getEmailId());
				user.setBackupEnabled(backupEnabled);
				user.setSyncEnabled(syncEnabled);
				user.setOnedriveBkpEnabled(odbBkpEnabled);
				user.setExchangeBkpEnabled(exchangeBkpEnabled);
				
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
				UUID uuid = UUID.randomUUID();
				String recoveryKey = String.valueOf(uuid);
				user.setSecurityRecoveryKey(recoveryKey);
				
				if(!StringUtils.isEmpty(ue.getDepartment()))
				   user.setDepartment(ue.getDepartment());
				
				if(!StringUtils.isEmpty(ue.getLocation()))
				   user.setLocation(ue.getLocation());
				
				if(!StringUtils.isEmpty(ue.getDisplayName()))
					user.setDisplayName(ue.getDisplayName());
				
				if(!StringUtils.isEmpty(ue.getOdbLoginId()))
					user.setOdbLoginId(ue.getOdbLoginId());
			    
				user.setFirstLogin(true);
				user.setCreatedTimestamp(String.valueOf(System.currentTimeMillis()));
				user.setUserNameLowerCase(ue.getUserName().toLowerCase());
				
				UserElement userElement = new UserElement();
				BeanUtils.copyProperties(user, userElement);
				UserElement createUserElement =null;
				try {
					 createUserElement = createUser(cloudId, cloudName, userElement, false, userDao);
				}catch(BaseException e) {
					logger.trace(" BaseException  :" + e);
					logger.error(" BaseException  :" + e.getMessage());
					if (e.getErrorStatus() == 1200) {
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
				User createdUser = new User();
				BeanUtils.copyProperties(createUserElement, createdUser);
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
				createUsersExcelBlockFail(cloudId,failedElements);
			}
		}

		return responseUserElementList;
	}
}
