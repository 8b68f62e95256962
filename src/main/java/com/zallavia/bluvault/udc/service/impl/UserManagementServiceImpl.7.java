package com.zallavia.bluvault.udc.service.impl;
import com.zallavia.bluvault.udc.controller.BaseController;
import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.BackupPoliciesAdminList;
import com.zallavia.paracloud.element.BackupPolicyElement;
import com.zallavia.paracloud.element.MiniCloudElement;
import com.zallavia.paracloud.element.MiniCloudElementList;
import com.zallavia.paracloud.element.OdbPolicesAdminList;
import com.zallavia.paracloud.element.OfficeBackupPolicyElement;
import com.zallavia.paracloud.element.SyncPoliciesAdminList;
import com.zallavia.paracloud.element.SyncPolicyElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.paracloud.element.UserListElement;
import com.zallavia.pcbd.dao.BackupPolicyDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.MiniCloudDao;
import com.zallavia.pcbd.dao.PciAuthorizationTokensDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.dao.UserMiniCloudMappingDao;
import com.zallavia.pcbd.domain.BackupPolicy;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.DeviceBackupOverView;
import com.zallavia.pcbd.domain.MiniCloud;
import com.zallavia.pcbd.domain.O365BlackListUser;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.User;
import com.zallavia.pcbd.domain.UserCloudAccessControl;
import com.zallavia.pcsd.dao.SyncPolicyDao;
import com.zallavia.pcsd.domain.SyncPolicy;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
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
	private PciAuthorizationTokensDao pciAuthorizationTokensDao;
	private BackupPolicyDao backupPolicyDao;
	private SyncPolicyDao syncPolicyDao;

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
			try {
				FileWriter fileWriter = new FileWriter("/var/www/odbInfo/BlackList_And_Active_User.txt");
				fileWriter.write(excelHeader);

				for (String emailId : odbOrEmailIdList)
					fileWriter.write("\n" + emailId);

				fileWriter.close();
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
					User userByUserNameOrEmail = userDao.getUserByUserNameOrEmail(1, userElement.getEmailId());
					if (userByUserNameOrEmail != null) {
						userByUserNameOrEmail.setOdbLoginId(userElement.getOdbLoginId());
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
					MiniCloud cloud1 = miniCloudDao.getMiniCloudByID(cloudId, cloudName, ucac.getMiniCloudFK());
					if (cloud1 != null) {
						BeanUtils.copyProperties(cloud1, cloudElement);
						cloudElements.add(cloudElement);
					}

				}
			}

			if (StringUtils.isEmpty(user.getLastModifiedTimestamp()))
				usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());

			MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
			miniCloudElementList.setMiniClouds(cloudElements);
			usrElement.setMiniCloudElementList(miniCloudElementList);

			BeanUtils.copyProperties(user, usrElement);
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
		User user = userDao.getUserByAADLoginId(cloudId, aadLoginId);
		
		if (user != null) {
			BaseController.printLogs("USer not null :" + user.getUserName(), PCHelperConstant.isBrevityLogging());

			List<UserCloudAccessControl> ucacList = userMiniCloudMappingDao.getAccessControlMappingsByUser(cloudId,
					cloudName, user.getUserId());
			if (!CollectionUtils.isEmpty(ucacList)) {
				MiniCloudElement cloudElement;
				for (UserCloudAccessControl ucac : ucacList) {
					cloudElement = new MiniCloudElement();
					MiniCloud cloud1 = miniCloudDao.getMiniCloudByID(cloudId, cloudName, ucac.getMiniCloudFK());
					if (cloud1 != null) {
						BeanUtils.copyProperties(cloud1, cloudElement);
						cloudElements.add(cloudElement);
					}

				}
			}

			if (StringUtils.isEmpty(user.getLastModifiedTimestamp()))
				usrElement.setLastModifiedTimestamp(user.getCreatedTimestamp());

			MiniCloudElementList miniCloudElementList = new MiniCloudElementList();
			miniCloudElementList.setMiniClouds(cloudElements);
			usrElement.setMiniCloudElementList(miniCloudElementList);

			BeanUtils.copyProperties(user, usrElement);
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
		for (User user : allActiveUsers) {
			try {
				if(user!=null) {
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
		List<UserElement> userElementWithoutDevicesList = getAllUsersWithoutdevice(cloudId, skipValue, new  ArrayList<>(), false, null);
		for(UserElement userElement : userElementWithoutDevicesList) {
			userNamesWithoutDevices.add(userElement.getUserName());
		}
		logger.debug(" user names list ... "+usersList.size());
		for(User user : usersList) {
			logger.debug(" user names ... "+user.getUserName());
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
		return userDao.startMigration(cloudId, userName, destOdbId);
	}

}
