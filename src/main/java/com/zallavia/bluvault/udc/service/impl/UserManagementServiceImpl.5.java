package com.zallavia.bluvault.udc.service.impl;

import com.zallavia.bluvault.ah.service.AuditHistoryService;
import com.zallavia.bluvault.udc.service.UserManagementService;
import com.zallavia.cloud.security.service.impl.UserValidateService;
import com.zallavia.cloud.security.to.CloudLicenseTo;
import com.zallavia.helper.exceptions.BaseException;
import com.zallavia.mt.service.LdapService;
import com.zallavia.paracloud.constant.PCActionTypes;
import com.zallavia.paracloud.constant.PCHelperConstant;
import com.zallavia.paracloud.element.SearchUserElement;
import com.zallavia.paracloud.element.UserElement;
import com.zallavia.pcbd.dao.AuditHistoryDao;
import com.zallavia.pcbd.dao.AuthorizationDao;
import com.zallavia.pcbd.dao.DeviceDao;
import com.zallavia.pcbd.dao.MigrationStatusDao;
import com.zallavia.pcbd.dao.PersonDao;
import com.zallavia.pcbd.dao.UserDao;
import com.zallavia.pcbd.domain.AdCredentials;
import com.zallavia.pcbd.domain.AuditHistory;
import com.zallavia.pcbd.domain.Cloud;
import com.zallavia.pcbd.domain.CloudCustomisableDetails;
import com.zallavia.pcbd.domain.Device;
import com.zallavia.pcbd.domain.MigrationStatus;
import com.zallavia.pcbd.domain.Person;
import com.zallavia.pcbd.domain.User;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class UserManagementServiceImpl extends UserValidateService implements UserManagementService {

  private static Logger logger = LoggerFactory.getLogger(UserManagementServiceImpl.class);

  private UserDao userDao;

  private DeviceDao deviceDao;

  private AuthorizationDao authorizationDao;

  private PersonDao personDao;

  private MigrationStatusDao migrationStatusDao;

  @Autowired
  private AuditHistoryService auditHistoryService;

  @Resource
  private AuditHistoryDao auditHistoryDao;

  @Autowired
  private LdapService ldapService;

  @Override
  public void syncExistingUsersAttributes(Cloud cloud) {
    int cloudId = cloud.getCloudId();
    List<AdCredentials> allAdcredentials = personDao.getAllAdCredentials(cloudId);
    // Sync is skipped entirely when any AD credential has an empty group name. An empty credential
    // list never skips, because the helper returns false for it and the isEmpty check fails as
    // well.
    boolean result = checkADCredentialsHaveGroupName(allAdcredentials);
    if (!CollectionUtils.isEmpty(allAdcredentials) && result) {
      logger.debug("allAdcredentials is empty Ad creadentails have no group name don't sync");
      return;
    }
    List<User> ldapUsers = userDao.getAllLdapUser(cloud.getCloudId());
    String cloudName = cloud.getCloudName();
    try {
      boolean isCloudBackupEnabled = false;
      boolean isCloudSyncEnabled = false;

      // Only the presence of a detail with a matching name is checked, case-insensitively. Its
      // value is never read.
      for (CloudCustomisableDetails customisableDetails : cloud.getCloudCustomisableDetails()) {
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
      if (e != null && e.getErrorStatus() == 400) {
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
    getValidUsersByUserList(currentUser, users);
    for (User user : users) {
      // Null entries returned by the search are skipped.
      if (user != null) {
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
    // it adds every entry that is not BLOCKED.
    if (StringUtils.isNotEmpty(oppType) && oppType.equals("block")) {
      userListWithBlockFail.addAll(userElementList.stream()
          .filter(user -> Objects.nonNull(user.getUserName()) && Objects.nonNull(user.getStatus())
              && user.getStatus().equals(PCHelperConstant.USER_STATUS.ACTIVE.toString()))
          .collect(Collectors.toList()));
    } else {
      userListWithBlockFail.addAll(userElementList.stream()
          .filter(user -> Objects.nonNull(user.getUserName()) && Objects.nonNull(user.getStatus())
              && !user.getStatus().equals(PCHelperConstant.USER_STATUS.BLOCKED.toString()))
          .collect(Collectors.toList()));
    }

    // The failure report is created only when at least one entry qualifies.
    if (!CollectionUtils.isEmpty(userListWithBlockFail)) {
      logger.debug("...userListWithBlockFail is exists..." + userListWithBlockFail.size());
      createUsersExcelBlockFail(cloudId, userListWithBlockFail);
    }
    return userElementList;
  }

  @Override
  public boolean createUserWithoutExcel(CloudLicenseTo cl, int cloudId, int skipValue, List<String> policyNames,
      boolean incloudBlockedDevices, String productType) {
    List<UserElement> userList = new ArrayList<UserElement>();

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
    // No file is produced when the lookup is empty. The read-only filter runs afterwards, so an
    // export can still proceed with an emptied list.
    if (CollectionUtils.isEmpty(userList)) {
      logger.debug("Invalid users.....");
      return false;
    }
    getValidUsers(user, userList);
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

}
