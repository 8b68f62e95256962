package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.helper.utils.MD5Generator;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.LdapUserElement;
import com.zallavia.paracloud.element.MiniCloudElement;
import com.zallavia.paracloud.element.MiniCloudElementList;
import com.zallavia.paracloud.element.OdbPolicesAdminList;
import com.zallavia.paracloud.element.PrivacyGatewayMappingElement;
import com.zallavia.paracloud.element.SyncPoliciesAdminList;
import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.MigrationStatusDao;
import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.dao.UserMiniCloudMappingDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.FailedLogin;
import com.zallavia.pcbd.domain.InclusionFilter;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.NetworkThrottling;
import com.zallavia.pcbd.domain.PrivacyGateway;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import com.zallavia.pcsd.domain.SyncPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class UserManagementServiceImpl extends UserValidateService implements UserManagementService {

	private static Logger logger = LoggerFactory.getLogger(UserManagementServiceImpl.class);

	private UserDao userDao;

	private MiniCloudDao miniCloudDao;

	private UserMiniCloudMappingDao userMiniCloudMappingDao;

	private DeviceDao deviceDao;

	private AuthorizationDao authorizationDao;

	private MigrationStatusDao migrationStatusDao;

	public SyncPolicyElement getSyncPolicyElement(int cloudId, SyncPolicy syncPolicy) {
		List<String> netWorkThrottlingNames = new ArrayList<>();

		if (syncPolicy == null) {
			return null;
		}

		for (NetworkThrottling netWorkThrottling : syncPolicy.getNetworkThrottlings()) {
			netWorkThrottlingNames.add(netWorkThrottling.getNetworkThrottlingName());
		}

		SyncPolicyElement element = new SyncPolicyElement();
		BeanUtils.copyProperties(syncPolicy, element);
		element.setPolicygroupName(syncPolicy.getPolicyName());
		element.setNetworkThrottlingNames(new ArrayList<>());
		element.getNetworkThrottlingNames().addAll(netWorkThrottlingNames);
		
		List<InclusionFilter> filters = syncPolicy.getInclusionFilter();
		List<String> filterNames = new ArrayList<>();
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

		if (syncPolicy.getCloudCredentials() != null) {
			element.setCloudCredential(syncPolicy.getCloudCredentials().getIdentity());
		}

		element.setSearchAlgoForPg(syncPolicy.getSearchAlgoForPg());
		element.setEndpointUiPreferences(syncPolicy.getEndpointUiPreferences());
		element.setEndpointDisabledUiPreferences(syncPolicy.getEndpointDisabledUiPreferences());

		return element;

	}



	@Override
	public UserElement updateUserInfo(int cloudId, String cloudName, UserElement userElement) {
		UserElement usrResponse = new UserElement();
		User user = userDao.getUserInfoByName(cloudId, cloudName, userElement.getUserName());
		ObjectId userId = user.getUserId();
		BeanUtils.copyProperties(userElement, user);
		user.setShareEnabled(userElement.isShareEnabled());
		user.setServerBackupEnabled(userElement.isServerBackupEnabled());
		user.setUserId(userId);
		user.setLastModifiedTimestamp(String.valueOf(System.currentTimeMillis()));
		if (StringUtils.isNotEmpty(user.getPolicyName())) {
			BackupPolicy bkpPolicy = userDao.getBackupPolicyByPolicyName(cloudId, user.getPolicyName());
			if (bkpPolicy != null && bkpPolicy.isLegalHoldEnabled()) {
				user.setAdmin(false);
			}
		}
		logger.debug(" @@@@@@@@@@@@@@@ before updated USER .... " + userId);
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
		user.setPolicyModifiedTime(System.currentTimeMillis());
		User updatedUser = userDao.updateUser(cloudId, cloudName, user);
		deviceDao.updateUserInfoInDeviceBkpOverview(cloudId, updatedUser);
		logger.debug(" @@@@@@@@@@@@@@@ updated USER .... " + updatedUser);
		if (updatedUser != null) {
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
			cloudElements.clear();
			cloudElements.addAll(cloudElementsForResp);
			cloudElementLists.setMiniClouds(cloudElements);
			BeanUtils.copyProperties(updatedUser, usrResponse);
			usrResponse.setShareEnabled(updatedUser.isShareEnabled());
			usrResponse.setMiniCloudElementList(cloudElementLists);
		}
		return usrResponse;
	}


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

		BeanUtils.copyProperties(user, usrResponse);
		usrResponse.setShareEnabled(user.isShareEnabled());
		userDao.deleteUser(cloudId, cloudName, user);
		return usrResponse;
	}

	@Override
	public List<Device> blockUnblockDevicebyUserName(int cloudId, String cloudName, String userName, boolean toBlock) {
		List<Device> devices = new ArrayList<Device>();
		List<Device> blockedDevice = new ArrayList<Device>();
		devices = deviceDao.getDeviceByUserName(cloudId, userName);
		if (!CollectionUtils.isEmpty(devices)) {
			for (Device device : devices) {
				if (!device.isBlocked()) {
					deviceDao.blockUnblockDevice(cloudId, cloudName, device, toBlock);
					deviceDao.updateDeviceStatusInOverview(cloudId, device.getDeviceUUID(), toBlock);
					if (toBlock) {
						User user = userDao.getUserByName(cloudId, device.getUserName());
						authorizationDao.deleteAuthTokenByUserAndUniqueID(cloudId, user, device.getDeviceUUID());
					}
					blockedDevice.add(device);
				}
			}
		}
		return blockedDevice;
	}

	@Override
	public User authenticate(int cloudId, String cloudName, String username, String passowrd) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, username);
		if (user == null) {
			throw new BaseException("User not found.", 401);
		}
		if (!StringUtils.isEmpty(user.getPasswdHash()) && user.getPasswdHash().equals(passowrd)) {
			if (user.isActive()) {
				return user;
			}
			throw new BaseException("User is not active", 403);

		} else {
			throw new BaseException("Bad Credentials.", 401);
		}
	}
	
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

	@Override
	public void verifyRecoveryKey(int cloudId, String cloudName, String userName, String key) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
		if (user == null) {
			throw new BaseException("User not found.");
		}
		String recoveryKey = user.getSecurityRecoveryKey();
		for (int i = 0; i < 5; i++) {
			recoveryKey = MD5Generator.generateMD5OfString(recoveryKey);
		}
		if (recoveryKey.equals(key)) {
			return;
		}
		throw new BaseException("Bad Credentials.");
	}
	
	@Override
	public User updateUserInfo(int cloudId, String cloudName, User user) {
		deviceDao.updateUserInfoInDeviceBkpOverview(cloudId, user);
		return userDao.updateUser(cloudId, cloudName, user);
	}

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

	@Override
	public User getUserDetails(int cloudId, String cloudName, String userName) {
		User user = userDao.getUserInfoByName(cloudId, cloudName, userName);
		return user;
	}
	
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
		
		UserElement createduserElement = createUser(
				cloudId, cloudName, userElement, false,userDao);
		if (createduserElement != null) {
			logger.debug(user.isShareEnabled()+"&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&"+createduserElement.isShareEnabled());
			userResponse.setShareEnabled(createduserElement.isShareEnabled());
			BeanUtils.copyProperties(createduserElement, userResponse);
		}
		
		String recoveryKeyHash =recoveryKey;// the response carries the hashed recovery key
		for (int i = 0; i < 5; i++) {
			recoveryKeyHash = MD5Generator.generateMD5OfString(recoveryKeyHash);
		}
		userResponse.setSecurityRecoveryKey(recoveryKeyHash);
		
		return userResponse;
	}
	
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
		user.setAccountStatus(ldapUserElement.isAccountStatus());
		user.setUserNameLowerCase(ldapUserElement.getUserName().toLowerCase());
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

	@Override
	public User getUserInfoById(int cloudId, String cloudName, String userId) {
		return userDao.getUserInfo(cloudId, userId);
	}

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
			if(!StringUtils.isEmpty(user.getMigrationStatus()) && User.MIGRATION_STATUS.IN_PROGRESS.toString().equalsIgnoreCase(user.getMigrationStatus())) {
				ue.setUserUnderOdbMigration(true);
			}
			userElementList.add(ue);
		}
		return userElementList;
	}
	
	

	@Override
	public long getAllUsersCount(int cloudId, List<String> policyNames) {
		return userDao.getAllUsersCount(cloudId, policyNames);
	}
	


}
